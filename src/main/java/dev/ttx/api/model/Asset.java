/*
 * Gson model of an asset, read from the asset_id and asset_name JSON fields, with setters so it
 * can also be filled in code.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class Asset {
    @SerializedName("asset_id")
    int assetId;
    @SerializedName("asset_name")
    String assetName;

    public Asset() {
    }

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }
}
