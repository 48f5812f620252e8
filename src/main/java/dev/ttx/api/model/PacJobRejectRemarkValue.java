package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobRejectRemarkValue$$Parcelable can set them directly.
 * That wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobRejectRemarkValue {
    @SerializedName("reject_name")
    String rejectName;
    @SerializedName("reject_detail")
    String rejectDetail;
    @SerializedName("value_remark")
    String valueRemark;
    @SerializedName("value_time")
    Date valueTime;

    public PacJobRejectRemarkValue() {
    }

    public String getRejectName() {
        return rejectName;
    }

    public String getRejectDetail() {
        return rejectDetail;
    }

    public String getValueRemark() {
        return valueRemark;
    }

    public Date getValueTime() {
        return valueTime;
    }
}
