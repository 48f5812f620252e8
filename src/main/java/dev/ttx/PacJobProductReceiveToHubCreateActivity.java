/*
 * Lets a hub user confirm which expected products have arrived at their hub, then save the
 * confirmation to the server. Once camera permission is granted, the screen builds its views and
 * table, opens the camera scanner, and loads the hub's pending product list into prch. Each
 * barcode, whether read by the camera or typed into the remote-scanner field and sent with Enter,
 * stamps a scan time on one matching unscanned row, and notifyProductTableDataChanged then
 * refreshes the table and counters. Saving runs through confirmation and optional-remark dialogs
 * and sends only the rows that have a scan time.
 */
package dev.ttx;

import android.Manifest;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import dev.ttx.adapter.table.PacJobProductReceiveToHubDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobProductReceiveToHub;
import dev.ttx.api.model.PacJobProductReceiveToHubDetail;
import dev.ttx.api.model.customresponse.PacJobProductReceiveToHubCreate;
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
 * Acts as the ZXing result handler, so decoded camera barcodes arrive in handleResult.
 */
public class PacJobProductReceiveToHubCreateActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

  /**
   * Carries the hub id, hub name, receive date and the detail rows; scanning and remark editing
   * change these rows in place.
   */
  private PacJobProductReceiveToHub prch = new PacJobProductReceiveToHub();
  /**
   * Starts as null; the first switchScannerMode call treats null like remote mode and switches to
   * camera, so the screen opens in camera mode.
   */
  private ScannerMode currentScannerMode;

  private ImageButton btnScannerMode;
  private FrameLayout scannerFrame;
  private EditText edtBarcode;
  private Button btnAction;
  private Button btnBack;
  /**
   * Both scanner views are created lazily on first use and reused on later mode switches.
   */
  private View remoteScannerView;
  private ZXingScannerView mScannerView;
  private TableView productListTable;
  /**
   * Cached by scrollTableToBottom once the table body list has been found.
   */
  private ListView productTableBodyListView;
  private LayoutInflater inflater;
  private CommonHeaderTableAdapter productHeaderTableAdapter;
  private PacJobProductReceiveToHubDetailBodyTableAdapter prchDetailTableAdapter;
  private UserManager userManager;
  private PermissionManager permissionManager;
  private MediaPlayer soundPeep;
  private MediaPlayer soundError;
  private Vibrator vibrator;
  private TextView productTotal;
  private TextView prchProductTotalScanned;
  private TextView prchProductTotalNotScan;

  private TextView prchHub;
  private TextView prchReceiveDate;
  /**
   * Set by onPause whenever a camera view exists, so onResume knows the camera was stopped by the
   * pause and not by a mode switch.
   */
  private boolean cameraStoppedOnPause;

  private OnOneClickListener onClickSave = new OnOneClickListener() {
    @Override
    public void onOneClick(View v) {
      // At least one row must exist, scanned or not; whether any row is actually scanned is
      // checked later, in savePrch's message and confirmSavePrch's filter.
      if (prchDetailTableAdapter.getCount() == 0) {
        DialogUtils.showAlertDialog(PacJobProductReceiveToHubCreateActivity.this, null, getString(R.string.alert_product_least_one));
        return;
      }

      savePrch();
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

  private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
      // Reacts only to key-down, so the key-up of the same Enter press does not submit the code a
      // second time.
      if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
        String barcode = edtBarcode.getText().toString();

        if (!TextUtils.isEmpty(barcode)) {
          checkScannedProduct(barcode);
        }

        // Cleared after every Enter, even an empty one, so the next code starts in a blank field;
        // returning true consumes the Enter so it adds no newline.
        edtBarcode.setText(null);
        return true;
      }

      return false;
    }
  };

  private enum ScannerMode {
    MODE_CAMERA,
    MODE_REMOTE
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_pac_job_product_receive_to_hub_create);

    // The list exists before any view is set up, so the table adapter and the load callback both
    // receive this instance rather than null.
    prch.setPacJobProductReceiveToHubDetailList(new ArrayList<PacJobProductReceiveToHubDetail>());

    userManager = UserManager.getInstance();
    permissionManager = new PermissionManager(PacJobProductReceiveToHubCreateActivity.this);
    // Used later by initRemoteScannerView.
    inflater = LayoutInflater.from(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    AppUtils.hideKeyboard(PacJobProductReceiveToHubCreateActivity.this);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // All view setup waits for camera permission, so until then the view fields, adapter and sound
    // players are still null.
    checkPermission();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      // 55 is the request code passed in checkPermission; only the first permission in the result
      // is examined.
      case 55:

        if (permissions.length > 0 && grantResults.length > 0 && !TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
          // A denial closes the screen, because it cannot run without the camera; a grant runs the
          // same setup as checkPermission's granted branch.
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

    // The camera restarts only if the pause stopped it and the screen is still in camera mode; in
    // remote mode it stays off.
    if (cameraStoppedOnPause && mScannerView != null && currentScannerMode == ScannerMode.MODE_CAMERA) {
      mScannerView.startCamera();
    }

    // Reset on every resume, so a later pause has to set the flag again.
    cameraStoppedOnPause = false;
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Stopped in both modes; in remote mode the camera is already off.
    if (mScannerView != null) {
      mScannerView.stopCamera();
      cameraStoppedOnPause = true;
    }
  }

  @Override
  protected void onDestroy() {
    // Players are released and nulled so the play methods skip them from now on.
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
  public void handleResult(final Result result) {
    if (mScannerView != null) {
      // ZXing stops the preview after delivering a result; resuming one second later keeps the
      // same code in view from being read again at once. View.postDelayed already runs on the UI
      // thread, so the inner runOnUiThread executes immediately.
      mScannerView.postDelayed(new Runnable() {
        @Override
        public void run() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              mScannerView.resumeCameraPreview(PacJobProductReceiveToHubCreateActivity.this);
            }
          });
        }
      }, 1000);
    }

    // A null result and a result with empty text get the same error alert, sound and vibration.
    if (result != null) {
      String barcode = result.getText();

      if (!TextUtils.isEmpty(barcode)) {
        checkScannedProduct(barcode);
      } else {
        DialogUtils.showAlertDialog(PacJobProductReceiveToHubCreateActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
        playSoundError();
      }
    } else {
      DialogUtils.showAlertDialog(PacJobProductReceiveToHubCreateActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
      playSoundError();
    }
  }

  @Override
  public void onBackPressed() {
    // The user is asked to confirm only if at least one row has a scan time; an empty list or one
    // with nothing scanned closes the screen at once.
    if (checkHasScannedProduct()) {
      DialogUtils.showConfirmDialog(PacJobProductReceiveToHubCreateActivity.this, getString(R.string.confirm_has_some_product_scanned), new DialogUtils.OnOneClickListener() {
        @Override
        public void onOneClick(DialogInterface dialog, int which) {
          finish();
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

  private void checkPermission() {
    // Permission is requested with code 55, which onRequestPermissionsResult matches; if already
    // granted, setup runs directly.
    if (!permissionManager.isCameraPermissionGranted()) {
      permissionManager.requestCameraPermission(PacJobProductReceiveToHubCreateActivity.this, 55);
    } else {
      initInstance();
      initSound();
    }
  }

  private void initSound() {
    // MediaPlayer.create returns null when a sound cannot be prepared, and the play methods check
    // for null; any exception is logged so scanning still works without sound.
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

  private void playSoundError() {
    try {
      if (soundError != null) {
        soundError.start();
      }

      if (vibrator != null) {
        // API 26 and above use VibrationEffect for the 500 ms pulse; older versions fall back to
        // vibrate with a duration.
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

  private void initInstance() {
    // Views are looked up first because the listeners, the table setup and switchScannerMode all
    // use them.
    btnScannerMode = (ImageButton) findViewById(R.id.btnScannerMode);
    scannerFrame = (FrameLayout) findViewById(R.id.scannerFrame);
    productTotal = (TextView) findViewById(R.id.productTotal);
    prchProductTotalScanned = (TextView) findViewById(R.id.prchProductTotalScanned);
    prchProductTotalNotScan = (TextView) findViewById(R.id.prchProductTotalNotScan);
    btnAction = (Button) findViewById(R.id.btnAction);
    btnBack = (Button) findViewById(R.id.btnBack);
    prchHub = (TextView) findViewById(R.id.prchHub);
    prchReceiveDate = (TextView) findViewById(R.id.prchReceiveDate);

    btnAction.setOnClickListener(onClickSave);
    btnBack.setOnClickListener(onClickBack);
    btnScannerMode.setOnClickListener(onClickScannerMode);

    setupProductListTable();
    // Runs after the table setup and opens camera mode, because currentScannerMode is still null
    // at this point.
    switchScannerMode();

    // The receive date is the moment the screen is built; the save request sends its own current
    // timestamp instead.
    prch.setReceiveDate(new Date());
    prchReceiveDate.setText(DateUtils.formatDate(prch.getReceiveDate(), "dd/MM/yyyy"));
    // The list is still empty here, so this shows 0 until loadProductHaveToReceive fills it; "%1s"
    // prints the number as a string at least one character wide.
    productTotal.setText(String.format("%1s", prch.getPacJobProductReceiveToHubDetailList().size()));

    loadProductHaveToReceive();
  }

  private void setupProductListTable() {
    productListTable = findViewById(R.id.productListTable);

    // If the layout has no table view, the adapter is never created.
    if (productListTable != null) {
      Bundle b = new Bundle();
      b.putBoolean("PRODUCT_TABLE_FOR_CREATION", true);
      prchDetailTableAdapter = new PacJobProductReceiveToHubDetailBodyTableAdapter(this, prch.getPacJobProductReceiveToHubDetailList());
      prchDetailTableAdapter.setNotifyOnChange(true);
      productHeaderTableAdapter = prchDetailTableAdapter.getHeaderTableAdapter();

      // Weights for columns 0 to 5 are 1, 2, 4, 4, 1 and 1, adding up to 13, which matches the
      // weight sum set below.
      TableColumnWeightModel columnModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
      columnModel.setColumnWeight(0, 1);
      columnModel.setColumnWeight(1, 2);
      columnModel.setColumnWeight(2, 4);
      columnModel.setColumnWeight(3, 4);
      columnModel.setColumnWeight(4, 1);
      columnModel.setColumnWeight(5, 1);

      productListTable.setWeightSum(13f);
      productListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
      productListTable.setDividerPadding(1);
      productListTable.setColumnModel(columnModel);
      productListTable.setHeaderAdapter(productHeaderTableAdapter);
      productListTable.setDataAdapter(prchDetailTableAdapter);
      productListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
      // A tap on a row opens the remark menu built by TableDataClickListener.
      productListTable.addDataClickListener(new TableDataClickListener());
    }
  }

  private void loadProductHaveToReceive() {
    DialogUtils.showProgressDialog(PacJobProductReceiveToHubCreateActivity.this, null, getString(R.string.loading), false);

    // Products are requested for the hub of the signed-in user.
    Call<PacJobProductReceiveToHubCreate> call = ApiRequester.getService().getProductHaveToReceiveToHubByHubId(UserManager.getInstance().getHubId());
    CustomRetrofitCallback<PacJobProductReceiveToHubCreate> callback = new CustomRetrofitCallback<>(call, new ResponseAsyncListener<PacJobProductReceiveToHubCreate>() {
      @Override
      public void OnSuccess(PacJobProductReceiveToHubCreate data) {
        if (data != null) {
          // The hub id comes from UserManager rather than the response, and a missing hub name is
          // shown as "-".
          prch.setHubId(UserManager.getInstance().getHubId());
          prch.setHubName(data.getHubName());
          prchHub.setText(!TextUtils.isEmpty(data.getHubName()) ? data.getHubName() : "-");

          if (data.getData() != null) {
            // The list is cleared and refilled rather than replaced, so the list object handed to
            // the adapter stays the one displayed; a null data list leaves the rows unchanged.
            prch.getPacJobProductReceiveToHubDetailList().clear();
            prch.getPacJobProductReceiveToHubDetailList().addAll(data.getData());

            notifyProductTableDataChanged();
          }
        }

        DialogUtils.dismissProgressDialog();
      }

      @Override
      public void OnError(String errorMessage) {
        DialogUtils.dismissProgressDialog();

        // Without the product list the screen is unusable, so the alert's button closes it;
        // failures are handled the same way below.
        DialogUtils.showAlertDialog(PacJobProductReceiveToHubCreateActivity.this, getString(R.string.title_error), errorMessage, new DialogUtils.OnOneClickListener() {
          @Override
          public void onOneClick(DialogInterface dialog, int which) {
            finish();
          }
        });
      }

      @Override
      public void OnFailure(String failMessage, Throwable throwable) {
        DialogUtils.dismissProgressDialog();

        DialogUtils.showAlertDialog(PacJobProductReceiveToHubCreateActivity.this, getString(R.string.title_error), failMessage, new DialogUtils.OnOneClickListener() {
          @Override
          public void onOneClick(DialogInterface dialog, int which) {
            finish();
          }
        });
      }
    });

    callback.request();
  }

  private void savePrch() {
    // The first prompt warns when any row is still unscanned and otherwise asks for plain
    // confirmation. Confirming leads to a yes/no remark prompt: Yes opens InputRemarkDialog, No
    // saves with a null remark. Cancelling the first prompt only dismisses it.
    DialogUtils.showConfirmDialog(PacJobProductReceiveToHubCreateActivity.this, getString(checkHasNotScanProduct() ? R.string.confirm_has_some_product_not_scan : R.string.confirm_save_data), new DialogUtils.OnOneClickListener() {
      @Override
      public void onOneClick(DialogInterface dialog, int which) {
        DialogUtils.OnOneClickListener onClickConfirm = new DialogUtils.OnOneClickListener() {
          @Override
          public void onOneClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            InputRemarkDialog inputDialog = new InputRemarkDialog(PacJobProductReceiveToHubCreateActivity.this, new InputRemarkDialog.InputRemarkCallback() {
              @Override
              public void onConfirmed(String remark) {
                confirmSavePrch(remark);
              }

              @Override
              public void onCancel() {
                // Cancelling the remark input still saves, with a null remark.
                confirmSavePrch(null);
              }
            });

            inputDialog.show();
          }
        };

        DialogUtils.OnOneClickListener onClickCancel = new DialogUtils.OnOneClickListener() {
          @Override
          public void onOneClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            confirmSavePrch(null);
          }
        };

        DialogUtils.showConfirmDialog(PacJobProductReceiveToHubCreateActivity.this, getString(R.string.alert_want_input_remark), onClickConfirm, onClickCancel, getString(R.string.yes), getString(R.string.no));
      }
    }, new DialogUtils.OnOneClickListener() {
      @Override
      public void onOneClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    }, getString(R.string.confirm), getString(R.string.cancel));
  }

  private void confirmSavePrch(String remark) {
    // Only rows with a non-null scan time are sent; for example, 5 rows with 3 scanned produce a
    // JSON array of 3 entries.
    List<PacJobProductReceiveToHubDetail> list = new ArrayList<>();
    if (prch.getPacJobProductReceiveToHubDetailList() != null && prch.getPacJobProductReceiveToHubDetailList().size() > 0) {
      for (PacJobProductReceiveToHubDetail prchd : prch.getPacJobProductReceiveToHubDetailList()) {
        if (prchd != null && prchd.getProductScanTime() != null) {
          list.add(prchd);
        }
      }
    }

    DialogUtils.showProgressDialog(PacJobProductReceiveToHubCreateActivity.this, null, getString(R.string.saving), false);

    // The hub id is the one stored in prch by a successful load, and the timestamp is taken now,
    // at save time.
    Call<ObjectResponse> call = ApiRequester.getService().saveProductReceiveToHub(
      prch.getHubId(),
      DateUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"),
      remark,
      JsonUtils.toJson(list));
    // On success the alert's button returns RESULT_OK to the caller and closes the screen; on
    // error or failure only an alert is shown, so the scanned rows stay in place and saving can be
    // retried.
    ApiRequester.Request(call, Boolean.class, new ResponseAsyncListener<Boolean>() {
      @Override
      public void OnSuccess(Boolean data) {
        DialogUtils.dismissProgressDialog();

        DialogUtils.showAlertDialog(PacJobProductReceiveToHubCreateActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
          @Override
          public void onOneClick(DialogInterface dialog, int which) {
            setResult(RESULT_OK);
            finish();
          }
        });
      }

      @Override
      public void OnError(String errorMessage) {
        DialogUtils.dismissProgressDialog();

        DialogUtils.showAlertDialog(PacJobProductReceiveToHubCreateActivity.this, getString(R.string.title_error), errorMessage);
      }

      @Override
      public void OnFailure(String failMessage, Throwable throwable) {
        DialogUtils.dismissProgressDialog();

        DialogUtils.showAlertDialog(PacJobProductReceiveToHubCreateActivity.this, getString(R.string.title_error), failMessage);
      }
    });
  }

  private void switchScannerMode() {
    // Toggles between the two modes, with null counting as remote, so the first call always
    // chooses camera.
    if (currentScannerMode == ScannerMode.MODE_CAMERA) {
      currentScannerMode = ScannerMode.MODE_REMOTE;
    } else {
      currentScannerMode = ScannerMode.MODE_CAMERA;
    }

    // Clearing the frame first keeps exactly one scanner view in it.
    scannerFrame.removeAllViews();

    switch (currentScannerMode) {
      case MODE_CAMERA:
        btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_remote_theme));

        if (mScannerView == null) {
          initCameraScannerView();
        }

        scannerFrame.addView(mScannerView);
        // startCamera is called on every switch to camera mode, including reuse of an existing
        // view.
        mScannerView.startCamera();

        break;
      case MODE_REMOTE:
        btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_camera_theme));

        if (mScannerView != null) {
          // Leaving camera mode stops the camera, and onResume then does not restart it.
          mScannerView.stopCamera();
        }

        if (remoteScannerView == null) {
          initRemoteScannerView();
        }

        scannerFrame.addView(remoteScannerView);
        // After 300 ms the field takes focus so key input reaches it, and the soft keyboard is
        // then hidden.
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

  private void initCameraScannerView() {
    mScannerView = new ZXingScannerView(this);

    // The camera view fills the whole scanner frame, and decoded results come back to this
    // activity.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    mScannerView.setLayoutParams(params);
    mScannerView.setResultHandler(PacJobProductReceiveToHubCreateActivity.this);
    mScannerView.setAutoFocus(true);
  }

  private void initRemoteScannerView() {
    // Inflated without a parent because switchScannerMode adds it to scannerFrame afterwards; only
    // the barcode field inside it is used.
    remoteScannerView = inflater.inflate(R.layout.view_remote_scanner, null);
    edtBarcode = (EditText) remoteScannerView.findViewById(R.id.edtBarcode);
    edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
    edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
  }

  /**
   * Returns true at the first non-null row whose scan time is non-empty; a null or empty list
   * gives false. onBackPressed uses it.
   */
  private boolean checkHasScannedProduct() {
    if (prch.getPacJobProductReceiveToHubDetailList() != null && prch.getPacJobProductReceiveToHubDetailList().size() > 0) {
      for (PacJobProductReceiveToHubDetail prchd : prch.getPacJobProductReceiveToHubDetailList()) {
        if (prchd != null && BeanUtils.isNotEmpty(prchd.getProductScanTime())) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * The mirror check: true at the first non-null row with no scan time, which changes savePrch's
   * prompt. Null rows count in neither check.
   */
  private boolean checkHasNotScanProduct() {
    if (prch.getPacJobProductReceiveToHubDetailList() != null && prch.getPacJobProductReceiveToHubDetailList().size() > 0) {
      for (PacJobProductReceiveToHubDetail prchd : prch.getPacJobProductReceiveToHubDetailList()) {
        if (prchd != null && !BeanUtils.isNotEmpty(prchd.getProductScanTime())) {
          return true;
        }
      }
    }

    return false;
  }

  private void checkScannedProduct(String barcode) {
    if (!TextUtils.isEmpty(barcode)) {
      boolean productExisted = false;

      if (prch.getPacJobProductReceiveToHubDetailList() != null && prch.getPacJobProductReceiveToHubDetailList().size() > 0) {
        // Only the first row that matches the barcode and is still unscanned gets stamped. With
        // two rows sharing one barcode, the first scan marks row 0, the second marks row 1, and a
        // third reports the product as not found.
        for (int i = 0, size = prch.getPacJobProductReceiveToHubDetailList().size(); i < size; i++) {
          PacJobProductReceiveToHubDetail prchd = prch.getPacJobProductReceiveToHubDetailList().get(i);

          if (prchd != null && barcode.equals(prchd.getProductBarcode()) && BeanUtils.isNull(prchd.getProductScanTime())) {
            prch.getPacJobProductReceiveToHubDetailList().get(i).setProductScanTime(new Date());

            productExisted = true;
            break;
          }
        }

        // A barcode that matches only rows already scanned gets the same not-found toast and error
        // feedback as an unknown one; with an empty list, a scan gives no feedback at all.
        if (productExisted) {
          playSoundPeep();
          notifyProductTableDataChanged();
        } else {
          AppUtils.showToast(PacJobProductReceiveToHubCreateActivity.this, getString(R.string.error_product_not_found), Toast.LENGTH_SHORT);
          playSoundError();
        }
      }
    }
  }

  private void notifyProductTableDataChanged() {
    // Refreshes the adapter and then recounts from the rows; null rows are counted in neither
    // total.
    prchDetailTableAdapter.notifyDataSetChanged();
    productTotal.setText(String.format("%1s", prchDetailTableAdapter.getCount()));

    int productNotScan = 0;
    int productScanned = 0;

    if (prch.getPacJobProductReceiveToHubDetailList() != null) {
      for (PacJobProductReceiveToHubDetail prchd : prch.getPacJobProductReceiveToHubDetailList()) {
        if (prchd != null) {
          if (BeanUtils.isNotEmpty(prchd.getProductScanTime())) {
            productScanned++;
          } else {
            productNotScan++;
          }
        }
      }
    }

    // For example, 4 rows with 1 scanned show 1 and 3, each followed by the unit string.
    String unit = getString(R.string.title_ea);
    prchProductTotalScanned.setText(String.format("%1$s " + unit, productScanned));
    prchProductTotalNotScan.setText(String.format("%1$s " + unit, productNotScan));
  }

  private void scrollTableToBottom() {
    // The body list is found as the first child of a SwipeRefreshLayout that is the table's last
    // child, then cached so the search runs only once.
    if (productTableBodyListView == null) {
      View bottomView = productListTable.getChildAt(productListTable.getChildCount() - 1);

      if (bottomView instanceof SwipeRefreshLayout) {
        View table = ((SwipeRefreshLayout) bottomView).getChildAt(0);

        if (table instanceof ListView) {
          productTableBodyListView = (ListView) table;
        }
      }
    }

    // Selecting the last adapter position brings the final row into view; an empty or missing
    // adapter leaves the list unchanged.
    if (productTableBodyListView != null && productTableBodyListView.getAdapter() != null && productTableBodyListView.getAdapter().getCount() > 0) {
      productTableBodyListView.setSelection(productTableBodyListView.getAdapter().getCount() - 1);
    }
  }

  /**
   * Builds the row menu once, with a single remark entry, and reuses the dialog for every row tap.
   */
  private class TableDataClickListener implements de.codecrafters.tableview.listeners.TableDataClickListener<PacJobProductReceiveToHubDetail> {

    List<String> items = new ArrayList<>();
    /**
     * Shared between onDataClicked and the menu's click listener, because the reused dialog cannot
     * carry the row itself.
     */
    private int currentRowIndex;
    private AlertDialog choiceDialog;

    public TableDataClickListener() {
      items.add(getString(R.string.title_input_remark));

      AlertDialog.Builder builder = new AlertDialog.Builder(PacJobProductReceiveToHubCreateActivity.this, R.style.AppAlertDialog);
      // onItemClickListener is already assigned here, because Java runs field initializers before
      // the constructor body even when they appear later in the class.
      builder.setAdapter(new ArrayAdapter<String>(PacJobProductReceiveToHubCreateActivity.this, android.R.layout.simple_list_item_1, items), onItemClickListener);
      choiceDialog = builder.create();
    }

    @Override
    public void onDataClicked(int rowIndex, PacJobProductReceiveToHubDetail productReceiveToHubDetail) {
      this.currentRowIndex = rowIndex;

      // The menu opens only when the tapped row is not null.
      if (prch.getPacJobProductReceiveToHubDetailList() != null && prch.getPacJobProductReceiveToHubDetailList().get(currentRowIndex) != null) {
        choiceDialog.show();
      }
    }

    private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int position) {
        dialog.dismiss();

        if (prch.getPacJobProductReceiveToHubDetailList() != null && prch.getPacJobProductReceiveToHubDetailList().get(currentRowIndex) != null) {
          switch (position) {
            // Position 0 is the only entry in items.
            case 0:
              InputRemarkDialog inputDialog = new InputRemarkDialog(PacJobProductReceiveToHubCreateActivity.this, new InputRemarkDialog.InputRemarkCallback() {
                @Override
                public void onConfirmed(String remark) {
                  // The remark is written to the row still stored in currentRowIndex, and the
                  // table is then refreshed; cancelling leaves the old remark as it was.
                  prch.getPacJobProductReceiveToHubDetailList().get(currentRowIndex).setProductRemark(remark);
                  notifyProductTableDataChanged();
                }

                @Override
                public void onCancel() {
                }
              });
              // Pre-fills the dialog with the row's current remark so it can be edited.
              inputDialog.setExistRemark(prch.getPacJobProductReceiveToHubDetailList().get(currentRowIndex).getProductRemark());
              inputDialog.show();

              break;
          }
        }
      }
    };
  }
}
