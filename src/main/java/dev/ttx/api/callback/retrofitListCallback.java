/*
 * Handles calls returning ListResponse, turning the data field into a list of a requested class.
 * The flow matches the object callback: success flag, then JSON tree, then JsonUtils binding, with
 * error bodies or a code, message and URL fallback for HTTP errors. There are two differences.
 * Missing data or a null typeClass yields an empty ArrayList instead of null, so success listeners
 * always get a list. Network failures go to OnFailure with both the message and the throwable.
 */
package dev.ttx.api.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import dev.ttx.R;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.JsonUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * api 호출 Callback
 */
public class retrofitListCallback implements Callback<ListResponse> {
    private ResponseAsyncListener listener;
    private Class<?> typeClass;

    public retrofitListCallback(Class<?> _clazz, ResponseAsyncListener _listener) {
        this.typeClass = _clazz;
        this.listener = _listener;
    }

    @Override
    public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
        try {
            if(response.isSuccessful()) {
                // A successful response with no body throws here and is reported through the catch
                // as OnError.
                if(response.body().getSuccess()) {
                    if(response.body().getData() != null && this.typeClass != null) {
                        JsonElement element = new Gson().toJsonTree(response.body().getData());
                        if (listener != null) {
                            // Each element of the data tree is bound to typeClass by JsonUtils.
                            listener.OnSuccess(JsonUtils.readJsonElementToPojoList(this.typeClass, element));
                        }
                    } else {
                        if (listener != null) {
                            // An empty list rather than null, so list consumers can iterate
                            // without a null check.
                            listener.OnSuccess(new ArrayList<>());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(response.body().getError());
                    }
                }
            } else {
                // 결과 Process 시작 (서버 오류)
                // ResponseBody는 한번만 사용가능 - error.string() 이후에 error.source() 등 사용불가능
                String errorMessage = HttpManager.getResponseError(response.errorBody());
                // Same fallback as the object callback, for example "403 : Forbidden" followed by
                // the request URL.
                if (TextUtils.isEmpty(errorMessage))
                    errorMessage = response.code() + " : " + response.message() + "\n(" + response.raw().request().url() + ")";

                if (listener != null) {
                    listener.OnError(errorMessage);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.OnError(e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<ListResponse> call, Throwable t) {
        if (listener != null) {
            // Unlike the other callbacks, this passes the throwable along so the listener can
            // inspect the cause.
            listener.OnFailure(Contextor.getInstance().getContext().getString(R.string.error_cannot_connect_to_server), t);
        }
    }
}
