/*
 * Shows search results (exhibitions, museums and events) as list rows, always followed by one
 * extra empty row. notifySearchResultChanged swaps in a new result list, refills the
 * ArrayAdapter's own storage and asks the list to redraw. getView then reads searchResultList by
 * position. For a real row it applies the shared binding first (thumbnail, wish-list view), then
 * the binding for the entity's runtime type. Rows are recycled, so each type-specific method
 * resets the line counts, typeface and visibilities that the other types change on the same views.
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
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.OnSearchResultChangeListener;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendOnListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResultByTitleAdapter extends ArrayAdapter<ArtFundEntity> implements
        OnSearchResultChangeListener {

    /**
     * Fetched once from the application singleton in the constructor; used to look up museum
     * titles for exhibitions and addresses for museums.
     */
    private WhatToSeeDataManager dataManager;
    /**
     * The list that getView and getCount read. It starts empty, so until the first result arrives
     * getCount is 1 and only the empty row is shown.
     */
    private List<ArtFundEntity> searchResultList = new ArrayList<ArtFundEntity>();

    /**
     * The resource id goes to ArrayAdapter, but getView here inflates its own two layouts.
     */
    public SearchResultByTitleAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        dataManager = ArtFund.getInstance().getWhatToSeeDataManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WhatToSeeViewHolder viewHolder;
        // A new view's layout depends on position: the trailing position gets empty_row, and its
        // holder keeps all fields null.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            viewHolder = new WhatToSeeViewHolder();

            if (position < searchResultList.size()) {
                convertView = inflater.inflate(R.layout.what_to_see_row, parent, false);

                viewHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail);
                viewHolder.heartImage = (ImageView) convertView.findViewById(R.id.icon_heart);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                viewHolder.museumTitle = (TextView) convertView.findViewById(R.id.museum_title);
                viewHolder.dateOrLocationOrSummary = (TextView) convertView
                        .findViewById(R.id.date_location_summary);
                viewHolder.napStatement = (TextView) convertView.findViewById(R.id.nap_statement);
                viewHolder.separatorText = (TextView) convertView.findViewById(R.id.separator);
                viewHolder.addToWishListAndRecommendView = (AddToWishListAndRecommendOnListView) convertView
                        .findViewById(R.id.addToWishListAndRecommendView);
                viewHolder.wishImage = (ImageView) convertView.findViewById(R.id.wishImage);
            } else {
                convertView = inflater.inflate(R.layout.empty_row, parent, false);
            }
            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            // Reusing the tag relies on getItemViewType, which keeps recycled content rows and the
            // empty row apart so the holder matches the layout.
            viewHolder = (WhatToSeeViewHolder) convertView.getTag();
        }

        // Bind data to view
        if (position < searchResultList.size()) {
            // Only positions inside the list are bound; the trailing empty row's holder has null
            // fields and is never touched.
            ArtFundEntity entity = searchResultList.get(position);
            // Shared binding runs before the type-specific step; an entity that is none of the
            // three checked types gets only this shared binding.
            initializeCommon(viewHolder, entity);

            if (entity instanceof Exhibition) {
                initializeExhibition(viewHolder, (Exhibition) entity);
            } else if (entity instanceof Museum) {
                initializeMuseum(viewHolder, (Museum) entity);
            } else if (entity instanceof Event) {
                initializeEvent(viewHolder, (Event) entity);
            }
        }
        return convertView;
    }

    // common ^
    public void initializeCommon(WhatToSeeViewHolder viewHolder, ArtFundEntity entity) {
        // The thumbnail loads from the square image URL with a placeholder. isOnWishList is read
        // only after initialize, so the wish icon reflects the entity just bound.
        ThumbnailImageHelper thumbnailImageHelper = ArtFund.getInstance().getThumbnailImageHelper();
        thumbnailImageHelper.loadThumbnail(viewHolder.thumbnailImage, entity.getImageSquareUrl(),
                R.drawable.image_placeholder);
        viewHolder.addToWishListAndRecommendView.initialize(entity, true);
        if (viewHolder.addToWishListAndRecommendView.isOnWishList()) {
            viewHolder.wishImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.wishImage.setVisibility(View.GONE);
        }
    }

    // exhibition ^
    public void initializeExhibition(WhatToSeeViewHolder viewHolder, Exhibition exhibition) {

        // Exhibition titles are forced to one line, undoing the two-line setting that museum and
        // event rows leave on a recycled view.
        viewHolder.titleText.setText(exhibition.getTitle());
        viewHolder.titleText.setSingleLine(true);
        // with museum title
        viewHolder.museumTitle.setText(dataManager.getMuseumTitle(exhibition.getMuseumId()));
        // Resets the typeface because museum rows set this same view to bold.
        viewHolder.dateOrLocationOrSummary.setTypeface(null, Typeface.NORMAL);
        viewHolder.dateOrLocationOrSummary.setText(ArtFund.getInstance().getFormatDate(exhibition.getStartDate(), exhibition.getEndDate()));

        // A non-empty NAP text is shown. If it matches either free-entry string resource, ignoring
        // case, the heart is hidden and the text is black; any other text shows the heart and pink
        // text. A null or empty NAP hides both.
        if (exhibition.getNap() != null && exhibition.getNap().length() > 0) {
            viewHolder.napStatement.setText(exhibition.getNap());
            if (!exhibition.getNap().toLowerCase()
                    .equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))
                    && !exhibition
                            .getNap()
                            .toLowerCase()
                            .equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))) {
                viewHolder.heartImage.setVisibility(View.VISIBLE);
                viewHolder.napStatement.setTextColor(getContext().getResources().getColor(
                        R.color.artfund_pink));
            } else {
                viewHolder.heartImage.setVisibility(View.GONE);
                viewHolder.napStatement.setTextColor(Color.BLACK);
            }
            viewHolder.napStatement.setVisibility(View.VISIBLE);
        } else {
            viewHolder.heartImage.setVisibility(View.GONE);
            viewHolder.napStatement.setVisibility(View.GONE);
        }
        // Restored here because museum and event rows hide the museum title.
        viewHolder.museumTitle.setVisibility(View.VISIBLE);
        // Returns the field to one line after an event row's three-line setting.
        viewHolder.dateOrLocationOrSummary.setSingleLine();
    }

    // museum ^
    public void initializeMuseum(WhatToSeeViewHolder viewHolder, Museum museum) {
        viewHolder.titleText.setText(museum.getTitle());
        viewHolder.titleText.setSingleLine(false);
        viewHolder.titleText.setMaxLines(2);
        viewHolder.museumTitle.setVisibility(View.GONE);
        // The distance is appended only when it is non-zero. For example, 1234.56 formats as
        // "1,234.6", giving "<address>|1,234.6 miles"; exactly 0 leaves the bare address.
        String address = dataManager.getMuseumAddress(museum.getMuseumId());

        if (museum.getDistanceTo() != 0) {
            address += "|" + new DecimalFormat("#,##0.0").format(museum.getDistanceTo()) + " miles";
        }
        viewHolder.dateOrLocationOrSummary.setText(address);
        viewHolder.dateOrLocationOrSummary.setSingleLine();
        // Bold marks the address line; exhibition and event binding set it back to normal.
        viewHolder.dateOrLocationOrSummary.setTypeface(null, Typeface.BOLD);

        // Same NAP rule as for exhibitions: free-entry text is black without the heart, other text
        // is pink with the heart, and empty text hides both.
        if (museum.getNapStatement() != null && museum.getNapStatement().length() > 0) {
            viewHolder.napStatement.setText(museum.getNapStatement());
            if (!museum.getNapStatement().toLowerCase()
                    .equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))
                    && !museum.getNapStatement().toLowerCase()
                            .equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))) {
                viewHolder.heartImage.setVisibility(View.VISIBLE);
                viewHolder.napStatement.setTextColor(getContext().getResources().getColor(
                        R.color.artfund_pink));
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

    // event ^
    public void initializeEvent(WhatToSeeViewHolder viewHolder, Event event) {
        // Event rows show the event's NAP text in the summary field instead of a date or address.
        // The museum title, heart and NAP line are hidden.
        viewHolder.titleText.setText(event.getTitle());
        viewHolder.titleText.setSingleLine(false);
        viewHolder.titleText.setMaxLines(2);
        // Equal minimum and maximum lines make the summary take exactly three lines whatever the
        // text length.
        viewHolder.dateOrLocationOrSummary.setMaxLines(3);
        viewHolder.dateOrLocationOrSummary.setMinLines(3);
        viewHolder.dateOrLocationOrSummary.setSingleLine(false);
        viewHolder.dateOrLocationOrSummary.setTypeface(null, Typeface.NORMAL);
        viewHolder.dateOrLocationOrSummary.setText(event.getNap());
        viewHolder.museumTitle.setVisibility(View.GONE);
        viewHolder.heartImage.setVisibility(View.GONE);
        viewHolder.napStatement.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        // One more than the result count for the trailing empty row; an empty result list still
        // gives a count of 1.
        return searchResultList.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Since we always plan to return an empty row for last one
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the trailing empty row and type 1 a content row. With three results, positions
        // 0–2 are type 1 and position 3 is type 0.
        return (position == searchResultList.size()) ? 0 : 1;
    }

    @Override
    public void notifySearchResultChanged(List<ArtFundEntity> newSearchList) {
        // The list is kept by reference and must not be null, since iterator() is called on it. It
        // is also copied into ArrayAdapter's storage, but getView and getCount read only this
        // field.
        this.searchResultList = newSearchList;
        this.clear();
        Iterator<ArtFundEntity> iterator = this.searchResultList.iterator();
        while (iterator.hasNext()) {
            this.add(iterator.next());
        }
        notifyDataSetChanged();

    }
}
