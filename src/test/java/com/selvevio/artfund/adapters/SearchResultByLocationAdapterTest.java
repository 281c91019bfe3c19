/*
 * Checks the distance headers of SearchResultByLocationAdapter: a row shows its separator, with
 * the band's label, only when it is the first row in its band.
 */
package com.selvevio.artfund.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SearchResultByLocationAdapterTest extends AppTest {
    @Test
    public void aHeaderOpensEachDistanceBandWithUpperBoundsInclusiveAndNoneBeyondThem() {
        // Distances lie on both sides of each bound. 1 shares the first band with 0.2, so 1 is
        // inclusive; 1.1 opens the 5-mile band; 10.5 opens the 20-mile band; and 31, past the last
        // bound, gets no header.
        float[] miles = {0.2f, 1f, 1.1f, 5f, 10f, 10.5f, 30f, 31f};
        List<ArtFundEntity> museums = new ArrayList<>();
        for (float m : miles) {
            Museum museum = new Museum();
            museum.setDistanceTo(m);
            museums.add(museum);
        }
        SearchResultByLocationAdapter adapter =
                new SearchResultByLocationAdapter(RuntimeEnvironment.getApplication(), R.layout.what_to_see_row);
        adapter.notifySearchResultChanged(museums);

        List<String> headers = new ArrayList<>();
        for (int i = 0; i < miles.length; i++) {
            // Each row is inflated fresh, so a separator's state cannot carry over from another
            // position.
            TextView separator = adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                    .findViewById(R.id.separator);
            // A dash marks a hidden separator, so headers line up one to one with positions.
            headers.add(separator.getVisibility() == View.VISIBLE ? separator.getText().toString() : "-");
        }
        assertEquals(List.of("Within 1 mile", "-", "Within 5 miles", "-", "Within 10 miles", "Within 20 miles",
                "Within 30 miles", "-"), headers);
    }
}
