/*
 * Checks that AggregateListAdapter and AggregateGridAdapter stop listening to a child once
 * removeAdapter has been called on it. Both tests share two plain ArrayAdapter children and one
 * helper that counts the aggregate's change notifications after both children announce a change.
 */
package com.selvevio.artfund.adapters;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AggregateAdaptersTest extends AppTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets fresh children with no
     * observers left over from another test.
     */
    private final ArrayAdapter<String> kept = child();
    private final ArrayAdapter<String> removed = child();

    private static ArrayAdapter<String> child() {
        return new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
    }

    /** The kept child's changes reach the aggregate once; the removed child's no longer do. */
    private void assertOnlyTheKeptChildRefreshes(BaseAdapter aggregate) {
        // A one-element array lets the anonymous observer increment a count that the method reads
        // afterwards.
        int[] changes = {0};
        aggregate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        kept.notifyDataSetChanged();
        // Exactly one change is expected, from kept; a count of 2 would mean the removed child
        // still forwards its notifications.
        removed.notifyDataSetChanged();
        assertEquals(1, changes[0]);
    }

    @Test
    public void listAggregateLetsGoOfARemovedChild() {
        AggregateListAdapter aggregate = new AggregateListAdapter();
        aggregate.addAdapter(kept);
        aggregate.addAdapter(removed);
        aggregate.removeAdapter(removed);
        assertOnlyTheKeptChildRefreshes(aggregate);
    }

    @Test
    public void gridAggregateLetsGoOfARemovedChild() {
        AggregateGridAdapter aggregate = new AggregateGridAdapter();
        aggregate.addAdapter(kept);
        aggregate.addAdapter(removed);
        aggregate.removeAdapter(removed);
        assertOnlyTheKeptChildRefreshes(aggregate);
    }
}
