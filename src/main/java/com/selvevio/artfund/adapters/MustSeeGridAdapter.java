/*
 * Binds a list of Carousel entries into grid rows for a RecyclerView and opens a detail screen
 * when a row is tapped. onCreateViewHolder inflates must_see_grid_row, and the ViewHolder caches
 * that row's child views and installs the click listener, which picks an activity from the entry's
 * type and passes the entry's id as an extra. onBindViewHolder runs initializeCommon for the image
 * and wish-list view, then one type-specific initializer for the text fields and icons. The list,
 * the context, the screen metrics read once in the constructor and the shared WhatToSeeDataManager
 * are held by the adapter and read by every bind and click.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendView;
import com.selvevio.artfund.view.activities.EventActivity;
import com.selvevio.artfund.view.activities.ExhibitionActivity;
import com.selvevio.artfund.view.activities.MuseumActivity;
import com.selvevio.artfund.view.activities.NewsActivity;
import com.selvevio.artfund.view.activities.PopularStackActivity;

import java.util.List;

/**
 * Provide views to RecyclerView with data from carouselList.
 */
public class MustSeeGridAdapter extends RecyclerView.Adapter<MustSeeGridAdapter.ViewHolder> {
    private static final String TAG = "CustomAdapter";
    /**
     * Assigned by reference in the constructor and read at both bind and click time, so any change
     * to it must be followed by a notify call for the grid to match.
     */
    protected List<Carousel> carouselList;
    /**
     * The context that this adapter's click handlers use to start activities.
     */
    private Context context;
    /**
     * Taken from the application singleton when the adapter is built; the exhibition and museum
     * binds use it to look up a venue's title and a museum's address.
     */
    protected WhatToSeeDataManager dataManager =
            ArtFund.getInstance().getWhatToSeeDataManager();
    /**
     * Filled once in the constructor from the default display; only widthPixels is used, as the
     * width passed for every thumbnail, and nothing here refreshes it afterwards.
     */
    private final DisplayMetrics metrics;


    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;
        AddToWishListAndRecommendView addToWishListAndRecommendView;
        public ImageView wishImage;
        ImageView heartImage;
        TextView titleText;
        TextView museumTitle;
        TextView dateOrLocationOrSummary;
        TextView napStatement;

