/*
 * Runs each account job from the login screen against the test server: UserApi registers users and
 * reads mailed reset codes, the fragment helpers fill and submit the login and registration forms
 * directly, and waitForToast polls for each result. Success is judged by reaching TopLevelActivity
 * and by RestClient.isUserLogged. restart clears Realm's open-file cache and builds a new
 * RestClient, so tests can check which logins outlast the process, and two tests remove a page
 * while its network work is still running.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.network.RestClient;
import com.selvevio.artfund.testsupport.AppDriver;
import com.selvevio.artfund.testsupport.AppTest;
import com.selvevio.artfund.testsupport.UserApi;
import com.selvevio.artfund.view.fragments.FullRegistrationFragment;
import com.selvevio.artfund.view.fragments.LoginFragment;
import com.selvevio.artfund.view.fragments.ThirdPartyRegistrationFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;

/** The account jobs started from the login screen: log in, skip, register, Facebook, recover password, log out. */
public class LoginAndRegisterActivityTest extends AppTest {

    @Test
    public void logInWithKeepMeLoggedInReachesHomeAndSurvivesARestart() throws Exception {
        String email = UserApi.registerUser("secret1");
        startToLogin();
        // true ticks keep-me-logged-in, so the token must outlive the restart below.
        logIn(email, "secret1", true);
        app.runUntil(TopLevelActivity.class, 20);
        assertTrue(restClient().isUserLogged());

        restart();
        // A null intent starts the splash screen as a fresh launch would; reaching home shows the
        // stored login was picked up.
        app.launch(SplashActivity.class, null);
        app.runUntil(TopLevelActivity.class, 30);
    }

    @Test
    public void logInChecksFieldsRefusesAWrongPasswordAndForgetsAnUnkeptLogin() throws Exception {
        String email = UserApi.registerUser("secret1");
        startToLogin();
        // Empty email and password are refused on the page itself, each field carrying the
        // empty-field error.
        logIn("", "", false);
        View form = page(LoginFragment.class);
        assertEquals(string(R.string.error_empty_field), error(form, R.id.emailField));
        assertEquals(string(R.string.error_empty_field), error(form, R.id.passwordField));

        logIn(email, "wrong", false);
        waitForToast("Login failed.");
        // A refused password leaves the user logged out.
        assertFalse(restClient().isUserLogged());

        logIn(email, "secret1", false);
        app.runUntil(TopLevelActivity.class, 20);
        assertTrue(restClient().isUserLogged());
        // Without keep-me-logged-in the login does not survive restart.
        restart();
        assertFalse(restClient().isUserLogged());
    }

    @Test
    public void skipGoesHomeWithoutAnAccount() {
        startToLogin();
        app.click("skip_btn");
        app.runUntil(TopLevelActivity.class, 10);
        assertFalse(restClient().isUserLogged());
    }

    @Test
    public void registerWithEmailGoesHomeAndTheSameAddressIsThenRefused() {
        // nanoTime makes the address new on each run, so the first sign-up cannot meet an existing
        // account.
        String email = "reg" + System.nanoTime() + "@example.com";
        startToLogin();
        signUp(email);
        waitForToast("Sign up successfully.");
        app.runUntil(TopLevelActivity.class, 20);
        assertTrue(restClient().isUserLogged());

        // Logging out returns to the login screen, where the same address is tried again.
        homeMenu("logout_item");
        app.runUntil(LoginAndRegisterActivity.class, 10);
        signUp(email);
        waitForToast("Registration failed: Email address already registered");
        // The refused sign-up stays on the login screen.
        assertTrue(app.current() instanceof LoginAndRegisterActivity);
    }

