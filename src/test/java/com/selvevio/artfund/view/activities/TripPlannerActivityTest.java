/*
 * Checks the trip planner from its form and from a direct launch of its result screen. The first
 * test fills the form: it waits for suggestions for the place, picks distance item 1 and an
 * end-date item, sets the start date in the picker, then searches. It expects a result title with
 * the dates and distance and a list that mixes museums with their exhibitions. The second test
 * launches the result screen with an unknown place and expects an invalid-address title and an
 * empty view in place of the list. waitForTitle polls until the title starts with "Searching", and
 * the callers then compare the title exactly.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TripPlannerActivityTest extends AppTest {
    @Test
    public void tripListsMuseumsNearThePlaceAndTheirExhibitionsOpenInTheRange() {
        startToLogin();
        app.click("skip_btn");
        app.tab(3);
        AutoCompleteTextView place = (AutoCompleteTextView) app.view("select_location");
        app.type("select_location", "Lond");
        // Suggestions arrive some time after typing, so the test polls until the adapter has at
        // least one item, for at most 50 rounds.
        for (int i = 0; i < 50 && place.getAdapter().getCount() == 0; i++) {
            app.run(0.2);
        }
        assertEquals("London, UK", place.getAdapter().getItem(0));
        // Typing the exact suggestion makes the place match what the geocoder returned.
        app.type("select_location", (String) place.getAdapter().getItem(0));
        app.click("select_distance");
        // Item 1 is the distance the result title later shows as 5 miles.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        app.click("start_date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of updateDate is zero-based, so 1 means February, which matches "01
        // Feb" in the title.
        picker.updateDate(2027, 1, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        app.click("end_date");
        // Item 4 produces the end date that the title later shows, two weeks after the start.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        app.click("trip_planer_search");

        app.runUntil(TripPlannerResultActivity.class, 5);
        waitForTitle();
        assertEquals("Searching: Mon 01 Feb - Mon 15 Feb within 5 miles of London, UK", title());
        ListAdapter result = ((ListView) app.view("trip_planer_result_list")).getAdapter();
        // The list mixes row types: row 0 is a Museum and row 1 is one of its open exhibitions.
        assertEquals("101", ((Museum) result.getItem(0)).getMuseumId());
        assertEquals("Light on the River", ((Exhibition) result.getItem(1)).getTitle());
    }

    @Test
    public void aPlaceTheGeocoderDoesNotKnowGivesInvalidAddress() {
        // The extras skip the form. END_DATE is a number of days, so "7" after 01 Feb gives 08 Feb
        // in the title.
        Intent trip = new Intent(RuntimeEnvironment.getApplication(), TripPlannerResultActivity.class)
                .putExtra(TripPlannerResultActivity.LOCATION, "Atlantis")
                .putExtra(TripPlannerResultActivity.START_DATE, "Mon, Feb 01, 2027")
                .putExtra(TripPlannerResultActivity.END_DATE, "7")
                .putExtra(TripPlannerResultActivity.DISTANCE, "30");
        app.launch(TripPlannerResultActivity.class, trip);
        waitForTitle();
        // For an unknown place, "invalid address" takes the place of the distance phrase.
        assertEquals("Searching: Mon 01 Feb - Mon 08 Feb invalid address", title());
        assertEquals(View.VISIBLE, app.view("empty_result").getVisibility());
        assertEquals(View.GONE, app.view("trip_planer_result_list").getVisibility());
    }

    private String title() {
        return ((TextView) app.view("trip_planer_result_title")).getText().toString();
    }

    private void waitForTitle() {
        // Makes no assertion itself. If the title never appears, the caller's equality check fails
        // instead.
        for (int i = 0; i < 50 && !title().startsWith("Searching"); i++) {
            app.run(0.2);
        }
    }
}
