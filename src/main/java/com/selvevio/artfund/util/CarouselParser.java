/*
 * Deserializes a JSON array of Carousel with Jackson, then flattens it so that every item in each
 * carousel's block becomes its own stored Carousel row carrying that carousel's title and id. All
 * rows are written in one transaction on the app's writable database, so a failure partway leaves
 * none of them stored.
 */
package com.selvevio.artfund.util;

import android.database.sqlite.SQLiteDatabase;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Carousel;
import com.selvevio.artfund.db.PopularCarouselItems;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parses the carousel feed and stores one Carousel row per item, titled with its section.
 */
public class CarouselParser extends FeedParser {
  public static final String TAG = "CarouselParser";

  @Override
  public void parseJsonFeed(InputStream is) throws IOException, DatabaseException {
    ObjectMapper objectMapper = new ObjectMapper();
    Carousel[] carouselList = objectMapper.readValue(is, Carousel[].class);
    if (carouselList != null) {
      saveCarousel(carouselList);
    }
  }

  public void saveCarousel(Carousel[] carouselList) throws DatabaseException {
    SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
    db.beginTransaction();
    try {
      for (Carousel car : carouselList) {
        for (PopularCarouselItems item : car.block.getItems()) {
          // A fresh object per item, so a carousel with three items yields three rows sharing one
          // title and carouselId.
          Carousel carousel = new Carousel();
          carousel.setCarouselTitle(car.carouselTitle);
          carousel.carouselId = car.carouselId;
          carousel.setupItem(item);
          carousel.save(db);
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
