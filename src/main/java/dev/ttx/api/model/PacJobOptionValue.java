package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobOptionValue$$Parcelable can set them directly. That
 * wrapper also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobOptionValue {
    @SerializedName("option_id")
    int optionId;
    @SerializedName("pac_id")
    int pacId;
    @SerializedName("zone_id")
    int zoneId;
    @SerializedName("option_value")
    String optionValue;

    public PacJobOptionValue() {
    }

    public int getOptionId() {
        return optionId;
    }

    public int getPacId() {
        return pacId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getOptionValue() {
        return optionValue;
    }
}
