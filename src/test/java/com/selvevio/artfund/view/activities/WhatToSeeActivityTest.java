/*
 * Robolectric tests of the home screen's What to see pages, checked on the phone's lists and,
 * under the xlarge-port qualifier, on the tablet's grids. Most tests go through home(), which logs
 * in by skipping, waits for WhatToSeeActivity and hands back one page's fragment; the
 * empty-section test instead seeds the database and launches the activity directly. rows() reduces
 * each list row to one string so a whole page compares as one list, and tap() clicks a row and
 * returns the identifier extra of the activity it opened. The titles and identifiers expected are
 * the data the app loads in the test environment.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Carousel;
import com.selvevio.artfund.testsupport.AppDriver;
import com.selvevio.artfund.testsupport.AppTest;
import com.selvevio.artfund.view.fragments.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.*;

/** The home's What to see pages (Popular, Must See, A-Z; phone lists and tablet grids) and the popular stack. */
public class WhatToSeeActivityTest extends AppTest {
    /**
     * Key of the carousel feed's stored record; the empty-section test expects the record under
     * this URL to be deleted and expects broadcast notices to carry this full URL.
     */
    private static final String CAROUSEL_URL = "http://feeds.example/feed_carousel.js";

    /** Start-up, skip the login, wait for the home lists; returns the home's fragment of the class. */
    private <T extends Fragment> T home(Class<T> cls) {
        startToLogin();
        app.click("skip_btn");
        WhatToSeeActivity home = (WhatToSeeActivity) app.runUntil(WhatToSeeActivity.class, 10);
        // The activity shows before its lists finish loading, so the extra run lets the loads fill
        // them before the fragment is looked up.
        app.run(2);
        return fragment(home, cls);
    }

