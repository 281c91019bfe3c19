/*
 * Tests SyncWishListAndRecommendationsTask both directly and through the app's screens, against
 * the server reached through the UserApi helpers. The listener appends finished or error to one
 * StringBuilder, and sync() runs the task and then polls until that builder is no longer empty.
 * The tests cover syncing at log-in and when the home screen resumes, the order of a direct sync
 * (queued local actions sent first, then the server's lists replacing the local ones), and a sync
 * with a bad token, which must leave local data and queued actions untouched.
 */
package com.selvevio.artfund.network.sync;

import static com.selvevio.artfund.testsupport.UserApi.logIn;
import static com.selvevio.artfund.testsupport.UserApi.login;
import static com.selvevio.artfund.testsupport.UserApi.registerUser;
import static com.selvevio.artfund.testsupport.UserApi.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.network.retrofit.PostObjects.RecommendAndWishListItem;
import com.selvevio.artfund.testsupport.AppTest;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.view.activities.AboutActivity;
import com.selvevio.artfund.view.activities.TopLevelActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SyncWishListAndRecommendationsTaskTest extends AppTest {
    /**
     * Empty until a listener method runs; both the polling loop and the assertions read it, and a
     * run that called both callbacks would show their words joined.
     */
    private final StringBuilder outcome = new StringBuilder();

    private final SyncWishListAndRecommendationsTask.TaskListener listener = new SyncWishListAndRecommendationsTask.TaskListener() {
        @Override
        public void synchronizationFinished() {
            outcome.append("finished");
        }

        @Override
        public void errorOccurred() {
            outcome.append("error");
        }
    };

    private void sync(String token) {
        new SyncWishListAndRecommendationsTask(RuntimeEnvironment.getApplication(), listener, token).execute();
        // Up to 50 steps of 0.1 s (about five seconds), stopping as soon as either callback has
        // appended.
        for (int i = 0; i < 50 && outcome.length() == 0; i++) {
            app.run(0.1);
        }
    }

    @Test
    public void logInAndHomeResumeBringTheServersLists() throws Exception {
        String email = registerUser();
        String token = new JSONObject(login(email)).getString("access_token");
        // Puts items on the server's lists before the app logs in, so a sync is the only way they
        // can appear locally.
        server(token, "wish-list", "add", "201", "exhibition");
        server(token, "recommendations", "add", "202", "exhibition");
        startToLogin();
        Context login = RuntimeEnvironment.getApplication();
        ArtFundEntityDataManager data = ArtFund.getInstance().getArtFundEntityDataManager();
        logIn(app, email);
        // Both server items are local right after log-in, which shows that logging in ran a sync.
        assertTrue(data.isFavourite(login, "201", false, true));
        assertTrue(data.wasRecommended(login, "202"));

        // Added after log-in, so only a later sync can bring this museum entry down.
        server(token, "wish-list", "add", "101", "museum");
        // Opening About and going back resumes the home activity; the extra second gives the sync
        // that follows the resume time to finish.
        shadowOf(app.current()).clickMenuItem(R.id.about_item);
        app.runUntil(AboutActivity.class, 5);
        app.back();
        app.runUntil(TopLevelActivity.class, 5);
        app.run(1);
        assertTrue(data.isFavourite(login, "101", true, false));
    }

    /** Local actions go to the server first; then the server's lists replace the local ones. */
    @Test
    public void sendsLocalActionsThenTakesTheServersLists() throws Exception {
        String token = new JSONObject(login(registerUser())).getString("access_token");
        server(token, "wish-list", "add", "201", "exhibition");
        server(token, "wish-list", "add", "102", "museum");
        ArtFundEntityDataManager data = ArtFund.getInstance().getArtFundEntityDataManager();
        Context a = RuntimeEnvironment.getApplication();
        data.addToWishList(a, "203", "exhibition"); // only local: not sent, so dropped
        // Queued actions: remove 201, which the server has; add 204, which it lacks; and recommend
        // museum 101. Each must reach the server before the server's lists are read back.
        data.addWishListLocalActionToRealm(a, new RecommendAndWishListItem("201", "exhibition"), "remove");
        data.addWishListLocalActionToRealm(a, new RecommendAndWishListItem("204", "exhibition"), "add");
        data.addRecommendLocalActionToRealm(a, new RecommendAndWishListItem("101", "museum"), "add");

        sync(token);
        assertEquals("finished", outcome.toString());
        // The server now reflects the queued remove and both queued adds.
        assertFalse(server(token, "wish-list", "check", "201", "exhibition"));
        assertTrue(server(token, "wish-list", "check", "204", "exhibition"));
        assertTrue(server(token, "recommendations", "check", "101", "museum"));
        // Locally the wish list is now the server's: 204 and 102 present, 201 removed, and 203
        // gone.
        assertTrue(data.isFavourite(a, "204", false, true));
        assertTrue(data.isFavourite(a, "102", true, false));
        assertFalse(data.isFavourite(a, "201", false, true));
        assertFalse(data.isFavourite(a, "203", false, true));
        assertTrue(data.wasRecommended(a, "101"));
        // Both queues are emptied after a successful sync; an empty list renders as [].
        assertEquals("[]", data.getLisOfWishListLocalActions(a));
        assertEquals("[]", data.getLisOfRecommendLocalActions(a));
    }

    @Test
    public void aRefusedSyncKeepsTheLocalState() throws Exception {
        ArtFundEntityDataManager data = ArtFund.getInstance().getArtFundEntityDataManager();
        Context a = RuntimeEnvironment.getApplication();
        data.addToWishList(a, "203", "exhibition");
        data.addWishListLocalActionToRealm(a, new RecommendAndWishListItem("203", "exhibition"), "add");
        // A token the server cannot accept makes the task report error.
        sync("not-a-token");
        assertEquals("error", outcome.toString());
        assertTrue(data.isFavourite(a, "203", false, true));
        // The queued add is still there, so a later sync can send it.
        assertTrue(data.getLisOfWishListLocalActions(a).contains("\"object_id\":\"203\""));
    }
}
