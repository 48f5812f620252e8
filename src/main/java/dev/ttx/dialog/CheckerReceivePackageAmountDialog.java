/*
 * Shows a dialog that cannot be cancelled, in which a checker edits two package counts, single and
 * pack, for one PacJobCheckerReceive record. A live total of the two counts is shown below the
 * fields. onCreateView binds the views and attaches the shared sum watcher; onActivityCreated then
 * unwraps the record from the arguments and fills the fields, which makes the watcher recompute
 * the total. Save checks the total and whether anything changed, asks for confirmation, calls
 * updatePackageAmount and passes the updated record to the registered listener. When the record's
 * auto-create flag is set, saving then chains into createPacJobByCheckerReceivedId with a retry
 * loop, and both steps share one progress dialog through DialogUtils.
 */
package dev.ttx.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.listeners.OnPacJobCheckerReceiveDataChangedListener;
import dev.ttx.manager.UserManager;

import org.parceler.Parcels;

/**
 * Callers pass the record in the arguments under "PACJOB_CHECKER_RECEIVE" as a Parceler-wrapped
 * parcelable, and may register a data-changed listener to receive the saved record.
 */
public class CheckerReceivePackageAmountDialog extends AppCompatDialogFragment {
    private EditText edtPackageAmountSingle;
    private EditText edtPackageAmountPack;
    private TextView txtPackageAmountSum;
    /**
     * Marker view shown only when the loaded record has the job-owner auto-create flag set, and
     * hidden when it is clear; with no record it keeps its layout default.
     */
    private TextView asteriskAutoCreatePacJobContainer;
    private Button btnClose;
    private Button btnSave;
    private UserManager userManager;
    /**
     * Optional; when it is null a save still completes, but no caller is told about the updated
     * record.
     */
    private OnPacJobCheckerReceiveDataChangedListener onDataChangedListener;

