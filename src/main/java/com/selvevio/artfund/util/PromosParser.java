package com.selvevio.artfund.util;

import android.database.sqlite.SQLiteDatabase;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Promos;
import com.selvevio.artfund.db.Promoss;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parses the promos feed and saves the single promo it holds.
 */
public class PromosParser extends FeedParser {
  public static final String TAG = "PromosParser";

  /**
   * This method is for parsing JSON content with Jackson.
   * call savePromo to save parsed promo to DB.
   * @throws DatabaseException
   */
  @Override
  public void parseJsonFeed(InputStream is) throws IOException, DatabaseException {
    ObjectMapper objectMapper = new ObjectMapper();
    // The feed is one JSON object rather than an array, so it maps to the Promoss wrapper.
    Promoss promos = objectMapper.readValue(is, Promoss.class);
    if (promos != null) {
      savePromo(promos.getPromo());
    }
  }

  /**
   * 
   * @param promo is the promo that needs to be saved to db
   * @throws DatabaseException
   */
  public void savePromo(Promos promo) throws DatabaseException {
    // This is a single save, and no transaction wraps it.
    SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
    promo.save(db);
  }
}
