/*
 * Lists exhibitions as one-line notices, each showing the title followed by " closes in one week".
 * The given list is passed to ArrayAdapter and also kept in lastChanceList. getView therefore
 * reads the same list object that the ArrayAdapter counts.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Exhibition;

import java.util.List;

public class LastChanceNotiAdapter extends ArrayAdapter<Exhibition>{
	
	private List<Exhibition> lastChanceList;

	public LastChanceNotiAdapter(Context context, int textViewResourceId, List<Exhibition> objects) {
		super(context, textViewResourceId, objects);
		this.lastChanceList = objects;
	}
	
	@Override
	public View getView(int position, View recycleView, ViewGroup parentGroup) {
		// A row is inflated only when there is no view to recycle. Without a holder, the title
		// view is looked up on every call.
		if (recycleView == null) {
			Context context = parentGroup.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			recycleView = inflater.inflate(R.layout.last_chance_notification_row, parentGroup, false);
		}

		TextView titleView = (TextView) recycleView.findViewById(R.id.last_chance_item_title);

		// Give the layout the values selected
		Exhibition exhibition = lastChanceList.get(position);
		titleView.setText( exhibition.getTitle() + " closes in one week");

		return recycleView;
	}

}
