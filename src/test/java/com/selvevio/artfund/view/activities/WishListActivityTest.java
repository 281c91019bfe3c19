/*
 * Robolectric tests of the wish list tab. Entries are put on the server with UserApi for a newly
 * registered user before the app logs in as that user, then the tab is opened and its rows are
 * read as titles. select() switches the filter spinner, and pullToRefresh() drags the list to
 * fetch changes made on the server afterwards. One test holds background tasks to catch the tab
 * while its load is still pending.
 */
package com.selvevio.artfund.view.activities;

import static com.selvevio.artfund.testsupport.UserApi.logIn;
import static com.selvevio.artfund.testsupport.UserApi.login;
import static com.selvevio.artfund.testsupport.UserApi.registerUser;
import static com.selvevio.artfund.testsupport.UserApi.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.testsupport.AppDriver;
import com.selvevio.artfund.testsupport.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class WishListActivityTest extends AppTest {

    /** The titles the wish list shows, in order. */
    private List<String> listed() {
        ListView list = (ListView) app.view("listview");
        List<String> titles = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yet gives an empty list
        // rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((ArtFundEntity) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private void select(int position) {
        ((Spinner) app.view("wishlist_spinner")).setSelection(position);
        app.run(1);
    }

    /** Pulls the list down past the refresh threshold. */
    private void pullToRefresh() {
        View v = app.view("pull_to_refresh");
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and an offset; the offset is both the milliseconds after the down
        // time and the y position, so the finger goes down at y 10 and lifts at y 500, a 490-pixel
        // drag at x 100.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 500},
                {MotionEvent.ACTION_UP, 500}};
        for (int[] m : moves) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + m[1], m[0], 100, m[1], 0));
        }
        // Gives the refresh time to fetch and redraw the list.
        app.run(1.5);
    }

    @Test
    public void tabListsTheServersWishListFiltersRefreshesAndOpensARow() throws Exception {
        String email = registerUser();
        String token = new JSONObject(login(email)).getString("access_token");
        // The first assertion below expects the exhibitions in this order, with the museum after
        // them.
        for (String id : new String[]{"201", "205", "204"}) {
            server(token, "wish-list", "add", id, "exhibition");
        }
        server(token, "wish-list", "add", "101", "museum");
        startToLogin();
        logIn(app, email);
        // -2 is DialogInterface.BUTTON_NEGATIVE; it declines the dialog shown after login.
        app.dialogButton(-2);
        app.tab(2);
        app.run(1.5);

        assertEquals("[Light on the River, Future Forms, Faces of the Empire, Thameside Gallery of Modern Art]",
                listed().toString());
        select(1); // by closing date, exhibitions only
        // The closing-date filter drops the museum and reorders the three exhibitions.
        assertEquals("[Faces of the Empire, Light on the River, Future Forms]", listed().toString());
        select(2); // opening soon
        assertEquals("[Future Forms]", listed().toString());
        select(3); // by recommendations: 15, 12, 6, 2
        assertEquals("[Light on the River, Thameside Gallery of Modern Art, Faces of the Empire, Future Forms]",
                listed().toString());
        select(0);
        // J17 on a list row: recommend "Light on the River" (15)
        View row = ((ListView) app.view("listview")).getChildAt(0);
        row.findViewById(R.id.recommendButton).performClick();
        app.run(1);
        // The count shown goes from 15 to 16; the text starts with a space.
        assertEquals(" 16 Recommended", ((TextView) row.findViewById(R.id.recommendButtonInfoText)).getText().toString());
        // Confirms the recommendation of exhibition 201 reached the server, not only the row's
        // label.
        assertTrue(server(token, "recommendations", "check", "201", "exhibition"));

        // These changes are made on the server after the list loaded, so only the refresh brings
        // in 202 and drops museum 101.
        server(token, "wish-list", "add", "202", "exhibition");
        server(token, "wish-list", "remove", "101", "museum");
        pullToRefresh();
        assertEquals("[Light on the River, Future Forms, Faces of the Empire, Northern Lenses]", listed().toString());
        assertEquals(View.GONE, app.view("empty").getVisibility());

        // Row 3 is "Northern Lenses", exhibition 202.
        app.item("listview", 3);
        assertEquals("202", app.runUntil(ExhibitionActivity.class, 5).getIntent()
                .getStringExtra("com.selvevio.artfund.exhibition.identifier"));
    }

    @Test
    public void loggedOutTheTabShowsTheEmptyLocalList() {
        startToLogin();
        app.click("skip_btn");
        app.runUntil(TopLevelActivity.class, 10);
        app.dialogButton(-2);
        app.tab(2);
        app.run(1.5);
        // With no login there is no server list to sync, so the empty view shows over an empty
        // list.
        assertEquals(View.VISIBLE, app.view("empty").getVisibility());
        assertEquals("[]", listed().toString());
    }

    @Test
    public void emptyLayoutWaitsForTheLoadAndAFilterWithNoEntriesEmptiesTheList() throws Exception {
        String email = registerUser();
        String token = new JSONObject(login(email)).getString("access_token");
        server(token, "wish-list", "add", "101", "museum");
        startToLogin();
        logIn(app, email);
        app.dialogButton(-2);
        // Background tasks wait, so the tab's sync and load are still running a second after it shows.
        CountDownLatch held = AppDriver.holdBackgroundTasks();
        try {
            app.tab(2);
            app.run(1);
            // While the load is still pending, the empty view stays hidden instead of claiming the
            // list is empty.
            assertEquals(View.GONE, app.view("empty").getVisibility());
        } finally {
            held.countDown();
        }
        app.run(1.5);
        assertEquals("[Thameside Gallery of Modern Art]", listed().toString());

        select(1); // by closing date, exhibitions only: none
        // The only entry is a museum, so the exhibitions-only filter leaves nothing and the empty
        // view shows.
        assertEquals("[]", listed().toString());
        assertEquals(View.VISIBLE, app.view("empty").getVisibility());
    }
}
