package com.selvevio.artfund.util;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Gallery;
import com.selvevio.artfund.db.News;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parses the news feed, a JSON array of News, and saves each item with its galleries.
 */
public class NewsParser extends FeedParser {
  public static final String TAG = "NewsParser";

  /**
   * This method is for parsing JSON content with Jackson.
   * call saveNews to save parsed news to DB.
   * @throws DatabaseException
   */
  @Override
  public void parseJsonFeed(InputStream is) throws DatabaseException, IOException {
    Log.e(TAG, "start ");
    ObjectMapper objectMapper = new ObjectMapper();
    News[] newsList = objectMapper.readValue(is, News[].class);
    if (newsList != null) {
      saveNews(newsList);
    }
  }

  /**
   * 
   * @param newsList is the array of News
   * @throws DatabaseException
   */
  public void saveNews(News[] newsList) throws DatabaseException {
    SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
    // One transaction covers the whole feed, so a failure on any item rolls all of it back.
    db.beginTransaction();
    try {
      for (News news : newsList) {
        news.setupImages(news.getImages());
        // The feed's date string is converted with parseFeedDate before the item is saved.
        news.setStartDate(ArtFund.getInstance().parseFeedDate(news.getStart_date()));
        news.save(db);
        saveRelatedGallery(news);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    Log.e(TAG, "end");
  }

  /**
   * 
   * @param news news include its relationship galleries. Save galleries to db
   * @throws DatabaseException
   */
  public void saveRelatedGallery(News news) throws DatabaseException {
    SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
    List<Gallery> galleryList = news.getGallery();
    for (Gallery gallery : galleryList) {
      gallery.setNews(news);
      gallery.save(db);
    }
  }

}
