/*
 * Describes, as a Retrofit service interface, the HTTP endpoints the client calls on its backend:
 * login, map tracking, delivery jobs and trips, hub checks, refuelling, line haul, work time,
 * news, payments and driver registration. Each method returns an unexecuted Call, so nothing
 * reaches the network until the caller runs execute() or enqueue(). Retrofit builds each request
 * from the method's annotations. Form requests carry @Field values and multipart requests carry
 * @Part values. Replies are turned into ObjectResponse, ListResponse or a custom list type by the
 * converter the Retrofit instance was built with. The interface holds no state and needs no call
 * order, and its String constants only build path prefixes.
 */
package dev.ttx.api.service;

import dev.ttx.api.model.customresponse.AssetList;
import dev.ttx.api.model.customresponse.CheckerReceiveDocListResponse;
import dev.ttx.api.model.customresponse.OfficeWorkTimeList;
import dev.ttx.api.model.customresponse.PacJobLineHaulList;
import dev.ttx.api.model.customresponse.PacJobList;
import dev.ttx.api.model.customresponse.PacJobNewsList;
import dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate;
import dev.ttx.api.model.customresponse.PacJobProductInHubCheckerList;
import dev.ttx.api.model.customresponse.PacJobProductReceiveToHubCreate;
import dev.ttx.api.model.customresponse.PacJobProductReceiveToHubList;
import dev.ttx.api.model.customresponse.PacJobRefuelList;
import dev.ttx.api.model.customresponse.PacJobTripList;
import dev.ttx.api.model.customresponse.PaymentSendToHubList;
import dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit.create turns this interface into a proxy, so each method here is only a declaration.
 * Changing a path, field name or part name changes the request on the wire with no compile-time
 * check against the server. Some methods share one endpoint. The two getPacJobList overloads
 * differ only by return_back_job. getSignaturePath and getSignaturePathByZoneId send type or
 * zone_id to the same path. getLastPark and getLastParkList hit the same path but parse the reply
 * as ObjectResponse or ListResponse. A Call runs once, so a retry needs clone().
 */
public interface ApiService {
    /**
     * Root segment shared by many endpoints below, and the base that the other prefix constants
     * build on. It has no leading slash, so Retrofit resolves it relative to the base URL's path:
     * a base URL whose path ends in "/api/" gives ".../api/mobile/..." instead of replacing that
     * path. The trailing slash matters as well, because the prefixes append further segments
     * directly; without it "mobile" + "pacjob/trip/" would read "mobilepacjob/trip/". Endpoints
     * under authen/, map/, transport/ and service/ sit outside this root. Interface fields are
     * implicitly public static final, so these prefixes are compile-time constants.
     */
    String API_PREFIX_MOBILE = "mobile/";
    /**
     * Worked example: "mobile/" + "pacjob/trip/" folds at compile time to "mobile/pacjob/trip/",
     * and appending "checkInPacJobTripDetail" gives exactly the path on checkInPacJobTripDetail.
     * The same prefix heads savePacJobTripHubCheck, getPacJobTripDetailById, getPacJobTripList,
     * savePacJobTripProductScan, checkPacJobByProductBarcodeForCreate, updatePacJobTripMileage,
     * createPacJobTrip, uploadPacJobTripSignature and uploadSignatureForPacJobInTrip. Those
     * annotations spell the full path as a literal, so editing this constant alone does not move
     * any of them.
     */
    String API_PREFIX_MOBILE_PACJOB_TRIP = API_PREFIX_MOBILE + "pacjob/trip/";
    /**
     * Evaluates to "mobile/pacjob/refuel/", the path used by getRefuelSelectData, getRefuelList,
     * getRefuelDetailById, createRefuel and updateRefuel. The oil ticket signature calls are not
     * under it; they post to "mobile/pacjob/signature/" and "mobile/pacjob/" instead. createRefuel
     * and updateRefuel take the same three bill image parts, which can each be null and are then
     * skipped. createRefuel alone adds a latlng part after them, while updateRefuel adds
     * refuel_id. Both are multipart, so numbers such as amount_litre travel as RequestBody text
     * that the caller builds.
     */
    String API_PREFIX_MOBILE_REFUEL = API_PREFIX_MOBILE + "pacjob/refuel/";
    /**
     * Evaluates to "mobile/pacjob/linehaul/". It is shared by getLineHaulList, createLineHaul,
     * setHubToLineHaul, setObjectToLineHaul, getLineHaulDetailById, saveLineHaulProductScan,
     * getLineHaulSignaturePath, uploadLineHaulSignature and updateLineHaulPickupProblem.
     * getObjectListForLineHaul is not under it: it posts to "transport/getObjectListByHubId".
     * createLineHaul sends bypass_confirm_create as a form field, so the Java boolean becomes the
     * text "true" or "false". Its product_list is a single String whose encoding is left to the
     * caller.
     */
    String API_PREFIX_MOBILE_LINE_HAUL = API_PREFIX_MOBILE + "pacjob/linehaul/";
    /**
     * Evaluates to "mobile/pacjob/prch/", the path of getProductHaveToReceiveToHubByHubId,
     * saveProductReceiveToHub, getProductReceiveToHubList and getProductReceiveToHubDetailById.
     * The list call pages with now_page and filters by hub_id, prch_no and a date range. hub_id is
     * an Integer there, so passing null drops the hub_id key from the form body instead of sending
     * a value. The int parameters, by contrast, are always written.
     */
    String API_PREFIX_MOBILE_PRCH = API_PREFIX_MOBILE + "pacjob/prch/";
    /**
     * Evaluates to "mobile/pacjob/phc/", used by getCurrentProductsInHubByHubId,
     * saveProductInHubChecker, getProductInHubCheckerList and getProductInHubCheckerDetailById.
     * This group has the same shape as the prch group one constant up: a fetch by hub, a save with
     * a date, remark and product_list string, a paged list filtered by a document number and
     * dates, and a detail fetch by id. The first call parses into PacJobProductInHubCheckerCreate
     * and the list into PacJobProductInHubCheckerList rather than the generic response types.
     */
    String API_PREFIX_MOBILE_PHC = API_PREFIX_MOBILE + "pacjob/phc/";
    /**
     * Evaluates to "mobile/pacjob/cr/". It is shared by checkVendorProductExists, updateDiDocNo,
     * updatePackageAmount, createCheckerReceiveDoc, getCustomerListByVendorAndProvince,
     * getCheckerReceiveDocList, getCrDetailById, uploadAttachPhoto, deleteAttachPhoto,
     * saveCheckerReceiveWeighing and createPacJobByCheckerReceivedId. getJobOwnerList is not under
     * it; it posts to "transport/getUserDemoList". In createCheckerReceiveDoc, attach_photos and
     * weight_photos each add one multipart part per array element, so an empty array contributes
     * no parts.
     */
    String API_PREFIX_MOBILE_CR = API_PREFIX_MOBILE + "pacjob/cr/";
    /**
     * Evaluates to "mobile/pacjob/news/", the path of getNewsList and getNewsDetailById.
     * getNewsList pages with the primitive now_page, so a page number is always sent, e.g. 3
     * becomes now_page=3 in the form body, and its reply is parsed into PacJobNewsList. The detail
     * call sends news_id and reads a generic ObjectResponse.
     */
    String API_PREFIX_MOBILE_NEWS = API_PREFIX_MOBILE + "pacjob/news/";
    /**
     * Evaluates to "mobile/pacjob/psh/", used by getPaymentSentToHubList and
     * saveReceivePaymentPaidToHub. The save call is multipart: total_money_received and remark are
     * text parts, attach_photos becomes one part per array element, and cashier_sign is a single
     * file part. Retrofit skips null part arguments, so a null cashier_sign or a null photo array
     * sends only the remaining parts instead of failing locally.
     */
    String API_PREFIX_MOBILE_PSH = API_PREFIX_MOBILE + "pacjob/psh/";
    /**
     * Evaluates to "mobile/pacjob/driver_registration/". It is the path of verifyPhoneNumber,
     * getInitialNameList, getProjectList, getProviceList, getDistrictList, getBankList,
     * getVehicleTypeList and saveDriverRegistration. The spelling "Provice" in an endpoint name,
     * and the district lookup's field "provice_id", are the strings sent on the wire, so
     * correcting them here changes the request. These province and district lookups are separate
     * from the "transport/" ones called by getProvinceList and getDistrictListByProvinceId.
     */
    String API_PREFIX_MOBILE_DRIVER_REGISTRATION = API_PREFIX_MOBILE + "pacjob/driver_registration/";
    String API_PREFIX_MOBILE_WORK_TIME = API_PREFIX_MOBILE + "worktime/";
    // Call the login api
    @FormUrlEncoded
    @POST("authen/loginTTx")
    Call<ObjectResponse> login(@Field("username") String username, @Field("password") String password, @Field("locale") String locale);

