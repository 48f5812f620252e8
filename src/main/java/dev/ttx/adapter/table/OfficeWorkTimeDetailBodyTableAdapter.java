/*
 * Renders a four-column table of work time entries as centred text cells: a row number, a type
 * label, the entry time in hours and minutes, and a location name. The constructor builds the
 * header labels and a column-index-to-key map in the same order, so the header adapter and
 * getCellView agree on what each column shows. getCellView fetches the row through getItem and
 * picks the text by the key mapped to the column. A missing row or an unmapped column leaves the
 * cell blank, while an empty time, location or unknown type shows a dash.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.model.OfficeWorkTimeDetail;
import dev.ttx.common.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficeWorkTimeDetailBodyTableAdapter extends TableDataAdapter<OfficeWorkTimeDetail> {
    private Activity activity;
    /**
     * Holds the same list reference the constructor received when that was non-null, so getItem
     * and getDetailList read the rows the caller handed in.
     */
    private List<OfficeWorkTimeDetail> workTimeDetailList = new ArrayList<>();
    /**
     * Maps a column index to the key that getCellView switches on; only createHeaderTableAdapter
     * fills it.
     */
    private Map<Integer, String> columnMapping = new HashMap<>();
    private CommonHeaderTableAdapter headerTableAdapter;

    public OfficeWorkTimeDetailBodyTableAdapter(Activity activity, List<OfficeWorkTimeDetail> workTimeDetailList) {
        // A null list reaches the superclass as an empty list, so the table starts with no rows
        // instead of failing.
        super(activity, workTimeDetailList != null ? workTimeDetailList : new ArrayList<>());
        this.activity = activity;
        if (workTimeDetailList != null) {
            this.workTimeDetailList = workTimeDetailList;
        }

        // Must run after activity is assigned, because the header labels are read from string
        // resources through it.
        createHeaderTableAdapter();
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        try {
            OfficeWorkTimeDetail data = getItem(rowIndex);
            if (data != null) {
                String columnKey = columnMapping.get(columnIndex);
                if (columnKey != null) {
                    switch (columnKey) {
                        case "#": {
                            // Row numbers are shown one-based: row index 0 displays "1", index 9
                            // displays "10".
                            textView.setText(String.format("%1$s", rowIndex + 1));
                        }
                        break;
                        case "TYPE": {
                            textView.setText(getTypeName(data.getType()));
                        }
                        break;
                        case "TIME": {
                            // The dash stays when the entry has no time, so an empty cell means no
                            // row rather than no time.
                            String time = "-";
                            if (data.getTime() != null) {
                                time = DateUtils.formatDate(data.getTime(), "HH:mm");
                            }
                            textView.setText(time);
                        }
                        break;
                        case "LOCATION": {
                            String locationName = "-";
                            if (!TextUtils.isEmpty(data.getLocationName())) {
                                locationName = data.getLocationName();
                            }

                            textView.setText(locationName);
                        }
                        break;
                    }
                }
            }

            // Gravity is set inside the try, so an exception thrown earlier leaves the cell with
            // default alignment.
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            // Failures are printed and also reported through Crashlytics; the cell is still
            // returned so the table keeps drawing.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return textView;
    }

    @Override
    public OfficeWorkTimeDetail getItem(int rowIndex) {
        // An index at or past the end yields null, which getCellView renders as a blank cell.
        if (workTimeDetailList != null && workTimeDetailList.size() > rowIndex) {
            return workTimeDetailList.get(rowIndex);
        }
        return null;
    }

    public List<OfficeWorkTimeDetail> getDetailList() {
        return workTimeDetailList;
    }

    private void createHeaderTableAdapter() {
        List<String> headerTableList = new ArrayList<>();
        // Clearing first keeps the map in step with the new header list if this is ever rebuilt.
        columnMapping.clear();

        headerTableList.add("#");
        // size() - 1 is the index just added, so the keys land at 0 for "#", 1 for TYPE, 2 for
        // TIME and 3 for LOCATION.
        columnMapping.put(headerTableList.size() - 1, "#");

        headerTableList.add(activity.getString(R.string.title_type));
        columnMapping.put(headerTableList.size() - 1, "TYPE");

        headerTableList.add(activity.getString(R.string.time));
        columnMapping.put(headerTableList.size() - 1, "TIME");

        headerTableList.add(activity.getString(R.string.title_location));
        columnMapping.put(headerTableList.size() - 1, "LOCATION");

        headerTableAdapter = new CommonHeaderTableAdapter(activity, headerTableList, 10);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }

    /**
     * Codes 1 to 6 each select one string resource; any other code, including 0 or a negative
     * value, yields a dash.
     */
    private String getTypeName(int type) {
        String typeName = "-";

        switch (type) {
            case 1:
                typeName = activity.getString(R.string.title_work_time_in);
                break;
            case 2:
                typeName = activity.getString(R.string.title_work_time_out);
                break;
            case 3:
                typeName = activity.getString(R.string.title_lunch_start);
                break;
            case 4:
                typeName = activity.getString(R.string.title_lunch_end);
                break;
            case 5:
                typeName = activity.getString(R.string.title_ot_start);
                break;
            case 6:
                typeName = activity.getString(R.string.title_ot_end);
                break;
        }

        return typeName;
    }
}
