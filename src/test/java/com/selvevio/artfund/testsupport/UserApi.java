package com.selvevio.artfund.testsupport;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.view.activities.TopLevelActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Users and their lists on the local server's user API, for tests that need an account. */
public final class UserApi {
    public static final String PASSWORD = "pw123";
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

    /** Registers a new user (password PASSWORD) through the API and gives its email. */
    public static String registerUser() throws Exception {
        return registerUser(PASSWORD);
    }

    /** Registers a new user with the given password through the API and gives its email. */
    public static String registerUser(String password) throws Exception {
        String client = post("/oauth/token", "{\"grant_type\":\"client_credentials\"," + CLIENT + "}").getString("access_token");
        String email = "wish" + System.nanoTime() + "@test.example";
        assertTrue(post("/oauth/user/register", "access_token", client, "email_address", email, "first_name", "A",
                "last_name", "B", "password", password, "town", "T", "postcode", "P", "address1", "A",
                "opt_in_email", "false").getBoolean("success"));
        return email;
    }

    /** The raw /oauth/token answer of a password login, as the app's login receives it. */
    public static String login(String email) throws Exception {
        return post("/oauth/token", "{\"grant_type\":\"password\"," + CLIENT + ",\"username\":\"" + email
                + "\",\"password\":\"" + PASSWORD + "\",\"oauth_provider\":\"password\"}").toString();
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
        ((TextView) page.findViewById(R.id.passwordField)).setText(PASSWORD);
        page.findViewById(R.id.logInButton).performClick();
        app.runUntil(TopLevelActivity.class, 20);
        app.run(0.5);
    }

    /** The newest reset code the server "mailed" to the address (its outbox), as the user reads it. */
    public static String mailedCode(String email) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(new File("target/stub-server/outbox.txt").toPath())) {
            if (line.startsWith(email + "\t")) {
                code = line.substring(email.length() + 1).trim();
            }
        }
        return code;
    }
}