    // Call get object list api
    @FormUrlEncoded
    @POST("map/getObjectList")
    Call<ListResponse> getObjectList(@Field("now_page") int now_page, @Field("filter_name") String searchString, @Field("asset") Integer orgId);

    // Call get object list for line haul
    @POST("transport/getObjectListByHubId")
    Call<ListResponse> getObjectListForLineHaul();

    // Call get all province list api
    @POST("transport/getProviceList")
    Call<ListResponse> getProvinceList();

    // Call get all district list by its parent which is provinceId
    @FormUrlEncoded
    @POST("transport/getDistrictList")
    Call<ListResponse> getDistrictListByProvinceId(@Field("provice_id") int provinceId);

    // Call get all hub list
    @POST("transport/getHubList")
    Call<ListResponse> getHubList();

    // Call api for getting the current realtime data of every IMEI in the list that has been filter by their specific criteria
    @FormUrlEncoded
    @POST("map/getRealTimeDataMobile")
    Call<ListResponse> getRealTimeData(@Field("now_page") int now_page, @Field("filter_name") String searchString, @Field("asset") Integer orgId, @Field("filter_status") String status, @Field("id_list") String IMEIList);

    // Call get getPacJobList api
    @FormUrlEncoded
    @POST("mobile/pacjob/getPacJobList")
    Call<PacJobList> getPacJobList(@Field("filter_name") String searchString, @Field("filter_status") String vehicleStatus, @Field("receive_date_from") String received_date_from, @Field("receive_date_to") String received_date_to, @Field("shipping_date_from") String shipping_date_from, @Field("shipping_date_to") String shipping_date_to, @Field("now_page") int now_page);

    // Call get getPacJobList api
    @FormUrlEncoded
    @POST("mobile/pacjob/getPacJobList")
    Call<PacJobList> getPacJobList(@Field("filter_name") String searchString, @Field("filter_status") String vehicleStatus, @Field("receive_date_from") String received_date_from, @Field("receive_date_to") String received_date_to, @Field("shipping_date_from") String shipping_date_from, @Field("shipping_date_to") String shipping_date_to, @Field("now_page") int now_page, @Field("return_back_job") int return_back_job);

    // Call the map getHistory api
    @FormUrlEncoded
    @POST("map/getHistory")
    Call<ObjectResponse> getObjectHistory(@Field("imei") String imei, @Field("startDate") String startDate, @Field("startTime") String startTime, @Field("endDate") String endDate, @Field("endTime") String endTime);

    // Call map get last park api
    @FormUrlEncoded
    @POST("map/getLastPark")
    Call<ObjectResponse> getLastPark(@Field("imei") String imei, @Field("parkType") String parkType);

    // Call map get last park list api
    @FormUrlEncoded
    @POST("map/getLastPark")
    Call<ListResponse> getLastParkList(@Field("imei") String imei, @Field("parkType") String parkType);

    // Call the vehicle status list
    @POST("mobile/common/getVehicleStatusList")
    Call<ListResponse> getVehicleStatusList();

    // Call the getAssetList api
    @POST("map/getAssetList")
    Call<AssetList> getAssetList();

    // Call the getVehicleExpireList api
    @FormUrlEncoded
    @POST("map/getObjectExpireData")
    Call<ListResponse> getVehicleExpireList(@Field("imei_list") String idList);

    // Call the getPacJobDetailById api
    @FormUrlEncoded
    @POST("mobile/pacjob/getPacJobDetailById")
    Call<ObjectResponse> getPacJobDetail(@Field("pac_id") int pac_id);

    // Call the getLastAddressByIMEI api to get the current address of the vehicle by using its IMEI
    @FormUrlEncoded
    @POST("mobile/object/getLastAddressByIMEI")
    Call<ObjectResponse> getLastAddressByIMEI(@Field("imei") String imei);

    // Call the getCurrentLocationByObject api
    @FormUrlEncoded
    @POST("mobile/pacjob/getCurrentLocationByObject")
    Call<ObjectResponse> getCurrentLocationByObject(@Field("object_id") int object_id);

    // Call the getCurrentAddress api to get the address of a latlng
    @FormUrlEncoded
    @POST("mobile/address/getCurrentAddress")
    Call<ObjectResponse> getCurrentAddress(@Field("latlng") String latlng);

    // Call the checkInPacJobTripDetail api
    @Multipart
    @POST("mobile/pacjob/trip/checkInPacJobTripDetail")
    Call<ObjectResponse> checkInPacJobTripDetail(@Part("rtd_id") RequestBody rtd_id, @Part("latlng") RequestBody latlng, @Part MultipartBody.Part inPhoto);

