package com.selvevio.artfund.view.spinnerfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that knows whether its dropdown is open: opened on click, closed when the window gets
 * focus back after that.
 */
public class CustomSpinner extends Spinner {

    private boolean openInitiated = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        openInitiated = true;
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (openInitiated && hasFocus) {
            openInitiated = false;
        }
    }

    /**
     * True from the click that opened the dropdown until the window regains focus.
     */
    public boolean hasBeenOpened() {
        return openInitiated;
    }
}
