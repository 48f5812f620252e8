/*
 * Screen for scanning the products of one line haul, either when they are picked up into the car
 * or when they are received, depending on the status worked out from the line haul passed in the
 * intent. Each barcode entered is matched against the product list, first by product barcode and
 * then by product number, and a match is stamped with the current time and user and flagged as a
 * new scan. Saving sends the scans to the server and returns the updated line haul to the caller.
 * Leaving with unsaved scans asks for confirmation, clears those scans, and still returns the line
 * haul. Views are built in onPostCreate, so onCreate must first have read the line haul and its
 * status.
 */
package dev.ttx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.LineHaulProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.data.ResultCheckScanBarcode;
import dev.ttx.manager.LineHaulProductSortManager;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import org.parceler.Parcels;

public class LineHaulProductRemoteScannerActivity extends AppCompatActivity {

    /**
     * Players are created in initSound and released in onDestroy; either may stay null if creation
     * failed, so every use checks for null first.
     */
    private MediaPlayer soundError, soundPeep;
    private Vibrator vibrator;

    /**
     * The line haul is shared by every step: scans, sorting and reverts change its product list in
     * place, and a successful save replaces the whole object.
     */
    private PacJobLineHaul lineHaul;
    /**
     * Only the pickup-check and receive-check statuses are handled by the switches below; any
     * other status leaves titles unset and scans unstamped.
     */
    private LineHaulStatusCode lineHaulStatusCode;

    private TextView titleScanType, lhDocNo, lhHubName, lhProductTotal;
    private EditText edtBarcode;

    private LinearLayout productSortByContainer;
    private Spinner spnProductSortBy;
    private ArrayAdapter spnProductSortByAdapter;
    private TableView lhProductListTable;
    /**
     * Spinner position used for sorting; starts from the intent value, or 0 when it is missing,
     * and follows each later selection.
     */
    private int currentProductPosition;
    private LineHaulProductSortManager.SortBy sortBy;

    private Button btnAction, btnBack;

