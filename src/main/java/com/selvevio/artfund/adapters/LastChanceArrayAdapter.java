/*
 * Shows Exhibition rows taken from a subclass's getExhibitionData, drawn in the what_to_see_row
 * layout. fetchData runs in the constructor, and again when notifyFeedChanged receives the
 * exhibitions or carousel feed id. Each time it stores the list in lastChanceList and also copies
 * it into the ArrayAdapter's storage. getView reuses rows through a WhatToSeeViewHolder kept as
 * the view's tag, then fills them with initializeCommon followed by initializeExhibition. Because
 * the constructor calls fetchData, getExhibitionData runs before any subclass field initializers
 * have run.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.util.FeedListAdapter;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendOnListView;

import java.util.List;

public abstract class LastChanceArrayAdapter extends ArrayAdapter<Exhibition>
		implements FeedListAdapter {

	/**
	 * The same exhibitions the ArrayAdapter holds. getView indexes this list, so fetchData
	 * refreshes both together.
	 */
	private List<Exhibition> lastChanceList;
	/**
	 * Taken once, when the adapter is built, from the application instance.
	 */
	private WhatToSeeDataManager dataManager = ArtFund.getInstance().getWhatToSeeDataManager();

	public LastChanceArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		fetchData();
	}

	@Override
	public View getView(final int position, View recycleView,
			ViewGroup parentGroup) {
		WhatToSeeViewHolder viewHolder;
		// The holder stored as the tag lets a recycled row skip the findViewById lookups. Since
		// only this branch creates rows, every recycled row carries one.
		if (recycleView == null) {
			// Create the layout view object
			LayoutInflater inflater = LayoutInflater.from(getContext());
			recycleView = inflater.inflate(R.layout.what_to_see_row,
					parentGroup, false);

			viewHolder = new WhatToSeeViewHolder();

			viewHolder.thumbnailImage = (ImageView) recycleView
					.findViewById(R.id.thumbnail);
			viewHolder.addToWishListAndRecommendView = (AddToWishListAndRecommendOnListView) recycleView
					.findViewById(R.id.addToWishListAndRecommendView);
			viewHolder.wishImage = (ImageView) recycleView
					.findViewById(R.id.wishImage);
			viewHolder.heartImage = (ImageView) recycleView
					.findViewById(R.id.icon_heart);
			viewHolder.titleText = (TextView) recycleView
					.findViewById(R.id.title);
			viewHolder.museumTitle = (TextView) recycleView
					.findViewById(R.id.museum_title);
			viewHolder.dateOrLocationOrSummary = (TextView) recycleView
					.findViewById(R.id.date_location_summary);
			viewHolder.napStatement = (TextView) recycleView
					.findViewById(R.id.nap_statement);

			recycleView.setTag(viewHolder);
		} else {
			viewHolder = (WhatToSeeViewHolder) recycleView.getTag();
		}

		// Get the current data simulus.
		Exhibition exhibition = lastChanceList.get(position);

		// Order matters: initializeExhibition may replace the thumbnail that initializeCommon
		// loaded.
		initializeCommon(viewHolder, exhibition);
		initializeExhibition(viewHolder, exhibition);

		return recycleView;
	}

	public void initializeCommon(WhatToSeeViewHolder viewHolder,
			Exhibition exhibition) {
		ThumbnailImageHelper thumbnailImageHelper = ArtFund.getInstance()
				.getThumbnailImageHelper();
		// The placeholder image is given for use while, or instead of, loading the square image.
		thumbnailImageHelper.loadThumbnail(viewHolder.thumbnailImage,
				exhibition.getImageSquareUrl(), R.drawable.image_placeholder);
		
		// initialize must run first, so that isOnWishList reflects this exhibition and not the
		// row's previous one.
		viewHolder.addToWishListAndRecommendView.initialize(exhibition, true);
		
		if(viewHolder.addToWishListAndRecommendView.isOnWishList()){
			viewHolder.wishImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.wishImage.setVisibility(View.GONE);
		}
	}

	public void initializeExhibition(WhatToSeeViewHolder viewHolder,
			Exhibition exhibition) {
		viewHolder.titleText.setText(exhibition.getTitle());
		viewHolder.museumTitle.setText(dataManager.getMuseumTitle(exhibition
				.getMuseumId()));
		// Placeholder exhibitions show a fixed message and the failed image instead of dates and
		// admission text.
		if (!exhibition.getIsPlaceHolder()) {
			viewHolder.dateOrLocationOrSummary.setText(ArtFund.getInstance()
					.getFormatDate(exhibition.getStartDate(), exhibition.getEndDate()));
			if (exhibition.getNap() != null && exhibition.getNap().length() > 0) {
				viewHolder.napStatement.setText(exhibition.getNap());

				// Both strings are compared ignoring case. Free entry shows black text and no
				// heart; any other admission text is pink with the heart shown.
				if (exhibition.getNap().toLowerCase()
						.equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))
						|| exhibition.getNap().toLowerCase()
								.equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))) {
					viewHolder.heartImage.setVisibility(View.GONE);
					viewHolder.napStatement.setTextColor(Color.BLACK);
				} else {
					viewHolder.heartImage.setVisibility(View.VISIBLE);
					viewHolder.napStatement.setTextColor(getContext().getResources()
							.getColor(R.color.artfund_pink));
				}

				viewHolder.napStatement.setVisibility(View.VISIBLE);

			} else {
				viewHolder.heartImage.setVisibility(View.GONE);
				viewHolder.napStatement.setVisibility(View.GONE);
			}
			// Rows are recycled, so the visibility is set again here in case an earlier
			// placeholder row changed it.
			viewHolder.museumTitle.setVisibility(View.VISIBLE);
			viewHolder.dateOrLocationOrSummary.setSingleLine();

		} else {
			viewHolder.museumTitle.setText("They'll be redownloaded when you come back!");
			viewHolder.dateOrLocationOrSummary.setText("");
			viewHolder.heartImage.setVisibility(View.GONE);
			viewHolder.napStatement.setVisibility(View.GONE);
			viewHolder.thumbnailImage.setImageResource(R.drawable.failed_placeholder);
		}
	}

	/**
	 * Called from fetchData, which includes the constructor. The result must be non-null because
	 * it is iterated.
	 */
	public abstract List<Exhibition> getExhibitionData();

	@Override
	public void notifyFeedChanged(String feedId) {
		// Only these two feed ids cause a reload; any other id is ignored.
		if (feedId.equals(getContext().getString(R.string.exhibitions_feed))
				|| feedId.equals(getContext().getString(R.string.carousel_feed))) {
			fetchData();
		}
	}

	/**
	 * Clears the adapter and adds each exhibition, so the ArrayAdapter's count equals
	 * lastChanceList's size before the final notice.
	 */
	private void fetchData() {
		this.lastChanceList = getExhibitionData();

		this.clear();
		for (Exhibition exhibition : this.lastChanceList) {
			this.add(exhibition);
		}

		this.notifyDataSetChanged();
	}

}
