/*
 * Holds one point of a direction as parsed by Gson: ids, an optional list order, a latLng string,
 * an address, a stop-over flag and a check-in value. It is marked @Parcel for its Parcelable
 * wrapper.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * No constructor is declared, so the wrapper's read calls the implicit no-argument one. Adding a
 * constructor that takes parameters would remove it and break that call.
 */
@Parcel
public class PacJobTripDirectionDetail {
    @SerializedName("dr_id")
    int drId;

    /**
     * rtdId and order are boxed Integers so that absent JSON values stay null, while the primitive
     * drId and checkIn stay 0 when missing.
     */
    @SerializedName("rtd_id")
    Integer rtdId;

    @SerializedName("dr_list_order")
    Integer order;

    @SerializedName("dr_latlng")
    String latLng;

    @SerializedName("dr_address")
    String address;

    @SerializedName("dr_stopover")
    boolean stopOver;

    @SerializedName("dr_check_in")
    int checkIn;

    public int getDrId() {
        return drId;
    }

    public void setDrId(int drId) {
        this.drId = drId;
    }

    public Integer getRtdId() {
        return rtdId;
    }

    public void setRtdId(Integer rtdId) {
        this.rtdId = rtdId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isStopOver() {
        return stopOver;
    }

    public void setStopOver(boolean stopOver) {
        this.stopOver = stopOver;
    }

    public int getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(int checkIn) {
        this.checkIn = checkIn;
    }
}
