/*
 * Reads the events feed with Jackson into an Event array, then stores each event followed by its
 * reviews, gallery images and discounts. Each child is pointed at its event with setEvent before
 * it is saved. All saves share one SQLite transaction.
 */
package com.selvevio.artfund.util;

import android.database.sqlite.SQLiteDatabase;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Discount;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Gallery;
import com.selvevio.artfund.db.Review;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parses the events feed, a JSON array of Event, and stores each event with its reviews,
 * galleries and discounts.
 */
public class EventParser extends FeedParser {
  public static final String TAG = "EventParser";

  @Override
  public void parseJsonFeed(InputStream is) throws IOException, DatabaseException {
    ObjectMapper objectMapper = new ObjectMapper();
    Event[] events = objectMapper.readValue(is, Event[].class);
    // A JSON null literal yields null and saves nothing; an empty array simply saves no rows.
    if (events != null) {
      saveEvents(events);
    }
  }

  public void saveEvents(Event[] events) throws DatabaseException {
    SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
    // If any save throws, setTransactionSuccessful is skipped and endTransaction rolls back every
    // row written by this call, not just the failing event.
    db.beginTransaction();
    try {
      for (Event event : events) {
        // setupEvent copies only the dates, so the image URLs are set here.
        event.setupEvent(event);
        if (event.getImages() != null) {
          event.setImageSquareUrl(event.getImages().getSquare());
          event.setImageLandscapeUrl(event.getImages().getLandscape());
        }
        // The event is saved before its children, so each child refers to an event that is already
        // stored.
        event.save(db);
        if (event.getReviews() != null) {
          for (Review review : event.getReviews()) {
            review.setEvent(event);
            review.save(db);
          }
        }
        if (event.getGallery() != null) {
          for (Gallery gallery : event.getGallery()) {
            gallery.setEvent(event);
            gallery.save(db);
          }
        }
        if (event.getDiscounts() != null) {
          for (Discount discount : event.getDiscounts()) {
            discount.setEvent(event);
            discount.save(db);
          }
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
