/*
 * Checks that GeoLocationAdapter's filter changes the adapter's items only in publishResults, not
 * in performFiltering. Both protected Filter methods are called directly through Robolectric's
 * ReflectionHelpers, and the results of the first are handed to the second, instead of going
 * through filter().
 */
package com.selvevio.artfund.adapters;

import static org.junit.Assert.assertEquals;

import android.widget.Filter;

import com.selvevio.artfund.R;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class GeoLocationAdapterTest extends AppTest {
    /** The filter's worker half (performFiltering) must leave the list alone; publishing on the UI thread swaps it. */
    @Test
    public void suggestionsReachTheListOnlyWhenPublished() throws Exception {
        GeoLocationAdapter adapter =
                new GeoLocationAdapter(RuntimeEnvironment.getApplication(), R.layout.trip_planer_drop_list_item);
        Filter filter = adapter.getFilter();
        // performFiltering is protected, so reflection invokes it; the FilterResults it returns is
        // kept as a plain Object and passed on unchanged.
        Object results = ReflectionHelpers.callInstanceMethod(Filter.class, filter, "performFiltering",
                ClassParameter.from(CharSequence.class, "London"));
        assertEquals(0, adapter.getCount());
        ReflectionHelpers.callInstanceMethod(Filter.class, filter, "publishResults",
                ClassParameter.from(CharSequence.class, "London"),
                ClassParameter.from(Class.forName("android.widget.Filter$FilterResults"), results));
        assertEquals(1, adapter.getCount());
        assertEquals("London, UK", adapter.getItem(0));
    }
}
