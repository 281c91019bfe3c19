/*
 * Binds wish-list entries, both museums and exhibitions, into list rows and groups them under a
 * header naming each type. The constructor keeps the given list and computes separatorAtIndex once
 * from it, using getHeaderTitle, which maps an entity's runtime type to a header string id.
 * getView recycles or inflates a row with a WhatToSeeViewHolder, sets the header, runs
 * initializeCommon, and then runs initializeMuseum or initializeExhibition. Because rows are
 * recycled, each initializer resets the title line mode, typeface and visibilities it relies on.
 */
package com.selvevio.artfund.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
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

import java.util.List;

public class WishListArrayAdapter extends ArrayAdapter<ArtFundEntity> {

	private WhatToSeeDataManager dataManager;
	private List<ArtFundEntity> entityList;
	/**
	 * True at each position that starts a new type group; sized to the list at construction.
	 */
	private boolean[] separatorAtIndex;

	public WishListArrayAdapter(Context context, int resource,
			List<ArtFundEntity> objects) {
		super(context, resource, objects);
		dataManager = ArtFund.getInstance()
				.getWhatToSeeDataManager();
		// Same list and indices as the superclass copy, and this is the list getView reads from.
		entityList = objects;
		assignSeparatorPositions(entityList);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		WhatToSeeViewHolder holder;
		// Reuses the holder from a recycled row's tag; only freshly inflated rows pay for the
		// findViewById lookups.
		if (view == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			view = vi.inflate(R.layout.what_to_see_row, parent, false);
			holder = new WhatToSeeViewHolder();
			holder.thumbnailImage = (ImageView) view
					.findViewById(R.id.thumbnail);
			holder.addToWishListAndRecommendView = (AddToWishListAndRecommendOnListView) view
					.findViewById(R.id.addToWishListAndRecommendView);
			holder.wishImage = (ImageView) view
					.findViewById(R.id.wishImage);
			holder.heartImage = (ImageView) view.findViewById(R.id.icon_heart);
			holder.titleText = (TextView) view.findViewById(R.id.title);
			holder.museumTitle = (TextView) view.findViewById(R.id.museum_title);
			holder.dateOrLocationOrSummary = (TextView) view
					.findViewById(R.id.date_location_summary);
			holder.napStatement = (TextView) view
					.findViewById(R.id.nap_statement);
			holder.separatorText = (TextView) view
					.findViewById(R.id.separator);
			view.setTag(holder);
		} else {
			holder = (WhatToSeeViewHolder) view.getTag();
		}

		ArtFundEntity entity = entityList.get(position);
		
		// The header text id comes from the entity's type, either museums_and_galleries or
		// exhibitions.
		if (separatorAtIndex[position]) {
			holder.separatorText.setVisibility(View.VISIBLE);
			holder.separatorText.setText(getHeaderTitle(entity));
		} else {
			holder.separatorText.setVisibility(View.GONE);
		}
		// Common binding comes first. The Museum check runs before the Exhibition check, and an
		// entity of neither type gets only the common part.
		initializeCommon(holder, entity);
		if (entity instanceof Museum) {
			initializeMuseum(holder, (Museum) entity);
		} else if (entity instanceof Exhibition) {
			initializeExhibition(holder, (Exhibition) entity);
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

		// Binding the wish-list view to this entity first lets isOnWishList decide whether the
		// wish marker is visible.
		holder.addToWishListAndRecommendView.initialize(artFundEntity, true);
		if (holder.addToWishListAndRecommendView.isOnWishList()) {
			holder.wishImage.setVisibility(View.VISIBLE);
		} else {
			holder.wishImage.setVisibility(View.GONE);
		}
		
	}

	public void initializeMuseum(WhatToSeeViewHolder holder, Museum museum) {
		holder.titleText.setText(museum.getTitle());
		// Museum titles may wrap to two lines; exhibition rows restore single-line on the recycled
		// view.
		holder.titleText.setSingleLine(false);
		holder.titleText.setMaxLines(2);
		holder.museumTitle.setVisibility(View.GONE);
		String location = dataManager
				.getMuseumAddress(museum.getMuseumId());
		// Unlike the trip-planner adapter, the address is shown without a distance.
		holder.dateOrLocationOrSummary.setText(location);
		holder.dateOrLocationOrSummary.setTypeface(null, Typeface.BOLD);
		holder.dateOrLocationOrSummary.setSingleLine();
		// A case-insensitive match on either free-entry string shows the statement in black with
		// no heart, other text shows it in pink with the heart, and a null or empty value hides
		// both.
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

	public void initializeExhibition(WhatToSeeViewHolder holder,
			Exhibition exhibition) {
		holder.titleText.setText(exhibition.getTitle());
		holder.titleText.setSingleLine(true);
		holder.museumTitle.setText(dataManager.getMuseumTitle(exhibition
				.getMuseumId()));
		// Museum rows make this line bold, so it is reset to normal for exhibitions.
		holder.dateOrLocationOrSummary.setTypeface(null, Typeface.NORMAL);
		holder.dateOrLocationOrSummary.setText(ArtFund
				.getInstance().getFormatDate(exhibition.getStartDate(),
						exhibition.getEndDate()));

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
		// Museum rows hide this line, so each exhibition row shows it again.
		holder.museumTitle.setVisibility(View.VISIBLE);
		holder.dateOrLocationOrSummary.setSingleLine();
	}
	private void assignSeparatorPositions(List<ArtFundEntity> entities) {

		// Each position is flagged when its type header differs from the previous row's header,
		// counting from 0 before the first row, so a list grouped as museums then exhibitions gets
		// two headers. For example, Museum, Museum, Exhibition gives true, false, true; an
		// interleaved list gets a header at every change of type.
		separatorAtIndex = new boolean[entities.size()];
		int currentHeader = 0;
		for (int i = 0; i < entities.size(); i++) {
			ArtFundEntity entity = entities.get(i);
			int header = getHeaderTitle((entity));

			
			separatorAtIndex[i] = header != currentHeader; 
			currentHeader = header;
		}

	}
/**
 * Returns 0 for an entity that is neither a Museum nor an Exhibition.
 */
public int getHeaderTitle(ArtFundEntity entity){
		int headerTitle = 0;
		if (entity instanceof Museum) {
			headerTitle = R.string.museums_and_galleries;
		} else if (entity instanceof Exhibition) {
			headerTitle = R.string.exhibitions;
		}
		
		return headerTitle;
	}

}