    // params
    private PacJobCheckerReceive pacJobCheckerReceive;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set here and again on the Dialog in onActivityCreated, so Back and outside touches leave
        // it open. In this class only Close or the end of the save flow dismiss it.
        this.setCancelable(false);
        View vDialog = inflater.inflate(R.layout.dialog_checker_receive_package_amount, container, false);
        userManager = UserManager.getInstance();
        initialInstance(vDialog);
        return vDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is available by this callback, and data loads here, after initialInstance
        // has bound the views that displayExistsData writes into.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        initialData();
    }

    public OnPacJobCheckerReceiveDataChangedListener getOnDataChangedListener() {
        return onDataChangedListener;
    }

    /**
     * The field is read when the save response arrives, so a listener set any time before then
     * still receives onChanged.
     */
    public void setOnDataChangedListener(OnPacJobCheckerReceiveDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    private void initialInstance(View vDialog) {
        edtPackageAmountSingle = vDialog.findViewById(R.id.edtPackageAmountSingle);
        edtPackageAmountPack = vDialog.findViewById(R.id.edtPackageAmountPack);
        txtPackageAmountSum = vDialog.findViewById(R.id.txtPackageAmountSum);
        asteriskAutoCreatePacJobContainer = vDialog.findViewById(R.id.asteriskAutoCreatePacJobContainer);
        btnClose = vDialog.findViewById(R.id.btnClose);
        btnSave = vDialog.findViewById(R.id.btnSave);

        // Shows 0 until a record fills the fields; "%1s" only sets a minimum width of one, so the
        // number prints unchanged.
        txtPackageAmountSum.setText(String.format("%1s", 0));

        // Both fields share one watcher, which re-reads both fields on every edit instead of using
        // the Editable it is given.
        edtPackageAmountSingle.addTextChangedListener(txtWCalSumPackageAmount);
        edtPackageAmountPack.addTextChangedListener(txtWCalSumPackageAmount);

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Closes without saving or notifying the listener.
                dismiss();
            }
        });

        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                checkAndSave();
            }
        });
    }

    private void initialData() {
        Bundle arguments = getArguments();
        // Without arguments the record stays null, the fields stay blank and the total stays at 0.
        if (BeanUtils.isNotEmpty(arguments)) {
            pacJobCheckerReceive = Parcels.unwrap(arguments.getParcelable("PACJOB_CHECKER_RECEIVE"));
        }
        displayExistsData();
    }

    private void displayExistsData() {
        if (pacJobCheckerReceive != null) {
            // setText fires the sum watcher attached in initialInstance, so after both lines the
            // total shows the stored counts; for example, 4 and 2 show 6.
            edtPackageAmountSingle.setText(String.format("%1s", pacJobCheckerReceive.getPackageAmountSingle()));
            edtPackageAmountPack.setText(String.format("%1s", pacJobCheckerReceive.getPackageAmountPack()));

            // Moves the cursor past the loaded digits so typing continues after them.
            edtPackageAmountSingle.setSelection(edtPackageAmountSingle.getText().length());
            edtPackageAmountPack.setSelection(edtPackageAmountPack.getText().length());

            if (pacJobCheckerReceive.isJobOwnerAutoCreatedPacJobAfterCheckerReceived()) {
                asteriskAutoCreatePacJobContainer.setVisibility(View.VISIBLE);
            } else {
                asteriskAutoCreatePacJobContainer.setVisibility(View.GONE);
            }
        }
    }

    // Empty or non-numeric input counts as zero, the same way the sum treats it.
    private int parsePackageAmount(String text) {
        // For example, "7" gives 7, while "" or "7a" gives 0, so clearing a field whose stored
        // count is 0 still counts as unchanged.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text) ? Integer.parseInt(text) : 0;
    }

    private void checkAndSave() {
        // The total is always the watcher's integer output. It is empty or 0 only when both fields
        // are blank, zero or non-numeric; for example, "0" and "" sum to 0 and raise the
        // at-least-one alert.
        if (TextUtils.isEmpty(txtPackageAmountSum.getText().toString()) || (TextUtils.isDigitsOnly(txtPackageAmountSum.getText().toString()) && Integer.parseInt(txtPackageAmountSum.getText().toString()) == 0)) {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_input_package_amount_least_one_field));
        } else if (parsePackageAmount(edtPackageAmountSingle.getText().toString()) == pacJobCheckerReceive.getPackageAmountSingle()
                && parsePackageAmount(edtPackageAmountPack.getText().toString()) == pacJobCheckerReceive.getPackageAmountPack()) {
            // Reached when both parsed fields equal the stored counts, so no request is sent.
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_no_data_change));
        } else {
            DialogUtils.showConfirmDialog(
                    getActivity(),
                    getString(R.string.confirm_save_data),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // On the auto-create path this progress dialog is left open, so
                            // sendAutoCreatedPacJobFromCheckerReceive can change its message
                            // instead of opening a second one.
                            DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);
                            // Sends the raw field text rather than the parsed numbers, so an
                            // emptied field reaches the server as an empty string.
                            ApiRequester.Request(
                                    ApiRequester.getService().updatePackageAmount(
                                            pacJobCheckerReceive.getId(),
                                            edtPackageAmountSingle.getText().toString(),
                                            edtPackageAmountPack.getText().toString()
                                    ),
                                    PacJobCheckerReceive.class,
                                    new ResponseAsyncListener<PacJobCheckerReceive>() {
                                        @Override
                                        public void OnSuccess(PacJobCheckerReceive updatedPacJobCheckerReceive) {
                                            // The listener hears about the update before the
                                            // optional auto-create step, so the caller gets the
                                            // saved counts even if pac job creation then fails.
                                            if (onDataChangedListener != null) {
                                                onDataChangedListener.onChanged(updatedPacJobCheckerReceive);
                                            }

                                            // The flag is read from the record as loaded, not from
                                            // the server's response.
                                            if (pacJobCheckerReceive != null
                                                    && pacJobCheckerReceive.isJobOwnerAutoCreatedPacJobAfterCheckerReceived()) {
                                                sendAutoCreatedPacJobFromCheckerReceive(updatedPacJobCheckerReceive);
                                            } else {
                                                DialogUtils.dismissProgressDialog();
                                                DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                                                    @Override
                                                    public void onOneClick(DialogInterface dialog, int which) {
                                                        // The edit dialog closes only after the user
                                                        // acknowledges the success alert.
                                                        CheckerReceivePackageAmountDialog.this.dismiss();
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void OnError(String errorMessage) {
                                            // Error and failure both keep the edit dialog open
                                            // with the user's input, so Save can be pressed again.
                                            DialogUtils.dismissProgressDialog();
                                            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errorMessage);
                                        }

                                        @Override
                                        public void OnFailure(String errorMessage, Throwable t) {
                                            DialogUtils.dismissProgressDialog();
                                            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errorMessage);
                                        }
                                    });
                        }
                    },
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.confirm),
                    getString(R.string.cancel));
        }
    }

    private void sendAutoCreatedPacJobFromCheckerReceive(final PacJobCheckerReceive updatedPacJobCheckerReceive) {
        // The message starts with success because the package amounts are already saved when this
        // runs, then adds the creating notice.
        String pleaseWaitMessageCreatingPacJob = getString(R.string.save_successfully);
        pleaseWaitMessageCreatingPacJob += "\n\n" + getString(R.string.title_creating_pac_job_automatically);

        // On the first call the save step's progress dialog is still showing and only its text
        // changes. Retries come after dismissProgressDialog, so a new progress dialog is shown.
        if (DialogUtils.isProgressDialogVisible()) {
            DialogUtils.setProgressDialogMessage(pleaseWaitMessageCreatingPacJob);
        } else {
            DialogUtils.showProgressDialog(getActivity(), null, pleaseWaitMessageCreatingPacJob, false);
        }

        // Uses the id from the server's updated record.
        ApiRequester.Request(
                ApiRequester.getService().createPacJobByCheckerReceivedId(updatedPacJobCheckerReceive.getId(), 1),
                PacJobCheckerReceive.class,
                new ResponseAsyncListener<Boolean>() {
                    @Override
                    public void OnSuccess(Boolean successfully) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                CheckerReceivePackageAmountDialog.this.dismiss();
                            }
                        });
                    }

                    @Override
                    public void OnError(String errorMessage) {
                        DialogUtils.dismissProgressDialog();

                        // Built before the switch but used only by the default branch; it adds the
                        // server message in parentheses after the fixed text.
                        String tryAgainMessage = getString(R.string.error_cannot_create_pac_job_auto) + "\n(" + errorMessage + ")";

                        // These three server codes end in a plain alert with no retry, and the
                        // edit dialog stays open. Any other code offers Try again or Close.
                        switch (errorMessage) {
                            case "PAC_JOB_SENDER_SENT":
                                DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.error_cannot_save_cr_package_amount_because_pac_job_sender_sent));
                                break;
                            case "PAC_JOB_CHECKED_OUT":
                                DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.error_cannot_save_cr_package_amount_because_pac_job_checked_out));
                                break;
                            case "PAC_JOB_FINISHED":
                                DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.error_cannot_save_cr_package_amount_because_pac_job_finished));
                                break;
                            default:
                                DialogUtils.showConfirmDialog(
                                        getActivity(),
                                        tryAgainMessage,
                                        new DialogUtils.OnOneClickListener() {
                                            @Override
                                            public void onOneClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Retry re-enters this method with the same record,
                                                // which shows a fresh progress dialog and sends the
                                                // request again. Nothing limits how many times this
                                                // can repeat.
                                                sendAutoCreatedPacJobFromCheckerReceive(updatedPacJobCheckerReceive);
                                            }
                                        },
                                        new DialogUtils.OnOneClickListener() {
                                            @Override
                                            public void onOneClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Closing here dismisses the edit dialog even though
                                                // the package amounts were saved and the pac job was
                                                // not created.
                                                CheckerReceivePackageAmountDialog.this.dismiss();
                                            }
                                        },
                                        getString(R.string.title_try_again),
                                        getString(R.string.close));
                        }
                    }

                    @Override
                    public void OnFailure(String errorMessage, Throwable t) {
                        // A transport failure has no code to match, so it always gets the
                        // retry-or-close choice.
                        DialogUtils.dismissProgressDialog();

                        String tryAgainMessage = getString(R.string.error_cannot_create_pac_job_auto) + "\n(" + errorMessage + ")";

                        DialogUtils.showConfirmDialog(
                                getActivity(),
                                tryAgainMessage,
                                new DialogUtils.OnOneClickListener() {
                                    @Override
                                    public void onOneClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        sendAutoCreatedPacJobFromCheckerReceive(updatedPacJobCheckerReceive);
                                    }
                                },
                                new DialogUtils.OnOneClickListener() {
                                    @Override
                                    public void onOneClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        CheckerReceivePackageAmountDialog.this.dismiss();
                                    }
                                },
                                getString(R.string.title_try_again),
                                getString(R.string.close));
                    }
                }
        );
    }

    /**
     * Created as a field initializer, so it already exists when initialInstance attaches it to
     * both fields.
     */
    private TextWatcher txtWCalSumPackageAmount = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Does nothing if the total view is not bound yet.
            if (txtPackageAmountSum != null) {
                int sum = 0;

                // Each field adds its value only when it is non-empty and all digits, otherwise it
                // counts as 0, the same as parsePackageAmount. For example, "5" and "12" give 17,
                // while "5" and "x" give 5.
                if (edtPackageAmountSingle != null && !TextUtils.isEmpty(edtPackageAmountSingle.getText().toString())) {
                    if (TextUtils.isDigitsOnly(edtPackageAmountSingle.getText().toString())) {
                        sum += Integer.parseInt(edtPackageAmountSingle.getText().toString());
                    }
                }

                if (edtPackageAmountPack != null && !TextUtils.isEmpty(edtPackageAmountPack.getText().toString())) {
                    if (TextUtils.isDigitsOnly(edtPackageAmountPack.getText().toString())) {
                        sum += Integer.parseInt(edtPackageAmountPack.getText().toString());
                    }
                }

                // checkAndSave later reads this text for its at-least-one check.
                txtPackageAmountSum.setText(String.format("%1s", sum));
            }
        }
    };
}
