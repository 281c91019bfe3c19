/*
 * Realm model for one recommendation entry. Realm builds stored objects through the public
 * no-argument constructor, which it requires. The three-argument constructor sets every field at
 * once for an entry that is about to be written.
 */
package com.selvevio.artfund.network.sync;

import io.realm.RealmObject;

/**
 * A museum or exhibition the user recommends, in the "recommend_tables" Realm. objectId is the
 * primary key.
 */
public class RecommendObject extends RealmObject {

    private String objectId;
    private String objectType;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean isRecommended;

    public RecommendObject() {
    }

    public RecommendObject(String objectId, String objectType, boolean isRecommended) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.isRecommended = isRecommended;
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

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setRecommended(boolean value) {
        this.isRecommended = value;
    }
}
