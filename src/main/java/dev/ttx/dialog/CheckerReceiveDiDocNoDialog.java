/*
 * A dialog fragment for editing the DI doc number of a checker-receive record. The record arrives
 * under the "PACJOB_CHECKER_RECEIVE" argument, and its current number fills the text field. Saving
 * requires a non-empty entry and a confirmation, then sends the record id and the new number to
 * the server. On success the change listener receives the server's copy, and the dialog closes
 * once the user taps the success alert. Views are bound in onCreateView and the data is filled in
 * onActivityCreated, which depends on that order.
 */
package dev.ttx.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

public class CheckerReceiveDiDocNoDialog extends AppCompatDialogFragment {

    private EditText edtDiDocNo;
    private Button btnClose;
    private Button btnSave;

    private PacJobCheckerReceive pacJobCheckerReceive;

    /**
     * Optional. When it is null, a save still completes without notifying anyone.
     */
    private OnPacJobCheckerReceiveDataChangedListener onDataChangedListener;

    private UserManager userManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_checker_receive_di_doc_no, container, false);
        this.userManager = UserManager.getInstance();
        initialInstance(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Runs after onCreateView, so edtDiDocNo is already bound when displayExistsData writes to
        // it.
        initialData();
    }

    public OnPacJobCheckerReceiveDataChangedListener getOnDataChangedListener() {
        return onDataChangedListener;
    }

    public void setOnDataChangedListener(OnPacJobCheckerReceiveDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    private void initialInstance(View view) {
        this.edtDiDocNo = (EditText) view.findViewById(R.id.edtDiDocNo);
        this.btnClose = (Button) view.findViewById(R.id.btnClose);
        this.btnSave = (Button) view.findViewById(R.id.btnSave);

        this.btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Close discards any edits, and nothing is sent.
                dismiss();
            }
        });

        this.btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                checkAndSaveDiDocNo();
            }
        });
    }

    private void initialData() {
        Bundle bundle = getArguments();
        // If the argument is missing, pacJobCheckerReceive stays null and the field is left empty.
        if (BeanUtils.isNotEmpty(bundle)) {
            this.pacJobCheckerReceive = Parcels.unwrap(bundle.getParcelable("PACJOB_CHECKER_RECEIVE"));
        }

        displayExistsData();
    }

    private void displayExistsData() {
        if (this.pacJobCheckerReceive != null) {
            this.edtDiDocNo.setText(this.pacJobCheckerReceive.getDiDocNo());
        }
    }

    private void checkAndSaveDiDocNo() {
        // Only a zero-length entry is rejected, so text made only of spaces passes. The error
        // shows on the field itself and no dialog opens.
        if (TextUtils.isEmpty(this.edtDiDocNo.getText().toString())) {
            this.edtDiDocNo.setError(getString(R.string.title_please_input_field));
            return;
        }

        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_save_data), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);
                // The text is read again when the user confirms, and the id comes from the record
                // passed in the arguments.
                ApiRequester.Request(ApiRequester.getService().updateDiDocNo(pacJobCheckerReceive.getId()
                        , edtDiDocNo.getText().toString()), PacJobCheckerReceive.class, new ResponseAsyncListener<PacJobCheckerReceive>() {
                    @Override
                    public void OnSuccess(PacJobCheckerReceive pacJobCheckerReceive) {
                        DialogUtils.dismissProgressDialog();
                        if (onDataChangedListener != null) {
                            onDataChangedListener.onChanged(pacJobCheckerReceive);
                        }
                        DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void OnError(String message) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable throwable) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                    }
                });
            }
        }, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                // Cancelling only closes the confirmation prompt. This dialog and its text stay as
                // they were.
                dialog.dismiss();
            }
        }, getString(R.string.confirm), getString(R.string.cancel));
    }
}
