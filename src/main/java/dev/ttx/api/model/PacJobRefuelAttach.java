package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobRefuelAttach$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobRefuelAttach {
    @SerializedName("path")
    String path;
    @SerializedName("type")
    int type;

    public PacJobRefuelAttach() {
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
