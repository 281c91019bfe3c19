package com.selvevio.artfund.util;

import android.os.AsyncTask;
import android.util.Log;

import com.selvevio.artfund.db.Geocode;
import com.selvevio.artfund.db.GeocodeAddress;
import com.selvevio.artfund.db.GeocodeResult;
import com.selvevio.artfund.db.Geometry;
import com.selvevio.artfund.db.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Fetch geocode data for an address from the Google geocoding service and convert the results to Geocode objects
 *
 * A return example:
 * {
   "results" : [
      {
         "address_components" : [
            {
               "long_name" : "London",
               "short_name" : "London",
               "types" : [ "locality", "political" ]
            },
            {
               "long_name" : "England",
               "short_name" : "England",
               "types" : [ "administrative_area_level_1", "political" ]
            },
            {
               "long_name" : "United Kingdom",
               "short_name" : "GB",
               "types" : [ "country", "political" ]
            }
         ],
         "formatted_address" : "London, UK",
         "geometry" : {
            "bounds" : {
               "northeast" : {
                  "lat" : 51.6723570,
                  "lng" : 0.1487810
               },
               "southwest" : {
                  "lat" : 51.3837410,
                  "lng" : -0.3518390
               }
            },
            "location" : {
               "lat" : 51.5073509,
               "lng" : -0.1277583
            },
            "location_type" : "APPROXIMATE",
            "viewport" : {
               "northeast" : {
                  "lat" : 51.6723570,
                  "lng" : 0.1487810
               },
               "southwest" : {
                  "lat" : 51.3837410,
                  "lng" : -0.3518390
               }
            }
         },
         "types" : [ "locality", "political" ]
      },
      {
         "address_components" : [
            {
               "long_name" : "City of London",
               "short_name" : "City of London",
               "types" : [ "neighborhood", "political" ]
            },
            {
               "long_name" : "Greater London",
               "short_name" : "London",
               "types" : [ "administrative_area_level_2", "political" ]
            },
            {
               "long_name" : "England",
               "short_name" : "England",
               "types" : [ "administrative_area_level_1", "political" ]
            },
            {
               "long_name" : "United Kingdom",
               "short_name" : "GB",
               "types" : [ "country", "political" ]
            }
         ],
         "formatted_address" : "City of London, London, UK",
         "geometry" : {
            "bounds" : {
               "northeast" : {
                  "lat" : 51.5232220,
                  "lng" : -0.0876580
               },
               "southwest" : {
                  "lat" : 51.5095740,
                  "lng" : -0.1098760
               }
            },
            "location" : {
               "lat" : 51.5847641,
               "lng" : -0.0872990
            },
            "location_type" : "APPROXIMATE",
            "viewport" : {
               "northeast" : {
                  "lat" : 51.5232220,
                  "lng" : -0.0876580
               },
               "southwest" : {
                  "lat" : 51.5095740,
                  "lng" : -0.1098760
               }
            }
         },
         "types" : [ "neighborhood", "political" ]
      },
      {
         "address_components" : [
            {
               "long_name" : "United Kingdom",
               "short_name" : "GB",
               "types" : [ "country", "political" ]
            }
         ],
         "formatted_address" : "United Kingdom",
         "geometry" : {
            "bounds" : {
               "northeast" : {
                  "lat" : 60.8606698,
                  "lng" : 33.9165550
               },
               "southwest" : {
                  "lat" : 34.5645129,
                  "lng" : -8.6493573
               }
            },
            "location" : {
               "lat" : 55.3781000,
               "lng" : -3.4359999
            },
            "location_type" : "APPROXIMATE",
            "viewport" : {
               "northeast" : {
                  "lat" : 60.8606698,
                  "lng" : 33.9165550
               },
               "southwest" : {
                  "lat" : 34.5645129,
                  "lng" : -8.6493573
               }
            }
         },
         "types" : [ "country", "political" ]
      }
   ],
   "status" : "OK"
}
 *
 */

public class GeocodeParser extends AsyncTask<String, Void, Location> {
	public static final String TAG = "GeocodeParser";

