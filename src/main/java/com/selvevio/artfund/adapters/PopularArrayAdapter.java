/*
 * Lists Popular items in an ArrayAdapter, reusing row views through a holder kept in each view's
 * tag and ranking exhibition rows by their list position. Subclasses supply the items through
 * getPopularData; fetchData loads them when the adapter is built and again whenever
 * notifyFeedChanged names the popular feed, replacing both popularList and the adapter's own
 * contents. getView binds the common parts, then the fields for the item's type, reading
 * popularList at the position the adapter's count is based on.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.util.FeedListAdapter;
import com.selvevio.artfund.util.ThumbnailImageHelper;
import com.selvevio.artfund.util.WhatToSeeDataManager;
import com.selvevio.artfund.view.AddToWishListAndRecommendOnListView;

import java.util.List;

public abstract class PopularArrayAdapter extends ArrayAdapter<com.selvevio.artfund.db.Popular>
        implements FeedListAdapter {
    /**
     * Holds the same items as the adapter's contents after each fetch; getView indexes into this
     * list, while the row count comes from the adapter's contents.
     */
    private List<com.selvevio.artfund.db.Popular> popularList;
    private int resourceID;
    /**
     * Used by the exhibition and museum binds to look up a venue's title and a museum's address.
     */
    private WhatToSeeDataManager dataManager =
            ArtFund.getInstance().getWhatToSeeDataManager();

    public PopularArrayAdapter(Context context, int resourceId) {
        super(context, resourceId);
        this.resourceID = resourceId;
        // getPopularData is called from here, before any subclass constructor body has run, so an
        // override must not depend on fields that body sets.
        fetchData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WhatToSeeViewHolder holder;

        // A row is inflated and its child views cached in a new holder only when no recycled view
        // is passed in; a recycled view returns its holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(resourceID, parent, false);

            holder = new WhatToSeeViewHolder();
            holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.addToWishListAndRecommendView =
                    (AddToWishListAndRecommendOnListView)
                            convertView.findViewById(R.id.addToWishListAndRecommendView);
            holder.wishImage = (ImageView) convertView.findViewById(R.id.wishImage);
            holder.heartImage = (ImageView) convertView.findViewById(R.id.icon_heart);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.museumTitle = (TextView) convertView.findViewById(R.id.museum_title);
            holder.dateOrLocationOrSummary = (TextView) convertView.findViewById(
                    R.id.date_location_summary);
            holder.napStatement = (TextView) convertView.findViewById(R.id.nap_statement);

            convertView.setTag(holder);
        } else {
            holder = (WhatToSeeViewHolder) convertView.getTag();
        }

        com.selvevio.artfund.db.Popular popular = popularList.get(position);
        String type = popular.getType();

        // Runs for every type; a type other than the five matched below gets only this common
        // bind.
        initializeCommon(holder, popular);
        if (type.equals("exhibition")) {
            initializeExhibition(holder, popular, position);
        }
        else if (type.equals("museum")) {
            initializeMuseum(holder, popular);
        }
        else if (type.equals("event") || type.equals("news")|| type.equals("popular_stack")) {
            initializeEventOrNewsOrPopular(holder, popular);
        }

        return convertView;
    }

    // initialize common views
    public void initializeCommon(WhatToSeeViewHolder holder, com.selvevio.artfund.db.Popular popular) {
        ThumbnailImageHelper thumbnailImageHelper = ArtFund.getInstance().getThumbnailImageHelper();
        // The placeholder drawable is passed to the helper along with the item's image URL.
        thumbnailImageHelper.loadThumbnail(holder.thumbnailImage, popular.getImage(),
                R.drawable.image_placeholder);

        holder.addToWishListAndRecommendView.initialize(popular);
        // The wish icon is hidden on every popular row.
        holder.wishImage.setVisibility(View.GONE);
    }

    // initialize exhibition views
    public void initializeExhibition(WhatToSeeViewHolder holder, com.selvevio.artfund.db.Popular popular, int index) {
        // The rank is the 1-based list position in bold black, placed before the title; position 0
        // gives "1. " followed by the title. Only exhibition rows get this prefix.
        String popularText = "<FONT COLOR='#000000'> " +
                "<b>" + "" + (index + 1) + ". " + "</b>" + "</FONT>";
        // get title, prefixed with its rank
        holder.titleText.setText(Html.fromHtml(popularText + popular.getArtFundTitle()));

        // get museum name
        holder.museumTitle.setText(dataManager.getMuseumTitle(popular.getVenue()));

        // get formatted date
        holder.dateOrLocationOrSummary.setText(ArtFund.getInstance()
                .getFormatDate(popular.getStartDate(), popular.getEndDate()));

        // get nap statement, change the text color if pay statement
        if (popular.getNap() != null && popular.getNap().length() > 0) {
            holder.napStatement.setText(popular.getNap());

            // A statement counts as free when it matches either free-entry string from resources,
            // ignoring case; any other non-empty text is shown in pink with the heart.
            if (!popular.getNap().toLowerCase().equalsIgnoreCase(
                    getContext().getString(R.string.text_FreeEntryToAll))
                    && !popular.getNap().toLowerCase().equalsIgnoreCase(
                    getContext().getString(R.string.text_FreeToAll))) {
                holder.heartImage.setVisibility(View.VISIBLE);
                holder.napStatement.setTextColor(
                        getContext().getResources().getColor(R.color.artfund_pink));
            } else {
                holder.heartImage.setVisibility(View.GONE);
                holder.napStatement.setTextColor(Color.BLACK);
            }
            holder.napStatement.setVisibility(View.VISIBLE);
        } else {
            holder.heartImage.setVisibility(View.GONE);
            holder.napStatement.setVisibility(View.GONE);
        }

        // The museum, event, news and popular binds hide the museum title, so it is shown again
        // here for recycled rows.
        holder.museumTitle.setVisibility(View.VISIBLE);
        holder.dateOrLocationOrSummary.setSingleLine();
    }

    // initialize museum views
    public void initializeMuseum(WhatToSeeViewHolder holder, com.selvevio.artfund.db.Popular popular) {
        // get title
        holder.titleText.setText(popular.getArtFundTitle());
        // Museums show no venue line; the address fills the next line instead.
        holder.museumTitle.setVisibility(View.GONE);

        // get museum address
        holder.dateOrLocationOrSummary.setText(dataManager.getMuseumAddress(popular.getArtFundId()));
        holder.dateOrLocationOrSummary.setSingleLine();

        // get nap statement, change the text color if pay statement
        if (popular.getNap() != null && popular.getNap().length() > 0) {
            holder.napStatement.setText(popular.getNap());

            // Same free-versus-paid test as in initializeExhibition.
            if (!popular.getNap().toLowerCase().equalsIgnoreCase(
                    getContext().getString(R.string.text_FreeEntryToAll))
                    && !popular.getNap().toLowerCase().equalsIgnoreCase(
                    getContext().getString(R.string.text_FreeToAll))) {
                holder.heartImage.setVisibility(View.VISIBLE);
                holder.napStatement.setTextColor(
                        getContext().getResources().getColor(R.color.artfund_pink));
            } else {
                holder.heartImage.setVisibility(View.GONE);
                holder.napStatement.setTextColor(Color.BLACK);
            }
            holder.napStatement.setVisibility(View.VISIBLE);
        } else {
            holder.heartImage.setVisibility(View.GONE);
            holder.napStatement.setVisibility(View.GONE);
        }
    }

    // initialize event, news and popular stack views
    public void initializeEventOrNewsOrPopular(WhatToSeeViewHolder holder, com.selvevio.artfund.db.Popular popular) {
        // get title
        holder.titleText.setText(popular.getArtFundTitle());

        // get summary
        holder.dateOrLocationOrSummary.setText(popular.getSummary());
        // The summary is capped at two lines.
        holder.dateOrLocationOrSummary.setMaxLines(2);

        // These types have no venue or entry statement, so all three of these views are hidden.
        holder.museumTitle.setVisibility(View.GONE);
        holder.heartImage.setVisibility(View.GONE);
        holder.napStatement.setVisibility(View.GONE);
    }

    @Override
    public void notifyFeedChanged(String name) {
        // Only a change to the feed named by the popular_feed string reloads the list; other feed
        // names are ignored.
        if (name.equals(getContext().getString(R.string.popular_feed))) {
            fetchData();
        }
    }

    private void fetchData() {
        popularList = getPopularData();
        // Clearing the adapter's contents before adding each fetched item makes a refetch replace
        // the rows rather than append to them; notifyDataSetChanged then redraws the list.
        clear();
        for (com.selvevio.artfund.db.Popular popular : popularList) {
            add(popular);
        }
        notifyDataSetChanged();
    }

    /**
     * Called on every fetch, including from the constructor; it must return a list, as fetchData
     * iterates the result, and its order sets the ranks shown for exhibitions.
     */
    public abstract List<com.selvevio.artfund.db.Popular> getPopularData();
}
