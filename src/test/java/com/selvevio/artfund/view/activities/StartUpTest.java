/*
 * Tests the content download at start-up against the feed host "feeds.example". The first start
 * stores every feed, and each feed's ETag appears in the stored listing. A later start downloads
 * into a new database only when the stored listing differs. Failed connections either keep the
 * stored content or make the start retry. refuse installs a JVM-wide ProxySelector that sends a
 * numbered range of plain-socket connections to that host through a SOCKS proxy on a closed port,
 * so those connections fail. The @After method puts the saved selector back, and titles maps
 * entities to their titles for string comparison.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.ArtFundResource;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.db.News;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.testsupport.AppTest;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.util.WhatToSeeDataManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Job J1: the start-up downloads, parses and stores the content feeds, then shows the login screen. */
public class StartUpTest extends AppTest {
    /**
     * Captured once, when the class loads and before any test replaces it. It is used both to
     * restore the default and as the fallback inside refuse.
     */
    private static final ProxySelector DEFAULT_SELECTOR = ProxySelector.getDefault();

    @After
    public void contentHostBack() {
        // The default selector is shared by the whole JVM, so a refuse left in place would also
        // break connections in later tests.
        ProxySelector.setDefault(DEFAULT_SELECTOR);
    }

    /**
     * Makes the content host refuse its connections number from..to (1 is the listing check): their plain sockets
     * are sent to a SOCKS proxy on a closed port (the JDK asks the default ProxySelector for every plain socket).
     */
    private static void refuse(final int from, final int to) {
        // Because of the && short-circuit, the counter rises only for socket URIs to the feed
        // host. With refuse(2, 5), connection 1 goes through, connections 2 to 5 are diverted, and
        // connection 6 onward go through again.
        final AtomicInteger n = new AtomicInteger();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("socket".equals(uri.getScheme()) && "feeds.example".equals(uri.getHost())
                        && n.incrementAndGet() >= from && n.get() <= to) {
                    return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
                }
                // Every other URI, and every connection outside the range, is handled by the saved
                // default.
                return DEFAULT_SELECTOR.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private static List<String> titles(List<? extends ArtFundEntity> entities) {
        // Keeps the entities' order, so the joined string below depends on how getAllMuseums
        // orders them.
        List<String> titles = new ArrayList<>();
        for (ArtFundEntity e : entities) {
            titles.add(e.getTitle());
        }
        return titles;
    }

    @Test
    public void firstStartDownloadsEveryFeedIntoANewDatabaseThenShowsLogin() throws Exception {
        startToLogin();

        WhatToSeeDataManager whatToSee = ArtFund.getInstance().getWhatToSeeDataManager();
        ArtFundEntityDataManager entities = ArtFund.getInstance().getArtFundEntityDataManager();
        // Compares the whole list as a string, so both the order and the exact titles must match.
        assertEquals("[Calton Hill Collection, Irwell Museum of Industry and Art, Isis Museum of Antiquities,"
                + " Thameside Gallery of Modern Art]", titles(whatToSee.getAllMuseums()).toString());
        Museum museum = entities.getMuseumByIdentifier("101");
        assertEquals("SE1 9ZZ", museum.getPostcode());
        assertEquals(2, entities.getMuseumFunded(museum).size());
        assertEquals(6, whatToSee.getAllExhibitions().size());
        assertEquals(1, entities.getExhibitionReviews(entities.getExhibitionByIdentifier("201")).size());
        assertEquals("Loom Demonstrations", entities.getEventByIdentifier("302").getTitle());
        assertEquals(4, whatToSee.getRecommendedData().size());
        assertEquals(1, whatToSee.getOpeningSoonData().size());
        List<Popular> stack = whatToSee.getPopularStack("501");
        assertEquals(4, stack.size());
        assertEquals("Top picks in London", stack.get(0).getPopularTitle());
        News news = entities.getNewsByIdentifier("402");
        // Compared as epoch milliseconds, so the time zone has no effect on the check.
        assertEquals(1780272000000L, news.getStartDate().getTime());
        assertEquals("/img/museum4.png", entities.getNewsGalleries(news).get(0).getImage());
        assertEquals("https://www.gallery-app.example/artguidebanner", whatToSee.getPromos().get(0).getUrl());

        // The listing is stored as the payload; each feed's record keeps the ETag the server sent with it.
        String payload = ArtFund.getInstance().getPayloadData();
        List<ArtFundResource> resources = new ArtFundResource().selectAll(ArtFund.getInstance().getReadableDatabase());
        // Seven feed records are expected, and each must be marked as parsed.
        assertEquals(7, resources.size());
        for (ArtFundResource resource : resources) {
            assertTrue(resource.isParsed());
            // Takes the part after the last '/'. When the URL has no '/', lastIndexOf returns -1,
            // the start index becomes 0, and the whole URL is used.
            String key = resource.getUrl().substring(resource.getUrl().lastIndexOf('/') + 1);
            // Requires the Key element to be followed directly by the ETag element with no
            // whitespace between them. On failure, the message shows the ETag.
            assertTrue(resource.getEtag(), payload.contains("<Key>" + key + "</Key><ETag>" + resource.getEtag()));
        }
        // The first-launch flag is cleared once the first start completes.
        assertFalse(ArtFund.getInstance().isFirstLaunch());
    }

    @Test
    public void laterStartDownloadsAgainOnlyWhenTheListingChanged() {
        startToLogin();
        String database = ArtFund.getCurrentDatabaseName();

        app.launch(SplashActivity.class, null);
        app.runUntil(LoginAndRegisterActivity.class, 30);
        // An unchanged listing means no new download, so the database name stays the same.
        assertEquals(database, ArtFund.getCurrentDatabaseName());

        // Replacing the stored listing with an empty result makes the server's listing differ on
        // the next start.
        ArtFund.getInstance().setPayloadData("<ListBucketResult/>");
        app.launch(SplashActivity.class, null);
        app.runUntil(LoginAndRegisterActivity.class, 30);
        // The changed listing makes the start download into a database with a new name.
        assertNotEquals(database, ArtFund.getCurrentDatabaseName());
        assertEquals(4, ArtFund.getInstance().getWhatToSeeDataManager().getAllMuseums().size());
    }

    @Test
    public void contentHostDownOnALaterStartShowsLoginWithTheStoredContent() {
        startToLogin();
        String database = ArtFund.getCurrentDatabaseName();
        // Diverts every connection, starting with the first, which is the listing check.
        refuse(1, Integer.MAX_VALUE);
        app.launch(SplashActivity.class, null);
        app.runUntil(LoginAndRegisterActivity.class, 30);
        // Login is still reached, and the existing database and its content are kept.
        assertEquals(database, ArtFund.getCurrentDatabaseName());
        assertEquals(4, ArtFund.getInstance().getWhatToSeeDataManager().getAllMuseums().size());
    }

    @Test
    public void aFeedFailingOnALaterUpdateKeepsTheStoredContentAndPayload() {
        startToLogin();
        String database = ArtFund.getCurrentDatabaseName();
        // Alters the stored listing so that this start attempts an update.
        ArtFund.getInstance().setPayloadData("<ListBucketResult/>");
        refuse(2, 5); // the museums feed (and the client's retries) after the listing
        app.launch(SplashActivity.class, null);
        app.runUntil(LoginAndRegisterActivity.class, 30);
        app.run(3); // the other feeds arrive late
        assertEquals(database, ArtFund.getCurrentDatabaseName());
        // The altered payload stays, so it is not replaced by the listing from the failed update.
        assertEquals("<ListBucketResult/>", ArtFund.getInstance().getPayloadData());
        // The exhibitions come from the database kept from the first start.
        assertEquals(6, ArtFund.getInstance().getWhatToSeeDataManager().getAllExhibitions().size());
    }

    @Test
    public void aFeedFailingOnTheFirstStartRestartsTheUpdate() {
        // Installed before startToLogin, so the failure falls on the very first start.
        refuse(2, 5);
        startToLogin();
        app.run(3);
        WhatToSeeDataManager whatToSee = ArtFund.getInstance().getWhatToSeeDataManager();
        // After the update restarts, every feed is present, including the museums feed that failed
        // the first time.
        assertEquals(4, whatToSee.getAllMuseums().size());
        assertEquals(6, whatToSee.getAllExhibitions().size());
        assertEquals(4, whatToSee.getRecommendedData().size());
        assertEquals(1, whatToSee.getPromos().size());
    }

    @Test
    public void contentHostDownOnTheFirstStartKeepsTheSplashAndRetries() {
        refuse(1, Integer.MAX_VALUE);
        app.launch(SplashActivity.class, null);
        // While every connection is refused, the splash stays the current activity.
        app.run(2);
        assertTrue(app.current() instanceof SplashActivity);
        // Restoring the selector lets the splash's next retry succeed within the wait below.
        ProxySelector.setDefault(DEFAULT_SELECTOR);
        app.runUntil(LoginAndRegisterActivity.class, 30);
    }

    @Test
    public void noNetworkOnTheFirstStartOffersTheSettingsOrCancel() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test presents "no network" to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = app.launch(SplashActivity.class, null);
        // The description of the screen must include the splash_noti text, and the failure message
        // prints that description.
        assertTrue(app.describe(), app.describe().contains(splash.getString(R.string.splash_noti)));
        // The negative button cancels, and the splash finishes.
        app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }
}
