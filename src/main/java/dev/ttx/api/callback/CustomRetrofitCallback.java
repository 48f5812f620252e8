/*
 * Wraps a Retrofit call whose body is expected to extend BaseResponse and routes its outcome to a
 * ResponseAsyncListener. request() enqueues the stored call with the single inner callback, and
 * getCallback hands out that same callback for callers that enqueue on their own. On an HTTP
 * success, the body's success flag picks between OnSuccess and OnError. HTTP errors report the
 * error body text or a code, message and URL fallback. Transport failures are logged to
 * Crashlytics before the listener gets a generic connection message.
 */
package dev.ttx.api.callback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.BaseResponse;
import dev.ttx.common.Contextor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomRetrofitCallback<T> {
    private Call<T> caller;
    private ResponseAsyncListener listener;

    private Callback<T> callback = new Callback<T>() {
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            try {
                if(response.isSuccessful()) {
                    BaseResponse resultData;

                    // Dto Class 상속받았는지 확인
                    if(!(response.body() instanceof BaseResponse) || response.body() == null)
                        return;

                    resultData = (BaseResponse) response.body();
                    if(resultData != null) {
                        // On success the listener gets the whole body object, not just a data
                        // field.
                        if(resultData.getSuccess()) {
                            if (listener != null) {
                                listener.OnSuccess(response.body());
                            }
                        } else {
                            if (listener != null) {
                                listener.OnError(resultData.getError());
                            }
                        }
                    } else {
                        listener.OnSuccess(null);
                    }
                } else {
                    // 결과 Process 시작 (서버 오류)
                    // ResponseBody는 한번만 사용가능 - error.string() 이후에 error.source() 등 사용불가능
                    String errorMessage = HttpManager.getResponseError(response.errorBody());
                    // With an empty error body the message becomes, for example, "404 : Not Found"
                    // followed by the request URL in parentheses on a new line.
                    if (TextUtils.isEmpty(errorMessage))
                        errorMessage = response.code() + " : " + response.message() + "\n(" + response.raw().request().url() + ")";

                    if (listener != null) {
                        listener.OnError(errorMessage);
                    }
                }
            } catch (Exception e) {
                // Also catches exceptions thrown inside the listener's own callbacks; the message
                // passed on can be null.
                if (listener != null) {
                    listener.OnError(e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // The throwable is recorded in Crashlytics and printed, but only the localized
            // connection-error string reaches the listener.
            Crashlytics.logException(t);
            t.printStackTrace();

            if (listener != null) {
                listener.OnError(Contextor.getInstance().getContext().getString(R.string.error_cannot_connect_to_server));
            }
        }
    };

    public CustomRetrofitCallback(@NonNull Call<T> call, @NonNull ResponseAsyncListener _listener) {
        this.caller = call;
        this.listener = _listener;
    }

    public void request() {
        if(caller == null)
            return;

        // A Retrofit Call can be enqueued only once, so a second request() on the same instance
        // throws IllegalStateException.
        caller.enqueue(callback);
    }

    public Callback<T> getCallback() {
        return callback;
    }
}
