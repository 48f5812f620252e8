/*
 * Shows a dialog with a map and one marker for a vehicle's real-time position and icon. The
 * constructor only builds the dialog; show() then finds the map fragment, asks for the map
 * asynchronously, opens the dialog and starts a Glide load of the marker icon. The map and the
 * icon can arrive in either order. If the icon comes first, onIconReady parks it in pendingIcon,
 * and onMapReadyCallback replays it once the map exists. initialMap must run before
 * setVehicleMarker, because the icon load reads imageSrcPath and glideRequestOptions.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.ttx.R;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.model.RealTimeData;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

public class MapDialog {

    private AppCompatActivity activity;
    private AlertDialog alertDialog;
    private Button btnOk;

    private RealTimeData realTimeData;

    private GoogleMap map;
    private SupportMapFragment mapFragment;
    /**
     * Bitmap that finished loading before the map was ready; it stays non-null only until
     * onMapReady consumes it.
     */
    private Bitmap pendingIcon;

    /**
     * Base path that the icon file name is appended to; it is filled in by initialMap.
     */
    String imageSrcPath;

    private RequestOptions glideRequestOptions;

    public MapDialog(AppCompatActivity activity, RealTimeData realTimeData) {
        this.activity = activity;
        this.realTimeData = realTimeData;
        initialDialog();
    }

    /**
     * Inflates the dialog layout, makes the OK button dismiss the dialog, and stops touches
     * outside the dialog from closing it.
     */
    private void initialDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_map, null);
        btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
        alertDialogBuilder.setView(view);

        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The fragment is looked up by id through the activity's fragment manager. Any exception is
     * shown as an error alert, and any fields assigned after the failing step stay null.
     */
    private void initialMap() {
        try {
            mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dialogVehicleMap);
            mapFragment.getMapAsync(onMapReadyCallback);
            imageSrcPath = HttpManager.getInstance().getImageSrcPath();
            glideRequestOptions = new RequestOptions().fitCenter()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(AppConstant.MAP_DEFAULT_MARKER_SIZE, AppConstant.MAP_DEFAULT_MARKER_SIZE);

        } catch (Exception ex) {
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), ex.getMessage());
        }
    }

    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;

            // default camera position before the vehicle marker is placed
            String[] split = AppConstant.MAP_DEFAULT_INIT_MAP_CENTER.split(",");

            // The constant is read as "latitude,longitude": the first part becomes latitude and
            // the second becomes longitude.
            LatLng position = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, AppConstant.MAP_DEFAULT_ZOOM));

            if (pendingIcon != null) {
                // The field is cleared before the replay so a parked icon is used only once, even
                // if the map becomes ready again.
                Bitmap icon = pendingIcon;
                pendingIcon = null;
                // No transition is passed because the target ignores it.
                onIconReady.onResourceReady(icon, null);
            }
        }
    };

    /**
     * Picks the icon in three steps: objectIcon, then objectIconDefault, then the bundled gray car
     * drawable. For example, with objectIcon "" and objectIconDefault "bus.png", it loads
     * imageSrcPath + "bus.png". If the data is empty, it shows an alert and loads nothing.
     */
    public void setVehicleMarker() {
        if (BeanUtils.isNotEmpty(realTimeData)) {
            String icon;
            if (!TextUtils.isEmpty(realTimeData.getObjectIcon())) {
                icon = realTimeData.getObjectIcon();
            } else {
                icon = realTimeData.getObjectIconDefault();
            }
            if (!TextUtils.isEmpty(icon)) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imageSrcPath + icon)
                        .apply(glideRequestOptions)
                        .into(onIconReady);
            } else {
                Glide.with(activity)
                        .asBitmap()
                        .load(activity.getResources().getDrawable(R.drawable.ic_action_car_dark_gray))
                        .apply(glideRequestOptions)
                        .into(onIconReady);
            }
        } else {
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_data_not_found));
        }
    }

    /**
     * Places the marker once both the bitmap and the map exist. Lat and lng are strings parsed as
     * doubles, and the marker is only added when both are non-empty.
     */
    private SimpleTarget<Bitmap> onIconReady = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            if (map == null) {
                pendingIcon = resource;
                return;
            }
            if (BeanUtils.isNotEmpty(realTimeData.getLat()) && BeanUtils.isNotEmpty(realTimeData.getLng())) {
                LatLng latLng = new LatLng(Double.parseDouble(realTimeData.getLat()), Double.parseDouble(realTimeData.getLng()));

                Marker marker = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(realTimeData.getNumber())
                        .snippet(realTimeData.getStatus())
                        .icon(BitmapDescriptorFactory.fromBitmap(resource))
                        .draggable(false));

                // The info window, showing the number and status, opens without waiting for a tap.
                // The camera then jumps from the default center to the vehicle zoom.
                marker.showInfoWindow();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), AppConstant.MAP_VEHICLE_ZOOM));
            } else {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_find_address));
            }
        }
    };

    /**
     * initialMap must run before setVehicleMarker, since the icon request needs the path and
     * options it sets.
     */
    public void show() {
        initialMap();

        alertDialog.show();

        setVehicleMarker();
    }

    /**
     * The null check lets dismiss and cancel be called safely at any time.
     */
    public void dismiss() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    public void cancel() {
        if (alertDialog != null)
            alertDialog.cancel();
    }

}
