/*
 * Holds one detail entry of a trip as mapped from JSON by Gson, with each SerializedName binding a
 * field to its JSON key. It is marked @Parcel so PacJobTripDetail$$Parcelable can move it through
 * a Parcel. It carries a type code, an order, several ids, check-in signature data, and three
 * nested objects: pacJob, hub and poi.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class PacJobTripDetail {
    /**
     * These are candidate values for type; nothing in this class checks type against them or
     * enforces which of pacJob, hub or poi is set.
     */
    public static final int TYPE_PAC_JOB = 0;
    public static final int TYPE_HUB = 1;
    public static final int TYPE_POI = 2;

    /**
     * Fields are package-private because the Parcelable wrapper in this package reads and assigns
     * them directly; making them private would break it.
     */
    @SerializedName("rtd_id")
    int id;

    @SerializedName("rtd_type")
    int type;

    @SerializedName("rt_id")
    int rtId;

    @SerializedName("rtd_order")
    int order;

    @SerializedName("rtd_check_in_signature_time")
    Date checkInSignatureTime;

    @SerializedName("rtd_check_in_signature_path")
    String checkInSignaturePath;

    @SerializedName("pac_id")
    int pacId;

    @SerializedName("pac_job")
    PacJobForInTrip pacJob;

    @SerializedName("hub")
    Hub hub;

    @SerializedName("poi")
    Poi poi;

    /**
     * This public no-argument constructor is what the wrapper's read calls before it assigns each
     * field.
     */
    public PacJobTripDetail() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRtId() {
        return rtId;
    }

    public void setRtId(int rtId) {
        this.rtId = rtId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Date getCheckInSignatureTime() {
        return checkInSignatureTime;
    }

    public void setCheckInSignatureTime(Date checkInSignatureTime) {
        this.checkInSignatureTime = checkInSignatureTime;
    }

    public String getCheckInSignaturePath() {
        return checkInSignaturePath;
    }

    public void setCheckInSignaturePath(String checkInSignaturePath) {
        this.checkInSignaturePath = checkInSignaturePath;
    }

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public PacJobForInTrip getPacJob() {
        return pacJob;
    }

    public void setPacJob(PacJobForInTrip pacJob) {
        this.pacJob = pacJob;
    }

    public Hub getHub() {
        return hub;
    }

    public void setHub(Hub hub) {
        this.hub = hub;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }
}
