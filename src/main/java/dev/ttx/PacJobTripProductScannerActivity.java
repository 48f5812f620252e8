/*
 * Screen for scanning product barcodes on a delivery trip, stamping each matched product as picked
 * up or received, and saving the scans to the server. The trip comes in as a parcel extra, its
 * products are flattened into one list, and that list is shared by the table, the scan matcher,
 * the sort spinner and the save request. Once camera permission is granted, views, sounds and data
 * are set up in that order, because the data display needs the table built by view setup. A scan
 * first matches a product's barcode, then its product number, and marks the first unscanned match.
 * Leaving without saving reverts the marks made in this session before the trip is passed back.
 */
package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.parceler.Parcels;

/**
 * Receives decoded scans through the scanner view's result handler. The behaviour of every scan,
 * save and revert path is chosen by pacJobTripStatusCode, and only WAIT_PICKUP and WAIT_RECEIVE
 * change any data.
 */
public class PacJobTripProductScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Request code passed when asking for the camera; onRequestPermissionsResult acts only on
     * results carrying this same value.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 55;

    private PermissionManager permissionManager;

    private TextView titleScanType;
    private TextView pacjobTripNo;
    private TextView pacJobTripHub;
    private TextView pacjobTripVehicle;
    private TextView pacjobTripDriver;
    private TextView pacJobTripProductTotal;
    private TextView pacJobTripPacTotal;
    private LinearLayout vehicleDataContainer;
    private LinearLayout productSortByContainer;
    private Spinner spnProductSortBy;
    /**
     * Spinner entries come from the sort manager, and the selected position maps back to a sort
     * option in onSelectedProductSortBy.
     */
    private ArrayAdapter spnProductSortByAdapter;
    private Button btnAction;
    private Button btnBack;

    private TableView pacJobTripProductListTable;
    private PacJobTripProductDetailBodyTableAdapter pacJobTripProductDetailBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobTripProductHeaderTableAdapter;

    private ImageButton btnRemote;
    private ImageButton btnCheckList;

    /**
     * Replaced by the server's copy after a successful save, so the trip returned to the caller
     * reflects the saved state rather than the incoming one.
     */
    private PacJobTrip pacJobTrip;
    /**
     * Stays null when no trip was passed; displayData then returns early, so nothing switches on
     * it.
     */
    private PacJobTripStatusCode pacJobTripStatusCode;
    /**
     * Starts as an empty list so the scan loops and checkHasScannedProduct run safely with no
     * trip. When a trip arrives it is replaced by the trip's generated list, which is sorted in
     * place and stamped in place and later merged back into the trip.
     */
    private List<PacJobTripProduct> pacJobTripProductList = new ArrayList<>();
    /**
     * Raw spinner index, returned to the caller as PRODUCT_TABLE_SORT_BY so the next screen can
     * reopen with the same sort.
     */
    private int currentProductPosition;
    /**
     * Options bundle handed to every body table adapter; it carries the column flags and, once a
     * sort is chosen, the sort option.
     */
    private Bundle productTableExtraData;
    /**
     * Null until the spinner selects an option while the list is non-empty; until then the table
     * gets no sort key.
     */
    private PacJobTripProductSortManager.PacJobTripProductSortBy currentPacJobTripProductSortBy;

    private ZXingScannerView mScannerView;

    private MediaPlayer soundPeep;
    private MediaPlayer soundError;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_trip_product_scanner);

        // Reads the trip from the PACJOB_TRIP extra. If it is missing, the status code and product
        // list keep their defaults and the screen shows nothing.
        pacJobTrip = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB_TRIP"));
        if (pacJobTrip != null) {
            pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(pacJobTrip);
            pacJobTripProductList = pacJobTrip.generatePacJobTripProductList();
        }

        // Only the permission manager is made here; views and data wait for the permission check
        // in onPostCreate, so nothing touches the camera view without permission.
        permissionManager = new PermissionManager(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so the content view and the trip are already in place when setup
        // starts.
        checkPermission();
    }

    private void checkPermission() {
        // Without permission the setup is deferred to onRequestPermissionsResult, which runs the
        // same three steps if the user grants it.
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(this, CAMERA_PERMISSION_REQUEST);
        } else {
            // Order matters: initInstance builds the table that displayData fills, and displayData
            // reads the views it binds.
            initInstance();
            initSound();
            displayData();
        }
    }

    private void initInstance() {
        // Until this assignment mScannerView is null, so onResume and onPause skip the camera
        // before permission is granted.
        mScannerView = (ZXingScannerView) findViewById(R.id.barcodeScanner);
        mScannerView.setResultHandler(this);
        // Decoded results go back to handleResult on this activity.
        mScannerView.setAutoFocus(true);

        titleScanType = (TextView) findViewById(R.id.titleScanType);

        pacjobTripNo = (TextView) findViewById(R.id.pacjobTripNo);
        pacJobTripHub = (TextView) findViewById(R.id.pacJobTripHub);

        pacjobTripVehicle  = (TextView) findViewById(R.id.pacjobTripVehicle);
        pacjobTripDriver = (TextView) findViewById(R.id.pacjobTripDriver);

        pacJobTripPacTotal = (TextView) findViewById(R.id.pacJobTripPacTotal);
        pacJobTripProductTotal = (TextView) findViewById(R.id.pacJobTripProductTotal);
        vehicleDataContainer = (LinearLayout) findViewById(R.id.vehicleDataContainer);

        productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);
        spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);

        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnCheckList = (ImageButton) findViewById(R.id.btnCheckList);
        btnRemote = (ImageButton) findViewById(R.id.btnRemote);

        btnAction.setOnClickListener(onCLickSave);
        // The back button reads as cancel because it takes the same path as the system back key,
        // including the revert prompt.
        btnBack.setText(getString(R.string.cancel));
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });
        btnRemote.setOnClickListener(onClickRemoteScan);
        btnCheckList.setOnClickListener(onClickGoToCheckList);

        // These flags tell the table adapter to show the scan column and hide the check-list
        // column for this screen.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);

        // Must run after productTableExtraData exists, because the adapter made here receives that
        // bundle.
        setupProductListTable();
    }

    /**
     * Any failure is only logged. The players or the vibrator may then stay null, and the play
     * methods check for that before use.
     */
    private void initSound() {
        try {
            soundPeep = MediaPlayer.create(this, R.raw.peep);
            soundError = MediaPlayer.create(this, R.raw.error);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Success cue for a newly matched product. Errors from the player are logged and never stop
     * the scan handling.
     */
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

    /**
     * Failure cue for duplicate or unknown scans: the error sound plus a 500 ms vibration.
     */
    private void playSoundError() {
        try {
            if (soundError != null) {
                soundError.start();
            }

            // Vibrate for 500 milliseconds
            if (vibrator != null) {
                // API 26 added VibrationEffect. Older devices use the plain duration overload with
                // the same length.
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the header fields, dashes for empty values, then sets up the sort spinner and the
     * table and picks the title and button state from the trip status.
     */
    private void displayData() {
        if (pacJobTrip != null) {
            pacjobTripNo.setText(BeanUtils.isNotEmpty(pacJobTrip.getNo()) ? pacJobTrip.getNo() : "-");
            pacJobTripHub.setText(BeanUtils.isNotEmpty(pacJobTrip.getHubName()) ? pacJobTrip.getHubName() : "-");

            pacjobTripVehicle.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectName()) ? pacJobTrip.getObjectName() : "-");
            pacjobTripDriver.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectDriver()) ? pacJobTrip.getObjectDriver() : "-");

            pacJobTripHub.setText(BeanUtils.isNotEmpty(pacJobTrip.getHubName()) ? pacJobTrip.getHubName() : "-");
            pacJobTripProductTotal.setText(pacJobTrip.getCountProductTotal() + " " + getString(R.string.title_ea));
            pacJobTripPacTotal.setText(Integer.toString(pacJobTrip.getCountPacJobTotal()));

            // Drivers do not see the vehicle and driver block; other users get it shown and
            // filled.
            if (!UserManager.getInstance().isDriver()) {
                vehicleDataContainer.setVisibility(View.VISIBLE);
                pacjobTripVehicle.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectName()) ? pacJobTrip.getObjectName() : "-");
                pacjobTripDriver.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectDriver()) ? pacJobTrip.getObjectDriver() : "-");
            } else {
                vehicleDataContainer.setVisibility(View.GONE);
            }

            spnProductSortByAdapter = PacJobTripProductSortManager.getSortTextListAdapter(this);
            spnProductSortBy.setAdapter(spnProductSortByAdapter);
            // The listener is attached before setSelection(0), so that selection and any the
            // Spinner reports on first layout go through the sort path.
            spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
            spnProductSortBy.setSelection(0);

            // Shows the list in its current order. When the spinner selection is delivered, the
            // list is sorted and the adapter is rebuilt.
            displayProductTableData();

            // The save button is hidden when every product already has the stamp this status
            // needs. Pickup checks against WAIT_PICK_UP_TO_CAR; receive uses the check with no
            // status argument.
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
                default:
                    break;
            }
        }
    }

    /**
     * Makes a body adapter only to get its header adapter and column count. The data adapter shown
     * to the user is attached later by displayProductTableData.
     */
    private void setupProductListTable() {
        pacJobTripProductListTable = (TableView) findViewById(R.id.pacJobTripProductListTable);
        if (pacJobTripProductListTable != null) {
            pacJobTripProductDetailBodyTableAdapter = new PacJobTripProductDetailBodyTableAdapter(this, pacJobTrip, pacJobTripProductList, productTableExtraData);
            pacJobTripProductHeaderTableAdapter = pacJobTripProductDetailBodyTableAdapter.getHeaderTableAdapter();

            // Weights are given for columns 0 to 6: 1 + 3 + 5 + 3 + 3 + 9 + 2 = 26. That sum must
            // match setWeightSum below for the columns to fill the row.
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
     * Builds a new body adapter on each call so it reads the list's current order and the latest
     * sort key from the shared bundle.
     */
    private void displayProductTableData() {
        if (currentPacJobTripProductSortBy != null) {
            // The sort option is kept in the bundle, so later rebuilds keep it even though the
            // bundle is reused.
            productTableExtraData.putSerializable("PRODUCT_TABLE_SORT_BY", currentPacJobTripProductSortBy);
        }
        pacJobTripProductDetailBodyTableAdapter = new PacJobTripProductDetailBodyTableAdapter(PacJobTripProductScannerActivity.this, pacJobTrip, pacJobTripProductList, productTableExtraData);
        pacJobTripProductListTable.setDataAdapter(pacJobTripProductDetailBodyTableAdapter);
    }

    /**
     * Starts the camera each time the screen comes to the front, once initInstance has created the
     * scanner view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mScannerView != null) {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        // Stops the camera whenever the screen leaves the front, so it is not held while another
        // activity runs.
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both players and clears the fields, so any later play call finds null and does
        // nothing.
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

    /**
     * After a result the scanner view stops sending results until resumeCameraPreview is called.
     * Scheduling that one second later keeps a barcode held in view from being read again at once.
     */
    @Override
    public void handleResult(final Result rawResult) {
        mScannerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mScannerView.resumeCameraPreview(PacJobTripProductScannerActivity.this);
                    }
                });
            }
        }, 1000);

        // A null result and empty text give the same cannot-read alert. Only non-empty text goes
        // on to product matching.
        if (rawResult != null) {
            String barcode = rawResult.getText();

            if (TextUtils.isEmpty(barcode)) {
                DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            } else {
                checkProductWithBarcode(barcode);
            }
        } else {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);

        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // Acts only when the first returned permission is the camera. Denial closes the
            // screen, since it cannot work without the camera.
            if (permission.length > 0 && grantResult.length > 0 && !TextUtils.isEmpty(permission[0]) && permission[0].equals(Manifest.permission.CAMERA)) {
                if (grantResult[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    // Same setup order as checkPermission's granted branch.
                    initInstance();
                    initSound();
                    displayData();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no marks from this session the screen just finishes and sets no result.
        if (checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(this,
                    getString(R.string.confirm_has_some_product_scanned),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int whichButton) {
                            // Marks from this session are undone before merging, so the trip
                            // returned keeps only what was there before or already saved.
                            revertNewScanned();
                            pacJobTrip.mergePacJobTripProductList(pacJobTripProductList);

                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("PACJOB_TRIP", Parcels.wrap(pacJobTrip));

                            // The trip is still returned with RESULT_OK so the caller gets the
                            // merged product list.
                            AppUtils.finishActivityWithResult(PacJobTripProductScannerActivity.this, resultIntent, Activity.RESULT_OK);
                        }
                    },
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.confirm), getString(R.string.cancel));
        } else {
            finish();
        }
    }

    /**
     * Maps the spinner position to a sort option, sorts the shared list in place and rebuilds the
     * table. The position is recorded even when the list is empty, but sorting is skipped then.
     */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            currentProductPosition = position;
            if (pacJobTripProductList != null && pacJobTripProductList.size() > 0) {
                currentPacJobTripProductSortBy = PacJobTripProductSortManager.getPacJobTripProductSortByFromSelectedPosition(position);
                PacJobTripProductSortManager.PacJobTripProductListSortComparator pacJobTripProductListSortComparator = new PacJobTripProductSortManager.PacJobTripProductListSortComparator(currentPacJobTripProductSortBy);
                // Sorting moves the products themselves, so indexes found by later scans point
                // into the new order that the table also shows.
                Collections.sort(pacJobTripProductList, pacJobTripProductListSortComparator);

                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Saves at once when every product has the stamp this status needs; otherwise the user must
     * confirm saving with some products unscanned.
     */
    private OnOneClickListener onCLickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Pickup is complete only when every product is scanned against WAIT_PICK_UP_TO_CAR.
            // Receive, and any other status, uses the check with no status argument.
            if (pacJobTripStatusCode == PacJobTripStatusCode.WAIT_PICKUP
                    ? DataUtils.isAllProductScanned(pacJobTripProductList, PacJobStatusCode.WAIT_PICK_UP_TO_CAR)
                    : DataUtils.isAllProductScanned(pacJobTripProductList)) {
                saveScannedProduct();
            } else {
                DialogUtils.showConfirmDialog(PacJobTripProductScannerActivity.this,
                        getString(R.string.confirm_has_some_product_not_scan),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                saveScannedProduct();
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.confirm), getString(R.string.cancel));
            }
        }
    };

    /**
     * Leaving for remote scan discards this session's marks. When there are any, the user confirms
     * first, and cancel keeps them and stays.
     */
    private OnOneClickListener onClickRemoteScan = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(PacJobTripProductScannerActivity.this,
                        getString(R.string.confirm_has_some_product_scanned),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int whichButton) {
                                revertNewScanned();
                                goToRemoteScan();
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.confirm), getString(R.string.cancel));
            } else {
                goToRemoteScan();
            }
        }
    };

    /**
     * Same pattern as remote scan: a confirm prompt when there are unsaved marks, whose confirm
     * reverts them before leaving for the check list.
     */
    private OnOneClickListener onClickGoToCheckList = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(PacJobTripProductScannerActivity.this,
                        getString(R.string.confirm_has_some_product_scanned),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int whichButton) {
                                revertNewScanned();
                                goToProductCheckList();
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.confirm), getString(R.string.cancel));
            } else {
                goToProductCheckList();
            }
        }
    };

    /**
     * Hands the trip back with a flag; the caller is expected to open remote scan. The list is
     * merged in first, so the trip carries the current product state and the spinner position.
     */
    private void goToRemoteScan() {
        pacJobTrip.mergePacJobTripProductList(pacJobTripProductList);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", true);
        resultIntent.putExtra("PRODUCT_TABLE_SORT_BY", currentProductPosition);
        resultIntent.putExtra("PACJOB_TRIP", Parcels.wrap(pacJobTrip));

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Like goToRemoteScan, but the flag asks the caller to open the product check list.
     */
    private void goToProductCheckList() {
        pacJobTrip.mergePacJobTripProductList(pacJobTripProductList);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("FORWARD_TO_PRODUCT_CHECK_LIST", true);
        resultIntent.putExtra("PRODUCT_TABLE_SORT_BY", currentProductPosition);
        resultIntent.putExtra("PACJOB_TRIP", Parcels.wrap(pacJobTrip));

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Tries product barcodes first and falls back to product numbers only when no barcode matched.
     * A barcode match that is already scanned raises the duplicate error without trying numbers.
     */
    private void checkProductWithBarcode(String barcode) {
        ResultCheckScanBarcode resultCheckScanBarcodePacJobBarcode = checkScannedDataWithProductBarcode(barcode);
        // Found and not scanned means the result holds the index of a product that still needs
        // this session's stamp.
        if (resultCheckScanBarcodePacJobBarcode.isFound()) {
            if (!resultCheckScanBarcodePacJobBarcode.isScanned()) {
                updateScannedProduct(resultCheckScanBarcodePacJobBarcode.getIndex());
            } else {
                DialogUtils.showAlertDialog(PacJobTripProductScannerActivity.this, null, getString(R.string.error_product_is_scanned));
                playSoundError();
            }
        } else {
            ResultCheckScanBarcode resultCheckScanBarcodeBarcode = checkScannedDataWithProductNumber(barcode);
            if (resultCheckScanBarcodeBarcode.isFound()) {
                if (!resultCheckScanBarcodeBarcode.isScanned()) {
                    updateScannedProduct(resultCheckScanBarcodeBarcode.getIndex());
                } else {
                    DialogUtils.showAlertDialog(PacJobTripProductScannerActivity.this, null, getString(R.string.error_product_is_scanned));
                    playSoundError();
                }
            } else {
                // Neither field matched anything in the list: alert plus error cue.
                DialogUtils.showAlertDialog(PacJobTripProductScannerActivity.this, null, getString(R.string.error_product_not_found));
                playSoundError();
            }
        }
    }

    /**
     * Scans the whole list for products whose barcode equals the scanned text. The first unscanned
     * match stops the loop with its index; already-scanned matches are passed over. With matches
     * at index 1 (picked up) and index 3 (not), pickup gets found, not scanned, index 3.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String barcode) {
        ResultCheckScanBarcode resultCheckScanBarcode = new ResultCheckScanBarcode();

        for (int i = 0; i < pacJobTripProductList.size(); i++) {
            PacJobTripProduct pacJobTripProduct = pacJobTripProductList.get(i);
            if (pacJobTripProduct != null) {
                // Products with no barcode are skipped, so an empty value never matches.
                if (!TextUtils.isEmpty(pacJobTripProduct.getProductBarcode())) {
                    if (pacJobTripProduct.getProductBarcode().equals(barcode)) {
                        resultCheckScanBarcode.setFound(true);

                        // Which timestamp counts as scanned depends on status: pickup time for
                        // WAIT_PICKUP, receive-from-vendor time for WAIT_RECEIVE. Other statuses
                        // leave the flag as the result object starts it.
                        switch (pacJobTripStatusCode) {
                            case WAIT_PICKUP:
                                resultCheckScanBarcode.setScanned(BeanUtils.isNotEmpty(pacJobTripProduct.getProductPickedUpTime()));
                                break;
                            case WAIT_RECEIVE:
                                resultCheckScanBarcode.setScanned(BeanUtils.isNotEmpty(pacJobTripProduct.getProductReceiveFromVendorTime()));
                                break;
                            default:
                                break;
                        }

                        // When every match is already scanned, the loop runs to the end and
                        // returns found with scanned set by the last match, which gives the
                        // duplicate error.
                        if (!resultCheckScanBarcode.isScanned()) {
                            resultCheckScanBarcode.setPacJobProduct(pacJobTripProduct.convertToPacJobProduct());
                            resultCheckScanBarcode.setIndex(i);

                            break;
                        }
                    }
                }
            }
        }

        return resultCheckScanBarcode;
    }

    /**
     * Same matching as checkScannedDataWithProductBarcode, compared against the product number
     * instead of the barcode.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String barcode) {
        ResultCheckScanBarcode resultCheckScanBarcode = new ResultCheckScanBarcode();

        for (int i = 0; i < pacJobTripProductList.size(); i++) {
            PacJobTripProduct pacJobTripProduct = pacJobTripProductList.get(i);
            if (pacJobTripProduct != null) {
                if (!TextUtils.isEmpty(pacJobTripProduct.getProductNumber())) {
                    if (pacJobTripProduct.getProductNumber().equals(barcode)) {
                        resultCheckScanBarcode.setFound(true);

                        switch (pacJobTripStatusCode) {
                            case WAIT_PICKUP:
                                resultCheckScanBarcode.setScanned(BeanUtils.isNotEmpty(pacJobTripProduct.getProductPickedUpTime()));
                                break;
                            case WAIT_RECEIVE:
                                resultCheckScanBarcode.setScanned(BeanUtils.isNotEmpty(pacJobTripProduct.getProductReceiveFromVendorTime()));
                                break;
                            default:
                                break;
                        }

                        if (!resultCheckScanBarcode.isScanned()) {
                            resultCheckScanBarcode.setPacJobProduct(pacJobTripProduct.convertToPacJobProduct());
                            resultCheckScanBarcode.setIndex(i);

                            break;
                        }
                    }
                }
            }
        }

        return resultCheckScanBarcode;
    }

    private void updateScannedProduct(int index) {
        // The success sound plays before the checks below, as soon as a match is accepted.
        playSoundPeep();

        // Each stamp sets newScan so revertNewScanned and checkHasScannedProduct can find marks
        // made in this session.
        if (BeanUtils.isNotEmpty(pacJobTripProductList) && BeanUtils.isNotEmpty(pacJobTripProductList.get(index))) {
            switch (pacJobTripStatusCode) {
                case WAIT_PICKUP:
                    pacJobTripProductList.get(index).setProductPickedUpBy(UserManager.getInstance().getUser());
                    pacJobTripProductList.get(index).setProductPickedUpTime(new Date());
                    pacJobTripProductList.get(index).setNewScan(true);
                    break;
                case WAIT_RECEIVE:
                    pacJobTripProductList.get(index).setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                    pacJobTripProductList.get(index).setProductReceiveFromVendorTime(new Date());
                    pacJobTripProductList.get(index).setNewChecked(true);
                    pacJobTripProductList.get(index).setNewScan(true);

                    // A driver receiving is also stamped as the one who picked up, since the
                    // driver handles both steps.
                    if (UserManager.getInstance().isDriver()) {
                        pacJobTripProductList.get(index).setProductPickedUpBy(UserManager.getInstance().getUser());
                        pacJobTripProductList.get(index).setProductPickedUpTime(new Date());
                        pacJobTripProductList.get(index).setNewChecked(true);
                    }

                    break;
                default:
                    break;
            }

            // Rows are edited in place, so notifying the current adapter is enough to redraw them.
            pacJobTripProductDetailBodyTableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Undoes this session's stamps on every row flagged newScan, clearing the same fields
     * updateScannedProduct set for the current status and user role.
     */
    private void revertNewScanned() {
        for (int i = 0; i < pacJobTripProductList.size(); i++) {
            PacJobTripProduct pacJobTripProduct = pacJobTripProductList.get(i);
            if (pacJobTripProduct != null) {
                if (pacJobTripProduct.isNewScan()) {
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
                            pacJobTripProductList.get(i).setNewScan(false);

                            // Mirrors the driver branch in updateScannedProduct, clearing the
                            // pickup stamp that was added with the receive stamp.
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
    }

    /**
     * True as soon as any product has a mark from this session; the exit paths use it to decide
     * whether to ask before discarding.
     */
    private boolean checkHasScannedProduct() {
        for (PacJobTripProduct pacJobTripProduct : pacJobTripProductList) {
            if (pacJobTripProduct.isNewScan()) {
                return true;
            }
        }
        return false;
    }

    private void saveScannedProduct() {
        // The same scanType value goes both to the request and to the JSON generator, so the
        // payload and the call always agree. It is 2 for pickup, 1 for receive, and -1 for any
        // other status.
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

        // The progress dialog stays up until one of the three callbacks dismisses it.
        DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
        // Sends the trip id, scan type, scanner flag and a JSON payload built from the whole list.
        // The server's reply becomes the trip passed back.
        ApiRequester.Request(ApiRequester.getService().savePacJobTripProductScan(pacJobTrip.getId(), scanType, PacJobProduct.SCAN_FLAG_FROM_SCANNER, DataUtils.generateJSONProductFromScanOrCheckForTrip(pacJobTripProductList, scanType)), PacJobTrip.class, new ResponseAsyncListener<PacJobTrip>() {
            @Override
            public void OnSuccess(PacJobTrip pacJobTrip) {
                DialogUtils.dismissProgressDialog();

                // The callback parameter shadows the field, so the field is set through the outer
                // instance.
                PacJobTripProductScannerActivity.this.pacJobTrip = pacJobTrip;
                // The result is set and the screen closes only after the user taps the success
                // alert.
                DialogUtils.showAlertDialog(PacJobTripProductScannerActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int whichButton) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("PACJOB_TRIP", Parcels.wrap(PacJobTripProductScannerActivity.this.pacJobTrip));

                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(String message) {
                // On an error reply the screen stays open with its marks kept, so the user can try
                // the save again.
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripProductScannerActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                // Transport failures are handled like error replies: the dialog is dismissed, the
                // message shown, and nothing is reverted.
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripProductScannerActivity.this, getString(R.string.title_error), message);
            }
        });
    }
}
