/*
 * Holds one page of PacJobNews items that Gson fills from "data" and "has_more_data", with
 * hasMoreData left true when that key is absent. Unlike the other list responses here, it carries
 * no Parceler @Parcel annotation.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobNews;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

public class PacJobNewsList extends BaseResponse {
  @SerializedName("data")
  List<PacJobNews> data;
  @SerializedName("has_more_data")
  boolean hasMoreData = true;

  public List<PacJobNews> getData() {
    return data;
  }

  public void setData(List<PacJobNews> data) {
    this.data = data;
  }

  public boolean isHasMoreData() {
    return hasMoreData;
  }

  public void setHasMoreData(boolean hasMoreData) {
    this.hasMoreData = hasMoreData;
  }
}
