/*
 * Carries the server's reply after a trip signature is uploaded. It holds the updated trip under
 * the JSON key data, plus whether mileage must be entered next and its type. Gson fills it,
 * Parceler carries it, and success, error and total come from BaseResponse.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.response.BaseResponse;

import org.parceler.Parcel;

/**
 * نتیجه ثبت امضای سفر
 */
@Parcel
public class ResultUploadPacJobTripSignature extends BaseResponse {
    @SerializedName("data")
    PacJobTrip pacJobTrip;

    /**
     * Starts as false, so mileage is only requested when the reply or parcel sets it to true.
     */
    @SerializedName("require_mileage")
    boolean requireMileage = false;

    /**
     * Left null when the reply has no require_mileage_type.
     */
    @SerializedName("require_mileage_type")
    String requireMileageType;

    public PacJobTrip getPacJobTrip() {
        return pacJobTrip;
    }

    public void setPacJobTrip(PacJobTrip pacJobTrip) {
        this.pacJobTrip = pacJobTrip;
    }

    public boolean isRequireMileage() {
        return requireMileage;
    }

    public void setRequireMileage(boolean requireMileage) {
        this.requireMileage = requireMileage;
    }

    public String getRequireMileageType() {
        return requireMileageType;
    }

    public void setRequireMileageType(String requireMileageType) {
        this.requireMileageType = requireMileageType;
    }
}
