package com.selvevio.artfund.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps its parents (e.g. the detail page's ScrollView) from taking over a touch
 * that starts on it, so horizontal swipes always page.
 */
public class UnInterceptableViewPager extends ViewPager {

    public UnInterceptableViewPager(Context context) {
        super(context);
    }

    public UnInterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
