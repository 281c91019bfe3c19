/*
 * Secondary about screen built on HomeActivity. onCreate sets the layout, records the page view
 * and titles the nav bar. viewTermsAndConditions opens the terms link from a string resource in a
 * viewing app. The options menu reuses the about menu and its search entry.
 */
package com.selvevio.artfund.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;

public class AboutArtFundActivity extends HomeActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_art_fund_page);
		ArtFund.getInstance().trackPage("about/more");
		initializeAboutTopNavBar();
	}

	/**
	 * Must run after setContentView, because it finds the nav title inside that layout.
	 */
	public void initializeAboutTopNavBar() {
		TextView title = (TextView) findViewById(R.id.nav_title);
		title.setText(R.string.about_art_fund);
	}

	public void viewTermsAndConditions(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(getString(R.string.art_fund_terms_and_conditions_link)));
		startActivity(i);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_page_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean optionHandled = false;

		// Only the search item is handled here; every other id goes to HomeActivity, and its
		// result is returned unchanged.
		switch (item.getItemId()) {
		case R.id.search_item:
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);

			optionHandled = true;
			break;

		default:
			optionHandled = super.onOptionsItemSelected(item);
		}

		return optionHandled;
	}

}
