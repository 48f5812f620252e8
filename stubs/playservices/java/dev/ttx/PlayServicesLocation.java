// Stand-in for Google Play services' fused location (GoogleApiClient, FusedLocationApi,
// SettingsApi), which can't run here: Robolectric shadows that the start (AppStart) and the tests
// apply, with the device's position that they give.
package dev.ttx;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Google Play services' fused location, which can't run here, as the app's GoogleApiClient sees
 * it: a client connects asynchronously and calls its connection callbacks on the main thread; the
 * fused provider answers the device's position to a connected client and hands each new fix to
 * the listeners that asked for updates; the settings check succeeds while the GPS provider is on
 * and asks for a resolution (Play services' own dialog) while it is off. Robolectric shadows, used
 * with {@code @Config(shadows = ..., instrumentedPackages = ...)} as AppStart and LocationTest do.
 */
public final class PlayServicesLocation {
    static final String ACTION_RESOLUTION = "com.google.android.gms.location.settings.CHECK_SETTINGS";

    private static Location position;
    private static final List<LocationListener> listeners = new ArrayList<>();

    private PlayServicesLocation() {
    }

    public static void reset() {
        position = null;
        listeners.clear();
    }

    /** The fused provider's last known position, handed to no listener yet. */
    public static void position(double latitude, double longitude) {
        position = new Location("fused");
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        position.setTime(System.currentTimeMillis());
    }

    /** The device moves: the fused provider knows the new position and hands it to its listeners. */
    static void moveTo(double latitude, double longitude) {
        position(latitude, longitude);
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(new Location(position));
        }
    }

    @Implements(GoogleApiClient.Builder.class)
    public static class ShadowBuilder {
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
        @RealObject
        private GoogleApiClient.Builder real;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return real;
        }

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
            callbacks.add(listener);
            return real;
        }

        @Implementation
        protected GoogleApiClient.Builder addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
            // The listener is dropped, and the client built here never fails to connect, so no
            // connection-failure callback is ever called, unlike Play services, which calls it
            // when a connection fails.
            return real;
        }

        @Implementation
        protected GoogleApiClient build() {
            return new Client(callbacks);
        }
    }

    /** A client of Play services: connects on the main thread's next turn. */
    static class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        Client(List<ConnectionCallbacks> callbacks) {
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Override
        public void connect() {
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            });
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Always false, even between connect and the posted onConnected, whereas Play services
            // reports true while a connection is under way.
            return false;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            // True for any API once connected, including one never passed to addApi, unlike Play
            // services, which only counts the APIs the client was built with.
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect() {
            connected = true;
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            reconnect();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
            return callbacks.contains(listener);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.remove(listener);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            // Registration above is ignored, so this is false even for a listener just registered,
            // unlike Play services.
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }

    /** LocationServices.FusedLocationApi. */
    @Implements(className = "com.google.android.gms.internal.location.zzq")
    public static class ShadowFusedLocationApi {
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return position == null ? null : new Location(position);
        }

        /**
         * The request's interval and priority are ignored: fixes reach the listener only through
         * moveTo, not on the schedule Play services would keep.
         */
        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            listeners.add(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    /** LocationServices.SettingsApi. */
    @Implements(className = "com.google.android.gms.internal.location.zzbk")
    public static class ShadowSettingsApi {
        /**
         * The request is ignored, and only whether the GPS provider is on decides the result,
         * whereas Play services checks the settings that the request's priority needs.
         */
        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            Context context = RuntimeEnvironment.getApplication();
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Status status;
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                status = Status.RESULT_SUCCESS;
            } else {
                Intent dialog = new Intent(ACTION_RESOLUTION).setPackage("com.google.android.gms");
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null,
                        PendingIntent.getActivity(context, 0, dialog, PendingIntent.FLAG_IMMUTABLE));
            }
            return PendingResults.immediatePendingResult(new LocationSettingsResult(status));
        }
    }
}
