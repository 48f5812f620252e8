/*
 * Holds one product line of a job as Gson maps it from JSON and as Parceler moves it between
 * Android components. Each @SerializedName ties a field to a JSON key. The two flags isNewScan and
 * isNewChecked carry no such annotation, so their JSON names follow the Gson configuration. The
 * fields are package-private so the PacJobProduct$$Parcelable wrapper in the same package can read
 * and assign them directly. The public getters and setters only pass values through and do no
 * checking.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class PacJobProduct {
    /**
     * Scan type codes 1 to 3, named for receiving from a vendor, loading into a car and delivery;
     * this class stores none of them in a field.
     */
    public static final int SCAN_TYPE_RECEIVE_FROM_VENDOR = 1;
    public static final int SCAN_TYPE_PICKED_UP_TO_CAR = 2;
    public static final int SCAN_TYPE_DELIVERY = 3;
    /**
     * Scan source flags, 1 for the scanner and 2 for the check list, kept apart from the scan type
     * codes above even though their values overlap.
     */
    public static final int SCAN_FLAG_FROM_SCANNER = 1;
    public static final int SCAN_FLAG_FROM_CHECK_LIST = 2;

    @SerializedName("pac_id")
    int pacId;
    @SerializedName("product_name")
    String productName;
    @SerializedName("product_brand")
    String productBrand;
    @SerializedName("product_models")
    String productModels;

    /**
     * id binds to the JSON key product_detail_id, not to a key named id, so code matching on
     * product detail ids should use this field.
     */
    @SerializedName("product_detail_id")
    int id;

    @SerializedName("product_number")
    String productNumber;
    @SerializedName("product_amount")
    String productAmount;
    @SerializedName("product_free_gift")
    String productFreeGift;
    @SerializedName("product_barcode")
    String productBarcode;
    @SerializedName("product_unit")
    String productUnit;
    /**
     * Weight and size are doubles, so a missing JSON value leaves 0.0 rather than null.
     */
    @SerializedName("product_weight")
    double productWeight;
    @SerializedName("product_size")
    double productSize;


    /**
     * Each of the three handling steps has a time and a by-field pair: received from vendor,
     * picked up to car, and received by customer. Any of these can be null when that step has no
     * value in the JSON.
     */
    @SerializedName("product_receive_from_vendor_time")
    Date productReceiveFromVendorTime;
    @SerializedName("product_receive_from_vendor_by")
    String productReceiveFromVendorBy;
    @SerializedName("product_picked_up_car_time")
    Date productPickedUpTime;
    @SerializedName("product_picked_up_car_by")
    String productPickedUpBy;
    @SerializedName("product_customer_receive_time")
    Date productCustomerReceiveTime;
    @SerializedName("product_customer_receive_by")
    String productCustomerReceiveBy;

    /**
     * An int, so an absent parent_pac_id reads as 0.
     */
    @SerializedName("parent_pac_id")
    int parentPacId;
    @SerializedName("product_refer_no")
    String productReferNo;

    boolean isNewScan;
    boolean isNewChecked;

    /**
     * Bound to the JSON key product_custom_id even though the field is named customerId.
     */
    @SerializedName("product_custom_id")
    int customerId;
    @SerializedName("product_customer_first_name")
    String customerFirstName;
    @SerializedName("product_customer_last_name")
    String customerLastName;

    @SerializedName("product_refer_inv")
    String productReferInv;

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getProductFreeGift() {
        return productFreeGift;
    }

    public void setProductFreeGift(String productFreeGift) {
        this.productFreeGift = productFreeGift;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public double getProductWeight() {
        return productWeight;
    }

    public void setProductWeight(double productWeight) {
        this.productWeight = productWeight;
    }

    public double getProductSize() {
        return productSize;
    }

    public void setProductSize(double productSize) {
        this.productSize = productSize;
    }

    public Date getProductReceiveFromVendorTime() {
        return productReceiveFromVendorTime;
    }

    public void setProductReceiveFromVendorTime(Date productReceiveFromVendorTime) {
        this.productReceiveFromVendorTime = productReceiveFromVendorTime;
    }

    public String getProductReceiveFromVendorBy() {
        return productReceiveFromVendorBy;
    }

    public void setProductReceiveFromVendorBy(String productReceiveFromVendorBy) {
        this.productReceiveFromVendorBy = productReceiveFromVendorBy;
    }

    public Date getProductPickedUpTime() {
        return productPickedUpTime;
    }

    public void setProductPickedUpTime(Date productPickedUpTime) {
        this.productPickedUpTime = productPickedUpTime;
    }

    public String getProductPickedUpBy() {
        return productPickedUpBy;
    }

    public void setProductPickedUpBy(String productPickedUpBy) {
        this.productPickedUpBy = productPickedUpBy;
    }

    public Date getProductCustomerReceiveTime() {
        return productCustomerReceiveTime;
    }

    public void setProductCustomerReceiveTime(Date productCustomerReceiveTime) {
        this.productCustomerReceiveTime = productCustomerReceiveTime;
    }

    public String getProductCustomerReceiveBy() {
        return productCustomerReceiveBy;
    }

    public void setProductCustomerReceiveBy(String productCustomerReceiveBy) {
        this.productCustomerReceiveBy = productCustomerReceiveBy;
    }

    /**
     * The boolean accessors use the is/set bean form, so the getter for isNewScan is isNewScan()
     * and the setter is setNewScan.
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

    public String getProductReferNo() {
        return productReferNo;
    }

    public void setProductReferNo(String productReferNo) {
        this.productReferNo = productReferNo;
    }

    public int getParentPacId() {
        return parentPacId;
    }

    public void setParentPacId(int parentPacId) {
        this.parentPacId = parentPacId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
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

    /**
     * Product reference invoice value from product_refer_inv, passed through unchanged like the
     * other accessors.
     */
    public String getProductReferInv() {
        return productReferInv;
    }

    public void setProductReferInv(String productReferInv) {
        this.productReferInv = productReferInv;
    }

}
