/*
 * Shows the details of one trip stop, which may be a pac job, a hub or a point of interest, in a
 * read-only dialog. The constructor only stores the trip detail. show() inflates the layout, binds
 * the views, shows the dialog and then fills it, so displayData relies on initInstance having run
 * first. displayData picks one of three containers by the detail's type, hides the other two, and
 * writes "-" wherever a value is empty. Hub and POI stops get a map button when they carry a
 * lat/lng string; onClickLocation reads the same detail again to open Google Maps at that point.
 * Missing data and exceptions during filling are reported through DialogUtils alerts.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.Hub;
import dev.ttx.api.model.PacJobForInTrip;
import dev.ttx.api.model.PacJobTripDetail;
import dev.ttx.api.model.Poi;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.plugin.googlemap.GoogleMapManager;

public class PacJobForInTripDetailDialog {
    private Activity activity;
    private AlertDialog alertDialog;
    private PacJobTripDetail pacJobTripDetail;
    private Button btnClose;

    private LinearLayout containerPacJob, containerHub, containerPoi;

    //pac-job
    private TextView pacJobOrder, pacJobTransportOrderNo, pacJobStatus, pacJobOrderNo, pacJobLocationShipping, pacJobLocationShippingAddress, pacJobContactTel, pacJobZipCode, pacJobProductTotal;

    //hub
    private TextView hubCode, hubName, hubAddress, hubCheckInTime, hubCheckInStatus;
    private ImageButton btnHubLocation;

    //poi
    private TextView poiName, poiAddress, poiType, poiCheckInTime, poiCheckInStatus;
    private ImageButton btnPoiLocation;

    /**
     * Nothing is built here. Each show() call inflates a new view and creates a new AlertDialog,
     * replacing the earlier reference.
     */
    public PacJobForInTripDetailDialog(Activity activity, PacJobTripDetail pacJobTripDetail) {
        this.activity = activity;
        this.pacJobTripDetail = pacJobTripDetail;
    }

    /**
     * Tapping outside does not close the dialog, so it closes through the close button's
     * dismiss().
     */
    private void initialDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_pacjob_for_in_trip_detail, null);
        initInstance(view);
        alert.setView(view);
        alertDialog =  alert.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View view){
        btnClose = (Button) view.findViewById(R.id.btnClose);
        containerPacJob = (LinearLayout) view.findViewById(R.id.containerPacJob);
        containerHub = (LinearLayout) view.findViewById(R.id.containerHub);
        containerPoi = (LinearLayout) view.findViewById(R.id.containerPoi);

        //pac-job
        pacJobOrder = (TextView) view.findViewById(R.id.pacJobOrder);
        pacJobTransportOrderNo = (TextView) view.findViewById(R.id.pacJobTransportOrderNo);
        pacJobStatus = (TextView) view.findViewById(R.id.pacJobStatus);
        pacJobOrderNo = (TextView) view.findViewById(R.id.pacjobOrderNo);
        pacJobLocationShipping = (TextView) view.findViewById(R.id.pacJobLocationShipping);
        pacJobLocationShippingAddress = (TextView) view.findViewById(R.id.pacJobLocationShippingAddress);
        pacJobContactTel = (TextView) view.findViewById(R.id.pacJobContactTel);
        pacJobZipCode = (TextView) view.findViewById(R.id.pacJobZipCode);
        pacJobProductTotal = (TextView) view.findViewById(R.id.pacJobProductTotal);

        //hub
        hubCode = (TextView) view.findViewById(R.id.hubCode);
        hubName = (TextView) view.findViewById(R.id.hubName);
        hubAddress = (TextView) view.findViewById(R.id.hubAddress);
        hubCheckInTime = (TextView) view.findViewById(R.id.hubCheckInTime);
        hubCheckInStatus = (TextView) view.findViewById(R.id.hubCheckInStatus);
        btnHubLocation = (ImageButton) view.findViewById(R.id.btnHubLocation);

        //poi
        poiName = (TextView) view.findViewById(R.id.poiName);
        poiAddress = (TextView) view.findViewById(R.id.poiAddress);
        poiType = (TextView) view.findViewById(R.id.poiType);
        poiCheckInTime = (TextView) view.findViewById(R.id.poiCheckInTime);
        poiCheckInStatus = (TextView) view.findViewById(R.id.poiCheckInStatus);
        btnPoiLocation = (ImageButton) view.findViewById(R.id.btnPoiLocation);
    }

    /**
     * The dialog is built before it is shown, and filled after, because displayData writes into
     * the views bound in initInstance.
     */
    public void show() {
        initialDialog();
        alertDialog.show();
        displayData();
    }

    public void dismiss(){
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    public void cancel(){
        if(alertDialog != null){
            alertDialog.cancel();
        }
    }

    private void displayData(){
        try{
            // The close listener is attached inside the try, so an exception raised here would be
            // reported through the same error alert.
            btnClose.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    dismiss();
                }
            });

            if(pacJobTripDetail != null){
                // Shows the stop's position with a leading "#", so order 3 becomes "#3". When
                // BeanUtils reports it as empty, "-" is shown instead.
                pacJobOrder.setText(BeanUtils.isNotEmpty(pacJobTripDetail.getOrder()) ? "#" + Integer.toString(pacJobTripDetail.getOrder()) : "-");
                // A type other than these three fills only the order number and leaves each
                // container as the layout defined it.
                switch (pacJobTripDetail.getType()){
                    case PacJobTripDetail.TYPE_PAC_JOB:
                        //show pac-job info
                        containerPacJob.setVisibility(View.VISIBLE);
                        containerHub.setVisibility(View.GONE);
                        containerPoi.setVisibility(View.GONE);
                        // When the pac job is missing, the not-found alert's button also dismisses
                        // this dialog, so the user is not left with empty fields.
                        if(pacJobTripDetail.getPacJob() != null){
                            PacJobForInTrip pacJobForInTrip = pacJobTripDetail.getPacJob();
                            pacJobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJobForInTrip.getTransportOrderNo()) ? pacJobForInTrip.getTransportOrderNo() : "-");
                            // The status text and its styling come from DataUtils, which works on
                            // a PacJob built from the trip record.
                            DataUtils.setPacJobStatusTextViewStyle(activity, pacJobStatus, pacJobForInTrip.convertToPacJob());
                            pacJobOrderNo.setText(BeanUtils.isNotEmpty(pacJobForInTrip.getOrderNo()) ? pacJobForInTrip.getOrderNo() : "-");

                            //*** Customer Name ***
                            String customerName = "";
                            // The name is chosen in this order: customer name, then main customer
                            // name, then zone name when both customer names are empty, and finally
                            // "-".
                            if(BeanUtils.isNotEmpty(pacJobForInTrip.getCustomerName())){
                                customerName = pacJobForInTrip.getCustomerName();
                            }else if(BeanUtils.isNotEmpty(pacJobForInTrip.getCustomerNameMain())){
                                customerName = pacJobForInTrip.getCustomerNameMain();
                            }

                            //*** for Zone Shipping ***
                            if(!BeanUtils.isNotEmpty(customerName) && BeanUtils.isNotEmpty(pacJobForInTrip.getZoneName())){
                                customerName = pacJobForInTrip.getZoneName();
                            }
                            pacJobLocationShipping.setText(BeanUtils.isNotEmpty(customerName) ? customerName : "-");

                            //*** Customer Address ***
                            String customerAddress = "";
                            // The address is the customer's send-docs text, or the zone detail
                            // when that is empty, or "-".
                            if(BeanUtils.isNotEmpty(pacJobForInTrip.getCustomerSendDocs())){
                                customerAddress = pacJobForInTrip.getCustomerSendDocs();
                            }else if(BeanUtils.isNotEmpty(pacJobForInTrip.getZoneDetail())){
                                customerAddress = pacJobForInTrip.getZoneDetail();
                            }
                            pacJobLocationShippingAddress.setText(BeanUtils.isNotEmpty(customerAddress) ? customerAddress : "-");

                            //*** Contact Tel ***
                            pacJobContactTel.setText(BeanUtils.isNotEmpty(pacJobForInTrip.getContactTel()) ? pacJobForInTrip.getContactTel() : "-");


                            //*** ZipCode***
                            int zipCode = 0;
                            // Zero is treated as "no zip code". For example, zipCode 0 with
                            // zoneZipCode 10110 shows "10110", and both zero shows "-".
                            if(pacJobForInTrip.getZipCode() != 0){
                                zipCode = pacJobForInTrip.getZipCode();
                            }else{
                                zipCode = pacJobForInTrip.getZoneZipCode();
                            }
                            pacJobZipCode.setText(zipCode != 0 ? Integer.toString(zipCode) : "-");

                            //*** Product Total ***
                            String productTotal = Integer.toString(pacJobForInTrip.getProductTotal()) + " " + activity.getString(R.string.title_ea);
                            // The count is always shown, even when it is zero, followed by the
                            // localized unit string. For example, 5 becomes "5 " plus title_ea.
                            pacJobProductTotal.setText(productTotal);
                        }else{
                            //pac job is null
                            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_data_not_found)
                                    , new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            dismiss();
                                        }
                                    });
                        }
                        break;
                    case PacJobTripDetail.TYPE_HUB:
                        //show hub info
                        containerPacJob.setVisibility(View.GONE);
                        containerHub.setVisibility(View.VISIBLE);
                        containerPoi.setVisibility(View.GONE);
                        //** CheckInStatus **
                        DataUtils.setRouteTripCheckInStatusTextViewStyle(activity, hubCheckInStatus, pacJobTripDetail);

                        //*** CheckIn Time ***
                        if(BeanUtils.isNotNull(pacJobTripDetail.getCheckInSignatureTime())){
                            // A non-null check-in signature time is shown as day/month/year with
                            // 24-hour time and seconds; otherwise "-" is shown.
                            hubCheckInTime.setText(DateUtils.formatDate(pacJobTripDetail.getCheckInSignatureTime(), "dd/MM/yyyy HH:mm:ss"));
                        }else{
                            hubCheckInTime.setText("-");
                        }

                        // With no hub, the hub's name, code, address and map button keep whatever
                        // the inflated layout gave them.
                        Hub hub = pacJobTripDetail.getHub();
                        if(hub != null){
                            hubName.setText(!TextUtils.isEmpty(hub.getName()) ? hub.getName() : "-");
                            hubCode.setText(!TextUtils.isEmpty(hub.getCode()) ? hub.getCode() : "-");
                            // Joins address, sub-district, district and province with single
                            // spaces, skipping empty parts. Only the first part has no space
                            // before it, so an empty address with district "X" and province "Y"
                            // gives " X Y".
                            String address = "";
                            address += !TextUtils.isEmpty(hub.getAddress()) ? hub.getAddress() : "";
                            address += !TextUtils.isEmpty(hub.getDistrictSub()) ? " " + hub.getDistrictSub() : "";
                            address += !TextUtils.isEmpty(hub.getDistrict()) ? " " + hub.getDistrict() : "";
                            address += !TextUtils.isEmpty(hub.getProvince()) ? " " + hub.getProvince() : "";

                            hubAddress.setText(TextUtils.isEmpty(address) ? "-" : address);
                            // The button appears only when a lat/lng string exists. It shares
                            // onClickLocation with the POI button.
                            if(!TextUtils.isEmpty(hub.getLatlng())){
                                btnHubLocation.setVisibility(View.VISIBLE);
                                btnHubLocation.setOnClickListener(onClickLocation);
                            }else{
                                btnHubLocation.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case PacJobTripDetail.TYPE_POI:
                        //show poi info
                        containerPacJob.setVisibility(View.GONE);
                        containerHub.setVisibility(View.GONE);
                        containerPoi.setVisibility(View.VISIBLE);
                        containerPacJob.setVisibility(View.GONE);
                        containerHub.setVisibility(View.GONE);
                        containerPoi.setVisibility(View.VISIBLE);
                        //** CheckInStatus **
                        DataUtils.setRouteTripCheckInStatusTextViewStyle(activity, poiCheckInStatus, pacJobTripDetail);

                        //*** CheckIn Time ***
                        if(BeanUtils.isNotNull(pacJobTripDetail.getCheckInSignatureTime())){
                            poiCheckInTime.setText(DateUtils.formatDate(pacJobTripDetail.getCheckInSignatureTime(), "dd/MM/yyyy HH:mm:ss"));
                        }else{
                            poiCheckInTime.setText("-");
                        }

                        Poi poi = pacJobTripDetail.getPoi();
                        // Unlike a missing hub, a missing POI hides the whole POI container, so
                        // the dialog shows only the order number.
                        if(poi != null){
                            poiName.setText(!TextUtils.isEmpty(poi.getPoiName()) ? poi.getPoiName() : "-");
                            poiAddress.setText(!TextUtils.isEmpty(poi.getPoiAddress()) ? poi.getPoiAddress() : "-");
                            poiType.setText(!TextUtils.isEmpty(poi.getPoiTypeName()) ? poi.getPoiTypeName() : "-");
                            if(!TextUtils.isEmpty(poi.getPoiLatlng())){
                                btnPoiLocation.setVisibility(View.VISIBLE);
                                btnPoiLocation.setOnClickListener(onClickLocation);
                            }else{
                                btnPoiLocation.setVisibility(View.GONE);
                            }
                        }else{
                            //poi is null.
                            containerPoi.setVisibility(View.GONE);
                        }
                        break;
                }
            }else{
                //trip detail is null
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_data_not_found)
                        , new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        });
            }
        }catch (Exception ex){
            // Any exception while filling shows an error alert with its message, and the dialog
            // stays open with whatever was filled before the exception.
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), ex.getMessage());
            ex.printStackTrace();
        }
    }

    //<editor-fold desc="MARK: Event Click">
    private OnOneClickListener onClickLocation = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Both map buttons share this listener, which branches on the detail's type rather
            // than on the clicked view. It checks again that the hub or POI and its lat/lng are
            // present, then passes the lat/lng string unchanged to GoogleMapManager.
            if(pacJobTripDetail != null) {
                switch (pacJobTripDetail.getType()){
                    case PacJobTripDetail.TYPE_HUB:
                        if(BeanUtils.isNotEmpty(pacJobTripDetail.getHub()) && !TextUtils.isEmpty(pacJobTripDetail.getHub().getLatlng())){
                            GoogleMapManager.launchGoogleMapAppWithLocation(activity, pacJobTripDetail.getHub().getLatlng());
                        }
                        break;
                    case PacJobTripDetail.TYPE_POI:
                        if(BeanUtils.isNotEmpty(pacJobTripDetail.getPoi()) && !TextUtils.isEmpty(pacJobTripDetail.getPoi().getPoiLatlng())){
                            GoogleMapManager.launchGoogleMapAppWithLocation(activity, pacJobTripDetail.getPoi().getPoiLatlng());
                        }
                        break;
                }
            }
        }
    };
    //</editor-fold>
}
