package com.selvevio.artfund.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.FeedListAdapter;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendOnListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * An ArrayAdapter that performs the common functionality for initializing
 * every list of ArtFundEntity objects. Updating of the feed lists on
 * feed change notifications, alphabetical separators and building section indexes.
 */

public abstract class AZArrayAdapter extends ArrayAdapter<ArtFundEntity> implements FeedListAdapter, SectionIndexer {

    /**
     * Maps the upper-cased first character of a title to the index of the first entity starting
     * with it.
     */
    private HashMap<String, Integer> alphaIndexer;
    private String[] sections;
    private List<ArtFundEntity> artFundEntityList;
    /**
     * One flag per entity. Its length follows artFundEntityList.size(), not getCount(), so the
     * padding row has no flag.
     */
    private boolean [] separatorAtIndex;
    private WhatToSeeDataManager dataManager;


    /**
     * fetchData runs during construction, so a subclass's getArtFundEntityData is called before
     * that subclass's own fields are initialised or its constructor body runs.
     */
    public AZArrayAdapter(Context context, int textViewResourceId ) {
        super(context, textViewResourceId);
        alphaIndexer = new HashMap<>();
        dataManager = ArtFund.getInstance().getWhatToSeeDataManager();
        fetchData();
    }

    @Override
    public int getCount() {
        // Adds one padding row after the entities. For example, 3 entities give a count of 4, and
        // position 3 is the padding row.
        return artFundEntityList.size() + 1;

    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the padding row and type 1 an entity row. This must agree with
        // getItemViewType, so that a recycled view is only handed back for the same layout.
        return 2;
    }

    /**
     * Differentiate between a row in the list with data and a row thats padding.
     * The padding row is always the last one.
     */
    @Override
    public int getItemViewType(int position) {
        int result = 1;
        if (position == artFundEntityList.size()) {
            result = 0;
        }
        return result;
    }

    @Override
    public View getView(int position, View recycleView, ViewGroup parentGroup) {

        WhatToSeeViewHolder viewHolder = null;

        if (recycleView == null) {
            // create a new view from scratch
            LayoutInflater inflater = LayoutInflater.from(getContext());

            viewHolder = new WhatToSeeViewHolder();

            // For the padding row the holder's fields stay null. Binding below is skipped for that
            // position, so they are never read.
            if (position < artFundEntityList.size()) {
                recycleView = inflater.inflate(R.layout.what_to_see_row, parentGroup, false);
                viewHolder.thumbnailImage = (ImageView) recycleView.findViewById(R.id.thumbnail);
                viewHolder.heartImage = (ImageView) recycleView.findViewById(R.id.icon_heart);
                viewHolder.titleText = (TextView) recycleView.findViewById(R.id.title);
                viewHolder.museumTitle = (TextView) recycleView.findViewById(R.id.museum_title);
                viewHolder.dateOrLocationOrSummary = (TextView) recycleView.findViewById(R.id.date_location_summary);
                viewHolder.napStatement = (TextView) recycleView.findViewById(R.id.nap_statement);
                viewHolder.separatorText = (TextView) recycleView.findViewById(R.id.separator);
                viewHolder.addToWishListAndRecommendView = (AddToWishListAndRecommendOnListView) recycleView.findViewById(R.id.addToWishListAndRecommendView);
                viewHolder.wishImage = (ImageView) recycleView.findViewById(R.id.wishImage);
            }
            else {
                recycleView = inflater.inflate(R.layout.empty_row, parentGroup, false);
            }

            // The tag is set for the padding row too, so the recycled path always gets a holder
            // back.
            recycleView.setTag(viewHolder);
        }
        else {
            // view object is being re-used so get access to its constituent views
            viewHolder = (WhatToSeeViewHolder) recycleView.getTag();
        }

        if (position < artFundEntityList.size()) {

            ArtFundEntity artFundEntity = artFundEntityList.get(position);
            String title = artFundEntity.getTitle();

            /**Update alphabetical separators if visible*/
            if (separatorAtIndex[position]) {

                // Titles must be non-empty here and in assignSeparatorPositions, because
                // substring(0,1) throws on an empty string.
                viewHolder.separatorText.setText(title.substring(0,1).toUpperCase());
                viewHolder.separatorText.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.separatorText.setVisibility(View.GONE);
            }

            //Update common artFundEntity information
            initializeCommon(viewHolder,artFundEntity);

            //Allow specific feed list implementations
            if (artFundEntity instanceof Exhibition) {
                initializeExhibition(viewHolder,(Exhibition) artFundEntity);
            }
            else if (artFundEntity instanceof Museum) {
                initializeMuseum(viewHolder, (Museum) artFundEntity);
            }

        }
        return recycleView;
    }

