/*
 * Shows one oil ticket of a job in an alert dialog that is built on the first show() and refilled
 * by displayData() after every show and after each successful signature upload. Each of the two
 * signatures, driver and gas station staff, is in one of two states. When its date is set, the
 * date is underlined and tapping it fetches the stored signature image from the server. When it is
 * not, a button opens a SignatureDialog whose accepted bitmap is uploaded on a background
 * executor. The upload callback swaps in the returned ticket, redraws the dialog and passes the
 * ticket on to the optional caller listener.
 */
package dev.ttx.dialog;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.api.model.SignaturePath;
import dev.ttx.async.UploadOilTicketSignatureAsyncTask;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

public class OilTicketDetailDialog
{

    /**
     * Context for inflating the layout, reading strings and opening every nested dialog started
     * from here.
     */
    private AppCompatActivity activity;
    private AlertDialog alertDialog;

    private PacJob pacJob;
    /**
     * Ticket currently shown; the upload callback replaces it so the next displayData() reflects
     * the new signature dates.
     */
    private PacJobOilTicket pacJobOilTicket;
    private TextView ticketNo;
    private TextView ticketDetail;
    private TextView ticketLitre;
    private TextView ticketRemark;
    private TextView ticketStationName;
    private TextView ticketSignatureGasStationStaffDate;
    private TextView ticketSignatureDriverDate;
    private ImageButton btnGoToStation;
    private ImageButton btnSignatureDriver;
    private ImageButton btnSignatureGasStationStaff;
    private Button btnClose;

    /**
     * Optional outside listener, told of a finished upload after this dialog has updated itself;
     * may stay null.
     */
    private UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded signatureUploadedListener;

    /**
     * Only stores the arguments; no views exist until show() is called.
     */
    public OilTicketDetailDialog(AppCompatActivity activity, PacJob pacJob, PacJobOilTicket oilTicket)
    {
        this.activity = activity;
        this.pacJob = pacJob;
        this.pacJobOilTicket = oilTicket;
    }

