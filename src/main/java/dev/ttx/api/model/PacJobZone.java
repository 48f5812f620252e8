/*
 * Holds one zone record, filled from JSON by Gson through the @SerializedName keys and packed into
 * Android Parcels by PacJobZone$$Parcelable. The int constants name values used in zoneCheckType,
 * zonePointType and zoneType, but those fields are plain ints and nothing here checks them against
 * the constants. Fields stay package-private so the parcel wrapper can read and write them
 * directly, while other code uses the getter and setter pairs.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobZone {
    /**
     * Only one check type value is defined; any other zoneCheckType is stored as it is.
     */
    public static final int ZONE_CHECK_TYPE_START_POINT = 1;

    /**
     * Point type values; an unset int field holds 0, which matches neither constant.
     */
    public static final int ZONE_POINT_TYPE_POI = 1;
    public static final int ZONE_POINT_TYPE_HUB = 2;

    /**
     * Zone type values; because 0 is RECEIVE, a zone whose JSON has no zone_type keeps the default
     * 0 and reads as a receive zone.
     */
    public static final int ZONE_TYPE_RECEIVE = 0;
    public static final int ZONE_TYPE_SHIPPING = 1;
    //---------------------------------------------------
    @SerializedName("zone_id") int zoneId;
    /**
     * How zone_date and zone_signature_date parse depends on the date format of the Gson instance
     * in use; nothing in this class sets it.
     */
    @SerializedName("zone_date") Date zoneDate;
    @SerializedName("zone_user_id") int zoneUserId;
    @SerializedName("zone_point_type") int zonePointType; //POI:1 , HUB:2
    @SerializedName("zone_detail") String zoneDetail;
    @SerializedName("zone_point") String zonePoint;
    @SerializedName("zone_check_type") int zoneCheckType; //ZONE_CHECK_TYPE_START_POINT
    @SerializedName("zone_type") int zoneType; //ZONE_TYPE_RECEIVE or ZONE_TYPE_SHIPPING
    /**
     * A double in JSON and in the parcel, written with writeDouble.
     */
    @SerializedName("zone_oil_rate") double zoneOilRate;
    @SerializedName("zone_check_point") String zoneCheckPoint;
    @SerializedName("active_status") int activeStatus;
    @SerializedName("parent_id") int parentId;
    //-------------------------------------------------
    @SerializedName("pac_id") int pacId;
    @SerializedName("zone_name") String zoneName;
    @SerializedName("zone_list_order") int zoneListOrder;
    @SerializedName("zone_signature_date") Date zoneSignatureDate;
    /**
     * The JSON key is zone_attachment; when it is absent the field stays null, and the parcel
     * wrapper keeps that null rather than turning it into an empty list.
     */
    @SerializedName("zone_attachment") List<PacJobAttach> zoneAttach;
    @SerializedName("zone_driver_remark") String zoneDriverRemark;
    @SerializedName("zone_zip_code") String zoneZipCode;

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public Date getZoneDate() {
        return zoneDate;
    }

    public void setZoneDate(Date zoneDate) {
        this.zoneDate = zoneDate;
    }

    public int getZoneUserId() {
        return zoneUserId;
    }

    public void setZoneUserId(int zoneUserId) {
        this.zoneUserId = zoneUserId;
    }

    public int getZonePointType() {
        return zonePointType;
    }

    public void setZonePointType(int zonePointType) {
        this.zonePointType = zonePointType;
    }

    public String getZoneDetail() {
        return zoneDetail;
    }

    public void setZoneDetail(String zoneDetail) {
        this.zoneDetail = zoneDetail;
    }

    public String getZonePoint() {
        return zonePoint;
    }

    public void setZonePoint(String zonePoint) {
        this.zonePoint = zonePoint;
    }

    public int getZoneCheckType() {
        return zoneCheckType;
    }

    public void setZoneCheckType(int zoneCheckType) {
        this.zoneCheckType = zoneCheckType;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public double getZoneOilRate() {
        return zoneOilRate;
    }

    public void setZoneOilRate(double zoneOilRate) {
        this.zoneOilRate = zoneOilRate;
    }

    public String getZoneCheckPoint() {
        return zoneCheckPoint;
    }

    public void setZoneCheckPoint(String zoneCheckPoint) {
        this.zoneCheckPoint = zoneCheckPoint;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getZoneListOrder() {
        return zoneListOrder;
    }

    public void setZoneListOrder(int zoneListOrder) {
        this.zoneListOrder = zoneListOrder;
    }

    public Date getZoneSignatureDate() {
        return zoneSignatureDate;
    }

    public void setZoneSignatureDate(Date zoneSignatureDate) {
        this.zoneSignatureDate = zoneSignatureDate;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this zone.
     */
    public List<PacJobAttach> getZoneAttach() {
        return zoneAttach;
    }

    public void setZoneAttach(List<PacJobAttach> zoneAttach) {
        this.zoneAttach = zoneAttach;
    }

    public String getZoneDriverRemark() {
        return zoneDriverRemark;
    }

    public void setZoneDriverRemark(String zoneDriverRemark) {
        this.zoneDriverRemark = zoneDriverRemark;
    }

    public String getZoneZipCode() {
        return zoneZipCode;
    }

    public void setZoneZipCode(String zoneZipCode) {
        this.zoneZipCode = zoneZipCode;
    }

}
