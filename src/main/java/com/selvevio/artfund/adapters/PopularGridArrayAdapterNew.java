package com.selvevio.artfund.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendView;
import com.selvevio.artfund.view.activities.ExhibitionActivity;
import com.selvevio.artfund.view.activities.MuseumActivity;

import java.util.List;

/**
 * RecyclerView adapter for the popular grid. The list is kept as given, so any change to it must
 * be followed by a notify call before the next layout.
 */
public class PopularGridArrayAdapterNew extends
        RecyclerView.Adapter<PopularGridArrayAdapterNew.ViewHolder>
{

    private static final String TAG = "CustomAdapter";
    protected List<Popular> popularList;
    protected WhatToSeeDataManager dataManager;

    /**
     * The context this adapter uses for strings, colours and starting activities.
     */
    private Context context;

    /**
     * Captured once at construction. Thumbnails are loaded at this screen width.
     */
    private final DisplayMetrics metrics;

    /**
     * Reference the views for each data item Complex data items may need more
     * than one view per item, and you provide access to all the views for a
     * data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnailImage;

        AddToWishListAndRecommendView addToWishListAndRecommendView;

        public ImageView wishImage;

        ImageView heartImage;
        TextView titleText;
        TextView museumTitle;
        TextView dateOrLocationOrSummary;
        TextView napStatement;

        /**
         * Finds each child once per inflated row. The click listener attached here reads the item
         * at tap time rather than at bind time.
         */
        public ViewHolder(View view)
        {
            super(view);

            thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);

            addToWishListAndRecommendView = (AddToWishListAndRecommendView) view
                    .findViewById(R.id.addToWishListAndRecommendView);

            wishImage = (ImageView) view.findViewById(R.id.wishImage);
            heartImage = (ImageView) view.findViewById(R.id.icon_heart);
            titleText = (TextView) view.findViewById(R.id.title);
            museumTitle = (TextView) view.findViewById(R.id.museum_title);
            dateOrLocationOrSummary = (TextView) view
                    .findViewById(R.id.date_location_summary);
            napStatement = (TextView) view.findViewById(R.id.nap_statement);

            // Set onclick listener.
            view.setOnClickListener(new View.OnClickListener()
            {

                // Uses the holder's position at the moment of the tap. Only exhibitions and
                // museums navigate, and here the type match ignores case, unlike binding.
                @Override
                public void onClick(View v)
                {
                    // Get item at position; a row being removed or laid out has none.
                    if (ViewHolder.this.getPosition() == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    Popular popular = popularList.get(ViewHolder.this
                            .getPosition());

                    // Get type.
                    String type = popular.getType();

                    if ("exhibition".equalsIgnoreCase(type))
                    {
                        // Exhibition tap to view exhibition
                        Intent intent = new Intent(
                                PopularGridArrayAdapterNew.this.context,
                                ExhibitionActivity.class);
                        // This extra key must match what ExhibitionActivity reads for the
                        // identifier.
                        intent.putExtra(
                                "com.selvevio.artfund.exhibition.identifier",
                                popular.getArtFundId());
                        PopularGridArrayAdapterNew.this.context
                                .startActivity(intent);
                    }
                    else if ("museum".equalsIgnoreCase(type))
                    {
                        // Museum tap to view museum
                        Intent intent = new Intent(
                                PopularGridArrayAdapterNew.this.context,
                                MuseumActivity.class);
                        // This extra key must match what MuseumActivity reads for the identifier.
                        intent.putExtra(
                                "com.selvevio.artfund.museum.identifier",
                                popular.getArtFundId());
                        PopularGridArrayAdapterNew.this.context
                                .startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Initialize the dataset of the Adapter.
     * 
     * @param popularList
     *            List of Popular items to populate views to be used by
     *            RecyclerView.
     */
    public PopularGridArrayAdapterNew(List<Popular> popularList, Context context)
    {
        // Get data manager.
        dataManager = ArtFund.getInstance().getWhatToSeeDataManager();

        // Kept by reference. getItemCount, binding and taps all read this same list.
        this.popularList = popularList;

        this.context = context;

        // Get display metrics.
        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.must_see_grid_row, viewGroup, false);

        // Every type uses the same layout, so per-type line and visibility settings are reapplied
        // on each bind.
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        // Skip binding when there is no data.
        if (popularList.size() > 0)
        {
            // RecyclerView asks only for positions below getItemCount, so this index stays in
            // range.
            Popular popular = popularList.get(position);

            // Type matching is exact and case-sensitive. Unknown types get only the common
            // binding.
            String type = popular.getType();

            try {
                // Initialize common view
                initializeCommon(viewHolder, popular);

                // Initialize and bind based on type.
                if (type.equals("exhibition"))
                {
                    // Exhibition
                    initializeExhibition(viewHolder, popular, position);
                }
                else if (type.equals("museum"))
                {
                    // Museum
                    initializeMuseum(viewHolder, popular);
                }
                else if (type.equals("event"))
                {
                    // Event
                    initializeEvent(viewHolder, popular);
                }
                else if (type.equals("news"))
                {
                    // News
                    initializeNews(viewHolder, popular);
                }
                else if (type.equals("popular_stack"))
                {
                    // Popular
                    initializePopular(viewHolder, popular);
                }

            } catch (NullPointerException npe) {
                // Missing data leaves the row partly bound.
            }
        }
    }

    /**
     * Exhibitions prefer the exhibition's own images; every other type loads the item's image.
     */
    public void initializeCommon(ViewHolder viewHolder, Popular popular)
    {
        int screenWidth = metrics.widthPixels;

        viewHolder.thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ThumbnailImageHelper helper = ArtFund.getInstance()
                .getThumbnailImageHelper();

        if ("exhibition".equals(popular.getType()))
        {
            // Pull data from data manager.
            ArtFundEntityDataManager adm = ArtFund.getInstance()
                    .getArtFundEntityDataManager();
            // Null when the exhibition is not stored locally; the feed item's image is used then.
            Exhibition exhibition = adm.getExhibitionByIdentifier(popular
                    .getArtFundId());

            // Fallback order is landscape, then square, then the feed item's image. Null and empty
            // strings both fall through.
            String imageUrl = exhibition != null ? exhibition.getImageLandscapeUrl() : null;
            if (TextUtils.isEmpty(imageUrl) && exhibition != null)
            {
                imageUrl = exhibition.getImageSquareUrl();
            }
            if (TextUtils.isEmpty(imageUrl))
            {
                imageUrl = popular.getImage();
            }

            // Set image.
            helper.loadThumbnailMathParentWidth(viewHolder.thumbnailImage,
                    imageUrl, screenWidth);
        }
        else
        {
            String imageUrl = popular.getImage();

            helper.loadThumbnailMathParentWidth(viewHolder.thumbnailImage,
                    imageUrl, screenWidth);
        }

        // Initialize add to wish list and recommend view
        viewHolder.addToWishListAndRecommendView.initialize(popular);
    }

    /**
     * Rank is 1-based and bold black before the title. For example, position 4 shows "5. " and
     * then the title.
     */
    public void initializeExhibition(ViewHolder viewHolder, Popular popular,
            int position)
    {
        // Set title.
        String rank = "<FONT COLOR='#000000'> <b>" + (position + 1)
                + ". </b></FONT>";
        viewHolder.titleText.setText(Html.fromHtml(rank
                + popular.getArtFundTitle()));

        // Set Museum Title
        viewHolder.museumTitle.setText(dataManager.getMuseumTitle(popular
                .getVenue()));

        // Set Date.
        viewHolder.dateOrLocationOrSummary.setText(ArtFund.getInstance()
                .getFormatDate(popular.getStartDate(), popular.getEndDate()));

        // Set NAP Statement.
        if (popular.getNap() != null && popular.getNap().length() > 0)
        {
            viewHolder.napStatement.setText(popular.getNap());
            // Matching ignores case. A free-entry NAP hides the heart and prints in black; any
            // other NAP shows the heart and prints in pink.
            if (popular
                    .getNap()
                    .toLowerCase()
                    .equalsIgnoreCase(
                            context.getString(
                                    R.string.text_FreeEntryToAll))
                    || popular
                            .getNap()
                            .toLowerCase()
                            .equalsIgnoreCase(
                                    context.getString(
                                            R.string.text_FreeToAll)))
            {
                viewHolder.heartImage.setVisibility(View.GONE);
                viewHolder.napStatement.setTextColor(Color.BLACK);
            }
            else
            {
                viewHolder.heartImage.setVisibility(View.VISIBLE);
                viewHolder.napStatement.setTextColor(context
                        .getResources().getColor(R.color.artfund_pink));
            }
            viewHolder.napStatement.setVisibility(View.VISIBLE);
        }
        else
        {
            // Both views are set on every bind because holders are reused across rows and types.
            viewHolder.heartImage.setVisibility(View.GONE);
            viewHolder.napStatement.setVisibility(View.GONE);
        }

        // Show above so set to visible in case this view is being recycled.
        viewHolder.museumTitle.setVisibility(View.VISIBLE);

        // Date on a single line.
        viewHolder.dateOrLocationOrSummary.setSingleLine();
    }

    /**
     * Museum titles may wrap to two lines and the address stays on one. A null or empty NAP hides
     * the statement view.
     */
    public void initializeMuseum(ViewHolder viewHolder, Popular popular)
    {

        viewHolder.titleText.setText(popular.getArtFundTitle());
        // Single-line mode is turned off before the cap is set, because turning it off resets the
        // maximum line count.
        viewHolder.titleText.setSingleLine(false);
        viewHolder.titleText.setMaxLines(2);
        viewHolder.museumTitle.setVisibility(View.GONE);
        viewHolder.dateOrLocationOrSummary.setText(dataManager
                .getMuseumAddress(popular.getArtFundId()));
        viewHolder.dateOrLocationOrSummary.setSingleLine();

        // Set NAP Statement.
        if (popular.getNap() != null && popular.getNap().length() > 0)
        {
            viewHolder.napStatement.setText(popular.getNap());
            viewHolder.napStatement.setSingleLine();
            if (popular
                    .getNap()
                    .toLowerCase()
                    .equalsIgnoreCase(
                            context.getString(
                                    R.string.text_FreeEntryToAll))
                    || popular
                            .getNap()
                            .toLowerCase()
                            .equalsIgnoreCase(
                                    context.getString(
                                            R.string.text_FreeToAll)))
            {
                viewHolder.heartImage.setVisibility(View.GONE);
                viewHolder.napStatement.setTextColor(Color.BLACK);
            }
            else
            {
                viewHolder.heartImage.setVisibility(View.VISIBLE);
                viewHolder.napStatement.setTextColor(context
                        .getResources().getColor(R.color.artfund_pink));
            }
            viewHolder.napStatement.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.heartImage.setVisibility(View.GONE);
            viewHolder.napStatement.setVisibility(View.GONE);
        }
    }

    /**
     * Event rows keep a one-line title and reserve at least three summary lines. Every property is
     * set here because the holder may last have shown another type.
     */
    public void initializeEvent(ViewHolder viewHolder, Popular popular)
    {

        viewHolder.titleText.setText(popular.getArtFundTitle());
        viewHolder.titleText.setSingleLine(true);
        viewHolder.dateOrLocationOrSummary.setMaxLines(3);
        viewHolder.dateOrLocationOrSummary.setMinLines(3);
        viewHolder.dateOrLocationOrSummary.setSingleLine(false);
        viewHolder.dateOrLocationOrSummary.setText(popular.getSummary());

        // Hide museum title and heart icon.
        viewHolder.museumTitle.setVisibility(View.GONE);
        viewHolder.heartImage.setVisibility(View.GONE);

        viewHolder.napStatement.setVisibility(View.GONE);
    }

    /**
     * News rows follow the same line and visibility rules as events.
     */
    public void initializeNews(ViewHolder viewHolder, Popular popular)
    {

        viewHolder.titleText.setText(popular.getArtFundTitle());
        viewHolder.titleText.setSingleLine(true);
        viewHolder.dateOrLocationOrSummary.setMaxLines(3);
        viewHolder.dateOrLocationOrSummary.setMinLines(3);
        viewHolder.dateOrLocationOrSummary.setSingleLine(false);
        viewHolder.dateOrLocationOrSummary.setText(popular.getSummary());

        // Hide museum title and heart icon.
        viewHolder.museumTitle.setVisibility(View.GONE);
        viewHolder.heartImage.setVisibility(View.GONE);

        viewHolder.napStatement.setVisibility(View.GONE);
    }

    /**
     * Popular stack rows reserve at least two summary lines and a one-line title.
     */
    public void initializePopular(ViewHolder viewHolder, Popular popular)
    {
        // Set title.
        viewHolder.titleText.setSingleLine(true);
        viewHolder.titleText.setText(popular.getArtFundTitle());

        // Set summary.
        viewHolder.dateOrLocationOrSummary.setMaxLines(2);
        viewHolder.dateOrLocationOrSummary.setMinLines(2);
        viewHolder.dateOrLocationOrSummary.setSingleLine(false);
        viewHolder.dateOrLocationOrSummary.setText(popular.getSummary());

        // Hide museum title and nap icon.
        viewHolder.museumTitle.setVisibility(View.GONE);
        viewHolder.heartImage.setVisibility(View.GONE);

        viewHolder.napStatement.setVisibility(View.GONE);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        // Bounds the positions RecyclerView passes to onBindViewHolder.
        return popularList.size();
    }

}
