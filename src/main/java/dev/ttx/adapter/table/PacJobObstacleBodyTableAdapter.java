/*
 * Renders a five-column table of a job's reject remark entries: row number, entry time with date
 * and seconds, reject name, reject detail and remark, using a dash for empty values. Rows come
 * from the list given to the constructor or, when that is null or empty, from the job's own list.
 * setPacJob can later swap in the new job's list and notify the table to redraw. getCount and
 * getItemByIndex read only this class's field, so the row count follows that field rather than the
 * list held by the superclass.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobRejectRemarkValue;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.data.PacJobStatusCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobObstacleBodyTableAdapter extends TableDataAdapter<PacJobRejectRemarkValue> {
    public interface Listener {
        void onProductCheck(int index, PacJobProduct pacJobProduct, boolean isCheck);
    }

    private Activity activity;
    /**
     * May stay null when both the given list and the job's list are absent; getCount then reports
     * 0 rows.
     */
    private List<PacJobRejectRemarkValue> pacJobRejectRemarkValueList = new ArrayList<>();
    private LayoutInflater inflater;

    private Map<Integer, String> columnMapping = new HashMap<>();
    private PacJobProductDetailBodyTableAdapter.Listener listener;
    private PacJob pacJob;

    private CommonHeaderTableAdapter headerTableAdapter;
    private PacJobStatusCode pacJobStatusCode;

    public PacJobObstacleBodyTableAdapter(Activity activity, PacJob pacJob,
                                          List<PacJobRejectRemarkValue> pacJobRejectRemarkValueList) {
        // The superclass keeps the list exactly as passed, even null. The field below may later
        // point to the job's own list, and the row count and cells are read from the field only.
        super(activity, pacJobRejectRemarkValueList);
        this.activity = activity;

        this.pacJob = pacJob;
        this.pacJobRejectRemarkValueList = pacJobRejectRemarkValueList;
        if (this.pacJob != null) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            // Falls back to the job's list only when the given list is null or empty and
            // BeanUtils.isNotEmpty accepts the job's list; otherwise the given list is kept.
            if (this.pacJobRejectRemarkValueList == null || (this.pacJobRejectRemarkValueList != null && this.pacJobRejectRemarkValueList.size() == 0)) {
                if (BeanUtils.isNotEmpty(pacJob.getPacJobRejectRemarkValueList())) {
                    this.pacJobRejectRemarkValueList = pacJob.getPacJobRejectRemarkValueList();
                }
            }
        }

        // Runs after activity is assigned, since the header labels come from its string resources.
        createHeaderTableAdapter();
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public View getCellView(int rowIndex, final int columnIndex, ViewGroup parentView) {
        final TextView textView = new TextView(activity);
        textView.setText("c");
        try {
            PacJobRejectRemarkValue data = getItemByIndex(rowIndex);
            String columnKey = columnMapping.get(columnIndex);
            // A column index without a mapped key makes the switch throw a NullPointerException,
            // which the catch below prints.
            switch (columnKey) {
                case "#": {
                    // The row number is written even when getItemByIndex returns null, unlike the
                    // data columns, which need a row.
                    textView.setText(Integer.toString(rowIndex + 1));
                }
                break;
                case "TIME": {
                    if (data != null) {
                        if (BeanUtils.isNotNull(data.getValueTime())) {
                            // Uses day, month, four-digit year, then hours, minutes and seconds,
                            // all zero-padded by the pattern.
                            textView.setText(DateUtils.formatDate(data.getValueTime(), "dd/MM/yyyy HH:mm:ss"));
                        } else {
                            textView.setText("-");
                        }
                    }
                }
                break;
                case "NAME": {
                    if (data != null) {
                        String rejectName = "-";
                        if (!TextUtils.isEmpty(data.getRejectName())) {
                            rejectName = data.getRejectName();
                        }
                        textView.setText(rejectName);
                    }
                }
                break;
                case "DETAIL": {
                    if (data != null) {
                        String rejectDetail = "-";
                        if (!TextUtils.isEmpty(data.getRejectDetail())) {
                            rejectDetail = data.getRejectDetail();
                        }
                        textView.setText(rejectDetail);
                    }
                }
                break;
                case "REMARK": {
                    if (data != null) {
                        String valueRemark = "-";
                        if (!TextUtils.isEmpty(data.getValueRemark())) {
                            valueRemark = data.getValueRemark();
                        }
                        textView.setText(valueRemark);
                    }
                }
                break;
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // Size and centring are applied only if no exception was thrown above.
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textView;
    }

    @Override
    public int getCount() {
        return pacJobRejectRemarkValueList != null ? pacJobRejectRemarkValueList.size() : 0;
    }

    public PacJobRejectRemarkValue getItemByIndex(int index) {
        // Returns null for an index at or past the end, so data columns get no text for such a
        // row.
        if (pacJobRejectRemarkValueList != null && pacJobRejectRemarkValueList.size() > index) {
            return pacJobRejectRemarkValueList.get(index);
        }

        return null;
    }

    public PacJob getPacJob() {
        return pacJob;
    }

    /**
     * The row list changes only when the new job has at least one remark; a null job or one with
     * no remarks keeps the previous rows.
     */
    public void setPacJob(PacJob pacJob) {
        this.pacJob = pacJob;
        if (this.pacJob != null) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            if (this.pacJob.getPacJobRejectRemarkValueList() != null
                    && this.pacJob.getPacJobRejectRemarkValueList().size() > 0) {
                pacJobRejectRemarkValueList = pacJob.getPacJobRejectRemarkValueList();
            }
        }
        // Observers are told the data changed so the table redraws with the count from the updated
        // field.
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    private void createHeaderTableAdapter() {
        List<String> headerTableList = new ArrayList<>();
        columnMapping.clear();

        headerTableList.add("#");
        // Each key is stored at the index of the label just added: 0 "#", 1 TIME, 2 NAME, 3
        // DETAIL, 4 REMARK.
        columnMapping.put(headerTableList.size() - 1, "#");

        headerTableList.add(activity.getString(R.string.time));
        columnMapping.put(headerTableList.size() - 1, "TIME");

        headerTableList.add(activity.getString(R.string.title_job_obstacle));
        columnMapping.put(headerTableList.size() - 1, "NAME");

        headerTableList.add(activity.getString(R.string.detail));
        columnMapping.put(headerTableList.size() - 1, "DETAIL");

        headerTableList.add(activity.getString(R.string.title_remark));
        columnMapping.put(headerTableList.size() - 1, "REMARK");

        headerTableAdapter = new CommonHeaderTableAdapter(activity, headerTableList);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }
}
