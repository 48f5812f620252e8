/*
 * Uploads a trip signature bitmap together with the device location. The bitmap is first saved as
 * a PNG in the app temp directory. A multipart request is then sent to one of two endpoints,
 * chosen by the trip's status code, which is read once in the constructor. The result comes back
 * through responseAsyncListener, which calls onPostExecute with true or false; the null returned
 * from doInBackground leaves the dialog up until then. On success the temp PNG is deleted and the
 * Listener receives the server's trip plus its mileage requirement; on failure an error alert is
 * shown.
 */
package dev.ttx.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature;
import dev.ttx.common.AppConstant;
import dev.ttx.common.Controller;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.PacJobTripStatusCode;

import io.reactivex.annotations.NonNull;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadPacJobTripSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    private Activity activity;
    private String errorMsg;
    private Bitmap signature;
    private PacJobTrip pacJobTrip;
    private File signatureFile;
    private Listener listener;
    /**
     * Sent only when non-empty, and only to the endpoint used outside the waiting statuses.
     */
    private String pacJobTripRemark;
    /**
     * Read once from the trip in the constructor and used both for the signature type and for
     * choosing the endpoint.
     */
    private PacJobTripStatusCode pacJobTripStatusCode;
    /**
     * Filled by OnSuccess and read by onPostExecute to build the Listener arguments.
     */
    private ResultUploadPacJobTripSignature resultUploadPacJobTripSignature;

    public UploadPacJobTripSignatureAsyncTask(Activity activity, @NonNull PacJobTrip pacJobTrip, @NonNull Bitmap signature, String pacJobTripRemark, @NonNull Listener callback) {
        this.activity = activity;
        this.signature = signature;
        this.pacJobTrip = pacJobTrip;
        listener = callback;
        this.pacJobTripRemark = pacJobTripRemark;
        // pacJobTripStatusCode stays null when BeanUtils reports the trip as empty.
        if (BeanUtils.isNotEmpty(this.pacJobTrip)) {
            pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(this.pacJobTrip);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // One temp file per trip id: trip 15 writes signature_temp_15.png, and a repeated upload
        // for the same trip overwrites it.
        String filePath = AppConstant.DIR_APP_TMP + File.separator + "signature_temp_" + pacJobTrip.getId() + ".png";
        try {
            if (!FilesUtils.isExist(AppConstant.DIR_APP_ROOT)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            }
            if (!FilesUtils.isExist(AppConstant.DIR_APP_TMP)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            }
            ImageUtils.saveImageFile(activity, filePath, signature, Bitmap.CompressFormat.PNG, new ImageUtils.OnImageGeneratedListeners() {
                @Override
                public void onImageGenerated(String path) {
                    uploadSignature(path);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
            return false;
        }
        // Pending: onPostExecute ignores null, and the real result comes from the response
        // listener.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result != null) {
            DialogUtils.dismissProgressDialog();
            if (result) {
                try {
                    // The boolean from delete is ignored; a failed delete leaves the file in
                    // place.
                    if (signatureFile != null) {
                        signatureFile.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (listener != null) {
                    // Each value falls back when there is no server result: the trip becomes null,
                    // requireMileage false and the mileage type null.
                    listener.onUploaded(
                            resultUploadPacJobTripSignature != null ?
                                    resultUploadPacJobTripSignature.getPacJobTrip()
                                    : null, resultUploadPacJobTripSignature != null
                            && resultUploadPacJobTripSignature.isRequireMileage(),
                            resultUploadPacJobTripSignature != null ?
                                    resultUploadPacJobTripSignature.getRequireMileageType() :
                                    null);
                }
            } else {
                // A failure with a null or empty message closes the dialog without any alert.
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Each method stores what it received and then calls onPostExecute directly, which is the only
     * path that delivers the outcome.
     */
    private ResponseAsyncListener responseAsyncListener = new ResponseAsyncListener<ResultUploadPacJobTripSignature>() {
        @Override
        public void OnSuccess(ResultUploadPacJobTripSignature result) {
            resultUploadPacJobTripSignature = result;
            onPostExecute(true);
        }

        @Override
        public void OnError(String error) {
            errorMsg = error;
            onPostExecute(false);
        }

        @Override
        public void OnFailure(String error, Throwable throwable) {
            errorMsg = error;
            onPostExecute(false);
        }
    };

    private void uploadSignature(String imageFilePath) {
        signatureFile = new File(imageFilePath);
        // create RequestBody instance from file
        RequestBody requestFile = ApiRequester.createRequestBodyImage(signatureFile);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = ApiRequester.createFormData("signature", signatureFile.getName(), requestFile);
        // Create request body
        RequestBody id = ApiRequester.createRequestBodyParam(Integer.toString(pacJobTrip.getId()));
        RequestBody objectId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobTrip.getObjectId()));
        RequestBody objectImei = ApiRequester.createRequestBodyParam(pacJobTrip.getObjectIMEI());
        RequestBody remark = !TextUtils.isEmpty(pacJobTripRemark) ? ApiRequester.createRequestBodyParam(pacJobTripRemark) : null;
        // The signature type text is derived from the status code read in the constructor.
        RequestBody type = ApiRequester.createRequestBodyParam(DataUtils.getPacJobTripSignatureType(pacJobTripStatusCode));
        RequestBody location = null;
        try {
            // A live location takes priority. Otherwise the saved location is used if its
            // timestamp is set and recent: saved 240000 ms ago it is sent, saved 360000 ms ago
            // location stays null. A stored time of -1 is treated as no saved location.
            if (Controller.getInstance().getLocationTracker() != null &&
                    Controller.getInstance().getLocationTracker().getLocation() != null) {
                location = ApiRequester.createRequestBodyParam(Controller.getInstance().getLocationTracker().getLocation());
            } else {
                long value = SharedPreferenceUtils.getInstance().getLongPreferences("dev.ttx.LAST_LOCATION_TIME");
                // fall back to the last saved location if it is at most five minutes old
                if (value != -1 && (DateUtils.getCurrentTimeInMillis() - value <= 300000L)) {
                    location = ApiRequester.createRequestBodyParam(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION"));
                }
            }
        } catch (Exception e) {
            // Any error while reading the location is logged, and the upload still goes ahead with
            // whatever location was set, possibly null.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        Call call = null;
        // WAIT_CONFIRM and WAIT_RECEIVE use the in-trip endpoint, which sends only id, type,
        // location and signature. Every other status also sends the object id, IMEI and remark.
        switch (pacJobTripStatusCode) {
            case WAIT_CONFIRM:
            case WAIT_RECEIVE:
                call = ApiRequester.getService().uploadSignatureForPacJobInTrip(id, type, location, body);
                break;
            default:
                call = ApiRequester.getService().uploadPacJobTripSignature(id, type, objectId, objectImei, location, remark, body);
        }
        // finally, execute the request
        new CustomRetrofitCallback<>(call, responseAsyncListener).request();
    }

    /**
     * onUploaded is called once per successful upload, with the fallback values described in
     * onPostExecute when the server result is null.
     */
    public interface Listener {
        void onUploaded(PacJobTrip pacJobTrip, boolean requireMileage, String requireMileageType);
    }
}
