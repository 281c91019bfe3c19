/*
 * JSON given as in-memory streams goes straight into the museum, exhibition and event parsers, and
 * the tests check what rows land in the app's writable database. Both whole-feed failures and
 * field mapping are covered.
 */
package com.selvevio.artfund.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class FeedParsersTest extends AppTest {
    private static final String MUSEUM = "{\"id\":\"1\",\"title\":\"A\",\"address\":{\"address1\":\"1 Road\",\"postcode\":\"X1\"},"
            + "\"loc\":{\"lat\":\"51.5\",\"lng\":\"-0.25\"},\"images\":{\"square\":\"/s.png\",\"landscape\":\"/l.png\"},"
            + "\"nap\":{\"statement\":\"Free entry\"},\"gallery\":[{\"image\":\"/g.png\",\"caption\":\"Hall\"}]}";

    /**
     * Turns the JSON text into UTF-8 bytes, as a downloaded feed would arrive.
     */
    private static InputStream feed(String json) {
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aMuseumFeedIsStoredWholeOrNotAtAll() throws Exception {
        SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
        try {
            // the second museum lacks its required address
            new MuseumParser().parseJsonFeed(feed("[" + MUSEUM + ",{\"id\":\"2\",\"title\":\"B\"}]"));
            fail();
        } catch (NullPointerException expected) {
            // The first museum was valid, so a count of zero shows its row was dropped along with
            // the failing one.
            assertEquals(0, Museum.count(db));
        }

        new MuseumParser().parseJsonFeed(feed("[" + MUSEUM + "]"));
        Museum museum = (Museum) new Museum().selectAll(db).get(0);
        assertEquals("1 Road", museum.getAddress1());
        // Coordinates are stored in micro-degrees: lat "51.5" × 1,000,000 = 51,500,000, and lng
        // "-0.25" becomes -250,000.
        assertEquals(Integer.valueOf(51500000), museum.getLocationLatMicro());
        assertEquals(Integer.valueOf(-250000), museum.getLocationLngMicro());
        assertEquals("Free entry", museum.getNapStatement());
        assertEquals("/l.png", museum.getImageLandscapeUrl());
        assertEquals("Hall", museum.allGalleries.get(0).getCaption());
    }

    @Test
    public void aBrokenFeedMakesTheParserTaskReportFailure() throws Exception {
        SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
        // The feed is cut off mid-object, so the task returns false and stores no exhibition.
        assertFalse(new ExhibitionParser().doInBackground(feed("[{\"id\": \"201\", \"title\": ")));
        assertEquals(0, new Exhibition().selectAll(db).size());

        assertTrue(new EventParser().doInBackground(feed("[{\"id\":\"301\",\"title\":\"Late\",\"start_date\":\"0\","
                + "\"end_date\":\"86400\",\"images\":{\"square\":\"/s.png\",\"landscape\":\"/l.png\"}}]")));
        List<Event> events = new Event().selectAll(db);
        assertEquals("/s.png", events.get(0).getImageSquareUrl());
        // end_date is given in seconds: 86400 × 1000 = 86,400,000 ms.
        assertEquals(86400000L, events.get(0).getEndDate().getTime());
    }
}
