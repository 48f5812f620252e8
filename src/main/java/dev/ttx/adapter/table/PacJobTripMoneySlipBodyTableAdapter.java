/*
 * Lists PacJobTripMoneySlip records in four columns: row number, slip name, time and user. It also
 * builds the matching header adapter. The constructor fills columnMapping and the header titles in
 * the same order. getCellView maps a column's key to a case number and fills one 10sp TextView
 * with the record's value, using "-" for missing fields. Rows without a record, and any failure,
 * produce an empty TextView rather than null.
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
import dev.ttx.api.model.PacJobTripMoneySlip;
import dev.ttx.common.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobTripMoneySlipBodyTableAdapter extends TableDataAdapter {

    private Activity activity;
    /**
     * When the constructor gets a non-null list, this holds the same reference the superclass
     * receives; otherwise it stays a separate empty list.
     */
    private List<PacJobTripMoneySlip> pacJobTripMoneySlipList = new ArrayList<>();
    private CommonHeaderTableAdapter headerTableAdapter;
    /**
     * Maps column position to column key, filled only by createHeaderTableAdapter.
     */
    private Map<Integer, String> columnMapping = new HashMap<>();

    public PacJobTripMoneySlipBodyTableAdapter(Activity activity, List<PacJobTripMoneySlip> pacJobTripMoneySlipList) {
        // The superclass receives an empty list instead of null.
        super(activity, pacJobTripMoneySlipList != null ? pacJobTripMoneySlipList : new ArrayList<PacJobTripMoneySlip>());
        this.activity = activity;

        if (pacJobTripMoneySlipList != null) {
            this.pacJobTripMoneySlipList = pacJobTripMoneySlipList;
        }
        createHeaderTableAdapter();
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parent) {
        // Created before the try, so a view is returned even when reading the record fails.
        TextView textView = new TextView(this.activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        try {
            PacJobTripMoneySlip model = getItem(rowIndex);
            String columnKey = this.columnMapping.get(columnIndex);

            if (model != null) {
                // Stays -1 for an unknown key, which matches no case below and leaves the text
                // empty.
                int index = -1;
                switch (columnKey) {
                    case "#":
                        index = 0;
                        break;

                    case "MONEY_SLIP_NAME":
                        index = 1;
                        break;

                    case "MONEY_SLIP_TIME":
                        index = 2;
                        break;

                    case "MONEY_SLIP_BY":
                        index = 3;
                        break;
                }

                switch (index) {

                    case 0:   //Index.
                        // One-based row number: row 2 shows "3". Only this column is centered.
                        textView.setText(String.format("%1s", rowIndex + 1));
                        textView.setGravity(Gravity.CENTER);
                        break;

                    case 1:   //slip name.
                        // Uses the slip name when present; otherwise it uses the last segment of a
                        // path that contains "/". For example, "uploads/slip_01.jpg" gives
                        // "slip_01.jpg". String.split drops trailing empty parts, so "a/b/" gives
                        // "b". A path without "/" leaves "-".
                        String slipName = "-";
                        if (!TextUtils.isEmpty(model.getSlipName())) {
                            slipName = model.getSlipName();
                        } else {
                            if (!TextUtils.isEmpty(model.getSlipPath()) && model.getSlipPath().contains("/")) {
                                String[] splitSlipNames = model.getSlipPath().split("/");
                                slipName = splitSlipNames[splitSlipNames.length - 1];
                            }
                        }
                        textView.setText(slipName);
                        break;

                    case 2:   //time slip.
                        // A null time shows "-"; otherwise only hours and minutes are shown in
                        // 24-hour form.
                        textView.setText(model.getSlipTime() != null ? DateUtils.formatDate(model.getSlipTime(), "HH:mm") : "-");
                        break;

                    case 3:  //transaction user
                        textView.setText(!TextUtils.isEmpty(model.getSlipBy()) ? model.getSlipBy() : "-");
                        break;
                }
            }
        } catch (Exception e) {
            // Failures are printed and logged, and the TextView is still returned.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return textView;
    }

    @Override
    public PacJobTripMoneySlip getItem(int rowIndex) {
        // An index at or past the end yields null, which leaves the cell empty.
        return (pacJobTripMoneySlipList != null && pacJobTripMoneySlipList.size() > rowIndex ?
                pacJobTripMoneySlipList.get(rowIndex) : null);
    }

    public List<PacJobTripMoneySlip> getDetailList() {
        // Returns the live list the table reads from.
        return pacJobTripMoneySlipList;
    }

    private void createHeaderTableAdapter() {
        List<String> columnHeaderArray = new ArrayList<>();
        // Cleared first so the map holds only the positions added below.
        this.columnMapping.clear();

        columnHeaderArray.add("#");
        // After each add, size() - 1 is the position just appended, so key and title stay aligned:
        // 0 "#", 1 name, 2 time, 3 user.
        this.columnMapping.put(columnHeaderArray.size() - 1, "#");

        columnHeaderArray.add(this.activity.getString(R.string.title_proof_of_transfer));
        this.columnMapping.put(columnHeaderArray.size() - 1, "MONEY_SLIP_NAME");

        columnHeaderArray.add(this.activity.getString(R.string.time));
        this.columnMapping.put(columnHeaderArray.size() - 1, "MONEY_SLIP_TIME");

        columnHeaderArray.add(this.activity.getString(R.string.title_transaction_user));
        this.columnMapping.put(columnHeaderArray.size() - 1, "MONEY_SLIP_BY");
        // Passes the title list together with the value 10 to the header adapter.
        this.headerTableAdapter = new CommonHeaderTableAdapter(this.activity, columnHeaderArray, 10);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }
}
