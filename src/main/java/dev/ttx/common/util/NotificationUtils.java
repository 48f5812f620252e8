/*
 * Builds and posts a status-bar notification that opens an activity of the given class when
 * tapped, with optional extras on its Intent. The short overload forwards to the full one with no
 * extras. The full one builds the Intent and wraps it in a PendingIntent, then builds the
 * Notification. It adds sound, vibration, light and auto-cancel settings before posting it under
 * the caller's id.
 */
package dev.ttx.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dev.ttx.R;

public class NotificationUtils {

    public static <T> void notify(Context context, String title, String message, String ticker, int notificationId, Class<T> target) {
        notify(context, title, message, ticker, notificationId, target, null);
    }

    public static <T> void notify(Context context, String title, String message, String ticker, int notificationId, Class<T> target, Bundle intentExtra) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, target);
        if (intentExtra != null) {
            intent.putExtras(intentExtra);
        }

        // The request code is the current time in milliseconds cut down to an int, so calls made
        // at different moments get different request codes and therefore separate PendingIntents,
        // even when the intents match.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis()), intent, 0);

        Notification notification = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .build();

        // These defaults are OR-ed in after build(), so each one adds to the builder's settings
        // instead of replacing them.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        /*Light too, switched on by the flag below*/
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300; //Set led blink
        notification.ledOffMS = 1000; //Set led blink
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;

        /*send notification*/
        notificationManager.notify(notificationId, notification);
    }
}
