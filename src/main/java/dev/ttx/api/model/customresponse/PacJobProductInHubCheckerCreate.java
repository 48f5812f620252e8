/*
 * Holds a list of PacJobProductInHubCheckerDetail entries plus a hub name, mapped by Gson from
 * "data" and "hub_name". It is annotated for Parceler, whose generated wrapper reads and writes
 * these package-private fields directly, so their names and package access matter to it.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobProductInHubCheckerDetail;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobProductInHubCheckerCreate extends BaseResponse {
  @SerializedName("data")
  List<PacJobProductInHubCheckerDetail> data;
  @SerializedName("hub_name")
  String hubName;

  public List<PacJobProductInHubCheckerDetail> getData() {
    return data;
  }

  public void setData(List<PacJobProductInHubCheckerDetail> data) {
    this.data = data;
  }

  public String getHubName() {
    return hubName;
  }

  public void setHubName(String hubName) {
    this.hubName = hubName;
  }
}