    /**
     * Returns null on any connection, encoding or HTTP error, since getInputStream throws for
     * error statuses.
     */
    public InputStream fetchGeocode(String keyword) {

        InputStream inputStream = null;
        // Google Bounds in The United Kingdom(SouthwestPoint|NortheastPoint)
        String UKBounds = "34.564129,-8.6493573|60.8606698,33.916555";

        // The keyword is URL-encoded and "+uk" is appended; the bounds and region bias results
        // toward the UK. For example, "Tate Modern" becomes address=Tate+Modern+uk.
        try {
            // Create connection
            URL url = new URL("http://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(keyword, "UTF-8") + "+uk&bounds=" + UKBounds + "&sensor=false&region=uk");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            inputStream = conn.getInputStream();
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException " + e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException " + e);
        } catch (SocketTimeoutException ste) {
            Log.e(TAG, "SocketTimeoutException " + ste);
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }

        return inputStream;
    }

    /**
     * Returns null if fetching fails (the null stream surfaces as the caught
     * NullPointerException), if the body cannot be read, or if it doesn't map onto Geocode.
     */
    public Geocode parseJsonFeed(String keyword) {

        InputStream data = fetchGeocode(keyword);
        ObjectMapper mapper = new ObjectMapper();
        Geocode geocode = null;

        try {
            // Uses the platform default charset. Lines are joined without separators, which is
            // harmless for JSON because newlines occur only between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(data));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            geocode = mapper.readValue(sb.toString(), Geocode.class);
        } catch (IOException e) {
            Log.e(TAG, "parseGeoJsonFeed " + e);
        } catch (NullPointerException e) {
            Log.e(TAG, "parseGeoJsonFeed " + e);
        } finally {
            // Closing the stream releases the connection it was read from.
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                    Log.e(TAG, "parseGeoJsonFeed " + e);
                }
            }
        }

        return geocode;
    }

    /**
     * Never returns null; the list is empty when the fetch fails or the status is not "OK". With
     * the sample response above, all three results contain "GB", giving "London, UK", "City of
     * London, London, UK" and "United Kingdom" in that order.
     */
    public List<String> fetchGeoAddress(String keyword) {
        Geocode geocode = parseJsonFeed(keyword);
        List<String> resultList = new ArrayList<String>();

        if (geocode != null && "OK".equalsIgnoreCase(geocode.getStatus())) {
            List<GeocodeResult> geocodeResult = geocode.getResults();
            for (GeocodeResult result : geocodeResult) {
                if (isUKAddress(result)) {
                    resultList.add(result.getFormattedAddress());
                }
            }
        }

        return resultList;
    }

    /**
     * True if any component's short name is "GB", ignoring case; in the sample, the country entry
     * carries it.
     */
    public boolean isUKAddress(GeocodeResult result) {
        boolean UKAddress = false;
        List<GeocodeAddress> addressComponents = result.getAddressComponents();

        for (GeocodeAddress address : addressComponents) {
            if ("GB".equalsIgnoreCase(address.getShortName())) {
                UKAddress = true;
            }
        }

        return UKAddress;
    }

    /**
     * Returns the location of the first UK result, or null. With the sample, that is lat
     * 51.5073509, lng -0.1277583. Each call makes its own network request.
     */
    public Location fetchGeoLocation(String keyword) {
        Geocode geocode = parseJsonFeed(keyword);
        Location geoResult = null;

        if (geocode != null && "OK".equalsIgnoreCase(geocode.getStatus())) {
            List<GeocodeResult> geocodeResult = geocode.getResults();
            for (GeocodeResult result : geocodeResult) {
                if (isUKAddress(result)) {
                    Geometry geometry = result.getGeometry();
                    geoResult = geometry.getLocation();
                    break;
                }
            }
        }

        return geoResult;
    }

    /**
     * Cancellation is checked once, before the request. Only params[0] is used, and a null result
     * means no location was found.
     */
    @Override
    protected Location doInBackground(String... params) {
        Location geoResult = null;
        if (!isCancelled()) {
            geoResult = fetchGeoLocation(params[0]);
        }
        return geoResult;
    }

}
