/*
 * Shows one museum, chosen by an identifier extra, as a marker on the map that ArtFundMapActivity
 * provides, and offers a button and a menu item that open an external map app at its coordinates.
 * onCreate looks the museum up and finishes if none is found. Each onResume sets up the action bar
 * and places the marker, and onPostResume then calls initMap. A view switcher flips between the
 * map and a list, and the directions menu item is shown only on the map side.
 */
package com.selvevio.artfund.view.activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Museum;

public class ShowMapActivity extends ArtFundMapActivity {

    /**
     * The same key SearchActivity uses when it opens a museum screen.
     */
    public static final String MUSEUM_IDENTIFIER = "com.selvevio.artfund.museum.identifier";
    public static final String TAG = "ShowMapActivity";

    private Museum currentMuseum;
    private TextView topNavTitle;
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, hence the checks before use.
     */
    private MenuItem directionItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        String identifier = intent.getStringExtra(MUSEUM_IDENTIFIER);
        currentMuseum = ArtFund.getInstance().getArtFundEntityDataManager().getMuseumByIdentifier(identifier);

        if (currentMuseum == null) {
            // Finishing from onCreate skips onResume, so the later methods can rely on
            // currentMuseum being set.
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        initActionBar();
        // The marker is placed only when googleMap is already set when this runs.
        makerCurrentMuseumOnMap();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs after onResume's marker placement on each resume.
        initMap();
    }

    /**
     * setHomeAsUpIndicator needs API level 18, which this annotation states.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void initActionBar() {
        topNavTitle = (TextView) findViewById(R.id.nav_title);
        getActionBar().setTitle("MAP");

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeAsUpIndicator(R.drawable.new_left_bk);

        topNavTitle.setText(R.string.map);
        // Tapping the title closes the screen like the back arrow.
        topNavTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Add a marker for this museum on google map.
     */
    public void makerCurrentMuseumOnMap() {
        // Coordinates are stored as strings, and parseDouble throws on null or non-numeric text.
        // If either value is exactly 0, it is treated as missing and no marker is added; nor is
        // one without a map.
        double lat = Double.parseDouble(currentMuseum.getLocationLat());
        double lng = Double.parseDouble(currentMuseum.getLocationLng());

        if (lat != 0.0d && lng != 0.0d && googleMap != null) {
            final LatLng latLng = new LatLng(lat, lng);
            final MarkerOptions markerOptions = new MarkerOptions();

            // The marker's title, shown in its info window, is the museum's identifier rather than
            // its name.
            markerOptions.title(currentMuseum.getMuseumId());
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_annotation));

            // Zooms to level 16 over 1000 ms; the callback is null because nothing follows the
            // move.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng, 16), 1000, null);
            final Marker marker = googleMap.addMarker(markerOptions);
            marker.showInfoWindow();
        }
    }

    /**
     * onClick event for navigation button.
     *
     * @param view
     */
    public void onNavigationClick(View view) {
        // Builds a geo URI centred at 0,0 with a query of "lat, lng (title)", e.g.
        // "geo:0,0?q=51.5, -0.12 (Name)". Map apps show the part in parentheses as the label.
        // The title is encoded but for its spaces, so that "&" or "#" in it cannot end the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + currentMuseum.getLocationLat() + ", " + currentMuseum.getLocationLng() + " (" + Uri.encode(currentMuseum.getTitle(), " ") + ")"));
        try {
            // Some app must handle geo URIs; without one the toast is shown instead of crashing.
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, "Please install Google Maps to use this feature", Toast.LENGTH_LONG).show();
        }
    }

    public void switchToList(View view) {
        // showNext moves to the list side, where directions are hidden.
        switcher.showNext();
        topNavTitle.setText("Museums");

        if (directionItem != null) {
            directionItem.setVisible(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void switchToMap(View view) {
        // Returns to the map side and restores the action bar setup done in initActionBar.
        switcher.showPrevious();
        getActionBar().setTitle(R.string.map);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeAsUpIndicator(R.drawable.new_left_bk);
        topNavTitle.setText(R.string.map);

        if (directionItem != null) {
            directionItem.setVisible(true);
        }
    }

    private class LoadGoogleMap extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg) {
            // Calls initMap from doInBackground, off the main thread.
            initMap();
            return null;
        }

    }

    public void backToAppHome(View v) {
        // The view argument is not read, so the home case passes null.
        onBackPressed();
    }

    @Override
    protected int getContentViewId() {
        // The layout the parent activity inflates.
        return R.layout.show_map_page;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.show_on_map_page_menu, menu);
        // Kept so switchToList and switchToMap can hide and show directions.
        directionItem = menu.findItem(R.id.direction_item);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = true;

        switch (id) {
            case android.R.id.home:
                // Goes back first, then still passes the item to the parent and returns its
                // result.
                backToAppHome(null);
                handled = super.onOptionsItemSelected(item);
                break;
            case R.id.search_item:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.about_item:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.feedback_item:
                ArtFund.getInstance().emailFeedback(this);
                break;

            case R.id.direction_item:
                // Builds the same geo URI as onNavigationClick, with the same fallback toast.
                Intent direction = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + currentMuseum.getLocationLat() + ", " + currentMuseum.getLocationLng() + " (" + Uri.encode(currentMuseum.getTitle(), " ") + ")"));
                try {
                    startActivity(direction);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(this, "Please install Google Maps to use this feature", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Items not listed here are left to the parent, which reports whether it handled
                // them.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
