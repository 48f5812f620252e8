/*
 * Provides static helpers that build Retrofit service proxies, wrap request parts and start async
 * calls. Each service getter takes HttpManager's Retrofit builder, sets a base URL and creates the
 * interface proxy. The URL is the API server, the office server (builder variant 2) or USER_SERVER
 * read from app.properties. The body helpers wrap plain text, multipart text or an image file and
 * return null for empty input. Request and RequestList enqueue a call with a callback that turns
 * the response data into instances of the given class before the listener is notified.
 */
package dev.ttx.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import dev.ttx.api.callback.retrofitCallback;
import dev.ttx.api.callback.retrofitListCallback;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.api.service.ApiService;
import dev.ttx.api.service.OfficeService;
import dev.ttx.api.service.UserServerService;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.PropertiesUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.io.File;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Service params에서 사용함
 */
public class ApiRequester {
    /**
     * Builds a new Retrofit instance and proxy on every call.
     */
    public static ApiService getService() {
        return HttpManager.getInstance().prepareRetroFit()
                .baseUrl(HttpManager.getInstance().getApiServerUrl())
                .build()
                .create(ApiService.class);
    }

    public static OfficeService getOfficeService() {
        return HttpManager.getInstance().prepareRetroFit(2)
                .baseUrl(HttpManager.getInstance().getOfficeServerUrl())
                .build()
                .create(OfficeService.class);
    }

    public static UserServerService getUserServerService() {
        // The properties file is read again on each call; a missing or malformed USER_SERVER makes
        // Retrofit's baseUrl throw.
        Properties properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
        String USER_SERVER = PropertiesUtils.getProperty(properties, "USER_SERVER");

        return HttpManager.getInstance().prepareRetroFit()
                .baseUrl(USER_SERVER)
                .build()
                .create(UserServerService.class);
    }

    /**
     * A null or empty string gives null instead of an empty part, so callers must accept a null
     * body.
     */
    public static RequestBody createRequestBodyParam(String param) {
        if (!TextUtils.isEmpty(param))
            return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), param);
        else
            return null;
    }

    /**
     * Same null rule as the plain-text helper, but the part is typed multipart/form-data.
     */
    public static RequestBody createRequestBodyParamMultipart(String param) {
        if (!TextUtils.isEmpty(param))
            return RequestBody.create(MediaType.parse("multipart/form-data"), param);
        else
            return null;
    }

    public static RequestBody createRequestBodyImage(File param) {
        if (BeanUtils.isNotNull(param))
            return RequestBody.create(MediaType.parse("image/*"), param);
        else
            return null;
    }

    public static MultipartBody.Part createFormData(@NonNull String partName, @NonNull String value) {
        return MultipartBody.Part.createFormData(partName, value);
    }

    public static MultipartBody.Part createFormData(@NonNull String partName, @NonNull String filename, @NonNull RequestBody body) {
        return MultipartBody.Part.createFormData(partName, filename, body);
    }

    /**
     * The type is passed to retrofitCallback, which converts the response data into an instance of
     * it before OnSuccess.
     */
    public static <T> void Request(Call<ObjectResponse> call, Class<T> type, ResponseAsyncListener listener) {
        call.enqueue(new retrofitCallback(type, listener));
    }

    /**
     * The list variant: retrofitListCallback converts the data into a list of the given type.
     */
    public static <T> void RequestList(Call<ListResponse> call, Class<T> type, ResponseAsyncListener listener) {
        call.enqueue(new retrofitListCallback(type, listener));
    }

    /**
     * True only when the stored dev.ttx.URL_API preference holds a non-empty string; a missing or
     * empty value gives false.
     */
    public static boolean isNodeServerEnabled() {
        return !TextUtils.isEmpty(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.URL_API"));
    }
}
