/*
 * Runs one GET on a worker thread, compares the body with localPayload and reports to the listener
 * on the main thread. isUpdateNecessary is written in doInBackground and read in onPostExecute,
 * which AsyncTask runs after it. A null result stands for every failure, so errorOccurred covers a
 * non-200 status, a missing body and a parse error alike.
 */
package com.selvevio.artfund.network.update;

import android.os.AsyncTask;
import android.util.Log;

import com.selvevio.artfund.util.DownloadResults;
import com.selvevio.artfund.util.HttpClientDownloader;
import com.selvevio.artfund.view.ListBucketResultParser;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Downloads the content listing (the bucket listing at the content base URL) and reports whether
 * it differs from the listing stored after the last update.
 */
public class CheckIsNewUpdateNecessary extends AsyncTask<Void, Void, String> {
    private static final String TAG = "CheckIsNewUpdate";

    public interface TaskListener {
        void errorOccurred();

        void updateNecessary(boolean isUpdateNecessary, String downloadedPayload);
    }

    private final TaskListener listener;
    private final String baseUrlForContent;
    private final String localPayload;
    /**
     * Meaningful only when onPostExecute receives a non-null payload.
     */
    private boolean isUpdateNecessary;

    public CheckIsNewUpdateNecessary(TaskListener listener, String baseUrlForContent, String localPayload) {
        this.listener = listener;
        this.baseUrlForContent = baseUrlForContent;
        this.localPayload = localPayload;
    }

    /**
     * Returns the downloaded listing, or null when it could not be fetched or read.
     */
    @Override
    protected String doInBackground(Void... voids) {
        DownloadResults<String> results = new HttpClientDownloader<String>(baseUrlForContent) {
            @Override
            public String fromData(HttpEntity data) throws IOException {
                // UTF-8 is used only when the response names no charset of its own.
                return EntityUtils.toString(data, "UTF-8");
            }
        }.download();
        String payload = results.getData();
        if (results.getStatusCode() != HttpStatus.SC_OK || payload == null) {
            return null;
        }
        try {
            // An identical listing gives false without being parsed; a different one goes to the
            // parser, so changed text can still need no update.
            isUpdateNecessary = !payload.equals(localPayload)
                    && new ListBucketResultParser(payload).isUpdateNecessary(payload);
        } catch (Exception e) {
            // Any parser exception is reported as an error instead of ending the task with a
            // crash.
            Log.w(TAG, "Failed to read the content listing", e);
            return null;
        }
        return payload;
    }

    @Override
    protected void onPostExecute(String payload) {
        if (payload == null) {
            listener.errorOccurred();
        } else {
            listener.updateNecessary(isUpdateNecessary, payload);
        }
    }
}
