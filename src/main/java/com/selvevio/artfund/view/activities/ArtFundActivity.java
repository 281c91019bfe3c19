/*
 * Base screen for showing one museum, exhibition or event, built in code from reusable section
 * views. A subclass supplies the layout id and sets entity and mainLayout. It then calls the
 * initialize and add methods in the order the sections should appear, because each call appends
 * one inflated view to mainLayout. Sections with no data are skipped, and on tablets some sections
 * bind to views already in the layout instead of being appended. Progress views from the map and
 * calendar sections are kept in fields so onResume can reset them. The share button, the options
 * menu and the home action each start other screens through intents.
 */
package com.selvevio.artfund.view.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Discount;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Gallery;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.view.AddToCalendarView;
import com.selvevio.artfund.view.AddToWishListAndRecommendView;
import com.selvevio.artfund.view.ContactView;
import com.selvevio.artfund.view.DiscountsView;
import com.selvevio.artfund.view.GalleryWrapper;
import com.selvevio.artfund.view.MiniMapView;
import com.selvevio.artfund.view.OpeningTimeView;
import com.selvevio.artfund.view.OverviewView;
import com.selvevio.artfund.view.PricingView;
import com.selvevio.artfund.view.ShowOnMapView;

import java.util.List;

public abstract class ArtFundActivity extends HomeActivity {


	public static final String TAG = "ArtFundActivity";
	/**
	 * Both menu items are captured in onCreateOptionsMenu and stay null until the menu has been
	 * created.
	 */
	private MenuItem is_faved;
	private MenuItem share_icon;

	/**
	 * Set only by initializeShowOnMap, so it stays null on screens without that section; onResume
	 * checks for that.
	 */
	private ImageView forwardImage;
	private ProgressBar progressBar;
	/**
	 * Overwritten by each initializeAddToCalendarView overload, so onResume resets only the
	 * progress bar of the most recently built calendar section.
	 */
	private ProgressBar addToCalendarProgress;
	protected TextView navTitle;
	protected ScrollView mainScrollView;
	protected LinearLayout mainLayout;
	protected LayoutInflater inflater;
	protected ImageView wishImage;
	private ActionBar actionBar;
	protected ArtFundEntityDataManager dataManager;
	/**
	 * Must be set by the subclass before any initialize method runs or sharing is used, because
	 * most of them read it without a null check.
	 */
	protected ArtFundEntity entity;


	public ArtFundActivity() {
		super();
		// Taken from the application singleton in the constructor, so subclasses can use it before
		// onCreate runs.
		dataManager = ArtFund.getInstance().getArtFundEntityDataManager();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The abstract id is requested inside onCreate, so the override must not depend on state
		// that the subclass sets later in its own onCreate.
		this.setContentView(getContentViewId());
		// Every section builder inflates through this, so sections can only be added after
		// onCreate has run.
		inflater = getLayoutInflater();
		actionBar = this.getActionBar();
	}

	protected abstract int getContentViewId();

	/**
	 * The loaded layout must contain nav_title and share views; navTitle is kept for subclasses to
	 * fill in.
	 */
	public void initializeTopNavBar() {
		navTitle = (TextView) findViewById(R.id.nav_title);
		ImageView shareImage =(ImageView) findViewById(R.id.share);
		shareImage.setVisibility(View.VISIBLE);
		shareImage.setOnClickListener(shareAction);
	}

	public void initializeAddToWishListAndRecommendView() {
		AddToWishListAndRecommendView addToWish;
		if(ArtFund.isTablet()){
			addToWish = (AddToWishListAndRecommendView) inflater.inflate(R.layout.view_add_to_wishlist_or_recommend_tablet, null);
		}else{
			addToWish = (AddToWishListAndRecommendView) inflater.inflate(R.layout.view_add_to_wishlist_or_recommend, null);
		}
		addToWish.initialize(entity, true);
		mainLayout.addView(addToWish);
	}

	public void addSeparator(){
		LinearLayout separator = (LinearLayout) inflater.inflate(R.layout.section_divider, null);
		mainLayout.addView(separator);
	}

	/**
	 * A null or empty overview adds nothing. On tablets the existing overview_section view in the
	 * content layout is filled instead, so its position comes from the layout rather than from
	 * call order.
	 */
	public void initializeOverview() {
		if(entity.getOverview()!=null && entity.getOverview().length()>0){
			if(ArtFund.isTablet()){
				OverviewView overview = (OverviewView) findViewById(R.id.overview_section);
				overview.initializeOverview(entity.getOverview(),
						entity.getVideo(), entity.getVideoThumb());

			}else{
				OverviewView overview = (OverviewView) inflater.inflate(R.layout.overview_section, null);
				overview.initializeOverview(entity.getOverview(),
						entity.getVideo(), entity.getVideoThumb());
				mainLayout.addView(overview);
			}
		}
	}

