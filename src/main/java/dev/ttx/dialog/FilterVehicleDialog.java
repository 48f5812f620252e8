/*
 * Builds a modal dialog for filtering vehicles by free text, one asset and a set of statuses,
 * keeps the choices in shared preferences and passes them to a callback. The constructor builds
 * the views and then mappingStatus fills the multi-select spinner with display texts, holding a
 * map from each display text back to its stored status value. Each show() runs displayData, which
 * puts back the saved text, adds an "All" asset with id -1 when needed, builds a new asset adapter
 * and restores the selections. Close turns the display selections back into stored values, saves
 * all three and calls the callback, and Clear removes the keys and redisplays.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import dev.ttx.R;
import dev.ttx.adapter.AssetSpinnerAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.Asset;
import dev.ttx.common.Contextor;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.view.MultiSelectionSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterVehicleDialog
{
    private EditText filterText;
    private AppCompatSpinner assetListSpinner;
    private MultiSelectionSpinner statusListSpinner;
    private Button btnClose;
    private Button btnClear;
    private AppCompatActivity activity;
    private AlertDialog alertDialog;

    /**
     * statusList holds the stored status values, statusListForShow holds the texts shown in the
     * spinner in the same order, and statusTextMapping maps each shown text back to its stored
     * value.
     */
    private List<String> statusList = new ArrayList<>();
    private List<String> statusListForShow = new ArrayList<>();

    private List<Asset> assetList = new ArrayList<>();
    private Map<Integer, String> assetMapper = new HashMap<>();
    private AssetSpinnerAdapter assetSpinnerAdapter;

    /**
     * When this is false, the "All" entry is added only if the asset list is empty.
     */
    private boolean assetCanShowAll = false;

    private Map<String, String> statusTextMapping = new HashMap<>();

    private FilterVehicleCallback filterVehicleCallback;

    public FilterVehicleDialog(AppCompatActivity activity,
                               FilterVehicleCallback filterVehicleCallback)
    {
        // Status mapping skips an empty list, so the immutable empty list is never written to. The
        // asset list has to be a mutable ArrayList because displayData may insert into it.
        this(activity, Collections.<String>emptyList(),
                new ArrayList<Asset>(), filterVehicleCallback);
    }

    public FilterVehicleDialog(AppCompatActivity activity,
                               List<String> statusList,
                               List<Asset> assetList,
                               FilterVehicleCallback filterVehicleCallback)
    {
        this.activity = activity;
        this.statusList = statusList;
        // The caller's list is kept by reference, so the "All" entry that displayData inserts also
        // shows up in that same list object.
        this.assetList = assetList;
        this.filterVehicleCallback = filterVehicleCallback;
        // Views must exist before the status items are put into the spinner
        initialDialog();
        mappingStatus();
    }

    private void initialDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater()
                .inflate(R.layout.dialog_filter_vehicle, null);
        initInstance(dialogView);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View rootView)
    {
        filterText = (EditText) rootView.findViewById(R.id.filterText);
        assetListSpinner = (AppCompatSpinner) rootView.findViewById(R.id.assetListSpinner);
        statusListSpinner = (MultiSelectionSpinner) rootView.findViewById(R.id.statusListSpinner);
        btnClose = (Button) rootView.findViewById(R.id.btnClose);
        btnClear = (Button) rootView.findViewById(R.id.btnClear);

        btnClose.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View view)
            {
                saveFilterVehicle();
                dismiss();
            }
        });

        btnClear.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View view)
            {
                // The keys are removed at once; displayData then falls back to the defaults: empty
                // text, position 0 and all statuses selected.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_VEHICLE_TEXT");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_VEHICLE_ASSET");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_VEHICLE_STATUS");
                displayData();
            }
        });
    }

    private void displayData()
    {
        if (filterText != null)
        {
            String filterVehicleText = SharedPreferenceUtils.getInstance()
                    .getStringPreferences("dev.ttx.FILTER_VEHICLE_TEXT");
            filterText.setText(filterVehicleText);
        }

        // The "All" entry goes at position 0 when enabled, or becomes the only entry when there
        // are no assets, once: a later show finds it there. The spinner therefore always has at
        // least one item.
        if ((isAssetCanShowAll() || assetList.size() == 0) && (assetList.size() == 0 || assetList.get(0).getAssetId() != -1))
        {
            // The id -1 matches the value saveFilterVehicle uses when no asset is selected and the
            // value displayData treats as "select position 0".
            Asset asset = new Asset();
            asset.setAssetId(-1);
            asset.setAssetName(activity.getString(R.string.title_all));

            if (assetList.size() > 0)
            {
                assetList.add(0, asset);
            }
            else
            {
                assetList.add(asset);
            }
        }
        // A new adapter is built on every show so that it reflects a list replaced by
        // setAssetList.
        assetSpinnerAdapter = new AssetSpinnerAdapter(activity, assetList);
        if (assetListSpinner != null)
        {
            assetListSpinner.setAdapter(assetSpinnerAdapter);
        }
        int assetId = SharedPreferenceUtils.getInstance()
                .getIntPreferences("dev.ttx.FILTER_VEHICLE_ASSET");
        // A stored -1 selects position 0, which is the "All" entry when one was added. Any other
        // id is looked up through the adapter.
        if (assetId != -1)
        {
            int position = assetSpinnerAdapter.getPositionById(assetId);
            assetListSpinner.setSelection(position);
        }
        else
        {
            assetListSpinner.setSelection(0);
        }

        String status = SharedPreferenceUtils.getInstance()
                .getStringPreferences("dev.ttx.FILTER_VEHICLE_STATUS");
        // The stored status is a comma-joined list of stored values. Under the "en" locale it is
        // converted with convertVehicleStatusThaiToEnglish so that it matches the shown texts
        // before the selection is applied.
        if (!TextUtils.isEmpty(status))
        {
            String[] statusArr = status.split(",");
            if (AppUtils.getLocaleCode(Contextor.getInstance().getContext()).equals("en"))
            {
                String statusStringEN = DataUtils.convertVehicleStatusThaiToEnglish(status);
                String[] statusArrEN = statusStringEN.split(",");
                statusListSpinner.setSelection(statusArrEN);
            }
            else
            {
                statusListSpinner.setSelection(statusArr);
            }
        }
        else
        {
            // With no saved status, every item is selected; saveFilterVehicle treats all items as
            // "no status filter".
            statusListSpinner.setSelection(statusListForShow);
        }
    }

    private void saveFilterVehicle()
    {
        String filterText = null;
        int assetId = -1;
        String status = null;

        if (this.filterText != null)
        {
            filterText = this.filterText.getText().toString();
        }

        if (this.assetListSpinner != null && assetSpinnerAdapter != null)
        {
            // If the spinner or adapter is missing, assetId stays -1.
            assetId = assetSpinnerAdapter.getAssetIdByPosition(assetListSpinner.getSelectedItemPosition());
        }

        List<String> statusSelectList = Collections.emptyList();
        if (statusListSpinner != null)
        {
            statusSelectList = statusListSpinner.getSelectedStrings();
        }
        // A status is saved only for a partial selection. For example, with 5 statuses and 2
        // picked, the two stored values are joined as "a,b". Picking all 5, or none, leaves status
        // null, which means no filter.
        if (statusSelectList.size() > 0 && statusSelectList.size() != statusListForShow.size())
        {
            List<String> statusSelect = new ArrayList<>();
            for (String s : statusSelectList)
            {
                statusSelect.add(statusTextMapping.get(s));
            }
            status = TextUtils.join(",", statusSelect);
        }

        // All three keys are written on every save, including null text or status, so an earlier
        // value is always replaced.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_VEHICLE_TEXT", filterText);
        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.FILTER_VEHICLE_ASSET", assetId);
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_VEHICLE_STATUS", status);

        if (filterVehicleCallback != null)
        {
            // The callback gets the same values that were just stored.
            filterVehicleCallback.onConfirm(filterText, assetId, status);
        }
    }

    private void mappingStatus()
    {
        if (statusList != null && statusList.size() > 0)
        {
            // The whole list is joined, converted once and split again. Each index i then pairs a
            // shown text with its stored value, so the conversion must keep one comma-separated
            // piece per input, in the same order.
            if (AppUtils.getLocaleCode(Contextor.getInstance().getContext()).equals("en"))
            {
                String[] statusArr = statusList.toArray(new String[statusList.size()]);
                String statusTHString = TextUtils.join(",", statusArr);
                String statusENString = DataUtils.convertVehicleStatusThaiToEnglish(statusTHString);
                String[] statusArrEN = statusENString.split(",");
                for (int i = 0; i < statusArr.length; i++)
                {
                    statusListForShow.add(statusArrEN[i]);
                    statusTextMapping.put(statusArrEN[i], statusArr[i]);
                }
            }
            else
            {
                // Outside the "en" locale the shown texts are the stored values themselves, mapped
                // to themselves.
                statusListForShow.addAll(statusList);
                for (String s : statusList)
                {
                    statusTextMapping.put(s, s);
                }
            }

            // The spinner items are set only when there is at least one status.
            statusListSpinner.setItems(statusListForShow);
        }
    }

    public void show()
    {
        displayData();
        alertDialog.show();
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

    public List<String> getStatusList()
    {
        return statusList;
    }

    /**
     * Both derived collections are cleared before remapping; otherwise the old entries would stay
     * next to the new ones.
     */
    public void setStatusList(List<String> statusList)
    {
        this.statusList = statusList;
        statusListForShow.clear();
        statusTextMapping.clear();
        mappingStatus();
    }

    public List<Asset> getAssetList()
    {
        return assetList;
    }

    public void setAssetList(List<Asset> assetList)
    {
        // When BeanUtils.isEmpty reports the list empty, a new mutable list is used so that
        // displayData can still add the "All" entry. The change shows at the next show().
        this.assetList = BeanUtils.isEmpty(assetList) ? new ArrayList<Asset>() : assetList;
    }


    public boolean isAssetCanShowAll()
    {
        return assetCanShowAll;
    }

    public void setAssetCanShowAll(boolean assetCanShowAll)
    {
        // This has to be set before show() to have any effect. Once "All" has been inserted,
        // turning this off does not remove it.
        this.assetCanShowAll = assetCanShowAll;
    }

    /**
     * The status argument is null when no status filter applies, and assetId is -1 when no asset
     * is selected or "All" is chosen.
     */
    public interface FilterVehicleCallback
    {
        void onConfirm(String filterText, int assetId, String status);
    }
}
