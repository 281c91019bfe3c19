/*
 * Drives the wish-list and recommend buttons on the museum and exhibition pages through the app
 * driver, against a test server reached with UserApi. Each test registers and logs in a user,
 * opens a detail page, clicks a button and waits, then checks the button label, the toast and the
 * server's own record through a check call made with the user's access token. The rejection tests
 * first change the server's state behind the app, so the app's call is refused and its re-check
 * decides what the page shows.
 */
package com.selvevio.artfund.view;

import static com.selvevio.artfund.testsupport.UserApi.logIn;
import static com.selvevio.artfund.testsupport.UserApi.login;
import static com.selvevio.artfund.testsupport.UserApi.registerUser;
import static com.selvevio.artfund.testsupport.UserApi.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.testsupport.AppDriver;
import com.selvevio.artfund.testsupport.AppTest;
import com.selvevio.artfund.view.activities.ExhibitionActivity;
import com.selvevio.artfund.view.activities.LoginAndRegisterActivity;
import com.selvevio.artfund.view.activities.MuseumActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class AddToWishListAndRecommendViewTest extends AppTest {
    /**
     * Starts the detail page with its identifier extra and gives it app.run(0.3) to fill its views
     * before a test reads them.
     */
    private void open(Class<? extends Activity> detail, String extra, String id) {
        app.launch(detail, new Intent().putExtra(extra, id));
        app.run(0.3);
    }

    private void openMuseum(String id) {
        open(MuseumActivity.class, "com.selvevio.artfund.museum.identifier", id);
    }

    private void clickAndWait(String id) {
        // The run after the click lets the server call finish and its answer reach the label and
        // the toast.
        app.click(id);
        app.run(1);
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private String toast() {
        // Only the newest toast is read, so each check must follow the click it belongs to.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void addsMuseumAndExhibitionToWishListAndRemovesOne() throws Exception {
        String email = registerUser();
        startToLogin();
        logIn(app, email);
        // The token lets server() ask the server directly, apart from what the app shows.
        String token = ArtFund.getInstance().restClient.getUserToken().getAccess_token();

        openMuseum("101");
        assertEquals("Add to wish list", text("wishButtonInfoText"));
        clickAndWait("addToWishListButton");
        assertEquals("On your wish list", text("wishButtonInfoText"));
        assertEquals("Added to your wish list", toast());
        // The check call confirms the add reached the server, not only the button label.
        assertTrue(server(token, "wish-list", "check", "101", "museum"));

        open(ExhibitionActivity.class, "com.selvevio.artfund.exhibition.identifier", "201");
        clickAndWait("addToWishListButton");
        assertTrue(server(token, "wish-list", "check", "201", "exhibition"));
        // A second click on an item already on the list removes it.
        clickAndWait("addToWishListButton");
        assertEquals("Add to wish list", text("wishButtonInfoText"));
        assertEquals("Removed from your wish list", toast());
        assertFalse(server(token, "wish-list", "check", "201", "exhibition"));
        // The spinner shown during the call must be hidden again once the answer arrives.
        assertEquals(View.GONE, app.view("wishProgress").getVisibility());
        // the actions made here wait for the next sync
        String actions = ArtFund.getInstance().getArtFundEntityDataManager().getLisOfWishListLocalActions(app.current());
        // The whole action list is the failure message, so a miss shows what was recorded; each
        // entry is matched as an exact JSON fragment, field order included.
        assertTrue(actions, actions.contains("\"object_id\":\"101\",\"object_type\":\"museum\",\"action_type\":\"add\""));
        assertTrue(actions, actions.contains("\"object_id\":\"201\",\"object_type\":\"exhibition\",\"action_type\":\"remove\""));
    }

    @Test
    public void recommendAndUnRecommendMoveTheCountByOne() throws Exception {
        String email = registerUser();
        startToLogin();
        logIn(app, email);
        String token = ArtFund.getInstance().restClient.getUserToken().getAccess_token();

        openMuseum("101");
        // The label is the count with a leading space, then Recommend or Recommended by state: 12
        // before the click, 13 after it.
        assertEquals(" 12 Recommend", text("recommendButtonInfoText"));
        clickAndWait("recommendButton");
        assertEquals(" 13 Recommended", text("recommendButtonInfoText"));
        assertEquals("You recommended this", toast());
        assertTrue(server(token, "recommendations", "check", "101", "museum"));
        // The data manager's stored count, a string, moves together with the button.
        assertEquals("13", ArtFund.getInstance().getArtFundEntityDataManager().getNumberOfRecommendationsByMuseum("101"));

        clickAndWait("recommendButton");
        assertEquals(" 12 Recommend", text("recommendButtonInfoText"));
        assertEquals("Recommendation removed", toast());
        assertFalse(server(token, "recommendations", "check", "101", "museum"));
        assertEquals("12", ArtFund.getInstance().getArtFundEntityDataManager().getNumberOfRecommendationsByMuseum("101"));
    }

    @Test
    public void loggedOutButtonsShowTheLogInDialog() {
        startToLogin();
        openMuseum("102");
        app.click("recommendButton");
        // The dialog's texts are read in view order: the message first, then the two buttons.
        assertEquals("[Log in or register to recommend., Ok, got it, Log in or register]",
                AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        // -2 is DialogInterface.BUTTON_NEGATIVE, the "Ok, got it" button, which only closes the
        // dialog so the next click can show its own.
        app.dialogButton(-2);
        app.click("addToWishListButton");
        assertEquals("[Log in or register to use your wish list., Ok, got it, Log in or register]",
                AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        // -1 is BUTTON_POSITIVE, which must lead to LoginAndRegisterActivity.
        app.dialogButton(-1);
        app.runUntil(LoginAndRegisterActivity.class, 5);
    }

    /** The server's state differs from the local one: the rejected call is re-checked and counts as done. */
    @Test
    public void rejectedCallsAreReCheckedOtherErrorsToast() throws Exception {
        String email = registerUser();
        startToLogin();
        String answer = login(email);
        String token = new JSONObject(answer).getString("access_token");
        // Setting the raw login answer into the RestClient logs the app in without going through
        // the login screen.
        ArtFund.getInstance().restClient.setUserToken(answer, false);
        openMuseum("103");

        // The server already has 103 on the list, so the app's add is refused; the re-check finds
        // it there and the page shows it as added.
        server(token, "wish-list", "add", "103", "museum");
        clickAndWait("addToWishListButton"); // error_saving_to_wish_list
        assertEquals("On your wish list", text("wishButtonInfoText"));
        assertEquals("Added to your wish list", toast());
        server(token, "wish-list", "remove", "103", "museum");
        clickAndWait("addToWishListButton"); // error_removing_from_wish_list
        assertEquals("Add to wish list", text("wishButtonInfoText"));
        assertEquals("Removed from your wish list", toast());

        server(token, "recommendations", "add", "103", "museum");
        clickAndWait("recommendButton"); // error_saving_to_recommendations
        // 5 recommendations before, 6 once the refused add is re-checked and found done.
        assertEquals(" 6 Recommended", text("recommendButtonInfoText"));
        server(token, "recommendations", "remove", "103", "museum");
        clickAndWait("recommendButton"); // error_removing_from_recommendations
        assertEquals(" 5 Recommend", text("recommendButtonInfoText"));
        assertEquals("Recommendation removed", toast());

        // a token the server does not know: 401 invalid_token, nothing changes
        ArtFund.getInstance().restClient.setUserToken(answer.replace(token, "0000"), false);
        clickAndWait("addToWishListButton");
        assertEquals("Something went wrong. Please try again.", toast());
        assertEquals("Add to wish list", text("wishButtonInfoText"));
        // An error of any other kind still hides the spinner and leaves the label as it was.
        assertEquals(View.GONE, app.view("wishProgress").getVisibility());
        clickAndWait("recommendButton");
        assertEquals(" 5 Recommend", text("recommendButtonInfoText"));
        assertEquals(View.GONE, app.view("recommendProgress").getVisibility());
        // server() still uses the real token, so this confirms the refused add left the server's
        // list unchanged.
        assertFalse(server(token, "wish-list", "check", "103", "museum"));
    }

    /** A rejected add that the re-check shows done: the wish button's spinner stops as well. */
    @Test
    public void reCheckedWishListAddStopsTheSpinner() throws Exception {
        String email = registerUser();
        startToLogin();
        String answer = login(email);
        ArtFund.getInstance().restClient.setUserToken(answer, false);
        openMuseum("104");
        server(new JSONObject(answer).getString("access_token"), "wish-list", "add", "104", "museum");
        clickAndWait("addToWishListButton"); // error_saving_to_wish_list, then the re-check
        assertEquals("On your wish list", text("wishButtonInfoText"));
        // The hidden spinner is the point here: the label alone would pass even if it kept
        // spinning.
        assertEquals(View.GONE, app.view("wishProgress").getVisibility());
    }
}
