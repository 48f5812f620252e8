/*
 * Starts LocationTrackUploaderService for every broadcast it receives and logs each receipt.
 * onReceive does not check the intent's action against ACTION_FILTER_NAME.
 */
package dev.ttx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.ttx.common.util.AppUtils;
import dev.ttx.service.app.LocationTrackUploaderService;

public class LocationTrackUploaderReceiver extends BroadcastReceiver {
    public static String ACTION_FILTER_NAME = "dev.ttx.locationTrackTriggerReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        final String TAG = "[RECEIVER] LocationTrackUploaderReceiver : ";
        AppUtils.logE(TAG + "onReceive.");
        Intent serviveIntent = new Intent(context, LocationTrackUploaderService.class);
        // The intent carries no extras, so the service's onStartCommand does not enter foreground
        // mode from this path.
        context.startService(serviveIntent);

    }
}