    // Call the savePacJobTripHubCheck api
    @Multipart
    @POST("mobile/pacjob/trip/savePacJobTripHubCheck")
    Call<ObjectResponse> savePacJobTripHubCheck(@Part("rt_id") RequestBody rt_id, @Part("refuel_litre_amount_by_driver") RequestBody refuel_litre_amount_by_driver, @Part("express_way_disburse_by_driver") RequestBody express_way_disburse_by_driver, @Part("mileage_start") RequestBody mileage_start, @Part("mileage_end") RequestBody mileage_end, @Part("remark") RequestBody remark, @Part MultipartBody.Part out_signature_img);

    // Call the findNearRestPoiByPos api by using radius and latlng
    @FormUrlEncoded
    @POST("mobile/poi/findNearRestPoiByPos")
    Call<ListResponse> findNearRestPoiByPos(@Field("radius") double radius, @Field("latlng") String latlng);

    // Call the getWorkTimeDataMode api
    @POST("mobile/worktime/getWorkTimeDataMode")
    Call<ObjectResponse> getWorkTimeDataMode();

    // Call the saveWorkTimeData api
    @FormUrlEncoded
    @POST("mobile/worktime/saveWorkTimeData")
    Call<ObjectResponse> saveWorkTimeData(@Field("wt_id") int wt_id, @Field("action") String action, @Field("value") String value);

    // Call the checkAlreadyWorkTImeIn api
    @POST("mobile/worktime/checkAlreadyWorkTImeIn")
    Call<ObjectResponse> checkAlreadyWorkTImeIn();

    // Call the checkWorkTimeData api
    @POST("mobile/worktime/checkWorkTimeData")
    Call<ObjectResponse> checkWorkTimeData();

    // Call the checkStillInOt api
    @POST("mobile/worktime/checkStillInOt")
    Call<ObjectResponse> checkStillInOt();

    // Call the saveWorkTime api
    @Multipart
    @POST("mobile/worktime/saveWorkTime")
    Call<ObjectResponse> saveWorkTime(@Part("latlng") RequestBody latlng, @Part("wt_id") RequestBody wt_id, @Part("wtd_type") RequestBody wtd_type, @Part("location_id") RequestBody location_id, @Part("location_name") RequestBody location_name, @Part("remark") RequestBody remark, @Part MultipartBody.Part img_1, @Part MultipartBody.Part img_2);

    // Call the checkInBreakPoint api
    @FormUrlEncoded
    @POST("mobile/pacjob/checkInBreakPoint")
    Call<ObjectResponse> checkInBreakPoint(@Field("direction_id") int direction_id, @Field("direction_list_order") int direction_list_order, @Field("check_in_point") String check_in_point);

    // Call the getPacJobTripDetailById api to get the pacjob trip detail
    @FormUrlEncoded
    @POST("mobile/pacjob/trip/getPacJobTripDetailById")
    Call<ObjectResponse> getPacJobTripDetailById(@Field("rt_id") int rt_id);

    // Call the getPacJobTripList api to get the pacjob trip list
    @FormUrlEncoded
    @POST("mobile/pacjob/trip/getPacJobTripList")
    Call<PacJobTripList> getPacJobTripList(@Field("filter_name") String filter_name, @Field("filter_status") String filter_status, @Field("date_from") String date_from, @Field("date_to") String date_to, @Field("now_page") int now_page);

    // Call the saveAssignDriver api
    @FormUrlEncoded
    @POST("mobile/pacjob/saveAssignDriver")
    Call<ObjectResponse> saveAssignDriver(@Field("pac_id") int pac_id, @Field("object_id") int object_id, @Field("driver_id") int driver_id, @Field("object_vendor_type") String object_vendor_type);

    //  Call the checkOutJob api
    @FormUrlEncoded
    @POST("mobile/pacjob/saveCheckOutJob")
    Call<ObjectResponse> checkoutJob(@Field("id") int id, @Field("location") String location);

    //  Call the updatePacJobZoneLocation api
    @FormUrlEncoded
    @POST("mobile/pacjob/updatePacJobZoneLocation")
    Call<ObjectResponse> updatePacJobZoneLocation(@Field("pac_id") int pac_id, @Field("zone_id") int zone_id, @Field("latlng") String latlng);

    //  Call the savePacJobZoneDriverRemark api
    @FormUrlEncoded
    @POST("mobile/pacjob/savePacJobZoneDriverRemark")
    Call<ObjectResponse> savePacJobZoneDriverRemark(@Field("pac_id") int pac_id, @Field("zone_id") int zone_id, @Field("remark") String remark);

    //  Call the findPacJobByProductBarcode api
    @FormUrlEncoded
    @POST("mobile/pacjob/findPacJobByProductBarcode")
    Call<ObjectResponse> findPacJobByProductBarcode(@Field("barcode") String barcode);

    //  Call the savePacJobProductScan api
    @FormUrlEncoded
    @POST("mobile/pacjob/savePacJobProductScan")
    Call<ObjectResponse> savePacJobProductScan(@Field("pac_id") int pac_id, @Field("scan_type") int scan_type, @Field("scan_flag") int scan_flag, @Field("product_list") String product_list);

    //  Call the savePacJobTripProductScan api
    @FormUrlEncoded
    @POST("mobile/pacjob/trip/savePacJobTripProductScan")
    Call<ObjectResponse> savePacJobTripProductScan(@Field("rt_id") int rt_id, @Field("scan_type") int scan_type, @Field("scan_flag") int scan_flag, @Field("product_list") String product_list);

    //  Call the checkPacJobByProductBarcodeForCreate api
    @FormUrlEncoded
    @POST("mobile/pacjob/trip/checkPacJobByProductBarcodeForCreate")
    Call<ObjectResponse> checkPacJobByProductBarcodeForCreateTrip(@Field("barcode") String barcode, @Field("transport_order_no") String transport_order_no, @Field("hub_id") int hub_id, @Field("rt_type") String rt_type, @Field("search_type") int search_type);

    //  Call the savePacJobSatisfactionRating api
    @FormUrlEncoded
    @POST("mobile/pacjob/savePacJobSatisfactionRating")
    Call<ObjectResponse> savePacJobSatisfactionRating(@Field("pac_id") int pac_id, @Field("pac_zone_id") int pac_zone_id, @Field("pac_option_id") int pac_option_id, @Field("rating") int rating);

    // Call the getRejectRemarkList api
    @POST("mobile/pacjob/getRejectRemarkList")
    Call<ListResponse> getRejectRemarkList();

