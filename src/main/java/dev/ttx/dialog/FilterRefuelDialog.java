/*
 * Builds a modal dialog for choosing a from-date and a to-date for the refuel filter and keeps
 * both in shared preferences as dd/MM/yyyy strings. show() runs displayData, which reads the saved
 * dates or works out defaults, creates a fresh date picker for each field and writes the dates
 * into two fields that cannot take focus. Tapping a field opens its picker, and onDateSet copies
 * the picked date back into that field. Close saves each picker's selected day and then calls
 * Listener.onConfirm. Clear removes both keys and runs displayData again, which brings back the
 * defaults.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * One instance handles both the field taps and the picker results, and tells the sources apart by
 * comparing object identity with its own fields.
 */
public class FilterRefuelDialog implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener
{
    private AppCompatActivity activity;
    private AlertDialog alertDialog;
    private Button btnClose;
    private Button btnClear;
    private EditText createdDateFrom;
    private EditText createdDateTo;
    /**
     * Both pickers stay null until the first show(), and each later displayData replaces them, so
     * a pick that was never saved is dropped.
     */
    private DatePickerDialog createdDateFromDialog;
    private DatePickerDialog createdDateToDialog;

    private Listener listener;

    public FilterRefuelDialog(AppCompatActivity activity,
                                 Listener listener)
    {
        this.activity = activity;
        this.listener = listener;
        // Only the views are built here; the pickers are created later, in displayData.
        initialDialog();
    }

    private void initialDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater()
                .inflate(R.layout.dialog_filter_refuel, null);
        initInstance(dialogView);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // Taps outside the dialog do not close it, so the user has to choose Close or Clear.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View rootView)
    {
        btnClose = (Button) rootView.findViewById(R.id.btnClose);
        btnClear = (Button) rootView.findViewById(R.id.btnClear);

        btnClose.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View view)
            {
                // saveFilter has to run before dismiss, because it reads the pickers' selected
                // days and writes them to preferences.
                saveFilter();
                dismiss();
            }
        });

        btnClear.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View view)
            {
                // Clearing removes the stored keys straight away, not when Close is pressed, so
                // the filter is already cleared even if the dialog is then left without saving.
                SharedPreferenceUtils.getInstance()
                        .removePreferencesByKey("dev.ttx.FILTER_REFUEL_CREATED_DATE_FROM");
                SharedPreferenceUtils.getInstance()
                        .removePreferencesByKey("dev.ttx.FILTER_REFUEL_CREATED_DATE_TO");
                displayData();
            }
        });

        createdDateFrom = (EditText) rootView.findViewById(R.id.createdDateFrom);
        createdDateTo = (EditText) rootView.findViewById(R.id.createdDateTo);
        // The fields cannot take focus, so a tap reaches onClick and opens a picker instead of
        // starting text entry.
        createdDateFrom.setFocusable(false);
        createdDateTo.setFocusable(false);
        createdDateFrom.setOnClickListener(this);
        createdDateTo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            if (view == createdDateFrom)
            {
                // The picker is null until show() has called displayData, so a tap before that
                // does nothing.
                if (createdDateFromDialog != null)
                {
                    createdDateFromDialog.show
                            (activity.getSupportFragmentManager(), "receiveDateFromDialog");
                }
            }
            else if (view == createdDateTo)
            {
                if (createdDateToDialog != null)
                {
                    createdDateToDialog.show
                            (activity.getSupportFragmentManager(), "receiveDateToDialog");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
    {
        try
        {
            // Calendar.getInstance keeps the current time of day, and set replaces only the year,
            // month and day. The month index comes back in the same 0-based form that displayData
            // passed in from Calendar.MONTH.
            Calendar c = Calendar.getInstance();
            c.set(year, monthOfYear, dayOfMonth);
            // Only the field text changes here; saveFilter later reads the picker's own selected
            // day, not this text.
            if (view == createdDateFromDialog)
            {
                if (createdDateFrom != null)
                {
                    createdDateFrom.setText(DateUtils.formatDate(c.getTime(), "dd/MM/yyyy"));
                }
            }
            else if (view == createdDateToDialog)
            {
                if (createdDateTo != null)
                {
                    createdDateTo.setText(DateUtils.formatDate(c.getTime(), "dd/MM/yyyy"));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    private void displayData()
    {
        try
        {
            if (createdDateFrom != null)
            {
                String fromDate = SharedPreferenceUtils.getInstance()
                        .getStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_FROM");
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(fromDate))
                {
                    // If parsing throws, the shared catch shows a toast and skips everything after
                    // it, including the to-date setup.
                    Date date = DateUtils.parseDate(fromDate, "dd/MM/yyyy");
                    calendar.setTime(date);
                }
                else
                {
                    // With no saved from-date, the default is five days before the first day of
                    // the current month. For example, on 14 March in a non-leap year, the day is
                    // set to 1 March and moving back 5 days gives 24 February.
                    calendar.set(Calendar.DAY_OF_MONTH,
                            calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    calendar.add(Calendar.DATE, -5);
                }
                // A new picker is built on every call, starting at the saved or default date
                // worked out above.
                createdDateFromDialog = DatePickerDialog.newInstance
                        (this,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                createdDateFromDialog.setAccentColor(activity.getResources()
                        .getColor(R.color.colorPrimaryDark));
                createdDateFrom.setText(
                        DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
            }

            if (createdDateTo != null)
            {
                String toDate = SharedPreferenceUtils.getInstance()
                        .getStringPreferences("dev.ttx.FILTER_REFUEL_CREATED_DATE_TO");
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(toDate))
                {
                    Date date = DateUtils.parseDate(toDate, "dd/MM/yyyy");
                    calendar.setTime(date);
                }
                else
                {
                    // With no saved to-date, the default is the last day of the current month, for
                    // example 31 March, or 28 February in a non-leap year.
                    calendar.set(Calendar.DAY_OF_MONTH,
                            calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                createdDateToDialog = DatePickerDialog.newInstance
                        (this,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                createdDateToDialog.setAccentColor(activity.getResources()
                        .getColor(R.color.colorPrimaryDark));
                createdDateTo.setText(
                        DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
            }
        }
        catch (Exception e)
        {
            // Both dates share one try block, so an error in the from-date part leaves the to-date
            // picker as it was.
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }


    /**
     * The dates are saved in the same dd/MM/yyyy pattern that displayData parses. A null picker
     * keeps its old stored value, and the listener is notified in every case.
     */
    private void saveFilter()
    {
        if (createdDateFromDialog != null)
        {
            MonthAdapter.CalendarDay calendarDay = createdDateFromDialog.getSelectedDay();
            Calendar calendar = Calendar.getInstance();
            // The picker's month is passed to Calendar.set as it is, in the same 0-based form it
            // was created with.
            calendar.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences
                    ("dev.ttx.FILTER_REFUEL_CREATED_DATE_FROM",
                            DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
        }
        if (createdDateToDialog != null)
        {
            MonthAdapter.CalendarDay calendarDay = createdDateToDialog.getSelectedDay();
            Calendar calendar = Calendar.getInstance();
            calendar.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences
                    ("dev.ttx.FILTER_REFUEL_CREATED_DATE_TO",
                            DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
        }

        // The listener gets no values; the chosen dates exist only in the preference keys written
        // just above.
        if (listener != null)
        {
            listener.onConfirm();
        }
    }

    public void show()
    {
        // displayData has to run before the dialog appears so that the fields and pickers show the
        // stored or default dates.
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


    /**
     * Called by Close after both dates have been written to preferences.
     */
    public interface Listener
    {
        void onConfirm();
    }
}
