/*
 * Shows carousel entries from a subclass's getCarouselData in the what_to_see_row layout, and each
 * entry's type decides how its row is filled. getView reuses rows through a WhatToSeeViewHolder
 * tag and runs initializeCommon for the thumbnail and wish-list view. It then runs the initializer
 * for exhibition, museum, event, news or popular_stack. fetchData runs in the constructor, and
 * again on the carousel or exhibitions feed id, refilling both carouselList and the ArrayAdapter's
 * storage. Rows are recycled across types, so each of the five initializers sets the visibility of
 * the museum title, heart and admission text itself.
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
import com.selvevio.artfund.db.Carousel;
import com.selvevio.artfund.util.FeedListAdapter;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendOnListView;

import java.util.List;

public abstract class MustSeeArrayAdapter extends ArrayAdapter<Carousel>
		implements FeedListAdapter {

	/**
	 * Protected so that subclasses can read it; getView indexes this list by position.
	 */
	protected List<Carousel> carouselList;
	protected WhatToSeeDataManager dataManager = ArtFund.getInstance().getWhatToSeeDataManager();

	public MustSeeArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		fetchData();
		
	}

	@Override
	public View getView(final int position, View recycleView,
			ViewGroup parentGroup) {
		WhatToSeeViewHolder viewHolder;
		// A recycled view without a tag is also inflated afresh, so no missing holder is ever
		// read.
		if (recycleView == null || recycleView.getTag() == null) {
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
		Carousel carousel = carouselList.get(position);
		// The type must be non-null, because equals is called on it. A type outside the five
		// listed gets only initializeCommon, so its text fields keep whatever the recycled row
		// last showed.
		String type = carousel.getType();
		
		
		
		initializeCommon(viewHolder, carousel);
		if (type.equals("exhibition")) {
			initializeExhibition(viewHolder, carousel);
		} else if (type.equals("museum")) {
			initializeMuseum(viewHolder, carousel);
		} else if (type.equals("event")) {
			initializeEvent(viewHolder, carousel);
		} else if (type.equals("news")) {
			initializeNews(viewHolder, carousel);
		} else if (type.equals("popular_stack")) {
			initializePopular(viewHolder, carousel);
		}

		return recycleView;
	}

	public void initializeCommon(WhatToSeeViewHolder viewHolder,
			Carousel carousel) {
		ThumbnailImageHelper thumbnailImageHelper = ArtFund.getInstance()
				.getThumbnailImageHelper();
		thumbnailImageHelper.loadThumbnail(viewHolder.thumbnailImage,
				carousel.getImage(), R.drawable.image_placeholder);
		// Unlike the exhibition list, the wish-list marker is hidden on every carousel row,
		// whatever its wish-list state.
		viewHolder.addToWishListAndRecommendView.initialize(carousel);
		try {
			viewHolder.wishImage.setVisibility(View.GONE);
		} catch (NullPointerException e) {
			viewHolder.wishImage.setVisibility(View.GONE);
		}
	}

	public void initializeExhibition(WhatToSeeViewHolder viewHolder,
			Carousel carousel) {
		// Exhibition rows look up the museum title by the entry's venue and format the dates from
		// its start and end.
		viewHolder.titleText.setText(carousel.getArtFundTitle());
		viewHolder.titleText.setSingleLine(true);
		viewHolder.museumTitle.setText(dataManager.getMuseumTitle(carousel
				.getVenue()));
		viewHolder.dateOrLocationOrSummary.setSingleLine();
		viewHolder.dateOrLocationOrSummary.setText(ArtFund.getInstance()
				.getFormatDate(carousel.getStartDate(), carousel.getEndDate()));
		// Empty admission text is hidden, as in initializeMuseum.
		if (carousel.getNap() != null && carousel.getNap().length() > 0) {
			viewHolder.napStatement.setText(carousel.getNap());

			// Free entry, matched against either string ignoring case, shows black text and no
			// heart; any other text is pink with the heart shown.
			if (carousel.getNap().toLowerCase()
					.equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))
					|| carousel.getNap().toLowerCase()
							.equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))) {
				viewHolder.heartImage.setVisibility(View.GONE);
				viewHolder.napStatement.setTextColor(Color.BLACK);
			} else {
				viewHolder.heartImage.setVisibility(View.VISIBLE);
				viewHolder.napStatement.setTextColor(getContext().getResources().getColor(
						R.color.artfund_pink));
			}

			viewHolder.napStatement.setVisibility(View.VISIBLE);

		} else {
			viewHolder.heartImage.setVisibility(View.GONE);
			viewHolder.napStatement.setVisibility(View.GONE);
		}
		viewHolder.museumTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Museum rows let the title wrap to two lines and hide the museum title row. The date line
	 * shows the address looked up by the entry's own id.
	 */
	public void initializeMuseum(WhatToSeeViewHolder viewHolder,
			Carousel carousel) {
		viewHolder.titleText.setText(carousel.getArtFundTitle());
		viewHolder.titleText.setSingleLine(false);
		viewHolder.titleText.setMaxLines(2);
		viewHolder.museumTitle.setVisibility(View.GONE);
		viewHolder.dateOrLocationOrSummary.setText(dataManager
				.getMuseumAddress(carousel.getArtFundId()));
		viewHolder.dateOrLocationOrSummary.setSingleLine();
		if (carousel.getNap() != null && carousel.getNap().length() > 0) {
			viewHolder.napStatement.setText(carousel.getNap());
			viewHolder.napStatement.setSingleLine();
			// Same free-entry test and colouring as in initializeExhibition.
			if (carousel.getNap().toLowerCase()
					.equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))
					|| carousel.getNap().toLowerCase()
							.equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))) {
				viewHolder.heartImage.setVisibility(View.GONE);
				viewHolder.napStatement.setTextColor(Color.BLACK);
			} else {
				viewHolder.heartImage.setVisibility(View.VISIBLE);
				viewHolder.napStatement.setTextColor(getContext().getResources().getColor(
						R.color.artfund_pink));
			}

			viewHolder.napStatement.setVisibility(View.VISIBLE);

		} else {
			viewHolder.heartImage.setVisibility(View.GONE);
			viewHolder.napStatement.setVisibility(View.GONE);
		}
	}

	/**
	 * Event rows use a three-line summary. With min and max both set to 3, every event row is the
	 * same height, and admission details are hidden.
	 */
	public void initializeEvent(WhatToSeeViewHolder viewHolder,
			Carousel carousel) {
		viewHolder.titleText.setText(carousel.getArtFundTitle());
		viewHolder.titleText.setSingleLine(true);
		viewHolder.dateOrLocationOrSummary.setMaxLines(3);
		viewHolder.dateOrLocationOrSummary.setMinLines(3);
		viewHolder.dateOrLocationOrSummary.setSingleLine(false);
		viewHolder.dateOrLocationOrSummary.setText(carousel.getSummary());
		viewHolder.museumTitle.setVisibility(View.GONE);
		viewHolder.heartImage.setVisibility(View.GONE);
		viewHolder.napStatement.setVisibility(View.GONE);
	}

	/**
	 * Same layout as initializeEvent: a three-line summary with no museum title, heart or
	 * admission text.
	 */
	public void initializeNews(WhatToSeeViewHolder viewHolder,
			Carousel carousel) {
		viewHolder.titleText.setText(carousel.getArtFundTitle());
		viewHolder.titleText.setSingleLine(true);
		viewHolder.dateOrLocationOrSummary.setMaxLines(3);
		viewHolder.dateOrLocationOrSummary.setMinLines(3);
		viewHolder.dateOrLocationOrSummary.setSingleLine(false);
		viewHolder.dateOrLocationOrSummary.setText(carousel.getSummary());
		viewHolder.museumTitle.setVisibility(View.GONE);
		viewHolder.heartImage.setVisibility(View.GONE);
		viewHolder.napStatement.setVisibility(View.GONE);
	}

	/**
	 * Like news and event rows, but the summary has a fixed two lines.
	 */
	public void initializePopular(WhatToSeeViewHolder viewHolder,
			Carousel carousel) {
		viewHolder.titleText.setSingleLine(true);
		viewHolder.titleText.setText(carousel.getArtFundTitle());
		viewHolder.dateOrLocationOrSummary.setMaxLines(2);
		viewHolder.dateOrLocationOrSummary.setMinLines(2);
		viewHolder.dateOrLocationOrSummary.setSingleLine(false);
		viewHolder.dateOrLocationOrSummary.setText(carousel.getSummary());
		viewHolder.museumTitle.setVisibility(View.GONE);
		viewHolder.heartImage.setVisibility(View.GONE);
		viewHolder.napStatement.setVisibility(View.GONE);
	}

	/**
	 * Called from fetchData, including from the constructor before subclass fields are set. The
	 * result must be non-null because it is iterated.
	 */
	public abstract List<Carousel> getCarouselData();

	@Override
	public void notifyFeedChanged(String feedId) {
		// Only the carousel and exhibitions feed ids reload the data.
		if (feedId.equals(getContext().getString(R.string.carousel_feed)) || feedId.equals(getContext().getString(R.string.exhibitions_feed))) {
			fetchData();
		}
	}

	/**
	 * Replaces carouselList, then clears the ArrayAdapter and re-adds each entry, so the count and
	 * getView's list stay the same size.
	 */
	private void fetchData() {
		
		this.carouselList = getCarouselData();

		this.clear();
		for (Carousel carousel : this.carouselList) {
			this.add(carousel);
		}

		this.notifyDataSetChanged();
	}
}
