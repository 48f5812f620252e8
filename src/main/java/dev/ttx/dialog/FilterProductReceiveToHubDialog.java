/*
 * Lets the user set a text filter and a from/to date range, kept under three shared-preference
 * keys, and notifies a callback after saving. show() loads the stored values, or date defaults,
 * into the fields and creates fresh picker dialogs. Tapping a date field opens its picker, and
 * onDateSet writes the chosen day back as dd/MM/yyyy text. Close persists all three values and
 * calls onConfirm. Clear removes the keys and redisplays the defaults without saving.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class FilterProductReceiveToHubDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private AppCompatActivity activity;
    private FilterCallback filterProductInHubCheckerCallback;
    private AlertDialog alertDialog;
    private EditText filterText;
    private EditText dateFrom, dateTo;
    private Button btnClose, btnClear;
    /**
     * Null until displayData first runs; each show() and each Clear swaps in new instances.
     */
    private DatePickerDialog dateFromDialog, dateToDialog;

    public FilterProductReceiveToHubDialog(AppCompatActivity activity, FilterCallback filterProductInHubCheckerCallback) {
        this.activity = activity;
        this.filterProductInHubCheckerCallback = filterProductInHubCheckerCallback;
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // No parent is passed because setView attaches the inflated view to the dialog.
        View dialogView = inflater.inflate(R.layout.dialog_filter_prch, null);
        initInstance(dialogView);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // Outside taps are blocked so the dialog closes through Close, although a back press can
        // still cancel it without saving, since the builder keeps its default cancelable setting.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View rootView) {
        filterText = rootView.findViewById(R.id.filterText);
        btnClose = rootView.findViewById(R.id.btnClose);
        btnClear = rootView.findViewById(R.id.btnClear);
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The preferences are written and onConfirm is called before the dialog is
                // dismissed.
                saveFilter();
                dismiss();
            }
        });
        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Removing the keys makes the next displayData fall back to its default dates and
                // an empty text value; nothing is saved or reported until Close.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.PREF_KEY_FILTER_PRCH_DOC_NO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.PREF_KEY_FILTER_PRCH_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.PREF_KEY_FILTER_PRCH_DATE_TO");
                displayData();
            }
        });

        dateFrom = rootView.findViewById(R.id.dateFrom);
        dateTo = rootView.findViewById(R.id.dateTo);
        // Non-focusable fields turn a tap into a click that opens the picker, so the keyboard
        // never edits the dates.
        dateFrom.setFocusable(false);
        dateTo.setFocusable(false);
        dateFrom.setOnClickListener(this);
        dateTo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Views are compared by reference; nothing opens if the matching picker has not been
            // created yet by show().
            if(v == dateFrom) {
                if (dateFromDialog != null) {
                    dateFromDialog.show(activity.getSupportFragmentManager(), "receiveDateFromDialog");
                }
            } else if(v == dateTo) {
                if (dateToDialog != null) {
                    dateToDialog.show(activity.getSupportFragmentManager(), "receiveDateToDialog");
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
            Calendar currCal = Calendar.getInstance();
            // Month is zero-based, as Calendar.set expects, and the current time of day is ignored
            // because only dd/MM/yyyy is formatted.
            currCal.set(year, month, day);
            // The picker that fired is identified by reference and only its field text changes;
            // preferences are untouched here.
            if(datePickerDialog == dateFromDialog) {
                if (dateFrom != null) {
                    dateFrom.setText(DateUtils.formatDate(currCal.getTime(), "dd/MM/yyyy"));
                }
            } else if(datePickerDialog == dateToDialog) {
                if (dateTo != null) {
                    dateTo.setText(DateUtils.formatDate(currCal.getTime(), "dd/MM/yyyy"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showToast(activity, ex.getMessage());
        }
    }

    /**
     * Rebuilds both pickers every time so that each one opens on the day shown in its field.
     */
    private void displayData() {
        try {
            String str = null;
            if(filterText != null) {
                str = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PREF_KEY_FILTER_PRCH_DOC_NO");
                filterText.setText(str);
            }
            if(dateFrom != null) {
                String dateStr = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PREF_KEY_FILTER_PRCH_DATE_FROM");
                Calendar currCal = Calendar.getInstance();
                if(!TextUtils.isEmpty(dateStr)) {
                    // A malformed stored date throws to the catch below, which leaves the to-date
                    // section unchanged for this pass.
                    currCal.setTime(DateUtils.parseDate(dateStr, "dd/MM/yyyy"));
                } else {
                    // With no stored value, the start becomes the first of the current month minus
                    // 5 days, for example the 26th of the previous month when that month has 30
                    // days.
                    currCal.set(Calendar.DAY_OF_MONTH, currCal.getActualMinimum((Calendar.DAY_OF_MONTH)));
                    currCal.add(Calendar.DAY_OF_MONTH, -5);
                }
                dateFromDialog = DatePickerDialog.newInstance(this, currCal.get(Calendar.YEAR), currCal.get(Calendar.MONTH), currCal.get(Calendar.DAY_OF_MONTH));
                dateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                dateFrom.setText(DateUtils.formatDate(currCal.getTime(), "dd/MM/yyyy"));
            }
            if(dateTo != null) {
                String dateStr = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PREF_KEY_FILTER_PRCH_DATE_TO");
                Calendar currCal = Calendar.getInstance();
                if(!TextUtils.isEmpty(dateStr)) {
                    currCal.setTime(DateUtils.parseDate(dateStr, "dd/MM/yyyy"));
                } else {
                    // With no stored value, the end is the current month's last day, for example
                    // the 31st in a 31-day month.
                    currCal.set(Calendar.DAY_OF_MONTH, currCal.getActualMaximum((Calendar.DAY_OF_MONTH)));
                }
                dateToDialog = DatePickerDialog.newInstance(this, currCal.get(Calendar.YEAR), currCal.get(Calendar.MONTH), currCal.get(Calendar.DAY_OF_MONTH));
                dateToDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                dateTo.setText(DateUtils.formatDate(currCal.getTime(), "dd/MM/yyyy"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showToast(activity, ex.getMessage());
        }
    }

    /**
     * There is no try block, so a failure here escapes the Close click and the dismiss after it is
     * skipped.
     */
    private void saveFilter() {
        String str = null;
        if(filterText != null) {
            str = filterText.getText().toString();
        }
        // A null filterText leaves str null, and that null is passed to the preference store as
        // is.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PREF_KEY_FILTER_PRCH_DOC_NO", str);
        if(dateFromDialog != null) {
            // Reads the picker's selected day, which starts as the displayed date and follows any
            // later pick.
            MonthAdapter.CalendarDay dayObject = dateFromDialog.getSelectedDay();
            Calendar currCal = Calendar.getInstance();
            currCal.set(dayObject.getYear(), dayObject.getMonth(), dayObject.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PREF_KEY_FILTER_PRCH_DATE_FROM",
                    DateUtils.formatDate(currCal.getTime(), "dd/MM/yyyy"));
        }
        if(dateToDialog != null) {
            MonthAdapter.CalendarDay dayObject = dateToDialog.getSelectedDay();
            Calendar currCal = Calendar.getInstance();
            currCal.set(dayObject.getYear(), dayObject.getMonth(), dayObject.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PREF_KEY_FILTER_PRCH_DATE_TO",
                    DateUtils.formatDate(currCal.getTime(), "dd/MM/yyyy"));
        }
        // Fires only after all three keys are written, so the receiver sees the updated filter.
        if(filterProductInHubCheckerCallback != null) {
            filterProductInHubCheckerCallback.onConfirm();
        }
    }

    public void show() {
        // Loads the stored values before showing, which also creates the pickers that onClick
        // depends on.
        displayData();
        alertDialog.show();
    }

    public void dismiss() {
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Closes through the cancel path rather than dismiss; this class registers no cancel listener.
     */
    public void cancel() {
        if(alertDialog != null) {
            alertDialog.cancel();
        }
    }

    public interface FilterCallback {
        void onConfirm();
    }
}
