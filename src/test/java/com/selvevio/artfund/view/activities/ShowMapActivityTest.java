/*
 * Opens museum 101, chooses show-on-map from its menu, and checks the marker and the map's menu
 * actions. The single marker is titled with the identifier and placed at the museum's coordinates,
 * and its info window shows the museum's name. The directions item sends a geo URI made of the
 * coordinates and the name. Clicking the info window reopens museum 101.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShowMapActivityTest extends AppTest {
    @Test
    public void showOnMapMarksTheMuseumWithItsInfoWindowWhichOpensIt() {
        startToLogin();
        Intent museum = new Intent(RuntimeEnvironment.getApplication(), MuseumActivity.class);
        museum.putExtra(MuseumActivity.MUSEUM_IDENTIFIER, "101");
        app.launch(MuseumActivity.class, museum);
        app.menu("show_on_map_item");
        ShowMapActivity map = (ShowMapActivity) app.runUntil(ShowMapActivity.class, 5);

        // get(0) relies on the map holding this museum's marker first.
        Marker marker = map.googleMap.getMarkers().get(0);
        assertEquals("101", marker.getTitle());
        // A 1e-9 tolerance means the coordinates must match almost exactly.
        assertEquals(51.5076, marker.getPosition().latitude, 1e-9);
        assertEquals(-0.0994, marker.getPosition().longitude, 1e-9);
        assertTrue(app.texts().contains("Thameside Gallery of Modern Art"));

        app.menu("direction_item");
        // The URI puts latitude and longitude, separated by a comma and a space, after q=,
        // followed by the name in parentheses.
        assertEquals("geo:0,0?q=51.5076, -0.0994 (Thameside Gallery of Modern Art)",
                app.externalIntents.get(app.externalIntents.size() - 1).getData().toString());

        ((View) app.view("info_window_title").getParent()).performClick();
        app.runUntil(MuseumActivity.class, 5);
        assertEquals("101", app.current().getIntent().getStringExtra(MuseumActivity.MUSEUM_IDENTIFIER));
    }
}
