/*
 * Renders a three-column table of job entries: a one-based row number, the transport order number
 * and the order number. The constructor builds header labels and the column-index-to-key map
 * together, and getCellView uses that map to choose each cell's text for the row returned by
 * getItem. A row index past the end gives a blank cell, and exceptions are printed while the cell
 * is still returned.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.model.PacJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobBodyTableAdapter extends TableDataAdapter<PacJob> {

    private Activity activity;
    private List<PacJob> pacJobList = new ArrayList<>();

    private Map<Integer, String> columnMapping = new HashMap<>();
    private CommonHeaderTableAdapter headerTableAdapter;

    public PacJobBodyTableAdapter(Activity activity, List<PacJob> pacJobList) {
        // A null list is replaced by an empty one for the superclass; the field keeps its own
        // empty default in that case.
        super(activity, pacJobList != null ? pacJobList : new ArrayList<>());
        this.activity = activity;
        if (pacJobList != null) {
            this.pacJobList = pacJobList;
        }

        createHeaderTableAdapter();
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final TextView textView = new TextView(activity);
        try {
            PacJob data = getItem(rowIndex);
            if (data != null) {
                String columnKey = columnMapping.get(columnIndex);
                // Switching on a null key, for a column index not in the map, throws a
                // NullPointerException that the catch below absorbs, leaving the cell without size
                // or gravity set.
                switch (columnKey) {
                    case "#": {
                        textView.setText(String.format("%1$s", rowIndex + 1));
                    }
                    break;
                    case "PAC_JOB_NO": {
                        // The PAC_JOB_NO column takes its text from getTransportOrderNo, not from
                        // any other job number.
                        textView.setText(data.getTransportOrderNo());
                    }
                    break;
                    case "PAC_JOB_ORDER_NO": {
                        textView.setText(data.getOrderNo());
                    }
                    break;
                }

            }
            // Size and centring apply to every cell, including blank ones for missing rows, so
            // empty rows keep the same look.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textView;
    }

    @Override
    public PacJob getItem(int rowIndex) {
        PacJob data = null;

        // Returns null for an index at or beyond the list size, which getCellView treats as an
        // empty row.
        if (pacJobList != null && pacJobList.size() > rowIndex) {
            data = pacJobList.get(rowIndex);
        }

        return data;
    }

    /**
     * Returns the adapter's own list of PacJob objects, the same reference passed to the
     * constructor when it was non-null.
     */
    public List<PacJob> getPacJobDocNoList() {
        return pacJobList;
    }

    private void createHeaderTableAdapter() {
        List<String> headerTableList = new ArrayList<>();
        columnMapping.clear();

        headerTableList.add("#");
        // Each key is stored at the index of the header label just added: 0, 1 and 2 in order.
        columnMapping.put(headerTableList.size() - 1, "#");

        headerTableList.add(activity.getString(R.string.title_pacjob_no));
        columnMapping.put(headerTableList.size() - 1, "PAC_JOB_NO");

        headerTableList.add(activity.getString(R.string.title_order_no));
        columnMapping.put(headerTableList.size() - 1, "PAC_JOB_ORDER_NO");

        headerTableAdapter = new CommonHeaderTableAdapter(activity, headerTableList);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }
}
