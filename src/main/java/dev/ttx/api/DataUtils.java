/*
 * Static helpers for a delivery-job app that turn raw job, line-haul and trip records into derived
 * status codes, and then into labels, TextView styles, signature types and scan checks.
 * getPacJobStatusCode is the hub: it reads signature dates, the status field, the job mode and the
 * current user's role from the UserManager singleton. The scan checks, the trip status and the
 * working-job counts all call it, and it calls back into the CONFIRM_CLOSING zone-option checks.
 * Results depend on UserManager and HttpManager state at call time. Other helpers format numbers,
 * durations and distances, build vehicle-expiry alert rows, save photos under the DCIM folder and
 * serialize newly scanned products into JSON request bodies.
 */
package dev.ttx.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.body.PacJobLineHaulProductScanBody;
import dev.ttx.api.body.PacJobProductScanBody;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobAttach;
import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.api.model.PacJobCheckerReceiveProduct;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.api.model.PacJobForInTrip;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.api.model.PacJobOption;
import dev.ttx.api.model.PacJobOptionValue;
import dev.ttx.api.model.PacJobPayment;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobTripDetail;
import dev.ttx.api.model.PacJobTripDirectionDetail;
import dev.ttx.api.model.PacJobTripProduct;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.RealTimeData;
import dev.ttx.api.model.Vehicle;
import dev.ttx.api.model.VehicleExpire;
import dev.ttx.common.AppConstant;
import dev.ttx.common.Contextor;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.data.PacJobAttachType;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.PacJobTripSignatureType;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.data.SignatureType;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.time4j.ClockUnit;
import net.time4j.Duration;
import net.time4j.Moment;
import net.time4j.PlainTimestamp;
import net.time4j.PrettyTime;
import net.time4j.format.TextWidth;

/**
 * Holds no fields, so every method is a pure function of its arguments plus the UserManager,
 * HttpManager, Contextor, DbQueriesManager and location-tracker singletons it reads.
 */
public class DataUtils {

