/*
 * Records a problem description, a remark and a late flag for a line-haul pickup and sends them to
 * the server. The caller must set the PacJobLineHaul with setPacJobLineHaul and may set a Listener
 * before Save is pressed. On success the dialog closes and a confirmation alert appears; the
 * Listener receives the server's returned record only when that alert's button is tapped. Errors
 * keep the dialog open behind an error alert so the user can retry. Cancel dismisses and notifies
 * the Listener.
 */
package dev.ttx.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;

public class InputLineHaulProblemDialog extends DialogFragment {
    private EditText edtProblem;
    private EditText edtRemark;
    private CheckBox chkIsLate;
    private Button btnSave;
    private Button btnCancel;

    /**
     * Optional. Every call on it is null-checked, so leaving it unset only drops notifications.
     */
    private Listener listener;

    /**
     * Only getId() is read from it, to address the update. The field is not changed by the
     * server's response.
     */
    private PacJobLineHaul pacJobLineHaul;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_linehaul_problem, container);

        // Paired with the dialog-level calls in onActivityCreated so that neither back nor an
        // outside tap closes the dialog.
        setCancelable(false);

        initInstance(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public PacJobLineHaul getPacJobLineHaul() {
        return pacJobLineHaul;
    }

    public void setPacJobLineHaul(PacJobLineHaul pacJobLineHaul) {
        this.pacJobLineHaul = pacJobLineHaul;
    }

    private void initInstance(View view) {
        edtProblem = (EditText) view.findViewById(R.id.edtProblem);
        edtRemark = (EditText) view.findViewById(R.id.edtRemark);
        chkIsLate = (CheckBox) view.findViewById(R.id.chkIsLate);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                saveLineHaulProblem();
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The dialog is dismissed before onCancel runs, so the listener sees it already
                // closing.
                dismiss();

                if (null != listener)
                    listener.onCancel();
            }
        });
    }

    private void saveLineHaulProblem() {
        if (null != pacJobLineHaul) {
            DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);

            // Both texts are sent as typed, including empty strings. The checkbox maps to an int:
            // checked sends 1, unchecked sends 0.
            ApiRequester.Request(ApiRequester.getService().updateLineHaulPickupProblem(
                    pacJobLineHaul.getId(),
                    edtProblem.getText().toString(),
                    edtRemark.getText().toString(),
                    chkIsLate.isChecked() ? 1 : 0
            ), PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
                @Override
                public void OnSuccess(final PacJobLineHaul pacJobLineHaul) {
                    DialogUtils.dismissProgressDialog();
                    // The progress dialog and this dialog close before the success alert is shown.
                    dismiss();

                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (null != listener)
                                listener.onSaved(pacJobLineHaul);
                        }
                    });
                }

                @Override
                public void OnError(String errorMessage) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errorMessage);
                }

                @Override
                public void OnFailure(String errorMessage, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errorMessage);
                    // Unlike OnError, this path also records the throwable in Crashlytics.
                    Crashlytics.logException(t);
                }
            });
        } else {
            // With no record to update, the dialog closes and an alert combines the not-found
            // message with the line-haul title. Neither listener method is called.
            dismiss();
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.error_data_not_found) + getString(R.string.title_line_haul), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    //region Interface
    public interface Listener {
        /**
         * Receives the record returned by the server after the user acknowledges the success
         * alert.
         */
        void onSaved(PacJobLineHaul pacJobLineHaul);

        /**
         * Called only from the Cancel button, after the dialog has been dismissed.
         */
        void onCancel();
    }
    //endregion Interface
}
