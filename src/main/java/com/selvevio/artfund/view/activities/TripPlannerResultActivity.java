/*
 * Shows trip planner results for a date range and an optional place, read from the launching
 * intent. A typed location is geocoded first, and the result arrives through initializeAdapter;
 * with no location, a date-only query runs at once. Both paths end in setTripPlannerResultAdapter,
 * which fills the list or shows the empty message, writes the summary built in titleBuilder, and
 * advances the ViewSwitcher. Tapping a row opens its exhibition or museum page.
 */
package com.selvevio.artfund.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.TripPlannerResultAdapter;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Location;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.GeocodeParser;
import com.selvevio.artfund.util.SearchResultManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TripPlannerResultActivity extends HomeActivity
{
	/**
	 * All four extras are read as strings: the start date in the pattern parsed below, the trip
	 * length in days, the distance in miles, and the location text, which may be empty.
	 */
	public static final String START_DATE = "com.selvevio.artfund.tripplanner.startdate";
	public static final String END_DATE = "com.selvevio.artfund.tripplanner.enddate";
	public static final String LOCATION = "com.selvevio.artfund.tripplanner.location";
	public static final String DISTANCE = "com.selvevio.artfund.tripplanner.distance";
	private SimpleDateFormat dateFormat = new SimpleDateFormat("E dd MMM");
	private ListView resultListView;
	/**
	 * List scroll state taken in onSaveInstanceState and reapplied in onResume; it lives only in
	 * this field, not in the Bundle.
	 */
	private Parcelable state;
	private int distance;
	private String enteredLocation;
	private Date startDate;
	private Date endDate;
	private SearchResultManager searchResultManager;
	private StringBuilder titleBuilder;
	private ViewSwitcher viewSwitcher;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trip_planer_result_page);
		ArtFund.getInstance().trackPage("tripplanner/results");
		viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		searchResultManager = ArtFund.getInstance().getSearchResultManager();
		doInitializeView();
		initializeTopAndBottomView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (state != null)
		{
			resultListView.onRestoreInstanceState(state);
		}
	}

	public void doInitializeView()
	{
		// Defaults to now, so a start date that fails to parse still gives a range.
		startDate = new Date();
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd, yyyy");
			startDate = format.parse(getIntent().getStringExtra(START_DATE));
		}
		catch (ParseException pe)
		{
			System.out.print(pe.getMessage());
		}
		int day = 1000 * 60 * 60 * 24;
		int period = Integer.parseInt(getIntent().getStringExtra(END_DATE));
		// END_DATE is a day count, not a date: with period 3, endDate is startDate plus 3 ×
		// 86,400,000 ms. The long cast stops the product overflowing int, which it would from 25
		// days up.
		endDate = new Date(startDate.getTime() + ((long) period * day));
		distance = Integer.parseInt(getIntent().getStringExtra(DISTANCE));
		enteredLocation = getIntent().getStringExtra(LOCATION);
		resultListView = (ListView) findViewById(R.id.trip_planer_result_list);
		titleBuilder = new StringBuilder();
		titleBuilder.append(dateFormat.format(startDate) + " - " + dateFormat.format(endDate));
		// A typed location has to be geocoded before querying, so the list is filled later from
		// the geocoder's callback.
		if (enteredLocation.length() > 0)
		{
			GeocodeParser geocodeParser = new GeocodeParser()
			{
				@Override
				protected void onPostExecute(Location location)
				{
					initializeAdapter(location);
				}
			};
			geocodeParser.execute(enteredLocation);
		}
		else
		{
			List<ArtFundEntity> tripPlannerResult = searchResultManager
					.getTripPlannerResultWithoutLocation(startDate.getTime(), endDate.getTime());
			setTripPlannerResultAdapter(tripPlannerResult);
		}
		resultListView.setOnItemClickListener(resultItemClickListener);
		ArtFund.getInstance().trackEvent("Trip planner Location", enteredLocation, "");
		ArtFund.getInstance().trackEvent("Trip planner Distance", distance+" miles", "");
		ArtFund.getInstance().trackEvent("Trip planner Date", startDate+"-"+endDate, "");
	}

	public void initializeAdapter(Location location)
	{
		List<ArtFundEntity> tripPlannerResult;
		if (location != null)
		{
			tripPlannerResult = searchResultManager.getTripPlannerResult(location, startDate.getTime(),
					endDate.getTime(), distance);
			// Distance 1 gives " within 1 mile of " plus the entered text; 5 gives " within 5
			// miles of ".
			String milesOf = distance == 1 ? " mile of " : " miles of ";
			titleBuilder.append(" within " + distance + milesOf + enteredLocation);
		}
		else
		{
			tripPlannerResult = searchResultManager.getTripPlannerResultWithoutLocation(startDate.getTime(),
					endDate.getTime());
			// No location came back, so the date-only list is emptied to force the empty view, and
			// the title notes the bad address.
			tripPlannerResult.clear();
			if (enteredLocation.length() > 0)
				titleBuilder.append(" invalid address");
		}

		setTripPlannerResultAdapter(tripPlannerResult);
	}

	public void setTripPlannerResultAdapter(List<ArtFundEntity> tripPlannerResult)
	{
		// An empty list sets no adapter; the list is hidden and the empty_result text shown.
		if (tripPlannerResult.size() > 0)
		{
			TripPlannerResultAdapter adapter = new TripPlannerResultAdapter(this, R.layout.what_to_see_view,
					tripPlannerResult);
			resultListView.setAdapter(adapter);
		}
		else
		{
			((TextView) findViewById(R.id.empty_result)).setVisibility(View.VISIBLE);
			resultListView.setVisibility(View.GONE);
		}
		initializeTopAndBottomView();
		TextView searchCriteria = (TextView) findViewById(R.id.trip_planer_result_title);
		searchCriteria.setText("Searching: " + titleBuilder.toString());
		// Runs once the list and title are set, on both the direct and the geocode path.
		viewSwitcher.showNext();
	}

	public void initializeTopAndBottomView()
	{
		((TextView) findViewById(R.id.nav_title)).setText(R.string.trip_planner_results);
	}

	private AdapterView.OnItemClickListener resultItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id)
		{
			Adapter adapter = resultListView.getAdapter();
			Object item = adapter.getItem(position);
			// Anything that is not an Exhibition is cast to Museum.
			if (item instanceof Exhibition)
			{
				Intent intent = new Intent(TripPlannerResultActivity.this, ExhibitionActivity.class);
				intent.putExtra("com.selvevio.artfund.exhibition.identifier", ((Exhibition) item).getExhibitionId());
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(TripPlannerResultActivity.this, MuseumActivity.class);
				intent.putExtra("com.selvevio.artfund.museum.identifier", ((Museum) item).getMuseumId());
				startActivity(intent);
			}
		}
	};

	protected void onSaveInstanceState(android.os.Bundle outState)
	{
		super.onSaveInstanceState(outState);
		state = resultListView.onSaveInstanceState();
	};

	protected void onPause()
	{
		super.onPause();
		// Set on every pause and cleared only on destroy, so it stays true while this activity
		// still exists behind another screen.
		ArtFund.isTripPlanerResultInActivityStack = true;
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ArtFund.isTripPlanerResultInActivityStack = false;
	}
}
