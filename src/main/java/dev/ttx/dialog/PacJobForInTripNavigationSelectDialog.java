/*
 * Shows a dialog with two searchable spinners that list the trip's stop-over points. On OK it
 * opens Google Maps directions from the chosen start to the chosen end, with the points in between
 * as waypoints. The constructor calls mappingData, which orders the stops and fills
 * dropDownItemList together with directionDataMapper, a map from list position to direction
 * detail. Both spinners share one adapter over that list. show builds the views and the adapter on
 * its first call only. The OK listener turns the two selected positions back into direction
 * details through directionDataMapper.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobTripDetail;
import dev.ttx.api.model.PacJobTripDirectionDetail;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.searchablespinner.ThGpsSearchableSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobForInTripNavigationSelectDialog {

    private Activity activity;
    private PacJobTrip pacJobTrip;

    private AlertDialog alertDialog;
    private Button btnOk;
    private Button btnClose;

    private ThGpsSearchableSpinner fromSpinner;
    private ThGpsSearchableSpinner toSpinner;

    private ArrayAdapter<String> directionListAdapter;
    /**
     * Trip details keyed by their id; mappingData uses this map to match a direction's rtdId to
     * its detail, which supplies the sort order and the label.
     */
    private HashMap<Integer, PacJobTripDetail> detailDataMapper = new HashMap<>();
    /**
     * Maps each spinner position to its direction detail and is kept in step with
     * dropDownItemList, so the OK handler can turn a selected position back into coordinates.
     */
    private HashMap<Integer, PacJobTripDirectionDetail> directionDataMapper = new HashMap<>();
    private List<String> dropDownItemList = new ArrayList<>();

    /**
     * The mapping runs here, before any view exists, so mappingData only reads the trip and string
     * resources.
     */
    public PacJobForInTripNavigationSelectDialog(Activity activity, PacJobTrip pacJobTrip) {
        this.activity = activity;
        this.pacJobTrip = pacJobTrip;
        mappingData();
    }

    private void initialDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);

        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_pacjob_for_in_trip_navigation_select, null);
        initInstance(dialogView);
        alertDialogBuilder.setView(dialogView);

        this.alertDialog = alertDialogBuilder.create();
        // Touches outside the dialog do not close it, but the dialog is still cancelable in other
        // ways, since setCancelable is not turned off.
        this.alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View rootView) {

        btnOk = rootView.findViewById(R.id.btnOk);
        btnClose  = rootView.findViewById(R.id.btnClose);

        fromSpinner = rootView.findViewById(R.id.fromSpinner);
        toSpinner = rootView.findViewById(R.id.toSpinner);

        fromSpinner.setTitle(activity.getString(R.string.title_from));
        toSpinner.setTitle(activity.getString(R.string.title_to));

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        btnOk.setOnClickListener(onClickOk);
    }

    private OnOneClickListener onClickOk = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {

            PacJobTripDirectionDetail from, to;
            int fromPos, toPos;

            fromPos = fromSpinner.getSelectedItemPosition();
            toPos = toSpinner.getSelectedItemPosition();

            // Both spinners use the shared list, so their positions map straight to direction
            // details; a position with no entry yields null and the click does nothing.
            from = directionDataMapper.get(fromPos);
            to = directionDataMapper.get(toPos);

            // Navigation starts only when both ends have coordinate text; otherwise the click is
            // ignored without any feedback.
            if (from != null && !TextUtils.isEmpty(from.getLatLng())
                    && to != null && !TextUtils.isEmpty(to.getLatLng())) {

                List<String> waypoints = new ArrayList<>();

                // calculate way-points
                if (pacJobTrip != null && pacJobTrip.getDirection() != null && pacJobTrip.getDirection().getDetailList() != null && pacJobTrip.getDirection().getDetailList().size()>0) {

                    // Waypoints are directions strictly between the two orders: from order 2 to
                    // order 6 takes orders 3, 4 and 5, and equal orders give none.
                    if (from.getOrder() <= to.getOrder()) {
                        for (PacJobTripDirectionDetail direction : pacJobTrip.getDirection().getDetailList()) {
                            if (direction != null && direction.getOrder() > from.getOrder() && direction.getOrder() < to.getOrder()) {
                                // Only points with rtdId null or 0, or with the address "Mark
                                // Point", become waypoints, and only when their latLng text
                                // contains a comma.
                                if (direction.getRtdId() == null
                                        || (direction.getRtdId() != null && direction.getRtdId() == 0)
                                        || "Mark Point".equals(direction.getAddress())) {
                                    if (!TextUtils.isEmpty(direction.getLatLng()) && direction.getLatLng().contains(",")) {
                                        waypoints.add(direction.getLatLng());
                                    }
                                }
                            }
                        }
                    } else if (from.getOrder() > to.getOrder()) {

                        // Walks the detail list from its end, so for a backward trip the waypoints
                        // are collected in reverse list order.
                        for (int i = pacJobTrip.getDirection().getDetailList().size()-1; i >= 0; i--) {
                            PacJobTripDirectionDetail direction = pacJobTrip.getDirection().getDetailList().get(i);
                            if (direction != null && direction.getOrder() < from.getOrder() && direction.getOrder() > to.getOrder()) {
                                if (direction.getRtdId() == null
                                        || (direction.getRtdId() != null && direction.getRtdId() == 0)
                                        || "Mark Point".equals(direction.getAddress())) {
                                    if (!TextUtils.isEmpty(direction.getLatLng()) && direction.getLatLng().contains(",")) {
                                        waypoints.add(direction.getLatLng());
                                    }
                                }
                            }
                        }
                    }
                }

                // The waypoint list may be empty; from and to are passed as their raw latLng
                // strings.
                GoogleMapManager.launchGoogleMapAppWithDirection( activity, from.getLatLng(), to.getLatLng(), waypoints);
            }
        }
    };

    /**
     * Builds the spinner entries in two passes: first each stop-over direction gets an integer
     * sort key held in indexLst and indexMapper, then the sorted keys are turned into labels and
     * positions.
     */
    private void mappingData() {

        if (pacJobTrip != null) {

            if (pacJobTrip  != null
                    && pacJobTrip.getDetailList() != null
                    && pacJobTrip.getDetailList().size() > 0 ) {

                for (PacJobTripDetail detail : pacJobTrip.getDetailList()) {
                    if ( detail != null) {

                        this.detailDataMapper.put(detail.getId(), detail);

                    }
                }
            }

            if (pacJobTrip != null
                    && pacJobTrip.getDirection() != null
                    && pacJobTrip.getDirection().getDetailList() != null
                    && pacJobTrip.getDirection().getDetailList().size() > 0) {

                dropDownItemList = new ArrayList<>(pacJobTrip.getDirection().getDetailList().size());

                List<Integer> indexLst = new ArrayList<>(pacJobTrip.getDirection().getDetailList().size());
                Map<Integer, PacJobTripDirectionDetail> indexMapper = new HashMap<>();
                PacJobTripDetail tripDetail ;
                // dropStopName holds the label of the last hub added, so a hub whose label equals
                // the previously added hub's label is skipped.
                String dropStopName = "",dropStopNameIsHub="";
                // hubs sort before all stops, the last hub after all of them
                int hubIndex = -99900;
                // Key ranges: non-final hubs take -99900, -99901 and so on; stops with a trip
                // detail take that detail's order; other stops take minus their own order; the hub
                // at the final order takes 99900.
                int defValue = 99900;
                for (PacJobTripDirectionDetail direction : pacJobTrip.getDirection().getDetailList()) {
                    if (direction != null && direction.isStopOver()) {

                        if ( DataUtils.directionDetailIsHub(direction) ) {

                            dropStopNameIsHub = direction.getAddress();
                            boolean isLastHub = false;

                            // Order 1 gets the start suffix, and an order equal to the number of
                            // direction entries gets the end suffix; only the end case counts as
                            // the final hub.
                            if ( direction.getOrder() == 1 ) {
                                dropStopNameIsHub = direction.getAddress() + "(" + activity.getString(R.string.title_point_start) +")";
                            } else if ( direction.getOrder() == pacJobTrip.getDirection().getDetailList().size() ) {
                                dropStopNameIsHub = direction.getAddress() + "(" + activity.getString(R.string.title_point_end) +")";
                                isLastHub = true;
                            }

                            if (!dropStopName.equals(dropStopNameIsHub)) {
                                dropStopName = dropStopNameIsHub;
                                if (isLastHub) {
                                    indexLst.add(defValue);
                                    indexMapper.put(defValue, direction);
                                } else {
                                    indexLst.add(hubIndex);
                                    indexMapper.put(hubIndex, direction);
                                }
                            }
                            // The counter moves for every non-final hub, even a skipped duplicate,
                            // so later hubs get lower keys.
                            if (!isLastHub) hubIndex--;

                        } else {

                            tripDetail = detailDataMapper.get(direction.getRtdId());
                            if ( tripDetail != null ) {
                                indexLst.add(tripDetail.getOrder());
                                indexMapper.put(tripDetail.getOrder(), direction);
                            } else {
                                // Without a linked detail the key is negative, so such stops sort
                                // before linked ones and in descending order among themselves:
                                // orders 3 and 5 give -3 and -5, listed 5 then 3.
                                indexLst.add(-direction.getOrder());
                                indexMapper.put(-direction.getOrder(), direction);
                            }

                        }

                    }
                }

                // Ascending sort: hubs keyed -99900 and -99901 come out as -99901 then -99900, so
                // among hubs the one later in the list is shown first, and 99900 lands last.
                Collections.sort(indexLst);

                // A key that appears twice in indexLst resolves to whichever direction was put
                // last under that key.
                for (Integer index : indexLst) {
                    PacJobTripDirectionDetail direction = indexMapper.get(index);
                    if ( direction != null ) {

                        // This range excludes every hub key, including -99900 itself, so hubs take
                        // the else branch and get their start or end suffix rebuilt.
                        if ( index > -99900 && index< defValue ) {

                            if (index >= 0) {

                                tripDetail = this.detailDataMapper.get(direction.getRtdId());

                                if ( tripDetail != null ) {
                                    // Linked stops read "(#order) address", with the pac job's
                                    // product total and the unit string appended when the total is
                                    // above zero.
                                    String dropdownName = "(#"+( (tripDetail!=null)?tripDetail.getOrder():0 )+") "+ direction.getAddress();
                                    if ( tripDetail!= null && tripDetail.getPacJob() != null && tripDetail.getPacJob().getProductTotal() > 0) {
                                        dropdownName =  dropdownName+" ("+tripDetail.getPacJob().getProductTotal()+" "+activity.getString(R.string.title_ea)+")";
                                    }

                                    dropDownItemList.add( dropdownName);
                                    // Each label is mapped under its new position, size minus one,
                                    // which keeps the two collections aligned.
                                    this.directionDataMapper.put(dropDownItemList.size()-1 ,  direction);

                                } else {
                                    dropDownItemList.add(direction.getAddress());
                                    this.directionDataMapper.put(dropDownItemList.size()-1, direction);
                                }

                            } else if ( index < 0 ) {

                                dropDownItemList.add( direction.getAddress() );
                                this.directionDataMapper.put(dropDownItemList.size()-1 ,  direction);

                            }

                        } else {

                            dropStopNameIsHub = direction.getAddress();

                            if ( direction.getOrder() == 1 ) {
                                dropStopNameIsHub = direction.getAddress() + "(" + activity.getString(R.string.title_point_start) +")";
                            } else if ( direction.getOrder() == pacJobTrip.getDirection().getDetailList().size() ) {
                                dropStopNameIsHub = direction.getAddress() + "(" + activity.getString(R.string.title_point_end) +")";
                            }

                            // Both branches store the same position, since after the add an empty
                            // list has size one, and size minus one is 0.
                            if ( dropDownItemList.size() > 0 ) {
                                dropDownItemList.add( dropStopNameIsHub );
                                this.directionDataMapper.put(dropDownItemList.size()-1, direction);
                            } else {
                                dropDownItemList.add( dropStopNameIsHub );
                                this.directionDataMapper.put(0, direction);
                            }

                        }

                    }
                }

            }

        }

    }

    /**
     * Runs only after initialDialog has found the spinners; both spinners get the same adapter and
     * so share identical positions.
     */
    private void displayData() {
        if ( directionListAdapter == null ) {
            directionListAdapter = new ArrayAdapter<>(activity,
                    android.R.layout.simple_spinner_item,
                    dropDownItemList);
            directionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            fromSpinner.setAdapter(directionListAdapter);
            toSpinner.setAdapter(directionListAdapter);

        }
    }

    /**
     * Views are built on the first call and reused afterwards, so later calls show the same dialog
     * again with its earlier selections.
     */
    public void show(){
        if(alertDialog == null){
            initialDialog();
            displayData();
        }
        alertDialog.show();
    }

    public void dismiss() {
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if(alertDialog != null){
            alertDialog.cancel();
        }
    }

}
