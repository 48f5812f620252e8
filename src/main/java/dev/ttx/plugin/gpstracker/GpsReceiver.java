/*
 * Reacts to the system's location-provider-change broadcast by checking whether GPS is now on.
 * When GPS is off and the app is visible, it asks the shared LocationTracker to check location
 * settings, which can prompt the user. When GPS is on, it asks the tracker to read a location. Any
 * exception inside is swallowed.
 */
package dev.ttx.plugin.gpstracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import dev.ttx.common.Controller;
import dev.ttx.common.util.AppUtils;

public class GpsReceiver extends BroadcastReceiver {

  public static final String PROVIDERS_CHANGED = "android.location.PROVIDERS_CHANGED";

  public void onReceive(Context context, Intent intent) {
    try {
      if (intent.getAction().matches(PROVIDERS_CHANGED)) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationTracker locationTracker = Controller.getInstance().getLocationTracker();
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
          Log.i("[GPSReceiver]", " GPS TOGGLE DISABLED");
          // The settings check runs only while the app is on screen and a tracker exists.
          if (AppUtils.isAppVisible(context) && locationTracker != null) {
            locationTracker.checkLocationEnabled();
          }
        } else {
          Log.i("[GPSReceiver]", " GPS TOGGLE ENABLED");
          locationTracker.getLocation();
        }
      }
    } catch (Exception ex) {
    }
  }
}
