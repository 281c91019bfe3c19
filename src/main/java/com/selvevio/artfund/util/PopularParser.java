/*
 * Parses the popular feed, a JSON array of Popular blocks. It stores one Popular row per carousel
 * item, copying the block's title and id onto each row, all inside one transaction.
 */
package com.selvevio.artfund.util;

import android.database.sqlite.SQLiteDatabase;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.db.PopularCarouselItems;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class PopularParser extends FeedParser {
  public static final String TAG = "PopularParser";

  /**
   * This method is for parsing JSON content with Jackson.
   * call savePopular to save parsed popular to DB.
   * @throws DatabaseException
   */
  @Override
  public void parseJsonFeed(InputStream is) throws IOException, DatabaseException {
    ObjectMapper objectMapper = new ObjectMapper();
    Popular[] popularList = objectMapper.readValue(is, Popular[].class);
    if (popularList != null) {
      savePopular(popularList);
    }
  }

  /**
   * 
   * @param popularList is an array of Popular
   * @throws DatabaseException
   */
  public void savePopular(Popular[] popularList) throws DatabaseException {
    SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
    // If any save throws, setTransactionSuccessful is skipped, so endTransaction keeps none of
    // this feed's rows.
    db.beginTransaction();
    try {
      for (Popular pop : popularList) {
        // Rows come from items, not blocks: two blocks holding 3 and 2 items give 5 rows.
        List<PopularCarouselItems> items = pop.block.getItems();
        for (PopularCarouselItems item : items) {
          // A new object per item, so the parsed block itself is never saved.
          Popular popular = new Popular();
          popular.setPopularTitle(pop.getPopularTitle());
          popular.setPopularId(pop.getPopularId());
          popular.setupItem(item);
          popular.save(db);
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

}
