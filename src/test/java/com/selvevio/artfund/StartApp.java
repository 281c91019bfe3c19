/*
 * Runs the whole app once under Robolectric with native graphics. The stub server is started, the
 * emulated device is configured from system properties, SplashActivity is launched and driven by
 * AppDriver, and the final screen is printed and saved as a PNG. Geocoder lookups are served by
 * the DeviceGeocoder shadow registered in @Config, which fetches reverse-geocoding JSON over HTTP
 * and turns each result into an Address.
 */
package com.selvevio.artfund;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.selvevio.artfund.testsupport.AppDriver;
import com.selvevio.artfund.testsupport.StubServerProcess;
import com.selvevio.artfund.view.activities.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's start (README): starts the local server, launches SplashActivity, runs the optional steps given in
 * -Dsteps (see AppDriver.steps), then prints the screen the user ends on and saves target/screen.png. The device:
 * -DmemoryClass (MB, default 64) and -Dlocation=LAT,LNG (grants the location permission; the GPS reports that fix
 * every second while the app runs) or -Dlocation=off (both providers off). The device geocoder answers from the local
 * server's reverse geocoding. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.DeviceGeocoder.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServerProcess.ensureStarted();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryClass(Integer.getInteger("memoryClass", 64));
        String location = System.getProperty("location");
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // Any value other than off is parsed as LAT,LNG; with no property the location manager is
        // left as Robolectric sets it up.
        if ("off".equals(location)) {
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        } else if (location != null) {
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // Example: -Dlocation=51.5,-0.12 gives latitude 51.5 and longitude -0.12; a value
            // without a comma fails here.
            double latitude = Double.parseDouble(location.split(",")[0]);
            double longitude = Double.parseDouble(location.split(",")[1]);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(latitude);
                    fix.setLongitude(longitude);
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(locationManager).simulateLocation(fix);
                    // The runnable re-posts itself every 1000 ms on the main looper, so a fresh
                    // fix with a current timestamp keeps arriving for as long as the looper runs.
                    handler.postDelayed(this, 1000);
                }
            });
        }
        AppDriver app = new AppDriver();
        app.launch(SplashActivity.class, null);
        // startSeconds, default 8, is passed to app.run before the steps from -Dsteps are applied;
        // the default steps string is empty.
        app.run(Double.parseDouble(System.getProperty("startSeconds", "8")));
        app.steps(System.getProperty("steps", ""));
        System.out.println("===== screen =====\n" + app.describe());
        app.screenshot(new File("target/screen.png"));
        System.out.println("screenshot: target/screen.png");
    }

    /** The device's geocoder: its addresses are the local server's reverse geocoding, one address line each. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            String body;
            // The request carries only latlng, built from the doubles as Java prints them; the
            // whole body is read as UTF-8 before parsing.
            try (InputStream in = new URL("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + ","
                    + longitude).openStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            List<Address> addresses = new ArrayList<>();
            try {
                JSONArray results = new JSONObject(body).getJSONArray("results");
                // At most maxResults addresses, each holding the result's formatted_address as its
                // only line.
                for (int i = 0; i < Math.min(maxResults, results.length()); i++) {
                    Address address = new Address(Locale.ENGLISH);
                    address.setAddressLine(0, results.getJSONObject(i).getString("formatted_address"));
                    addresses.add(address);
                }
            } catch (Exception e) {
                // Any JSON problem, such as a missing results array, surfaces as IOException, the
                // one checked exception getFromLocation declares.
                throw new IOException(e);
            }
            return addresses;
        }
    }
}
