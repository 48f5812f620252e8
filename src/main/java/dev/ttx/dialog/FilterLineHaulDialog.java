/*
 * Runs a modal filter dialog for line-haul lists that keeps its values (document number, status,
 * created-date range) in shared preferences. The constructor inflates the layout, wires the
 * buttons and fills the status spinner. Each show() call goes through displayData, which loads the
 * stored values into the fields and rebuilds both date pickers. onClick opens a picker, and
 * onDateSet copies the chosen day into the matching field. The close button runs saveFilter, which
 * writes the values back and then calls Listener.onConfirm so the caller can reload.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.LineHaulStatusCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces itself, so one onClick serves both date fields and one
 * onDateSet serves both pickers; comparing instance identity picks which field is meant.
 */
public class FilterLineHaulDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private AppCompatActivity activity;
    private AlertDialog alertDialog;
    private Listener listener;

    private Button btnClose, btnClear;
    private EditText filterDocNo, createdDateFrom, createdDateTo;
    private Spinner statusListSpinner;
    private ArrayAdapter<String> statusListSpinnerAdapter;

    /**
     * Keys are the displayed status texts and values are the stored codes, with "ALL" for the all
     * entry; lookups only work while the texts in the display list match these keys exactly.
     */
    private Map<String, String> lineHaulStatusMapping = new HashMap<>();
    /**
     * Spinner order; position 0 is the "all" entry, which saveFilter treats as no status and
     * displayData selects when nothing is saved.
     */
    private List<String> lineHaulStatusTextListForShow = new ArrayList<>();
    /**
     * Null until displayData first runs, so tapping a date field before show() opens nothing; each
     * displayData call replaces both instances.
     */
    private DatePickerDialog createdDateFromDialog, createdDateToDialog;

    /**
     * Builds the dialog at once but loads no saved values; those are only read when show() is
     * called.
     */
    public FilterLineHaulDialog(AppCompatActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_filter_linehaul, null);
        initInstance(contentView);
        builder.setView(contentView);

        alertDialog = builder.create();
        // An outside touch does not close the dialog, so it is left through the close button,
        // which saves, or through the back key, which does not.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View contentView) {
        filterDocNo = (EditText) contentView.findViewById(R.id.filterDocNo);
        statusListSpinner = (Spinner) contentView.findViewById(R.id.statusListSpinner);

        btnClose = (Button) contentView.findViewById(R.id.btnClose);
        btnClear = (Button) contentView.findViewById(R.id.btnClear);
        // saveFilter runs before dismiss, so Listener.onConfirm fires while the dialog is still on
        // screen.
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                saveFilter();
                dismiss();
            }
        });
        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The keys are removed at once, not when the dialog closes, so backing out after
                // Clear still leaves the filter reset.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_DOC_NO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_HUB");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_TO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.FILTER_LINE_HAUL_STATUS");
                // With no saved dates, the fields fall back to the default range. With no saved
                // status, the spinner returns to the "all" entry.
                displayData();
            }
        });

        createdDateFrom = (EditText) contentView.findViewById(R.id.createdDateFrom);
        createdDateTo = (EditText) contentView.findViewById(R.id.createdDateTo);

        // Not focusable, so a tap goes to the click listener and opens a picker instead of the
        // keyboard; the text changes only through onDateSet or displayData.
        createdDateFrom.setFocusable(false);
        createdDateTo.setFocusable(false);

        createdDateFrom.setOnClickListener(this);
        createdDateTo.setOnClickListener(this);

        // Called after the spinner is looked up, so the adapter can be attached to it.
        prepareLineHaulStatusData();
    }

    /**
     * Both collections are cleared first, so running this again does not duplicate entries.
     */
    private void prepareLineHaulStatusData() {
        lineHaulStatusMapping.clear();
        lineHaulStatusMapping.put(activity.getString(R.string.title_all), "ALL");
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_assign_hub), LineHaulStatusCode.WAIT_ASSIGN_HUB.name());
        lineHaulStatusMapping.put(activity.getString(R.string.pacjob_status_wait_assign_driver), LineHaulStatusCode.WAIT_ASSIGN_DRIVER.name());
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_pickup_check), LineHaulStatusCode.WAIT_PICKUP_CHECK.name());
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_pickup_signtaure), LineHaulStatusCode.WAIT_PICKUP_SIGNATURE.name());
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_receive_check), LineHaulStatusCode.WAIT_RECEIVE_CHECK.name());
        lineHaulStatusMapping.put(activity.getString(R.string.line_haul_status_wait_receive_signature), LineHaulStatusCode.WAIT_RECEIVE_SIGNATURE.name());
        lineHaulStatusMapping.put(activity.getString(R.string.pacjob_status_finished), LineHaulStatusCode.FINISHED.name());

        lineHaulStatusTextListForShow.clear();
        lineHaulStatusTextListForShow.add(activity.getString(R.string.title_all));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_assign_hub));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.pacjob_status_wait_assign_driver));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_pickup_check));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_pickup_signtaure));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_receive_check));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.line_haul_status_wait_receive_signature));
        lineHaulStatusTextListForShow.add(activity.getString(R.string.pacjob_status_finished));

        // prepare spinner status
        if (statusListSpinner != null) {
            // The adapter is built on the display list, so spinner positions line up one-to-one
            // with indexes in that list.
            statusListSpinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, lineHaulStatusTextListForShow);
            statusListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusListSpinner.setAdapter(statusListSpinnerAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Compares the view by reference to tell the two date fields apart.
            if (view == createdDateFrom) {
                if (createdDateFromDialog != null) {
                    createdDateFromDialog.show(activity.getSupportFragmentManager(),
                            "receiveDateFromDialog");
                }
            } else if (view == createdDateTo) {
                if (createdDateToDialog != null) {
                    createdDateToDialog.show(activity.getSupportFragmentManager(),
                            "receiveDateToDialog");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showToast(activity, ex.getMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        try {
            // getInstance keeps the current time of day, and set changes only the date. The month
            // is zero-based as in Calendar, so picking month 2, day 15 shows 15/03 with the chosen
            // year.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            if (datePickerDialog == createdDateFromDialog) {
                if (createdDateFrom != null) {
                    createdDateFrom.setText(DateUtils.formatDate(calendar.getTime(),
                            "dd/MM/yyyy"));
                }
            } else if (datePickerDialog == createdDateToDialog) {
                if (createdDateTo != null) {
                    createdDateTo.setText(DateUtils.formatDate(calendar.getTime(),
                            "dd/MM/yyyy"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showToast(activity, ex.getMessage());
        }
    }

    /**
     * Re-reads every stored value and rebuilds both pickers around the dates shown, so a picker
     * opens on the same day as its text field.
     */
    private void displayData() {
        try {
            if (filterDocNo != null) {
                String docNo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_DOC_NO");
                filterDocNo.setText(docNo);
            }

            if (statusListSpinner != null) {
                String status = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_STATUS");
                // Searches the display list for the text whose mapped code equals the stored one.
                // For example, a stored "FINISHED" matches at position 7. If nothing matches,
                // index stays -1 and the spinner keeps its current selection.
                if (!TextUtils.isEmpty(status)) {
                    int index = -1;
                    for (int i = 0; i < lineHaulStatusTextListForShow.size(); i++) {
                        String text = lineHaulStatusTextListForShow.get(i);
                        if (status.equals(lineHaulStatusMapping.get(text))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        statusListSpinner.setSelection(index);
                    }
                } else {
                    // Nothing stored, so the spinner goes back to position 0, the "all" entry.
                    statusListSpinner.setSelection(0);
                }
            }

            if (createdDateFrom != null) {
                String date = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_FROM");
                // calendar default
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(date)) {
                    // Any exception raised in this block jumps to the catch, which skips the rest
                    // of the method, so the "to" date and its picker are not refreshed.
                    calendar.setTime(DateUtils.parseDate(date, "dd/MM/yyyy"));
                } else {
                    // The default start is five days before the first of the current month. For
                    // example, on 20 June the calendar moves to 1 June and then to 27 May,
                    // crossing the month boundary.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    calendar.add(Calendar.DATE, -5);
                }
                // display date picker
                createdDateFromDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                createdDateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                // display date
                createdDateFrom.setText(DateUtils.formatDate(calendar.getTime(),
                        "dd/MM/yyyy"));
            }

            if (createdDateTo != null) {
                String date = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_TO");
                // calendar default
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(date)) {
                    calendar.setTime(DateUtils.parseDate(date, "dd/MM/yyyy"));
                } else {
                    // The default end is the last day of the current month, for example the 30th
                    // in June or the 28th in a non-leap February.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                // display date picker
                createdDateToDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                createdDateToDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                // display date
                createdDateTo.setText(DateUtils.formatDate(calendar.getTime(),
                        "dd/MM/yyyy"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showToast(activity, ex.getMessage());
        }
    }

    /**
     * Writes every field to preferences and only then notifies the listener, so a listener that
     * reads the filter sees the new values.
     */
    private void saveFilter() {
        // doc no
        String docNo = null;
        if (filterDocNo != null) {
            docNo = filterDocNo.getText().toString();
        }
        // The text is stored as typed, including an empty string; it stays null only when the
        // field was not found.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_LINE_HAUL_DOC_NO", docNo);

        // status
        String status = null;
        // Position 0 ("all") leaves status null. Otherwise the display text is mapped to its code;
        // for example, position 3 gives "WAIT_PICKUP_CHECK".
        int index = statusListSpinner.getSelectedItemPosition();
        if (index > 0) {
            String text = lineHaulStatusTextListForShow.get(index);
            if (!TextUtils.isEmpty(text)) {
                String temp = lineHaulStatusMapping.get(text);
                if (!TextUtils.isEmpty(temp) && !"ALL".equals(temp)) {
                    status = temp;
                }
            }
        }
        // A null status is read back by displayData as empty, which selects the "all" entry.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_LINE_HAUL_STATUS", status);

        // created date from
        if (createdDateFromDialog != null) {
            // The dates are taken from the pickers' selected days, not from the text fields. A
            // picker starts on the date displayData showed, so an untouched field still saves the
            // date on screen, in the same dd/MM/yyyy pattern that displayData parses.
            com.wdullaer.materialdatetimepicker.date.MonthAdapter.CalendarDay selectedDay = createdDateFromDialog.getSelectedDay();
            Calendar calendar = Calendar.getInstance();
            calendar.set(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_FROM",
                    DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
        }
        // created date to
        if (createdDateToDialog != null) {
            com.wdullaer.materialdatetimepicker.date.MonthAdapter.CalendarDay selectedDay = createdDateToDialog.getSelectedDay();
            Calendar calendar = Calendar.getInstance();
            calendar.set(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FILTER_LINE_HAUL_CREATED_DATE_TO",
                    DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
        }

        // notify action confirm
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * Loads the stored values before showing, so edits that were not saved on the last close are
     * replaced by the stored filter.
     */
    public void show() {
        displayData();
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike the close button, neither cancel nor dismiss saves anything or calls the listener.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    // listener ------------------------------------------------------------------------------------

    public interface Listener {

        /**
         * Called after every filter value has been written to preferences, while the dialog is
         * still showing.
         */
        void onConfirm();
    }
}
