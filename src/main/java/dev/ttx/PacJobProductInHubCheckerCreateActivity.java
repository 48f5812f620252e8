/*
 * Shows the products currently registered at the user's hub and lets the user tick them off by
 * scanning barcodes, either with the phone camera or with an external scanner that types into a
 * text field. Then it saves the whole checked list with an optional remark. Once camera permission
 * is granted, the views are wired up and the hub's product list is loaded into phc. That list is
 * what the table adapter displays. Scans from either source go through checkScannedProduct, which
 * stamps a scan time on a matching row and refreshes the table and the found/not-found counters.
 * Saving runs a chain of confirm dialogs and then posts the list as JSON. Views are only looked up
 * after permission is granted, so methods that touch them rely on initInstance having run first.
 */
package dev.ttx;

import android.Manifest;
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.adapter.table.PacJobProductInHubCheckerDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobProductInHubChecker;
import dev.ttx.api.model.PacJobProductInHubCheckerDetail;
import dev.ttx.api.model.customresponse.PacJobProductInHubCheckerCreate;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.dialog.InputRemarkDialog;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;

/**
 * Implements the ZXing ResultHandler so that camera decodes arrive in handleResult; the activity
 * itself is registered as the handler in initCameraScannerView.
 */
public class PacJobProductInHubCheckerCreateActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * The check being built on this screen; its detail list is handed to the table adapter at
     * setup and is afterwards only mutated in place (clear, addAll, setters), never replaced, so
     * the adapter and the counters read the same rows.
     */
    private PacJobProductInHubChecker phc;
    private PacJobProductInHubCheckerDetailBodyTableAdapter phcDetailTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;

    private Button btnAction;
    private Button btnBack;
    private ImageButton btnScannerMode;

    private View remoteScannerView;
    private ZXingScannerView mScannerView;
    private FrameLayout scannerFrame;
    private TextView productTotal;

    private TableView productListTable;
    private ListView productTableBodyListView;

    private TextView phcProductTotalFound, phcProductTotalNotFound, phcHub, phcCheckDate;
    private EditText edtBarcode;

    private MediaPlayer soundError, soundPeep;
    private Vibrator vibrator;

    private LayoutInflater inflater;

    private UserManager userManager;
    private PermissionManager permissionManager;

    /**
     * Starts as null; the first switchScannerMode call treats null as "not camera" and so opens
     * the camera mode.
     */
    private ScannerMode currentScannerMode;

    /**
     * Set when onPause stops the camera in camera mode, so onResume knows to start it again.
     */
    private boolean cameraStoppedOnPause;

    /**
     * Created here so that onCreate can attach an empty detail list before any view or adapter
     * exists.
     */
    public PacJobProductInHubCheckerCreateActivity() {
        phc = new PacJobProductInHubChecker();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_product_in_hub_checker_create);
        // The list must be non-null before setupProductListTable passes it to the adapter, and
        // empty so the totals start at zero until the server data arrives.
        phc.setPacJobProductInHubCheckerDetailList(new ArrayList<PacJobProductInHubCheckerDetail>());
        userManager = UserManager.getInstance();
        permissionManager = new PermissionManager(this);
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after setContentView has completed, so if permission is already granted,
        // initInstance can find its views immediately.
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 55 is the request code passed in checkPermission; a denial closes the screen because
            // the check cannot run without a camera, and a grant runs the same initialization as
            // the already-granted path.
            case 55:
                // Only a result whose first entry is the camera permission is acted on; an empty
                // result array leaves the screen uninitialized and open.
                if (permissions.length > 0 && grantResults.length > 0 && !TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                    } else {
                        initInstance();
                        initSound();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera only if onPause stopped it while in camera mode; in remote mode the
        // camera stays off, and the flag is cleared either way.
        if (cameraStoppedOnPause && mScannerView != null && currentScannerMode == ScannerMode.MODE_CAMERA) {
            mScannerView.startCamera();
        }
        cameraStoppedOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mScannerView != null) {
            // The camera is stopped whenever a scanner view exists, even in remote mode; the flag
            // records whether onResume should bring it back.
            mScannerView.stopCamera();
            cameraStoppedOnPause = currentScannerMode == ScannerMode.MODE_CAMERA;
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing and nulling the players makes any later playSoundPeep or playSoundError call
        // skip them instead of touching a released player.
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
    public void handleResult(final Result rawResult) {
        if (mScannerView != null) {
            // After delivering a result, the ZXing view stops decoding until resumeCameraPreview
            // is called; the one-second delay spaces out consecutive reads so a barcode held in
            // view is not processed many times in a row.
            mScannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mScannerView.resumeCameraPreview(PacJobProductInHubCheckerCreateActivity.this);
                        }
                    });
                }
            }, 1000);
        }

        // A null result or an empty decoded text gets the same error dialog, error sound and
        // vibration; only a non-empty barcode reaches the product lookup.
        if (rawResult != null) {
            String barcode = rawResult.getText();
            if (TextUtils.isEmpty(barcode)) {
                DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
                playSoundError();
            } else {
                checkScannedProduct(barcode);
            }
        } else {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            playSoundError();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when at least one row already has a scan time, since leaving
        // would discard that work; with nothing scanned it leaves directly.
        if (checkHasScannedProduct()) {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(final DialogInterface dialog, final int which) {
                    finish();
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        } else {
            finish();
        }
    }

    /**
     * Either asks for the camera permission, continuing later in onRequestPermissionsResult, or,
     * if it is already held, initializes views and sounds right away.
     */
    private void checkPermission() {
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(this, 55);
        } else {
            initInstance();
            initSound();
        }
    }

    /**
     * Any exception leaves the remaining fields null, and the play methods null-check each one, so
     * a sound setup failure silences feedback instead of crashing scans.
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
     * Short success sound for a matched scan; failures are logged and do not interrupt the scan
     * flow.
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
     * Failure feedback is both a sound and a 500 ms vibration; API 26 and above use
     * VibrationEffect with the default amplitude, while older devices use the long-duration
     * vibrate call.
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
     * The order matters: the table must exist before the first data refresh, switchScannerMode
     * needs btnScannerMode and scannerFrame already bound, and loadCurrentProductInHub comes last
     * because its callback writes to phcHub and the adapter.
     */
    private void initInstance() {
        btnScannerMode = (ImageButton) findViewById(R.id.btnScannerMode);
        scannerFrame = (FrameLayout) findViewById(R.id.scannerFrame);
        productTotal = (TextView) findViewById(R.id.productTotal);
        phcProductTotalFound = (TextView) findViewById(R.id.phcProductTotalFound);
        phcProductTotalNotFound = (TextView) findViewById(R.id.phcProductTotalNotFound);
        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);
        phcHub = (TextView) findViewById(R.id.phcHub);
        phcCheckDate = (TextView) findViewById(R.id.phcCheckDate);

        btnAction.setOnClickListener(onClickSave);
        btnBack.setOnClickListener(onClickBack);
        btnScannerMode.setOnClickListener(onClickScannerMode);

        setupProductListTable();
        switchScannerMode();

        // The check date shown is today; the saved timestamp is generated separately at save time
        // in confirmSavePhc.
        phc.setCheckDate(new Date());
        phcCheckDate.setText(DateUtils.formatDate(phc.getCheckDate(), "dd/MM/yyyy"));
        // The list is still empty here, so this shows "0"; "%1s" is a string conversion with a
        // minimum width of one.
        productTotal.setText(String.format("%1s", phc.getPacJobProductInHubCheckerDetailList().size()));

        loadCurrentProductInHub();
    }

    private void setupProductListTable() {
        productListTable = (TableView) findViewById(R.id.productListTable);
        if (productListTable != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("PRODUCT_TABLE_FOR_CREATION", true);

            phcDetailTableAdapter = new PacJobProductInHubCheckerDetailBodyTableAdapter(this, phc.getPacJobProductInHubCheckerDetailList());
            phcDetailTableAdapter.setNotifyOnChange(true);

            // The header adapter comes from the body adapter, so the header's column count sizes
            // both the weight model and the table.
            productHeaderTableAdapter = phcDetailTableAdapter.getHeaderTableAdapter();

            TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());

            columnWeightModel.setColumnWeight(0, 1);
            columnWeightModel.setColumnWeight(1, 4);
            columnWeightModel.setColumnWeight(2, 4);
            columnWeightModel.setColumnWeight(3, 3);
            columnWeightModel.setColumnWeight(4, 1);
            columnWeightModel.setColumnWeight(5, 1);
            productListTable.setWeightSum(13f);

            productListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
            productListTable.setDividerPadding(1);
            productListTable.setColumnModel(columnWeightModel);
            productListTable.setHeaderAdapter(productHeaderTableAdapter);
            productListTable.setDataAdapter(phcDetailTableAdapter);
            productListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
            // Tapping a row opens a small menu for editing that product's remark.
            productListTable.addDataClickListener(new TableDataClickListener());
        }
    }

    /**
     * Shows a non-cancelable progress dialog while fetching the products registered at the
     * logged-in user's hub. On an error or network failure, it shows an alert whose button closes
     * the screen, because there is nothing to check without this list.
     */
    private void loadCurrentProductInHub() {
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
        Call<PacJobProductInHubCheckerCreate> callSync = ApiRequester.getService().getCurrentProductsInHubByHubId(UserManager.getInstance().getHubId());
        new CustomRetrofitCallback<PacJobProductInHubCheckerCreate>(callSync, new ResponseAsyncListener<PacJobProductInHubCheckerCreate>() {
            @Override
            public void OnSuccess(final PacJobProductInHubCheckerCreate result) {
                // A null result only dismisses the progress dialog, leaving the list empty and the
                // hub label unchanged.
                if (result != null) {
                    phc.setHubId(UserManager.getInstance().getHubId());
                    phc.setHubName(result.getHubName());

                    // An empty or null hub name is shown as "-".
                    phcHub.setText(!TextUtils.isEmpty(result.getHubName()) ? result.getHubName() : "-");

                    if (result.getData() != null) {
                        // Replaces the contents in place so the adapter, which was built on this
                        // list, sees the server rows; a null data field keeps whatever rows were
                        // there.
                        phc.getPacJobProductInHubCheckerDetailList().clear();
                        phc.getPacJobProductInHubCheckerDetailList().addAll(result.getData());
                        notifyProductTableDataChanged();
                    }
                }
                DialogUtils.dismissProgressDialog();
            }

            @Override
            public void OnError(final String errorMessage) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductInHubCheckerCreateActivity.this, getString(R.string.title_error), errorMessage, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                });
            }

            @Override
            public void OnFailure(final String errorMessage, final Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductInHubCheckerCreateActivity.this, getString(R.string.title_error), errorMessage, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                });
            }
        }).request();
    }

    /**
     * Saving requires at least one row in the table; an empty hub list only produces an alert.
     */
    private OnOneClickListener onClickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(final View v) {
            if (phcDetailTableAdapter.getCount() == 0) {
                DialogUtils.showAlertDialog(PacJobProductInHubCheckerCreateActivity.this, null, getString(R.string.alert_product_least_one));
            } else {
                savePhc();
            }
        }
    };

    /**
     * Chain of dialogs. The first confirm uses a different message when some rows were never
     * scanned, and choosing cancel there aborts. After confirming, a yes/no question asks for a
     * remark. "No" saves with a null remark. "Yes" opens InputRemarkDialog, where confirming
     * passes the text and cancelling still saves, with a null remark.
     */
    private void savePhc() {
        String message = getString(R.string.confirm_save_data);
        if (checkHasNotScanProduct()) {
            message = getString(R.string.confirm_has_some_product_not_scan);
        }
        DialogUtils.showConfirmDialog(this, message, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(final DialogInterface dialog, final int which) {
                DialogUtils.showConfirmDialog(PacJobProductInHubCheckerCreateActivity.this, getString(R.string.alert_want_input_remark), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        new InputRemarkDialog(PacJobProductInHubCheckerCreateActivity.this, new InputRemarkDialog.InputRemarkCallback() {
                            @Override
                            public void onConfirmed(final String remarkContent) {
                                confirmSavePhc(remarkContent);
                            }

                            @Override
                            public void onCancel() {
                                confirmSavePhc(null);
                            }
                        }).show();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        confirmSavePhc(null);
                    }
                }, getString(R.string.yes), getString(R.string.no));
            }
        }, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }, getString(R.string.confirm), getString(R.string.cancel));
    }

    /**
     * Posts the hub id, the current time formatted "dd/MM/yyyy HH:mm:ss", the remark (possibly
     * null) and every detail row as JSON, scanned or not. Success returns RESULT_OK to the caller
     * when the alert is dismissed; errors keep the screen open so the user can retry.
     */
    private void confirmSavePhc(final String remarkContent) {
        DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
        Call<ObjectResponse> callSync = ApiRequester.getService().saveProductInHubChecker(phc.getHubId(), DateUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"), remarkContent,
            JsonUtils.toJson(phc.getPacJobProductInHubCheckerDetailList()));
        ApiRequester.Request(callSync, Boolean.class, new ResponseAsyncListener<Boolean>() {
            @Override
            public void OnSuccess(final Boolean result) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductInHubCheckerCreateActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(final DialogInterface dialog, final int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(final String errorMessage) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductInHubCheckerCreateActivity.this, getString(R.string.title_error), errorMessage);
            }

            @Override
            public void OnFailure(final String errorMessage, final Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductInHubCheckerCreateActivity.this, getString(R.string.title_error), errorMessage);
            }
        });
    }

    /**
     * Holds one reusable choice dialog for all rows; currentRowIndex carries the tapped row from
     * onDataClicked to the dialog's item handler, so each tap overwrites it before the dialog
     * opens.
     */
    private class TableDataClickListener implements de.codecrafters.tableview.listeners.TableDataClickListener<PacJobProductInHubCheckerDetail> {
        List<String> items;
        private AlertDialog choiceDialog;

        private int currentRowIndex;

        public TableDataClickListener() {
            items = new ArrayList<>();
            // The menu has a single entry, so its position 0 is the remark action handled in
            // onItemClickListener.
            items.add(getString(R.string.title_input_remark));

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PacJobProductInHubCheckerCreateActivity.this, R.style.AppAlertDialog);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(PacJobProductInHubCheckerCreateActivity.this, android.R.layout.simple_list_item_1, items);
            alertDialogBuilder.setAdapter(adapter, onItemClickListener);

            choiceDialog = alertDialogBuilder.create();
        }

        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // Re-checks that the list and the chosen row are non-null before acting, since the
                // dialog callback runs after the tap.
                if (phc.getPacJobProductInHubCheckerDetailList() != null && phc.getPacJobProductInHubCheckerDetailList().get(currentRowIndex) != null) {
                    switch (which) {
                        case 0:
                            final InputRemarkDialog remarkDialog = new InputRemarkDialog(PacJobProductInHubCheckerCreateActivity.this, new InputRemarkDialog.InputRemarkCallback() {
                                @Override
                                public void onConfirmed(final String remarkContent) {
                                    // Writes the remark onto the row in phc's list and refreshes
                                    // the table so the new remark shows; cancelling leaves the row
                                    // unchanged.
                                    phc.getPacJobProductInHubCheckerDetailList().get(currentRowIndex).setProductRemark(remarkContent);
                                    notifyProductTableDataChanged();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            // Prefills the dialog with the row's current remark, so the user edits
                            // it instead of retyping it.
                            remarkDialog.setExistRemark(phc.getPacJobProductInHubCheckerDetailList().get(currentRowIndex).getProductRemark());
                            remarkDialog.show();
                            break;
                    }
                }
            }
        };

        @Override
        public void onDataClicked(final int rowIndex, final PacJobProductInHubCheckerDetail clickedData) {
            // Stored for the dialog callback, which cannot receive the row index itself.
            currentRowIndex = rowIndex;

            if (phc.getPacJobProductInHubCheckerDetailList() != null && phc.getPacJobProductInHubCheckerDetailList().get(currentRowIndex) != null) {
                choiceDialog.show();
            }
        }
    }

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(final View v) {
            onBackPressed();
        }
    };

    private OnOneClickListener onClickScannerMode = new OnOneClickListener() {
        @Override
        public void onOneClick(final View v) {
            switchScannerMode();
        }
    };

    /**
     * Toggles between the two input modes, with null counting as remote so the first call picks
     * camera. The frame is emptied first so only one scanner view is ever attached. Each view is
     * created lazily and then reused on later switches.
     */
    private void switchScannerMode() {
        if (currentScannerMode == ScannerMode.MODE_CAMERA) {
            currentScannerMode = ScannerMode.MODE_REMOTE;
        } else {
            currentScannerMode = ScannerMode.MODE_CAMERA;
        }

        scannerFrame.removeAllViews();

        switch (currentScannerMode) {
            case MODE_REMOTE:
                btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_camera_theme));
                if (mScannerView != null) {
                    // The camera is released while the text-field scanner is in use.
                    mScannerView.stopCamera();
                }
                if (remoteScannerView == null) {
                    initRemoteScannerView();
                }
                scannerFrame.addView(remoteScannerView);

                // Focus is requested 300 ms after the view is added, once it is attached. The soft
                // keyboard is then hidden so that an external scanner's keystrokes land in
                // edtBarcode without the keyboard covering the table.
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
            case MODE_CAMERA:
                btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_remote_theme));
                if (mScannerView == null) {
                    initCameraScannerView();
                }
                scannerFrame.addView(mScannerView);

                // Started on every switch into camera mode, because the remote branch stopped it.
                mScannerView.startCamera();
                break;
        }
    }

    private void initCameraScannerView() {
        mScannerView = new ZXingScannerView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScannerView.setLayoutParams(lp);
        // Decoded barcodes are delivered to handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);
    }

    private void initRemoteScannerView() {
        remoteScannerView = inflater.inflate(R.layout.view_remote_scanner, null);
        edtBarcode = (EditText) remoteScannerView.findViewById(R.id.edtBarcode);
        // Labels the keyboard's action key, with the Enter key code as its action id.
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
    }

    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // An Enter key-down ends one barcode: the text is checked if non-empty, then the field
            // is cleared for the next scan and the event is consumed. Other keys and key-ups fall
            // through so normal typing still works.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                String barcode = edtBarcode.getText().toString();
                Log.e("TEST", " BARCODE ===> " + barcode);
                if (!TextUtils.isEmpty(barcode)) {
                    checkScannedProduct(barcode);
                }
                edtBarcode.setText(null);
                return true;
            }
            return false;
        }
    };

    /**
     * True as soon as any row has a scan time; an empty or null list gives false.
     */
    private boolean checkHasScannedProduct() {
        if (phc.getPacJobProductInHubCheckerDetailList() != null && phc.getPacJobProductInHubCheckerDetailList().size() > 0) {
            for (PacJobProductInHubCheckerDetail product : phc.getPacJobProductInHubCheckerDetailList()) {
                if (product != null && BeanUtils.isNotEmpty(product.getProductScanCheckTime())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any non-null row lacks a scan time. An empty list gives false, so savePhc
     * then shows the plain confirm message.
     */
    private boolean checkHasNotScanProduct() {
        if (phc.getPacJobProductInHubCheckerDetailList() != null && phc.getPacJobProductInHubCheckerDetailList().size() > 0) {
            for (PacJobProductInHubCheckerDetail product : phc.getPacJobProductInHubCheckerDetailList()) {
                if (product != null && !BeanUtils.isNotEmpty(product.getProductScanCheckTime())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stamps the first row that matches the barcode and has no scan time yet. Example: with rows
     * A, B, A, scanning A stamps row 0, a second A stamps row 2, and a third A finds no free
     * match, so it shows "not found" with the error sound. An empty barcode or an empty list
     * returns silently, with no feedback at all.
     */
    private void checkScannedProduct(final String barcode) {
        if (!TextUtils.isEmpty(barcode) && phc.getPacJobProductInHubCheckerDetailList() != null && phc.getPacJobProductInHubCheckerDetailList().size() > 0) {
            boolean success = false;
            for (int i = 0, count = phc.getPacJobProductInHubCheckerDetailList().size(); i < count; i++) {
                final PacJobProductInHubCheckerDetail currentProduct = phc.getPacJobProductInHubCheckerDetailList().get(i);
                if (currentProduct != null && barcode.equals(currentProduct.getProductBarcode())) {
                    if (BeanUtils.isNull(currentProduct.getProductScanCheckTime())) {
                        phc.getPacJobProductInHubCheckerDetailList().get(i).setProductScanCheckTime(new Date());
                        success = true;
                        break;
                    }
                }
            }
            if (success) {
                playSoundPeep();
                notifyProductTableDataChanged();
            } else {
                AppUtils.showToast(this, getString(R.string.error_product_not_found), Toast.LENGTH_SHORT);
                playSoundError();
            }
        }
    }

    /**
     * Refreshes the table and recounts all three totals from the list. Null rows appear in the
     * adapter total but in neither the found nor the not-found count. Example: 5 rows with 2
     * scanned show total 5, found "2" and not found "3", each followed by the unit text.
     */
    private void notifyProductTableDataChanged() {
        phcDetailTableAdapter.notifyDataSetChanged();

        productTotal.setText(String.format("%1s", phcDetailTableAdapter.getCount()));
        int totalFound = 0;
        int totalNotFound = 0;
        if (phc.getPacJobProductInHubCheckerDetailList() != null) {
            for (PacJobProductInHubCheckerDetail detail : phc.getPacJobProductInHubCheckerDetailList()) {
                if (detail != null) {
                    if (BeanUtils.isNotEmpty(detail.getProductScanCheckTime())) {
                        totalFound++;
                    } else {
                        totalNotFound++;
                    }
                }
            }
        }
        final String unit = getString(R.string.title_ea);
        phcProductTotalFound.setText(String.format("%1$s " + unit, totalFound));
        phcProductTotalNotFound.setText(String.format("%1$s " + unit, totalNotFound));
    }

    /**
     * Looks for the table body's ListView once and caches it; if the last child is not a
     * SwipeRefreshLayout wrapping a ListView, nothing is cached and no scrolling happens.
     */
    private void scrollTableToBottom() {
        // The table body is the ListView inside the table's last child, a SwipeRefreshLayout
        if (productTableBodyListView == null) {
            View children = productListTable.getChildAt(productListTable.getChildCount() - 1);
            if (children instanceof SwipeRefreshLayout) {
                children = ((SwipeRefreshLayout) children).getChildAt(0);
                if (children instanceof ListView) {
                    productTableBodyListView = (ListView) children;
                }
            }
        }
        if (productTableBodyListView != null) {
            if (productTableBodyListView.getAdapter() != null && productTableBodyListView.getAdapter().getCount() > 0) {
                // Selecting the last position scrolls the list so the final row is visible; an
                // empty adapter is skipped.
                productTableBodyListView.setSelection(productTableBodyListView.getAdapter().getCount() - 1);
            }
        }
    }

    /**
     * The two input sources for barcodes, switched by switchScannerMode and read by the lifecycle
     * methods to decide whether the camera should run.
     */
    private enum ScannerMode {
        MODE_CAMERA,
        MODE_REMOTE
    }
}
