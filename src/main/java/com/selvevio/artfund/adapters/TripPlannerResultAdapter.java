/*
 * Binds trip-planner search results, each a museum or an exhibition, into list rows and groups
 * them under distance-band headers. The constructor keeps the given list as searchResultList and
 * computes separatorAtIndex once from it through getHeaderTitle, so the headers reflect the list
 * as it was passed in. getView reuses or inflates a row with a WhatToSeeViewHolder, shows or hides
 * the header, then runs initializeCommon followed by initializeExhibition or initializeMuseum,
 * chosen by runtime type. Row widgets are recycled, so each initializer sets every visibility,
 * line mode and typeface it depends on rather than relying on layout defaults.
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
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendOnListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TripPlannerResultAdapter extends ArrayAdapter<ArtFundEntity> {

	/**
	 * Shared data manager that turns a museum id into that museum's title or address for the row
	 * text.
	 */
	private WhatToSeeDataManager dataManager;
	private List<ArtFundEntity> searchResultList = new ArrayList<ArtFundEntity>();
	/**
	 * One flag per list position, true where that row shows a distance header; sized to the list
	 * at construction.
	 */
	private boolean[] separatorAtIndex;

	public TripPlannerResultAdapter(Context context, int resource,
			List<ArtFundEntity> objects) {
		super(context, resource, objects);
		dataManager= ArtFund.getInstance()
				.getWhatToSeeDataManager();
		// Kept alongside the superclass copy so getView reads entities at the same indices the
		// separator flags were computed for.
		searchResultList = objects;
		assignSeparatorPositions(searchResultList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		WhatToSeeViewHolder holder;
		// A null convertView means there is no row to recycle; otherwise the holder stored as the
		// tag is reused, skipping the findViewById lookups.
		if (view == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			holder = new WhatToSeeViewHolder();
			// Positions inside the list get the full result row; any other position gets the
			// empty_row layout with an unpopulated holder.
			if (position < searchResultList.size()) {
				view = vi.inflate(R.layout.what_to_see_row, parent, false);

				holder.thumbnailImage = (ImageView) view
						.findViewById(R.id.thumbnail);
				holder.heartImage = (ImageView) view
						.findViewById(R.id.icon_heart);
				holder.titleText = (TextView) view.findViewById(R.id.title);
				holder.museumTitle = (TextView) view.findViewById(R.id.museum_title);
				holder.dateOrLocationOrSummary = (TextView) view
						.findViewById(R.id.date_location_summary);
				holder.napStatement = (TextView) view
						.findViewById(R.id.nap_statement);
				holder.separatorText = (TextView) view
						.findViewById(R.id.separator);
				holder.addToWishListAndRecommendView = (AddToWishListAndRecommendOnListView) view
						.findViewById(R.id.addToWishListAndRecommendView);
				holder.wishImage = (ImageView) view.findViewById(R.id.wishImage);
			} else {
				view = vi.inflate(R.layout.empty_row, parent, false);
			}
			view.setTag(holder);
		} else {
			holder = (WhatToSeeViewHolder) view.getTag();
		}

		ArtFundEntity entity = searchResultList.get(position);
		// The header text is the band's string resource id, looked up again from the entity's
		// distance.
		if (separatorAtIndex[position]) {
			holder.separatorText.setVisibility(View.VISIBLE);
			holder.separatorText.setText(getHeaderTitle(entity.getDistanceTo()));
		} else {
			holder.separatorText.setVisibility(View.GONE);
		}
		// Thumbnail and wish-list state are shared by both types; an entity that is neither an
		// Exhibition nor a Museum gets only this part.
		initializeCommon(holder, entity);
		if (entity instanceof Exhibition) {
			initializeExhibition(holder, (Exhibition) entity);
		} else if (entity instanceof Museum) {
			initializeMuseum(holder, (Museum) entity);
		}

		return view;
	}

	public void initializeCommon(WhatToSeeViewHolder holder,
			ArtFundEntity artFundEntity) {
		ThumbnailImageHelper thumbnailImageHelper = ArtFund.getInstance()
				.getThumbnailImageHelper();
		thumbnailImageHelper.loadThumbnail(holder.thumbnailImage,
				artFundEntity.getImageSquareUrl(),
				R.drawable.image_placeholder);

		// The wish-list view is bound first so that isOnWishList reflects this entity when
		// deciding whether the wish marker shows.
		holder.addToWishListAndRecommendView.initialize(artFundEntity, true);
		if (holder.addToWishListAndRecommendView.isOnWishList()) {
			holder.wishImage.setVisibility(View.VISIBLE);
		} else {
			holder.wishImage.setVisibility(View.GONE);
		}

	}

	public void initializeExhibition(WhatToSeeViewHolder holder,
			Exhibition exhibition) {
		holder.titleText.setText(exhibition.getTitle());
		holder.titleText.setSingleLine(true);
		String museumTitle = dataManager
				.getMuseumTitle(exhibition.getMuseumId());
		
		// An exact distance of zero shows the museum title alone. Any other distance appends it: a
		// 30-character title is cut to its first 23 characters plus "...", then " | 12.3 miles" is
		// added for a distance of 12.34.
		if(exhibition.getDistanceTo() ==0.0f){
			holder.museumTitle.setText(museumTitle);	
		}else{
			if (museumTitle.length()>23) {
				museumTitle = museumTitle.substring(0, 23)+"...";
			}
			// Grouping separators and one decimal place, so 1234.56 becomes "1,234.6".
			DecimalFormat df = new DecimalFormat("#,##0.0");
			holder.museumTitle
				.setText(museumTitle + " | " + df.format(exhibition.getDistanceTo()) + " miles");
		}
		
		// Museum rows make this line bold, so a recycled row has to be reset to normal here.
		holder.dateOrLocationOrSummary.setTypeface(null, Typeface.NORMAL);
		String date = ArtFund
				.getInstance().getFormatDate(exhibition.getStartDate(),
						exhibition.getEndDate());
		holder.dateOrLocationOrSummary.setText(date);

		// The nap text is compared case-insensitively with two free-entry strings. A match shows
		// it in black without the heart, any other text shows it in pink with the heart, and a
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
				holder.napStatement.setTextColor(getContext().getResources()
						.getColor(R.color.artfund_pink));
			}

			holder.napStatement.setVisibility(View.VISIBLE);
		} else {
			holder.heartImage.setVisibility(View.GONE);
			holder.napStatement.setVisibility(View.GONE);
		}
		// Museum rows hide the museum title line, so every exhibition row makes it visible again.
		holder.museumTitle.setVisibility(View.VISIBLE); 
		holder.dateOrLocationOrSummary.setSingleLine();
	}

	public void initializeMuseum(WhatToSeeViewHolder holder, Museum museum) {
		holder.titleText.setText(museum.getTitle());
		// Museum titles may wrap to two lines; exhibition rows put single-line back on the same
		// view.
		holder.titleText.setSingleLine(false);
		holder.titleText.setMaxLines(2);
		holder.museumTitle.setVisibility(View.GONE);
		String location = dataManager
				.getMuseumAddress(museum.getMuseumId());
		DecimalFormat df = new DecimalFormat("#,##0.0");
		// The address gets the distance appended, for example " | 0.5 miles". Unlike exhibitions,
		// a zero distance is still shown here, as " | 0.0 miles".
		location = location+ " | " + df.format(museum.getDistanceTo()) + " miles";
		holder.dateOrLocationOrSummary.setText(location);
		holder.dateOrLocationOrSummary.setSingleLine();
		holder.dateOrLocationOrSummary.setTypeface(null, Typeface.BOLD);

		if (museum.getNapStatement() != null
				&& museum.getNapStatement().length() > 0) {
			holder.napStatement.setText(museum.getNapStatement());

			if (museum
					.getNapStatement()
					.toLowerCase()
					.equalsIgnoreCase(
							getContext().getString(
									R.string.text_FreeEntryToAll))
					|| museum
							.getNapStatement()
							.toLowerCase()
							.equalsIgnoreCase(
									getContext().getString(
											R.string.text_FreeToAll))) {
				holder.heartImage.setVisibility(View.GONE);
				holder.napStatement.setTextColor(Color.BLACK);
			} else {
				holder.heartImage.setVisibility(View.VISIBLE);
				holder.napStatement.setTextColor(getContext().getResources()
						.getColor(R.color.artfund_pink));
			}
			holder.napStatement.setVisibility(View.VISIBLE);
		} else {
			holder.heartImage.setVisibility(View.GONE);
			holder.napStatement.setVisibility(View.GONE);
		}
	}
	private void assignSeparatorPositions(List<ArtFundEntity> entities) {
		// Walks the list in order and marks a row whenever its band differs from the previous
		// row's band, so a list sorted by distance gets one header per band. For example,
		// distances 0.5, 0.8, 3 and 12 give the flags true, false, true, true.
		separatorAtIndex = new boolean[entities.size()];
		int currentHeader = 0;
		for (int i = 0; i < entities.size(); i++) {
			ArtFundEntity entity = entities.get(i);
			
			int header = getHeaderTitle(entity.getDistanceTo());
			// no separator for entries outside every distance band
			if (header == 0) {
				separatorAtIndex[i] = false;
			} else {
				separatorAtIndex[i] = header != currentHeader;
			}
			// currentHeader also takes 0 from an out-of-band entry, so with distances 0.5, 40, 0.7
			// the third row gets a second within-one-mile header.
			currentHeader = header;
		}
	}
	/**
	 * Maps a distance to the string resource id of its band, each band closed at its upper bound:
	 * 1 gives within_one_mile and 1.01 gives within_five_miles. Zero, negative values and anything
	 * over 30 return 0, meaning no band.
	 */
	public int getHeaderTitle(float distance){
		int headerDistance = 0;
		if(distance<=1&& distance>0){
			headerDistance = R.string.within_one_mile;
		}else if(distance<=5&& distance>1){
			headerDistance = R.string.within_five_miles;
		}else if(distance<=10&& distance>5){
			headerDistance = R.string.within_ten_miles;
		}else if(distance<=20&& distance>10){
			headerDistance = R.string.within_twenty_miles;
		}else if(distance<=30&& distance>20){
			headerDistance = R.string.within_thirty_miles;
		}
		return headerDistance;
	}
}
