/*
 * Shows the works funded at one museum, chosen by the id in MUSEUM_IDENTIFIER. The id's funded
 * list goes into the page's wrapper view, and an analytics event is recorded under that museum's
 * title.
 */
package com.selvevio.artfund.view.activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.view.ArtFundedWrapper;

public class ArtFundedActivity extends HomeActivity {

	/**
	 * Taken from the application singleton when the activity object is constructed, so it is ready
	 * before onCreate runs.
	 */
	private ArtFundEntityDataManager dataManager=ArtFund.getInstance().getArtFundEntityDataManager();
	public static final String MUSEUM_IDENTIFIER = "com.selvevio.artfund.museum.identifier";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.art_funded_page);
		initializeArtFundedTopNavBar();
		
		ArtFundedWrapper artFundedView=(ArtFundedWrapper)findViewById(R.id.art_funded_wrapper);
		String museumId=getIntent().getStringExtra(ArtFundedActivity.MUSEUM_IDENTIFIER);
		artFundedView.initializeArtFunded(dataManager.getMuseumFunded(museumId));
		
		ArtFund.getInstance().trackEvent("Museum Section clicked", dataManager.getMuseumByIdentifier(museumId).getTitle(), "Art fund has helped buy");;
	}

	/**
	 * TargetApi(18) covers setHomeAsUpIndicator. The same string is set as the action bar title
	 * and as the nav_title view's text.
	 */
	@TargetApi(18)
	public void initializeArtFundedTopNavBar(){
		TextView titleTxt = (TextView) findViewById(R.id.nav_title);
		getActionBar().setTitle(R.string.art_funded_works);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.new_left_bk);
		titleTxt.setText(R.string.art_funded_works);
	}
}
