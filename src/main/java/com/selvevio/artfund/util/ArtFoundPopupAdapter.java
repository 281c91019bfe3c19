package com.selvevio.artfund.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Museum;

/**
 * Info window contents for museum markers. The marker title carries the museum id, so the window
 * shows that museum's title (or the raw marker title when the museum is unknown).
 */
public class ArtFoundPopupAdapter implements GoogleMap.InfoWindowAdapter {

    private final Context context;

    public ArtFoundPopupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // null: the map draws its default frame around getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
        Museum museum = ArtFund.getInstance().getArtFundEntityDataManager().getMuseumByIdentifier(marker.getTitle());
        ((TextView) view.findViewById(R.id.info_window_title)).setText(museum != null ? museum.getTitle() : marker.getTitle());
        return view;
    }
}
