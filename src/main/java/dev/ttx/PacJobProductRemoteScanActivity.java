/*
 * Runs a scanning screen for one PacJob passed in through the intent. It shows the job header and
 * lists the job's products in a table. Each time a barcode or product number is typed and Enter is
 * pressed, it marks the matching product as scanned for the job's current stage. The stage comes
 * from DataUtils.getPacJobStatusCode, and it decides which by/time fields updateScannedProduct
 * sets, which ones revertNewScanned clears and which scan type saveScannedProduct sends. Scans
 * live only in the shared pacJob object, flagged isNewScan or isNewChecked, until the save button
 * posts them to the server. Leaving with unsaved scans asks first, then undoes them before the job
 * is returned to the caller.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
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

import dev.ttx.adapter.table.PacJobProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.ResultCheckScanBarcode;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import org.parceler.Parcels;

/**
 * The caller gets RESULT_OK with the job under PACJOB after a successful save or a confirmed back
 * press with unsaved scans. A plain back press with nothing new finishes with no result set.
 */
public class PacJobProductRemoteScanActivity extends InitialActivity {

    private TextView titleScanType;
    private TextView pacjobTransportOrderNo;
    private TextView pacjobOrderNo;
    private TextView pacjobWorkTypeName;
    private TextView pacjobSender;
    private TextView pacjobReceiver;
    /**
     * Receives each scan as typed text; onKeyEdtBarcodeListener reads it and clears it on every
     * Enter.
     */
    private EditText edtBarcode;

    private LinearLayout productSortByContainer;
    private Spinner spnProductSortBy;
    /**
     * Built in displayData, and only for drivers on receive-at-vendor jobs.
     */
    private ArrayAdapter spnProductSortByAdapter;
    /**
     * Spinner index of the chosen sort. It starts from the PRODUCT_TABLE_SORT_BY int extra (0 when
     * absent) and is updated by onSelectedProductSortBy.
     */
    private int currentPacJobProductPosition = 0;
    /**
     * Stays null until the user picks a sort. While it is null, displayProductTableData leaves the
     * sort key out of the table bundle and the list keeps its incoming order.
     */
    private PacJobProductSortManager.PacJobProductSortBy currentPacJobProductSortBy;

    private Button btnAction;
    private Button btnBack;

    private TableView pacJobProductListTable;
    /**
     * Must be the adapter currently attached to the table, because updateScannedProduct refreshes
     * the table through it. displayProductTableData replaces it each time it rebuilds the table.
     */
    private PacJobProductDetailBodyTableAdapter pacJobProductBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobProductHeaderTableAdapter;

    /**
     * Options shared by every body adapter the screen builds: scan column on, check list off,
     * customer instead of barcode for receive-at-vendor jobs, and the sort key once one is chosen.
     */
    private Bundle productTableExtraData;

    private PacJob pacJob;
    /**
     * Set from the incoming job in onCreate and not refreshed after a save; every stage switch in
     * the class branches on it.
     */
    private PacJobStatusCode pacJobStatusCode;
    /**
     * True only for vendor-send-to-hub jobs with the receive-at-vendor condition. It selects the
     * table column weights, the customer column and, for drivers, the sort spinner.
     */
    private boolean isJobReceiveAtVendor;

