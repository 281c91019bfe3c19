// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API v2): keeps the flag.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
