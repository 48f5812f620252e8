/*
 * Holds one page of PacJobCheckerReceive items that Gson maps from the "data" and "has_more_data"
 * keys. Parceler's generated wrapper reads and writes these package-private fields directly.
 * hasMoreData stays true when the JSON leaves that key out.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class CheckerReceiveDocListResponse extends BaseResponse {
  @SerializedName("data")
  List<PacJobCheckerReceive> data;
  @SerializedName("has_more_data")
  boolean hasMoreData = true;

  public List<PacJobCheckerReceive> getData() {
    return data;
  }

  public void setData(List<PacJobCheckerReceive> data) {
    this.data = data;
  }

  public boolean isHasMoreData() {
    return hasMoreData;
  }

  public void setHasMoreData(boolean hasMoreData) {
    this.hasMoreData = hasMoreData;
  }
}
