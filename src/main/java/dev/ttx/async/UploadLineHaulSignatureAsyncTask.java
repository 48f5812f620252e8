/*
 * Uploads a line-haul signature bitmap. The task first writes it as a PNG into the app's temp
 * directory. When the image file is reported as generated, the task posts it as a multipart
 * request with the line-haul id and a signature type code. The shared responseAsyncListener then
 * ends the task by calling onPostExecute(true) or onPostExecute(false). On success the task swaps
 * in the line haul the server returned, deletes the temp file and notifies the Listener. On
 * failure it shows an error dialog when there is a message.
 */
package dev.ttx.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.common.AppConstant;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.data.LineHaulSignatureType;

import io.reactivex.annotations.NonNull;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadLineHaulSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    private Activity activity;
    private PacJobLineHaul lineHaul;
    private Bitmap signature;
    private Listener listener;
    private String errorMsg;
    private File signatureFile;
    /**
     * This listener is shared by all upload callbacks; it records the response or the error in the
     * fields before calling onPostExecute itself.
     */
    private ResponseAsyncListener responseAsyncListener = new ResponseAsyncListener<PacJobLineHaul>() {
        @Override
        public void OnSuccess(PacJobLineHaul pacJobLineHaul) {
            // Replaces the caller's line haul with the server's copy, so the Listener receives the
            // updated object.
            lineHaul = pacJobLineHaul;
            onPostExecute(true);
        }

        @Override
        public void OnError(String errMsg) {
            errorMsg = errMsg;
            onPostExecute(false);
        }

        @Override
        public void OnFailure(String msg, Throwable t) {
            errorMsg = msg;
            onPostExecute(false);
        }
    };

    public UploadLineHaulSignatureAsyncTask(@NonNull Activity activity, @NonNull PacJobLineHaul lineHaul, @NonNull Bitmap signature, @NonNull Listener listener) {
        this.activity = activity;
        this.signature = signature;
        this.lineHaul = lineHaul;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The temp path depends on the line-haul id; for example, id 42 gives
        // DIR_APP_TMP/signature_temp_42.png, so uploads of the same line haul reuse one file name.
        String tempFile = AppConstant.DIR_APP_TMP + File.separator + "signature_temp_" + lineHaul.getId() + ".png";

        try {
            // Both directories are created when missing, before the PNG is written into the temp
            // directory.
            if (!FilesUtils.isExist(AppConstant.DIR_APP_ROOT)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            }

            if (!FilesUtils.isExist(AppConstant.DIR_APP_TMP)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            }

            // The upload starts from the image-generated callback, using the path reported there
            // rather than tempFile.
            ImageUtils.saveImageFile(activity, tempFile, signature, Bitmap.CompressFormat.PNG, new ImageUtils.OnImageGeneratedListeners() {
                @Override
                public void onImageGenerated(String filePath) {
                    uploadSignature(filePath);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
            // Returning false lets the framework call onPostExecute(false), which shows the
            // exception message.
            return false;
        }

        // A null result makes the framework's onPostExecute call do nothing; the response listener
        // drives completion.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result != null) {
            DialogUtils.dismissProgressDialog();

            if (!result) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
                }
            } else {
                try {
                    // signatureFile is set only in uploadSignature, so it is null if the upload
                    // never started. Deletion happens only on success, which means a failed upload
                    // leaves the PNG on disk.
                    if (signatureFile != null) {
                        signatureFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.onUploaded(lineHaul);
                }
            }

            super.onPostExecute(result);
        }
    }

    private void uploadSignature(String signaturePath) {
        // Kept in a field so that onPostExecute can delete the file after a successful upload.
        signatureFile = new File(signaturePath);

        RequestBody fileSignature = ApiRequester.createRequestBodyImage(signatureFile);
        MultipartBody.Part body = ApiRequester.createFormData("signature", signatureFile.getName(), fileSignature);

        RequestBody lineHaulId = ApiRequester.createRequestBodyParam(Integer.toString(lineHaul.getId()));
        // The type code is derived from the line haul itself by LineHaulSignatureType.
        RequestBody signatureType = ApiRequester.createRequestBodyParam(LineHaulSignatureType.getTypeCodeFromLineHaul(lineHaul));

        ApiRequester.Request(ApiRequester.getService().uploadLineHaulSignature(lineHaulId, signatureType, body), PacJobLineHaul.class, responseAsyncListener);
    }

    public interface Listener {
        void onUploaded(PacJobLineHaul lineHaul);
    }
}
