/*
 * Saves a signature bitmap to a temporary PNG, then uploads it as a multipart request with the job
 * id, an optional zone id, a signature type, a name and, when available, a location. The progress
 * dialog shown in onPreExecute stays up until onPostExecute receives a non-null result. On the
 * normal path doInBackground returns null, so the framework's own onPostExecute call does nothing.
 * The response listener then calls onPostExecute itself with true or false. On success the temp
 * file is deleted and the callback gets the job returned by the server together with the zone.
 */
package dev.ttx.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.AppConstant;
import dev.ttx.common.Controller;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.PacJobButtonManager;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

public class UploadSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private PacJobZone pacJobZone;
    private Activity activity;
    private Bitmap signature;
    private PacJob pacJob;
    /**
     * Computed once in the constructor and later passed to DataUtils.getSignatureType; it stays
     * null when the job is empty.
     */
    private PacJobStatusCode pacJobStatusCode;
    private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess;
    private String errorMsg;
    /**
     * Set by uploadSignature and read only in the success branch of onPostExecute, where the file
     * is deleted.
     */
    private File signatureFile;
    private String signatureName;

    public UploadSignatureAsyncTask(Activity activity, @NonNull PacJob pacJob,
                                    @NonNull Bitmap signature, String signatureName,
                                    @NonNull PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess) {
        // With a null zone, uploadSignature leaves the zone id part null.
        this(activity, pacJob, null, signature, signatureName, onUploadSignatureSuccess);
    }

    public UploadSignatureAsyncTask(Activity activity, @NonNull PacJob pacJob, PacJobZone pacJobZone,
                                    @NonNull Bitmap signature, String signatureName,
                                    @NonNull PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess) {
        this.activity = activity;
        this.signature = signature;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.signatureName = signatureName;
        this.onUploadSignatureSuccess = onUploadSignatureSuccess;
        // The status code is derived only for a non-empty job; otherwise it stays null.
        if (BeanUtils.isNotEmpty(this.pacJob)) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(this.pacJob);
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // init dialog
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The name depends only on the pac id, for example pac id 42 gives signature_temp_42.png,
        // so a later upload for the same job writes to the same path.
        String signatureFileDest = AppConstant.DIR_APP_TMP + File.separator +
                "signature_temp_" + pacJob.getPacId() + ".png";
        try {
            // init directory if first time
            if (!FilesUtils.isExist(AppConstant.DIR_APP_ROOT)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            }
            if (!FilesUtils.isExist(AppConstant.DIR_APP_TMP)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            }
            // The upload starts from the save callback and uses the path the image was written to.
            ImageUtils.saveImageFile(activity, signatureFileDest, signature,
                    Bitmap.CompressFormat.PNG, new ImageUtils.OnImageGeneratedListeners() {
                        @Override
                        public void onImageGenerated(String dest) {
                            uploadSignature(dest);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here returns false, which dismisses the dialog and shows the exception
            // message as an error.
            errorMsg = e.getMessage();
            return false;
        }
        // Null marks that the real result will come later from responseAsyncListener, which calls
        // onPostExecute directly.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A null result leaves the dialog open while the request is still pending.
        if (result != null) {
            DialogUtils.dismissProgressDialog();
            if (!result) {
                // With an empty error message the dialog is dismissed and nothing else is shown.
                if (!TextUtils.isEmpty(errorMsg)) {
                    try {
                        // The alert is shown only while the activity is not finishing, and an
                        // exception while showing it is logged to Crashlytics instead of
                        // propagating.
                        if (!activity.isFinishing()) {
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error),
                                    errorMsg);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // The temp file is removed only after a successful upload; after a failure it
                    // stays on disk.
                    if (signatureFile != null) {
                        signatureFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (onUploadSignatureSuccess != null) {
                    // pacJob now holds the job that OnSuccess received from the server.
                    onUploadSignatureSuccess.uploadSuccess(pacJob, pacJobZone);
                }
            }
            super.onPostExecute(result);
        }
    }

    private void uploadSignature(String signatureFileDest) {
        signatureFile = new File(signatureFileDest);
        RequestBody body = ApiRequester.createRequestBodyImage(signatureFile);
        MultipartBody.Part file = ApiRequester.createFormData("signature",
                signatureFile.getName(), body);
        RequestBody pacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId()));
        RequestBody zoneId = null;
        RequestBody signatureType = ApiRequester.createRequestBodyParam(
                DataUtils.getSignatureType(pacJob, pacJobStatusCode));
        RequestBody signatureNameBody = ApiRequester.createRequestBodyParam(signatureName);
        RequestBody location = null;
        try {
            // The live tracker location is preferred; both the tracker and its location must be
            // non-null.
            if (Controller.getInstance().getLocationTracker() != null
                    && Controller.getInstance().getLocationTracker().getLocation() != null) {
                location = ApiRequester.createRequestBodyParam(
                        Controller.getInstance().getLocationTracker().getLocation());
            } else {
                // A stored time of -1 counts as no saved location. The limit is 60000 * 5 = 300000
                // ms, so a location saved 240000 ms ago is sent and one saved 360000 ms ago is
                // left out.
                long lastLocationTime = SharedPreferenceUtils.getInstance()
                        .getLongPreferences("dev.ttx.LAST_LOCATION_TIME");
                // fall back to the last saved location if it is at most 5 minutes old
                if (lastLocationTime != -1
                        && DateUtils.getCurrentTimeInMillis() - lastLocationTime <= (60000 * 5)) {
                    location = ApiRequester.createRequestBodyParam(
                            SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION"));
                }
            }
        } catch (Exception e) {
            // Any exception while reading the location leaves location null, and the upload still
            // goes ahead without it.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        if (pacJobZone != null) {
            zoneId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobZone.getZoneId()));
        }
        // The zone id and location parts may be null here.
        Call<ObjectResponse> call = ApiRequester.getService()
                .uploadPacJobSignature(pacId, zoneId, signatureType, location, signatureNameBody, file);
        ApiRequester.Request(call, PacJob.class, responseAsyncListener);
    }


    //-----------------------------------------------------LISTENER------------------------------------------------------//

    private ResponseAsyncListener responseAsyncListener = new ResponseAsyncListener<PacJob>() {
        @Override
        public void OnSuccess(PacJob response) {
            // The job is replaced with the server's response before onPostExecute, so the success
            // callback gets the updated job.
            pacJob = response;
            onPostExecute(true);
        }

        @Override
        public void OnError(String message) {
            errorMsg = message;
            onPostExecute(false);
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            errorMsg = message;
            onPostExecute(false);
        }
    };
}
