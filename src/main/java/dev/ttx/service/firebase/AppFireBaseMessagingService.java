/*
 * Handles incoming Firebase messages for a logged-in user by first storing each message as a
 * NotificationData row and updating the badge count, then showing a system notification. The
 * notification's click action selects the screen opened on tap. The data pairs, plus the message
 * id, are passed to that screen as intent extras. After posting, a "NOTIFICATION_RECEIVER"
 * broadcast is sent. New tokens are forwarded to the instance-id service, which stores them.
 */
package dev.ttx.service.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import dev.ttx.NewsDetailActivity;
import dev.ttx.PacJobDetailActivity;
import dev.ttx.PacJobTripActivity;
import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.data.NotificationData;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.UserManager;

import java.util.Map;
import java.util.Objects;

public class AppFireBaseMessagingService extends FirebaseMessagingService {

    /**
     * Click action values compared against the notification's click action in
     * getPendingIntentFromClickAction.
     */
    public final static String CLICK_ACTION_VEHICLE_MAP = "OPEN_VEHICLE_MAP";
    public final static String CLICK_ACTION_PACJOB_DETAIL = "OPEN_PACJOB_DETAIL";
    public final static String CLICK_ACTION_PACJOB_ROUTE_DETAIL = "OPEN_PACJOB_ROUTE_DETAIL";
    public final static String CLICK_ACTION_NEWS_DETAIL = "OPEN_NEWS_DETAIL";

    /**
     * The same id is given to the builder and to the channel created on Android O and later, so
     * posted notifications land in that channel.
     */
    private final static String NOTIFICATION_CHANNEL_ID = "ttx_notifications";


