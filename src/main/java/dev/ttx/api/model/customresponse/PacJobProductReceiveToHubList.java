/*
 * Response body for a paged list of PacJobProductReceiveToHub items, read from JSON keys data and
 * has_more_data and made parcelable through @Parcel.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobProductReceiveToHub;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobProductReceiveToHubList extends BaseResponse {
    @SerializedName("data")
    List<PacJobProductReceiveToHub> data;

    @SerializedName("has_more_data")
    boolean hasMoreData = true;

    public PacJobProductReceiveToHubList() {
    }

    public List<PacJobProductReceiveToHub> getData() {
        return data;
    }

    public void setData(List<PacJobProductReceiveToHub> data) {
        this.data = data;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
}
