/*
 * Wraps a Play services location client that tracks the device position and saves the latest fix.
 * init builds and connects the client and prepares a high-accuracy request. Once connected with
 * fine-location permission, onConnected or getLocation registers for periodic updates. Each fix
 * from getLocation or onLocationChanged is stored in shared preferences as "lat,lng" with a
 * timestamp. checkLocationEnabled starts a settings check whose outcome arrives in onResult, which
 * either shows a resolution dialog through the activity or reads the location and notifies the
 * listener.
 */
package dev.ttx.plugin.gpstracker;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

public class LocationTracker implements ResultCallback<LocationSettingsResult>,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

  private static final String TAG = "LocationTracker";
  /**
   * 20 seconds, the lower bound on how often updates may be delivered.
   */
  private static final int FASTEST_INTERVAL = 20 * 1000;
  /**
   * 60000 ms, so one minute is the preferred interval between updates.
   */
  private static final int REQUEST_INTERVAL = 1 * 60 * 1000;
  private GoogleApiClient googleApiClient;
  private LocationRequest locationRequest;
  private PendingResult<LocationSettingsResult> pendingResult;
  private LocationSettingsRequest locationSettingsRequest;
  private AppCompatActivity activity;
  private Listener listener;
  private Context context;
  /**
   * Set once updates are registered; getLocation checks it so it does not register a second time.
   */
  private boolean updatesRequested;

  /**
   * The activity also serves as the context, and it lets onResult show resolution dialogs.
   */
  public LocationTracker(AppCompatActivity activity) {
    this.activity = activity;
    this.context = activity;
    init();
  }

  /**
   * Leaves activity null, so onResult cannot show a resolution dialog until setActivity is called.
   */
  public LocationTracker(Context context) {
    this.context = context;
    init();
  }

  public void setActivity(AppCompatActivity activity) {
    this.activity = activity;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  private void init() {
    googleApiClient = new GoogleApiClient.Builder(this.context)
        .addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this).build();
    // Connection finishes asynchronously and is reported through onConnected or
    // onConnectionFailed.
    googleApiClient.connect();

    locationRequest = LocationRequest.create();
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    locationRequest.setInterval(REQUEST_INTERVAL);
    locationRequest.setFastestInterval(FASTEST_INTERVAL);
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
    // The settings request carries the same request, so the check covers high-accuracy location.
    builder.addLocationRequest(locationRequest).setAlwaysShow(true);
    locationSettingsRequest = builder.build();
  }

  public void checkLocationEnabled() {
    if (googleApiClient != null && locationRequest != null) {
      // The outcome is delivered asynchronously to onResult on this object.
      pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest);
      pendingResult.setResultCallback(this);
    }
  }

  @Override
  public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
    final Status status = locationSettingsResult.getStatus();
    switch (status.getStatusCode()) {
      case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
        try {
          if (activity != null) {
            // Request code 1000 identifies the user's answer in the activity's result handling; if
            // the dialog cannot be launched, nothing happens.
            status.startResolutionForResult(activity, 1000);
          }
        } catch (IntentSender.SendIntentException e) {
        }
        break;
      case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
        try {
          if (activity != null) {
            status.startResolutionForResult(activity, 1000);
          }
        } catch (IntentSender.SendIntentException e) {
        }
        break;
      // Settings already satisfy the request, so read a location now and tell the listener.
      case LocationSettingsStatusCodes.SUCCESS:
        getLocation();
        if (listener != null) {
          listener.onRequestGPSSuccess();
        }
        break;
    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    // Without fine-location permission nothing is registered here; a later getLocation call can
    // still register.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      getLocation();
      LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
      updatesRequested = true;
    }
  }

  public String getLocation() {
    if (googleApiClient != null) {
      try {
        if (ContextCompat.checkSelfPermission(context,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          // Registers lazily, for example when permission was granted after onConnected had
          // already run.
          if (!updatesRequested && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            updatesRequested = true;
          }

          // This can be null when no fix is cached; the method then returns null and stores
          // nothing.
          Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
          if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // The stored format, for example 12.5 and 77.25 becomes "12.5,77.25", is the one
            // calculateDistance parses.
            String loc = latitude + "," + longitude;
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.LAST_LOCATION", loc);
            SharedPreferenceUtils.getInstance().setLongPreferences("dev.ttx.LAST_LOCATION_TIME", DateUtils.getCurrentTimeInMillis());
            AppUtils.logD("LocationTracker LAST LOCATION : " + loc);
            return loc;
          }
        }
      } catch (Exception e) {
        // Any failure is reported to Crashlytics and the method returns null.
        Crashlytics.logException(e);
        e.printStackTrace();
      }
    }
    return null;
  }

  @Override
  public void onLocationChanged(Location location) {
    // Each update overwrites the same preference keys that getLocation writes, then forwards the
    // raw coordinates.
    double latitude = location.getLatitude();
    double longitude = location.getLongitude();
    String loc = latitude + "," + longitude;
    SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.LAST_LOCATION", loc);
    SharedPreferenceUtils.getInstance().setLongPreferences("dev.ttx.LAST_LOCATION_TIME", DateUtils.getCurrentTimeInMillis());
    AppUtils.logD("LocationTracker LAST LOCATION : " + loc);
    if (listener != null) {
      listener.onLocationChanged(latitude, longitude);
    }
  }

  /**
   * Returns the distance in metres between two "lat,lng" strings through Location.distanceTo, or
   * -1 when either string is null or empty. For example, "0,0" to "0,1" is about 111 km along the
   * equator.
   */
  public static float calculateDistance(String previousLocation, String currentLocation) {
    float distance = -1;
    if (!TextUtils.isEmpty(previousLocation) && !TextUtils.isEmpty(currentLocation)) {
      String[] previous = previousLocation.split(",");
      String[] current = currentLocation.split(",");

      Location locationA = new Location("A");
      locationA.setLatitude(Double.parseDouble(previous[0]));
      locationA.setLongitude(Double.parseDouble(previous[1]));

      Location locationB = new Location("B");
      locationB.setLatitude(Double.parseDouble(current[0]));
      locationB.setLongitude(Double.parseDouble(current[1]));

      distance = locationA.distanceTo(locationB);
    }
    return distance;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  /**
   * Implemented by callers to hear about a successful settings check and about each new fix.
   */
  public interface Listener {
    void onRequestGPSSuccess();

    void onLocationChanged(double lat, double lng);
  }
}
