/*
 * Exercises the active-record layer through real tables. The tests check that save inserts or
 * updates, that selectAll filters by the fields set on an example object, and that selectWhere
 * takes a raw SQL clause. They also check that delete removes a row and that child records saved
 * against a parent are loaded into the parent's lists.
 */
package com.selvevio.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Gallery;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.testsupport.AppTest;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import java.util.Date;
import java.util.List;

public class ActiveRecordTest extends AppTest {
    private static Museum museum(String id, String title) {
        Museum m = new Museum();
        m.setMuseumId(id);
        m.setTitle(title);
        return m;
    }

    @Test
    public void saveInsertsThenUpdatesItsRowAndSelectAllMatchesTheSetColumns() throws Exception {
        SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
        Museum first = museum("101", "First");
        first.setLocationLatMicro(51500000);
        first.setFavourite(true);
        first.save(db);
        museum("102", "Second").save(db);
        first.setTitle("Renamed");
        first.save(db);

        // Only museumId is set on this example, so it matches the renamed row; a single result
        // shows the second save updated the row rather than inserting another.
        List<Museum> found = museum("101", null).selectAll(db);
        assertEquals(1, found.size());
        assertEquals("Renamed", found.get(0).getTitle());
        assertEquals(Integer.valueOf(51500000), found.get(0).getLocationLatMicro());
        assertTrue(found.get(0).isFavourite());
        assertEquals(2, new Museum().selectAll(db).size());
        // Both the id and the old title are set, and no row has that title any more, so each set
        // field acts as a condition.
        assertEquals(0, museum("101", "First").selectAll(db).size());
        List<Museum> second = new Museum().selectWhere(db, "title like 'Sec%'");
        assertEquals("102", second.get(0).getMuseumId());
        // Favourite was never set on this museum and reads back false.
        assertFalse(second.get(0).isFavourite());

        found.get(0).delete(db);
        assertEquals(1, new Museum().selectAll(db).size());

        Exhibition exhibition = new Exhibition();
        exhibition.setStartDate(new Date(1767225600000L));
        exhibition.save(db);
        // The start date round-trips to the same millisecond value.
        assertEquals(1767225600000L, ((Exhibition) new Exhibition().selectAll(db).get(0)).getStartDate().getTime());
    }

    @Test
    public void childrenAreFoundThroughTheirParentRecord() throws Exception {
        SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
        Museum parent = museum("101", "Parent");
        parent.save(db);
        museum("102", "Other").save(db);
        for (String caption : new String[] {"Hall", "Garden"}) {
            Gallery gallery = new ObjectMapper().readValue("{\"caption\":\"" + caption + "\"}", Gallery.class);
            gallery.setMuseum(parent);
            gallery.save(db);
        }

        Museum read = (Museum) museum("101", null).selectAll(db).get(0);
        assertEquals(2, read.allGalleries.size());
        // Children come back in the order they were saved, and a museum with no discounts saved
        // gets an empty list rather than null.
        assertEquals("Garden", read.allGalleries.get(1).getCaption());
        assertEquals(0, read.allDiscounts.size());
        assertEquals(0, ((Museum) museum("102", null).selectAll(db).get(0)).allGalleries.size());

        Gallery example = new Gallery();
        example.setMuseum(read);
        // A Gallery example with only its museum set selects both galleries of that museum.
        assertEquals(2, example.selectAll(db).size());
    }
}
