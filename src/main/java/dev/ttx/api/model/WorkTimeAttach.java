package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that WorkTimeAttach$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class WorkTimeAttach {
    @SerializedName("id")
    int id;
    @SerializedName("wt_id")
    int wtId;
    @SerializedName("path")
    String path;

    public WorkTimeAttach() {
    }

    public int getId() {
        return id;
    }

    public int getWtId() {
        return wtId;
    }

    public String getPath() {
        return path;
    }
}
