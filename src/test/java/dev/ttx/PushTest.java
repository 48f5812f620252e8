/*
 * Tests of the push token, incoming pushes and the reset of the push identity, all without
 * Firebase's servers. givePushToken writes the token straight into Firebase Instance ID's
 * shared-preferences store, so the library finds it as if it had registered. push() builds
 * RemoteMessage objects from the same bundle keys the library reads. The stub server's
 * "push_tokens" object, keyed by the device id, records what the app uploads. Notifications are
 * read from Robolectric's NotificationManager shadow and opened by sending their content intents.
 */
package dev.ttx;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.service.firebase.AppFireBaseInstanceIdService;
import dev.ttx.service.firebase.AppFireBaseMessagingService;
import dev.ttx.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The push token, pushes and the push identity. */
public class PushTest extends AppTest {

    /**
     * Given to the device as its ANDROID_ID and used as the key under which the stub server keeps
     * the uploaded token.
     */
    static final String DEVICE_ID = "9774d56d682e549c";

    /**
     * Gives the device its id (Robolectric's has none) and leaves the push token in Firebase
     * Instance ID's store as Google Play services' registration does (Firebase's servers can't be
     * had here); FirebaseInstanceId.getToken() then returns it.
     */
    static void givePushToken(String token) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Firebase Instance ID opens its store once a process, with the context of that time; this
        // test's application gets a store of its own, empty as on a fresh install.
        for (Field field : FirebaseInstanceId.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && holdsPreferences(field.getType())) {
                Constructor<?> store = field.getType().getDeclaredConstructor(Context.class);
                store.setAccessible(true);
                field.setAccessible(true);
                // Passing null as the target works only because the field is static.
                field.set(null, store.newInstance(app));
            }
        }
        String senderId = app.getString(R.string.gcm_defaultSenderId);
        // versionCode goes into the entry's appVersion as text.
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        String entry = new JSONObject().put("token", token).put("appVersion", version)
                .put("timestamp", System.currentTimeMillis()).toString();
        // commit() writes synchronously, so the entry is already there when the app next asks for
        // the token.
        firebaseStore().edit().putString("|T|" + senderId + "|*", entry).commit();
    }

    /**
     * Looks only at the type's own declared fields, not at those of its superclasses; returns true
     * on the first SharedPreferences field.
     */
    private static boolean holdsPreferences(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.getType() == SharedPreferences.class) {
                return true;
            }
        }
        return false;
    }

    /** Firebase Instance ID's store: its token and instance id. */
    static SharedPreferences firebaseStore() {
        // Reads the preferences file of that name from the current application, so it sees what
        // givePushToken wrote.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    private String savedToken() {
        // The token the app last uploaded for DEVICE_ID; the tests poll it until it changes.
        return StubServer.str(StubServer.obj(StubServer.obj(server.db, "push_tokens"), DEVICE_ID), "firebase_token");
    }

    @Test
    public void thePushTokenIsSavedAfterLoginAndOnRefresh() throws Exception {
        givePushToken("token-1");
        logIn("driver");
        waitFor(() -> "token-1".equals(savedToken()));
        // The app sets this flag once the upload has succeeded.
        waitFor(() -> SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ttx.IS_FIREBASE_TOKEN_SAVED"));

        // Firebase Instance ID keeps the new token and hands it through its receiver to the
        // messaging service that the manifest names, as the library does.
        givePushToken("token-2");
        Context app = RuntimeEnvironment.getApplication();
        // The messaging service is built here and registered below as the target of any bind to
        // MESSAGING_EVENT in the app's package, so the receiver's delivery reaches this instance.
        AppFireBaseMessagingService messaging = Robolectric.buildService(AppFireBaseMessagingService.class).create().get();
        Intent bind = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        Shadows.shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, AppFireBaseMessagingService.class), messaging.onBind(bind));
        // The NEW_TOKEN intent travels wrapped inside the receiver's MESSAGING_EVENT broadcast.
        app.sendBroadcast(new Intent(app, FirebaseInstanceIdReceiver.class).setAction("com.google.firebase.MESSAGING_EVENT")
                .putExtra("wrapped_intent", new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2")));
        // The app is expected to hand the token on by starting AppFireBaseInstanceIdService; that
        // start is run here so the upload happens.
        Robolectric.buildService(AppFireBaseInstanceIdService.class, nextService(AppFireBaseInstanceIdService.class)).create().startCommand(0, 1);
        waitFor(() -> "token-2".equals(savedToken()));
        assertEquals("driver", StubServer.str(StubServer.obj(StubServer.obj(server.db, "push_tokens"), DEVICE_ID), "username"));
        // The new token is also kept in the app's own preferences.
        assertEquals("token-2", SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FIREBASE_TOKEN"));
    }

    /** Waits until the app starts the service (by its name or through the manifest), and returns that Intent. */
    private static Intent nextService(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        // Each started intent is resolved through the package manager, so implicit intents count
        // when the manifest maps them to the service; other intents are consumed along the way.
        waitFor(() -> (next[0] = Shadows.shadowOf(app).getNextStartedService()) != null
                && service.getName().equals(app.getPackageManager().resolveService(next[0], 0).serviceInfo.name));
        return next[0];
    }

    /** A push as Firebase Messaging hands it over: its notification part and its data pairs. */
    static RemoteMessage push(String messageId, String title, String clickAction, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", messageId);
        bundle.putLong("google.sent_time", System.currentTimeMillis());
        bundle.putString("from", "100000000001");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        // The body is the title plus " body", so the tests only need to name the title.
        bundle.putString("gcm.n.body", title + " body");
        bundle.putString("gcm.n.click_action", clickAction);
        // The varargs are key,value pairs, so their count must be even: an odd count makes data[i
        // + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Returns the first notification whose title matches, and fails the test with the title when
     * none does.
     */
    private static Notification shown(String title, List<Notification> shown) {
        for (Notification notification : shown) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("not shown: " + title);
    }

    private static Activity tap(Notification notification) throws Exception {
        // Sends the notification's PendingIntent as a tap would, then opens whatever activity the
        // application started.
        notification.contentIntent.send();
        return open(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPushIsStoredCountedShownAndOpensWhatItNames() throws Exception {
        givePushToken("token-1");
        open(logIn("driver"));
        AppFireBaseMessagingService service = Robolectric.buildService(AppFireBaseMessagingService.class).create().get();
        service.onMessageReceived(push("m-1", "Job TO00001", "OPEN_PACJOB_DETAIL", "TYPE", "2", "PACJOB_ID", "1", "FROM_NOTIFICATION", "Y"));
        service.onMessageReceived(push("m-2", "Welcome", "OPEN_NEWS_DETAIL", "TYPE", "1", "NEWS_ID", "1", "FROM_NOTIFICATION", "Y"));
        service.onMessageReceived(push("m-3", "Safety", "OPEN_NEWS_DETAIL", "TYPE", "1", "NEWS_ID", "2", "FROM_NOTIFICATION", "Y"));
        // Each push is stored as an unread notification, so three pushes give a count of 3.
        assertEquals(3, DbQueriesManager.getInstance().countUnReadNotification());

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(3, shown.size());
        // Each is posted on a channel the app has made, else the system drops it.
        for (Notification notification : shown) {
            // Checks that a channel id is set and that a channel with that id exists on the
            // manager.
            assertNotNull(notification.getChannelId());
            assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        }
        Activity job = tap(shown("Job TO00001", shown));
        assertEquals(PacJobDetailActivity.class, job.getClass());
        waitFor(() -> "TO00001".equals(((TextView) job.findViewById(R.id.pacjobTransportOrderNo)).getText().toString()));
        // Opening the job from its push marks that notification read, taking the count from 3 to
        // 2.
        assertEquals(2, DbQueriesManager.getInstance().countUnReadNotification());

        // Each news push opens its own item, the later one first.
        Activity safety = tap(shown("Safety", shown));
        waitFor(() -> "Safety first".equals(((TextView) safety.findViewById(R.id.txtNewsTopic)).getText().toString()));
        assertEquals(1, DbQueriesManager.getInstance().countUnReadNotification());
        Activity news = tap(shown("Welcome", shown));
        assertEquals(NewsDetailActivity.class, news.getClass());
        waitFor(() -> "Welcome to the new season".equals(((TextView) news.findViewById(R.id.txtNewsTopic)).getText().toString()));
        assertEquals(0, DbQueriesManager.getInstance().countUnReadNotification());

        // The inbox lists all three, newest first; its pac job row opens the job as the push does.
        Activity inbox = open(new Intent("OPEN_VEHICLE_MAP").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setClass(RuntimeEnvironment.getApplication(), VehicleActivity.class));
        RecyclerView list = inbox.findViewById(R.id.notificationListView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView that was never measured and laid out has no view holders, so
        // findViewHolderForAdapterPosition would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // With newest first, position 2 is the oldest push, the pac job one.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent fromInbox = Shadows.shadowOf(inbox).getNextStartedActivity();
        Activity again = open(fromInbox);
        waitFor(() -> "TO00001".equals(((TextView) again.findViewById(R.id.pacjobTransportOrderNo)).getText().toString()));
    }

    @Test
    public void withoutASessionTheStartResetsThePushIdentity() throws Exception {
        givePushToken("token-1");
        // Confirms the planted token is readable through the library before the app resets it.
        assertEquals("token-1", FirebaseInstanceId.getInstance().getToken());
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // With no session, the splash screen sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The token and the instance id are gone from Firebase's store.
        waitFor(() -> firebaseStore().getAll().isEmpty());

        // So again when the network comes back without a session.
        givePushToken("token-2");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The broadcast carries the active network info, as a real connectivity change does.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connectivity.getActiveNetworkInfo()));
        // The store empties again, showing the reset also runs on a connectivity change and not
        // only at start.
        waitFor(() -> firebaseStore().getAll().isEmpty());
    }
}
