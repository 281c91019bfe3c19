package com.selvevio.artfund.network.retrofit;

/**
 * An item of the popular feed as the unused WhatToSeeViewHolder.PopularArrayAdapter_new shows it.
 * Dates are Unix seconds as text.
 */
public class PopularAdapterItem {

    private String type;
    private String image;
    private String artFundTitle;
    private String venue;
    private String nap;
    private String summary;
    private String startDate;
    private String endDate;

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getArtFundTitle() {
        return artFundTitle;
    }

    public String getVenue() {
        return venue;
    }

    public String getNap() {
        return nap;
    }

    public String getSummary() {
        return summary;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
