/*
 * Shows a trip's entries in one list, where each entry is a shipping job, a hub or a point of
 * interest, and each row shows only the section for its type. The constructor turns the trip
 * status into two flags, isCanViewDetail and isFinished, and onBindViewHolder uses them to decide
 * which detail, check-in and location buttons appear. Each button gets a listener that stores the
 * row position and reads the entry back through getItem when clicked. Detail opens
 * PacJobDetailActivity, check-in checks GPS distance and then opens a SignatureDialog, and
 * location opens the map. The two updateItem overloads change a matching entry in place and then
 * refresh the whole list.
 */
package dev.ttx.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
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

import dev.ttx.PacJobDetailActivity;
import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.Hub;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobForInTrip;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobTripDetail;
import dev.ttx.api.model.Poi;
import dev.ttx.common.Controller;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * One view type covers all three entry types. Every bind sets the visibility of all three
 * containers, because a recycled holder may last have shown a different type.
 */
public class PacJobForInTripDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppCompatActivity activity;
    /**
     * Read each time a check-in signature dialog is created, so it has to be set before the user
     * taps a check-in button, not before binding.
     */
    private OnAcceptSignatureListeners onAcceptPacJobSignatureListeners;
    /**
     * True only for trip statuses WORKING, WAIT_END_BACK_HUB, WAIT_HUB_CHECK, FINISHED and
     * CHECKED. It stays false when the trip is null.
     */
    private boolean isCanViewDetail = false;
    /**
     * A subset of isCanViewDetail: only FINISHED or CHECKED. Bind uses it to hide check-in buttons
     * on a trip that is already done.
     */
    private boolean isFinished = false;

    private PacJobTrip pacJobTrip;
    private PacJobTripStatusCode pacJobTripStatusCode;
    /**
     * Starts as an empty list so getItemCount returns 0 when the constructor is given null. A
     * non-null list is stored by reference, so the caller and this adapter share the same list.
     */
    private List<PacJobTripDetail> pacJobTripDetailList = new ArrayList<PacJobTripDetail>();

    private UserManager userManager;

    public PacJobForInTripDetailAdapter(AppCompatActivity activity, PacJobTrip pacJobTrip, List<PacJobTripDetail> pacJobTripDetails) {
        this.activity = activity;
        // A null argument keeps the empty default list instead of storing null, so size() and
        // get() never see a null list.
        if (pacJobTripDetails != null) {
            this.pacJobTripDetailList = pacJobTripDetails;
        }

        this.pacJobTrip = pacJobTrip;
        // With a null trip the status code stays null and both flags stay false. Bind then hides
        // every detail, check-in and location button.
        if (this.pacJobTrip != null) {
            this.pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(this.pacJobTrip);
            // Example: WAIT_HUB_CHECK gives isCanViewDetail true and isFinished false, so an
            // unsigned hub shows its check-in button. FINISHED gives both true, so the detail and
            // location buttons remain but check-in is hidden.
            this.isCanViewDetail = this.pacJobTripStatusCode == PacJobTripStatusCode.WORKING
                    || this.pacJobTripStatusCode == PacJobTripStatusCode.WAIT_END_BACK_HUB
                    || this.pacJobTripStatusCode == PacJobTripStatusCode.WAIT_HUB_CHECK
                    || this.pacJobTripStatusCode == PacJobTripStatusCode.FINISHED
                    || this.pacJobTripStatusCode == PacJobTripStatusCode.CHECKED
            ;
            this.isFinished = this.pacJobTripStatusCode == PacJobTripStatusCode.FINISHED
                    || this.pacJobTripStatusCode == PacJobTripStatusCode.CHECKED
            ;
        }

        this.userManager = UserManager.getInstance();
    }

    @Override
    public PacJobForInTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All types share this one layout. The rows differ only by which of containerPacJob,
        // containerHub or containerPoi is visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pac_job_list_for_trip, parent, false);
        return new PacJobForInTripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // onCreateViewHolder only ever creates PacJobForInTripViewHolder, so this check passes for
        // every holder this adapter makes.
        if (baseHolder instanceof PacJobForInTripViewHolder) {
            PacJobForInTripViewHolder holder = (PacJobForInTripViewHolder) baseHolder;
            PacJobTripDetail pacJobTripDetail = getItem(position);
            if (pacJobTripDetail != null) {
                switch (pacJobTripDetail.getType()){
                    // Every visible or hidden state and every listener below is set in both
                    // branches because the holder is reused. A leftover listener from another row
                    // would act on the wrong position.
                    case PacJobTripDetail.TYPE_PAC_JOB: // Shipping Job
                        holder.containerPacJob.setVisibility(View.VISIBLE);
                        holder.containerHub.setVisibility(View.GONE);
                        holder.containerPoi.setVisibility(View.GONE);

                        PacJobForInTrip pacJobForInTrip = pacJobTripDetail.getPacJob();
                        // Example: order 3 becomes "#3". When BeanUtils.isNotEmpty rejects the
                        // order, the row shows "-".
                        holder.pacJobOrder.setText(BeanUtils.isNotEmpty((pacJobTripDetail.getOrder()))?"#"+Integer.toString(pacJobTripDetail.getOrder()) : "-");
                        if (pacJobForInTrip != null) {
                            // The status styling helper takes a PacJob, so the trip-specific
                            // object is converted first.
                            PacJob pacJob = pacJobForInTrip.convertToPacJob();
                            holder.pacJobTransportOrderNo.setText((BeanUtils.isNotEmpty(pacJobForInTrip.getTransportOrderNo())) ? pacJobForInTrip.getTransportOrderNo() : "-");

                            //设置状态
                            DataUtils.setPacJobStatusTextViewStyle(activity, holder.pacJobStatus, pacJob);

                            holder.pacJobOrderNo.setText((BeanUtils.isNotEmpty(pacJobForInTrip.getOrderNo())) ? pacJobForInTrip.getOrderNo() : "-");
                            //Customer Name
                            String value = (BeanUtils.isNotEmpty(pacJobForInTrip.getCustomerName())) ? pacJobForInTrip.getCustomerName() : pacJobForInTrip.getCustomerNameMain();
                            value = (BeanUtils.isNotEmpty(value)) ? value : pacJobForInTrip.getZoneName();
                            value = (BeanUtils.isNotEmpty(value)) ? value : "-";
                            holder.pacJobLocationShipping.setText(value);
                            //Customer Address
                            value = (BeanUtils.isNotEmpty(pacJobForInTrip.getCustomerSendDocs())) ? pacJobForInTrip.getCustomerSendDocs() : pacJobForInTrip.getZoneDetail();
                            value = (BeanUtils.isNotEmpty(value)) ? value : "-";
                            holder.pacJobLocationShippingAddress.setText(value);

                            // Zero counts as "no zip code". Example: zipCode 0 and zoneZipCode
                            // 10110 shows "10110"; if both are 0 the row shows "-".
                            int pacJobZipCode = (pacJobForInTrip.getZipCode() != 0) ? pacJobForInTrip.getZipCode() : pacJobForInTrip.getZoneZipCode();
                            holder.pacJobZipCode.setText((pacJobZipCode != 0) ? Integer.toString(pacJobZipCode) : "-");
                            //Product Total
                            value = Integer.toString(pacJobForInTrip.getProductTotal()) + " " + activity.getString(R.string.title_ea);
                            holder.pacJobProductTotal.setText(value);
                            //设置参数并设置事件
                            holder.btnPacJobDetail1.setVisibility(View.VISIBLE);
                            holder.btnPacJobDetail1.setOnClickListener(new OnClickDetailListener(position));
                            holder.btnPacJobDetail2.setVisibility(View.GONE);
                            holder.btnPacJobDetail2.setOnClickListener(null);

                            //支付方式
                            if (pacJobForInTrip.getPacJobPayment() != null && !TextUtils.isEmpty(pacJobForInTrip.getPacJobPayment().getPaymentTypeName())) {
                                holder.pacjobPaymentTypeContainer.setVisibility(View.VISIBLE);
                                // Builds "code - name (amount" plus title_baht plus ")". The
                                // separator is added only when a code came first. Example: code
                                // "A1", name "Cash", amount 250 gives "A1 - Cash (250" followed by
                                // title_baht and ")".
                                value = "";
                                if (!TextUtils.isEmpty(pacJobForInTrip.getPacJobPayment().getPaymentTypeCode())) {
                                    value+=pacJobForInTrip.getPacJobPayment().getPaymentTypeCode();
                                }
                                if (!TextUtils.isEmpty(pacJobForInTrip.getPacJobPayment().getPaymentTypeName())) {
                                    if (value.length() > 0) {
                                        value+=" - ";
                                    }
                                    value+=pacJobForInTrip.getPacJobPayment().getPaymentTypeName();
                                }
                                value+=" ("+pacJobForInTrip.getPacJobPayment().getPaymentAmount()+activity.getString(R.string.title_baht)+")";
                                holder.pacjobPaymentType.setText(value);

                                // For COD jobs the detail action moves to button 2 and button 1 is
                                // hidden. So exactly one detail button is active before the final
                                // gate.
                                if (pacJobForInTrip.isCOD()) {
                                    holder.pacjobCodMainContainer.setVisibility(View.VISIBLE);

                                    //支付状态
                                    holder.pacjobPaymentPaidStatus.setText(DataUtils.getPaymentStatusText(activity, pacJobForInTrip.getPacJobPayment()));

                                    // An unpaid COD gets a red border and red amount text. A paid
                                    // COD, as judged by DataUtils.isPaymentCODPaid, gets green.
                                    if (pacJobForInTrip.getPacJobPayment() != null && !DataUtils.isPaymentCODPaid(pacJobForInTrip.getPacJobPayment())) {
                                        // 未支付
                                        holder.pacjobCodContainer.setBackground(activity.getResources().getDrawable(R.drawable.border_red_w1));
                                        holder.pacjobCodPaymentAmount.setTextColor(activity.getResources().getColor(R.color.red));
                                    } else {
                                        // Paid
                                        holder.pacjobCodContainer.setBackground(activity.getResources().getDrawable(R.drawable.border_green_w1));
                                        holder.pacjobCodPaymentAmount.setTextColor(activity.getResources().getColor(R.color.green));
                                    }
                                    // Shows the title_cod string, the colon symbol, then the
                                    // amount and the baht string, each separated by a space.
                                    value = activity.getString(R.string.title_cod)+" "+activity.getString(R.string.SYMBOL_COLON)+" "+pacJobForInTrip.getPacJobPayment().getPaymentAmount()+" "+activity.getString(R.string.title_baht);
                                    holder.pacjobCodPaymentAmount.setText(value);

                                    //设置参数并设置事件
                                    holder.btnPacJobDetail2.setVisibility(View.VISIBLE);
                                    holder.btnPacJobDetail2.setOnClickListener(new OnClickDetailListener(position));
                                    holder.btnPacJobDetail1.setVisibility(View.GONE);
                                    holder.btnPacJobDetail1.setOnClickListener(null);
                                } else {
                                    // Non-COD payments hide the COD block and keep button 1 as the
                                    // detail action.
                                    holder.pacjobCodMainContainer.setVisibility(View.GONE);
                                }
                            } else {
                                holder.pacjobPaymentTypeContainer.setVisibility(View.GONE);
                                holder.pacjobCodMainContainer.setVisibility(View.GONE);
                            }

                            // This gate runs after the payment block because that block may have
                            // turned button 2 on. Details stay reachable only when the trip status
                            // allows it and the trip's active status is 1. Otherwise both buttons
                            // are hidden and their listeners cleared.
                            if (isCanViewDetail && (pacJobTrip == null || pacJobTrip.getActiveStatus() == 1)) {
                                // detail buttons stay as set above
                            } else {
                                holder.btnPacJobDetail1.setVisibility(View.GONE);
                                holder.btnPacJobDetail1.setOnClickListener(null);
                                holder.btnPacJobDetail2.setVisibility(View.GONE);
                                holder.btnPacJobDetail2.setOnClickListener(null);
                            }
                        } else {
                            // Without job data the whole job section is hidden, even though the
                            // row still takes a position in the list.
                            holder.containerPacJob.setVisibility(View.GONE);
                        }
                        break;
                    case PacJobTripDetail.TYPE_HUB: // Checkin Carrier Hub
                        holder.containerPacJob.setVisibility(View.GONE);
                        holder.containerHub.setVisibility(View.VISIBLE);
                        holder.containerPoi.setVisibility(View.GONE);

                        // Same order formatting as the shipping job case: "#n" or "-".
                        holder.hubOrder.setText(BeanUtils.isNotEmpty((pacJobTripDetail.getOrder()))?"#"+Integer.toString(pacJobTripDetail.getOrder()) : "-");

                        DataUtils.setRouteTripCheckInStatusTextViewStyle(activity, holder.hubCheckInStatus, pacJobTripDetail);

                        // A recorded check-in time means the hub is already signed, so the time is
                        // shown and the check-in button hidden. updateItem(PacJobTripDetail) is
                        // what sets this time from the outside.
                        if (BeanUtils.isNotNull(pacJobTripDetail.getCheckInSignatureTime())) {
                            holder.hubCheckInTime.setText(DateUtils.formatDate(pacJobTripDetail.getCheckInSignatureTime(), "dd/MM/yyyy HH:mm:ss"));
                            holder.btnHubCheckIn.setVisibility(View.GONE);
                        } else {
                            holder.hubCheckInTime.setText("-");
                            // An unsigned hub can be checked in only while the trip is viewable
                            // and not yet FINISHED or CHECKED.
                            if (isCanViewDetail && !isFinished) {
                                holder.btnHubCheckIn.setVisibility(View.VISIBLE);
                                holder.btnHubCheckIn.setOnClickListener(new OnClickCheckInListener(position));
                            } else {
                                holder.btnHubCheckIn.setVisibility(View.GONE);
                                holder.btnHubCheckIn.setOnClickListener(null);
                            }
                        }

                        if (pacJobTripDetail.getHub() != null) {
                            Hub hubData = pacJobTripDetail.getHub();
                            holder.hubName.setText((!TextUtils.isEmpty(hubData.getName())) ? hubData.getName() : "-");
                            holder.hubCode.setText((!TextUtils.isEmpty(hubData.getCode())) ? hubData.getCode() : "-");
                            // Joins address, sub-district, district and province with single
                            // spaces and skips empty parts. If every part is empty the row shows
                            // "-".
                            String hubAddr = "";
                            if (!TextUtils.isEmpty(hubData.getAddress())) {
                                hubAddr+=hubData.getAddress();
                            }
                            if (!TextUtils.isEmpty(hubData.getDistrictSub())) {
                                hubAddr+=" "+hubData.getDistrictSub();
                            }
                            if (!TextUtils.isEmpty(hubData.getDistrict())) {
                                hubAddr+=" "+hubData.getDistrict();
                            }
                            if (!TextUtils.isEmpty(hubData.getProvince())) {
                                hubAddr+=" "+hubData.getProvince();
                            }
                            holder.hubAddress.setText((!TextUtils.isEmpty(hubAddr)) ? hubAddr : "-");

                            // The map button needs both a viewable trip and a stored latlng
                            // string, since OnClickLocationListener opens the map with that
                            // string.
                            if (isCanViewDetail && !TextUtils.isEmpty(hubData.getLatlng())) {
                                holder.btnHubLocation.setVisibility(View.VISIBLE);
                                holder.btnHubLocation.setOnClickListener(new OnClickLocationListener(position));
                            } else {
                                holder.btnHubLocation.setVisibility(View.GONE);
                            }
                        } else {
                            // With no hub data, every hub text shows "-" and the map button is
                            // removed.
                            holder.hubName.setText("-");
                            holder.hubCode.setText("-");
                            holder.hubAddress.setText("-");
                            holder.btnHubLocation.setVisibility(View.GONE);
                            holder.btnHubLocation.setOnClickListener(null);
                        }
                        break;
                    case PacJobTripDetail.TYPE_POI: // Checkin Point of Interest
                        holder.containerPacJob.setVisibility(View.GONE);
                        holder.containerHub.setVisibility(View.GONE);
                        holder.containerPoi.setVisibility(View.VISIBLE);

                        holder.poiOrder.setText(BeanUtils.isNotEmpty((pacJobTripDetail.getOrder()))?"#"+Integer.toString(pacJobTripDetail.getOrder()) : "-");

                        DataUtils.setRouteTripCheckInStatusTextViewStyle(activity, holder.poiCheckInStatus, pacJobTripDetail);

                        // Same check-in rule as hubs: a signed entry shows its time, and an
                        // unsigned one shows the button only on a viewable, unfinished trip.
                        if (BeanUtils.isNotNull(pacJobTripDetail.getCheckInSignatureTime())) {
                            holder.poiCheckInTime.setText(DateUtils.formatDate(pacJobTripDetail.getCheckInSignatureTime(), "dd/MM/yyyy HH:mm:ss"));
                            holder.btnPoiCheckIn.setVisibility(View.GONE);
                        } else {
                            holder.poiCheckInTime.setText("-");
                            if (isCanViewDetail && !isFinished) {
                                holder.btnPoiCheckIn.setVisibility(View.VISIBLE);
                                holder.btnPoiCheckIn.setOnClickListener(new OnClickCheckInListener(position));
                            } else {
                                holder.btnPoiCheckIn.setVisibility(View.GONE);
                                holder.btnPoiCheckIn.setOnClickListener(null);
                            }
                        }

                        // Unlike hubs, missing POI data hides the whole POI section rather than
                        // showing placeholders.
                        if (pacJobTripDetail.getPoi() != null) {
                            Poi poiData = pacJobTripDetail.getPoi();
                            holder.poiName.setText((!TextUtils.isEmpty(poiData.getPoiName()))?poiData.getPoiName() : "-");
                            holder.poiAddress.setText((!TextUtils.isEmpty(poiData.getPoiAddress()))?poiData.getPoiAddress() : "-");
                            holder.poiType.setText((!TextUtils.isEmpty(poiData.getPoiTypeName()))?poiData.getPoiTypeName() : "-");

                            // Same rule as the hub map button, using the POI's latlng string.
                            if (isCanViewDetail && !TextUtils.isEmpty(poiData.getPoiLatlng())) {
                                holder.btnPoiLocation.setVisibility(View.VISIBLE);
                                holder.btnPoiLocation.setOnClickListener(new OnClickLocationListener(position));
                            } else {
                                holder.btnPoiLocation.setVisibility(View.GONE);
                            }
                        } else {
                            holder.containerPoi.setVisibility(View.GONE);
                        }

                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return pacJobTripDetailList.size();
    }

    public PacJobTripDetail getItem(int position) {
        // Passes straight to List.get, so an out-of-range position throws instead of returning
        // null. The callers' null checks only catch null entries stored in the list.
        return pacJobTripDetailList.get(position);
    }

    public List<PacJobTripDetail> getItemList() {
        // Returns the live list, so changes made by the caller affect what the adapter shows after
        // the next notify call.
        return pacJobTripDetailList;
    }

    public OnAcceptSignatureListeners getOnAcceptPacJobSignatureListeners() {
        return onAcceptPacJobSignatureListeners;
    }

    public void setOnAcceptPacJobSignatureListeners(OnAcceptSignatureListeners onAcceptPacJobSignatureListeners) {
        this.onAcceptPacJobSignatureListeners = onAcceptPacJobSignatureListeners;
    }

    /**
     * Opens the job detail screen for the entry at the position captured when the row was bound.
     */
    class OnClickDetailListener extends OnOneClickListener {
        int pos;

        private OnClickDetailListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onOneClick(View v) {
            PacJobTripDetail pacJobTripDetail = getItem(pos);
            if (pacJobTripDetail != null) {
                // Passes the job id, the whole trip wrapped with Parceler, the trip status enum
                // and a from-trip flag under fixed keys. The detail screen reads these keys.
                Bundle bundle = new Bundle();
                bundle.putInt("PACJOB_ID", pacJobTripDetail.getPacId());
                bundle.putParcelable("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
                bundle.putSerializable("PACJOB_TRIP_STATUS", pacJobTripStatusCode);
                bundle.putBoolean("PACJOB_IS_FROM_TRIP", true);

                AppUtils.startNewActivityWithResult(activity, PacJobDetailActivity.class, bundle, 87);
            }
        }
    }

    /**
     * Handles a hub or POI check-in tap. isInCheckInArea fills distanceDiff and place, and
     * onOneClick reads them to word the confirmation message. Both fields live on this listener
     * instance, which bind creates once per row.
     */
    class OnClickCheckInListener extends OnOneClickListener {
        int pos;
        SignatureDialog signatureDialog;
        double distanceDiff = 0;
        String place;

        public OnClickCheckInListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onOneClick(View v) {
            final PacJobTripDetail pacJobTripDetail = getItem(pos);
            if (pacJobTripDetail != null) {
                // Both branches end in the same signature dialog. Being outside the radius changes
                // only the confirmation text; it never blocks the check-in.
                if (isInCheckInArea(pacJobTripDetail)) {
                    //confirm dialog - Yes or no
                    DialogUtils.showConfirmDialog(
                            activity,
                            activity.getString(R.string.confirm_check_in_this_place),
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialogx, int which) {
                                    showSignatureDialog(pacJobTripDetail);
                                }
                            },
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            activity.getString(R.string.confirm),
                            activity.getString(R.string.cancel));
                } else {
                    String title = activity.getString(R.string.confirm_check_in_this_place);
                    // The distance-specific message is used only when a place name was found and a
                    // distance was measured. Otherwise the plain confirmation text stays. Example:
                    // 1.23456 km is formatted as "1.23".
                    if (!TextUtils.isEmpty(place) && distanceDiff > 0) {
                        String distance = String.format("%.2f",distanceDiff);
                        title = String.format(activity.getString(R.string.confirm_signature_when_far_from_location), place, distance);
                    }
                    DialogUtils.showConfirmDialog(
                            activity,
                            title,
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialogx, int which) {
                                    showSignatureDialog(pacJobTripDetail);
                                }
                            },
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            activity.getString(R.string.confirm),
                            activity.getString(R.string.cancel));
                }
            }
        }

        /**
         * The signed entry goes to the dialog wrapped under "PACJOB_TRIP_DETAIL". Acceptance is
         * reported to whatever listener the adapter holds at this moment.
         */
        private void showSignatureDialog (PacJobTripDetail pacJobTripDetail) {
            Bundle signatureBundle = new Bundle();
            signatureBundle.putParcelable("PACJOB_TRIP_DETAIL", Parcels.wrap(pacJobTripDetail));
            this.signatureDialog = new SignatureDialog(activity, onAcceptPacJobSignatureListeners, signatureBundle);
            // Touching outside the dialog does not close it, and the signer-name field is both
            // disabled and not required, so only the drawn signature is collected.
            this.signatureDialog.setCanceledOnTouchOutside(false);
            this.signatureDialog.setSignatureNameEnabled(false);
            this.signatureDialog.setSignatureNameRequired(false);
            this.signatureDialog.show();
        }

        private boolean isInCheckInArea (PacJobTripDetail pacJobTripDetail) {
            // without a target location or a current GPS fix, check-in is allowed
            boolean isInCheckInArea = true;

            String itemLatlng = null;
            // The 0.3 km default applies to hubs. A POI with a latlng replaces it with its own
            // getPoiRadius value.
            double radius = 0.3; //Kilometer Unit

            switch (pacJobTripDetail.getType()){
                // A shipping job entry keeps itemLatlng null, so it always counts as in range.
                case PacJobTripDetail.TYPE_PAC_JOB: // Shipping Job
                    break;
                case PacJobTripDetail.TYPE_HUB: // Checkin Carrier Hub
                    if (BeanUtils.isNotEmpty(pacJobTripDetail.getHub())) {
                        if (!TextUtils.isEmpty(pacJobTripDetail.getHub().getLatlng())) {
                            itemLatlng = pacJobTripDetail.getHub().getLatlng();
                            place = pacJobTripDetail.getHub().getName();
                        }
                    }
                    break;
                case PacJobTripDetail.TYPE_POI: // Checkin Point of Interest
                    if (BeanUtils.isNotEmpty(pacJobTripDetail.getPoi())) {
                        if (!TextUtils.isEmpty(pacJobTripDetail.getPoi().getPoiLatlng())) {
                            itemLatlng = pacJobTripDetail.getPoi().getPoiLatlng();
                            radius = pacJobTripDetail.getPoi().getPoiRadius();
                            place = pacJobTripDetail.getPoi().getPoiName();
                        }
                    }
                    break;
            }

            // With no target location or no GPS reading, the method returns its starting value of
            // true and leaves distanceDiff unchanged.
            if (!TextUtils.isEmpty(itemLatlng)) {
                String gps = Controller.getInstance().getLocationTracker().getLocation();
                if (!TextUtils.isEmpty(gps)) {
                    // The result is treated as meters and divided by 1000. Example: 450 m from a
                    // hub gives 0.45 km, which exceeds 0.3, so the result is false and 0.45 is
                    // shown in the warning. A POI with radius 1.0 at the same distance counts as
                    // in range.
                    double distance = GoogleMapManager.calculateDistanceBetween(gps, itemLatlng);
                    double distanceKM = distance / 1000.0;
                    isInCheckInArea = distanceKM <= radius;
                    distanceDiff = distanceKM;
                }
            }

            return isInCheckInArea;
        }
    }

    /**
     * Opens the map app at the hub or POI latlng string stored for the entry. A shipping job
     * entry, or one with no latlng, does nothing.
     */
    class OnClickLocationListener extends OnOneClickListener {
        int pos;

        public OnClickLocationListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onOneClick(View v) {
            PacJobTripDetail pacJobTripDetail = getItem(pos);
            if (pacJobTripDetail != null) {
                switch (pacJobTripDetail.getType()){
                    case PacJobTripDetail.TYPE_PAC_JOB: // Shipping Job
                        break;
                    case PacJobTripDetail.TYPE_HUB: // Checkin Carrier Hub
                        if (BeanUtils.isNotEmpty(pacJobTripDetail.getHub())) {
                            if (!TextUtils.isEmpty(pacJobTripDetail.getHub().getLatlng())) {
                                GoogleMapManager.launchGoogleMapAppWithLocation(activity, pacJobTripDetail.getHub().getLatlng());
                            }
                        }
                        break;
                    case PacJobTripDetail.TYPE_POI: // Checkin Point of Interest
                        if (BeanUtils.isNotEmpty(pacJobTripDetail.getPoi())) {
                            if (!TextUtils.isEmpty(pacJobTripDetail.getPoi().getPoiLatlng())) {
                                GoogleMapManager.launchGoogleMapAppWithLocation(activity, pacJobTripDetail.getPoi().getPoiLatlng());
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Finds the first shipping job entry with the same pacId and copies over the signature dates,
     * status, checkout log, checkout mileage, object id and payment. All other fields keep their
     * old values.
     */
    public void updateItem(PacJob pacJob) {
        if (pacJob != null && BeanUtils.isNotEmpty(pacJobTripDetailList) && pacJobTripDetailList.size() > 0) {
            for (int i=0; i<pacJobTripDetailList.size(); i++) {
                if (pacJobTripDetailList.get(i) != null && pacJobTripDetailList.get(i).getType() == PacJobTripDetail.TYPE_PAC_JOB && pacJobTripDetailList.get(i).getPacJob() != null) {
                    if (pacJobTripDetailList.get(i).getPacJob().getPacId() == pacJob.getPacId()) {
                        pacJobTripDetailList.get(i).getPacJob().setSignatureDriverDate(pacJob.getSignatureDriverDate());
                        pacJobTripDetailList.get(i).getPacJob().setSignatureSenderDate(pacJob.getSignatureSenderDate());
                        pacJobTripDetailList.get(i).getPacJob().setSignatureReceiverDate(pacJob.getSignatureReceiverDate());
                        pacJobTripDetailList.get(i).getPacJob().setStatus(pacJob.getStatus());
                        pacJobTripDetailList.get(i).getPacJob().setCheckoutLog(pacJob.getCheckoutLog());
                        pacJobTripDetailList.get(i).getPacJob().setMileageCheckOut(pacJob.getMileageCheckOut());
                        pacJobTripDetailList.get(i).getPacJob().setObjectId(pacJob.getObjectId());
                        pacJobTripDetailList.get(i).getPacJob().setPacJobPayment(pacJob.getPacJobPayment());

                        // Stops at the first match, so a duplicated pacId further down the list is
                        // never updated.
                        break;
                    }
                }
            }
            // Runs even when nothing matched, so the list is redrawn whenever the argument is
            // non-null and the list is non-empty.
            notifyDataSetChanged();
        }
    }

    /**
     * Matches entries by detail id and copies only the check-in signature time. A non-null time
     * makes the next bind show that time and hide the check-in button.
     */
    public void updateItem(PacJobTripDetail pacJobTripDetail) {
        if (pacJobTripDetail != null && BeanUtils.isNotEmpty(pacJobTripDetailList) && pacJobTripDetailList.size() > 0) {
            for (int i=0; i<pacJobTripDetailList.size(); i++) {
                if (pacJobTripDetailList.get(i) != null) {
                    if (pacJobTripDetailList.get(i).getId() == pacJobTripDetail.getId()) {
                        pacJobTripDetailList.get(i).setCheckInSignatureTime(pacJobTripDetail.getCheckInSignatureTime());

                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views for all three sections. They are looked up once per holder, and bind only
     * changes their content and visibility.
     */
    class PacJobForInTripViewHolder extends RecyclerView.ViewHolder {

        View parentView;

        LinearLayout containerPacJob;
        LinearLayout containerHub;
        LinearLayout containerPoi;

        TextView pacJobOrder;
        TextView pacJobTransportOrderNo;
        TextView pacJobStatus;
        TextView pacJobOrderNo;
        TextView pacJobLocationShipping;
        TextView pacJobLocationShippingAddress;
        TextView pacJobZipCode;
        TextView pacJobProductTotal;
        Button btnPacJobDetail1;
        Button btnPacJobDetail2;
        TextView pacjobPaymentType;
        TextView pacjobPaymentPaidStatus;
        TextView pacjobCodPaymentAmount;
        LinearLayout pacjobPaymentTypeContainer;
        LinearLayout pacjobCodMainContainer;
        LinearLayout pacjobCodContainer;

        TextView hubOrder;
        TextView hubCode;
        TextView hubName;
        TextView hubAddress;
        TextView hubCheckInTime;
        TextView hubCheckInStatus;
        ImageButton btnHubLocation;
        Button btnHubCheckIn;

        TextView poiOrder;
        TextView poiName;
        TextView poiAddress;
        TextView poiType;
        TextView poiCheckInTime;
        TextView poiCheckInStatus;
        ImageButton btnPoiLocation;
        Button btnPoiCheckIn;

        public PacJobForInTripViewHolder(View parentView) {
            super(parentView);
            this.parentView = parentView;

            // The layout must contain every one of these ids, because the holder looks up all
            // three sections no matter which type the row will show.
            containerPacJob = (LinearLayout) parentView.findViewById(R.id.containerPacJob);
            containerHub = (LinearLayout) parentView.findViewById(R.id.containerHub);
            containerPoi = (LinearLayout) parentView.findViewById(R.id.containerPoi);

            pacJobOrder = (TextView) parentView.findViewById(R.id.pacJobOrder);
            pacJobTransportOrderNo = (TextView) parentView.findViewById(R.id.pacJobTransportOrderNo);
            pacJobStatus = (TextView) parentView.findViewById(R.id.pacJobStatus);
            pacJobOrderNo = (TextView) parentView.findViewById(R.id.pacjobOrderNo);
            pacJobLocationShipping = (TextView) parentView.findViewById(R.id.pacJobLocationShipping);
            pacJobLocationShippingAddress = (TextView) parentView.findViewById(R.id.pacJobLocationShippingAddress);
            pacJobZipCode = (TextView) parentView.findViewById(R.id.pacJobZipCode);
            pacJobProductTotal = (TextView) parentView.findViewById(R.id.pacJobProductTotal);
            btnPacJobDetail1 = (Button) parentView.findViewById(R.id.btnPacJobDetail1);
            btnPacJobDetail2 = (Button) parentView.findViewById(R.id.btnPacJobDetail2);

            pacjobPaymentType = (TextView) parentView.findViewById(R.id.pacjobPaymentType);
            pacjobPaymentPaidStatus = (TextView) parentView.findViewById(R.id.pacjobPaymentPaidStatus);
            pacjobCodPaymentAmount = (TextView) parentView.findViewById(R.id.pacjobCodPaymentAmount);
            pacjobPaymentTypeContainer = (LinearLayout) parentView.findViewById(R.id.pacjobPaymentTypeContainer);
            pacjobCodMainContainer = (LinearLayout) parentView.findViewById(R.id.pacjobCodMainContainer);
            pacjobCodContainer = (LinearLayout) parentView.findViewById(R.id.pacjobCodContainer);

            hubOrder = (TextView) parentView.findViewById(R.id.hubOrder);
            hubCode = (TextView) parentView.findViewById(R.id.hubCode);
            hubName = (TextView) parentView.findViewById(R.id.hubName);
            hubAddress = (TextView) parentView.findViewById(R.id.hubAddress);
            hubCheckInTime = (TextView) parentView.findViewById(R.id.hubCheckInTime);
            hubCheckInStatus = (TextView) parentView.findViewById(R.id.hubCheckInStatus);
            btnHubLocation = (ImageButton) parentView.findViewById(R.id.btnHubLocation);
            btnHubCheckIn = (Button) parentView.findViewById(R.id.btnHubCheckIn);

            poiOrder = (TextView) parentView.findViewById(R.id.poiOrder);
            poiName = (TextView) parentView.findViewById(R.id.poiName);
            poiAddress = (TextView) parentView.findViewById(R.id.poiAddress);
            poiType = (TextView) parentView.findViewById(R.id.poiType);
            poiCheckInTime = (TextView) parentView.findViewById(R.id.poiCheckInTime);
            poiCheckInStatus = (TextView) parentView.findViewById(R.id.poiCheckInStatus);
            btnPoiLocation = (ImageButton) parentView.findViewById(R.id.btnPoiLocation);
            btnPoiCheckIn = (Button) parentView.findViewById(R.id.btnPoiCheckIn);
        }
    }
}
