/*
 * Handles calls returning ObjectResponse by turning its data field into an instance of a requested
 * class. On HTTP success with the success flag set, the data is turned back into a Gson JSON tree
 * and bound to typeClass by JsonUtils. Missing data or a null typeClass gives OnSuccess(null). A
 * false flag forwards the body's error text, and HTTP errors use the error body or a code, message
 * and URL fallback. Exceptions and network failures also become OnError.
 */
package dev.ttx.api.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import dev.ttx.R;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * api 호출 Callback
 */
public class retrofitCallback implements Callback<ObjectResponse> {
    private ResponseAsyncListener listener;
    private Class<?> typeClass;

    public retrofitCallback(Class<?> _clazz, ResponseAsyncListener _listener) {
        this.typeClass = _clazz;
        this.listener = _listener;
    }

    @Override
    public void onResponse(Call<ObjectResponse> call, Response<ObjectResponse> response) {
        try {
            if(response.isSuccessful()) {
                // A successful response with no body throws here; the catch below turns that into
                // OnError with the exception message.
                if(response.body().getSuccess()) {
                    if(response.body().getData() != null && this.typeClass != null) {
                        // Turning the data into a JsonElement lets JsonUtils bind it to typeClass,
                        // whatever runtime form the parsed data took.
                        JsonElement element = new Gson().toJsonTree(response.body().getData());
                        if (listener != null) {
                            listener.OnSuccess(JsonUtils.readJsonElementToPojo(this.typeClass, element));
                        }
                    } else {
                        if (listener != null) {
                            listener.OnSuccess(null);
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
                // Falls back to something like "500 : Internal Server Error" plus the request URL
                // when the error body has no text.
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
    public void onFailure(Call<ObjectResponse> call, Throwable t) {
        // The throwable is dropped and only the localized connection-error string is passed to
        // OnError.
        if (listener != null) {
            listener.OnError(Contextor.getInstance().getContext().getString(R.string.error_cannot_connect_to_server));
        }
    }
}
