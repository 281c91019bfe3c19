/*
 * Supplies address suggestions for a filtering drop-down from GeocodeParser lookups of the typed
 * text. getFilter's performFiltering fetches the addresses, and publishResults swaps them into
 * locationList. getCount, getItem and getView read locationList rather than the ArrayAdapter's own
 * storage.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.util.GeocodeParser;

import java.util.ArrayList;
import java.util.List;

public class GeoLocationAdapter extends ArrayAdapter<String> {

	/**
	 * Starts empty, so the count stays 0 until the first result is published.
	 */
	private List<String> locationList = new ArrayList<String>();

	public GeoLocationAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public int getCount() {
		return locationList.size();
	}

	@Override
	public String getItem(int index) {
		return locationList.get(index);
	}

	@Override
	public View getView(final int position, View recycleView, ViewGroup parentGroup) {
		// A row is inflated only when there is no view to recycle.
		if (recycleView == null) {
			Context context = parentGroup.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			recycleView = inflater.inflate(R.layout.trip_planer_drop_list_item, parentGroup, false);
		}

		// Get the layout's textview
		TextView titleView = (TextView) recycleView.findViewById(R.id.drop_down_list);
		titleView.setText(locationList.get(position));

		return recycleView;
	}

	@Override
	public Filter getFilter() {
		Filter myFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// performFiltering runs on the Filter's worker thread, so the geocode fetch stays
				// off the UI thread. A null constraint leaves values null and count 0.
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					GeocodeParser parser = new GeocodeParser();
					List<String> locations = parser.fetchGeoAddress(constraint.toString());
					filterResults.values = locations;
					filterResults.count = locations.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence contraint, FilterResults results) {
				// The new suggestions are taken on the UI thread, just before the notification.
				if (results != null && results.values != null) {
					locationList = (List<String>) results.values;
				}
				// A null or empty result invalidates the list. An empty but non-null list still
				// replaces locationList first.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return myFilter;
	}

}
