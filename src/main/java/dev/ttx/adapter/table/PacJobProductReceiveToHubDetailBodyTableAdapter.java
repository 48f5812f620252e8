/*
 * Renders PacJobProductReceiveToHubDetail items as table cells and builds the matching header
 * adapter. The constructor builds the header titles and a column-position-to-key map in one pass,
 * so each header and its body cells come from the same key. getCellView looks up the key for the
 * requested column and turns it into a case number. It then returns a 10sp TextView holding the
 * item's value, or an ImageView for the scan and remark columns. When isShowScan is false, the
 * scan column is left out and the remark column moves one position left.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.model.PacJobProductReceiveToHubDetail;
import dev.ttx.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobProductReceiveToHubDetailBodyTableAdapter extends TableDataAdapter {
    private Activity activity;
    /**
     * When the constructor gets a non-null list, this holds the same reference the superclass
     * receives; otherwise it stays a separate empty list.
     */
    private List<PacJobProductReceiveToHubDetail> prchDetailList = new ArrayList<>();
    private CommonHeaderTableAdapter headerTableAdapter;
    /**
     * Maps column position to column key. Only createHeaderTableAdapter fills it, so positions
     * always line up with the header titles.
     */
    private Map<Integer, String> columnMapping = new HashMap<>();

    /**
     * Decides whether a scan column exists. It must be assigned before createHeaderTableAdapter
     * runs.
     */
    private boolean isShowScan;

    public PacJobProductReceiveToHubDetailBodyTableAdapter(Activity activity, List<PacJobProductReceiveToHubDetail> prchDetailList) {
        // Defaults to showing the scan column.
        this(activity, prchDetailList, true);
    }

    public PacJobProductReceiveToHubDetailBodyTableAdapter(Activity activity, List<PacJobProductReceiveToHubDetail> prchDetailList, boolean isShowScan) {
        // The superclass receives an empty list instead of null.
        super(activity, prchDetailList != null ? prchDetailList : new ArrayList<PacJobProductReceiveToHubDetail>());
        this.activity = activity;
        this.isShowScan = isShowScan;

        if (prchDetailList != null) {
            this.prchDetailList = prchDetailList;
        }
        // Runs after isShowScan is assigned. Calling it earlier would read the default false and
        // drop the scan column.
        createHeaderTableAdapter();
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parent) {
        // The TextView is created outside the try, so a view is still returned when anything
        // inside fails.
        TextView textView = new TextView(this.activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        try {
            PacJobProductReceiveToHubDetail item = getItem(rowIndex);
            int gravity = Gravity.CENTER;
            if (item != null) {
                // The lookup has two steps: the key string picks a case number, and the number
                // picks the content. An unmapped or unknown key leaves -1, which matches no case
                // and yields an empty centered TextView.
                int index = -1;
                String columnKey = columnMapping.get(columnIndex);
                if (columnKey != null) {
                    switch (columnKey) {
                        case "#":
                            index = 0;
                            break;

                        case "PAC_JOB_OWNER":
                            index = 1;
                            break;

                        case "PAC_JOB_NO":
                            index = 2;
                            break;

                        case "PAC_JOB_ORDER_NO":
                            index = 3;
                            break;

                        case "PRODUCT_BARCODE":
                            index = 4;
                            break;

                        case "PRODUCT_CODE":
                            index = 5;
                            break;

                        case "SCAN":
                            index = 6;
                            break;

                        case "REMARK":
                            index = 7;
                            break;

                        default:
                            break;
                    }
                    switch (index) {

                        case 0:
                            // Row numbers are one-based, so row 0 shows "1".
                            textView.setText(String.format("%1$s", rowIndex + 1));
                            break;

                        case 1:
                            textView.setText(item.getOwner());
                            break;

                        case 2:
                            // The PAC_JOB_NO column shows the item's transport order number.
                            textView.setText(item.getTransportOrderNo());
                            break;

                        case 3:
                            textView.setText(item.getOrderNo());
                            break;

                        case 4:
                            textView.setText(item.getProductBarcode());
                            break;

                        case 5:
                            textView.setText(!TextUtils.isEmpty(item.getProductBarcode()) ? item.getProductBarcode() : "-");
                            gravity = Gravity.LEFT;
                            break;

                        case 6:   //Product scan status
                            ImageView imageView = new ImageView(this.activity);
                            // A non-empty scan time shows a green check; otherwise a gray clock is
                            // shown. The image is returned directly, so the gravity step below is
                            // skipped.
                            if (BeanUtils.isNotEmpty(item.getProductScanTime())) {
                                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
                            } else {
                                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
                            }
                            return imageView;

                        case 7:  //Product Remark
                            // Only items with a remark get an icon. Without a remark this cell
                            // returns null instead of a view.
                            if (!TextUtils.isEmpty(item.getProductRemark())) {
                                ImageView imageProductRemark = new ImageView(this.activity);
                                imageProductRemark.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_explanation_red));
                                return imageProductRemark;
                            }
                            return null;
                    }
                }
            }

            // Reached only by text cells. Gravity is centered unless case 5 changed it to left.
            textView.setGravity(gravity);
        } catch (Exception e) {
            // On any exception, the stack trace is printed and the TextView built so far is still
            // returned.
            e.printStackTrace();
        }
        return textView;
    }

    @Override
    public PacJobProductReceiveToHubDetail getItem(int rowIndex) {
        // An index at or past the end yields null, which getCellView turns into an empty centered
        // cell.
        return (prchDetailList != null && prchDetailList.size() > rowIndex ?
                prchDetailList.get(rowIndex) : null);
    }

    public List<PacJobProductReceiveToHubDetail> getPrchDetailList() {
        // Returns the live list, so changes made through it show up in later getCellView calls.
        return prchDetailList;
    }

    private void createHeaderTableAdapter() {
        List<String> columnHeaderArray = new ArrayList<>();
        // Cleared first so the map holds only the positions added below.
        this.columnMapping.clear();

        columnHeaderArray.add("#");
        // After each add, size() - 1 is the position just appended. With isShowScan true the keys
        // end up at 0 "#", 1 owner, 2 job no, 3 barcode, 4 scan, 5 remark; with isShowScan false,
        // remark sits at 4.
        this.columnMapping.put(columnHeaderArray.size() - 1, "#");

        columnHeaderArray.add(this.activity.getString(R.string.title_job_owner));
        this.columnMapping.put(columnHeaderArray.size() - 1, "PAC_JOB_OWNER");

        columnHeaderArray.add(this.activity.getString(R.string.title_pacjob_no));
        this.columnMapping.put(columnHeaderArray.size() - 1, "PAC_JOB_NO");


        columnHeaderArray.add(this.activity.getString(R.string.title_barcode));
        this.columnMapping.put(columnHeaderArray.size() - 1, "PRODUCT_BARCODE");

        if (isShowScan) {
            columnHeaderArray.add("S");
            this.columnMapping.put(columnHeaderArray.size() - 1, "SCAN");
        }

        columnHeaderArray.add("RM");
        this.columnMapping.put(columnHeaderArray.size() - 1, "REMARK");
        // Passes the finished title list together with the value 10 to the header adapter.
        this.headerTableAdapter = new CommonHeaderTableAdapter(this.activity, columnHeaderArray, 10);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        // Returns the header built in the constructor, whose titles line up with columnMapping.
        return headerTableAdapter;
    }
}
