/*
 * Gathers trip search criteria (a location typed with autocomplete suggestions, a start date, a
 * period and a distance) and sends them to TripPlannerResultActivity. The View-taking methods open
 * managed dialogs through showDialog, onCreateDialog builds each dialog by id, and the dialog
 * callbacks write the choice into the matching button's text. That button text is the only state,
 * so searchForTripPlanner reads it back: the start date as the formatted string, and just the
 * first run of digits from the period and distance.
 */
package com.selvevio.artfund.view.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.GeoLocationAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TripPlannerActivity extends HomeActivity {

	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int START_DATE_DIALOG_ID = 0;
	private static final int END_DATE_DIALOG_ID = 1;
	private static final int SELECT_DISTANCE_DIALOG_ID = 2;

	private AutoCompleteTextView selectLocationTextView; 
	private Button endDateButton;
	private Button startDateButton;
	private Button selectDistanceButton;

	/**
	 * The last picked start date, set to today in initView and given to the date picker; the month
	 * is zero-based as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Uses the default locale, and the text it produces is exactly what the result activity gets
	 * as the start date.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("E, MMM dd, yyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trip_planner_page);
		
		ArtFund.getInstance().trackPage("tripplanner");

		initView();
	}
	
    public void initView() {
        TextView titleText = (TextView) findViewById(R.id.trip_planer_title);
        titleText.setText(Html.fromHtml(getString(R.string.trip_planner_title)));
        selectLocationTextView = (AutoCompleteTextView)findViewById(R.id.select_location);
        // Suggestions from GeoLocationAdapter appear only after three characters have been typed.
        selectLocationTextView.setThreshold(3);
        GeoLocationAdapter locationAdapter = new GeoLocationAdapter(this, R.layout.trip_planer_drop_list_item);
        selectLocationTextView.setAdapter(locationAdapter);
        
        selectDistanceButton = (Button)findViewById(R.id.select_distance);
        startDateButton = (Button)findViewById(R.id.start_date);
        endDateButton = (Button)findViewById(R.id.end_date);
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;  
        Button clearButton = (Button) findViewById(R.id.clear);
        Button searchButton = (Button) findViewById(R.id.trip_planer_search);
        // Each bottom button takes half the screen width; the date buttons share what is left
        // after 60 px, so a 720 px screen gives (720 - 60) / 2 = 330 px each.
        clearButton.setWidth(width/2);
        searchButton.setWidth(width/2);
        startDateButton.setWidth((width - 60)/2);
        endDateButton.setWidth((width - 60)/2);
     
        // get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Only the start date is filled in at startup; the period and distance buttons keep their
        // layout text until a choice is made.
        updateStartDateDisplay(c);
     }
    
    //update start date text field with date format as Mon, Jul 10, 2012
    private void updateStartDateDisplay(Calendar c) {

    	Date date = c.getTime();

    	startDateButton.setText(dateFormat.format(date));
    	
    }
    
	// updates the start date button when a date is picked
    private DatePickerDialog.OnDateSetListener startDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                Calendar cal= Calendar.getInstance();
                // Only the date part is formatted later, so the time-of-day fields left from
                // getInstance() have no effect.
                cal.set(mYear, mMonth, mDay);
                updateStartDateDisplay(cal);
            }
    };
 
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case START_DATE_DIALOG_ID:
            return new DatePickerDialog(this, startDateSetListener, mYear, mMonth, mDay);

        case END_DATE_DIALOG_ID: {
        	
        	final String[] periods = getResources().getStringArray(R.array.period_array);
    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    builder.setTitle(R.string.select_period);
    	    builder.setItems(periods, new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int item) {
    	        	endDateButton.setText(periods[item]);
    	        }
    	    });
    	    final AlertDialog dialog = builder.create();	    
    	    // Size is set in raw pixels, not density-independent units.
    	    dialog.getWindow().setLayout(200, 200);
    	    return dialog;
        }
        
        case SELECT_DISTANCE_DIALOG_ID: {
        	final String[] distances = getResources().getStringArray(R.array.distance_array);
    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    builder.setTitle(R.string.select_distance);
    	    builder.setItems(distances, new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int item) {
    	        	selectDistanceButton.setText(distances[item]);
    	        }
    	    });
    	    final AlertDialog dialog = builder.create();	    
    	    return dialog;
        }

        }
        // Any id other than the three constants yields no dialog.
        return null;
    }
 
 
    /**
     * Restores the default distance and period strings and resets the start date to today, but
     * leaves mYear, mMonth and mDay unchanged.
     */
    public void clearSearchCriteria(View  view) {    	

        selectLocationTextView.setText("");
        selectDistanceButton.setText(R.string.within_one_mile_lower_case);
		startDateButton.setText(dateFormat.format(new Date()));
    	endDateButton.setText(R.string.within_one_day);
    }
    
    public void searchForTripPlanner(View view) {
    	
    	// extract the integer part of the distance and period values
  		Pattern pattern = Pattern.compile("\\d+");
  		Matcher distanceMatcher = pattern.matcher(selectDistanceButton.getText().toString());
  		Matcher periodMatcher = pattern.matcher(endDateButton.getText().toString());
    	
    	Intent intent = new Intent(this, TripPlannerResultActivity.class);
    	intent.putExtra("com.selvevio.artfund.tripplanner.location", selectLocationTextView.getText().toString());
    	intent.putExtra("com.selvevio.artfund.tripplanner.startdate", startDateButton.getText().toString());
    	// find() must succeed before group() is called, otherwise group() throws; a missing period
    	// or distance simply isn't sent.
    	if (periodMatcher.find()) {
    		intent.putExtra("com.selvevio.artfund.tripplanner.enddate", periodMatcher.group());
    	}
      	if (distanceMatcher.find()) {
      		intent.putExtra("com.selvevio.artfund.tripplanner.distance", distanceMatcher.group());
    	}

    	startActivity(intent);
    }

    public void pickStartDate(View view) {
    	showDialog(START_DATE_DIALOG_ID);
    }
    
    public void pickEndDate(View view) {
    	showDialog(END_DATE_DIALOG_ID);
    }
    
    public void selectDistance(View view) {
    	showDialog(SELECT_DISTANCE_DIALOG_ID);
    }



}
