/*
 * Lists museums with their address, distance and NAP statement, and shows a distance-band label
 * above the first museum of each band. The constructor computes one separator flag per museum from
 * the list it receives; getView reads the flag by position and labels the row with the band's
 * string resource. The flags are not recomputed afterwards, so they stay indexed against that
 * initial list. As with the search adapter, one extra empty row follows the last museum.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendOnListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShowNearbyListArrayAdapter extends ArrayAdapter<Museum>{
	
	private List<Museum> museumList = new ArrayList<Museum>();
	private WhatToSeeDataManager dataManager;
	/**
	 * Entry i is true when row i starts a new distance band; sized to the list's length at
	 * construction.
	 */
	private boolean[] separatorAtIndex;
	
	public ShowNearbyListArrayAdapter(Context context, int textViewResourceId, List<Museum> objects) {
		super(context, textViewResourceId, objects);
		// The same list object passed to super, so both views of the data share it.
		museumList = objects;
		dataManager=ArtFund.getInstance().getWhatToSeeDataManager();
		assignSeparatorPositions(objects);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WhatToSeeViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            viewHolder = new WhatToSeeViewHolder();

            if (position < museumList.size()) {
                convertView = inflater.inflate(R.layout.what_to_see_row, parent, false);

                viewHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail);
                viewHolder.heartImage = (ImageView) convertView.findViewById(R.id.icon_heart);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                viewHolder.museumTitle = (TextView) convertView.findViewById(R.id.museum_title);
                viewHolder.dateOrLocationOrSummary = (TextView) convertView.findViewById(R.id.date_location_summary);
                viewHolder.napStatement = (TextView) convertView.findViewById(R.id.nap_statement);
                viewHolder.separatorText = (TextView) convertView.findViewById(R.id.separator);
                viewHolder.addToWishListAndRecommendView = (AddToWishListAndRecommendOnListView) convertView.findViewById(R.id.addToWishListAndRecommendView);
                viewHolder.wishImage = (ImageView) convertView.findViewById(R.id.wishImage);
            } else {
                convertView = inflater.inflate(R.layout.empty_row, parent, false);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WhatToSeeViewHolder) convertView.getTag();
        }

        // Bind data to view
        if (position < museumList.size()) {
            Museum museum = museumList.get(position);
            
            // getHeaderTitle returns a string resource id, and a flag is set only when that id is
            // non-zero, so setText always receives a real resource here.
            if (separatorAtIndex[position]) {
        		viewHolder.separatorText.setVisibility(View.VISIBLE);
        		viewHolder.separatorText.setText(getHeaderTitle(museum.getDistanceTo()));
        	} else {
        		viewHolder.separatorText.setVisibility(View.GONE);
        	}
            
            initializeCommon(viewHolder, museum);
            initializeMuseum(viewHolder, museum);
        }
        return convertView;
    }
	
		// common ^
		public void initializeCommon(WhatToSeeViewHolder viewHolder, Museum museum) {
			// Loads the thumbnail with a placeholder, then reads the wish-list state after
			// initialize so the icon matches this museum.
			ThumbnailImageHelper thumbnailImageHelper=ArtFund.getInstance().getThumbnailImageHelper();
			thumbnailImageHelper.loadThumbnail(viewHolder.thumbnailImage, museum.getImageSquareUrl(),
					R.drawable.image_placeholder);
			viewHolder.addToWishListAndRecommendView.initialize(museum, true);
			if (viewHolder.addToWishListAndRecommendView.isOnWishList()) {
				viewHolder.wishImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.wishImage.setVisibility(View.GONE);
			}
		}
		
		// museum ^
		public void initializeMuseum(WhatToSeeViewHolder viewHolder, Museum museum) {
			viewHolder.titleText.setText(museum.getTitle());
			viewHolder.titleText.setSingleLine(false);
			viewHolder.titleText.setMaxLines(2);
			viewHolder.museumTitle.setVisibility(View.GONE);
			// Unlike the search adapter, the distance is always appended: a distance of 0 gives
			// "<address> | 0.0 miles", and 12.345 gives "<address> | 12.3 miles".
			viewHolder.dateOrLocationOrSummary.setText(dataManager.getMuseumAddress(museum.getMuseumId())+" | "+new DecimalFormat("#,##0.0").format(museum.getDistanceTo())+" miles");
			viewHolder.dateOrLocationOrSummary.setTypeface(null, Typeface.BOLD);
			viewHolder.dateOrLocationOrSummary.setSingleLine();
			// Free-entry NAP text (either resource, ignoring case) is black without the heart;
			// other non-empty text is pink with the heart; empty text hides both.
			if (museum.getNapStatement() != null && museum.getNapStatement().length() > 0) {
			    viewHolder.napStatement.setText(museum.getNapStatement());
			      if (!museum.getNapStatement().toLowerCase().equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll)) &&
			    		  !museum.getNapStatement().toLowerCase().equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))) {
						viewHolder.heartImage.setVisibility(View.VISIBLE);
					    viewHolder.napStatement.setTextColor(getContext().getResources().getColor(R.color.artfund_pink));
			      } else {
					    viewHolder.heartImage.setVisibility(View.GONE);
					    viewHolder.napStatement.setTextColor(Color.BLACK);
				  }
					viewHolder.napStatement.setVisibility(View.VISIBLE);
				} else {
					viewHolder.heartImage.setVisibility(View.GONE);
					viewHolder.napStatement.setVisibility(View.GONE);
				}
		}
	
	@Override
    public int getCount() {
        // One extra position for the trailing empty row.
        return museumList.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Since we always plan to return an empty row for last one
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the empty row at position museumList.size(); every earlier position is type 1.
        return (position == museumList.size()) ? 0 : 1;
    }
    
    /**
     * Sets a flag wherever a row's band differs from the row before. Distances 0.5, 0.8, 3, 25, 40
     * give bands one, one, five, thirty, none and flags true, false, true, true, false. Because
     * currentHeader is updated even when a distance is out of range, an in-range row after an
     * out-of-range one gets a separator again.
     */
    private void assignSeparatorPositions(List<Museum> entities) {
    	separatorAtIndex = new boolean[entities.size()];
    	
    	int currentHeader = 0;
    	int header = 0;
    	for (int i = 0; i < entities.size(); i++) {
    		header = getHeaderTitle(entities.get(i).getDistanceTo());
    		// no header text exists for distances beyond the last range
    		if (header == 0) {
    			separatorAtIndex[i] = false;
    		} else {
    			separatorAtIndex[i] = ((header != currentHeader) ? true : false);
    		}
    		currentHeader = header;
    	}
    }

    /**
     * The bands are [0,1], (1,5], (5,10], (10,20] and (20,30] miles, each giving its string
     * resource id. For example, 5.0 falls in five miles and 5.01 in ten. Negative values, values
     * above 30 and NaN return 0.
     */
    public int getHeaderTitle(float distance) {
    	int header = 0;
		if (distance <= 1 && distance >= 0){
			header = R.string.within_one_mile;
		} else if (distance <= 5 && distance > 1) {
			header = R.string.within_five_miles;
		} else if (distance <= 10 && distance > 5) {
			header = R.string.within_ten_miles;
		} else if (distance <= 20 && distance > 10) {
			header = R.string.within_twenty_miles;
		} else if (distance <= 30 && distance > 20) {
			header = R.string.within_thirty_miles;
		}
		return header;
    }
    
}
