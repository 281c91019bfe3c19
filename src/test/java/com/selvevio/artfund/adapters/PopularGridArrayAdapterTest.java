/*
 * Runs the shared statement check from PopularArrayAdapterTest on PopularGridArrayAdapter with its
 * grid row layout. The second row is a news item rather than an event, so a non-exhibition row of
 * another type must also hide the statement.
 */
package com.selvevio.artfund.adapters;

import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The popular grid of the tablet. */
public class PopularGridArrayAdapterTest extends AppTest {
    @Test
    public void anEventInARowThatShowedAPaidExhibitionShowsNoStatement() {
        final List<Popular> rows = Arrays.asList(
                PopularArrayAdapterTest.popular("exhibition", "Light on the River", "Half price with your art pass"),
                PopularArrayAdapterTest.popular("news", "A new wing", "Free entry"));
        // The grid row layout must contain the nap_statement view that the shared check looks up.
        PopularGridArrayAdapter adapter = new PopularGridArrayAdapter(RuntimeEnvironment.getApplication(),
                R.layout.what_to_see_grid_row) {
            @Override
            public List<Popular> getPopularData() {
                return rows;
            }
        };
        PopularArrayAdapterTest.showsTheStatementOnlyInTheFirstOfTwoRowsInOneView(adapter);
    }
}
