// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API v2, support
// Fragment). Its view is a plain surface (no map tiles); getMap() works as soon as it exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public SupportMapFragment() {
    }

    public GoogleMap getMap() {
        if (map == null) map = new GoogleMap(this);
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getMap().createView(inflater.getContext());
    }
}
