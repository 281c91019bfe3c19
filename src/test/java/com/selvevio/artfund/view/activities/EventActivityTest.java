/*
 * Opens event 302 directly and checks that the directions menu item, when no app can handle its
 * intent, shows a toast instead of failing.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EventActivityTest extends AppTest {
    @Test
    public void directionsWithNoMapAppShowAToast() {
        startToLogin();
        Intent event = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class);
        event.putExtra(EventActivity.EVENT_IDENTIFIER, "302");
        app.launch(EventActivity.class, event);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app handles geo: links
        // app.menu picks the item by its resource name.
        app.menu("direction_item");
        assertEquals("Please install Google Maps to use this feature", ShadowToast.getTextOfLatestToast());
    }
}
