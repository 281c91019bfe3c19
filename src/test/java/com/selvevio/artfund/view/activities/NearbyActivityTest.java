/*
 * Drives the app to its nearby tab and checks two paths. With location permission granted and a
 * simulated GPS fix, the tab shows the resolved address, map markers titled by museum identifier,
 * and a list grouped by distance whose first row opens that museum. With both the GPS and network
 * providers disabled, the title shows the location-settings string and a dialog whose positive
 * button sends a location-settings intent. openNearbyTab raises the memory class before start-up,
 * waitForText polls the visible texts while advancing the app, and byText finds a view in the
 * shown window by its text.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.selvevio.artfund.R;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivityTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The Robolectric shadow of this manager is used both to deliver a fix and to switch providers
     * off, so both tests reach the activity through it.
     */
    private final LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    /** Home with enough memory for the map screen (a 16 MB device gets the list-only one). */
    private NearbyActivity openNearbyTab() {
        // Must be set before startToLogin, so the home screen that opens afterwards already sees
        // 64 rather than the default.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
        startToLogin();
        app.click("skip_btn");
        app.tab(1);
        // The cast throws ClassCastException if tab 1 shows some other activity, which fails the
        // test at once.
        return (NearbyActivity) app.shown();
    }

    @Test
    public void aLocationFixShowsMarkersAddressAndNearbyListWithMiles() {
        // Granted before the tab opens, so the permission is already held when the nearby activity
        // is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NearbyActivity nearby = openNearbyTab();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.505);
        fix.setLongitude(-0.09);
        // The address text only appears later, so the test polls for it below instead of asserting
        // at once.
        shadowOf(locations).simulateLocation(fix);
        waitForText("Current Location: Southwark, London, UK");

        List<String> markers = new ArrayList<>();
        for (Marker m : nearby.googleMap.getMarkers()) {
            markers.add(m.getTitle());
        }
        // List equality checks order as well, so the markers must be added in exactly this
        // identifier order.
        assertEquals(List.of("101", "102", "103", "104"), markers);
        // byText takes the first view whose text matches, which here is the toggle to the list
        // view.
        byText("List").performClick();
        // The app works out the distance from the fix above and groups rows under headers such as
        // "Within 1 mile".
        waitForText("London | 0.4 miles");
        assertTrue(app.texts().contains("Within 1 mile"));
        // Row 0 is the nearest museum, so clicking it must start the museum screen with identifier
        // 101.
        app.item("nearby_museum_list", 0);
        assertEquals("101", app.current().getIntent().getStringExtra(MuseumActivity.MUSEUM_IDENTIFIER));
    }

    @Test
    public void withLocationOffTheTitleAndDialogPointToTheSettings() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are disabled, so no source of location remains when the tab opens.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openNearbyTab();
        assertEquals(context.getString(R.string.location_settings),
                ((TextView) app.view("current_location_title")).getText().toString());
        // The dialog is already open right after the tab opens, with no user action in between.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        app.dialogButton(AlertDialog.BUTTON_POSITIVE);
        // The last intent the app sent outside itself must be the location-settings one.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                app.externalIntents.get(app.externalIntents.size() - 1).getAction());
    }

    private void waitForText(String text) {
        // The loop stops as soon as the text appears and gives up after 50 rounds of app.run(0.2).
        for (int i = 0; i < 50 && !app.texts().contains(text); i++) {
            app.run(0.2);
        }
        // The failure message lists every visible text, so a wrong wording shows up in the report.
        assertTrue(text + " not in " + app.texts(), app.texts().contains(text));
    }

    private View byText(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text containing the query, ignoring case, so several views can
        // match; the first in traversal order is used.
        app.shown().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view matches.
        return found.get(0);
    }
}
