package dev.ttx.api.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope fields shared by every server reply. They are public because the Parcelable wrappers of
 * the subclasses, which live in other packages, read and write them directly.
 */
public class BaseResponse implements Serializable {
    /**
     * Null when the JSON has no success key. getSuccess() is used as a condition, so a reply
     * without it fails with a NullPointerException.
     */
    @SerializedName("success")
    public Boolean success;
    @SerializedName("error")
    public String error;
    @SerializedName("data_total")
    public long dataTotal;

    public BaseResponse() {
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
