/*
 * Fixes the object's id and type at construction and takes the access token later through
 * setAccess_token, so one item can be built before a token is at hand.
 */
package com.selvevio.artfund.network.retrofit.PostObjects;

/** The museum or exhibition a wish-list or recommendation request is about. */
public class RecommendAndWishListItem {

    private String object_id;
    private String object_type;
    /**
     * Stays null until setAccess_token is called; the constructor never sets it.
     */
    private String access_token;

    public RecommendAndWishListItem(String object_id, String object_type) {
        this.object_id = object_id;
        this.object_type = object_type;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getObject_type() {
        return object_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
