/*
 * Reads a JSON array of Exhibition with Jackson and writes each exhibition, then its reviews,
 * galleries and discounts, to the writable database. Each child is pointed at its parent before
 * being saved. A null child list is simply skipped, so exhibitions without reviews are still
 * stored.
 */
package com.selvevio.artfund.util;

import android.database.sqlite.SQLiteDatabase;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Discount;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Gallery;
import com.selvevio.artfund.db.Review;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parses the exhibitions feed, a JSON array of Exhibition, and stores each exhibition with its
 * reviews, galleries and discounts.
 */
public class ExhibitionParser extends FeedParser {
  public static final String TAG = "ExhibitionParser";

  @Override
  public void parseJsonFeed(InputStream is) throws IOException, DatabaseException {
    ObjectMapper objectMapper = new ObjectMapper();
    Exhibition[] exhibitions = objectMapper.readValue(is, Exhibition[].class);
    if (exhibitions != null) {
      saveExhibitions(exhibitions);
    }
  }

  /**
   * One transaction covers the whole feed, so a failure on any item rolls all of it back.
   */
  public void saveExhibitions(Exhibition[] exhibitions) throws DatabaseException {
    SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
    db.beginTransaction();
    try {
      for (Exhibition exhibition : exhibitions) {
        // setupExhibition is given the object itself, so any fields it derives come from the
        // values Jackson just read into it.
        exhibition.setupExhibition(exhibition);
        exhibition.save(db);
        if (exhibition.getReviews() != null) {
          for (Review review : exhibition.getReviews()) {
            review.setExhibition(exhibition);
            review.save(db);
          }
        }
        if (exhibition.getGallery() != null) {
          for (Gallery gallery : exhibition.getGallery()) {
            gallery.setExhibition(exhibition);
            gallery.save(db);
          }
        }
        if (exhibition.getDiscounts() != null) {
          for (Discount discount : exhibition.getDiscounts()) {
            discount.setExhibition(exhibition);
            discount.save(db);
          }
        }
      }
      // Marking success before endTransaction makes it commit; an exception skips this line, so
      // endTransaction in finally rolls back every row written in the loop.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
