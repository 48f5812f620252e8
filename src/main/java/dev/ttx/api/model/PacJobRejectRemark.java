package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobRejectRemark$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobRejectRemark {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;
    @SerializedName("detail")
    String detail;

    public PacJobRejectRemark() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }
}
