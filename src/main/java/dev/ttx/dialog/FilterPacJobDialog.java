/*
 * Shows a modal filter dialog for pac jobs, and keeps its free text, status code and receive-date
 * range in shared preferences between openings. The constructor inflates the layout, wires the
 * buttons and fills the status spinner once. Each show() reloads the fields from the stored values
 * and rebuilds both date pickers before the dialog appears. Close writes the fields back through
 * saveFilter and then notifies the caller through FilterPacJobCallback.onConfirm. Clear deletes
 * the stored keys and reloads the defaults without saving anything. The date fields are never
 * typed into: they open the pickers, and a picked day comes back through onDateSet.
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
 * Acts as the click listener for both date fields and as the date-set listener for both pickers,
 * and tells the sources apart by object identity.
 */
public class FilterPacJobDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private EditText filterText;

    private Button btnClose;
    private Button btnClear;

    private EditText receiveDateFrom;
    private EditText receiveDateTo;

    /**
     * Null until the first show(), and replaced on every displayData call so that each picker
     * opens on the stored day or the default day.
     */
    private DatePickerDialog receiveDateFromDialog;
    private DatePickerDialog receiveDateToDialog;

    private ArrayAdapter<String> statusListSpinnerAdapter;
    private Spinner statusListSpinner;

    /**
     * Maps status code to display text as returned by DataUtils, and is replaced wholesale in
     * preparePacJobStatusData.
     */
    private Map<String, String> pacjobStatusList = new HashMap<>();
    /**
     * Reverse lookup from display text back to status code; if two codes share one text, the entry
     * that comes later in iteration order wins.
     */
    private Map<String, String> pacjobStatusMapping = new HashMap<>();

    /**
     * Spinner items in the status map's iteration order, so a spinner position indexes straight
     * into this list.
     */
    private List<String> pacjobStatusTextListForShow = new ArrayList<>();

    private AppCompatActivity activity;
    private FilterPacJobCallback filterPacJobCallback;

    private AlertDialog alertDialog;

    /**
     * Builds and wires the view at once but reads no stored values; those load only when show() is
     * called.
     */
    public FilterPacJobDialog(AppCompatActivity activity,
                              FilterPacJobCallback filterPacJobCallback) {
        this.activity = activity;
        this.filterPacJobCallback = filterPacJobCallback;

        initialDialog();
    }

    /**
     * initInstance runs before setView, so the listeners and the spinner adapter are already in
     * place when the dialog is created.
     */
    private void initialDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater dialogInflater = activity.getLayoutInflater();
        View dialogView = dialogInflater.inflate(R.layout.dialog_filter_pacjob, null);
        initInstance(dialogView);
        alertDialogBuilder.setView(dialogView);;
        alertDialog = alertDialogBuilder.create();
        // Touches outside do not close the dialog, but a back press can still cancel it, and that
        // path skips saveFilter, so nothing is stored.
        alertDialog.setCanceledOnTouchOutside(Boolean.FALSE);
    }

    private void initInstance(View rootView){
        filterText = (EditText) rootView.findViewById(R.id.filterText);

        statusListSpinner = (Spinner) rootView.findViewById(R.id.statusListSpinner);

        btnClose = (Button) rootView.findViewById(R.id.btnClose);

        btnClear = (Button) rootView.findViewById(R.id.btnClear);

        // saveFilter runs the callback before dismiss, so the caller is notified while the dialog
        // is still on screen.
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                saveFilter();
                FilterPacJobDialog.this.dismiss();
            }
        });

        // Removes every pac job filter key, including the two shipping-date keys that only
        // saveFilter writes, then reloads the fields so they show empty or default values; nothing
        // new is stored until Close.
        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_TEXT");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_STATUS");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_TO");
                displayData();
            }
        });

        receiveDateFrom = (EditText) rootView.findViewById(R.id.receiveDateFrom);
        receiveDateTo = (EditText) rootView.findViewById(R.id.receiveDateTo);
        // Not focusable, so a tap reaches onClick and opens a picker instead of the keyboard; the
        // text is only ever set from code.
        receiveDateFrom.setFocusable(Boolean.FALSE);
        receiveDateTo.setFocusable(Boolean.FALSE);
        receiveDateFrom.setOnClickListener(this);
        receiveDateTo.setOnClickListener(this);

        preparePacJobStatusData();
    }

    /**
     * Builds the spinner items from DataUtils. When the result is null or empty, the spinner gets
     * no adapter, and saveFilter later reads position -1 and stores no status.
     */
    private void preparePacJobStatusData(){
        pacjobStatusList = DataUtils.getPacJobStatusListFroSpinner(activity);
        if(pacjobStatusList != null && pacjobStatusList.size() > 0){
            List<String> pacjobStatus = new ArrayList<>();
            for(Map.Entry<String, String> item : pacjobStatusList.entrySet()){
                pacjobStatusMapping.put(item.getValue(), item.getKey());
                pacjobStatusTextListForShow.add(item.getValue());
            }

            if(statusListSpinner != null){
                statusListSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, pacjobStatusTextListForShow);
                statusListSpinnerAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusListSpinner.setAdapter(statusListSpinnerAdapter);
            }
        }
    }

    /**
     * Shows the picker for the tapped field as a fragment on the activity's manager; before the
     * first show() both pickers are null and a tap does nothing. Any exception is printed and its
     * message shown as a toast.
     */
    @Override
    public void onClick(View v) {
        try {
            if(v == receiveDateFrom) {
                if(receiveDateFromDialog != null){
                    receiveDateFromDialog.show(activity.getSupportFragmentManager(), "receiveDateFromDialog");
                }
            } else if(v == receiveDateTo){
                if(receiveDateToDialog != null) {
                    receiveDateToDialog.show(activity.getSupportFragmentManager(), "receiveDateToDialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Only updates the visible text. The value saved on Close is read from the picker's own
     * selected day, not from this text. The month is zero-based here as it is in Calendar, so it
     * is passed through unchanged.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar currentSelectedCalendar = Calendar.getInstance();
            currentSelectedCalendar.set(year, monthOfYear, dayOfMonth);
            if(view == receiveDateFromDialog){
                if(receiveDateFrom != null) {
                    receiveDateFrom
                            .setText(DateUtils.formatDate(currentSelectedCalendar.getTime(), "dd/MM/yyyy"));
                }
            } else if(view == receiveDateToDialog){
                if(receiveDateTo != null){
                    receiveDateTo
                            .setText(DateUtils.formatDate(currentSelectedCalendar.getTime(), "dd/MM/yyyy"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Loads the stored values into the fields and recreates both date pickers; called by show()
     * and by Clear. One try covers every step, so an exception partway through leaves the later
     * fields as they were and shows a toast.
     */
    private void displayData() {
        try {
            if (filterText != null) {
                String filterTextValue = SharedPreferenceUtils
                        .getInstance().getStringPreferences("dev.ttx.FILTER_PACJOB_TEXT");
                filterText.setText(filterTextValue);
            }

            if (statusListSpinner != null) {
                String status = SharedPreferenceUtils.getInstance()
                        .getStringPreferences("dev.ttx.FILTER_PACJOB_STATUS");
                // An empty stored code selects the "All" entry, which HashMap order may put
                // anywhere; an unknown code leaves the spinner on its current selection.
                if(!TextUtils.isEmpty(status)){
                    // -1 means no match; each shown text is mapped back to its code and compared
                    // with the stored code.
                    int position = -1;
                    for (int i = 0; i < pacjobStatusTextListForShow.size(); i++) {
                        String statusDescription = (String)pacjobStatusTextListForShow.get(i);
                        String statusCodeValue = (String)pacjobStatusMapping.get(statusDescription);
                        if(status.equals(statusCodeValue)){
                            position = i;
                            break;
                        }
                    }

                    if(position != -1) {
                        statusListSpinner.setSelection(position);
                    }
                } else {
                    // Looks up the display text of the ALL code and selects it; when there is no
                    // such entry, indexOf gives -1, which Math.max turns into position 0.
                    statusListSpinner.setSelection(Math.max(0, pacjobStatusTextListForShow.indexOf(pacjobStatusList.get("ALL"))));
                }
            }

            if (receiveDateFrom != null) {
                String receiveDateFromValueString = SharedPreferenceUtils.getInstance()
                        .getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM");
                Calendar currentReceiveDateFromCalendar = Calendar.getInstance();
                // A stored date is parsed with the same dd/MM/yyyy pattern that saveFilter writes.
                if(!TextUtils.isEmpty(receiveDateFromValueString)){
                    Date receiveDateFromDate = DateUtils.parseDate(receiveDateFromValueString, "dd/MM/yyyy");
                    currentReceiveDateFromCalendar.setTime(receiveDateFromDate);
                } else {
                    // Default: five days before the first day of the current month
                    currentReceiveDateFromCalendar.set(Calendar.DAY_OF_MONTH, currentReceiveDateFromCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    // For example, if the previous month has 30 days, day 1 minus five lands on
                    // that month's 26th; Calendar rolls the month and the year back as needed.
                    currentReceiveDateFromCalendar.add(Calendar.DAY_OF_MONTH, -5);
                }

                // A new picker is made each time so that it opens on this day; Calendar.MONTH is
                // zero-based, which matches the picker's month argument.
                receiveDateFromDialog =  DatePickerDialog.newInstance(
                        FilterPacJobDialog.this,
                        currentReceiveDateFromCalendar.get(Calendar.YEAR), currentReceiveDateFromCalendar.get(Calendar.MONTH), currentReceiveDateFromCalendar.get(Calendar.DAY_OF_MONTH));

                receiveDateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                receiveDateFrom
                        .setText(DateUtils.formatDate(currentReceiveDateFromCalendar.getTime(), "dd/MM/yyyy"));
            }

            if (receiveDateTo != null) {
                String receiveDateToValueString = SharedPreferenceUtils.getInstance()
                        .getStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO");
                Calendar currentReceiveDateToCalendar = Calendar.getInstance();
                if(!TextUtils.isEmpty(receiveDateToValueString)){
                    Date receiveDateToDate = DateUtils.parseDate(receiveDateToValueString, "dd/MM/yyyy");
                    currentReceiveDateToCalendar.setTime(receiveDateToDate);
                } else {
                    // With no stored value, the upper bound defaults to the last day of the
                    // current month, for example 29 in a leap-year February.
                    currentReceiveDateToCalendar.set(Calendar.DAY_OF_MONTH, currentReceiveDateToCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }

                receiveDateToDialog =  DatePickerDialog.newInstance(
                        FilterPacJobDialog.this,
                        currentReceiveDateToCalendar.get(Calendar.YEAR), currentReceiveDateToCalendar.get(Calendar.MONTH), currentReceiveDateToCalendar.get(Calendar.DAY_OF_MONTH));
                receiveDateToDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));

                receiveDateTo
                        .setText(DateUtils.formatDate(currentReceiveDateToCalendar.getTime(), "dd/MM/yyyy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Writes every field to shared preferences and only then calls onConfirm, so the caller sees
     * the new values when it reloads.
     */
    private void saveFilter(){
        String filter = null;
        if(filterText != null) {
            // An empty text field is stored as an empty string, not removed.
            filter = filterText.getText().toString();
        }
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_TEXT", filter);

        // Position 0 and -1 (an empty spinner) both store a null status, and so does a mapped code
        // that is empty or equal to ALL.
        int selectedSpinnerItem = statusListSpinner.getSelectedItemPosition();
        String pacjobStatus = null;
        if(selectedSpinnerItem > 0) {
            String selectedLocationText = pacjobStatusTextListForShow.get(selectedSpinnerItem);
            if(!TextUtils.isEmpty(selectedLocationText)){
                pacjobStatus = pacjobStatusMapping.get(selectedLocationText);
                if(TextUtils.isEmpty(pacjobStatus) || "ALL".equals(pacjobStatus)){
                    pacjobStatus = null;
                }
            }
        }
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_STATUS", pacjobStatus);

        // The same picked day is written under both the receive-date key and the shipping-date
        // key.
        if(receiveDateFromDialog != null) {
            MonthAdapter.CalendarDay day = receiveDateFromDialog.getSelectedDay();
            Calendar currentReceiveDateFromCalendar = Calendar.getInstance();
            // Only the date part matters: the time of day copied from now is dropped by the
            // dd/MM/yyyy format.
            currentReceiveDateFromCalendar.set(day.getYear(), day.getMonth(), day.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_FROM",
                    DateUtils.formatDate(currentReceiveDateFromCalendar.getTime(), "dd/MM/yyyy"));
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_FROM",
                    DateUtils.formatDate(currentReceiveDateFromCalendar.getTime(), "dd/MM/yyyy"));
        }

        if(receiveDateToDialog != null){
            MonthAdapter.CalendarDay day = receiveDateToDialog.getSelectedDay();
            Calendar currentReceiveDateToCalendar = Calendar.getInstance();
            currentReceiveDateToCalendar.set(day.getYear(), day.getMonth(), day.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_RECEIVE_DATE_TO",
                    DateUtils.formatDate(currentReceiveDateToCalendar.getTime(), "dd/MM/yyyy"));
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_PACJOB_SHIPPING_DATE_TO",
                    DateUtils.formatDate(currentReceiveDateToCalendar.getTime(), "dd/MM/yyyy"));
        }

        if(filterPacJobCallback != null){
            filterPacJobCallback.onConfirm();
        }
    }

    /**
     * displayData must run first, because it creates the date pickers and reloads the stored
     * values every time the dialog opens.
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
     * Unlike Close, cancel neither saves the fields nor calls onConfirm.
     */
    public void cancel(){
        if(alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * Implemented by the caller to react once the filter values have been written to shared
     * preferences.
     */
    public interface FilterPacJobCallback{
        void onConfirm();
    }
}
