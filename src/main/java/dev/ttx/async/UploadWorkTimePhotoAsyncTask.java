/*
 * Uploads an existing photo file as a multipart "photo" part together with the work-time id. It
 * reuses a progress dialog that is already visible, or shows a new one. doInBackground returns
 * null once the request is sent. The response listener then calls onPostExecute itself, and
 * onPostExecute reports the updated work time or the error message to the optional listener.
 */
package dev.ttx.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.OfficeWorkTime;
import dev.ttx.common.util.DialogUtils;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

public class UploadWorkTimePhotoAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    /**
     * Form-field name of the photo part in the multipart request.
     */
    private static final String PHOTO_KEY = "photo";

    private Activity activity;
    private OnUploadPhotoListeners onUploadPhotoListeners;
    private OfficeWorkTime workTime;
    private String dest;
    private String errorMsg;

    public UploadWorkTimePhotoAsyncTask(Activity activity, @NonNull OfficeWorkTime workTime,
                                        @NonNull String dest, OnUploadPhotoListeners onUploadPhotoListeners) {
        this.activity = activity;
        this.dest = dest;
        this.workTime = workTime;
        this.onUploadPhotoListeners = onUploadPhotoListeners;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If a progress dialog is already visible, only its message changes, so a second dialog is
        // not stacked on top.
        if (DialogUtils.isProgressDialogVisible()) {
            DialogUtils.setProgressDialogMessage(activity.getString(R.string.uploading));
        } else {
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading),
                    false);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            File file = new File(dest);
            RequestBody body = ApiRequester.createRequestBodyImage(file);
            // A null body is reported as the "EMPTY_PHOTO" error through onUploadFailed.
            if (body != null) {
                MultipartBody.Part toUploadFile = ApiRequester.createFormData(PHOTO_KEY, file.getName(), body);
                RequestBody id = ApiRequester.createRequestBodyParam(Integer.toString(workTime.getId()));
                Call<ObjectResponse> call = ApiRequester.getService()
                        .uploadWorkTimePhoto(id, toUploadFile);
                ApiRequester.Request(call, OfficeWorkTime.class, new ResponseAsyncListener<OfficeWorkTime>() {
                    @Override
                    public void OnSuccess(OfficeWorkTime response) {
                        // The work time is replaced with the server's copy, which is what
                        // onUploadSuccess receives.
                        workTime = response;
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
                });
            } else {
                errorMsg = "EMPTY_PHOTO";
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
            return false;
        }
        // Null means the request has been sent and its outcome will arrive through the listener
        // above.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result != null) {
            try {
                // The dialog is dismissed only while the activity is not finishing, but the
                // listener is informed in both cases.
                if (!activity.isFinishing()) {
                    DialogUtils.dismissProgressDialog();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            if (onUploadPhotoListeners != null) {
                if (result) {
                    onUploadPhotoListeners.onUploadSuccess(workTime);
                } else {
                    onUploadPhotoListeners.onUploadFailed(errorMsg);
                }
            }
            super.onPostExecute(result);
        }
    }

    public interface OnUploadPhotoListeners {
        // success
        void onUploadSuccess(OfficeWorkTime workTime);

        // error
        void onUploadFailed(String errorMsg);
    }

}
