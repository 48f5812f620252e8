/*
 * Lets the user pick a project for a driver registration from a spinner, as one page of a stepper.
 * The project list comes from the list cached on the shared registration object or, when none is
 * cached, from an API request whose result is cached back onto that object. The spinner shows
 * display names, and projectMapper turns a selected name back into a project, so validation and
 * saving both resolve the selection through it. Visibility changes drive the flow: becoming
 * visible loads and shows the list, and leaving after being visible writes the chosen project's id
 * into the registration.
 */
package dev.ttx.fragment.driverregistration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.api.model.PacJobProject;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.listeners.DriverRegistrationStepListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the stepper's Step contract: verifyStep returning null lets the stepper advance, and
 * a returned error is passed back to onError.
 */
public class DriverRegistrationStepProjectFragment extends Fragment implements Step {

    private Spinner spnRegProject;
    private ArrayAdapter<String> spnRegProjectSelectAdapter;

    private List<PacJobProject> projectList = new ArrayList<>();
    /**
     * Keyed by display name, with the prompt entry mapped to null. It is never cleared, so two
     * projects with the same name both resolve to the one put last. Once it holds any entry,
     * loadProjectList stops fetching.
     */
    private Map<String, PacJobProject> projectMapper = new HashMap<>();

    private PacJobDriverRegistration pacJobDriverRegistration;

    private DriverRegistrationStepListener driverRegistrationStepListener;

    private DriverRegistrationActivity.StepListener stepListener;

    /**
     * Holds the last value given to setUserVisibleHint. onResume uses it to decide whether dialogs
     * are shown, and only a change from visible to hidden saves the input.
     */
    private boolean isVisible = false;

