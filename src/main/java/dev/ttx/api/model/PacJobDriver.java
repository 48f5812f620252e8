/*
 * Holds one record that Gson fills from the JSON keys named in @SerializedName. The @Parcel
 * annotation lets the PacJobDriver$$Parcelable wrapper read and assign its package-private fields
 * directly. Apart from plain getters and setters, only isVendorDriver adds logic, by comparing
 * vendorType with the DRIVER_VENDOR code.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PacJobDriver {
    /**
     * These are string codes for vendorType and are compared by exact string equality, not as
     * numbers.
     */
    public static final String DRIVER_VENDOR = "1";
    public static final String DRIVER_PROVIDER = "0";

    @SerializedName("object_id")
    int id;

    @SerializedName("object_IMEI")
    String imei;

    @SerializedName("object_number")
    String number;

    @SerializedName("object_name")
    String name;

    /**
     * Gson fills the field tailerName from the JSON key trailer_name.
     */
    @SerializedName("trailer_name")
    String tailerName;

    @SerializedName("object_type")
    String typeName;

    @SerializedName("vendor_type")
    String vendorType;

    @SerializedName("driver_id")
    int driverId;

    /**
     * Calling equals on the constant means a null vendorType gives false instead of throwing. Any
     * value other than exactly "1", including "0", also gives false.
     */
    public boolean isVendorDriver(){
        return DRIVER_VENDOR.equals(vendorType);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTailerName() {
        return tailerName;
    }

    public void setTailerName(String tailerName) {
        this.tailerName = tailerName;
    }

    public String getVendorType() {
        return vendorType;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }
}
