/*
 * Holds one product line as carried within a trip, with get/set pairs over package-private fields
 * that PacJobTripProduct$$Parcelable reads and writes directly. Two static helpers build these
 * objects from PacJobProduct entries: parseFromPacJobProduct copies one product and attaches the
 * given PacJobForInTrip, and parseFromPacJobForInTrip applies it to every product of a trip.
 * convertToPacJobProduct copies the same fields back into a new PacJobProduct without the trip
 * link. A field added here has to be added to both copy methods and to the parcel wrapper's write
 * and read in matching order.
 */
package dev.ttx.api.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobTripProduct {
    //PAC info
    int pacId;
    String productName;
    String productBrand;
    String productModels;
    /**
     * Copied to and from PacJobProduct's id by the helpers below and parcelled as an int.
     */
    int id;
    String productNumber;
    /**
     * Amount is kept as text, not a number, here and in both copy methods.
     */
    String productAmount;
    String productFreeGift;
    String productBarcode;
    String productUnit;
    /**
     * Weight and size are doubles and are parcelled with writeDouble/readDouble.
     */
    double productWeight;
    double productSize;
    /**
     * Any of the three Date fields may be null; the parcel wrapper writes them with
     * writeSerializable.
     */
    Date productReceiveFromVendorTime;
    String productReceiveFromVendorBy;
    Date productPickedUpTime;
    String productPickedUpBy;
    Date productCustomerReceiveTime;
    String productCustomerReceiveBy;
    /**
     * Accessors are isNewScan/setNewScan and isNewChecked/setNewChecked, and both flags are
     * parcelled as 1 or 0.
     */
    boolean isNewScan;
    boolean isNewChecked;
    String productReferNo;
    /**
     * Stored and copied as a plain int, with no check against pacId.
     */
    int parentPacId;
    int customerId;
    String customerFirstName;
    String customerLastName;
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

    public boolean isNewScan() {
        return isNewScan;
    }

    public void setNewScan(boolean isNewScan) {
        this.isNewScan = isNewScan;
    }

    public boolean isNewChecked() {
        return isNewChecked;
    }

    public void setNewChecked(boolean isNewChecked) {
        this.isNewChecked = isNewChecked;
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

    public String getProductReferInv() {
        return productReferInv;
    }

    public void setProductReferInv(String productReferInv) {
        this.productReferInv = productReferInv;
    }

    //==============================================================
    //properties outside
    PacJobForInTrip pacJobForInTrip;

    /**
     * Returns the trip set by parseFromPacJobProduct or setPacJobForInTrip; a product built by the
     * no-argument constructor and never set returns null.
     */
    public PacJobForInTrip getPacJobForInTrip() {
        return pacJobForInTrip;
    }

    public void setPacJobForInTrip(PacJobForInTrip pacJobForInTrip) {
        this.pacJobForInTrip = pacJobForInTrip;
    }

    //----------------------------------------------------------
    //helper
    //convert from product
    public static PacJobTripProduct parseFromPacJobProduct(PacJobForInTrip tripProperty, PacJobProduct data) {
        PacJobTripProduct dest = null;
        // Returns null rather than a partial copy if either the trip or the product is missing.
        if (tripProperty == null || data == null) return null;
        dest = new PacJobTripProduct();
        // The trip is stored by reference, not copied, so every product parsed from the same trip
        // shares one PacJobForInTrip instance; the parcel wrapper's identity collection keeps that
        // sharing across a parcel.
        dest.setPacJobForInTrip(tripProperty);

        //set remaining
        dest.setId(data.getId());
        // Fields are copied one to one by name; the setters store the passed Date and String
        // references as they are.
        dest.setPacId(data.getPacId());
        dest.setProductName(data.getProductName());
        dest.setProductBrand(data.getProductBrand());
        dest.setProductModels(data.getProductModels());
        dest.setProductNumber(data.getProductNumber());
        dest.setProductAmount(data.getProductAmount());
        dest.setProductFreeGift(data.getProductFreeGift());
        dest.setProductBarcode(data.getProductBarcode());
        dest.setProductUnit(data.getProductUnit());
        dest.setProductWeight(data.getProductWeight());
        dest.setProductSize(data.getProductSize());
        dest.setProductReceiveFromVendorTime(data.getProductReceiveFromVendorTime());
        dest.setProductReceiveFromVendorBy(data.getProductReceiveFromVendorBy());
        dest.setProductPickedUpTime(data.getProductPickedUpTime());
        dest.setProductPickedUpBy(data.getProductPickedUpBy());
        dest.setProductCustomerReceiveTime(data.getProductCustomerReceiveTime());
        dest.setProductCustomerReceiveBy(data.getProductCustomerReceiveBy());

        // Both flags are carried over, so a parsed product keeps the scan and check state of its
        // source.
        dest.setNewScan(data.isNewScan());
        dest.setNewChecked(data.isNewChecked());
        dest.setProductReferNo(data.getProductReferNo());

        dest.setParentPacId(data.getParentPacId());
        dest.setCustomerId(data.getCustomerId());
        dest.setCustomerFirstName(data.getCustomerFirstName());
        dest.setCustomerLastName(data.getCustomerLastName());

        dest.setProductReferInv(data.getProductReferInv());

        return dest;
    }

    /**
     * Builds a new list on every call and never returns null. For a trip whose product list is
     * [p1, null, p2], the result has two entries, for p1 and p2 in that order, both pointing at
     * that trip.
     */
    public static List<PacJobTripProduct> parseFromPacJobForInTrip(PacJobForInTrip data) {
        List<PacJobTripProduct> list = new ArrayList<>();

        // A null trip, a null product list or an empty one all yield the empty list.
        if (data == null || data.getPacjobProductList() == null || data.getPacjobProductList().size() <= 0)
            return list;

        PacJobTripProduct tmp = null;
        for(PacJobProduct i : data.getPacjobProductList()) {
            // Null entries are skipped, and with both arguments non-null parseFromPacJobProduct
            // cannot return null, so the list holds no null elements.
            if (i == null) continue;
            tmp = parseFromPacJobProduct(data, i);
            list.add(tmp);
        }

        return list;
    }

    //convert back
    public PacJobProduct convertToPacJobProduct() {
        //set
        PacJobProduct dest = new PacJobProduct();

        //set remaining
        dest.setId(getId());
        // Copies the same fields as parseFromPacJobProduct in the opposite direction;
        // pacJobForInTrip is not passed on, so the PacJobProduct gets no trip reference from this
        // method.
        dest.setPacId(getPacId());
        dest.setProductName(getProductName());
        dest.setProductBrand(getProductBrand());
        dest.setProductModels(getProductModels());
        dest.setProductNumber(getProductNumber());
        dest.setProductAmount(getProductAmount());
        dest.setProductFreeGift(getProductFreeGift());
        dest.setProductBarcode(getProductBarcode());
        dest.setProductUnit(getProductUnit());
        dest.setProductWeight(getProductWeight());
        dest.setProductSize(getProductSize());
        dest.setProductReceiveFromVendorTime(getProductReceiveFromVendorTime());
        dest.setProductReceiveFromVendorBy(getProductReceiveFromVendorBy());
        dest.setProductPickedUpTime(getProductPickedUpTime());
        dest.setProductPickedUpBy(getProductPickedUpBy());
        dest.setProductCustomerReceiveTime(getProductCustomerReceiveTime());
        dest.setProductCustomerReceiveBy(getProductCustomerReceiveBy());

        // Flags go back unchanged, so a round trip through both helpers keeps isNewScan and
        // isNewChecked.
        dest.setNewScan(isNewScan());
        dest.setNewChecked(isNewChecked());
        dest.setProductReferNo(getProductReferNo());

        dest.setParentPacId(getParentPacId());
        dest.setCustomerId(getCustomerId());
        dest.setCustomerFirstName(getCustomerFirstName());
        dest.setCustomerLastName(getCustomerLastName());

        dest.setProductReferInv(getProductReferInv());

        return dest;
    }

}
