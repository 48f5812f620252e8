package dev.ttx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.ttx.fragment.AlertFragment;

/**
 * Registered by AlertFragment for "NOTIFICATION_RECEIVER", which AppFireBaseMessagingService sends
 * after saving a new notification. The fragment then reloads its list from the first page.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private AlertFragment alertFragment;

    public NotificationReceiver(AlertFragment alertFragment) {
        this.alertFragment = alertFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        alertFragment.getNotificationList(0, true);
    }
}
