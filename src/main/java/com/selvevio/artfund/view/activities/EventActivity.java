/*
 * Shows one event, looked up by the id in EVENT_IDENTIFIER, and finishes with a toast when no
 * event matches. In portrait it builds a scrolling detail page whose sections are appended to
 * mainLayout in call order; in landscape it shows only the event's galleries. The action bar menu
 * opens the event's museum on the in-app map or hands its coordinates to an external map app.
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
import com.selvevio.artfund.db.Discount;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.db.Review;
import com.selvevio.artfund.view.ExhiAndEventMuseumView;
import com.selvevio.artfund.view.GalleryWrapper;
import com.selvevio.artfund.view.ReviewView;
import com.selvevio.artfund.view.ShowOnMuseumView;

import java.util.List;

public class EventActivity extends ArtFundActivity{

	public static final String EVENT_IDENTIFIER = "com.selvevio.artfund.event.identifier";
	
	private Event currentEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String eventId=getIntent().getStringExtra(EventActivity.EVENT_IDENTIFIER);
		currentEvent=dataManager.getEventByIdentifier(eventId);
		
		// finish() only schedules the close, so the toast after it is still shown.
		if(notAvailable()){
			finish();
			Toast.makeText(this, R.string.not_available, Toast.LENGTH_LONG).show();
		}else{
			// The inherited entity field is set only for a found event, before any section that
			// may read it is built.
			entity=currentEvent;
			// The views looked up in each branch must exist in the layout that getContentViewId
			// picks for the same orientation.
			if(isPortrait()){
				mainLayout=(LinearLayout) findViewById(R.id.museum_main_layout);
				mainScrollView=(ScrollView) findViewById(R.id.museum_scrollview);	
				initializeEvent();
			}else{
				GalleryWrapper galleryView=(GalleryWrapper)findViewById(R.id.gallery_wrapper);
				galleryView.initializeGallery(dataManager.getEventGalleries(currentEvent), isPortrait());
			}
			ArtFund.getInstance().trackPage("event/" + currentEvent.getTitle());
		}
	}

	/**
	 * Section order on screen follows the call order, because each section is appended to
	 * mainLayout. The two addEmptySpace calls put a gap between the galleries and the museum
	 * detail.
	 */
	public void initializeEvent(){
		initializeTopNavBar();
		TextView titleTxt=(TextView)findViewById(R.id.museum_title);
		titleTxt.setText(currentEvent.getTitle());
		initializeGalleries(dataManager.getEventGalleries(currentEvent));
		addEmptySpace();
		addEmptySpace();
		initializeMuseumDetail();
		initializeShowOnMap(currentEvent.getMuseumId());
		initializeAddToCalendarView(currentEvent);
		initializeOverview();
		List<Review> reviewList=dataManager.getEventReviews(currentEvent);
		// The reviews section and its separator are added only when the event has at least one
		// review.
		if(reviewList.size()>0){
			addSeparator();
			ReviewView reviewView=(ReviewView)inflater.inflate(R.layout.review_section, null);
			reviewView.initializeReviews(reviewList,"Event", currentEvent.getTitle());
			mainLayout.addView(reviewView);
		}
		List<Discount> discountList=dataManager.getEventDiscounts(currentEvent);
		initializeDiscounts(discountList, true);
		initializeContactDetails(dataManager.getMuseumByIdentifier(currentEvent.getMuseumId()), true, true);
		initializeOpeningTimes();
		initializePricing(mainScrollView);
		addEmptySpace();
		String museumName=ArtFund.getInstance().getWhatToSeeDataManager().getMuseumTitle(currentEvent.getMuseumId());
		// The link to the museum is added only when a museum title is found for the event's museum
		// id.
		if(museumName!=null){
			ShowOnMuseumView showOnMuseumView=(ShowOnMuseumView)inflater.inflate(R.layout.show_on_museum_section, null);
			showOnMuseumView.initialize(museumName, currentEvent.getMuseumId(),"Event", currentEvent.getTitle());
			mainLayout.addView(showOnMuseumView);
		}
	}

	@TargetApi(18)
	@Override
	public void initializeTopNavBar(){
		super.initializeTopNavBar();
		getActionBar().setTitle(R.string.event_capital);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.new_left_bk);
		navTitle.setText(R.string.event);
	}
	
	public void initializeMuseumDetail(){
		ExhiAndEventMuseumView museumDetailView=(ExhiAndEventMuseumView)inflater.inflate(R.layout.exhibition_museum_section, null);
		museumDetailView.initializeMuseumDetail(currentEvent);
		mainLayout.addView(museumDetailView);
	}

	/**
	 * Portrait uses the full museum page layout, and landscape uses the gallery-only layout that
	 * onCreate fills.
	 */
	@Override
	protected int getContentViewId() {
		int layout;
		if(isPortrait()){
			layout=R.layout.museum_page;
		}else{
			layout=R.layout.gallery_view_section;
		}
		return layout;
	}
	
	public boolean notAvailable(){
		boolean notAvailable=false;
		if(currentEvent==null){
			notAvailable=true;
		}
		return notAvailable;
	}
	
	/**
	 * The two handled items return true; any other item is left to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean actionBarButtonClick=true;
		switch(item.getItemId()){
		
		// The in-app map is opened with the museum id of the event's venue, not the event id.
		case R.id.show_on_map_item:
			Intent intent = new Intent(this, ShowMapActivity.class);
			intent.putExtra("com.selvevio.artfund.museum.identifier", currentEvent.getMuseumId());
			startActivity(intent);
			ArtFund.getInstance().trackEvent("Event Section clicked", currentEvent.getTitle(), "Show on map");
			break;
		
		case R.id.direction_item:
			Museum currentMuseum=dataManager.getMuseumByIdentifier(currentEvent.getMuseumId());
			// Asks a map app to search the museum's coordinates with the event title as the label,
			// for example "geo:0,0?q=51.5, -0.12 (Title)". The title is encoded but for its spaces.
			Intent navIntent = new Intent(Intent.ACTION_VIEW, 
				    Uri.parse("geo:0,0?q=" + currentMuseum.getLocationLat() + ", " + currentMuseum.getLocationLng() + 
				    		" (" + Uri.encode(currentEvent.getTitle(), " ") + ")"));
			// Without an app that handles the geo URI, startActivity throws
			// ActivityNotFoundException, which is turned into a toast; the analytics event is
			// recorded in both cases.
			try {
				startActivity(navIntent);
			} catch (ActivityNotFoundException exception) {
				Toast.makeText(this, "Please install Google Maps to use this feature", Toast.LENGTH_LONG).show();
			}
			ArtFund.getInstance().trackEvent("Event Section clicked", currentEvent.getTitle(), "Direction");;
			break;
			
		default:
			actionBarButtonClick=super.onOptionsItemSelected(item);
			break;		
		}
		return actionBarButtonClick;
	}
}
