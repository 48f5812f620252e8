package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobAttach$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobAttach {
    @SerializedName("attach_id")
    int attachId;
    @SerializedName("pac_id")
    int pacId;
    @SerializedName("path")
    String path;
    @SerializedName("name")
    String name;
    /**
     * A PacJobAttachType value.
     */
    @SerializedName("type")
    int type;

    public PacJobAttach() {
    }

    public int getAttachId() {
        return attachId;
    }

    public int getPacId() {
        return pacId;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
