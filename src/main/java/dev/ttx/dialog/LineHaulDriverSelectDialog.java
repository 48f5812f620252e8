/*
 * Lets the user pick one line-haul driver from a searchable spinner and hands the choice to a
 * listener. The first show() fetches the driver list from the server behind a progress dialog,
 * builds the spinner adapter, and displays the dialog. Later calls reuse that adapter, resetting
 * the selection to the first driver, and make no network call. Each spinner label maps back to its
 * driver object through a map that the Confirm button reads.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobDriver;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineHaulDriverSelectDialog {

    private SearchableSpinner spnDriverSelect;
    private Button btnConfirm;
    private Button btnCancel;

    private ArrayAdapter<String> spnDriverSelectAdapter;

    /**
     * Keyed by the label shown in the spinner. Drivers with the same label share one entry, and
     * the last one wins.
     */
    private Map<String, PacJobDriver> driverMapper = new HashMap<>();


    private AlertDialog alertDialog;

    private AppCompatActivity activity;


    private Listener listener;

    public LineHaulDriverSelectDialog(final AppCompatActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;

        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        //set dialog message
        View dialogView = inflater.inflate(R.layout.dialog_pacjob_driver_select, null);
        initInstance(dialogView);

        builder.setView(dialogView);

        //create alert dialog
        alertDialog = builder.create();

        alertDialog.setCanceledOnTouchOutside(false);

    }

    private void initInstance(View dialogView) {
        spnDriverSelect = dialogView.findViewById(R.id.spnDriverSelect);
        btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        btnCancel = dialogView.findViewById(R.id.btnCancel);

        // Confirm passes the selected driver to the listener but does not dismiss the dialog
        // itself. The position is looked up as label, then map entry.
        btnConfirm.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (listener != null) {
                    final int selectedItemPosition = spnDriverSelect.getSelectedItemPosition();
                    final String selectedText = spnDriverSelectAdapter.getItem(selectedItemPosition);
                    final PacJobDriver pacJobDriver = driverMapper.get(selectedText);

                    listener.onSelected(pacJobDriver);
                }
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * An adapter with at least one item means the list was already loaded, so the cached list is
     * shown with the first driver selected. Otherwise loading starts, and the dialog appears only
     * after a non-empty result.
     */
    public void show() {
        if (spnDriverSelectAdapter != null && spnDriverSelectAdapter.getCount() > 0) {
            spnDriverSelect.setSelection(0);

            if (alertDialog != null) {
                alertDialog.show();
            }
        } else {
            loadDriverList();
        }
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
     * Any of the three callbacks dismisses the progress dialog first. An empty or null list shows
     * a "not found" alert instead of the picker.
     */
    private void loadDriverList() {
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);
        ApiRequester.RequestList(ApiRequester.getService().getObjectListForLineHaul(), PacJobDriver.class, new ResponseAsyncListener<List<PacJobDriver>>() {
            @Override
            public void OnSuccess(List<PacJobDriver> responseObject) {
                DialogUtils.dismissProgressDialog();
                try {
                    if (responseObject != null && responseObject.size() > 0) {
                        setDriverListAndShowDialog(responseObject);
                    } else {
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_data_not_found));
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error.getMessage());
                }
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

    private void setDriverListAndShowDialog(@NonNull List<PacJobDriver> pacJobDriverSet) {
        List<String> pacJobDriverNameList = new ArrayList<>();
        for (PacJobDriver pacJobDriver : pacJobDriverSet) {
            if (pacJobDriver != null) {
                // The number is preferred over the name. For example, number "D12" with name "Ann"
                // gives the label "D12", and an empty number falls back to "Ann". Drivers with
                // neither are skipped.
                String pacJobDriverName = !TextUtils.isEmpty(pacJobDriver.getNumber()) ? pacJobDriver.getNumber() : pacJobDriver.getName();
                if (!TextUtils.isEmpty(pacJobDriverName)) {
                    pacJobDriverNameList.add(pacJobDriverName);
                    driverMapper.put(pacJobDriverName, pacJobDriver);
                }
            }
        }

        // If every driver was skipped, no adapter is set and nothing is shown. A later show() then
        // fetches the list again.
        if (pacJobDriverNameList.size() > 0) {
            if (spnDriverSelect != null) {
                spnDriverSelectAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, pacJobDriverNameList);
                spnDriverSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spnDriverSelect.setAdapter(spnDriverSelectAdapter);
            }

            alertDialog.show();
        }
    }

    public interface Listener {
        void onSelected(PacJobDriver pacJobDriver);
    }
}
