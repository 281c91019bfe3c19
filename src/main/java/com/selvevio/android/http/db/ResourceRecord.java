package com.selvevio.android.http.db;

import com.selvevio.android.db.ActiveRecord;
import com.selvevio.android.db.DbColumn;

/**
 * A downloaded resource: its URL and the ETag the server last sent for it.
 */
public class ResourceRecord extends ActiveRecord {

    @DbColumn
    public String url;

    @DbColumn
    public String etag;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEtag() {
        return this.etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
