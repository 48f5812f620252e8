package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that OfficeWorkTimeLocation$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class OfficeWorkTimeLocation {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;

    public OfficeWorkTimeLocation() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
