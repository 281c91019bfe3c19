// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API v2).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String title;
    private final LatLng position;

    /** Stand-in internal: made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        // The options' icon is dropped here; a real marker shows it on the map.
        this.map = map;
        this.title = options.title;
        this.position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
