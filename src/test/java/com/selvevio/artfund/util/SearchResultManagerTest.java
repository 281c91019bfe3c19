/*
 * The app is run to the login screen so the sample data gets downloaded. Then the trip planner is
 * queried without a location for day ranges, each turned into UTC-midnight milliseconds, and the
 * titles of the results are collected in order.
 */
package com.selvevio.artfund.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class SearchResultManagerTest extends AppTest {
    @Test
    public void tripKeepsExhibitionsThatContainOrAreContainedByTheRangeSortedByEnd() {
        // The start-up download fills the local data that the trip query reads.
        startToLogin();
        // sample: "Faces of the Empire" runs 2026-01-01 to 2026-12-20 and closes first
        assertEquals("Faces of the Empire", titles("2026-06-02", "2026-06-09").get(0));
        assertTrue(titles("2025-12-01", "2027-01-01").contains("Faces of the Empire"));
        // Ranges lying wholly after the end or wholly before the start leave the exhibition out.
        assertFalse(titles("2027-01-01", "2027-01-08").contains("Faces of the Empire"));
        assertFalse(titles("2025-11-01", "2025-11-08").contains("Faces of the Empire"));
    }

    @Test
    public void tripKeepsExhibitionsThatPartlyOverlapTheRangeOrShareItsFirstOrLastDay() {
        startToLogin();
        // sample: "Faces of the Empire" runs 2026-01-01 to 2026-12-20
        assertTrue(titles("2026-12-15", "2026-12-27").contains("Faces of the Empire"));
        assertTrue(titles("2025-12-25", "2026-01-05").contains("Faces of the Empire"));
        // A range that starts on the last day, or one that ends on the first day, still keeps the
        // exhibition, so both ends count as inclusive.
        assertTrue(titles("2026-12-20", "2026-12-27").contains("Faces of the Empire"));
        assertTrue(titles("2025-12-25", "2026-01-01").contains("Faces of the Empire"));
    }

    private List<String> titles(String from, String to) {
        List<String> out = new ArrayList<>();
        for (ArtFundEntity e : ArtFund.getInstance().getSearchResultManager()
                .getTripPlannerResultWithoutLocation(millis(from), millis(to))) {
            out.add(e.getTitle());
        }
        return out;
    }

    private static long millis(String day) {
        // For example, "2026-06-02" becomes the epoch milliseconds of 2026-06-02T00:00Z.
        return LocalDate.parse(day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }
}
