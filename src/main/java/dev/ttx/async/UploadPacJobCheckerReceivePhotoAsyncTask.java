/*
 * Uploads an existing photo file as the attached photo of a checker-receive record. If a progress
 * dialog is already showing, its text is changed; otherwise a new one is shown. The background
 * step builds a multipart request with a "photo_attach" file part and the record id, and then
 * starts it. The response listener calls onPostExecute with true or false. The null returned on
 * that path keeps the framework's own onPostExecute call from doing anything. Success passes the
 * server's record to the Listener; failure passes errorMsg.
 */
package dev.ttx.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.common.util.DialogUtils;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadPacJobCheckerReceivePhotoAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    private Activity activity;
    /**
     * dest is the file-system path of the photo to upload.
     */
    private String errorMsg, dest;
    private PacJobCheckerReceive pacJobCheckerReceive;
    private Listener onUploadPhotoListeners;

    public UploadPacJobCheckerReceivePhotoAsyncTask(Activity act, @NonNull PacJobCheckerReceive pacJobCheckerReceive, @NonNull String destination, Listener callback) {
        super();
        activity = act;
        dest = destination;
        this.pacJobCheckerReceive = pacJobCheckerReceive;
        onUploadPhotoListeners = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When a dialog is already visible, only its message is changed, so a single dialog covers
        // this upload.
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
            // If createRequestBodyImage gives null, nothing is sent and the failure is reported
            // with the fixed message "EMPTY_PHOTO".
            if (requestFile != null) {
                // MultipartBody.Part is used to send also the actual file name
                MultipartBody.Part body = ApiRequester.createFormData("photo_attach", file.getName(), requestFile);
                // Create request body
                RequestBody crId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobCheckerReceive.getId()));
                // finally, execute the request
                ApiRequester.Request(ApiRequester.getService().uploadCheckerReceiveUploadAttachPhoto(crId, body),
                        PacJobCheckerReceive.class, new ResponseAsyncListener<PacJobCheckerReceive>() {
                            @Override
                            public void OnSuccess(PacJobCheckerReceive data) {
                                // The record passed to onUploadSuccess is the server's response,
                                // not the one given to the constructor.
                                pacJobCheckerReceive = data;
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
                // Pending: the listener above delivers the real result, and onPostExecute ignores
                // this null.
                return null;
            } else {
                errorMsg = "EMPTY_PHOTO";
                // A false result here goes through the framework's onPostExecute straight to
                // onUploadFailed.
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
        // errorMsg can be null when a caught exception had no message.
        if (result != null) {
            DialogUtils.dismissProgressDialog();
            if (onUploadPhotoListeners != null) {
                if (result) {
                    onUploadPhotoListeners.onUploadSuccess(pacJobCheckerReceive);
                } else {
                    onUploadPhotoListeners.onUploadFailed(errorMsg);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Each non-null result calls exactly one of these methods, and only when a callback was given.
     */
    public interface Listener {
        void onUploadSuccess(PacJobCheckerReceive pacJobCheckerReceive);
        void onUploadFailed(String errorMsg);
    }
}
