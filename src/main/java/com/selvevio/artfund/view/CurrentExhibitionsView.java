/*
 * Builds a collapsible section listing current exhibitions, followed by any opening-soon
 * exhibitions under a separator header. Both constructors fetch the shared data manager, so the
 * view works whether it is created in code or inflated from XML. initializeCurrentExhibitions must
 * run after the layout is inflated. It inflates one row per exhibition and fills each through
 * initializeExhibition. It also wires each row's click to processItemClick, which opens the
 * exhibition screen. The title bar toggles the list's visibility and records an analytics event on
 * every tap.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.activities.ExhibitionActivity;

import java.util.List;

/**
 * This view manages a list of current exhibitions. The view can be collapsed
 * so that only the header for "Current exhibitions" is displayed - to view
 * the current exhibitions, the user can click to expand the list view.
 * 
 * The section also displays any "opening soon" exhibitions below the
 * "current exhibitions".
 * 
 * Remember to call the
 * {@link CurrentExhibitionsView#initializeCurrentExhibitions} method to ensure
 * the full behaviour of this view is enabled.
 * 
 */
public class CurrentExhibitionsView extends LinearLayout {

	/**
	 * Parent of every exhibition row and the opening-soon header; the title bar listener shows and
	 * hides it as one block.
	 */
	private LinearLayout exhibitionList;
	private ImageView expandImage;
	private WhatToSeeDataManager dataManager;

	public CurrentExhibitionsView(Context context) {
		super(context);
		// Used by initializeExhibition to turn an exhibition's museum id into a museum title.
		dataManager = ArtFund.getInstance().getWhatToSeeDataManager();
	}

