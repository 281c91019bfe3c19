/*
 * Supplies exactly one disabled row, a section header that shows the fixed text from the
 * constructor centred in a TextView. It has no backing item: getItem returns null and getItemId
 * returns 0.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevio.artfund.R;

public class SectionHeaderAdapter extends BaseAdapter{
	private String headerText;

	public SectionHeaderAdapter(String text){
		headerText = text;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final Context context = viewGroup.getContext();
		// A recycled view is reused as-is; the text and gravity are reapplied on every call.
		if (view == null){
			view = LayoutInflater.from(context).inflate(R.layout.section_header, viewGroup, false);
		}
		TextView txtView = (TextView) view.findViewById(R.id.section_header_text);
		txtView.setGravity(Gravity.CENTER);
		txtView.setText(headerText);
		return view;
	}
	
	/**
	 * Returning false makes the header row non-clickable and non-selectable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 1;
	}
	
	

}
