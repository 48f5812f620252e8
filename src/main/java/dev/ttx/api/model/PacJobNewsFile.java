package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobNewsFile$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobNewsFile {
    @SerializedName("id")
    int id;
    @SerializedName("path")
    String path;

    public PacJobNewsFile() {
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