    // Call the addPacJobReJectRemarkValue api
    @FormUrlEncoded
    @POST("mobile/pacjob/addPacJobReJectRemarkValue")
    Call<ObjectResponse> addPacJobReJectRemarkValue(@Field("pac_id") int pac_id, @Field("reject_id") int reject_id, @Field("reject_remark") String reject_remark, @Field("is_return_sender") boolean is_return_sender, @Field("is_resend_next_day") boolean is_resend_next_day);

    // Call the closePacJobZone api
    @FormUrlEncoded
    @POST("mobile/pacjob/closePacJobZone")
    Call<ObjectResponse> closePacJobZone(@Field("pac_id") int pac_id, @Field("pac_zone_id") int pac_zone_id, @Field("pac_option_id") int pac_option_id);

    // Call the checkVendorProductExists api
    @FormUrlEncoded
    @POST("mobile/pacjob/cr/checkVendorProductExists")
    Call<ObjectResponse> checkVendorProductExists(@Field("owner_username") String owner_username, @Field("barcode") String barcode);

    // Call the getSignaturePath api
    @FormUrlEncoded
    @POST("mobile/pacjob/signature/getSignaturePath")
    Call<ObjectResponse> getSignaturePath(@Field("pac_id") int pac_id, @Field("type") String type);

    // Call the getSignaturePath api
    @FormUrlEncoded
    @POST("mobile/pacjob/signature/getSignaturePath")
    Call<ObjectResponse> getSignaturePathByZoneId(@Field("pac_id") int pac_id, @Field("zone_id") int zone_id);

    // Call the uploadPacJobSignature api
    @Multipart
    @POST("mobile/pacjob/uploadPacJobSignature")
    Call<ObjectResponse> uploadPacJobSignature(@Part("pac_id") RequestBody pac_id, @Part("zone_id") RequestBody zone_id, @Part("type") RequestBody type, @Part("latlng") RequestBody latlng, @Part("signature_name") RequestBody signature_name, @Part MultipartBody.Part signature_img);

    // Call the deletePacJobPhoto api
    @FormUrlEncoded
    @POST("mobile/pacjob/deletePacJobPhoto")
    Call<ObjectResponse> deletePacJobPhoto(@Field("pac_id") int pac_id, @Field("att_id") int att_id);

    // Call the Firebase deleteToken api
    @FormUrlEncoded
    @POST("mobile/firebase/deleteToken")
    Call<ObjectResponse> deleteFireBaseToken(@Field("device_id") String device_id);

    // Call the Firebase saveToken api
    @FormUrlEncoded
    @POST("mobile/firebase/saveToken")
    Call<ObjectResponse> saveFireBaseToken(@Field("device_id") String device_id, @Field("firebase_token") String firebase_token);

    // Call the notificationZoneByJob api
    @FormUrlEncoded
    @POST("mobile/pacjob/notificationZoneByJob")
    Call<ObjectResponse> sendLocationForNotificationZoneByJob(@Field("object_id") int object_id, @Field("object_type") int object_type, @Field("location") String location);

    // Call the getProvinceByZipCode api
    @FormUrlEncoded
    @POST("mobile/address/getProvinceByZipCode")
    Call<ObjectResponse> getProvinceByZipCode(@Field("zip_code") String zip_code);

    // Call the getDriverListByZipCode api
    @FormUrlEncoded
    @POST("mobile/pacjob/getDriverListByZipCode")
    Call<ListResponse> getDriverListByZipCode(@Field("zip_code") String zip_code);

    // Call the updateDiDocNo api
    @FormUrlEncoded
    @POST("mobile/pacjob/cr/updateDiDocNo")
    Call<ObjectResponse> updateDiDocNo(@Field("cr_id") int cr_id, @Field("di_doc_no") String di_doc_no);

    // Call the updatePackageAmount api
    @FormUrlEncoded
    @POST("mobile/pacjob/cr/updatePackageAmount")
    Call<ObjectResponse> updatePackageAmount(@Field("cr_id") int cr_id, @Field("package_amount_single") String package_amount_single, @Field("package_amount_pack") String package_amount_pack);

    // Call the getWorkTimeList api
    @FormUrlEncoded
    @POST("mobile/worktime/getWorkTimeList")
    Call<OfficeWorkTimeList> getWorkTimeList(@Field("date_from") String date_from, @Field("date_to") String date_to, @Field("now_page") int now_page);

    // Call the updateDeviceLocation api
    @FormUrlEncoded
    @POST("mobile/profile/updateDeviceLocation")
    Call<ObjectResponse> updateDeviceLocation(@Field("user_object_id") Integer user_object_id, @Field("latlng") String latlng);

    // Call the getOfficeUserData api
    @FormUrlEncoded
    @POST("mobile/office/getOfficeUserData")
    Call<ObjectResponse> getOfficeUserData(@Field("username") String username, @Field("password") String password);

    // Call the getCurrentProductsInHubByHubId api
    @FormUrlEncoded
    @POST("mobile/pacjob/phc/getCurrentProductsInHubByHubId")
    Call<PacJobProductInHubCheckerCreate> getCurrentProductsInHubByHubId(@Field("hub_id") Integer hub_id);

    // Call the saveProductInHubChecker api
    @FormUrlEncoded
    @POST("mobile/pacjob/phc/saveProductInHubChecker")
    Call<ObjectResponse> saveProductInHubChecker(@Field("hub_id") Integer hub_id, @Field("check_date") String check_date, @Field("remark") String remark, @Field("product_list") String product_list);

    // Call the getProductInHubCheckerList api
    @FormUrlEncoded
    @POST("mobile/pacjob/phc/getProductInHubCheckerList")
    Call<PacJobProductInHubCheckerList> getProductInHubCheckerList(@Field("hub_id") Integer hub_id, @Field("phc_no") String phc_no, @Field("date_from") String date_from, @Field("date_to") String date_to, @Field("now_page") int now_page);

    // Call the getProductInHubCheckerDetailById
    @FormUrlEncoded
    @POST("mobile/pacjob/phc/getProductInHubCheckerDetailById")
    Call<ObjectResponse> getProductInHubCheckerDetailById(@Field("phc_id") Integer phc_id);

    // Call the getProductHaveToReceiveToHubByHubId api
    @FormUrlEncoded
    @POST("mobile/pacjob/prch/getProductHaveToReceiveToHubByHubId")
    Call<PacJobProductReceiveToHubCreate> getProductHaveToReceiveToHubByHubId(@Field("hub_id") Integer hub_id);

    // Call the saveProductReceiveToHub api
    @FormUrlEncoded
    @POST("mobile/pacjob/prch/saveProductReceiveToHub")
    Call<ObjectResponse> saveProductReceiveToHub(@Field("hub_id") Integer hub_id, @Field("receive_date") String receive_date, @Field("remark") String remark, @Field("product_list") String product_list);

