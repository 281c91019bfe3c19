/*
 * The qualifiers give a 1280×800 landscape display. With rotation set to 0, getPageOrientation
 * must report LANDSCAPE.
 */
package com.selvevio.artfund.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class PageOrientationTest extends AppTest {
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aLandscapeDisplayHeldInItsNaturalRotationIsLandscape() {
        Display display = ((WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Rotation 0 is the display's natural rotation, so the landscape result comes from the
        // display's own shape.
        shadowOf(display).setRotation(Surface.ROTATION_0);
        assertEquals(PageOrientation.LANDSCAPE, PageOrientation.getPageOrientation(display));
    }
}
