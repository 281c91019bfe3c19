/*
 * Shows the detail page for one exhibition, found through the inherited data manager by the
 * identifier passed in the launching intent under EXHIBITION_IDENTIFIER. onCreate closes the page
 * with a toast when no exhibition is found. Otherwise it binds the layout containers, and
 * initializeExhibition builds the sections in a fixed order, appending most of them one below
 * another in mainLayout. Tablet and phone layouts differ: getContentViewId picks the layout, and
 * the museum detail, mini map and title are handled differently on each. onOptionsItemSelected
 * handles the directions and show-on-map menu items and records an analytics event for each.
 */
package com.selvevio.artfund.view.activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.db.Review;
import com.selvevio.artfund.view.ExhiAndEventMuseumView;
import com.selvevio.artfund.view.HighlightView;
import com.selvevio.artfund.view.ReviewView;
import com.selvevio.artfund.view.ShowOnMuseumView;

import java.util.List;

public class ExhibitionActivity extends ArtFundActivity {

	public static final String EXHIBITION_IDENTIFIER = "com.selvevio.artfund.exhibition.identifier";

	private Exhibition currentExhibition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String exhibitionIdentifier = getIntent().getStringExtra(EXHIBITION_IDENTIFIER);
		// A null result from this lookup, for example when the extra is absent or unknown, sends
		// onCreate down the not-available branch below.
		currentExhibition = this.dataManager.getExhibitionByIdentifier(exhibitionIdentifier);
		this.entity = currentExhibition;

