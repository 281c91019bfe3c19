/*
 * Shows museums on a map and in a nearby list, with a title naming the user's current address, as
 * the base for activities that supply their own layout through getContentViewId. The user's
 * position is read from the "userLocation" shared preferences (keys locLat and locLng), which
 * goToCurrentLocation also writes and which getLastKnownLocation, initTitle and LoadNearbyList
 * read back. While the activity is resumed, a receiver for ArtFund.ACTION_LOCATION_CHANCE
 * refreshes the title and the list. The title is filled by an HTTP geocoding lookup whose callback
 * returns to the UI thread. Markers come from the museum table, and tapping a marker's info window
 * or a list row opens MuseumActivity with the museum id.
 */
package com.selvevio.artfund.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvevio.android.db.DbHelper;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.ShowNearbyListArrayAdapter;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.ArtFoundPopupAdapter;
import com.selvevio.artfund.util.DistanceCalculator;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ArtFundMapActivity extends FragmentActivity implements OnMapReadyCallback  {
	public static final String TAG = "ArtFundMapActivity";

	/**
	 * Registered in onResume and unregistered in onPause on the application context, so each
	 * location broadcast re-geocodes the title and reloads the nearby list only while this screen
	 * is in front.
	 */
	private BroadcastReceiver locationChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initTitle();
			initList();
		}
	};

	/**
	 * Set in onCreate from getMap and again in onMapReady; every user of this field checks it for
	 * null first.
	 */
	protected GoogleMap googleMap;
	
	protected ViewSwitcher switcher;
	private TextView titleView;
	private ListView listView;
	/**
	 * Built off the UI thread by LoadNearbyList and attached to listView in its onPostExecute; it
	 * stays null until the first load finishes.
	 */
	private ShowNearbyListArrayAdapter showListArrayAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
		
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
		        .findFragmentById(R.id.map);
		// The map is taken at once so the camera can be set straight away. onMapReady also assigns
		// googleMap whenever that callback arrives. getMap gives null while no map is available
		// (e.g. without Google Play services).
		googleMap = fm.getMap();
		
		// This is the fixed starting view, shown at zoom 9.8 before any user location is known.
		LatLng loc = new LatLng(51.5073645, -0.1277706);
		if(googleMap != null){
			googleMap.animateCamera(
					CameraUpdateFactory.newLatLngZoom(loc, 9.8f), null);
		}
		
		switcher=(ViewSwitcher)findViewById(R.id.switcher);
		titleView = (TextView)findViewById(R.id.current_location_title);
		listView = (ListView)findViewById(R.id.nearby_museum_list);
		// The title starts by prompting for location settings when both providers are off;
		// otherwise it waits for a location broadcast.
		if(isLocationServiceDisabled()){
			titleView.setText(R.string.location_settings);
		}else{
			titleView.setText(R.string.loading_location);
		}	
	}
	
	@Override
	public void onMapReady(GoogleMap gMap) {
		googleMap = gMap;
		Log.e("ArtGuide", "@@@onMapReady");
	}

	@Override
	public void onResume() {
		
		super.onResume();
		if(isLocationServiceDisabled()){
			titleView.setText(R.string.location_settings);
		}
		
		// The location is requested before the receiver is registered, and the registration must
		// be matched by the unregister in onPause, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		ArtFund.getInstance().storeUserLocation();
		getApplicationContext().registerReceiver(locationChangeReceiver, new IntentFilter(ArtFund.ACTION_LOCATION_CHANCE));
	}

	@Override
	public void onPause() {
		super.onPause();
		getApplicationContext().unregisterReceiver(locationChangeReceiver);
	}

	/**
	 * Does nothing when no location is stored, so the title keeps its earlier text; otherwise it
	 * starts the address lookup that later sets titleView.
	 */
	public void initTitle() {
		Location tLoc = getLastKnownLocation();
		
		if(tLoc != null) {
			Geocoder tGeocoder = new Geocoder(this, Locale.getDefault());

			Log.e("Current Location :","Current Location :"+tLoc.getLatitude()+" : "+tLoc.getLongitude());
			LatLng mLatLng = new LatLng(tLoc.getLatitude(),tLoc.getLongitude());

			LocationGeocodingTask mLocationGeocodingTask = new LocationGeocodingTask(getApplicationContext());	// Looks up the address of the location using the Google API.
			mLocationGeocodingTask.execute(mLatLng);
		}
	}
	
	/**
	 * Marker titles hold museum ids rather than display names, which lets the info-window click
	 * hand the id straight to goToMuseum. Rows missing either coordinate get no marker, and any
	 * database error is only logged.
	 */
	public void initMap() {

		if(googleMap != null){
	 		ArtFoundPopupAdapter artFoundPopupAdapter = new ArtFoundPopupAdapter(ArtFund.getAppContext());
			googleMap.setInfoWindowAdapter(artFoundPopupAdapter);
			
			
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				
				@Override
				public void onInfoWindowClick(Marker marker) {
					goToMuseum(marker.getTitle());
				}
			});

			try{
			    DbHelper helper = new DbHelper();
			    SQLiteDatabase db = ArtFund.getInstance().getReadableDatabase();

			    Museum museumTmpl = new Museum();
			    String sql = "SELECT * FROM " + museumTmpl.getTableName();
			    Cursor cursor = db.rawQuery(sql, null);
			    
			    int locationLngMicroIdx = -1;
			    int locationLatMicroIdx = -1;
			    int museumIdIdx = -1;
			    
			    // Column indexes are looked up only when rows exist; with an empty table the loop
			    // below never runs, so the -1 defaults are never read.
			    if(cursor.getCount() > 0) {
			    	locationLngMicroIdx = cursor.getColumnIndex("locationLngMicro");
			    	locationLatMicroIdx = cursor.getColumnIndex("locationLatMicro");
			    	museumIdIdx = cursor.getColumnIndex("museumId");
			    }
			    
			    while(cursor.moveToNext()){
			        Museum museum = new Museum();
			        helper.fromCursor(db, museum, cursor);
			        
					 if(!(cursor.isNull(locationLatMicroIdx) || cursor.isNull(locationLngMicroIdx))){
						 
						 Double mLatitude = microDegreesToDegrees(cursor.getInt(locationLatMicroIdx));
						 Double mLongitude = microDegreesToDegrees(cursor.getInt(locationLngMicroIdx)) ;
						 String mId = cursor.getString(museumIdIdx);
						 
			             LatLng mLatlong = new LatLng(mLatitude ,mLongitude);
			             MarkerOptions markerOptions = new MarkerOptions();
			             markerOptions.title(mId);
			             markerOptions.position(mLatlong);
						 markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_annotation));
						 Log.e(TAG,"2 LAT LONG "+mLatlong.latitude+" "+mLatlong.longitude);
						 googleMap.addMarker(markerOptions);
			        }
			    }
			    cursor.close();
			    
			}catch (Exception e){
				Log.e(TAG,"getMuseumsWithinMiles "+e);
			}
		}
	}
	
	/**
	 * Coordinates are stored as integer millionths of a degree, for example 51507364 / 1E6 =
	 * 51.507364.
	 */
	public static double microDegreesToDegrees(int aMicroDegrees){
		return	aMicroDegrees/1E6;
	}
	
	private void goToMuseum(String mId){
		Intent intent = new Intent(this, MuseumActivity.class);
		intent.putExtra("com.selvevio.artfund.museum.identifier", mId);
		startActivity(intent);
	}
	
	/**
	 * Returns null unless both keys are present. Double.parseDouble throws NumberFormatException
	 * if a stored value is not numeric.
	 */
	public Location getLastKnownLocation() {
		SharedPreferences sp = ArtFund.getAppContext().getSharedPreferences("userLocation", Context.MODE_PRIVATE);

		String locLatStr = sp.getString("locLat", null);
		String locLngStr = sp.getString("locLng", null);

		Location out = null;
		if(locLatStr != null && locLngStr != null) {
			out = new Location("userLocation");
			out.setLatitude(Double.parseDouble(locLatStr));
			out.setLongitude(Double.parseDouble(locLngStr));
		}
		return out;
	}
	
	protected abstract int getContentViewId();
	
	/**
	 * With location on, this starts a background reload and rebinds the row click, which reads the
	 * tapped Museum from the current adapter. With location off, it empties any existing list
	 * instead.
	 */
	public void initList(){
		if(!isLocationServiceDisabled()){
			LoadNearbyList mLoadNearbyList = new LoadNearbyList();
			mLoadNearbyList.execute();
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id){
					
					Adapter mAdapter = listView.getAdapter();

					Museum mItem = (Museum) mAdapter.getItem(position);
					Intent intent = new Intent(ArtFundMapActivity.this, MuseumActivity.class);
					intent.putExtra("com.selvevio.artfund.museum.identifier", mItem.getMuseumId());
					startActivity(intent);
				}
			});
		}else{
			if(showListArrayAdapter != null){
				showListArrayAdapter.clear();
				showListArrayAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The dialog cannot be dismissed by back or an outside tap, so the user must choose either the
	 * settings button, which opens the system location settings, or skip.
	 */
	public void detectLocationService() {
		if ( isLocationServiceDisabled() ) {
			titleView.setText(R.string.location_settings);
			AlertDialog.Builder tBuilder = new AlertDialog.Builder(this);
			tBuilder.setTitle(R.string.improve_locations)
					.setMessage(Html.fromHtml(getString(R.string.location_message)))
					.setCancelable(false)
					.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int id) {
		            	  Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		            	  startActivity(intent);
		            	  dialog.dismiss();
		            	  }
		              }).setNegativeButton(R.string.skip,
		              	new DialogInterface.OnClickListener() {
	              		public void onClick(DialogInterface dialog, int id) {
	              			dialog.cancel();
		              }
		              });
			AlertDialog tAlertDialog = tBuilder.create();
			tAlertDialog.show();
		}
	}
	
	/**
	 * Returns true only when both the GPS and the network providers are disabled; one enabled
	 * provider is enough to count as available.
	 */
	public boolean isLocationServiceDisabled() {
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		if(!gps_enabled && !network_enabled) 	return true;
		else 									return false;
	}
	
	/**
	 * The View parameter lets this serve as a click handler. The toast is only a hint, and the
	 * move to the current location is attempted regardless.
	 */
	public void switchToCurrentLocation(View aView){
		if ( isLocationServiceDisabled() ) {
			Toast.makeText(this, R.string.enable_location_toast, Toast.LENGTH_SHORT).show();
		}		
		goToCurrentLocation();
	}
	
	/**
	 * Needs the map and either fine or coarse location permission, and otherwise does nothing. It
	 * prefers the stored location; if none is stored, it uses the map's own fix, saves it to the
	 * shared preferences so later reads find it, and animates to zoom 16 over 5000 ms.
	 */
	public void goToCurrentLocation(){
		
		if(googleMap != null){
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					|| ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED)) {
				googleMap.setMyLocationEnabled(true);

				Location tLoc = getLastKnownLocation();
				if (tLoc != null) {
					LatLng cLatlong = new LatLng(tLoc.getLatitude(), tLoc.getLongitude());
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cLatlong, 16.0f), 5000, null);
				} else {
					Location myLoc = googleMap.getMyLocation();
					if (myLoc != null) {
						SharedPreferences sp = getApplicationContext().getSharedPreferences("userLocation", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("locLat", String.valueOf(myLoc.getLatitude()));
						editor.putString("locLng", String.valueOf(myLoc.getLongitude()));
						editor.commit();

						LatLng myLatLng = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
						googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 16.0f), 5000, null);
					}
				}
				// The title is refreshed even when no position was found, in which case initTitle
				// leaves it unchanged.
				initTitle();
			}
			
		}
	}
	
	/**
	 * doInBackground computes the museums near the stored location and builds the adapter off the
	 * UI thread. onPostExecute runs on the UI thread and attaches it, because views may only be
	 * touched there.
	 */
	private class LoadNearbyList extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if(showListArrayAdapter != null)
				listView.setAdapter(showListArrayAdapter);
		}

		@Override
		protected Void doInBackground(Void... params) {

			DistanceCalculator tDistanceCalculator = new DistanceCalculator();
			Location tLoc = getLastKnownLocation();

			List<Museum> mList = tDistanceCalculator.getMuseumWithinRequiredMiles(tLoc);

			showListArrayAdapter = new ShowNearbyListArrayAdapter(ArtFundMapActivity.this, R.layout.what_to_see_row, mList);
			return null;
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		Intent searchIntent = new Intent(this, SearchActivity.class);
		startActivity(searchIntent);
		// Returning false means the platform search UI is not shown, because SearchActivity has
		// already been started.
		return false;
	}
	
	/**
	 * doInBackground only records the coordinates. The HTTP request is built in onPostExecute and
	 * enqueued, so the network work runs on OkHttp's own thread, and its callbacks post title
	 * updates back through runOnUiThread.
	 */
	private class LocationGeocodingTask extends AsyncTask<LatLng,Void,String> {
		String mAddressText = "";
		Context mContext;
		LatLng latLng;
		
		public LocationGeocodingTask(Context aContext) {
			mContext = aContext;
		}
		@Override
		protected String doInBackground(LatLng... params) {
			this.latLng = params[0];
			return "";
		}

		@Override
	    protected void onPostExecute(String string) {

			mAddressText = "";
			try{
		        String latlong = latLng.latitude + "," + latLng.longitude;
		        String requestBinURL = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+latlong;		// Looks up the address of the location using the Google API.
		        
		    	OkHttpClient client = new OkHttpClient();
		    	// Each lookup gets its own cache directory, named by a random UUID under the app
		    	// cache dir, with a 1024-byte limit.
		    	File cacheDirectory = new File(ArtFund.getInstance().getCacheDir(), UUID.randomUUID().toString());
				Cache cache = new Cache(cacheDirectory, 1024L);
				client.setCache(cache);
				
				client.setConnectTimeout(15, TimeUnit.SECONDS);
				client.setWriteTimeout(15, TimeUnit.SECONDS);
				client.setReadTimeout(30, TimeUnit.SECONDS);
					Request request = new Request.Builder()
					.url(requestBinURL)
					.get()
					.build();

					Call c = client.newCall(request);
					// A failed request leaves the title unchanged, as does a successful reply
					// whose status is not OK.
					c.enqueue(new Callback() {

					@Override
					public void onFailure(Request failedRequest, IOException e) {
					}
	
					@Override
					public void onResponse(Response response)
							throws IOException {
						
						if (response.isSuccessful()) {
								try {
										String object = response.body().string();
										JSONObject mJSONObject = new JSONObject(object);
										
										if(mJSONObject.has("status") && mJSONObject.getString("status").equalsIgnoreCase("OK")){ // To check whether the location address exists or not.

											JSONArray mJSONArray= mJSONObject.getJSONArray("results");
											
											// Only the first result is used, and its
											// formatted_address becomes the title; an empty
											// results array throws here, and the catch below
											// handles it.
											JSONObject mFirstResult =  mJSONArray.getJSONObject(0);
											mFirstResult.getJSONArray("address_components");
											
											String formatedAddress = mFirstResult.getString("formatted_address");
											
											mAddressText = formatedAddress;	// The address name is set as the title.
											
			        						Log.e("Current Location :","Current Address :"+formatedAddress);
			        						runOnUiThread(new Runnable(){
			        							public void run(){

			        								titleView.setText("Current Location: "+mAddressText);
			        							}
			        						});

										}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
						}else{
							
							// A non-2xx HTTP response replaces the title with a fixed apology.
							runOnUiThread(new Runnable(){
								public void run(){
									titleView.setText("Sorry can not find your address");
								}
							});
						}
					}
				});
			
    		}catch (Exception ex ) {
    			ex.printStackTrace();
    		}	        
	    }
	}	
}
