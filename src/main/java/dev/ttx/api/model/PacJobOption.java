package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private so that PacJobOption$$Parcelable can set them directly. That wrapper
 * also builds instances with the no-argument constructor.
 */
@Parcel
public class PacJobOption {
    @SerializedName("config_key")
    String configKey;
    @SerializedName("config_flag")
    String configFlag;
    @SerializedName("pac_id")
    int pacId;
    @SerializedName("id")
    int id;
    @SerializedName("config_status")
    int configStatus;

    public PacJobOption() {
    }

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigFlag() {
        return configFlag;
    }

    public int getPacId() {
        return pacId;
    }

    public int getId() {
        return id;
    }

    public int getConfigStatus() {
        return configStatus;
    }
}
