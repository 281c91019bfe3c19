package com.selvevio.artfund.network.sync;

import io.realm.RealmObject;

/**
 * A recommendation "add" or "remove" made on this device and not yet synchronised; action_date
 * is in milliseconds. object_id is the primary key, so only the last action per object is kept.
 */
public class RecommendLocalAction extends RealmObject {

    private String object_id;
    private String object_type;
    private String action_type;
    private long action_date;

    public RecommendLocalAction() {
    }

    public RecommendLocalAction(String object_id, String object_type, String action_type, long action_date) {
        this.object_id = object_id;
        this.object_type = object_type;
        this.action_type = action_type;
        this.action_date = action_date;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String value) {
        this.object_id = value;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String value) {
        this.object_type = value;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String value) {
        this.action_type = value;
    }

    public long getAction_date() {
        return action_date;
    }

    public void setAction_date(long value) {
        this.action_date = value;
    }
}