        /**
         * Child views are looked up once per inflated row and reused on every rebind, so each
         * initializer must set every property it relies on, since the row may last have shown
         * another type.
         */
        public ViewHolder(View v) {
            super(v);
            this.thumbnailImage = (ImageView) v.findViewById(R.id.thumbnail);
            this.addToWishListAndRecommendView =
                    (AddToWishListAndRecommendView) v.findViewById(R.id.addToWishListAndRecommendView);
            this.wishImage = (ImageView) v.findViewById(R.id.wishImage);
            this.heartImage = (ImageView) v.findViewById(R.id.icon_heart);
            this.titleText = (TextView) v.findViewById(R.id.title);
            this.museumTitle = (TextView) v.findViewById(R.id.museum_title);
            this.dateOrLocationOrSummary = (TextView) v.findViewById(R.id.date_location_summary);
            this.napStatement = (TextView) v.findViewById(R.id.nap_statement);

            // Define click listener for the ViewHolder's View.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition() is read at click time, so the item is whatever sits at that
                    // position now, not what was bound; a row being removed or laid out has none.
                    if (getPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Object object = carouselList.get(getPosition());

                    if (object instanceof Carousel) {
                        Carousel carousel = ((Carousel)object);
                        Intent intent = null;

                        // The type is matched ignoring case here, while onBindViewHolder matches
                        // it exactly; a type matching none of the five leaves intent null, and the
                        // tap opens nothing.
                        String type = carousel.getType();
                        if ("popular_stack".equalsIgnoreCase(type)) {
                            intent = new Intent(context, PopularStackActivity.class);
                            // Only the popular stack screen also receives the title, under its own
                            // extra.
                            intent.putExtra("com.selvevio.artfund.popular.identifier",
                                    carousel.getArtFundId());

                            intent.putExtra("com.selvevio.artfund.popular.title",
                                    carousel.getArtFundTitle());
                        } else if ("exhibition".equalsIgnoreCase(type)) {
                            intent = new Intent(context, ExhibitionActivity.class);
                            intent.putExtra("com.selvevio.artfund.exhibition.identifier",
                                    carousel.getArtFundId());
                        } else if ("museum".equalsIgnoreCase(type)) {
                            intent = new Intent(context, MuseumActivity.class);
                            intent.putExtra("com.selvevio.artfund.museum.identifier",
                                    carousel.getArtFundId());
                        } else if ("news".equalsIgnoreCase(type)) {
                            intent = new Intent(context, NewsActivity.class);
                            intent.putExtra("com.selvevio.artfund.news.identifier",
                                    carousel.getArtFundId());
                        } else if ("event".equalsIgnoreCase(type)) {
                            intent = new Intent(context, EventActivity.class);
                            intent.putExtra("com.selvevio.artfund.event.identifier",
                                    carousel.getArtFundId());
                        }

                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }

                    if (object instanceof Exhibition) {
                        // A placeholder exhibition opens no screen; otherwise the exhibition's own
                        // id, not an ArtFund id, goes in the identifier extra.
                        if (!((Exhibition)object).getIsPlaceHolder()) {
                            Intent intent = new Intent(context, ExhibitionActivity.class);
                            intent.putExtra(
                                    "com.selvevio.artfund.exhibition.identifier",
                                    ((Exhibition) object).getExhibitionId());
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

    }


    /**
     * Initialize the dataset of the Adapter.
     *
     * @param carouselList containing the data to populate views to be used by RecyclerView.
     */
    public MustSeeGridAdapter(List<Carousel> carouselList, Context contexte) {
        super();
        this.carouselList = carouselList;
        this.context = contexte;

        // Reading the metrics needs the context's window manager, so this must run after context
        // is assigned.
        metrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = mWindowManager.getDefaultDisplay();
        display.getMetrics(metrics);

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.must_see_grid_row, viewGroup, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Guards the get below against an empty list; with one entry or more, the position comes
        // from the layout manager and stays below getItemCount.
        if (carouselList.size() > 0) {
            Carousel carousel = carouselList.get(position);
            String type = carousel.getType();

            // A NullPointerException raised anywhere in the binds is swallowed, and the row keeps
            // what it already showed. Example: a null type passes initializeCommon, which falls
            // back to the carousel image, then type.equals throws, so the image and wish-list view
            // are bound but the text views keep a recycled row's values.
            try {
                // Runs first for every type; a type outside the five gets only this common part.
                initializeCommon(viewHolder, carousel);

                if (type.equals("exhibition")) {
                    initializeExhibition(viewHolder, carousel);
                }
                else if (type.equals("museum")) {
                    initializeMuseum(viewHolder, carousel);
                }
                else if (type.equals("event")) {
                    initializeEvent(viewHolder, carousel);
                }
                else if (type.equals("news")) {
                    initializeNews(viewHolder, carousel);
                }
                else if (type.equals("popular_stack")) {
                    initializePopular(viewHolder, carousel);
                }
            } catch (NullPointerException e) { }

        }
    }

    // initialize common views
    public void initializeCommon(ViewHolder viewHolder, Carousel carousel) {
        int screenWidth = metrics.widthPixels;

        viewHolder.thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ThumbnailImageHelper thumbnailImageHelper = ArtFund.getInstance().getThumbnailImageHelper();

        // Exhibition rows prefer the exhibition's own images; other types load the carousel's
        // image.
        if ("exhibition".equals(carousel.getType())) {
            ArtFundEntityDataManager dataManager =
                    ArtFund.getInstance().getArtFundEntityDataManager();
            // Null when the exhibition is not stored locally; the carousel's image is used then.
            Exhibition exhibition = dataManager.getExhibitionByIdentifier(
                    carousel.getArtFundId());

            String imageUrl = exhibition != null ? exhibition.getImageLandscapeUrl() : null;
            // Fallback order is landscape image, then square image, then the carousel's own image.
            // Example: a stored exhibition with an empty landscape URL and a set square URL shows
            // the square one.
            if (TextUtils.isEmpty(imageUrl) && exhibition != null) {
                imageUrl = exhibition.getImageSquareUrl();
            }

            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = carousel.getImage();
            }

            // The thumbnail is given the full screen width captured at construction.
            thumbnailImageHelper.loadThumbnailMathParentWidth(viewHolder.thumbnailImage,
                                                                  imageUrl,
                                                                  screenWidth);
        } else {
            thumbnailImageHelper.loadThumbnailMathParentWidth(viewHolder.thumbnailImage,
                                                                  carousel.getImage(),
                                                                  screenWidth);
        }

        // Hands the whole carousel entry to the wish-list and recommend view on every bind, so a
        // recycled row follows its new item.
        viewHolder.addToWishListAndRecommendView.initialize(carousel);
    }

    // initialize exhibition views
    public void initializeExhibition(ViewHolder viewHolder, Carousel carousel) {
        // get title
        viewHolder.titleText.setText(carousel.getArtFundTitle());
        // Every initializer sets the title's line mode, because the same view may have been bound
        // to another type with a different setting.
        viewHolder.titleText.setSingleLine(true);

        // get museum name
        viewHolder.museumTitle.setText(dataManager.getMuseumTitle(carousel.getVenue()));

        // get formatted date
        viewHolder.dateOrLocationOrSummary.setSingleLine();
        // The date text comes from the app's formatter, given the start and end dates together.
        viewHolder.dateOrLocationOrSummary.setText(ArtFund.getInstance()
                .getFormatDate(carousel.getStartDate(), carousel.getEndDate()));

        // get nap statement, change the text color if pay statement
        if (carousel.getNap() != null && carousel.getNap().length() > 0) {
            viewHolder.napStatement.setText(carousel.getNap());

            // A statement counts as free when it matches either free-entry string from resources,
            // ignoring case; any other non-empty text counts as paid and is shown in pink with the
            // heart. Example: a statement equal to the free-to-all string gives black text and no
            // heart.
            if (!carousel.getNap().toLowerCase().equalsIgnoreCase(
                    context.getString(R.string.text_FreeEntryToAll))
                    && !carousel.getNap().toLowerCase().equalsIgnoreCase(
                    context.getString(R.string.text_FreeToAll))) {
                viewHolder.heartImage.setVisibility(View.VISIBLE);
                viewHolder.napStatement.setTextColor(
                        context.getResources().getColor(R.color.artfund_pink));
            } else {
                viewHolder.heartImage.setVisibility(View.GONE);
                viewHolder.napStatement.setTextColor(Color.BLACK);
            }
            viewHolder.napStatement.setVisibility(View.VISIBLE);
        } else {
            // A null or empty statement hides both the heart and the text.
            viewHolder.heartImage.setVisibility(View.GONE);
            viewHolder.napStatement.setVisibility(View.GONE);
        }

        // The museum, event, news and popular binds hide this view, so the exhibition bind must
        // show it again on a recycled row.
        viewHolder.museumTitle.setVisibility(View.VISIBLE);
    }

    // initialize museum views
    public void initializeMuseum(ViewHolder viewHolder, Carousel carousel) {
        // get title
        viewHolder.titleText.setText(carousel.getArtFundTitle());
        // Museum titles may wrap, up to two lines, while every other type keeps its title to one
        // line.
        viewHolder.titleText.setSingleLine(false);
        viewHolder.titleText.setMaxLines(2);


        // Museums show no venue line; the museum's address fills the next line instead.
        viewHolder.museumTitle.setVisibility(View.GONE);

        // get museum address
        viewHolder.dateOrLocationOrSummary.setText(
                dataManager.getMuseumAddress(carousel.getArtFundId()));
        viewHolder.dateOrLocationOrSummary.setSingleLine();

        // get nap statement, change the text color if pay statement
        if (carousel.getNap() != null && carousel.getNap().length() > 0) {
            viewHolder.napStatement.setText(carousel.getNap());
            // Here the statement is kept to one line; the exhibition bind does not set this.
            viewHolder.napStatement.setSingleLine();

            // Same free-versus-paid test as in initializeExhibition.
            if (!carousel.getNap().toLowerCase().equalsIgnoreCase(
                    context.getString(R.string.text_FreeEntryToAll))
                    && !carousel.getNap().toLowerCase().equalsIgnoreCase(
                    context.getString(R.string.text_FreeToAll))) {
                viewHolder.heartImage.setVisibility(View.VISIBLE);
                viewHolder.napStatement.setTextColor(
                        context.getResources().getColor(R.color.artfund_pink));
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

    // initialize event views
    public void initializeEvent(ViewHolder viewHolder, Carousel carousel) {
        // get title
        viewHolder.titleText.setText(carousel.getArtFundTitle());
        viewHolder.titleText.setSingleLine(true);

        // Event summaries are given room for three lines, as news summaries are; popular stacks
        // get two.
        viewHolder.dateOrLocationOrSummary.setMaxLines(3);
        viewHolder.dateOrLocationOrSummary.setMinLines(3);
        viewHolder.dateOrLocationOrSummary.setSingleLine(false);
        viewHolder.dateOrLocationOrSummary.setText(carousel.getSummary());

        // Events have no venue or entry statement, so all three of these views are hidden.
        viewHolder.museumTitle.setVisibility(View.GONE);
        viewHolder.heartImage.setVisibility(View.GONE);
        viewHolder.napStatement.setVisibility(View.GONE);
    }

    // initialize news views
    public void initializeNews(ViewHolder viewHolder, Carousel carousel) {
        // get title
        viewHolder.titleText.setText(carousel.getArtFundTitle());
        viewHolder.titleText.setSingleLine(true);

        viewHolder.dateOrLocationOrSummary.setMaxLines(3);
        viewHolder.dateOrLocationOrSummary.setMinLines(3);
        viewHolder.dateOrLocationOrSummary.setSingleLine(false);
        viewHolder.dateOrLocationOrSummary.setText(carousel.getSummary());

        // News rows hide the same three views as events.
        viewHolder.museumTitle.setVisibility(View.GONE);
        viewHolder.heartImage.setVisibility(View.GONE);
        viewHolder.napStatement.setVisibility(View.GONE);
    }

    // initialize Popular views
    public void initializePopular(ViewHolder viewHolder, Carousel carousel) {
        // get title
        viewHolder.titleText.setSingleLine(true);
        viewHolder.titleText.setText(carousel.getArtFundTitle());

        // Popular stack summaries are given room for two lines.
        viewHolder.dateOrLocationOrSummary.setMaxLines(2);
        viewHolder.dateOrLocationOrSummary.setMinLines(2);
        viewHolder.dateOrLocationOrSummary.setSingleLine(false);
        viewHolder.dateOrLocationOrSummary.setText(carousel.getSummary());

        // Popular stacks hide the same three views as events and news.
        viewHolder.museumTitle.setVisibility(View.GONE);
        viewHolder.heartImage.setVisibility(View.GONE);
        viewHolder.napStatement.setVisibility(View.GONE);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reads the live list, so the count matches what the bind and the click handler index
        // into.
        return carouselList.size();
    }
}
