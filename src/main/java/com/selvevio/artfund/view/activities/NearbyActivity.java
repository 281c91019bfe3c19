/*
 * Nearby screen built on the base map activity. It hides its progress bar, checks location
 * services, sets up the map and re-centres on the user's location on each resume, while a view
 * switcher flips between the map and list pages.
 */
package com.selvevio.artfund.view.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;

public class NearbyActivity extends ArtFundMapActivity {
	private ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressBar = (ProgressBar)findViewById(R.id.nearby_progress_bar);
		progressBar.setVisibility(View.GONE);
		detectLocationService();
		initMap();
        ArtFund.getInstance().trackPage("nearby");
        ArtFund.getInstance().trackPage("nearby/map");
	};
    
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so returning to the screen re-centres the map.
		goToCurrentLocation();
	}
	/**
	 * The list follows the map in the switcher, and each flip records its own analytics page.
	 */
	public void switchToList(View view){
		switcher.showNext();
		 ArtFund.getInstance().trackPage("nearby/list");
	}
	
	public void switchToMap(View view){
		switcher.showPrevious();
		ArtFund.getInstance().trackPage("nearby/map");
	}

	@Override
	protected int getContentViewId() {
		return R.layout.nearby;
	}
	private class LoadGoogleMap extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			initMap();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
		}
	}
	
}
