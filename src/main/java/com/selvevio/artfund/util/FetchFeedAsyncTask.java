/*
 * Downloads a URL on a background thread into the feed file cache and returns the DownloadResults.
 * An If-None-Match header is added when getETag returns a value; subclasses override getETag and
 * onPostExecute to supply the tag and use the result.
 */
package com.selvevio.artfund.util;

import android.os.AsyncTask;

import java.io.File;

import org.apache.http.client.methods.HttpRequestBase;

public class FetchFeedAsyncTask extends AsyncTask<Void, Void, DownloadResults<File>> {
    private String requestUrl;

    public FetchFeedAsyncTask(String requestUrl) {
        super();
        this.requestUrl = requestUrl;
    }

    @Override
    protected DownloadResults<File> doInBackground(Void... voids) {
        HttpClientDownloader.HttpClientFileDownloader downloader = new HttpClientDownloader.HttpClientFileDownloader(this.requestUrl) {
            @Override
            public void setAdditionalHeaders(HttpRequestBase request) {
                super.setAdditionalHeaders(request);
                // Read while the request is being built, on the background thread.
                String eTag = getETag();
                if (eTag != null) {
                    request.setHeader("If-None-Match", eTag);
                }
            }
        };
        return downloader.download();
    }

    /**
     * Null by default, so no conditional header is sent.
     */
    public String getETag() {
        return null;
    }

    public String getRequestUrl() {
        return this.requestUrl;
    }
}