		if (notAvailable()) {
			// finish() does not stop this method, so the toast on the next line still runs and
			// stays visible after the page closes.
			finish();
			Toast.makeText(this, R.string.not_available, Toast.LENGTH_LONG).show();
		} else {
			// Both containers must be bound before initializeExhibition runs, because it appends
			// sections to mainLayout and passes mainScrollView to initializePricing.
			mainLayout = (LinearLayout) findViewById(R.id.exhibition_main_layout);
			mainScrollView = (ScrollView) findViewById(R.id.exhibition_scrollview);
			initializeExhibition();
			ArtFund.getInstance().trackPage(
					"exhibition/" + currentExhibition.getTitle());
		}
	}

	/**
	 * For every appended section, the order of calls here is the order in which it appears on
	 * screen.
	 */
	public void initializeExhibition() {

		initializeTopNavBar();

		TextView title = (TextView) findViewById(R.id.exhibition_title);
		title.setText(currentExhibition.getTitle());

		// Galleries
		initializeGalleries(dataManager.getExhibitionGalleries(currentExhibition));
		this.addEmptySpace();

		if (!ArtFund.isTablet()) {
			initTitle(currentExhibition.getTitle());
		}

		this.addEmptySpace();

		// On tablets the museum section already exists in the layout and is only filled in; on
		// phones it is inflated and appended at this point in the flow, below the spacing above.
		if (ArtFund.isTablet()) {
			ExhiAndEventMuseumView museumView = (ExhiAndEventMuseumView) findViewById(R.id.exhibition_museum_section);
			museumView.initializeMuseumDetail(currentExhibition);
		} else {
			ExhiAndEventMuseumView museumView = (ExhiAndEventMuseumView) inflater.inflate(
					R.layout.exhibition_museum_section, null);
			museumView.initializeMuseumDetail(currentExhibition);

			mainLayout.addView(museumView);
		}

		initializeAddToWishListAndRecommendView();
		this.addEmptySpace();

		initializeShowOnMap(currentExhibition.getMuseumId());
		initializeAddToCalendarView(currentExhibition);
		// The mini map is built only on tablets.
		if (ArtFund.isTablet()) {
			initializeMiniMap(currentExhibition.getMuseumId());
		}
		initializeOverview();

		List<Review> reviewList = dataManager.getExhibitionReviews(currentExhibition);

		// dont miss section
		if (currentExhibition.getDontmiss() != null && currentExhibition.getDontmiss().length() > 0) {
			this.addSeparator();
			HighlightView highlightView = (HighlightView) inflater.inflate(R.layout.highlight_section, null);
			highlightView.initializeHighlight(currentExhibition.getDontmiss(), R.string.exhibition_highlight,
					"Exhibition", currentExhibition.getTitle());

			mainLayout.addView(highlightView);
		}

		// reviews section
		if (reviewList.size() > 0) {
			this.addSeparator();
			ReviewView reviewView = (ReviewView) inflater.inflate(R.layout.review_section, null);
			reviewView.initializeReviews(reviewList, "Exhibition", currentExhibition.getTitle());
			mainLayout.addView(reviewView);
		}

		initializeContactDetails(dataManager.getMuseumByExhibition(currentExhibition), true, true);
		initializeOpeningTimes();
		initializePricing(mainScrollView);
		initializeDiscounts(dataManager.getExhibitionDiscounts(currentExhibition), true);
		this.addEmptySpace();

		String museumTitle = ArtFund.getInstance().getWhatToSeeDataManager()
				.getMuseumTitle(currentExhibition.getMuseumId());
		// The link to the museum page is added only when a title is found for the museum id; with
		// a null title the page ends with the spacing added above.
		if (museumTitle != null) {
			ShowOnMuseumView showOn = (ShowOnMuseumView) inflater.inflate(R.layout.show_on_museum_section, null);
			showOn.initialize(museumTitle, currentExhibition.getMuseumId(), "Exhibition",
					currentExhibition.getTitle());
			mainLayout.addView(showOn);
		}
	}

	/**
	 * Calls the base setup first, then replaces its action bar title and sets the up indicator;
	 * setHomeAsUpIndicator needs API level 18, which the annotation acknowledges.
	 */
	@Override
    @TargetApi(18)
	public void initializeTopNavBar() {
		super.initializeTopNavBar();

		getActionBar().setTitle(R.string.exhibition_capital);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeAsUpIndicator(R.drawable.new_left_bk);

		navTitle.setText(R.string.exhibition);
	}

	@Override
	protected int getContentViewId() {
		return ArtFund.isTablet() ? R.layout.exhibition_details_page_tablet : R.layout.exhibition_page;
	}

	/**
	 * True exactly when the lookup in onCreate found no exhibition.
	 */
	public boolean notAvailable() {
		boolean isNotAvailable = false;

		if (currentExhibition == null) {
			isNotAvailable = true;
		}

		return isNotAvailable;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.direction_item: {
			// currentMuseum must be non-null, because its latitude and longitude are read for the
			// URI below.
			Museum currentMuseum = dataManager.getMuseumByIdentifier(currentExhibition.getMuseumId());

			// This builds a geo URI with a label, e.g. lat 51.5, lng -0.12 and title "Show" give
			// "geo:0,0?q=51.5, -0.12 (Show)". The title is encoded but for its spaces.
			Intent directionIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
					+ currentMuseum.getLocationLat() + ", " + currentMuseum.getLocationLng() + " ("
					+ Uri.encode(currentExhibition.getTitle(), " ") + ")"));
			try {
				startActivity(directionIntent);
			} catch (ActivityNotFoundException exception) {
				Toast.makeText(this, "Please install Google Maps to use this feature", Toast.LENGTH_LONG).show();
			}

			ArtFund.getInstance().trackEvent("Exhibition Section clicked",
					currentExhibition.getTitle(), "Direction");
			break;
		}

		case R.id.show_on_map_item: {
			Intent mapIntent = new Intent(this, ShowMapActivity.class);
			mapIntent.putExtra("com.selvevio.artfund.museum.identifier", currentExhibition.getMuseumId());
			startActivity(mapIntent);

			ArtFund.getInstance().trackEvent("Exhibition Section clicked",
					currentExhibition.getTitle(), "Show on map");
			break;
		}

		default:
			// Any other item goes to the base class, and its return value is passed back
			// unchanged.
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

}
