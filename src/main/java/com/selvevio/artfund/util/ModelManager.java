/*
 * Downloads seven content feeds, stores each one through its matching parser, and reports progress
 * by broadcast. The URLs are built once from string resources. startDownloadFeed then asks the
 * app's feed manager for each one. A response already marked parsed counts as done at once; any
 * other is queued with the parser of the same index. checkParseQueue runs one queued parser at a
 * time. When a parser finishes, it marks its resource parsed, saves it, decrements the pending
 * counter and starts the next job. The counter, the queue and the running parser are shared by
 * these callbacks.
 */
package com.selvevio.artfund.util;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.ArtFundResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ModelManager {

  private List<String> urlList = new ArrayList<String>();
  private static final String TAG = "ModelManger";
  /**
   * 300,000 milliseconds, passed with every feed request.
   */
  private static final long FIVE_MINUTES = 1000 * 60 * 5;
  private PendingJobCounter counter;
  /**
   * Responses waiting to be parsed, taken first in, first out.
   */
  private ArrayList<ParseQueueData> feedQueue = new ArrayList<ParseQueueData>();
  /**
   * The parser now running; while it is non-null, queued jobs wait.
   */
  private FeedParser parser;
  private int messageCounter = 0;

  private Context mContext;

  public ModelManager(Context context) {
    mContext = context;
    storeAllFeedUrls();
  }

  /**
   * Each call appends seven URLs, so the constructor's call must be the only one. The order of the
   * adds must match the cases in getFeedParser: for example, index 3 is the carousel URL and gets
   * a CarouselParser. Index 7 and above get null.
   */
  public void storeAllFeedUrls() {
    String baseContentUrl = mContext.getString(R.string.base_url_for_content);
    String update_url = mContext.getString(R.string.museums_feed);
    urlList.add(baseContentUrl + update_url);

    update_url = mContext.getString(R.string.exhibitions_feed);
    urlList.add(baseContentUrl + update_url);

    update_url = mContext.getString(R.string.events_feed);
    urlList.add(baseContentUrl + update_url);

    update_url = mContext.getString(R.string.carousel_feed);
    urlList.add(baseContentUrl + update_url);

    update_url = mContext.getString(R.string.popular_feed);
    urlList.add(baseContentUrl + update_url);

    update_url = mContext.getString(R.string.news_feed);
    urlList.add(baseContentUrl + update_url);

    update_url = mContext.getString(R.string.promos_feed);
    urlList.add(baseContentUrl + update_url);

  }

  public FeedParser getFeedParser(int index) {
    FeedParser newParser = null;
    switch (index) {
      case 0:
        newParser = new MuseumParser();
        break;
      case 1:
        newParser = new ExhibitionParser();
        break;
      case 2:
        newParser = new EventParser();
        break;
      case 3:
        newParser = new CarouselParser();
        break;
      case 4:
        newParser = new PopularParser();
        break;
      case 5:
        newParser = new NewsParser();
        break;
      case 6:
        newParser = new PromosParser();
        break;
      default:
        newParser = null;
        break;
    }
    return newParser;
  }

  public void startDownloadFeed() {
    messageCounter = 0;
    FeedManager feedManager = ArtFund.getInstance().getFeedManager();
    // Discards the queue and running parser of any previous download before a new counter is made.
    endRun();

    // There is one pending job per URL. allJobsDone fires only when the count reaches exactly
    // zero, so each feed has to be parsed once. The counter also marks this download: callbacks
    // of an ended one (see endRun) are dropped.
    counter = new PendingJobCounter(urlList.size()) {
      @Override
      public void allJobsDone() {
        sendProcessTrackingBroadcast("Finishing...");
      };
    };
    final PendingJobCounter run = counter;

    for (int i = 0; i < urlList.size(); i++) {

      final String url = urlList.get(i);
      // A fresh parser per index, so each queued job carries its own instance.
      final FeedParser parser = getFeedParser(i);

      feedManager.getFeedIfNotQueuedAlready(url, FIVE_MINUTES, new FeedManager.FeedRequestCallback() {

        @Override
        public void failResponse(ArtFundResource resource,
            DownloadResults<File> fileDownloadResults) {
          super.failResponse(resource, fileDownloadResults);
          // Only the first failure of a download reports Error, because endRun nulls the counter
          // and later callbacks no longer match.
          if (run == counter) {
            endRun();
            ModelManager.this.sendProcessTrackingBroadcast("Error");
          }

        }

        @Override
        public void feedResponse(ArtFundResource resource, File data) {
          super.feedResponse(resource, data);
          if (run != counter) {
            return;
          }
          if (resource.isParsed()) {
            counter.decrement();
          } else {
            ParseQueueData parseQueueData = new ParseQueueData(resource, data, parser);
            feedQueue.add(parseQueueData);
            checkParseQueue();
          }

        }
      });

    }
  }

  /**
   * Reached from feed callbacks and from parserExited; the lock makes taking the free parser slot
   * a single step.
   */
  private synchronized void checkParseQueue() {
    if (ModelManager.this.parser == null && feedQueue.size() > 0) {
      ParseQueueData parseQueueData = feedQueue.remove(0);
      final ArtFundResource resource = parseQueueData.getResource();
      final String url = resource.getUrl();
      parser = parseQueueData.getParser();
      // Captured so a listener from an ended download does nothing.
      final PendingJobCounter run = counter;

      parser.setOnFinishFeedParserListener(new FeedParser.OnFinishFeedParserListener() {
        @Override
        public void finishFeedParserListener(boolean finished) {
          if (run != counter) {
            return;
          }

          if (finished) {

            // The feed name is the text after the last '/'; for "a/b/c" it is "c". A URL with no
            // '/' is passed whole, since lastIndexOf gives -1 and the substring starts at 0.
            ArtFund.getInstance().notifyFeedChanged(url.substring(url.lastIndexOf('/') + 1));

            try {
              SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();

              resource.setParsed(true);
              resource.save(db);
            } catch (Exception ex) {
              Log.w(TAG, "Failed to update resource.", ex);
              sendProcessTrackingBroadcast("Error");
            }

            parserExited();
          } else {
            Log.w(TAG, "Failed to update resource.");
            endRun();
            sendProcessTrackingBroadcast("Error");
          }
        }
      });

      try {
        File feedFile = parseQueueData.getData();
        InputStream is = new FileInputStream(feedFile);
        if (null != is) {
          parser.execute(is);
        }
      } catch (Exception ex) {
        Log.e(TAG, "Failed to parse a feed", ex);
        endRun();
        sendProcessTrackingBroadcast("Error");
      }
      // One progress broadcast per parser started.
      String message = getProcessTitle(messageCounter);
      messageCounter++;
      sendProcessTrackingBroadcast(message);
    }
  }

  /**
   * Ends the current download (on an error, which makes the splash restart the update or keep the
   * old database, and before a new one): its other feeds are neither parsed nor counted.
   */
  private synchronized void endRun() {
    counter = null;
    feedQueue.clear();
    if (parser != null) {
      parser.cancel(false);
      parser = null;
    }
  }

  /**
   * Frees the slot, counts the feed (which can fire allJobsDone), then starts the next queued job.
   */
  private void parserExited() {
    ModelManager.this.parser = null;
    ModelManager.this.counter.decrement();
    ModelManager.this.checkParseQueue();
  }

  private class ParseQueueData {
    private ArtFundResource resource;
    private File file;
    private FeedParser parser;

    public ParseQueueData(ArtFundResource resource, File file, FeedParser parser) {
      this.resource = resource;
      this.file = file;
      this.parser = parser;
    }

    public ArtFundResource getResource() {
      return this.resource;
    }

    public File getData() {
      return this.file;
    }

    public FeedParser getParser() {
      return this.parser;
    }
  }

  /**
   * allJobsDone fires only on the step to exactly zero; further decrements below zero fire
   * nothing.
   */
  private abstract class PendingJobCounter {
    private int count;

    public PendingJobCounter(int count) {
      this.count = count;
    }

    public void decrement() {
      count--;
      if (count == 0) {
        allJobsDone();
      }
    }

    public abstract void allJobsDone();
  }

  /**
   * The result is always "Updating app"; neither the argument nor the first-launch check changes
   * it.
   */
  public String getProcessTitle(int counter) {
    String title = "Updating app";
    if (ArtFund.getInstance().isFirstLaunch()) {
      // the title is the same on first launch in this version
    }
    return title;
  }
  
  /**
   * Receivers match the action ArtFund.ACTION_TRACKING_PARSING and read the message extra. It is
   * "Finishing...", "Error" or the process title.
   */
  public void sendProcessTrackingBroadcast(String message) {

    Intent msg = new Intent(ArtFund.ACTION_TRACKING_PARSING);

    msg.putExtra("com.selvevio.artfund.tracking.message", message);
    mContext.sendBroadcast(msg);

  }
}
