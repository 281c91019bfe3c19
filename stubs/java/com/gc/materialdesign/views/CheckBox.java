// Stand-in for com.gc.materialdesign.views.CheckBox (MaterialDesign library, not served): the
// platform CheckBox, which also shows android:text, with the library's isCheck().
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {
    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCheck() {
        return isChecked();
    }
}
