/*
 * One page of line haul jobs inside the reply envelope: data holds the items of the page, and
 * hasMoreData tells whether a further page exists.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobLineHaulList extends BaseResponse {
    @SerializedName("data")
    List<PacJobLineHaul> data;

    /**
     * Stays true when the JSON lacks has_more_data, since Gson builds the object through the
     * no-argument constructor.
     */
    @SerializedName("has_more_data")
    boolean hasMoreData = true;

    public PacJobLineHaulList() {
    }

    public List<PacJobLineHaul> getData() {
        return data;
    }

    public void setData(List<PacJobLineHaul> data) {
        this.data = data;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
}
