/*
 * Helps screens work with Google Maps in three ways: it opens the Maps app through VIEW intents
 * built from query-string URLs, it builds and fetches Directions API requests, and it turns the
 * returned JSON into lists of points. A typical route flow is generateDirectionUrl, then
 * ExecuteGoogleMapUrlAsync to fetch the body off the main thread, then parseDirection on the JSON,
 * which calls decodePolyLinePoint for each step. Locations travel as "lat,lng" strings or as
 * LatLng values. The launch methods do nothing when their inputs are empty.
 */
package dev.ttx.plugin.googlemap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import dev.ttx.common.Contextor;
import dev.ttx.common.util.PropertiesUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapManager {

    public static final String GOOGLE_MAP_DIRECTION_URI = "https://www.google.com/maps/dir/?api=1&travelmode=driving";
    public static final String GOOGLE_MAP_LOCATION_URI = "https://www.google.com/maps/search/?api=1";
    public static final String GOOGLE_MAP_STREET_VIEW_URI = "https://www.google.com/maps/@?api=1&map_action=pano";
    public static final String GOOGLE_MAP_API_DIRECTION_URL = "https://maps.googleapis.com/maps/api/directions/json?";

    public static void launchGoogleMapAppWithNavigation(@NonNull Activity activity, @NonNull String startLocation, @NonNull String endLocation) {
        // Both ends must be non-empty or no intent is started. The location strings are appended
        // as given, without URL encoding, so they must already be in a form Maps accepts, such as
        // "lat,lng".
        if (!TextUtils.isEmpty(startLocation) && !TextUtils.isEmpty(endLocation)) {
            String url = GoogleMapManager.GOOGLE_MAP_DIRECTION_URI;
            // dir_action=navigate asks Maps to start turn-by-turn navigation instead of only
            // showing the route; this is the only difference from launchGoogleMapAppWithDirection.
            url += "&dir_action=navigate";
            url += "&origin=" + startLocation;
            url += "&destination=" + endLocation;
            url += "&sensor=false";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    public static void launchGoogleMapAppWithDirection(@NonNull Activity activity, @NonNull String startLocation, @NonNull String endLocation) {
        // Delegates with no waypoints, so the URL gets no waypoints parameter.
        launchGoogleMapAppWithDirection(activity, startLocation, endLocation, null);
    }

    public static void launchGoogleMapAppWithDirection(@NonNull Activity activity, @NonNull String startLocation, @NonNull String endLocation, List<String> points) {
        if (!TextUtils.isEmpty(startLocation) && !TextUtils.isEmpty(endLocation)) {
            String url = GoogleMapManager.GOOGLE_MAP_DIRECTION_URI;
            url += "&origin=" + startLocation;
            url += "&destination=" + endLocation;
            url += "&sensor=false";
            // Waypoints are joined with "|", so two points give "&waypoints=1,2|3,4"; a null or
            // empty list adds nothing.
            if (points != null && points.size() > 0) {
                url += "&waypoints=" + TextUtils.join("|", points);
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    public static void launchGoogleMapAppWithLocation(@NonNull Activity activity, @NonNull String location) {
        if (!TextUtils.isEmpty(location)) {
            String url = GoogleMapManager.GOOGLE_MAP_LOCATION_URI;
            url += "&query=" + location;

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    public static void launchGoogleStreetView(@NonNull Activity activity, @NonNull String location) {
        launchGoogleStreetView(activity, location, 0);
    }

    public static void launchGoogleStreetView(@NonNull Activity activity, @NonNull String location, int heading) {
        if (!TextUtils.isEmpty(location)) {
            String url = GoogleMapManager.GOOGLE_MAP_STREET_VIEW_URI;
            url += "&viewpoint=" + location;
            url += "&heading=" + heading;

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    /**
     * Returns the great-circle distance in meters, computed by SphericalUtil, between two
     * "lat,lng" strings, or 0 when either string is empty.
     */
    public static double calculateDistanceBetween(String locationA, String locationB) {
        if (!TextUtils.isEmpty(locationA) && !TextUtils.isEmpty(locationB)) {
            try {
                String[] locationAOut = locationA.split(",");
                String[] locationBOut = locationB.split(",");

                // Anything other than exactly two comma-separated parts is skipped and yields 0;
                // "13.7,100.5" splits into two parts, "13.7" into one.
                if (locationAOut.length == 2 && locationBOut.length == 2) {
                    LatLng startPoint = new LatLng(Double.parseDouble(locationAOut[0]), Double.parseDouble(locationAOut[1]));
                    LatLng endPoint = new LatLng(Double.parseDouble(locationBOut[0]), Double.parseDouble(locationBOut[1]));
                    return SphericalUtil.computeDistanceBetween(startPoint, endPoint);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        return 0;
    }

    // Decodes a Google encoded polyline string into its list of points.
    public static List<LatLng> decodePolyLinePoint(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, length = encoded.length();
        int lat = 0, lng = 0;

        while (index < length) {
            int shift = 0, result = 0;
            while (true) {
                // Each character carries 5 bits once 0x3F is subtracted, and bit 0x20 marks that
                // another chunk follows, so the loop stops at the first chunk below 0x20. Input
                // that ends in the middle of a value makes charAt throw.
                int b = encoded.charAt(index++) - 0x3F;
                result |= (b & 0x1f) << shift;
                shift += 5;
                if (b < 0x20) {
                    break;
                }
            }
            // The low bit holds the sign: odd results are inverted and even ones halved. For
            // example, 'A' gives b=2, a delta of +1, while '@' gives b=1, a delta of ~0 = -1. Each
            // delta is added to the running lat carried over from the previous point.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            while (true) {
                int b = encoded.charAt(index++) - 0x3F;
                result |= (b & 0x1f) << shift;
                shift += 5;
                if (b < 0x20) {
                    break;
                }
            }
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            // Coordinates are carried as integers scaled by 1E5, so an accumulated lat of 1
            // becomes 0.00001 degrees.
            LatLng p = new LatLng(((double) lat / 1E5), ((double) lng / 1E5));
            poly.add(p);
        }
        return poly;
    }

    /**
     * Flattens each route into one list of points: the polyline of every step in every leg is
     * decoded and appended in order, and each point becomes a map with string "lat" and "lng"
     * values. The result holds one inner list per route.
     */
    public static List<List<HashMap<String, String>>> parseDirection(JSONObject jsonObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray routeArray = jsonObject.getJSONArray("routes");
            for (int i = 0; i < routeArray.length(); ++i) {
                JSONArray legArray = ((JSONObject) routeArray.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();
                for (int j = 0; j < legArray.length(); ++j) {
                    JSONArray stepArray = ((JSONObject) legArray.get(j)).getJSONArray("steps");
                    for (int k = 0; k < stepArray.length(); ++k) {
                        String polyPoint = (String) ((JSONObject) ((JSONObject) stepArray.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePolyLinePoint(polyPoint);
                        for (int l = 0; l < list.size(); ++l) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("lat", Double.toString(list.get(l).latitude));
                            hashMap.put("lng", Double.toString(list.get(l).longitude));
                            path.add(hashMap);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return routes;
    }


    /**
     * Fetches a URL body on a background thread and hands it to the callback on the main thread
     * through onPostExecute; a failed or empty request reaches the callback as an empty string.
     */
    public static class ExecuteGoogleMapUrlAsync extends AsyncTask<Void, Void, String> {

        private String url;
        private GoogleMapUrlAsyncCallback callback;

        public ExecuteGoogleMapUrlAsync(String url, GoogleMapUrlAsyncCallback callback) {
            this.callback = callback;
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String data = "";

            try {
                data = executeUrl(this.url);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            if (callback != null) {
                callback.onExecuted(data);
            }
        }

        /**
         * Reads the whole response line by line into one string, dropping the line breaks, which
         * JSON does not need. Returns "" for an empty URL or on any error; the finally block
         * closes the stream and disconnects in both cases.
         */
        private String executeUrl(String url) {
            String data = "";
            InputStream iStream = null;
            HttpURLConnection urlConnection = null;
            try {
                if (!TextUtils.isEmpty(url)) {
                    URL m_url = new URL(url);
                    urlConnection = (HttpURLConnection) m_url.openConnection();
                    urlConnection.connect();
                    iStream = urlConnection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
                    StringBuffer sb = new StringBuffer();
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    data = sb.toString();
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            } finally {
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return data;
        }

    }


    public static interface GoogleMapUrlAsyncCallback {
        void onExecuted(String result);
    }

    /**
     * Builds a Directions API request URL from the two end points and optional waypoints. The API
     * key is read from app.properties through the shared Contextor context and is left out when
     * that property is empty. Returns an empty string when either end point is null.
     */
    public static String generateDirectionUrl(LatLng origin, LatLng destination, ArrayList<LatLng> mapPoints) {
        StringBuilder url = new StringBuilder();

        if (origin != null && destination != null) {
            url.append(GOOGLE_MAP_API_DIRECTION_URL);

            Properties properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
            String apiKey = properties.getProperty("GOOGLE_API_KEY");
            if (!TextUtils.isEmpty(apiKey)) {
                url.append("key=").append(apiKey).append("&");
            }

            url.append("mode=driving").append("&");
            // Each parameter is followed by "&" and each waypoint by "|", so the finished URL ends
            // with one of these separators.
            url.append("origin=").append(origin.latitude).append(",").append(origin.longitude).append("&");
            url.append("destination=").append(destination.latitude).append(",").append(destination.longitude).append("&");
            url.append("sensor=false").append("&");

            if (mapPoints != null && mapPoints.size() > 0) {
                url.append("waypoints=");
                for (LatLng point : mapPoints) {
                    url.append(point.latitude).append(",").append(point.longitude).append("|");
                }
            }
        }

        return url.toString();
    }
}
