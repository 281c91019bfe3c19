package com.selvevio.artfund.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.testsupport.AppDriver;
import com.selvevio.artfund.testsupport.AppTest;
import com.selvevio.artfund.view.activities.ExhibitionActivity;
import com.selvevio.artfund.view.activities.LoginAndRegisterActivity;
import com.selvevio.artfund.view.activities.MuseumActivity;
import com.selvevio.artfund.view.activities.TopLevelActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AddToWishListAndRecommendViewTest extends AppTest {
    static final String API = "https://www.culture-portal.example";
    static final String CLIENT = "\"client_id\":\"artguide-android\",\"client_secret\":\"s\"";

    /** POSTs form fields (key, value, ...) or a JSON body to the user API; gives its JSON answer, errors too. */
    public static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        boolean json = kv.length == 1;
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", json ? "application/json" : "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write((json ? kv[0] : body.toString()).getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a new user (password pw123) through the API and gives its email. */
    public static String registerUser() throws Exception {
        String client = post("/oauth/token", "{\"grant_type\":\"client_credentials\"," + CLIENT + "}").getString("access_token");
        String email = "wish" + System.nanoTime() + "@test.example";
        assertTrue(post("/oauth/user/register", "access_token", client, "email_address", email, "first_name", "A",
                "last_name", "B", "password", "pw123", "town", "T", "postcode", "P", "address1", "A",
                "opt_in_email", "false").getBoolean("success"));
        return email;
    }

    /** The raw /oauth/token answer of a password login, as the app's login receives it. */
    public static String login(String email) throws Exception {
        return post("/oauth/token", "{\"grant_type\":\"password\"," + CLIENT + ",\"username\":\"" + email
                + "\",\"password\":\"pw123\",\"oauth_provider\":\"password\"}").toString();
    }

    /** Adds, removes or checks (action) an object on the user's wish-list or recommendations (list) on the server. */
    public static boolean server(String token, String list, String action, String id, String type) throws Exception {
        JSONObject answer = post("/oauth/" + list + "/" + action, "access_token", token, "object_id", id, "object_type", type);
        return action.equals("check") ? answer.getBoolean("result") : answer.optBoolean("success");
    }

    /** On the login screen: logs the user in through LoginFragment and runs to the home screen. */
    public static void logIn(AppDriver app, String email) {
        View page = app.current().findViewById(R.id.pager);
        ((TextView) page.findViewById(R.id.emailField)).setText(email);
        ((TextView) page.findViewById(R.id.passwordField)).setText("pw123");
        page.findViewById(R.id.logInButton).performClick();
        app.runUntil(TopLevelActivity.class, 20);
        app.run(0.5);
    }

    private void open(Class<? extends Activity> detail, String extra, String id) {
        app.launch(detail, new Intent().putExtra(extra, id));
        app.run(0.3);
    }

    private void openMuseum(String id) {
        open(MuseumActivity.class, "com.selvevio.artfund.museum.identifier", id);
    }

    private void clickAndWait(String id) {
        app.click(id);
        app.run(1);
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void addsMuseumAndExhibitionToWishListAndRemovesOne() throws Exception {
        String email = registerUser();
        startToLogin();
        logIn(app, email);
        String token = ArtFund.getInstance().restClient.getUserToken().getAccess_token();

        openMuseum("101");
        assertEquals("Add to wish list", text("wishButtonInfoText"));
        clickAndWait("addToWishListButton");
        assertEquals("On your wish list", text("wishButtonInfoText"));
        assertEquals("Added to your wish list", toast());
        assertTrue(server(token, "wish-list", "check", "101", "museum"));

        open(ExhibitionActivity.class, "com.selvevio.artfund.exhibition.identifier", "201");
        clickAndWait("addToWishListButton");
        assertTrue(server(token, "wish-list", "check", "201", "exhibition"));
        clickAndWait("addToWishListButton");
        assertEquals("Add to wish list", text("wishButtonInfoText"));
        assertEquals("Removed from your wish list", toast());
        assertFalse(server(token, "wish-list", "check", "201", "exhibition"));
        assertEquals(View.GONE, app.view("wishProgress").getVisibility());
        // the actions made here wait for the next sync
        String actions = ArtFund.getInstance().getArtFundEntityDataManager().getLisOfWishListLocalActions(app.current());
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
        assertEquals(" 12 Recommend", text("recommendButtonInfoText"));
        clickAndWait("recommendButton");
        assertEquals(" 13 Recommended", text("recommendButtonInfoText"));
        assertEquals("You recommended this", toast());
        assertTrue(server(token, "recommendations", "check", "101", "museum"));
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
        assertEquals("[Log in or register to recommend., Ok, got it, Log in or register]",
                AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        app.dialogButton(-2);
        app.click("addToWishListButton");
        assertEquals("[Log in or register to use your wish list., Ok, got it, Log in or register]",
                AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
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
        ArtFund.getInstance().restClient.setUserToken(answer, false);
        openMuseum("103");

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
        assertEquals(View.GONE, app.view("wishProgress").getVisibility());
        clickAndWait("recommendButton");
        assertEquals(" 5 Recommend", text("recommendButtonInfoText"));
        assertEquals(View.GONE, app.view("recommendProgress").getVisibility());
        assertFalse(server(token, "wish-list", "check", "103", "museum"));
    }
}
