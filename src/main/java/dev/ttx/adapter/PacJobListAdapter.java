/*
 * Binds a list of PacJob records to RecyclerView rows, filling each row's texts, visibility, click
 * handlers and action buttons from the job's fields and the current user's role.
 * onBindItemViewHolder reads the job at a position from PacJobList, which is the same list object
 * handed to the FooterLoaderAdapter base through setItems. Listener objects created on each bind
 * carry changes from zone menus, check-in, signature upload and the button manager back into
 * updatePacJob. updatePacJob copies selected fields onto the stored job and calls
 * notifyDataSetChanged. Vehicle last addresses fetched by IMEI are cached in
 * vehicleLastAddressMap, so once an entry exists, later binds for that vehicle reuse it instead of
 * posting another request.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobDirection;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.VehicleLastAddress;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.manager.PacJobButtonManager;
import dev.ttx.manager.PacJobZoneMenuManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item rows come from createItemViewHolder and onBindItemViewHolder. The binder checks the holder
 * type first, so a holder of any other class passed to it is left untouched.
 */
public class PacJobListAdapter extends FooterLoaderAdapter<PacJob> {

    /**
     * Backing list for getItem and updatePacJob. When the constructor receives a non-null list,
     * this field holds that same reference rather than a copy, so changes the caller makes to it
     * appear here after a notify call.
     */
    private List<PacJob> PacJobList = new ArrayList<>();
    /**
     * Handed to every row's PacJobButtonManager at bind time. Replacing it through the setter
     * affects only rows bound afterwards.
     */
    private List<PacJobRejectRemark> pacJobRejectRemarkList = new ArrayList<>();

    private LayoutInflater inflater;
    private AppCompatActivity activity;
    private UserManager userManager;

    private int flag;

    /**
     * Cache of VehicleLastAddress keyed by the job's object IMEI. LoadLastAddressAsync fills it on
     * success, and on every failure path it stores an entry whose address is the error text. Once
     * a key is present, binding stops posting new requests for it until clearLastAddressMap
     * empties the map.
     */
    private Map<String, VehicleLastAddress> vehicleLastAddressMap = new HashMap<>();

    public PacJobListAdapter(AppCompatActivity activity, List<PacJob> list) {
        super(activity);

        // A null argument keeps the empty ArrayList from the field initializer, so getItem and
        // updatePacJob still have a list to read.
        if (list != null) {
            PacJobList = list;
        }

        this.activity = activity;

        userManager = UserManager.getInstance();

        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // The base class receives the same list object as PacJobList, so getItem and the base read
        // one shared list.
        setItems(PacJobList);
    }

