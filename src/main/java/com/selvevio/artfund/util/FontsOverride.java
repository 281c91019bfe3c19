package com.selvevio.artfund.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the static Typeface fields (e.g. MONOSPACE) with a font from the assets, so
 * views that ask for that typeface get the app font.
 */
public final class FontsOverride {

    private FontsOverride() {
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w("FontsOverride", "Cannot replace Typeface." + staticTypefaceFieldName, e);
        }
    }
}