    @Test
    public void registrationChecksEmptyFieldsAndTheEmailFormat() {
        startToLogin();
        app.click("registerButton");
        app.click("registerWithEmailButton");
        View form = page(FullRegistrationFragment.class);
        // fill sets every field; here the email is malformed, the password empty, and the town is
        // cleared after it.
        fill(form, "not-an-email", "");
        set(form, R.id.townField, "");
        form.findViewById(R.id.signUpButton).performClick();
        app.run(1);
        assertEquals(string(R.string.error_invalid_email), error(form, R.id.emailField));
        assertEquals(string(R.string.error_empty_field), error(form, R.id.passwordField));
        assertEquals(string(R.string.error_empty_field), error(form, R.id.townField));
        // No toast at all: the field checks alone answered the click.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithFacebookSendsTheProfileToTheApiAndLogsIn() throws Exception {
        String email = "fb" + System.nanoTime() + "@example.com";
        // The Facebook login is read from a properties file whose path is set as the
        // facebook.profile system property.
        File profile = File.createTempFile("facebook", ".properties");
        try {
            Files.writeString(profile.toPath(), "first_name=Frances\nlast_name=Booker\naccess_token=fb-token\n");
            System.setProperty("facebook.profile", profile.getPath());
            startToLogin();
            app.click("registerButton");
            app.click("registerWithFacebookButton");
            // This first profile has no email, and registration with it fails.
            waitForToast("Register with Facebook failed");

            // Appending an email completes the profile; the third-party form then asks only for
            // address, town and post code.
            Files.writeString(profile.toPath(), "email=" + email + "\n", StandardOpenOption.APPEND);
            app.click("registerButton");
            app.click("registerWithFacebookButton");
            View form = page(ThirdPartyRegistrationFragment.class);
            set(form, R.id.addressField, "1 Quay Street");
            set(form, R.id.townField, "Leeds");
            set(form, R.id.postCodeField, "LS1 1AA");
            form.findViewById(R.id.signUpButton).performClick();
            waitForToast("Sign up successful.");
            app.runUntil(TopLevelActivity.class, 20);
            assertTrue(restClient().isUserLogged());
        } finally {
            // The property and file are removed even when the test fails, so no later test reads
            // this profile.
            System.clearProperty("facebook.profile");
            profile.delete();
        }
    }

    @Test
    public void recoverPasswordSendsACodeAndTheSecondStepSetsANewPassword() throws Exception {
        String email = UserApi.registerUser("old-pass");
        startToLogin();
        app.click("recoverPasswordButton");
        app.runUntil(RecoverPasswordActivity.class, 5);
        app.run(1);
        app.type("emailField", email);
        app.click("recoverButton");
        waitForToast("Reset code was sent to your email\nPlease check your inbox and enter code.");
        // After the first step the reset-code field appears for the second.
        assertEquals(View.VISIBLE, app.view("resetField").getVisibility());

        // mailedCode reads the code the server mailed to this address.
        app.type("resetField", UserApi.mailedCode(email));
        app.type("passwordField", "new-pass");
        app.click("recoverButton");
        waitForToast("Password was changed successfully!\nNow please log in.");
        // A changed password sends the user back to the login screen, where the new one must work.
        app.runUntil(LoginAndRegisterActivity.class, 5);
        logIn(email, "new-pass", false);
        app.runUntil(TopLevelActivity.class, 20);
    }

    @Test
    public void recoverPasswordRefusesAnUnknownEmailAndAWrongCode() throws Exception {
        String email = UserApi.registerUser("old-pass");
        app.launch(RecoverPasswordActivity.class, null);
        app.run(1);
        app.type("emailField", "nobody" + System.nanoTime() + "@example.com");
        app.click("recoverButton");
        waitForToast("The email address specified has no associated account");

        app.type("emailField", email);
        app.click("recoverButton");
        waitForToast("Reset code was sent to your email\nPlease check your inbox and enter code.");
        String code = UserApi.mailedCode(email);
        // Any code but the real one: "2" when it is "1", otherwise "1", which then always differs.
        app.type("resetField", code.equals("1") ? "2" : "1");
        app.type("passwordField", "new-pass");
        app.click("recoverButton");
        waitForToast("Error occurred, please try again later.");
        // The page stays open after the error so the user can try again.
        assertFalse(app.current().isFinishing());
    }