    // Call the getProductReceiveToHubList api
    @FormUrlEncoded
    @POST("mobile/pacjob/prch/getProductReceiveToHubList")
    Call<PacJobProductReceiveToHubList> getProductReceiveToHubList(@Field("hub_id") Integer hub_id, @Field("prch_no") String prch_no, @Field("date_from") String date_from, @Field("date_to") String date_to, @Field("now_page") int now_page);

    // Call the getProductReceiveToHubDetailById api
    @FormUrlEncoded
    @POST("mobile/pacjob/prch/getProductReceiveToHubDetailById")
    Call<ObjectResponse> getProductReceiveToHubDetailById(@Field("prch_id") Integer prch_id);

    // Call the getPacJobOilTicketSignaturePath api
    @FormUrlEncoded
    @POST("mobile/pacjob/signature/getOilTicketSignaturePath")
    Call<ObjectResponse> getPacJobOilTicketSignaturePath(@Field("ticket_id") int ticket_id, @Field("type") String type);

    // Call the uploadOilTicketSignature api
    @Multipart
    @POST("mobile/pacjob/uploadOilTicketSignature")
    Call<ObjectResponse> uploadPacJobOilTicketSignature(@Part("pac_id") RequestBody pac_id, @Part("ticket_id") RequestBody ticket_id, @Part("type") RequestBody type, @Part MultipartBody.Part signature_img);

    // Call the getRefuelSelectData api
    @POST("mobile/pacjob/refuel/getRefuelSelectData")
    Call<ObjectResponse> getRefuelSelectData();

    // Call the getRefuelList api
    @FormUrlEncoded
    @POST("mobile/pacjob/refuel/getRefuelList")
    Call<PacJobRefuelList> getRefuelList(@Field("object_id") Integer object_id, @Field("filter_date_from") String filter_date_from, @Field("filter_date_to") String filter_date_to, @Field("now_page") int now_page);

    // Call the getRefuelDetailById api
    @FormUrlEncoded
    @POST("mobile/pacjob/refuel/getRefuelDetailById")
    Call<ObjectResponse> getRefuelDetailById(@Field("refuel_id") int refuel_id);

    // Call the createRefuel api
    @Multipart
    @POST("mobile/pacjob/refuel/createRefuel")
    Call<ObjectResponse> createRefuel(
            @Part("object_id") RequestBody object_id,
            @Part("amount_litre") RequestBody amount_litre,
            @Part("amount_money") RequestBody amount_money,
            @Part("object_mileage") RequestBody object_mileage,
            @Part("remark") RequestBody remark,
            @Part("tax_no") RequestBody tax_no,
            @Part("date") RequestBody date,
            @Part("gas_station_id") RequestBody gas_station_id,
            @Part("gas_station_name") RequestBody gas_station_name,
            @Part("phase_id") RequestBody phase_id,
            @Part("rt_id") RequestBody rt_id,
            @Part MultipartBody.Part bill_img_01,
            @Part MultipartBody.Part bill_img_02,
            @Part MultipartBody.Part bill_img_03,
            @Part("latlng") RequestBody latlng
    );

    // Call the updateRefuel api
    @Multipart
    @POST("mobile/pacjob/refuel/updateRefuel")
    Call<ObjectResponse> updateRefuel(
            @Part("object_id") RequestBody object_id,
            @Part("refuel_id") RequestBody refuel_id,
            @Part("amount_litre") RequestBody amount_litre,
            @Part("amount_money") RequestBody amount_money,
            @Part("object_mileage") RequestBody object_mileage,
            @Part("remark") RequestBody remark,
            @Part("tax_no") RequestBody tax_no,
            @Part("date") RequestBody date,
            @Part("gas_station_id") RequestBody gas_station_id,
            @Part("gas_station_name") RequestBody gas_station_name,
            @Part("phase_id") RequestBody phase_id,
            @Part("rt_id") RequestBody rt_id,
            @Part MultipartBody.Part bill_img_01,
            @Part MultipartBody.Part bill_img_02,
            @Part MultipartBody.Part bill_img_03
    );

    // Call the savePacJobTripMileage api
    @Multipart
    @POST("mobile/pacjob/trip/updatePacJobTripMileage")
    Call<ObjectResponse> savePacJobTripMileage(
            @Part("rt_id") RequestBody rt_id,
            @Part("mileage") RequestBody mileage,
            @Part("type") RequestBody type,
            @Part MultipartBody.Part mileage_img
    );

    // Call the createPacJobTrip api
    @FormUrlEncoded
    @POST("mobile/pacjob/trip/createPacJobTrip")
    Call<ObjectResponse> createPacJobTrip(@Field("rt_type") String rt_type, @Field("hub_id") Integer hub_id, @Field("rt_date") String rt_date, @Field("object_id") Integer object_id, @Field("object_type") Integer object_type, @Field("pac_job_list") String pac_job_list);

    // Call the getPacjobParameters api
    @FormUrlEncoded
    @POST("transport/getPacjobParameters")
    Call<ListResponse> getPacjobParameters(@Field("module") String module, @Field("name") String name);

    // Call the uploadPacJobTripSignature api
    @Multipart
    @POST("mobile/pacjob/trip/uploadPacJobTripSignature")
    Call<ResultUploadPacJobTripSignature> uploadPacJobTripSignature(@Part("rt_id") RequestBody rt_id, @Part("type") RequestBody type, @Part("object_id") RequestBody object_id, @Part("object_IMEI") RequestBody object_IMEI, @Part("latlng") RequestBody latlng, @Part("remark") RequestBody remark, @Part MultipartBody.Part image_file);

    // Call the uploadSignatureForPacJobInTrip api
    @Multipart
    @POST("mobile/pacjob/trip/uploadSignatureForPacJobInTrip")
    Call<ResultUploadPacJobTripSignature> uploadSignatureForPacJobInTrip(@Part("rt_id") RequestBody rt_id, @Part("type") RequestBody type, @Part("latlng") RequestBody latlng, @Part MultipartBody.Part signature_file);

    // Call the getLineHaulList api
    @FormUrlEncoded
    @POST("mobile/pacjob/linehaul/getLineHaulList")
    Call<PacJobLineHaulList> getLineHaulList(@Field("filter_doc_no") String filter_doc_no, @Field("filter_hub") Integer filter_hub, @Field("filter_status") String filter_status, @Field("filter_create_date_from") String filter_create_date_from, @Field("filter_create_date_to") String filter_create_date_to, @Field("user_hub_id") Integer user_hub_id, @Field("now_page") int now_page);

