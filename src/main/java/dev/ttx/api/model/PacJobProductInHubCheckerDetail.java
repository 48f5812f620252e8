/*
 * Holds one hub check record for a product as Gson maps it from JSON and Parceler passes it
 * between Android components. Every field has a @SerializedName binding it to a JSON key. The
 * fields stay package-private so the PacJobProductInHubCheckerDetail$$Parcelable wrapper can read
 * and set them directly. The accessors pass values through without checks.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class PacJobProductInHubCheckerDetail {
    /**
     * The record's own id comes from phc_detail_id. productDetailId below holds the product's id,
     * so the two must not be swapped.
     */
    @SerializedName("phc_detail_id")
    int id;
    @SerializedName("phc_id")
    int phcId;
    @SerializedName("pac_id")
    int pacId;


    /**
     * Both order numbers come from pac_jobcol_ keys. orderNo reads the key ending RentalNo, not
     * one named order number.
     */
    @SerializedName("pac_jobcol_TransportOrderNo")
    String transportOrderNo;
    @SerializedName("pac_jobcol_RentalNo")
    String orderNo;
    @SerializedName("pac_job_owner_username")
    String owner;
    @SerializedName("product_detail_id")
    int productDetailId;
    @SerializedName("product_barcode")
    String productBarcode;
    @SerializedName("product_number")
    String productNumber;
    /**
     * Both dates are null when their JSON values are absent.
     */
    @SerializedName("product_receive_from_vendor_time")
    Date productReceiveFromVendorTime;
    @SerializedName("product_scan_check_time")
    Date productScanCheckTime;


    /**
     * Free-text remark for the product, null when the JSON has none.
     */
    @SerializedName("product_remark")
    String productRemark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPhcId() {
        return phcId;
    }

    public void setPhcId(int phcId) {
        this.phcId = phcId;
    }

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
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

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getProductDetailId() {
        return productDetailId;
    }

    public void setProductDetailId(int productDetailId) {
        this.productDetailId = productDetailId;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public Date getProductReceiveFromVendorTime() {
        return productReceiveFromVendorTime;
    }

    public void setProductReceiveFromVendorTime(Date productReceiveFromVendorTime) {
        this.productReceiveFromVendorTime = productReceiveFromVendorTime;
    }

    public Date getProductScanCheckTime() {
        return productScanCheckTime;
    }

    public void setProductScanCheckTime(Date productScanCheckTime) {
        this.productScanCheckTime = productScanCheckTime;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

}
