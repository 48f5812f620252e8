package dev.ttx.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply whose data is a single JSON value. Gson keeps it as maps, lists, strings, doubles and
 * booleans; retrofitCallback converts it to the class the caller asks for.
 */
public class ObjectResponse extends BaseResponse {
    @SerializedName("data")
    Object data;

    public ObjectResponse() {
    }

    public Object getData() {
        return data;
    }
}
