/*
 * Fills a grid of Popular feed items, one row per item. The constructor keeps the data manager,
 * row layout and screen metrics, then calls fetchData, which gets the list from the subclass's
 * getPopularData, copies it into the ArrayAdapter and notifies the view. getView reuses or
 * inflates a row and binds the image and wish-list view through initializeCommon. It then branches
 * on the item's type string to fill the text and NAP views. notifyFeedChanged runs fetchData
 * again, but only for the popular feed id.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.util.FeedListAdapter;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendView;

import java.util.List;

/**
 * Subclasses supply only the data source; row binding and refreshing are shared here.
 */
public abstract class PopularGridArrayAdapter extends ArrayAdapter<Popular> implements FeedListAdapter
{
    /**
     * Used to look up venue titles for exhibitions and addresses for museums.
     */
    private WhatToSeeDataManager dataManager;

    /**
     * Passed to super and inflated for every new row, so the layout must contain each id getView
     * looks up.
     */
    private int resourceID;

    /**
     * Filled once in the constructor; its widthPixels is the target width for every thumbnail
     * load.
     */
    private final DisplayMetrics metrics;

    /**
     * getView indexes this list, not the ArrayAdapter's copy; fetchData adds the same items in the
     * same order, so positions match.
     */
    private List<Popular> popularList;

