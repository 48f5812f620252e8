/*
 * Lets a user scan product barcodes for one trip, mark each matched product as picked up or
 * received, and then either save the marks to the server or back out. The trip arrives as a
 * Parcels-wrapped intent extra, and its product list is shared state that the lookup, stamping,
 * sorting, revert and save steps all read and change in place. Setup runs in a fixed order:
 * onCreate parses the trip, then onPostCreate finds the views and table, loads the sounds and
 * fills the screen. Each Enter from the barcode field is looked up first by product barcode and
 * then by product number; a hit stamps the product with the current user and time, while a miss or
 * a repeat plays an error sound and vibrates. The trip status, WAIT_PICKUP or WAIT_RECEIVE,
 * decides which fields are stamped, checked and sent, and saving, or backing out after scans,
 * returns the trip to the caller with RESULT_OK.
 */
package dev.ttx;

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
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.PacJobTripProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobTripProduct;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.data.ResultCheckScanBarcode;
import dev.ttx.manager.PacJobTripProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

public class PacJobTripProductRemoteScannerActivity extends BaseActivity {

    private TextView titleScanType;
    private TextView pacjobTripNo;
    private TextView pacJobTripHub;
    private TextView pacjobTripVehicle;
    private TextView pacjobTripDriver;
    private TextView pacJobTripPacTotal;
    private TextView pacJobTripProductTotal;
    private LinearLayout vehicleDataContainer;

    private LinearLayout productSortByContainer;
    private Spinner spnProductSortBy;
    private ArrayAdapter spnProductSortByAdapter;
    private Button btnBack;
    private Button btnAction;
    private EditText edtBarcode;

    private TableView pacJobTripProductListTable;
    private PacJobTripProductDetailBodyTableAdapter pacJobTripProductDetailBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobTripProductHeaderTableAdapter;

    /**
     * Index of the selected sort option in the spinner. It is seeded from the intent in onCreate
     * and updated on each selection.
     */
    private int currentProductPosition;
    /**
     * Sort key for the table adapter. It stays null until a sort option is chosen while the list
     * has items, and displayProductTableData then passes it on in the extras.
     */
    private PacJobTripProductSortManager.PacJobTripProductSortBy currentPacJobTripProductSortBy;

    /**
     * Products being scanned, shared by lookup, stamping, sorting, revert and save. onCreate
     * replaces it with the trip's generated list, and it stays empty when no trip is passed.
     * Indexes from the barcode lookups are positions in this list.
     */
    private List<PacJobTripProduct> pacJobTripProductList = new ArrayList<>();

    /**
     * Picks which fields get stamped, checked and reverted. It is set only when a trip is passed.
     */
    private PacJobTripStatusCode pacJobTripStatusCode;
    private PacJobTrip pacJobTrip;

    /**
     * Options handed to every body table adapter: the scan column is shown, the check list is
     * hidden, and the sort key is added once one is chosen.
     */
    private Bundle productTableExtraData;

