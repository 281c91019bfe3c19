/*
 * Filters the stored museums down to those near a location. Each museum's string coordinates are
 * parsed and fed through the haversine formula, the result is converted to miles, and the museum
 * is kept when it is within REQUIRED_MILES. Museums lacking either coordinate are skipped, and a
 * database error is only logged, not rethrown.
 */
package com.selvevio.artfund.util;

import android.location.Location;
import android.util.Log;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.Museum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DistanceCalculator {
    private static final String TAG = "DistanceCalculator";
    private static final double EARTH_RADIUS_KM = 6371;
    private static final double MILES_PER_KM = 0.621;
    // The farthest band the nearby lists have a heading for
    private static final double REQUIRED_MILES = 30;

    /**
     * Great-circle (haversine) distance in kilometres between two points given in degrees.
     */
    public double calculationByDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // a is the squared half-chord between the points; atan2 turns it into the central angle,
        // which times the radius gives the arc. Example: points one degree of latitude apart give
        // a ≈ 7.6e-5 and an angle ≈ 0.01745 rad, about 111.2 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Museums within REQUIRED_MILES of the user, nearest first, each with its distance in miles
     * set. Empty when the location is unknown.
     */
    public List<Museum> getMuseumWithinRequiredMiles(Location userLocation) {
        List<Museum> result = new ArrayList<Museum>();
        if (userLocation == null) {
            return result;
        }
        try {
            List<Museum> museums = new Museum().selectAll(ArtFund.getInstance().getReadableDatabase());
            for (Museum museum : museums) {
                if (museum.getLocationLat() != null && museum.getLocationLng() != null) {
                    double miles = MILES_PER_KM * calculationByDistance(userLocation.getLatitude(), userLocation.getLongitude(),
                            Double.parseDouble(museum.getLocationLat()), Double.parseDouble(museum.getLocationLng()));
                    // Example: 40 km is 24.84 miles and is kept; 50 km is 31.05 miles and is
                    // dropped.
                    if (miles <= REQUIRED_MILES) {
                        museum.setDistanceTo((float) miles);
                        result.add(museum);
                    }
                }
            }
            Collections.sort(result);
        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumWithinRequiredMiles " + e);
        }
        return result;
    }
}