    private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;
    /**
     * One Bundle shared with every body adapter built here; displayProductTableData adds the sort
     * key to this same object, so the key stays in it.
     */
    private Bundle productTableExtraData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_haul_product_remote_scanner);

        // The status is worked out only when a line haul arrived; the rest of the screen relies on
        // displayData and the scan checks seeing a non-null line haul.
        lineHaul = Parcels.unwrap(getIntent().getParcelableExtra("LINE_HAUL"));
        if (lineHaul != null) {
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(lineHaul);
        }
        currentProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        if (this.soundPeep != null) {
            this.soundPeep.release();
            this.soundPeep = null;
        }
        if (this.soundError != null) {
            this.soundError.release();
            this.soundError = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Views are wired before displayData runs because displayData writes into those views and
        // sets the spinner selection.
        super.onPostCreate(savedInstanceState);

        initInstance();
        initSound();
        displayData();
    }

    private void initSound() {
        try {
            this.soundPeep = MediaPlayer.create(this, R.raw.peep);
            this.soundError = MediaPlayer.create(this, R.raw.error);

            // Vibrator is only used by playSoundError, which skips it when this lookup returned
            // null.
            this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void playSoundPeep() {
        try {
            if (this.soundPeep != null) {
                this.soundPeep.start();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Error feedback is the error sound plus a 500 ms vibration, using VibrationEffect on API 26
     * and above and the older call below that.
     */
    private void playSoundError() {
        try {
            if (this.soundError != null) {
                this.soundError.start();
            }

            if (this.vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    this.vibrator.vibrate(500);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void initInstance() {

        titleScanType = (TextView) findViewById(R.id.titleScanType);
        lhDocNo = (TextView) findViewById(R.id.lhDocNo);
        lhHubName = (TextView) findViewById(R.id.lhHubName);
        lhProductTotal = (TextView) findViewById(R.id.lhProductTotal);
        edtBarcode = (EditText) findViewById(R.id.edtBarcode);
        // Enter on the barcode field is handled by onKeyEdtBarcodeListener rather than by an
        // editor action.
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
        // After 300 ms the soft keyboard is hidden, so the field can keep taking scanner input
        // without the keyboard covering the screen.
        edtBarcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.hideKeyboard(getApplicationContext(), edtBarcode);
                    }
                });
            }
        }, 300);

        productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);
        spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);

        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);

        btnAction.setOnClickListener(onCLickSave);
        btnBack.setText(getString(R.string.cancel));
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        // These flags make the body adapter show scan data and hide check-list data; the same
        // Bundle later also carries the sort key.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);

        setupProductListTable();
    }

    private void setupProductListTable() {
        lhProductListTable = (TableView) findViewById(R.id.lhProductListTable);
        if (lhProductListTable != null) {

            // This first body adapter only supplies the header adapter; the table gets its data
            // adapter in displayProductTableData.
            productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, productTableExtraData);
            productHeaderTableAdapter = productDetailBodyTableAdapter.getHeaderTableAdapter();

            TableColumnWeightModel columnModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            // Weights for six columns sum to 1+8+5+3+7+1 = 25, matching setWeightSum(25); a change
            // to any weight needs the sum changed as well.
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(1, 8);
            columnModel.setColumnWeight(2, 5);
            columnModel.setColumnWeight(3, 3);
            columnModel.setColumnWeight(4, 7);
            columnModel.setColumnWeight(5, 1);

            lhProductListTable.setWeightSum(25);
            lhProductListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
            lhProductListTable.setDividerPadding(1);
            lhProductListTable.setColumnModel(columnModel);
            lhProductListTable.setHeaderAdapter(productHeaderTableAdapter);

            lhProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    /**
     * A fresh body adapter is built and set on the table each time the sort changes, and the field
     * is pointed at it so updateScannedProduct refreshes the adapter being shown.
     */
    private void displayProductTableData() {
        Bundle extraData = productTableExtraData;
        if (this.sortBy != null) {
            extraData.putSerializable("PRODUCT_TABLE_SORT_BY", this.sortBy);
        }
        productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, extraData);
        lhProductListTable.setDataAdapter(productDetailBodyTableAdapter);
    }

    /**
     * Labels fall back to "-" when empty; the total is the size of the product list, for example
     * 12 products shows "12".
     */
    private void displayData() {
        if (lineHaul != null) {
            switch (lineHaulStatusCode) {
                case WAIT_PICKUP_CHECK:
                    titleScanType.setText(R.string.title_scan_pick_up_to_car);
                    break;
                case WAIT_RECEIVE_CHECK:
                    titleScanType.setText(R.string.title_scan_receive);
                    break;
            }
            lhDocNo.setText(!TextUtils.isEmpty(lineHaul.getDocNo()) ? lineHaul.getDocNo() : "-");
            lhHubName.setText(!TextUtils.isEmpty(lineHaul.getHubName()) ? lineHaul.getHubName() : "-");
            lhProductTotal.setText(!BeanUtils.isEmpty(lineHaul.getPacJobLineHaulProductList()) ? Integer.toString(lineHaul.getPacJobLineHaulProductList().size()) : "-");

            if (spnProductSortBy != null) {
                // Setting the adapter, then the listener, then the selection lets onItemSelected
                // sort the list and fill the table body.
                this.spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
                spnProductSortBy.setAdapter(spnProductSortByAdapter);
                spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                spnProductSortBy.setSelection(this.currentProductPosition);
            }
            // When every product is already scanned the save button is hidden, so only cancel
            // remains.
            if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sorting is done in place on the line haul's own list, so later index lookups in
     * checkScannedData* and updateScannedProduct use the sorted order.
     */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            // The position is kept even when the list is null, so the selection stays in step with
            // the spinner.
            currentProductPosition = pos;
            if (lineHaul != null) {
                if (lineHaul.getPacJobLineHaulProductList() != null) {
                    sortBy = LineHaulProductSortManager.getPacJobLineHaulProductSortByFromSelectedPosition(pos);
                    LineHaulProductSortManager.LineHaulProductListSortComparator comparator = new LineHaulProductSortManager.LineHaulProductListSortComparator(sortBy);
                    Collections.sort(lineHaul.getPacJobLineHaulProductList(), comparator);

                    displayProductTableData();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    /**
     * With unsaved new scans, confirming clears them and returns the line haul with RESULT_OK;
     * cancelling just closes the dialog. Without new scans the screen finishes with no result set.
     */
    @Override
    public void onBackPressed() {
        if (checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    revertNewScanned();
                    Intent intent = new Intent();
                    intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
                    AppUtils.finishActivityWithResult(LineHaulProductRemoteScannerActivity.this, intent, Activity.RESULT_OK);
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        } else {
            finish();
        }
    }

    /**
     * Only products flagged as new scans are reset, and only the time and user fields of the
     * current status, so scans loaded with the line haul are left alone.
     */
    private void revertNewScanned() {
        if (this.lineHaul.getPacJobLineHaulProductList() != null) {
            for (int i = 0; i < this.lineHaul.getPacJobLineHaulProductList().size(); i++) {
                PacJobLineHaulProduct product = this.lineHaul.getPacJobLineHaulProductList().get(i);
                if (product != null) {
                    if (product.isNewScan()) {
                        switch (this.lineHaulStatusCode) {
                            case WAIT_PICKUP_CHECK:
                                this.lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanTime(null);
                                this.lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanBy(null);
                                break;
                            case WAIT_RECEIVE_CHECK:
                                this.lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanTime(null);
                                this.lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanBy(null);
                                break;
                        }
                        this.lineHaul.getPacJobLineHaulProductList().get(i).setNewScan(false);
                    }
                }
            }
        }
    }

    /**
     * Saving with products still unscanned needs a confirmation first; when all are scanned it
     * saves at once.
     */
    private OnOneClickListener onCLickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (!DataUtils.isAllLineHaulProductScanned(lineHaul)) {
                DialogUtils.showConfirmDialog(LineHaulProductRemoteScannerActivity.this, getString(R.string.confirm_has_some_product_not_scan), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveScannedProduct();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            } else {
                saveScannedProduct();
            }
        }
    };

    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is consumed; the entered text is cleared even when it was
            // empty, so each scan starts from an empty field.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                String searchTerm = edtBarcode.getText().toString();
                if (!TextUtils.isEmpty(searchTerm)) {
                    checkProductWithBarcode(searchTerm);
                }
                edtBarcode.setText(null);
                return true;
            }

            return false;
        }
    };

    /**
     * A barcode match wins; only when no barcode matches is the text tried as a product number. A
     * product already scanned for this status shows an error instead of being stamped again.
     */
    private void checkProductWithBarcode(String barcode) {
        ResultCheckScanBarcode resultCheckScanBarcode = checkScannedDataWithProductBarcode(barcode);
        if (resultCheckScanBarcode.isFound()) {
            if (!resultCheckScanBarcode.isScanned()) {
                updateScannedProduct(resultCheckScanBarcode.getIndex());
            } else {
                DialogUtils.showAlertDialog(LineHaulProductRemoteScannerActivity.this, null, getString(R.string.error_product_is_scanned));
                playSoundError();
            }
        } else {
            resultCheckScanBarcode = checkScannedDataWithProductNumber(barcode);
            if (resultCheckScanBarcode.isFound()) {
                if (!resultCheckScanBarcode.isScanned()) {
                    updateScannedProduct(resultCheckScanBarcode.getIndex());
                } else {
                    DialogUtils.showAlertDialog(LineHaulProductRemoteScannerActivity.this, null, getString(R.string.error_product_is_scanned));
                    playSoundError();
                }
            } else {
                DialogUtils.showAlertDialog(LineHaulProductRemoteScannerActivity.this, null, getString(R.string.error_product_not_found));
                playSoundError();
            }
        }
    }

    /**
     * Returns the first non-null product whose barcode equals the input, with its index; "scanned"
     * means the scan time of the current status is set. Products with an empty barcode never
     * match, and no match leaves the result as built by its constructor.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
            PacJobLineHaulProduct product = lineHaul.getPacJobLineHaulProductList().get(i);
            if (product != null) {
                if (!TextUtils.isEmpty(product.getProductBarcode()) && (product.getProductBarcode().equals(barcode))) {
                    result.setFound(true);
                    switch (lineHaulStatusCode) {
                        case WAIT_PICKUP_CHECK:
                            result.setScanned(BeanUtils.isNotEmpty(product.getProductPickupScanTime()));
                            break;
                        case WAIT_RECEIVE_CHECK:
                            result.setScanned(BeanUtils.isNotEmpty(product.getProductReceiveScanTime()));
                            break;
                    }
                    result.setPacJobLineHaulProduct(product);
                    result.setIndex(i);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same lookup as checkScannedDataWithProductBarcode, but compares the product number instead
     * of the barcode.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String productNumber) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
            PacJobLineHaulProduct product = lineHaul.getPacJobLineHaulProductList().get(i);
            if (product != null) {
                if (!TextUtils.isEmpty(product.getProductNumber()) && (product.getProductNumber().equals(productNumber))) {
                    result.setFound(true);
                    switch (lineHaulStatusCode) {
                        case WAIT_PICKUP_CHECK:
                            result.setScanned(BeanUtils.isNotEmpty(product.getProductPickupScanTime()));
                            break;
                        case WAIT_RECEIVE_CHECK:
                            result.setScanned(BeanUtils.isNotEmpty(product.getProductReceiveScanTime()));
                            break;
                    }
                    result.setPacJobLineHaulProduct(product);
                    result.setIndex(i);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The success sound plays before the checks below, so it sounds even if nothing gets stamped.
     */
    private void updateScannedProduct(int index) {
        playSoundPeep();
        if (this.lineHaul != null) {
            if (this.lineHaul.getPacJobLineHaulProductList() != null) {
                if (BeanUtils.isNotEmpty(this.lineHaul.getPacJobLineHaulProductList().get(index))) {
                    switch (this.lineHaulStatusCode) {
                        case WAIT_PICKUP_CHECK:
                            // The current time and user are recorded for the status being checked,
                            // and the new-scan flag marks the change as unsaved until
                            // saveScannedProduct or revertNewScanned deals with it.
                            this.lineHaul.getPacJobLineHaulProductList().get(index).setProductPickupScanTime(new Date());
                            this.lineHaul.getPacJobLineHaulProductList().get(index).setProductPickupScanBy(UserManager.getInstance().getUser());
                            break;
                        case WAIT_RECEIVE_CHECK:
                            this.lineHaul.getPacJobLineHaulProductList().get(index).setProductReceiveScanTime(new Date());
                            this.lineHaul.getPacJobLineHaulProductList().get(index).setProductReceiveScanBy(UserManager.getInstance().getUser());
                            break;
                    }
                    this.lineHaul.getPacJobLineHaulProductList().get(index).setNewScan(true);
                    this.productDetailBodyTableAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * True as soon as one product carries the new-scan flag; a null list or null line haul gives
     * false.
     */
    private boolean checkHasScannedProduct() {
        if (this.lineHaul != null) {
            if (this.lineHaul.getPacJobLineHaulProductList() != null) {
                for (PacJobLineHaulProduct product : this.lineHaul.getPacJobLineHaulProductList()) {
                    if (product.isNewScan()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The whole product list is turned into JSON for the current scan type and sent together with
     * the line haul id and the scanner flag.
     */
    private void saveScannedProduct() {
        // 1 = pickup scan, 2 = receive scan, -1 = other status
        int scanType = -1;
        switch (this.lineHaulStatusCode) {
            case WAIT_PICKUP_CHECK:
                scanType = PacJobLineHaulProduct.SCAN_TYPE_PICKED_UP;
                break;
            case WAIT_RECEIVE_CHECK:
                scanType = PacJobLineHaulProduct.SCAN_TYPE_RECEIVED;
                break;
        }
        // The progress dialog stays up until one of the three callbacks dismisses it.
        DialogUtils.showProgressDialog(LineHaulProductRemoteScannerActivity.this, null, getString(R.string.saving), false);
        ApiRequester.Request(
                ApiRequester.getService().saveLineHaulProductScan(
                        this.lineHaul.getId(),
                        scanType,
                        PacJobLineHaulProduct.SCAN_FLAG_FROM_SCANNER,
                        DataUtils.generateJSONLineHaulProductFromScanOrCheck(this.lineHaul.getPacJobLineHaulProductList(), scanType)
                ), PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
                    @Override
                    public void OnSuccess(PacJobLineHaul response) {
                        DialogUtils.dismissProgressDialog();
                        // The server response replaces the local line haul, and it is returned to
                        // the caller only after the user closes the success alert.
                        lineHaul = response;
                        DialogUtils.showAlertDialog(LineHaulProductRemoteScannerActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void OnError(String message) {
                        // On error or failure the message is shown and the screen stays open with
                        // the local scans kept, so saving can be tried again.
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(LineHaulProductRemoteScannerActivity.this, getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(LineHaulProductRemoteScannerActivity.this, getString(R.string.title_error), message);
                    }
                });

    }


}
