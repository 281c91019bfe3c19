package com.selvevio.artfund;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.selvevio.artfund.testsupport.AppDriver;
import com.selvevio.artfund.testsupport.StubServerProcess;
import com.selvevio.artfund.view.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): starts the local server, launches SplashActivity, runs the optional steps given in
 * -Dsteps (see AppDriver.steps), then prints the screen the user ends on and saves target/screen.png. The device:
 * -DmemoryClass (MB, default 64) and -Dlocation=LAT,LNG (grants the location permission and gives a GPS fix).
 * Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServerProcess.ensureStarted();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryClass(Integer.getInteger("memoryClass", 64));
        String location = System.getProperty("location");
        if (location != null) {
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        AppDriver app = new AppDriver();
        app.launch(SplashActivity.class, null);
        if (location != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(location.split(",")[0]));
            fix.setLongitude(Double.parseDouble(location.split(",")[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        app.run(Double.parseDouble(System.getProperty("startSeconds", "8")));
        app.steps(System.getProperty("steps", ""));
        System.out.println("===== screen =====\n" + app.describe());
        app.screenshot(new File("target/screen.png"));
        System.out.println("screenshot: target/screen.png");
    }
}
