/*
 * Shows the user's stored position as a geocoded address title and, below it, a list of nearby
 * museums that opens a museum screen when an item is tapped. Coordinates come from the
 * "userLocation" preferences as latitude and longitude strings, read by getLastKnownLocation for
 * both the title and the background list load. On resume the app-wide ArtFund object is asked to
 * store the user location, and a location-change broadcast then refreshes the title and list. The
 * receiver is registered in onResume and unregistered in onPause, so these two calls must stay
 * paired.
 */
package com.selvevio.artfund.view.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.ShowNearbyListArrayAdapter;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.DistanceCalculator;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SimpleNearbyActivity extends Activity {

	private static final String TAG = "SimpleNearbyActivity";

	private ListView listView;
	private ShowNearbyListArrayAdapter showListArrayAdapter;
	private TextView titleView;

	/**
	 * Each location-change broadcast rebuilds both the title and the list; broadcasts sent while
	 * the activity is paused are not received, since the receiver exists only between onResume and
	 * onPause.
	 */
	private BroadcastReceiver locationChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initTitle();
			initList();
		}
	};

	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_only_nearby);

		titleView = (TextView) findViewById(R.id.current_location_title);
		listView = (ListView) findViewById(R.id.nearby_museum_list);
		progressBar = (ProgressBar) findViewById(R.id.nearby_progress_bar);

		// The title asks for location settings only when both providers are off; otherwise it
		// shows a loading text until the first broadcast replaces it.
		if (isLocationServiceDisabled()) {
			titleView.setText(R.string.location_settings);
		} else {
			titleView.setText(R.string.loading_location);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isLocationServiceDisabled()) {
			titleView.setText(R.string.location_settings);
		}

		ArtFund artFund = ArtFund.getInstance();
		artFund.storeUserLocation();

		// Registered on the application context, so onPause must unregister on that same context;
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered.
		getApplicationContext().registerReceiver(locationChangeReceiver,
				new IntentFilter(ArtFund.ACTION_LOCATION_CHANCE));
	}

	@Override
	public void onPause() {
		super.onPause();

		getApplicationContext().unregisterReceiver(locationChangeReceiver);
	}

	/**
	 * Returns true only when GPS and network providers are both off; either one being enabled
	 * counts as available.
	 */
	public boolean isLocationServiceDisabled() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled)
			return true;
		else
			return false;
	}

	public void initTitle() {
		// With no stored coordinates the title is left as it was.
		Location location = getLastKnownLocation();
		if (location != null) {

			Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
			try {
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && addresses.size() > 0) {
					Address returnedAddress = addresses.get(0);
					StringBuilder strReturnedAddress = new StringBuilder("Current Location: ");

					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" ");
					}
					titleView.setText(strReturnedAddress.toString());
				} else {
					titleView.setText("Sorry can not find your address");
				}
			} catch (IOException e) {
				titleView.setText("Sorry can not find your address");
				Log.e(TAG, "initTitle" + e);
			}

		}
	}

	/**
	 * Each call starts a fresh load task and replaces the click listener.
	 */
	public void initList() {
		if (!isLocationServiceDisabled()) {
			LoadNearbyList loadNear = new LoadNearbyList();
			loadNear.execute();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					final Adapter adapter = listView.getAdapter();
					final Museum selected = (Museum) adapter.getItem(position);
					Intent intent = new Intent(SimpleNearbyActivity.this, MuseumActivity.class);
					intent.putExtra("com.selvevio.artfund.museum.identifier", selected.getMuseumId());
					startActivity(intent);
				}
			});
		} else {
			// When location is off, any list shown earlier is emptied rather than left stale.
			if (showListArrayAdapter != null) {
				showListArrayAdapter.clear();
				showListArrayAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The adapter is built in doInBackground and attached in onPostExecute, which runs on the UI
	 * thread; the progress bar is hidden even when no adapter was built.
	 */
	private class LoadNearbyList extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			if (showListArrayAdapter != null) {
				listView.setAdapter(showListArrayAdapter);
			}
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			DistanceCalculator distanceCalculator = new DistanceCalculator();
			// May be null when no coordinates are stored; it is passed on unchanged.
			Location userLocation = getLastKnownLocation();
			List<Museum> resultList = distanceCalculator.getMuseumWithinRequiredMiles(userLocation);

			showListArrayAdapter = new ShowNearbyListArrayAdapter(SimpleNearbyActivity.this,
							R.layout.what_to_see_row,
							resultList);
			return null;
		}
	}

	public Location getLastKnownLocation() {
		// Both keys must be present to build a Location; Double.parseDouble throws
		// NumberFormatException for a stored value that is not a number.
		SharedPreferences settings = ArtFund.getAppContext().getSharedPreferences("userLocation", MODE_PRIVATE);
		String locLat = settings.getString("locLat", null);
		String locLng = settings.getString("locLng", null);
		Location userLocation = null;
		if (locLat != null && locLng != null) {
			userLocation = new Location("userLocation");
			userLocation.setLatitude(Double.parseDouble(locLat));
			userLocation.setLongitude(Double.parseDouble(locLng));
		}

		return userLocation;
	}

	@Override
	public boolean onSearchRequested() {
		Intent searchIntent = new Intent(this, SearchActivity.class);
		startActivity(searchIntent);
		// Opens the app's own search screen; returning false reports that no system search was
		// started.
		return false;
	}
}
