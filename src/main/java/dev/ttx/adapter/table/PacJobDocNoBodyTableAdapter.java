/*
 * Renders a two-column table where each row is a plain string: a centred one-based row number and
 * the string aligned to the end. The constructor builds the header labels and the
 * column-index-to-key map in step, and getCellView picks text by the key for the column. A null or
 * empty string at a row blanks both of its cells, including the row number.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobDocNoBodyTableAdapter extends TableDataAdapter<String> {

    private Activity activity;
    private List<String> pacJobDocNoList = new ArrayList<>();

    private Map<Integer, String> columnMapping = new HashMap<>();
    private CommonHeaderTableAdapter headerTableAdapter;

    public PacJobDocNoBodyTableAdapter(Activity activity, List<String> pacJobDocNoList) {
        // A null list becomes an empty list for the superclass, and the field keeps its empty
        // default.
        super(activity, pacJobDocNoList != null ? pacJobDocNoList : new ArrayList<>());
        this.activity = activity;
        if (pacJobDocNoList != null) {
            this.pacJobDocNoList = pacJobDocNoList;
        }

        createHeaderTableAdapter();
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final TextView textView = new TextView(activity);
        try {
            String data = getItem(rowIndex);
            // Centre is the default; only the string column switches to end alignment.
            int gravity = Gravity.CENTER;
            // For a row holding "" the whole row stays blank: neither "#" nor the text is set.
            if (!TextUtils.isEmpty(data)) {
                String columnKey = columnMapping.get(columnIndex);
                // A column index missing from the map gives a null key, and the switch then
                // throws; the catch swallows it and the cell returns unstyled.
                switch (columnKey) {
                    case "#": {
                        textView.setText(String.format("%1$s", rowIndex + 1));
                    }
                    break;
                    case "PAC_JOB_NO": {
                        // End alignment keeps the strings lined up on their trailing edge while
                        // the row number stays centred.
                        gravity = Gravity.END;
                        textView.setText(data);
                    }
                    break;
                }
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setGravity(gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textView;
    }

    @Override
    public String getItem(int rowIndex) {
        String data = null;

        // Null is returned past the end, which getCellView handles the same way as an empty
        // string.
        if (pacJobDocNoList != null && pacJobDocNoList.size() > rowIndex) {
            data = pacJobDocNoList.get(rowIndex);
        }

        return data;
    }

    /**
     * Returns the live list the adapter reads rows from, not a copy.
     */
    public List<String> getPacJobDocNoList() {
        return pacJobDocNoList;
    }

    private void createHeaderTableAdapter() {
        List<String> headerTableList = new ArrayList<>();
        columnMapping.clear();

        headerTableList.add("#");
        // Keys sit at the index of their header label: 0 for "#", 1 for PAC_JOB_NO.
        columnMapping.put(headerTableList.size() - 1, "#");

        headerTableList.add(activity.getString(R.string.title_pacjob_no));
        columnMapping.put(headerTableList.size() - 1, "PAC_JOB_NO");

        headerTableAdapter = new CommonHeaderTableAdapter(activity, headerTableList);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }
}
