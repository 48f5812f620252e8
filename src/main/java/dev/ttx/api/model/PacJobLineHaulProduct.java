/*
 * Holds one product line of a line-haul job, as parsed from JSON and passed between Android
 * components. Gson fills the annotated fields from the JSON keys named in @SerializedName.
 * Parceler's @Parcel lets PacJobLineHaulProduct$$Parcelable copy the fields straight into and out
 * of a Parcel, so they are package-private rather than private. The getters and setters pass
 * values through with no checks or conversion.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * The Parcelable wrapper rebuilds objects with new PacJobLineHaulProduct(), so the class must keep
 * a no-argument constructor.
 */
@Parcel
public class PacJobLineHaulProduct {
    //1 = form scanner , 2 = from checked list
    public final static int SCAN_FLAG_FROM_SCANNER = 1;
    public final static int SCAN_FLAG_FROM_CHECK_LIST = 2;

    /**
     * These pickup and received codes use the same 1 and 2 that the note on activeStatus gives.
     */
    public final static int SCAN_TYPE_PICKED_UP = 1;
    public final static int SCAN_TYPE_RECEIVED = 2;

    /**
     * detailId, lineHaulId and activeStatus are primitive ints, so a key missing from the JSON
     * leaves them at 0, which matches none of the 1/2 codes above.
     */
    @SerializedName("lh_detail_id")
    int detailId;
    @SerializedName("lh_id")
    int lineHaulId;
    @SerializedName("active_status")
    int activeStatus;  // 1 = pickup , 2 = received
    @SerializedName("product_barcode")
    String productBarcode;
    @SerializedName("product_name")
    String productName;
    @SerializedName("product_brand")
    String productBrand;
    @SerializedName("product_models")
    String productModels;
    @SerializedName("product_number")
    String productNumber;
    @SerializedName("product_refer_inv")
    String productReferInv;
    /**
     * Pickup and receive each keep a time and a by-name; any of these left out of the JSON stay
     * null.
     */
    @SerializedName("product_pickup_scan_time")
    Date productPickupScanTime;
    @SerializedName("product_receive_scan_time")
    Date productReceiveScanTime;
    @SerializedName("product_pickup_scan_by")
    String productPickupScanBy;
    @SerializedName("product_receive_scan_by")
    String productReceiveScanBy;

    /**
     * Gson takes the JSON key from the annotation, not the field name, so orderNo is filled from
     * pac_jobcol_RentalNo. Renaming the field still means updating the wrapper, which reads and
     * writes it by name.
     */
    @SerializedName("pac_jobcol_TransportOrderNo")
    String transportOrderNo;
    @SerializedName("pac_jobcol_RentalNo")
    String orderNo;

    @SerializedName("product_customer_first_name")
    String customerFirstName;
    @SerializedName("product_customer_last_name")
    String customerLastName;

    @SerializedName("due_date")
    Date dueDate;

    boolean isNewScan;
    boolean isNewChecked;

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getLineHaulId() {
        return lineHaulId;
    }

    public void setLineHaulId(int lineHaulId) {
        this.lineHaulId = lineHaulId;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public Date getProductPickupScanTime() {
        return productPickupScanTime;
    }

    public void setProductPickupScanTime(Date productPickupScanTime) {
        this.productPickupScanTime = productPickupScanTime;
    }

    public Date getProductReceiveScanTime() {
        return productReceiveScanTime;
    }

    public void setProductReceiveScanTime(Date productReceiveScanTime) {
        this.productReceiveScanTime = productReceiveScanTime;
    }

    public String getProductPickupScanBy() {
        return productPickupScanBy;
    }

    public void setProductPickupScanBy(String productPickupScanBy) {
        this.productPickupScanBy = productPickupScanBy;
    }

    public String getProductReceiveScanBy() {
        return productReceiveScanBy;
    }

    public void setProductReceiveScanBy(String productReceiveScanBy) {
        this.productReceiveScanBy = productReceiveScanBy;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBrand() {
        return productBrand;
    }

    public void setProductBrand(String productBrand) {
        this.productBrand = productBrand;
    }

    public String getProductModels() {
        return productModels;
    }

    public void setProductModels(String productModels) {
        this.productModels = productModels;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getProductReferInv() {
        return productReferInv;
    }

    public void setProductReferInv(String productReferInv) {
        this.productReferInv = productReferInv;
    }

    public String getTransportOrderNo() {
        return transportOrderNo;
    }

    public void setTransportOrderNo(String transportOrderNo) {
        this.transportOrderNo = transportOrderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public void setCustomerFirstName(String customerFirstName) {
        this.customerFirstName = customerFirstName;
    }

    public String getCustomerLastName() {
        return customerLastName;
    }

    public void setCustomerLastName(String customerLastName) {
        this.customerLastName = customerLastName;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Bean-style boolean accessors: isNewScan and setNewScan reach the isNewScan field, and
     * isNewChecked and setNewChecked reach isNewChecked.
     */
    public boolean isNewScan() {
        return isNewScan;
    }

    public void setNewScan(boolean newScan) {
        isNewScan = newScan;
    }

    public boolean isNewChecked() {
        return isNewChecked;
    }

    public void setNewChecked(boolean newChecked) {
        isNewChecked = newChecked;
    }
}
