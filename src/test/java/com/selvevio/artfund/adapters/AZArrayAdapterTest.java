/*
 * Checks that AZArrayAdapter rebuilds its section index, meaning the letters and the position
 * where each starts, from the feed when notifyFeedChanged is called, rather than keeping the index
 * built at construction. The adapter is subclassed so that its data comes from a list the test
 * owns and changes.
 */
package com.selvevio.artfund.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selvevio.artfund.R;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AZArrayAdapterTest extends AppTest {
    /**
     * Builds one Exhibition per title, in the given order, as the ArtFundEntity rows the adapter
     * reads; only the title is set, because the expected sections are the titles' first letters.
     */
    private static List<ArtFundEntity> titled(String... titles) {
        List<ArtFundEntity> out = new ArrayList<>();
        for (String title : titles) {
            Exhibition exhibition = new Exhibition();
            exhibition.setTitle(title);
            out.add(exhibition);
        }
        return out;
    }

    @Test
    public void lettersFollowAReloadedFeed() {
        Context context = RuntimeEnvironment.getApplication();
        final List<ArtFundEntity> feed = titled("Apple", "Bee");
        AZArrayAdapter adapter = new AZArrayAdapter(context, R.layout.what_to_see_row) {
            @Override
            public List<ArtFundEntity> getArtFundEntityData() {
                // Returns a copy on each call, so the adapter sees the feed's contents at the
                // moment it asks.
                return new ArrayList<>(feed);
            }
        };
        // The feed changes after construction. With Apple and Bee the sections would be A and B;
        // after the reload Bee sits at 0 and Cat at 1, so sections B and C map to positions 0 and
        // 1.
        feed.clear();
        feed.addAll(titled("Bee", "Cat"));
        adapter.notifyFeedChanged(context.getString(R.string.exhibitions_feed));

        assertArrayEquals(new Object[]{"B", "C"}, adapter.getSections());
        assertEquals(0, adapter.getPositionForSection(0));
        assertEquals(1, adapter.getPositionForSection(1));
    }
}
