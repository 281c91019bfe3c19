package com.selvevio.artfund.testsupport;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.view.activities.LoginAndRegisterActivity;
import com.selvevio.artfund.view.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: the local server runs, each test drives a fresh app through {@link #app}, and the
 * application singleton is cleared afterwards so that the next test's application can be made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppDriver app;

    @Before
    public void startServer() throws Exception {
        StubServerProcess.ensureStarted();
        app = new AppDriver();
    }

    @After
    public void clearApplication() throws Exception {
        Field instance = ArtFund.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app and runs the start-up download until the login screen shows. */
    protected void startToLogin() {
        app.launch(SplashActivity.class, null);
        app.runUntil(LoginAndRegisterActivity.class, 30);
    }
}
