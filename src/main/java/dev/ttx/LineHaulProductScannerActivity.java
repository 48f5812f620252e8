/*
 * Camera scanning screen that marks the products of one line haul as picked up or received,
 * depending on the line haul's status, and saves those marks to the server. onCreate reads the
 * line haul from the intent, and onPostCreate asks for camera permission; views, sounds and data
 * are set up only once permission is granted. Each decoded code goes from handleResult to
 * checkProductWithBarcode, which matches it against product barcodes and then product numbers.
 * updateScannedProduct stamps the matching product in place and sets its newScan flag. That flag
 * is the state shared by every exit path: back, remote scan and check list all ask before dropping
 * unsaved marks, while save posts the list and returns the server's line haul to the caller.
 */
package dev.ttx;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.LineHaulProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.data.ResultCheckScanBarcode;
import dev.ttx.manager.LineHaulProductSortManager;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.parceler.Parcels;

public class LineHaulProductScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Stays null until camera permission is granted and initInstance runs, which is why onResume
     * and onPause check it before using the camera.
     */
    private ZXingScannerView mScannerView;

    private TextView titleScanType;

    private TextView lhDocNo;
    private TextView lhHubName;
    private TextView lhProductTotal;

    private LinearLayout productSortByContainer;
    private Spinner spnProductSortBy;
    private ArrayAdapter spnProductSortByAdapter;

    private TableView lhProductListTable;
    private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;

    /**
     * Sort order picked in the spinner; null until the first selection, and then copied into the
     * table extras under "PRODUCT_TABLE_SORT_BY".
     */
    private LineHaulProductSortManager.SortBy sortBy;

    private Button btnAction;
    private Button btnBack;
    private ImageButton btnCheckList;
    private ImageButton btnRemote;

    /**
     * Unwrapped from the "LINE_HAUL" extra; scan marks are written straight into its product list,
     * it is replaced by the server response after a save, and it is handed back in every result
     * intent.
     */
    private PacJobLineHaul lineHaul;
    /**
     * Computed once in onCreate; every switch in this class uses it to choose between the pickup
     * fields and the receive fields.
     */
    private LineHaulStatusCode lineHaulStatusCode;

    private PermissionManager permissionManager;

    private MediaPlayer soundPeep;
    private MediaPlayer soundError;
    private Vibrator vibrator;

    /**
     * Last spinner position. It is sent back as an int under "PRODUCT_TABLE_SORT_BY", whereas the
     * table extras hold the SortBy value under that same key.
     */
    private int currentProductPosition;

    /**
     * One bundle shared by every body table adapter this screen builds; it shows the scan column,
     * hides the check list column, and later gains the sort key.
     */
    private Bundle productTableExtraData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_line_haul_product_scanner);

        Intent intent = getIntent();

        // If the extra is missing, lineHaul and the status code stay null and displayData skips
        // all of its work.
        lineHaul = Parcels.unwrap(intent.getParcelableExtra("LINE_HAUL"));
        if (lineHaul != null) {
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(lineHaul);
        }

        permissionManager = new PermissionManager(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Setup happens either here, when permission is already held, or in
        // onRequestPermissionsResult after the user grants it.
        checkPermission();
    }

    private void checkPermission() {
        if (!permissionManager.isCameraPermissionGranted()) {
            // Request code 55 is the only code onRequestPermissionsResult reacts to.
            permissionManager.requestCameraPermission(this, 55);
        } else {
            initInstance();
            initSound();
            displayData();
        }
    }

    private void initInstance() {

        mScannerView = (ZXingScannerView) findViewById(R.id.barcodeScanner);
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);

        titleScanType = (TextView) findViewById(R.id.titleScanType);

        lhDocNo = (TextView) findViewById(R.id.lhDocNo);
        lhHubName = (TextView) findViewById(R.id.lhHubName);
        lhProductTotal = (TextView) findViewById(R.id.lhProductTotal);
        productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);
        spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);

        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnCheckList = (ImageButton) findViewById(R.id.btnCheckList);
        btnRemote = (ImageButton) findViewById(R.id.btnRemote);

        btnBack.setText(getString(R.string.cancel));

        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                onBackPressed();
            }
        });

        // Only hub users and providers get save, check list and remote scan. Other users still
        // scan and see marks, but they can only leave through back.
        if (UserManager.getInstance().isHubUser() || UserManager.getInstance().isProvider()) {
            btnAction.setOnClickListener(onCLickSave);
            btnCheckList.setOnClickListener(onClickGoToCheckList);
            btnRemote.setOnClickListener(onClickRemoteScan);
        } else {
            btnRemote.setVisibility(View.GONE);
            btnCheckList.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
        }

        // Passed into each adapter built by setupProductListTable and displayProductTableData.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);

        setupProductListTable();

    }

    /**
     * A failure here is only logged; the sound and vibrator fields then stay null, and the play
     * methods skip whatever is null.
     */
    private void initSound() {
        try {
            soundPeep = MediaPlayer.create(this, R.raw.peep);
            soundError = MediaPlayer.create(this, R.raw.error);

            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void playSoundPeep() {
        try {
            if (soundPeep != null) {
                soundPeep.start();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void playSoundError() {
        try {
            if (soundError != null) {
                soundError.start();
            }

            if (vibrator != null) {
                // VibrationEffect exists from Android O; older devices use the long overload, and
                // both vibrate for 500 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    vibrator.vibrate(500);
                }
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void displayData() {
        if (lineHaul != null) {

            // Statuses other than these two leave the title as the layout defines it.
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

            // Shows "-" when the product list is null or empty, otherwise its size, e.g. "12" for
            // twelve products.
            lhProductTotal.setText(!BeanUtils.isEmpty(lineHaul.getPacJobLineHaulProductList()) ? Integer.toString(lineHaul.getPacJobLineHaulProductList().size()) : "-");

            // The table body is filled only by onSelectedProductSortBy, so it relies on the
            // spinner reporting this initial selection.
            if (spnProductSortBy != null) {
                spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
                spnProductSortBy.setAdapter(spnProductSortByAdapter);
                spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                spnProductSortBy.setSelection(0);
            }

            // With every product already marked for this phase, the save button is hidden.
            if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    private void setupProductListTable() {
        lhProductListTable = (TableView) findViewById(R.id.lhProductListTable);

        if (lhProductListTable != null) {

            // This adapter is used here only to supply the header; the data adapter is attached
            // later by displayProductTableData.
            productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, productTableExtraData);
            productHeaderTableAdapter = productDetailBodyTableAdapter.getHeaderTableAdapter();

            // The six weights 1+8+5+3+7+1 add up to 25, matching setWeightSum, so each column gets
            // its share, e.g. column 1 gets 8/25 of the width.
            TableColumnWeightModel tableColumnWeightModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            tableColumnWeightModel.setColumnWeight(0, 1);
            tableColumnWeightModel.setColumnWeight(1, 8);
            tableColumnWeightModel.setColumnWeight(2, 5);
            tableColumnWeightModel.setColumnWeight(3, 3);
            tableColumnWeightModel.setColumnWeight(4, 7);
            tableColumnWeightModel.setColumnWeight(5, 1);

            lhProductListTable.setWeightSum(25);
            lhProductListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
            lhProductListTable.setDividerPadding(1);
            lhProductListTable.setColumnModel(tableColumnWeightModel);
            lhProductListTable.setHeaderAdapter(productHeaderTableAdapter);
            lhProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    private void displayProductTableData() {

        // A local alias of the same Bundle object, so the sort key stays in the field for later
        // adapters too.
        Bundle productTableExtraData = this.productTableExtraData;
        if (sortBy != null) {
            productTableExtraData.putSerializable("PRODUCT_TABLE_SORT_BY", sortBy);
        }

        // A fresh adapter is built after each sort so that it picks up the reordered list and the
        // current extras.
        productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, productTableExtraData);
        lhProductListTable.setDataAdapter(productDetailBodyTableAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mScannerView != null) {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the camera while the screen is in the background; onResume starts it again.
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Players are nulled after release so that a late playSoundPeep or playSoundError call
        // does nothing.
        if (soundPeep != null) {
            soundPeep.release();
            soundPeep = null;
        }
        if (soundError != null) {
            soundError.release();
            soundError = null;
        }
        super.onDestroy();
    }

    @Override
    public void handleResult(Result rawResult) {
        // The scanner view stops delivering results after each decode, so preview resumes after
        // 1000 ms; this limits scanning to one code per second and keeps one barcode from being
        // read many times in a row.
        mScannerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mScannerView.resumeCameraPreview(LineHaulProductScannerActivity.this);
                    }
                });
            }
        }, 1000);

        if (rawResult != null) {
            String data = rawResult.getText();

            if (TextUtils.isEmpty(data)) {
                DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            } else {
                checkProductWithBarcode(data);
            }

        } else {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled: a denial closes the screen, and a grant runs the
        // same setup as checkPermission.
        if (requestCode == 55) {
            if (permissions.length > 0 && grantResults.length > 0 && !TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {

                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    initInstance();
                    initSound();
                    displayData();
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved marks trigger a confirmation; confirming reverts them and returns the line haul
        // with RESULT_OK. Otherwise the screen closes without setting a result.
        if (checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialogInterface, int i) {

                    revertNewScanned();

                    Intent intent = new Intent();
                    intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
                    AppUtils.finishActivityWithResult(LineHaulProductScannerActivity.this, intent, RESULT_OK);
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        } else {
            finish();
        }
    }

    /**
     * Clears only the marks set on this screen (newScan true) and keeps marks loaded from the
     * server; only the time and user of the current phase are wiped.
     */
    private void revertNewScanned() {
        if (lineHaul.getPacJobLineHaulProductList() != null) {
            for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
                if (lineHaul.getPacJobLineHaulProductList().get(i) != null && lineHaul.getPacJobLineHaulProductList().get(i).isNewScan()) {
                    switch (lineHaulStatusCode) {
                        case WAIT_PICKUP_CHECK:
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanTime(null);
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanBy(null);
                            break;
                        case WAIT_RECEIVE_CHECK:
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanTime(null);
                            lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanBy(null);
                            break;
                    }

                    lineHaul.getPacJobLineHaulProductList().get(i).setNewScan(false);
                }
            }
        }
    }

    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Recorded before the null check, so the forwarded position follows the spinner even
            // when there is no list to sort.
            currentProductPosition = position;
            if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null) {
                sortBy = LineHaulProductSortManager.getPacJobLineHaulProductSortByFromSelectedPosition(position);

                LineHaulProductSortManager.LineHaulProductListSortComparator comparator = new LineHaulProductSortManager.LineHaulProductListSortComparator(sortBy);
                // Sorts the line haul's own list in place, so the chosen order also reaches the
                // caller in the returned line haul.
                Collections.sort(lineHaul.getPacJobLineHaulProductList(), comparator);

                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Barcode matches take precedence and product numbers are the fallback. For example, if "A1"
     * matches no barcode but matches the product number at index 3, that product is marked. A
     * match that is already marked gives an error dialog, sound and vibration, and no match at all
     * gives "not found".
     */
    private void checkProductWithBarcode(String data) {
        ResultCheckScanBarcode checkBarcodeResult = checkScannedDataWithProductBarcode(data);

        if (checkBarcodeResult.isFound()) {
            if (!checkBarcodeResult.isScanned()) {
                updateScannedProduct(checkBarcodeResult.getIndex());
            } else {
                DialogUtils.showAlertDialog(this, null, getString(R.string.error_product_is_scanned));
                playSoundError();
            }
        } else {
            ResultCheckScanBarcode checkSerialResult = checkScannedDataWithProductNumber(data);

            if (checkSerialResult.isFound()) {
                if (!checkSerialResult.isScanned()) {
                    updateScannedProduct(checkSerialResult.getIndex());
                } else {
                    DialogUtils.showAlertDialog(this, null, getString(R.string.error_product_is_scanned));
                    playSoundError();
                }
            } else {
                DialogUtils.showAlertDialog(this, null, getString(R.string.error_product_not_found));
                playSoundError();
            }
        }

    }

    /**
     * Returns after the first product whose barcode equals the data. "Scanned" means that product
     * already has a scan time for the current phase; when nothing matches, the result comes back
     * as newly constructed.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String data) {

        ResultCheckScanBarcode result = new ResultCheckScanBarcode();

        for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
            PacJobLineHaulProduct product = lineHaul.getPacJobLineHaulProductList().get(i);

            if (product != null && !TextUtils.isEmpty(product.getProductBarcode()) && product.getProductBarcode().equals(data)) {
                result.setFound(true);


                switch (lineHaulStatusCode) {
                    case WAIT_RECEIVE_CHECK:
                        result.setScanned(BeanUtils.isNotEmpty(product.getProductReceiveScanTime()));

                        break;
                    case WAIT_PICKUP_CHECK:
                        result.setScanned(BeanUtils.isNotEmpty(product.getProductPickupScanTime()));

                        break;

                }

                result.setPacJobLineHaulProduct(product);
                result.setIndex(i);

                break;
            }
        }


        return result;
    }

    /**
     * Same search as the barcode check, but compares the data with each product's number instead.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String data) {

        ResultCheckScanBarcode result = new ResultCheckScanBarcode();

        for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
            PacJobLineHaulProduct product = lineHaul.getPacJobLineHaulProductList().get(i);

            if (product != null && !TextUtils.isEmpty(product.getProductNumber()) && product.getProductNumber().equals(data)) {
                result.setFound(true);

                switch (lineHaulStatusCode) {
                    case WAIT_RECEIVE_CHECK:
                        result.setScanned(BeanUtils.isNotEmpty(product.getProductReceiveScanTime()));

                        break;
                    case WAIT_PICKUP_CHECK:
                        result.setScanned(BeanUtils.isNotEmpty(product.getProductPickupScanTime()));

                        break;

                }
                result.setPacJobLineHaulProduct(product);
                result.setIndex(i);

                break;
            }
        }


        return result;
    }

    private void updateScannedProduct(int index) {
        // The confirmation beep plays before the list checks, so it sounds even if nothing ends up
        // being marked.
        playSoundPeep();

        if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null) {
            // Stamps the current time and the logged-in user for the current phase, then sets
            // newScan so that the exit paths and revertNewScanned can find the mark.
            if (BeanUtils.isNotEmpty(lineHaul.getPacJobLineHaulProductList().get(index))) {

                switch (lineHaulStatusCode) {
                    case WAIT_RECEIVE_CHECK:

                        lineHaul.getPacJobLineHaulProductList().get(index).setProductReceiveScanTime(new Date());

                        lineHaul.getPacJobLineHaulProductList().get(index).setProductReceiveScanBy(UserManager.getInstance().getUser());


                        break;

                    case WAIT_PICKUP_CHECK:

                        lineHaul.getPacJobLineHaulProductList().get(index).setProductPickupScanTime(new Date());

                        lineHaul.getPacJobLineHaulProductList().get(index).setProductPickupScanBy(UserManager.getInstance().getUser());

                        break;

                }

                lineHaul.getPacJobLineHaulProductList().get(index).setNewScan(true);
                // Refreshes the adapter currently attached to the table, which was built over this
                // same list.
                productDetailBodyTableAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Leaves for remote scanning; unsaved marks are reverted first if the user confirms.
     */
    private OnOneClickListener onClickRemoteScan = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {

            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(LineHaulProductScannerActivity.this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        revertNewScanned();
                        goToRemoteScan();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            } else {
                goToRemoteScan();
            }

        }
    };

    /**
     * The caller receives the forward flag, the spinner position and the line haul, so it can open
     * the remote scan screen in the same sort order.
     */
    private void goToRemoteScan() {
        Intent intent = new Intent();
        intent.putExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", true);
        intent.putExtra("PRODUCT_TABLE_SORT_BY", currentProductPosition);

        intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));

        setResult(RESULT_OK, intent);
        finish();
    }

    private OnOneClickListener onClickGoToCheckList = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(LineHaulProductScannerActivity.this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        revertNewScanned();
                        goToProductCheckList();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            } else {
                goToProductCheckList();
            }
        }
    };

    /**
     * Same hand-off as goToRemoteScan, but the flag asks the caller to open the check list.
     */
    private void goToProductCheckList() {
        Intent intent = new Intent();
        intent.putExtra("FORWARD_TO_PRODUCT_CHECK_LIST", true);
        intent.putExtra("PRODUCT_TABLE_SORT_BY", currentProductPosition);

        intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * True as soon as any product carries a newScan mark, i.e. there are marks not yet saved.
     */
    private boolean checkHasScannedProduct() {
        if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null) {

            for (PacJobLineHaulProduct product : lineHaul.getPacJobLineHaulProductList()) {
                if (product.isNewScan()) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Saves directly when every product is marked; otherwise the user must confirm saving a
     * partial scan.
     */
    private OnOneClickListener onCLickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
                saveScannedProduct();
            } else {
                DialogUtils.showConfirmDialog(LineHaulProductScannerActivity.this, getString(R.string.confirm_has_some_product_not_scan), new DialogUtils.OnOneClickListener() {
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
            }
        }
    };

    private void saveScannedProduct() {
        // Stays -1 when the status is neither receive check nor pickup check.
        int scanType = -1;

        // 1 = pickup scan, 2 = receive scan
        switch (lineHaulStatusCode) {
            case WAIT_RECEIVE_CHECK:
                scanType = PacJobLineHaulProduct.SCAN_TYPE_RECEIVED;

                break;
            case WAIT_PICKUP_CHECK:
                scanType = PacJobLineHaulProduct.SCAN_TYPE_PICKED_UP;

                break;
        }

        // Not cancelable; every callback below dismisses it before showing its message.
        DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
        // Posts the line haul id, the scan type, the scanner-source flag and the product list
        // turned into JSON for that scan type.
        ApiRequester.Request(ApiRequester.getService().saveLineHaulProductScan(lineHaul.getId(), scanType, PacJobLineHaulProduct.SCAN_FLAG_FROM_SCANNER, DataUtils.generateJSONLineHaulProductFromScanOrCheck(lineHaul.getPacJobLineHaulProductList(), scanType)), PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
            @Override
            public void OnSuccess(PacJobLineHaul data) {
                DialogUtils.dismissProgressDialog();

                // The server's copy replaces the local line haul and is returned to the caller
                // once the success dialog is confirmed.
                lineHaul = data;
                DialogUtils.showAlertDialog(LineHaulProductScannerActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(String message) {
                // On error the local marks stay, so the user can press save again.
                DialogUtils.dismissProgressDialog();

                DialogUtils.showAlertDialog(LineHaulProductScannerActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                // Network failures behave like errors: the message is shown and the screen stays
                // open with its marks.
                DialogUtils.dismissProgressDialog();

                DialogUtils.showAlertDialog(LineHaulProductScannerActivity.this, getString(R.string.title_error), message);
            }
        });

    }
}
