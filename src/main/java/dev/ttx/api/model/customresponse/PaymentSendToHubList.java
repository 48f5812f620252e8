/*
 * Holds one page of payment records sent to the hub. Gson fills it from the data and has_more_data
 * JSON keys, Parceler carries it between components, and the success, error and total fields come
 * from BaseResponse.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobPaymentSentToHubHistory;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

/**
 * صورت پرداخت تحویلی به مرکز
 */
@Parcel
public class PaymentSendToHubList extends BaseResponse {
    @SerializedName("data")
    List<PacJobPaymentSentToHubHistory> data;

    /**
     * Starts as true, so an instance built through its constructor reports more data until a reply
     * or parcel sets it.
     */
    @SerializedName("has_more_data")
    boolean hasMoreData = true;

    public List<PacJobPaymentSentToHubHistory> getData() {
        return data;
    }

    public void setData(List<PacJobPaymentSentToHubHistory> data) {
        this.data = data;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
}