    // Call the createLineHaul api
    @FormUrlEncoded
    @POST("mobile/pacjob/linehaul/createLineHaul")
    Call<ObjectResponse> createLineHaul(@Field("hub_id") Integer hub_id, @Field("object_id") Integer object_id, @Field("object_type") Integer object_type, @Field("product_list") String product_list, @Field("bypass_confirm_create") boolean bypass_confirm_create);

    // Call the setHubToLineHaul api
    @FormUrlEncoded
    @POST("mobile/pacjob/linehaul/setHubToLineHaul")
    Call<ObjectResponse> setHubToLineHaul(@Field("hub_id") int hub_id, @Field("lh_id") int lh_id);

    // Call the setObjectToLineHaul api
    @FormUrlEncoded
    @POST("mobile/pacjob/linehaul/setObjectToLineHaul")
    Call<ObjectResponse> setObjectToLineHaul(@Field("object_id") int object_id, @Field("object_type") int object_type, @Field("lh_id") int lh_id);

    // Call the getLineHaulDetailById api
    @FormUrlEncoded
    @POST("mobile/pacjob/linehaul/getLineHaulDetailById")
    Call<ObjectResponse> getLineHaulDetailById(@Field("lh_id") int lh_id);

    // Call the saveLineHaulProductScan api
    @FormUrlEncoded
    @POST("mobile/pacjob/linehaul/saveLineHaulProductScan")
    Call<ObjectResponse> saveLineHaulProductScan(@Field("lh_id") int lh_id, @Field("scan_type") int scan_type, @Field("scan_flag") int scan_flag, @Field("product_list") String product_list);

    // Call the getLineHaulSignaturePath api
    @FormUrlEncoded
    @POST("mobile/pacjob/linehaul/getLineHaulSignaturePath")
    Call<ObjectResponse> getLineHaulSignaturePath(@Field("lh_id") int lh_id, @Field("type") String type);

    // Call the uploadLineHaulSignature api
    @Multipart
    @POST("mobile/pacjob/linehaul/uploadLineHaulSignature")
    Call<ObjectResponse> uploadLineHaulSignature(@Part("lh_id") RequestBody lh_id, @Part("type") RequestBody type, @Part MultipartBody.Part signature_img);

    // Call the saveMileageAndCheckOutJob api
    @FormUrlEncoded
    @POST("mobile/pacjob/saveMileageAndCheckOutJob")
    Call<ObjectResponse> saveMileageAndCheckOutJob(@Field("id") int id, @Field("mileage") int mileage, @Field("location") String location);

    // Call the getViewJob api
    @FormUrlEncoded
    @POST("transport/getViewJob")
    Call<ObjectResponse> getViewJob(@Field("ref") int ref, @Field("route") int route);

    // Call the getPacJobDoc api
    @FormUrlEncoded
    @POST("transport/jobCard/{form}")
    Call<ObjectResponse> getPacJobDoc(@Path(value = "form", encoded = true) String form,
                                      @Field("ref") int ref,
                                      @Field("type") String type,
                                      @Field("is_include_path") Boolean isIncludePath);

    // Call the getNewsList api
    @FormUrlEncoded
    @POST("mobile/pacjob/news/getNewsList")
    Call<PacJobNewsList> getNewsList(@Field("now_page") int now_page);

    // Call the getNewsDetailById api
    @FormUrlEncoded
    @POST("mobile/pacjob/news/getNewsDetailById")
    Call<ObjectResponse> getNewsDetailById(@Field("news_id") int news_id);

    // Call the uploadPacJobPhoto api
    @Multipart
    @POST("mobile/pacjob/uploadPacJobPhoto")
    Call<ObjectResponse> uploadPacJobPhoto(@Part("pac_id") RequestBody pac_id, @Part("zone_id") RequestBody zone_id, @Part("photo_type") RequestBody photo_type, @Part MultipartBody.Part photo_file);

    // Call the getPaymentSentToHubList api
    @FormUrlEncoded
    @POST("mobile/pacjob/psh/getPaymentSentToHubList")
    Call<PaymentSendToHubList> getPaymentSentToHubList(@Field("filter_create_date_from") String filter_create_date_from, @Field("filter_create_date_to") String filter_create_date_to, @Field("now_page") int now_page);

    // Call the saveReceivePaymentPaidToHub api
    @Multipart
    @POST("mobile/pacjob/psh/saveReceivePaymentPaidToHub")
    Call<ObjectResponse> saveReceivePaymentPaidToHub(@Part("total_money_received") RequestBody total_money_received, @Part MultipartBody.Part[] attach_photos, @Part MultipartBody.Part cashier_sign, @Part("remark") RequestBody remark);

    // Call the createCheckerReceiveDoc api
    @Multipart
    @POST("mobile/pacjob/cr/createCheckerReceiveDoc")
    Call<ObjectResponse> createCheckerReceiveDoc(@Part("job_owner_user_id") RequestBody job_owner_user_id, @Part("province_id") RequestBody province_id, @Part("customer_id") RequestBody customer_id, @Part("di_doc_no") RequestBody di_doc_no, @Part("rt_doc_no") RequestBody rt_doc_no, @Part("package_amount_single") RequestBody package_amount_single, @Part("package_amount_pack") RequestBody package_amount_pack, @Part("receive_date") RequestBody receive_date, @Part("work_time_start") RequestBody work_time_start, @Part("work_time_end") RequestBody work_time_end, @Part("weighing") RequestBody weighing, @Part MultipartBody.Part[] attach_photos, @Part MultipartBody.Part[] weight_photos, @Part MultipartBody.Part signature_img, @Part("is_auto_created_pac_job_after_checker_received") RequestBody is_auto_created_pac_job_after_checker_received, @Part("pac_id") RequestBody pac_id, @Part("rt_id") RequestBody rt_id);

    // Call the getJobOwnerList api
    @POST("transport/getUserDemoList")
    Call<ListResponse> getJobOwnerList();

    // Call the getCustomerListByVendorAndProvince api
    @FormUrlEncoded
    @POST("mobile/pacjob/cr/getCustomerListByVendorAndProvince")
    Call<ListResponse> getCustomerListByVendorAndProvince(@Field("vendor") String vendor, @Field("province_id") Integer province_id);

    // Call the getCheckerReceiveDocList api
    @FormUrlEncoded
    @POST("mobile/pacjob/cr/getCheckerReceiveDocList")
    Call<CheckerReceiveDocListResponse> getCheckerReceiveDocList(
            @Field("filter_create_date_from") String filter_create_date_from,
            @Field("filter_create_date_to") String filter_create_date_to,
            @Field("filter_status") Integer filter_status,
            @Field("filter_province") Integer filter_province,
            @Field("filter_job_owner") Integer filter_job_owner,
            @Field("filter_doc_no") String filter_doc_no,
            @Field("now_page") int now_page
    );

