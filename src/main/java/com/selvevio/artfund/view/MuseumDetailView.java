/*
 * Fills the address and admission texts of an inflated museum detail layout and styles the
 * admission text by whether it matches one of the two free-entry strings.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevio.artfund.R;

/**
 * Shows a museum's address and its admission statement.
 */
public class MuseumDetailView extends LinearLayout {

	int left_margin = 0;
	int top_margin = 10;
	int right_margin = 0;
	int bottom_margin = 0;
	
	public MuseumDetailView(Context context) {
		super(context);
	}

	public MuseumDetailView(Context context,  AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * A null or empty statement leaves the admission text, heart icon and text colour as the
	 * layout defines them. Otherwise the statement is compared, ignoring case, with the two
	 * free-entry string resources: a match hides the heart and uses black text, and anything else
	 * shows the heart with the pink colour resource.
	 */
	public void initializeMuseumDetail(String address, String napStatement){
		TextView museumAddress = (TextView) findViewById(R.id.museum_address);
		TextView museumNap = (TextView) findViewById(R.id.museum_nap_statement);
		ImageView heartImage = (ImageView) findViewById(R.id.icon_heart);
		
		museumAddress.setText(address);
		
		if(napStatement != null && napStatement.length() > 0){
			museumNap.setText(napStatement);
		    if(napStatement.toLowerCase().equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))
		        || napStatement.toLowerCase().equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))){
		    	heartImage.setVisibility(View.GONE);
		    	museumNap.setTextColor(Color.BLACK);
		    }else{
		    	heartImage.setVisibility(View.VISIBLE);
		    	museumNap.setTextColor(getContext().getResources().getColor(R.color.artfund_pink));
		    }
		}
	}

}
