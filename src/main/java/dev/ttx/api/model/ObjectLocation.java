package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that ObjectLocation$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class ObjectLocation {
    @SerializedName("object_number")
    String objectNumber;
    /**
     * "lat,lng" text.
     */
    @SerializedName("location")
    String location;

    public ObjectLocation() {
    }

    public String getObjectNumber() {
        return objectNumber;
    }

    public String getLocation() {
        return location;
    }
}
