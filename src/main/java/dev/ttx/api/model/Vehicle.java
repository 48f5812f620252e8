/*
 * A vehicle record mapped by Gson from the annotated JSON keys, nesting a VehicleExpire, a list of
 * LastPark entries and a RealTimeData object. It is marked for Parceler, so a wrapper can copy its
 * package-private fields. Most fields are read-only after mapping. Ten have setters, so callers
 * can overwrite values such as the ids, name, number, IMEI, icon, last position, last time and the
 * nested real-time data.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.Parcel;

/**
 * Fields are package-private so that Vehicle$$Parcelable can set them directly. That wrapper also
 * builds instances with the no-argument constructor.
 */
@Parcel
public class Vehicle {
    /**
     * objectLastTime sits alongside realTimeData.lastUpdate. The two are separate fields, and
     * nothing here keeps them in step.
     */
    @SerializedName("object_last_time")
    Date objectLastTime;
    @SerializedName("object_driver")
    String objectDriver;
    @SerializedName("object_number_province")
    String objectNumberProvince;
    @SerializedName("object_number")
    String objectNumber;
    @SerializedName("object_sim_number")
    String objectSimNumber;
    @SerializedName("object_last_position")
    String objectLastPosition;
    @SerializedName("object_over_temp")
    String objectOverTemp;
    @SerializedName("object_user_username")
    String objectUserUsername;
    /**
     * objectOverSpeed and objectParkLimit are ints while objectOverTemp is a String, so a missing
     * numeric key reads as 0 but a missing string key as null.
     */
    @SerializedName("object_over_speed")
    int objectOverSpeed;
    @SerializedName("categories_icon")
    String categoriesIcon;
    /**
     * Gson matches keys case-sensitively, so the JSON must carry "object_IMEI" in exactly this
     * case.
     */
    @SerializedName("object_IMEI")
    String objectIMEI;
    @SerializedName("vehicle_expire")
    VehicleExpire vehicleExpire;
    @SerializedName("object_park_limit")
    int objectParkLimit;
    @SerializedName("object_name")
    String objectName;
    @SerializedName("categories_id")
    int categoriesId;
    @SerializedName("object_car_chassis")
    String objectCarChassis;
    /**
     * Null if the key is absent. The getter hands out this same list, so changes made through it
     * alter the Vehicle.
     */
    @SerializedName("last_park_list")
    ArrayList<LastPark> lastParkList;
    /**
     * Nested RealTimeData, replaceable through setRealTimeData; it is null if the JSON omits it.
     */
    @SerializedName("real_time_data")
    RealTimeData realTimeData;
    @SerializedName("object_car_model")
    String objectCarModel;
    @SerializedName("object_car_type")
    String objectCarType;
    /**
     * objectId and objectAssetId are distinct ints, and both are settable.
     */
    @SerializedName("object_id")
    int objectId;
    @SerializedName("object_asset_id")
    int objectAssetId;
    @SerializedName("object_last_state")
    String objectLastState;

    public Vehicle() {
    }

    public Date getObjectLastTime() {
        return objectLastTime;
    }

    /**
     * Stores the given Date reference, so later changes to that Date show through
     * getObjectLastTime.
     */
    public void setObjectLastTime(Date objectLastTime) {
        this.objectLastTime = objectLastTime;
    }

    public String getObjectDriver() {
        return objectDriver;
    }

    public String getObjectNumberProvince() {
        return objectNumberProvince;
    }

    public void setObjectNumberProvince(String objectNumberProvince) {
        this.objectNumberProvince = objectNumberProvince;
    }

    public String getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(String objectNumber) {
        this.objectNumber = objectNumber;
    }

    public String getObjectSimNumber() {
        return objectSimNumber;
    }

    public String getObjectLastPosition() {
        return objectLastPosition;
    }

    /**
     * The position is stored as a String, the same form in which it is read from JSON.
     */
    public void setObjectLastPosition(String objectLastPosition) {
        this.objectLastPosition = objectLastPosition;
    }

    public String getObjectOverTemp() {
        return objectOverTemp;
    }

    public String getObjectUserUsername() {
        return objectUserUsername;
    }

    public int getObjectOverSpeed() {
        return objectOverSpeed;
    }

    public String getCategoriesIcon() {
        return categoriesIcon;
    }

    public void setCategoriesIcon(String categoriesIcon) {
        this.categoriesIcon = categoriesIcon;
    }

    public String getObjectIMEI() {
        return objectIMEI;
    }

    public void setObjectIMEI(String objectIMEI) {
        this.objectIMEI = objectIMEI;
    }

    public VehicleExpire getVehicleExpire() {
        return vehicleExpire;
    }

    public int getObjectParkLimit() {
        return objectParkLimit;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public int getCategoriesId() {
        return categoriesId;
    }

    public String getObjectCarChassis() {
        return objectCarChassis;
    }

    public ArrayList<LastPark> getLastParkList() {
        return lastParkList;
    }

    public RealTimeData getRealTimeData() {
        return realTimeData;
    }

    /**
     * Replaces the nested reference; the previous RealTimeData object itself is left unchanged.
     */
    public void setRealTimeData(RealTimeData realTimeData) {
        this.realTimeData = realTimeData;
    }

    public String getObjectCarModel() {
        return objectCarModel;
    }

    public String getObjectCarType() {
        return objectCarType;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getObjectAssetId() {
        return objectAssetId;
    }

    public void setObjectAssetId(int objectAssetId) {
        this.objectAssetId = objectAssetId;
    }

    public String getObjectLastState() {
        return objectLastState;
    }
}
