/*
 * Customises the first row of the recommended list and leaves every other row to
 * MustSeeArrayAdapter. Position 0 is inflated fresh from what_to_see_first_row, and its views are
 * collected into a WhatToSeeViewHolder. The carousel at that position is then bound first by
 * initializeCommonForFirst and next by a type-specific initializer chosen from the carousel's type
 * string.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Carousel;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.view.AddToWishListAndRecommendOnListView;

public abstract class RecommendedArrayAdapter extends MustSeeArrayAdapter {

  /**
   * Constructor which calls super.
   * @param context
   * @param textViewResourceId
   */
  public RecommendedArrayAdapter(Context context, int textViewResourceId) {
    super(context, textViewResourceId);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = null;

    // The first row is never recycled: convertView is ignored for position 0 and passed to the
    // superclass only for other positions.
    if (position != 0) {
      v = super.getView(position, convertView, parent);
    } else {
      v = LayoutInflater.from(getContext()).inflate(R.layout.what_to_see_first_row, parent, false);
      WhatToSeeViewHolder viewHolder = new WhatToSeeViewHolder();
      viewHolder.thumbnailImage = (ImageView) v.findViewById(R.id.thumbnail);
      viewHolder.addToWishListAndRecommendView = (AddToWishListAndRecommendOnListView) v
              .findViewById(R.id.addToWishListAndRecommendView);
      viewHolder.wishImage = (ImageView) v.findViewById(R.id.wishImage);
      viewHolder.heartImage = (ImageView) v.findViewById(R.id.icon_heart);
      viewHolder.titleText = (TextView) v.findViewById(R.id.title);
      viewHolder.museumTitle = (TextView) v.findViewById(R.id.museum_title);
      viewHolder.dateOrLocationOrSummary = (TextView) v.findViewById(R.id.date_location_summary);
      viewHolder.napStatement = (TextView) v.findViewById(R.id.nap_statement);

      Carousel carousel = carouselList.get(position);
      String carouselContentType = carousel.getType();

      // An unrecognised type string gets only this common binding; the type matching below is
      // exact and case-sensitive.
      initializeCommonForFirst(viewHolder, carousel, v);

      if (carouselContentType.equals("exhibition")) {
        initializeExhibition(viewHolder, carousel);
      } else if (carouselContentType.equals("museum")) {
        initializeMuseum(viewHolder, carousel);
      } else if (carouselContentType.equals("event")) {
        initializeEvent(viewHolder, carousel);
      } else if (carouselContentType.equals("news")) {
        initializeNews(viewHolder, carousel);
      } else if (carouselContentType.equals("popular_stack")) {
        initializePopular(viewHolder, carousel);
      }
    }
    return v;
  }

  /**
   * Loads a full-width image for exhibition carousels only; other types get no image from this
   * method.
   */
  public void initializeCommonForFirst(WhatToSeeViewHolder viewHolder, Carousel carousel, View v) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager windowManager =
            (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(metrics);
    // The display width in pixels becomes the target width for the image helper, and CENTER_CROP
    // fills the row by trimming edges instead of stretching.
    int screenWidth = metrics.widthPixels;
    viewHolder.thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    ThumbnailImageHelper imageHelper = ArtFund.getInstance().getThumbnailImageHelper();
    String imageUrl = carousel.getImage();

    if (carousel.getType().equals("exhibition")) {
      ArtFundEntityDataManager artFundEntityDataManager = ArtFund.getInstance()
              .getArtFundEntityDataManager();
      Exhibition exhibition = artFundEntityDataManager.getExhibitionByIdentifier(carousel
              .getArtFundId());

      // Falls back from landscape to square to the carousel's own image, treating null and empty
      // strings alike; if no exhibition matches the id, no image is loaded at all.
      if (exhibition != null) {
        // prefer landscape image, if available
        imageUrl = exhibition.getImageLandscapeUrl();
        if (TextUtils.isEmpty(imageUrl)) {
          imageUrl = exhibition.getImageSquareUrl();
        }
        if (TextUtils.isEmpty(imageUrl)) {
          imageUrl = carousel.getImage();
        }

        imageHelper.loadThumbnailMathParentWidth(viewHolder.thumbnailImage, imageUrl, screenWidth);
      }
    }

    viewHolder.addToWishListAndRecommendView.initialize(carousel);
    // The wish marker is hidden on the first row regardless of wish-list state.
    viewHolder.wishImage.setVisibility(View.GONE);
  }

}
