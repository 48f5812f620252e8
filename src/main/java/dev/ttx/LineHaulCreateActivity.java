/*
 * Builds a new line haul on an Android screen by collecting product barcodes, either from the
 * camera through a ZXing scanner view or from a text field that reacts to the Enter key, and then
 * posting them with a chosen destination hub and an optional driver. Setup waits for the camera
 * permission. Once it is granted, the views are wired, the hub and driver lists are fetched into
 * spinners, and the beep and error sounds are prepared. Every accepted barcode is appended to the
 * product list held by lineHaul, which the table adapter is built over, so each change is followed
 * by a table refresh and a new total. Saving joins the barcodes into one comma-separated string
 * and turns each response code into a dialog; one of these codes lets the user resend with a
 * bypass flag.
 */
package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.LineHaulProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Hub;
import dev.ttx.api.model.PacJobDriver;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.ResponseCreateLineHaul;
import dev.ttx.dialog.AlertWithMessageListDialog;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Receives camera decode results through handleResult, which the scanner view calls because
 * initCameraScannerView registers this activity as its result handler.
 */
public class LineHaulCreateActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Selects which input the scanner frame shows; switchScannerMode flips between the two values
     * and swaps the frame's child view to match.
     */
    private enum ScannerMode {
        MODE_CAMERA,
        MODE_REMOTE
    }

    /**
     * Draft line haul whose product list is filled by scans and shrunk by table deletions;
     * onCreate gives it an empty list before anything reads it, and the table adapter is built
     * over this same object.
     */
    private PacJobLineHaul lineHaul = new PacJobLineHaul();

    private UserManager userManager;

    private List<Hub> hubList = new ArrayList<>();
    private List<PacJobDriver> driverList = new ArrayList<>();

    // ================================================================== //

    private FrameLayout scannerFrame;

    private ImageButton btnScannerMode;

    private Spinner spnHubSelect;
    private ArrayAdapter<String> spnHubSelectAdapter;

    private SearchableSpinner spnDriverSelect;
    private ArrayAdapter<String> spnDriverSelectAdapter;

    private TextView lhProductTotal;

    private Button btnAction;
    private Button btnBack;

    // ================================================================== //

    private ZXingScannerView mScannerView;

    // ================================================================== //

    private View remoteScannerView;
    private EditText edtBarcode;

    private MediaPlayer soundPeep;
    private MediaPlayer soundError;
    private Vibrator vibrator;

    // ================================================================== //

    private ListView productTableBodyListView; // lazy loading

    private TableView productListTable;
    private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;

    // ================================================================== //

    private PermissionManager permissionManager;

    private LayoutInflater inflater;

    private ScannerMode currentScannerMode;

    /**
     * Map the text shown in each spinner row back to its model object. The placeholder row maps to
     * null. Because keys are display names, two entries with the same name make both rows resolve
     * to whichever entry was put last.
     */
    private Map<String, Hub> hubMapper = new HashMap<>();
    private Map<String, PacJobDriver> driverMapper = new HashMap<>();

    /**
     * Set by onPause whenever a camera view exists and cleared by every onResume, so the camera is
     * restarted only after a pause that actually stopped it.
     */
    private boolean cameraStoppedOnPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_haul_create);
        // The list must exist before initInstance, which reads its size for the total label, and
        // before any scan appends to it.
        lineHaul.setPacJobLineHaulProductList(new ArrayList<PacJobLineHaulProduct>());
        userManager = UserManager.getInstance();
        permissionManager = new PermissionManager(this);
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the soft keyboard on every configuration change delivered to this activity.
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The rest of the screen is set up only after the camera permission check, either directly
        // in checkPermission or later in onRequestPermissionsResult.
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 55 is the request code passed by checkPermission, so only that request is handled here;
        // a result whose first permission is not the camera one is ignored.
        if (requestCode == 55) {
            if (permissions.length > 0 && grantResults.length > 0 && !TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
                // A denied camera permission closes the screen; a granted one runs the same three
                // setup steps, in the same order, that checkPermission runs when the permission is
                // already held.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    initInstance();
                    loadDropDownData();
                    initSound();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only in camera mode; if the user switched to remote mode before the pause, the
        // camera stays off even though onPause stopped it.
        if (cameraStoppedOnPause && mScannerView != null && currentScannerMode == ScannerMode.MODE_CAMERA) {
            mScannerView.startCamera();
        }
        cameraStoppedOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera whenever the view exists, even in remote mode where switchScannerMode
        // already stopped it, and records this for onResume.
        if (mScannerView != null) {
            mScannerView.stopCamera();
            cameraStoppedOnPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both players and nulls the fields, so a later playSoundPeep or playSoundError
        // call finds null and does nothing.
        if (soundPeep != null) {
            soundPeep.release();
            soundPeep = null;
        }
        if (soundError != null) {
            soundError.release();
            soundError = null;
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // After a result is delivered, the preview is resumed one second later through
        // resumeCameraPreview with this activity as the handler again, so the next barcode is read
        // only after a one-second gap.
        if (mScannerView != null) {
            mScannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mScannerView.resumeCameraPreview(LineHaulCreateActivity.this);
                        }
                    });
                }

            }, 1000);
        }
        // A null result or one with empty text shows the cannot-read alert and error feedback; any
        // other text goes through the same duplicate check that the remote text field uses.
        if (rawResult != null) {
            String barcode = rawResult.getText();
            if (TextUtils.isEmpty(barcode)) {
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
                playSoundError();
                return;
            }
            checkAndAddScannedProductToList(barcode);
        } else {
            DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            playSoundError();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // When at least one product has been scanned, leaving needs confirmation so the unsaved
        // list is not dropped by accident; the back button in the layout also ends up here through
        // onClickBack.
        if (checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(this,
                    getString(R.string.confirm_has_some_product_scanned),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    },
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.confirm),
                    getString(R.string.cancel)
            );
        } else {
            finish();
        }
    }

    private void checkPermission() {
        // Request code 55 must match the check in onRequestPermissionsResult, which finishes the
        // setup once the user answers.
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(this, 55);
        } else {
            // initInstance runs first because the spinner callbacks started by loadDropDownData
            // test spnHubSelect and spnDriverSelect, which initInstance assigns.
            initInstance();
            loadDropDownData();
            initSound();
        }
    }

    /**
     * Creates both players and the vibrator once. MediaPlayer.create returns null when it fails,
     * which is why the play methods test for null. Any exception is logged to Crashlytics instead
     * of stopping setup.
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
     * Error feedback is the error sound plus a 500 ms vibration; API 26 and later use
     * VibrationEffect, and older releases use the vibrate(long) overload.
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


    /**
     * Binds the views and click handlers, builds the product table, then calls switchScannerMode.
     * Because currentScannerMode is still null at that point, the first switch lands on camera
     * mode and the screen opens with the camera running.
     */
    private void initInstance() {
        btnScannerMode = (ImageButton) findViewById(R.id.btnScannerMode);

        spnHubSelect = (Spinner) findViewById(R.id.spnHubSelect);
        spnDriverSelect = (SearchableSpinner) findViewById(R.id.spnDriverSelect);
        scannerFrame = (FrameLayout) findViewById(R.id.scannerFrame);
        lhProductTotal = (TextView) findViewById(R.id.lhProductTotal);

        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);

        btnAction.setOnClickListener(onClickSave);
        btnBack.setOnClickListener(onClickBack);

        btnScannerMode.setOnClickListener(onClickScannerMode);

        // The table is built before the scanner starts, so scans that arrive once the camera runs
        // already have an adapter to notify.
        setupProductListTable();

        switchScannerMode();

        // Shows the size of the product list, which is 0 on first setup.
        lhProductTotal.setText(Integer.toString(lineHaul.getPacJobLineHaulProductList().size()));
    }

    /**
     * Builds the table over lineHaul with the creation flag in the options bundle, and takes its
     * header from the adapter that the body adapter supplies.
     */
    private void setupProductListTable() {
        productListTable = (TableView) findViewById(R.id.productListTable);
        if (productListTable != null) {
            Bundle options = new Bundle();
            options.putBoolean("PRODUCT_TABLE_FOR_CREATION", true);
            productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, options);
            productDetailBodyTableAdapter.setNotifyOnChange(true);
            productHeaderTableAdapter = productDetailBodyTableAdapter.getHeaderTableAdapter();
            // The three explicit weights 1, 8 and 2 add up to 11, the weight sum set below, so the
            // middle column gets 8 of 11 parts of the width; on an 1100 px wide table that is
            // about 100, 800 and 200 px.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(1, 8);
            columnModel.setColumnWeight(2, 2);
            productListTable.setWeightSum(11);
            productListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
            productListTable.setDividerPadding(1);
            productListTable.setColumnModel(columnModel);
            productListTable.setHeaderAdapter(productHeaderTableAdapter);
            productListTable.setDataAdapter(productDetailBodyTableAdapter);
            productListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
            // One click listener serves every row; it remembers the clicked row and offers the
            // delete choice.
            productListTable.addDataClickListener(new TableDataClickListener());
        }
    }

    /**
     * Starts both list requests at once behind one progress dialog. The hub success callback
     * leaves the dialog open and the driver success callback closes it, while an error or failure
     * from either request closes it and shows the message.
     */
    private void loadDropDownData() {
        DialogUtils.showProgressDialog(LineHaulCreateActivity.this, null, getString(R.string.loading), false);

        ApiRequester.RequestList(ApiRequester.getService().getHubList(), Hub.class, new ResponseAsyncListener<List<Hub>>() {
            @Override
            public void OnSuccess(List<Hub> list) {
                try {
                    // A null or empty hub list leaves the hub spinner without an adapter, so a
                    // later save looks up a null hub name and gets no hub.
                    if (list != null && list.size() > 0) {
                        setHubListToSpinner(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), e.getMessage());
                }
            }

            @Override
            public void OnError(String errorMessage) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), errorMessage);
            }

            @Override
            public void OnFailure(String errorMessage, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), errorMessage);
            }
        });


        ApiRequester.RequestList(ApiRequester.getService().getObjectListForLineHaul(), PacJobDriver.class, new ResponseAsyncListener<List<PacJobDriver>>() {
            @Override
            public void OnSuccess(List<PacJobDriver> list) {
                DialogUtils.dismissProgressDialog();
                try {
                    // Unlike the hub list, an empty driver list is reported to the user with a
                    // data-not-found alert.
                    if (list != null && list.size() > 0) {
                        setDriverListToSpinner(list);
                    } else {
                        DialogUtils.showAlertDialog(LineHaulCreateActivity.this, null, getString(R.string.error_data_not_found));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), e.getMessage());
                }
            }

            @Override
            public void OnError(String errorMessage) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), errorMessage);
            }

            @Override
            public void OnFailure(String errorMessage, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), errorMessage);
            }
        });
    }


    /**
     * Row 0 is always the please-select placeholder mapped to null. Hubs that are null or have an
     * empty name are skipped, so a list of two hubs named A and an empty name gives the rows
     * placeholder and A.
     */
    private void setHubListToSpinner(@NonNull List<Hub> sourceList) {
        List<String> itemNameList = new ArrayList<>();
        itemNameList.add(getString(R.string.title_please_select));
        hubMapper.put(getString(R.string.title_please_select), null);

        for (Hub hub : sourceList) {
            if (hub != null && !TextUtils.isEmpty(hub.getName())) {
                itemNameList.add(hub.getName());
                hubMapper.put(hub.getName(), hub);
            }
        }

        if (itemNameList.size() > 0 && spnHubSelect != null) {
            spnHubSelectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, itemNameList);
            spnHubSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnHubSelect.setAdapter(spnHubSelectAdapter);
        }
    }


    /**
     * Each driver is shown by number, or by name when the number is empty, and is skipped when
     * both are empty; a driver with no number and the name B appears as B and is keyed by B in
     * driverMapper.
     */
    private void setDriverListToSpinner(@NonNull List<PacJobDriver> sourceList) {
        List<String> itemNameList = new ArrayList<>();
        itemNameList.add(getString(R.string.title_please_select));
        driverMapper.put(getString(R.string.title_please_select), null);

        for (PacJobDriver driver : sourceList) {
            if (driver != null) {
                String driverDisplayName = !TextUtils.isEmpty(driver.getNumber()) ? driver.getNumber() : driver.getName();
                if (TextUtils.isEmpty(driverDisplayName)) {
                    continue;
                }
                itemNameList.add(driverDisplayName);
                driverMapper.put(driverDisplayName, driver);
            }
        }

        if (itemNameList.size() > 0 && spnDriverSelect != null) {
            spnDriverSelectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, itemNameList);
            spnDriverSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnDriverSelect.setAdapter(spnDriverSelectAdapter);
        }
    }

    /**
     * Validates in order: a real hub must be selected, then at least one product must be in the
     * table. The driver is optional, because the placeholder row resolves to null and
     * saveNewLineHaul sends null driver arguments for it.
     */
    private OnOneClickListener onClickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            final int hubPosition = spnHubSelect.getSelectedItemPosition();
            // The selected row's text is the key into hubMapper. The placeholder text maps to
            // null, and a missing adapter gives a null key that was never stored, so both cases
            // yield a null hub for the check below.
            String selectedItemHubName = spnHubSelectAdapter != null ? spnHubSelectAdapter.getItem(hubPosition) : null;
            final Hub selectedHub = hubMapper.get(selectedItemHubName);
            if (BeanUtils.isNull(selectedHub)) {
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, null, getString(R.string.alert_select_destination_hub));
                return;
            }
            if (productDetailBodyTableAdapter.getCount() == 0) {
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, null, getString(R.string.alert_product_least_one));
                return;
            }
            int selectedDriverPosition = spnDriverSelect.getSelectedItemPosition();
            String selectedItemDriverName = spnDriverSelectAdapter != null ? spnDriverSelectAdapter.getItem(selectedDriverPosition) : null;
            final PacJobDriver selectedDriver = driverMapper.get(selectedItemDriverName);
            // The first save never bypasses the not-scanned check; only the confirm dialog for
            // ERROR_SOME_PRODUCT_NOT_SCAN resends with true.
            saveNewLineHaul(selectedHub, selectedDriver, false);
        }
    };

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            onBackPressed();
        }
    };

    private OnOneClickListener onClickScannerMode = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            switchScannerMode();
        }
    };


    /**
     * Sends the hub id, the driver id and type, and all scanned barcodes in one request, then
     * turns the response code into a dialog; the progress dialog shown first is closed by
     * whichever callback arrives.
     */
    private void saveNewLineHaul(Hub destinationHub, PacJobDriver driver, boolean bypassScannedProductNotInList) {
        DialogUtils.showProgressDialog(LineHaulCreateActivity.this, null, getString(R.string.saving), false);

        List<String> scannedProductBarcodeList = new ArrayList<>();
        // Null products and empty barcodes are left out and the rest are joined with commas, so
        // products P1, an empty one and P2 are sent as P1,P2.
        for (PacJobLineHaulProduct lhProduct : lineHaul.getPacJobLineHaulProductList()) {
            if (lhProduct != null && !TextUtils.isEmpty(lhProduct.getProductBarcode())) {
                scannedProductBarcodeList.add(lhProduct.getProductBarcode());
            }
        }

        String productBarcode = TextUtils.join(",", scannedProductBarcodeList);

        // With no driver, both driver arguments are null; otherwise the driver's type name is
        // parsed as an integer before sending.
        ApiRequester.Request(ApiRequester.getService().createLineHaul(destinationHub != null ? destinationHub.getId() : null,
            driver != null ? driver.getId() : null,
            driver != null ? Integer.parseInt(driver.getTypeName()) : null,
            productBarcode, bypassScannedProductNotInList), ResponseCreateLineHaul.class, new ResponseAsyncListener<ResponseCreateLineHaul>() {
            @Override
            public void OnSuccess(ResponseCreateLineHaul response) {
                DialogUtils.dismissProgressDialog();
                // response null or ""
                if (response != null) {
                    // A null response, an empty code and any code not listed below all end in the
                    // same please-try-again alert.
                    if (!TextUtils.isEmpty(response.getRespCode())) {
                        switch (response.getRespCode()) {
                            case "OK":
                                // The screen returns RESULT_OK and closes only after the user
                                // dismisses the success alert.
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                                    @Override
                                    public void onOneClick(DialogInterface dialog, int which) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                                break;

                            case "ERROR_PRODUCT_LIST_NOT_FOUND":
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error),
                                getString(R.string.error_scanned_product_not_found_for_create));
                                break;

                            case "ERROR_PRODUCT_UNMATCHED":
                                String unmatchedProductErrMessageFormat = getString(R.string.error_scanned_product_not_matched_for_create);
                                // The format string receives, in order, the transport order
                                // number, the rental number, then the total, scanned and remaining
                                // product counts as strings.
                                String unmatchedProductErrMessage = String.format(unmatchedProductErrMessageFormat,
                                        response.getTransportOrderNo(),
                                        response.getRentalNo(),
                                        Integer.toString(response.getProductTotal()),
                                        Integer.toString(response.getProductScanned()),
                                        Integer.toString(response.getProductRemain())
                                );
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), unmatchedProductErrMessage);
                                break;

                            case "ERROR_HAVE_PRODUCT_NOT_IN_SELECTED_HUB":
                                // The selected hub's name fills the message; the list dialog
                                // appears only when the response carries at least one barcode, so
                                // an empty list shows nothing at all.
                                String productNotInSelectedHubDesc = String.format(getString(R.string.error_product_not_in_selected_hub), destinationHub.getName());
                                if (response.getBarcodeList()!= null && response.getBarcodeList().size() > 0) {
                                    new AlertWithMessageListDialog(LineHaulCreateActivity.this, productNotInSelectedHubDesc, response.getBarcodeList()).show();
                                }
                                break;

                            case "ERROR_HAVE_SCANNED_PRODUCT":
                                String notCreateProductNoteFormat = getString(R.string.error_product_scanned_for_line_haul);
                                // All returned barcodes are joined with commas into one message;
                                // for example, X1 and X2 become X1,X2.
                                String notCreateProductBarCodes = TextUtils.join(",", response.getBarcodeList());
                                String notCreateProductNote = String.format(notCreateProductNoteFormat, notCreateProductBarCodes);
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), notCreateProductNote);
                                break;

                            case "ERROR_SOME_PRODUCT_NOT_FOUND":
                                if (response.getBarcodeList() != null && response.getBarcodeList().size() > 0) {
                                    new AlertWithMessageListDialog(
                                            LineHaulCreateActivity.this,
                                            getString(R.string.error_scanned_product_not_found_in_system),
                                            response.getBarcodeList()).show();
                                }
                                break;

                            case "ERROR_SOME_PRODUCT_CREATED_IN_LINE_HAUL":
                                // Each non-empty entry is split on underscores and shown as its
                                // second part, then the found-in label, then its first part; an
                                // entry L1_P9 becomes P9, the label, L1.
                                if (response.getBarcodeList() != null && response.getBarcodeList().size() > 0) {
                                    List<String> msgList = new ArrayList<>();
                                    String foundInMessage = getString(R.string.title_found_in);
                                    String[] barcodeAndDocNo;
                                    for(String barcode: response.getBarcodeList()) {
                                        if (!TextUtils.isEmpty(barcode)) {
                                            barcodeAndDocNo = barcode.split("_");
                                            msgList.add(barcodeAndDocNo[1] + " " + foundInMessage +" " + barcodeAndDocNo[0]);
                                        }
                                    }
                                    new AlertWithMessageListDialog(
                                            LineHaulCreateActivity.this,
                                            getString(R.string.error_product_scanned_for_line_haul_2),
                                            msgList).show();
                                }
                                break;

                            case "ERROR_SOME_PRODUCT_NOT_SCAN":
                                // Each non-empty entry is split on underscores and needs at least
                                // three parts; D1_X_Y becomes the doc-number title with D1, then
                                // the product title with Y followed by X.
                                if (response.getBarcodeList() != null && response.getBarcodeList().size() > 0) {
                                    List<String> msgList = new ArrayList<>();
                                    String[] detailContent;
                                    String docNoTitle = getString(R.string.title_line_haul_doc_no);
                                    String productTitle = getString(R.string.title_product);
                                    for (String barCode: response.getBarcodeList()) {
                                        if (!TextUtils.isEmpty(barCode)) {
                                            detailContent = barCode.split("_");
                                            msgList.add(docNoTitle + ": " + detailContent[0] + " " +
                                                productTitle + ": " + detailContent[2] + " " + detailContent[1]);
                                        }
                                    }
                                    // Confirming this dialog calls saveNewLineHaul again with the
                                    // same hub, driver and barcodes, this time with the bypass
                                    // flag set to true.
                                    AlertWithMessageListDialog dialog = new AlertWithMessageListDialog(LineHaulCreateActivity.this,
                                            getString(R.string.error_and_confirm_found_product_not_scan), msgList,
                                            true, new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            saveNewLineHaul(destinationHub, driver, true);
                                        }
                                    });
                                    dialog.show();
                                    dialog.setPositiveButtonText(getString(R.string.title_create_line_haul));
                                }
                                break;

                            default:
                                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error),
                                    getString(R.string.alert_please_try_again));
                        }
                    } else {
                        DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error),
                            getString(R.string.alert_please_try_again));
                    }
                } else {
                    DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error),
                        getString(R.string.alert_please_try_again));
                }
            }

            @Override
            public void OnError(String errorMessage) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), errorMessage);
            }

            @Override
            public void OnFailure(String errorMessage, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), errorMessage);
            }
        });
    }

    /**
     * Flips the mode, with a null current mode counting as remote so the first call picks camera.
     * It empties the frame before adding the view for the new mode, because Android rejects adding
     * a view that still has a parent.
     */
    private void switchScannerMode() {
        if (currentScannerMode == ScannerMode.MODE_CAMERA) {
            currentScannerMode = ScannerMode.MODE_REMOTE;
        } else {
            currentScannerMode = ScannerMode.MODE_CAMERA;
        }

        scannerFrame.removeAllViews();

        switch (currentScannerMode) {
            case MODE_CAMERA:
                // The button icon shows the mode that the next tap will switch to.
                btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_remote_theme));
                // The camera view is created once and reused on later switches, and it is started
                // each time camera mode is entered.
                if (mScannerView == null) {
                    initCameraScannerView();
                }
                scannerFrame.addView(mScannerView);
                mScannerView.startCamera();
                break;

            case MODE_REMOTE:
                btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_camera_theme));
                // Leaving camera mode stops the camera so it does not run while hidden.
                if (mScannerView != null) {
                    mScannerView.stopCamera();
                }
                if (remoteScannerView == null) {
                    initRemoteScannerView();
                }
                scannerFrame.addView(remoteScannerView);
                // After 300 ms the text field takes focus so key input reaches its key listener,
                // and the soft keyboard is hidden.
                edtBarcode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                edtBarcode.requestFocus();
                                AppUtils.hideKeyboard(getApplicationContext(), edtBarcode);
                            }
                        });
                    }

                }, 300);
                break;
        }
    }

    /**
     * Fills the scanner frame, routes decode results to handleResult and turns on auto focus.
     */
    private void initCameraScannerView() {
        mScannerView = new ZXingScannerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScannerView.setLayoutParams(params);
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);
    }

    private void initRemoteScannerView() {
        // Inflated without a parent because switchScannerMode adds it to the frame itself.
        remoteScannerView = inflater.inflate(R.layout.view_remote_scanner, null);
        edtBarcode = (EditText) remoteScannerView.findViewById(R.id.edtBarcode);
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
    }

    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter submits. The field is cleared after every Enter, and an
            // empty field is skipped without an alert, unlike an empty camera result.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                String barcode = edtBarcode.getText().toString();
                Log.e("TEST", " BARCODE ===> " +barcode);
                if (!TextUtils.isEmpty(barcode)) {
                    checkAndAddScannedProductToList(barcode);
                }
                edtBarcode.setText(null);
                return true;
            }
            return false;
        }
    };

    /**
     * True as soon as one barcode has been accepted, and false again once every row is deleted.
     */
    private boolean checkHasScannedProduct() {
        return lineHaul.getPacJobLineHaulProductList().size() > 0;
    }

    /**
     * Adds a barcode only if no product already has exactly that barcode, found by a linear scan.
     * A new product is flagged as a new scan, the table and total are refreshed, the list scrolls
     * to the new last row and the beep plays. A duplicate or empty barcode gets an alert and error
     * feedback instead.
     */
    private void checkAndAddScannedProductToList(String barcode) {
        if (!TextUtils.isEmpty(barcode)) {
            boolean isExisted = false;
            for (PacJobLineHaulProduct product: lineHaul.getPacJobLineHaulProductList()) {
                if (product != null && barcode.equals(product.getProductBarcode())) {
                    isExisted = true;
                    break;
                }
            }

            if (!isExisted) {
                PacJobLineHaulProduct newProduct = new PacJobLineHaulProduct();
                newProduct.setProductBarcode(barcode);
                newProduct.setNewScan(true);

                lineHaul.getPacJobLineHaulProductList().add(newProduct);

                notifyProductTableDataChanged();
                scrollTableToBottom();

                playSoundPeep();

            } else {
                DialogUtils.showAlertDialog(LineHaulCreateActivity.this, null, getString(R.string.error_product_is_scanned));
                playSoundError();
            }
        } else {
            DialogUtils.showAlertDialog(LineHaulCreateActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            playSoundError();
        }
    }

    /**
     * Refreshes the body table and sets the total label from the adapter's count, so both
     * additions and deletions update the number shown.
     */
    private void notifyProductTableDataChanged() {
        productDetailBodyTableAdapter.notifyDataSetChanged();
        lhProductTotal.setText(Integer.toString(productDetailBodyTableAdapter.getCount()));
    }

    /**
     * Finds the body ListView on first use and caches it. The ListView must be the first child of
     * a SwipeRefreshLayout that is the table's last child; if the layout does not match, nothing
     * scrolls.
     */
    private void scrollTableToBottom() {
        if (productTableBodyListView == null) {
            View viewBodyHolder = productListTable.getChildAt(productListTable.getChildCount() - 1);
            if (viewBodyHolder instanceof SwipeRefreshLayout) {
                View listViewBody = ((SwipeRefreshLayout) viewBodyHolder).getChildAt(0);
                if (listViewBody instanceof ListView) {
                    productTableBodyListView = (ListView) listViewBody;
                }
            }
        }

        if (productTableBodyListView != null && productTableBodyListView.getAdapter() != null && productTableBodyListView.getAdapter().getCount() > 0) {
            // Selecting the last position scrolls it into view; with 5 rows that is position 4.
            productTableBodyListView.setSelection(productTableBodyListView.getAdapter().getCount() - 1);
        }
    }

    /**
     * Shows a one-item choice dialog for the clicked row; item 0 is delete, which asks for
     * confirmation before removing the row.
     */
    private class TableDataClickListener implements de.codecrafters.tableview.listeners.TableDataClickListener<PacJobLineHaulProduct> {

        private AlertDialog choiceDialog;
        List<String> items = new ArrayList<>();

        /**
         * The dialog is built once here and reused for every click, so its item list never
         * changes.
         */
        public TableDataClickListener() {
            items.add(getString(R.string.delete));
            AlertDialog.Builder adb = new AlertDialog.Builder(LineHaulCreateActivity.this, R.style.AppAlertDialog);
            adb.setAdapter(new ArrayAdapter<String>(LineHaulCreateActivity.this, android.R.layout.simple_list_item_1, items), onItemClickListener);
            choiceDialog = adb.create();
        }

        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int rowNum) {
                dialog.dismiss();
                if (currentProduct != null) {
                    if (rowNum == 0) {
                        String barcode = currentProduct.getProductBarcode();
                        String confirmMessage = String.format(getString(R.string.confirm_delete_scanned_product_with_barcode), barcode);
                        DialogUtils.showConfirmDialog(LineHaulCreateActivity.this, confirmMessage,
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // Removes by the index stored when the row was clicked, using
                                    // List.remove(int), so it deletes the product at that
                                    // position.
                                    lineHaul.getPacJobLineHaulProductList().remove(currentRowIndex);
                                    notifyProductTableDataChanged();
                                }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.confirm),
                        getString(R.string.cancel)
                        );
                    }
                }
            }
        };

        private PacJobLineHaulProduct currentProduct;
        private int currentRowIndex;

        /**
         * Stores the row before showing the dialog because the delete handlers read
         * currentRowIndex and currentProduct later; a null row item shows nothing.
         */
        @Override
        public void onDataClicked(int rowIndex, PacJobLineHaulProduct clickedData) {
            currentRowIndex = rowIndex;
            currentProduct = clickedData;
            if (currentProduct != null) {
                choiceDialog.show();
            }
        }
    }
}
