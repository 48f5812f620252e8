/*
 * Shows one trip on a Google map: a header with the trip's number, date, totals and distance, a
 * marker for each stop-over point, the route drawn as a polyline, and a searchable list that moves
 * the camera to a chosen stop. onCreate unwraps the trip from the intent and indexes it into
 * lookup maps that the marker, click and search handlers share. The map loads asynchronously; once
 * it is ready, markers are placed and a directions request is started. The directions response is
 * parsed on a background task into a point list and polyline options, which are drawn and used to
 * fit the camera back on the UI thread.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.toptoche.searchablespinnerlibrary.SearchableListDialog;

import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobTripDetail;
import dev.ttx.api.model.PacJobTripDirectionDetail;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.dialog.PacJobForInTripDetailDialog;
import dev.ttx.dialog.PacJobForInTripNavigationSelectDialog;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.searchablespinner.ThGpsSearchableListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * State is built once in onCreate and read by the listeners below; detailDataMapper, searchMapper
 * and dropDownItemList are filled before any marker exists, while markerByDetailIdMapper is filled
 * only as markers are added after the map is ready.
 */
public class PacJobTripDirectionMapActivity extends AppCompatActivity {
    /**
     * Unwrapped from the PACJOB_TRIP intent extra; when it is null, mappingData adds nothing and
     * displayMarkerDirection shows the route-not-found alert.
     */
    private PacJobTrip pacJobTrip;

    /**
     * Hub markers all share key -1, so with several hubs only the last one added is reachable
     * here; the search handler relies on that -1 key for the hub entry.
     */
    private HashMap<Integer, Marker> markerByDetailIdMapper = new HashMap<>(); // Key: (DirectionDetail).rtdId, Value: Marker Object
    private HashMap<Integer, PacJobTripDetail> detailDataMapper = new HashMap<>(); // Key: (PacJobTripDetail).id, Value: PacJobTripDetail Object
    /**
     * When a hub entry exists, position 0 maps to -1, which resolves to the hub marker key.
     */
    private HashMap<Integer, Integer> searchMapper = new HashMap<>(); // Key: Position index, Value: (DirectionDetail).rtdId

    /**
     * Labels for the search dialog in sorted order, built by mappingData; each index is a key in
     * searchMapper.
     */
    private List<String> dropDownItemList = new ArrayList<>();
    /**
     * One generator is reused for every non-hub marker, and its style is set again before each
     * icon is made.
     */
    private IconGenerator markerIconGenerator;