    /**
     * Tests terminal statuses first: cancelled, closed, then either wait-return-hub status. Only
     * then does it branch on user role and job mode. The first branch covers non-hub users who are
     * pac-job users or vendors, or jobs outside the vendor-to-hub and hub-to-hub modes; it walks
     * the driver, sender and receiver signature dates in that order. The second branch covers hub
     * users and the other mode combinations, using the job's status field and the
     * receive-at-vendor condition. For example, a driver whose job has a driver signature but no
     * sender signature gets WAIT_RECEIVE.
     */
    public static PacJobStatusCode getPacJobStatusCode(PacJob pacJob) {

        // Stays UNKNOWN when no branch below matches. One case: driver date null while sender and
        // receiver dates are both set. Another: a user in the first branch who is neither driver
        // nor vendor.
        PacJobStatusCode pacJobStatusCode = PacJobStatusCode.UNKNOWN;

        if (pacJob.getStatus() == PacJob.STATUS_CANCEL) { // CANCELLED
            pacJobStatusCode = PacJobStatusCode.CANCELLED;
        } else if (pacJob.getStatus() == PacJob.STATUS_CLOSED) { // CLOSED
            pacJobStatusCode = PacJobStatusCode.CLOSED;
        } else if (pacJob.getStatus() == PacJob.STATUS_WAIT_RETURN_HUB_AND_RETURN_TO_SENDER || pacJob.getStatus() == PacJob.STATUS_WAIT_RETURN_HUB_AND_RESEND_NEXT_DAY) { // WAIT_RETURN_HUB
            pacJobStatusCode = PacJobStatusCode.WAIT_RETURN_HUB;
        } else {
            Date signatureDriverDate = pacJob.getSignatureDriverDate();
            Date signatureSenderDate = pacJob.getSignatureSenderDate();
            Date signatureReceiverDate = pacJob.getSignatureReceiverDate();

            UserManager userManager = UserManager.getInstance();
            // && binds tighter than ||, so the role test reads: pac-job user, or vendor, or (mode
            // is neither vendor-to-hub nor hub-to-hub). Hub users always take the else branch.
            if (userManager.isHubUser() == false
                    && (userManager.isPacJobUser() || userManager.isVendor() || pacJob.getJobMode() != PacJob.JOB_MODE_VENDOR_SEND_TO_HUB && pacJob.getJobMode() != PacJob.JOB_MODE_HUB_TO_HUB)) {

                // Within this branch, a user who is neither driver nor vendor fails every
                // disjunct, because reaching here without being a pac-job user or vendor already
                // required a mode outside vendor-to-hub and hub-to-hub. Such users leave the code
                // at UNKNOWN.
                if (userManager.isDriver() || userManager.isVendor()
                        || !userManager.isPacJobUser() && !userManager.isVendor() && (pacJob.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB || pacJob.getJobMode() == PacJob.JOB_MODE_HUB_TO_HUB)) {

                    // An objectId of 0 is read as no driver assigned. The check applies only to
                    // users who are not pac-job users or vendors, so drivers see
                    // WAIT_ASSIGN_DRIVER before any signature-based state.
                    if (!userManager.isPacJobUser() && !userManager.isVendor() && pacJob.getObjectId() == 0) {
                        pacJobStatusCode = PacJobStatusCode.WAIT_ASSIGN_DRIVER;
                    } else if (pacJob.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB && pacJob.getJobModeCondition() != PacJob.JOB_MODE_CONDITION_RECEIVE_AT_VENDOR && pacJob.getStatus() == PacJob.STATUS_NEW) {
                        pacJobStatusCode = PacJobStatusCode.WAIT_TO_HUB;
                    } else if (BeanUtils.isNull(signatureDriverDate) && BeanUtils.isNull(signatureSenderDate) && BeanUtils.isNull(signatureReceiverDate)) {
                        pacJobStatusCode = PacJobStatusCode.WAIT_CONFIRM;
                    } else if (BeanUtils.isNull(signatureSenderDate)) {
                        pacJobStatusCode = PacJobStatusCode.WAIT_RECEIVE;
                    } else if (BeanUtils.isNull(signatureReceiverDate)) {

                        // A false result means the CONFIRM_CLOSING option with flag AFTER_RECEIVE
                        // is enabled and the last signed receive zone has no closing value yet.
                        // The job then stays in WAIT_RECEIVE_CLOSE instead of moving on to
                        // shipping.
                        if (isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_RECEIVE) == false) {
                            pacJobStatusCode = PacJobStatusCode.WAIT_RECEIVE_CLOSE;
                        } else {
                            // After pickup, the reject-and-return flag set to 1 diverts the job to
                            // WAIT_RETURN_HUB rather than WAIT_SHIPPING.
                            if (pacJob.getPacjobRejectAndReturnToSender() == 1 || pacJob.getStatus() == PacJob.STATUS_WAIT_RETURN_HUB_AND_RETURN_TO_SENDER || pacJob.getStatus() == PacJob.STATUS_WAIT_RETURN_HUB_AND_RESEND_NEXT_DAY) { // WAIT_RETURN_HUB
                                pacJobStatusCode = PacJobStatusCode.WAIT_RETURN_HUB;
                            } else {
                                pacJobStatusCode = PacJobStatusCode.WAIT_SHIPPING;
                            }
                        }
                    } else if (BeanUtils.isNotNull(signatureDriverDate) && BeanUtils.isNotNull(signatureSenderDate) && BeanUtils.isNotNull(signatureReceiverDate)) {

                        // Even with all three signatures present, an enabled AFTER_DELIVERY
                        // closing option whose last signed shipping zone lacks a value holds the
                        // job at WAIT_SHIPPING_CLOSE instead of FINISHED.
                        if (isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_SHIPPING) == false) {
                            pacJobStatusCode = PacJobStatusCode.WAIT_SHIPPING_CLOSE;
                        } else {
                            pacJobStatusCode = PacJobStatusCode.FINISHED;
                        }
                    }
                }
            } else {

                // The receive-at-vendor condition of the vendor-to-hub mode has its own flow. A
                // driver must be assigned, unless the user is a vendor supplier. Driver and sender
                // must both sign before delivery starts. The receiver signature finishes the job.
                if (pacJob.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB && pacJob.getJobModeCondition() == PacJob.JOB_MODE_CONDITION_RECEIVE_AT_VENDOR) {

                    if (pacJob.getObjectId() == 0 && userManager.isVendorSuplier() == false) {
                        pacJobStatusCode = PacJobStatusCode.WAIT_ASSIGN_DRIVER;
                    } else if (BeanUtils.isNull(pacJob.getSignatureDriverDate()) || BeanUtils.isNull(pacJob.getSignatureSenderDate())) {
                        pacJobStatusCode = PacJobStatusCode.WAIT_RECEIVE_AT_VENDOR;
                    } else if (BeanUtils.isNotNull(pacJob.getSignatureDriverDate()) && BeanUtils.isNotNull(pacJob.getSignatureSenderDate()) && BeanUtils.isNull(pacJob.getSignatureReceiverDate())) {
                        if (pacJob.getPacjobRejectAndReturnToSender() == 1 || pacJob.getStatus() == PacJob.STATUS_WAIT_RETURN_HUB_AND_RETURN_TO_SENDER || pacJob.getStatus() == PacJob.STATUS_WAIT_RETURN_HUB_AND_RESEND_NEXT_DAY) { // WAIT_RETURN_HUB
                            pacJobStatusCode = PacJobStatusCode.WAIT_RETURN_HUB;
                        } else {
                            pacJobStatusCode = PacJobStatusCode.ON_DELIVERY;
                        }
                    } else if (BeanUtils.isNotNull(pacJob.getSignatureDriverDate()) && BeanUtils.isNotNull(pacJob.getSignatureSenderDate()) && BeanUtils.isNotNull(pacJob.getSignatureReceiverDate())) {
                        pacJobStatusCode = PacJobStatusCode.FINISHED;
                    } else {
                        pacJobStatusCode = PacJobStatusCode.ON_DELIVERY;
                    }
                } else {
                    // Other hub flows follow the status field. NEW means not yet at the hub.
                    // IN_HUB means waiting to be loaded, except that vendor suppliers see
                    // WAIT_SHIPPING. A job in the hub with objectId 0 still needs a driver.
                    if (pacJob.getStatus() == PacJob.STATUS_NEW) { // WAIT_TO_HUB
                        pacJobStatusCode = PacJobStatusCode.WAIT_TO_HUB;
                    } else if (pacJob.getStatus() == PacJob.STATUS_IN_HUB) { // WAIT_PICK_UP_TO_CAR
                        if (userManager.isVendorSuplier()) {
                            pacJobStatusCode = PacJobStatusCode.WAIT_SHIPPING;
                        } else {
                            if (pacJob.getObjectId() == 0) {
                                pacJobStatusCode = PacJobStatusCode.WAIT_ASSIGN_DRIVER;
                            } else {
                                pacJobStatusCode = PacJobStatusCode.WAIT_PICK_UP_TO_CAR;
                            }
                        }
                    } else if (BeanUtils.isNotNull(pacJob.getSignatureDriverDate()) && BeanUtils.isNotNull(pacJob.getSignatureSenderDate()) && BeanUtils.isNotNull(pacJob.getSignatureReceiverDate())) {

                        // Here an unclosed AFTER_DELIVERY zone keeps a fully signed job at
                        // ON_DELIVERY. Unlike the first branch, no separate close state is used.
                        if (isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_SHIPPING)) {
                            pacJobStatusCode = PacJobStatusCode.FINISHED;
                        } else {
                            pacJobStatusCode = PacJobStatusCode.ON_DELIVERY;
                        }
                    } else {
                        pacJobStatusCode = PacJobStatusCode.ON_DELIVERY;
                    }
                }
            }
        }

        return pacJobStatusCode;
    }

    /**
     * Returns "-" for codes without a case: UNKNOWN, WAIT_RECEIVE_CLOSE and WAIT_SHIPPING_CLOSE.
     * setPacJobStatusTextViewStyle does give labels to the two close states.
     */
    public static String getPacJobStatusName(Context context, PacJob pacJob) {

        String status = "-";

        PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

        switch (pacJobStatusCode) {

            case WAIT_PICK_UP_TO_LINE_HAUL:
                status = context.getString(R.string.pacjob_status_wait_pick_up_to_line_haul);
                break;

            case WAIT_TO_HUB:
                status = context.getString(R.string.pacjob_status_wait_to_hub);
                break;

            case WAIT_ASSIGN_DRIVER:
                status = context.getString(R.string.pacjob_status_wait_assign_driver);
                break;

            case WAIT_PICK_UP_TO_CAR:
                status = context.getString(R.string.pacjob_status_wait_pick_up_to_car);
                break;

            case WAIT_CONFIRM:
                status = context.getString(R.string.pacjob_status_wait_confirm);
                break;

            case WAIT_RECEIVE_AT_VENDOR:
                status = context.getString(R.string.pacjob_status_wait_receive_at_vendor);
                break;

            case WAIT_RECEIVE:
                status = context.getString(R.string.pacjob_status_wait_receive);
                break;

            case WAIT_SHIPPING:
                status = context.getString(R.string.pacjob_status_wait_shipping);
                break;

            case WAIT_RETURN_HUB:
                status = context.getString(R.string.pacjob_status_wait_return_hub);
                break;

            case ON_DELIVERY:
                status = context.getString(R.string.pacjob_status_on_delivery);
                break;

            case FINISHED:
                status = context.getString(R.string.pacjob_status_finished);
                break;

            case CLOSED:
                status = context.getString(R.string.pacjob_status_closed);
                break;

            case CANCELLED:
                status = context.getString(R.string.pacjob_status_cancel);
                break;
        }

        return status;
    }

    /**
     * Sets background, text colour and label together, so each status has one consistent look. The
     * default case only sets "-" and leaves the background and colour as they were, so a reused
     * view keeps the previous status's styling for UNKNOWN.
     */
    public static void setPacJobStatusTextViewStyle(Context context, TextView textView, PacJob pacJob) {

        PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

        switch (pacJobStatusCode) {

            case WAIT_PICK_UP_TO_LINE_HAUL:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_pickup_line_haul));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_pick_up_to_line_haul));
                break;

            case WAIT_TO_HUB:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_to_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_to_hub));
                break;

            case WAIT_ASSIGN_DRIVER:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_assign_driver));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_assign_driver));
                break;

            case WAIT_PICK_UP_TO_CAR:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_pick_up_to_car));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_pick_up_to_car));
                break;

            case WAIT_CONFIRM:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_confirm));
                break;

            case WAIT_RECEIVE_AT_VENDOR:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_receive_at_vendor));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_receive_at_vendor));
                break;

            case WAIT_RECEIVE:
                textView.setBackground(context
                        .getResources()
                        .getDrawable(R.drawable.background_pacjob_status_wait_receive));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_receive));
                break;

            case WAIT_SHIPPING:
                textView.setBackground(context
                        .getResources()
                        .getDrawable(R.drawable.background_pacjob_status_wait_shipping));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_shipping));
                break;

            case WAIT_RETURN_HUB:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_return_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_return_hub));
                break;

            case ON_DELIVERY:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_on_delivery));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_on_delivery));
                break;

            case FINISHED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_finish));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_finished));
                break;

            case CLOSED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_closed));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_closed));
                break;

            case CANCELLED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_cancel));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_cancel));
                break;

            // Both close states reuse the wait-confirm background, with their own labels.
            case WAIT_RECEIVE_CLOSE:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_receive_close));
                break;

            case WAIT_SHIPPING_CLOSE:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_shipping_close));
                break;

            default:
                textView.setText("-");
                break;
        }
    }

    /**
     * A detail whose check-in signature time is set shows success with the finished style;
     * otherwise it shows waiting. A null detail gets the cancel style with "-".
     */
    public static void setRouteTripCheckInStatusTextViewStyle(Context context, TextView textView, PacJobTripDetail pacJobTripDetail) {

        if (pacJobTripDetail != null) {

            if (BeanUtils.isNotNull(pacJobTripDetail.getCheckInSignatureTime())) {
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_finish));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.check_in_status_success));
            } else {
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.check_in_status_wait));
            }

        } else {
            textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_cancel));
            textView.setTextColor(context.getResources().getColor(android.R.color.white));
            textView.setText("-");
        }
    }

    /**
     * Multi-destination jobs sign per zone at every stage except the initial driver confirmation.
     * Single-destination jobs map WAIT_CONFIRM to the driver, WAIT_RECEIVE to the sender, and both
     * WAIT_SHIPPING and WAIT_RETURN_HUB to the receiver. Any other code returns null. For example,
     * a multi-destination job at WAIT_SHIPPING gets ZONE, and a single job at WAIT_RETURN_HUB gets
     * RECEIVER.
     */
    public static String getSignatureType(PacJob pacJob, PacJobStatusCode pacJobStatusCode) {

        String signatureType = null;

        if (pacJob.isMultiDest() && pacJobStatusCode != PacJobStatusCode.WAIT_CONFIRM) {
            signatureType = SignatureType.ZONE.getType();
        } else {
            switch (pacJobStatusCode) {

                case WAIT_CONFIRM:
                    signatureType = SignatureType.DRIVER.getType();
                    break;

                case WAIT_RECEIVE:
                    signatureType = SignatureType.SENDER.getType();
                    break;

                case WAIT_SHIPPING:
                case WAIT_RETURN_HUB:
                    signatureType = SignatureType.RECEIVER.getType();
                    break;
            }
        }

        return signatureType;
    }

    /**
     * The comparison is exact and case-sensitive, so "Driver" gives false. Null or empty input
     * also gives false.
     */
    public static boolean isUserGroupDriver(String grouptype) {
        if (!TextUtils.isEmpty(grouptype) && grouptype.equals("driver"))
            return true;
        else
            return false;
    }

    /**
     * Same exact, case-sensitive match as isUserGroupDriver, against "shipping".
     */
    public static boolean isUserGroupShipping(String grouptype) {
        if (!TextUtils.isEmpty(grouptype) && grouptype.equals("shipping"))
            return true;
        else
            return false;
    }

    /**
     * The float is widened to double, and BigDecimal keeps its full binary value before HALF_UP
     * rounding to the given scale. For example, 1.5f with 0 decimals gives 2, because 1.5 is exact
     * in binary and a half rounds up.
     */
    public static BigDecimal convertToDecimalNumber(float value, int decimals) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(decimals, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Works like convertToDecimalNumber on a double, with the scale taken from decimals. For
     * example, 0.125 with 2 decimals gives 0.13 under HALF_UP, since 0.125 is exactly
     * representable.
     */
    public static BigDecimal convertTo2DecimalNumber(double value, int decimals) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(decimals, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * NumberFormat.format(Object) accepts only Number values. Anything else, such as a String,
     * throws IllegalArgumentException, which is caught here and turned into null. Locale.US fixes
     * comma grouping and a dot decimal separator whatever the device locale is. Setting the
     * minimum and maximum fraction digits to the same value pads or rounds to exactly that many
     * places.
     */
    public static String convertNumberToCommaFormat(Object value, int decimals) {
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimals);
            formatter.setMinimumFractionDigits(decimals);
            // DecimalFormat rounds HALF_EVEN by default. So 1234567.891 with 2 decimals gives
            // "1,234,567.89", and 1234.5 with 0 decimals gives "1,234".
            return formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An int goes through the long path of NumberFormat. With decimals above zero it is padded
     * with zeros, so 5 with 2 decimals gives "5.00".
     */
    public static String convertNumberToCommaFormat(int value, int decimals) {
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimals);
            formatter.setMinimumFractionDigits(decimals);
            return formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The float is widened to double before formatting, so its binary error is rounded away by the
     * fixed fraction digits; 0.1f with 2 decimals gives "0.10".
     */
    public static String convertNumberToCommaFormat(float value, int decimals) {
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimals);
            formatter.setMinimumFractionDigits(decimals);
            return formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same formatting for long, with US grouping, so 1234567 with 0 decimals gives "1,234,567".
     */
    public static String convertNumberToCommaFormat(long value, int decimals) {
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimals);
            formatter.setMinimumFractionDigits(decimals);
            return formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same formatting for double; a negative decimals value throws no exception here, because
     * NumberFormat clamps negative digit counts to zero.
     */
    public static String convertNumberToCommaFormat(double value, int decimals) {
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimals);
            formatter.setMinimumFractionDigits(decimals);
            return formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits the comma-separated status text, replaces each token that exactly matches one of the
     * known Thai labels with its English label, and joins the result with commas. Unknown tokens
     * pass through unchanged. Tokens with surrounding spaces do not match. Two spellings of the
     * battery label map to the same English text. Null or empty input is returned as given. A
     * string of only commas splits into no tokens and also comes back unchanged.
     */
    public static String convertVehicleStatusThaiToEnglish(String strValue) {

        if (!TextUtils.isEmpty(strValue)) {

            String[] arrStatus = strValue.split(",");
            ArrayList<String> tmpStatusList = new ArrayList<>();

            if (arrStatus.length > 0) {
                for (String str : arrStatus) {

                    switch (str) {

                        case "เครื่องยนต์ทำงาน":
                            tmpStatusList.add("Engine On");
                            break;

                        case "ดับเครื่องยนต์":
                            tmpStatusList.add("Engine Off");
                            break;

                        case "จอดรถ":
                            tmpStatusList.add("Parking");
                            break;

                        case "เบรค":
                            tmpStatusList.add("Brake");
                            break;

                        case "เบรคกระทันหัน":
                            tmpStatusList.add("Harsh Brake");
                            break;

                        case "ไม่ได้ต่อสายไฟ":
                        case "ถูกถอดสายไฟ":
                            tmpStatusList.add("Not Plugged-in");
                            break;

                        case "ใช้ไฟจากแบตเตอรี่สำรอง":
                        case "ใช้ไฟจากแบตเตอร์รี่สำรอง":
                            tmpStatusList.add("Use internal battery");
                            break;

                        default:
                            tmpStatusList.add(str);
                            break;
                    }
                }

                if (tmpStatusList.size() > 0) {
                    strValue = TextUtils.join(",", tmpStatusList);
                }
            }
        }

        return strValue;
    }

    /**
     * The keys are "ALL" plus PacJobStatusCode enum names, and the values are localized labels.
     * Hub users and non-pac-job users get the hub-side states; pac-job users get the confirm,
     * receive and shipping states. A HashMap is used, so iteration order is not insertion order.
     */
    public static Map<String, String> getPacJobStatusListFroSpinner(Context context) {

        Map<String, String> tmpMap = new HashMap<>();
        tmpMap.put("ALL", context.getString(R.string.title_all));
        tmpMap.put(PacJobStatusCode.WAIT_PICK_UP_TO_LINE_HAUL.name(), context.getString(R.string.pacjob_status_wait_pick_up_to_line_haul));
        tmpMap.put(PacJobStatusCode.WAIT_TO_HUB.name(), context.getString(R.string.pacjob_status_wait_to_hub));

        if (UserManager.getInstance().isHubUser() || UserManager.getInstance().isPacJobUser() == false) { // Hub user or non PacJobUser
            tmpMap.put(PacJobStatusCode.WAIT_PICK_UP_TO_CAR.name(), context.getString(R.string.pacjob_status_wait_pick_up_to_car));
            tmpMap.put(PacJobStatusCode.WAIT_ASSIGN_DRIVER.name(), context.getString(R.string.pacjob_status_wait_assign_driver));
            tmpMap.put(PacJobStatusCode.WAIT_RECEIVE_AT_VENDOR.name(), context.getString(R.string.pacjob_status_wait_receive_at_vendor));
            tmpMap.put(PacJobStatusCode.ON_DELIVERY.name(), context.getString(R.string.pacjob_status_on_delivery));
        } else { // PacJobUser
            tmpMap.put(PacJobStatusCode.WAIT_CONFIRM.name(), context.getString(R.string.pacjob_status_wait_confirm));
            tmpMap.put(PacJobStatusCode.WAIT_RECEIVE.name(), context.getString(R.string.pacjob_status_wait_receive));
            tmpMap.put(PacJobStatusCode.WAIT_SHIPPING.name(), context.getString(R.string.pacjob_status_wait_shipping));
        }

        tmpMap.put(PacJobStatusCode.WAIT_RETURN_HUB.name(), context.getString(R.string.pacjob_status_wait_return_hub));
        tmpMap.put(PacJobStatusCode.FINISHED.name(), context.getString(R.string.pacjob_status_finished));
        tmpMap.put(PacJobStatusCode.CANCELLED.name(), context.getString(R.string.pacjob_status_cancel));
        tmpMap.put(PacJobStatusCode.CLOSED.name(), context.getString(R.string.pacjob_status_closed));

        return tmpMap;
    }

    /**
     * The colour is chosen from the original text before any translation, and the engine-on test
     * runs first, so text containing both markers turns green. Translation to English happens only
     * when the app locale code is "en". The text is set even when the empty check fails, so an
     * empty status still clears the view.
     */
    public static void setVehicleStatusTextViewStyle(TextView textView, String strValue) {

        if (BeanUtils.isNotEmpty(textView) && BeanUtils.isNotEmpty(strValue)) {

            Context context = Contextor.getInstance().getContext();

            if (strValue.contains("เครื่องยนต์ทำงาน") || strValue.contains("Engine On")) {
                textView.setTextColor(context.getResources().getColor(R.color.green));
            } else if (strValue.contains("ดับเครื่องยนต์") || strValue.contains("Engine Off")) {
                textView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
            }

            if (AppUtils.getLocaleCode(Contextor.getInstance().getContext()).equals("en")) { // English
                strValue = DataUtils.convertVehicleStatusThaiToEnglish(strValue);
            }
        }

        textView.setText(strValue);
    }

    /**
     * Copies the Date's fields, as read in the device time zone, into a time4j PlainTimestamp.
     * inStdTimezone then turns it back into a Moment, and PrettyTime prints it relative to now in
     * the default locale. Milliseconds are dropped. An empty date or any exception gives null.
     */
    public static String getTimeAgo(Date date) {

        String strTimeAgo = null;

        if (BeanUtils.isNotEmpty(date)) {

            try {

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                Moment moment = PlainTimestamp.of(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)).inStdTimezone();

                strTimeAgo = PrettyTime.of(Locale.getDefault()).printRelativeInStdTimezone(moment);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strTimeAgo;
    }

    /**
     * STD_CLOCK_PERIOD spreads the seconds into hours, minutes and seconds before printing in
     * narrow style. For example, 3725 seconds becomes 1 hour, 2 minutes and 5 seconds. Null is
     * returned if time4j throws.
     */
    public static String getDuration(long durationInSecond) {
        try {
            Duration<ClockUnit> duration = Duration.of(durationInSecond, ClockUnit.SECONDS)
                    .with(Duration.STD_CLOCK_PERIOD);
            return PrettyTime.of(Locale.getDefault()).print(duration, TextWidth.NARROW);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * LocationTracker returns metres, which are divided by 1000 and shown with 2 decimals between
     * the about and km labels. For example, 12345.6 m shows as 12.35 km. If either coordinate
     * string is empty, the cannot-find-address message is returned instead.
     */
    public static String calculateDistanceBetweenPoint(Context context, String coordinates1, String coordinates2) {

        if (!TextUtils.isEmpty(coordinates1) && !TextUtils.isEmpty(coordinates2)) {
            float distanceMeter = LocationTracker.calculateDistance(coordinates1, coordinates2); // meter
            return context.getString(R.string.title_about) + " " + DataUtils.convertNumberToCommaFormat(distanceMeter / 1000, 2) + " " + context.getString(R.string.km);
        }

        return context.getString(R.string.error_cannot_find_address);
    }

    /**
     * The badge is updated only when the launcher reports badge support. The count comes from the
     * unread notifications stored in the local database.
     */
    public static void updateBadgeCount() {

        boolean isSuccess = ShortcutBadger.isBadgeCounterSupported(Contextor.getInstance().getContext());

        if (isSuccess) {
            int count = DbQueriesManager.getInstance().countUnReadNotification();
            ShortcutBadger.applyCount(Contextor.getInstance().getContext(), count);
        }
    }

    /**
     * mkdir creates only the last path element, so the DCIM directory must be created before the
     * app's subdirectory inside it; reversing the two steps would leave the subdirectory
     * uncreated. A false result from mkdir is not checked.
     */
    public static void checkDCIMDirectory() {

        try {

            File dir = new File(AppConstant.DIR_DCIM);
            if (!dir.exists()) {
                dir.mkdir();
            }

            File dirGallery = new File(AppConstant.DIR_DCIM_THGPS);
            if (!dirGallery.exists()) {
                dirGallery.mkdir();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first zone in list order that has no signature date and whose zone type equals
     * flagType. Returns null for an empty list or when every matching zone is signed.
     */
    public static PacJobZone findNextUnSignaturedZone(List<PacJobZone> zoneList, int flagType) {

        if (BeanUtils.isNotEmpty(zoneList) && zoneList.size() > 0) {

            for (PacJobZone zone : zoneList) {

                if ((BeanUtils.isNull(zone.getZoneSignatureDate())) && zone.getZoneType() == flagType) {
                    return zone;
                }
            }
        }

        return null;
    }

    /**
     * Measures the distance from the tracker's current location to each break point not yet
     * checked in (check-in flag 0). A distance of -1 is skipped. Because the comparison is strict,
     * the earlier point wins a tie. Returns null when the location is empty or no point qualifies.
     */
    public static PacJobDirectionList findNearestUnCheckInBreakPoint(List<PacJobDirectionList> directionList) {

        PacJobDirectionList nearestPoint = null;

        if (BeanUtils.isNotNull(directionList) && directionList.size() > 0) {

            String myLocation = BaseActivity.getLocationTracker().getLocation();
            float tempDistance = Float.MAX_VALUE;

            if (!TextUtils.isEmpty(myLocation)) {

                for (PacJobDirectionList point : directionList) {

                    if (BeanUtils.isNotNull(point) && point.getDirectionCheckIn() == 0) {

                        float distance = LocationTracker.calculateDistance(myLocation, point.getDirectionLatLng());

                        if (distance != -1.0F && distance < tempDistance) {

                            tempDistance = distance;
                            nearestPoint = point;
                        }
                    }
                }
            }
        }

        return nearestPoint;
    }

    /**
     * Copies identity, plate, IMEI, icon and last position fields from the real-time record. The
     * long id is narrowed to int.
     */
    public static Vehicle createVehicleFromRealTimeData(RealTimeData realTimeData) {

        Vehicle vehicle = new Vehicle();
        vehicle.setRealTimeData(realTimeData);
        vehicle.setObjectId((int) realTimeData.getId());
        vehicle.setObjectNumber(realTimeData.getNumber());
        vehicle.setObjectNumberProvince(realTimeData.getProvince());
        vehicle.setObjectName(realTimeData.getName());
        vehicle.setObjectIMEI(realTimeData.getImei());
        vehicle.setCategoriesIcon(realTimeData.getObjectIconDefault());

        int assetId;

        // The asset id may arrive as a decimal string. "12.0" is parsed as a float and truncated
        // to 12, while "12" is parsed directly. Text that is not numeric throws
        // NumberFormatException to the caller.
        if (realTimeData.getAsset().contains(".")) {
            assetId = (int) Float.parseFloat(realTimeData.getAsset());
        } else {
            assetId = Integer.parseInt(realTimeData.getAsset());
        }

        vehicle.setObjectAssetId(assetId);
        vehicle.setObjectLastPosition(realTimeData.getLatlng());
        vehicle.setObjectLastTime(realTimeData.getLastUpdate());

        return vehicle;
    }

    /**
     * Builds one alert row per expiry kind, in a fixed order: payment, act, insurance, tax. A row
     * is built only when that expiry's show-alert flag is set. Each message has three forms:
     * already over (with days and date), today (date only), or upcoming (with days and date).
     * Dashes in the expiry date are shown as slashes, and a missing date shows as "-". Null
     * activity or expiry data gives an empty list.
     */
    public static ArrayList<LinearLayout> generateExpiredLayoutListFromVehicleExpire(Activity activity, VehicleExpire vehicleExpire) {

        ArrayList<LinearLayout> expiredLayoutList = new ArrayList<>();

        if (BeanUtils.isNotEmpty(activity) && BeanUtils.isNotEmpty(vehicleExpire)) {

            if (vehicleExpire.getPayExpire().isShowAlert()) {

                StringBuilder sb = new StringBuilder();
                String expireDate = "-";

                if (BeanUtils.isNotEmpty(vehicleExpire.getPayExpire().getExpireDate())) {
                    expireDate = vehicleExpire.getPayExpire().getExpireDate().replaceAll("-", "/");
                }

                if (vehicleExpire.getPayExpire().isOver()) {
                    // The format arguments go in a fixed order: the day difference as a string,
                    // then the expiry date. The today variant takes only the date.
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_pay_expired_over), Integer.toString(vehicleExpire.getPayExpire().getDayDiff()), expireDate));
                } else if (vehicleExpire.getPayExpire().isExpiredToday()) {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_pay_expired_today), expireDate));
                } else {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_pay_expired), Integer.toString(vehicleExpire.getPayExpire().getDayDiff()), expireDate));
                }

                LinearLayout layoutAlert = DataUtils.createAlertExpiredLayout(activity, vehicleExpire.getPayExpire(), sb.toString());
                expiredLayoutList.add(layoutAlert);
            }

            // พรบ.
            if (BeanUtils.isNotEmpty(vehicleExpire.getAct()) && vehicleExpire.getAct().isShowAlert()) {

                StringBuilder sb = new StringBuilder();
                String expireDate = "-";

                if (BeanUtils.isNotEmpty(vehicleExpire.getAct().getExpireDate())) {
                    expireDate = vehicleExpire.getAct().getExpireDate().replaceAll("-", "/");
                }

                if (vehicleExpire.getAct().isOver()) {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_act_expired_over), Integer.toString(vehicleExpire.getAct().getDayDiff()), expireDate));
                } else if (vehicleExpire.getAct().isExpiredToday()) {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_act_expired_today), expireDate));
                } else {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_act_expired), Integer.toString(vehicleExpire.getAct().getDayDiff()), expireDate));
                }

                LinearLayout layoutAlert = DataUtils.createAlertExpiredLayout(activity, vehicleExpire.getAct(), sb.toString());
                expiredLayoutList.add(layoutAlert);
            }

            // ประกันภัย
            if (BeanUtils.isNotEmpty(vehicleExpire.getInsurance()) && vehicleExpire.getInsurance().isShowAlert()) {

                StringBuilder sb = new StringBuilder();
                String expireDate = "-";

                if (BeanUtils.isNotEmpty(vehicleExpire.getInsurance().getExpireDate())) {
                    expireDate = vehicleExpire.getInsurance().getExpireDate().replaceAll("-", "/");
                }

                if (vehicleExpire.getInsurance().isOver()) {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_insurance_expired_over), Integer.toString(vehicleExpire.getInsurance().getDayDiff()), expireDate));
                } else if (vehicleExpire.getInsurance().isExpiredToday()) {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_insurance_expired_today), expireDate));
                } else {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_insurance_expired), Integer.toString(vehicleExpire.getInsurance().getDayDiff()), expireDate));
                }

                LinearLayout layoutAlert = DataUtils.createAlertExpiredLayout(activity, vehicleExpire.getInsurance(), sb.toString());
                expiredLayoutList.add(layoutAlert);
            }

            if (BeanUtils.isNotEmpty(vehicleExpire.getTax()) && vehicleExpire.getTax().isShowAlert()) {

                StringBuilder sb = new StringBuilder();
                String expireDate = "-";

                if (BeanUtils.isNotEmpty(vehicleExpire.getTax().getExpireDate())) {
                    expireDate = vehicleExpire.getTax().getExpireDate().replaceAll("-", "/");
                }

                if (vehicleExpire.getTax().isOver()) {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_tax_expired_over), Integer.toString(vehicleExpire.getTax().getDayDiff()), expireDate));
                } else if (vehicleExpire.getTax().isExpiredToday()) {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_tax_expired_today), expireDate));
                } else {
                    sb.append(String.format(activity.getString(R.string.notify_vehicle_tax_expired), Integer.toString(vehicleExpire.getTax().getDayDiff()), expireDate));
                }

                LinearLayout layoutAlert = DataUtils.createAlertExpiredLayout(activity, vehicleExpire.getTax(), sb.toString());
                expiredLayoutList.add(layoutAlert);
            }
        }

        return expiredLayoutList;
    }

    /**
     * Styles the row by urgency. Over or expiring today gets a red background and an explanation
     * icon. Within 7 days gets red with an info icon. Within 30 days gets dark yellow with an info
     * icon. Anything later gets no background, no icon and black text. For example, a dayDiff of
     * 10 gives yellow. Any exception while building logs to Crashlytics and returns null.
     */
    public static LinearLayout createAlertExpiredLayout(Activity activity, VehicleExpire.Expire expire, String text) {

        LinearLayout resultLayout = null;

        if (BeanUtils.isNotEmpty(activity) && BeanUtils.isNotEmpty(expire)) {

            resultLayout = new LinearLayout(activity);

            try {

                resultLayout.setOrientation(LinearLayout.HORIZONTAL); // set orientation
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 3);
                resultLayout.setLayoutParams(layoutParams); // set layout params
                resultLayout.setPadding(10, 2, 2, 4);

                // ImageView
                ImageView imageView = new ImageView(activity);
                imageView.setPadding(0, 0, 10, 0);
                // Converts 16 dp to pixels for the current display. For example, a density of 2.0
                // gives 32 px.
                int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());

                // TextView
                TextView textView = new TextView(activity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setTextColor(activity.getResources().getColor(android.R.color.white)); // set text color

                if (expire.isOver() || expire.isExpiredToday()) {
                    resultLayout.setBackground(activity.getResources().getDrawable(R.drawable.background_red_round_radius_7)); // set background color
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_explanation_white));
                } else if (expire.getDayDiff() <= 7) {
                    resultLayout.setBackground(activity.getResources().getDrawable(R.drawable.background_red_round_radius_7)); // set background color
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_info_white));
                } else if (expire.getDayDiff() <= 30) { // warning threshold
                    resultLayout.setBackground(activity.getResources().getDrawable(R.drawable.background_yellow_dark_round_radius_7)); // set background color
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_info_white));
                } else {
                    textView.setTextColor(activity.getResources().getColor(android.R.color.black)); // set text color
                }

                // add image view to parent view
                if (imageView.getDrawable() != null) {
                    resultLayout.addView(imageView);

                    imageView.getLayoutParams().height = iconSize;
                    imageView.requestLayout();
                }

                // Empty text leaves the row with at most an icon.
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                    resultLayout.addView(textView);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                resultLayout = null;
            }
        }

        return resultLayout;
    }

    /**
     * Saves as JPEG by default.
     */
    public static void downloadPhoto(Activity activity, Bitmap bitmap, ImageUtils.OnImageGeneratedListeners onImageGeneratedListeners) {
        downloadPhoto(activity, bitmap, Bitmap.CompressFormat.JPEG, onImageGeneratedListeners);
    }

    /**
     * The file name joins the THGPS_ prefix, today's date as yyyy_MM_dd and the current time in
     * milliseconds, so two saves in the same millisecond would share a name. The directory check
     * runs first so the target folder exists. On failure the error is logged, a toast is shown and
     * the listener gets null, so the caller is not left waiting. A null activity does nothing, and
     * the listener is never called.
     */
    public static void downloadPhoto(Activity activity, Bitmap bitmap, Bitmap.CompressFormat compressFormat, ImageUtils.OnImageGeneratedListeners onImageGeneratedListeners) {

        if (activity != null) {

            DataUtils.checkDCIMDirectory();

            String filename = "THGPS_" + DateUtils.formatDate(DateUtils.getNow(), "yyyy_MM_dd") + "_" + DateUtils.getCurrentTimeInMillis();

            try {
                ImageUtils.saveImageFile(activity, AppConstant.DIR_DCIM_THGPS + File.separator + filename, bitmap, compressFormat, onImageGeneratedListeners);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));

                if (onImageGeneratedListeners != null) {
                    onImageGeneratedListeners.onImageGenerated(null);
                }
            }
        }
    }

    /**
     * Drops everything up to and including the first "../" in the stored path, then prefixes the
     * server address and appends the file name. For example, a path of "../uploads/job/" becomes
     * "uploads/job/" after the server address.
     */
    public static String generatePacJobAttachURL(PacJobAttach pacJobAttach) {

        String tmpPath = pacJobAttach.getPath();
        String attachServerURL = HttpManager.getInstance().getServer();
        String pathInDB = tmpPath.substring(tmpPath.indexOf("../") + 3); // Remove ../ on file path
        return attachServerURL + pathInDB + pacJobAttach.getName();
    }

    /**
     * Simply prefixes the current server address to the given path. An empty or null path gives
     * null.
     */
    public static String generateAttachFromURLPath(String attachPath) {

        if(!TextUtils.isEmpty(attachPath)){
            String attachServerURL = HttpManager.getInstance().getServer();
            String tmpPath = attachPath;
            return attachServerURL + tmpPath;
        }else {
            return null;
        }
    }

    /**
     * Compares each attachment's int type with the enum's value. The result is a new list, empty
     * when nothing matches or the input is empty.
     */
    public static List<PacJobAttach> filterPacJobAttachByType(List<PacJobAttach> pacJobAttachList, PacJobAttachType type) {

        List<PacJobAttach> filterList = new ArrayList<>();

        if (BeanUtils.isNotEmpty(pacJobAttachList)) {
            for (PacJobAttach attach : pacJobAttachList) {
                if (attach.getType() == type.getValue()) {
                    filterList.add(attach);
                }
            }
        }

        return filterList;
    }

    /**
     * mutate() gives this drawable its own state, so the tint does not spread to other users of
     * the same resource. SRC_IN recolours the opaque pixels while keeping transparency.
     */
    public static void applyDrawableToThemeColorPrimary(Context context, Drawable drawable) {

        if (drawable != null) {

            try {
                drawable.mutate().setColorFilter(context.getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the default locale and RoundingMode.DOWN, so digits beyond two are cut off rather than
     * rounded. For example, 2.999 gives "2.99" and -1.239 gives "-1.23".
     */
    public static String parseNumberTo2DecimalFormat(Number number) {

        NumberFormat formatter = DecimalFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        formatter.setRoundingMode(RoundingMode.DOWN);

        return formatter.format(number);
    }

    /**
     * Checks the key alone, ignoring the option's flag.
     */
    public static boolean checkPacJobOptionEnabled(PacJob pacJob, String optionKey) {
        return checkPacJobOptionEnabled(pacJob, optionKey, null);
    }

    /**
     * The first option whose key matches case-insensitively and whose status is 1 decides the
     * answer. When a flag is given, that option's flag must match, and later options with the same
     * key are never examined. For example, with enabled options [A/X, A/Y], asking for A with flag
     * Y returns false. Null or empty option lists give false.
     */
    public static boolean checkPacJobOptionEnabled(PacJob pacJob, String optionKey, String flag) {

        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOptionList())) {

            List<PacJobOption> optionList = pacJob.getPacjobOptionList();

            if (optionList != null && optionList.size() > 0) {

                for (PacJobOption option : optionList) {

                    if (!TextUtils.isEmpty(option.getConfigKey()) && option.getConfigKey().equalsIgnoreCase(optionKey) && option.getConfigStatus() == 1) {

                        if (!TextUtils.isEmpty(flag)) {
                            if (!TextUtils.isEmpty(option.getConfigFlag()) && option.getConfigFlag().equalsIgnoreCase(flag)) {
                                return true;
                            }
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        }

        return false;

    }

    public static PacJobOption getPacjobOptionByConfigKey(PacJob pacJob, String optionKey) {
        return getPacjobOptionByConfigKey(pacJob, optionKey, null);
    }

    /**
     * Unlike checkPacJobOptionEnabled, this ignores the config status and, when a flag is given,
     * keeps scanning past options whose flag differs. For example, with [A/X, A/Y], asking for A
     * with flag Y returns the second option. Callers must check getConfigStatus themselves.
     */
    public static PacJobOption getPacjobOptionByConfigKey(PacJob pacJob, String optionKey, String flag) {

        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOptionList())) {

            List<PacJobOption> optionList = pacJob.getPacjobOptionList();

            if (optionList != null && optionList.size() > 0) {

                for (PacJobOption option : optionList) {

                    if (!TextUtils.isEmpty(option.getConfigKey()) && option.getConfigKey().equalsIgnoreCase(optionKey)) {

                        if (!TextUtils.isEmpty(flag)) {
                            if (!TextUtils.isEmpty(option.getConfigFlag()) && option.getConfigFlag().equalsIgnoreCase(flag)) {
                                return option;
                            }
                        } else {
                            return option;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Finds the first value row whose option id and zone id both match, and reports whether its
     * text is non-empty. Later rows for the same pair are ignored. A null option, or no matching
     * row, gives false.
     */
    public static boolean isPacjobOptionHasValueByZone(PacJob pacJob, PacJobOption pacJobOption, PacJobZone pacJobZone) {

        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOptionValueList()) && BeanUtils.isNotEmpty(pacJobOption)) {

            List<PacJobOptionValue> optionValueList = pacJob.getPacjobOptionValueList();

            for (PacJobOptionValue optionValue : optionValueList) {

                if (optionValue != null && optionValue.getOptionId() == pacJobOption.getId() && optionValue.getZoneId() == pacJobZone.getZoneId()) {
                    return !TextUtils.isEmpty(optionValue.getOptionValue());
                }
            }
        }

        return false;
    }

    /**
     * Pairs the status with a zone type: WAIT_RECEIVE looks at receive zones, while WAIT_SHIPPING
     * and WAIT_RETURN_HUB look at shipping zones. It returns the first unsigned zone of that type.
     * Other statuses always give null.
     */
    public static PacJobZone getNexUnSignaturedPacJobZoneByPacJobStatusCode(List<PacJobZone> pacJobZoneList, PacJobStatusCode pacJobStatusCode) {

        if (pacJobZoneList != null && pacJobZoneList.size() > 0) {
            for (PacJobZone pacJobZone : pacJobZoneList) {
                if (BeanUtils.isNull(pacJobZone.getZoneSignatureDate())
                        && ((pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) || pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING || pacJobStatusCode == PacJobStatusCode.WAIT_RETURN_HUB && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING)) {
                    return pacJobZone;
                }
            }
        }

        return null;
    }

    /**
     * Chooses the CONFIRM_CLOSING flag from the status: AFTER_RECEIVE for WAIT_RECEIVE,
     * AFTER_DELIVERY for anything else. It then walks the zones from last to first and returns the
     * latest signed zone of the matching type that has no closing value. When the option is
     * missing, the value check returns false, so any signed zone of that type qualifies.
     */
    public static PacJobZone getLastSignaturedPacJobZoneByPacJobStatusCode(PacJob pacJob, PacJobStatusCode pacJobStatusCode) {

        List<PacJobZone> pacJobZoneList = pacJob.getPacjobZone();

        if (pacJobZoneList != null && pacJobZoneList.size() > 0) {

            PacJobOption pacjobOption = getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING", pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE ? "AFTER_RECEIVE" : "AFTER_DELIVERY");

            for (int i = pacJobZoneList.size() - 1; i >= 0; i--) {
                PacJobZone pacJobZone = pacJobZoneList.get(i);
                if (BeanUtils.isNotNull(pacJobZone.getZoneSignatureDate()) && ((pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) || pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) && isPacjobOptionHasValueByZone(pacJob, pacjobOption, pacJobZone) == false) {
                    return pacJobZone;
                }
            }
        }

        return null;
    }

    /**
     * Returns true when no closing step is pending. The option may be absent or disabled, or no
     * signed zone may lack a value. It returns false only when the enabled option's last signed
     * zone still has an empty value. getPacJobStatusCode uses this to pick the close states.
     */
    public static boolean isPacJobZoneClosedFromOptionEnabled(PacJob pacJob, PacJobStatusCode pacJobStatusCode) {

        PacJobOption pacjobOption = getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING", pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE ? "AFTER_RECEIVE" : "AFTER_DELIVERY");

        if(pacjobOption != null && pacjobOption.getConfigStatus() == 1){

            PacJobZone pacJobZone = getLastSignaturedPacJobZoneByPacJobStatusCode(pacJob, pacJobStatusCode);
            if(pacJobZone != null){
                return isPacjobOptionHasValueByZone(pacJob, pacjobOption, pacJobZone);
            }
        }

        return true;
    }

    public static PacJobZone findUnClosedZoneForMultiDest(PacJob pacJob) {

        // Looks the option up by key alone, then lets the option's own flag choose which zone type
        // needs closing. A flag other than AFTER_RECEIVE or AFTER_DELIVERY matches no zone.
        PacJobOption pacjobOption = getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING");

        if (pacjobOption != null && pacjobOption.getConfigStatus() == 1 && BeanUtils.isNotEmpty(pacJob.getPacjobZone()) && pacJob.getPacjobZone().size() > 0) {

            String configFlag = pacjobOption.getConfigFlag();

            for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {

                // Returns the first zone in list order that is signed but still lacks a closing
                // value. This is the opposite walk direction from
                // getLastSignaturedPacJobZoneByPacJobStatusCode.
                if (BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())
                        && (("AFTER_RECEIVE".equalsIgnoreCase(configFlag) && (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE)) || ("AFTER_DELIVERY".equalsIgnoreCase(configFlag) && (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING)))
                        && isPacjobOptionHasValueByZone(pacJob, pacjobOption, pacJobZone) == false) {
                    return pacJobZone;
                }
            }
        }

        return null;
    }

    /**
     * Derives the status once, then stops at the first product that counts as scanned for it. A
     * null product list gives false.
     */
    public static boolean hasLeastOneProductscanned(PacJob pacJob){

        boolean result = false;

        if (pacJob != null && pacJob.getPacjobProductList() != null) {

            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

            for (PacJobProduct product : pacJob.getPacjobProductList()) {

                if (isProductScanned(pacJob, product, pacJobStatusCode)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Derives the job's own status and checks every product against it.
     */
    public static boolean isAllProductScanned(PacJob pacJob) {

        if (BeanUtils.isNotEmpty(pacJob)) {
            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            return isAllProductScanned(pacJob, pacJobStatusCode);
        }

        return false;
    }

    /**
     * Starts from true, so a job with no products counts as fully scanned. It stops at the first
     * unscanned product. A null job or status gives false.
     */
    public static boolean isAllProductScanned(PacJob pacJob, PacJobStatusCode pacJobStatusCode) {

        boolean result = false;

        if (BeanUtils.isNotEmpty(pacJob) && pacJobStatusCode != null) {

            result = true;

            if (pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0) {

                for (PacJobProduct product : pacJob.getPacjobProductList()) {

                    result = isProductScanned(pacJob, product, pacJobStatusCode);

                    if (!result) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Derives the job status before delegating to the three-argument check.
     */
    public static boolean isProductScanned(PacJob pacJob, PacJobProduct pacJobProduct) {

        boolean result = false;

        if (pacJob != null && pacJobProduct != null) {

            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            result = isProductScanned(pacJob, pacJobProduct, pacJobStatusCode);
        }

        return result;
    }

    /**
     * The status selects which timestamp proves a scan. Vendor-receive time counts for WAIT_TO_HUB
     * and WAIT_RECEIVE, pickup time for WAIT_PICK_UP_TO_CAR, and customer-receive time for
     * shipping and return. For example, at WAIT_PICK_UP_TO_CAR a product with no pickup time gives
     * false. Every other status counts as scanned.
     */
    public static boolean isProductScanned(PacJob pacJob, PacJobProduct pacJobProduct, PacJobStatusCode pacJobStatusCode) {

        boolean result = false;

        if (pacJob != null && pacJobProduct != null && pacJobStatusCode != null) {

            switch (pacJobStatusCode) {

                case WAIT_TO_HUB:
                case WAIT_RECEIVE:

                    // Means product need to be scanned from hub.
                    if (BeanUtils.isNotNull(pacJobProduct.getProductReceiveFromVendorTime())) {
                        result = true;
                    }
                    break;

                case WAIT_PICK_UP_TO_CAR:

                    // Means product need to be scanned from car.
                    if (BeanUtils.isNotNull(pacJobProduct.getProductPickedUpTime())) {
                        result = true;
                    }
                    break;

                case WAIT_SHIPPING:
                case WAIT_RETURN_HUB:

                    // Means product need to be scanned from customer.
                    if (BeanUtils.isNotNull(pacJobProduct.getProductCustomerReceiveTime())) {
                        result = true;
                    }
                    break;

                default:
                    result = true;
                    break;
            }
        }

        return result;
    }

    /**
     * Includes only products flagged as a new scan or a new check. The scan type picks which time
     * and user barcode fields are sent, with the time formatted as yyyy-MM-dd HH:mm:ss. An unknown
     * scan type sends the pac id and barcode with null time and user. A null list serializes an
     * empty list.
     */
    public static String generateJSONProductFromScanOrCheck(List<PacJobProduct> scanProductList, int scanType) {

        List<PacJobProductScanBody> dataList = new ArrayList<>();

        if (scanProductList != null) {

            for (int i = 0; i < scanProductList.size(); i++) {

                String scanTime = null;
                String userBarcode = null;

                PacJobProduct pacJobProduct = scanProductList.get(i);

                if (pacJobProduct != null && (pacJobProduct.isNewScan() || pacJobProduct.isNewChecked())) {

                    if (scanType == PacJobProduct.SCAN_TYPE_RECEIVE_FROM_VENDOR) {

                        scanTime = DateUtils.formatDate(pacJobProduct.getProductReceiveFromVendorTime(), "yyyy-MM-dd HH:mm:ss");
                        userBarcode = pacJobProduct.getProductReceiveFromVendorBy();

                    } else if (scanType == PacJobProduct.SCAN_TYPE_PICKED_UP_TO_CAR) {

                        scanTime = DateUtils.formatDate(pacJobProduct.getProductPickedUpTime(), "yyyy-MM-dd HH:mm:ss");
                        userBarcode = pacJobProduct.getProductPickedUpBy();

                    } else if (scanType == PacJobProduct.SCAN_TYPE_DELIVERY) {

                        scanTime = DateUtils.formatDate(pacJobProduct.getProductCustomerReceiveTime(), "yyyy-MM-dd HH:mm:ss");
                        userBarcode = pacJobProduct.getProductCustomerReceiveBy();
                    }

                    PacJobProductScanBody pacJobProductScanBody = new PacJobProductScanBody(pacJobProduct.getPacId(), pacJobProduct.getProductBarcode(), scanTime, userBarcode);
                    dataList.add(pacJobProductScanBody);
                }
            }
        }

        return JsonUtils.toJson(dataList);
    }

    /**
     * Checks gates in order: hub assigned (hub id not 0), driver assigned (objectId not 0), every
     * product pickup-scanned, pickup signed, every product receive-scanned, receive signed. The
     * first gate that fails names the status. For example, a signed pickup with one product
     * missing its receive scan gives WAIT_RECEIVE_CHECK. A null line haul gives UNKNOWN.
     */
    public static LineHaulStatusCode getLineHalStatusCode(PacJobLineHaul pacJobLineHaul) {

        LineHaulStatusCode lineHaulStatusCode = LineHaulStatusCode.UNKNOWN;

        if (pacJobLineHaul != null) {

            if (pacJobLineHaul.getHubId() == 0) {
                lineHaulStatusCode = LineHaulStatusCode.WAIT_ASSIGN_HUB;
            } else if (pacJobLineHaul.getObjectId() == 0) {
                lineHaulStatusCode = LineHaulStatusCode.WAIT_ASSIGN_DRIVER;
            } else if (isAllLineHaulProductScanned(pacJobLineHaul, LineHaulStatusCode.WAIT_PICKUP_CHECK) == false) {
                lineHaulStatusCode = LineHaulStatusCode.WAIT_PICKUP_CHECK;
            } else if (BeanUtils.isNull(pacJobLineHaul.getSignatureDatePickup())) {
                lineHaulStatusCode = LineHaulStatusCode.WAIT_PICKUP_SIGNATURE;
            } else if (isAllLineHaulProductScanned(pacJobLineHaul, LineHaulStatusCode.WAIT_RECEIVE_CHECK) == false) {
                lineHaulStatusCode = LineHaulStatusCode.WAIT_RECEIVE_CHECK;
            } else if (BeanUtils.isNull(pacJobLineHaul.getSignatureDateReceive())) {
                lineHaulStatusCode = LineHaulStatusCode.WAIT_RECEIVE_SIGNATURE;
            } else {
                lineHaulStatusCode = LineHaulStatusCode.FINISHED;
            }
        }

        return lineHaulStatusCode;
    }

    /**
     * UNKNOWN, which comes from a null line haul, falls to the default and only sets "-", leaving
     * the earlier background and colour.
     */
    public static void setLineHaulStatusTextViewStyle(Context context, TextView textView, PacJobLineHaul pacJobLineHaul) {

        LineHaulStatusCode lineHaulStatusCode = getLineHalStatusCode(pacJobLineHaul);

        switch (lineHaulStatusCode) {

            case WAIT_ASSIGN_HUB:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_to_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.line_haul_status_wait_assign_hub));
                break;

            case WAIT_ASSIGN_DRIVER:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_assign_driver));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_assign_driver));
                break;

            case WAIT_PICKUP_CHECK:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.line_haul_status_wait_pickup_check));
                break;

            case WAIT_PICKUP_SIGNATURE:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_pick_up_to_car));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.line_haul_status_wait_pickup_signtaure));
                break;

            case WAIT_RECEIVE_CHECK:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_return_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.line_haul_status_wait_receive_check));
                break;

            case WAIT_RECEIVE_SIGNATURE:
                textView.setBackground(context
                        .getResources()
                        .getDrawable(R.drawable.background_pacjob_status_wait_shipping));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.line_haul_status_wait_receive_signature));
                break;

            case FINISHED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_finish));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_finished));
                break;

            default:
                textView.setText("-");
                break;
        }
    }

    /**
     * Derives the line-haul status first, then checks scans against it.
     */
    public static boolean isAllLineHaulProductScanned(PacJobLineHaul pacJobLineHaul) {

        if (BeanUtils.isNotEmpty(pacJobLineHaul)) {
            LineHaulStatusCode lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);
            return isAllLineHaulProductScanned(pacJobLineHaul, lineHaulStatusCode);
        }

        return false;
    }

    /**
     * Starts from true, so a line haul with no products counts as fully scanned. It stops at the
     * first product that fails.
     */
    public static boolean isAllLineHaulProductScanned(PacJobLineHaul pacJobLineHaul, LineHaulStatusCode lineHaulStatusCode) {

        boolean result = false;

        if (BeanUtils.isNotEmpty(pacJobLineHaul) && lineHaulStatusCode != null) {

            result = true;

            for (PacJobLineHaulProduct product : pacJobLineHaul.getPacJobLineHaulProductList()) {

                result = isLineHaulProductScanned(pacJobLineHaul, product, lineHaulStatusCode);

                if (!result) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Derives the line-haul status before delegating to the three-argument check.
     */
    public static boolean isLineHaulProductScanned(PacJobLineHaul pacJobLineHaul, PacJobLineHaulProduct pacJobLineHaulProduct) {

        boolean result = false;

        if (pacJobLineHaul != null && pacJobLineHaulProduct != null) {

            LineHaulStatusCode lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);
            result = isLineHaulProductScanned(pacJobLineHaul, pacJobLineHaulProduct, lineHaulStatusCode);
        }

        return result;
    }

    /**
     * Both pickup states check the pickup scan time, and both receive states check the receive
     * scan time. Every other status, including FINISHED and the assign states, requires both
     * times.
     */
    public static boolean isLineHaulProductScanned(PacJobLineHaul pacJobLineHaul, PacJobLineHaulProduct pacJobLineHaulProduct, LineHaulStatusCode lineHaulStatusCode) {

        boolean result = false;

        if (pacJobLineHaul != null && pacJobLineHaulProduct != null && lineHaulStatusCode != null) {

            switch (lineHaulStatusCode) {

                case WAIT_PICKUP_CHECK:
                case WAIT_PICKUP_SIGNATURE:

                    // Means product need to be scanned at pickup.
                    if (BeanUtils.isNotNull(pacJobLineHaulProduct.getProductPickupScanTime())) {
                        result = true;
                    }

                    break;

                case WAIT_RECEIVE_CHECK:
                case WAIT_RECEIVE_SIGNATURE:

                    // Means product need to be scanned at receive.
                    if (BeanUtils.isNotNull(pacJobLineHaulProduct.getProductReceiveScanTime())) {
                        result = true;
                    }

                    break;

                default:

                    // Means product need to be scanned at both pickup and receive.
                    if (BeanUtils.isNotNull(pacJobLineHaulProduct.getProductPickupScanTime()) && BeanUtils.isNotNull(pacJobLineHaulProduct.getProductReceiveScanTime())) {
                        result = true;
                    }

                    break;
            }
        }

        return result;
    }

    /**
     * Sends only new scans or checks. SCAN_TYPE_PICKED_UP sends pickup fields and
     * SCAN_TYPE_RECEIVED sends receive fields; any other type leaves the time and user null.
     */
    public static String generateJSONLineHaulProductFromScanOrCheck(List<PacJobLineHaulProduct> scanProductList, int scanType) {

        List<PacJobLineHaulProductScanBody> dataList = new ArrayList<>();

        if (scanProductList != null) {

            for (int i = 0; i < scanProductList.size(); i++) {

                String scanTime = null;
                String userBarcode = null;

                PacJobLineHaulProduct pacJobLineHaulProduct = scanProductList.get(i);

                if (pacJobLineHaulProduct != null && (pacJobLineHaulProduct.isNewScan() || pacJobLineHaulProduct.isNewChecked())) {

                    if (scanType == PacJobLineHaulProduct.SCAN_TYPE_PICKED_UP) {

                        scanTime = DateUtils.formatDate(pacJobLineHaulProduct.getProductPickupScanTime(), "yyyy-MM-dd HH:mm:ss");
                        userBarcode = pacJobLineHaulProduct.getProductPickupScanBy();

                    } else if (scanType == PacJobLineHaulProduct.SCAN_TYPE_RECEIVED) {

                        scanTime = DateUtils.formatDate(pacJobLineHaulProduct.getProductReceiveScanTime(), "yyyy-MM-dd HH:mm:ss");
                        userBarcode = pacJobLineHaulProduct.getProductReceiveScanBy();
                    }

                    PacJobLineHaulProductScanBody pacJobLineHaulProductScanBody = new PacJobLineHaulProductScanBody(pacJobLineHaulProduct.getLineHaulId(), pacJobLineHaulProduct.getProductBarcode(), scanTime, userBarcode);
                    dataList.add(pacJobLineHaulProductScanBody);
                }
            }
        }

        return JsonUtils.toJson(dataList);
    }

    /**
     * Used when creating a line haul. It takes new scans only and always sends null time and user,
     * so each body carries just the line-haul id and barcode.
     */
    public static String generateJSONLineHaulProductForCreation(List<PacJobLineHaulProduct> scanProductList) {

        List<PacJobLineHaulProductScanBody> dataList = new ArrayList<>();

        if (scanProductList != null) {

            for (int i = 0; i < scanProductList.size(); i++) {

                String scanTime = null;
                String userBarcode = null;

                PacJobLineHaulProduct pacJobLineHaulProduct = scanProductList.get(i);

                if (pacJobLineHaulProduct != null && pacJobLineHaulProduct.isNewScan()) {
                    PacJobLineHaulProductScanBody pacJobLineHaulProductScanBody = new PacJobLineHaulProductScanBody(pacJobLineHaulProduct.getLineHaulId(), pacJobLineHaulProduct.getProductBarcode(), scanTime, userBarcode);
                    dataList.add(pacJobLineHaulProductScanBody);
                }
            }
        }

        return JsonUtils.toJson(dataList);
    }

    /**
     * Checks in order: inactive, checked, started and ended, started without end (split by whether
     * any job still works), pickup scans, confirm signature, sender signature, then not started.
     * Start and end each need both a time and a by-name. For example, a started, unended trip with
     * one CLOSED job and one WAIT_SHIPPING job has one working job and gives WORKING. A state
     * matching none stays UNKNOWN.
     */
    public static PacJobTripStatusCode getPacJobTripStatusCode(PacJobTrip pacJobTrip) {

        PacJobTripStatusCode pacJobStatusCode = PacJobTripStatusCode.UNKNOWN;

        if (pacJobTrip != null) {


            if (pacJobTrip.getActiveStatus() == 0) {
                pacJobStatusCode = PacJobTripStatusCode.INACTIVE;
            } else if (pacJobTrip.getCheckStatus() == 1) {
                pacJobStatusCode = PacJobTripStatusCode.CHECKED;
            } else if (BeanUtils.isNotNull(pacJobTrip.getWorkStartTime()) && !TextUtils.isEmpty(pacJobTrip.getWorkStartBy())
                    && BeanUtils.isNotNull(pacJobTrip.getWorkEndTime()) && !TextUtils.isEmpty(pacJobTrip.getWorkEndBy())) {

                // A trip that has ended still waits for the hub check, which needs both the
                // checker name and the check time.
                if (!TextUtils.isEmpty(pacJobTrip.getHubCheckBy()) && !BeanUtils.isNull(pacJobTrip.getHubCheckTime())) {

                    if (pacJobTrip.getCheckStatus() == 1) {
                        pacJobStatusCode = PacJobTripStatusCode.CHECKED;
                    } else {
                        pacJobStatusCode = PacJobTripStatusCode.FINISHED;
                    }

                } else {
                    pacJobStatusCode = PacJobTripStatusCode.WAIT_HUB_CHECK;
                }

            } else if (BeanUtils.isNotNull(pacJobTrip.getWorkStartTime()) && !TextUtils.isEmpty(pacJobTrip.getWorkStartBy())
                    && BeanUtils.isNull(pacJobTrip.getWorkEndTime()) && TextUtils.isEmpty(pacJobTrip.getWorkEndBy())
                    && !DataUtils.isPacJobTripHasWorkingJob(pacJobTrip)) {

                // Only drivers who are also TTX vendor users see WAIT_END_TRIP; everyone else sees
                // WAIT_END_BACK_HUB for the same state.
                if (UserManager.getInstance().isDriver() && UserManager.getInstance().isTTXVendorUser()) { // เป็น driver และ ttx vendor user
                    pacJobStatusCode = PacJobTripStatusCode.WAIT_END_TRIP;
                } else {
                    pacJobStatusCode = PacJobTripStatusCode.WAIT_END_BACK_HUB;
                }

            } else if (BeanUtils.isNotNull(pacJobTrip.getWorkStartTime()) && !TextUtils.isEmpty(pacJobTrip.getWorkStartBy())
                    && BeanUtils.isNull(pacJobTrip.getWorkEndTime()) && TextUtils.isEmpty(pacJobTrip.getWorkEndBy())
                    && DataUtils.isPacJobTripHasWorkingJob(pacJobTrip)) {
                pacJobStatusCode = PacJobTripStatusCode.WORKING;
            } else if (!DataUtils.isAllPacJobInTripProductsScanned(pacJobTrip, PacJobStatusCode.WAIT_PICK_UP_TO_CAR)) {
                pacJobStatusCode = PacJobTripStatusCode.WAIT_PICKUP;
            } else if (UserManager.getInstance().isDriver() && UserManager.getInstance().isTTXVendorUser() && pacJobTrip.getSignatureConfirmJobDate() == null) {
                pacJobStatusCode = PacJobTripStatusCode.WAIT_CONFIRM;
            } else if (pacJobTrip.getSignatureSenderDate() == null && !UserManager.getInstance().isTTXVendorUser()) {
                pacJobStatusCode = PacJobTripStatusCode.WAIT_RECEIVE;
            } else if (BeanUtils.isNull(pacJobTrip.getWorkStartTime()) || TextUtils.isEmpty(pacJobTrip.getWorkStartBy())) {
                pacJobStatusCode = PacJobTripStatusCode.WAIT_START_TRIP;
            }
        }

        return pacJobStatusCode;
    }

    /**
     * A null trip, or one with no detail rows, counts as all closed, because nothing is left
     * unclosed.
     */
    public static boolean isAllPacJobInTripClosed(PacJobTrip pacJobTrip) {

        boolean result = true;

        if (pacJobTrip != null) {
            result = countUnClosedPacJobInTrip(pacJobTrip) == 0;
        }

        return result;
    }

    public static boolean isPacJobTripHasWorkingJob(PacJobTrip pacJobTrip) {
        return DataUtils.countPacJobTripWorkingJob(pacJobTrip) > 0;
    }

    /**
     * Counts jobs whose derived status is neither CLOSED nor WAIT_RETURN_HUB, using
     * getPacJobStatusCode and so the current user's role. countUnClosedPacJobInTrip instead
     * compares the raw status field. Null detail rows and null jobs are not counted.
     */
    public static int countPacJobTripWorkingJob(PacJobTrip pacJobTrip) {

        int countWorking = 0;

        if (pacJobTrip != null && pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().size() > 0) {

            if (pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().size() > 0) {

                for (PacJobTripDetail det : pacJobTrip.getDetailList()) {

                    if (det != null && det.getPacJob() != null) {

                        PacJobStatusCode statusCode = DataUtils.getPacJobStatusCode(det.getPacJob().convertToPacJob());
                        if (statusCode != PacJobStatusCode.CLOSED && statusCode != PacJobStatusCode.WAIT_RETURN_HUB) {
                            countWorking++;
                        }
                    }
                }

            } else {
                countWorking = (pacJobTrip.getCountPacJobTotal() - pacJobTrip.getCountPacJobClosed());
            }
        }

        return countWorking;
    }

    /**
     * The trip code is passed in rather than derived, so callers can reuse one computed value.
     * UNKNOWN and other unlisted codes get the cancel background with "-".
     */
    public static void setPacJobTripStatusTextViewStyle(Context context, TextView textView, PacJobTripStatusCode pacJobTripStatusCode) {

        switch (pacJobTripStatusCode) {

            case WAIT_CONFIRM:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.pacjob_status_wait_confirm));
                break;

            case WAIT_PICKUP:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_pick_up_to_car));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_pick_up_to_car));
                break;

            case WAIT_RECEIVE:
                textView.setBackground(context
                        .getResources()
                        .getDrawable(R.drawable.background_pacjob_status_wait_receive));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.pacjob_status_wait_receive));
                break;

            case WAIT_START_TRIP:
                textView.setBackground(context
                        .getResources()
                        .getDrawable(R.drawable.background_pacjob_status_wait_to_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.trip_status_wait_start_trip));
                break;

            case WORKING:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_on_delivery));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.trip_status_working));
                break;

            case WAIT_END_BACK_HUB:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_trip_status_wait_end_back_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.trip_status_wait_end_back_hub));
                break;
            case WAIT_END_TRIP:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_trip_status_wait_end_back_hub));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.trip_status_wait_end_trip));
                break;

            case WAIT_HUB_CHECK:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_pickup_line_haul));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.trip_status_wait_hub_check));
                break;

            case FINISHED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_finish));
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setText(context.getString(R.string.trip_status_finished));
                break;

            case CHECKED:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_closed));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.trip_status_checked));
                break;

            case INACTIVE:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_cancel));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText(context.getString(R.string.trip_status_inactive));
                break;

            default:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_cancel));
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setText("-");
                break;
        }
    }

    /**
     * The working state and both end-waiting states all use the END signature. Codes such as
     * FINISHED, CHECKED, INACTIVE, WAIT_PICKUP and WAIT_HUB_CHECK return null.
     */
    public static String getPacJobTripSignatureType(PacJobTripStatusCode pacJobTripStatusCode) {
        switch (pacJobTripStatusCode) {

            case WAIT_CONFIRM:
                return PacJobTripSignatureType.CONFIRM.getType();

            case WAIT_RECEIVE:
                return PacJobTripSignatureType.RECEIVE.getType();

            case WAIT_START_TRIP:
                return PacJobTripSignatureType.START.getType();

            case WORKING:
            case WAIT_END_BACK_HUB:
            case WAIT_END_TRIP:
                return PacJobTripSignatureType.END.getType();

            default:
                return null;
        }
    }

    /**
     * Converts the trip's job copy into a PacJob so the same status rules apply. Null gives
     * UNKNOWN.
     */
    public static PacJobStatusCode getPacJobStatusCode(PacJobForInTrip pacJobForInTrip) {
        return pacJobForInTrip != null ? getPacJobStatusCode(pacJobForInTrip.convertToPacJob()) : PacJobStatusCode.UNKNOWN;
    }

    /**
     * Has no WAIT_END_TRIP key. For vendor drivers, the WAIT_END_BACK_HUB entry carries the
     * end-trip label instead. WAIT_CONFIRM is listed only for vendor drivers. HashMap order is not
     * insertion order.
     */
    public static Map<String, String> getPacJobTripStatusListFroSpinner(Context context) {

        Map<String, String> tmpMap = new HashMap<>();
        tmpMap.put("ALL", context.getString(R.string.title_all));

        boolean isVendorDriver = UserManager.getInstance().isDriver() && UserManager.getInstance().isTTXVendorUser();

        if (isVendorDriver == true) { // TTX Vendor Driver
            tmpMap.put(PacJobTripStatusCode.WAIT_CONFIRM.name(), context.getString(R.string.pacjob_status_wait_confirm));
        }

        tmpMap.put(PacJobTripStatusCode.WAIT_START_TRIP.name(), context.getString(R.string.trip_status_wait_start_trip));
        tmpMap.put(PacJobTripStatusCode.WORKING.name(), context.getString(R.string.trip_status_working));
        tmpMap.put(PacJobTripStatusCode.WAIT_END_BACK_HUB.name(), isVendorDriver == false ? context.getString(R.string.trip_status_wait_end_back_hub) : context.getString(R.string.trip_status_wait_end_trip));
        tmpMap.put(PacJobTripStatusCode.FINISHED.name(), context.getString(R.string.trip_status_finished));
        tmpMap.put(PacJobTripStatusCode.CHECKED.name(), context.getString(R.string.trip_status_checked));
        tmpMap.put(PacJobTripStatusCode.INACTIVE.name(), context.getString(R.string.trip_status_inactive));

        return tmpMap;
    }

    /**
     * Counts jobs whose raw status field is not STATUS_CLOSED, ignoring role and signatures. Null
     * rows and null jobs are skipped, and an empty detail list gives 0.
     */
    public static int countUnClosedPacJobInTrip(PacJobTrip pacJobTrip) {

        int countUnClosed = 0;

        if (pacJobTrip != null && pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().size() > 0) {

            if (pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().size() > 0) {

                for (PacJobTripDetail det : pacJobTrip.getDetailList()) {

                    if (det != null && det.getPacJob() != null) {

                        if (det.getPacJob().getStatus() != PacJob.STATUS_CLOSED) { // CLOSED
                            countUnClosed++;
                        }
                    }
                }

            } else {
                countUnClosed = (pacJobTrip.getCountPacJobTotal() - pacJobTrip.getCountPacJobClosed());
            }
        }

        return countUnClosed;
    }

    /**
     * A direction point counts as a hub when its rtd id is null or 0 and it is marked as a
     * stop-over. A null detail gives false.
     */
    public static boolean directionDetailIsHub(PacJobTripDirectionDetail directionDetail) {

        if (directionDetail != null) {
            return (directionDetail.getRtdId() == null || directionDetail.getRtdId() != null && directionDetail.getRtdId() == 0) && directionDetail.isStopOver();
        }

        return false;
    }

    /**
     * Weight can be edited only in states before delivery. For example, WAIT_CONFIRM and
     * WAIT_RECEIVE give true, while ON_DELIVERY, both close states, finished, closed, cancelled,
     * wait-return-hub and UNKNOWN give false.
     */
    public static boolean isAvailableToEditProductWeight(PacJobStatusCode pacJobStatusCode){
        return (pacJobStatusCode != PacJobStatusCode.FINISHED
                && pacJobStatusCode != PacJobStatusCode.CANCELLED
                && pacJobStatusCode != PacJobStatusCode.CLOSED
                && pacJobStatusCode != PacJobStatusCode.ON_DELIVERY
                && pacJobStatusCode != PacJobStatusCode.UNKNOWN
                && pacJobStatusCode != PacJobStatusCode.WAIT_RETURN_HUB
                && pacJobStatusCode != PacJobStatusCode.WAIT_SHIPPING_CLOSE
                && pacJobStatusCode != PacJobStatusCode.WAIT_RECEIVE_CLOSE);
    }

    /**
     * Any one sign of payment counts: a paid type above 0, a proof attachment, or a paid status
     * above 0. A null payment gives false.
     */
    public static boolean isPaymentCODPaid(PacJobPayment payment){
        return payment != null && (payment.getPaymentPaidType() > 0 || !TextUtils.isEmpty(payment.getPaymentPaidProofAttach()) || payment.getPaymentPaidStatus() > 0);
    }

    /**
     * Checks are ordered. A paid type of 0, or an empty proof attachment, always shows wait-paid
     * first. For example, type 1 with a proof and PAID_STATUS_PAID shows paid. The sent-to-hub and
     * company-received labels are reached only when type and proof are both present. A null
     * payment, or an unmatched status, gives "-".
     */
    public static String getPaymentStatusText(Context context, PacJobPayment payment){

        if(payment != null){

            if(payment.getPaymentPaidType() == 0 || TextUtils.isEmpty(payment.getPaymentPaidProofAttach())){
                return context.getString(R.string.payment_paid_status_wait_paid);
            }else if ((!TextUtils.isEmpty(payment.getPaymentPaidProofAttach()) || payment.getPaymentPaidType() > 0) && payment.getPaymentPaidStatus() == PacJobPayment.PAID_STATUS_PAID){
                return context.getString(R.string.payment_paid_status_paid);
            }else if(payment.getPaymentPaidStatus() == PacJobPayment.PAID_STATUS_SENT_TO_HUB){
                return context.getString(R.string.payment_paid_status_sent_hub);
            }else if(payment.getPaymentPaidStatus() == PacJobPayment.PAID_STATUS_COMPANY_RECEIVED){
                return context.getString(R.string.payment_paid_status_company_received);
            }
        }

        return "-";
    }

    /**
     * Adds up the product counts of non-null entries. An empty or null product list gives 0.
     */
    public static int sumPacJobCheckerReceiveProductTotal(PacJobCheckerReceive checkerReceive){

        int checkProductTotal = 0;

        if(checkerReceive.getProductList() != null && checkerReceive.getProductList().size() > 0){

            for(PacJobCheckerReceiveProduct product: checkerReceive.getProductList()){

                if(product != null){
                    checkProductTotal += product.getProductCount();
                }
            }
        }

        return checkProductTotal;
    }

    /**
     * Returns true on the first job in the trip that uses the vendor-to-hub mode with the
     * receive-at-vendor condition. Null or empty trips give false.
     */
    public static boolean isPacJobInTripHasJobModeVendorSendToHubAndConditionReceiveAtVendor(PacJobTrip pacJobTrip) {

        if (pacJobTrip != null && pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().isEmpty() == false) {

            for (PacJobTripDetail det : pacJobTrip.getDetailList()) {

                if (det != null && det.getPacJob() != null) {

                    PacJobForInTrip pacJobForInTrip = det.getPacJob();
                    if (pacJobForInTrip.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB && pacJobForInTrip.getJobModeCondition() == PacJob.JOB_MODE_CONDITION_RECEIVE_AT_VENDOR) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns true as soon as any job in the trip has the C2C_L owner business type.
     */
    public static boolean isPacJobInTripHasOwnerBusinessTypeC2CL(PacJobTrip pacJobTrip) {

        if (pacJobTrip != null && pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().isEmpty() == false) {

            for (PacJobTripDetail det : pacJobTrip.getDetailList()) {

                if (det != null && det.getPacJob() != null) {

                    if (det.getPacJob().getOwnerBusinessType() == PacJob.OWNER_BUSINESS_TYPE_C2C_L) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns false as soon as any job has no scanned product under its own derived status.
     * Otherwise it returns true, including for a null or empty trip.
     */
    public static boolean isPacJobInTripHasLeastOneProductScanned(PacJobTrip pacJobTrip) {

        if (pacJobTrip != null && pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().isEmpty() == false) {

            for (PacJobTripDetail det : pacJobTrip.getDetailList()) {

                if (det != null && det.getPacJob() != null) {

                    boolean hasScanned = DataUtils.hasLeastOneProductscanned(det.getPacJob().convertToPacJob());
                    if (!hasScanned) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Each job is checked against its own derived status, and the first incomplete job gives
     * false. A null or empty trip gives true.
     */
    public static boolean isAllPacJobInTripProductsScanned(PacJobTrip pacJobTrip) {

        if (pacJobTrip != null && pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().isEmpty() == false) {

            for (PacJobTripDetail det : pacJobTrip.getDetailList()) {

                if (det != null && det.getPacJob() != null) {

                    boolean isScan = DataUtils.isAllProductScanned(det.getPacJob().convertToPacJob());
                    if (!isScan) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Applies the one given status to every job, instead of deriving each job's status;
     * getPacJobTripStatusCode relies on this to force the pickup rule.
     */
    public static boolean isAllPacJobInTripProductsScanned(PacJobTrip pacJobTrip, PacJobStatusCode job_status_code) {

        if (pacJobTrip != null && pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().isEmpty() == false) {

            for (PacJobTripDetail det : pacJobTrip.getDetailList()) {

                if (det != null && det.getPacJob() != null) {

                    boolean isScan = DataUtils.isAllProductScanned(det.getPacJob().convertToPacJob(), job_status_code);
                    if (!isScan) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Derives each product's status from its own job. Products without a job are skipped and keep
     * the running result. Unlike the per-job check, an empty or null list gives false.
     */
    public static boolean isAllProductScanned(List<PacJobTripProduct> pacJobProductList) {

        boolean result = false;

        if (pacJobProductList != null && pacJobProductList.size() > 0) {

            result = true;

            for (PacJobTripProduct product : pacJobProductList) {

                if (product != null && product.getPacJobForInTrip() != null) {

                    PacJobForInTrip pacJobForInTrip = product.getPacJobForInTrip();
                    PacJob pacJob = pacJobForInTrip.convertToPacJob();
                    PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
                    result = isProductScanned(pacJob, product.convertToPacJobProduct(), pacJobStatusCode);

                    if (!result) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Applies the given status to every product. An empty list gives false, and products without a
     * job are skipped.
     */
    public static boolean isAllProductScanned(List<PacJobTripProduct> pacJobProductList, PacJobStatusCode pacJobStatusCode) {

        boolean result = false;

        if (pacJobProductList != null && pacJobProductList.size() > 0) {

            result = true;

            for (PacJobTripProduct product : pacJobProductList) {

                if (product != null && product.getPacJobForInTrip() != null) {
                    result = isProductScanned(product.getPacJobForInTrip().convertToPacJob(), product.convertToPacJobProduct(), pacJobStatusCode);

                    if (!result) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Converts the trip product and its job, derives the job status, then applies the usual scan
     * rule. A missing job gives false.
     */
    public static boolean isProductScanned(PacJobTripProduct pacJobTripProduct) {

        boolean result = false;

        if (pacJobTripProduct != null && pacJobTripProduct.getPacJobForInTrip() != null) {

            PacJobForInTrip pacJobForInTrip = pacJobTripProduct.getPacJobForInTrip();
            PacJob pacJob = pacJobForInTrip.convertToPacJob();
            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            result = isProductScanned(pacJob, pacJobTripProduct.convertToPacJobProduct(), pacJobStatusCode);
        }

        return result;
    }

    /**
     * Handles only the vendor-receive and pickup-to-car scan types. SCAN_TYPE_DELIVERY or any
     * other type sends null time and user for each new scan or check.
     */
    public static String generateJSONProductFromScanOrCheckForTrip(List<PacJobTripProduct> scanProductList, int scanType) {

        List<PacJobProductScanBody> dataList = new ArrayList<>();

        if (scanProductList != null) {

            for (int i = 0; i < scanProductList.size(); i++) {

                String scanTime = null;
                String userBarcode = null;

                PacJobTripProduct pacJobProduct = scanProductList.get(i);

                if (pacJobProduct != null && (pacJobProduct.isNewScan() || pacJobProduct.isNewChecked())) {

                    if (scanType == PacJobProduct.SCAN_TYPE_RECEIVE_FROM_VENDOR) {

                        scanTime = DateUtils.formatDate(pacJobProduct.getProductReceiveFromVendorTime(), "yyyy-MM-dd HH:mm:ss");
                        userBarcode = pacJobProduct.getProductReceiveFromVendorBy();

                    } else if (scanType == PacJobProduct.SCAN_TYPE_PICKED_UP_TO_CAR) {

                        scanTime = DateUtils.formatDate(pacJobProduct.getProductPickedUpTime(), "yyyy-MM-dd HH:mm:ss");
                        userBarcode = pacJobProduct.getProductPickedUpBy();
                    }

                    PacJobProductScanBody pacJobProductScanBody = new PacJobProductScanBody(pacJobProduct.getPacId(), pacJobProduct.getProductBarcode(), scanTime, userBarcode);
                    dataList.add(pacJobProductScanBody);
                }
            }
        }

        return JsonUtils.toJson(dataList);
    }
}
