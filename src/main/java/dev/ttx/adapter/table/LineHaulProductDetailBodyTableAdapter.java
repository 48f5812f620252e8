/*
 * Supplies the cells and header titles for a table of a line-haul job's products. The constructor
 * reads display flags and a sort mode from a Bundle, then takes the product list and status code
 * from the job. It builds the header, filling columnMapping so getCellView can choose a cell
 * layout from the column key. When rows are sorted by product or by customer, the name and
 * customer cells record the current group's key and first row in shared fields. The piece-count
 * cell reads those fields and the two caches to show "position/group size". Checkbox toggles are
 * forwarded to an optional Listener.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.manager.LineHaulProductSortManager.SortBy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineHaulProductDetailBodyTableAdapter extends TableDataAdapter<PacJobLineHaulProduct> {
    private Activity activity;
    private PacJobLineHaul pacJobLineHaul;
    /**
     * Replaced by setPacJobLineHaul only when the job's list is non-null; otherwise this keeps its
     * earlier value, starting with an empty list.
     */
    private List<PacJobLineHaulProduct> pacJobLineHaulProductList = new ArrayList<PacJobLineHaulProduct>();
    private CommonHeaderTableAdapter headerTableAdapter;
    private Listener listener;
    private Map<Integer, String> columnMapping = new HashMap<Integer, String>();
    private LineHaulStatusCode lineHaulStatusCode;


    /**
     * Null when the Bundle lacks the key or the cast fails; piece counting treats null the same as
     * BY_BARCODE.
     */
    private SortBy sortBy;

    /**
     * Caches the group size keyed by the exact group string. Entries are never cleared here, so a
     * key keeps its first computed size.
     */
    private Map<String, Integer> productCountMapper = new HashMap<String, Integer>();
    /**
     * Caches each row's position by row index; the first value computed for a row is kept on later
     * calls.
     */
    private Map<Integer, Integer> productOrderMapper = new HashMap<Integer, Integer>();
    /**
     * Key of the group most recently entered: a product name or a joined customer name, with ""
     * for rows without a customer.
     */
    private String lastSortString;
    private int lastSortStartIndex;
    private LayoutInflater inflater;

    /**
     * Creation mode shows only the #, barcode and scan columns, and the scan icon follows
     * isNewScan.
     */
    private boolean isForCreation = false;

    public LineHaulProductDetailBodyTableAdapter(Activity context, PacJobLineHaul pacJobLineHaul, Bundle value) {
        // Passes the job's list to the superclass, or an empty list when the job or its list is
        // null.
        super(context, pacJobLineHaul != null && pacJobLineHaul.getPacJobLineHaulProductList() != null ? pacJobLineHaul.getPacJobLineHaulProductList() : new ArrayList<PacJobLineHaulProduct>());
        this.activity = context;

        // Sets lineHaulStatusCode, which the SCAN and CHECK_LIST cells switch on later.
        this.setPacJobLineHaul(pacJobLineHaul);
        boolean showScanStatus = false;
        boolean showCheckList = false;
        if (value != null) {
            showScanStatus = value.getBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
            showCheckList = value.getBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
            // Must be read before createHeaderTableAdapter, which chooses its column set from this
            // flag.
            isForCreation = value.getBoolean("PRODUCT_TABLE_FOR_CREATION", false);
            try {
                // Bundle.get returns Object; a failed cast is logged and sortBy stays null.
                sortBy = (SortBy) value.get("PRODUCT_TABLE_SORT_BY");
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
        createHeaderTableAdapter(showScanStatus, showCheckList);

        // The inflater is used only to build the CHECK_LIST checkbox.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public View getCellView(final int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(activity);
        try {
            PacJobLineHaulProduct productData = getLineHaulProductDataByIndex(rowIndex);
            if (null != productData) {
                // Center by default; only the barcode column switches to left.
                int gravity = Gravity.CENTER;
                switch (columnMapping.get(columnIndex)) {
                    case "PRODUCT_NAME":
                        // Name, brand and models each get their own line when present, e.g.
                        // "Fan\nAcme\nX-100"; a missing name shows "-".
                        StringBuilder productText = new StringBuilder();
                        productText.append(!TextUtils.isEmpty(productData.getProductName()) ? productData.getProductName() : "-");
                        if (!TextUtils.isEmpty(productData.getProductBrand())) {
                            productText.append("\n");
                            productText.append(productData.getProductBrand());
                        }
                        if (!TextUtils.isEmpty(productData.getProductModels())) {
                            productText.append("\n");
                            productText.append(productData.getProductModels());
                        }

                        if (sortBy == SortBy.BY_PRODUCT) {
                            // The group start is recomputed only when this row's name differs,
                            // ignoring case, from the recorded key; rows of the same product reuse
                            // the recorded start.
                            if (TextUtils.isEmpty(lastSortString) || (!TextUtils.isEmpty(lastSortString) && !lastSortString.equalsIgnoreCase(productData.getProductName()))) {
                                lastSortString = productData.getProductName();
                                int groupStart = rowIndex;
                                // Walks back while the previous row has the same name. For names
                                // A,A,B,B,B, rendering row 3 moves back to row 2 and stops at row
                                // 1 (A), so the start is 2.
                                while (groupStart > 0 && !TextUtils.isEmpty(lastSortString) && getLineHaulProductDataByIndex(groupStart - 1) != null
                                        && lastSortString.equalsIgnoreCase(getLineHaulProductDataByIndex(groupStart - 1).getProductName())) {
                                    groupStart--;
                                }
                                lastSortStartIndex = groupStart;
                            }
                        }
                        textView.setText(productText.toString());
                        break;
                    case "PRODUCT_CUSTOMER":

                        // A customer cell has a name when either part is non-empty;
                        // getCustomerName joins the parts.
                        if (!TextUtils.isEmpty(productData.getCustomerFirstName()) || !TextUtils.isEmpty(productData.getCustomerLastName())) {
                            String customerName = getCustomerName(productData);
                            if (sortBy == SortBy.BY_CUSTOMER) {
                                if (TextUtils.isEmpty(lastSortString) || (!TextUtils.isEmpty(lastSortString) && !lastSortString.equalsIgnoreCase(customerName))) {
                                    lastSortString = customerName;
                                    lastSortStartIndex = getCustomerGroupStart(rowIndex);
                                }
                            }
                            textView.setText(customerName);
                        } else {
                            // Rows without a customer form their own group keyed by "". Its start
                            // is found by matching rows whose joined name is also "".
                            if (sortBy == SortBy.BY_CUSTOMER && !"".equals(lastSortString)) {
                                lastSortString = "";
                                lastSortStartIndex = getCustomerGroupStart(rowIndex);
                            }
                            textView.setText("-");
                        }

                        break;
                    case "PRODUCT_BARCODE":
                        textView.setText(TextUtils.isEmpty(productData.getProductBarcode()) ? "-" : productData.getProductBarcode());
                        gravity = Gravity.LEFT;
                        break;
                    case "PRODUCT_PIECE_COUNT":
                        if (null != productData) {
                            // Position and group size both depend on the group state recorded by
                            // this row's customer or product cell. With names A,A,B,B,B and start
                            // 2, row 3 shows "2/3".
                            textView.setText(Integer.toString(getProductOrderBySort(rowIndex)) + "/" + Integer.toString(getProductCountBySort()));
                        }
                        gravity = Gravity.CENTER;
                        break;
                    // Returns an ImageView directly, so the text size and gravity below are not
                    // applied.
                    case "SCAN":
                        ImageView imageView = new ImageView(activity);
                        boolean isScan = false;
                        if (isForCreation) {
                            isScan = productData.isNewScan();
                        } else {
                            // Outside creation mode, a product counts as scanned when it has a
                            // scan time for the current stage: pickup or receive. Any other status
                            // shows the clock icon.
                            switch (lineHaulStatusCode) {
                                case WAIT_PICKUP_CHECK:
                                case WAIT_PICKUP_SIGNATURE:
                                    isScan = BeanUtils.isNotEmpty(productData.getProductPickupScanTime());
                                    break;
                                case WAIT_RECEIVE_CHECK:
                                case WAIT_RECEIVE_SIGNATURE:
                                    isScan = BeanUtils.isNotEmpty(productData.getProductReceiveScanTime());
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (isScan) {

                            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
                        } else {
                            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
                        }
                        return imageView;
                    case "CHECK_LIST":
                        boolean isEnableCheck = false;
                        switch (lineHaulStatusCode) {
                            case WAIT_PICKUP_CHECK:
                            case WAIT_PICKUP_SIGNATURE:
                                isEnableCheck = BeanUtils.isNotEmpty(productData.getProductPickupScanTime());
                                break;
                            case WAIT_RECEIVE_CHECK:
                            case WAIT_RECEIVE_SIGNATURE:
                                isEnableCheck = BeanUtils.isNotEmpty(productData.getProductReceiveScanTime());
                                break;
                            default:
                                break;
                        }
                        CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.view_checkbox_green, parentView, false);
                        // A row scanned in the current stage and not newly checked is shown
                        // checked and locked. Any other row stays editable and is shown checked if
                        // newly checked. setChecked runs before the listener is attached, so
                        // setting the initial state does not notify the Listener.
                        if (isEnableCheck && !productData.isNewChecked()) {
                            checkBox.setChecked(true);
                            checkBox.setEnabled(false);
                        } else {
                            if (productData.isNewChecked()) {
                                checkBox.setChecked(true);
                            }
                            checkBox.setEnabled(true);
                            checkBox.setOnCheckedChangeListener(new OnProductCheckedChange(rowIndex, productData));
                        }

                        checkBox.setGravity(Gravity.LEFT);
                        return checkBox;
                    case "#":
                        // One-based row number.
                        textView.setText(Integer.toString(rowIndex + 1));
                        break;
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                textView.setGravity(gravity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return textView;
    }

    /**
     * Captures the row index and product when the cell is built, and forwards each toggle to the
     * adapter's current listener. Nothing happens when no listener is set.
     */
    private class OnProductCheckedChange implements CompoundButton.OnCheckedChangeListener {
        private int rowIndex;
        private PacJobLineHaulProduct pacJobLineHaulProduct;

        public OnProductCheckedChange(int rowIndex, PacJobLineHaulProduct pacJobLineHaulProduct) {
            this.rowIndex = rowIndex;
            this.pacJobLineHaulProduct = pacJobLineHaulProduct;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
            if (listener != null) {
                listener.onProductCheck(rowIndex, pacJobLineHaulProduct, isCheck);
            }
        }
    }

    public PacJobLineHaul getPacJobLineHaul() {
        return pacJobLineHaul;
    }

    /**
     * With a null job, the status code and product list keep their previous values.
     */
    public void setPacJobLineHaul(PacJobLineHaul pacJobLineHaul) {
        this.pacJobLineHaul = pacJobLineHaul;
        if (null != this.pacJobLineHaul) {
            this.lineHaulStatusCode = DataUtils.getLineHalStatusCode(this.pacJobLineHaul);
            if (BeanUtils.isNotNull(this.pacJobLineHaul.getPacJobLineHaulProductList())) {
                this.pacJobLineHaulProductList = this.pacJobLineHaul.getPacJobLineHaulProductList();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns null only when the list is null; an out-of-range index throws, and getCellView
     * catches and logs that.
     */
    public PacJobLineHaulProduct getLineHaulProductDataByIndex(int index) {
        if (null != pacJobLineHaulProductList) {
            return pacJobLineHaulProductList.get(index);
        }
        return null;
    }

    // Walks back from rowIndex to the first row whose customer name matches lastSortString.
    private int getCustomerGroupStart(int rowIndex) {
        // Expects lastSortString to be set already; the comparison ignores case.
        int groupStart = rowIndex;
        while (groupStart > 0 && getLineHaulProductDataByIndex(groupStart - 1) != null
                && lastSortString.equalsIgnoreCase(getCustomerName(getLineHaulProductDataByIndex(groupStart - 1)))) {
            groupStart--;
        }
        return groupStart;
    }

    // First and last name joined by a space; either may be missing, and both missing gives "".
    private static String getCustomerName(PacJobLineHaulProduct productData) {
        StringBuilder customerName = new StringBuilder();
        if (!TextUtils.isEmpty(productData.getCustomerFirstName())) {
            customerName.append(productData.getCustomerFirstName());
        }
        if (!TextUtils.isEmpty(productData.getCustomerLastName())) {
            if (customerName.length() > 0) {
                customerName.append(" ");
            }
            customerName.append(productData.getCustomerLastName());
        }
        return customerName.toString();
    }

    /**
     * Under product or customer sort, the position counts from the current group's first row, e.g.
     * index 3 with start 2 gives 2. Otherwise it is index + 1. Either result is cached, so later
     * changes to the group start do not alter a row already computed.
     */
    public int getProductOrderBySort(int index) {
        if (productOrderMapper.get(index) != null) {
            return productOrderMapper.get(index);
        } else {
            if (sortBy != null && sortBy != SortBy.BY_BARCODE) {
                int order = index - lastSortStartIndex + 1;
                productOrderMapper.put(index, order);
                return order;
            } else {
                int order = index + 1;
                productOrderMapper.put(index, order);
                return order;
            }
        }
    }

    /**
     * Counts forward from the group's first row while rows match the key, skipping null rows. A
     * stop at a non-matching row caches and returns the count; a group reaching the end of the
     * list returns its count uncached. With names A,A,B,B,B and start 2, all three B rows match,
     * so the result is 3. A null key gives 0. Without product or customer sort, the result is the
     * adapter's total row count.
     */
    public int getProductCountBySort() {
        if (sortBy != null && sortBy != SortBy.BY_BARCODE) {
            int count = 0;
            if (pacJobLineHaulProductList != null && pacJobLineHaulProductList.size() > 0) {

                if (lastSortString != null) {

                    if (productCountMapper.get(lastSortString) != null) {
                        return productCountMapper.get(lastSortString);
                    }
                    PacJobLineHaulProduct productData;
                    for (int i = lastSortStartIndex; i < pacJobLineHaulProductList.size(); i++) {
                        productData = pacJobLineHaulProductList.get(i);
                        if (null != productData) {
                            switch (sortBy) {
                                case BY_PRODUCT:

                                    if (lastSortString.equalsIgnoreCase(productData.getProductName())) {
                                        count++;
                                    } else {
                                        productCountMapper.put(lastSortString, count);
                                        return count;
                                    }

                                    break;
                                case BY_CUSTOMER:
                                    if (lastSortString.equalsIgnoreCase(getCustomerName(productData))) {
                                        count++;
                                    } else {
                                        productCountMapper.put(lastSortString, count);
                                        return count;
                                    }
                                    break;
                            }
                        }
                    }
                }

            }
            return count;
        } else {
            return getCount();
        }
    }

    /**
     * Create header table for header area
     *
     * @param showScanStatus true if show scan status column, false if hide column
     */
    private void createHeaderTableAdapter(boolean showScanStatus, boolean showCheckList) {
        List<String> headerList = new ArrayList<String>();

        //#
        String columnKey = "#";
        headerList.add(columnKey);
        columnMapping.put(headerList.size() - 1, columnKey);

        // Creation mode uses only barcode and scan after the # column; the other branch lists
        // customer and product before piece count, whose cells rely on the group state those two
        // columns record.
        if (isForCreation) {
            //barcode
            columnKey = "PRODUCT_BARCODE";
            headerList.add(activity.getString(R.string.title_barcode));
            columnMapping.put(headerList.size() - 1, columnKey);

            //scan status
            columnKey = "SCAN";
            // The scan and check-list headers use the literal titles "S" and "C" rather than
            // resource strings.
            headerList.add("S");
            columnMapping.put(headerList.size() - 1, columnKey);
        } else {
            //Customer
            columnKey = "PRODUCT_CUSTOMER";
            headerList.add(activity.getString(R.string.customer));
            columnMapping.put(headerList.size() - 1, columnKey);

            //Product
            columnKey = "PRODUCT_NAME";
            headerList.add(activity.getString(R.string.title_product));
            columnMapping.put(headerList.size() - 1, columnKey);

            //piece count
            columnKey = "PRODUCT_PIECE_COUNT";
            headerList.add(activity.getString(R.string.title_amount));
            columnMapping.put(headerList.size() - 1, columnKey);

            //barcode
            columnKey = "PRODUCT_BARCODE";
            headerList.add(activity.getString(R.string.title_barcode));
            columnMapping.put(headerList.size() - 1, columnKey);

            //scan column
            if (showScanStatus) {
                //scan status
                columnKey = "SCAN";
                headerList.add("S");
                columnMapping.put(headerList.size() - 1, columnKey);
            }

            if (showCheckList) {
                //check list
                columnKey = "CHECK_LIST";
                headerList.add("C");
                columnMapping.put(headerList.size() - 1, columnKey);
            }
        }


        headerTableAdapter = new CommonHeaderTableAdapter(activity, headerList);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }

    /**
     * Receives the row index, its product and the new checked state whenever an enabled checkbox
     * is toggled.
     */
    public interface Listener {
        public void onProductCheck(int rowIndex, PacJobLineHaulProduct pacJobLineHaulProduct, boolean isCheck);
    }

    /**
     * Only changes how the SCAN cell decides its icon; the columns were already fixed in the
     * constructor, so calling this later neither adds nor removes columns.
     */
    public void setForCreation(boolean forCreation) {
        isForCreation = forCreation;
    }

}
