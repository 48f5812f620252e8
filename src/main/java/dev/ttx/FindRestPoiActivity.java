/*
 * Shows the user's position on a Google map and searches for rest POIs within a radius in
 * kilometres typed by the user. Lifecycle callbacks register the location listener, wire the
 * toolbar and search box, and request the map asynchronously; onMapReady then configures the map
 * and draws the current-position marker. A search calls findNearRestPoiByPos, draws a radius
 * circle around the current marker, and adds one marker and one circle per POI, keeping them in
 * three maps keyed by POI id. The shared field map is null until onMapReady runs, so handlers that
 * can fire earlier check it first.
 */
package dev.ttx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Poi;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindRestPoiActivity extends BaseActivity {

    /**
     * The single "current address" marker: it is replaced on every position update, serves as the
     * start point for directions, and is the center of the search circle.
     */
    private Marker currentPositionMarker;
    /**
     * Blue circle showing the searched radius; the radius text is in kilometres and is multiplied
     * by 1000 because CircleOptions takes metres.
     */
    private Circle currentPositionCircle;
    /**
     * Set by a marker click and cleared when its info window closes; the street view button reads
     * the POI tag from this marker.
     */
    private Marker lastShownInfoWindowMarker;
    /**
     * Built once in setupMap: images fit center, decode as ARGB_8888, fall back to the car
     * drawable on error, and are sized to the default marker size.
     */
    private RequestOptions glideRequestOptions;
    String imageSrcPath;
    private EditText edtRadius;
    private SupportMapFragment mapFragment;
    private GoogleMap map;

    private ImageButton btnToggleStreetView;
    private ImageButton btnSearch;
    private Spinner mapModeSpinner;

    /**
     * POIs, their markers and their circles are kept in three maps under the same POI id.
     * setRestPoiMarker fills them together and clearAllRestMarker empties them together. A later
     * POI with a repeated id replaces the earlier entry.
     */
    private HashMap<Integer, Poi> restPoidataMapper = new HashMap<>();
    private HashMap<Integer, Marker> markerRestPoiDataMapper = new HashMap<>();
    private HashMap<Integer, Circle> circleRestPoiDataMapper = new HashMap<>();

    /**
     * Toggled by onResume and onPause; the location callbacks return early while it is false, so
     * the map is not redrawn in the background.
     */
    boolean isForeground = true;

    /**
     * The listener is attached before the map exists; later location callbacks draw through
     * showCurrentPositionOnMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_rest_poi);
        if(getLocationTracker() != null){
            getLocationTracker().setListener(this.locationTrackerListener);
        }
    }

    /**
     * Runs after the content view set in onCreate exists, so the findViewById calls in these three
     * steps find their views.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initToolbar();
        initInstance();
        setupMap();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * The back button closes the screen, and the locate button recenters the map on the user's
     * position.
     */
    private void initToolbar() {
        ImageButton btnToolbarBack = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton btnPointCurrentLocation = (ImageButton) findViewById(R.id.btnPointCurrentLocation);
        TextView toolbarTitle = (TextView) findViewById(R.id.headerText);
        String titleActivity = getString(R.string.title_rest_poi);
        toolbarTitle.setText(titleActivity);
        btnToolbarBack.setOnClickListener(onClickMenuBackListeners);
        btnPointCurrentLocation.setOnClickListener(onClickMenuPointCurrentLocationListeners);
    }

    private void initInstance() {
        edtRadius = (EditText) findViewById(R.id.edtRadius);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(onClickSearch);
    }

    /**
     * getMapAsync returns immediately; the GoogleMap arrives later in onMapReadyCallback. Any
     * exception during setup is shown to the user as an error alert carrying its message.
     */
    private void setupMap() {
        try {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.vehicleMap);
            mapFragment.getMapAsync(this.onMapReadyCallback);
            imageSrcPath = HttpManager.getInstance().getImageSrcPath();
            //initial Glide option
            glideRequestOptions = new RequestOptions()
                    .fitCenter()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .error(R.drawable.ic_action_car_dark_gray)
                    .override(AppConstant.MAP_DEFAULT_MARKER_SIZE, AppConstant.MAP_DEFAULT_MARKER_SIZE);

            btnToggleStreetView = (ImageButton) findViewById(R.id.btnToggleStreetView);
            btnToggleStreetView.setOnClickListener(onClickToggleStreetView);
            // The street view button starts slid off-screen; it slides in only after a marker is
            // clicked.
            slideHideBtnToggleStreetView(); //hide
            setupMapTypeSpinner();

        }catch (Exception e){
            e.printStackTrace();
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
        }
    }

    /**
     * The item order must match the positions switched on in onSelectedMapType: 0 is terrain and 1
     * is satellite.
     */
    private void setupMapTypeSpinner() {
        mapModeSpinner = (Spinner) findViewById(R.id.mapModeSpinner);
        List<String> Items = new ArrayList<>();
        Items.add(getString(R.string.map_type_terrain));
        Items.add(getString(R.string.map_type_satellite));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_map_type, Items);
        mapModeSpinner.setAdapter(adapter);
        mapModeSpinner.setOnItemSelectedListener(onSelectedMapType);
    }

    private void slideHideBtnToggleStreetView() {
        if(this.btnToggleStreetView != null) {
            // Slides the button 1000 px to the left over 300 ms, moving it out of view without
            // changing its visibility.
            this.btnToggleStreetView.animate().translationX(-1000).setDuration(300);
        }
    }

    private void slideShowBtnToggleStreetView() {
        if(this.btnToggleStreetView != null) {
            this.btnToggleStreetView.animate().translationX(0).setDuration(300);
        }
    }

    /**
     * Both callbacks ignore updates while the screen is paused and route positions through
     * showCurrentPositionOnMap.
     */
    private LocationTracker.Listener locationTrackerListener = new LocationTracker.Listener() {
        @Override
        public void onRequestGPSSuccess() {
            String l = "";

            if(!isForeground){
                return;
            }

            // Prefers the tracker's location and falls back to the last location saved in
            // preferences.
            if(!TextUtils.isEmpty(getLocationTracker().getLocation())){
                l = getLocationTracker().getLocation();
            }else{
                l = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
            }
            // The camera moves only when no current marker exists yet, so the first fix centers
            // the map and later ones leave the user's view alone.
            showCurrentPositionOnMap(l, (currentPositionMarker == null)? true:false);
        }

        @Override
        public void onLocationChanged(double lat, double lng) {
            if(!isForeground){
                return;
            }
            // Builds the same "lat,lng" string form the other callers use, e.g. 13.75 and 100.5
            // become "13.75,100.5"; the camera is never moved here.
            showCurrentPositionOnMap(lat+","+lng, false);
        }
    };

    AdapterView.OnItemSelectedListener onSelectedMapType = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The map can still be null if the spinner fires before onMapReady, so the type change
            // is skipped in that case; positions other than 0 and 1 do nothing.
            switch (position){
                case 0:
                    if(map != null)
                        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                case 1:
                    if(map != null)
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    // *****************************************************************************************
    // GoogleMap Callback Listeners
    // *****************************************************************************************

    OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Stores the map for every other handler. Until this line runs, map is null.
            map = googleMap;
            String lnglatArrayTH = AppConstant.MAP_DEFAULT_INIT_MAP_CENTER;
            // The default center constant is parsed as "lat,lng", with the first part as the
            // latitude.
            String[] splitCoord = lnglatArrayTH.split(",");
            LatLng latLng = new LatLng(Double.parseDouble(splitCoord[0]), Double.parseDouble(splitCoord[1]));

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, AppConstant.MAP_DEFAULT_ZOOM));
            map.setOnInfoWindowClickListener(onInfoWindowClickListener);
            map.getUiSettings().setRotateGesturesEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(true);
            map.setOnInfoWindowCloseListener(onInfoWindowCloseListener);
            map.setOnMarkerClickListener(onMarkerClickListener);

            // getInfoWindow returns null, so the map keeps its default frame and places the view
            // from getInfoContents inside it.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // Return null to indicate that the
                // default window (white bubble) should be used
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                // Return a view for the info window
                @Override
                public View getInfoContents(Marker marker) {
                    View v = getLayoutInflater().inflate(R.layout.view_marker_infowindow_center, null);

                    if((marker != null)) {
                        TextView infoTitle = (TextView) v.findViewById(R.id.infoTitle);
                        TextView infoSnippet = (TextView) v.findViewById(R.id.infoSnippet);
                        //set Marker title

                        Object tag = marker.getTag();
                        // POI markers show name, address and type. Other markers, such as the
                        // current position marker, show title and snippet, and empty fields are
                        // hidden.
                        if (tag instanceof Poi)
                        {

                            Poi poi = (Poi) tag;
                            if(poi != null){
                                TextView infoSub = (TextView) v.findViewById(R.id.infoSub);
                                TextView infoSub2 = (TextView) v.findViewById(R.id.infoSub2);

                                infoTitle.setText(poi.getPoiName());
                                if(!TextUtils.isEmpty(poi.getPoiAddress())){
                                    infoSub.setText(poi.getPoiAddress());
                                    infoSub.setVisibility(View.VISIBLE);
                                }

                                if(!TextUtils.isEmpty(poi.getPoiTypeName())){
                                    // Wraps the type name in parentheses, e.g. "Rest area" becomes
                                    // "(Rest area)".
                                    String poiTypeText = "("+poi.getPoiTypeName()+")";
                                    infoSub2.setText(poiTypeText);
                                    infoSub2.setVisibility(View.VISIBLE);
                                }
                            }else {
                                infoTitle.setText(marker.getTitle());
                            }

                            infoSnippet.setText(marker.getSnippet());
                        }
                        else {

                            if(!TextUtils.isEmpty(marker.getTitle())){
                                infoTitle.setText(marker.getTitle());
                            }else {
                                infoTitle.setVisibility(View.GONE);
                            }

                            if(!TextUtils.isEmpty(marker.getSnippet())){
                                infoSnippet.setText(marker.getSnippet());
                            }else {
                                infoSnippet.setVisibility(View.GONE);
                            }
                        }
                    }
                    return v;
                }
            });

            String currentLocationLatLng = "";
            // An empty tracker location falls back to the saved preference. A null location, or no
            // tracker at all, skips drawing the current marker.
            if(getLocationTracker() != null && getLocationTracker().getLocation() != null){
                if(!TextUtils.isEmpty(getLocationTracker().getLocation())){
                    currentLocationLatLng = getLocationTracker().getLocation();
                }else{
                    currentLocationLatLng = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
                }

                //Create my current location marker
                showCurrentPositionOnMap(currentLocationLatLng, true);
            }
        }
    };

    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener(){

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Remembers the marker and reveals the street view button. Returning false keeps the
            // map's default behaviour of opening the info window and centering on the marker.
            lastShownInfoWindowMarker = marker;
            slideShowBtnToggleStreetView();
            return false;
        }
    };

    private GoogleMap.OnInfoWindowCloseListener onInfoWindowCloseListener = new GoogleMap.OnInfoWindowCloseListener() {
        @Override
        public void onInfoWindowClose(Marker marker) {
            // Clearing the marker makes the street view button do nothing until another marker is
            // clicked.
            lastShownInfoWindowMarker = null;
            slideHideBtnToggleStreetView();
        }
    };

    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {

            try {
                // Directions run from the current position marker to the tapped marker, each given
                // as a "lat,lng" string. Without a current marker, the user is told to check GPS
                // instead.
                if((currentPositionMarker != null) && (marker != null)){

                    LatLng mCurrentPos = currentPositionMarker.getPosition();
                    LatLng toPos = marker.getPosition();
                    String latlngStart = mCurrentPos.latitude+","+mCurrentPos.longitude;
                    String latlngEnd = toPos.latitude+","+toPos.longitude;
                    GoogleMapManager.launchGoogleMapAppWithDirection(FindRestPoiActivity.this,
                            latlngStart, latlngEnd);
                }else{
                    DialogUtils.showAlertDialog(FindRestPoiActivity.this, null, FindRestPoiActivity.this.getString(R.string.error_current_location_not_found_please_check_gps));
                }
            }catch (Exception e){
                // Failures while launching directions are logged and not shown to the user.
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        }

    };

    private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            onBackPressed();
        }
    };

    private OnOneClickListener onClickMenuPointCurrentLocationListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // Uses the same tracker-then-preference fallback as the other callers, and always
            // recenters at zoom 16.
            String currentLocationLatLng = "";
            if(!TextUtils.isEmpty(getLocationTracker().getLocation())){
                currentLocationLatLng = getLocationTracker().getLocation();
            }else{
                currentLocationLatLng = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
            }
            showCurrentPositionOnMap(currentLocationLatLng, true);
        }
    };

    private OnOneClickListener onClickToggleStreetView = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            try{

                // Only POI-tagged markers open street view. The location comes from the POI's own
                // latlng string, not from the marker position. The current position marker has no
                // POI tag, so it is ignored.
                if(lastShownInfoWindowMarker != null) {
                    Object tag = lastShownInfoWindowMarker.getTag();
                    if (tag instanceof Poi) {
                        Poi myTag = (Poi) tag;
                        if (myTag != null && !TextUtils.isEmpty(myTag.getPoiLatlng())) {
                            String latlng = myTag.getPoiLatlng();
                            GoogleMapManager.launchGoogleStreetView(FindRestPoiActivity.this, latlng, 0);
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    private OnOneClickListener onClickSearch = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            AppUtils.hideKeyboard(FindRestPoiActivity.this, edtRadius);

            // An empty radius only flags the field. Otherwise the location falls back to the saved
            // preference, and with no location at all a GPS alert is shown.
            final String txtRadius = edtRadius.getText().toString();
            if(!TextUtils.isEmpty( txtRadius )){
                String currentLocation = getLocationTracker().getLocation();
                if(TextUtils.isEmpty(currentLocation)){
                    currentLocation = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
                }
                if(!TextUtils.isEmpty(currentLocation)){
                    try {
                        // The progress dialog stays open until setRestPoiMarker finishes or a
                        // failure branch dismisses it.
                        DialogUtils.showProgressDialog(FindRestPoiActivity.this, null, getString(R.string.loading), false);
                        // Text that is not a number makes parseDouble throw. The catch below then
                        // dismisses the dialog and shows the exception message.
                        double radius = Double.parseDouble(txtRadius);
                        ApiRequester.RequestList(ApiRequester.getService().findNearRestPoiByPos(radius, currentLocation), Poi.class, new ResponseAsyncListener<List<Poi>>() {
                            @Override
                            public void OnSuccess(List<Poi> response) {
                                // The radius circle is redrawn before markers are added, so it
                                // reflects the current marker position at the time of the
                                // response.
                                setCurrentPositionCircle();
                                if (response != null && response.size() > 0) {
                                    DialogUtils.setProgressDialogMessage(getString(R.string.rendering_poi_marker));
                                    setRestPoiMarker(response);
                                } else {
                                    DialogUtils.dismissProgressDialog();
                                    // An empty result also removes the previous search's markers
                                    // and formats the typed radius text into the not-found
                                    // message.
                                    clearAllRestMarker();
                                    String msg = String.format(getString(R.string.error_near_rest_poi_in_radius_not_found), txtRadius);
                                    DialogUtils.showAlertDialog(FindRestPoiActivity.this, null, msg);
                                }
                                AppUtils.hideKeyboard(FindRestPoiActivity.this, edtRadius);
                            }

                            @Override
                            public void OnError(String errMessage) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(FindRestPoiActivity.this, getString(R.string.title_error), errMessage);
                            }

                            @Override
                            public void OnFailure(String errMessage, Throwable err) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(FindRestPoiActivity.this, getString(R.string.title_error), errMessage);
                            }
                        });
                    }catch (Exception e){
                        Crashlytics.logException(e);
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(FindRestPoiActivity.this, getString(R.string.title_error), e.getMessage());
                    }
                }else {
                    DialogUtils.showAlertDialog(FindRestPoiActivity.this, null, getString(R.string.error_current_location_not_found_please_check_gps));
                }
            }else {
                edtRadius.setError(getString(R.string.title_please_input_field));
            }
        }
    };

    // *****************************************************************************************
    // End of GoogleMap Callback Listeners
    // *****************************************************************************************

    private void setCurrentPositionCircle() {

        // The previous circle is always removed, so at most one radius circle exists, even when
        // the checks below fail and no new one is drawn.
        if(currentPositionCircle != null)
            currentPositionCircle .remove();

        // isDigitsOnly rejects decimal input such as "2.5", which parses fine for the search; no
        // circle is drawn for it. A value of "5" gives a 5000 m circle.
        if(currentPositionMarker != null && edtRadius != null && TextUtils.isDigitsOnly(edtRadius.getText().toString())) {
            currentPositionCircle = map.addCircle(new CircleOptions()
                    .center(currentPositionMarker.getPosition())
                    .radius(Double.parseDouble(edtRadius.getText().toString()) * 1000)
                    .strokeColor(getResources().getColor(R.color.sky_blue))
                    .strokeWidth(3)
                    .fillColor(getResources().getColor(R.color.sky_blue_trans_30))
            );
        }
    }

    /**
     * Accepts a "lat,lng" string. Any other value, or a missing tracker, shows the GPS alert,
     * including when a location callback delivers an unusable string.
     */
    private void showCurrentPositionOnMap(String currentLocationLatLng, boolean doAnimateCamera) {
        //Only if tracker is available and the location looks like "lat,lng"
        if( getLocationTracker() != null
                && !TextUtils.isEmpty(currentLocationLatLng)
                && currentLocationLatLng.contains(",")
                ) {
            try {

                //Create my current location marker
                String[] splitCoord = currentLocationLatLng.split(",");
                // Splits on commas and uses only the first two parts, e.g. "13.75,100.5" gives
                // latitude 13.75 and longitude 100.5. A non-numeric part throws and lands in the
                // catch below.
                LatLng currentPolylineLatLng = new LatLng(Double.parseDouble(splitCoord[0]), Double.parseDouble(splitCoord[1]));

                // The old marker is removed before the new one is added, so only one current
                // position marker remains on the map.
                if (currentPositionMarker != null)
                    currentPositionMarker.remove();

                //Draw new current marker
                currentPositionMarker = map.addMarker(new MarkerOptions()
                        .position(currentPolylineLatLng)
                        .title(getString(R.string.current_address))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_stand_man))
                        .draggable(false)
                );

                // The radius circle follows the user only after a search has drawn one, POIs are
                // present, and the radius is whole digits; otherwise the existing circle stays
                // where it was.
                if(currentPositionCircle != null && edtRadius != null
                        && TextUtils.isDigitsOnly( edtRadius.getText().toString() )
                        && restPoidataMapper.size() > 0
                        ){
                    currentPositionCircle .remove();
                    currentPositionCircle = map.addCircle(new CircleOptions()
                            .center(currentPolylineLatLng)
                            .radius(Double.parseDouble(edtRadius.getText().toString()) * 1000)
                            .strokeColor(getResources().getColor(R.color.sky_blue))
                            .strokeWidth(3)
                            .fillColor(getResources().getColor(R.color.sky_blue_trans_30))
                    );
                }

                // moveCamera jumps straight to zoom 16 without animation.
                if (map != null && doAnimateCamera) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPositionMarker.getPosition(), 16.0F));
                }

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else {
            DialogUtils.showAlertDialog(FindRestPoiActivity.this, null, getString(R.string.error_current_location_not_found_please_check_gps));
        }
    }

    /**
     * Hides and removes every POI marker and circle from the map, then empties all three maps
     * together. When map is null, nothing is removed and the maps keep their entries.
     */
    public void clearAllRestMarker() {
        if(map != null){
            if( markerRestPoiDataMapper.size() > 0 ){
                for (Map.Entry<Integer, Marker> integerMarkerEntry : markerRestPoiDataMapper.entrySet()) {
                    if (integerMarkerEntry != null) {
                        Integer key = integerMarkerEntry.getKey();
                        Marker marker = markerRestPoiDataMapper.get(key);
                        if (marker != null) {
                            marker.setVisible(false);
                            marker.remove();
                        }
                    }
                }
            }
            if( circleRestPoiDataMapper.size() > 0 ){
                for (Map.Entry<Integer, Circle> integerCircleEntry : circleRestPoiDataMapper.entrySet()) {
                    if (integerCircleEntry != null) {
                        Integer key = integerCircleEntry.getKey();
                        Circle circle = circleRestPoiDataMapper.get(key);
                        if (circle != null) {
                            circle.setVisible(false);
                            circle.remove();
                        }
                    }
                }
            }
            markerRestPoiDataMapper.clear();
            circleRestPoiDataMapper.clear();
            restPoidataMapper.clear();
        }
    }

    /**
     * Replaces the previous results with markers for the given POIs and fits the camera to them
     * and the user. An empty list or a missing map only dismisses the progress dialog.
     */
    public void setRestPoiMarker(List<Poi> response) {

        if(! BeanUtils.isNotEmpty(response) || map == null){
            DialogUtils.dismissProgressDialog();
            return;
        }

        // Earlier results are cleared first, so markers from a previous search never remain
        // alongside new ones.
        clearAllRestMarker();

        // The bounds start from the current position, when known, so the fitted view keeps the
        // user visible along with the POIs.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if(currentPositionMarker != null)
            builder.include(currentPositionMarker.getPosition());

        for (Poi poi : response) {
            try {

                // POIs without a comma-separated latlng are skipped entirely and are stored in
                // none of the three maps.
                if(BeanUtils.isNotEmpty(poi)
                        && !TextUtils.isEmpty(poi.getPoiLatlng())
                        && poi.getPoiLatlng().contains(",")
                        ) {

                    restPoidataMapper.put(poi.getPoiId(), poi);

                    String[] splitCoord = poi.getPoiLatlng().split(",");
                    LatLng curLatLng = new LatLng(Double.parseDouble(splitCoord[0]), Double.parseDouble(splitCoord[1]));
                    Marker marker = map.addMarker(new MarkerOptions()
                            .position(curLatLng)
                            .title(poi.getPoiName())
                            .snippet(getString(R.string.title_tap_for_direction))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_marker_parking))
                            .draggable(false)
                    );

                    // Each POI's own radius is treated as kilometres, e.g. 0.5 becomes a 500 m
                    // orange circle.
                    Circle circle = map.addCircle(new CircleOptions()
                            .center(curLatLng)
                            .radius(poi.getPoiRadius() * 1000)
                            .strokeColor(getResources().getColor(R.color.orange))
                            .strokeWidth(1)
                            .fillColor(getResources().getColor(R.color.orange_trans_54))
                    );

                    builder.include(marker.getPosition());

                    // Tags let the info window adapter and the street view button read the POI
                    // back from the marker.
                    marker.setTag(poi);
                    circle.setTag(poi);
                    markerRestPoiDataMapper.put(poi.getPoiId(), marker);
                    circleRestPoiDataMapper.put(poi.getPoiId(), circle);
                }

            }catch (Exception e){
                Crashlytics.logException(e);
            }
        }

        // LatLngBounds.Builder.build throws when no point has been included, so the camera moves
        // only if at least one point was added; 100 is the padding in pixels.
        if (currentPositionMarker != null || markerRestPoiDataMapper.size() > 0) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
            map.moveCamera(cu);
        }

        // Dismisses the progress dialog opened by the search, also when no POI could be drawn.
        DialogUtils.dismissProgressDialog();
    }

}
