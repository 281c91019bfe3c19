/*
 * Checks how the What to See data manager builds its Recommended, Last Chance and A-Z lists from
 * Carousel, Exhibition and Museum rows saved straight into the app's writable database. The
 * helpers each save one row, and ids turns the manager's results back into identifiers, so each
 * test compares plain string lists in order. Where a test needs a location, it writes one into the
 * userLocation shared preferences before asking again.
 */
package com.selvevio.artfund.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.*;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

import java.util.*;

/** The rules behind Must See and A-Z, on rows stored directly in the app's database. */
public class WhatToSeeDataManagerTest extends AppTest {
    private static final long DAY = 86400000L;
    private final SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
    private final WhatToSeeDataManager data = ArtFund.getInstance().getWhatToSeeDataManager();

    private void carousel(String block, String type, String id, String venue) throws Exception {
        Carousel c = new Carousel();
        c.setCarouselTitle(block);
        c.type = type;
        c.setArtFundId(id);
        c.setVenue(venue);
        c.save(db);
    }

    private void exhibition(String id, String title, long endsInDays, boolean favourite) throws Exception {
        Exhibition e = new Exhibition();
        e.setExhibitionId(id);
        e.setTitle(title);
        // Taking off a minute puts the end just inside the day count: 0 gives an end already past,
        // and 2 gives an end a minute short of two days from now.
        e.setEndDate(new Date(System.currentTimeMillis() + endsInDays * DAY - 60000));
        e.setFavourite(favourite);
        e.save(db);
    }

    private void museum(String title, String lat, String lng) throws Exception {
        Museum m = new Museum();
        m.setMuseumId(title);
        m.setTitle(title);
        m.setLocationLat(lat);
        m.setLocationLng(lng);
        m.save(db);
    }

    private static List<String> ids(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) {
            // Anything that is neither a Carousel nor an Exhibition is cast to Museum, so ids
            // accepts only these three row types.
            out.add(row instanceof Carousel ? ((Carousel) row).getArtFundId()
                    : row instanceof Exhibition ? ((Exhibition) row).getExhibitionId() : ((Museum) row).getMuseumId());
        }
        return out;
    }

    @Test
    public void recommendedDropsLastChanceTakesNearestVenueAndPutsPopularStackSecond() throws Exception {
        museum("102", "55.9553", "-3.1826");
        museum("103", "53.4794", "-2.2453");
        carousel("Recommended", "popular_stack", "501", "101");
        carousel("Recommended", "exhibition", "201", "101");
        carousel("Recommended", "exhibition", "204", "104");
        carousel("Recommended", "museum", "102", "102");
        carousel("Recommended", "event", "302", "103");
        carousel("Last Chance", "exhibition", "204", "104");
        exhibition("204", "Faces", 3, false);
        // Last Chance is fetched before Recommended; exhibition 204 sits in both blocks and is
        // missing from the Recommended result.
        data.getLastChanceData();
        // With no stored location, 204 is left out, the popular stack 501 moves from first to
        // second, and the third slot takes the next entry in order, museum 102.
        assertEquals(Arrays.asList("201", "501", "102"), ids(data.getTopThreeRecommendedData()));
        // near Manchester: the third slot goes to the Recommended entry at the nearest venue
        SharedPreferences location = ArtFund.getAppContext().getSharedPreferences("userLocation", Context.MODE_PRIVATE);
        location.edit().putString("locLat", "53.48").putString("locLng", "-2.24").commit();
        // Venue 103's coordinates lie within 0.006 degrees of the stored point, far nearer than
        // venue 102's, so event 302 takes the third slot.
        assertEquals(Arrays.asList("201", "501", "302"), ids(data.getTopThreeRecommendedData()));

        // two popular stacks on top are both dropped
        db.delete("Carousel", null, null);
        location.edit().clear().commit();
        carousel("Recommended", "popular_stack", "501", "101");
        carousel("Recommended", "popular_stack", "502", "101");
        carousel("Recommended", "exhibition", "201", "101");
        // With both stacks left out, only exhibition 201 remains, so the list can be shorter than
        // three.
        assertEquals(Arrays.asList("201"), ids(data.getTopThreeRecommendedData()));
    }

    @Test
    public void lastChanceKeepsFavouritesEndingWithinAWeekToppedUpFromTheCarouselSoonestFirst() throws Exception {
        exhibition("1", "Two days", 2, true);
        exhibition("2", "Ten days", 10, true);
        exhibition("3", "Ended", 0, true);
        exhibition("4", "Not favourite", 1, false);
        exhibition("5", "In the carousel", 30, false);
        carousel("Last Chance", "exhibition", "5", "101");
        carousel("Last Chance", "exhibition", "1", "101");
        carousel("Last Chance", "exhibition", "99", "101");
        // Only 1 is a favourite ending within seven days (2 ends in ten, 3 has ended, 4 is not a
        // favourite); the carousel tops it up with 5, skips 1 as already listed and drops 99,
        // which has no exhibition row.
        assertEquals(Arrays.asList("1", "5"), ids(data.getLastChanceData()));
        // more than three within the week: the three soonest, no top-up
        exhibition("6", "Six days", 6, true);
        exhibition("7", "Five days", 5, true);
        exhibition("8", "One day", 1, true);
        // The favourites within the week are now 8, 1, 7 and 6 at one, two, five and six days; the
        // cut at three leaves out 6 and the whole carousel.
        assertEquals(Arrays.asList("8", "1", "7"), ids(data.getLastChanceData()));
    }

    @Test
    public void aToZSortsExhibitionsIgnoringCaseAndMuseumsWithNumbersLast() throws Exception {
        exhibition("1", "banana", 9, false);
        exhibition("2", "Apple", 9, false);
        exhibition("3", "apricot", 9, false);
        for (String title : new String[] { "Zeta Hall", "2 Willow Road", "alpha House", "18 Stafford Terrace" }) {
            museum(title, "0", "0");
        }
        assertEquals(Arrays.asList("2", "3", "1"), ids(data.getAllExhibitions()));
        // Titles starting with a letter come first regardless of case, then those starting with a
        // number in numeric order: 2 before 18, although "18" sorts before "2" as text.
        assertEquals(Arrays.asList("alpha House", "Zeta Hall", "2 Willow Road", "18 Stafford Terrace"), ids(data.getAllMuseums()));
    }
}
