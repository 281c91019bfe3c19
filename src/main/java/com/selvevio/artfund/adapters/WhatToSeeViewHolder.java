/*
 * Holds the widgets of a what_to_see_row so adapters can bind a recycled row without repeating the
 * view lookups, and nests an abstract adapter for a popular feed of mixed items. The nested
 * adapter fills itself from the subclass's getPopularData when constructed, and again whenever
 * notifyFeedChanged names the popular feed, mirroring each item into its own popularList through
 * add. getView loads the thumbnail and then picks an initializer from the item's type string. Only
 * the fields a given adapter looks up are set; the rest stay null.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.network.retrofit.PopularAdapterItem;
import com.selvevio.artfund.util.FeedListAdapter;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class WhatToSeeViewHolder {

	ImageView thumbnailImage;
	/**
	 * The only public field; the others are package-private and reachable only from adapters in
	 * this package.
	 */
	public ImageView wishImage;
	ImageView heartImage;
	ImageView favouriteImage;
	TextView titleText;
	TextView napStatement;
	TextView museumTitle;
	TextView dateOrLocationOrSummary;
	TextView separatorText;
	AddToWishListAndRecommendView addToWishListAndRecommendView;
	
	/**
	 * Subclasses supply the feed through getPopularData. That method is first called from this
	 * constructor, before any subclass field initializers have run, so an implementation must not
	 * depend on them.
	 */
	public static abstract class PopularArrayAdapter_new extends
			ArrayAdapter<PopularAdapterItem> implements FeedListAdapter {
		private WhatToSeeDataManager dataManager;
		/**
		 * Mirror of the items held by the ArrayAdapter, indexed by the same positions; it is
		 * replaced on every fetch.
		 */
		private List<PopularAdapterItem> popularList;

		public PopularArrayAdapter_new(Context context, int resource) {
			super(context, resource);
			dataManager = ArtFund.getInstance()
					.getWhatToSeeDataManager();
			fetchData();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			WhatToSeeViewHolder holder;
			if (view == null) {
				LayoutInflater vi = LayoutInflater.from(getContext());
				// Every row uses the same layout; rows differ only in which initializer binds
				// them.
				view = vi.inflate(R.layout.what_to_see_row, parent, false);
				holder = new WhatToSeeViewHolder();
				holder.thumbnailImage = (ImageView) view
						.findViewById(R.id.thumbnail);
				holder.favouriteImage = (ImageView) view
						.findViewById(R.id.favourite_icon);
				holder.heartImage = (ImageView) view
						.findViewById(R.id.icon_heart);
				holder.titleText = (TextView) view.findViewById(R.id.title);
				holder.museumTitle = (TextView) view
						.findViewById(R.id.museum_title);
				holder.dateOrLocationOrSummary = (TextView) view
						.findViewById(R.id.date_location_summary);
				holder.napStatement = (TextView) view
						.findViewById(R.id.nap_statement);
				view.setTag(holder);
			} else {
				holder = (WhatToSeeViewHolder) view.getTag();
			}

			// Nothing is bound while the list is empty. Otherwise the type string selects the
			// initializer, and an unrecognised type gets only the thumbnail.
			if (popularList.size() > 0) {
				PopularAdapterItem popularItem = popularList.get(position);
				String type = popularItem.getType();
				initializeCommon(holder, popularItem);
				if (type.equals("exhibition")) {
					initializeExhibition(holder, popularItem, position);
				} else if (type.equals("museum")) {
					initializeMuseum(holder, popularItem);
				} else if (type.equals("event") || type.equals("news") || type.equals("popular_stack")) {
					initializeEventOrNewsOrPopular(holder, popularItem);
				}
			}
			return view;
		}

		@Override
		public void add(PopularAdapterItem object) {
			popularList.add(object);
			super.add(object);

		}

		public void initializeCommon(WhatToSeeViewHolder holder,
				PopularAdapterItem artFundEntity) {
			ThumbnailImageHelper thumbnailImageHelper = ArtFund.getInstance()
					.getThumbnailImageHelper();
			thumbnailImageHelper.loadThumbnail(holder.thumbnailImage,
					artFundEntity.getImage(), R.drawable.image_placeholder);

		}

		public void initializeExhibition(WhatToSeeViewHolder holder,
				PopularAdapterItem exhibition, int position) {
			// Prefixes the title with a bold black rank taken from the position, rendered through
			// Html.fromHtml, so position 0 reads "1. " followed by the title.
			String html = "<FONT COLOR='#000000'> <b>"+ (position + 1) + ". </b></FONT>";
			holder.titleText.setText(Html.fromHtml(html + exhibition.getArtFundTitle()));

			holder.favouriteImage.setVisibility(View.GONE);
			holder.museumTitle.setText(dataManager.getMuseumTitle(exhibition
					.getVenue()));
			// dates arrive as seconds since the epoch
			Date startDate = new Date(Long.parseLong(exhibition
					.getStartDate()) * 1000L);
			
			// Long.parseLong throws NumberFormatException for a missing or non-numeric value; a
			// value of "60" becomes 60000 milliseconds.
			Date endDate = new Date(Long.parseLong(exhibition
					.getEndDate()) * 1000L);
			String date =  ArtFund
					.getInstance().getFormatDate(startDate,
							endDate);
			holder.dateOrLocationOrSummary.setText(date);

			// The same free-entry test as the other adapters: a case-insensitive match on either
			// string gives black text and no heart, other text gives pink with the heart, and a
			// null or empty value hides both.
			if (exhibition.getNap() != null && exhibition.getNap().length() > 0) {
				holder.napStatement.setText(exhibition.getNap());

				if (exhibition
						.getNap()
						.toLowerCase()
						.equalsIgnoreCase(
								getContext().getString(
										R.string.text_FreeEntryToAll))
						|| exhibition
								.getNap()
								.toLowerCase()
								.equalsIgnoreCase(
										getContext().getString(
												R.string.text_FreeToAll))) {
					holder.heartImage.setVisibility(View.GONE);
					holder.napStatement.setTextColor(Color.BLACK);
				} else {
					holder.heartImage.setVisibility(View.VISIBLE);
					holder.napStatement.setTextColor(getContext()
							.getResources().getColor(R.color.artfund_pink));
				}

				holder.napStatement.setVisibility(View.VISIBLE);
			} else {
				holder.heartImage.setVisibility(View.GONE);
				holder.napStatement.setVisibility(View.GONE);
			}
			holder.museumTitle.setVisibility(View.VISIBLE); // use for popular
			holder.dateOrLocationOrSummary.setSingleLine();
		}

		public void initializeMuseum(WhatToSeeViewHolder holder,
				PopularAdapterItem museum) {
			holder.titleText.setText(museum.getArtFundTitle());

			holder.favouriteImage.setVisibility(View.GONE);
			// Museum items show their address in the summary line instead of a separate museum
			// title; the venue value is the key for the address lookup.
			holder.museumTitle.setVisibility(View.GONE);
			holder.dateOrLocationOrSummary.setText(dataManager.getMuseumAddress(museum
					.getVenue()));
			holder.dateOrLocationOrSummary.setSingleLine();

			if (museum.getNap() != null && museum.getNap().length() > 0) {
				holder.napStatement.setText(museum.getNap());
				if (museum
						.getNap()
						.toLowerCase()
						.equalsIgnoreCase(
								getContext().getString(
										R.string.text_FreeEntryToAll))
						|| museum
								.getNap()
								.toLowerCase()
								.equalsIgnoreCase(
										getContext().getString(
												R.string.text_FreeToAll))) {
					holder.heartImage.setVisibility(View.GONE);
					holder.napStatement.setTextColor(Color.BLACK);
				} else {
					holder.heartImage.setVisibility(View.VISIBLE);
					holder.napStatement.setTextColor(getContext()
							.getResources().getColor(R.color.artfund_pink));
				}
				holder.napStatement.setVisibility(View.VISIBLE);
			} else {
				holder.heartImage.setVisibility(View.GONE);
				holder.napStatement.setVisibility(View.GONE);
			}
		}

		public void initializeEventOrNewsOrPopular(WhatToSeeViewHolder holder,
				PopularAdapterItem eventOrNewsOrPopular) {
			holder.titleText.setText(eventOrNewsOrPopular.getArtFundTitle());
			holder.dateOrLocationOrSummary.setText(eventOrNewsOrPopular
					.getSummary());
			// Summaries may take two lines, while exhibition and museum rows set single-line on
			// this same view.
			holder.dateOrLocationOrSummary.setMaxLines(2);

			holder.museumTitle.setVisibility(View.GONE);
			holder.heartImage.setVisibility(View.GONE);
			holder.napStatement.setVisibility(View.GONE);
		}

		@Override
		public void notifyFeedChanged(String feed) {
			// Only a change to the popular feed reloads; other feed names are ignored.
			if (feed.equals(getContext().getString(R.string.popular_feed))) {
				fetchData();
			}
		}

		private void fetchData() {
			List<PopularAdapterItem> data = getPopularData();
			// add() appends to popularList, so it is refilled from a fresh list
			popularList = new ArrayList<PopularAdapterItem>();
			// Empties the superclass list before the loop re-adds every item through add, so both
			// lists end at the same length.
			clear();
			for (PopularAdapterItem item : data) {
				add(item);
			}
			notifyDataSetChanged();
		}

		/**
		 * Called on construction and on each popular-feed change; its result is copied item by
		 * item, and the returned list itself is not kept.
		 */
		public abstract List<PopularAdapterItem> getPopularData();

	}
}