    /**
     * Returns the first fragment that is an instance of cls, so a subclass also matches; when none
     * matches it throws an AssertionError named after the class, failing the test instead of
     * returning null.
     */
    private static <T extends Fragment> T fragment(WhatToSeeActivity home, Class<T> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** The first text of each row; A-Z rows as "letter header|title". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView(i, null, list), so rows are read whether or not
            // the list has laid them out on screen.
            List<String> t = AppDriver.texts(list.getAdapter().getView(i, null, list));
            // A row with no text gives "" (such as the trailing banner row); a one-character first
            // text is an A-Z letter header and is joined to the title after it, e.g. ["C", "Cotton
            // and Colour"] gives "C|Cotton and Colour"; any other row keeps only its first text.
            out.add(t.isEmpty() ? "" : t.get(0).length() == 1 ? t.get(0) + "|" + t.get(1) : t.get(0));
        }
        return out;
    }

    private String tap(ListFragment f, int position, Class<? extends android.app.Activity> opens, String kind) {
        // The click passes no view and uses the position as the id too; the opened activity's
        // extra key is built from kind, e.g. "exhibition" reads
        // "com.selvevio.artfund.exhibition.identifier".
        f.getListView().performItemClick(null, position, position);
        return app.runUntil(opens, 5).getIntent().getStringExtra("com.selvevio.artfund." + kind + ".identifier");
    }

    @Test
    public void homeShowsTabsAndMustSeeSectionsAndATapOpensTheExhibition() {
        MustSeeListFragment mustSee = home(MustSeeListFragment.class);
        ViewPager pager = mustSee.getActivity().findViewById(R.id.pager);
        // The pager opens on page 1, Must See, the middle of the three tabs.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("POPULAR MUST SEE A-Z", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1) + " "
                + pager.getAdapter().getPageTitle(2));
        ListView list = mustSee.getListView();
        assertEquals(Arrays.asList("Recommended", "Light on the River", "Top picks in London", "Calton Hill Collection",
                "Last chance", "Faces of the Empire", "Opening soon", "Future Forms", ""), rows(list));
        // Row 8 is the trailing row with no text; its banner opens an external link, and run(0.2)
        // lets the click post before the last external intent is read.
        list.getAdapter().getView(8, null, list).findViewById(R.id.promo_banner).performClick();
        app.run(0.2);
        assertEquals("https://gallery-app.example/artguidebanner", app.externalIntents.get(app.externalIntents.size() - 1).getDataString());
        // Row 5 is "Faces of the Empire", expected to open exhibition 204.
        assertEquals("204", tap(mustSee, 5, ExhibitionActivity.class, "exhibition"));
    }

    /** No last-chance data: a placeholder row; the carousel feed record is dropped (the next start fetches it). */
    @Test
    public void emptyLastChanceShowsPlaceholderAndDropsTheCarouselRecord() throws Exception {
        // Only a Recommended carousel with one news item is stored, so the activity has data to
        // show but nothing for Last chance.
        SQLiteDatabase db = ArtFund.getInstance().getWritableDatabase();
        Carousel recommended = new Carousel();
        recommended.setCarouselTitle("Recommended");
        recommended.type = "news";
        recommended.artFundTitle = "A new wing";
        recommended.save(db);
        // Makes sure a record for the carousel URL exists, so its deletion can be checked after
        // the launch.
        ArtFund.getInstance().getFeedManager().getResourceRecord(CAROUSEL_URL);

        // Launched directly rather than through login, so the seeded rows are what the page shows.
        WhatToSeeActivity home = (WhatToSeeActivity) app.launch(WhatToSeeActivity.class, null);
        app.run(1);
        MustSeeListFragment mustSee = fragment(home, MustSeeListFragment.class);
        assertEquals(Arrays.asList("Recommended", "A new wing", "Last chance", "Failed loading Last Chance", "Opening soon"),
                rows(mustSee.getListView()));
        assertEquals(0, db.query("ArtFundResource", null, "url=?", new String[] { CAROUSEL_URL }, null, null, null).getCount());
        // Row 3 is the placeholder; tapping it must open nothing, so the home activity is still
        // the one shown.
        mustSee.getListView().performItemClick(null, 3, 3);
        app.run(0.2);
        assertEquals(home, app.shown());

        // a carousel update re-checks the empty section once; its notice (the full URL) starts no loop
        ArtFund.getInstance().notifyFeedChanged("feed_carousel.js");
        app.run(0.5);
        List<String> notices = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.selvevio.artfund.ACTION_FEED_UPDATED".equals(i.getAction())) {
                notices.add(i.getStringExtra("com.selvevio.artfund.EXTRA_KEY_FEED_ID"));
            }
        }
        // The list must match exactly in order: one full-URL notice before the change, the short
        // id, and one full-URL notice from the re-check; any further notice from a repeated
        // re-check fails this.
        assertEquals(Arrays.asList(CAROUSEL_URL, "feed_carousel.js", CAROUSEL_URL), notices);
    }

    /** A header per popular block; only exhibitions and museums are kept (not the event, not the news item). */
    @Test
    public void popularShowsBlocksOfExhibitionsAndMuseumsAndATapOpensTheMuseum() {
        PopularFragment popular = home(PopularFragment.class);
        // Block headers come in upper case; the numbers shown are not renumbered after dropped
        // items (no "2." in the first block), and museum rows have no number.
        assertEquals(Arrays.asList("TOP PICKS IN LONDON", "1. Light on the River", "Thameside Gallery of Modern Art",
                "3. Future Forms", "AROUND THE COUNTRY", "1. Northern Lenses", "2. Cotton and Colour",
                "Isis Museum of Antiquities", ""), rows(popular.getListView()));
        // Row 2 is the Thameside museum, expected as museum 101.
        assertEquals("101", tap(popular, 2, MuseumActivity.class, "museum"));
    }

    @Test
    public void popularStackFromMustSeeListsItsRowsAndATapOpensTheMuseum() {
        // Must See row 2, the "Top picks in London" section, opens the popular stack, whose
        // identifier comes under kind "popular".
        tap(home(MustSeeListFragment.class), 2, PopularStackActivity.class, "popular");
        PopularStackActivity stack = (PopularStackActivity) app.current();
        assertEquals(Arrays.asList("TOP PICKS IN LONDON", "1. Light on the River", "Thameside Gallery of Modern Art",
                "3. Future Forms", "Late Opening: River Sounds"), rows(stack.getListView()));
        stack.getListView().performItemClick(null, 2, 2);
        assertEquals("101", app.runUntil(MuseumActivity.class, 5).getIntent().getStringExtra(MuseumActivity.MUSEUM_IDENTIFIER));
    }

    @Test
    public void aToZListsExhibitionsAndMuseumsUnderLetterHeaders() {
        AZFragment az = home(AZFragment.class);
        // Only the first title of each letter carries a header: "Future Forms" follows "Faces of
        // the Empire" under F without one.
        assertEquals(Arrays.asList("C|Cotton and Colour", "D|Drawn from the Hills", "F|Faces of the Empire", "Future Forms",
                "L|Light on the River", "N|Northern Lenses", ""), rows(az.getListView()));
        // The switch changes the same list view's contents from exhibitions to museums.
        app.click("switch_to_museum");
        assertEquals(Arrays.asList("C|Calton Hill Collection", "I|Irwell Museum of Industry and Art", "Isis Museum of Antiquities",
                "T|Thameside Gallery of Modern Art", ""), rows(az.getListView()));
        // Row 2 is "Isis Museum of Antiquities", expected as museum 104.
        assertEquals("104", tap(az, 2, MuseumActivity.class, "museum"));
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void tabletHomeShowsGridSectionsAndATapOpensTheExhibition() {
        MustSeeGridFragment mustSee = home(MustSeeGridFragment.class);
        View root = mustSee.getActivity().getWindow().getDecorView();
        // Measuring and laying out the decor view at 1280x1600 gives the grids and their
        // RecyclerViews children, which the text reads and getChildAt(0) below need.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 1600);
        String must = String.join("; ", AppDriver.texts(mustSee.getView()));
        // The ".*" gaps leave every grid item after a section's first one unchecked, so only
        // section order and lead titles are pinned.
        assertTrue(must, must.matches("Recommended; Light on the River;.*; Top picks in London;.*; Calton Hill Collection;.*"
                + "; Last chance; Faces of the Empire;.*; Opening soon; Future Forms;.*"));
        String popular = String.join("; ", AppDriver.texts(fragment((WhatToSeeActivity) mustSee.getActivity(),
                PopularFragmentGridDynamicCategory.class).getView()));
        assertTrue(popular, popular.matches("TOP PICKS IN LONDON; 1. Light on the River;.*; AROUND THE COUNTRY;.*"));

        ((RecyclerView) mustSee.getView().findViewById(R.id.lastChanceRecyclerView)).getChildAt(0).performClick();
        assertEquals("204", app.runUntil(ExhibitionActivity.class, 5).getIntent()
                .getStringExtra("com.selvevio.artfund.exhibition.identifier"));
    }
}
