/*
 * Builds a modal dialog for choosing one hub from a spinner and passes the chosen Hub to a
 * listener. The first show() that finds no loaded list fetches the hubs from the API behind a
 * progress dialog. On success, setHubListAndShowDialog fills the spinner with the non-empty hub
 * names, maps each name to its Hub and shows the dialog. Later shows reuse the loaded list and
 * reset the selection to the first hub.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Hub;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HubSelectDialog
{
    private AppCompatActivity activity;

    private AlertDialog alertDialog;
    private Spinner spnHubSelect;
    private Button btnConfirm;
    private Button btnCancel;

    /**
     * Hubs are looked up by name. If two hubs share a name, the later one replaces the earlier in
     * this map, so choosing either spinner entry returns the later hub.
     */
    private Map<String, Hub> hubMapper = new HashMap<>();

    /**
     * The adapter stays null until a load returns at least one named hub, and show() uses that to
     * decide whether to fetch.
     */
    private ArrayAdapter<String> spnHubSelectAdapter;

    private Listener listener;

    public HubSelectDialog(AppCompatActivity activity, Listener listener)
    {
        this.activity = activity;
        this.listener = listener;
        initialDialog();
    }

    private void initialDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater()
                .inflate(R.layout.dialog_hub_select, null);
        initInstance(dialogView);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View rootView)
    {
        spnHubSelect = (Spinner) rootView.findViewById(R.id.spnHubSelect);
        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

        btnConfirm.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View view)
            {
                // The selected position is turned into a name through the adapter and then into a
                // Hub through hubMapper. Confirm does not dismiss the dialog itself.
                int selectId = spnHubSelect.getSelectedItemPosition();
                String selectHubName = spnHubSelectAdapter.getItem(selectId);
                Hub selectHub = hubMapper.get(selectHubName);
                if (listener != null)
                {
                    listener.onSelected(selectHub);
                }
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View view)
            {
                dismiss();
            }
        });
    }

    public void show()
    {
        // Once a list is loaded, the dialog opens straight away with the first hub selected, and
        // no new request is made.
        if (spnHubSelectAdapter != null && spnHubSelectAdapter.getCount() > 0)
        {
            spnHubSelect.setSelection(0);
            if (alertDialog != null)
            {
                alertDialog.show();
            }
        }
        else
        {
            // Without a loaded list, the dialog appears only after a successful fetch that
            // contains at least one named hub.
            loadHubList();
        }
    }

    public void dismiss()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
    }

    public void cancel()
    {
        if (alertDialog != null)
        {
            alertDialog.cancel();
        }
    }

    private void loadHubList()
    {
        DialogUtils.showProgressDialog(activity, null,
                activity.getString(R.string.loading), false);
        ApiRequester.RequestList(ApiRequester.getService().getHubList(), Hub.class, new ResponseAsyncListener<List<Hub>>()
        {
            @Override
            public void OnSuccess(List<Hub> data)
            {
                // The progress dialog is dismissed first in each of the three callbacks, so it
                // never stays on screen after the request ends.
                DialogUtils.dismissProgressDialog();
                try
                {
                    if (data != null && data.size() > 0)
                    {
                        // SET LIST AND SHOW DIALOG
                        setHubListAndShowDialog(data);
                    }
                    else
                    {
                        // A null or empty result shows an alert and leaves the adapter unset, so
                        // the next show() requests the list again.
                        DialogUtils.showAlertDialog(activity, null,
                                activity.getString(R.string.error_data_not_found));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), e.getMessage());
                }
            }

            @Override
            public void OnError(String errorMsg)
            {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
            }

            @Override
            public void OnFailure(String errorMsg, Throwable throwable)
            {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
            }
        });
    }

    /**
     * Hubs that are null or have an empty name are skipped. If none are left, nothing is shown and
     * no alert appears, and the adapter stays null so a later show() fetches again.
     */
    private void setHubListAndShowDialog(@NonNull List<Hub> hubList)
    {
        List<String> hubNameList = new ArrayList<>();
        for (Hub hub : hubList)
        {
            if (hub != null && !TextUtils.isEmpty(hub.getName()))
            {
                hubNameList.add(hub.getName());
                hubMapper.put(hub.getName(), hub);
            }
        }

        if (hubNameList.size() > 0)
        {
            if (spnHubSelect != null)
            {
                spnHubSelectAdapter = new ArrayAdapter<>
                        (activity, android.R.layout.simple_spinner_item, hubNameList);
                spnHubSelectAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                spnHubSelect.setAdapter(spnHubSelectAdapter);
            }
            // The dialog is shown here rather than in show(), because this point is reached only
            // after the asynchronous load has filled the spinner.
            alertDialog.show();
        }
    }

    /**
     * Called from Confirm with the Hub mapped to the selected name.
     */
    public interface Listener
    {
        void onSelected(Hub hub);
    }
}
