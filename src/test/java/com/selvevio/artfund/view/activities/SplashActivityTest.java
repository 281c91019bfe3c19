/*
 * Checks the splash screen at start-up. The first test confirms the application instance and its
 * rest client exist and the progress message is visible. The second holds background tasks back,
 * so an error broadcast arrives before any download begins, and expects the splash to start one
 * anyway and reach login. Both tests wait for the login screen before ending.
 */
package com.selvevio.artfund.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.testsupport.AppDriver;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

public class SplashActivityTest extends AppTest {
    @Test
    public void applicationStartsAndSplashShowsItsLayout() {
        SplashActivity splash = (SplashActivity) app.launch(SplashActivity.class, null);
        // The application singleton and its rest client must exist once the splash has launched.
        assertTrue(ArtFund.getInstance() != null && ArtFund.getInstance().restClient != null);
        TextView progress = splash.findViewById(R.id.progress_message);
        assertEquals(android.view.View.VISIBLE, progress.getVisibility());
        // The start-up download ends here, not in the next test, whose application its reports would reach.
        app.runUntil(LoginAndRegisterActivity.class, 30);
    }

    @Test
    public void anErrorReportBeforeTheSplashStartedADownloadStartsOneAndReachesLogin() {
        // Background tasks wait, so the splash has started no download when the report arrives.
        CountDownLatch held = AppDriver.holdBackgroundTasks();
        try {
            SplashActivity splash = (SplashActivity) app.launch(SplashActivity.class, null);
            // The broadcast carries "Error" under TRACKING_MESSAGE while no download is running.
            splash.sendBroadcast(new Intent("com.selvevio.pressrun.db.Issue.ACTION_TRACKING_PARSING")
                    .putExtra(SplashActivity.TRACKING_MESSAGE, "Error"));
            app.run(0.5);
        } finally {
            // Releases the held tasks even if launch or the broadcast throws, so the wait below
            // can still reach login.
            held.countDown();
        }
        app.runUntil(LoginAndRegisterActivity.class, 30);
    }
}
