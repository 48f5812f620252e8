/*
 * Holds one direction record parsed by Gson from the JSON keys given in SerializedName. It carries
 * its ids, two optional distances, a color string and a list of PacJobTripDirectionDetail entries,
 * and is marked @Parcel for its Parcelable wrapper.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobTripDirection {
    @SerializedName("dr_id")
    int id;

    @SerializedName("rt_id")
    int rtId;

    /**
     * distance and distanceNew are boxed so that a missing JSON value stays null; the wrapper
     * writes a -1 marker for null.
     */
    @SerializedName("dr_distance")
    Double distance;

    @SerializedName("dr_new_distance")
    Double distanceNew;

    /**
     * The list is stored as given, and getDetailList returns that same list object, so a caller
     * that changes it changes this instance.
     */
    @SerializedName("dr_detail")
    List<PacJobTripDirectionDetail> detailList;

    @SerializedName("dr_color_path")
    String pathColor;

    public PacJobTripDirection() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRtId() {
        return rtId;
    }

    public void setRtId(int rtId) {
        this.rtId = rtId;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getDistanceNew() {
        return distanceNew;
    }

    public void setDistanceNew(Double distanceNew) {
        this.distanceNew = distanceNew;
    }

    public List<PacJobTripDirectionDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<PacJobTripDirectionDetail> detailList) {
        this.detailList = detailList;
    }

    public String getPathColor() {
        return pathColor;
    }

    public void setPathColor(String pathColor) {
        this.pathColor = pathColor;
    }
}
