/*
 * Holds one checker-receive record in two forms: as Gson reads it from JSON, with each snake_case
 * key mapped to a field through @SerializedName, and as PacJobCheckerReceive$$Parcelable writes it
 * into a Parcel field by field. Most fields can only be read through getters. Only the receive
 * date, weighing, status and the two lists can be replaced after loading. Missing JSON keys leave
 * numeric fields at 0, the flag at false, and objects and lists at null.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobCheckerReceive$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobCheckerReceive {
    @SerializedName("id")
    int id;
    @SerializedName("doc_no")
    String docNo;
    @SerializedName("di_doc_no")
    String diDocNo;
    @SerializedName("owner_user_name")
    String ownerUserName;
    @SerializedName("customer_name")
    String customerName;
    @SerializedName("province_name")
    String provinceName;
    @SerializedName("receive_user_name")
    String receiveUserName;
    @SerializedName("receive_date")
    Date receiveDate;
    @SerializedName("work_time_start")
    Date workTimeStart;
    @SerializedName("work_time_end")
    Date workTimeEnd;
    @SerializedName("signature_sender_time")
    Date signatureSenderTime;
    @SerializedName("signature_sender_path")
    String signatureSenderPath;
    @SerializedName("package_amount_single")
    int packageAmountSingle;
    @SerializedName("package_amount_pack")
    int packageAmountPack;
    @SerializedName("weighing")
    double weighing;
    @SerializedName("status")
    int status;
    @SerializedName("job_owner_auto_created_pac_job_after_checker_received")
    boolean jobOwnerAutoCreatedPacJobAfterCheckerReceived;
    /**
     * Null when the JSON has no product_list. The Parcel wrapper keeps null and empty lists apart.
     */
    @SerializedName("product_list")
    List<PacJobCheckerReceiveProduct> productList;
    @SerializedName("attach_list")
    List<PacJobCheckerReceiveAttach> attachList;

    public PacJobCheckerReceive() {
    }

    public int getId() {
        return id;
    }

    public String getDocNo() {
        return docNo;
    }

    public String getDiDocNo() {
        return diDocNo;
    }

    public String getOwnerUserName() {
        return ownerUserName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public Date getReceiveDate() {
        return receiveDate;
    }

    /**
     * Replaces the stored reference without copying the Date, so later changes to the caller's
     * Date object show up here.
     */
    public void setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
    }

    public Date getWorkTimeStart() {
        return workTimeStart;
    }

    public Date getWorkTimeEnd() {
        return workTimeEnd;
    }

    public Date getSignatureSenderTime() {
        return signatureSenderTime;
    }

    public String getSignatureSenderPath() {
        return signatureSenderPath;
    }

    public int getPackageAmountSingle() {
        return packageAmountSingle;
    }

    public int getPackageAmountPack() {
        return packageAmountPack;
    }

    public double getWeighing() {
        return weighing;
    }

    public void setWeighing(double weighing) {
        this.weighing = weighing;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isJobOwnerAutoCreatedPacJobAfterCheckerReceived() {
        return jobOwnerAutoCreatedPacJobAfterCheckerReceived;
    }

    /**
     * Returns the stored list itself, so adding or removing entries changes this record directly.
     */
    public List<PacJobCheckerReceiveProduct> getProductList() {
        return productList;
    }

    /**
     * Any List is accepted here. The Parcel wrapper, however, rebuilds lists as ArrayList, so a
     * record read back from a Parcel always holds an ArrayList or null.
     */
    public void setProductList(List<PacJobCheckerReceiveProduct> productList) {
        this.productList = productList;
    }

    public List<PacJobCheckerReceiveAttach> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<PacJobCheckerReceiveAttach> attachList) {
        this.attachList = attachList;
    }
}
