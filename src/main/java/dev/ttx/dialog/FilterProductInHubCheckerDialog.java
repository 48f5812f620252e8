/*
 * Edits a saved filter (a free-text value plus a from/to date range) in a modal dialog and hands
 * control back through a callback once the values are stored. The three values live in shared
 * preferences, not in this object. show() reads them back into the fields and rebuilds both date
 * pickers, Close writes them out and then calls onConfirm, and Clear deletes the keys and reloads
 * the defaults. Because the pickers only exist after displayData runs, show() must come before any
 * date field is tapped.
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

public class FilterProductInHubCheckerDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private AppCompatActivity activity;
    private FilterProductInHubCheckerCallback filterProductInHubCheckerCallback;
    private AlertDialog alertDialog;
    private EditText filterText;
    private EditText dateFrom, dateTo;
    private Button btnClose, btnClear;
    /**
     * Both stay null until show() runs displayData, and each show() or Clear replaces them with
     * new instances, so references held elsewhere go stale.
     */
    private DatePickerDialog dateFromDialog, dateToDialog;

    public FilterProductInHubCheckerDialog(AppCompatActivity activity, FilterProductInHubCheckerCallback filterProductInHubCheckerCallback) {
        this.activity = activity;
        this.filterProductInHubCheckerCallback = filterProductInHubCheckerCallback;
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent view; the AlertDialog takes ownership of it through setView
        // below.
        View dialogView = inflater.inflate(R.layout.dialog_filter_phc, null);
        initInstance(dialogView);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // A tap outside the dialog therefore cannot close it and skip saving, though AlertDialog's
        // default cancelable setting still lets a back press close it without calling saveFilter.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View rootView) {
        filterText = rootView.findViewById(R.id.filterText);
        btnClose = rootView.findViewById(R.id.btnClose);
        btnClear = rootView.findViewById(R.id.btnClear);
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Saving runs before dismiss, so onConfirm fires while the dialog is still on
                // screen and the new preference values are already written.
                saveFilter();
                dismiss();
            }
        });
        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Only the stored keys are cleared and the callback is not invoked; displayData
                // then refills the fields with the defaults, which are persisted only if Close is
                // pressed afterwards.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.PREF_KEY_FILTER_PHC_DOC_NO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.PREF_KEY_FILTER_PHC_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ttx.PREF_KEY_FILTER_PHC_DATE_TO");
                displayData();
            }
        });

        dateFrom = rootView.findViewById(R.id.dateFrom);
        dateTo = rootView.findViewById(R.id.dateTo);
        // With focus disabled, a tap reaches onClick and opens a picker instead of the soft
        // keyboard, so these fields can only hold text produced by the picker.
        dateFrom.setFocusable(false);
        dateTo.setFocusable(false);
        dateFrom.setOnClickListener(this);
        dateTo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // The source view is matched by identity against the two fields; any other view is
            // ignored, and a tap before show() has created the pickers does nothing.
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
            // Failures here and in the other handlers are reported as a toast of the exception
            // message instead of propagating.
            ex.printStackTrace();
            AppUtils.showToast(activity, ex.getMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        try {
            Calendar currCal = Calendar.getInstance();
            // The month arrives zero-based, which is what Calendar.set expects. The time of day
            // left over from getInstance is dropped by the dd/MM/yyyy format.
            currCal.set(year, month, day);
            // Only the visible text is updated here; the preference is written later by saveFilter
            // from the picker's own selected day.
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
     * Each call reads all three keys and builds new pickers seeded with the stored date or a
     * default, so the picker and the text field start on the same day.
     */
    private void displayData() {
        try {
            String str = null;
            if(filterText != null) {
                str = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PREF_KEY_FILTER_PHC_DOC_NO");
                filterText.setText(str);
            }
            if(dateFrom != null) {
                String dateStr = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PREF_KEY_FILTER_PHC_DATE_FROM");
                Calendar currCal = Calendar.getInstance();
                if(!TextUtils.isEmpty(dateStr)) {
                    // A stored value that fails to parse throws into the catch below, so the
                    // to-date field and picker are not rebuilt on that pass.
                    currCal.setTime(DateUtils.parseDate(dateStr, "dd/MM/yyyy"));
                } else {
                    // Default start is five days before the first of the current month: day 1
                    // minus 5 days gives the 27th of the previous month if it has 31 days, or the
                    // 26th if it has 30.
                    currCal.set(Calendar.DAY_OF_MONTH, currCal.getActualMinimum((Calendar.DAY_OF_MONTH)));
                    currCal.add(Calendar.DAY_OF_MONTH, -5);
                }
                dateFromDialog = DatePickerDialog.newInstance(this, currCal.get(Calendar.YEAR), currCal.get(Calendar.MONTH), currCal.get(Calendar.DAY_OF_MONTH));
                dateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                dateFrom.setText(DateUtils.formatDate(currCal.getTime(), "dd/MM/yyyy"));
            }
            if(dateTo != null) {
                String dateStr = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PREF_KEY_FILTER_PHC_DATE_TO");
                Calendar currCal = Calendar.getInstance();
                if(!TextUtils.isEmpty(dateStr)) {
                    currCal.setTime(DateUtils.parseDate(dateStr, "dd/MM/yyyy"));
                } else {
                    // Default end is the last day of the current month, for example day 30 in a
                    // 30-day month, taken from getActualMaximum.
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
     * Runs without a try block, so an exception here propagates out of the Close handler and the
     * dialog stays open.
     */
    private void saveFilter() {
        String str = null;
        if(filterText != null) {
            str = filterText.getText().toString();
        }
        // When filterText is null, str stays null and null is what gets stored.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PREF_KEY_FILTER_PHC_DOC_NO", str);
        if(dateFromDialog != null) {
            // The day comes from the picker rather than the text field; onDateSet keeps the two in
            // step.
            MonthAdapter.CalendarDay dayObject = dateFromDialog.getSelectedDay();
            Calendar currCal = Calendar.getInstance();
            currCal.set(dayObject.getYear(), dayObject.getMonth(), dayObject.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PREF_KEY_FILTER_PHC_DATE_FROM",
                    DateUtils.formatDate(currCal.getTime(), "dd/MM/yyyy"));
        }
        if(dateToDialog != null) {
            MonthAdapter.CalendarDay dayObject = dateToDialog.getSelectedDay();
            Calendar currCal = Calendar.getInstance();
            currCal.set(dayObject.getYear(), dayObject.getMonth(), dayObject.getDay());
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PREF_KEY_FILTER_PHC_DATE_TO",
                    DateUtils.formatDate(currCal.getTime(), "dd/MM/yyyy"));
        }
        // Called last, so the callback reads the values just written.
        if(filterProductInHubCheckerCallback != null) {
            filterProductInHubCheckerCallback.onConfirm();
        }
    }

    public void show() {
        // displayData must run first so that the fields and pickers reflect the current
        // preferences each time the dialog opens.
        displayData();
        alertDialog.show();
    }

    public void dismiss() {
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss, this goes through AlertDialog's cancel path; no cancel listener is set in
     * this class.
     */
    public void cancel() {
        if(alertDialog != null) {
            alertDialog.cancel();
        }
    }

    public interface FilterProductInHubCheckerCallback {
        void onConfirm();
    }
}