    /**
     * A player stays null if MediaPlayer.create fails, so each use checks for null; onDestroy
     * releases both players.
     */
    private MediaPlayer soundPeep;
    private MediaPlayer soundError;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_product_remote_scan);

        // The job arrives wrapped by Parceler under PACJOB. If it is absent, pacJob stays null,
        // the status is never set and displayData fills nothing.
        pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));
        if (pacJob != null) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            // Computed here because initInstance, run later from onPostCreate, reads it when
            // building the table bundle.
            isJobReceiveAtVendor = pacJob.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB && pacJob.getJobModeCondition() == PacJob.JOB_MODE_CONDITION_RECEIVE_AT_VENDOR;
        }
        currentPacJobProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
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
        initInstance();
        initSound();
        displayData();
    }

    /**
     * Any exception while creating the players or fetching the vibrator is logged to Crashlytics
     * and swallowed. Whatever was not created stays null, and playback then does nothing.
     */
    private void initSound() {
        try {
            soundPeep = MediaPlayer.create(PacJobProductRemoteScanActivity.this, R.raw.peep);
            soundError = MediaPlayer.create(PacJobProductRemoteScanActivity.this, R.raw.error);
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Played for each accepted scan, from updateScannedProduct.
     */
    private void playSoundPeep() {
        try {
            if (soundPeep != null)
                soundPeep.start();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Signals a rejected scan with the error sound and a 500 ms vibration; failures are logged,
     * not thrown.
     */
    private void playSoundError() {
        try {
            if (soundError != null)
                soundError.start();
            if (vibrator != null) {
                // VibrationEffect exists from Android 8.0 (API 26); older releases take the plain
                // duration form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    private void initInstance() {
        titleScanType = findViewById(R.id.titleScanType);
        pacjobTransportOrderNo = findViewById(R.id.pacjobTransportOrderNo);
        pacjobOrderNo = findViewById(R.id.pacjobOrderNo);
        pacjobWorkTypeName = findViewById(R.id.pacjobWorkTypeName);
        pacjobSender = findViewById(R.id.pacjobSender);
        pacjobReceiver = findViewById(R.id.pacjobReceiver);

        edtBarcode = findViewById(R.id.edtBarcode);
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
        // Hides the soft keyboard 300 ms after setup, so the field keeps taking typed scans
        // without the on-screen keyboard showing.
        edtBarcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.hideKeyboard(PacJobProductRemoteScanActivity.this.getApplicationContext(), edtBarcode);
                    }
                });
            }
        }, 300);

        productSortByContainer = findViewById(R.id.productSortByContainer);
        spnProductSortBy = findViewById(R.id.spnProductSortBy);

        btnAction = findViewById(R.id.btnAction);
        btnBack = findViewById(R.id.btnBack);
        btnAction.setOnClickListener(onCLickSave);
        btnBack.setText(getString(R.string.cancel));
        // Routes cancel through onBackPressed so the unsaved-scan confirmation applies to it too.
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        // Built before setupProductListTable because the adapter created there reads these flags.
        productTableExtraData = new Bundle();
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE", isJobReceiveAtVendor);

        setupProductListTable();
    }

    private void displayData() {
        if (pacJob != null) {
            // Sets the heading for the stage; a status with no case here leaves the layout's own
            // title text.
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
            pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : "-");
            pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : "-");
            pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : "-");
            String senderText = "-";
            String receiverText = "-";
            // Builds "name - detail", or just the name when the detail is empty, for each zone
            // that has a name. A later zone of the same type overwrites an earlier one, and zones
            // of any other type are ignored. Example: name Hub A with detail Gate 2 gives Hub A -
            // Gate 2.
            if (BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobZone.getZoneName())) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(pacJobZone.getZoneName());
                        if (!TextUtils.isEmpty(pacJobZone.getZoneDetail())) {
                            stringBuilder.append(" - ");
                            stringBuilder.append(pacJobZone.getZoneDetail());
                        }

                        // zone type 0 is the sender, 1 the receiver
                        if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE)
                            senderText = stringBuilder.toString();
                        else if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING)
                            receiverText = stringBuilder.toString();
                    }
                }
            }
            // Hub-to-hub jobs take both sides from the zones; each stays "-" when no matching zone
            // was found.
            if (pacJob.getJobMode() == PacJob.JOB_MODE_HUB_TO_HUB) {
                pacjobSender.setText(senderText);
                pacjobReceiver.setText(receiverText);
            } else {
                // Sender for other modes: the zone text for receive-on-vendor-location jobs,
                // otherwise the owner name, falling back to the zone text when the owner name is
                // empty.
                if (pacJob.getJobMode() == PacJob.JOB_MODE_RECEIVE_ON_VENDOR_LOCATION)
                    pacjobSender.setText(senderText);
                else
                    pacjobSender.setText(!TextUtils.isEmpty(pacJob.getOwnerName()) ? pacJob.getOwnerName() : senderText);

                // Receiver is the customer's first and last name, joined by a space only when both
                // are present. Example: first Ann, last empty gives Ann; both empty gives "-".
                // With no customer, the zone text is used.
                if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                    PacJobCustomer pacJobCustomer = pacJob.getPacjobCustomer();
                    StringBuilder stringBuilder = new StringBuilder();
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName()))
                        stringBuilder.append(pacJobCustomer.getCustomerFirstName());
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())) {
                        if (stringBuilder.length() > 0)
                            stringBuilder.append(" ");
                        stringBuilder.append(pacJobCustomer.getCustomerLastName());
                    }
                    pacjobReceiver.setText(stringBuilder.length() > 0 ? stringBuilder.toString() : "-");
                } else
                    pacjobReceiver.setText(receiverText);
            }

            // The sort spinner is offered only to drivers on receive-at-vendor jobs; for everyone
            // else, its container and the spinner are hidden.
            if (UserManager.getInstance().isDriver() && isJobReceiveAtVendor) {
                if (spnProductSortBy != null) {
                    spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
                    spnProductSortBy.setAdapter(spnProductSortByAdapter);
                    // The listener is removed before the saved position is restored and attached
                    // again on a later pass of the UI queue. Restoring the selection here
                    // therefore does not reach onSelectedProductSortBy and re-sort the list.
                    spnProductSortBy.setOnItemSelectedListener(null);
                    spnProductSortBy.setSelection(currentPacJobProductPosition);
                    spnProductSortBy.post(new Runnable() {
                        @Override
                        public void run() {
                            //after some delay setup listener again.
                            PacJobProductRemoteScanActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                                }
                            });

                        }
                    });
                }
            } else {
                productSortByContainer.setVisibility(View.GONE);
                spnProductSortBy.setVisibility(View.GONE);
            }

            // Attaches the data adapter; until this runs, the table shows only the header set up
            // in setupProductListTable.
            displayProductTableData();

            // Nothing is left to scan when the screen opens, so the save button is hidden.
            if (DataUtils.isAllProductScanned(pacJob)) {
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    private void setupProductListTable() {
        pacJobProductListTable = (TableView) findViewById(R.id.pacJobProductListTable);
        if (pacJobProductListTable != null) {
            // This adapter only supplies the header adapter; the body adapter is attached later by
            // displayProductTableData.
            pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, productTableExtraData);
            pacJobProductHeaderTableAdapter = pacJobProductBodyTableAdapter.getHeaderTableAdapter();

            // Columns 0 and 5 get weight 1, and the rest depend on the job mode. Each weight sum
            // is the total of the six weights: 1+7+5+3+3+1 = 20 for receive-at-vendor jobs and
            // 1+5+3+3+10+1 = 23 otherwise.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(5, 1);

            if (isJobReceiveAtVendor) {
                columnModel.setColumnWeight(1, 7);
                columnModel.setColumnWeight(2, 5);
                columnModel.setColumnWeight(3, 3);
                columnModel.setColumnWeight(4, 3);

                pacJobProductListTable.setWeightSum(20f);
            } else {
                columnModel.setColumnWeight(1, 5);
                columnModel.setColumnWeight(2, 3);
                columnModel.setColumnWeight(3, 3);
                columnModel.setColumnWeight(4, 10);

                pacJobProductListTable.setWeightSum(23f);
            }

            pacJobProductListTable.setColumnCount(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            pacJobProductListTable.setDividerPadding(1);
            pacJobProductListTable.setColumnModel(columnModel);
            pacJobProductListTable.setHeaderAdapter(pacJobProductHeaderTableAdapter);
            pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    @Override
    public void onBackPressed() {
        // With scans not yet saved, the user must confirm. Confirming discards them and still
        // returns the job, while cancel keeps the user on the screen.
        if (checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    // Clears the unsaved scans from the shared job before it is wrapped, so the
                    // caller receives the job without them.
                    revertNewScanned();

                    Intent data = new Intent();
                    data.putExtra("PACJOB", Parcels.wrap(pacJob));
                    AppUtils.finishActivityWithResult(PacJobProductRemoteScanActivity.this, data, RESULT_OK);
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
            return;
        }
        // No unsaved scans, so the screen closes without setting a result.
        finish();
    }

    private void displayProductTableData() {
        // The sort key goes into the shared bundle, so this adapter and every later one get the
        // last chosen sort.
        if (currentPacJobProductSortBy != null)
            productTableExtraData.putSerializable("PRODUCT_TABLE_SORT_BY", currentPacJobProductSortBy);
        // A fresh adapter is built instead of refreshing the old one. The field is reassigned so
        // that updateScannedProduct notifies the adapter that is actually attached.
        pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(PacJobProductRemoteScanActivity.this, pacJob, productTableExtraData);
        pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
    }

    /**
     * Undoes what updateScannedProduct set for products flagged isNewScan or isNewChecked, per
     * stage. In WAIT_RECEIVE it also clears the picked-up fields for drivers. A status with no
     * case here leaves the product untouched.
     */
    private void revertNewScanned() {
        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);
            // Only products changed on this screen carry the flags, so products scanned before it
            // opened keep their values.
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
                    case WAIT_RECEIVE:
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorBy(null);
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorTime(null);
                        pacJob.getPacjobProductList().get(i).setNewChecked(false);
                        // Mirrors updateScannedProduct, where a driver's receive scan also set the
                        // picked-up fields.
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

    private void checkProductWithBarcode(String barcode) {
        // match by barcode first, then by product number
        ResultCheckScanBarcode productFromBarcode = checkScannedDataWithProductBarcode(barcode);
        // The product number is tried only when no product barcode equals the input at all. If a
        // barcode matches but every such product is already scanned, the already-scanned error is
        // shown without trying the number. Both errors show a toast and play the error sound with
        // vibration.
        if (productFromBarcode.isFound()) {
            if (!productFromBarcode.isScanned()) {
                updateScannedProduct(productFromBarcode.getIndex());
            } else {
                AppUtils.showToast(PacJobProductRemoteScanActivity.this, getString(R.string.error_product_is_scanned), Toast.LENGTH_SHORT);
                playSoundError();
            }
        } else {
            ResultCheckScanBarcode productFromNumber = checkScannedDataWithProductNumber(barcode);
            if (productFromNumber.isFound()) {
                if (!productFromNumber.isScanned()) {
                    updateScannedProduct(productFromNumber.getIndex());
                } else {
                    AppUtils.showToast(PacJobProductRemoteScanActivity.this, getString(R.string.error_product_is_scanned), Toast.LENGTH_SHORT);
                    playSoundError();
                }
            } else {
                AppUtils.showToast(PacJobProductRemoteScanActivity.this, getString(R.string.error_product_not_found), Toast.LENGTH_SHORT);
                playSoundError();
            }
        }
    }

    /**
     * Walks the products in list order and returns the first product whose barcode equals the
     * input and is not yet scanned for the current stage, together with its index. A match that is
     * already scanned does not stop the search. Example: two products carry barcode A and the
     * first is scanned, so the second's index is returned. When every match is scanned, the result
     * has found and scanned set but no product or index.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductBarcode(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);
            if (pacJobProduct != null && !TextUtils.isEmpty(pacJobProduct.getProductBarcode())) {
                if (pacJobProduct.getProductBarcode().equals(barcode)) {
                    result.setFound(true);
                    // Scanned means the stage's time field is present. WAIT_TO_HUB and
                    // WAIT_RECEIVE check the receive-from-vendor time, pick-up checks the
                    // picked-up time and shipping checks the customer-receive time. Other statuses
                    // leave the flag as this result object started.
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
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same search as checkScannedDataWithProductBarcode, but it compares the input with the
     * product number and skips products whose number is empty.
     */
    private ResultCheckScanBarcode checkScannedDataWithProductNumber(String barcode) {
        ResultCheckScanBarcode result = new ResultCheckScanBarcode();
        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++) {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);
            if (pacJobProduct != null && !TextUtils.isEmpty(pacJobProduct.getProductNumber())) {
                if (pacJobProduct.getProductNumber().equals(barcode)) {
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
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stamps the product at index with the current user and time in the fields the stage uses,
     * then refreshes the table. The new flag it sets lets checkHasScannedProduct and
     * revertNewScanned find this product. The index refers to the list as it was when searched,
     * and the same list is used here.
     */
    private void updateScannedProduct(int index) {
        // The confirm sound plays before the checks below, so it plays even if the product slot
        // turns out to be empty.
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
                case WAIT_RECEIVE:
                    pacJob.getPacjobProductList().get(index).setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                    pacJob.getPacjobProductList().get(index).setProductReceiveFromVendorTime(new Date());
                    // The receive stage flags isNewChecked instead of isNewScan. For drivers the
                    // same scan also records the pick-up by the same user.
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
            // Goes through the attached adapter, so the scanned state shows without rebuilding the
            // table.
            pacJobProductBodyTableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns RESULT_OK with only a forward flag and no job, so the caller is asked to open the
     * remote scan screen.
     */
    private void goToRemoteScan() {
        Intent data = new Intent();
        data.putExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns RESULT_OK with only a forward flag and no job, so the caller is asked to open the
     * product check list.
     */
    private void goToProductCheckList() {
        Intent data = new Intent();
        data.putExtra("FORWARD_TO_PRODUCT_CHECK_LIST", true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The isNewScan and isNewChecked flags count.
     */
    private boolean checkHasScannedProduct() {
        // Stops at the first product carrying either flag. Used by onBackPressed and the two
        // forward listeners to decide whether to ask before leaving.
        for (PacJobProduct pacJobProduct : pacJob.getPacjobProductList())
            if (pacJobProduct.isNewScan() || pacJobProduct.isNewChecked())
                return true;
        return false;
    }

    private void saveScannedProduct() {
        // Maps the stage to the scan type sent to the server: hub and receive give 1, pick-up
        // gives 2, shipping gives 3. Any other status sends -1.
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

        // The progress dialog cannot be cancelled by the user; each callback below dismisses it
        // first.
        DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
        // Sends the job id, the scan type, the scanner flag and a JSON body built from the whole
        // product list for that scan type. The response is parsed as a PacJob.
        ApiRequester.Request(ApiRequester.getService().savePacJobProductScan(pacJob.getPacId(), scanType,
                PacJobProduct.SCAN_FLAG_FROM_SCANNER,
                DataUtils.generateJSONProductFromScanOrCheck(pacJob.getPacjobProductList(), scanType)), PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(PacJob pacJobResult) {
                DialogUtils.dismissProgressDialog();
                // The server's job replaces the local one. After the alert is acknowledged, the
                // caller receives this saved state rather than the locally flagged list.
                PacJobProductRemoteScanActivity.this.pacJob = pacJobResult;
                DialogUtils.showAlertDialog(PacJobProductRemoteScanActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("PACJOB", Parcels.wrap(pacJob));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductRemoteScanActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductRemoteScanActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Sorts the job's product list in place with the comparator for the chosen position, then
     * rebuilds the table. Because the list is the job's own, the new order also goes back to the
     * caller under PACJOB.
     */
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            currentPacJobProductPosition = position;
            if (pacJob != null && pacJob.getPacjobProductList() != null) {
                currentPacJobProductSortBy = PacJobProductSortManager.getPacJobProductSortByFromSelectedPosition(position);
                PacJobProductSortManager.PacJobProductListSortComparator pacJobProductListSortComparator = new PacJobProductSortManager.PacJobProductListSortComparator(currentPacJobProductSortBy);
                Collections.sort(pacJob.getPacjobProductList(), pacJobProductListSortComparator);
                displayProductTableData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Acts only on the key-down of Enter, so the matching key-up does not start a second lookup.
     * The field is cleared after every Enter, even an empty one, ready for the next scan.
     * Returning true consumes the key, so the text field does not handle Enter itself.
     */
    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                // perform action on enter key press
                String barcodeId = edtBarcode.getText().toString();
                Log.e("TEST", " BARCODE ===> " + barcodeId);
                if (!TextUtils.isEmpty(barcodeId)) {
                    checkProductWithBarcode(barcodeId);
                }
                edtBarcode.setText(null);
                return true;
            }
            return false;
        }
    };

    /**
     * Saves at once when DataUtils reports every product scanned. Otherwise it asks first, so a
     * partial scan can still be saved after confirmation.
     */
    private OnOneClickListener onCLickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (DataUtils.isAllProductScanned(pacJob)) {
                saveScannedProduct();
            } else {
                DialogUtils.showConfirmDialog(PacJobProductRemoteScanActivity.this, getString(R.string.confirm_has_some_product_not_scan), new DialogUtils.OnOneClickListener() {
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

    /**
     * Before forwarding to the remote scan screen, asks about unsaved scans; on confirm they are
     * reverted, since the forward result carries no job.
     */
    private OnOneClickListener onClickRemoteScan = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(PacJobProductRemoteScanActivity.this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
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
                return;
            }
            goToRemoteScan();
        }
    };

    /**
     * Same flow as onClickRemoteScan, but it forwards to the product check list after any unsaved
     * scans are reverted.
     */
    private OnOneClickListener onClickGoToCheckList = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (checkHasScannedProduct()) {
                DialogUtils.showConfirmDialog(PacJobProductRemoteScanActivity.this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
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
                return;
            }
            goToProductCheckList();
        }
    };
}
