// Stand-in for com.facebook.Session (Facebook SDK 3.x); no Facebook is reached. Opening the
// active session reads the profile of the signed-in user from a properties file (first_name,
// last_name, email, access_token) named by the system property "facebook.profile", by default
// stubs/facebook-profile.properties. Without that file the session fails to open.
package com.facebook;

import android.app.Activity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Session {
    private static Session activeSession;
    final SessionState state;
    final Properties profile;

    private Session(SessionState state, Properties profile) {
        this.state = state;
        this.profile = profile;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public String getAccessToken() {
        return profile.getProperty("access_token");
    }

    /** Opens the session at once and reports its state to the callback. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Properties profile = new Properties();
        Exception error = null;
        String path = System.getProperty("facebook.profile", "stubs/facebook-profile.properties");
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            profile.load(in);
        } catch (IOException e) {
            error = e;
        }
        activeSession = new Session(error == null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED, profile);
        if (callback != null) {
            callback.call(activeSession, activeSession.state, error);
        }
        return activeSession;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