    /**
     * Inflates with the parent's context and attachToRoot false, because RecyclerView attaches row
     * views itself. The holder constructor then looks up the child views and tints the icons once
     * per holder, not once per bind.
     */
    @Override
    public PacJobListViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_pac_job, parent, false);
        return new PacJobListViewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof PacJobListViewHolder) {

            final PacJobListViewHolder vh = (PacJobListViewHolder) viewHolder;
            PacJob pacJob = getItem(position);

            // Computed once per bind. It drives the vehicle address, remaining distance and next
            // break point sections further down.
            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

            // Each optional text falls back to "-" when BeanUtils.isNotEmpty rejects the value, so
            // the row shows a dash instead of a blank.
            vh.pacjobTransportOrderNo
                    .setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : "-");
            vh.pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : "-");
            vh.pacjobShipmentNo.setText(BeanUtils.isNotEmpty(pacJob.getShipmentNo()) ? pacJob.getShipmentNo() : "-");
            vh.pacjobWorkName.setText(BeanUtils.isNotEmpty(pacJob.getWorkName()) ? pacJob.getWorkName() : "-");
            vh.pacjobWorkTypeName
                    .setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : "-");
            vh.pacjobModeName
                    .setText(BeanUtils.isNotEmpty(pacJob.getJobModeName()) ? pacJob.getJobModeName() : "-");
            vh.pacjobModeConditionName
                    .setText(BeanUtils.isNotEmpty(pacJob.getJobModeConditionName()) ? pacJob.getJobModeConditionName() : "-");
            vh.pacjobVendorInv
                    .setText(BeanUtils.isNotEmpty(pacJob.getVendorInv()) ? pacJob.getVendorInv() : "-");
            vh.pacjobRemark.setText(BeanUtils.isNotEmpty(pacJob.getRemark()) ? pacJob.getRemark() : "-");

            ///////////////  <Payment Type Section>
            if (pacJob.getPacJobPayment() != null && !TextUtils.isEmpty(pacJob.getPacJobPayment().getPaymentTypeName())) {

                // The payment box appears only when a payment object exists and it has a non-empty
                // type name. Otherwise the else branch hides both this box and the COD box.
                vh.pacjobPaymentTypeContainer.setVisibility(View.VISIBLE);

                // Example: with type code "C1", type name "Cash" and amount 250, the text becomes
                // "C1 - Cash (250", then the title_baht string, then ")". The amount is appended
                // through string concatenation whatever its value.
                String paymentString = "";
                if (!TextUtils.isEmpty(pacJob.getPacJobPayment().getPaymentTypeCode())) {
                    paymentString += pacJob.getPacJobPayment().getPaymentTypeCode();
                }

                if (!TextUtils.isEmpty(pacJob.getPacJobPayment().getPaymentTypeName())) {
                    // The " - " separator is added only after a code. With no code, the text
                    // starts directly with the type name.
                    if (paymentString.length() > 0) paymentString += " - ";
                    paymentString += pacJob.getPacJobPayment().getPaymentTypeName();
                }

                paymentString += " (" + pacJob.getPacJobPayment().getPaymentAmount() + activity.getString(R.string.title_baht) + ")";
                vh.pacjobPaymentType.setText(paymentString);

                // The COD box exists only inside the payment branch. A COD job whose payment has
                // no type name therefore shows no COD box at all.
                if (pacJob.isCOD()) {

                    vh.pacjobCodMainContainer.setVisibility(View.VISIBLE);
                    vh.pacjobPaymentPaidStatus.setText(DataUtils.getPaymentStatusText(activity, pacJob.getPacJobPayment()));

                    // A red border and red amount mark a COD payment that
                    // DataUtils.isPaymentCODPaid does not report as paid. Every other case gets
                    // green.
                    if (pacJob.getPacJobPayment() != null && !DataUtils.isPaymentCODPaid(pacJob.getPacJobPayment())) {
                        vh.pacjobCodContainer.setBackground(activity.getResources().getDrawable(R.drawable.border_red));
                        vh.pacjobCodPaymentAmount.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {
                        vh.pacjobCodContainer.setBackground(activity.getResources().getDrawable(R.drawable.border_green));
                        vh.pacjobCodPaymentAmount.setTextColor(activity.getResources().getColor(R.color.green));
                    }

                    // Builds the COD label from these parts, each separated by one space: the
                    // title_cod string, the colon string, the payment amount, and the title_baht
                    // string.
                    String sCOD = activity.getString(R.string.title_cod)
                            + " " + activity.getString(R.string.SYMBOL_COLON) + " "
                            + pacJob.getPacJobPayment().getPaymentAmount()
                            + " " + activity.getString(R.string.title_baht);

                    vh.pacjobCodPaymentAmount.setText(sCOD);

                } else {

                    vh.pacjobCodMainContainer.setVisibility(View.GONE);

                }

            } else {

                // Both payment containers must be hidden here, or a recycled holder would keep
                // showing the previous job's payment.
                vh.pacjobPaymentTypeContainer.setVisibility(View.GONE);
                vh.pacjobCodMainContainer.setVisibility(View.GONE);

            }

            ///////////////   </Payment Type Section>

            ///////////////  <Return Back To Sender Section>
            if (pacJob.getPacjobRejectAndReturnToSender() == 1) {

                // Only the value 1 shows the return-to-sender note. Any other value hides the
                // container.
                vh.pacjobAsteriskContainer.setVisibility(View.VISIBLE);

                String sAsterisk = activity.getString(R.string.asterisk_return_back_to_sender);
                vh.pacjobAsterisk.setText(sAsterisk);

            } else {

                vh.pacjobAsteriskContainer.setVisibility(View.GONE);

            }
            ///////////////   </Return Back To Sender Section>

            DataUtils.setPacJobStatusTextViewStyle(activity, vh.pacjobStatus, pacJob);

            // The single-destination and multi-destination branches both fill these. The
            // remaining-distance section reads them later for non-driver users. They stay null
            // when no matching zone is found.
            String zoneReceivePoint = null;
            String zoneShippingPoint = null;

            String zoneReceiveName = null;
            String zoneShippingName = null;

            // A multi-destination job gets a fresh LocationAdapter on every bind. Changes made in
            // that nested list come back through OnPacJobDataChanged, which ignores empty jobs
            // before calling updatePacJob.
            if (pacJob.isMultiDest()) {

                vh.pacjobIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_markers_2_dark_gray));

                vh.locationContainerForOneDest.setVisibility(View.GONE);
                vh.locationContainerForMultiDest.setVisibility(View.VISIBLE);

                LocationAdapter locationAdapter = new LocationAdapter(activity, pacJob);
                locationAdapter.setOnPacJobDataChangedListener(new OnPacJobDataChanged());
                vh.pacJobLocationList.setAdapter(locationAdapter);

                // The receive point and name take the zone found with argument 0. The shipping
                // point and name take the zone found with argument 1.
                PacJobZone nextZone = DataUtils.findNextUnSignaturedZone(pacJob.getPacjobZone(), 0);
                if (BeanUtils.isNotEmpty(nextZone)) {
                    zoneReceivePoint = nextZone.getZonePoint();
                    zoneReceiveName = nextZone.getZoneName();
                }

                PacJobZone nextZoneShipping = DataUtils.findNextUnSignaturedZone(pacJob.getPacjobZone(), 1);
                if (BeanUtils.isNotEmpty(nextZoneShipping)) {
                    zoneShippingPoint = nextZoneShipping.getZonePoint();
                    zoneShippingName = nextZoneShipping.getZoneName();
                }

            } else {

                // The defaults below are written before the zone loop. A job with no receive zone
                // or no shipping zone then shows dashes, no driver remark and no menu listener,
                // rather than values left over from the previous job.
                vh.pacjobIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_marker_dark_gray));

                vh.locationContainerForOneDest.setVisibility(View.VISIBLE);
                vh.locationContainerForMultiDest.setVisibility(View.GONE);

                vh.pacjobLocationReceive.setText("-");
                vh.pacjobTimeReceive.setText("-");
                vh.btnMenuPacJobLocationReceive.setOnClickListener(null);
                vh.pacjobLocationReceiveDriverRemark.setText(null);
                vh.locationReceiveDriverRemarkContainer.setVisibility(View.GONE);
                vh.pacjobLocationShipping.setText("-");
                vh.pacjobTimeShipping.setText("-");
                vh.btnMenuPacJobLocationShipping.setOnClickListener(null);
                vh.pacjobLocationShippingDriverRemark.setText(null);
                vh.locationShippingDriverRemarkContainer.setVisibility(View.GONE);

                if (BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {

                    // When several zones have the same type, the last one in the list wins,
                    // because each match overwrites the texts, point and menu listener for that
                    // type. Zones of any other type change nothing in this loop.
                    for (PacJobZone zone : pacJob.getPacjobZone()) {
                        if (BeanUtils.isNotEmpty(zone)) {
                            if (zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                                vh.pacjobLocationReceive
                                        .setText(BeanUtils.isNotEmpty(zone.getZoneName()) ? zone.getZoneName() : "-");
                                // Zone dates are formatted as two-digit day, month and four-digit
                                // year, then 24-hour hours and minutes. A missing date shows "-".
                                vh.pacjobTimeReceive.setText(
                                        BeanUtils.isNotEmpty(zone.getZoneDate()) ? DateUtils.formatDate(zone.getZoneDate(), "dd/MM/yyyy HH:mm") : "-");

                                zoneReceivePoint = zone.getZonePoint();

                                // The listener captures this job and this zone. Whatever the zone
                                // menu changes returns to updatePacJob through
                                // OnPacJobDataChanged.
                                vh.btnMenuPacJobLocationReceive.setOnClickListener(new OnClickPacJobZoneMenu(pacJob, zone, new OnPacJobDataChanged()));

                                // The remark container is shown only for a non-empty remark and is
                                // cleared otherwise. This keeps a recycled row from showing
                                // another job's remark.
                                if (!TextUtils.isEmpty(zone.getZoneDriverRemark())) {

                                    vh.pacjobLocationReceiveDriverRemark.setText(zone.getZoneDriverRemark());
                                    vh.locationReceiveDriverRemarkContainer.setVisibility(View.VISIBLE);

                                } else {

                                    vh.pacjobLocationReceiveDriverRemark.setText(null);
                                    vh.locationReceiveDriverRemarkContainer.setVisibility(View.GONE);

                                }
                            } else if (zone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                                vh.pacjobLocationShipping
                                        .setText(BeanUtils.isNotEmpty(zone.getZoneName()) ? zone.getZoneName() : "-");
                                vh.pacjobTimeShipping.setText(
                                        BeanUtils.isNotEmpty(zone.getZoneDate()) ? DateUtils.formatDate(zone.getZoneDate(), "dd/MM/yyyy HH:mm") : "-");

                                zoneShippingPoint = zone.getZonePoint();

                                vh.btnMenuPacJobLocationShipping.setOnClickListener(new OnClickPacJobZoneMenu(pacJob, zone, new OnPacJobDataChanged()));

                                if (!TextUtils.isEmpty(zone.getZoneDriverRemark())) {

                                    vh.pacjobLocationShippingDriverRemark.setText(zone.getZoneDriverRemark());
                                    vh.locationShippingDriverRemarkContainer.setVisibility(View.VISIBLE);

                                } else {

                                    vh.pacjobLocationShippingDriverRemark.setText(null);
                                    vh.locationShippingDriverRemarkContainer.setVisibility(View.GONE);

                                }
                            }
                        }

                        // The names are read back from the TextViews after each zone, so they hold
                        // exactly what is displayed, including the "-" fallback. If the zone list
                        // is empty, the loop never runs and both names stay null.
                        zoneReceiveName = vh.pacjobLocationReceive.getText().toString();
                        zoneShippingName = vh.pacjobLocationShipping.getText().toString();
                    }
                }

                // Hub users have both zone menu buttons hidden in the single-destination layout.
                if (UserManager.getInstance().isHubUser()) {
                    vh.btnMenuPacJobLocationReceive.setVisibility(View.GONE);
                    vh.btnMenuPacJobLocationShipping.setVisibility(View.GONE);
                }

            }

            /* Set driver earning text */
            if (userManager.isDriver()) {

                // Only drivers see the earnings line. Double.toString renders an estimate of 350
                // as "350.0", which is followed by a space and the title_baht string.
                vh.driverDataContainer.setVisibility(View.VISIBLE);

                String driverEarningEstimated = Double.toString(pacJob.getDriverEarningsEstimate()) + " " + activity.getString(R.string.title_baht);
                vh.pacjobDriverEarningEstimated.setText(driverEarningEstimated);

            } else {
                vh.driverDataContainer.setVisibility(View.GONE);
            }

            // Everything from here to the customer section runs only for non-driver users:
            // vehicle, driver name, last known vehicle address and remaining distance.
            if (!userManager.isDriver()) {
                vh.pacjobVehicle.setText(BeanUtils.isNotEmpty(pacJob.getObjectName()) ? pacJob.getObjectName() : "-");
                vh.pacjobDriver
                        .setText(BeanUtils.isNotEmpty(pacJob.getObjectDriverName()) ? pacJob.getObjectDriverName() : "-");

                vh.shippingInfoContainer.setVisibility(LinearLayout.VISIBLE);

                // The job's own last address is used directly only when all of these hold: it
                // exists, the job is not closed, finished or cancelled, and both its address and
                // lat-lng are non-empty. Only then is the button to open that position wired up.
                if (BeanUtils.isNotEmpty(pacJob.getVehicleLastAddress())
                        && (pacJobStatusCode != PacJobStatusCode.CLOSED && pacJobStatusCode != PacJobStatusCode.FINISHED && pacJobStatusCode != PacJobStatusCode.CANCELLED)
                        && !TextUtils.isEmpty(pacJob.getVehicleLastAddress().getAddress())
                        && !TextUtils.isEmpty(pacJob.getVehicleLastAddress().getLatLng())) {

                    vh.pacjobVehicleLastAddress.setText(pacJob.getVehicleLastAddress().getAddress());
                    vh.btnPacJobGoToVehicleLastAddress.setOnClickListener(new OnClickGotoVehicleLocation(pacJob.getVehicleLastAddress().getLatLng()));
                    vh.btnPacJobGoToVehicleLastAddress.setVisibility(LinearLayout.VISIBLE);

                    vh.vehicleLastAddressContainer.setVisibility(View.VISIBLE);

                } else {

                    // Fallback path: show "-" with no map button. Then, for open jobs, either read
                    // the IMEI cache or queue a lookup. For closed, finished or cancelled jobs,
                    // the container is hidden again.
                    vh.vehicleLastAddressContainer.setVisibility(View.VISIBLE);

                    vh.pacjobVehicleLastAddress.setText("-");

                    vh.btnPacJobGoToVehicleLastAddress.setOnClickListener(null);
                    vh.btnPacJobGoToVehicleLastAddress.setVisibility(View.GONE);

                    if (pacJobStatusCode != PacJobStatusCode.CLOSED && pacJobStatusCode != PacJobStatusCode.FINISHED && pacJobStatusCode != PacJobStatusCode.CANCELLED) {
                        // A cache hit never triggers a new request. An entry with an empty address
                        // shows the error text, and entries stored after a failed request already
                        // hold that same text.
                        if (vehicleLastAddressMap.get(pacJob.getObjectIMEI()) != null) {

                            VehicleLastAddress vehicleLastAddress = vehicleLastAddressMap.get(pacJob.getObjectIMEI());

                            if (!TextUtils.isEmpty(vehicleLastAddress.getAddress())) {
                                vh.pacjobVehicleLastAddress.setText(vehicleLastAddress.getAddress());
                            } else {
                                vh.pacjobVehicleLastAddress
                                        .setText(activity.getString(R.string.error_cannot_find_address));
                            }

                        } else {

                            // Posting to the TextView defers the request until after the current
                            // bind. The runnable carries the position, not the job. A successful
                            // response sets the job's vehicleLastAddress and calls
                            // notifyDataSetChanged, so the next bind takes the direct branch
                            // above.
                            vh.pacjobVehicleLastAddress
                                    .post(new LoadLastAddressAsync(activity, position));

                        }
                    } else {
                        vh.vehicleLastAddressContainer.setVisibility(View.GONE);
                    }

                }

                // The remaining distance is shown only while the job waits for pickup or for
                // delivery. The target is the receive point or the shipping point collected
                // earlier.
                if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE
                        || pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    vh.driverDistanceRemainContainer.setVisibility(LinearLayout.VISIBLE);

                    String driverDistanceRemain;
                    String navigateTo;
                    if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE) {
                        driverDistanceRemain = DataUtils.calculateDistanceBetweenPoint(activity,
                                pacJob.getObjectLastPosition(), zoneReceivePoint);
                        navigateTo = activity.getString(R.string.location_receive) + " " + zoneReceiveName;
                    } else {
                        driverDistanceRemain = DataUtils.calculateDistanceBetweenPoint(activity,
                                pacJob.getObjectLastPosition(), zoneShippingPoint);
                        navigateTo = activity.getString(R.string.location_shipping) + " " + zoneShippingName;
                    }

                    // calculateDistanceBetweenPoint reports failure by returning the
                    // error_cannot_find_address text, so the result is compared with that string.
                    // On a match, the text is shown as is and the navigation button is hidden.
                    if (driverDistanceRemain.equals(activity.getString(R.string.error_cannot_find_address))) {
                        vh.pacjobDriverDistanceRemain.setText(driverDistanceRemain);
                        vh.btnPacJobGoToVehicleLocation.setOnClickListener(null);
                        vh.btnPacJobGoToVehicleLocation.setVisibility(LinearLayout.GONE);
                    } else {
                        // Example: for a waiting-for-pickup job, a distance text D becomes D,
                        // title_to, location_receive and the zone name, joined by single spaces.
                        driverDistanceRemain += " " + activity.getString(R.string.title_to) + " " + navigateTo;

                        // Formatting the last update time is wrapped in a try block. A failure
                        // there only drops the "last update" line and still leaves the distance
                        // shown.
                        try {
                            if (BeanUtils.isNotNull(pacJob.getObjectLastTime())) {
                                String objectLastTime = DateUtils.formatDate(pacJob.getObjectLastTime(),
                                        "dd/MM/yyyy HH:mm:ss");

                                // Adds a second line holding the title_last_update string and the
                                // time in day/month/year hours:minutes:seconds form, wrapped in
                                // parentheses.
                                driverDistanceRemain += "\n(" + activity.getString(R.string.title_last_update) + " " + objectLastTime + ") ";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        vh.pacjobDriverDistanceRemain.setText(driverDistanceRemain);
                        // This button opens the vehicle's last position, not the destination zone.
                        vh.btnPacJobGoToVehicleLocation.setOnClickListener(new OnClickGotoVehicleLocation(
                                pacJob.getObjectLastPosition())
                        );
                        vh.btnPacJobGoToVehicleLocation.setVisibility(LinearLayout.VISIBLE);
                    }
                } else {
                    vh.driverDistanceRemainContainer.setVisibility(LinearLayout.GONE);
                }
            } else {
                vh.shippingInfoContainer.setVisibility(LinearLayout.GONE);
            }

            // Hub-to-hub jobs reset every customer text and the phone listener before hiding the
            // whole customer section. A recycled holder therefore carries no customer data.
            if (pacJob.getJobMode() == PacJob.JOB_MODE_HUB_TO_HUB) {
                vh.pacjobCustomer.setText("-");
                vh.pacjobContract.setText("-");
                vh.pacjobCustomerAddress.setText("-");

                vh.pacjobTel.setText("-");
                vh.pacjobTel.setOnClickListener(null);

                vh.customerDataContainer.setVisibility(View.GONE);

            } else {

                vh.customerDataContainer.setVisibility(View.VISIBLE);

                if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                    PacJobCustomer customer = pacJob.getPacjobCustomer();
                    // Joins first and last name with one space only when both are present. A
                    // single name shows alone, and no names at all shows "-".
                    StringBuilder customerName = new StringBuilder();
                    if (BeanUtils.isNotEmpty(customer.getCustomerFirstName())) {
                        customerName.append(customer.getCustomerFirstName());
                    }
                    if (BeanUtils.isNotEmpty(customer.getCustomerLastName())) {
                        if (customerName.length() > 0) {
                            customerName.append(" ");
                        }
                        customerName.append(customer.getCustomerLastName());
                    }
                    vh.pacjobCustomer.setText(customerName.length() > 0 ? customerName.toString() : "-");
                } else {
                    vh.pacjobCustomer.setText("-");
                }

                vh.pacjobContract
                        .setText(BeanUtils.isNotEmpty(pacJob.getContactName()) ? pacJob.getContactName() : "-");
                vh.pacjobCustomerAddress
                        .setText(BeanUtils.isNotEmpty(pacJob.getCustomerSendDocs()) ? pacJob.getCustomerSendDocs() : "-");

                if (!TextUtils.isEmpty(pacJob.getContactTel())) {
                    String customerTel = !TextUtils.isEmpty(pacJob.getContactTel()) ? pacJob.getContactTel() : "-";
                    // The phone number is underlined over its full length to mark it as tappable.
                    // The click asks for confirmation before dialing.
                    SpannableString textTel = new SpannableString(customerTel);
                    textTel.setSpan(new UnderlineSpan(), 0, textTel.length(), 0);
                    vh.pacjobTel.setText(textTel);
                    vh.pacjobTel.setOnClickListener(new OnClickTel(pacJob));
                } else {
                    vh.pacjobTel.setText("-");
                    vh.pacjobTel.setOnClickListener(null);
                }
            }

            // A new PacJobButtonManager is built on every bind. All setters and the optional break
            // point must be applied before manipulate() is called at the end of this method, which
            // is the last step of the bind.
            PacJobButtonManager btnMgr = new PacJobButtonManager(activity, pacJob);
            btnMgr.setBtnAction(vh.btnPacjobActivity);
            btnMgr.setBtnCheckIn(vh.btnPacJobCheckIn);
            btnMgr.setBtnDetail((vh.btnPacJobDetail));
            // Check-in success, signature upload success and other button-driven data changes all
            // end in updatePacJob. That refreshes the stored job and rebinds the rows.
            btnMgr.setOnUpdloadSignatureSuccess(new OnUploadSignatureSuccessAdapter());
            btnMgr.setOnCheckedInSuccess(new OnCheckedInSuccess());
            btnMgr.setOnPacJobDataChangedListener(new OnPacJobDataChange());

            btnMgr.setPacJobRejectRemarkList(pacJobRejectRemarkList);

            // findViewById returns null when the inflated layout has no view with that id. In that
            // case the break point section is skipped and no break point reaches the button
            // manager.
            if (vh.breakPointContainer != null) {

                if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    // Only the first direction entry is examined. The next break point is searched
                    // for only while the job waits for delivery.
                    if (BeanUtils.isNotEmpty(pacJob.getPacjobDirection())
                            && BeanUtils.isNotEmpty(pacJob.getPacjobDirection().get(0))) {

                        PacJobDirectionList nextBreakPoint = DataUtils.findNearestUnCheckInBreakPoint(
                                ((PacJobDirection) pacJob.getPacjobDirection().get(0)).getDirectionList()
                        );

                        if (BeanUtils.isNotNull(nextBreakPoint)) {

                            // The manager receives the break point so its check-in button acts on
                            // this same point.
                            btnMgr.setBreakpointToCheckIn(nextBreakPoint);

                            String directionAddress;

                            // When the break point has no address text, its raw lat-lng string is
                            // displayed instead.
                            if (!TextUtils.isEmpty(nextBreakPoint.getDirectionAddress())) {
                                directionAddress = nextBreakPoint.getDirectionAddress();
                            } else {
                                directionAddress = nextBreakPoint.getDirectionLatLng();
                            }

                            SpannableString textBreakPoint = new SpannableString(directionAddress);
                            textBreakPoint.setSpan(new UnderlineSpan(), 0, textBreakPoint.length(), 0);

                            vh.pacjobNextBreakPoint.setText(textBreakPoint);
                            vh.pacjobNextBreakPoint.setOnClickListener(new OnClickNextBreakPointListener(nextBreakPoint));

                            vh.breakPointContainer.setVisibility(View.VISIBLE);

                        } else {

                            vh.breakPointContainer.setVisibility(View.GONE);

                        }

                    } else {

                        vh.breakPointContainer.setVisibility(View.GONE);

                    }
                } else {

                    vh.breakPointContainer.setVisibility(View.GONE);

                }

            }

            // Runs after every setter above, so the manager sees the buttons, callbacks, reject
            // remarks and any break point.
            btnMgr.manipulate();
        }
    }

    /**
     * The id is the position itself, so a job's id changes whenever items are inserted or removed
     * before it.
     */
    @Override
    public long getItemById(int position) {
        return position;
    }

    /**
     * Reads straight from the backing list. A position outside the list throws
     * IndexOutOfBoundsException from List.get.
     */
    public PacJob getItem(int position) {
        return PacJobList.get(position);
    }

    public List<PacJobRejectRemark> getPacJobRejectRemarkList() {
        return pacJobRejectRemarkList;
    }

    /**
     * Stores the reference as given. Rows bound before this call keep the list they were handed
     * until they are bound again.
     */
    public void setPacJobRejectRemarkList(List<PacJobRejectRemark> pacJobRejectRemarkList) {
        this.pacJobRejectRemarkList = pacJobRejectRemarkList;
    }

    /**
     * After clearing, the next bind of an open job that has no vehicleLastAddress of its own posts
     * a fresh lookup. Jobs whose vehicleLastAddress was already set keep showing it through the
     * direct branch.
     */
    public void clearLastAddressMap() {
        if (vehicleLastAddressMap != null) {
            vehicleLastAddressMap.clear();
        }
    }

    /**
     * Runnable posted to a row's address TextView, so it runs on the main thread after the current
     * bind pass. It only starts the request; the listener below handles the result. The job at
     * the captured position is read once when the request is made, and the result is stored
     * against that same job when the response arrives.
     */
    class LoadLastAddressAsync implements Runnable {

        private Activity activity;
        private int position;

        public LoadLastAddressAsync(Activity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        /**
         * Any Exception raised while starting the request is printed and sent to Crashlytics. It
         * is not rethrown, so it never leaves the posted Runnable.
         */
        @Override
        public void run() {
            try {
                findLastAddress();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        private void findLastAddress() throws Exception {

            // The position is resolved when the runnable runs, not when it was posted. If the list
            // shrank in between, getItem throws and run catches the exception.
            final PacJob pacJob = getItem(position);

            // No request is made for a job without an IMEI. With no key there is nothing to cache,
            // so such a row keeps "-".
            if (BeanUtils.isNotEmpty(pacJob) && !TextUtils.isEmpty(pacJob.getObjectIMEI())) {

                ApiRequester.Request(ApiRequester.getService().getLastAddressByIMEI(pacJob.getObjectIMEI()),
                        VehicleLastAddress.class, new ResponseAsyncListener<VehicleLastAddress>() {

                    @Override
                    public void OnSuccess(VehicleLastAddress instantData) {
                        // A non-null result is cached under the IMEI, attached to the job itself,
                        // and followed by a rebind of all rows. That rebind is what shows the new
                        // address.
                        if (instantData != null) {
                            try {
                                if (pacJob != null) {
                                    vehicleLastAddressMap.put(pacJob.getObjectIMEI(), instantData);
                                    pacJob.setVehicleLastAddress(instantData);
                                    notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // If storing or rebinding throws, an error-text entry replaces the
                                // cached value, so later binds show the error instead of
                                // requesting again.
                                VehicleLastAddress address = new VehicleLastAddress();
                                address.setAddress(activity.getString(R.string.error_cannot_find_address));
                                vehicleLastAddressMap.put(pacJob.getObjectIMEI(), address);
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        } else {
                            // A null body counts as a failure. The error entry is stored without a
                            // notify call, so the error text appears the next time this row is
                            // bound.
                            VehicleLastAddress address = new VehicleLastAddress();
                            address.setAddress(activity.getString(R.string.error_cannot_find_address));
                            vehicleLastAddressMap.put(pacJob.getObjectIMEI(), address);
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        // A server-reported error caches the error text under the IMEI. The row
                        // picks it up on its next bind.
                        VehicleLastAddress address = new VehicleLastAddress();
                        address.setAddress(activity.getString(R.string.error_cannot_find_address));
                        vehicleLastAddressMap.put(pacJob.getObjectIMEI(), address);
                    }

                    @Override
                    public void OnFailure(String s, Throwable throwable) {
                        // A transport failure is treated like OnError: the error text is cached
                        // and no new lookup is made for this IMEI.
                        VehicleLastAddress address = new VehicleLastAddress();
                        address.setAddress(activity.getString(R.string.error_cannot_find_address));
                        vehicleLastAddressMap.put(pacJob.getObjectIMEI(), address);
                    }
                });

            }
        }
    }

    /**
     * Opens the menu for one zone of one job. Any change made through the menu goes to the
     * listener captured at bind time.
     */
    class OnClickPacJobZoneMenu extends OnOneClickListener {

        private PacJob pacJob;
        private PacJobZone pacJobZone;
        private OnPacJobDataChangedListener onPacJobDataChangedListener;

        public OnClickPacJobZoneMenu(PacJob pacJob, PacJobZone pacJobZone, OnPacJobDataChangedListener onPacJobDataChangedListener) {
            this.pacJob = pacJob;
            this.pacJobZone = pacJobZone;

            this.onPacJobDataChangedListener = onPacJobDataChangedListener;
        }

        @Override
        public void onOneClick(View v) {

            // A new menu manager is built on every click, so it always works on the job and zone
            // captured when the row was last bound.
            PacJobZoneMenuManager menuManager = new PacJobZoneMenuManager(activity, pacJob, pacJobZone);
            menuManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
            menuManager.showMenuList();

        }

    }

    /**
     * Passes its location string unchanged to GoogleMapManager. The binder uses it both for the
     * last-address lat-lng and for the object's last position.
     */
    class OnClickGotoVehicleLocation extends OnOneClickListener {

        String location;

        public OnClickGotoVehicleLocation(String location) {
            this.location = location;
        }

        @Override
        public void onOneClick(View v) {
            GoogleMapManager.launchGoogleMapAppWithLocation(activity, location);
        }

    }

    /**
     * Asks for confirmation before dialing the job's contact number. Nothing happens if the job or
     * its number is empty.
     */
    class OnClickTel extends OnOneClickListener {

        PacJob pacJob;

        public OnClickTel(PacJob pacJob) {
            this.pacJob = pacJob;
        }

        @Override
        public void onOneClick(View v) {

            if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getContactTel())) {

                // The confirm_phone_call string is used as a format pattern, with the contact
                // number as its single argument.
                String message = String.format(activity.getString(R.string.confirm_phone_call), pacJob.getContactTel());

                DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        // Uses ACTION_VIEW with a tel: URI, which hands the number to the system
                        // dialer instead of placing the call directly.
                        Intent phoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + pacJob.getContactTel()));
                        activity.startActivity(phoneIntent);
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));

            }

        }

    }

    /**
     * Called by the button manager after a check-in. It refreshes the matching stored job through
     * updatePacJob.
     */
    class OnCheckedInSuccess implements PacJobButtonManager.OnCheckedInSuccess {

        @Override
        public void checkedIn(PacJob pacJob) {

            updatePacJob(pacJob);

        }

    }

    /**
     * Called after a signature upload. The zone argument is not used, because updatePacJob
     * refreshes the whole job, including its zones.
     */
    class OnUploadSignatureSuccessAdapter implements PacJobButtonManager.OnUploadSignatureSuccess {

        @Override
        public void uploadSuccess(PacJob pacJob, PacJobZone zone) {
            updatePacJob(pacJob);
        }

    }

    /**
     * Offers directions from the device's current tracked location to the break point's lat-lng,
     * after a yes/no dialog.
     */
    class OnClickNextBreakPointListener extends OnOneClickListener {

        private PacJobDirectionList nextBreakPoint;

        public OnClickNextBreakPointListener(PacJobDirectionList nextBreakPoint) {
            this.nextBreakPoint = nextBreakPoint;
        }

        @Override
        public void onOneClick(View v) {
            LocationTracker locationTracker = BaseActivity.getLocationTracker();
            // The dialog appears only when BaseActivity has a location tracker and a break point
            // was captured. Otherwise the click does nothing.
            if (BeanUtils.isNotNull(locationTracker) && BeanUtils.isNotNull(nextBreakPoint)) {

                // Both endpoints are read when the dialog opens. A confirmation made later still
                // uses the location as it was at that moment.
                final String locationFrom = locationTracker.getLocation();
                final String locationTo = nextBreakPoint.getDirectionLatLng();

                DialogUtils.showConfirmDialog(activity,
                        activity.getString(R.string.confirm_get_breakpoint_direction),
                        new DialogUtils.OnOneClickListener() {

                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                GoogleMapManager.launchGoogleMapAppWithDirection(activity, locationFrom, locationTo);
                            }

                        }, new DialogUtils.OnOneClickListener() {

                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        },
                        activity.getString(R.string.yes),
                        activity.getString(R.string.no)
                );
            }
        }
    }

    /**
     * Used by the button manager. It forwards every job to updatePacJob without checking for an
     * empty job.
     */
    class OnPacJobDataChange implements OnPacJobDataChangedListener {

        @Override
        public void onPacJobChanged(PacJob pacJob) {

            updatePacJob(pacJob);

        }

    }

    /**
     * Used by zone menus and the nested LocationAdapter. Unlike OnPacJobDataChange, it drops empty
     * jobs before calling updatePacJob.
     */
    class OnPacJobDataChanged implements OnPacJobDataChangedListener {

        @Override
        public void onPacJobChanged(PacJob pacJob) {

            if (BeanUtils.isNotEmpty(pacJob)) {
                updatePacJob(pacJob);
            }

        }
    }

    /**
     * Finds the first stored job whose pacId equals the new one and copies only the fields listed
     * below onto it. Other fields, such as names, customer and payment texts derived elsewhere,
     * keep their old values. With no match, or an empty list, nothing changes and no notify is
     * sent.
     */
    public void updatePacJob(PacJob newPacJob) {

        if (BeanUtils.isNotEmpty(PacJobList) && PacJobList.size() > 0) {

            for (int i = 0; i < PacJobList.size(); i++) {
                if (PacJobList.get(i).getPacId() == newPacJob.getPacId()) {

                    // Update data
                    PacJobList.get(i).setSignatureDriverDate(newPacJob.getSignatureDriverDate());
                    PacJobList.get(i).setSignatureSenderDate(newPacJob.getSignatureSenderDate());
                    PacJobList.get(i).setSignatureReceiverDate(newPacJob.getSignatureReceiverDate());
                    PacJobList.get(i).setPacjobDirection(newPacJob.getPacjobDirection());
                    PacJobList.get(i).setPacjobAttach(newPacJob.getPacjobAttach());
                    PacJobList.get(i).setPacjobZone(newPacJob.getPacjobZone());
                    PacJobList.get(i).setStatus(newPacJob.getStatus());
                    PacJobList.get(i).setCheckoutLog(newPacJob.getCheckoutLog());
                    PacJobList.get(i).setMileageCheckOut(newPacJob.getMileageCheckOut());
                    PacJobList.get(i).setPacjobOptionValueList(newPacJob.getPacjobOptionValueList());
                    PacJobList.get(i).setPacjobOilTicketList(newPacJob.getPacjobOilTicketList());
                    PacJobList.get(i).setPacjobProductList(newPacJob.getPacjobProductList());

                    // The object id and the reject remark values are refreshed together with the
                    // job data above.
                    PacJobList.get(i).setObjectId(newPacJob.getObjectId());
                    PacJobList.get(i).setPacJobRejectRemarkValueList(newPacJob.getPacJobRejectRemarkValueList());

                    // Update payment
                    PacJobList.get(i).setPacJobPayment(newPacJob.getPacJobPayment());

                    // notifyDataSetChanged rebinds every visible row, not just row i. The break
                    // stops after the first matching pacId.
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Holds the row's child views, looked up once when the holder is created, so binding does no
     * view searches.
     */
    class PacJobListViewHolder extends RecyclerView.ViewHolder {

        View parentView;

        TextView pacjobTransportOrderNo;
        TextView pacjobOrderNo;
        TextView pacjobShipmentNo;
        TextView pacjobVendorInv;
        TextView pacjobWorkName;
        TextView pacjobWorkTypeName;
        TextView pacjobModeName;
        TextView pacjobModeConditionName;
        TextView pacjobRemark;
        TextView pacjobStatus;
        TextView pacjobLocationReceive;
        TextView pacjobLocationShipping;
        TextView pacjobLocationReceiveDriverRemark;
        TextView pacjobLocationShippingDriverRemark;
        TextView pacjobTimeReceive;
        TextView pacjobTimeShipping;
        TextView pacjobCustomer;
        TextView pacjobCustomerAddress;
        TextView pacjobContract;
        TextView pacjobTel;
        TextView pacjobDriverEarningEstimated;
        TextView pacjobNextBreakPoint;
        TextView pacjobVehicle;
        TextView pacjobDriver;
        TextView pacjobVehicleLastAddress;
        TextView pacjobDriverDistanceRemain;
        TextView pacjobPaymentType;
        TextView pacjobPaymentPaidStatus;
        TextView pacjobCodPaymentAmount;

        TextView pacjobAsterisk;

        Button btnPacjobActivity;
        Button btnPacJobDetail;
        Button btnPacJobCheckIn;
        ImageButton btnPacJobGoToVehicleLocation;
        ImageButton btnPacJobGoToVehicleLastAddress;

        LinearLayout driverDataContainer;
        LinearLayout vehicleLastAddressContainer;
        LinearLayout breakPointContainer;
        LinearLayout shippingInfoContainer;
        LinearLayout driverDistanceRemainContainer;

        LinearLayout locationContainerForOneDest;
        LinearLayout locationContainerForMultiDest;

        LinearLayout locationReceiveDriverRemarkContainer;
        LinearLayout locationShippingDriverRemarkContainer;

        LinearLayout pacjobPaymentTypeContainer;
        LinearLayout pacjobCodMainContainer;
        LinearLayout pacjobCodContainer;

        LinearLayout pacjobAsteriskContainer;

        LinearLayout customerDataContainer;

        RecyclerView pacJobLocationList;

        ImageView pacjobIcon;

        ImageButton btnMenuPacJobLocationReceive;
        ImageButton btnMenuPacJobLocationShipping;

        public PacJobListViewHolder(View parent) {
            super(parent);

            // Keeps the inflated row root alongside the looked-up child views.
            this.parentView = parent;

            pacjobTransportOrderNo = (TextView) parent
                    .findViewById(R.id.pacjobTransportOrderNo);
            pacjobOrderNo = (TextView) parent.findViewById(R.id.pacjobOrderNo);
            pacjobShipmentNo = (TextView) parent.findViewById(R.id.pacjobShipmentNo);
            pacjobVendorInv = (TextView) parent.findViewById(R.id.pacjobVendorInv);
            pacjobWorkName = (TextView) parent.findViewById(R.id.pacjobWorkName);
            pacjobWorkTypeName = (TextView) parent.findViewById(R.id.pacjobWorkTypeName);
            pacjobModeName = (TextView) parent.findViewById(R.id.pacjobModeName);
            pacjobModeConditionName = (TextView) parent.findViewById(R.id.pacjobModeConditionName);
            pacjobRemark = (TextView) parent.findViewById(R.id.pacjobRemark);
            pacjobStatus = (TextView) parent
                    .findViewById(R.id.titlePacJobStatus);
            pacjobLocationReceive = (TextView) parent
                    .findViewById(R.id.pacjobLocationReceive);
            pacjobLocationShipping = (TextView) parent
                    .findViewById(R.id.pacjobLocationShipping);

            pacjobLocationReceiveDriverRemark = (TextView) parent.findViewById(R.id.pacjobLocationReceiveDriverRemark);
            pacjobLocationShippingDriverRemark = (TextView) parent.findViewById(R.id.pacjobLocationShippingDriverRemark);

            pacjobTimeReceive = (TextView) parent
                    .findViewById(R.id.pacjobTimeReceive);
            pacjobTimeShipping = (TextView) parent
                    .findViewById(R.id.pacjobTimeShipping);
            pacjobCustomer = (TextView) parent.findViewById(R.id.pacjobCustomer);
            pacjobCustomerAddress = (TextView) parent
                    .findViewById(R.id.pacjobCustomerAddress);
            pacjobContract = (TextView) parent.findViewById(R.id.pacjobContract);
            pacjobTel = (TextView) parent.findViewById(R.id.pacjobTel);
            pacjobDriverEarningEstimated = (TextView) parent.findViewById(R.id.pacjobDriverEarningEstimated);
            pacjobNextBreakPoint = (TextView) parent
                    .findViewById(R.id.pacjobNextBreakPoint);
            pacjobVehicle = (TextView) parent.findViewById(R.id.pacjobVehicle);
            pacjobDriver = (TextView) parent.findViewById(R.id.pacjobDriver);
            pacjobVehicleLastAddress = (TextView) parent
                    .findViewById(R.id.pacjobVehicleLastAddress);
            pacjobDriverDistanceRemain = (TextView) parent
                    .findViewById(R.id.pacjobDriverDistanceRemain);

            pacjobPaymentType = (TextView) parent
                    .findViewById(R.id.pacjobPaymentType);
            pacjobPaymentPaidStatus = (TextView) parent
                    .findViewById(R.id.pacjobPaymentPaidStatus);
            pacjobCodPaymentAmount = (TextView) parent
                    .findViewById(R.id.pacjobCodPaymentAmount);

            pacjobAsterisk = (TextView) parent
                    .findViewById(R.id.pacjobAsterisk);

            btnPacjobActivity = (Button) parent
                    .findViewById(R.id.btnPacjobActivity);
            btnPacJobDetail = (Button) parent
                    .findViewById(R.id.btnPacJobDetail);
            btnPacJobCheckIn = (Button) parent
                    .findViewById(R.id.btnPacJobCheckIn);
            btnPacJobGoToVehicleLocation = (ImageButton) parent.findViewById(R.id.btnPacJobGoToVehicleLocation);
            btnPacJobGoToVehicleLastAddress = (ImageButton) parent.findViewById(R.id.btnPacJobGoToVehicleLastAddress);

            driverDataContainer = (LinearLayout) parent
                    .findViewById(R.id.driverDataContainer);
            vehicleLastAddressContainer = (LinearLayout) parent
                    .findViewById(R.id.vehicleLastAddressContainer);
            breakPointContainer = (LinearLayout) parent.findViewById(R.id.breakpointContainer);
            shippingInfoContainer = (LinearLayout) parent
                    .findViewById(R.id.shippingInfoContainer);
            driverDistanceRemainContainer = (LinearLayout) parent
                    .findViewById(R.id.driverDistanceRemainContainer);

            locationContainerForOneDest = (LinearLayout) parent
                    .findViewById(R.id.locationContainerForOneDest);
            locationContainerForMultiDest = (LinearLayout) parent
                    .findViewById(R.id.locationContainerForMultiDest);

            locationReceiveDriverRemarkContainer = (LinearLayout) parent.findViewById(R.id.locationReceiveDriverRemarkContainer);
            locationShippingDriverRemarkContainer = (LinearLayout) parent.findViewById(R.id.locationShippingDriverRemarkContainer);

            pacjobPaymentTypeContainer = (LinearLayout) parent
                    .findViewById(R.id.pacjobPaymentTypeContainer);
            pacjobCodMainContainer = (LinearLayout) parent
                    .findViewById(R.id.pacjobCodMainContainer);
            pacjobCodContainer = (LinearLayout) parent
                    .findViewById(R.id.pacjobCodContainer);

            pacjobAsteriskContainer = (LinearLayout) parent
                    .findViewById(R.id.pacjobAsteriskContainer);

            customerDataContainer = (LinearLayout) parent
                    .findViewById(R.id.customerDataContainer);

            pacJobLocationList = (RecyclerView) parent.findViewById(R.id.pacJobLocationList);

            pacjobIcon = (ImageView) parent.findViewById(R.id.pacjobIcon);

            btnMenuPacJobLocationReceive = (ImageButton) parent.findViewById(R.id.btnMenuPacJobLocationReceive);
            btnMenuPacJobLocationShipping = (ImageButton) parent.findViewById(R.id.btnMenuPacJobLocationShipping);

            /* Apply image theme */
            pacjobIcon.setColorFilter(activity.getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            DataUtils.applyDrawableToThemeColorPrimary(activity, btnMenuPacJobLocationReceive.getDrawable());
            DataUtils.applyDrawableToThemeColorPrimary(activity, btnMenuPacJobLocationShipping.getDrawable());
            DataUtils.applyDrawableToThemeColorPrimary(activity, btnPacJobGoToVehicleLocation.getDrawable());

            // The nested location list gets its vertical layout manager once per holder. The
            // binder only swaps in a new LocationAdapter for each multi-destination job.
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            pacJobLocationList.setLayoutManager(llm);
        }

    }

}
