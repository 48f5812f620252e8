/*
 * Uploads a hand-drawn signature for an oil ticket. A progress dialog is shown first. The
 * background step then writes the bitmap as a PNG in the app temp directory and sends it, with the
 * ticket ids and the signature type, as a multipart request. The request's result comes back
 * through responseAsyncListener, which calls onPostExecute itself with true or false. On success
 * the temp PNG is deleted and the callback gets the ticket the server returned; on failure an
 * error alert is shown.
 */
package dev.ttx.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.common.AppConstant;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadOilTicketSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    /**
     * Public signature-type codes; whatever int the caller passes as signatureType is sent as
     * decimal text, so 2 is sent as "2".
     */
    public static final int OIL_TICKET_TYPE_DRIVER = 1;
    public static final int OIL_TICKET_TYPE_GAS_STATION_STAFF = 2;
    private Activity activity;
    /**
     * Set either from a caught exception or from the listener's OnError/OnFailure; shown to the
     * user only when non-empty.
     */
    private String errorMsg;
    private Bitmap signature;
    private PacJob pacJob;
    private PacJobOilTicket pacJobOilTicket;
    /**
     * Points to the generated PNG once uploadSignature runs, so onPostExecute can delete it after
     * success; stays null if the upload never started.
     */
    private File signatureFile;
    private int signatureType;
    private OnOilTicketSignatureUploaded onOilTicketSignatureUploaded;

    public interface OnOilTicketSignatureUploaded {
        void uploadSuccess(PacJobOilTicket pacJobOilTicket);
    }

    public UploadOilTicketSignatureAsyncTask(Activity activity,
                                             PacJob pacJob,
                                             PacJobOilTicket pacJobOilTicket,
                                             int signatureType,
                                             Bitmap signature,
                                             OnOilTicketSignatureUploaded onOilTicketSignatureUploaded) {
        this.activity = activity;
        this.signature = signature;
        this.pacJob = pacJob;
        this.pacJobOilTicket = pacJobOilTicket;
        this.signatureType = signatureType;
        this.onOilTicketSignatureUploaded = onOilTicketSignatureUploaded;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // One temp file per pac id: pac id 42 gives signature_temp_42.png in the temp directory,
        // so repeated uploads for the same job reuse and overwrite that path.
        String filePath = AppConstant.DIR_APP_TMP + File.separator + "signature_temp_" + pacJob.getPacId() + ".png";
        try {
            // Both directories are made to exist before the PNG is written to filePath.
            if (!FilesUtils.isExist(AppConstant.DIR_APP_ROOT)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            }
            if (!FilesUtils.isExist(AppConstant.DIR_APP_TMP)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            }
            ImageUtils.saveImageFile(activity, filePath, signature, Bitmap.CompressFormat.PNG, new ImageUtils.OnImageGeneratedListeners() {
                @Override
                public void onImageGenerated(String path) {
                    // The upload uses the path reported by saveImageFile, which is the file later
                    // deleted on success.
                    uploadSignature(path);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
            return false;
        }
        // A null result means the outcome is still pending: onPostExecute ignores null, so the
        // dialog stays up until the response listener calls onPostExecute with true or false.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Null skips all handling, including dismissing the progress dialog.
        if (result != null) {
            DialogUtils.dismissProgressDialog();
            if (result) {
                try {
                    if (signatureFile != null) {
                        // The boolean from delete is ignored, so a failed delete leaves the temp
                        // PNG in place.
                        signatureFile.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (onOilTicketSignatureUploaded != null) {
                    onOilTicketSignatureUploaded.uploadSuccess(pacJobOilTicket);
                }
            } else {
                // An exception with no message leaves errorMsg null, so the dialog closes without
                // any alert.
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * OnSuccess swaps in the server's copy of the ticket before onPostExecute hands it to
     * uploadSuccess.
     */
    private ResponseAsyncListener responseAsyncListener = new ResponseAsyncListener<PacJobOilTicket>() {
        @Override
        public void OnSuccess(PacJobOilTicket result) {
            pacJobOilTicket = result;
            onPostExecute(true);
        }

        @Override
        public void OnError(String error) {
            // OnError and OnFailure only record the message; the throwable passed to OnFailure is
            // not kept.
            errorMsg = error;
            onPostExecute(false);
        }

        @Override
        public void OnFailure(String error, Throwable throwable) {
            errorMsg = error;
            onPostExecute(false);        }
    };

    private void uploadSignature(String imageFilePath) {
        // Stored in the field so a successful upload can remove the file afterwards.
        signatureFile = new File(imageFilePath);
        // create RequestBody instance from file
        RequestBody requestFile = ApiRequester.createRequestBodyImage(signatureFile);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = ApiRequester.createFormData("signature", signatureFile.getName(), requestFile);
        // Create request body
        RequestBody ticketPacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobOilTicket.getTicketPacId()));
        // Both ids are read from the ticket given to the constructor, since the server's copy only
        // arrives after this request.
        RequestBody ticketId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobOilTicket.getTicketId()));
        RequestBody type = ApiRequester.createRequestBodyParam(Integer.toString(signatureType));
        // finally, execute the request
        ApiRequester.Request(ApiRequester.getService().uploadPacJobOilTicketSignature(ticketPacId, ticketId, type, body),
                PacJobOilTicket.class, responseAsyncListener);
    }
}
