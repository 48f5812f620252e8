/*
 * Holds one record read from JSON by Gson: id, topic, caption, HTML detail, a created Date and a
 * list of PacJobNewsFile photos. Apart from setId it has only getters; PacJobNews$$Parcelable
 * copies all six fields across a Parcel.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobNews$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobNews {
    @SerializedName("id")
    int id;
    @SerializedName("topic")
    String topic;
    @SerializedName("caption")
    String caption;
    /**
     * HTML text.
     */
    @SerializedName("detail")
    String detail;
    @SerializedName("created_date")
    Date createdDate;
    /**
     * Null if the JSON omits it; across a Parcel, elements are written and read one by one by
     * PacJobNewsFile$$Parcelable.
     */
    @SerializedName("photo_list")
    List<PacJobNewsFile> photoList;

    public PacJobNews() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public String getCaption() {
        return caption;
    }

    public String getDetail() {
        return detail;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public List<PacJobNewsFile> getPhotoList() {
        return photoList;
    }
}
