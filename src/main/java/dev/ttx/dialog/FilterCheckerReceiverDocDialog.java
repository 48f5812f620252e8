/*
 * Keeps a filter for received documents: document number, receive-date range, province and job
 * owner. It reads the saved values from shared preferences, shows them in an AlertDialog with two
 * date pickers and two searchable spinners, and writes the user's choices back. Nothing is loaded
 * by the constructor, so show() must run first: it fills both spinners, from cached JSON or an API
 * call, and then displayData restores the text and dates. Close saves, notifies the Listener and
 * dismisses; Clear removes the stored keys and resets the fields. The mapper fields turn a spinner
 * position into a model object, with position 0 a made-up "all" entry whose id is -1.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.JobOwner;
import dev.ttx.api.model.Province;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.plugin.searchablespinner.ThGpsSearchableSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class FilterCheckerReceiverDocDialog implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
    private EditText filterText;
    private Button btnClose;
    private Button btnClear;
    private EditText receiveDateFrom;
    private EditText receiveDateTo;
    /**
     * Both pickers are created in displayData, so they stay null until show() has run; until then
     * onClick ignores taps on the date fields and saveFilter skips saving dates.
     */
    private DatePickerDialog receiveDateFromDialog;
    private DatePickerDialog receiveDateToDialog;
    private ThGpsSearchableSpinner spnJobOwnerSelect;
    private ArrayAdapter<String> spnJobOwnerSelectAdapter;
    private ThGpsSearchableSpinner spnProvinceSelect;
    private ArrayAdapter<String> spnProvinceSelectAdapter;
    /**
     * Filled once by loadProvinceList, from the cached JSON or the API response;
     * setProvinceListToSpinner reads it to build the adapter.
     */
    private List<Province> provinceList = new ArrayList<Province>();
    /**
     * Keys are adapter positions, not indexes into provinceList, because entries without a name
     * are skipped and position 0 is the "all" placeholder.
     */
    private Map<Integer, Province> provinceMapper = new HashMap<Integer, Province>();
    /**
     * Appended to by each successful job-owner response; setJobOwnerListToSpinner builds the
     * spinner from it.
     */
    private List<JobOwner> jobOwnerList = new ArrayList<JobOwner>();
    /**
     * Keys are list index plus one, leaving 0 for the "all" placeholder.
     */
    private Map<Integer, JobOwner> jobOwnerMapper = new HashMap<Integer, JobOwner>();

    private AppCompatActivity activity;
    private AlertDialog alertDialog;
    private Listener listener;

    /**
     * Called from saveFilter after every value is stored, so the host can re-read the filter
     * preferences.
     */
    public interface Listener {
        void onConfirm();
    }

    /**
     * Builds the view at once but loads no data; call show() to fill it.
     */
    public FilterCheckerReceiverDocDialog(AppCompatActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;

        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null root because the AlertDialog supplies the parent once setView is
        // called.
        View dialogView = inflater.inflate(R.layout.dialog_filter_checker_receive_doc, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // A tap outside the dialog does not close it, so the only way out through the dialog's own
        // buttons is Close, which saves.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {
        filterText = (EditText) dialogView.findViewById(R.id.filterText);
        btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClear = (Button) dialogView.findViewById(R.id.btnClear);
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // saveFilter stores the values and calls onConfirm before the dialog is dismissed.
                saveFilter();
                FilterCheckerReceiverDocDialog.this.dismiss();
            }
        });
        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // FILTER_CR_STATUS is cleared here too, although this dialog never writes it.
                // Clear only removes keys and resets the fields; nothing is saved or confirmed
                // until Close.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_CR_DOC_NO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_CR_CREATED_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_CR_CREATED_DATE_TO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_CR_PROVINCE");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_CR_STATUS");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_CR_JOB_OWNER");
                // Re-reads the removed keys. When the date keys come back empty, the fields and
                // pickers fall back to the default range built in displayData.
                displayData();
                // The adapters exist only once a list has loaded; position 0 is the "all"
                // placeholder.
                if (spnProvinceSelectAdapter != null) {
                    spnProvinceSelect.setSelection(0);
                }
                if (spnJobOwnerSelectAdapter != null) {
                    spnJobOwnerSelect.setSelection(0);
                }
            }
        });
        receiveDateFrom = (EditText) dialogView.findViewById(R.id.receiveDateFrom);
        receiveDateTo = (EditText) dialogView.findViewById(R.id.receiveDateTo);
        // With focus off, a tap reaches onClick and opens the date picker instead of bringing up
        // the keyboard, so the field only ever holds a picked date.
        receiveDateFrom.setFocusable(false);
        receiveDateTo.setFocusable(false);
        receiveDateFrom.setOnClickListener(this);
        receiveDateTo.setOnClickListener(this);
        spnJobOwnerSelect = (ThGpsSearchableSpinner) dialogView.findViewById(R.id.spnJobOwnerSelect);
        spnProvinceSelect = (ThGpsSearchableSpinner) dialogView.findViewById(R.id.spnProvinceSelect);
    }

    @Override
    public void onClick(View v) {
        try {
            // Views are compared by identity against the two date fields; the tags name the picker
            // fragments in the support fragment manager.
            if (v == receiveDateFrom) {
                if (receiveDateFromDialog != null) {
                    receiveDateFromDialog.show(activity.getSupportFragmentManager(), "receiveDateFromDialog");
                }
            } else if (v == receiveDateTo) {
                if (receiveDateToDialog != null) {
                    receiveDateToDialog.show(activity.getSupportFragmentManager(), "receiveDateToDialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The month goes straight into Calendar.set, matching the zero-based month the pickers
            // were created with in displayData; month index 2 prints as 03.
            calendar.set(year, monthOfYear, dayOfMonth);
            // Only the text field changes here; saveFilter reads the date from the picker's
            // selected day, not from this text.
            if (dialog == receiveDateFromDialog) {
                if (receiveDateFrom != null) {
                    receiveDateFrom.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            } else if (dialog == receiveDateToDialog) {
                if (receiveDateTo != null) {
                    receiveDateTo.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Rebuilds both pickers on every call, so earlier picker state is replaced by the stored
     * values. If an exception occurs, for example while parsing a stored date, the fields after
     * that point keep their old contents and the error is logged and shown as a toast.
     */
    private void displayData() {
        try {
            if (filterText != null) {
                String docNoFilterValue = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_CR_DOC_NO");
                filterText.setText(docNoFilterValue);
            }
            if (receiveDateFrom != null) {
                String startDateFilterValue = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_CR_CREATED_DATE_FROM");
                // The current time of day is kept; only year, month and day are used later.
                Calendar calendar = Calendar.getInstance();

                if (!TextUtils.isEmpty(startDateFilterValue)) {
                    Date startDate = DateUtils.parseDate(startDateFilterValue, "dd/MM/yyyy");
                    calendar.setTime(startDate);
                } else {
                    // The default start is five days before the first day of the current month,
                    // and Calendar.add rolls back across month and year. If the previous month has
                    // 30 days, the result is its 26th.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    calendar.add(Calendar.DAY_OF_MONTH, -5);
                }
                // The picker and the text field both come from the same calendar, so they start on
                // the same day.
                receiveDateFromDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                receiveDateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                receiveDateFrom.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
            }
            if (receiveDateTo != null) {
                String endDateFilterValue = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_CR_CREATED_DATE_TO");
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(endDateFilterValue)) {
                    Date endDate = DateUtils.parseDate(endDateFilterValue, "dd/MM/yyyy");
                    calendar.setTime(endDate);
                } else {
                    // The default end is the last day of the current month, whatever that month's
                    // length.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                receiveDateToDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                receiveDateToDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                receiveDateTo.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * The document number is saved as typed, including an empty string. The dates are re-formatted
     * as dd/MM/yyyy from each picker's selected day. The province and job owner ids are written
     * only when the spinner position has a mapper entry. Choosing "all" stores -1, which the
     * setters treat as no preselection.
     */
    private void saveFilter() {
        String docNoValue = null;
        if (filterText != null) {
            docNoValue = filterText.getText().toString();
        }
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_CR_DOC_NO", docNoValue);
        if (receiveDateFromDialog != null) {
            // A CalendarDay month is zero-based, like the one fed to Calendar.set below.
            MonthAdapter.CalendarDay fromDate = receiveDateFromDialog.getSelectedDay();
            Calendar fromC = Calendar.getInstance();
            fromC.set(fromDate.getYear(), fromDate.getMonth(), fromDate.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_CR_CREATED_DATE_FROM", DateUtils.formatDate(fromC.getTime(), "dd/MM/yyyy"));
        }
        if (receiveDateToDialog != null) {
            MonthAdapter.CalendarDay toDate = receiveDateToDialog.getSelectedDay();
            Calendar toC = Calendar.getInstance();
            toC.set(toDate.getYear(), toDate.getMonth(), toDate.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_CR_CREATED_DATE_TO", DateUtils.formatDate(toC.getTime(), "dd/MM/yyyy"));
        }
        int provincePos = spnProvinceSelect.getSelectedItemPosition();
        // With no entry for this position, for example before the list has loaded, nothing is
        // written and the earlier stored id remains.
        Province selectProvince = provinceMapper.get(provincePos);
        if (selectProvince != null) {
            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.FILTER_CR_PROVINCE", selectProvince.getId());
        }
        int jobOwnerPos = spnJobOwnerSelect.getSelectedItemPosition();
        JobOwner selectJobOwner = jobOwnerMapper.get(jobOwnerPos);
        if (selectJobOwner != null) {
            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.FILTER_CR_JOB_OWNER", selectJobOwner.getUserId());
        }
        // Runs after all writes, so the listener sees the new filter.
        if (listener != null) {
            listener.onConfirm();
        }

    }

    /**
     * The loads run first. When the province cache is present, that spinner fills before the
     * dialog appears. API results arrive later and fill their spinner while the dialog is already
     * showing. displayData needs no list, so it runs right after to set the text and dates.
     */
    public void show() {
        loadProvinceList();
        loadJobOwnerList();
        displayData();
        this.alertDialog.show();
    }

    /**
     * Neither dismiss nor cancel saves anything; only the Close button calls saveFilter.
     */
    public void dismiss() {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
    }

    /**
     * AlertDialog.cancel runs any registered cancel listener before dismissing.
     */
    public void cancel() {
        if (this.alertDialog != null) {
            this.alertDialog.cancel();
        }
    }

    /**
     * The body runs while the adapter is null or empty. setProvinceListToSpinner always adds the
     * "all" entry, so once an adapter exists, reopening the dialog reuses it. The cached JSON
     * under SELECT_PROVINCE is tried first; the API is called only when that yields nothing.
     */
    private void loadProvinceList() {
        if (this.spnProvinceSelectAdapter == null || (this.spnProvinceSelectAdapter != null && this.spnProvinceSelectAdapter.getCount() == 0)) {
            String provinceListAsJson = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.SELECT_PROVINCE");
            if (!TextUtils.isEmpty(provinceListAsJson)) {
                try {
                    // Guards against appending the cache twice when the spinner was not built on
                    // an earlier attempt.
                    if (provinceList.isEmpty()) {
                        ArrayList<Province> cache = (ArrayList<Province>) JsonUtils.fromJsonToObjectList(this.activity, provinceListAsJson, Province.class);
                        provinceList.addAll(cache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
            if (provinceList.isEmpty()) {
                Call<ListResponse> requestCall = ApiRequester.getService().getProvinceList();
                DialogUtils.showProgressDialog(this.activity, null, this.activity.getString(R.string.loading), false);
                ApiRequester.RequestList(requestCall, Province.class, new ResponseAsyncListener<List<Province>>() {
                    @Override
                    public void OnSuccess(List<Province> response) {
                        DialogUtils.dismissProgressDialog();
                        // A non-empty response is cached as JSON for later dialogs before filling
                        // the spinner. An empty one shows a not-found alert and leaves the adapter
                        // null, so the next show() tries again.
                        if (response != null && response.size() > 0) {
                            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.SELECT_PROVINCE", JsonUtils.toJson(response));
                            provinceList.addAll(response);
                            setProvinceListToSpinner();
                        } else {
                            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_data_not_found));
                        }
                    }

                    @Override
                    public void OnError(String error) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                    }

                    @Override
                    public void OnFailure(String error, Throwable mThrowable) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                    }
                });
            } else {
                setProvinceListToSpinner();
            }
        }
    }

    /**
     * Position 0 is a placeholder province with id -1 and the "all" title. Each named province
     * takes the next position, and the mapper records it under that position. For provinces A,
     * null and C the names are all, A and C, and the mapper is 0 to all, 1 to A and 2 to C.
     */
    private void setProvinceListToSpinner() {
        List<String> provinceNames = new ArrayList<String>();
        Province select = new Province();
        select.setId(-1);
        select.setName(activity.getString(R.string.title_all));
        provinceNames.add(select.getName());
        provinceMapper.put(0, select);
        // The stored province id picks the initial selection; -1 means "all", so position 0 stays
        // selected.
        int startupProvinceId = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.FILTER_CR_PROVINCE");
        int startupSelectPos = 0;
        for (int i = 0; i < provinceList.size(); i++) {
            Province province = provinceList.get(i);
            if (province != null) {
                String name = province.getName();
                if (!TextUtils.isEmpty(name)) {
                    provinceNames.add(name);
                    provinceMapper.put(provinceNames.size() - 1, province);
                    if (startupProvinceId != -1 && province.getId() == startupProvinceId) {
                        startupSelectPos = provinceNames.size() - 1;
                    }
                }
            }
        }
        if (provinceNames.size() > 0 && this.spnProvinceSelect != null) {
            // simple_spinner_item draws the closed spinner; the dropdown layout draws the open
            // list.
            this.spnProvinceSelectAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, provinceNames);
            this.spnProvinceSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.spnProvinceSelect.setAdapter(this.spnProvinceSelectAdapter);
            this.spnProvinceSelect.setSelection(startupSelectPos);
        }
    }

    /**
     * Unlike provinces, job owners have no cache and are always requested from the API while the
     * adapter is missing. An empty response shows no alert, and the spinner stays without an
     * adapter until a later show().
     */
    private void loadJobOwnerList() {
        if (this.spnJobOwnerSelectAdapter == null || (this.spnJobOwnerSelectAdapter != null && this.spnJobOwnerSelectAdapter.getCount() == 0)) {
            Call<ListResponse> requestCall = ApiRequester.getService().getJobOwnerList();
            DialogUtils.showProgressDialog(this.activity, null, this.activity.getString(R.string.loading), false);
            ApiRequester.RequestList(requestCall, JobOwner.class, new ResponseAsyncListener<List<JobOwner>>() {
                @Override
                public void OnSuccess(List<JobOwner> response) {
                    // Exceptions while building the spinner are caught, logged and shown in an
                    // alert, after the progress dialog is dismissed.
                    try {
                        DialogUtils.dismissProgressDialog();
                        if (response != null && response.size() > 0) {
                            jobOwnerList.addAll(response);
                            setJobOwnerListToSpinner();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), e.getMessage());
                    }
                }

                @Override
                public void OnError(String error) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                }

                @Override
                public void OnFailure(String error, Throwable mThrowable) {
                    DialogUtils.dismissProgressDialog();
                    Crashlytics.logException(mThrowable);
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                }
            });
        }
    }

    /**
     * Builds the same layout as provinces, but each label is the user code in brackets followed by
     * the name. Code C and name N give [C]N; an empty code gives [-]N.
     */
    private void setJobOwnerListToSpinner() {
        List<String> jobOwnerNames = new ArrayList<String>();
        JobOwner select = new JobOwner();
        select.setUserId(-1);
        select.setName(activity.getString(R.string.title_all));
        jobOwnerNames.add(select.getName());
        jobOwnerMapper.put(0, select);
        // The stored user id selects the matching row at index plus one; -1 leaves "all" selected.
        int startupJobOwnerId = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.FILTER_CR_JOB_OWNER");
        int startupSelectPos = 0;
        for (int i = 0; i < jobOwnerList.size(); i++) {
            JobOwner jobOwner = jobOwnerList.get(i);
            if (jobOwner != null) {
                String userCode = !TextUtils.isEmpty(jobOwner.getUserCode()) ? "[" + jobOwner.getUserCode() + "]" : "[-]";
                String name = userCode + jobOwner.getName();
                if (!TextUtils.isEmpty(name)) {
                    jobOwnerNames.add(name);
                    // Keys are list index plus one, the one shifting past the "all" entry at
                    // position 0.
                    jobOwnerMapper.put((i + 1), jobOwner);
                    if (startupJobOwnerId != -1 && jobOwner.getUserId() == startupJobOwnerId) {
                        startupSelectPos = (i + 1);
                    }
                }
            }
        }
        if (jobOwnerNames.size() > 0 && this.spnJobOwnerSelect != null) {
            this.spnJobOwnerSelectAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, jobOwnerNames);
            this.spnJobOwnerSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.spnJobOwnerSelect.setAdapter(this.spnJobOwnerSelectAdapter);
            this.spnJobOwnerSelect.setSelection(startupSelectPos);
        }
    }
}
