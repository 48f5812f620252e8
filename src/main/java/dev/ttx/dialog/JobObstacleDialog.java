/*
 * Shows a modal dialog where the user picks a rejection reason for one job, types a remark,
 * optionally ticks one of two mutually exclusive follow-up options, and sends them to the server.
 * The constructor builds the view and dialog at once, and show() fills the spinner and only then
 * displays it. The reason list comes from the caller or, if that list is empty, from a JSON string
 * in shared preferences. Each spinner label maps back to its reason object through a map, which
 * validateDataAndSave() uses to turn the selected text into the reason id it sends. On a
 * successful save the updated job goes to the change listener and the dialog closes.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.listeners.OnPacJobDataChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobObstacleDialog {

    private Spinner spnJobObstacleSelect;
    private EditText edtJobObstacleRemark;
    private CheckBox chkReturnToSender;
    private CheckBox chkResendNextDay;
    private TextView txtRejectDesc;
    private Button btnSave;
    private Button btnCancel;

    private AlertDialog alertDialog;

    private ArrayAdapter<String> spnJobObstacleAdapter;
    private AppCompatActivity activity;
    /**
     * Never null once the constructor runs: a null argument leaves this empty list in place, so
     * the later size check and the for-each loop in displayData() can rely on it.
     */
    private List<PacJobRejectRemark> pacJobRejectRemarkList = new ArrayList<>();

    private PacJob pacJob;

    /**
     * Keyed by the exact label shown in the spinner, so the selected text can be turned back into
     * its reason object when saving.
     */
    private Map<String, PacJobRejectRemark> pacJobObstacleMapper = new HashMap<>();

    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    /**
     * The dialog is built here, but nothing appears until show() is called.
     */
    public JobObstacleDialog(AppCompatActivity activity, PacJob pacJob, List<PacJobRejectRemark> pacJobRejectRemarkList, OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.activity = activity;
        this.pacJob = pacJob;

        if (pacJobRejectRemarkList != null) {
            this.pacJobRejectRemarkList = pacJobRejectRemarkList;
        }

        this.onPacJobDataChangedListener = onPacJobDataChangedListener;

        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        //set dialog message
        View view = inflater.inflate(R.layout.dialog_job_obstacle, null);
        initInstance(view);

        builder.setView(view);

        //create alert dialog
        alertDialog = builder.create();

        // Tapping outside does not close the dialog, so only Cancel or a successful save dismisses
        // it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View view) {
        spnJobObstacleSelect = view.findViewById(R.id.spnJobObstacleSelect);
        edtJobObstacleRemark = view.findViewById(R.id.edtJobObstacleRemark);
        chkReturnToSender = view.findViewById(R.id.chkReturnToSender);
        chkResendNextDay = view.findViewById(R.id.chkResendNextDay);
        txtRejectDesc = view.findViewById(R.id.txtRejectDesc);

        btnSave = view.findViewById(R.id.btnSave);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                validateDataAndSave();
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        // Checking one box clears the other. For example, with "resend next day" checked, checking
        // "return to sender" fires the other listener with false, which hides the description, and
        // then this listener shows it again. So the description stays visible whenever either box
        // is checked. Clearing an already unchecked box fires no listener, because CompoundButton
        // only reports real state changes.
        chkReturnToSender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (chkResendNextDay != null) {
                        chkResendNextDay.setChecked(false);
                        chkResendNextDay.setSelected(false);
                    }
                }

                if (txtRejectDesc != null) {
                    if (isChecked) {
                        txtRejectDesc.setVisibility(View.VISIBLE);
                    } else {
                        txtRejectDesc.setVisibility(View.GONE);
                    }
                }
            }
        });

        chkResendNextDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (chkReturnToSender != null) {
                        chkReturnToSender.setChecked(false);
                        chkReturnToSender.setSelected(false);
                    }
                }

                if (txtRejectDesc != null) {
                    if (isChecked) {
                        txtRejectDesc.setVisibility(View.VISIBLE);
                    } else {
                        txtRejectDesc.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows nothing when no job was given, because displayData() returns before calling
     * alertDialog.show().
     */
    public void show() {
        displayData();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * Fallback source of reasons. A missing or empty string, an empty parsed list, or a parse
     * exception all leave the current list unchanged.
     */
    private void loadPacJobRejectRemarkListFromSharedPreference() {
        String pacJobRejectRemarkListString = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PACJOB_REJECT_REMARK_LIST");
        if (!TextUtils.isEmpty(pacJobRejectRemarkListString)) {
            try {
                List<PacJobRejectRemark> pacJobRejectRemarkTmpList = JsonUtils.fromJsonToObjectList(activity, pacJobRejectRemarkListString, PacJobRejectRemark.class);
                if (pacJobRejectRemarkTmpList != null && pacJobRejectRemarkTmpList.size() > 0) {
                    // A non-null list is refilled in place, so when the caller passed an empty
                    // list, that same caller-owned list receives the loaded reasons.
                    if (pacJobRejectRemarkList != null) {
                        pacJobRejectRemarkList.clear();
                        pacJobRejectRemarkList.addAll(pacJobRejectRemarkTmpList);
                    } else {
                        pacJobRejectRemarkList = pacJobRejectRemarkTmpList;
                    }
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    private void displayData() {
        if (pacJob == null) {
            return;
        }

        // Shared preferences are read only when the list given to the constructor was null or
        // empty. A non-empty caller list takes precedence.
        if (pacJobRejectRemarkList == null || (pacJobRejectRemarkList != null && pacJobRejectRemarkList.size() == 0)) {
            loadPacJobRejectRemarkListFromSharedPreference();
        }

        List<String> pacJobRejectRemarkNameList = new ArrayList<>();
        for (PacJobRejectRemark pacJobRejectRemark : pacJobRejectRemarkList) {
            if (pacJobRejectRemark != null) {
                // The label is the name, plus " - " and the detail when there is a detail. For
                // example, name "Closed" and detail "Shop shut" give "Closed - Shop shut", and a
                // detail alone gives " - Shop shut". A reason with neither gives an empty label,
                // which the save check rejects.
                StringBuilder pacJobRejectInfo = new StringBuilder();
                if (!TextUtils.isEmpty(pacJobRejectRemark.getName())) {
                    pacJobRejectInfo.append(pacJobRejectRemark.getName());
                }

                if (!TextUtils.isEmpty(pacJobRejectRemark.getDetail())) {
                    pacJobRejectInfo.append(" - ").append(pacJobRejectRemark.getDetail());
                }

                pacJobRejectRemarkNameList.add(pacJobRejectInfo.toString());
                // Two reasons with the same label share one key, so the later one replaces the
                // earlier one. Entries from earlier show() calls are not removed.
                pacJobObstacleMapper.put(pacJobRejectInfo.toString(), pacJobRejectRemark);
            }
        }

        // A new adapter is built on every show, so the spinner always reflects the current list.
        if (spnJobObstacleSelect != null) {
            spnJobObstacleAdapter = new ArrayAdapter<>(activity,
                    android.R.layout.simple_spinner_item, pacJobRejectRemarkNameList);
            spnJobObstacleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spnJobObstacleSelect.setAdapter(spnJobObstacleAdapter);
        }

        alertDialog.show();
    }

    private void validateDataAndSave() {
        // A negative position (nothing selected) skips getItem and leaves the selected text null,
        // which the check below treats as no choice.
        final int selectedItemPosition = spnJobObstacleSelect.getSelectedItemPosition();
        // No selection (empty list) yields a negative position
        final String selectedText = selectedItemPosition >= 0 ? spnJobObstacleAdapter.getItem(selectedItemPosition) : null;

        // Checks are made in order: first a reason with a mapped object, then a non-empty remark.
        // Only when both pass is the confirmation dialog shown.
        if (TextUtils.isEmpty(selectedText) || pacJobObstacleMapper.get(selectedText) == null) {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.title_select_job_obstacle));
        } else if(TextUtils.isEmpty(edtJobObstacleRemark.getText().toString())) {
            edtJobObstacleRemark.setError(activity.getString(R.string.alert_please_input_remark));
        } else {
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.confirm_save_job_obstacle), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    // The progress dialog stays up until exactly one of the three request
                    // callbacks dismisses it.
                    DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);

                    final PacJobRejectRemark pacJobRejectRemark = pacJobObstacleMapper.get(selectedText);

                    String remark = edtJobObstacleRemark != null ? edtJobObstacleRemark.getText().toString() : null;

                    // At most one of these flags is true, because the checkbox listeners keep the
                    // two boxes mutually exclusive.
                    boolean isReturnToSender = chkReturnToSender != null ? chkReturnToSender.isChecked() : false;
                    boolean isResendNextDay = chkResendNextDay != null ? chkResendNextDay.isChecked() : false;

                    // Sends the job id, the chosen reason id, the remark text and both flags. The
                    // reply is parsed as the updated job.
                    ApiRequester.Request(ApiRequester.getService().addPacJobReJectRemarkValue(pacJob.getPacId(), pacJobRejectRemark.getId(), remark, isReturnToSender, isResendNextDay), PacJob.class, new ResponseAsyncListener<PacJob>() {
                        @Override
                        public void OnSuccess(PacJob responseObject) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // Gives the job returned by the server to the listener, so the caller
                            // can update its own copy.
                            if (onPacJobDataChangedListener != null) {
                                onPacJobDataChangedListener.onPacJobChanged(responseObject);
                            }

                            // The dialog closes only on success. On an error or failure it stays
                            // open with its inputs kept, so the user can try again.
                            dismiss();
                        }

                        @Override
                        public void OnError(String error) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                        }

                        @Override
                        public void OnFailure(String message, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                        }
                    });
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
        }
    }
}