    // Call the getCrDetailById api
    @FormUrlEncoded
    @POST("mobile/pacjob/cr/getCrDetailById")
    Call<ObjectResponse> getCrDetailById(@Field("cr_id") int cr_id);

    // Call the uploadCheckerReceiveUploadAttachPhoto api
    @Multipart
    @POST("mobile/pacjob/cr/uploadAttachPhoto")
    Call<ObjectResponse> uploadCheckerReceiveUploadAttachPhoto(@Part("cr_id") RequestBody cr_id, @Part MultipartBody.Part file);

    // Call the deleteCheckerReceiveAttachPhoto api
    @FormUrlEncoded
    @POST("mobile/pacjob/cr/deleteAttachPhoto")
    Call<ObjectResponse> deleteCheckerReceiveAttachPhoto(@Field("cr_id") int cr_id, @Field("cra_id") int craId);

    // Call the saveCheckerReceiveWeighing api
    @Multipart
    @POST("mobile/pacjob/cr/saveCheckerReceiveWeighing")
    Call<ObjectResponse> saveCheckerReceiveWeighing(@Part("cr_id") RequestBody cr_id, @Part("cr_weight") RequestBody cr_weight, @Part MultipartBody.Part[] weight_photos, @Part MultipartBody.Part[] weight_ticket_photos);

    // Call the createPacJobByCheckerReceivedId api
    @FormUrlEncoded
    @POST("mobile/pacjob/cr/createPacJobByCheckerReceivedId")
    Call<ObjectResponse> createPacJobByCheckerReceivedId(@Field("cr_id") int cr_id, @Field("check_old_pac_job") int check_old_pac_job);

    /**
     * Posts with no parameters and no encoding annotation, so Retrofit sends an empty request body
     * and reads the reply as one ObjectResponse. It sits under "mobile/profile/" with
     * updateTTXUserRegistrationProfile, updateDeviceLocation, updateTTXUserAllowReceiveJobStatus
     * and getAllDropDownDataForTTxUserRegistrationProfile. The mixed "TTx" and "TTX"
     * capitalisation across these paths is part of what is sent, so it cannot be made uniform
     * without changing the requests.
     */
    @POST("mobile/profile/getLatestTTxUserRegistrationProfile")
    Call<ObjectResponse> getLatestTTxUserRegistrationProfile();

    /**
     * Sends twenty text parts and seven file parts in one multipart request. Each RequestBody goes
     * out as a form-data part named by its annotation. The file parts have no name here because a
     * MultipartBody.Part already holds its own name and filename from whoever built it. Null
     * arguments are skipped, so any of file1 to file7 can be null and only the supplied files are
     * sent. All twenty text parameters are RequestBody, so swapping two positional arguments still
     * compiles and sends values under the wrong names. The list matches saveDriverRegistration,
     * except that the first part is driver_reg_id instead of driver_reg_project_id.
     */
    @Multipart
    @POST("mobile/profile/updateTTXUserRegistrationProfile")
    Call<ObjectResponse> updateTTXUserRegistrationProfile(
            @Part("driver_reg_id") RequestBody driver_reg_id,
            @Part("driver_reg_initial_name") RequestBody driver_reg_initial_name,
            @Part("driver_reg_first_name") RequestBody driver_reg_first_name,
            @Part("driver_reg_last_name") RequestBody driver_reg_last_name,
            @Part("driver_reg_tel_mobile") RequestBody driver_reg_tel_mobile,
            @Part("driver_reg_email") RequestBody driver_reg_email,
            @Part("driver_reg_birth_date") RequestBody driver_reg_birth_date,
            @Part("driver_reg_vehicle_number") RequestBody driver_reg_vehicle_number,
            @Part("driver_reg_vehicle_number_province") RequestBody driver_reg_vehicle_number_province,
            @Part("driver_reg_vehicle_type_code") RequestBody driver_reg_vehicle_type_code,
            @Part("driver_reg_vehicle_type_name") RequestBody driver_reg_vehicle_type_name,
            @Part("driver_reg_vehicle_brand") RequestBody driver_reg_vehicle_brand,
            @Part("driver_reg_vehicle_model") RequestBody driver_reg_vehicle_model,
            @Part("driver_reg_vehicle_year") RequestBody driver_reg_vehicle_year,
            @Part("driver_reg_vehicle_color") RequestBody driver_reg_vehicle_color,
            @Part("driver_reg_work_province") RequestBody driver_reg_work_province,
            @Part("driver_reg_work_district") RequestBody driver_reg_work_district,
            @Part("driver_reg_bank_account_number") RequestBody driver_reg_bank_account_number,
            @Part("driver_reg_bank_code") RequestBody driver_reg_bank_code,
            @Part("driver_reg_bank_name") RequestBody driver_reg_bank_name,
            @Part MultipartBody.Part file1,
            @Part MultipartBody.Part file2,
            @Part MultipartBody.Part file3,
            @Part MultipartBody.Part file4,
            @Part MultipartBody.Part file5,
            @Part MultipartBody.Part file6,
            @Part MultipartBody.Part file7
    );

    /**
     * Sends pac_id as a text part, then the weight_file array, which Retrofit expands into one
     * part per element in array order. A null or empty array adds no parts, leaving a body with
     * pac_id alone. The array is declared without a part name, so each element must already carry
     * its form-data name and filename. The names the server sees therefore come entirely from how
     * the caller built the parts.
     */
    @Multipart
    @POST("mobile/pacjob/savePacJobProductWeight")
    Call<ObjectResponse> savePacJobProductWeightList(@Part("pac_id") RequestBody pac_id, @Part MultipartBody.Part[] weight_file);

    /**
     * Multipart request with four text parts (pac_id, payment_type_id, paid_type and paid_remark),
     * then one slip_image_path part. slip_image_path is a MultipartBody.Part, so it carries
     * whatever body the caller wrapped in it rather than a plain text value. Passing null omits
     * that part while the four text parts are still sent.
     */
    @Multipart
    @POST("mobile/pacjob/savePacJobPaymentPaid")
    Call<ObjectResponse> savePacJobPaymentPaid(@Part("pac_id") RequestBody pac_id, @Part("payment_type_id") RequestBody payment_type_id, @Part("paid_type") RequestBody paid_type, @Part("paid_remark") RequestBody paid_remark, @Part MultipartBody.Part slip_image_path);

    /**
     * Sends pac_id, one signature_out part and a product_pic array expanded into one part per
     * element. Retrofit writes parts in parameter order, so the signature comes before the
     * pictures in the body. A null signature_out or a null product_pic array is skipped without
     * error, and the request goes out with pac_id and whatever parts remain.
     */
    @Multipart
    @POST("mobile/pacjob/saveReturnHubData")
    Call<ObjectResponse> saveReturnHubData(@Part("pac_id") RequestBody pac_id, @Part MultipartBody.Part signature_out, @Part MultipartBody.Part[] product_pic);

