package com.selvevio.artfund;

import com.selvevio.artfund.testsupport.AppDriver;
import com.selvevio.artfund.testsupport.StubServerProcess;
import com.selvevio.artfund.view.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): starts the local server, launches SplashActivity, runs the optional steps given in
 * -Dsteps (see AppDriver.steps), then prints the screen the user ends on and saves target/screen.png.
 * Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServerProcess.ensureStarted();
        AppDriver app = new AppDriver();
        app.launch(SplashActivity.class, null);
        app.run(Double.parseDouble(System.getProperty("startSeconds", "8")));
        app.steps(System.getProperty("steps", ""));
        System.out.println("===== screen =====\n" + app.describe());
        app.screenshot(new File("target/screen.png"));
        System.out.println("screenshot: target/screen.png");
    }
}
