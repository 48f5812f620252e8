/*
 * Lets the user pick a work province and district from two linked spinners and writes the chosen
 * ids into a registration object supplied from outside. setProvinceList fills the province
 * spinner, and picking a province fetches that province's districts from the API to rebuild the
 * district spinner. Two name-to-model maps turn a spinner label back into its Province or
 * District, with the placeholder label mapped to null. Each list preselects the row whose id
 * equals the registration's stored id, so the registration must be set before the lists arrive.
 * getInputData reads both spinners' current rows back into that same registration object.
 */
package dev.ttx.fragment.driveruserttxvendorprofile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.District;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.api.model.Province;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverUserTtxVendorProfileTab3Fragment extends Fragment {

    private Spinner spnRegWorkProvince;
    private Spinner spnRegWorkDistrict;

    private ArrayAdapter<String> spnRegProvinceSelectAdapter;
    private ArrayAdapter<String> spnRegDistrictSelectAdapter;

    private List<Province> provinceList = new ArrayList<>();
    private List<District> districtList = new ArrayList<>();
    /**
     * Keyed by display name, so two provinces with the same name share one key and the one put
     * last wins. Neither map is cleared, so district entries from earlier province loads stay in
     * districtMapper.
     */
    private Map<String, Province> provinceMapper = new HashMap<>();
    private Map<String, District> districtMapper = new HashMap<>();

    /**
     * Set through setPacJobDriverRegistration; while null, no row is preselected and getInputData
     * returns null.
     */
    private PacJobDriverRegistration pacJobDriverRegistration;

    public DriverUserTtxVendorProfileTab3Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_driver_user_ttx_vendor_profile_tab3,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Until a province is chosen, the district spinner holds only a placeholder label. That label
     * maps to null, so getInputData leaves the stored district id unchanged.
     */
    private void initInstance(View view) {

        spnRegWorkProvince = view.findViewById(R.id.spnRegWorkProvince);
        spnRegWorkDistrict = view.findViewById(R.id.spnRegWorkDistrict);

        List<String> districtSelectStringList = new ArrayList<>();
        String defaultDistrictSelected = getString(R.string.title_please_select) + getString(R.string.title_province);
        districtSelectStringList.add(defaultDistrictSelected);
        districtMapper.put(defaultDistrictSelected, null);

        spnRegDistrictSelectAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, districtSelectStringList);
        spnRegDistrictSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRegWorkDistrict.setAdapter(spnRegDistrictSelectAdapter);

    }

    /**
     * A null list is ignored. Each call rebuilds the label list and adapter from scratch, and row
     * 0 is always the placeholder, which maps to null.
     */
    public void setProvinceList(List<Province> provinceList) {

        if (provinceList != null) {
            this.provinceList = provinceList;
            List<String> provinceSelectStringList = new ArrayList<>();
            int selectedIndex = 0;

            provinceSelectStringList.add(getString(R.string.title_please_select));
            provinceMapper.put(getString(R.string.title_please_select), null);

            int size = provinceList.size();
            for (int i = 0; i < size; i++) {
                Province eachProvince = provinceList.get(i);
                // Null or blank-named provinces are skipped, so selectedIndex counts rows in the
                // label list, not positions in the input list. For example, with a stored work
                // province of 7 and input [A(id 3), null, B(id 7)], the labels become
                // [placeholder, A, B] and selectedIndex ends at 2.
                if (eachProvince != null && !TextUtils.isEmpty(eachProvince.getName())) {
                    provinceSelectStringList.add(eachProvince.getName());
                    provinceMapper.put(eachProvince.getName(), eachProvince);
                    // Position of the entry just added, after the placeholder entry at index 0
                    if (pacJobDriverRegistration != null && pacJobDriverRegistration.getWorkProvince() == eachProvince.getId()) {
                        selectedIndex = provinceSelectStringList.size() - 1;
                    }
                }
            }

            if (provinceSelectStringList.size() > 0) {
                // The spinner field is null if this runs before onViewCreated, so it falls back to
                // searching the activity's views. If the spinner is still not found, the list and
                // map are kept but no adapter is set.
                if (spnRegWorkProvince == null) {
                    spnRegWorkProvince = getActivity().findViewById(R.id.spnRegWorkProvince);
                }

                if (spnRegWorkProvince != null) {
                    spnRegProvinceSelectAdapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_item, provinceSelectStringList);
                    spnRegProvinceSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnRegWorkProvince.setAdapter(spnRegProvinceSelectAdapter);
                    // Falls back to row 0, the placeholder, when no province id matched.
                    spnRegWorkProvince.setSelection(selectedIndex);
                    spnRegWorkProvince.setOnItemSelectedListener(onProvinceSelect);
                }

            }

        }
    }

    //Listener
    private AdapterView.OnItemSelectedListener onProvinceSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The label is looked up rather than the position being used, because the map links
            // labels to models. Choosing the placeholder yields null and leaves the district
            // spinner as it was.
            String itemStringSelect = (String) spnRegProvinceSelectAdapter.getItem(position);

            Province selectedProvince = provinceMapper.get(itemStringSelect);
            if (selectedProvince != null) {
                loadDistrictList(selectedProvince.getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Asynchronous; a newer response simply replaces whatever the district spinner showed before.
     * On error or failure the user can retry with the same province id.
     */
    private void loadDistrictList(int provinceId) {
        ApiRequester.RequestList(ApiRequester.getService().getDriverRegDistrictListByProvinceId(provinceId),
                District.class, new ResponseAsyncListener<List<District>>() {
            @Override
            public void OnSuccess(List<District> object) {
                // The fragment may have been detached while the request was in flight, and
                // getString and getActivity need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                if (object != null) {
                    // Empties the previous list object before the field is pointed at the new
                    // response list.
                    districtList.clear();
                    districtList = object;
                    List<String> districtSelectStringList = new ArrayList<>();
                    int selectedIndex = 0;

                    districtSelectStringList.add(getString(R.string.title_please_select));
                    districtMapper.put(getString(R.string.title_please_select), null);

                    int size = districtList.size();
                    for (int i = 0; i < size; i++) {
                        District each = districtList.get(i);
                        // Same skipping and index rule as for provinces. With a stored work
                        // district of 12 and districts [X(id 12), Y(id 15)], the labels are
                        // [placeholder, X, Y] and selectedIndex is 1.
                        if (each != null && !TextUtils.isEmpty(each.getName())) {
                            districtSelectStringList.add(each.getName());
                            districtMapper.put(each.getName(), each);
                            if (pacJobDriverRegistration != null && pacJobDriverRegistration.getWorkDistrict() == each.getId()) {
                                selectedIndex = districtSelectStringList.size() - 1;
                            }
                        }
                    }

                    if (districtSelectStringList.size() > 0) {
                        if (spnRegWorkDistrict == null) {
                            spnRegWorkDistrict = getActivity().findViewById(R.id.spnRegWorkDistrict);
                        }
                        if (spnRegWorkDistrict != null) {
                            spnRegDistrictSelectAdapter = new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_spinner_item, districtSelectStringList);
                            spnRegDistrictSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnRegWorkDistrict.setAdapter(spnRegDistrictSelectAdapter);
                            spnRegWorkDistrict.setSelection(selectedIndex);
                        }
                    }
                }
            }

            @Override
            public void OnError(String message) {
                // The progress dialog is dismissed before the attachment check, so it closes even
                // when no retry prompt can be shown.
                DialogUtils.dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // The first button re-requests the same province's districts; the second only
                // closes the dialog.
                DialogUtils.showConfirmDialog(getActivity(), message,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                loadDistrictList(provinceId);
                            }
                        }, new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog,
                                                   int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.title_try_again), getString(R.string.cancel));
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                // Same handling as OnError, for a request that failed to complete rather than one
                // that returned an error.
                DialogUtils.dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                DialogUtils.showConfirmDialog(getActivity(), message,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                loadDistrictList(provinceId);
                            }
                        }, new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog,
                                                   int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.title_try_again), getString(R.string.cancel));
            }
        });
    }

    /**
     * Runs only when a non-zero stored province id, a loaded province list and a found spinner are
     * all present. It starts that province's district load and then selects the matching province
     * row.
     */
    public void displayData() {
        if (pacJobDriverRegistration != null
                && pacJobDriverRegistration.getWorkProvince() != 0
                && provinceList.size() > 0
                && spnRegWorkProvince != null) {
            String itemNameToDisplay = null;
            for (Province province : provinceList) {
                // The first province whose id matches wins. Its districts are requested here,
                // before the spinner row is chosen.
                if (province != null && province.getId() == pacJobDriverRegistration.getWorkProvince()) {
                    loadDistrictList(province.getId());
                    itemNameToDisplay = province.getName();
                    break;
                }
            }
            // The row is found by name, ignoring case. If no province matched, itemNameToDisplay
            // stays null, equalsIgnoreCase returns false for every row, and the selection is
            // unchanged.
            if (spnRegProvinceSelectAdapter != null && spnRegProvinceSelectAdapter.getCount() > 0) {
                int count = spnRegProvinceSelectAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    String itemString = spnRegProvinceSelectAdapter.getItem(i);
                    if (!TextUtils.isEmpty(itemString) && itemString.equalsIgnoreCase(itemNameToDisplay)) {
                        spnRegWorkProvince.setSelection(i);
                        break;
                    }
                }
            }

        }
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    /**
     * Call this before setProvinceList and before any district load, because both read the stored
     * ids to choose the preselected rows.
     */
    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    /**
     * Mutates and returns the same registration object rather than a new one. Each spinner is read
     * only if both it and its adapter exist.
     */
    public PacJobDriverRegistration getInputData() {
        if (pacJobDriverRegistration != null) {
            if (spnRegWorkProvince != null && spnRegProvinceSelectAdapter != null) {
                int spnPos = spnRegWorkProvince.getSelectedItemPosition();
                String itemString = spnRegProvinceSelectAdapter.getItem(spnPos);
                // A placeholder selection maps to null, so the previously stored province id is
                // kept rather than being overwritten.
                Province province = provinceMapper.get(itemString);
                if (province != null) {
                    pacJobDriverRegistration.setWorkProvince(province.getId());
                }
            }
            if (spnRegWorkDistrict != null && spnRegDistrictSelectAdapter != null) {
                int spnPos = spnRegWorkDistrict.getSelectedItemPosition();
                String itemString = spnRegDistrictSelectAdapter.getItem(spnPos);
                // The label is resolved through districtMapper, which may still hold entries from
                // earlier provinces. A label shared across provinces therefore resolves to the
                // district that was put last.
                District district = districtMapper.get(itemString);
                if (district != null) {
                    pacJobDriverRegistration.setWorkDistrict(district.getId());
                }
            }
        }
        return pacJobDriverRegistration;
    }
}
