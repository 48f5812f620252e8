/*
 * Shows a modal filter dialog for pac job trips, and keeps its free text, status code and date
 * range in shared preferences under the FILTER_TRIP keys. The constructor inflates the layout,
 * wires the buttons and fills the status spinner once. Each show() reloads the fields and rebuilds
 * both date pickers. Close saves through saveFilter and then calls
 * FilterPacJobTripCallback.onConfirm. Clear removes the stored keys, resets the spinner and
 * reloads the defaults. The date fields only open pickers, and a picked day returns through
 * onDateSet to update the visible text.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for both date fields and as the date-set listener for both pickers,
 * matching each source by object identity.
 */
public class FilterPacJobTripDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private EditText filterText;

    private Button btnClose;
    private Button btnClear;

    private EditText dateFrom;
    private EditText dateTo;

    /**
     * Null until show() first runs displayData, which replaces both pickers on every call so that
     * they open on the stored or default day.
     */
    private DatePickerDialog dateFromDialog;
    private DatePickerDialog dateToDialog;

    private ArrayAdapter<String> statusListSpinnerAdapter;
    private Spinner statusListSpinner;

    /**
     * Maps status code to display text from DataUtils; this field is reassigned in
     * preparePacJobStatusData.
     */
    private Map<String, String> pacjobTripStatusList = new HashMap<>();
    /**
     * Maps display text back to code, and turns the spinner choice into the code that gets stored;
     * a duplicate text keeps the later code.
     */
    private Map<String, String> pacjobTripStatusMapping = new HashMap<>();
    /**
     * Spinner items in map iteration order; index i here is spinner position i.
     */
    private List<String> pacjobTripStatusTextListForShow = new ArrayList<>();

    private AppCompatActivity activity;
    private FilterPacJobTripCallback filterPacJobTripCallback;

    private AlertDialog alertDialog;

    /**
     * Wires the view immediately; stored values are read only when show() runs.
     */
    public FilterPacJobTripDialog(AppCompatActivity activity,
                                  FilterPacJobTripCallback filterPacJobTripCallback) {
        this.activity = activity;
        this.filterPacJobTripCallback = filterPacJobTripCallback;

        initialDialog();
    }

    private void initialDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater dialogInflater = activity.getLayoutInflater();
        View dialogView = dialogInflater.inflate(R.layout.dialog_filter_pacjob_trip, null);
        initInstance(dialogView);
        alertDialogBuilder.setView(dialogView);;
        alertDialog = alertDialogBuilder.create();
        // Outside touches do not close the dialog, but a back press can still cancel it without
        // saving.
        alertDialog.setCanceledOnTouchOutside(Boolean.FALSE);
    }

    private void initInstance(View rootView){
        filterText = (EditText) rootView.findViewById(R.id.filterText);

        statusListSpinner = (Spinner) rootView.findViewById(R.id.statusListSpinner);

        btnClose = (Button) rootView.findViewById(R.id.btnClose);

        btnClear = (Button) rootView.findViewById(R.id.btnClear);

        // saveFilter also fires the callback, so the caller is notified before the dialog closes.
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                saveFilter();
                FilterPacJobTripDialog.this.dismiss();
            }
        });

        // The stored keys are removed and the status is reset before the fields are reloaded, so
        // the dates revert to their defaults. Nothing is saved until Close.
        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_TRIP_TEXT");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_TRIP_STATUS");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_TRIP_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_TRIP_DATE_TO");
                // The count check keeps setSelection off an empty spinner, as happens when
                // DataUtils returned no statuses.
                if(statusListSpinner != null && statusListSpinner.getCount() > 0) {
                    statusListSpinner.setSelection(0);
                }
                displayData();
            }
        });

        dateFrom = (EditText) rootView.findViewById(R.id.dateFrom);
        dateTo = (EditText) rootView.findViewById(R.id.dateTo);
        // Not focusable, so a tap opens a picker through onClick rather than the keyboard.
        dateFrom.setFocusable(Boolean.FALSE);
        dateTo.setFocusable(Boolean.FALSE);
        dateFrom.setOnClickListener(this);
        dateTo.setOnClickListener(this);

        preparePacJobStatusData();
    }

    /**
     * Runs once, from the constructor. With a null or empty map the spinner gets no adapter, so
     * saveFilter reads position -1 and stores no status.
     */
    private void preparePacJobStatusData(){
        pacjobTripStatusList = DataUtils.getPacJobTripStatusListFroSpinner(activity);

        if(pacjobTripStatusList != null && pacjobTripStatusList.size() > 0){
            List<String> pacjobStatus = new ArrayList<>();
            for(Map.Entry<String, String> item : pacjobTripStatusList.entrySet()){
                pacjobTripStatusMapping.put(item.getValue(), item.getKey());
                pacjobTripStatusTextListForShow.add(item.getValue());
            }

            if(statusListSpinner != null){
                statusListSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, pacjobTripStatusTextListForShow);
                statusListSpinnerAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusListSpinner.setAdapter(statusListSpinnerAdapter);
            }
        }
    }

    /**
     * Shows the picker for the tapped field; before the first show() both pickers are null and a
     * tap does nothing. Any failure is printed and its message shown as a toast.
     */
    @Override
    public void onClick(View v) {
        try {
            if(v == dateFrom) {
                if(dateFromDialog != null){
                    dateFromDialog.show(activity.getSupportFragmentManager(), "receiveDateFromDialog");
                }
            } else if(v == dateTo){
                if(dateToDialog != null) {
                    dateToDialog.show(activity.getSupportFragmentManager(), "receiveDateToDialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Sets only the visible text; saveFilter stores the day held by the picker itself. The
     * zero-based month goes straight into Calendar.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar currentSelectedCalendar = Calendar.getInstance();
            currentSelectedCalendar.set(year, monthOfYear, dayOfMonth);
            if(view == dateFromDialog){
                if(dateFrom != null) {
                    dateFrom
                            .setText(DateUtils.formatDate(currentSelectedCalendar.getTime(), "dd/MM/yyyy"));
                }
            } else if(view == dateToDialog){
                if(dateTo != null){
                    dateTo
                            .setText(DateUtils.formatDate(currentSelectedCalendar.getTime(), "dd/MM/yyyy"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Loads the stored text, status and dates, and recreates both pickers; show() and Clear both
     * call it. An exception partway through skips the remaining steps and shows a toast.
     */
    private void displayData() {
        try {
            if (filterText != null) {
                String filterTextValue = SharedPreferenceUtils
                        .getInstance().getStringPreferences("dev.ttx.FILTER_TRIP_TEXT");
                filterText.setText(filterTextValue);
            }

            if (statusListSpinner != null) {
                String status = SharedPreferenceUtils.getInstance()
                        .getStringPreferences("dev.ttx.FILTER_TRIP_STATUS");
                // With no stored status the spinner keeps its current position; Clear selects
                // position 0 before calling here.
                if(!TextUtils.isEmpty(status)){
                    int position = -1;
                    for (int i = 0; i < pacjobTripStatusTextListForShow.size(); i++) {
                        String statusDescription = (String)pacjobTripStatusTextListForShow.get(i);
                        String statusCodeValue = (String)pacjobTripStatusMapping.get(statusDescription);
                        if(status.equals(statusCodeValue)){
                            position = i;
                            break;
                        }
                    }

                    // A stored code that matches no item leaves the selection unchanged.
                    if(position != -1) {
                        statusListSpinner.setSelection(position);
                    }
                }
            }

            if (dateFrom != null) {
                String receiveDateFromValueString = SharedPreferenceUtils.getInstance()
                        .getStringPreferences("dev.ttx.FILTER_TRIP_DATE_FROM");
                Calendar currentReceiveDateFromCalendar = Calendar.getInstance();
                // A stored date is parsed with the dd/MM/yyyy pattern that saveFilter writes.
                if(!TextUtils.isEmpty(receiveDateFromValueString)){
                    Date receiveDateFromDate = DateUtils.parseDate(receiveDateFromValueString, "dd/MM/yyyy");
                    currentReceiveDateFromCalendar.setTime(receiveDateFromDate);
                } else {
                    // Default: five days before the first day of the current month
                    currentReceiveDateFromCalendar.set(Calendar.DAY_OF_MONTH, currentReceiveDateFromCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    // For example, if the previous month has 31 days, day 1 minus five gives that
                    // month's 27th.
                    currentReceiveDateFromCalendar.add(Calendar.DAY_OF_MONTH, -5);
                }

                // The picker opens on the chosen day; Calendar.MONTH is already zero-based, as the
                // picker expects.
                dateFromDialog =  DatePickerDialog.newInstance(
                        FilterPacJobTripDialog.this,
                        currentReceiveDateFromCalendar.get(Calendar.YEAR), currentReceiveDateFromCalendar.get(Calendar.MONTH), currentReceiveDateFromCalendar.get(Calendar.DAY_OF_MONTH));

                dateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                dateFrom
                        .setText(DateUtils.formatDate(currentReceiveDateFromCalendar.getTime(), "dd/MM/yyyy"));
            }

            if (dateTo != null) {
                String receiveDateToValueString = SharedPreferenceUtils.getInstance()
                        .getStringPreferences("dev.ttx.FILTER_TRIP_DATE_TO");
                Calendar currentReceiveDateToCalendar = Calendar.getInstance();
                if(!TextUtils.isEmpty(receiveDateToValueString)){
                    Date receiveDateToDate = DateUtils.parseDate(receiveDateToValueString, "dd/MM/yyyy");
                    currentReceiveDateToCalendar.setTime(receiveDateToDate);
                } else {
                    // Without a stored value, the upper bound is the last day of the current
                    // month, for example 30 in a 30-day month.
                    currentReceiveDateToCalendar.set(Calendar.DAY_OF_MONTH, currentReceiveDateToCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }

                dateToDialog =  DatePickerDialog.newInstance(
                        FilterPacJobTripDialog.this,
                        currentReceiveDateToCalendar.get(Calendar.YEAR), currentReceiveDateToCalendar.get(Calendar.MONTH), currentReceiveDateToCalendar.get(Calendar.DAY_OF_MONTH));
                dateToDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                dateTo
                        .setText(DateUtils.formatDate(currentReceiveDateToCalendar.getTime(), "dd/MM/yyyy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Stores every field and then calls onConfirm, so the caller reads the updated values.
     */
    private void saveFilter(){
        String filter = null;
        if(filterText != null) {
            // Empty input is stored as an empty string rather than removed.
            filter = filterText.getText().toString();
        }
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_TRIP_TEXT", filter);

        // Position 0 and -1 (no items) store a null status, and so does a mapped code that is
        // empty or equal to ALL.
        int selectedSpinnerItem = statusListSpinner.getSelectedItemPosition();
        String pacjobStatus = null;
        if(selectedSpinnerItem > 0) {
            String selectedLocationText = pacjobTripStatusTextListForShow.get(selectedSpinnerItem);
            if(!TextUtils.isEmpty(selectedLocationText)){
                pacjobStatus = pacjobTripStatusMapping.get(selectedLocationText);
                if(TextUtils.isEmpty(pacjobStatus) || "ALL".equals(pacjobStatus)){
                    pacjobStatus = null;
                }
            }
        }
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_TRIP_STATUS", pacjobStatus);

        if(dateFromDialog != null) {
            // The day comes from the picker, not from the text field; the time of day taken from
            // now is lost in the dd/MM/yyyy format.
            MonthAdapter.CalendarDay day = dateFromDialog.getSelectedDay();
            Calendar currentReceiveDateFromCalendar = Calendar.getInstance();
            currentReceiveDateFromCalendar.set(day.getYear(), day.getMonth(), day.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_TRIP_DATE_FROM",
                    DateUtils.formatDate(currentReceiveDateFromCalendar.getTime(), "dd/MM/yyyy"));
        }

        if(dateToDialog != null){
            MonthAdapter.CalendarDay day = dateToDialog.getSelectedDay();
            Calendar currentReceiveDateToCalendar = Calendar.getInstance();
            currentReceiveDateToCalendar.set(day.getYear(), day.getMonth(), day.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_TRIP_DATE_TO",
                    DateUtils.formatDate(currentReceiveDateToCalendar.getTime(), "dd/MM/yyyy"));
        }

        if(filterPacJobTripCallback != null){
            filterPacJobTripCallback.onConfirm();
        }
    }

    /**
     * displayData runs before the dialog appears, so the pickers exist and the fields show the
     * stored values.
     */
    public void show(){
        displayData();
        alertDialog.show();
    }

    public void dismiss(){
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Closes without saving and without calling onConfirm.
     */
    public void cancel(){
        if(alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * Implemented by the caller and invoked after the trip filter values are saved.
     */
    public interface FilterPacJobTripCallback{
        void onConfirm();
    }
}
