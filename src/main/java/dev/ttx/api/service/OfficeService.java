/*
 * Declares the Retrofit endpoints for office work time. It covers a paged list query between two
 * dates, two status checks without parameters, a multipart save that carries form parts and two
 * file parts, and a lookup of the nearest permitted location for a coordinate. Each path sits
 * under the mobile/ prefix, and each method returns a Retrofit Call that the caller must execute
 * or enqueue.
 */
package dev.ttx.api.service;

import dev.ttx.api.model.customresponse.OfficeWorkTimeList;
import dev.ttx.api.model.response.ObjectResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface OfficeService {
    /**
     * Joined to each path at compile time, so every endpoint below resolves relative to the
     * client's base URL plus mobile/.
     */
    String API_PREFIX_MOBILE = "mobile/";

    /**
     * The request is form-encoded, so the three values travel as fields in the POST body; now_page
     * picks the page.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "worktime/getWorkTimeList")
    Call<OfficeWorkTimeList> getWorkTimeList(
            @Field("date_from") String from,
            @Field("date_to") String to,
            @Field("now_page") int nowPage
    );

    /**
     * These status checks send an empty POST; the answer comes back in an ObjectResponse.
     */
    @POST(API_PREFIX_MOBILE + "worktime/checkAlreadyWorkTImeIn")
    Call<ObjectResponse> checkAlreadyWorkTImeIn();

    @POST(API_PREFIX_MOBILE + "worktime/checkStillInOt")
    Call<ObjectResponse> checkStillInOt();

    /**
     * Multipart: each RequestBody becomes a part named by its annotation, while wt_in and wt_out
     * are MultipartBody.Part values that carry their own part headers, so their annotations take
     * no name.
     */
    @Multipart
    @POST(API_PREFIX_MOBILE + "worktime/saveWorkTime")
    Call<ObjectResponse> saveWorkTime(
            @Part("latlng") RequestBody latlng,
            @Part("wt_id") RequestBody wt_id,
            @Part("wtd_type") RequestBody wtd_type,
            @Part("location_id") RequestBody location_id,
            @Part("location_name") RequestBody location_name,
            @Part("remark") RequestBody remark,
            @Part MultipartBody.Part wt_in,
            @Part MultipartBody.Part wt_out
    );

    /**
     * latlng is sent as a single form field, so the caller formats both coordinates into one
     * string.
     */
    @FormUrlEncoded
    @POST(API_PREFIX_MOBILE + "worktime/findNearestAllowLocation")
    Call<ObjectResponse> findNearestAllowLocation(@Field("latlng") String latlng);
}