    public PopularGridArrayAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);

        // Get data manager.
        dataManager = ArtFund.getInstance().getWhatToSeeDataManager();

        // Remember the row layout.
        resourceID = textViewResourceId;

        // Get display metrics.
        metrics = new DisplayMetrics();
        // Reads the default display's metrics; rows are sized to the full screen width, not the
        // parent's width.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Fetch data.
        fetchData();
    }

    /**
     * Rows are recycled, so each branch below must set every view state it depends on.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WhatToSeeViewHolder mViewHolder;

        // A new row finds its child views once and stores them in a holder tag; a recycled row
        // reads the holder back from the tag.
        if (convertView == null)
        {

            LayoutInflater mInflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the grid attaches the row itself; the parent still
            // supplies layout params.
            convertView = mInflater.inflate(resourceID, parent, false);

            mViewHolder = new WhatToSeeViewHolder();
            mViewHolder.thumbnailImage = (ImageView) convertView
                    .findViewById(R.id.thumbnail);
            mViewHolder.addToWishListAndRecommendView = (AddToWishListAndRecommendView) convertView
                    .findViewById(R.id.addToWishListAndRecommendView);
            mViewHolder.wishImage = (ImageView) convertView
                    .findViewById(R.id.wishImage);
            mViewHolder.heartImage = (ImageView) convertView
                    .findViewById(R.id.icon_heart);
            mViewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.title);
            mViewHolder.museumTitle = (TextView) convertView
                    .findViewById(R.id.museum_title);
            mViewHolder.dateOrLocationOrSummary = (TextView) convertView
                    .findViewById(R.id.date_location_summary);
            mViewHolder.napStatement = (TextView) convertView
                    .findViewById(R.id.nap_statement);

            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (WhatToSeeViewHolder) convertView.getTag();
        }

        // Configure view.
        Popular popular = popularList.get(position);

        // A null type throws here. A type matching no branch gets only the common binding, so its
        // text views keep whatever the recycled row last showed.
        String type = popular.getType();

        // Initialize common view
        initializeCommon(mViewHolder, popular);

        // Initialize and bind based on type.
        if (type.equals("exhibition"))
        {
            // Exhibition
            initializeExhibition(mViewHolder, popular, position);
        }
        else if (type.equals("museum"))
        {
            // Museum
            initializeMuseum(mViewHolder, popular);
        }
        else if (type.equals("event") | type.equals("news")
                | type.equals("popular_stack"))
        {
            // Event
            // News
            // Popular
            // All of these are initialized and bind the same way.
            initializeEventOrNewsOrPopular(mViewHolder, popular);
        }

        return convertView;
    }

    /**
     * Only exhibition rows load a thumbnail here; other types, and exhibitions not found locally,
     * leave the image view unchanged.
     */
    public void initializeCommon(WhatToSeeViewHolder mViewHolder,
            Popular popular) throws NullPointerException
    {
        int screenWidth = metrics.widthPixels;

        mViewHolder.thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ThumbnailImageHelper helper = ArtFund.getInstance()
                .getThumbnailImageHelper();

        // A null type throws here before any view changes.
        if (popular.getType().equals("exhibition"))
        {
            // Pull data from data manager.
            ArtFundEntityDataManager adm = ArtFund.getInstance()
                    .getArtFundEntityDataManager();
            // Looks up the stored exhibition by the feed item's id; null skips the image load
            // entirely.
            Exhibition exhibition = adm.getExhibitionByIdentifier(popular
                    .getArtFundId());

            if (exhibition != null)
            {
                // Image fallback order: landscape, then square, then the feed item's own image;
                // for example, an empty landscape URL and a non-empty square URL load the square
                // one.
                String imageUrl = exhibition.getImageLandscapeUrl();
                if (TextUtils.isEmpty(imageUrl))
                {
                    imageUrl = exhibition.getImageSquareUrl();
                }
                if (TextUtils.isEmpty(imageUrl))
                {
                    imageUrl = popular.getImage();
                }

                // Set image.
                helper.loadThumbnailMathParentWidth(mViewHolder.thumbnailImage,
                        imageUrl, screenWidth);
            }
        }

        // Initialize add to wish list and recommend view
        mViewHolder.addToWishListAndRecommendView.initialize(popular);
    }

    /**
     * position is zero-based, so position 0 shows the rank "1." in bold black before the title.
     */
    public void initializeExhibition(WhatToSeeViewHolder mViewHolder,
            Popular popular, int position)
    {
        // Set title.
        String rank = "<FONT COLOR='#000000'> <b>" + (position + 1)
                + ". </b></FONT>";
        // The title is appended to the HTML unescaped, so any markup in it is interpreted by
        // Html.fromHtml.
        mViewHolder.titleText.setText(Html.fromHtml(rank
                + popular.getArtFundTitle()));

        // Set Museum Title
        mViewHolder.museumTitle.setText(dataManager.getMuseumTitle(popular
                .getVenue()));

        // Set Date.
        mViewHolder.dateOrLocationOrSummary.setText(ArtFund.getInstance()
                .getFormatDate(popular.getStartDate(), popular.getEndDate()));

        // Set NAP Statement.
        if (popular.getNap() != null && popular.getNap().length() > 0)
        {
            mViewHolder.napStatement.setText(popular.getNap());
            // A NAP matching either "free" string resource, ignoring case, counts as free entry.
            if (popular
                    .getNap()
                    .toLowerCase()
                    .equalsIgnoreCase(
                            getContext().getString(
                                    R.string.text_FreeEntryToAll))
                    || popular
                            .getNap()
                            .toLowerCase()
                            .equalsIgnoreCase(
                                    getContext().getString(
                                            R.string.text_FreeToAll)))
            {
                // Free entry is shown in black without the heart icon.
                mViewHolder.heartImage.setVisibility(View.GONE);
                mViewHolder.napStatement.setTextColor(Color.BLACK);
            }
            else
            {
                // Any other NAP text is shown in pink with the heart icon.
                mViewHolder.heartImage.setVisibility(View.VISIBLE);
                mViewHolder.napStatement.setTextColor(getContext()
                        .getResources().getColor(R.color.artfund_pink));
            }
            mViewHolder.napStatement.setVisibility(View.VISIBLE);
        }
        else
        {
            // A null or empty NAP hides both the heart and the statement, so a recycled row does
            // not show the old values.
            mViewHolder.heartImage.setVisibility(View.GONE);
            mViewHolder.napStatement.setVisibility(View.GONE);
        }

        // Show above so set to visible in case this view is being recycled.
        mViewHolder.museumTitle.setVisibility(View.VISIBLE);

        // Date on a single line.
        mViewHolder.dateOrLocationOrSummary.setSingleLine();
    }

    /**
     * Museum rows show the address instead of dates. A null or empty NAP hides the statement.
     */
    public void initializeMuseum(WhatToSeeViewHolder mViewHolder, Popular popular)
    {
        // Set title and hide museum title, as it's the same item.
        mViewHolder.titleText.setText(popular.getArtFundTitle());
        // Hidden because the venue is the item itself; initializeExhibition makes it visible again
        // on reuse.
        mViewHolder.museumTitle.setVisibility(View.GONE);
        // The address is looked up by the museum's own id, not its venue.
        mViewHolder.dateOrLocationOrSummary.setText(dataManager
                .getMuseumAddress(popular.getArtFundId()));
        mViewHolder.dateOrLocationOrSummary.setSingleLine();

        // Set NAP Statement.
        if (popular.getNap() != null && popular.getNap().length() > 0)
        {
            mViewHolder.napStatement.setText(popular.getNap());
            // Same free-entry test as for exhibitions: free gives black text and no heart,
            // anything else gives pink text and the heart.
            if (popular
                    .getNap()
                    .toLowerCase()
                    .equalsIgnoreCase(
                            getContext().getString(
                                    R.string.text_FreeEntryToAll))
                    || popular
                            .getNap()
                            .toLowerCase()
                            .equalsIgnoreCase(
                                    getContext().getString(
                                            R.string.text_FreeToAll)))
            {
                mViewHolder.heartImage.setVisibility(View.GONE);
                mViewHolder.napStatement.setTextColor(Color.BLACK);
            }
            else
            {
                mViewHolder.heartImage.setVisibility(View.VISIBLE);
                mViewHolder.napStatement.setTextColor(getContext()
                        .getResources().getColor(R.color.artfund_pink));
            }
            mViewHolder.napStatement.setVisibility(View.VISIBLE);
        }
        else
        {
            mViewHolder.heartImage.setVisibility(View.GONE);
            mViewHolder.napStatement.setVisibility(View.GONE);
        }
    }

    /**
     * Events, news and popular stacks share one layout: a summary of up to two lines and no museum
     * title or NAP.
     */
    public void initializeEventOrNewsOrPopular(WhatToSeeViewHolder mViewHolder,
            Popular popular)
    {
        // Set title.
        mViewHolder.titleText.setText(popular.getArtFundTitle());

        // Set summary.
        mViewHolder.dateOrLocationOrSummary.setText(popular.getSummary());

        // 2 Lines for events and news.
        mViewHolder.dateOrLocationOrSummary.setMaxLines(2);

        // Hide museum title.
        mViewHolder.museumTitle.setVisibility(View.GONE);

        // Hide nap icon and statement.
        mViewHolder.heartImage.setVisibility(View.GONE);
        // The heart and NAP views are hidden here because these types never have a NAP.
        mViewHolder.napStatement.setVisibility(View.GONE);
    }

    /**
     * A null feedId throws; any other feed id is ignored.
     */
    @Override
    public void notifyFeedChanged(String feedId)
    {
        if (feedId.equals(getContext().getString(R.string.popular_feed)))
        {
            fetchData();
        }
    }

    /**
     * getPopularData must return a non-null list, or the loop below throws.
     */
    private void fetchData()
    {
        popularList = getPopularData();

        // Clearing first stops a refresh from duplicating rows already in the adapter.
        clear();
        for (Popular item : popularList)
        {
            add(item);
        }

        // Tells the grid to redraw from the new list.
        notifyDataSetChanged();
    }

    /**
     * Called from the superclass constructor, so an implementation runs before its own subclass
     * fields are assigned.
     */
    public abstract List<Popular> getPopularData();
}
