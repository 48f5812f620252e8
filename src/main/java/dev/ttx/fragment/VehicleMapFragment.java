/*
 * Shows the vehicles that the list tab has already loaded as markers on a Google map. The layout's
 * container gets a fresh SupportMapFragment, and its map arrives later in onMapReady. The camera
 * starts at the default center and zoom, and then displayVehicles runs for the first time. Each
 * redraw clears the map, adds a marker for every vehicle that has coordinates, and moves the
 * camera to fit them. setUserVisibleHint repeats the redraw only once the map has arrived.
 */
package dev.ttx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.ttx.R;
import dev.ttx.VehicleActivity;
import dev.ttx.api.model.RealTimeData;
import dev.ttx.api.model.Vehicle;
import dev.ttx.common.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Map tab of the vehicle screen: one marker (number, status) per vehicle the list tab has
 * loaded. The markers are redrawn whenever the tab is shown.
 */
public class VehicleMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs, so every redraw path must check it or run after that
     * callback.
     */
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map fragment is a child of this fragment, and getMapAsync delivers the map to
        // onMapReady later on the main thread.
        getChildFragmentManager().beginTransaction().replace(R.id.vehicleMapContainer, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The constant is split at its comma into latitude, then longitude; it must hold two
        // numbers, or the parse or the index throws.
        String[] center = AppConstant.MAP_DEFAULT_INIT_MAP_CENTER.split(",");
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(center[0]), Double.parseDouble(center[1])), AppConstant.MAP_DEFAULT_ZOOM));
        // The tab may already be visible before the map is ready, so the first draw happens here
        // rather than waiting for the next visibility change.
        displayVehicles();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the tab is shown before the map exists, nothing is drawn here; onMapReady draws
        // instead.
        if (isVisibleToUser && map != null) {
            displayVehicles();
        }
    }

    /**
     * Reads the list fragment at tab index 0 of VehicleActivity and returns that fragment's own
     * list. Any other host or fragment type yields an empty list, so the map is only cleared.
     */
    private List<Vehicle> getListedVehicles() {
        if (getActivity() instanceof VehicleActivity) {
            Fragment listFragment = ((VehicleActivity) getActivity()).getFragmentByTabIndex(0);
            if (listFragment instanceof VehicleListFragment) {
                return ((VehicleListFragment) listFragment).getVehicleList();
            }
        }
        return new ArrayList<>();
    }

    private void displayVehicles() {
        // Removes the previous markers so that repeated redraws do not stack duplicates.
        map.clear();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        LatLng lastPosition = null;
        int markerCount = 0;
        for (Vehicle vehicle : getListedVehicles()) {
            RealTimeData realTimeData = vehicle.getRealTimeData();
            // Vehicles without real-time data or with an empty latitude or longitude get no marker
            // and do not count toward the camera fit.
            if (realTimeData == null || TextUtils.isEmpty(realTimeData.getLat()) || TextUtils.isEmpty(realTimeData.getLng())) {
                continue;
            }
            // The coordinates are strings, so a non-numeric value throws NumberFormatException
            // here.
            lastPosition = new LatLng(Double.parseDouble(realTimeData.getLat()), Double.parseDouble(realTimeData.getLng()));
            map.addMarker(new MarkerOptions()
                    .position(lastPosition)
                    .title(realTimeData.getNumber())
                    .snippet(realTimeData.getStatus()));
            boundsBuilder.include(lastPosition);
            markerCount++;
        }

        // With one marker the bounds would be a single point, so the camera zooms on it instead.
        // For example, 1 marker uses the vehicle zoom, 3 markers use the fitted bounds, and 0
        // leaves the camera unchanged.
        if (markerCount == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastPosition, AppConstant.MAP_VEHICLE_ZOOM));
        } else if (markerCount > 1 && getView() != null && getView().getWidth() > 0) {
            // newLatLngBounds with an explicit size needs the view's pixel width and height, so it
            // is skipped until the view is laid out. The 100 is the padding in pixels.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), getView().getWidth(), getView().getHeight(), 100));
        }
    }
}
