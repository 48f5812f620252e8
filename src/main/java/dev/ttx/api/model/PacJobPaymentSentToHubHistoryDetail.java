/*
 * Holds one per-job row of a sent-to-hub record, filled by Gson from JSON keys named in each
 * @SerializedName and made parcelable by Parceler. Rows arrive inside the parent record's detail
 * list, and each carries the parent's "psh_id" value in pshId. The job fields reuse the "pac_" key
 * prefix used for pacId. Like the parent, the fields are package-private for Parceler's generated
 * code and are reached through plain accessors.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PacJobPaymentSentToHubHistoryDetail {
    @SerializedName("pshd_id")
    int id;

    /**
     * Read from the same "psh_id" key as the parent record's id, so it matches the record that
     * lists this row.
     */
    @SerializedName("psh_id")
    int pshId;

    @SerializedName("pac_id")
    int pacId;

    /**
     * A double, so amounts summed across rows can carry small binary rounding errors.
     */
    @SerializedName("pac_payment_amount")
    double paymentAmount;

    /**
     * These String fields are null when their keys are absent from the JSON.
     */
    @SerializedName("pac_jobcol_TransportOrderNo")
    String pacJobTransportOrderNo;

    @SerializedName("pac_jobcol_RentalNo")
    String pacJobRentalNo;

    @SerializedName("pac_jobcol_CustomerName")
    String pacJobCustomerName;

    @SerializedName("pac_jobcol_AddressDelivery")
    String pacJobAddressDelivery;

    /**
     * Kept as a String, so leading zeros in the code survive, which an int would drop.
     */
    @SerializedName("pac_job_zip_code")
    String pacJobipCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPshId() {
        return pshId;
    }

    public void setPshId(int pshId) {
        this.pshId = pshId;
    }

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getPacJobTransportOrderNo() {
        return pacJobTransportOrderNo;
    }

    public void setPacJobTransportOrderNo(String pacJobTransportOrderNo) {
        this.pacJobTransportOrderNo = pacJobTransportOrderNo;
    }

    public String getPacJobRentalNo() {
        return pacJobRentalNo;
    }

    public void setPacJobRentalNo(String pacJobRentalNo) {
        this.pacJobRentalNo = pacJobRentalNo;
    }

    public String getPacJobCustomerName() {
        return pacJobCustomerName;
    }

    public void setPacJobCustomerName(String pacJobCustomerName) {
        this.pacJobCustomerName = pacJobCustomerName;
    }

    public String getPacJobAddressDelivery() {
        return pacJobAddressDelivery;
    }

    public void setPacJobAddressDelivery(String pacJobAddressDelivery) {
        this.pacJobAddressDelivery = pacJobAddressDelivery;
    }

    public String getPacJobipCode() {
        return pacJobipCode;
    }

    public void setPacJobipCode(String pacJobipCode) {
        this.pacJobipCode = pacJobipCode;
    }
}
