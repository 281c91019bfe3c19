/*
 * Realm model for one wish-listed museum. Realm builds stored objects through the public
 * no-argument constructor, which it requires. The three-argument constructor sets every field for
 * a new entry.
 */
package com.selvevio.artfund.network.sync;

import io.realm.RealmObject;

/**
 * A museum on the user's wish list, in the "wish_list_tables" Realm. objectId is the primary key.
 */
public class WishListMuseum extends RealmObject {

    private String objectId;
    private String objectType;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean onWishList;

    public WishListMuseum() {
    }

    public WishListMuseum(String objectId, String objectType, boolean onWishList) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.onWishList = onWishList;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String value) {
        this.objectId = value;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String value) {
        this.objectType = value;
    }

    public boolean isOnWishList() {
        return onWishList;
    }

    public void setOnWishList(boolean value) {
        this.onWishList = value;
    }
}
