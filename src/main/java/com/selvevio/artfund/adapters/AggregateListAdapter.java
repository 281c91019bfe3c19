/*
 * Presents several child ListAdapters as one list, with their rows placed end to end in the order
 * the children were added. Each outer position goes to a child through adapterForPosition, is
 * shifted to that child's own position by offsetForAdapter, and is then handed to that child. View
 * types are shifted the same way, by the type counts of the earlier children. addAdapter and
 * removeAdapter keep the adapters list and the observers map in step, and any change in a child is
 * passed on as a change of the whole list.
 */
package com.selvevio.artfund.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.selvevio.artfund.util.FeedListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregateListAdapter extends BaseAdapter implements
        FeedListAdapter {

    /**
     * Children in display order; this order decides both the row offsets and the view-type
     * offsets.
     */
    protected List<ListAdapter> adapters = new ArrayList<ListAdapter>();
    /** The observer each child was given in addAdapter, so removeAdapter can take it off again. */
    private Map<ListAdapter, DataSetObserver> observers = new HashMap<ListAdapter, DataSetObserver>();

    /**
     * Every member reads the children through this method, so a subclass that overrides it changes
     * the source for all of them.
     */
    protected List<ListAdapter> getCurrentAdapters() {
        return adapters;
    }

    public void addAdapter(ListAdapter adapter) {
        List<ListAdapter> adapters = getCurrentAdapters();
        adapters.add(adapter);
        // Passes each child's change and invalidation notices on, so a list bound to this adapter
        // refreshes whenever any one child changes.
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                AggregateListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                AggregateListAdapter.this.notifyDataSetInvalidated();
            }
        };
        observers.put(adapter, observer);
        adapter.registerDataSetObserver(observer);
        // The total count has changed, so listeners are told at once.
        notifyDataSetChanged();
    }

    public void removeAdapter(ListAdapter adapter) {
        List<ListAdapter> adapters = getCurrentAdapters();
        adapters.remove(adapter);
        // The observer taken from the map is the one addAdapter registered for this same adapter.
        adapter.unregisterDataSetObserver(observers.remove(adapter));
        notifyDataSetChanged();
    }

    /**
     * Adds up the child counts until the running total passes position. For counts 3, 0 and 5,
     * position 2 gives a total of 3, which is above 2, so the first child is chosen. Position 3
     * gives totals 3, 3 and 8, so the third child is chosen. A child with no rows is never chosen,
     * and null comes back when position is not below the total count.
     */
    protected ListAdapter adapterForPosition(int position) {
        ListAdapter result = null;
        List<ListAdapter> adapters = getCurrentAdapters();
        for (int i = 0, totalForAdaptersSeen = 0; i < adapters.size()
                && result == null; i++) {
            ListAdapter adapter = adapters.get(i);
            totalForAdaptersSeen += adapter.getCount();
            if (totalForAdaptersSeen > position) {
                result = adapter;
            }
        }

        return result;
    }

    /**
     * Sums the counts of the children before this one. For counts 3, 0 and 5, the third child gets
     * 3, so outer position 3 becomes its position 0.
     */
    private int offsetForAdapter(ListAdapter adapter) {
        int result = 0;
        List<ListAdapter> adapters = getCurrentAdapters();
        int indexOfAdapter = adapters.indexOf(adapter);
        for (int i = 0; i < indexOfAdapter; i++) {
            ListAdapter otherAdapter = adapters.get(i);
            result += otherAdapter.getCount();
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        ListAdapter adapter = adapterForPosition(position);
        int offset = offsetForAdapter(adapter);
        position -= offset;
        // Type numbers must not clash across children, so each child's types are raised by the
        // type counts of the earlier children. With type counts 2 and 1, the second child's type 0
        // becomes 2.
        int totalTypesBeforeThis = 0;
        List<ListAdapter> adapters = getCurrentAdapters();
        int indexOfAdapter = adapters.indexOf(adapter);
        for (int i = 0; i < indexOfAdapter; i++) {
            ListAdapter otherAdapter = adapters.get(i);
            totalTypesBeforeThis += otherAdapter.getViewTypeCount();
        }
        return adapter.getItemViewType(position) + totalTypesBeforeThis;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        List<ListAdapter> adapters = getCurrentAdapters();
        for (ListAdapter adapter : adapters) {
            count += adapter.getViewTypeCount();
        }
        // With no children the sum is 0, but a list needs at least one view type, so 1 is
        // returned.
        if (count == 0)
            count++;
        return count;
    }

    @Override
    public boolean isEnabled(int position) {
        // isEnabled, getItem, getItemId and getView all use the same mapping: find the child, then
        // subtract its offset.
        ListAdapter adapter = adapterForPosition(position);
        int offset = offsetForAdapter(adapter);
        position -= offset;
        return adapter.isEnabled(position);
    }

    @Override
    public int getCount() {
        int count = 0;
        List<ListAdapter> adapters = getCurrentAdapters();
        for (ListAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        ListAdapter adapter = adapterForPosition(position);
        int offset = offsetForAdapter(adapter);
        position -= offset;

        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        ListAdapter adapter = adapterForPosition(position);
        int offset = offsetForAdapter(adapter);
        position -= offset;

        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListAdapter adapter = adapterForPosition(position);
        int offset = offsetForAdapter(adapter);
        position -= offset;

        // convertView is passed on as it came, and the shifted view types make the list offer only
        // views recycled from the same child's type.
        return adapter.getView(position, convertView, parent);
    }

	@Override
	public void notifyFeedChanged(String feedId) {
        // Children that are not FeedListAdapters are skipped. A child that reloads raises its own
        // notice, which reaches this adapter through the observers.
        List<ListAdapter> adapters = getCurrentAdapters();
        for (ListAdapter adapter : adapters) {
            if (adapter instanceof FeedListAdapter) {
                ((FeedListAdapter) adapter).notifyFeedChanged(feedId);
            }
        }
	}

}
