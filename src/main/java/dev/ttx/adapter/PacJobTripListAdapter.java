/*
 * Binds pac job trips into RecyclerView rows. Each row shows document, hub, date, status, job and
 * product totals, distance and remark, and for non-driver users the vehicle, driver and last known
 * address. Missing addresses are fetched by IMEI in a posted task, cached in
 * vehicleLastAddressMap, and written onto the trip, after which the whole list is redrawn. Each
 * bind builds a PacJobTripButtonManager for the row, and any trip it reports as changed is merged
 * back into the matching list entry by updatePacJobTrip.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.VehicleLastAddress;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.listeners.OnPacJobTripDataChangedListener;
import dev.ttx.manager.PacJobTripButtonManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.googlemap.GoogleMapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobTripListAdapter extends FooterLoaderAdapter<PacJobTrip> {
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private UserManager userManager;
    private int flag;
    /**
     * The caller's list object is kept, not copied, so changes the caller makes to it are seen by
     * getItem. A null argument leaves this empty list in place.
     */
    private List<PacJobTrip> pacJobTripList = new ArrayList<>();
    private Map<String, VehicleLastAddress> vehicleLastAddressMap = new HashMap<>();

    public PacJobTripListAdapter(AppCompatActivity activity, List<PacJobTrip> pacJobTripList) {
        super(activity);
        this.activity = activity;
        if(pacJobTripList != null)
            this.pacJobTripList = pacJobTripList;
        userManager = UserManager.getInstance();
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        setItems(this.pacJobTripList);
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View mListingView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_pac_job_trip, parent, false);
        // Field lookups happen once here in the holder's constructor rather than on every bind.
        return new PacJobTripListViewHolder(mListingView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PacJobTripListViewHolder) {
            final PacJobTripListViewHolder pacJobTripListViewHolder = (PacJobTripListViewHolder) viewHolder;
            final PacJobTrip pacJobTrip = getItem(position);

            if (pacJobTrip != null) {
                final PacJobTripStatusCode pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(pacJobTrip);

                // Empty number, hub and date all fall back to "-"; the date is shown as
                // day/month/year with a 24-hour time.
                pacJobTripListViewHolder.pacjobTripDocNo.setText(BeanUtils.isNotEmpty(pacJobTrip.getNo()) ? pacJobTrip.getNo() : "-");
                pacJobTripListViewHolder.pacJobTripHub.setText(BeanUtils.isNotEmpty(pacJobTrip.getHubName()) ? pacJobTrip.getHubName() : "-");
                pacJobTripListViewHolder.pacJobTripDocDate.setText(BeanUtils.isNotEmpty(pacJobTrip.getCreatedDate()) ? DateUtils.formatDate(pacJobTrip.getCreatedDate(), "dd/MM/yyyy HH:mm:ss") : "-");
                DataUtils.setPacJobTripStatusTextViewStyle(activity, pacJobTripListViewHolder.pacjobTripStatus, pacJobTripStatusCode);
                String productTotalStr = pacJobTrip.getCountProductTotal() + " " + activity.getString(R.string.title_ea);
                pacJobTripListViewHolder.pacJobTripProductTotal.setText(productTotalStr);

                // Worked example: 5 jobs in total with 2 still working gives "5 (", then the
                // remaining label, " 2 ", the jobs label and ")". With 0 working only "5" is
                // shown.
                String pacJobTotalStr = Integer.toString(pacJobTrip.getCountPacJobTotal());
                int workingPacCount = DataUtils.countPacJobTripWorkingJob(pacJobTrip);
                if(workingPacCount > 0) {
                    pacJobTotalStr += " (";
                    pacJobTotalStr += activity.getString(R.string.title_remaining) + " " + String.valueOf(workingPacCount) + " " + activity.getString(R.string.title_jobs);
                    pacJobTotalStr += ")";
                }
                pacJobTripListViewHolder.pacJobTripPacTotal.setText(pacJobTotalStr);
                String distanceStr = pacJobTrip.getDistance() + " " + activity.getString(R.string.km);
                pacJobTripListViewHolder.pacJobTripDistance.setText(distanceStr);

                // The remark is shown only for FINISHED trips with a non-empty remark. Otherwise
                // it is hidden and cleared, because holders are recycled and would still show
                // another trip's remark.
                if(pacJobTripStatusCode == PacJobTripStatusCode.FINISHED && !TextUtils.isEmpty(pacJobTrip.getWorkRemark())) {
                    pacJobTripListViewHolder.pacJobTripRemarkContainer.setVisibility(View.VISIBLE);
                    pacJobTripListViewHolder.pacJobTripRemark.setText(BeanUtils.isNotEmpty(pacJobTrip.getWorkRemark()) ? pacJobTrip.getWorkRemark() : "-");
                }
                else {
                    pacJobTripListViewHolder.pacJobTripRemarkContainer.setVisibility(View.GONE);
                    pacJobTripListViewHolder.pacJobTripRemark.setText(null);
                }

                // Drivers never see the vehicle section, so no address lookup is posted for them.
                if(userManager.isDriver()) {
                    pacJobTripListViewHolder.vehicleDataContainer.setVisibility(View.GONE);
                }
                else {
                    pacJobTripListViewHolder.vehicleDataContainer.setVisibility(View.VISIBLE);
                    pacJobTripListViewHolder.pacjobTripVehicle.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectName()) ? pacJobTrip.getObjectName() : "-");
                    pacJobTripListViewHolder.pacjobTripDriver.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectDriver()) ? pacJobTrip.getObjectDriver() : "-");

                    // The empty check on the stored address comes first, so getAddress and
                    // getLatLng are reached only when it passes. Any miss here hides the navigate
                    // button and removes its listener, so a recycled button cannot open another
                    // trip's location.
                    if(!BeanUtils.isNotEmpty(pacJobTrip.getVehicleLastAddress())
                            || pacJobTripStatusCode == PacJobTripStatusCode.FINISHED
                            || pacJobTripStatusCode == PacJobTripStatusCode.INACTIVE
                            || pacJobTripStatusCode == PacJobTripStatusCode.CHECKED
                            || TextUtils.isEmpty(pacJobTrip.getVehicleLastAddress().getAddress())
                            || TextUtils.isEmpty(pacJobTrip.getVehicleLastAddress().getLatLng())) {

                        pacJobTripListViewHolder.vehicleLastAddressContainer.setVisibility(View.VISIBLE);
                        pacJobTripListViewHolder.pacjobTripVehicleLastAddress.setText("-");
                        pacJobTripListViewHolder.btnPacJobTripGoToVehicleLastAddress.setOnClickListener(null);
                        pacJobTripListViewHolder.btnPacJobTripGoToVehicleLastAddress.setVisibility(View.GONE);

                        // Finished, inactive and checked trips hide the address line completely
                        // and never trigger a fetch.
                        if(pacJobTripStatusCode == PacJobTripStatusCode.FINISHED || pacJobTripStatusCode == PacJobTripStatusCode.INACTIVE || pacJobTripStatusCode == PacJobTripStatusCode.CHECKED) {
                            pacJobTripListViewHolder.vehicleLastAddressContainer.setVisibility(View.GONE);
                        }
                        else {
                            if(vehicleLastAddressMap.get(pacJobTrip.getObjectIMEI()) != null) {

                                VehicleLastAddress vehicleLastAddress = vehicleLastAddressMap.get(pacJobTrip.getObjectIMEI());
                                if(!TextUtils.isEmpty(vehicleLastAddress.getAddress()))
                                    pacJobTripListViewHolder.pacjobTripVehicleLastAddress.setText(vehicleLastAddress.getAddress());
                                else
                                    pacJobTripListViewHolder.pacjobTripVehicleLastAddress.setText(activity.getString(R.string.error_cannot_find_address));
                            }
                            else {
                                // With no cache entry, the lookup is posted to the view's queue
                                // and runs on the UI thread after this bind returns. An IMEI that
                                // never gets a map entry, such as an empty one, is posted again on
                                // every bind.
                                pacJobTripListViewHolder.pacjobTripVehicleLastAddress.post(new LoadLastAddressAsync(activity, position));
                            }
                        }
                    }
                    else {
                        // Only when address and coordinates are both present does the row show the
                        // address and a button that opens the map at those coordinates.
                        pacJobTripListViewHolder.vehicleLastAddressContainer.setVisibility(View.VISIBLE);
                        pacJobTripListViewHolder.pacjobTripVehicleLastAddress.setText(pacJobTrip.getVehicleLastAddress().getAddress());
                        pacJobTripListViewHolder.btnPacJobTripGoToVehicleLastAddress.setOnClickListener(new OnClickGotoVehicleLocation(pacJobTrip.getVehicleLastAddress().getLatLng()));
                        pacJobTripListViewHolder.btnPacJobTripGoToVehicleLastAddress.setVisibility(View.VISIBLE);
                    }
                }


                // A fresh manager is built on every bind for this row's trip. Both of its
                // callbacks lead to updatePacJobTrip, which merges the reported trip by id and
                // redraws the list.
                PacJobTripButtonManager pacJobTripButtonManager = new PacJobTripButtonManager(activity, pacJobTrip);
                pacJobTripButtonManager.setBtnAction(pacJobTripListViewHolder.btnPacJobTripActivity);
                pacJobTripButtonManager.setBtnDetail(pacJobTripListViewHolder.btnPacJobTripDetail);
                pacJobTripButtonManager.setBtnSignature(pacJobTripListViewHolder.btnPacJobTripSignature);

                OnPacJobTripDataChangedListener onPacJobTripDataChangedListener = new OnPacJobTripDataChanged();
                pacJobTripButtonManager.setOnPacJobTripDataChangedListener(onPacJobTripDataChangedListener);
                OnUploadSignatureSuccessAdapter onUploadSignatureSuccessAdapter = new OnUploadSignatureSuccessAdapter();
                pacJobTripButtonManager.setOnUpdloadSignatureSuccess(onUploadSignatureSuccessAdapter);
                // Called after the three buttons and both listeners have been handed to the
                // manager.
                pacJobTripButtonManager.manipulate();

            }
        }
    }

    /**
     * The position itself is used as the id.
     */
    @Override
    public long getItemById(int i) {
        return i;
    }

    /**
     * No bounds check: a position outside the list throws IndexOutOfBoundsException.
     */
    public PacJobTrip getItem(int position) {
        return pacJobTripList.get(position);
    }


    class PacJobTripListViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        TextView pacjobTripDocNo;
        TextView pacjobTripStatus;
        TextView pacJobTripDocDate;
        TextView pacJobTripHub;
        TextView pacJobTripProductTotal;
        TextView pacJobTripPacTotal;
        TextView pacJobTripDistance;
        TextView pacJobTripRemark;
        TextView pacjobTripVehicle;
        TextView pacjobTripDriver;
        TextView pacjobTripVehicleLastAddress;
        LinearLayout pacJobTripRemarkContainer;
        LinearLayout vehicleDataContainer;
        LinearLayout vehicleLastAddressContainer;
        ImageButton btnPacJobTripGoToVehicleLastAddress;
        Button btnPacJobTripActivity;
        Button btnPacJobTripSignature;
        Button btnPacJobTripDetail;

        public PacJobTripListViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            pacjobTripDocNo = itemView.findViewById(R.id.pacjobTripDocNo);
            pacjobTripStatus = itemView.findViewById(R.id.pacjobTripStatus);
            pacJobTripDocDate = itemView.findViewById(R.id.pacJobTripDocDate);
            pacJobTripHub = itemView.findViewById(R.id.pacJobTripHub);
            pacJobTripProductTotal = itemView.findViewById(R.id.pacJobTripProductTotal);
            pacJobTripPacTotal = itemView.findViewById(R.id.pacJobTripPacTotal);
            pacJobTripDistance = itemView.findViewById(R.id.pacJobTripDistance);
            pacJobTripRemark = itemView.findViewById(R.id.pacJobTripRemark);
            pacjobTripVehicle = itemView.findViewById(R.id.pacjobTripVehicle);
            pacjobTripDriver = itemView.findViewById(R.id.pacjobTripDriver);
            pacjobTripVehicleLastAddress = itemView.findViewById(R.id.pacjobTripVehicleLastAddress);
            pacJobTripRemarkContainer = itemView.findViewById(R.id.pacJobTripRemarkContainer);
            vehicleDataContainer = itemView.findViewById(R.id.vehicleDataContainer);
            vehicleLastAddressContainer = itemView.findViewById(R.id.vehicleLastAddressContainer);
            btnPacJobTripGoToVehicleLastAddress = itemView.findViewById(R.id.btnPacJobTripGoToVehicleLastAddress);
            btnPacJobTripActivity = itemView.findViewById(R.id.btnPacJobTripActivity);
            btnPacJobTripSignature = itemView.findViewById(R.id.btnPacJobTripSignature);
            btnPacJobTripDetail = itemView.findViewById(R.id.btnPacJobTripDetail);
        }

    }

    /**
     * Holds the row position. The trip at that position is read once when the request is made,
     * and the callbacks use that same trip when it answers.
     */
    class LoadLastAddressAsync implements Runnable {
        private Activity activity;
        private int position;

        public LoadLastAddressAsync(Activity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        /**
         * Every exception is printed and logged to Crashlytics rather than rethrown. This includes
         * the IndexOutOfBoundsException that getItem throws if the list has shrunk below the
         * stored position since the task was posted.
         */
        @Override
        public void run() {
            try {
                findLastAddress();
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }

        private void findLastAddress() throws Exception {
            final PacJobTrip pacJobTrip = getItem(position);
            // A trip without an IMEI makes no request and gets no cache entry.
            if(BeanUtils.isNotEmpty(pacJobTrip) && !TextUtils.isEmpty(pacJobTrip.getObjectIMEI())) {
                ApiRequester.Request(ApiRequester.getService().getLastAddressByIMEI(pacJobTrip.getObjectIMEI()), VehicleLastAddress.class, new ResponseAsyncListener<VehicleLastAddress>() {
                    @Override
                    public void OnSuccess(VehicleLastAddress result) {
                        // Success with a result caches it, stores it on the trip and redraws all
                        // rows. On the next bind, an address with both text and coordinates lands
                        // in the navigate branch; an empty address falls through to the cache and
                        // shows the cannot-find-address text.
                        if(result != null) {
                            try {
                                if(pacJobTrip != null) {
                                    vehicleLastAddressMap.put(pacJobTrip.getObjectIMEI(), result);
                                    pacJobTrip.setVehicleLastAddress(result);
                                    notifyDataSetChanged();
                                }
                            }
                            catch (Exception ex) {
                                VehicleLastAddress vehicleLastAddress = new VehicleLastAddress();
                                vehicleLastAddress.setAddress(activity.getString(R.string.error_cannot_find_address));
                                vehicleLastAddressMap.put(pacJobTrip.getObjectIMEI(), vehicleLastAddress);
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                            }
                        }
                        else {
                            VehicleLastAddress vehicleLastAddress = new VehicleLastAddress();
                            vehicleLastAddress.setAddress(activity.getString(R.string.error_cannot_find_address));
                            vehicleLastAddressMap.put(pacJobTrip.getObjectIMEI(), vehicleLastAddress);
                        }
                    }

                    @Override
                    public void OnError(String logMessage) {
                        VehicleLastAddress vehicleLastAddress = new VehicleLastAddress();
                        vehicleLastAddress.setAddress(activity.getString(R.string.error_cannot_find_address));
                        vehicleLastAddressMap.put(pacJobTrip.getObjectIMEI(), vehicleLastAddress);
                    }

                    @Override
                    public void OnFailure(String logMessage, Throwable t) {
                        VehicleLastAddress vehicleLastAddress = new VehicleLastAddress();
                        vehicleLastAddress.setAddress(activity.getString(R.string.error_cannot_find_address));
                        vehicleLastAddressMap.put(pacJobTrip.getObjectIMEI(), vehicleLastAddress);
                    }
                });
            }
        }

    }
    /**
     * After clearing, rows whose trip still lacks a complete address request it again on their
     * next bind. Trips that already received an address through setVehicleLastAddress keep it and
     * are not fetched again.
     */
    public void clearLastAddressMap() {
        if(vehicleLastAddressMap != null)
            vehicleLastAddressMap.clear();
    }

    /**
     * Only the first trip with the same id is updated, and the search stops there. A null
     * argument, an empty list or an id not in the list changes nothing and triggers no redraw.
     */
    public void updatePacJobTrip(PacJobTrip pacJobTrip) {
        if (BeanUtils.isNotNull(pacJobTrip)) {
            if(BeanUtils.isNotEmpty(pacJobTripList) && pacJobTripList.size() > 0) {
                for(int i = 0; i < pacJobTripList.size(); i++) {
                    // Fields not copied, such as number, created date, distance, driver and
                    // vehicle last address, keep their old values.
                    if(pacJobTripList.get(i).getId() == pacJobTrip.getId()) {
                        pacJobTripList.get(i).setActiveStatus(pacJobTrip.getActiveStatus());
                        pacJobTripList.get(i).setCheckStatus(pacJobTrip.getCheckStatus());
                        pacJobTripList.get(i).setCountPacJobClosed(pacJobTrip.getCountPacJobClosed());
                        pacJobTripList.get(i).setCountPacJobTotal(pacJobTrip.getCountPacJobTotal());
                        pacJobTripList.get(i).setCountProductTotal(pacJobTrip.getCountProductTotal());
                        pacJobTripList.get(i).setWorkStartBy(pacJobTrip.getWorkStartBy());
                        pacJobTripList.get(i).setWorkStartTime(pacJobTrip.getWorkStartTime());
                        pacJobTripList.get(i).setWorkStartMileage(pacJobTrip.getWorkStartMileage());
                        pacJobTripList.get(i).setWorkStartLatLng(pacJobTrip.getWorkStartLatLng());
                        pacJobTripList.get(i).setWorkEndBy(pacJobTrip.getWorkEndBy());
                        pacJobTripList.get(i).setWorkEndTime(pacJobTrip.getWorkEndTime());
                        pacJobTripList.get(i).setWorkEndMileage(pacJobTrip.getWorkEndMileage());
                        pacJobTripList.get(i).setWorkEndLatLng(pacJobTrip.getWorkEndLatLng());
                        pacJobTripList.get(i).setWorkRemark(pacJobTrip.getWorkRemark());
                        pacJobTripList.get(i).setHubCheckBy(pacJobTrip.getHubCheckBy());
                        pacJobTripList.get(i).setHubCheckTime(pacJobTrip.getHubCheckTime());
                        pacJobTripList.get(i).setHubCheckMileageStart(pacJobTrip.getHubCheckMileageStart());
                        pacJobTripList.get(i).setHubCheckMileageEnd(pacJobTrip.getHubCheckMileageEnd());
                        pacJobTripList.get(i).setHubCheckSignaturePath(pacJobTrip.getHubCheckSignaturePath());
                        pacJobTripList.get(i).setHubCheckRemark(pacJobTrip.getHubCheckRemark());
                        pacJobTripList.get(i).setDirection(pacJobTrip.getDirection());
                        pacJobTripList.get(i).setHubId(pacJobTrip.getHubId());
                        pacJobTripList.get(i).setHubName(pacJobTrip.getHubName());
                        pacJobTripList.get(i).setObjectId(pacJobTrip.getObjectId());
                        pacJobTripList.get(i).setObjectName(pacJobTrip.getObjectName());
                        pacJobTripList.get(i).setObjectType(pacJobTrip.getObjectType());
                        pacJobTripList.get(i).setObjectIMEI(pacJobTrip.getObjectIMEI());
                        pacJobTripList.get(i).setRefuelList(pacJobTrip.getRefuelList());
                        pacJobTripList.get(i).setSignatureSenderDate(pacJobTrip.getSignatureSenderDate());
                        pacJobTripList.get(i).setSignatureConfirmJobDate(pacJobTrip.getSignatureConfirmJobDate());
                        // A null or empty incoming detail list keeps the existing one rather than
                        // wiping it.
                        if(pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().size() > 0) {
                            pacJobTripList.get(i).setDetailList(pacJobTrip.getDetailList());
                        }
                        // Redraws every row, not just the updated one.
                        notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    }


    /**
     * location is the trip's stored coordinate string, passed unchanged to the map launcher.
     */
    class OnClickGotoVehicleLocation extends OnOneClickListener {
        String location;

        public OnClickGotoVehicleLocation(String location) {
            super();
            this.location = location;
        }

        @Override
        public void onOneClick(View v) {
            GoogleMapManager.launchGoogleMapAppWithLocation(activity, location);
        }
    }

    /**
     * Passes trips the button manager reports as changed to updatePacJobTrip.
     */
    class OnPacJobTripDataChanged implements OnPacJobTripDataChangedListener {

        @Override
        public void onChanged(PacJobTrip pacJobTrip) {
            updatePacJobTrip(pacJobTrip);
        }
    }
    /**
     * Merges the trip returned after a signature upload through updatePacJobTrip, the same path as
     * any other data change.
     */
    class OnUploadSignatureSuccessAdapter implements PacJobTripButtonManager.OnUploadSignatureSuccess {

        @Override
        public void uploadSuccess(PacJobTrip pacJobTrip) {
            updatePacJobTrip(pacJobTrip);
        }
    }
}
