// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps Android API v2).
package com.google.android.gms.maps.model;

/**
 * Keeps only the title, position and icon, fewer options than the Maps class.
 */
public final class MarkerOptions {
    String title;
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
