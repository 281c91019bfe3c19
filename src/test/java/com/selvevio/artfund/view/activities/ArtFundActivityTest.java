/*
 * Opens the detail pages straight from an intent, as the lists do, checks what they show by
 * collecting every non-empty text in the view tree, then follows their links, share, calendar and
 * website actions through the intents the app driver records. The static helpers detail, allTexts,
 * assertShows and clickText are also used by other tests in this package, and clickText depends on
 * allTexts returning texts and views in the same order. Each page test passes through startToLogin
 * before launching its page.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.testsupport.AppTest;
import com.selvevio.artfund.view.ContactView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

/** The detail pages (exhibition, museum, event on ArtFundActivity; news; art-funded works), sharing and the calendar. */
public class ArtFundActivityTest extends AppTest {
    /** The intent the lists send: extra com.selvevio.artfund.KIND.identifier. */
    public static Intent detail(Class<?> cls, String kind, String id) {
        // For example, kind "museum" and id "101" give the extra
        // com.selvevio.artfund.museum.identifier set to 101.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("com.selvevio.artfund." + kind + ".identifier", id);
    }

    /** The texts under v, collapsed sections included; their TextViews go to views when given. */
    public static List<String> allTexts(View v, List<View> views) {
        List<String> out = new ArrayList<>();
        // Visibility is not checked, so texts in hidden or collapsed sections count; TextViews
        // with empty text are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
            // Views are added in the same order as texts, so when views starts empty its index i
            // holds the view of text i.
            if (views != null) {
                views.add(v);
            }
        }
        // Depth first, each parent before its children, the children in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(allTexts(((ViewGroup) v).getChildAt(i), views));
        }
        return out;
    }

    public static void assertShows(View page, String... texts) {
        List<String> all = allTexts(page, null);
        for (String text : texts) {
            // The message lists every text found, so a miss shows what the page did hold.
            assertTrue(text + " in " + all, all.contains(text));
        }
    }

    /** Clicks the nearest clickable view around the text. */
    public static void clickText(Activity page, String text) {
        List<View> views = new ArrayList<>();
        // The first match in tree order wins; a text not on the page gives index -1 and get
        // throws.
        View hit = views.get(allTexts(page.getWindow().getDecorView(), views).indexOf(text));
        // Texts often sit inside a row whose parent handles the click, so the walk climbs until a
        // view has a click listener.
        while (!hit.hasOnClickListeners()) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
    }

    private Activity open(Class<? extends Activity> cls, String kind, String id) {
        startToLogin();
        return app.launch(cls, detail(cls, kind, id));
    }

    private String lastData() {
        return app.externalIntents.get(app.externalIntents.size() - 1).getDataString();
    }

    @Test
    public void exhibitionPageFillsItsSectionsAndLinksToReviewAndMuseum() {
        Activity page = open(ExhibitionActivity.class, "exhibition", "201");
        assertShows(page.getWindow().getDecorView(), "Image 1 of 1: Light on the River", "Light on the River",
                "Thameside Gallery of Modern Art", "Until 31 Dec 2028", "Half price with your art pass",
                "Painters of the Thames from 1850 to today.", "The night paintings room.", "A quietly remarkable show.",
                "020 7946 0101", "Daily 10:00-17:00", "Adults 12 pounds", "Half price entry", "Go to Thameside Gallery of Modern Art");
        app.click("review_publication");
        assertEquals("https://review.example/201", lastData());
        clickText(page, "Go to Thameside Gallery of Modern Art");
        // The venue button opens MuseumActivity for the exhibition's museum, 101.
        assertEquals("101", app.runUntil(MuseumActivity.class, 5).getIntent().getStringExtra(MuseumActivity.MUSEUM_IDENTIFIER));
    }

    @Test
    public void museumPageFillsItsSectionsAndItsLinksWork() {
        Activity page = open(MuseumActivity.class, "museum", "101");
        assertShows(page.getWindow().getDecorView(), "Image 1 of 1: The main hall", "Thameside Gallery of Modern Art", "London",
                "Free entry", "A converted warehouse on the south bank showing modern and contemporary art.", "Permanent collection",
                "The riverside sculpture terrace.", "Visitor information", "Step-free access from Riverside Walk.",
                "Light on the River", "Works the charity helped buy", "SE1 9ZZ", "020 7946 0101", "Daily 10:00-18:00",
                "Free; some exhibitions charge", "50% off paid exhibitions");
        app.click("contact_phone");
        // The phone contact starts an ACTION_CALL with a tel: URI built from the number as shown,
        // spaces kept.
        assertEquals(Intent.ACTION_CALL, app.externalIntents.get(app.externalIntents.size() - 1).getAction());
        assertEquals("tel:020 7946 0101", lastData());
        app.click("contact_website");
        assertEquals("https://thameside-gallery.example", lastData());
        // Tapping the exhibition's name in the museum's list opens that exhibition.
        clickText(page, "Light on the River");
        assertEquals("201", app.runUntil(ExhibitionActivity.class, 5).getIntent()
                .getStringExtra("com.selvevio.artfund.exhibition.identifier"));
    }

    @Test
    public void museumArtFundedRowOpensTheWorksWithTheirCaptions() {
        open(MuseumActivity.class, "museum", "101");
        app.click("show_on_funded_section");
        ArtFundedActivity works = (ArtFundedActivity) app.runUntil(ArtFundedActivity.class, 5);
        assertShows(works.getWindow().getDecorView(), "Works the charity helped buy", "River at Dusk", "Mary Holloway", "c. 1910");
        // two works: the one-time swipe hint
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Slideshow gallery"));
        // The hint is shown once: after it, the showNotification flag in the ArtFunded preferences
        // is false.
        assertFalse(works.getSharedPreferences("ArtFunded", Context.MODE_PRIVATE).getBoolean("showNotification", true));
    }

    @Test
    public void eventPageFillsItsSectionsWithoutWishListButtons() {
        Activity page = open(EventActivity.class, "event", "301");
        assertShows(page.getWindow().getDecorView(), "Image 1 of 1: Late Opening: River Sounds", "Late Opening: River Sounds",
                "Thameside Gallery of Modern Art", "Until 31 Dec 2028", "Free entry", "Music and talks in the galleries on Friday nights.",
                "A quietly remarkable show.", "020 7946 0101", "Go to Thameside Gallery of Modern Art");
        // Events have no wish-list button, so its label must be absent anywhere in the tree.
        assertFalse(allTexts(page.getWindow().getDecorView(), null).contains("Add to wish list"));
    }

    /** On a tablet the event's gallery and overview fill the left pane. */
    @Test
    @Config(qualifiers = "xlarge-port")
    public void tabletEventPageFillsItsGalleryAndOverviewPane() {
        Activity page = open(EventActivity.class, "event", "301");
        // The xlarge-port qualifier selects the tablet layout, which has the galleryTablet and
        // overview_section containers checked here.
        assertShows(page.findViewById(R.id.galleryTablet), "Image 1 of 1: Late Opening: River Sounds");
        assertShows(page.findViewById(R.id.overview_section), "Music and talks in the galleries on Friday nights.");
        assertShows(page.getWindow().getDecorView(), "Late Opening: River Sounds", "Go to Thameside Gallery of Modern Art");
    }

    @Test
    public void newsPageShowsFeatureTitleGalleryAndOverview() {
        Activity page = open(NewsActivity.class, "news", "401");
        // News pages title their navigation bar Feature.
        assertShows(page.findViewById(R.id.nav_title), "Feature");
        assertShows(page.getWindow().getDecorView(), "Thameside Gallery opens a new wing", "Image 1 of 1: The new wing",
                "Four new rooms for the permanent collection open this spring.");
    }

    private void assertShared(String title, String afurl) {
        Intent chooser = app.externalIntents.get(app.externalIntents.size() - 1);
        // The share goes through a chooser titled Share via; its EXTRA_INTENT holds the actual
        // send.
        assertEquals(Intent.ACTION_CHOOSER + " Share via", chooser.getAction() + " " + chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        // The text is the title, a fixed phrase and the site address joined to the page path, such
        // as /exhibitions/201/light-on-the-river for exhibition 201.
        assertEquals(title + " via Art Guide app: http://www.gallery-app.example" + afurl, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareFromNavBarAndMenuSendsTitleAndLinkThroughTheChooser() {
        open(ExhibitionActivity.class, "exhibition", "201");
        app.click("share");
        assertShared("Light on the River", "/exhibitions/201/light-on-the-river");
        // The menu path is checked on a second page, museum 102, launched on top of the exhibition
        // page.
        shadowOf(app.launch(MuseumActivity.class, detail(MuseumActivity.class, "museum", "102"))).clickMenuItem(R.id.share_item);
        // The run lets the menu action send its chooser before the check reads it.
        app.run(0.2);
        assertShared("Calton Hill Collection", "/museums/102/calton-hill-collection");
    }

    private Intent remindBeforeClosing(int which) {
        app.click("add_to_calendar_section");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertShows(dialog.getWindow().getDecorView(), "When should we remind you?", "Two weeks before closing", "One month before closing");
        // which is the list position: 0 is two weeks before closing, 1 is one month.
        shadowOf(dialog.getListView()).performItemClick(which);
        app.run(0.2);
        return app.externalIntents.get(app.externalIntents.size() - 1);
    }

    @Test
    public void addToCalendarInsertsAnAllDayEventBeforeTheExhibitionCloses() {
        long end = 1861833600000L, hour = 3600000L; // exhibition 201 ends 31 Dec 2028
        open(ExhibitionActivity.class, "exhibition", "201");
        Intent insert = remindBeforeClosing(0);
        assertEquals(Intent.ACTION_INSERT + " vnd.android.cursor.item/event", insert.getAction() + " " + insert.getType());
        // Option 0: the event ends 14 days before closing, 14 × 24 × 3,600,000 = 1,209,600,000 ms,
        // and begins one hour earlier.
        assertEquals(end - 14 * 24 * hour - hour, insert.getLongExtra("beginTime", 0));
        assertEquals(end - 14 * 24 * hour, insert.getLongExtra("endTime", 0));
        // It is flagged all-day even though begin and end are an hour apart.
        assertTrue(insert.getBooleanExtra(Events.ALL_DAY, false));
        assertEquals("Light on the River", insert.getStringExtra(Events.TITLE));
        assertEquals("Thameside Gallery of Modern Art", insert.getStringExtra(Events.EVENT_LOCATION));
        // any other choice: a month (365/12 days) before the end
        insert = remindBeforeClosing(1);
        // 2,628,000,000 ms is 365/12 × 86,400,000, about 30.4 days.
        assertEquals(end - 2628000000L - hour, insert.getLongExtra("beginTime", 0));
        assertEquals(end - 2628000000L, insert.getLongExtra("endTime", 0));
    }

    @Test
    public void unknownIdsShowNotAvailableAndClose() {
        Class<?>[] pages = { ExhibitionActivity.class, MuseumActivity.class, EventActivity.class, NewsActivity.class };
        String[] kinds = { "exhibition", "museum", "event", "news" };
        for (int i = 0; i < pages.length; i++) {
            // Reset for each page so the toast checked belongs to this launch, not the one before.
            ShadowToast.reset();
            // launch returns the activity, which for id 999 is already finishing.
            assertTrue(kinds[i], app.launch(pages[i].asSubclass(Activity.class), detail(pages[i], kinds[i], "999")).isFinishing());
            assertEquals("Sorry, this page is not available", ShadowToast.getTextOfLatestToast());
        }
    }

    /** A museum has no closing date: its reminder comes the chosen time after today. */
    @Test
    public void addToCalendarOnAMuseumRemindsFromToday() {
        long hour = 3600000L, now = System.currentTimeMillis();
        open(MuseumActivity.class, "museum", "101");
        Intent insert = remindBeforeClosing(0);
        long end = insert.getLongExtra("endTime", 0);
        // The window runs from 14 to 15 days after now so the time spent before the click cannot
        // break it.
        assertTrue(end + " two weeks after " + now, end >= now + 14 * 24 * hour && end < now + 15 * 24 * hour);
        assertEquals(end - hour, insert.getLongExtra("beginTime", 0));
    }

    @Test
    public void websiteButtonOfAMuseumWithoutAWebsiteDoesNothing() {
        Activity page = open(MuseumActivity.class, "museum", "101");
        ViewParent contact = page.findViewById(R.id.contact_website).getParent();
        // The website button sits inside a ContactView somewhere up its parent chain; the loop
        // finds that view.
        while (!(contact instanceof ContactView)) {
            contact = contact.getParent();
        }
        Museum museum = new Museum();
        museum.setTitle("No Website Gallery");
        ((ContactView) contact).initializeContactDetail(museum, true, "Museum", museum.getTitle());
        int intents = app.externalIntents.size();
        app.click("contact_website");
        // The count of recorded intents is unchanged, so the click sent nothing out.
        assertEquals(intents, app.externalIntents.size());
    }
}
