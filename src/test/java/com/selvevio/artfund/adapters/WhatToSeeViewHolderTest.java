/*
 * Checks PopularArrayAdapter_new, nested in WhatToSeeViewHolder, as one row view is rebound across
 * three item types. Items are parsed from JSON with Gson. A museum is saved to the app's database
 * under the venue id that all three items use, so the museum row has an address to show.
 */
package com.selvevio.artfund.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.network.retrofit.PopularAdapterItem;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The popular list of feed items (WhatToSeeViewHolder.PopularArrayAdapter_new). */
public class WhatToSeeViewHolderTest extends AppTest {
    private static PopularAdapterItem item(String json) {
        // The JSON uses single quotes and bare keys, which Gson's lenient parsing in fromJson
        // accepts.
        return new Gson().fromJson(json, PopularAdapterItem.class);
    }

    /** One row reused for an exhibition, a museum, then an event: each shows its own line and statement. */
    @Test
    public void aReusedRowShowsTheMuseumsAddressAndNoStatementForAnEvent() throws Exception {
        Museum museum = new Museum();
        museum.setMuseumId("101");
        museum.setAddress4("Bankside, London");
        // Saved before any binding, so that the row with venue 101 can find its address line.
        museum.save(ArtFund.getInstance().getWritableDatabase());
        final List<PopularAdapterItem> rows = Arrays.asList(
                item("{type:'exhibition',artFundTitle:'Light on the River',venue:'101',nap:'Half price with your art pass',"
                        + "startDate:'1767225600',endDate:'1861833600'}"),
                item("{type:'museum',artFundTitle:'Thameside Gallery of Modern Art',venue:'101',nap:'Free entry'}"),
                item("{type:'event',artFundTitle:'Late Opening: River Sounds',venue:'101',summary:'Music and talks',"
                        + "nap:'Free entry'}"));
        WhatToSeeViewHolder.PopularArrayAdapter_new adapter = new WhatToSeeViewHolder.PopularArrayAdapter_new(
                RuntimeEnvironment.getApplication(), R.layout.what_to_see_row) {
            @Override
            public List<PopularAdapterItem> getPopularData() {
                return rows;
            }
        };
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Row 0 binds the exhibition, which has dates and a statement, into a new view that rows 1
        // and 2 then reuse.
        View row = adapter.getView(0, null, parent);

        adapter.getView(1, row, parent);
        // The museum row's line must be the saved museum's address, not the exhibition's dates
        // left in the view.
        assertEquals("Bankside, London", ((TextView) row.findViewById(R.id.date_location_summary)).getText().toString());
        adapter.getView(2, row, parent);
        // The event has a nap too, yet its statement must be hidden.
        assertEquals(View.GONE, row.findViewById(R.id.nap_statement).getVisibility());
    }
}