    /**
     * Builds the dialog once; touches outside it do not close it.
     */
    private void initialDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentLayout = activity.getLayoutInflater().inflate(R.layout.dialog_oil_ticket_detail, null);
        initInstance(contentLayout);
        builder.setView(contentLayout);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Finds every view of the inflated layout but wires only the close button; the signature and
     * map buttons get their listeners in displayData(), since their behaviour depends on the
     * ticket.
     */
    private void initInstance(View rootView)
    {
        ticketNo = (TextView) rootView.findViewById(R.id.ticketNo);
        ticketDetail = (TextView) rootView.findViewById(R.id.ticketDetail);
        ticketLitre = (TextView) rootView.findViewById(R.id.ticketLitre);
        ticketRemark = (TextView) rootView.findViewById(R.id.ticketRemark);
        ticketStationName = (TextView) rootView.findViewById(R.id.ticketStationName);
        ticketSignatureDriverDate = (TextView) rootView.findViewById(R.id.ticketSignatureDriverDate);
        ticketSignatureGasStationStaffDate = (TextView) rootView.findViewById(R.id.ticketSignatureGasStationStaffDate);
        btnGoToStation = (ImageButton) rootView.findViewById(R.id.btnGoToStation);
        btnSignatureDriver = (ImageButton) rootView.findViewById(R.id.btnSignatureDriver);
        btnSignatureGasStationStaff = (ImageButton) rootView.findViewById(R.id.btnSignatureGasStationStaff);
        btnClose = (Button) rootView.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View v)
            {
                dismiss();
            }
        });
    }

    /**
     * Fills the views from the current ticket, showing "-" for empty text fields, and sets the
     * click listeners anew on each call. Nothing is filled when the ticket is empty. Any exception
     * is shown in an error alert with its message instead of being thrown.
     */
    private void displayData()
    {
        try
        {
            if (BeanUtils.isNotEmpty(pacJobOilTicket))
            {
                ticketNo.setText(!TextUtils.isEmpty(pacJobOilTicket.getTicketNumber()) ? pacJobOilTicket.getTicketNumber() : "-");
                ticketDetail.setText(!TextUtils.isEmpty(pacJobOilTicket.getTicketDetail()) ? pacJobOilTicket.getTicketDetail() : "-");

                // Only a positive amount is shown, followed by a space and the unit string; zero
                // or a negative value shows "-".
                ticketLitre.setText(pacJobOilTicket.getTicketLiter() > 0 ? pacJobOilTicket.getTicketLiter() + " " + activity.getString(R.string.title_litre) : "-");

                ticketRemark.setText(!TextUtils.isEmpty(pacJobOilTicket.getTicketRemark()) ? pacJobOilTicket.getTicketRemark() : "-");

                // The ticket name wins; when it is empty the zone name is used, and when both are
                // empty the view shows "-".
                String ticketStationName = !TextUtils.isEmpty(pacJobOilTicket.getTicketName()) ? pacJobOilTicket.getTicketName() : pacJobOilTicket.getTicketZoneName();
                ticketStationName = TextUtils.isEmpty(ticketStationName) ? "-" : ticketStationName;

                this.ticketStationName.setText(ticketStationName);

                //region display driver signature date
                if (BeanUtils.isNotEmpty(pacJobOilTicket.getTicketSignatureDriverDate()))
                {
                    // A recorded signature hides its sign button, and the date becomes the link to
                    // view the stored image.
                    btnSignatureDriver.setVisibility(View.GONE);

                    // Formatted as day/month/year with 24-hour hours and minutes, then underlined
                    // across its full length.
                    SpannableString content = new SpannableString(DateUtils.formatDate(pacJobOilTicket.getTicketSignatureDriverDate(), "dd/MM/yyyy HH:mm"));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                    ticketSignatureDriverDate.setText(content);
                    // The request is keyed by the ticket's id.
                    ticketSignatureDriverDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJobOilTicket.getTicketId(), UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_DRIVER));
                }
                else
                {
                    // No signature yet: the button opens the driver signature pad and the date
                    // stays "-".
                    btnSignatureDriver.setOnClickListener(onClickSignatureDriver);
                    ticketSignatureDriverDate.setText("-");
                }
                //endregion

                //region display gas staff signature date
                if (BeanUtils.isNotEmpty(pacJobOilTicket.getTicketSignatureIssuerDate()))
                {
                    // Same two states as the driver signature, keyed by the issuer date and the
                    // gas station staff type.
                    btnSignatureGasStationStaff.setVisibility(View.GONE);
                    SpannableString content = new SpannableString(DateUtils.formatDate(pacJobOilTicket.getTicketSignatureIssuerDate(), "dd/MM/yyyy HH:mm"));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                    ticketSignatureGasStationStaffDate.setText(content);
                    ticketSignatureGasStationStaffDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJobOilTicket.getTicketId(), UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_GAS_STATION_STAFF));
                }
                else
                {
                    btnSignatureGasStationStaff.setOnClickListener(onClickSignatureGasStationStaff);
                    ticketSignatureGasStationStaffDate.setText("-");
                }
                //endregion

                if (BeanUtils.isNotEmpty(pacJobOilTicket.getTicketZoneLatLng()))
                {
                    btnGoToStation.setOnClickListener(new OnOneClickListener()
                    {
                        @Override
                        public void onOneClick(View v)
                        {
                            GoogleMapManager.launchGoogleMapAppWithLocation(activity, pacJobOilTicket.getTicketZoneLatLng());
                        }
                    });
                }
                else
                {
                    btnGoToStation.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex)
        {
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Click handler for an underlined signature date: it keeps the ticket id and signature type,
     * asks the server for that signature's image path and opens the image in a viewer dialog.
     */
    private class OnClickSignatureTimeListeners extends OnOneClickListener
    {
        private int signatureType;
        private int ticketId;

        public OnClickSignatureTimeListeners(int ticketId, int signatureType)
        {
            this.signatureType = signatureType;
            this.ticketId = ticketId;
        }

        @Override
        public void onOneClick(View view)
        {
            // Shown for the duration of the request; each of the three callbacks below dismisses
            // it first.
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);

            // The signature type is sent as its decimal string.
            ApiRequester
                    .Request(ApiRequester.getService().getPacJobOilTicketSignaturePath(ticketId, Integer.toString(signatureType)), SignaturePath.class, new ResponseAsyncListener<SignaturePath>()
            {
                @Override
                public void OnSuccess(SignaturePath data)
                {
                    DialogUtils.dismissProgressDialog();
                    if (BeanUtils.isNotNull(data) && !TextUtils.isEmpty(data.getPath()))
                    {
                        String path = data.getPath();
                        // The returned path is appended to the server base held by the HTTP
                        // manager to form the full image address.
                        path = HttpManager.getInstance().getServer() + path;

                        new ViewImageDialog(activity, path).show();

                    }
                    else
                    {
                        // A null response or an empty path is reported as an image error instead
                        // of opening the viewer.
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_image_please_try_again));
                    }
                }

                @Override
                public void OnError(String message)
                {
                    DialogUtils.dismissProgressDialog();
                    // Server errors and transport failures both show their message in an error
                    // alert.
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t)
                {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                }
            });
        }
    }

    /**
     * Driver sign-button handler: opens a signature pad without a name field, titled with the
     * signature title and the driver label on a second line; touches outside do not close it.
     */
    private OnOneClickListener onClickSignatureDriver = new OnOneClickListener()
    {
        @Override
        public void onOneClick(View v)
        {
            SignatureDialog dialog = new SignatureDialog(activity, new OnAcceptOilTicketSignatureListeners(UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_DRIVER));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setSignatureNameEnabled(false);
            dialog.setSignatureNameRequired(false);
            dialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + "\n" + activity.getString(R.string.title_driver));
            dialog.show();
        }
    };

    /**
     * Same pad for the gas station staff; only the accepted type and the second title line differ.
     */
    private OnOneClickListener onClickSignatureGasStationStaff = new OnOneClickListener()
    {
        @Override
        public void onOneClick(View v)
        {
            SignatureDialog dialog = new SignatureDialog(activity, new OnAcceptOilTicketSignatureListeners(UploadOilTicketSignatureAsyncTask.OIL_TICKET_TYPE_GAS_STATION_STAFF));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setSignatureNameEnabled(false);
            dialog.setSignatureNameRequired(false);
            dialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + "\n" + activity.getString(R.string.title_gas_station_staff));
            dialog.show();
        }
    };

    /**
     * Receives the drawn bitmap from the signature pad and ignores the name and extras; the stored
     * type decides which of the ticket's signatures is uploaded.
     */
    private class OnAcceptOilTicketSignatureListeners implements OnAcceptSignatureListeners
    {
        private int type;

        public OnAcceptOilTicketSignatureListeners(int type)
        {
            this.type = type;
        }

        @Override
        public void onAccept(Bitmap bitmap, String name, Bundle extra)
        {
            // The thread pool executor lets the upload run alongside other tasks instead of
            // queuing behind them; the result comes back through onOilTicketSignatureUploaded.
            new UploadOilTicketSignatureAsyncTask(activity, pacJob, pacJobOilTicket, type, bitmap, onOilTicketSignatureUploaded).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded onOilTicketSignatureUploaded = new UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded()
    {
        @Override
        public void uploadSuccess(PacJobOilTicket pacJobOilTicket)
        {
            // The returned ticket replaces the shown one before redrawing, so the newly signed row
            // switches to its view-image state.
            OilTicketDetailDialog.this.pacJobOilTicket = pacJobOilTicket;
            displayData();

            if (signatureUploadedListener != null)
            {
                // The outside listener is told last, when this dialog already shows the updated
                // ticket.
                signatureUploadedListener.uploadSuccess(pacJobOilTicket);
            }
        }
    };

    /**
     * Builds the dialog only on the first call and reuses it after that. Data is bound after the
     * dialog is shown, on every call, so reopening reflects the current ticket.
     */
    public void show()
    {
        if (alertDialog == null)
        {
            initialDialog();
        }
        alertDialog.show();
        displayData();
    }

    public void dismiss()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss(), this goes through the dialog's cancel path, which fires any cancel
     * listener before dismissing.
     */
    public void cancel()
    {
        if (alertDialog != null)
        {
            alertDialog.cancel();
        }
    }

    public UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded getSignatureUploadedListener()
    {
        return signatureUploadedListener;
    }

    /**
     * May be set before or after show(); it is read only when an upload finishes.
     */
    public void setSignatureUploadedListener(UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded signatureUploadedListener)
    {
        this.signatureUploadedListener = signatureUploadedListener;
    }
}
