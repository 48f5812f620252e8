/*
 * Uploads a photo file to a pac job. The form field name is chosen from the attach type, and a
 * zone id is added when one is given. It reuses a visible progress dialog or shows a new one. The
 * background step builds and starts the multipart request. The response listener then calls
 * onPostExecute with true or false, while the null returned on that path is ignored. The dialog is
 * dismissed only if the activity is not finishing, and errors there go to Crashlytics. The
 * callback is called in either case.
 */
package dev.ttx.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobAttachType;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadPacJobPhotoAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    /**
     * File part names: RETURN_DOC photos use attachment_return_doc and every other attach type
     * uses photo.
     */
    private static final String PHOTO_KEY_NORMAL = "photo",
            PHOTO_KEY_RETURN_DOC = "attachment_return_doc";
    private Activity activity;
    private String errorMsg, dest;
    private PacJob pacJob;
    private PacJobAttachType photoType;
    /**
     * Boxed so that it can be absent; only positive values are sent.
     */
    private Integer zoneId;
    private OnUploadPhotoListeners onUploadPhotoListeners;

    public UploadPacJobPhotoAsyncTask(Activity act, @NonNull PacJob pacJob, @NonNull PacJobAttachType attachType, Integer attachZoneId, @NonNull String destination, OnUploadPhotoListeners callback) {
        super();
        activity = act;
        dest = destination;
        this.pacJob = pacJob;
        photoType = attachType;
        zoneId = attachZoneId;
        onUploadPhotoListeners = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (DialogUtils.isProgressDialogVisible()) {
            DialogUtils.setProgressDialogMessage(activity.getString(R.string.uploading));
        } else {
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            File file = new File(dest);
            // create RequestBody instance from file
            RequestBody requestFile = ApiRequester.createRequestBodyImage(file);
            if (requestFile != null) {
                // MultipartBody.Part is used to send also the actual file name
                String key;
                // Switching on a null enum throws NullPointerException, which the catch below
                // turns into a false result.
                switch (photoType) {
                    case RETURN_DOC:
                        key = PHOTO_KEY_RETURN_DOC;
                        break;
                    default:
                        key = PHOTO_KEY_NORMAL;
                        break;
                }
                MultipartBody.Part body = ApiRequester.createFormData(key, file.getName(), requestFile);
                // Create request body
                RequestBody pacJobId = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId()));
                // The attach type goes to the server as its numeric value in decimal text.
                RequestBody listType = ApiRequester.createRequestBodyParam(Integer.toString(photoType.getValue()));
                // The local name shadows the field, hence this.zoneId. A zone of 7 sends "7";
                // null, 0 or any negative value sends no zone part at all (null).
                RequestBody zoneId = this.zoneId != null && this.zoneId > 0 ? ApiRequester.createRequestBodyParam(Integer.toString(this.zoneId)) : null;
                // finally, execute the request
                ApiRequester.Request(ApiRequester.getService().uploadPacJobPhoto(pacJobId, zoneId, listType, body),
                        PacJob.class, new ResponseAsyncListener<PacJob>() {
                            @Override
                            public void OnSuccess(PacJob data) {
                                // The server's updated job replaces the one given to the
                                // constructor, and this is what onUploadSuccess receives.
                                pacJob = data;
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
                        });
                // Pending: the listener supplies the real result later, and onPostExecute ignores
                // null.
                return null;
            } else {
                errorMsg = "EMPTY_PHOTO";
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMsg = ex.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result != null) {
            try {
                // Dismissal is skipped while the activity is finishing; any exception is logged
                // and does not stop the callback below.
                if (!activity.isFinishing()) {
                    DialogUtils.dismissProgressDialog();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            // The callback runs even when the activity is finishing.
            if (onUploadPhotoListeners != null) {
                if (result) {
                    onUploadPhotoListeners.onUploadSuccess(pacJob);
                } else {
                    onUploadPhotoListeners.onUploadFailed(errorMsg);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Each non-null result calls one of these methods, and only when a callback was given.
     */
    public interface OnUploadPhotoListeners {
        void onUploadSuccess(PacJob pacJob);
        void onUploadFailed(String errorMsg);
    }
}
