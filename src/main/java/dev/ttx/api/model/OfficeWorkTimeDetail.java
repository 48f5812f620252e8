package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * Fields are package-private so that OfficeWorkTimeDetail$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class OfficeWorkTimeDetail {
    /**
     * An OfficeWorkTimeType value.
     */
    @SerializedName("type")
    int type;
    @SerializedName("time")
    Date time;
    @SerializedName("location_name")
    String locationName;

    public OfficeWorkTimeDetail() {
    }

    public OfficeWorkTimeDetail(int type, Date time) {
        this.type = type;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public Date getTime() {
        return time;
    }

    public String getLocationName() {
        return locationName;
    }
}
