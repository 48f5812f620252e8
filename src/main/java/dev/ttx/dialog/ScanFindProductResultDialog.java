/*
 * Shows a job summary and the product matching a scanned barcode in a modal alert that a touch
 * outside does not close. The constructor only stores the activity, job and barcode, so the dialog
 * is built lazily by the first `show()`. `initInstance` binds every view and wires the buttons
 * before the view is attached. `displayData` then refills those views on each `show()`. The detail
 * button starts the job detail screen for a result while this dialog stays open, and the close
 * button cancels it.
 */
package dev.ttx.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dev.ttx.PacJobDetailActivity;
import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.data.PacJobStatusCode;

import org.parceler.Parcels;

public class ScanFindProductResultDialog {
    private AlertDialog alertDialog;
    private AppCompatActivity activity;
    /**
     * Derived from the job in the constructor only when a job is given, and left null otherwise.
     */
    private PacJobStatusCode pacJobStatusCode;
    private PacJob pacJob;
    String scannedBarcode;


    private Button btnClose, btnDetail;
    private TextView
            pacjobNo, pacjobOrderNo, pacjobWorkName, pacjobWorkType, pacjobLocationReceive, pacjobLocationShipping;


    private TextView productBarcode, productName, productBrand, productModel, productUnit, productWeight;

    /**
     * Builds no views, so nothing appears until `show()` is called.
     */
    public ScanFindProductResultDialog(AppCompatActivity activity, PacJob pacJob, String scannedBarcode) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.scannedBarcode = scannedBarcode;
        if (this.pacJob != null) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }
    }

    /**
     * Views are bound by `initInstance` before the view is set on the builder, so the fields are
     * non-null by the time `displayData` runs.
     */
    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_scan_find_product_result, null);
        initInstance(view);
        builder.setView(view);
        alertDialog = builder.create();
        // Only the close button or the system back action can close it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View view) {
        pacjobNo = view.findViewById(R.id.pacjobNo);
        pacjobOrderNo = view.findViewById(R.id.pacjobOrderNo);
        pacjobWorkName = view.findViewById(R.id.pacjobWorkName);
        pacjobWorkType = view.findViewById(R.id.pacjobWorkType);
        pacjobLocationReceive = view.findViewById(R.id.pacjobLocationReceive);
        pacjobLocationShipping = view.findViewById(R.id.pacjobLocationShipping);

        productBarcode = view.findViewById(R.id.productBarcode);
        productName = view.findViewById(R.id.productName);
        productBrand = view.findViewById(R.id.productBrand);
        productModel = view.findViewById(R.id.productModel);
        productUnit = view.findViewById(R.id.productUnit);
        productWeight = view.findViewById(R.id.productWeight);

        btnClose = view.findViewById(R.id.btnClose);
        btnDetail = view.findViewById(R.id.btnDetail);

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                cancel();
            }
        });
        btnDetail.setOnClickListener(onClickDetail);

    }

    /**
     * Writes nothing when the job is empty, so the layout's own texts stay visible.
     */
    private void displayData() {
        if (BeanUtils.isNotEmpty(pacJob)) {

            pacjobNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : "-");
            pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : "-");
            pacjobWorkName.setText(BeanUtils.isNotEmpty(pacJob.getWorkName()) ? pacJob.getWorkName() : "-");
            pacjobWorkType.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : "-");

            // Both locations start as "-" so that a zone type missing from the list still shows a
            // dash. When several zones share a type, the last one in the list wins.
            pacjobLocationReceive.setText("-");
            pacjobLocationShipping.setText("-");
            if (BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                for (PacJobZone zone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNotEmpty(zone)) {
                        if (zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                            pacjobLocationReceive.setText(BeanUtils.isNotEmpty(zone.getZoneName()) ? zone.getZoneName() : "-");
                        } else if (zone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                            pacjobLocationShipping.setText(BeanUtils.isNotEmpty(zone.getZoneName()) ? zone.getZoneName() : "-");
                        }
                    }
                }
            }

            PacJobProduct pacJobProduct = null;
            // Takes the first product whose barcode matches, ignoring case, so "abc123" matches
            // "ABC123". A null barcode or an empty product list leaves no match.
            if (scannedBarcode != null) {
                if (pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0) {
                    for (PacJobProduct product : pacJob.getPacjobProductList()) {
                        if (product != null && scannedBarcode.equalsIgnoreCase(product.getProductBarcode())) {
                            pacJobProduct = product;
                            break;
                        }
                    }
                }
            }

            // The scanned barcode is shown even when no product matched, and in that case the
            // other product fields keep whatever text they already had.
            productBarcode.setText(scannedBarcode);
            if(pacJobProduct!=null)
            {
                productBrand.setText(BeanUtils.isNotEmpty(pacJobProduct.getProductBrand()) ? pacJobProduct.getProductBrand() : "-");
                productModel.setText(BeanUtils.isNotEmpty(pacJobProduct.getProductModels()) ? pacJobProduct.getProductModels() : "-");
                productName.setText(BeanUtils.isNotEmpty(pacJobProduct.getProductName()) ? pacJobProduct.getProductName() : "-");
                productUnit.setText(BeanUtils.isNotEmpty(pacJobProduct.getProductUnit()) ? pacJobProduct.getProductUnit() : "-");
                // The unit string is appended even when the weight is missing. A weight of 2.5
                // becomes "2.5 " plus the kg string, and a missing weight becomes "- " plus that
                // string.
                String weight = BeanUtils.isNotEmpty(pacJobProduct.getProductWeight()) ? Double.toString(pacJobProduct.getProductWeight()) : "-";
                weight += " " + activity.getString(R.string.kg);
                productWeight.setText(weight);
            }

        }
    }

    /**
     * Passes the whole job parceled under "PACJOB" with "FROM_SCAN" set to true, and uses request
     * code 98. The result therefore returns to the host activity, not to this dialog.
     */
    private OnOneClickListener onClickDetail = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            bundle.putBoolean("FROM_SCAN", true);
            AppUtils.startNewActivityWithResult(activity, PacJobDetailActivity.class, bundle, 98);
        }
    };

    /**
     * The dialog is built on the first call only, but `displayData` runs after every show,
     * refreshing the views from the current job and barcode.
     */
    public void show() {
        if (alertDialog == null) {
            initialDialog();
        }
        alertDialog.show();
        displayData();
    }

    /**
     * Safe to call before the first `show()`, because nothing happens while the dialog is unbuilt.
     */
    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Used by the close button, and like `dismiss()` it does nothing before the dialog exists.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
