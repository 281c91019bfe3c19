/*
 * Presents several child ListAdapters as one continuous adapter, laid end to end in the order they
 * were added. Each lookup walks the children summing getCount() to find the one that owns a global
 * position, subtracts the counts of the children before it to get a local position, and delegates
 * to that child. View type numbers are shifted the same way, by the type counts of earlier
 * children, so types from different children never collide. Observers registered in addAdapter
 * relay change notices from the children, and feed-change notices are passed down to the children
 * that accept them.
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

public class AggregateGridAdapter extends BaseAdapter implements FeedListAdapter {

    protected List<ListAdapter> adapters = new ArrayList<ListAdapter>();
    /** The observer each child was given in addAdapter, so removeAdapter can take it off again. */
    private Map<ListAdapter, DataSetObserver> observers = new HashMap<ListAdapter, DataSetObserver>();

    /**
     * All methods read the children through this method, so a subclass that overrides it changes
     * the set and order of children that every lookup uses.
     */
    protected List<ListAdapter> getCurrentAdapters() {
        return adapters;
    }

    public void addAdapter(ListAdapter adapter) {
       
    	List<ListAdapter> adapters = getCurrentAdapters();
        adapters.add(adapter);

        // Relays the child's change and invalidation notices to whatever observes this adapter, so
        // a list showing the aggregate refreshes when any one child changes.
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        observers.put(adapter, observer);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
        
    }
    
    /**
     * The adapter must have been added first; otherwise the map yields no observer and null is
     * passed to unregisterDataSetObserver.
     */
    public void removeAdapter(ListAdapter adapter) {
        
		List<ListAdapter> adapters = getCurrentAdapters();
    	adapters.remove(adapter);
        adapter.unregisterDataSetObserver(observers.remove(adapter));
        notifyDataSetChanged();
    }

    /**
     * Returns the child whose range holds the position, or null when the position is at or past
     * the total count. With children of 3 and 5 items, position 4 sees running totals of 3 (not
     * above 4) and then 8, so the second child is chosen.
     */
    protected ListAdapter adapterForPosition(int position) {
        ListAdapter result = null;
        int accumulated = 0;
        List<ListAdapter> adapters = getCurrentAdapters();
        for (int i = 0; i < adapters.size() && result == null; i++) {
            ListAdapter adapter = adapters.get(i);
            accumulated += adapter.getCount();
            if (accumulated > position) {
                result = adapter;
            }
        }
        return result;
    }

    /**
     * Sums the counts of the children before this one. For the second child in the 3-and-5 example
     * the sum is 3, so global position 4 becomes local position 1.
     */
    private int offsetForAdapter(ListAdapter adapter) {
        int accumulated = 0;
        List<ListAdapter> adapters = getCurrentAdapters();
        int index = adapters.indexOf(adapter);
        for (int i = 0; i < index; i++) {
            ListAdapter nextAdapter = adapters.get(i);
            accumulated += nextAdapter.getCount();
        }

        return accumulated;
    }

    @Override
    public int getItemViewType(int position) {
        ListAdapter adapter = adapterForPosition(position);
        int adaptersOffset = position - offsetForAdapter(adapter);

        int accumulatedTypes = 0;
        List<ListAdapter> adapters = getCurrentAdapters();
        // Earlier children's type counts shift this child's types: if the first child has 2 types,
        // the second child's type 0 is reported as 2.
        int index = adapters.indexOf(adapter);
        for (int i = 0; i < index; i++) {
            ListAdapter nextAdapter = adapters.get(i);
            accumulatedTypes += nextAdapter.getViewTypeCount();
        }
        return adapter.getItemViewType(adaptersOffset) + accumulatedTypes;
    }

    @Override
    public int getViewTypeCount() {
        int accumulatedTypes = 0;
        List<ListAdapter> adapters = getCurrentAdapters();
        for (ListAdapter adapter : adapters) {
            int typeCount = adapter.getViewTypeCount();
            accumulatedTypes += typeCount;
        }

        // Android list views require at least one view type, so an aggregate with no children
        // still reports 1.
        if (accumulatedTypes == 0) {
            accumulatedTypes++;
        }
        return accumulatedTypes;
    }

    @Override
    public boolean isEnabled(int position) {
        ListAdapter adapter = adapterForPosition(position);
        int adaptersOffset = position - offsetForAdapter(adapter);
        return adapter.isEnabled(adaptersOffset);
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
        int adaptersOffset = position - offsetForAdapter(adapter);

        return adapter.getItem(adaptersOffset);
    }

    @Override
    public long getItemId(int position) {
        ListAdapter adapter = adapterForPosition(position);
        int adaptersOffset = position - offsetForAdapter(adapter);

        return adapter.getItemId(adaptersOffset);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListAdapter adapter = adapterForPosition(position);
        int adaptersOffset = position - offsetForAdapter(adapter);

        return adapter.getView(adaptersOffset, convertView, parent);
    }

    @Override
    public void notifyFeedChanged(String feedId) {
        List<ListAdapter> adapters = getCurrentAdapters();
        for (ListAdapter adapter: adapters) {
            // Only children that implement FeedListAdapter take part, and a nested aggregate
            // passes the notice further down to its own children.
            if (adapter instanceof FeedListAdapter){
                ((FeedListAdapter) adapter).notifyFeedChanged(feedId);
            }
        }
    }
}
