/*
 * Opens search from the home menu and checks both search modes. search types into the query field
 * and runs the app for 0.3 so the results refresh before the next assertion. Title search lists
 * nothing for two letters, lists a match from three, shows the no-result message for a query
 * containing a double quote, and opens the chosen museum. Location search lists museums grouped by
 * distance from the place and leaves out distant ones.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selvevio.artfund.R;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

public class SearchActivityTest extends AppTest {
    /** Home, then the search item of its menu. */
    private void openSearch() {
        startToLogin();
        app.click("skip_btn");
        // The menu click is made on the shadow of the current activity, then runUntil waits for
        // SearchActivity to become current.
        shadowOf(app.current()).clickMenuItem(R.id.search_item);
        app.runUntil(SearchActivity.class, 5);
    }

    private void search(String query) {
        app.type("search_text", query);
        app.run(0.3);
    }

    @Test
    public void searchByTitleListsMatchesFromThreeLettersAndOpensThem() {
        openSearch();
        search("Li");
        // Two letters give no match, even though the title contains them.
        assertFalse(app.texts().contains("Light on the River"));
        search("Lig");
        assertTrue(app.texts().contains("Light on the River"));
        search("Li\"ght");
        // A double quote inside the query yields the no-result message instead of a list.
        assertTrue(app.texts().contains(app.current().getString(R.string.no_search_result_by_title)));
        search("Calton");
        app.item("search_result", 0);
        // The first result for "Calton" must open museum 102.
        assertEquals("102", app.current().getIntent().getStringExtra(MuseumActivity.MUSEUM_IDENTIFIER));
    }

    @Test
    public void searchByLocationListsMuseumsBandedByDistance() {
        openSearch();
        app.click("search_by_location");
        search("Southwark");
        // Polls in the same way as NearbyActivityTest.waitForText, with at most 50 rounds.
        for (int i = 0; i < 50 && !app.texts().contains("London | 0.4 miles"); i++) {
            app.run(0.2);
        }
        assertTrue(app.texts().toString(), app.texts().contains("London | 0.4 miles"));
        assertTrue(app.texts().contains("Within 1 mile"));
        // A museum far from the place must not appear among the grouped results.
        assertFalse(app.texts().contains("Calton Hill Collection"));
    }
}
