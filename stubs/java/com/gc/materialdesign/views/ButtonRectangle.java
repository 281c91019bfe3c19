// Stand-in for com.gc.materialdesign.views.ButtonRectangle (MaterialDesign library, not served): a plain
// Button, so it shows android:text from the layout and takes clicks and setText.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {
    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
