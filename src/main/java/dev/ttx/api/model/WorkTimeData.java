package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that WorkTimeData$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class WorkTimeData {
    @SerializedName("doc_job_no")
    String docJobNo;
    @SerializedName("parcel_receive_qty")
    int parcelReceiveQty;
    @SerializedName("parcel_sent_qty")
    int parcelSentQty;

    public WorkTimeData() {
    }

    public String getDocJobNo() {
        return docJobNo;
    }

    public int getParcelReceiveQty() {
        return parcelReceiveQty;
    }

    public int getParcelSentQty() {
        return parcelSentQty;
    }
}
