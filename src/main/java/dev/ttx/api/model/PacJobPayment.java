/*
 * Holds one payment on a job, filled from JSON by Gson and parceled by PacJobPayment$$Parcelable.
 * That wrapper reads and writes the package-private fields directly and rebuilds objects through
 * the no-argument constructor. The PAID_STATUS constants are bare int codes from 0 to 3.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PacJobPayment {
    /**
     * Java's default int is 0, so a payment built without a status, or parsed from JSON lacking
     * payment_paid_status, reads as PAID_STATUS_WAIT_PAID.
     */
    public static final int PAID_STATUS_WAIT_PAID = 0;
    public static final int PAID_STATUS_PAID = 1;
    public static final int PAID_STATUS_SENT_TO_HUB = 2;
    public static final int PAID_STATUS_COMPANY_RECEIVED = 3;

    @SerializedName("pac_id")
    int pacId;
    @SerializedName("payment_type_id")
    int paymentTypeId;
    @SerializedName("payment_type_code")
    String paymentTypeCode;
    @SerializedName("payment_type_name")
    String paymentTypeName;
    /**
     * Kept as a primitive double, so an absent payment_amount key leaves it at 0.0.
     */
    @SerializedName("payment_amount")
    double paymentAmount;
    @SerializedName("payment_paid_type")
    int paymentPaidType;
    /**
     * The proof attachment and remark are plain strings and stay null when absent from the JSON.
     */
    @SerializedName("payment_paid_proof_attach")
    String paymentPaidProofAttach;
    @SerializedName("payment_paid_remark")
    String paymentPaidRemark;
    @SerializedName("payment_paid_status")
    int paymentPaidStatus;

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public String getPaymentTypeCode() {
        return paymentTypeCode;
    }

    public void setPaymentTypeCode(String paymentTypeCode) {
        this.paymentTypeCode = paymentTypeCode;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public int getPaymentPaidType() {
        return paymentPaidType;
    }

    public void setPaymentPaidType(int paymentPaidType) {
        this.paymentPaidType = paymentPaidType;
    }

    public String getPaymentPaidProofAttach() {
        return paymentPaidProofAttach;
    }

    public void setPaymentPaidProofAttach(String paymentPaidProofAttach) {
        this.paymentPaidProofAttach = paymentPaidProofAttach;
    }

    public String getPaymentPaidRemark() {
        return paymentPaidRemark;
    }

    public void setPaymentPaidRemark(String paymentPaidRemark) {
        this.paymentPaidRemark = paymentPaidRemark;
    }

    public int getPaymentPaidStatus() {
        return paymentPaidStatus;
    }

    /**
     * Accepts any int; nothing limits it to the four PAID_STATUS codes.
     */
    public void setPaymentPaidStatus(int paymentPaidStatus) {
        this.paymentPaidStatus = paymentPaidStatus;
    }
}
