/*
 * One page of refuel records inside the reply envelope: data holds the items of the page, and
 * hasMoreData tells whether a further page exists.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobRefuelList extends BaseResponse {
    /**
     * Null when the reply has no data key.
     */
    @SerializedName("data")
    List<PacJobRefuel> data;

    /**
     * Defaults to true when has_more_data is absent, since Gson runs the no-argument constructor
     * first.
     */
    @SerializedName("has_more_data")
    boolean hasMoreData = true;

    public PacJobRefuelList() {
    }

    public List<PacJobRefuel> getData() {
        return data;
    }

    public void setData(List<PacJobRefuel> data) {
        this.data = data;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
}