    public List<PacJobProject> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<PacJobProject> projectList) {
        this.projectList = projectList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_registration_step_project, container, false);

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

    @Nullable
    @Override
    public VerificationError verifyStep() {

        // If the view was never created, no spinner exists and the step passes.
        if (spnRegProject != null) {
            int spn = spnRegProject.getSelectedItemPosition();
            String representedObject = null;
            PacJobProject selectedObject = null;
            // getSelectedItemPosition can return -1 when nothing is selected, so the position is
            // checked before indexing. The prompt at position 0 maps to null and fails the check
            // below.
            if (spnRegProjectSelectAdapter != null && spn >= 0 && spn < spnRegProjectSelectAdapter.getCount()) {
                representedObject = spnRegProjectSelectAdapter.getItem(spn);
                selectedObject = projectMapper.get(representedObject);
            }

            if (selectedObject == null) {
                return new VerificationError("REQUIRED_PROJECT"); //can be an actual description of the error name.
            }
        }
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {
        if (error != null) {
            String errorMsg = error.getErrorMessage();
            // Only the REQUIRED_PROJECT message is handled; any other error is ignored.
            switch (errorMsg) {
                case "REQUIRED_PROJECT":
                    DialogUtils.showAlertDialog(getActivity(), null,
                            getString(R.string.title_please_select) + " " + getString(R.string.title_project));
                    if (spnRegProject != null) {
                        spnRegProject.requestFocus();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dialogs are shown on resume only when the page was last marked visible.
        loadProjectList(isVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            displayData(isVisibleToUser);
        } else {
            if (isVisible) {
                saveInputToData();
            }
        }

        // Updated after the save check, so that check sees the previous visibility.
        isVisible = isVisibleToUser;
    }

    private void initInstance(View rootView) {
        spnRegProject = (Spinner) rootView.findViewById(R.id.spnRegProject);
    }

    private void setProjectListToAdapter() {
        List<String> representedList = new ArrayList<>();

        // Zero selects the prompt when no stored projectId matches a listed project.
        int selectedObjectIndex = 0;

        //default value
        String representedName = getString(R.string.title_please_select) + getString(R.string.title_project);
        representedList.add(representedName);
        // The null value makes verifyStep reject the prompt and saveInputToData ignore it.
        projectMapper.put(representedName, null);

        if (projectList.size() > 0) {
            // For example, with projects A (id 3), an unnamed one, and B (id 7), and a stored
            // projectId of 7, the list becomes [prompt, A, B] and the index is 2. Skipped entries
            // do not shift positions.
            for (int i = 0, len = projectList.size(); i < len; i++) {
                PacJobProject p = projectList.get(i);

                if (p == null || TextUtils.isEmpty(p.getName())) {
                    continue;
                }

                representedName = p.getName();

                representedList.add(representedName);
                projectMapper.put(representedName, p);

                if (pacJobDriverRegistration != null) {
                    if (pacJobDriverRegistration.getProjectId() == p.getId()) {
                        // The index is the entry's position in representedList, after the placeholder at
                        // position 0, so a stored projectId whose project is found preselects that project
                        // rather than the prompt.
                        selectedObjectIndex = representedList.size() - 1;
                    }
                }
            }
        }

        if (spnRegProject == null) {
            // Covers calls made before onViewCreated has stored the spinner, by searching the
            // activity's view hierarchy.
            spnRegProject = (Spinner) getActivity().findViewById(R.id.spnRegProject);
        }

        if (spnRegProject != null) {
            ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, representedList);
            spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnRegProject.setAdapter(spnAdapter);

            // Kept so verifyStep and saveInputToData can map the selected position back to a
            // display name.
            spnRegProjectSelectAdapter = spnAdapter;

            // Passing false applies the preselection without animation.
            spnRegProject.setSelection(selectedObjectIndex, false);
        }
    }

    /**
     * Load list project for select
     *
     * @param showProgressBar whether the progress and error dialogs are shown
     */
    private void loadProjectList(final boolean showProgressBar) {
        // The first source is the list cached on the registration. The field then refers to that
        // same list object.
        if (projectList.size() == 0 && projectMapper.isEmpty()) {
            if (pacJobDriverRegistration != null && pacJobDriverRegistration.getPacJobProjectList() != null && pacJobDriverRegistration.getPacJobProjectList().size() > 0) {
                projectList = pacJobDriverRegistration.getPacJobProjectList();
                setProjectListToAdapter();
            }
        }

        // Both checks matter: after any adapter build the mapper holds the prompt entry, so an
        // empty server result is not fetched again and later calls take the else branch.
        if (projectList.size() == 0 && projectMapper.isEmpty()) {
            if (showProgressBar && isAdded()) {
                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.loading), false);
            }

            ApiRequester.RequestList(ApiRequester.getService().getDriverRegProjectList(), PacJobProject.class, new ResponseAsyncListener<List<PacJobProject>>() {
                @Override
                public void OnSuccess(List<PacJobProject> result) {
                    // Called on every success, including when no dialog was shown.
                    DialogUtils.dismissProgressDialog();

                    // A null result leaves the list and the spinner unchanged.
                    if (result != null) {
                        projectList = result;

                        if (pacJobDriverRegistration != null) {
                            // Caching the result on the registration lets later loads skip the
                            // request.
                            pacJobDriverRegistration.setPacJobProjectList(result);
                        }

                        // The callback can arrive after the fragment is detached. getString and
                        // getActivity need it attached, so the spinner is only rebuilt while
                        // added.
                        if (isAdded()) {
                            setProjectListToAdapter();
                        }
                    }
                }

                @Override
                public void OnError(String errorMessage) {
                    // When dialogs are off, request errors pass silently.
                    if (showProgressBar && isAdded()) {
                        showError(errorMessage);
                    }
                }

                @Override
                public void OnFailure(String errorMessage, Throwable t) {
                    if (showProgressBar && isAdded()) {
                        showError(errorMessage);
                    }
                }

                private void showError(String errorMessage) {
                    DialogUtils.dismissProgressDialog();
                    // "Try again" reruns the load with the same dialog flag. "Cancel" sends the
                    // stepper to step 0, or finishes the activity when no step listener is set.
                    DialogUtils.showConfirmDialog(getActivity(), errorMessage,
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    loadProjectList(showProgressBar);
                                }
                            },
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (stepListener != null) {
                                        stepListener.changeStep(0);
                                    } else {
                                        if (isAdded() && getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                }
                            },
                            getString(R.string.title_try_again),
                            getString(R.string.cancel));
                }
            });
        } else {
            // A list is already present, so the spinner is rebuilt from it. This keeps the
            // preselection in line with the registration's current projectId.
            setProjectListToAdapter();
        }
    }

    private void displayData(boolean showProgressBar) {
        loadProjectList(showProgressBar);
    }

    private void saveInputToData() {
        if (pacJobDriverRegistration != null && spnRegProject != null && spnRegProjectSelectAdapter != null) {
            int spn = spnRegProject.getSelectedItemPosition();
            // If the prompt is selected, the mapper yields null and the stored projectId is kept,
            // so returning to the prompt does not clear an earlier choice.
            if (spn >= 0 && spn < spnRegProjectSelectAdapter.getCount()) {
                String representedObject = spnRegProjectSelectAdapter.getItem(spn);
                PacJobProject pacJobProject = projectMapper.get(representedObject);
                if (pacJobProject != null) {
                    pacJobDriverRegistration.setProjectId(pacJobProject.getId());
                }
            }
        }
    }

    public DriverRegistrationStepListener getDriverRegistrationStepListener() {
        return driverRegistrationStepListener;
    }

    public void setDriverRegistrationStepListener(DriverRegistrationStepListener driverRegistrationStepListener) {
        this.driverRegistrationStepListener = driverRegistrationStepListener;
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
        // An empty or absent cached list leaves the current list in place for loadProjectList to
        // fill.
        if (pacJobDriverRegistration.getPacJobProjectList() != null && pacJobDriverRegistration.getPacJobProjectList().size() > 0) {
            // This empties the previous list object itself, not just the field, before the field
            // is pointed at the registration's list.
            projectList.clear();
            projectList = pacJobDriverRegistration.getPacJobProjectList();
        }
    }

    public DriverRegistrationActivity.StepListener getStepListener() {
        return stepListener;
    }

    public void setStepListener(DriverRegistrationActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }
}
