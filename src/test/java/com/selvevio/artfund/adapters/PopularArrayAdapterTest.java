/*
 * Checks that PopularArrayAdapter hides the nap statement when a row view that showed an
 * exhibition with a statement is rebound to an event. The popular() builder and the two-row check
 * are package-level statics that the grid adapter tests in this package call as well.
 */
package com.selvevio.artfund.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The phone list of a popular stack. */
public class PopularArrayAdapterTest extends AppTest {
    /**
     * Every call gives the same id, venue, dates and image; only type, title and nap vary, and the
     * summary is derived from the title.
     */
    static Popular popular(String type, String title, String nap) {
        Popular p = new Popular();
        p.setType(type);
        p.setArtFundId("201");
        p.setArtFundTitle(title);
        p.setVenue("101");
        p.setSummary("About " + title);
        p.setNap(nap);
        p.setStartDate(new Date(1767225600000L));
        p.setEndDate(new Date(1861833600000L));
        p.setImage("/img/exhibition1.png");
        return p;
    }

    @Test
    public void anEventInARowThatShowedAPaidExhibitionShowsNoStatement() {
        final List<Popular> rows = Arrays.asList(popular("exhibition", "Light on the River", "Half price with your art pass"),
                popular("event", "Late Opening: River Sounds", "Free entry"));
        // getPopularData is overridden so that the adapter's rows are exactly this list.
        PopularArrayAdapter adapter = new PopularArrayAdapter(RuntimeEnvironment.getApplication(), R.layout.what_to_see_row) {
            @Override
            public List<Popular> getPopularData() {
                return rows;
            }
        };
        showsTheStatementOnlyInTheFirstOfTwoRowsInOneView(adapter);
    }

    /** Binds row 0 into a new view, then row 1 into that same view. */
    static void showsTheStatementOnlyInTheFirstOfTwoRowsInOneView(Adapter adapter) {
        // Takes a plain Adapter so that any getView-based adapter can be checked this way; the
        // first row must carry a statement and the second must not.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        // VISIBLE here confirms that the view really showed a statement, so GONE after the rebind
        // shows it was reset and not simply never set.
        assertEquals(View.VISIBLE, row.findViewById(R.id.nap_statement).getVisibility());

        // Passing the same row as convertView offers it for reuse, as a list does when it scrolls.
        adapter.getView(1, row, parent);
        assertEquals(View.GONE, row.findViewById(R.id.nap_statement).getVisibility());
    }
}
