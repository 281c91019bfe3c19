package com.selvevio.artfund.util;

/**
 * The outcome of one download: the HTTP status, its reason phrase, the data and the ETag sent
 * with it.
 */
public class DownloadResults<T> {
    /**
     * Status given when the request failed before any HTTP status arrived.
     */
    private static final int TEA_POT_STATUS = 418;

    private int statusCode;
    private String statusMessage;
    private T data;
    private String eTag;

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public T getData() {
        return this.data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getETag() {
        return this.eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void setTeaPotError(String message) {
        this.statusCode = TEA_POT_STATUS;
        this.statusMessage = message;
    }
}