    // Sound and vibrator ;
    private MediaPlayer soundPeep;
    /**
     * Both players are released and nulled in onDestroy, and the play methods skip a null player.
     */
    private MediaPlayer soundError;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_trip_product_remote_scanner);

        // Parse data
        pacJobTrip = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB_TRIP"));
        if (pacJobTrip != null) {
            pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(pacJobTrip);
            pacJobTripProductList = pacJobTrip.generatePacJobTripProductList();
        }
        // The starting spinner position is read from the int extra under this key and defaults to
        // the first option.
        currentProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Releasing both players frees their native resources along with the screen, and nulling
        // them stops any later play call from touching a released player.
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
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Views are looked up before sounds and data are loaded, because displayData writes into
        // those views and the table must exist before a data adapter is set on it.
        initInstance();
        initSound();
        displayData();
    }

    @Override
    public void onBackPressed() {
        // When no product is flagged as newly scanned or checked, the screen closes with no
        // result, so the caller keeps its trip unchanged.
        if (!checkHasScannedProduct()) {
            finish();
            return;
        }
        DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                // On confirm, this session's marks are undone first and the list is then merged
                // back into the trip, so the caller gets the trip without the new scans.
                revertNewScanned();
                pacJobTrip.mergePacJobTripProductList(pacJobTripProductList);
                Intent i = new Intent();
                i.putExtra("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
                AppUtils.finishActivityWithResult(PacJobTripProductRemoteScannerActivity.this, i, RESULT_OK);
            }
        }, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getString(R.string.confirm), getString(R.string.cancel));
    }

    private void initInstance() {
        titleScanType = (TextView) findViewById(R.id.titleScanType);

        pacjobTripNo = (TextView) findViewById(R.id.pacjobTripNo);
        pacJobTripHub = (TextView) findViewById(R.id.pacJobTripHub);
        pacjobTripVehicle = (TextView) findViewById(R.id.pacjobTripVehicle);
        pacjobTripDriver = (TextView) findViewById(R.id.pacjobTripDriver);
        pacJobTripPacTotal = (TextView) findViewById(R.id.pacJobTripPacTotal);
        pacJobTripProductTotal = (TextView) findViewById(R.id.pacJobTripProductTotal);
        vehicleDataContainer = (LinearLayout) findViewById(R.id.vehicleDataContainer);

        productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);
        spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);


        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);
        // Saving goes through onCLickSave, while the back button reuses onBackPressed, so both
        // ways out share the unsaved-scan confirmation.
        btnAction.setOnClickListener(onCLickSave);
        btnBack.setText(this.getString(R.string.cancel));
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });


        edtBarcode = findViewById(R.id.edtBarcode);
        // Enter marks the end of each barcode, and the key listener set below reacts to it.
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);

        // After 300 ms the soft keyboard is hidden for the barcode field, which leaves input to
        // key events that end in Enter.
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

        // These flags go into every body table adapter built later, including the ones rebuilt
        // after sorting.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);

        setupProductListTable();
    }

    private void initSound() {
        // A failure here is logged and ignored. Because the play methods check for null, scanning
        // still works without sound or vibration.
        try {
            soundPeep = MediaPlayer.create(this, R.raw.peep);
            soundError = MediaPlayer.create(this, R.raw.error);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Plays the success beep, which updateScannedProduct does before stamping a product.
     */
    private void playSoundPeep() {
        try {
            if (soundPeep != null) {
                soundPeep.start();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Plays the error sound and vibrates for 500 ms. Android O and later use VibrationEffect, and
     * older devices use the plain duration call.
     */
    private void playSoundError() {
        try {
            if (soundError != null) {
                soundError.start();
            }

            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    vibrator.vibrate(500);
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    private void setupProductListTable() {
        pacJobTripProductListTable = findViewById(R.id.pacJobTripProductListTable);
        if (pacJobTripProductListTable != null) {
            // This adapter is built only to get the header. The data adapter is set later by
            // displayProductTableData.
            pacJobTripProductDetailBodyTableAdapter = new PacJobTripProductDetailBodyTableAdapter(this, pacJobTrip, pacJobTripProductList, productTableExtraData);
            pacJobTripProductHeaderTableAdapter = pacJobTripProductDetailBodyTableAdapter.getHeaderTableAdapter();

            // The column weights 1+3+5+3+3+9+2 add up to 26, the weight sum set below, so column 5
            // takes 9/26 of the width and column 0 takes 1/26.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobTripProductHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(6, 2);

            columnModel.setColumnWeight(1, 3);
            columnModel.setColumnWeight(2, 5);
            columnModel.setColumnWeight(3, 3);
            columnModel.setColumnWeight(4, 3);
            columnModel.setColumnWeight(5, 9);

            pacJobTripProductListTable.setWeightSum(26);
            pacJobTripProductListTable.setColumnCount(pacJobTripProductHeaderTableAdapter.getHeaderColumnCount());
            pacJobTripProductListTable.setDividerPadding(1);

            pacJobTripProductListTable.setColumnModel(columnModel);
            pacJobTripProductListTable.setHeaderAdapter(pacJobTripProductHeaderTableAdapter);
            pacJobTripProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    /**
     * Rebuilds the body adapter from the current list and extras each time, so a new sort key
     * takes effect. The field is replaced, and updateScannedProduct later notifies this newest
     * adapter.
     */
    private void displayProductTableData() {
        if (currentPacJobTripProductSortBy != null) {
            productTableExtraData.putSerializable("PRODUCT_TABLE_SORT_BY", currentPacJobTripProductSortBy);
        }
        pacJobTripProductDetailBodyTableAdapter = new PacJobTripProductDetailBodyTableAdapter(this, pacJobTrip, pacJobTripProductList, productTableExtraData);
        pacJobTripProductListTable.setDataAdapter(pacJobTripProductDetailBodyTableAdapter);
    }

    private void displayData() {
        if (pacJobTrip != null) {
            // Any empty text value shows a dash instead.
            pacjobTripNo.setText(BeanUtils.isNotEmpty(pacJobTrip.getNo()) ? pacJobTrip.getNo() : "-");
            pacJobTripHub.setText(BeanUtils.isNotEmpty(pacJobTrip.getHubName()) ? pacJobTrip.getHubName() : "-");
            pacjobTripVehicle.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectName()) ? pacJobTrip.getObjectName() : "-");
            pacjobTripDriver.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectDriver()) ? pacJobTrip.getObjectDriver() : "-");
            pacJobTripHub.setText(BeanUtils.isNotEmpty(pacJobTrip.getHubName()) ? pacJobTrip.getHubName() : "-");
            pacJobTripProductTotal.setText(pacJobTrip.getCountProductTotal() + " " + getString(R.string.title_ea));
            pacJobTripPacTotal.setText(Integer.toString(pacJobTrip.getCountPacJobTotal()));

            // Drivers do not see the vehicle and driver rows.
            if (UserManager.getInstance().isDriver()) {
                vehicleDataContainer.setVisibility(View.GONE);
            } else {
                vehicleDataContainer.setVisibility(View.VISIBLE);
                pacjobTripVehicle.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectName()) ? pacJobTrip.getObjectName() : "-");
                pacjobTripDriver.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectDriver()) ? pacJobTrip.getObjectDriver() : "-");
            }

            // The spinner options come from the sort manager, and onSelectedProductSortBy maps
            // their positions back to sort keys.
            spnProductSortByAdapter = PacJobTripProductSortManager.getSortTextListAdapter(this);
            spnProductSortBy.setAdapter(spnProductSortByAdapter);
            spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
            // Setting the selection can fire onSelectedProductSortBy, which sorts the list and
            // rebuilds the table with the chosen key.
            spnProductSortBy.setSelection(currentProductPosition);

            // The table is filled right away with the list in its current order, and a later sort
            // rebuilds it.
            displayProductTableData();

            // The save button is hidden when nothing is left to scan. Pickup checks against the
            // WAIT_PICK_UP_TO_CAR product status, and receive uses the default check.
            switch (pacJobTripStatusCode) {
                case WAIT_PICKUP:
                    if (DataUtils.isAllProductScanned(pacJobTripProductList, PacJobStatusCode.WAIT_PICK_UP_TO_CAR)) {
                        btnAction.setVisibility(View.GONE);
                    }
                    titleScanType.setText(R.string.title_scan_pick_up_to_car);
                    break;
                case WAIT_RECEIVE:
                    if (DataUtils.isAllProductScanned(pacJobTripProductList)) {
                        btnAction.setVisibility(View.GONE);
                    }
                    titleScanType.setText(R.string.title_scan_receive);
                    break;
            }
        }
    }

    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The position is kept even when the list is empty, but the sort key is set only when
            // there is something to sort.
            currentProductPosition = pos;
            if (pacJobTripProductList != null && pacJobTripProductList.size() > 0) {
                currentPacJobTripProductSortBy = PacJobTripProductSortManager.getPacJobTripProductSortByFromSelectedPosition(pos);
                PacJobTripProductSortManager.PacJobTripProductListSortComparator comparator = new PacJobTripProductSortManager.PacJobTripProductListSortComparator(currentPacJobTripProductSortBy);
                // Sorts the shared list in place, so indexes from a later barcode lookup refer to
                // the new order.
                Collections.sort(pacJobTripProductList, comparator);

                // Refresh new data
                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Only products flagged isNewScan or isNewChecked are touched. For WAIT_RECEIVE a driver's pickup fields are
     * cleared too, matching what updateScannedProduct stamps. Other statuses leave the product as
     * it is.
     */
    private void revertNewScanned() {
        // Walks the list by index and resets fields on the list's own elements, so the list merged
        // into the trip afterwards carries the reset values.
        for (int i = 0; i < pacJobTripProductList.size(); i++) {
            PacJobTripProduct pacJobTripProduct = pacJobTripProductList.get(i);
            if (pacJobTripProduct != null && (pacJobTripProduct.isNewScan() || pacJobTripProduct.isNewChecked())) {
                switch (pacJobTripStatusCode) {
                    case WAIT_PICKUP:
                        pacJobTripProductList.get(i).setProductPickedUpBy(null);
                        pacJobTripProductList.get(i).setProductPickedUpTime(null);
                        pacJobTripProductList.get(i).setNewScan(false);
                        break;
                    case WAIT_RECEIVE:
                        pacJobTripProductList.get(i).setProductReceiveFromVendorBy(null);
                        pacJobTripProductList.get(i).setProductReceiveFromVendorTime(null);
                        pacJobTripProductList.get(i).setNewChecked(false);

                        if (UserManager.getInstance().isDriver()) {
                            pacJobTripProductList.get(i).setProductPickedUpBy(null);
                            pacJobTripProductList.get(i).setProductPickedUpTime(null);
                            pacJobTripProductList.get(i).setNewChecked(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Tries the product barcode first and falls back to the product number only when no barcode
     * matches at all. An unmarked hit is stamped, while a match that is already marked, or no
     * match at all, shows a toast and plays the error sound and vibration. For example, if two
     * products share barcode X and the first is already picked up, the second is stamped; scanning
     * X again finds both marked and reports it as already scanned.
     */
    private void checkProductWithBarcode(String barcodeText) {
        ResultCheckScanBarcode barcodeResult = checkScannedDataWithProductBarcode(barcodeText);

        if (barcodeResult.isFound()) {
            if (!barcodeResult.isScanned()) {
                updateScannedProduct(barcodeResult.getIndex());
                return;
            } else {
                AppUtils.showToast(this, getString(R.string.error_product_is_scanned), Toast.LENGTH_SHORT);
                playSoundError();
                return;
            }
        } else {
            ResultCheckScanBarcode checkProductNumber = checkScannedDataWithProductNumber(barcodeText);
            if (checkProductNumber.isFound()) {
                if (!checkProductNumber.isScanned()) {
                    updateScannedProduct(checkProductNumber.getIndex());
                    return;
                } else {
                    AppUtils.showToast(this, getString(R.string.error_product_is_scanned), Toast.LENGTH_SHORT);
                    playSoundError();
                    return;
                }
            } else {
                AppUtils.showToast(this, getString(R.string.error_product_not_found), Toast.LENGTH_SHORT);
                playSoundError();
                return;
            }
        }
    }

    /**
     * Walks the list in order and returns the first product whose barcode equals the text and is
     * not yet marked for the trip's status, together with its index and converted product. A match
     * that is already marked does not stop the loop, so a later unmarked duplicate still wins. If
     * every match is marked, the result has found set and keeps the scanned state of the last
     * match checked. Products with an empty barcode never match.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String barcodeText) {
        ResultCheckScanBarcode scanBarcodeResult = new ResultCheckScanBarcode();
        for (int i = 0; i < pacJobTripProductList.size(); i++) {
            PacJobTripProduct tripProduct = pacJobTripProductList.get(i);
            if (tripProduct != null && !TextUtils.isEmpty(tripProduct.getProductBarcode())
                    && tripProduct.getProductBarcode().equals(barcodeText)) {
                scanBarcodeResult.setFound(true);
                switch (pacJobTripStatusCode) {
                    case WAIT_PICKUP:
                        // For pickup, marked means the pickup time is present; for receive, it
                        // means the receive-from-vendor time is present.
                        scanBarcodeResult.setScanned(BeanUtils.isNotEmpty(tripProduct.getProductPickedUpTime()));
                        break;
                    case WAIT_RECEIVE:
                        scanBarcodeResult.setScanned(BeanUtils.isNotEmpty(tripProduct.getProductReceiveFromVendorTime()));
                        break;
                    // For any other status, the scanned state is not set here.
                    default:
                        break;
                }

                if (!scanBarcodeResult.isScanned()) {
                    scanBarcodeResult.setPacJobProduct(tripProduct.convertToPacJobProduct());
                    scanBarcodeResult.setIndex(i);
                    return scanBarcodeResult;
                }
            }
        }
        return scanBarcodeResult;
    }

    /**
     * Runs the same search as the barcode lookup but on the product number. It is used only after
     * the barcode search finds nothing.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String barcodeText) {
        ResultCheckScanBarcode scanBarcodeResult = new ResultCheckScanBarcode();
        for (int i = 0; i < pacJobTripProductList.size(); i++) {
            PacJobTripProduct tripProduct = pacJobTripProductList.get(i);
            if (tripProduct != null && !TextUtils.isEmpty(tripProduct.getProductNumber())
                    && tripProduct.getProductNumber().equals(barcodeText)) {
                scanBarcodeResult.setFound(true);
                switch (pacJobTripStatusCode) {
                    case WAIT_PICKUP:
                        scanBarcodeResult.setScanned(BeanUtils.isNotEmpty(tripProduct.getProductPickedUpTime()));
                        break;
                    case WAIT_RECEIVE:
                        scanBarcodeResult.setScanned(BeanUtils.isNotEmpty(tripProduct.getProductReceiveFromVendorTime()));
                        break;
                    default:
                        break;
                }

                if (!scanBarcodeResult.isScanned()) {
                    scanBarcodeResult.setPacJobProduct(tripProduct.convertToPacJobProduct());
                    scanBarcodeResult.setIndex(i);
                    return scanBarcodeResult;
                }
            }
        }
        return scanBarcodeResult;
    }

    /**
     * Plays the beep and then stamps the product at this index with the current user and time. The
     * lookups read the stamped time as already scanned, so a second scan of the same product is
     * refused.
     */
    private void updateScannedProduct(int productIndex) {
        // Play sound
        playSoundPeep();

        if (BeanUtils.isNotEmpty(pacJobTripProductList) && BeanUtils.isNotEmpty(pacJobTripProductList.get(productIndex))) {
            switch (pacJobTripStatusCode) {
                case WAIT_PICKUP:
                    pacJobTripProductList.get(productIndex).setProductPickedUpBy(UserManager.getInstance().getUser());
                    pacJobTripProductList.get(productIndex).setProductPickedUpTime(new Date());
                    pacJobTripProductList.get(productIndex).setNewScan(true);
                    break;
                // Receiving stamps the receive fields and sets the new-checked flag. A driver also
                // gets the pickup fields stamped with the same user in the same step.
                case WAIT_RECEIVE:
                    pacJobTripProductList.get(productIndex).setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                    pacJobTripProductList.get(productIndex).setProductReceiveFromVendorTime(new Date());
                    pacJobTripProductList.get(productIndex).setNewChecked(true);

                    if (UserManager.getInstance().isDriver()) {
                        pacJobTripProductList.get(productIndex).setProductPickedUpBy(UserManager.getInstance().getUser());
                        pacJobTripProductList.get(productIndex).setProductPickedUpTime(new Date());
                        pacJobTripProductList.get(productIndex).setNewChecked(true);
                    }
                    break;
            }

            // Tells the adapter last built in displayProductTableData to redraw the table.
            pacJobTripProductDetailBodyTableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The isNewScan and isNewChecked flags count. An empty list gives false.
     */
    private boolean checkHasScannedProduct() {
        // updateScannedProduct sets these flags for products marked in this session, and the
        // result decides whether leaving the screen needs a confirmation.
        for (PacJobTripProduct pacJobTripProduct : pacJobTripProductList) {
            if (pacJobTripProduct.isNewScan() || pacJobTripProduct.isNewChecked()) {
                return true;
            }
        }
        return false;
    }

    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is handled and consumed; other keys reach the field as
            // usual.
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                String barcodeText = edtBarcode.getText().toString();

                // An empty field is ignored but still cleared.
                if (!TextUtils.isEmpty(barcodeText)) {
                    checkProductWithBarcode(barcodeText);
                }

                // Clear last text
                edtBarcode.setText(null);
                // Returning true consumes Enter, so the field does not also handle it.
                return true;
            }
            return false;
        }
    };

    private OnOneClickListener onCLickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Have some not scanned click
            if (!(pacJobTripStatusCode == PacJobTripStatusCode.WAIT_PICKUP
                    ? DataUtils.isAllProductScanned(pacJobTripProductList, PacJobStatusCode.WAIT_PICK_UP_TO_CAR)
                    : DataUtils.isAllProductScanned(pacJobTripProductList))) {
                // When some products are still unmarked, the user must confirm before saving. This
                // uses the same check that hides the save button in displayData.
                DialogUtils.showConfirmDialog(PacJobTripProductRemoteScannerActivity.this, PacJobTripProductRemoteScannerActivity.this.getString(R.string.confirm_has_some_product_not_scan), new DialogUtils.OnOneClickListener() {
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
                return;
            }

            // Otherwise, call to update server
            saveScannedProduct();
        }
    };

    /**
     * Sends the list, encoded as JSON for the chosen scan type, together with the trip id and the
     * scanner flag, while a progress dialog is shown.
     */
    private void saveScannedProduct() {
        DialogUtils.showProgressDialog(PacJobTripProductRemoteScannerActivity.this, null, PacJobTripProductRemoteScannerActivity.this.getString(R.string.saving), false);
        // The scan type is 2 for pickup and 1 for receive. Any other status still sends -1.
        int scanType = -1;
        switch (pacJobTripStatusCode) {
            case WAIT_PICKUP:
                scanType = PacJobProduct.SCAN_TYPE_PICKED_UP_TO_CAR;
                break;
            case WAIT_RECEIVE:
                scanType = PacJobProduct.SCAN_TYPE_RECEIVE_FROM_VENDOR;
                break;
            default:
                break;
        }

        // The JSON is built from the whole shared list as it stands at save time.
        String productJson = DataUtils.generateJSONProductFromScanOrCheckForTrip(pacJobTripProductList, scanType);

        // On success, the trip returned by the server replaces the local one and is handed back to
        // the caller once the user closes the alert. On error or failure, the progress dialog is
        // dismissed and the message is shown, leaving the screen and its marks as they are so the
        // save can be tried again.
        ApiRequester.Request(ApiRequester.getService().savePacJobTripProductScan(pacJobTrip.getId(), scanType, PacJobProduct.SCAN_FLAG_FROM_SCANNER, productJson), PacJobTrip.class, new ResponseAsyncListener<PacJobTrip>() {
            @Override
            public void OnSuccess(PacJobTrip pacJobTripResponse) {
                DialogUtils.dismissProgressDialog();
                PacJobTripProductRemoteScannerActivity.this.pacJobTrip = pacJobTripResponse;
                DialogUtils.showAlertDialog(PacJobTripProductRemoteScannerActivity.this, null, PacJobTripProductRemoteScannerActivity.this.getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.putExtra("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
                        PacJobTripProductRemoteScannerActivity.this.setResult(RESULT_OK, i);
                        PacJobTripProductRemoteScannerActivity.this.finish();
                    }
                });
            }

            @Override
            public void OnError(String errorMessage) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripProductRemoteScannerActivity.this, PacJobTripProductRemoteScannerActivity.this.getString(R.string.title_error), errorMessage);
            }

            @Override
            public void OnFailure(String errorMessage, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripProductRemoteScannerActivity.this, PacJobTripProductRemoteScannerActivity.this.getString(R.string.title_error), errorMessage);
            }
        });
    }
}
