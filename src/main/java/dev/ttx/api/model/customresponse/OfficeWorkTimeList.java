/*
 * Holds a page of OfficeWorkTime entries, mapped by Gson from "data" and "has_more_data". It is
 * marked for Parceler, whose wrapper accesses these package-private fields directly. hasMoreData
 * defaults to true when the JSON omits it.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.OfficeWorkTime;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class OfficeWorkTimeList extends BaseResponse {
  @SerializedName("data")
  List<OfficeWorkTime> data;
  @SerializedName("has_more_data")
  boolean hasMoreData = true;

  public List<OfficeWorkTime> getData() {
    return data;
  }

  public void setData(List<OfficeWorkTime> data) {
    this.data = data;
  }

  public boolean isHasMoreData() {
    return hasMoreData;
  }

  public void setHasMoreData(boolean hasMoreData) {
    this.hasMoreData = hasMoreData;
  }
}
