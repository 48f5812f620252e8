/*
 * Response body for a paged list of PacJobProductInHubChecker items, read from the JSON keys data
 * and has_more_data and made parcelable through Parceler's @Parcel.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobProductInHubChecker;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobProductInHubCheckerList extends BaseResponse {
    @SerializedName("data")
    List<PacJobProductInHubChecker> data;

    @SerializedName("has_more_data")
    boolean hasMoreData = true;

    public PacJobProductInHubCheckerList() {
    }

    public List<PacJobProductInHubChecker> getData() {
        return data;
    }

    public void setData(List<PacJobProductInHubChecker> data) {
        this.data = data;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
}
