/*
 * Builds a route trip: the user picks a route-trip type, a hub, an optional driver and a date,
 * collects pac jobs by camera scan, by typed or remote barcode, or by document number, then saves
 * them as one trip. Setup waits for the camera permission. Only after it is granted do
 * initInstance, loadDropDownData and initSound run, in that order, so the views exist before the
 * three list requests fill the spinners. Every scan or entry goes through
 * checkAndAddScannedPacJobToList, which asks the server to check the value against the selected
 * hub and type and appends the returned job to pacJobList, the list the table shows. The mapper
 * maps turn spinner display strings back into model objects for both the lookup and the save
 * request, and after a successful save clearForm resets the screen for the next trip.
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
import android.view.ViewGroup;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.PacJobBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Hub;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobDriver;
import dev.ttx.api.model.PacJobParameter;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Implements the scanner's ResultHandler so camera decodes arrive in handleResult, and the
 * date-set listener so rtDateDialog can write the chosen date back into edtRtDate through
 * onDateSet.
 */
public class PacJobTripCreateActivity extends BaseActivity implements ZXingScannerView.ResultHandler,
        DatePickerDialog.OnDateSetListener {

    private PermissionManager permissionManager;
    private UserManager userManager;
    private LayoutInflater inflater;
    /**
     * Created lazily by initCameraScannerView the first time camera mode is entered, then reused;
     * the null checks in onPause, onResume and handleResult cover the time before permission is
     * granted and setup has run.
     */
    private ZXingScannerView mScannerView;
    /**
     * Built once in initInstance; onDateSet compares the callback's dialog with this field so that
     * only this picker writes into edtRtDate.
     */
    private DatePickerDialog rtDateDialog;

    private ImageButton btnScannerModeCamera;
    private ImageButton btnScannerModeRemote;
    private ImageButton btnScannerModePacJob;
    /**
     * Both input views are inflated only on first entry into their mode, so edtBarcode and
     * edtPacJobDocNo stay null until that mode has been shown once; switchScannerMode relies on
     * each being set right before it posts focus to it.
     */
    private View remoteScannerView;
    private View pacJobNoInputView;
    private EditText edtBarcode;
    private EditText edtPacJobDocNo;
    private EditText edtRtDate;
    private FrameLayout scannerFrame;

    private Spinner spnRtTypeSelect;
    private ArrayAdapter<String> spnRtTypeSelectAdapter;

    private Spinner spnHubSelect;
    private ArrayAdapter<String> spnHubSelectAdapter;

    private SearchableSpinner spnDriverSelect;
    private ArrayAdapter<String> spnDriverSelectAdapter;

    private TableView pacjobListTable;
    private PacJobBodyTableAdapter pacJobBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobHeaderTableAdapter;
    private ListView pacjobTableBodyListView;
    private TextView rtPacJobTotal;

    private Button btnAction;
    private Button btnBack;

    /**
     * Set by switchScannerMode; onResume restarts the camera only when this is MODE_CAMERA, so
     * coming back while a text mode is active keeps the camera off.
     */
    private ScannerMode currentScannerMode;
    /**
     * Set in onPause whenever a scanner view exists and cleared in onResume on every call, so it
     * only marks a stop that happened since the last resume.
     */
    private boolean cameraStoppedOnPause = false;
    /**
     * The same list instance is handed to PacJobBodyTableAdapter in setupPacJobListTable, so it
     * must be changed in place (add, remove, clear) and not replaced, and each change must be
     * followed by notifyPacJobTableDataChanged to refresh the rows and the total.
     */
    private List<PacJob> pacJobList = new ArrayList<>();
    private List<Hub> hubList = new ArrayList<>();
    private List<PacJobDriver> driverList = new ArrayList<>();
    /**
     * Keyed by the exact string shown in each spinner; a second entry with the same display text
     * overwrites the first in the map, while the options list keeps both. The hub and driver maps
     * also hold the "please select" label mapped to null, so picking it reads back as no
     * selection.
     */
    private Map<String, PacJobParameter> rtTypeMapper = new HashMap<>();
    private Map<String, Hub> hubMapper = new HashMap<>();
    private Map<String, PacJobDriver> driverMapper = new HashMap<>();

    private MediaPlayer soundPeep;
    private MediaPlayer soundError;
    private Vibrator vibrator;

    /**
     * One input source per value; switchScannerMode puts the matching view into scannerFrame and
     * highlights the matching button.
     */
    private enum ScannerMode {
        MODE_CAMERA, MODE_REMOTE, MODE_PAC_JOB
    }

    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private static final int RC_CAMERA_PERMISSION = 55;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_trip_create);
        // Only managers and the inflater are prepared here; finding views, loading lists and
        // creating sounds wait for the permission outcome in onPostCreate.
        userManager = UserManager.getInstance();
        permissionManager = new PermissionManager(PacJobTripCreateActivity.this);
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for configuration changes the activity is declared to handle itself; the soft
        // keyboard is hidden so it does not stay over the scanner area afterwards.
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Checked in onPostCreate, after onCreate has set the layout, because the granted path
        // immediately looks up views with findViewById.
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_CAMERA_PERMISSION) {
            // Only the first entry is examined, and only when it is the camera permission;
            // otherwise, for example with empty arrays from an interrupted request, nothing
            // happens and the screen is left without setup.
            if (permissions.length > 0 && grantResults.length > 0 && !TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
                // A refusal closes the screen, since camera mode is the default mode initInstance
                // switches into.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //cancel
                    finish();
                } else {
                    // Same three steps, in the same order, as the granted branch of
                    // checkPermission: views first, then the list requests that fill those views,
                    // then the sounds.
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
        // Restarts only a camera that onPause stopped, and only while camera mode is still active;
        // in remote or pac-job mode the camera stays stopped until the user switches back.
        if (cameraStoppedOnPause && mScannerView != null && currentScannerMode == ScannerMode.MODE_CAMERA) {
            mScannerView.startCamera();
        }
        cameraStoppedOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped whenever the view exists, whatever the mode, and the flag records the stop so
        // onResume can decide whether to restart it.
        if (mScannerView != null) {
            mScannerView.stopCamera();
            cameraStoppedOnPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Players are released and nulled before super.onDestroy, so playSoundPeep and
        // playSoundError skip them if called afterwards.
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

        //restart camera. Critical
        if (mScannerView != null) {
            // The scanner delivers one result and then pauses its preview; resumeCameraPreview
            // with this handler is scheduled 1000 ms later, and without it no further codes would
            // be delivered. The delay also keeps the same code from being read again at once.
            mScannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mScannerView.resumeCameraPreview(PacJobTripCreateActivity.this);
                        }
                    });
                }
            }, 1000);
        }

        //xử lý kqua
        if (result != null) {
            // A decode with empty text is treated like a missing result; any non-empty text is
            // looked up as a barcode, not as a document number.
            String scanValue = result.getText();
            if (TextUtils.isEmpty(scanValue)) {
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
                playSoundError();
            } else {
                checkAndAddScannedPacJobToList(scanValue, SearchType.BARCODE);
            }
        } else {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            playSoundError();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            // monthOfYear is zero-based in both the picker and Calendar, so it is passed through
            // unchanged; only the day part is formatted, so the time of day left in the calendar
            // does not matter.
            calendar.set(year, monthOfYear, dayOfMonth);

            if (view == rtDateDialog && edtRtDate != null) {
                // Written as dd/MM/yyyy, the same pattern initInstance and clearForm use for the
                // field, and the string later sent as the trip date.
                edtRtDate.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(PacJobTripCreateActivity.this, e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // With jobs collected, leaving needs confirmation because the list is lost; both paths set
        // RESULT_OK before finishing.
        if (checkHasPacJob()) {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_scanned),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.confirm), getString(R.string.cancel));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    //region Scanner logic
    private void checkPermission() {
        // On first launch the request is asynchronous and setup continues in
        // onRequestPermissionsResult; when already granted, setup runs right away.
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(PacJobTripCreateActivity.this, RC_CAMERA_PERMISSION);
        } else {
            initInstance();
            loadDropDownData();
            initSound();
        }
    }

    private void initSound() {
        try {
            // MediaPlayer.create returns null when a player cannot be made, which the null checks
            // in the play methods cover; an exception here is logged and the screen keeps working
            // without sound.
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

            // Vibrates for 500 ms on each error; on API 26 and later a one-shot VibrationEffect is
            // used, where -1 is the default amplitude, and older versions use the duration-only
            // call.
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, -1));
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
        btnScannerModeCamera = (ImageButton) findViewById(R.id.btnScannerModeCamera);
        btnScannerModeRemote = (ImageButton) findViewById(R.id.btnScannerModeRemote);
        btnScannerModePacJob = (ImageButton) findViewById(R.id.btnScannerModePacJob);
        edtRtDate = (EditText) findViewById(R.id.edtRtDate);
        spnRtTypeSelect = (Spinner) findViewById(R.id.spnRtTypeSelect);
        spnHubSelect = (Spinner) findViewById(R.id.spnHubSelect);
        spnDriverSelect = (SearchableSpinner) findViewById(R.id.spnDriverSelect);
        scannerFrame = (FrameLayout) findViewById(R.id.scannerFrame);
        rtPacJobTotal = (TextView) findViewById(R.id.rtPacJobTotal);
        btnAction = (Button) findViewById(R.id.btnAction);
        btnBack = (Button) findViewById(R.id.btnBack);

        // The date field is not focusable, so a tap goes to the click listener and opens the
        // picker instead of the soft keyboard.
        edtRtDate.setFocusable(false);
        edtRtDate.setFocusable(false);
        edtRtDate.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (rtDateDialog != null) {
                    rtDateDialog.show(getSupportFragmentManager(), "rtDateDialog");
                }
            }
        });

        // The picker opens on today's date and the field is prefilled with today, so a trip date
        // is present even if the user never opens the picker.
        Calendar now = Calendar.getInstance();
        rtDateDialog = DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        rtDateDialog.setAccentColor(getResources().getColor(R.color.colorPrimaryDark));
        edtRtDate.setText(DateUtils.formatDate(now.getTime(), "dd/MM/yyyy"));

        // Save and back share the validations and confirmations of onClickSave and onBackPressed;
        // the three mode buttons each carry a fixed mode.
        btnAction.setOnClickListener(onClickSave);
        btnBack.setOnClickListener(onClickBack);
        btnScannerModeCamera.setOnClickListener(new OnClickScannerMode(ScannerMode.MODE_CAMERA));
        btnScannerModeRemote.setOnClickListener(new OnClickScannerMode(ScannerMode.MODE_REMOTE));
        btnScannerModePacJob.setOnClickListener(new OnClickScannerMode(ScannerMode.MODE_PAC_JOB));

        // The table is wired before any scan can arrive, because checkAndAddScannedPacJobToList
        // and the delete dialog both call notifyPacJobTableDataChanged on its adapter.
        setupPacJobListTable();
        // Camera mode is the default, which creates the scanner view and starts the camera at
        // once; the total then shows the current list size, 0 on a fresh screen.
        switchScannerMode(ScannerMode.MODE_CAMERA);
        rtPacJobTotal.setText(String.format("%s", pacJobList.size()));
    }

    private void setupPacJobListTable() {
        pacjobListTable = (TableView) findViewById(R.id.pacjobListTable);
        if (pacjobListTable != null) {
            pacJobBodyTableAdapter = new PacJobBodyTableAdapter(PacJobTripCreateActivity.this, pacJobList);
            pacJobBodyTableAdapter.setNotifyOnChange(true);
            pacJobHeaderTableAdapter = pacJobBodyTableAdapter.getHeaderTableAdapter();

            // Three columns weighted 1, 5 and 5 against a weight sum of 11, so the first column
            // gets 1/11 of the width and the other two 5/11 each.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(1, 5);
            columnModel.setColumnWeight(2, 5);

            pacjobListTable.setWeightSum(11);
            pacjobListTable.setColumnCount(pacJobHeaderTableAdapter.getHeaderColumnCount());
            pacjobListTable.setDividerPadding(1);
            pacjobListTable.setColumnModel(columnModel);
            pacjobListTable.setHeaderAdapter(pacJobHeaderTableAdapter);
            pacjobListTable.setDataAdapter(pacJobBodyTableAdapter);
            pacjobListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
            // A row tap opens the delete choice built by TableDataClickListener.
            pacjobListTable.addDataClickListener(new TableDataClickListener());
        }
    }

    private void loadDropDownData() {
        // The three requests are sent one after another without waiting for each other and share
        // one progress dialog. Any error or failure dismisses it, but on success only the driver
        // response dismisses it.
        DialogUtils.showProgressDialog(PacJobTripCreateActivity.this, null, getString(R.string.loading), false);
        //get PACJOB parameter RT_TYPE
        ApiRequester.RequestList(ApiRequester.getService().getPacjobParameters("JOB", "RT_TYPE"), PacJobParameter.class, new ResponseAsyncListener<List<PacJobParameter>>() {
            @Override
            public void OnSuccess(List<PacJobParameter> data) {
                try {
                    if (data != null && data.size() > 0) {
                        setRtTypeToSpinner(data);
                    }
                } catch (Exception e) {
                    DialogUtils.dismissProgressDialog();
                    e.printStackTrace();
                    DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), e.getMessage());
                }
            }

            @Override
            public void OnError(String errMsg) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), errMsg);
            }

            @Override
            public void OnFailure(String failMsg, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), failMsg);
            }
        });

        //load hub list
        ApiRequester.RequestList(ApiRequester.getService().getHubList(), Hub.class, new ResponseAsyncListener<List<Hub>>() {
            @Override
            public void OnSuccess(List<Hub> data) {
                try {
                    if (data != null && data.size() > 0) {
                        setHubListToSpinner(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), e.getMessage());
                }
            }

            @Override
            public void OnError(String errMsg) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), errMsg);
            }

            @Override
            public void OnFailure(String failMsg, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), failMsg);
            }
        });

        //load driver list
        ApiRequester.RequestList(ApiRequester.getService().getObjectListForLineHaul(), PacJobDriver.class, new ResponseAsyncListener<List<PacJobDriver>>() {
            @Override
            public void OnSuccess(List<PacJobDriver> data) {
                DialogUtils.dismissProgressDialog();
                try {
                    if (data != null && data.size() > 0) {
                        setDriverListToSpinner(data);
                    } else {
                        // An empty driver list is reported to the user, but the screen stays
                        // usable because the driver is optional when saving.
                        DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, null, getString(R.string.error_data_not_found));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), e.getMessage());
                }
            }

            @Override
            public void OnError(String errMsg) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), errMsg);
            }

            @Override
            public void OnFailure(String failMsg, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), failMsg);
            }
        });
    }

    /**
     * Entries with a null or empty value are skipped. There is no placeholder here, unlike the hub
     * and driver lists, so the first type is selected from the start.
     */
    private void setRtTypeToSpinner(@NonNull List<PacJobParameter> rtTypeList) {
        List<String> optionsList = new ArrayList<>();
        for (PacJobParameter rtType :
                rtTypeList) {
            if (rtType != null) {
                String displayValue = rtType.getValue();
                if (!TextUtils.isEmpty(displayValue)) {
                    optionsList.add(displayValue);
                    rtTypeMapper.put(displayValue, rtType);
                }
            }
        }

        if (optionsList.size() > 0 && spnRtTypeSelect != null) {
            spnRtTypeSelectAdapter = new ArrayAdapter<>(PacJobTripCreateActivity.this,
                    android.R.layout.simple_spinner_item, optionsList);
            spnRtTypeSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnRtTypeSelect.setAdapter(spnRtTypeSelectAdapter);
            spnRtTypeSelect.setSelection(0);
            spnRtTypeSelect.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                // The last accepted position, starting at 0 to match setSelection(0); a refused
                // change is undone by selecting it again.
                private int lastPosition = 0;

                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, final int position, long id) {
                    // The spinner also reports its initial selection and the selection restored
                    // after a cancel. Equal positions return early, so neither prompts nor clears.
                    // Example: with 3 jobs listed and a move from 0 to 2, Cancel calls
                    // setSelection(0), which arrives here as 0 and stops.
                    if (position == lastPosition) {
                        return;
                    }
                    // A type change empties the list because every job in it was checked by the
                    // server against the type selected when it was scanned.
                    if (pacJobList.size() > 0) {
                        DialogUtils.showConfirmDialog(PacJobTripCreateActivity.this, getString(R.string.confirm_change_route_trip_type), new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // lastPosition is only updated on Confirm; on Cancel it still
                                // holds the old position, which is selected again.
                                lastPosition = position;
                                pacJobList.clear();
                                notifyPacJobTableDataChanged();
                            }
                        }, new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                spnRtTypeSelect.setSelection(lastPosition);
                            }
                        }, getString(R.string.confirm), getString(R.string.cancel));
                    } else {
                        lastPosition = position;
                        pacJobList.clear();
                        notifyPacJobTableDataChanged();
                    }
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {

                }
            });
        }


    }

    private void setHubListToSpinner(@NonNull List<Hub> HubList) {
        List<String> optionsList = new ArrayList<>();
        // The placeholder takes index 0 and maps to null, so leaving it selected makes
        // getSelectedHub return null.
        optionsList.add(getString(R.string.title_please_select));
        hubMapper.put(getString(R.string.title_please_select), null);

        int preSelectedIndex = 0;
        // Preselects the hub whose id matches the user's hub id, when that id is positive.
        // Example: user hub id 7 and hubs [A(3), B(7)] give options [please select, A, B] and
        // preselect index 2; the index comes from optionsList, so skipped hubs do not shift it.
        int defaultHubId = UserManager.getInstance().getHubId();
        for (int i = 0, size = HubList.size(); i < size; i++) {
            Hub hub = HubList.get(i);
            if (hub != null && !TextUtils.isEmpty(hub.getName())) {
                optionsList.add(hub.getName());
                hubMapper.put(hub.getName(), hub);
                if (defaultHubId > 0 && defaultHubId == hub.getId()) {
                    preSelectedIndex = optionsList.size() - 1; //position of the option just added
                }
            }
        }

        // Always true for the size because of the placeholder; only a missing spinner view skips
        // building the adapter.
        if (optionsList.size() > 0 && spnHubSelect != null) {
            spnHubSelectAdapter = new ArrayAdapter<>(PacJobTripCreateActivity.this,
                    android.R.layout.simple_spinner_item, optionsList);
            spnHubSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnHubSelect.setAdapter(spnHubSelectAdapter);
            spnHubSelect.setSelection(preSelectedIndex);
        }
    }

    private void setDriverListToSpinner(@NonNull List<PacJobDriver> driverList) {
        List<String> optionsList = new ArrayList<>();
        optionsList.add(getString(R.string.title_please_select));
        driverMapper.put(getString(R.string.title_please_select), null);

        // Each driver is shown by number, or by name when the number is empty, and a driver with
        // neither is left out. No selection is set, so the placeholder at index 0 stays selected
        // and reads back as no driver.
        for (PacJobDriver driver :
                driverList) {
            if (driver != null) {
                String displayValue = "";
                if (!TextUtils.isEmpty(driver.getNumber())) {
                    displayValue = driver.getNumber();
                } else {
                    displayValue = driver.getName();
                }
                if (!TextUtils.isEmpty(displayValue)) {
                    optionsList.add(displayValue);
                    driverMapper.put(displayValue, driver);
                }
            }
        }

        if (optionsList.size() > 0 && spnDriverSelect != null) {
            spnDriverSelectAdapter = new ArrayAdapter<>(PacJobTripCreateActivity.this,
                    android.R.layout.simple_spinner_item, optionsList);
            spnDriverSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnDriverSelect.setAdapter(spnDriverSelectAdapter);
        }
    }

    /**
     * Returns null when the list has not loaded, so there is no adapter yet, or when the
     * placeholder is selected, since its label maps to null.
     */
    private Hub getSelectedHub() {
        if (spnHubSelectAdapter == null) {
            return null;
        }
        int hubIndexPosition = spnHubSelect.getSelectedItemPosition();
        String hubKey = spnHubSelectAdapter.getItem(hubIndexPosition);
        return hubMapper.get(hubKey);
    }

    /**
     * Returns null until the type list has loaded; once loaded every option maps to a parameter,
     * because the type list has no placeholder.
     */
    private PacJobParameter getSelectedRtType() {
        if (spnRtTypeSelectAdapter == null) {
            return null;
        }
        int rtTypeIndexPosition = spnRtTypeSelect.getSelectedItemPosition();
        String rtTypeKey = spnRtTypeSelectAdapter.getItem(rtTypeIndexPosition);
        return rtTypeMapper.get(rtTypeKey);
    }

    private OnOneClickListener onClickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {

            // Checks run in order: type, then hub, then at least one job; the first one missing
            // shows its alert and stops the save.
            final Hub selectedHub = getSelectedHub();
            final PacJobParameter selectedRtType = getSelectedRtType();
            if (BeanUtils.isNull(selectedRtType)) {
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, null, getString(R.string.alert_select_route_trip_type));
                return;
            }

            if (BeanUtils.isNull(selectedHub)) {
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, null, getString(R.string.alert_select_hub));
                return;
            }

            if (pacJobBodyTableAdapter.getCount() == 0) {
                DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, null, getString(R.string.alert_pac_job_doc_no_list_lease_one));
                return;
            }

            // The driver is optional: with no adapter the lookup key is null, which a HashMap
            // answers with null, and the placeholder also maps to null, so both cases save without
            // a driver.
            int selectedIndexDriver = spnDriverSelect.getSelectedItemPosition();
            String driverDisplay = spnDriverSelectAdapter != null ? spnDriverSelectAdapter.getItem(selectedIndexDriver) : null;
            final PacJobDriver selectedDriver = driverMapper.get(driverDisplay);

            saveNewRouteTrip(selectedHub, selectedRtType, selectedDriver);
        }
    };

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            onBackPressed();
        }
    };

    /**
     * One instance per mode button, each bound to a fixed mode at construction.
     */
    private class OnClickScannerMode extends OnOneClickListener {
        ScannerMode scannerMode;

        public OnClickScannerMode(ScannerMode scannerMode) {
            this.scannerMode = scannerMode;
        }

        @Override
        public void onOneClick(View view) {
            switchScannerMode(scannerMode);
        }
    }

    private void switchScannerMode(ScannerMode scannerMode) {
        currentScannerMode = scannerMode;

        // The frame holds only the active mode's view; the old one must be removed first because a
        // view can have only one parent, and adding a view that is still attached throws.
        scannerFrame.removeAllViews();
        switch (currentScannerMode) {
            case MODE_CAMERA:
                if (mScannerView == null) {
                    initCameraScannerView();
                }
                scannerFrame.addView(mScannerView);
                // The camera is started on every entry into camera mode, because the text modes
                // stop it when they take over.
                mScannerView.startCamera();

                if (btnScannerModeCamera != null) {
                    // The active mode's button gets the bordered background and the other two the
                    // inverse one, so exactly one button looks selected.
                    btnScannerModeCamera.setBackground(getResources().getDrawable(R.drawable.button_theme_light_border_theme));
                }

                if (btnScannerModeRemote != null) {
                    btnScannerModeRemote.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                }

                if (btnScannerModePacJob != null) {
                    btnScannerModePacJob.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                }

                break;
            case MODE_REMOTE:
                // Leaving camera mode stops the camera; the view object is kept and reused when
                // camera mode returns.
                if (mScannerView != null) {
                    mScannerView.stopCamera();
                }

                if (remoteScannerView == null) {
                    initRemoteScannerView();
                }
                scannerFrame.addView(remoteScannerView);

                // Focus is set after 300 ms, once the newly added view is attached, and the soft
                // keyboard is hidden so key input reaches the field's key listener without the
                // keyboard covering the screen.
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

                if (btnScannerModeRemote != null) {
                    btnScannerModeRemote.setBackground(getResources().getDrawable(R.drawable.button_theme_light_border_theme));
                }

                if (btnScannerModeCamera != null) {
                    btnScannerModeCamera.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                }

                if (btnScannerModePacJob != null) {
                    btnScannerModePacJob.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                }

                break;
            case MODE_PAC_JOB:
                if (mScannerView != null) {
                    mScannerView.stopCamera();
                }

                // Same pattern as remote mode, but typed input is looked up as a pac-job document
                // number instead of a barcode.
                if (pacJobNoInputView == null) {
                    initPacJobNoInputView();
                }
                scannerFrame.addView(pacJobNoInputView);

                edtPacJobDocNo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                edtPacJobDocNo.requestFocus();
                                AppUtils.hideKeyboard(getApplicationContext(), edtPacJobDocNo);
                            }
                        });
                    }
                }, 300);

                if (btnScannerModePacJob != null) {
                    btnScannerModePacJob.setBackground(getResources().getDrawable(R.drawable.button_theme_light_border_theme));
                }

                if (btnScannerModeCamera != null) {
                    btnScannerModeCamera.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                }

                if (btnScannerModeRemote != null) {
                    btnScannerModeRemote.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                }
                break;

            default:
                break;
        }
    }

    private void initCameraScannerView() {
        mScannerView = new ZXingScannerView(this);
        // The scanner fills the frame, and results come back to this activity's handleResult.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScannerView.setLayoutParams(layoutParams);
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);
    }

    private void initRemoteScannerView() {
        // Inflated with no parent because switchScannerMode adds it to scannerFrame itself;
        // KEYCODE_ENTER is given as the action id for the IME button labelled BARCODE.
        remoteScannerView = inflater.inflate(R.layout.view_remote_scanner, null);
        edtBarcode = (EditText) remoteScannerView.findViewById(R.id.edtBarcode);
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
    }

    private void initPacJobNoInputView() {
        pacJobNoInputView = inflater.inflate(R.layout.view_pacjob_no_input, null);
        edtPacJobDocNo = (EditText) pacJobNoInputView.findViewById(R.id.edtPacJobDocNo);
        edtPacJobDocNo.setImeActionLabel("JOB_NO", KeyEvent.KEYCODE_ENTER);
        edtPacJobDocNo.setOnKeyListener(onKeyEdtPacJobDocNoListener);
    }

    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is taken, consumed by returning true; other keys and the
            // key-up of Enter return false so normal typing keeps working.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:

                        // The field is cleared after every Enter, even when empty, so the next
                        // scan starts from an empty field.
                        String barcodeValue = edtBarcode.getText().toString();
                        if (!TextUtils.isEmpty(barcodeValue)) {
                            checkAndAddScannedPacJobToList(barcodeValue, SearchType.BARCODE);
                        }

                        edtBarcode.setText(null);
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    private View.OnKeyListener onKeyEdtPacJobDocNoListener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:

                        // Same handling as the barcode field, but the value is sent as a document
                        // number.
                        String pacJobDocNoValue = edtPacJobDocNo.getText().toString();
                        if (!TextUtils.isEmpty(pacJobDocNoValue)) {
                            checkAndAddScannedPacJobToList(pacJobDocNoValue, SearchType.PAC_JOB_DOC_NO);
                        }

                        edtPacJobDocNo.setText(null);
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    private boolean checkHasPacJob() {
        return pacJobList.size() > 0;
    }

    /**
     * The numeric code is sent as the last argument of the lookup request: BARCODE sends 1,
     * PAC_JOB_DOC_NO sends 2.
     */
    private enum SearchType {
        BARCODE(1),
        PAC_JOB_DOC_NO(2);

        private int type;

        SearchType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private void checkAndAddScannedPacJobToList(final String value, final SearchType type) {

        // Checked again here because both key listeners and handleResult call in, although each
        // already skips empty values.
        if (TextUtils.isEmpty(value)) {
            //empty qrcode , no identify pacjob number
            DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            playSoundError();
            return;
        }

        // The hub is checked before the type here, the opposite order from onClickSave; both must
        // be chosen because the server checks the job against them.
        final Hub currentSelectedHub = getSelectedHub();
        if (BeanUtils.isNull(currentSelectedHub)) {
            DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, null, getString(R.string.alert_select_hub));
            return;
        }

        final PacJobParameter selectedRtType = getSelectedRtType();
        if (BeanUtils.isNull(selectedRtType)) {
            DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, null, getString(R.string.alert_select_route_trip_type));
            return;
        }

        // A progress dialog the user cannot cancel stays up until one of the three callbacks
        // dismisses it.
        DialogUtils.showProgressDialog(PacJobTripCreateActivity.this, null, getString(R.string.finding_and_checking_pac_job_data), false);
        // The value goes into the barcode argument or the document-number argument according to
        // type, and the other one is null.
        ApiRequester.Request(
                ApiRequester.getService()
                        .checkPacJobByProductBarcodeForCreateTrip(
                                type == SearchType.BARCODE ? value : null,
                                type == SearchType.PAC_JOB_DOC_NO ? value : null,
                                currentSelectedHub.getId(),
                                selectedRtType.getKey(),
                                type.getType()),
                PacJob.class,
                new ResponseAsyncListener<PacJob>() {
                    @Override
                    public void OnSuccess(PacJob pacJob) {
                        DialogUtils.dismissProgressDialog();
                        if (pacJob != null) {
                            //check for duplicate barcode

                            boolean isDuplicated = false;
                            // Duplicates are found by pac id, so one job reached once by barcode
                            // and once by document number is still rejected the second time.
                            for (PacJob scannedPacJob : pacJobList) {
                                if (scannedPacJob != null && scannedPacJob.getPacId() == pacJob.getPacId()) {
                                    isDuplicated = true;
                                    break;
                                }
                            }

                            if (!isDuplicated) {
                                //passed ==> add to list
                                pacJobList.add(pacJob);
                                notifyPacJobTableDataChanged();
                                scrollTableToBottom();
                                playSoundPeep();
                            } else {

                                playSoundError();
                                DialogUtils.showAlertDialog(
                                        PacJobTripCreateActivity.this,
                                        getString(R.string.title_error),
                                        getString(R.string.error_pac_job_is_scanned));
                            }
                        } else {
                            playSoundError();
                            DialogUtils.showAlertDialog(
                                    PacJobTripCreateActivity.this,
                                    getString(R.string.title_error),
                                    getString(R.string.error_pacjob_not_found));
                        }
                    }

                    @Override
                    public void OnError(String errMsg) {
                        playSoundError();

                        String tobeDisplayErrMsg;
                        // Known server codes become localized messages; any other text from the
                        // server is shown as it came.
                        switch (errMsg) {
                            case "ERR_CREATED_IN_OTHER_TRIP":
                                tobeDisplayErrMsg = getString(R.string.error_pac_job_created_in_other_route_trip);
                                break;
                            case "ERR_IS_TRANSFER_JOB":
                                tobeDisplayErrMsg = getString(R.string.error_scanned_pac_job_is_transfer_job);
                                break;
                            case "ERR_NOT_TRANSFER_JOB":
                                tobeDisplayErrMsg = getString(R.string.error_scanned_pac_job_is_not_transfer_job);
                                break;
                            case "ERR_HUB_NOT_MATCHED":
                                tobeDisplayErrMsg = getString(R.string.error_hub_not_matched_for_product);
                                break;
                            case "ERR_PAC_JOB_NOT_FOUND":
                                tobeDisplayErrMsg = getString(R.string.error_pacjob_not_found);
                                break;
                            default:
                                tobeDisplayErrMsg = errMsg;
                        }

                        // Sound and vibration start before the progress dialog is dismissed, so
                        // feedback comes as soon as the error arrives.
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(
                                PacJobTripCreateActivity.this,
                                getString(R.string.title_error),
                                tobeDisplayErrMsg);
                    }

                    @Override
                    public void OnFailure(String failMsg, Throwable t) {
                        playSoundError();
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(
                                PacJobTripCreateActivity.this,
                                getString(R.string.title_error),
                                failMsg);
                    }
                });
    }

    private void notifyPacJobTableDataChanged() {
        pacJobBodyTableAdapter.notifyDataSetChanged();
        // The total is read from the adapter after the refresh, so it matches the rows the table
        // now shows.
        rtPacJobTotal.setText(String.format("%s", pacJobBodyTableAdapter.getCount()));
    }

    private void scrollTableToBottom() {
        // The table gives no direct access to its list here, so the body ListView is looked up
        // once as the first child of the SwipeRefreshLayout that is the table's last child, then
        // cached. If the views do not match that shape, scrolling is skipped.
        if (pacjobTableBodyListView == null) {
            View bodyList = pacjobListTable.getChildAt(pacjobListTable.getChildCount() - 1);
            if (bodyList instanceof SwipeRefreshLayout) {
                View listView = ((SwipeRefreshLayout) bodyList).getChildAt(0);
                if (listView instanceof ListView) {
                    pacjobTableBodyListView = (ListView) listView;
                }
            }
        }
        if (pacjobTableBodyListView != null && pacjobTableBodyListView.getAdapter() != null && pacjobTableBodyListView.getAdapter().getCount() > 0) {
            // Selects the last row. Example: 5 rows select index 4, which brings the newest job
            // into view.
            pacjobTableBodyListView.setSelection(pacjobTableBodyListView.getAdapter().getCount() - 1);
        }
    }

    /**
     * Builds one choice dialog up front whose single item is "delete", so item index 0 means
     * delete; the clicked row and job are stored for the dialog's callbacks.
     */
    private class TableDataClickListener implements de.codecrafters.tableview.listeners.TableDataClickListener<PacJob> {

        List<String> items = new ArrayList<>();
        private PacJob currentPacJob;
        private int currentRowIndex;
        private AlertDialog choiceDialog;

        public TableDataClickListener() {
            items.add(getString(R.string.delete));

            AlertDialog.Builder builder = new AlertDialog.Builder(PacJobTripCreateActivity.this, R.style.AppAlertDialog);
            builder.setAdapter(new ArrayAdapter<>(PacJobTripCreateActivity.this, android.R.layout.simple_list_item_1, items), onItemClickListener);
            choiceDialog = builder.create();
        }

        @Override
        public void onDataClicked(int rowIndex, PacJob clickedData) {
            // The row index is kept until the user confirms, because the delete callback runs
            // after the tap has returned.
            currentRowIndex = rowIndex;
            currentPacJob = clickedData;
            if (currentPacJob != null) {
                choiceDialog.show();
            }
        }

        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (currentPacJob != null) {
                    switch (which) {
                        case 0: //delete
                            // The confirmation names the job by its transport order number, put
                            // into the string resource's format placeholder.
                            String deleteMessage = String.format(getString(R.string.confirm_delete_pac_job_doc_no), currentPacJob.getTransportOrderNo());
                            DialogUtils.showConfirmDialog(PacJobTripCreateActivity.this, deleteMessage, new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // Removes by the stored row index, relying on the table rows
                                    // following pacJobList order, since the adapter was built on
                                    // this list.
                                    pacJobList.remove(currentRowIndex);
                                    notifyPacJobTableDataChanged();
                                }
                            }, new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, getString(R.string.confirm), getString(R.string.cancel));
                            break;

                    }
                }
            }
        };
    }
    //endregion


    private void saveNewRouteTrip(final Hub selectedHub, final PacJobParameter selectedRtType, final PacJobDriver selectedDriver) {
        // Nothing is sent until the user confirms; Cancel only closes the dialog, and the list and
        // selections stay as they were.
        DialogUtils.showConfirmDialog(
                PacJobTripCreateActivity.this,
                getString(R.string.confirm_save_data),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        DialogUtils.showProgressDialog(PacJobTripCreateActivity.this, null, getString(R.string.saving), false);

                        // The fallback date is only used when the date field is empty, which
                        // initInstance's prefill and clearForm's reset normally prevent.
                        String today = DateUtils.formatDate(DateUtils.getNow(), "yyyy-MM-dd ");
                        String rtDate = !TextUtils.isEmpty(edtRtDate.getText().toString()) ? edtRtDate.getText().toString() : today;
                        // Null entries are skipped and the ids are joined with commas. Example:
                        // ids 12, 15 and 20 are sent as "12,15,20".
                        List<Integer> pacJobIdList = new ArrayList<>();
                        for (PacJob pacJob :
                            pacJobList) {
                            if(pacJob != null){
                                pacJobIdList.add(pacJob.getPacId());
                            }
                        }
                        ApiRequester.Request(
                                ApiRequester.getService()
                                        .createPacJobTrip(
                                                selectedRtType != null ? selectedRtType.getKey() : null,
                                                selectedHub != null ? selectedHub.getId() : null,
                                                rtDate,
                                                selectedDriver != null ? selectedDriver.getId(): null,
                                                selectedDriver != null ? Integer.parseInt(selectedDriver.getTypeName()): null,
                                                TextUtils.join(",", pacJobIdList)
                                        ),
                                PacJobTrip.class,
                                new ResponseAsyncListener<PacJobTrip>() {
                                    @Override
                                    public void OnSuccess(PacJobTrip data) {
                                        DialogUtils.dismissProgressDialog();
                                        // The trip number is added in parentheses when the server
                                        // returns the trip, and an empty string is used otherwise.
                                        String successMessage = String.format(
                                                getString(R.string.alert_create_pac_job_trip_successfully),
                                                data != null ? "(" + data.getNo() + ")" : "");

                                        DialogUtils.showAlertDialog(PacJobTripCreateActivity.this,
                                                null,
                                                successMessage,
                                                new DialogUtils.OnOneClickListener() {
                                                    @Override
                                                    public void onOneClick(DialogInterface dialog, int which) {
                                                        // The form is reset only when the user closes the
                                                        // success alert, and the screen stays open for the
                                                        // next trip.
                                                        clearForm();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void OnError(String errMsg) {
                                        DialogUtils.dismissProgressDialog();
                                        DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), errMsg);
                                    }

                                    @Override
                                    public void OnFailure(String failMsg, Throwable t) {
                                        DialogUtils.dismissProgressDialog();
                                        DialogUtils.showAlertDialog(PacJobTripCreateActivity.this, getString(R.string.title_error), failMsg);
                                    }
                                });
                    }
                },
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int id) {
                        //cancel
                        dialog.dismiss();
                    }
                }
                , getString(R.string.save)
                , getString(R.string.cancel));
    }

    private void clearForm() {
        // The list is emptied first, so if the type spinner's listener fires for this reset it
        // finds no jobs and clears without its confirm dialog.
        pacJobList.clear();
        spnRtTypeSelect.setSelection(0);
        // The hub goes back to the placeholder at index 0, not to the user's default hub that
        // setHubListToSpinner preselected.
        spnHubSelect.setSelection(0);
        spnDriverSelect.setSelection(0);
        // The date goes back to today in the same dd/MM/yyyy pattern, and the refresh then shows
        // an empty table with a total of 0.
        edtRtDate.setText(DateUtils.formatDate(Calendar.getInstance().getTime(), "dd/MM/yyyy"));
        notifyPacJobTableDataChanged();
    }
}
