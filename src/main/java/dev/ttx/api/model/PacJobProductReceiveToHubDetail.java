/*
 * Holds one product-received-at-hub record as Gson maps it from JSON and Parceler passes it
 * between Android components. Each field is bound to its JSON key by @SerializedName. The fields
 * are package-private for the PacJobProductReceiveToHubDetail$$Parcelable wrapper, which accesses
 * them directly. The getters and setters only pass values through.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class PacJobProductReceiveToHubDetail {
    /**
     * The record's id comes from prch_detail_id, and productDetailId holds the product's separate
     * id.
     */
    @SerializedName("prch_detail_id")
    int id;
    @SerializedName("prch_id")
    int prchId;
    @SerializedName("pac_id")
    int pacId;
    @SerializedName("pac_jobcol_TransportOrderNo")
    String transportOrderNo;
    /**
     * orderNo reads the JSON key ending RentalNo.
     */
    @SerializedName("pac_jobcol_RentalNo")
    String orderNo;
    @SerializedName("pac_job_owner_username")
    String owner;
    @SerializedName("product_detail_id")
    int productDetailId;
    @SerializedName("product_barcode")
    String productBarcode;
    /**
     * Null when the JSON has no scan time.
     */
    @SerializedName("product_scan_time")
    Date productScanTime;

    
    @SerializedName("product_remark")
    String productRemark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPrchId() {
        return prchId;
    }

    public void setPrchId(int prchId) {
        this.prchId = prchId;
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

    public Date getProductScanTime() {
        return productScanTime;
    }

    public void setProductScanTime(Date productScanTime) {
        this.productScanTime = productScanTime;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }
}
