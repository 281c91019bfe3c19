package com.selvevio.artfund.util;

/**
 * A list adapter that reloads its data when a feed it shows has been updated.
 */
public interface FeedListAdapter {

    void notifyFeedChanged(String feedId);
}
