/*
 * Serves feeds by URL from a file cache while the cached copy is young enough, and otherwise
 * downloads them in the background and notifies callbacks. getFeed looks up or creates the
 * database record for the URL, compares the cache file's modification time with the allowed age,
 * and either calls back at once or hands over to fetchFeed. fetchFeed keeps at most one running
 * download per URL in fetchTasks, so a later request for a URL already in flight joins that task's
 * callback list instead of starting another download. When the task finishes it removes itself
 * from the map and calls every callback with the file or with the failure results.
 */
package com.selvevio.artfund.util;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.ArtFundResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;

/**
 * Fetching the data may be a long running task.  So this will return an feed when ready.
 */
public class FeedManager {
    /**
     * Besides tagging log lines, this string is the lock object guarding reads and removals of
     * fetchTasks.
     */
    private static final String TAG = "FeedManager";

    private static final String FEED_FILE_PREFIX = "ArtFundFeed_";

    /**
     * Keyed by request URL; an entry lives from the moment its task is created until that task's
     * onPostExecute.
     */
    private HashMap<String, FeedManagerFetchFeedTask> fetchTasks = new HashMap<String, FeedManagerFetchFeedTask>();

    public FeedManager() {

    }

    /**
     * Both methods do nothing by default, so a subclass overrides only the outcome it cares about.
     */
    public abstract static class FeedRequestCallback {
        public void feedResponse(ArtFundResource resource, File data) {

        }

        public void failResponse(ArtFundResource resource, DownloadResults<File> results) {

        }
    }


    /**
     * Passes false, so when a download for this URL is already running the callback is attached to
     * it and still gets called.
     */
    public void getFeedIfNotQueuedAlready(String url, long maxCacheAgeInMillis, FeedRequestCallback callback) {
        getFeed(url, maxCacheAgeInMillis, callback, false);
    }

    /**
     * If no record has this URL, a new one holding only the URL is saved so later calls find it.
     * Any exception is logged and whatever was assigned so far is returned, which is null when the
     * query itself failed.
     */
    public ArtFundResource getResourceRecord(String url) {
        ArtFundResource resource = null;
        try {
            SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
            ArtFundResource resCriteria = new ArtFundResource();
            resCriteria.setUrl(url);
            List<ArtFundResource> results = resCriteria.selectAll(db);
            if (results.size() > 0) {
                resource = results.get(0);
                resource.refreshIfLazy(db);
            } else {
                // Create a new one.
                resource = resCriteria;
                resource.save(db);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to query resource records ", e);
        }
        return resource;
    }

    private void getFeed(String url, long maxCacheAgeInMillis, FeedRequestCallback callback,
                         boolean avoidHttpIfQueuedAlready) {
        // The record is fetched even when the cache is used, so the callback receives it on both
        // paths.
        ArtFundResource resource = getResourceRecord(url);

        boolean triggerLoadingProcess = false;

        if (!triggerLoadingProcess) {
            triggerLoadingProcess = true;
            // Get the File
            File detailCacheFile = getCachedFile(url);
            if (detailCacheFile != null && detailCacheFile.exists()) {
                long lastModified = detailCacheFile.lastModified();
                long now = System.currentTimeMillis();
                // Example: with maxCacheAgeInMillis 60000, a file written 30000 ms ago is served
                // from cache, one written 90000 ms ago is downloaded again; an age limit of zero
                // or less always downloads.
                if (now - lastModified < maxCacheAgeInMillis) {
                    triggerLoadingProcess = false;
                    callback.feedResponse(resource, detailCacheFile);
                }
            }
        }

        if (triggerLoadingProcess) {
            fetchFeed(resource, callback, avoidHttpIfQueuedAlready);
        }
    }

    private void fetchFeed(ArtFundResource resource, FeedRequestCallback callback, boolean avoidHttpIfQueuedAlready) {
        FeedManagerFetchFeedTask fetchTask;
        synchronized (TAG) {
            fetchTask = fetchTasks.get(resource.getUrl());
        }

        // With avoidHttpIfQueuedAlready set, the new callback is dropped and never called; the
        // running task answers only its own callbacks.
        if (fetchTask != null) {
            Log.e("LOL", "Not null");
            if (!avoidHttpIfQueuedAlready) {
                fetchTask.addCallback(callback);
            }
        } else {
            // The task is registered before execute so that a request for the same URL arriving
            // during the download finds it.
            fetchTask = new FeedManagerFetchFeedTask(resource, callback);
            fetchTasks.put(resource.getUrl(), fetchTask);
            fetchTask.execute();
        }
    }

    /**
     * Passes false so that merely checking the cache does not refresh the timestamp that getFeed
     * uses for its age test. Returns null when the file is missing or the lookup throws
     * IOException.
     */
    public File getCachedFile(String url) {
        File cacheFile = null;
        String cacheFileFilename = getCacheFilename(url);
        FileCacheManager fileCacheManager = ArtFund.getInstance().getFileCacheManager();
        try {
            cacheFile = fileCacheManager.getCachedFile(cacheFileFilename, false);
        } catch (IOException e) {
            Log.d(TAG, "A problem occurred trying to load a cache file for feed " + url, e);
        }
        return cacheFile;
    }

    /**
     * HttpClientFileDownloader names its downloaded file through this same method, which is how
     * getCachedFile finds what a download wrote.
     */
    public String getCacheFilename(String url) {
        return FEED_FILE_PREFIX + url.hashCode();
    }

    private class FeedManagerFetchFeedTask extends FetchFeedAsyncTask {
        private ArtFundResource resource;
        protected final List<FeedRequestCallback> callbacks = new ArrayList<FeedRequestCallback>();

        public FeedManagerFetchFeedTask(ArtFundResource resource, FeedRequestCallback callback) {
            super(resource.getUrl());
            this.resource = resource;
            callbacks.add(callback);
        }

        public void addCallback(FeedRequestCallback callback) {
            callbacks.add(callback);
        }

        @Override
        protected void onPostExecute(DownloadResults<File> streamDownloadResults) {
            super.onPostExecute(streamDownloadResults);

            // Removed before the callbacks run, so a callback that asks for the same URL again
            // starts a fresh download rather than joining this finished task.
            synchronized (TAG) {
                fetchTasks.remove(getRequestUrl());
            }

            // Only 200 counts as success; every other status, including a 304 answer to the
            // If-None-Match header, goes to failResponse.
            if (streamDownloadResults.getStatusCode() == HttpStatus.SC_OK) {
                File resultFile = streamDownloadResults.getData();
                // The response's ETag is set on the resource object the callbacks receive.
                resource.setEtag(streamDownloadResults.getETag());
                for (FeedRequestCallback callback : this.callbacks) {
                    Log.e("LOL", resource.getUrl());
                    callback.feedResponse(resource, resultFile);
                }
            } else {
                for (FeedRequestCallback callback : this.callbacks) {
                    callback.failResponse(resource, streamDownloadResults);
                }
            }
        }

        /**
         * Supplies the record's stored ETag so the download sends it as If-None-Match.
         */
        @Override
        public String getETag() {
            return this.resource.getEtag();
        }
    }
}
