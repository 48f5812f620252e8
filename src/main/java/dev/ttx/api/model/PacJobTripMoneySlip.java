package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobTripMoneySlip$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobTripMoneySlip {
    @SerializedName("slip_name")
    String slipName;
    @SerializedName("slip_by")
    String slipBy;
    @SerializedName("slip_time")
    Date slipTime;
    @SerializedName("slip_path")
    String slipPath;

    public PacJobTripMoneySlip() {
    }

    public String getSlipName() {
        return slipName;
    }

    public String getSlipBy() {
        return slipBy;
    }

    public Date getSlipTime() {
        return slipTime;
    }

    public String getSlipPath() {
        return slipPath;
    }
}