    private TextView pacJobTripDocNo, pacJobTripDocDate, pacJobTripProductTotal, pacJobTripPacTotal, pacJobTripDistance;
    private Spinner mapModeSpinner;
    private SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady receives a map; the spinner and search handlers check for null
     * before using it.
     */
    private GoogleMap map;
    private ImageButton btnSearchTripDetail;
    private ThGpsSearchableListDialog thGpsSearchableListDialog;

    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Markers and the route are created only here, because displayMarkerDirection calls
            // map.addMarker directly; resetMapZoom first gives the camera a default view, which
            // setBoundOnMap later replaces once the route arrives.
            if(googleMap != null) {
                map = googleMap;
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setRotateGesturesEnabled(true);
                map.setOnMarkerClickListener(onMarkerClickListener);

                resetMapZoom();

                // The order of this list defines the spinner positions that onSelectedMapType
                // switches on: 0 is terrain and 1 is satellite.
                List<String> typeList = new ArrayList<>();
                String terrainStr = getString(R.string.map_type_terrain);
                String satelliteStr = getString(R.string.map_type_satellite);

                typeList.add(terrainStr);
                typeList.add(satelliteStr);

                ArrayAdapter<String> mapModeAdapter = new ArrayAdapter<>(PacJobTripDirectionMapActivity.this,R.layout.spinner_map_type, typeList);
                mapModeSpinner.setAdapter(mapModeAdapter);
                // The spinner reports its initial selection to this listener once it is laid out,
                // so the map starts in terrain mode.
                mapModeSpinner.setOnItemSelectedListener(onSelectedMapType);

                displayMarkerDirection();
            } else {
                // Without a map, the map-type choice has nothing to act on, so the spinner is
                // hidden; no markers or route are drawn in this case.
                mapModeSpinner.setVisibility(View.INVISIBLE);
            }
        }
    };

    AdapterView.OnItemSelectedListener onSelectedMapType = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the typeList order built in onMapReady; any other position leaves
            // the map type unchanged.
            switch (position) {
                case 0:
                    // Terrain
                    if(map != null){
                        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }
                    break;
                case 1:
                    // Satellite
                    if(map != null){
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // The tag is set in addMarkerToMap, the only place markers are added. Returning false
            // also keeps the map's default tap behaviour of centring the camera on the marker.
            if(marker != null && marker.getTag() instanceof PacJobTripDirectionDetail){
                PacJobTripDirectionDetail directionDetail = (PacJobTripDirectionDetail)marker.getTag();

                if(!DataUtils.directionDetailIsHub(directionDetail)){
                    // detailDataMapper is keyed by PacJobTripDetail id but is looked up with the
                    // row's rtdId; when nothing matches, openTripDetailDialog receives null and
                    // shows nothing.
                    PacJobTripDetail pacJobTripDetail = detailDataMapper.get(directionDetail.getRtdId());
                    openTripDetailDialog(pacJobTripDetail);
                }
                // Set return false to show information window (InfoWindow)
            }

            // Set return true to not show information window (InfoWindow)
            return false;
        }
    };

    private SearchableListDialog.SearchableItem onClickSearchableItem = new SearchableListDialog.SearchableItem() {
        @Override
        public void onSearchableItemClicked(Object item, int position) {
            // The position reported by the dialog is looked up in searchMapper, which mappingData
            // fills alongside dropDownItemList.
            int rtdId = searchMapper.get(position);
            // Zero is treated as no target; -1 for the hub and real rtdIds both go on to the
            // marker lookup.
            if(rtdId != 0){
                Marker selectedMarker = markerByDetailIdMapper.get(rtdId);
                if(selectedMarker != null && map != null) {
                    float zoom;
                    // Zooms in to at least 19 but never out: at zoom 15 the camera goes to 19, and
                    // at zoom 20 it stays at 20, moving instantly without animation.
                    if (map.getCameraPosition().zoom >= 19.0F) {
                        zoom = map.getCameraPosition().zoom;
                    } else {
                        zoom = 19.0F;
                    }
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(), zoom));
                }
            }
        }
    };

    private OnOneClickListener onClickSearchListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // The isAdded check stops a second tap from showing the same dialog instance while it
            // is already attached.
            if (thGpsSearchableListDialog != null && !thGpsSearchableListDialog.isAdded()) {
                thGpsSearchableListDialog.show(getFragmentManager(), "TAG");
            }
        }
    };
    
    private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            onBackPressed();
        }
    };

    private OnOneClickListener onClickMenuGoListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // A new navigation dialog is built with the whole trip on each tap.
            PacJobForInTripNavigationSelectDialog navigationSelectDialog = new PacJobForInTripNavigationSelectDialog(PacJobTripDirectionMapActivity.this, pacJobTrip);
            navigationSelectDialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pac_job_trip_direction_map);
        // The trip must be unwrapped before mappingData, which indexes its details and builds the
        // search labels.
        pacJobTrip = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB_TRIP"));
        // This runs before initSearchDialog, which creates the dialog from dropDownItemList, and
        // before any marker is added, since markers read detailDataMapper.
        mappingData();

        // Created before the map callback can fire, because addMarkerToMap uses it for every
        // non-hub marker.
        markerIconGenerator = new IconGenerator(this);

        initToolbar();
        // Finds mapModeSpinner before calling getMapAsync, since onMapReadyCallback configures
        // that spinner.
        initInstance();
        initSearchDialog();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Header text is filled after initInstance has found the views in onCreate.
        displayData();
    }

    private void initToolbar(){
        ImageButton backBtn = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton goBtn = (ImageButton) findViewById(R.id.btnToolbarGo);
        backBtn.setOnClickListener(onClickMenuBackListeners);
        goBtn.setOnClickListener(onClickMenuGoListeners);
    }

    private void initInstance(){
        pacJobTripDocNo = (TextView) findViewById(R.id.pacJobTripDocNo);
        pacJobTripDocDate = (TextView) findViewById(R.id.pacJobTripDocDate);
        pacJobTripProductTotal = (TextView) findViewById(R.id.pacJobTripProductTotal);
        pacJobTripPacTotal = (TextView) findViewById(R.id.pacJobTripPacTotal);
        pacJobTripDistance = (TextView) findViewById(R.id.pacJobTripDistance);
        btnSearchTripDetail = (ImageButton) findViewById(R.id.btnSearchTripDetail);
        mapModeSpinner = (Spinner) findViewById(R.id.mapModeSpinner);
        btnSearchTripDetail.setOnClickListener(onClickSearchListeners);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.directionMap);
        // The result arrives later in onMapReadyCallback; nothing is drawn on the map until then.
        mapFragment.getMapAsync(onMapReadyCallback);
    }

    private void initSearchDialog(){
        // newInstance receives the list filled by mappingData, so this call must come after it; a
        // trip with no stop-overs gives an empty list.
        if(dropDownItemList != null) {
            thGpsSearchableListDialog = ThGpsSearchableListDialog.newInstance(dropDownItemList);
            thGpsSearchableListDialog.setOnSearchableItemClickListener(onClickSearchableItem);
            thGpsSearchableListDialog.setTitle(getString(R.string.title_select_location));
            thGpsSearchableListDialog.setPositiveButton(getString(R.string.close));
        }
    }

    /**
     * Builds the lookup maps and the search labels; with a null trip or empty detail lists, the
     * maps and dropDownItemList stay empty.
     */
    private void mappingData(){
        if(pacJobTrip != null){
            // mapping (PacJobTripDetail).id is Key, PacJobTripDetail object is Value
            if(pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().size() > 0){
                for(PacJobTripDetail pacJobTripDetail : pacJobTrip.getDetailList()){
                    if(pacJobTripDetail != null){
                        // A later detail with the same id replaces an earlier one.
                        detailDataMapper.put(pacJobTripDetail.getId(), pacJobTripDetail);
                    }
                }
            }

            // mapping data for display in SearchableDialog
            if(pacJobTrip.getDirection() != null && pacJobTrip.getDirection().getDetailList() != null && pacJobTrip.getDirection().getDetailList().size() > 0){
                // The list is replaced here, so initSearchDialog, which runs afterwards, receives
                // this new list.
                dropDownItemList = new ArrayList<>(pacJobTrip.getDirection().getDetailList().size());
                List<Integer> sortPosition = new ArrayList<>(pacJobTrip.getDirection().getDetailList().size());
                Map<Integer, PacJobTripDirectionDetail> mapperRecord = new HashMap<>();
                // Holds the previous hub's address, so consecutive hub rows at the same address
                // give one search entry.
                String lastHubAddressName = "";
                // Hub keys start at -99900 and count down, so after sorting they come before the
                // matched and unmatched rows as long as stop orders stay above -99900.
                int minusHubCounterIndex = -99900;
                for(PacJobTripDirectionDetail directionDetail : pacJobTrip.getDirection().getDetailList()){
                    // Rows that are not stop-overs still shape the route in displayMarkerDirection
                    // but get no search entry.
                    if(directionDetail != null && directionDetail.isStopOver()){
                        if(DataUtils.directionDetailIsHub(directionDetail)){
                            // Example: hub rows at addresses X, X, Y give -99900 for X, skip
                            // -99901 as the same X, and give -99902 for Y; the counter drops on
                            // every hub row, saved or not.
                            if(!lastHubAddressName.equals(directionDetail.getAddress())){
                                // Save only one Hub Position
                                sortPosition.add(minusHubCounterIndex);
                                mapperRecord.put(minusHubCounterIndex, directionDetail);
                            }
                            lastHubAddressName = directionDetail.getAddress();

                            minusHubCounterIndex--;
                            continue;
                        }

                        // Matched rows are keyed by the trip detail's order and unmatched rows by
                        // the negated direction order, so a direction order of 3 becomes -3.
                        PacJobTripDetail pacJobTripDetail = detailDataMapper.get(directionDetail.getRtdId());
                        if(pacJobTripDetail != null){
                            sortPosition.add(pacJobTripDetail.getOrder());
                            mapperRecord.put(pacJobTripDetail.getOrder(), directionDetail);
                        } else {

                            sortPosition.add(-directionDetail.getOrder());
                            mapperRecord.put(-directionDetail.getOrder(), directionDetail);
                        }
                    }
                }

                // Sort Order by Ascending
                Collections.sort(sortPosition);

                // After the ascending sort, the keys come as hubs, then unmatched negatives, then
                // trip orders; for example, -99900, -3, 1, 2.
                for(Integer index : sortPosition){
                    PacJobTripDirectionDetail directionDetail = mapperRecord.get(index);
                    if(directionDetail != null){
                        // Order at or below -99900 is Hub Position
                        if(index <= -99900){
                            if(dropDownItemList.size() > 0){
                                dropDownItemList.set(0, directionDetail.getAddress());
                            } else {
                                dropDownItemList.add(directionDetail.getAddress());
                            }
                            // -1 is the key addMarkerToMap uses for hub markers, so picking this
                            // entry moves the camera to a hub.
                            searchMapper.put(0, -1);
                            continue;
                        }

                        // List only PacJob Detail
                        if(index >= 0){
                            PacJobTripDetail pacJobTripDetail = detailDataMapper.get(directionDetail.getRtdId());
                            if(pacJobTripDetail != null){
                                // Example: order 4 at address A with 10 products gives "(#4) A (10
                                // " followed by the title_ea text and ")"; the count is left off
                                // when there is no PacJob or its total is not above zero.
                                String displayTxt = "(#" + Integer.toString(pacJobTripDetail.getOrder()) + ") " + directionDetail.getAddress();
                                if(pacJobTripDetail.getPacJob() != null && pacJobTripDetail.getPacJob().getProductTotal() > 0){
                                    displayTxt = displayTxt + " (" + pacJobTripDetail.getPacJob().getProductTotal() + " " + getString(R.string.title_ea) + ")";
                                }
                                dropDownItemList.add(displayTxt);
                                searchMapper.put(dropDownItemList.size()-1, directionDetail.getRtdId());
                            } else {
                                dropDownItemList.add(directionDetail.getAddress());
                                searchMapper.put(dropDownItemList.size()-1, directionDetail.getRtdId());
                            }

                            continue;
                        }

                        // Negative order: direction detail without a matching trip detail
                        if(index < 0){
                            // Shows the address alone, since no trip detail supplies an order
                            // number.
                            dropDownItemList.add(directionDetail.getAddress());
                            searchMapper.put(dropDownItemList.size()-1, directionDetail.getRtdId());
                        }
                    }
                }
            }
        }
    }

    private void displayData(){
        if(BeanUtils.isNotEmpty(pacJobTrip)){
            // A missing number or date is shown as "-"; totals and distance are printed as
            // returned, with unit strings appended.
            String pacJobTripDocNoStr = BeanUtils.isNotEmpty(pacJobTrip.getNo()) ? pacJobTrip.getNo() : "-";
            pacJobTripDocNo.setText(pacJobTripDocNoStr);

            String pacJobTripDocDateStr = BeanUtils.isNotEmpty(pacJobTrip.getCreatedDate()) ? DateUtils.formatDate(pacJobTrip.getCreatedDate(), "dd/MM/yyyy HH:mm:ss") : "-";
            pacJobTripDocDate.setText(pacJobTripDocDateStr);

            String pacJobTripProductTotalStr = pacJobTrip.getCountProductTotal() + " " + getString(R.string.title_ea);
            pacJobTripProductTotal.setText(pacJobTripProductTotalStr);

            String pacJobTripPacTotalStr = Integer.toString(pacJobTrip.getCountPacJobTotal());
            pacJobTripPacTotal.setText(pacJobTripPacTotalStr);

            String distanceStr = pacJobTrip.getDistance() + " " + getString(R.string.km);
            pacJobTripDistance.setText(distanceStr);
        } else {
            // Without trip data, the alert's OK button closes the activity.
            DialogUtils.showAlertDialog(this,
                    getString(R.string.title_error),
                    getString(R.string.error_loading_detail),
                    getString(R.string.ok),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    private void displayMarkerDirection(){
        // Direction must not be null
        if(pacJobTrip != null && pacJobTrip.getDirection() != null && pacJobTrip.getDirection().getDetailList() != null && pacJobTrip.getDirection().getDetailList().size() > 0){
            // The progress dialog stays up until DirectionParser.onPostExecute dismisses it.
            DialogUtils.showProgressDialog(this, null, getString(R.string.title_creating_route), false);

            int routePointsSize = pacJobTrip.getDirection().getDetailList().size();
            LatLng origin = null;
            LatLng destination = null;
            ArrayList<LatLng> waypoints = new ArrayList<>();

            // List position decides the role: index 0 is the origin, the last index is the
            // destination, and the rest are waypoints; a row skipped for a missing or comma-less
            // latLng leaves its role unset, so an empty first row leaves origin null.
            for(int i = 0; i < routePointsSize; i++){
                PacJobTripDirectionDetail directionDetail = pacJobTrip.getDirection().getDetailList().get(i);
                if(directionDetail != null){
                    if(!TextUtils.isEmpty(directionDetail.getLatLng()) && directionDetail.getLatLng().contains(",")){
                        String[] arrayLatLng = directionDetail.getLatLng().split(",");
                        // Only the first two comma-separated parts are read, as latitude and
                        // longitude; a non-numeric part makes parseDouble throw
                        // NumberFormatException.
                        LatLng latLng = new LatLng(Double.parseDouble(arrayLatLng[0]), Double.parseDouble(arrayLatLng[1]));
                        if(i == 0){
                            // First point is origin point
                            origin = latLng;
                        } else {
                            if(i == (routePointsSize -1)){
                                // Last point is destination point
                                destination = latLng;
                            } else {
                                waypoints.add(latLng);
                            }
                        }

                        // Display point on map if Stop Over is TRUE
                        if(directionDetail.isStopOver()){
                            // Only stop-over rows get a marker, but every row with coordinates
                            // shapes the route; the trip detail may be null, which puts order 0 on
                            // the label.
                            addMarkerToMap(detailDataMapper.get(directionDetail.getRtdId()), directionDetail, latLng);
                        }
                    }
                }
            }

            // The collected coordinates go to GoogleMapManager to build the request URL; the
            // response string is handed to DirectionParser, whose plain execute() runs on the
            // default serial executor, while the fetch itself uses the thread pool.
            String googleDirectionUrl = GoogleMapManager.generateDirectionUrl(origin, destination, waypoints);
            GoogleMapManager.ExecuteGoogleMapUrlAsync executeGoogleMapUrlAsync = new GoogleMapManager.ExecuteGoogleMapUrlAsync(googleDirectionUrl, new GoogleMapManager.GoogleMapUrlAsyncCallback() {
                @Override
                public void onExecuted(String result) {
                    PacJobTripDirectionMapActivity.DirectionParser directionParser = new PacJobTripDirectionMapActivity.DirectionParser(result);
                    directionParser.execute();
                }
            });
            executeGoogleMapUrlAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // With no direction rows, the user is told and the activity closes on OK.
            DialogUtils.showAlertDialog(this,
                    null,
                    getString(R.string.alert_route_trip_not_found),
                    getString(R.string.ok),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    private void resetMapZoom(){
        String latLngStr = AppConstant.MAP_DEFAULT_INIT_MAP_CENTER; // Thailand Lat,Lng
        // The constant must be in "lat,lng" form; this runs only from onMapReady, after map has
        // been set.
        String[] arrayLatLng = latLngStr.split(",");
        LatLng latLng = new LatLng(Double.parseDouble(arrayLatLng[0]), Double.parseDouble(arrayLatLng[1]));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, AppConstant.MAP_DEFAULT_ZOOM)); // Zoom 5.55
    }

    private void addMarkerToMap(PacJobTripDetail pacJobTripDetail, PacJobTripDirectionDetail directionDetail, LatLng latLng){
        if(directionDetail != null){
            // Coordinates are parsed from the row only when the caller passes none;
            // displayMarkerDirection always passes a parsed value.
            if(latLng == null && !TextUtils.isEmpty(directionDetail.getLatLng())){
                String[] arrayLatLng = directionDetail.getLatLng().split(",");
                latLng = new LatLng(Double.parseDouble(arrayLatLng[0]), Double.parseDouble(arrayLatLng[1]));
            }

            if(latLng != null){
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.draggable(false);

                // Hubs keep -1 as their key; stop markers switch to their rtdId below.
                int markerId = -1; // DEFAULT: Hub Position Marker ID
                // Hub Position
                if(DataUtils.directionDetailIsHub(directionDetail)){
                    try {
                        // The drawable is scaled to 64 by 64 pixels; if it is not a BitmapDrawable
                        // the cast throws, and the catch falls back to the unscaled resource icon.
                        Bitmap iconNormalBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_action_home_marker_theme_dark)).getBitmap();
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(iconNormalBitmap, 64, 64, false)));
                    } catch (Exception ex){
                        ex.printStackTrace();
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_home_marker_theme_dark));
                    }
                    markerOptions.title(directionDetail.getAddress());
                    // A zIndex of 1000 keeps hubs above every stop marker, whose zIndex is 99
                    // minus its direction order.
                    markerOptions.zIndex(1000.0F);
                } else {
                    // For other position marker
                    markerIconGenerator.setStyle(IconGenerator.STYLE_WHITE);
                    // Order 0 is shown when no trip detail matches the row.
                    int pacTripOrder = 0;
                    if(pacJobTripDetail != null){ // Get true Order for PacJob
                        pacTripOrder = pacJobTripDetail.getOrder();
                    }

                    // PacJob Contact Info
                    String contactInformation = "";
                    // The phone number is appended only when the trip detail has a PacJob with a
                    // non-empty contact number.
                    if(pacJobTripDetail != null && BeanUtils.isNotEmpty(pacJobTripDetail.getPacJob())){
                        if(!TextUtils.isEmpty(pacJobTripDetail.getPacJob().getContactTel())){
                            contactInformation = "\r\n[Tel: " + pacJobTripDetail.getPacJob().getContactTel() + "]";
                        }
                    }

                    String markerDisplayData = "(#" + pacTripOrder + ") " + directionDetail.getAddress() + contactInformation;
                    Bitmap bitmap = markerIconGenerator.makeIcon(markerDisplayData);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    // Lower direction orders draw on top: order 1 gives 98 and order 10 gives 89.
                    markerOptions.zIndex((99 - directionDetail.getOrder())); // ZIndex = 99 (Max Order)

                    // Key for point position marker in Map Marker mapper is (DirectionDetail).rtdId
                    markerId = directionDetail.getRtdId();
                }

                // The tag links a tapped marker back to its row; a later marker with the same key
                // replaces the earlier map entry, though both stay on the map.
                Marker marker = map.addMarker(markerOptions);
                marker.setTag(directionDetail);
                markerByDetailIdMapper.put(markerId, marker);
            }
        }
    }

    /**
     * Called inside DirectionParser.doInBackground, so it only builds the point list and
     * PolylineOptions and never touches the map; drawing happens in onPostExecute.
     */
    private DirectionDataHolder addRouteToMap(List<List<HashMap<String, String>>> routes){
        DirectionDataHolder directionDataHolder = new DirectionDataHolder();
        directionDataHolder.points = new ArrayList<LatLng>();
        directionDataHolder.lineOptions = new PolylineOptions();

        // With null routes, the holder keeps an empty point list and bare options, and
        // setBoundOnMap then skips the camera move.
        if(routes != null) {
            for (int i = 0; i < routes.size(); i++) {
                List<HashMap<String, String>> rowData = routes.get(i);

                // All route legs are flattened into one point list, kept in order.
                for (int j = 0; j < rowData.size(); j++) {
                    HashMap<String, String> point = rowData.get(j);

                    // Each point must hold numeric "lat" and "lng" strings; a missing key makes
                    // parseDouble throw, which doInBackground catches and turns into a null
                    // result.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    directionDataHolder.points.add(position);
                }
            }

            directionDataHolder.lineOptions.addAll(directionDataHolder.points);
            directionDataHolder.lineOptions.width(4);
            if(pacJobTrip != null && pacJobTrip.getDirection() != null && !TextUtils.isEmpty(pacJobTrip.getDirection().getPathColor())){
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // read, which also ends in a null result.
                directionDataHolder.lineOptions.color(Color.parseColor(pacJobTrip.getDirection().getPathColor()));
            } else {
                // Set Default Path Color is Blue Color
                directionDataHolder.lineOptions.color(Color.BLUE);
            }
        }

        return directionDataHolder;
    }

    private void setBoundOnMap(ArrayList<LatLng> points){
        if(points != null && points.size() > 0){
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // Fits the camera to two far-apart points found in two passes: first the point
            // farthest from the first point, then the point farthest from that one. For A(0,0),
            // B(0,1) and C(0,3), the first pass picks C and the second picks A, so the bounds span
            // A to C.
            double distance = 0.0;
            LatLng origin = points.get(0);
            // Starts as the last point, so a single point, or points that all equal the first,
            // still give a target.
            LatLng middlePoint = points.get(points.size() - 1);

            // Find first middle point
            for(int i = 1; i < points.size(); i++){
                LatLng positionBefore = points.get(i);
                if(positionBefore != null){
                    double distanceBetween = SphericalUtil.computeDistanceBetween(origin, positionBefore);
                    if(distance < distanceBetween){
                        distance = distanceBetween;
                        middlePoint = positionBefore;
                    }
                }
            }

            if(middlePoint != null){ // Recalculate new boundary points
                // Find end middle point
                double endDistance = 0.0;
                for(int i = 0; i < points.size(); i++){
                    LatLng positionAfter = points.get(i);
                    if(positionAfter != null){
                        double distanceBetween = SphericalUtil.computeDistanceBetween(middlePoint, positionAfter);
                        if(endDistance < distanceBetween){
                            endDistance = distanceBetween;
                            origin = positionAfter;
                        }
                    }
                }

                builder.include(origin);
                builder.include(middlePoint);
                final LatLngBounds bounds = builder.build();
                // 120 is the padding in pixels kept between the bounds and the map edges.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
            } else {
                // Reached only when the last point is null and no farther point replaced it; the
                // camera then centres on the first point at zoom 12.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(origin, 12.0F));
            }
        }
    }

    private void openTripDetailDialog(PacJobTripDetail pacJobTripDetail){
        if(pacJobTripDetail != null){
            PacJobForInTripDetailDialog pacJobForInTripDetailDialog = new PacJobForInTripDetailDialog(PacJobTripDirectionMapActivity.this, pacJobTripDetail);
            pacJobForInTripDetailDialog.show();
        }
    }

    /**
     * Parses the directions JSON off the UI thread and draws the result on it; the JSON comes from
     * the constructor, not from the arguments passed to execute.
     */
    private class DirectionParser extends AsyncTask<String, Integer, DirectionDataHolder> {
        String jsonData;
        String errorMsg = "";

       public DirectionParser(String _jsonData){
           this.jsonData = _jsonData;
       }

        // Parsing the data in non-ui thread
        @Override
        protected DirectionDataHolder doInBackground(String... jsonData) {
            DirectionDataHolder directionDataHolder = null;

            try {
                JSONObject jObject = new JSONObject(this.jsonData);
                // getString throws when "status" is missing, which the catch turns into a null
                // result with no message.
                String status = jObject.getString("status");
                if("OK".equalsIgnoreCase(status)){
                    List<List<HashMap<String, String>>> routes = GoogleMapManager.parseDirection(jObject);
                    directionDataHolder = addRouteToMap(routes);
                } else {
                    // A status other than OK leaves the result null; if "error_message" is absent,
                    // getString throws and errorMsg stays empty, so no alert is shown.
                    this.errorMsg = jObject.getString("error_message");
                }
            } catch (Exception e){
                e.printStackTrace();
                // Every parse failure is reported to Crashlytics and yields a null result.
                Crashlytics.logException(e);
            }

            return directionDataHolder;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(DirectionDataHolder result) {
           // Runs on the UI thread, so the polyline and camera change are made here; the progress
           // dialog from displayMarkerDirection is dismissed on both paths.
           if(result != null){
               // Adding all the points in the route to LineOptions
               map.addPolyline(result.lineOptions);

               // Set boundary on Map
               setBoundOnMap(result.points);

               // Dismiss Progress Dialog
               if(DialogUtils.isProgressDialogVisible()){
                   DialogUtils.dismissProgressDialog();
               }
           } else {
               // Dismiss Progress Dialog
               if(DialogUtils.isProgressDialogVisible()){
                   DialogUtils.dismissProgressDialog();
               }

               if(!TextUtils.isEmpty(this.errorMsg)){
                   DialogUtils.showAlertDialog(PacJobTripDirectionMapActivity.this, getString(R.string.title_error), this.errorMsg);
               }
           }
        }
    }

    /**
     * Carries the parsed route from doInBackground to onPostExecute.
     */
    private class DirectionDataHolder {
        private ArrayList<LatLng> points = new ArrayList<LatLng>();
        private PolylineOptions lineOptions = null;
    }
}
