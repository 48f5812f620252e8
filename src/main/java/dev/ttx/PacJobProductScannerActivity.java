/*
 * Lets a user confirm the products of one parcel job by scanning their barcodes with the camera.
 * Each matched product is stamped with the current user and time for the job's current stage, and
 * the scans are then saved to the server. The job arrives as a Parcels-wrapped "PACJOB" extra, and
 * onCreate derives its status code and receive-at-vendor flag. Once camera permission is held,
 * initInstance, initSound and displayData build the screen in that order, and each decoded code
 * flows through handleResult to checkProductWithBarcode and updateScannedProduct. Scans stay
 * local, flagged isNewScan or isNewChecked, until the save button posts them; the other exits
 * first offer to revert those flags.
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

import dev.ttx.adapter.table.PacJobProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.ResultCheckScanBarcode;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.parceler.Parcels;

/**
 * Acts as the scanner's result handler, so decoded codes arrive in handleResult; all scan state
 * lives in the pacJob field and its product list, which the table adapters and the returned
 * intents read from.
 */
public class PacJobProductScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    private PermissionManager permissionManager;

    private TextView titleScanType;
    private TextView pacjobTransportOrderNo;
    private TextView pacjobOrderNo;
    private TextView pacjobWorkTypeName;
    private TextView pacjobSender;
    private TextView pacjobReceiver;

    private LinearLayout productSortByContainer;
    private Spinner spnProductSortBy;
    private ArrayAdapter spnProductSortByAdapter;

    private Button btnAction;
    private Button btnBack;

    private ImageButton btnCheckList;
    private ImageButton btnRemote;

    /**
     * The job being scanned, unwrapped from the launching intent and replaced by the server's
     * reply after a successful save; its product list is changed in place by scans, reverts and
     * sorting.
     */
    private PacJob pacJob;

    private TableView pacJobProductListTable;
    private PacJobProductDetailBodyTableAdapter pacJobProductBodyTableAdapter;

    private CommonHeaderTableAdapter pacJobProductHeaderTableAdapter;
    /**
     * Stage of the job, derived once in onCreate; it picks the title, which time field counts as
     * already scanned, which fields a scan sets or a revert clears, and the scan type sent on
     * save.
     */
    private PacJobStatusCode pacJobStatusCode;

    /**
     * Options shared by the body adapters built for the table; displayProductTableData adds the
     * chosen sort to this same Bundle, so the key stays in it for later adapters.
     */
    private Bundle productTableExtraData;

    private PacJobProductSortManager.PacJobProductSortBy currentPacJobProductSortBy;
    /**
     * Spinner position of the last chosen sort, 0 until a choice is made; it is handed back to the
     * caller under PRODUCT_TABLE_SORT_BY when forwarding to remote scan or the check list.
     */
    private int currentPacJobProductPosition;

    /**
     * True only for a vendor-send-to-hub job whose condition is receive-at-vendor; it turns on the
     * sort spinner for drivers, makes the table show customers instead of barcodes, and selects
     * the first column layout.
     */
    private boolean isJobReceiveAtVendor = false;

    /**
     * Players for an accepted scan and for a rejected one; they stay null if creation fails and
     * are released in onDestroy.
     */
    private MediaPlayer soundPeep;
    private MediaPlayer soundError;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pac_job_product_scanner);

        // When the unwrapped job is null, no status or vendor flag is derived and displayData
        // writes nothing.
        pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));

        if (pacJob != null) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

            isJobReceiveAtVendor = pacJob.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB
                    && pacJob.getJobModeCondition() == PacJob.JOB_MODE_CONDITION_RECEIVE_AT_VENDOR;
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

        // Runs after onCreate and onStart and before onResume, so when permission is already held
        // the scanner view exists by the time onResume starts the camera.
        checkPermission();
    }

    /**
     * Either asks for the camera with request code 55, whose answer lands in
     * onRequestPermissionsResult, or builds the screen at once; until the permission is held no
     * views are looked up.
     */
    private void checkPermission() {
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(this, 55);
        } else {
            // initInstance must come before displayData, which writes into the views it finds and
            // the table it sets up.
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
        pacjobTransportOrderNo = (TextView) findViewById(R.id.pacjobTransportOrderNo);
        pacjobOrderNo = (TextView) findViewById(R.id.pacjobOrderNo);
        pacjobWorkTypeName = (TextView) findViewById(R.id.pacjobWorkTypeName);
        pacjobSender = (TextView) findViewById(R.id.pacjobSender);
        pacjobReceiver = (TextView) findViewById(R.id.pacjobReceiver);

        productSortByContainer = (LinearLayout) findViewById(R.id.productSortByContainer);

        spnProductSortBy = (Spinner) findViewById(R.id.spnProductSortBy);

        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);

        btnCheckList = (ImageButton) findViewById(R.id.btnCheckList);
        btnRemote = (ImageButton) findViewById(R.id.btnRemote);

        // Save goes through onCLickSave, which may ask for confirmation before posting the scans.
        btnAction.setOnClickListener(onCLickSave);
        btnBack.setText(getString(R.string.cancel));
        // Cancel reuses onBackPressed, so unsaved scans get the same revert prompt as the system
        // back key.
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        btnRemote.setOnClickListener(onClickRemoteScan);
        btnCheckList.setOnClickListener(onClickGoToCheckList);

        // Flags read by the product table adapter: show the scan column, hide the check-list
        // column, and show customers in place of barcodes for receive-at-vendor jobs.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE", isJobReceiveAtVendor);

        // Only headers and column weights are set up here; rows are attached later by
        // displayProductTableData.
        setupProductListTable();
    }

    /**
     * Failures are logged and swallowed, leaving the players or vibrator null; the play methods
     * check for null, so scanning still works without sound.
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

    /**
     * Called for every accepted scan, before the product is updated.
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
     * Plays the error sound and vibrates for 500 ms; on API 26 and later a one-shot
     * VibrationEffect at default amplitude is used, earlier versions use the plain millisecond
     * call.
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
                    vibrator.vibrate(500);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void displayData() {
        if (pacJob != null) {
            // Only the five listed stages set a title; any other status leaves the title as the
            // layout defines it.
            switch (pacJobStatusCode) {
                case WAIT_TO_HUB:
                    titleScanType.setText(R.string.title_scan_receive_to_hub);
                    break;
                case WAIT_PICK_UP_TO_CAR:
                    titleScanType.setText(R.string.title_scan_pick_up_to_car);
                    break;
                case WAIT_RECEIVE:
                    titleScanType.setText(R.string.title_scan_receive);
                    break;
                case WAIT_SHIPPING:
                    titleScanType.setText(R.string.title_scan_shipping);
                    break;
                case WAIT_RETURN_HUB:
                    titleScanType.setText(R.string.title_scan_return_hub);
                    break;
            }

            // Each header field falls back to "-" when the job value is empty.
            pacjobTransportOrderNo.setText((BeanUtils.isNotEmpty(pacJob.getTransportOrderNo())) ? pacJob.getTransportOrderNo() : "-");
            pacjobOrderNo.setText((BeanUtils.isNotEmpty(pacJob.getOrderNo())) ? pacJob.getOrderNo() : "-");
            pacjobWorkTypeName.setText((BeanUtils.isNotEmpty(pacJob.getWorkTypeName())) ? pacJob.getWorkTypeName() : "-");

            String mSender = "-";
            String mReceiver = "-";

            // Receive-type zones give the sender and shipping-type zones the receiver, each
            // formatted as name plus " - detail" when a detail exists, e.g. "North - Gate 2"; a
            // later zone of the same type overwrites an earlier one.
            if (BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                for (PacJobZone zone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNotEmpty(zone) && BeanUtils.isNotEmpty(zone.getZoneName())) {
                        StringBuilder zoneName = new StringBuilder();

                        zoneName.append(zone.getZoneName());

                        if (!TextUtils.isEmpty(zone.getZoneDetail())) {
                            zoneName.append(" - ");
                            zoneName.append(zone.getZoneDetail());
                        }

                        if (zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                            mSender = zoneName.toString();
                        } else if (zone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                            mReceiver = zoneName.toString();
                        }
                    }
                }
            }

            // Hub-to-hub jobs show both zones; other modes take the sender from the owner name
            // unless the job is received on the vendor's location, and the receiver from the
            // attached customer when there is one.
            if (pacJob.getJobMode() == PacJob.JOB_MODE_HUB_TO_HUB) {
                pacjobSender.setText(mSender);
                pacjobReceiver.setText(mReceiver);
            } else {
                if (pacJob.getJobMode() == PacJob.JOB_MODE_RECEIVE_ON_VENDOR_LOCATION) {
                    pacjobSender.setText(mSender);
                } else {
                    pacjobSender.setText((!TextUtils.isEmpty(pacJob.getOwnerName()) ? pacJob.getOwnerName() : mSender));
                }

                if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                    PacJobCustomer pacjobCustomer = pacJob.getPacjobCustomer();

                    // Joins first and last name with one space only when both exist: "Ann" and
                    // "Lee" give "Ann Lee", only "Lee" gives "Lee", neither gives "-".
                    StringBuilder fullname = new StringBuilder();

                    if (BeanUtils.isNotEmpty(pacjobCustomer.getCustomerFirstName())) {
                        fullname.append(pacjobCustomer.getCustomerFirstName());
                    }

                    if (BeanUtils.isNotEmpty(pacjobCustomer.getCustomerLastName())) {
                        if (fullname.length() > 0) {
                            fullname.append(" ");
                        }

                        fullname.append(pacjobCustomer.getCustomerLastName());
                    }

                    pacjobReceiver.setText((fullname.length() > 0) ? fullname.toString() : "-");
                } else {
                    pacjobReceiver.setText(mReceiver);
                }
            }

            // In this branch the rows are not set here: the table is filled from
            // onSelectedProductSortBy when the spinner reports its selection, after the list has
            // been sorted.
            if (UserManager.getInstance().isDriver() && this.isJobReceiveAtVendor) { //show sort by
                if (this.spnProductSortBy != null) {
                    spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
                    spnProductSortBy.setAdapter(spnProductSortByAdapter);
                    spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                    spnProductSortBy.setSelection(0);
                }
            } else {
                // Other users get no sort control and see the list in the order it arrived.
                this.productSortByContainer.setVisibility(View.GONE);
                this.spnProductSortBy.setVisibility(View.GONE);

                displayProductTableData();
            }

            // With nothing left to scan, the save button is hidden.
            if (DataUtils.isAllProductScanned(pacJob)) {
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    private void setupProductListTable() {
        this.pacJobProductListTable = (TableView) findViewById(R.id.pacJobProductListTable);

        if (this.pacJobProductListTable != null) {
            // This adapter is built to obtain the header adapter and its column count; the rows
            // come from a fresh adapter in displayProductTableData.
            this.pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, productTableExtraData);
            this.pacJobProductHeaderTableAdapter = this.pacJobProductBodyTableAdapter.getHeaderTableAdapter();

            TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobProductHeaderTableAdapter.getHeaderColumnCount());

            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(5, 1);

            // Column weights add up to the weight sum: this layout gives 1+7+5+3+3+1 = 20, the
            // other gives 1+5+3+3+10+1 = 23.
            if (isJobReceiveAtVendor) {
                columnModel.setColumnWeight(1, 7);
                columnModel.setColumnWeight(2, 5);
                columnModel.setColumnWeight(3, 3);
                columnModel.setColumnWeight(4, 3);

                pacJobProductListTable.setWeightSum(20);
            } else {
                columnModel.setColumnWeight(1, 5);
                columnModel.setColumnWeight(2, 3);
                columnModel.setColumnWeight(3, 3);
                columnModel.setColumnWeight(4, 10);

                pacJobProductListTable.setWeightSum(23);
            }

            this.pacJobProductListTable.setColumnCount(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            this.pacJobProductListTable.setDividerPadding(1);
            this.pacJobProductListTable.setColumnModel(columnModel);

            this.pacJobProductListTable.setHeaderAdapter(pacJobProductHeaderTableAdapter);
            this.pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    /**
     * Builds a new body adapter on every call, so the table reflects the current list order and
     * the sort key; the key is added only once a sort has been chosen.
     */
    private void displayProductTableData() {
        Bundle extraData = this.productTableExtraData;

        if (this.currentPacJobProductSortBy != null) {
            // extraData is the same Bundle as productTableExtraData, so this entry stays in it for
            // every later adapter.
            extraData.putSerializable("PRODUCT_TABLE_SORT_BY", this.currentPacJobProductSortBy);
        }

        pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, extraData);
        this.pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mScannerView is null until permission is granted and initInstance has run, so the camera
        // starts only after that.
        if (mScannerView != null) {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the camera while the activity is in the background; onResume starts it again.
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Players are released and nulled, so a later play call finds null instead of a released
        // player.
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
        // The scanner stops delivering results after each decode; the preview resumes one second
        // later, which also keeps a code held before the camera from being reported again at once.
        mScannerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mScannerView.resumeCameraPreview(PacJobProductScannerActivity.this);
                    }
                });
            }
        }, 1000);

        if (rawResult != null) {
            String barcode = rawResult.getText();

            // An empty or missing decode shows the same cannot-read alert, without sound or
            // vibration.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the answer to request 55 with the camera as first permission is handled: a refusal
        // closes the screen, and a grant builds it as checkPermission would have.
        if (requestCode == 55) {
            if (permissions.length > 0 && grantResults.length > 0 && !TextUtils.isEmpty(permissions[0])) {
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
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
    }

    @Override
    public void onBackPressed() {
        // Unsaved scans need confirmation: confirming clears them and returns the job with
        // RESULT_OK; with none, the screen closes without setting a result.
        if (checkHasScannedProduct()) { //cancel change
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // Reverting first means the returned job carries no unsaved scan
                            // times.
                            revertNewScanned();

                            Intent returnData = new Intent();
                            returnData.putExtra("PACJOB", Parcels.wrap(pacJob));

                            AppUtils.finishActivityWithResult(PacJobProductScannerActivity.this, returnData, RESULT_OK);
                        }
                    },
                    new DialogUtils.OnOneClickListener() {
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
     * Undoes updateScannedProduct for each product flagged isNewScan or isNewChecked, status by
     * status. Products saved earlier are left untouched.
     */
    private void revertNewScanned() {
        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);

            if (pacJobProduct != null && (pacJobProduct.isNewScan() || pacJobProduct.isNewChecked())) {
                switch (pacJobStatusCode) {
                    case WAIT_TO_HUB:
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorBy(null);
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorTime(null);
                        pacJob.getPacjobProductList().get(i).setNewScan(false);
                        break;
                    case WAIT_PICK_UP_TO_CAR:
                        pacJob.getPacjobProductList().get(i).setProductPickedUpBy(null);
                        pacJob.getPacjobProductList().get(i).setProductPickedUpTime(null);
                        pacJob.getPacjobProductList().get(i).setNewScan(false);
                        break;
                    // Mirrors the WAIT_RECEIVE case of updateScannedProduct: the receive fields,
                    // plus the pick-up fields for a driver, are cleared and isNewChecked is
                    // dropped.
                    case WAIT_RECEIVE:
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorBy(null);
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorTime(null);
                        pacJob.getPacjobProductList().get(i).setNewChecked(false);

                        if (UserManager.getInstance().isDriver()) {
                            pacJob.getPacjobProductList().get(i).setProductPickedUpBy(null);
                            pacJob.getPacjobProductList().get(i).setProductPickedUpTime(null);
                            pacJob.getPacjobProductList().get(i).setNewChecked(false);
                        }

                        break;
                    case WAIT_SHIPPING:
                        pacJob.getPacjobProductList().get(i).setProductCustomerReceiveBy(null);
                        pacJob.getPacjobProductList().get(i).setProductCustomerReceiveTime(null);
                        pacJob.getPacjobProductList().get(i).setNewScan(false);
                        break;
                }
            }
        }
    }

    /**
     * Barcode matches take priority, and the product number is tried only when no product has that
     * barcode at all. A match that is already scanned, or no match, gives an alert plus the error
     * sound and vibration.
     */
    private void checkProductWithBarcode(String scannedData) {
        ResultCheckScanBarcode checkScanBarcode = this.checkScannedDataWithProductBarcode(scannedData);

        if (checkScanBarcode.isFound()) {
            if (!checkScanBarcode.isScanned()) {
                updateScannedProduct(checkScanBarcode.getIndex());
            } else {
                DialogUtils.showAlertDialog(this, null, getString(R.string.error_product_is_scanned));

                playSoundError();
            }
        } else {
            checkScanBarcode = this.checkScannedDataWithProductNumber(scannedData);

            if (checkScanBarcode.isFound()) {
                if (!checkScanBarcode.isScanned()) {
                    updateScannedProduct(checkScanBarcode.getIndex());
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
     * Returns the first matching product not yet scanned for the current stage. Found is set on
     * any barcode match, so when every match is already scanned the result is found and scanned.
     * Example: products 0 and 1 share barcode "X" and 0 already has a receive time; in WAIT_TO_HUB
     * the loop marks scanned for 0 and goes on, then sets scanned false for 1 and stops with index
     * 1.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String scannedData) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();

        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);

            if (pacJobProduct != null
                    && !TextUtils.isEmpty(pacJobProduct.getProductBarcode())
                    && pacJobProduct.getProductBarcode().equals(scannedData)) {

                result.setFound(true);

                // WAIT_TO_HUB and WAIT_RECEIVE both judge by the receive-from-vendor time, the
                // field updateScannedProduct stamps in both stages.
                switch (pacJobStatusCode) {
                    case WAIT_TO_HUB:
                    case WAIT_RECEIVE:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductReceiveFromVendorTime()));
                        break;
                    case WAIT_PICK_UP_TO_CAR:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductPickedUpTime()));
                        break;
                    case WAIT_SHIPPING:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductCustomerReceiveTime()));
                        break;
                }

                if (!result.isScanned()) {
                    result.setPacJobProduct(pacJobProduct);
                    result.setIndex(i);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same search and duplicate handling as checkScannedDataWithProductBarcode, comparing the
     * product number instead; it runs only when the barcode search found nothing.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String scannedData) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();

        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);

            if (pacJobProduct != null
                    && !TextUtils.isEmpty(pacJobProduct.getProductNumber())
                    && pacJobProduct.getProductNumber().equals(scannedData)) {

                result.setFound(true);

                switch (pacJobStatusCode) {
                    case WAIT_TO_HUB:
                    case WAIT_RECEIVE:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductReceiveFromVendorTime()));
                        break;
                    case WAIT_PICK_UP_TO_CAR:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductPickedUpTime()));
                        break;
                    case WAIT_SHIPPING:
                        result.setScanned(BeanUtils.isNotEmpty(pacJobProduct.getProductCustomerReceiveTime()));
                        break;
                }

                if (!result.isScanned()) {
                    result.setPacJobProduct(pacJobProduct);
                    result.setIndex(i);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Stamps the product at index with the current user and a new Date for the current stage, then
     * flags it as new, which marks it for revert and for checkHasScannedProduct. The peep plays
     * before the guard, even if the update is skipped.
     */
    private void updateScannedProduct(int index) {
        playSoundPeep();

        if (pacJob != null && BeanUtils.isNotEmpty(pacJob.getPacjobProductList()) && BeanUtils.isNotEmpty(pacJob.getPacjobProductList().get(index))) {
            switch (pacJobStatusCode) {
                case WAIT_TO_HUB:
                    pacJob.getPacjobProductList().get(index).setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(index).setProductReceiveFromVendorTime(new Date());
                    pacJob.getPacjobProductList().get(index).setNewScan(true);
                    break;
                case WAIT_PICK_UP_TO_CAR:
                    pacJob.getPacjobProductList().get(index).setProductPickedUpBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(index).setProductPickedUpTime(new Date());
                    pacJob.getPacjobProductList().get(index).setNewScan(true);
                    break;
                // WAIT_RECEIVE sets isNewChecked rather than isNewScan; for a driver the same scan
                // also records the pick-up, so one scan covers both steps.
                case WAIT_RECEIVE:
                    pacJob.getPacjobProductList().get(index).setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(index).setProductReceiveFromVendorTime(new Date());
                    pacJob.getPacjobProductList().get(index).setNewChecked(true);

                    if (UserManager.getInstance().isDriver()) {
                        pacJob.getPacjobProductList().get(index).setProductPickedUpBy(UserManager.getInstance().getUser());
                        pacJob.getPacjobProductList().get(index).setProductPickedUpTime(new Date());
                        pacJob.getPacjobProductList().get(index).setNewChecked(true);
                    }

                    break;
                case WAIT_SHIPPING:
                    pacJob.getPacjobProductList().get(index).setProductCustomerReceiveBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(index).setProductCustomerReceiveTime(new Date());
                    pacJob.getPacjobProductList().get(index).setNewScan(true);
                    break;
            }

            // The product is changed in place in the list the adapter shows, so the table has to
            // be told to redraw.
            pacJobProductBodyTableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reorders pacJob's product list in place with the comparator for the chosen position and
     * rebuilds the table adapter, so indexes found by later scans refer to the sorted order.
     */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> spinner, View view, int i, long l) {
            currentPacJobProductPosition = i;

            if (pacJob != null && pacJob.getPacjobProductList() != null) {
                currentPacJobProductSortBy = PacJobProductSortManager.getPacJobProductSortByFromSelectedPosition(i);

                PacJobProductSortManager.PacJobProductListSortComparator pacJobProductListSortComparator
                        = new PacJobProductSortManager.PacJobProductListSortComparator(currentPacJobProductSortBy);

                Collections.sort(pacJob.getPacjobProductList(), pacJobProductListSortComparator);

                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Saves at once when every product is scanned; otherwise the user must confirm saving a
     * partial scan.
     */
    private OnOneClickListener onCLickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (DataUtils.isAllProductScanned(pacJob)) {
                saveScannedProduct();
            } else {
                DialogUtils.showConfirmDialog(PacJobProductScannerActivity.this, getString(R.string.confirm_has_some_product_not_scan),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                saveScannedProduct();
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.confirm), getString(R.string.cancel));
            }
        }
    };

    /**
     * Leaving for remote scan drops unsaved scans after confirmation, so the job handed back never
     * carries them.
     */
    private OnOneClickListener onClickRemoteScan = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(PacJobProductScannerActivity.this, getString(R.string.confirm_has_some_product_scanned),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                //Revert
                                revertNewScanned();
                                goToRemoteScan();
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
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
     * Same guard as the remote scan button, forwarding to the check list instead.
     */
    private OnOneClickListener onClickGoToCheckList = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(PacJobProductScannerActivity.this, getString(R.string.confirm_has_some_product_scanned),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                //Revert
                                revertNewScanned();
                                goToProductCheckList();
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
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
     * The caller decides where to go from the forward flag; the spinner position, not the sort
     * enum used by the table, travels under PRODUCT_TABLE_SORT_BY.
     */
    private void goToRemoteScan() {
        Intent returnData = new Intent();
        returnData.putExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", true);
        returnData.putExtra("PRODUCT_TABLE_SORT_BY", currentPacJobProductPosition);
        returnData.putExtra("PACJOB", Parcels.wrap(pacJob));

        setResult(RESULT_OK, returnData);
        finish();
    }

    private void goToProductCheckList() {
        Intent returnData = new Intent();
        returnData.putExtra("FORWARD_TO_PRODUCT_CHECK_LIST", true);
        returnData.putExtra("PRODUCT_TABLE_SORT_BY", currentPacJobProductPosition);
        returnData.putExtra("PACJOB", Parcels.wrap(pacJob));

        setResult(RESULT_OK, returnData);
        finish();
    }

    /**
     * The isNewScan and isNewChecked flags count.
     */
    private boolean checkHasScannedProduct() {
        // Stops at the first flagged product; an empty list gives false.
        for (PacJobProduct product : pacJob.getPacjobProductList()) {
            if (product.isNewScan() || product.isNewChecked()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps the stage to the scan type sent with the request; WAIT_TO_HUB and WAIT_RECEIVE share
     * the receive-from-vendor type, and a status outside the switch keeps -1.
     */
    private void saveScannedProduct() {
        int scanType = -1;

        switch (pacJobStatusCode) {
            case WAIT_TO_HUB:
            case WAIT_RECEIVE:
                scanType = PacJobProduct.SCAN_TYPE_RECEIVE_FROM_VENDOR;
                break;
            case WAIT_PICK_UP_TO_CAR:
                scanType = PacJobProduct.SCAN_TYPE_PICKED_UP_TO_CAR;
                break;
            case WAIT_SHIPPING:
                scanType = PacJobProduct.SCAN_TYPE_DELIVERY;
                break;
        }

        // The progress dialog is dismissed in each of the three callbacks before any alert is
        // shown.
        DialogUtils.showProgressDialog(PacJobProductScannerActivity.this, null, getString(R.string.saving), false);

        // The JSON is built from the whole product list for this scan type and sent with the job
        // id and the scanner flag.
        ApiRequester.Request(ApiRequester.getService().savePacJobProductScan(
                pacJob.getPacId(),
                scanType,
                PacJobProduct.SCAN_FLAG_FROM_SCANNER,
                DataUtils.generateJSONProductFromScanOrCheck(pacJob.getPacjobProductList(), scanType)),
                PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(PacJob result) {
                DialogUtils.dismissProgressDialog();

                // The server's job replaces the local one, so the caller receives the saved state;
                // the activity closes only after the success alert is acknowledged.
                pacJob = result;

                DialogUtils.showAlertDialog(PacJobProductScannerActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        Intent returnData = new Intent();
                        returnData.putExtra("PACJOB", Parcels.wrap(pacJob));

                        setResult(RESULT_OK, returnData);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(String message) {
                // On error or failure the local job keeps its new flags, so the user can try
                // saving again or back out and revert.
                DialogUtils.dismissProgressDialog();

                DialogUtils.showAlertDialog(PacJobProductScannerActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String msg, Throwable t) {
                DialogUtils.dismissProgressDialog();

                DialogUtils.showAlertDialog(PacJobProductScannerActivity.this, getString(R.string.title_error), msg);
            }
        });
    }
}
