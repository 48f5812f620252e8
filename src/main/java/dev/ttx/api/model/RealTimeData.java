/*
 * One record of position and status values, filled by Gson from the annotated JSON keys.
 * RealTimeData$$Parcelable carries it between components by setting the package-private fields
 * directly. Every getter returns its field as stored, with no conversion, and there are no
 * setters.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * Fields are package-private so that RealTimeData$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class RealTimeData {
    /**
     * id is a long, unlike the int ids of Province and WorkTimeAttach, and the wrapper writes it
     * with writeLong to match.
     */
    @SerializedName("id")
    long id;
    @SerializedName("imei")
    String imei;
    @SerializedName("name")
    String name;
    @SerializedName("number")
    String number;
    @SerializedName("province")
    String province;
    @SerializedName("asset")
    String asset;
    /**
     * latlng, lat and lng are kept as three separate strings; nothing here checks that they agree
     * or parses them into numbers.
     */
    @SerializedName("latlng")
    String latlng;
    @SerializedName("lat")
    String lat;
    @SerializedName("lng")
    String lng;
    @SerializedName("last_update")
    Date lastUpdate;
    @SerializedName("status")
    String status;
    @SerializedName("object_icon")
    String objectIcon;
    @SerializedName("object_icon_default")
    String objectIconDefault;

    public RealTimeData() {
    }

    public long getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getProvince() {
        return province;
    }

    public String getAsset() {
        return asset;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public String getStatus() {
        return status;
    }

    public String getObjectIcon() {
        return objectIcon;
    }

    public String getObjectIconDefault() {
        return objectIconDefault;
    }
}
