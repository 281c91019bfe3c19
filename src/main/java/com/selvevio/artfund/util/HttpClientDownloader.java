/*
 * Performs one blocking HTTP GET and packs the status code, reason phrase, converted body and ETag
 * into DownloadResults. Subclasses decide how the body becomes T through fromData and may add
 * conditional headers through getLastModifiedDate and setAdditionalHeaders before the request goes
 * out. HttpClientFileDownloader turns the body into a cache file named by FeedManager, so the feed
 * cache finds it. FetchFeedAsyncTask calls download from doInBackground.
 */
package com.selvevio.artfund.util;

import android.util.Log;

import com.selvevio.artfund.ArtFund;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;

public abstract class HttpClientDownloader<T> {
    private static final String TAG = "HttpClientDownloader";
    public static final String HTTP_HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

    private String resourceUrl;

    public HttpClientDownloader(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl() {
        return this.resourceUrl;
    }

    /**
     * If this method returns a not-null date it will pass it to the request using the HttpDateTime.formatToRfc1123()
     * method.
     * @return
     */
    public Date getLastModifiedDate() {
        // Null by default, so no If-Modified-Since header is sent unless a subclass overrides
        // this.
        return null;
    }

    /**
     * Called after If-Modified-Since is set, so an override can add headers or replace that one.
     */
    public void setAdditionalHeaders(HttpRequestBase request) {

    }

    /**
     * Called only for a 200 response with an entity; an exception thrown here is caught by
     * download and recorded as an error.
     */
    public abstract T fromData(HttpEntity data) throws IOException;

    public DownloadResults<T> download() {
        DownloadResults<T> result = new DownloadResults<T>();
        // A new client is made for every call and closed in finally.
        AndroidHttpClient client = AndroidHttpClient.newInstance("ArtFund ArtGuide Android");
        final HttpGet request = new HttpGet(resourceUrl);

        // Set the timeout
        client.getParams().setParameter("http.connection.timeout", 4000);
        // Both the connect and the read timeout are 4000 ms.
        client.getParams().setParameter("http.socket.timeout", 4000);
        HttpClientParams.setRedirecting(client.getParams(), true); // set redirecting to true

        // Add the lastModified date
        Date lastModified = getLastModifiedDate();
        if (lastModified != null) {
            String lastModifiedString = HttpDateTime.formatToRfc1123(lastModified);
            request.setHeader(HTTP_HEADER_IF_MODIFIED_SINCE, lastModifiedString);
        }
        setAdditionalHeaders(request);

        /*
         * Send the request off to the server and get a response.
         */
        try {
            HttpResponse response = client.execute(request);

            int statusCode = response.getStatusLine().getStatusCode();
            result.setStatusCode(statusCode);
            /*
             * If the status is good (200), then follow through with the reading process. If
             * not, record the reason phrase.
             */
            if (statusCode != HttpStatus.SC_OK) {
                // A non-200 response carries no data, only its code and reason phrase.
                result.setStatusMessage(response.getStatusLine().getReasonPhrase());
            } else {
                HttpEntity entity = response.getEntity();
                // A 200 response without an entity leaves the data unset.
                if (entity != null) {
                    T data = fromData(entity);
                    result.setData(data);

                    // The ETag is recorded only when a body was converted.
                    Header eTagHeader = response.getFirstHeader("ETag");
                    if (eTagHeader != null) {
                        result.setETag(eTagHeader.getValue());
                    }

                }
            }

        } catch (IOException e) {
            // Aborting releases the connection; the error message is stored and the status code
            // stays whatever was set before the exception.
            request.abort();
            result.setTeaPotError(e.getMessage());
            Log.w(TAG, "I/O error while retrieving data from " + resourceUrl, e);
        } catch (IllegalStateException e) {
            request.abort();
            result.setTeaPotError(e.getMessage());
            Log.w(TAG, "Incorrect URL: " + resourceUrl);
        } catch (Exception e) {
            request.abort();
            result.setTeaPotError(e.getMessage());
            Log.w(TAG, "Error while retrieving data from " + resourceUrl, e);
        } finally {
            if (client != null) {
                client.close();
            }
        }

        return result;
    }

    public static class HttpClientFileDownloader extends HttpClientDownloader<File> {

        public HttpClientFileDownloader(String resourceUrl) {
            super(resourceUrl);
        }

        @Override
        public File fromData(HttpEntity data)
                throws IOException {
            // The body is written through blockingCache as UTF-8, so the returned file exists even
            // when writing fails part-way.
            final FileCacheManager cacheManager = ArtFund.getInstance().getFileCacheManager();
            final FeedManager feedManager = ArtFund.getInstance().getFeedManager();
            // Uses the same name that FeedManager.getCachedFile looks up for this URL.
            String filename = feedManager.getCacheFilename(getResourceUrl());
            File file = cacheManager.blockingCache(data.getContent(), "UTF-8", filename);
            return file;
        }
    }
}
