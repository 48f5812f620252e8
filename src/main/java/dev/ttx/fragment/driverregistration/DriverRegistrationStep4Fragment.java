/*
 * Lets a driver pick a work province and district as one step of a stepper-based registration
 * flow, and stores the chosen ids in a shared PacJobDriverRegistration. Provinces come from the
 * registration's cached list when it has one, otherwise from the API, and picking a province
 * fetches that province's districts. Both spinners show display names, and provinceMapper and
 * districtMapper turn a selected name back into its model object, with a leading placeholder entry
 * mapped to null. verifyStep rejects a placeholder or unresolved selection; otherwise it writes
 * the ids into the registration and reports it to the step listener. Becoming hidden after being
 * visible also saves the selection.
 */
package dev.ttx.fragment.driverregistration;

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

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import dev.ttx.DriverRegistrationActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.District;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.api.model.Province;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.listeners.DriverRegistrationStepListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverRegistrationStep4Fragment extends Fragment implements Step {

    private Spinner spnRegWorkProvince, spnRegWorkDistrict;
    private ArrayAdapter<String> spnRegProvinceSelectAdapter, spnRegDistrictSelectAdapter;
    /**
     * Replaced wholesale by the cached or downloaded list rather than filled in place; while it is
     * empty, loadProvinceList treats provinces as not yet loaded.
     */
    private List<Province> provinceList = new ArrayList<>();
    private List<District> districtList = new ArrayList<>();
    /**
     * Keyed by the exact display name shown in the spinner, and the placeholder text maps to null.
     * When two provinces share a name, the later one in the list wins because put overwrites the
     * earlier entry.
     */
    private Map<String, Province> provinceMapper = new HashMap<>();
    /**
     * Same scheme for districts; entries from earlier provinces are never removed when a new
     * province's districts arrive.
     */
    private Map<String, District> districtMapper = new HashMap<>();
    /**
     * Read for the saved province and district ids and the cached lists, and written by
     * saveInputToData. When it is null, nothing is prefilled or saved.
     */
    private PacJobDriverRegistration pacJobDriverRegistration;
    /**
     * Last value passed to setUserVisibleHint; it decides whether the province progress and error
     * dialogs are shown.
     */
    private boolean isVisible = false;
    /**
     * Used by the Cancel button of both error dialogs to send the flow back to step 0.
     */
    private DriverRegistrationActivity.StepListener stepListener;
    /**
     * Notified with the registration each time verifyStep passes.
     */
    private DriverRegistrationStepListener driverRegistrationStepListener;

    public DriverRegistrationStepListener getDriverRegistrationStepListener() {
        return driverRegistrationStepListener;
    }

    public void setDriverRegistrationStepListener(DriverRegistrationStepListener driverRegistrationStepListener) {
        this.driverRegistrationStepListener = driverRegistrationStepListener;
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    /**
     * If this is set before onResume, its cached province list avoids a network request and its
     * saved ids preselect the spinners.
     */
    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    public DriverRegistrationActivity.StepListener getStepListener() {
        return stepListener;
    }

    public void setStepListener(DriverRegistrationActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_driver_registration_step4, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinners are looked up only once the view exists; the province spinner gets no
        // adapter until a province list arrives.
        initInstance(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // A null spinner means the view was never created, and the check is then skipped. The
        // selected position is turned into its display name and then looked up in provinceMapper,
        // so the placeholder at position 0, or a missing adapter, leaves province null and fails
        // the step.
        if (spnRegWorkProvince != null) {
            Province province = null;
            int iProvinceSelectedItem = spnRegWorkProvince.getSelectedItemPosition();
            if (spnRegProvinceSelectAdapter != null && iProvinceSelectedItem < spnRegProvinceSelectAdapter.getCount()) {
                String sSelectedValue = spnRegProvinceSelectAdapter.getItem(iProvinceSelectedItem);
                province = provinceMapper.get(sSelectedValue);
            }
            if (province == null) {
                return new VerificationError("REQUIRED_WORK_PROVINCE");
            }
        }

        if (spnRegWorkDistrict != null) {
            District district = null;
            int iDistrictSelectedItem = spnRegWorkDistrict.getSelectedItemPosition();
            // The position is bounded by the spinner's count while the item is read from the
            // district adapter, which initInstance always sets.
            if (iDistrictSelectedItem < spnRegWorkDistrict.getCount()) {
                String sSelectedValue = spnRegDistrictSelectAdapter.getItem(iDistrictSelectedItem);
                district = districtMapper.get(sSelectedValue);
            }
            if (district == null) {
                return new VerificationError("REQUIRED_WORK_DISTRICT");
            }
        }


        // Both selections resolved, so the ids written here come from real choices.
        saveInputToData();

        if (driverRegistrationStepListener != null) {
            driverRegistrationStepListener.onStepChanged(pacJobDriverRegistration);
        }


        // Null tells the stepper the step is valid and it may move on.
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {
        if (verificationError != null) {
            // Matches the codes created in verifyStep; any other message is ignored.
            switch (verificationError.getErrorMessage()) {
                case "REQUIRED_WORK_PROVINCE":
                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.title_please_select) + " " + getString(R.string.title_province));
                    if (spnRegWorkProvince != null) {
                        // Moving focus to the spinner points the user at the field that is
                        // missing.
                        spnRegWorkProvince.requestFocus();
                    }
                    break;
                case "REQUIRED_WORK_DISTRICT":
                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.title_please_select) + " " + getString(R.string.title_district));
                    if (spnRegWorkDistrict != null) {
                        spnRegWorkDistrict.requestFocus();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the last visibility hint, so the progress dialog appears only when this step is
        // on screen. Once a list is loaded, or the adapter has been built, this sends no request.
        loadProvinceList(isVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible still holds the previous hint here, so the save below runs only on a
        // visible-to-hidden change; the field is updated afterwards.
        if (isVisibleToUser == true) {
            displayData(isVisibleToUser);
        } else {
            if (isVisible == true) {
                saveInputToData();
            }
        }
        isVisible = isVisibleToUser;
    }

    private void initInstance(View view) {
        spnRegWorkProvince = (Spinner) view.findViewById(R.id.spnRegWorkProvince);
        spnRegWorkDistrict = (Spinner) view.findViewById(R.id.spnRegWorkDistrict);

        List<String> lst = new ArrayList<>();
        // The district spinner starts with a single placeholder, built from the two strings with
        // no separator. It is mapped to null, so verifyStep reports a missing district until a
        // province's districts arrive.
        String sPleaseSelect = getString(R.string.title_please_select) + getString(R.string.title_province);
        lst.add(sPleaseSelect);
        districtMapper.put(sPleaseSelect, null);

        spnRegDistrictSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lst);
        spnRegDistrictSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRegWorkDistrict.setAdapter(spnRegDistrictSelectAdapter);

    }

    private void setProvinceListToAdapter() {
        List<String> lst = new ArrayList<>();
        int iSelection = 0;
        // Position 0 is always this placeholder, mapped to null. The list is therefore never
        // empty, and an iSelection of 0 keeps the placeholder shown when no saved id matches.
        lst.add(getString(R.string.title_please_select));
        provinceMapper.put(getString(R.string.title_please_select), null);
        for (int i = 0, len = provinceList.size(); i < len; i++) {
            Province item = provinceList.get(i);
            // Entries without a name are skipped, so spinner positions need not match provinceList
            // indices. Example: provinces [A id 5, B id 9] with saved province 9 give
            // [placeholder, A, B] and iSelection 2.
            if (item != null && !TextUtils.isEmpty(item.getName())) {
                lst.add(item.getName());
                provinceMapper.put(item.getName(), item);
                if (pacJobDriverRegistration != null) {
                    if (pacJobDriverRegistration.getWorkProvince() == item.getId()) {
                        // position of the entry just added, after the leading "please select" entry
                        iSelection = lst.size() - 1;
                    }
                }
            }
        }
        if (lst.size() > 0) {
            if (spnRegWorkProvince == null) {
                // Fallback lookup in the activity's view hierarchy when the spinner field was
                // never stored.
                spnRegWorkProvince = (Spinner) getActivity().findViewById(R.id.spnRegWorkProvince);
            }
            if (spnRegWorkProvince != null) {
                spnRegProvinceSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lst);
                spnRegProvinceSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnRegWorkProvince.setAdapter(spnRegProvinceSelectAdapter);
                // Shows the saved province, and the listener is attached afterwards; from then on,
                // picking a real province requests its districts.
                spnRegWorkProvince.setSelection(iSelection, false);
                spnRegWorkProvince.setOnItemSelectedListener(onProvinceSelect);
            }
        }
    }

    /**
     * Mirrors setProvinceListToAdapter for districts but attaches no selection listener; a
     * district choice is read only when saving or verifying.
     */
    private void setDistrictListToAdapter() {
        List<String> lst = new ArrayList<>();
        int iSelection = 0;
        lst.add(getString(R.string.title_please_select));
        districtMapper.put(getString(R.string.title_please_select), null);
        for (int i = 0, len = districtList.size(); i < len; i++) {
            District item = districtList.get(i);
            if (item != null && !TextUtils.isEmpty(item.getName())) {
                lst.add(item.getName());
                districtMapper.put(item.getName(), item);
                if (pacJobDriverRegistration != null) {
                    if (pacJobDriverRegistration.getWorkDistrict() == item.getId()) {
                        // position of the entry just added, after the leading "please select" entry
                        iSelection = lst.size() - 1;
                    }
                }
            }
        }
        if (lst.size() > 0) {
            if (spnRegWorkDistrict == null) {
                spnRegWorkDistrict = (Spinner) getActivity().findViewById(R.id.spnRegWorkDistrict);
            }
            if (spnRegWorkDistrict != null) {
                spnRegDistrictSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lst);
                spnRegDistrictSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnRegWorkDistrict.setAdapter(spnRegDistrictSelectAdapter);
                spnRegWorkDistrict.setSelection(iSelection, false);
            }
        }
    }

    private void loadProvinceList(boolean visible) {
        // Prefers the list cached in the registration, which OnSuccess fills after a non-empty
        // download, so coming back to this step reuses it.
        if (provinceList.size() == 0 && provinceList != null && provinceList.isEmpty()) {
            if (pacJobDriverRegistration != null) {
                if (pacJobDriverRegistration.getProvinceList() != null) {
                    if (pacJobDriverRegistration.getProvinceList().size() > 0) {
                        provinceList = pacJobDriverRegistration.getProvinceList();
                        setProvinceListToAdapter();
                    }
                }
            }
        }
        // provinceMapper stays empty only until setProvinceListToAdapter first runs, since that
        // always adds the placeholder. An empty server reply is therefore not requested again.
        if (provinceList.size() == 0 && provinceMapper.isEmpty()) {
            if (visible == true && isAdded()) {
                // The progress dialog is only shown while this step is visible and attached.
                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.loading), false);
            }

            ApiRequester.RequestList(ApiRequester.getService().getDriverRegProvinceList(), Province.class, new ResponseAsyncListener<List<Province>>() {
                @Override
                public void OnSuccess(List<Province> datalist) {
                    // Dismissed before the attachment check so the dialog does not stay on screen
                    // after the fragment is detached.
                    DialogUtils.dismissProgressDialog();
                    if (!isAdded()) {
                        return;
                    }
                    if (datalist != null) {
                        provinceList = datalist;

                        if (pacJobDriverRegistration != null) {
                            // An empty reply still rebuilds the spinner with just the placeholder,
                            // but it is not stored, so any earlier cached list is kept.
                            if (datalist.size() > 0) {
                                pacJobDriverRegistration.setProvinceList(datalist);
                            }
                        }

                        setProvinceListToAdapter();
                    }
                }

                @Override
                public void OnError(final String sError) {
                    // Errors while hidden are dropped with no dialog; the next onResume or
                    // visibility change tries again, because provinceMapper is still empty.
                    if (visible == true && isAdded()) {
                        showError(sError);
                    }
                }

                @Override
                public void OnFailure(final String sError, Throwable ex) {
                    if (visible == true && isAdded()) {
                        showError(sError);
                    }
                }

                private void showError(String message) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showConfirmDialog(getActivity(), message,
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // Try again repeats the whole load with the visibility flag
                                    // captured when the first request started.
                                    loadProvinceList(visible);
                                }
                            }, new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancel returns the flow to step 0, or closes the activity
                                    // when no step listener was set.
                                    if (stepListener != null) {
                                        stepListener.changeStep(0);
                                    } else if (isAdded() && getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }, getString(R.string.title_try_again), getString(R.string.cancel)
                    );
                }
            });
        }
    }

    /**
     * Unlike the province load, this shows no progress dialog and reports errors even while the
     * step is hidden, as long as the fragment is attached.
     */
    private void loadDistrictList(final int iProvinceId) {
        ApiRequester.RequestList(ApiRequester.getService().getDriverRegDistrictListByProvinceId(iProvinceId), District.class, new ResponseAsyncListener<List<District>>() {
            @Override
            public void OnSuccess(List<District> datalist) {
                if (!isAdded()) {
                    return;
                }
                if (datalist != null) {
                    // The previous list object is emptied, and then the field points at the reply.
                    // An empty reply rebuilds the district spinner as just the placeholder.
                    districtList.clear();
                    districtList = datalist;

                    if (pacJobDriverRegistration != null) {
                        if (datalist.size() > 0) {
                            pacJobDriverRegistration.setDistrictList(datalist);
                        }
                    }

                    setDistrictListToAdapter();
                }
            }

            @Override
            public void OnError(final String message) {
                showError(message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                showError(message);
            }

            private void showError(String message) {
                if (!isAdded()) {
                    return;
                }
                DialogUtils.showConfirmDialog(getActivity(), message,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                // Try again requests the same province id that failed.
                                loadDistrictList(iProvinceId);
                            }
                        }, new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                if (stepListener != null) {
                                    stepListener.changeStep(0);
                                } else if (isAdded() && getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, getString(R.string.title_try_again), getString(R.string.cancel)
                );
            }

        });
    }

    /**
     * When provinces come from the cache they are available at once, and the saved province and
     * district are selected here by name. After an asynchronous download, provinceList is still
     * empty at this point, and setProvinceListToAdapter does the preselection instead.
     */
    private void displayData(boolean visible) {
        loadProvinceList(visible);

        if (pacJobDriverRegistration != null) {

            // A saved id of 0 counts as nothing chosen.
            if (pacJobDriverRegistration.getWorkProvince() != 0 && provinceList.size() > 0) {
                if (spnRegWorkProvince != null) {
                    String sProvinceValue = null;
                    for (Province item : provinceList) {
                        if (item != null && item.getId() == pacJobDriverRegistration.getWorkProvince()) {
                            sProvinceValue = item.getName();
                            // Requests districts for the saved province; the reply rebuilds the
                            // district spinner with the saved district preselected by id.
                            loadDistrictList(item.getId());
                            break;
                        }
                    }
                    // Reattaches the adapter and listener, then selects by case-insensitive name.
                    // If no province had the saved id, sProvinceValue stays null, equalsIgnoreCase
                    // returns false for every entry, and the selection is left alone.
                    if (spnRegProvinceSelectAdapter != null && spnRegProvinceSelectAdapter.getCount() > 0) {
                        spnRegWorkProvince.setAdapter(spnRegProvinceSelectAdapter);
                        spnRegWorkProvince.setOnItemSelectedListener(onProvinceSelect);

                        for (int i = 0, len = spnRegProvinceSelectAdapter.getCount(); i < len; i++) {
                            String sItem = spnRegProvinceSelectAdapter.getItem(i);
                            if (!TextUtils.isEmpty(sItem)) {
                                if (sItem.equalsIgnoreCase(sProvinceValue)) {
                                    spnRegWorkProvince.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Runs only when districts were loaded earlier. It requests them again for the saved
            // province and selects the saved district by name, the same way as above.
            if (pacJobDriverRegistration.getWorkDistrict() != 0 && districtList.size() > 0) {

                if (spnRegWorkDistrict != null) {
                    String sDistrictValue = null;
                    for (District item : districtList) {
                        if (item != null && item.getId() == pacJobDriverRegistration.getWorkDistrict()) {
                            sDistrictValue = item.getName();
                            loadDistrictList(pacJobDriverRegistration.getWorkProvince());
                            break;
                        }
                    }
                    if (spnRegDistrictSelectAdapter != null && spnRegDistrictSelectAdapter.getCount() > 0) {
                        spnRegWorkDistrict.setAdapter(spnRegDistrictSelectAdapter);

                        for (int i = 0, len = spnRegDistrictSelectAdapter.getCount(); i < len; i++) {
                            String sItem = spnRegDistrictSelectAdapter.getItem(i);
                            if (!TextUtils.isEmpty(sItem)) {
                                if (sItem.equalsIgnoreCase(sDistrictValue)) {
                                    spnRegWorkDistrict.setSelection(i, false);
                                    break;
                                }
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Writes only the ids of real selections: a placeholder or unknown name maps to null and the
     * stored id is kept. Example: saved district 12, with the spinner on the placeholder after a
     * province change, leaves workDistrict at 12.
     */
    private void saveInputToData() {
        if (pacJobDriverRegistration != null) {
            if (spnRegWorkProvince != null && spnRegProvinceSelectAdapter != null) {
                int iProvinceSelected = spnRegWorkProvince.getSelectedItemPosition();
                // The lower bound excludes the negative position a spinner reports when nothing is
                // selected.
                if (iProvinceSelected >= 0 && iProvinceSelected < spnRegProvinceSelectAdapter.getCount()) {
                    String sSelectedValue = spnRegProvinceSelectAdapter.getItem(iProvinceSelected);
                    Province provinceSelected = provinceMapper.get(sSelectedValue);
                    if (provinceSelected != null) {
                        pacJobDriverRegistration.setWorkProvince(provinceSelected.getId());
                    }
                }

            }

            if (spnRegWorkDistrict != null && spnRegDistrictSelectAdapter != null) {
                int iDistrictSelected = spnRegWorkDistrict.getSelectedItemPosition();
                if (iDistrictSelected >= 0 && iDistrictSelected < spnRegWorkDistrict.getCount()) {
                    String sSelectedValue = spnRegDistrictSelectAdapter.getItem(iDistrictSelected);
                    District districtSelected = districtMapper.get(sSelectedValue);
                    if (districtSelected != null) {
                        pacJobDriverRegistration.setWorkDistrict(districtSelected.getId());
                    }
                }
            }
        }
    }

    /**
     * Turns the chosen position into a province through provinceMapper. The placeholder resolves
     * to null, so choosing it sends no request and the district spinner keeps its current entries.
     */
    private AdapterView.OnItemSelectedListener onProvinceSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String sSelectedValue = spnRegProvinceSelectAdapter.getItem(i);
            Province provinceSelected = provinceMapper.get(sSelectedValue);
            if (provinceSelected != null) {
                loadDistrictList(provinceSelected.getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public void onSelected() {

    }
}
