/*
 * Shows a map fragment that marks one museum and can move the camera to the user's saved position.
 * initialize must run first: it takes the map from the activity's fragment with id map, installs a
 * custom info window adapter, looks up the museum by identifier and, when one is found, places a
 * marker and zooms to it. switchToCurrentLocation and goToCurrentLocation then use the stored map
 * and context, taking the user's position from shared preferences rather than asking the location
 * service.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.ArtFoundPopupAdapter;

/**
 * Small map view that marks the current museum and can move to the
 * user's last known location.
 */
public class MiniMapView extends RelativeLayout{

	public MiniMapView(Context context) {
		super(context);
	}

	public MiniMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	 
	/**
	 * Set by initialize; null when the identifier matched no museum, in which case no marker is
	 * drawn.
	 */
	private Museum currentMuseum;
	protected GoogleMap googleMap; 
	private Context context;
	
	/**
	 * Stores the activity as the context that isLocationServiceDisabled and the toast in
	 * switchToCurrentLocation later use.
	 */
	private void initViews(FragmentActivity context){
		this.context = context;
		
		SupportMapFragment supportMapFragment = (SupportMapFragment) context
			.getSupportFragmentManager().findFragmentById(R.id.map);
		googleMap = supportMapFragment.getMap();

		// Setting custom InfoWindow Adapter
		ArtFoundPopupAdapter adapter = new ArtFoundPopupAdapter(ArtFund.getAppContext());
		googleMap.setInfoWindowAdapter(adapter);
	}
	
	public void initialize(String museumId, FragmentActivity context) {
		initViews(context);
		currentMuseum = ArtFund.getInstance().getArtFundEntityDataManager().getMuseumByIdentifier(museumId);
		if(currentMuseum != null){
			makerCurrentMuseumOnMap();
		}
	}
	
	/**
	 * Divides by one million, so 51500000 micro-degrees gives 51.5 degrees.
	 */
	public static double microDegreesToDegrees(int microDegrees) {
	    return (double)microDegrees / 1E6;
	}
	
	public void makerCurrentMuseumOnMap() {
		// set the current marker 
		double latDou =Double.parseDouble(currentMuseum.getLocationLat());
		double lngDou=Double.parseDouble(currentMuseum.getLocationLng());
		// A coordinate of exactly zero on either axis counts as missing, so neither marker nor
		// camera move happens. Both strings must parse as doubles, or parseDouble throws
		// NumberFormatException.
		if(latDou!=0 && lngDou != 0){
			LatLng mLatlong = new LatLng(latDou,lngDou );

			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.title(currentMuseum.getMuseumId());
			markerOptions.position(mLatlong);
			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_annotation));
			// Zoom level 17 over a 1000 ms animation; animateCamera returns at once, so the marker
			// is added while the camera is still moving.
			googleMap.animateCamera(		       
					CameraUpdateFactory.newLatLngZoom(mLatlong, 17),
					1000, null);
			googleMap.addMarker(markerOptions);
		}
	}
	
	public void switchToCurrentLocation(View view){
		// When both providers are off, a short toast asks the user to enable location, and the
		// camera move is still attempted from the saved position.
		if(isLocationServiceDisabled()){
			Toast.makeText(context,R.string.enable_location_toast, Toast.LENGTH_SHORT).show();
		}
		goToCurrentLocation();
	}
	
	public void goToCurrentLocation(){

		// Does nothing before initialize has set googleMap.
		if (googleMap != null) {
			// Hide "My location" button
		    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			// Turns on the map's own location layer while hiding its built-in button, so the
			// user's position can be drawn but recentring happens only through this method.
			googleMap.setMyLocationEnabled(true);
			Location location = getLastKnownLocation();
			if(location != null){
				LatLng cLatlong = new LatLng(location.getLatitude(),location.getLongitude());
				// Zoom 16, a little wider than the museum view at 17, over a 5000 ms animation;
				// with no saved position the camera stays where it is.
				googleMap.animateCamera(		       
						CameraUpdateFactory.newLatLngZoom(cLatlong, 16),
						5000, null); 
				}
		}
	}

	/**
	 * True only when both the GPS and network providers are disabled; one enabled provider is
	 * enough to return false.
	 */
	public boolean isLocationServiceDisabled(){
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if(!gps_enabled && !network_enabled){
			return true;
		}
		return false;
	}
	
    /**
     * Builds a Location from the locLat and locLng strings in the userLocation preferences and
     * returns null unless both are stored; each string must parse as a double.
     */
    public Location getLastKnownLocation() {
		Location location = null;
		SharedPreferences preferences = ArtFund.getAppContext().getSharedPreferences("userLocation",Context.MODE_PRIVATE);
		String latitude = preferences.getString("locLat", null);
		String longitude = preferences.getString("locLng", null);
		if(latitude != null && longitude != null){
			location = new Location("userLocation");
			location.setLatitude(Double.parseDouble(latitude));
			location.setLongitude(Double.parseDouble(longitude));
		}

		return location;
    }

}
