/*
 * Shows one museum, looked up by the identifier string passed in the launching intent, and builds
 * its page by appending section views to mainLayout in a fixed order: gallery, detail, map and
 * calendar actions, text highlights, exhibitions, funded items, contact details, opening times,
 * pricing and discounts. Sections whose data is null or empty are left out. Two local flags track
 * which sections were added, so spacing and boundaries stay consistent. Tablets use a separate
 * layout that already holds the detail view, and they also get a mini map. The options menu opens
 * external directions or the in-app map for the same museum.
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
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Funded;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.view.CurrentExhibitionsView;
import com.selvevio.artfund.view.HighlightView;
import com.selvevio.artfund.view.MuseumDetailView;
import com.selvevio.artfund.view.ShowOnFundedView;

import java.util.List;

public class MuseumActivity extends ArtFundActivity {

    /**
     * Intent extra key for the museum identifier; PopularStackActivity uses it to open this
     * screen, and the show-on-map action passes the id to ShowMapActivity under the same key.
     */
    public final static String MUSEUM_IDENTIFIER = "com.selvevio.artfund.museum.identifier";

    private Museum currentMuseum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lookup result is also stored in the inherited entity field; when no museum matches,
        // the activity finishes and shows a toast instead of building the page.
        currentMuseum = dataManager.getMuseumByIdentifier(getIntent()
                .getStringExtra(MUSEUM_IDENTIFIER));
        entity = currentMuseum;
        if (notAvailable()) {
            finish();
            Toast.makeText(this, R.string.not_available, Toast.LENGTH_LONG).show();
        } else {
            mainLayout = (LinearLayout) findViewById(R.id.museum_main_layout);
            mainScrollView = (ScrollView) findViewById(R.id.museum_scrollview);
            initializeMuseum();
            // The analytics page name joins a fixed prefix with the title, e.g. "museum/Tate".
            ArtFund.getInstance().trackPage("museum/" + currentMuseum.getTitle());
        }
    }
    /**
     * Must run after mainLayout and mainScrollView are set, since every section is appended to
     * mainLayout and pricing is given the scroll view; the order of calls is the order in which
     * sections appear on screen.
     */
    public void initializeMuseum() {
        initializeTopNavBar();

        TextView titleView = (TextView) findViewById(R.id.museum_title);
        titleView.setText(currentMuseum.getTitle());

        // initialize galleries
        initializeGalleries(dataManager.getMuseumGallery(currentMuseum));
        addEmptySpace();
        
        // init title
        if(!ArtFund.isTablet()){
            // Only phones call initTitle; tablets skip it.
            initTitle(currentMuseum.getTitle());
        }

        // init museum detail view
        initializeMuseumDetail();

        initializeAddToWishListAndRecommendView();
        addEmptySpace();

        // initialize map and calendar views
        initializeShowOnMap(currentMuseum.getMuseumId());
        initializeAddToCalendarView(currentMuseum);
        if (ArtFund.isTablet()) {
            // Tablets additionally get a mini map for the same museum id.
            initializeMiniMap(currentMuseum.getMuseumId());
        } 

        // initialize overview
        boolean addSpace=false;
        // addSpace becomes true once any of the overview, don't-miss, visitor info or exhibitions
        // sections is added; if none is, an extra empty space is inserted before the contact
        // details instead.
        if (currentMuseum.getOverview() != null && currentMuseum.getOverview().length() > 0) {
            initializeOverview();
            addSpace=true;
        }
        
        if ( currentMuseum.getDontmiss() != null && currentMuseum.getDontmiss().length() > 0 ) {
            addSeparator();
            HighlightView highlightView = (HighlightView) inflater.inflate(R.layout.highlight_section, null);
            highlightView.initializeHighlight(currentMuseum.getDontmiss(),
                    R.string.permanent_collection, "Museum", currentMuseum.getTitle());
            mainLayout.addView(highlightView);
            addSpace=true;
        }

        if ( currentMuseum.getVisitorinfo() != null && currentMuseum.getVisitorinfo().length() > 0 ) {
            addSeparator();
            HighlightView highlightView = (HighlightView) inflater.inflate(R.layout.highlight_section, null);
            highlightView.initializeHighlight(currentMuseum.getVisitorinfo(), R.string.visitor_info,
                    "Museum", currentMuseum.getTitle());
            mainLayout.addView(highlightView);
            addSpace=true;
        }

        List<Exhibition> currentExhibitionList = dataManager.getMuseumCurrentExhibitions(currentMuseum
                .getMuseumId());
        List<Exhibition> openingSoonExhibitionList = dataManager
                .getMuseumOpeningSoonExhibitions(currentMuseum.getMuseumId());
        // The exhibitions section is shown when either list has entries, and both lists are passed
        // even if one of them is empty.
        if (currentExhibitionList.size() > 0 || openingSoonExhibitionList.size() > 0) {
            CurrentExhibitionsView currentExhibitionsView = (CurrentExhibitionsView) inflater
                    .inflate(R.layout.current_exhibitons_section, null);
            currentExhibitionsView.initializeCurrentExhibitions(currentExhibitionList,
                    openingSoonExhibitionList, "Museum", currentMuseum.getTitle());
            mainLayout.addView(currentExhibitionsView);
            addSpace=true;
        }

        // modboundary starts false and becomes true when there are no funded items or when there
        // are discounts: a museum with funded items and no discounts keeps it false, while one
        // with no funded items gets true whatever its discounts.
        boolean modboundary = false;
        List<Funded> fundedList = dataManager.getMuseumFunded(currentMuseum);
        if (fundedList != null && fundedList.size() > 0) {
            // The funded section is wrapped in empty space above and below.
            addEmptySpace();
            ShowOnFundedView showOnFundedView = (ShowOnFundedView) inflater.inflate(
                    R.layout.show_on_funded_section, null);
            showOnFundedView.initialize(currentMuseum.getMuseumId());
            mainLayout.addView(showOnFundedView);
            addEmptySpace();
        }else{
            modboundary = true; 
        }		
        List<Discount> discountList = dataManager.getMuseumDiscounts(currentMuseum);
        if (discountList.size() > 0) {
            modboundary = true;
        }
        
        if (!addSpace ) {
            addEmptySpace();
        }
        // The boundary flag for contact details needs both modboundary and at least one earlier
        // text or exhibition section; the discounts section takes modboundary alone.
        initializeContactDetails(currentMuseum, modboundary && addSpace, false);  
        initializeOpeningTimes();
        initializePricing(mainScrollView);

        if (discountList.size() > 0) {
            initializeDiscounts(discountList, modboundary);
        }

        addEmptySpace();
    }
    
    /**
     * TargetApi(18) covers setHomeAsUpIndicator, which the action bar gained at API level 18; the
     * title is set both on the action bar and on the inherited navTitle view.
     */
    @Override
    @TargetApi(18)
    public void initializeTopNavBar() {
        super.initializeTopNavBar();
        getActionBar().setTitle( R.string.museum_capital ); 
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeAsUpIndicator( R.drawable.new_left_bk);
        navTitle.setText(R.string.museum );
    }

    /**
     * Picks the address line from getAddress4, falling back to getAddress3 when that is null or
     * empty. On tablets the detail view is already part of the layout and is filled in place; on
     * phones a new one is inflated and appended to mainLayout.
     */
    public void initializeMuseumDetail() {

        if (ArtFund.isTablet()) {
            MuseumDetailView museumDetailView = (MuseumDetailView) findViewById(R.id.museum_detail_section);
            String address = currentMuseum.getAddress4();
            if (address == null || address.length() == 0) {
                address = currentMuseum.getAddress3();
            }
            museumDetailView.initializeMuseumDetail(address,
                    currentMuseum.getNapStatement());
        } else {
            MuseumDetailView museumDetailView = (MuseumDetailView) inflater.inflate(
                    R.layout.museum_detail_section, null);
            String address = currentMuseum.getAddress4();
            if (address == null || address.length() == 0) {
                address = currentMuseum.getAddress3();
            }
            museumDetailView.initializeMuseumDetail(address,
                    currentMuseum.getNapStatement());
            mainLayout.addView(museumDetailView);
        }
    }

    @Override
    protected int getContentViewId() {
        // Tablets and phones use different page layouts, and initializeMuseumDetail expects the
        // tablet layout to contain museum_detail_section.
        return ArtFund.isTablet() ? R.layout.museum_details_page_tablet
                : R.layout.museum_page;
    }

    /**
     * Returns true when no museum was found.
     */
    public boolean notAvailable() {
        boolean notAvailable = false;
        if (currentMuseum == null) {
            notAvailable = true;
        }
        return notAvailable;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.direction_item: {
            // The geo URI centres on the query result, e.g. lat 51.5, lng -0.12, title "Tate"
            // gives "geo:0,0?q=51.5, -0.12 (Tate)". The title is encoded but for its spaces.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + currentMuseum.getLocationLat() + ", "
                            + currentMuseum.getLocationLng() + " (" + Uri.encode(currentMuseum.getTitle(), " ") + ")"));
            // Without an app that handles geo URIs the launch throws ActivityNotFoundException,
            // which is turned into a toast rather than a crash.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Please install Google Maps to use this feature",
                        Toast.LENGTH_LONG).show();
            }
            // The click is tracked whether or not a map app could be opened.
            ArtFund.getInstance().trackEvent("Museum Section clicked",
                    currentMuseum.getTitle(), "Direction");
            return true;
        }
        case R.id.show_on_map_item: {
            Intent intent = new Intent(this, ShowMapActivity.class);
            // ShowMapActivity is given the museum id rather than the coordinates used for
            // directions.
            intent.putExtra(MuseumActivity.MUSEUM_IDENTIFIER, currentMuseum.getMuseumId());
            startActivity(intent);
            ArtFund.getInstance().trackEvent("Museum Section clicked",
                    currentMuseum.getTitle(), "Show on map");
            return true;
        }
        default:
            // Any other item is left to the base class.
            return super.onOptionsItemSelected(item);
        }
    }
}
