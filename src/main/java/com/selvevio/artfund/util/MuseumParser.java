package com.selvevio.artfund.util;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Discount;
import com.selvevio.artfund.db.Funded;
import com.selvevio.artfund.db.Gallery;
import com.selvevio.artfund.db.Museum;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parses the museums feed and stores each museum together with its galleries, funded items and
 * discounts.
 */
public class MuseumParser extends FeedParser {

  public static final String TAG = "MuseumParser";
  private static final String MUSEUM_HASH_FILE_NAME = "MuseumHashFile";

  /**
   * The constructor of MuseumParser passes the name of its hash file
   * to the super class constructor.
   */
  public MuseumParser() {
    super(MUSEUM_HASH_FILE_NAME);
  }

  /**
   * This method is for parsing JSON content. Use Jackson to convert the JSONNode to
   * POJO.
   * Call saveMuseum to save parsed museums to DB.
   * 
   * @param is input stream of the feed
   * @throws IOException
   * @throws DatabaseException
   */
  @Override
  public void parseJsonFeed(InputStream is) throws IOException, DatabaseException {
    Log.e(TAG, "start parse");
    List<Museum> museums = new ArrayList<Museum>();
    ObjectMapper objectMapper = new ObjectMapper();
    JsonNode tree = objectMapper.readTree(is);

    // getElements yields the value nodes of the top-level array or object, field names excluded.
    // Each node maps to one Museum.
    Iterator<JsonNode> iterator = tree.getElements();
    while (iterator.hasNext()) {
      JsonNode museumNode = iterator.next();
      Museum museum = objectMapper.readValue(museumNode, Museum.class);
      museums.add(museum);
    }
    Log.e(TAG, " end parse");
    saveMuseums(museums);
  }

  /**
   * 
   * @param museums is the list of museums want to be saved to db.
   * @throws DatabaseException
   */
  public void saveMuseums(List<Museum> museums) throws DatabaseException {
    Log.e(TAG, "Saving " + museums.size() + " updated museums.");
    SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
    // All museums and their child rows are written in one transaction. If any save throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the whole feed.
    db.beginTransaction();
    try {
      // if museum count is 0, it means it runs first time, then don't need run update
      int museumCount = Museum.count(db);
      for (Museum museum : museums) {
      museum.setupMuseum(museum);
        if (museumCount > 0) {
          museum.updateOrSaveOnMuseumId(db);
        } else {
          museum.save(db);
        }
        saveGalleries(db, museum);
        saveFunded(db, museum);
        saveDiscounts(db, museum);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    Log.e(TAG, "end save");
  }

  /**
   * 
   * @param db the database the galleries of this museum are saved to.
   * @param museum the current museum
   * @throws DatabaseException
   */
  public void saveGalleries(SQLiteDatabase db, Museum museum) throws DatabaseException {
    // A null list means the feed had none for this museum, and nothing is saved.
    List<Gallery> galleries = museum.getGallery();
    if (galleries != null) {
      for (Gallery gallery : galleries) {
        gallery.setMuseum(museum);
        gallery.save(db);
      }
    }
  }

  /**
   * 
   * @param db the database the fundeds of this museum are saved to.
   * @param museum the current museum
   * @throws DatabaseException
   */
  public void saveFunded(SQLiteDatabase db, Museum museum) throws DatabaseException {
    List<Funded> fundeds = museum.getFunded();
    if (fundeds != null) {
      for (Funded funded : fundeds) {
        funded.setMuseum(museum);
        funded.save(db);
      }
    }
  }

  /**
   * 
   * @param db the database the discounts of this museum are saved to.
   * @param museum the current museum
   * @throws DatabaseException
   */
  public void saveDiscounts(SQLiteDatabase db, Museum museum) throws DatabaseException {
    List<Discount> discounts = museum.getDiscounts();
    if (discounts != null) {
      for (Discount discount : discounts) {
        discount.setMuseum(museum);
        discount.save(db);
      }
    }
  }
}