	/**
	 * A null museum adds nothing, not even the separator. The contact view receives the entity
	 * type and title as well as the museum, and on tablets its content is shown right away.
	 */
	public void initializeContactDetails(Museum museum, boolean addSeparator, boolean isMuseumName) {
		if(museum!=null){
			if( addSeparator ){
				addSeparator();
			}
			ContactView contactDetail = (ContactView) inflater.inflate(R.layout.contact_detail_section, null);
			contactDetail.initializeContactDetail(museum, isMuseumName, getEntityType(), entity.getTitle());
			mainLayout.addView(contactDetail);
			if(ArtFund.isTablet()){
				contactDetail.showContent();
			}
		}
	}

	/**
	 * Gives the label passed to the contact, discount, opening time and pricing sections. An
	 * entity that is none of the three checked types yields null.
	 */
	public String getEntityType() {
		String entityType = null;
		if( entity instanceof Exhibition ){
			entityType = "Exhibition";
		}else if(  entity instanceof Museum ){
			entityType = "Museum";
		}else if( entity instanceof Event ){
			entityType = "Event";
		}
		return entityType;
	}

	/**
	 * The galleries list must not be null. A non-empty list lets the screen follow the sensor
	 * orientation, and the current orientation is passed to the gallery. An empty list locks the
	 * screen to portrait.
	 */
	public void initializeGalleries(List<Gallery> galleries) {
		GalleryWrapper galleryView;
		if(galleries.size() >0 ){
			if(ArtFund.isTablet()){
				galleryView = (GalleryWrapper) findViewById(R.id.galleryTablet);
			}else{
				galleryView = (GalleryWrapper) inflater.inflate(R.layout.gallery_view_section, null);
				mainLayout.addView(galleryView);
			}
			galleryView.initializeGallery(galleries, isPortrait());
			// rotation is only allowed while a gallery is shown
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * The list must not be null. An empty list adds nothing, including no separator; for example,
	 * three discounts with addSeparator true add a divider and then one discounts section.
	 */
	public void initializeDiscounts(List<Discount> discounts, boolean addSeparator) {
		if(discounts.size() >0){
			if(addSeparator){
				addSeparator();
			}
			DiscountsView discount = (DiscountsView) inflater.inflate(R.layout.discounts_section, null);
			discount.initializeDiscounts(discounts, getEntityType(), entity.getTitle());
			mainLayout.addView(discount);
		}
	}

	/**
	 * Unlike contact details and discounts, this section is always preceded by a divider when it
	 * is shown, and it is skipped entirely when the opening text is null or empty.
	 */
	public void initializeOpeningTimes() {
		if(entity.getOpening()!=null && entity.getOpening().length() >0){
			addSeparator();
			OpeningTimeView openingTime = (OpeningTimeView) inflater.inflate(R.layout.opening_time_section, null);
			openingTime.initializeOpeningTime(entity.getOpening(), getEntityType(), entity.getTitle());
			mainLayout.addView(openingTime);
		}
	}

	/**
	 * The scroll view is handed to the pricing section together with the entity type and title; a
	 * null or empty pricing string adds neither divider nor section.
	 */
	public void initializePricing(ScrollView scrollView) {
		if(entity.getPricing()!=null && entity.getPricing().length() > 0){
			addSeparator();
			PricingView pricing = (PricingView) inflater.inflate(R.layout.pricing_section, null);
			pricing.initializePricing(entity.getPricing(), scrollView, getEntityType(), entity.getTitle());
			mainLayout.addView(pricing);
		}
	}

	/**
	 * Keeps handles to the section's forward arrow and map progress bar so onResume can restore
	 * them after the user returns from the map.
	 */
	public void initializeShowOnMap(String webId){
		ShowOnMapView showOnMapSection = (ShowOnMapView) inflater.inflate(R.layout.show_on_map_section, null);
		showOnMapSection.initialize(webId);
		forwardImage = (ImageView) showOnMapSection.findViewById(R.id.forward_image);
		progressBar =(ProgressBar) showOnMapSection.findViewById(R.id.map_progress);
		mainLayout.addView(showOnMapSection);
	}

	/**
	 * The three overloads differ only in which initialize overload of the calendar view they call.
	 */
	public void initializeAddToCalendarView(Event currentEvent) {
		AddToCalendarView addToCalendarSection = (AddToCalendarView) inflater.inflate(R.layout.add_to_calendar_section, null);
		addToCalendarSection.initialize(currentEvent);
		 addToCalendarProgress =(ProgressBar) addToCalendarSection.findViewById(R.id.add_to_calendar_progress);
		mainLayout.addView(addToCalendarSection);
	}


	protected void initializeAddToCalendarView(Museum currentMuseum) {
		AddToCalendarView addToCalendarSection = (AddToCalendarView) inflater.inflate(R.layout.add_to_calendar_section, null);
		addToCalendarSection.initialize(currentMuseum);
		 addToCalendarProgress =(ProgressBar) addToCalendarSection.findViewById(R.id.add_to_calendar_progress);
		mainLayout.addView(addToCalendarSection);
	}

	protected void initializeAddToCalendarView(Exhibition currentExhibition) {
		AddToCalendarView addToCalendarSection = (AddToCalendarView) inflater.inflate(R.layout.add_to_calendar_section, null);
		addToCalendarSection.initialize(currentExhibition);
		 addToCalendarProgress =(ProgressBar) addToCalendarSection.findViewById(R.id.add_to_calendar_progress);
		mainLayout.addView(addToCalendarSection);
	}

	protected void initializeMiniMap(String webID) {
		MiniMapView miniMap = (MiniMapView) inflater.inflate(R.layout.mini_map_view, null);
		// The activity itself is passed to the mini map along with the id.
		miniMap.initialize(webID,this);
		mainLayout.addView(miniMap);
	}

	public void initTitle(String title) {
		TextView titleView = (TextView) inflater.inflate(R.layout.section_title, null);
		titleView.setText(title);
		mainLayout.addView(titleView);

	}

	public void addEmptySpace(){
		LinearLayout emptySpace = (LinearLayout) inflater.inflate(R.layout.empty_view, null);
		mainLayout.addView(emptySpace);
	}

	/**
	 * Restores the idle look of the map and calendar sections: arrow visible, spinners hidden.
	 * Each field is checked because only screens that built that section have it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(forwardImage!=null){
			forwardImage.setVisibility(View.VISIBLE);
		}
		if(progressBar!=null){
			progressBar.setVisibility(View.GONE);
		}
		if(addToCalendarProgress!=null){
			addToCalendarProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * The listener is created with the activity but reads entity only when clicked, so entity can
	 * be set after construction. A title such as "Tate" becomes "Tate via Art Guide app: "
	 * followed by the url prefix string and the entity's afurl.
	 */
	public View.OnClickListener shareAction = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String text = entity.getTitle() +
					" via Art Guide app: "
					+ getString(R.string.image_url_prefix) + entity.getAfurl();
			String shareBody = getString(R.string.share_via);

			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, entity.getTitle());
			startActivity(Intent.createChooser(sharingIntent, shareBody));
			// The tracking event is sent after the chooser is started, whether or not the user
			// completes the share.
			ArtFund.getInstance().trackEvent("SocialMedia", entity.getTitle(), "");

		}
	};

	/**
	 * Builds the same share text and intent as shareAction; the options menu's share item uses it.
	 */
	private void performShareAction() {
		String text = entity.getTitle() +
				" via Art Guide app: "
				+ getString(R.string.image_url_prefix) + entity.getAfurl();
		String shareBody = getString(R.string.share_via);

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, entity.getTitle());
		startActivity(Intent.createChooser(sharingIntent, shareBody));
		ArtFund.getInstance().trackEvent("SocialMedia", entity.getTitle(), "");

	}

	/**
	 * The flags are checked in a fixed order, so if both the search and popular flags are set,
	 * SearchActivity is chosen. CLEAR_TOP removes activities above an existing instance of the
	 * target in the task.
	 */
	@Override
	public void backToAppHome(View view) {

		if (ArtFund.isSearchInActivityStack) {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		}else if (ArtFund.isTripPlanerResultInActivityStack) {
			Intent intent = new Intent(this, TripPlannerResultActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if (ArtFund.isPopularStackInActivityStack) {
			Intent intent = new Intent(this, PopularStackActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else {
			Intent intent = new Intent(this, TopLevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Makes the share item visible each time the menu is prepared; share_icon is set once the menu
	 * has been created.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if(share_icon != null){

			share_icon.setVisible(true);
		}else{
			Toast.makeText(getApplicationContext(), "isnull", Toast.LENGTH_SHORT).show();
		}



		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The same menu resource is inflated every time, and the two items are cached for later use.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.story_page_menu_logged_in, menu);
		is_faved = menu.findItem(R.id.is_faved_item);
		share_icon = menu.findItem(R.id.share_item);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case handled here returns true to mark the item as consumed.
		switch (item.getItemId()) {
		case R.id.show_on_map_item:

			return true;
		case R.id.search_item:
			Intent searchIntent = new Intent(ArtFundActivity.this, SearchActivity.class);

			startActivity(searchIntent);
			return true;

		case R.id.share_item:
			performShareAction();
			return true;

		case R.id.about_item:
			Intent aboutIntent = new Intent(ArtFundActivity.this, AboutActivity.class);
			startActivity(aboutIntent);
			return true;

		case R.id.feedback_item:
			// Feedback sending is delegated to the application singleton, which receives this
			// activity.
			ArtFund.getInstance().emailFeedback(this);

			return true;

		// Opens the members login page in whatever browser handles ACTION_VIEW.
		case R.id.profile_item:
			String url = "https://www.members.example/login";
			Intent browser = new Intent(Intent.ACTION_VIEW);
			browser.setData(Uri.parse(url));
			startActivity(browser);
			return true;
		default:
			// Any other item id falls through to HomeActivity's handling.
			return super.onOptionsItemSelected(item);
		}

	}


}