    @Test
    public void profileOpensItsLinkAndLogOutReturnsToTheLoginScreen() throws Exception {
        String email = UserApi.registerUser("secret1");
        startToLogin();
        logIn(email, "secret1", true);
        app.runUntil(TopLevelActivity.class, 20);
        homeMenu("profile_item");
        Intent browser = app.externalIntents.get(app.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The profile item opens the account page in a browser through ACTION_VIEW.
        assertEquals("https://www.artfund.org/login", browser.getDataString());

        homeMenu("logout_item");
        app.runUntil(LoginAndRegisterActivity.class, 10);
        assertFalse(restClient().isUserLogged());
        restart();
        // Logout also dropped the stored token, so even a kept login is gone after restart.
        assertFalse(restClient().isUserLogged());
    }

    private static RestClient restClient() {
        return ArtFund.getInstance().restClient;
    }

    /** What a new process finds: the Realm files read afresh and a new RestClient, as ArtFund.onCreate makes it. */
    private static void restart() throws Exception {
        // Realm keeps a private static FILES map of opened files; emptying it makes the next open
        // read the files anew.
        Field files = Realm.class.getDeclaredField("FILES");
        files.setAccessible(true);
        // The map is cleared while holding a lock on the map itself.
        synchronized (files.get(null)) {
            ((Map<?, ?>) files.get(null)).clear();
        }
        // A new RestClient starts from what storage holds, which is how the tests tell a kept
        // login from an unkept one.
        ArtFund.getInstance().restClient = new RestClient(ArtFund.getInstance().getApplicationContext());
    }

    /**
     * Picks an item of the menu Home prepares. AppDriver.menu clicks it on the shown tab's activity, which the
     * host starts without its parent, so Activity's default hand-over to TopLevelActivity does not happen.
     */
    private void homeMenu(String id) {
        Activity home = app.current();
        Menu menu = new RoboMenu(home);
        // Home's own onPrepareOptionsMenu fills a RoboMenu, so the items found are the ones Home
        // offers.
        home.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(AppDriver.id(id));
        // A missing item fails with its id name instead of a null pointer on the next line.
        assertNotNull(id + " in the home menu", item);
        home.onOptionsItemSelected(item);
        app.run(0.2);
    }

    private View page(Class<? extends Fragment> cls) {
        // The first fragment of the given class on the current activity supplies the form; finding
        // none fails with a description of the screen.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on " + app.describe());
    }

    private void logIn(String email, String password, boolean keep) {
        View form = page(LoginFragment.class);
        set(form, R.id.emailField, email);
        set(form, R.id.passwordField, password);
        TextView keepBox = form.findViewById(R.id.keepLoginCheckBox);
        // performClick toggles the box, so it is clicked only when its state differs from keep.
        if (((android.widget.CheckBox) keepBox).isChecked() != keep) {
            keepBox.performClick();
        }
        form.findViewById(R.id.logInButton).performClick();
        // Only a short run here; callers wait for the resulting toast or activity themselves.
        app.run(0.2);
    }

    private void signUp(String email) {
        app.click("registerButton");
        app.click("registerWithEmailButton");
        View form = page(FullRegistrationFragment.class);
        fill(form, email, "secret1");
        // Returns right after the click; callers wait for the resulting toast.
        form.findViewById(R.id.signUpButton).performClick();
    }

    private static void fill(View form, String email, String password) {
        set(form, R.id.firstNameField, "Ada");
        set(form, R.id.lastNameField, "Lovelace");
        set(form, R.id.emailField, email);
        set(form, R.id.passwordField, password);
        set(form, R.id.addressField, "1 Quay Street");
        set(form, R.id.townField, "Leeds");
        set(form, R.id.postCodeField, "LS1 1AA");
    }

    private static void set(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static String error(View form, int id) {
        CharSequence e = ((TextView) form.findViewById(id)).getError();
        // null when the field shows no error, so assertEquals can compare it with an expected
        // message or with null.
        return e == null ? null : e.toString();
    }

    private static String string(int id) {
        return ArtFund.getInstance().getString(id);
    }

    private void waitForToast(String text) {
        // Polls up to 100 times, running the app for 0.1 each round, and stops early once the
        // toast matches; the final assert then reports the last toast seen.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            app.run(0.1);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The login page goes while the wish list syncs: the login still ends, without a page to tell. */
    @Test
    public void logInThatEndsAfterItsPageIsGoneDoesNotCrash() throws Exception {
        String email = UserApi.registerUser("secret1");
        startToLogin();
        FragmentActivity screen = (FragmentActivity) app.current();
        // The fragment itself is kept, not only its view, so it can be removed later.
        Fragment login = fragment(LoginFragment.class);
        set(login.getView(), R.id.emailField, email);
        set(login.getView(), R.id.passwordField, "secret1");
        login.getView().findViewById(R.id.logInButton).performClick();
        // The main looper is idled by hand between 10 ms sleeps, for up to 500 rounds, until
        // isUserLogged turns true.
        for (int i = 0; i < 500 && !restClient().isUserLogged(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the token is in and the sync has started
        screen.getSupportFragmentManager().beginTransaction().remove(login).commitNow();
        // The page was removed with commitNow while the login was still running; the run of 2 lets
        // it finish with no page to report to, and the user stays logged in.
        app.run(2);
        assertTrue(restClient().isUserLogged());
    }

    /** No network on the registration page: it asks a few times for a token, then stops; a page gone asks no more. */
    @Test
    public void registrationPageOfflineStopsAskingForATokenAndCrashesNotOnceGone() throws Exception {
        startToLogin();
        final AtomicInteger asked = new AtomicInteger();
        final ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("socket".equals(uri.getScheme()) && "www.culture-portal.example".equals(uri.getHost())) {
                    asked.incrementAndGet();
                    return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
                }
                // Every other connection goes through the previous selector unchanged.
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            FragmentManager fragments = ((FragmentActivity) app.current()).getSupportFragmentManager();
            // Adding the registration page starts its token requests.
            fragments.beginTransaction().add(new FullRegistrationFragment(), "offline").commitNow();
            waitForToast("Please enable internet connection");
            app.run(1);
            // The count after the toast and one more run; a second run that adds none shows the
            // asking has stopped.
            int n = asked.get();
            app.run(1);
            assertEquals(n, asked.get());

            Fragment gone = new FullRegistrationFragment();
            fragments.beginTransaction().add(gone, "gone").commitNow();
            // Removed right after being added, while its first request is still pending; the run
            // afterwards must pass without a crash.
            fragments.beginTransaction().remove(gone).commitNow();
            app.run(1);
        } finally {
            // Restoring the default selector keeps the other tests' connections direct.
            ProxySelector.setDefault(direct);
        }
    }

    private Fragment fragment(Class<? extends Fragment> cls) {
        // Same lookup as page, but returns the fragment for tests that need to remove it.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on " + app.describe());
    }

    @Test
    public void recoverPasswordAsksForTheCodeWhenItsFieldIsEmpty() throws Exception {
        String email = UserApi.registerUser("old-pass");
        app.launch(RecoverPasswordActivity.class, null);
        app.run(1);
        app.type("emailField", email);
        app.click("recoverButton");
        waitForToast("Reset code was sent to your email\nPlease check your inbox and enter code.");
        app.type("passwordField", "new-pass");
        app.click("recoverButton");
        // The empty code is refused straight after the click, so the toast is checked with no
        // wait.
        assertEquals("Please enter the reset code from your email.", ShadowToast.getTextOfLatestToast());
        // The page stays open so the code can still be entered.
        assertFalse(app.current().isFinishing());
    }
}
