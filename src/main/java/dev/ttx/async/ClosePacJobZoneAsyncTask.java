/*
 * Closes a receive or shipping zone of a job on the server and tells the user how it went.
 * onPreExecute shows a blocking progress dialog. doInBackground checks that the job, zone and
 * option are present and sends closePacJobZone through ApiRequester. The listener callbacks store
 * the reply or error text and call onPostExecute directly with true or false, which dismisses the
 * dialog, shows a result alert and, on success, passes the returned option value to the listener.
 */
package dev.ttx.async;

import android.content.Context;
import android.os.AsyncTask;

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
import dev.ttx.data.PacJobStatusCode;

public class ClosePacJobZoneAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    private Context context;
    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private PacJobOption pacJobOption;
    private PacJobStatusCode pacJobStatusCode;
    /**
     * Set by OnSuccess before onPostExecute(true) runs, so the listener receives the server's
     * reply.
     */
    private PacJobOptionValue pacJobOptionValueResult;
    private String errorMsg;

    private OnPacJobZoneClosedListener onClosedListener;

    public ClosePacJobZoneAsyncTask(Context context,
                                    PacJob pacJob,
                                    PacJobZone pacJobZone,
                                    PacJobOption pacJobOption,
                                    PacJobStatusCode pacJobStatusCode,
                                    OnPacJobZoneClosedListener onClosedListener) {
        this.context = context;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.pacJobOption = pacJobOption;
        this.pacJobStatusCode = pacJobStatusCode;
        this.onClosedListener = onClosedListener;
    }

    @Override
    protected void onPreExecute() {
        // Only WAIT_RECEIVE_CLOSE picks the receive title; any other status, including null, picks
        // the shipping title.
        String zoneName = (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE)
                ? context.getString(R.string.title_zone_receive)
                : context.getString(R.string.title_zone_shipping);
        String msg = String.format(context.getString(R.string.alert_closing_zone), zoneName);
        // The false argument is passed along with the message to showProgressDialog.
        DialogUtils.showProgressDialog(context, null, msg, false);

        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            if (BeanUtils.isNotEmpty(pacJob)
                    && BeanUtils.isNotEmpty(pacJobZone)
                    && BeanUtils.isNotEmpty(pacJobOption)) {

                // The job id, zone id and option id are sent together; the reply is parsed into a
                // PacJobOptionValue.
                ApiRequester.Request(ApiRequester.getService().closePacJobZone(
                        pacJob.getPacId(),
                        pacJobZone.getZoneId(),
                        pacJobOption.getId()),
                        PacJobOptionValue.class,
                        new ResponseAsyncListener<PacJobOptionValue>() {
                            @Override
                            public void OnSuccess(PacJobOptionValue response) {
                                pacJobOptionValueResult = response;
                                onPostExecute(true);
                            }

                            @Override
                            public void OnError(String error) {
                                errorMsg = error;
                                onPostExecute(false);
                            }

                            @Override
                            public void OnFailure(String errorMessage, Throwable t) {
                                errorMsg = errorMessage;
                                onPostExecute(false);
                            }
                        });
            } else {
                // If any input is missing, no request is sent and failure is reported right away.
                onPostExecute(false);
            }
        } catch (Exception e) {
            // An exception here is logged to Crashlytics, and no result dialog is shown for it.
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // Returning null turns the framework's own onPostExecute call into a no-op because of the
        // null check; the result arrives only through the direct calls above.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean resSuccess) {
        // null means the framework's call, which carries no result, so nothing happens.
        if (resSuccess != null) {
            // The dialog is dismissed only if it is showing, so a second call does not fail on it.
            if (DialogUtils.isProgressDialogVisible()) DialogUtils.dismissProgressDialog();
            if (resSuccess) {
                String zoneName = (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE)
                        ? context.getString(R.string.title_zone_receive)
                        : context.getString(R.string.title_zone_shipping);
                String msg = String.format(context.getString(R.string.alert_zone_closed), zoneName);
                DialogUtils.showAlertDialog(context, null, msg);
                // The listener is optional, and it is notified after the success alert is shown.
                if(onClosedListener!=null) onClosedListener.onClosed(pacJobOptionValueResult);
            } else {
                // Every failure shows the same retry message, whether the cause was missing input,
                // a server error or a network failure.
                DialogUtils.showAlertDialog(context, null, context.getString(R.string.alert_please_try_again));
            }

            super.onPostExecute(resSuccess);
        }
    }

    //Callback
    public interface OnPacJobZoneClosedListener {
        void onClosed(PacJobOptionValue pacJobOptionValueResult);
    }
}
