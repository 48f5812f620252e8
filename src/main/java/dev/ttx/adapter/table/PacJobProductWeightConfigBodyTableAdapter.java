/*
 * Shows PacJobProduct rows in four columns: row number, barcode with an optional reference number,
 * product name with brand and model lines, and an editable weight. It also builds the matching
 * header adapter. The constructor fills columnMapping and the header titles together, and
 * getCellView builds a fresh view for each cell from the column's key. Each weight EditText gets a
 * ProductWeightEditWatcher bound to its row, which parses the input and writes it into that
 * product, so products in pacJobProductList change as the user types. Whether weights can be
 * edited depends on the status code given at construction.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.data.PacJobStatusCode;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobProductWeightConfigBodyTableAdapter extends TableDataAdapter {
    private Activity activity;
    /**
     * Passed to DataUtils.isAvailableToEditProductWeight for every weight cell, so it decides
     * whether the weight fields are enabled.
     */
    private PacJobStatusCode pacJobStatusCode;

    /**
     * Replaced by the caller's list only when that list has at least one item. The weight watchers
     * write into whichever list this field holds.
     */
    private List<PacJobProduct> pacJobProductList = new ArrayList<>();
    private CommonHeaderTableAdapter headerTableAdapter;
    private LayoutInflater inflater;

    /**
     * Maps column position to column key. createHeaderTableAdapter fills it in the same order as
     * the header titles.
     */
    private Map<Integer, String> columnMapping = new HashMap<>();
    private Map<Integer, EditText> prductWeightEditMapper = new HashMap<>();
    private Map<Integer, EditText> prductDimensionEditMapper = new HashMap<>();

    private PacJobProductDetailBodyTableAdapter.Listener listener;

    public PacJobProductWeightConfigBodyTableAdapter(@NonNull Activity activity, @NonNull List<PacJobProduct> pacJobProductList, @NonNull PacJobStatusCode pacJobStatusCode) {
        super(activity, pacJobProductList != null ? pacJobProductList : new ArrayList<PacJobProduct>());
        this.activity = activity;
        this.pacJobStatusCode = pacJobStatusCode;

        // A non-null but empty list is not stored; the field keeps its own empty list, while the
        // superclass still gets the caller's list.
        if (pacJobProductList != null && pacJobProductList.size() > 0) {
            this.pacJobProductList = pacJobProductList;
        }
        createHeaderTableAdapter();

        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parent) {
        try {
            // Null for rows past the end of the list. The barcode and name columns then fall
            // through and return null, while the index and weight columns still render.
            PacJobProduct model = getProductDataByIndex(rowIndex);
            String columnKey = this.columnMapping.get(columnIndex);
            switch (columnKey) {
                case "#":
                    TextView textIndex = new TextView(this.activity);
                    // One-based row number, shown even when the row has no product.
                    textIndex.setText(Integer.toString(rowIndex + 1));
                    textIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    textIndex.setGravity(Gravity.CENTER);
                    return textIndex;

                case "PRODUCT_BARCODE":
                    if (model != null) {
                        // An empty barcode shows as "-". When a reference number exists, it is
                        // added after a blank line. For example, barcode "A1" with reference "R9"
                        // shows "A1", an empty line, then the title_ref_no text, a space and "R9".
                        String barcodeText = !TextUtils.isEmpty(model.getProductBarcode()) ? model.getProductBarcode() : "-";
                        if (!TextUtils.isEmpty(model.getProductReferNo())) {
                            barcodeText += "\n\n";
                            barcodeText += this.activity.getString(R.string.title_ref_no);
                            barcodeText += " ";
                            barcodeText += model.getProductReferNo();
                        }
                        TextView textView = new TextView(this.activity);
                        textView.setText(barcodeText);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        textView.setGravity(Gravity.START);
                        return textView;
                    }
                    break;

                case "PRODUCT_NAME":
                    if (model != null) {
                        StringBuilder productNameBuilder = new StringBuilder();
                        // The name comes first, or "-" if it is empty. Brand and models each go on
                        // their own line, but only when present.
                        productNameBuilder.append(!TextUtils.isEmpty(model.getProductName()) ? model.getProductName() : "-");
                        if (!TextUtils.isEmpty(model.getProductBrand())) {
                            productNameBuilder.append("\n");
                            productNameBuilder.append(model.getProductBrand());
                        }
                        if (!TextUtils.isEmpty(model.getProductModels())) {
                            productNameBuilder.append("\n");
                            productNameBuilder.append(model.getProductModels());
                        }
                        TextView textView = new TextView(this.activity);
                        textView.setText(productNameBuilder.toString());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        textView.setGravity(Gravity.START);
                        return textView;
                    }
                    break;

                case "PRODUCT_WEIGHT":
                    // A new EditText with its own watcher is built on every call; nothing is
                    // reused between calls.
                    EditText editText = new EditText(this.activity);
                    editText.setGravity(Gravity.CENTER);
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setMaxLines(1);
                    // Tags the field with its row index.
                    editText.setTag(rowIndex);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    if (model != null) {
                        // Formats the stored weight using its string form.
                        editText.setText(String.format("%1$s", model.getProductWeight()));
                    }
                    // The watcher is added after setText, so filling in the initial value does not
                    // trigger a write back into the product.
                    editText.addTextChangedListener(new ProductWeightEditWatcher(rowIndex));
                    // The field is disabled when the status code does not allow weight edits, so
                    // the watcher cannot fire from typing.
                    editText.setEnabled(DataUtils.isAvailableToEditProductWeight(this.pacJobStatusCode));
                    return editText;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Returned for a barcode or name cell without a product, for any other key, or after a
        // caught exception; the table then receives no view.
        return null;
    }

    public PacJobProduct getProductDataByIndex(int position) {
        // Returns null for a position at or past the end of the list.
        return (this.pacJobProductList != null && this.pacJobProductList.size() > position ? this.pacJobProductList.get(position) : null);
    }

    public List<PacJobProduct> getPacJobProductList() {
        // Returns the list the weight watchers write into, so it reflects edited weights.
        return pacJobProductList;
    }

    private void createHeaderTableAdapter() {
        List<String> columnHeaderArray = new ArrayList<>();
        columnHeaderArray.add("#");
        this.columnMapping.put(columnHeaderArray.size() - 1, "#");

        columnHeaderArray.add(this.activity.getString(R.string.title_barcode_ref_no));
        this.columnMapping.put(columnHeaderArray.size() - 1, "PRODUCT_BARCODE");

        columnHeaderArray.add(this.activity.getString(R.string.title_product));
        this.columnMapping.put(columnHeaderArray.size() - 1, "PRODUCT_NAME");

        columnHeaderArray.add(this.activity.getString(R.string.title_weight));
        this.columnMapping.put(columnHeaderArray.size() - 1, "PRODUCT_WEIGHT");

        // Unlike the other header adapters here, this one is built without the extra numeric
        // argument.
        this.headerTableAdapter = new CommonHeaderTableAdapter(this.activity, columnHeaderArray);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }

    //Product weight.
    private class ProductWeightEditWatcher implements TextWatcher {
        /**
         * Row index in pacJobProductList, fixed when the cell is created.
         */
        private int pos = 0;

        public ProductWeightEditWatcher(int pos) {
            this.pos = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Empty text stores 0, and "1.25" stores 1.25. Text that Double.parseDouble rejects, such
         * as a lone ".", throws; the exception is logged and the previous weight is kept.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                double weight = 0;
                if (!TextUtils.isEmpty(s.toString())) {
                    weight = Double.parseDouble(s.toString());
                }
                // Writes only when pos is still inside the list and the entry there is non-null.
                if (pacJobProductList != null && pacJobProductList.size() > pos && pacJobProductList.get(pos) != null) {
                    pacJobProductList.get(pos).setProductWeight(weight);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }
}
