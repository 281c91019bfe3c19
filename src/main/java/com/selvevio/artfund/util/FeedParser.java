/*
 * Runs parseJsonFeed on a background thread for the first stream given to execute and reports on
 * the main thread whether it finished without a DatabaseException or IOException. parseJsonFeed is
 * the hook a subclass fills in; the listener set through setOnFinishFeedParserListener receives
 * the true or false result.
 */
package com.selvevio.artfund.util;

import android.os.AsyncTask;

import com.selvevio.android.db.DatabaseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FeedParser extends AsyncTask<InputStream, Void, Boolean> {
    public static final String TAG = "FeedParser";
    protected OnFinishFeedParserListener listener;

    protected Map<String, String> idHashes = new HashMap<String, String>();
    protected Set<String> existingIds = new HashSet<String>();
    private File idHashFile;

    public interface OnFinishFeedParserListener {
        public void finishFeedParserListener(boolean result);
    }

    public FeedParser() {
    }

    public FeedParser(String idHashFileName) {

    }

    public void parseJsonFeed(InputStream data)
            throws DatabaseException, IOException
    {

    }

    @Override
    protected Boolean doInBackground(InputStream... params) {
        // Either caught exception leaves this false; any other exception is not caught here.
        boolean succesful = false;
        try {
            parseJsonFeed(params[0]);
            succesful = true;
        } catch (DatabaseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return succesful;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Called without a null check, so the listener must be set before the task finishes.
        listener.finishFeedParserListener(result);
    }

    public void setOnFinishFeedParserListener(OnFinishFeedParserListener listener) {
        this.listener = listener;
    }
}
