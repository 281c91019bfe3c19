/*
 * Gets one device location for a caller. It listens on the GPS and network providers that the
 * permissions allow and the device has on. The first fix from either listener cancels the timer,
 * is delivered, and removes both listeners. If no fix comes within 20 seconds, the timer task
 * removes the listeners and delivers the newer last known fix, or null. Each getLocation call
 * replaces the stored callback and flags, so an instance serves one request at a time.
 */
package com.selvevio.artfund.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
  
  public static final String TAG = "MyLocation";
  /**
   * GetLastLocation runs on this Timer's own thread, so a fallback result reaches gotLocation
   * there, not on the listeners' thread.
   */
  Timer timer;
  LocationManager locationManager;
  LocationResult locationResult;
  /**
   * Reset on each permitted call and read again by GetLastLocation to choose which last known
   * fixes to ask for.
   */
  boolean gpsEnabled = false;
  boolean networkEnabled = false;

  /**
   * Returns false if neither location permission is granted or no provider it allows is on;
   * gotLocation is then never called. True means gotLocation will be called later, possibly with
   * null.
   */
  public boolean getLocation(Context context, LocationResult result) {
    locationResult = result;
    // Fetched once and reused by the listeners and the timer task.
    if (locationManager == null) locationManager = (LocationManager) context
        .getSystemService(Context.LOCATION_SERVICE);

    int permissionCoarse = ActivityCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_COARSE_LOCATION);
    int permissionFine = ActivityCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_FINE_LOCATION);

    if (permissionFine == PackageManager.PERMISSION_GRANTED ||
        permissionCoarse == PackageManager.PERMISSION_GRANTED) {
      // If a provider check throws, its flag keeps its previous value, which is false on first
      // use. GPS needs the fine permission; with the coarse one alone only the network is asked.
      try {
        gpsEnabled = permissionFine == PackageManager.PERMISSION_GRANTED
            && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      } catch (Exception ex) {
        Log.e(TAG, "gap provider " + ex);
      }

      try {
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      } catch (Exception ex) {
        Log.e(TAG, "network provider " + ex);
      }

      if (!gpsEnabled && !networkEnabled) return false;

      if (gpsEnabled) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
          locationListenerGps);
      if (networkEnabled) locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
          0, 0, locationListenerNetwork);
      // A pending request's timer is cancelled, so it delivers no second result.
      if (timer != null) timer.cancel();
      timer = new Timer();
      // 20,000 ms, that is 20 seconds, before falling back to last known fixes.
      timer.schedule(new GetLastLocation(), 20000);
      return true;
    }
    return false;

  }

  /**
   * Delivers the first GPS fix and stops both providers, so later fixes are not delivered to the
   * caller.
   */
  LocationListener locationListenerGps = new LocationListener() {
    public void onLocationChanged(Location location) {
      timer.cancel();
      locationResult.gotLocation(location);
      locationManager.removeUpdates(this);
      locationManager.removeUpdates(locationListenerNetwork);
    }

    public void onProviderDisabled(String provider) {}

    public void onProviderEnabled(String provider) {}

    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };

  /**
   * Same as the GPS listener with the roles swapped.
   */
  LocationListener locationListenerNetwork = new LocationListener() {
    public void onLocationChanged(Location location) {
      timer.cancel();
      locationResult.gotLocation(location);
      locationManager.removeUpdates(this);
      locationManager.removeUpdates(locationListenerGps);
    }

    public void onProviderDisabled(String provider) {}

    public void onProviderEnabled(String provider) {}

    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };

  class GetLastLocation extends TimerTask {
    @Override
    public void run() {
      // Ends the timer's thread once this task is done.
      timer.cancel();
      locationManager.removeUpdates(locationListenerGps);
      locationManager.removeUpdates(locationListenerNetwork);

      Location netLoc = null, gpsLoc = null;
      if (gpsEnabled) gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (networkEnabled) netLoc = locationManager
          .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

      // The fix with the larger getTime wins. On a tie the network fix is used, since the
      // comparison is strict: both at 1000 gives netLoc.
      if (gpsLoc != null && netLoc != null) {
        if (gpsLoc.getTime() > netLoc.getTime())
          locationResult.gotLocation(gpsLoc);
        else
          locationResult.gotLocation(netLoc);
        return;
      }

      if (gpsLoc != null) {
        locationResult.gotLocation(gpsLoc);
        return;
      }
      if (netLoc != null) {
        locationResult.gotLocation(netLoc);
        return;
      }
      // Neither provider had a last known fix.
      locationResult.gotLocation(null);
    }
  }

  /**
   * Callback for the result; it can be called with null.
   */
  public static abstract class LocationResult {
    public abstract void gotLocation(Location location);
  }

}
