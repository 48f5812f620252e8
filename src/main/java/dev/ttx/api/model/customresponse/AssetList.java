/*
 * Holds a server reply that lists assets, read by Gson, with the success and error fields it
 * inherits from BaseResponse and a flag for the vehicle filter.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.Asset;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

public class AssetList extends BaseResponse {
    @SerializedName("data")
    List<Asset> data;
    /**
     * Whether the vehicle filter may offer an "all assets" choice.
     */
    @SerializedName("can_show_all")
    boolean canShowAll;

    public AssetList() {
    }

    /**
     * Null when the reply has no data key, since the field has no default.
     */
    public List<Asset> getData() {
        return data;
    }

    /**
     * False when the reply omits can_show_all.
     */
    public boolean isCanShowAll() {
        return canShowAll;
    }
}