	public CurrentExhibitionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataManager = ArtFund.getInstance().getWhatToSeeDataManager();
	}

	/**
	 * 
	 * @param currentExhibitions
	 *            A list of the current exhibitions currently showing.
	 * @param openingSoonExhibitions
	 *            A list of exhibitions opening soon.
	 * @param Category
	 *            Analytics Category Name
	 * @param actionName
	 *            Action name for Analytics category
	 */
	public void initializeCurrentExhibitions(
			List<Exhibition> currentExhibitions,
			List<Exhibition> openingSoonExhibitions,
			final String Category,
			final String actionName) {
		// These lookups need the section's children to exist already; called before inflation,
		// findViewById returns null and the later calls fail.
		exhibitionList = (LinearLayout) findViewById(R.id.exhibition_list);

		expandImage = (ImageView) findViewById(R.id.current_exhibitions_open_close);
		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.current_exhibitions_layout);

		// One inflater is reused for every row and for the separator header.
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// create a list of exhibition summary views
		for (int i = 0; i < currentExhibitions.size(); i++) {
			final Exhibition exhibition = currentExhibitions.get(i);
			// Current exhibitions use the museum_event_row layout, while opening-soon ones use
			// what_to_see_row. Both must contain every id that initializeExhibition looks up.
			LinearLayout exhibitionLayout = (LinearLayout) vi.inflate(
					R.layout.museum_event_row, null);
			initializeExhibition(exhibition, exhibitionLayout);
			exhibitionList.addView(exhibitionLayout);
			// The listener captures this iteration's final exhibition, so each row opens its own
			// exhibition rather than the last one in the loop.
			exhibitionLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					processItemClick(exhibition.getExhibitionId());
				}
			});
		}
		// The header is added only when at least one exhibition is opening soon; an empty current
		// list still leaves the header and opening-soon rows in place.
		if (openingSoonExhibitions.size() > 0) {
			// add the 'Opening Soon' header as a separator
			RelativeLayout openingSoon = (RelativeLayout) vi.inflate(
					R.layout.selection_header_opening_soon, null);
			exhibitionList.addView(openingSoon);

			// add opening soon exhibitions to the list
			for (int i = 0; i < openingSoonExhibitions.size(); i++) {
				final Exhibition exhibition = openingSoonExhibitions.get(i);
				LinearLayout exhibitionLayout = (LinearLayout) vi.inflate(
						R.layout.what_to_see_row, null);
				initializeExhibition(exhibition, exhibitionLayout);
				exhibitionList.addView(exhibitionLayout);
				exhibitionLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						processItemClick(exhibition.getExhibitionId());
					}
				});
			}
		}

		// handle title bar click to open and close content
		titleBarLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A visible list is hidden at once with no animation; a hidden one plays the open
				// animation before it becomes visible, and the arrow icon follows the state.
				if (exhibitionList.getVisibility() == View.VISIBLE) {
					exhibitionList.setVisibility(View.GONE);
					expandImage.setImageResource(R.drawable.icon_down);

				} else {
					exhibitionList.startAnimation(ArtFund.getInstance()
							.openAnimation());
					exhibitionList.setVisibility(View.VISIBLE);
					expandImage.setImageResource(R.drawable.icon_up);

				}
				// Fires on both opening and closing; a category of "Museum" gives the event
				// category "Museum Section clicked".
				ArtFund.getInstance().trackEvent(
						Category + " Section clicked", actionName,
						"Current exhibition");
			}
		});
	}

	/**
	 * Fills one inflated row from an exhibition: wish-list marker, thumbnail, title, museum name,
	 * date range and admission statement.
	 */
	public void initializeExhibition(Exhibition exhibition,
			LinearLayout exhibitionLayout) {
		ImageView thumbnailImage = (ImageView) exhibitionLayout
				.findViewById(R.id.thumbnail);
		ImageView heartImage = (ImageView) exhibitionLayout
				.findViewById(R.id.icon_heart);
		TextView titleText = (TextView) exhibitionLayout
				.findViewById(R.id.title);
		TextView museumName = (TextView) exhibitionLayout
				.findViewById(R.id.museum_title);
		TextView dateOrLocationOrSummary = (TextView) exhibitionLayout
				.findViewById(R.id.date_location_summary);
		TextView napStatement = (TextView) exhibitionLayout
				.findViewById(R.id.nap_statement);
		AddToWishListAndRecommendOnListView addToWishListView = (AddToWishListAndRecommendOnListView) exhibitionLayout
				.findViewById(R.id.addToWishListAndRecommendView);
		// The row's wishImage view is handed to the wish-list view so its visibility can be set
		// right below.
		addToWishListView.initialize(exhibition, true);
		addToWishListView.wishImage = (ImageView) exhibitionLayout
				.findViewById(R.id.wishImage);

		// A NullPointerException from the wish-list check is caught and treated as not on the wish
		// list, so the marker is hidden.
		try {
			if (addToWishListView.isOnWishList()) {
				addToWishListView.wishImage.setVisibility(View.VISIBLE);

			} else {
				addToWishListView.wishImage.setVisibility(View.GONE);
			}
		} catch (NullPointerException expt) {
			addToWishListView.wishImage.setVisibility(View.GONE);
		}

		ThumbnailImageHelper thumbnailHelper = ArtFund.getInstance()
				.getThumbnailImageHelper();
		// Loads the square image into the thumbnail, with image_placeholder as the placeholder
		// drawable.
		thumbnailHelper.loadThumbnail(thumbnailImage,
				exhibition.getImageSquareUrl(),
				R.drawable.image_placeholder);

		titleText.setText(exhibition.getTitle());
		museumName.setText(dataManager
				.getMuseumTitle(exhibition.getMuseumId()));
		dateOrLocationOrSummary.setText(ArtFund.getInstance().getFormatDate(
				exhibition.getStartDate(), exhibition.getEndDate()));

		if (exhibition.getNap() != null && exhibition.getNap().length() > 0) {
			napStatement.setText(exhibition.getNap());

			// Matches, ignoring case, either of the two free-entry strings. A match shows black
			// text with no heart; any other statement shows pink text with the heart. With no
			// statement, the text view and heart keep their layout defaults.
			if (exhibition.getNap().toLowerCase()
					.equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))
					|| exhibition.getNap()
							.toLowerCase()
							.equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))) {
				heartImage.setVisibility(View.GONE);
				napStatement.setTextColor(Color.BLACK);
			} else {
				heartImage.setVisibility(View.VISIBLE);
				napStatement.setTextColor(getContext().getResources().getColor(
						R.color.artfund_pink));
			}

		}

		museumName.setVisibility(View.VISIBLE);
		// Keeps the date range on a single line within the row.
		dateOrLocationOrSummary.setSingleLine();

	}

	/**
	 * The extra key used here must match the one ExhibitionActivity reads to find which exhibition
	 * to show.
	 */
	public void processItemClick(String exhibitionIdentifier) {
		Intent exhibitionActivityIntent = new Intent(getContext(),
				ExhibitionActivity.class);
		exhibitionActivityIntent.putExtra("com.selvevio.artfund.exhibition.identifier",
				exhibitionIdentifier);
		getContext().startActivity(exhibitionActivityIntent);
	}

}
