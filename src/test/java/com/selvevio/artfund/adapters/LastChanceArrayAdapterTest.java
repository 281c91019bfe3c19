/*
 * Checks that LastChanceArrayAdapter clears the date line when a recycled row view is rebound to a
 * placeholder exhibition. A real exhibition is bound first so that the view holds text; then the
 * feed's only entry is swapped for a placeholder, and the same view is passed back to getView.
 */
package com.selvevio.artfund.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LastChanceArrayAdapterTest extends AppTest {
    @Test
    public void aPlaceholderInARecycledRowShowsNoDates() {
        Context context = RuntimeEnvironment.getApplication();
        Exhibition real = new Exhibition();
        real.setTitle("Faces of the Empire");
        real.setStartDate(new Date(0));
        // Start and end are 86400000 ms, one day, apart, so the first binding has dates to show.
        real.setEndDate(new Date(86400000L));
        final List<Exhibition> feed = new ArrayList<>(List.of(real));
        LastChanceArrayAdapter adapter = new LastChanceArrayAdapter(context, R.layout.what_to_see_row) {
            @Override
            public List<Exhibition> getExhibitionData() {
                return new ArrayList<>(feed);
            }
        };
        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(0, null, parent);
        TextView dates = row.findViewById(R.id.date_location_summary);
        // Guards the test's premise: if this line were already empty, an empty line later would
        // prove nothing about recycling.
        assertFalse(dates.getText().toString().isEmpty());

        Exhibition placeholder = new Exhibition();
        placeholder.setTitle("Failed loading Last Chance");
        placeholder.setIsPlaceHolder(true);
        feed.set(0, placeholder);
        // Announces the changed feed before the row is rebound, the same way a reload does in
        // AZArrayAdapterTest.
        adapter.notifyFeedChanged(context.getString(R.string.exhibitions_feed));
        adapter.getView(0, row, parent);
        assertEquals("", dates.getText().toString());
    }
}
