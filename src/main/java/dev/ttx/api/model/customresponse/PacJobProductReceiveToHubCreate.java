/*
 * Response body holding a list of PacJobProductReceiveToHubDetail under JSON key data and a hub
 * name under hub_name, made parcelable through @Parcel.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobProductReceiveToHubDetail;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobProductReceiveToHubCreate extends BaseResponse {
    @SerializedName("data")
    List<PacJobProductReceiveToHubDetail> data;

    @SerializedName("hub_name")
    String hubName;

    public PacJobProductReceiveToHubCreate() {
    }

    public List<PacJobProductReceiveToHubDetail> getData() {
        return data;
    }

    public void setData(List<PacJobProductReceiveToHubDetail> data) {
        this.data = data;
    }

    public String getHubName() {
        return hubName;
    }

    public void setHubName(String hubName) {
        this.hubName = hubName;
    }
}
