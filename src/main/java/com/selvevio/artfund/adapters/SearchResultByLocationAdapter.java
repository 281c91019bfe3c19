/*
 * Lists location search results under distance-band headers, followed by one extra empty row.
 * notifySearchResultChanged takes each new result list, mirrors it into the ArrayAdapter,
 * recomputes which positions begin a new band and asks the list to redraw. getView binds a result
 * row through initializeCommon plus an initializer chosen by the entity's class, and shows a band
 * header above rows flagged as starting one. getCount, getViewTypeCount and getItemViewType
 * together keep the trailing empty row apart from result rows, so the two layouts are recycled
 * separately.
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
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.OnSearchResultChangeListener;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendOnListView;

import java.text.DecimalFormat;
import java.util.List;

public class SearchResultByLocationAdapter extends ArrayAdapter<ArtFundEntity> implements
        OnSearchResultChangeListener {

  /**
   * Null until notifySearchResultChanged first runs; getCount and getView dereference it, so a
   * result must arrive before the list is laid out.
   */
  private List<ArtFundEntity> searchResultList;
  /**
   * Parallel to searchResultList: entry i is true when result i starts a new distance band;
   * rebuilt with every new result.
   */
  private boolean[] separatorAtIndex;
  private WhatToSeeDataManager dataManager;

  public SearchResultByLocationAdapter(Context context, int textViewResourceId) {
    super(context, textViewResourceId);
    dataManager = ArtFund.getInstance().getWhatToSeeDataManager();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public View getView(int position, View convertView, ViewGroup parent) {
    WhatToSeeViewHolder viewHolder;
    LayoutInflater inflater = LayoutInflater.from(getContext());

    if (convertView == null) {
      viewHolder = new WhatToSeeViewHolder();
      // The position past the last result inflates empty_row; its holder's view fields stay null,
      // but the holder is still stored as the tag.
      if (position < searchResultList.size()) {
        convertView = inflater.inflate(R.layout.what_to_see_row, parent, false);
        viewHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail);
        viewHolder.heartImage = (ImageView) convertView.findViewById(R.id.icon_heart);
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
        viewHolder.museumTitle = (TextView) convertView.findViewById(R.id.museum_title);
        viewHolder.dateOrLocationOrSummary =
                (TextView) convertView.findViewById(R.id.date_location_summary);
        viewHolder.napStatement = (TextView) convertView.findViewById(R.id.nap_statement);
        viewHolder.separatorText = (TextView) convertView.findViewById(R.id.separator);
        viewHolder.addToWishListAndRecommendView =
                (AddToWishListAndRecommendOnListView) convertView
                        .findViewById(R.id.addToWishListAndRecommendView);
        viewHolder.wishImage = (ImageView) convertView.findViewById(R.id.wishImage);

      } else {
        convertView = inflater.inflate(R.layout.empty_row, parent, false);
      }

      convertView.setTag(viewHolder);

    } else {
      viewHolder = (WhatToSeeViewHolder) convertView.getTag();
    }

    if (position < searchResultList.size()) {
      ArtFundEntity artFundEntity = searchResultList.get(position);
      // The header text is the string resource whose id getHeaderTitle returns for the entity's
      // distance.
      if (separatorAtIndex[position]) {
        viewHolder.separatorText.setVisibility(View.VISIBLE);
        viewHolder.separatorText.setText(getHeaderTitle(artFundEntity.getDistanceTo()));
      } else {
        viewHolder.separatorText.setVisibility(View.GONE);
      }

      initializeCommon(viewHolder, artFundEntity);

      if (artFundEntity instanceof Exhibition) {
        initializeExhibition(viewHolder, (Exhibition) artFundEntity);
      } else if (artFundEntity instanceof Museum) {
        initializeMuseum(viewHolder, (Museum) artFundEntity);
      } else if (artFundEntity instanceof Event) {
        initializeEvent(viewHolder, (Event) artFundEntity);
      }
    }

    return convertView;
  }

  /**
   * The wish marker is shown only when the wish-list view, once initialised with this entity,
   * reports it is already on the list.
   */
  public void initializeCommon(WhatToSeeViewHolder viewHolder, ArtFundEntity artFundEntity) {
    ThumbnailImageHelper imageHelper = ArtFund.getInstance().getThumbnailImageHelper();
    imageHelper.loadThumbnail(viewHolder.thumbnailImage, artFundEntity.getImageSquareUrl(),
            R.drawable.image_placeholder);
    viewHolder.addToWishListAndRecommendView.initialize(artFundEntity, true);
    if (viewHolder.addToWishListAndRecommendView.isOnWishList()) {
      viewHolder.wishImage.setVisibility(View.VISIBLE);
    } else {
      viewHolder.wishImage.setVisibility(View.GONE);
    }
  }

  public void initializeExhibition(WhatToSeeViewHolder viewHolder, Exhibition exhibition) {

    viewHolder.titleText.setText(exhibition.getTitle());
    viewHolder.museumTitle.setText(
            dataManager.getMuseumTitle(exhibition.getMuseumId()));
    // Typeface, line settings and visibility are set explicitly because a recycled row may last
    // have shown a museum, with bold summary, or an event, with a multi-line summary.
    viewHolder.dateOrLocationOrSummary.setTypeface(null, Typeface.NORMAL);
    viewHolder.dateOrLocationOrSummary.setText(ArtFund.getInstance()
            .getFormatDate(exhibition.getStartDate(), exhibition.getEndDate()));

    if (exhibition.getNap() != null && exhibition.getNap().length() > 0) {
      viewHolder.napStatement.setText(exhibition.getNap());
      // A NAP matching either free-entry string, ignoring case, is shown in black with the heart
      // hidden; any other non-empty NAP is pink with the heart shown. A null or empty NAP hides
      // both.
      if (exhibition.getNap().toLowerCase().equalsIgnoreCase(
              getContext().getString(R.string.text_FreeEntryToAll)) ||
              exhibition.getNap().toLowerCase().equalsIgnoreCase(
                      getContext().getString(R.string.text_FreeToAll))) {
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

    viewHolder.museumTitle.setVisibility(View.VISIBLE);
    viewHolder.dateOrLocationOrSummary.setSingleLine();

  }

  public void initializeMuseum(WhatToSeeViewHolder viewHolder, Museum museum) {
    viewHolder.titleText.setText(museum.getTitle());
    viewHolder.titleText.setSingleLine(false);
    viewHolder.titleText.setMaxLines(2);

    viewHolder.museumTitle.setVisibility(View.GONE);

    String address = dataManager.getMuseumAddress(museum.getMuseumId());
    // Distance is appended with one decimal and thousands grouping, e.g. 1234.56 becomes "1,234.6
    // miles"; a distance of exactly 0 adds nothing.
    if (museum.getDistanceTo() != 0f) {
      address += " | " +
              new DecimalFormat("#,##0.0").format(museum.getDistanceTo()) + " miles";
    }
    viewHolder.dateOrLocationOrSummary.setText(address);

    viewHolder.dateOrLocationOrSummary.setSingleLine();
    viewHolder.dateOrLocationOrSummary.setTypeface(null, Typeface.BOLD);

    if ((museum.getNapStatement() != null) && (museum.getNapStatement().length() > 0)) {
      viewHolder.napStatement.setText(museum.getNapStatement());
      if (museum.getNapStatement().toLowerCase().equalsIgnoreCase(
              getContext().getString(R.string.text_FreeEntryToAll)) ||
              museum.getNapStatement().toLowerCase().equalsIgnoreCase(
                      getContext().getString(R.string.text_FreeToAll))) {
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
  }

  public void initializeEvent(WhatToSeeViewHolder viewHolder, Event event) {
    viewHolder.titleText.setText(event.getTitle());
    viewHolder.titleText.setSingleLine(false);
    viewHolder.titleText.setMaxLines(2);

    // Fixing both min and max lines at 3 gives event rows a uniform height; the event's NAP
    // appears in the summary slot instead of the NAP line.
    viewHolder.dateOrLocationOrSummary.setMaxLines(3);
    viewHolder.dateOrLocationOrSummary.setMinLines(3);
    viewHolder.dateOrLocationOrSummary.setSingleLine(false);
    viewHolder.dateOrLocationOrSummary.setText(event.getNap());

    viewHolder.museumTitle.setVisibility(View.GONE);
    viewHolder.heartImage.setVisibility(View.GONE);
    viewHolder.napStatement.setVisibility(View.GONE);
  }

  // A separator is shown wherever the distance band changes from the previous entry, except for
  // entries outside every band (id 0), which have no label.
  private void assignSeparatorPositions(List<ArtFundEntity> artFundEntityList) {
    // Starting at 0 means the first entry that falls in any band always gets a header. E.g.
    // distances 0.5, 0.8, 3, 40, 2 give bands one, one, five, none, five, so separators appear at
    // indexes 0, 2 and 4.
    int currentHeader = 0;
    separatorAtIndex = new boolean[artFundEntityList.size()];
    for (int i = 0; i < artFundEntityList.size(); i++) {
      int header = getHeaderTitle(artFundEntityList.get(i).getDistanceTo());
      separatorAtIndex[i] = (header != currentHeader) && (header != 0);
      currentHeader = header;
    }
  }

  @Override
  public int getCount() {
    // One more than the result count: the extra last position is the empty row.
    return searchResultList.size() + 1;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is the trailing empty row and type 1 every result row; with two types the list
    // recycles views only within a type, so an empty_row view is never handed to a result
    // position.
    return (position == searchResultList.size() ? 0 : 1);
  }

  /**
   * Returns a string resource id. The first band includes both ends and later bands exclude their
   * lower bound: [0,1] maps to one mile, (1,5] to five, (5,10] to ten, (10,20] to twenty and
   * (20,30] to thirty. Negative distances or anything above 30, e.g. 30.5, return 0, which means
   * no header.
   */
  public int getHeaderTitle(float distanceTo) {
    int headerTitle = 0;
    if ((distanceTo <= 1f) && (distanceTo >= 0f)) {
      headerTitle = R.string.within_one_mile;
    } else if ((distanceTo <= 5f) && (distanceTo > 1f)) {
      headerTitle = R.string.within_five_miles;
    } else if ((distanceTo <= 10f) && (distanceTo > 5f)) {
      headerTitle = R.string.within_ten_miles;
    } else if ((distanceTo <= 20f) && (distanceTo > 10f)) {
      headerTitle = R.string.within_twenty_miles;
    } else if ((distanceTo <= 30f) && (distanceTo > 20f)) {
      headerTitle = R.string.within_thirty_miles;
    }

    return headerTitle;
  }

  @Override
  public void notifySearchResultChanged(List<ArtFundEntity> newSearchResult) {
    searchResultList = newSearchResult;

    // Clearing before adding keeps old results out of the ArrayAdapter copy. The separator flags
    // are rebuilt before notifyDataSetChanged, so redrawn rows read a flag array of matching size.
    clear();
    for (ArtFundEntity artFundEntity : searchResultList) {
      add(artFundEntity);
    }

    assignSeparatorPositions(searchResultList);
    notifyDataSetChanged();
  }

}
