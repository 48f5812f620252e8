/*
 * Sends a job's satisfaction rating for one option in one zone while a progress dialog is shown.
 * doInBackground issues the request and returns null. The response listener then calls
 * onPostExecute(true) or onPostExecute(false) itself, which closes the dialog. On success, the
 * value the server returns is handed to the optional OnSatisfactionRatingSaved callback. On
 * failure, a please-try-again alert is shown, with the error text appended when there is one.
 * Missing inputs or an exception return false directly, so the framework calls onPostExecute with
 * that false.
 */
package dev.ttx.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobOption;
import dev.ttx.api.model.PacJobOptionValue;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

import io.reactivex.annotations.NonNull;

public class SavePacJobSatisfactionRatingAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    /**
     * Called only on success, with the PacJobOptionValue the server returned.
     */
    public interface OnSatisfactionRatingSaved {
        void onSaved(PacJobOptionValue pacJobOptionValue);
    }

    private Context context;
    /**
     * Set by OnSuccess just before onPostExecute(true) reads it.
     */
    private PacJobOptionValue pacJobOptionValueResult;

    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private PacJobOption pacJobOption;

    private int rating;
    private String errorMsg;
    private OnSatisfactionRatingSaved onSavedListeners;

    public SavePacJobSatisfactionRatingAsyncTask(Context context,
                                                 @NonNull PacJob pacJob,
                                                 @NonNull PacJobZone pacJobZone,
                                                 @NonNull PacJobOption pacJobOption,
                                                 int rating,
                                                 OnSatisfactionRatingSaved onSavedListeners) {
        this.context = context;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.pacJobOption = pacJobOption;
        this.rating = rating;
        this.onSavedListeners = onSavedListeners;
    }

    @Override
    protected void onPreExecute() {
        DialogUtils.showProgressDialog(context, null, context.getString(R.string.alert_sending_evaluate_result), false);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // When any of the job, zone or option is empty, the task returns false with errorMsg
            // still null, so the alert shows only the generic retry text.
            if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobOption)) {
                ApiRequester.Request(ApiRequester.getService()
                        .savePacJobSatisfactionRating(pacJob.getPacId(),
                                pacJobZone.getZoneId(),
                                pacJobOption.getId(),
                                rating),
                        PacJobOptionValue.class,
                        new ResponseAsyncListener<PacJobOptionValue>() {
                            @Override
                            public void OnSuccess(PacJobOptionValue pacJobOptionValue) {
                                pacJobOptionValueResult = pacJobOptionValue;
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
                        });
            } else {
                return false;
            }
        } catch (Exception e) {
            // The exception is reported to Crashlytics, and its message is kept so the alert can
            // show it.
            Crashlytics.logException(e);
            e.printStackTrace();
            errorMsg = e.getMessage();
            return false;
        }

        // A null result makes the framework's onPostExecute call a no-op; the listener delivers
        // the real outcome.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The null guard keeps the dialog from being dismissed twice: once by the framework's null
        // call and once by the listener's call.
        if (result != null) {
            DialogUtils.dismissProgressDialog();

            if (result) {
                // The callback is optional; without one, a success only closes the dialog.
                if (onSavedListeners != null) {
                    onSavedListeners.onSaved(pacJobOptionValueResult);
                }
            } else {
                String message = context.getString(R.string.alert_please_try_again);

                if (!TextUtils.isEmpty(errorMsg)) {
                    // For example, with errorMsg "Timeout", the alert reads the retry text
                    // followed by " (Timeout) ".
                    message += " (" + errorMsg + ") ";
                }

                DialogUtils.showAlertDialog(context, null, message);
            }

            super.onPostExecute(result);
        }
    }
}