    /**
     * Performs the initialization shared by exhibitions and museums.
     */
    public void initializeCommon(WhatToSeeViewHolder viewHolder,ArtFundEntity artFundEntity) {

        /**Update thumbnails and set defaults*/
        ThumbnailImageHelper thumbnailImageHelper = ArtFund.getInstance().getThumbnailImageHelper();
        // Called on every bind, so a recycled row never keeps the previous row's image; the
        // placeholder shows until the load completes.
        thumbnailImageHelper.loadThumbnail(viewHolder.thumbnailImage,artFundEntity.getImageSquareUrl(), R.drawable.image_placeholder);
        viewHolder.addToWishListAndRecommendView.initialize(artFundEntity, true);
        viewHolder.wishImage.setVisibility(View.GONE);

    }

    public void initializeExhibition(WhatToSeeViewHolder viewHolder, Exhibition exhibition) {

        /** Use the placeholder if entries have not yet been downloaded. */
        viewHolder.titleText.setText(exhibition.getTitle());
        viewHolder.museumTitle.setText(dataManager.getMuseumTitle(exhibition.getMuseumId()));

        if (!exhibition.getIsPlaceHolder())
        {

            viewHolder.titleText.setText(exhibition.getTitle());
            // Exhibitions use a single-line title and museums allow two lines. Both are set on
            // every bind because a recycled row may have held the other kind.
            viewHolder.titleText.setSingleLine(true);
            viewHolder.museumTitle.setText(dataManager.getMuseumTitle(exhibition.getMuseumId()));

            /**Exhibition specific. Format dates*/
            viewHolder.dateOrLocationOrSummary.setText(ArtFund.getInstance().getFormatDate(exhibition.getStartDate(),exhibition.getEndDate()));

            /**Set the nap statement and set the heart to off if nap statement is free.*/
            if ((exhibition.getNap() == null) || (exhibition.getNap().length() == 0) )
            {
                viewHolder.heartImage.setVisibility(View.GONE);
                viewHolder.napStatement.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.napStatement.setText(exhibition.getNap());
                // The match is case-insensitive against either free-entry string. Free rows get
                // black text and no heart; any other statement gets pink text and the heart.
                if ((exhibition.getNap().toLowerCase().equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))) ||
                        (exhibition.getNap().toLowerCase().equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll))))
                {
                    viewHolder.heartImage.setVisibility(View.GONE);
                    viewHolder.napStatement.setTextColor(Color.BLACK);
                }
                else
                {
                    viewHolder.heartImage.setVisibility(View.VISIBLE);
                    viewHolder.napStatement.setTextColor(getContext().getResources().getColor(R.color.artfund_pink));
                }
                viewHolder.napStatement.setVisibility(View.VISIBLE);
            }

            // Made visible again because a museum row recycled here will have hidden it.
            viewHolder.museumTitle.setVisibility(View.VISIBLE);
            viewHolder.dateOrLocationOrSummary.setSingleLine();
        }
        else
        {

            /**Message that will be displayed underneath the placeholder*/
            viewHolder.museumTitle.setText("They'll be redownloaded when you come back!");
            viewHolder.museumTitle.setVisibility(View.VISIBLE);
            viewHolder.dateOrLocationOrSummary.setText("");
            viewHolder.heartImage.setVisibility(View.GONE);
            viewHolder.napStatement.setVisibility(View.GONE);
            // Replaces the image requested in initializeCommon with the failure placeholder.
            viewHolder.thumbnailImage.setImageResource(R.drawable.failed_placeholder);
        }

    }
    public void initializeMuseum(WhatToSeeViewHolder viewHolder, Museum museum) {

        /** Use the placeholder if entries have not yet been downloaded. */
        viewHolder.titleText.setText(museum.getTitle());
        viewHolder.museumTitle.setText(dataManager.getMuseumTitle(museum.getMuseumId()));

        if (!museum.getIsPlaceHolder())
        {

            viewHolder.titleText.setText(museum.getTitle());

            viewHolder.titleText.setSingleLine(false);
            viewHolder.titleText.setMaxLines(2);

            // Museums hide this line; exhibition rows turn it back on.
            viewHolder.museumTitle.setVisibility(View.GONE);

            /**Museum specific, set the address. */
            viewHolder.dateOrLocationOrSummary.setText(dataManager.getMuseumAddress(museum.getMuseumId()));
            viewHolder.dateOrLocationOrSummary.setSingleLine();

            if ((museum.getNapStatement() == null) || (museum.getNapStatement().length() == 0) )
            {
                viewHolder.heartImage.setVisibility(View.GONE);
                viewHolder.napStatement.setVisibility(View.GONE);
            }
            else
            {

                viewHolder.napStatement.setText(museum.getNapStatement());


                if ((museum.getNapStatement().toLowerCase().equalsIgnoreCase(getContext().getString(R.string.text_FreeEntryToAll))) ||
                        (museum.getNapStatement().toLowerCase().equalsIgnoreCase(getContext().getString(R.string.text_FreeToAll)))){
                    viewHolder.heartImage.setVisibility(View.GONE);
                    viewHolder.napStatement.setTextColor(Color.BLACK);
                } else {
                    viewHolder.heartImage.setVisibility(View.VISIBLE);
                    viewHolder.napStatement.setTextColor(getContext().getResources().getColor(R.color.artfund_pink));
                }

                viewHolder.napStatement.setVisibility(View.VISIBLE);
            }
        }
        else
        {

            /**Message that will be displayed underneath the placeholder*/
            viewHolder.museumTitle.setText("They'll be redownloaded when you come back!");
            viewHolder.heartImage.setVisibility(View.GONE);
            viewHolder.napStatement.setVisibility(View.GONE);
            viewHolder.thumbnailImage.setImageResource(R.drawable.failed_placeholder);
        }
    }


    /**
     * Determines which entries in the list of ArtFundEntity objects begin with a different letter
     * to the preceding entity. Stores whether or not a separator should be displayed based on position,
     * to allow the views to be recycled correctly. Sections starting with a number are sorted after letters.
     */
    private void assignSeparatorPositions(List<ArtFundEntity> entities) {

        // For example, the titles "Apple", "art", "Bee" give the flags true, false, true, with A
        // mapped to 0 and B to 2. Comparison ignores case, and keys are stored upper-cased.
        separatorAtIndex = new boolean[entities.size()];
        alphaIndexer.clear();
        String currentChar = null;

        for (int i = 0; i < entities.size(); i++ ) {

            String title = entities.get(i).getTitle();

            // currentChar is null for the first entity and equalsIgnoreCase(null) is false, so the
            // first row always gets a separator.
            separatorAtIndex[i] = !title.substring(0,1).equalsIgnoreCase(currentChar);
            currentChar = title.substring(0, 1);
            String key = currentChar.toUpperCase();

            /** If its not already in the dictionary we put it in, so we always hold the
             * first index of any letter */
            if (!alphaIndexer.containsKey(key)) {
                alphaIndexer.put(currentChar.toUpperCase(), i);
            }
        }


        /**Take the keys from the dictionary and turn into a list. Then sort them and pull out
         * the section headers for the listview.*/
        Set<String> sectionLetters = alphaIndexer.keySet();

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);

        // When either key starts with a digit the order is reversed. For example, "A" against "1"
        // compares positive, and negating it puts "A" first. Two digit keys also come out
        // descending, so "2" comes before "1".
        Collections.sort(sectionList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {

                // compare the two strings if they start with a number return the opposite of traditional ordering.
                return (Character.isDigit(s1.charAt(0)) || Character.isDigit(s2.charAt(0))) ?
                        -s1.compareToIgnoreCase(s2) :
                        s1.compareToIgnoreCase(s2);

            }
        });

        // The order of this array defines the section indexes that getPositionForSection receives.
        sections = new String[sectionList.size()];

        sectionList.toArray(sections);

    }


    // reload the data when the exhibitions feed changes.
    @Override
    public void notifyFeedChanged(String feedId) {
        // is this intended for us?
        if (feedId.equals(getContext().getString(R.string.exhibitions_feed))) {
            fetchData();
        }
    }



    /**
     * Builds list of ArtFundEntity objects for alphabetical bar, passes to
     * implementers to determine which call from data manager
     */
    private void fetchData() {

        // The list is replaced and the separators recomputed before the final notify. getView
        // indexes separatorAtIndex by position in artFundEntityList, so the two must have the same
        // length.
        artFundEntityList = getArtFundEntityData();
        clear();
        addAll(artFundEntityList);
        assignSeparatorPositions(artFundEntityList);
        notifyDataSetChanged();
    }

    /**
     * Implementers determine which data call they should make.
     */
    public abstract List<ArtFundEntity> getArtFundEntityData();


    /**
     * Implementation of {@link SectionIndexer}, allows for alphabetical notation up side of screen
     */

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // section must be within sections. Every section letter came from alphaIndexer's keys, so
        // the lookup finds an entry.
        return alphaIndexer.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }


}
