/*
 * Renders a trip's product rows as table cells and builds the matching header, keeping a map from
 * column position to column key so each cell is chosen by key rather than by a fixed index. When
 * the extras ask for a job-number or product sort, the job-number or product-name cell records the
 * current group key and the group's first row in shared fields. The piece-count cell later in the
 * same row reads those fields to show the row's place in its group as "n/m", caching both numbers.
 * The check-list cell reports user toggles through a Listener that the caller sets.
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
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobTripProduct;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.manager.PacJobTripProductSortManager.PacJobTripProductSortBy;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobTripProductDetailBodyTableAdapter extends TableDataAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private PacJobTrip pacJobTrip;
    private PacJobTripStatusCode pacJobTripStatusCode;
    private CommonHeaderTableAdapter headerTableAdapter;
    private List<PacJobTripProduct> pacJobTripProductList = new ArrayList<>();
    /**
     * Column index to column key, filled in header order by createHeaderTableAdapter, so positions
     * shift when the scan or check-list column is left out.
     */
    private Map<Integer, String> columnMapping = new HashMap<>();
    /**
     * Group size per group key, filled by getProductCountBySort; once a size is cached, later rows
     * with the same key reuse it without rescanning.
     */
    private Map<String, Integer> productCountMapper = new HashMap<>();
    /**
     * Per-row number shown before the slash, cached on first computation; later renders of the
     * same row return the cached number even if the group fields have changed since.
     */
    private Map<Integer, Integer> productOrderMapper = new HashMap<>();
    /**
     * First row of the group being rendered; the job-number or product-name cell sets it, and
     * getProductOrderBySort and getProductCountBySort read it.
     */
    private int lastSortStartIndex;
    /**
     * Key of the group currently being rendered. It is written by the PAC_JOB_NO cell when sorting
     * by job number and by the PRODUCT_NAME cell when sorting by product.
     */
    private String lastSortString;
    private PacJobTripProductSortBy sortBy;
    private Listener listener;

    /**
     * Receives check-box changes from the CHECK_LIST column, with the row index and product
     * captured when the cell was built.
     */
    public interface Listener{
        void onProductCheck(int rowIndex, PacJobTripProduct pacJobTripProduct, boolean isChecked);
    }

    public PacJobTripProductDetailBodyTableAdapter(Activity activity, PacJobTrip pacJobTrip,
                                                   List<PacJobTripProduct> pacJobTripProductList,
                                                   Bundle extra) {
        // An empty list stands in for null, both for the base adapter and for
        // pacJobTripProductList, so the table simply has no rows.
        super(activity, pacJobTripProductList != null ? pacJobTripProductList : new ArrayList<>());
        this.activity = activity;
        this.pacJobTrip = pacJobTrip;

        if(pacJobTrip != null){
            // The status decides which timestamp marks a product as done in the SCAN and
            // CHECK_LIST columns; it stays null when no trip is given.
            pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(pacJobTrip);
        }

        if(pacJobTripProductList != null){
            this.pacJobTripProductList = pacJobTripProductList;
        }

        boolean isShowScan = false;
        boolean isShowCheckList = false;

        // Without extras both optional columns stay hidden and sortBy stays null, so rows are
        // numbered by position and the count covers the whole list.
        if(extra != null){
            isShowScan = extra.getBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
            isShowCheckList = extra.getBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);

            // A value of another type makes the cast throw; the exception is logged and sortBy
            // stays null, which falls back to plain numbering.
            try{
                sortBy = (PacJobTripProductSortBy) extra.get("PRODUCT_TABLE_SORT_BY");
            }catch (Exception ex){
                Crashlytics.logException(ex);
            }
        }

        // Builds the header and the column map together, so it has to run before any getCellView
        // call.
        createHeaderTableAdapter(isShowScan, isShowCheckList);

        if(inflater == null){
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        // Text cells use this view; the SCAN and CHECK_LIST branches return their own views
        // instead and skip the size and gravity set at the end.
        TextView textView = new TextView(activity);
        try{
            PacJobTripProduct pacJobTripProduct = getTripProductDataByIndex(rowIndex);
            // Resolves the index through the map from createHeaderTableAdapter; with both optional
            // columns shown, index 7 resolves to CHECK_LIST.
            String columnCodeAtPosition = columnMapping.get(columnIndex);
            int alignMode = Gravity.CENTER;

            switch (columnCodeAtPosition) {
                case "#":
                    // Rows are numbered from 1 by position, whatever the sort.
                    textView.setText(String.format("%1$s", rowIndex + 1));
                    break;

                case "PAC_JOB_NO":
                    if(pacJobTripProduct != null
                            && pacJobTripProduct.getPacJobForInTrip() != null
                            && !TextUtils.isEmpty(pacJobTripProduct.getPacJobForInTrip().getTransportOrderNo())){
                        textView.setText(pacJobTripProduct.getPacJobForInTrip().getTransportOrderNo());
                    }else{
                        textView.setText("-");
                    }
                    // When sorting by job number, records the group key for the PRODUCT_PIECE_COUNT
                    // cell that follows in the same row, and a new job number starts a new group
                    // at this row.
                    if(sortBy == PacJobTripProductSortBy.BY_PAC_JOB_NO && !textView.getText().toString().equalsIgnoreCase(lastSortString)){
                        // Walks back over earlier rows with the same transport order number,
                        // ignoring case, so the group start is right even when the row before was
                        // not rendered just before this one; if rows 3 and 4 hold the same number
                        // as row 5, rendering row 5 sets the start to 3.
                        int groupStart = rowIndex;
                        while (groupStart > 0 && getTripProductDataByIndex(groupStart - 1) != null
                                && getTripProductDataByIndex(groupStart - 1).getPacJobForInTrip() != null
                                && textView.getText().toString().equalsIgnoreCase(getTripProductDataByIndex(groupStart - 1).getPacJobForInTrip().getTransportOrderNo())) {
                            groupStart--;
                        }
                        lastSortStartIndex = groupStart;
                    }
                    // Stored after the group check so that the comparison above sees the previous
                    // key.
                    if(sortBy == PacJobTripProductSortBy.BY_PAC_JOB_NO) lastSortString = textView.getText().toString();
                    break;

                case "PRODUCT_PIECE_COUNT":
                    if(pacJobTripProduct != null){
                        // Relies on the group fields set by this row's PAC_JOB_NO or PRODUCT_NAME
                        // cell, which sit at earlier column positions; with a group at rows 4 to
                        // 6, row 5 shows 2/3.
                        textView.setText(   Integer.toString(getProductOrderBySort(pacJobTripProduct, rowIndex))
                                            + "/" + Integer.toString(getProductCountBySort()));
                    }
                    break;

                case "PRODUCT_NAME":
                    if(pacJobTripProduct != null){
                        StringBuilder nameStringBuilder = new StringBuilder();
                        // Builds up to three lines: the name or "-", then the brand and the models
                        // when present.
                        if (!TextUtils.isEmpty(pacJobTripProduct.getProductName())) {
                            nameStringBuilder.append(pacJobTripProduct.getProductName());
                        } else {
                            nameStringBuilder.append("-");
                        }

                        if (!TextUtils.isEmpty(pacJobTripProduct.getProductBrand())) {
                            nameStringBuilder.append("\n");
                            nameStringBuilder.append(pacJobTripProduct.getProductBrand());
                        }

                        if (!TextUtils.isEmpty(pacJobTripProduct.getProductModels())) {
                            nameStringBuilder.append("\n");
                            nameStringBuilder.append(pacJobTripProduct.getProductModels());
                        }

                        // A new group starts only when the stored key is empty or differs from
                        // this product's name, ignoring case; rows of the same product keep the
                        // existing start.
                        if(sortBy == PacJobTripProductSortBy.BY_PRODUCT
                                && (TextUtils.isEmpty(lastSortString)
                                || (!TextUtils.isEmpty(lastSortString) && !lastSortString.equalsIgnoreCase(pacJobTripProduct.getProductName())))){
                            lastSortString = pacJobTripProduct.getProductName();
                            int groupStart = rowIndex;
                            // Same backward walk as for job numbers; an empty product name stops
                            // it at once, so such a row starts its own group.
                            while (groupStart > 0 && !TextUtils.isEmpty(lastSortString) && getTripProductDataByIndex(groupStart - 1) != null
                                    && lastSortString.equalsIgnoreCase(getTripProductDataByIndex(groupStart - 1).getProductName())) {
                                groupStart--;
                            }
                            lastSortStartIndex = groupStart;
                        }

                        textView.setText(nameStringBuilder.toString());
                    }
                    break;

                case "PRODUCT_CODE":
                    if (pacJobTripProduct != null) {
                        textView.setText(!TextUtils.isEmpty(pacJobTripProduct.getProductNumber()) ? pacJobTripProduct.getProductNumber() : "-");
                    }
                    break;

                case "PRODUCT_BARCODE":
                    if (pacJobTripProduct != null) {
                        StringBuilder refNoStringBuilder = new StringBuilder();
                        if (!TextUtils.isEmpty(pacJobTripProduct.getProductBarcode())) {
                            refNoStringBuilder.append(pacJobTripProduct.getProductBarcode());
                        } else {
                            refNoStringBuilder.append("-");
                        }

                        // Reference and invoice numbers each follow a blank line and their
                        // localized label; only this multi-line cell switches alignment to left.
                        if (!TextUtils.isEmpty(pacJobTripProduct.getProductReferNo())) {
                            refNoStringBuilder.append("\n");
                            refNoStringBuilder.append("\n");
                            refNoStringBuilder.append(activity.getString(R.string.title_ref_no));
                            refNoStringBuilder.append(" ");
                            refNoStringBuilder.append(pacJobTripProduct.getProductReferNo());
                        }

                        if (!TextUtils.isEmpty(pacJobTripProduct.getProductReferInv())) {
                            refNoStringBuilder.append("\n");
                            refNoStringBuilder.append("\n");
                            refNoStringBuilder.append(activity.getString(R.string.title_inv_no));
                            refNoStringBuilder.append(" ");
                            refNoStringBuilder.append(pacJobTripProduct.getProductReferInv());
                        }

                        textView.setText(refNoStringBuilder.toString());

                        alignMode = Gravity.LEFT;
                    }
                    break;

                case "SCAN":
                    if (pacJobTripProduct != null) {
                        boolean isChecked = false;
                        // Only WAIT_RECEIVE and WAIT_PICKUP have a completion timestamp here; any
                        // other status leaves the product shown as pending.
                        switch (pacJobTripStatusCode){
                            case WAIT_RECEIVE:
                                isChecked = BeanUtils.isNotEmpty(pacJobTripProduct.getProductReceiveFromVendorTime());
                                break;
                            case WAIT_PICKUP:
                                isChecked = BeanUtils.isNotEmpty(pacJobTripProduct.getProductPickedUpTime());
                                break;
                        }

                        ImageView imageView = new ImageView(activity);
                        if (isChecked) {
                            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
                        } else {
                            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
                        }
                        // Returned directly, so the text view and the styling below are not used
                        // for this column.
                        return imageView;
                    }
                    break;

                case "CHECK_LIST":
                    if (pacJobTripProduct != null) {
                        boolean isChecked = false;
                        switch (pacJobTripStatusCode){
                            case WAIT_RECEIVE:
                                isChecked = BeanUtils.isNotEmpty(pacJobTripProduct.getProductReceiveFromVendorTime());
                                break;
                            case WAIT_PICKUP:
                                isChecked = BeanUtils.isNotEmpty(pacJobTripProduct.getProductPickedUpTime());
                                break;
                        }

                        CheckBox greenCheckBox = (CheckBox) inflater.inflate(R.layout.view_checkbox_green, parentView, false);
                        // Products not yet done, or checked in this session, stay editable; a
                        // product already done and not newly checked shows a locked check.
                        if (!isChecked || pacJobTripProduct.isNewChecked()) {
                            if(pacJobTripProduct.isNewChecked()){
                                // setChecked runs before the listener is attached, so restoring
                                // the newly-checked state does not call the Listener again.
                                greenCheckBox.setChecked(true);
                            }
                            greenCheckBox.setEnabled(true);
                            greenCheckBox.setOnCheckedChangeListener(new OnProductCheckedChange(rowIndex, pacJobTripProduct));
                        } else {
                            greenCheckBox.setChecked(true);
                            greenCheckBox.setEnabled(false);
                        }
                        return greenCheckBox;
                    }
                    break;
            }
            // Only text cells reach this point; they get 11sp text and centre alignment unless the
            // barcode cell switched it to left.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setGravity(alignMode);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return textView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for an index at or past the end of the list, which the cell branches treat as a
     * blank cell.
     */
    public PacJobTripProduct getTripProductDataByIndex(int rowIndex){
        PacJobTripProduct pacJobTripProduct = null;

        if(pacJobTripProductList != null && pacJobTripProductList.size() > rowIndex){
            pacJobTripProduct = pacJobTripProductList.get(rowIndex);
        }

        return pacJobTripProduct;
    }

    public int getProductOrderBySort(@NonNull PacJobTripProduct pacJobTripProduct, int rowIndex){
        // Once a row's number is computed it stays fixed; the cache is keyed by row index alone.
        if(productOrderMapper.get(rowIndex) != null) return productOrderMapper.get(rowIndex);

        int orderNumber;
        if(sortBy != null){
            switch (sortBy){
                case BY_BARCODE:
                    orderNumber = rowIndex + 1;
                    productOrderMapper.put(rowIndex, orderNumber);
                    return orderNumber;

                case BY_PRODUCT:
                case BY_PAC_JOB_NO:
                default:
                    // Position inside the current group, counted from 1: with the group starting
                    // at row 4, row 6 gives 6 - 4 + 1 = 3.
                    orderNumber = (rowIndex - lastSortStartIndex + 1);
                    productOrderMapper.put(rowIndex, orderNumber);
                    return orderNumber;
            }
        }

        // With no sort given, rows are numbered by position, like the # column.
        orderNumber = rowIndex + 1;
        productOrderMapper.put(rowIndex, orderNumber);
        return orderNumber;
    }

    /**
     * Returns the size of the current group: the run of rows from lastSortStartIndex whose key
     * matches lastSortString, ignoring case; barcode sort and no sort use the full row count.
     */
    public int getProductCountBySort(){
        if(sortBy != null){
            switch (sortBy){
                case BY_PRODUCT:
                case BY_PAC_JOB_NO:
                default:
                    int productCount = 0;
                    // An empty list or an empty key gives 0.
                    if(pacJobTripProductList != null && pacJobTripProductList.size() > 0
                        && !TextUtils.isEmpty(lastSortString)) {
                        if(productCountMapper.get(lastSortString) != null){
                            return productCountMapper.get(lastSortString);
                        }
                        // Stops at the first row whose key differs: if rows 4, 5 and 6 are named A
                        // and row 7 is named B, the result is 3, cached under A. A group running
                        // to the end of the list ends the loop and returns its count without
                        // caching it.
                        for (int i = lastSortStartIndex; i < pacJobTripProductList.size(); i++) {
                            PacJobTripProduct pacJobTripProduct = pacJobTripProductList.get(i);

                            if(pacJobTripProduct != null){
                                boolean isFound = false;
                                switch (sortBy){
                                    case BY_PRODUCT:
                                        if(lastSortString.equalsIgnoreCase(pacJobTripProduct.getProductName())){
                                            isFound = true;
                                        }
                                        break;

                                    case BY_PAC_JOB_NO:
                                        // Products without a transport order number are skipped, not counted
                                        if(pacJobTripProduct.getPacJobForInTrip() == null
                                                || TextUtils.isEmpty(pacJobTripProduct.getPacJobForInTrip().getTransportOrderNo())){
                                            continue;
                                        }
                                        if(lastSortString.equalsIgnoreCase(pacJobTripProduct.getPacJobForInTrip().getTransportOrderNo())){
                                            isFound = true;
                                        }
                                        break;

                                    // For any other sort kind that reaches this branch, every row
                                    // is skipped and the result is 0.
                                    default:
                                        continue;
                                }

                                if(!isFound){
                                    productCountMapper.put(lastSortString, productCount);
                                    return productCount;
                                }

                                productCount++;
                            }
                        }
                    }
                    return productCount;

                // Placed after default but still matched by its explicit case, so barcode sort
                // counts every row.
                case BY_BARCODE:
                    return getCount();
            }
        }

        return getCount();
    }

    private void createHeaderTableAdapter(boolean isShowScan, boolean isShowCheckList){
        List<String> headerDataset = new ArrayList<>();

        // #
        String key = "#";
        headerDataset.add(key);
        // Each key is mapped to the index of the label just appended, keeping header positions and
        // cell keys aligned; the fixed columns take indexes 0 to 5.
        columnMapping.put(headerDataset.size() - 1, key);

        // Pac job no.
        key = "PAC_JOB_NO";
        headerDataset.add(activity.getString(R.string.title_pacjob_no));
        columnMapping.put(headerDataset.size() - 1, key);

        // Product name
        key = "PRODUCT_NAME";
        headerDataset.add(activity.getString(R.string.title_product));
        columnMapping.put(headerDataset.size() - 1, key);

        // Product amount
        key = "PRODUCT_PIECE_COUNT";
        headerDataset.add(activity.getString(R.string.title_amount));
        columnMapping.put(headerDataset.size() - 1, key);

        // Product code
        key = "PRODUCT_CODE";
        headerDataset.add(activity.getString(R.string.title_product_code));
        columnMapping.put(headerDataset.size() - 1, key);

        // Barcode/Ref no.
        key = "PRODUCT_BARCODE";
        headerDataset.add(activity.getString(R.string.title_barcode_ref_no));
        columnMapping.put(headerDataset.size() - 1, key);

        // Scan
        if(isShowScan){
            key = "SCAN";
            // Optional columns come after the fixed six, so the check-list column is at index 6
            // when scan is hidden and at 7 when scan is shown.
            headerDataset.add("S");
            columnMapping.put(headerDataset.size() - 1, key);
        }

        // Check list
        if(isShowCheckList){
            key = "CHECK_LIST";
            headerDataset.add("C");
            columnMapping.put(headerDataset.size() - 1, key);
        }

        // Built from the same label list, so its header labels line up with columnMapping.
        headerTableAdapter = new CommonHeaderTableAdapter(activity, headerDataset);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }

    /**
     * Holds the row and product from bind time, so a later toggle reports the item that the check
     * box was built for.
     */
    private class OnProductCheckedChange implements CompoundButton.OnCheckedChangeListener{
        private int rowIndex;
        private PacJobTripProduct pacJobTripProduct;

        public OnProductCheckedChange(int rowIndex, PacJobTripProduct pacJobTripProduct) {
            this.rowIndex = rowIndex;
            this.pacJobTripProduct = pacJobTripProduct;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Toggles are dropped when no Listener is set.
            if(listener != null) listener.onProductCheck(rowIndex, pacJobTripProduct, b);
        }
    }
}