    // Call the verifyPhoneNumber api
    @FormUrlEncoded
    @POST("mobile/pacjob/driver_registration/verifyPhoneNumber")
    Call<ListResponse> verifyPhoneNumber(@Field("phone_no") String phone_no);

    // Call the getInitialNameList api
    @POST("mobile/pacjob/driver_registration/getInitialNameList")
    Call<ListResponse> getInitialNameList();

    // Call the getDriverRegProjectList api
    @POST("mobile/pacjob/driver_registration/getProjectList")
    Call<ListResponse> getDriverRegProjectList();

    // Call the getDriverRegProvinceList api
    @POST("mobile/pacjob/driver_registration/getProviceList")
    Call<ListResponse> getDriverRegProvinceList();

    // Call the driver registration getDistrictList api
    @FormUrlEncoded
    @POST("mobile/pacjob/driver_registration/getDistrictList")
    Call<ListResponse> getDriverRegDistrictListByProvinceId(@Field("provice_id") int provice_id);

    // Call the getBankList api
    @POST("mobile/pacjob/driver_registration/getBankList")
    Call<ListResponse> getBankList();

    // Call the getVehicleTypeList api
    @POST("mobile/pacjob/driver_registration/getVehicleTypeList")
    Call<ListResponse> getVehicleTypeList();

    // Call the saveDriverRegistration api
    @Multipart
    @POST("mobile/pacjob/driver_registration/saveDriverRegistration")
    Call<ObjectResponse> saveDriverRegistration(
            @Part("driver_reg_project_id") RequestBody driver_reg_project_id,
            @Part("driver_reg_initial_name") RequestBody driver_reg_initial_name,
            @Part("driver_reg_first_name") RequestBody driver_reg_first_name,
            @Part("driver_reg_last_name") RequestBody driver_reg_last_name,
            @Part("driver_reg_tel_mobile") RequestBody driver_reg_tel_mobile,
            @Part("driver_reg_email") RequestBody driver_reg_email,
            @Part("driver_reg_birth_date") RequestBody driver_reg_birth_date,
            @Part("driver_reg_vehicle_number") RequestBody driver_reg_vehicle_number,
            @Part("driver_reg_vehicle_number_province") RequestBody driver_reg_vehicle_number_province,
            @Part("driver_reg_vehicle_type_code") RequestBody driver_reg_vehicle_type_code,
            @Part("driver_reg_vehicle_type_name") RequestBody driver_reg_vehicle_type_name,
            @Part("driver_reg_vehicle_brand") RequestBody driver_reg_vehicle_brand,
            @Part("driver_reg_vehicle_model") RequestBody driver_reg_vehicle_model,
            @Part("driver_reg_vehicle_year") RequestBody driver_reg_vehicle_year,
            @Part("driver_reg_vehicle_color") RequestBody driver_reg_vehicle_color,
            @Part("driver_reg_work_province") RequestBody driver_reg_work_province,
            @Part("driver_reg_work_district") RequestBody driver_reg_work_district,
            @Part("driver_reg_bank_account_number") RequestBody driver_reg_bank_account_number,
            @Part("driver_reg_bank_code") RequestBody driver_reg_bank_code,
            @Part("driver_reg_bank_name") RequestBody driver_reg_bank_name,
            @Part MultipartBody.Part file1,
            @Part MultipartBody.Part file2,
            @Part MultipartBody.Part file3,
            @Part MultipartBody.Part file4,
            @Part MultipartBody.Part file5,
            @Part MultipartBody.Part file6,
            @Part MultipartBody.Part file7
    );

    // Call the deleteWorkTimePhoto api
    @FormUrlEncoded
    @POST("mobile/worktime/deleteWorkTimePhoto")
    Call<ObjectResponse> deleteWorkTimePhoto(@Field("wt_id") int wt_id, @Field("wt_attach_id") int wt_attach_id);

    // Call the uploadWorkTimePhoto api
    @Multipart
    @POST("mobile/worktime/uploadWorkTimePhoto")
    Call<ObjectResponse> uploadWorkTimePhoto(@Part("wt_id") RequestBody wt_id, @Part MultipartBody.Part photo_file);

    // Call the downloadFileByUrl api
    @Streaming
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);

    @FormUrlEncoded
    @POST("service/google/getGeoCode")
    Call<ObjectResponse> getGeoCodeFromGoogle(@Field("latlng") String latlng);

    /**
     * Same request shape as getGeoCodeFromGoogle, a single latlng form field answered by an
     * ObjectResponse, but posted to "service/esri/getGeoCode". The two declarations are identical
     * apart from the path, so the compiler cannot catch a call to the wrong one; which service is
     * asked depends only on the method name the caller picks. The latlng text is form-encoded but
     * otherwise forwarded as built, with characters such as a comma percent-encoded.
     */
    @FormUrlEncoded
    @POST("service/esri/getGeoCode")
    Call<ObjectResponse> getGeoCodeFromEsri(@Field("latlng") String latlng);

    /**
     * Posts to the line haul path with lh_id, problem, remark and is_late. is_late is a primitive
     * int, so it is always sent, e.g. 1 as is_late=1. The String fields problem and remark are
     * left out of the body when null rather than sent empty. Among the line haul methods, this is
     * the only one that records a problem; the others list, create, assign, scan or sign.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/linehaul/updateLineHaulPickupProblem")
    Call<ObjectResponse> updateLineHaulPickupProblem(@Field("lh_id") int lh_id, @Field("problem") String problem, @Field("remark") String remark, @Field("is_late") int is_late);

    // Call the updateTTXUserAllowReceiveJobStatus api
    @FormUrlEncoded
    @POST("mobile/profile/updateTTXUserAllowReceiveJobStatus")
    Call<ObjectResponse> updateTTXUserAllowReceiveJobStatus(@Field("pacjob_user_object_id") Integer pacjob_user_driver_or_supervisor_id, @Field("allow_receive_job_status") Integer allow_receive_job_status);

    // Call the findNearestAllowLocation api
    @FormUrlEncoded
    @POST("mobile/worktime/findNearestAllowLocation")
    Call<ObjectResponse> findNearestAllowLocation(@Field("latlng") String latlng);

    // Call the getAllDropDownDataForTTxUserRegistrationProfile api
    @POST("mobile/profile/getAllDropDownDataForTTxUserRegistrationProfile")
    Call<ObjectResponse> getAllDropDownDataForTTxUserRegistrationProfile();

}
