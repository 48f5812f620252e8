package dev.ttx.api.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply whose data is a JSON array. retrofitListCallback converts its items to the class the
 * caller asks for.
 */
public class ListResponse extends BaseResponse {
    @SerializedName("data")
    List<Object> data;

    public ListResponse() {
    }

    public List<Object> getData() {
        return data;
    }
}
