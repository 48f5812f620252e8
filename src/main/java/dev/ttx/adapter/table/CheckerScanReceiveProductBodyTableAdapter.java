/*
 * Supplies the cells and header titles for a table of received products. The constructor reads an
 * optional Bundle flag and builds the header titles. At the same time it fills columnMapping,
 * which links each column position to a fixed key. getCellView then looks up that key for the
 * requested column and formats the matching field of the row's product. The activity must be
 * assigned before the header is built, because header titles come from its string resources.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.model.PacJobCheckerReceiveProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckerScanReceiveProductBodyTableAdapter extends TableDataAdapter<PacJobCheckerReceiveProduct> {


    private Activity activity;
    private List<PacJobCheckerReceiveProduct> productList;
    private CommonHeaderTableAdapter headerTableAdapter;
    /**
     * Filled in header order, so a cell's column index resolves to the same key as the header at
     * that position.
     */
    private Map<Integer, String> columnMapping = new HashMap<Integer, String>();

    public CheckerScanReceiveProductBodyTableAdapter(Activity context, List<PacJobCheckerReceiveProduct> productList, Bundle value) {
        // A null list becomes an empty list for the superclass, while the field keeps null;
        // lookups then return null and cells come back as blank TextViews.
        super(context, productList != null ? productList : new ArrayList<PacJobCheckerReceiveProduct>());
        this.activity = context;

        this.productList = productList;

        boolean showProductDetail = false;
        if (value != null) {
            // When true, the product name and weight columns are added to the header and the
            // mapping.
            showProductDetail = value.getBoolean("PRODUCT_TABLE_SHOW_PRODUCT_DETAIL", false);

        }
        createHeaderTableAdapter(showProductDetail);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        // Returned even when the lookup fails or throws, so every cell position always gets a
        // view.
        TextView textView = new TextView(activity);
        try {
            PacJobCheckerReceiveProduct productData = getProductByDataByIndex(rowIndex);
            if (null != productData) {
                int gravity = Gravity.LEFT;
                switch (columnMapping.get(columnIndex)) {
                    case "PRODUCT_BARCODE":
                        textView.setText(TextUtils.isEmpty(productData.getProductBarcode()) ? "-" : productData.getProductBarcode());
                        gravity = Gravity.LEFT;
                        break;
                    case "PRODUCT_NAME":
                        textView.setText(TextUtils.isEmpty(productData.getProductName()) ? "-" : productData.getProductName());
                        gravity = Gravity.LEFT;
                        break;
                    case "PRODUCT_COUNT":
                        textView.setText(String.format("%1$s", productData.getProductCount()));
                        gravity = Gravity.CENTER;
                        break;
                    case "PRODUCT_WEIGHT":
                        // Rounds the summed weight to three decimals with half-up, e.g. 1.23456
                        // gives 1.235 and 2.0005 gives 2.001.
                        Double weightRound = BigDecimal.valueOf(productData.getProductWeightSum()).setScale(3, RoundingMode.HALF_UP).doubleValue();
                        textView.setText(String.format("%1$s", weightRound));
                        gravity = Gravity.CENTER;
                        break;
                    case "#":
                        // Row numbers shown to the user start at 1, not 0.
                        textView.setText(String.format("%1$s", rowIndex + 1));
                        gravity = Gravity.CENTER;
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
     * Returns null only when the list is null; an out-of-range index throws, and getCellView
     * catches and logs that.
     */
    public PacJobCheckerReceiveProduct getProductByDataByIndex(int index) {
        if (null != productList) {
            return productList.get(index);
        }
        return null;
    }

    private void createHeaderTableAdapter(boolean showProductDetail) {
        List<String> headerList = new ArrayList<String>();
        //#
        String columnKey = "#";
        headerList.add(columnKey);
        // size() - 1 is the position of the header just added. With details off the columns are
        // #=0, barcode=1, count=2; with details on they are #=0, barcode=1, name=2, count=3,
        // weight=4.
        columnMapping.put(headerList.size() - 1, columnKey);

        //barcode
        columnKey = "PRODUCT_BARCODE";
        headerList.add(activity.getString(R.string.title_barcode));
        columnMapping.put(headerList.size() - 1, columnKey);

        if (showProductDetail) {

            //product
            columnKey = "PRODUCT_NAME";
            headerList.add(activity.getString(R.string.product_sort_by_product));
            columnMapping.put(headerList.size() - 1, columnKey);

        }

        //count
        columnKey = "PRODUCT_COUNT";
        // The count header joins two resource strings, such as "Amount(EA)".
        headerList.add(activity.getString(R.string.title_amount) + "(" + activity.getString(R.string.title_ea) + ")");
        columnMapping.put(headerList.size() - 1, columnKey);

        if (showProductDetail) {
            //weight
            columnKey = "PRODUCT_WEIGHT";
            headerList.add(activity.getString(R.string.title_weight));
            columnMapping.put(headerList.size() - 1, columnKey);
        }
        headerTableAdapter = new CommonHeaderTableAdapter(activity, headerList);
    }

    public List<PacJobCheckerReceiveProduct> getProductList() {
        return productList;
    }

    /**
     * Replaces only the field that getProductByDataByIndex reads; this method does not pass the
     * list to the superclass.
     */
    public void setProductList(List<PacJobCheckerReceiveProduct> productList) {
        this.productList = productList;
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }
}
