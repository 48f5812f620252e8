package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobCheckerReceiveAttach$$Parcelable can set them directly.
 * That wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobCheckerReceiveAttach {
    @SerializedName("id")
    int id;
    @SerializedName("cr_id")
    int crId;
    @SerializedName("path")
    String path;
    @SerializedName("type")
    int type;

    public PacJobCheckerReceiveAttach() {
    }

    public int getId() {
        return id;
    }

    public int getCrId() {
        return crId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