    public AppFireBaseMessagingService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Firebase hands a refreshed token here; the token service saves it.
     */
    @Override
    public void onNewToken(String token) {
        startService(new Intent(this, AppFireBaseInstanceIdService.class).setAction(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        boolean isLoggedIn;
        try{
            isLoggedIn = UserManager.getInstance().isLoggedIn();

            // Saving comes before display so the stored row exists even if building the
            // notification fails. A message with no notification payload is not saved, and
            // sendNotification then throws on the null notification; this catch ends handling
            // without showing anything.
            if( isLoggedIn){
                saveNotificationData(remoteMessage);

                sendNotification(remoteMessage.getMessageId(), notification, data);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    private void sendNotification(String messageId, RemoteMessage.Notification notification, Map<String, String> data){
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setTicker(notification.getBody())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentInfo(notification.getTitle())
                .setLargeIcon(bm)
                .setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary))
                .setLights(Color.GREEN, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.ic_launcher);

        // Without a click action the notification only dismisses itself on tap. With an unknown
        // action or a missing id, the helper returns null and the builder gets a null content
        // intent.
        if(BeanUtils.isNotEmpty(notification.getClickAction())){
            // This call sits outside the try below, so a NumberFormatException from a non-numeric
            // id reaches the catch in onMessageReceived and nothing is posted.
            PendingIntent pendingIntent = getPendingIntentFromClickAction(messageId, notification, data);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        try {
            if( notificationManager != null ){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Runs on every message; creating a channel whose id already exists does not
                    // add a second channel.
                    notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_HIGH));
                }
                // intValue keeps only the low 32 bits of the millisecond clock, for example
                // 4294967301 gives 5. Messages posted in different milliseconds therefore get
                // different ids. Two messages in the same millisecond share an id, so the later
                // one replaces the earlier.
                notificationManager.notify(Long.valueOf(DateUtils.getCurrentTimeInMillis()).intValue(),notificationBuilder.build());
            }

            // Sent even when the notification manager is null, but skipped if posting throws.
            Intent intent = new Intent("NOTIFICATION_RECEIVER");
            getApplicationContext().sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the action matches no case or the required id is missing or empty.
     */
    private PendingIntent getPendingIntentFromClickAction(String messageId, RemoteMessage.Notification notification, Map<String, String> data ){
        PendingIntent pendingIntent = null;

        String clickAction = notification.getClickAction();

        if( clickAction != null ){
            // Every data pair is copied into the extras as a string, with the message id that the
            // target screens mark read. The route case then adds an int id on top.
            Bundle bundle = new Bundle();
            for(Map.Entry<String, String> entry : data.entrySet()){
                bundle.putString(entry.getKey(), entry.getValue());
            }
            bundle.putString("google.message_id", messageId);

            Intent intent;
            switch( clickAction ){
                case CLICK_ACTION_PACJOB_DETAIL:
                    String pacJobId = data.get("PACJOB_ID");
                    if( !TextUtils.isEmpty(pacJobId) ){
                        intent = new Intent( this, PacJobDetailActivity.class );
                        intent.putExtras(bundle);

                        // Each message gets its own request code, so its pending intent keeps its
                        // own extras. FLAG_ONE_SHOT lets the pending intent fire only once.
                        pendingIntent = PendingIntent.getActivity(this, Objects.hashCode(messageId), intent, PendingIntent.FLAG_ONE_SHOT);
                    }
                    break;

                case CLICK_ACTION_PACJOB_ROUTE_DETAIL:
                    String routeId = data.get("RT_ID");
                    if( !TextUtils.isEmpty(routeId) ){
                        intent = new Intent( this, PacJobTripActivity.class );

                        // RT_ID stays in the extras as a string. The parsed value is added as the
                        // int extra PACJOB_TRIP_ID, which the trip screen receives alongside it.
                        int id = Integer.parseInt(routeId);
                        bundle.putInt("PACJOB_TRIP_ID", id );

                        intent.putExtras(bundle);
                        pendingIntent = PendingIntent.getActivity(this, Objects.hashCode(messageId), intent, PendingIntent.FLAG_ONE_SHOT);
                    }

                    break;

                case CLICK_ACTION_NEWS_DETAIL:
                    String newsId = data.get("NEWS_ID");
                    if( !TextUtils.isEmpty(newsId) ){
                        intent = new Intent( this, NewsDetailActivity.class );

                        // Parsing and re-stringifying normalises the id, for example "007" becomes
                        // "7", and replaces the NEWS_ID string copied from the data.
                        int id = Integer.parseInt(newsId);
                        bundle.putString("NEWS_ID", String.valueOf(id));

                        intent.putExtras(bundle);
                        pendingIntent = PendingIntent.getActivity(this, Objects.hashCode(messageId), intent, PendingIntent.FLAG_ONE_SHOT);
                    }
                default:
                    break;
            }
        }

        return pendingIntent;
    }

    private void saveNotificationData(RemoteMessage remoteMessage){
        try{
            RemoteMessage.Notification notification = remoteMessage.getNotification();

            if( notification != null ){
                NotificationData notifData = new NotificationData();

                notifData.setSentTime(remoteMessage.getSentTime());
                notifData.setReceivedTime(DateUtils.getCurrentTimeInMillis());
                notifData.setTitle(notification.getTitle());
                notifData.setDetail(notification.getBody());
                notifData.setClickAction(notification.getClickAction());
                notifData.setMessageId(remoteMessage.getMessageId());
                notifData.setUsername( UserManager.getInstance().getUser() );
                notifData.setIsOpened(NotificationData.NOT_OPEN);

                if( remoteMessage.getData() !=  null ){
                    // A missing or non-numeric TYPE makes parseInt throw. The catch below then
                    // skips the insert and the badge update, so the message is not stored.
                    int type = Integer.parseInt( remoteMessage.getData().get("TYPE") );
                    notifData.setType(type);

                    // The whole data map is kept as a JSON object string, so every pair can be
                    // read back later along with TYPE.
                    String pairedData = new Gson().toJson(remoteMessage.getData());
                    notifData.setPairedData(pairedData);
                }

                // SAVE TO DATABASE
                DbQueriesManager.getInstance().insertNotificationData(notifData);

                // update icon badge count
                DataUtils.updateBadgeCount();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
