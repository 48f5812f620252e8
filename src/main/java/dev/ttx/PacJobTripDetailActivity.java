/*
 * Shows one trip's details: its header fields, vehicle data for non-drivers, a list of its jobs,
 * refuel and money slip tables, and action buttons. The trip arrives as the "PACJOB_TRIP" intent
 * extra and is drawn by displayData. It is reloaded from the API through loadPacJobTrip when it
 * has no job details or when refresh is pressed. Results from child screens change the shared
 * pacJobTrip field and redraw it, and onBackPressed hands that same object back to the caller. A
 * signature arrives under request code 153 and is scaled, saved as a PNG and uploaded by
 * checkInTripDetail as a multipart check-in.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.PacJobForInTripDetailAdapter;
import dev.ttx.adapter.table.PacJobTripMoneySlipBodyTableAdapter;
import dev.ttx.adapter.table.RefuelBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobTripDetail;
import dev.ttx.api.model.PacJobTripMoneySlip;
import dev.ttx.api.model.VehicleLastAddress;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.listeners.OnPacJobTripDataChangedListener;
import dev.ttx.manager.PacJobTripButtonManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.tableview.TableViewUtils;
import dev.ttx.view.VerticalScrollview;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Every handler reads or changes the single pacJobTrip field, so code that swaps the trip should
 * go through displayData to keep the views, the status code and the adapters in step.
 */
public class PacJobTripDetailActivity extends AppCompatActivity {
    private TextView pacjobTripDocNo;
    private TextView pacjobTripStatus;
    private TextView pacJobTripDocDate;
    private TextView pacJobTripHub;

    private TextView pacJobTripProductTotal;
    private TextView pacJobTripPacTotal;
    private TextView pacJobTripDistance;
    private TextView pacJobTripRemark;

    private TextView pacjobTripVehicle;
    private TextView pacjobTripDriver;
    private TextView pacjobTripVehicleLastAddress;

    private LinearLayout vehicleDataContainer;
    private LinearLayout pacJobTripRemarkContainer;
    private LinearLayout vehicleLastAddressContainer;
    private TableView pacJobTripRefuelTable;

    private TableView pacJobTripMoneySlipTable;
    private VerticalScrollview pageScrollView;

    /**
     * Visible only when the trip has a last address with both text and coordinates and its status
     * is not FINISHED, INACTIVE or CHECKED; its click listener is replaced on each render.
     */
    private ImageButton btnPacJobTripGoToVehicleLastAddress;

    private ImageButton btnPacJobTripCreateRefuel;
    private Button btnPacJobTripActivity;
    private Button btnPacJobTripSignature;
    private Button btnPacJobTripBack;

    private RecyclerView pacJobList;

    private UserManager userManager;
    /**
     * Current trip. displayData replaces it, refuel results change its lists in place, and
     * onBackPressed returns it to the caller.
     */
    private PacJobTrip pacJobTrip;
    /**
     * Null until displayData runs with isDisplayList true and a non-empty detail list, so every
     * handler that updates it checks for null first.
     */
    private PacJobForInTripDetailAdapter pacJobForInTripDetailAdapter;

    /**
     * Created in setupRefuelListTable, then replaced in displayData when refuels exist and in
     * result 89 when the refuel list was null.
     */
    private RefuelBodyTableAdapter refuelBodyTableAdapter;
    private CommonHeaderTableAdapter refuelHeaderTableAdapter;

    private PacJobTripMoneySlipBodyTableAdapter pacJobTripMoneySlipBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobTripMoneySlipHeaderTableAdapter;

    /**
     * Computed from the current trip in displayData; the vehicle address checks read it to hide
     * the address for FINISHED, INACTIVE and CHECKED trips.
     */
    private PacJobTripStatusCode pacJobTripStatusCode;

    /**
     * Given to the button manager and also called for results 97, 94 and 95; a null trip is
     * ignored so the screen keeps its last data, otherwise the whole screen is redrawn including
     * the job list.
     */
    private OnPacJobTripDataChangedListener onPacJobTripDataChangedListener = new OnPacJobTripDataChangedListener() {
        @Override
        public void onChanged(PacJobTrip pacJobTrip) {
            if (pacJobTrip != null) {
                displayData(pacJobTrip, true);
            }
        }
    };

    /**
     * Goes through onBackPressed so the current trip is still returned as the result.
     */
    private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            onBackPressed();
        }
    };
    private OnOneClickListener onClickMenuRefreshListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            loadPacJobTrip();
        }
    };

    /**
     * Opens the refuel editor in mode 1 for this trip; the created refuel comes back under request
     * code 89 and is appended to the trip's refuel list.
     */
    private OnOneClickListener onClickCreateRefuelListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("REFUEL_EDITOR_MODE", 1);
            bundle.putBoolean("REFUEL_IS_FROM_TRIP", true);
            bundle.putInt("PACJOB_TRIP_ID", pacJobTrip.getId());
            AppUtils.startNewActivityWithResult(PacJobTripDetailActivity.this, RefuelEditorActivity.class, bundle, 89);
        }
    };

    /**
     * Redraws the full screen with the trip the button manager returns after an upload; a null
     * trip leaves the screen as it is.
     */
    private PacJobTripButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess = new PacJobTripButtonManager.OnUploadSignatureSuccess() {
        @Override
        public void uploadSuccess(PacJobTrip pacJobTrip) {
            if (pacJobTrip != null) {
                displayData(pacJobTrip, true);
            }
        }
    };

    /**
     * Opens the refuel detail in mode 2 with the tapped refuel wrapped as a parcel; the edited
     * refuel comes back under request code 88 and replaces the row with the same id.
     */
    private TableDataClickListener<PacJobRefuel> refuelTableDataClickListener = new TableDataClickListener<PacJobRefuel>() {
        @Override
        public void onDataClicked(int rowIndex, PacJobRefuel pacJobRefuel) {
            if (pacJobRefuel != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("REFUEL_EDITOR_MODE", 2);
                bundle.putBoolean("REFUEL_IS_FROM_TRIP", true);
                bundle.putInt("PACJOB_TRIP_ID", pacJobTrip.getId());
                bundle.putParcelable("REFUEL", Parcels.wrap(pacJobRefuel));
                AppUtils.startNewActivityWithResult(PacJobTripDetailActivity.this, RefuelDetailActivity.class, bundle, 88);
            }
        }
    };

    /**
     * Only slips with a non-empty path open the viewer; the path is turned into a URL by DataUtils
     * and CAN_DELETE is passed as false.
     */
    private TableDataClickListener<PacJobTripMoneySlip> moneySlipTableDataClickListener = new TableDataClickListener<PacJobTripMoneySlip>() {
        @Override
        public void onDataClicked(int rowIndex, PacJobTripMoneySlip pacJobTripMoneySlip) {
            if (pacJobTripMoneySlip != null && !TextUtils.isEmpty(pacJobTripMoneySlip.getSlipPath())) {
                Bundle bundle = new Bundle();
                bundle.putString("PHOTO_PATH", DataUtils.generateAttachFromURLPath(pacJobTripMoneySlip.getSlipPath()));
                bundle.putBoolean("CAN_DELETE", false);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                PhotoViewDialogFragment currentFragment = PhotoViewDialogFragment.newInstance();
                currentFragment.setArguments(bundle);
                currentFragment.show(ft, "MONEY_SLIP_PHOTO_VIEW");
            }
        }
    };

    /**
     * Needs both the bitmap and an extra bundle holding a "PACJOB_TRIP_DETAIL" parcel. Every
     * missing-input or failure branch ends in the same try-again alert. On success the bitmap is
     * written as a PNG and its path is passed to checkInTripDetail.
     */
    private OnAcceptSignatureListeners onAcceptSignatureListeners = new OnAcceptSignatureListeners() {
        @Override
        public void onAccept(final Bitmap signatureImage, String signatureName, Bundle extra) {
            if (extra != null && signatureImage != null) {
                PacJobTripDetail pacJobTripDetail = (PacJobTripDetail) Parcels.unwrap(extra.getParcelable("PACJOB_TRIP_DETAIL"));
                if (pacJobTripDetail != null) {
                    // The file name is fixed, so each new signature overwrites the file left by
                    // the previous one.
                    final String path = AppConstant.DIR_APP_TMP + File.separator + "signature_temp_.png";

                    try {
                        // Captured by the anonymous image listener, which can only read a final or
                        // effectively final local.
                        final PacJobTripDetail finalPacJobTripDetail = pacJobTripDetail;
                        ImageUtils.saveImageFile(PacJobTripDetailActivity.this, path, signatureImage, Bitmap.CompressFormat.PNG, new ImageUtils.OnImageGeneratedListeners() {
                            @Override
                            public void onImageGenerated(String path) {
                                // The listener reports the written path; an empty path means the
                                // save produced nothing to upload.
                                if (!TextUtils.isEmpty(path)) {
                                    checkInTripDetail(finalPacJobTripDetail, path);
                                } else {
                                    DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, null, getString(R.string.title_try_again));
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any exception thrown while saving is logged to Crashlytics and shown to
                        // the user as the try-again alert.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, null, getString(R.string.title_try_again));
                    }
                } else {
                    DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, null, getString(R.string.title_try_again));
                }
            } else {
                DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, null, getString(R.string.title_try_again));
            }
        }
    };

    /**
     * The trip is read from the intent before initInstance runs, because the table setup there
     * reads the trip's refuel and money slip lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_trip_detail);
        pacJobTrip = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB_TRIP"));
        userManager = UserManager.getInstance();

        initToolbar();
        initInstance();
    }

    /**
     * The views are bound by this point, so the trip passed in is drawn right away, and a fetch
     * from the API follows only when more is needed.
     */
    @Override
    protected void onPostCreate(final @Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        displayData(pacJobTrip, true);

        // Reloads when there is no trip, or when its detail list is null or empty; for example, a
        // trip passed with a detail list of size 0 is drawn with its header and then fetched
        // again.
        if (pacJobTrip == null || (pacJobTrip != null && (pacJobTrip.getDetailList() == null || (pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().size() == 0)))) {
            loadPacJobTrip();
        }
    }

    /**
     * Always returns RESULT_OK with the current trip, so the caller also sees in-place changes
     * such as added or edited refuels.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only RESULT_OK results are handled. Each request code maps to one child screen's result, and
     * any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bundle extra;

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 89:
                    // The new refuel is appended. If the trip had no list yet, a new one is made
                    // and a fresh adapter is bound, because the adapter from setupRefuelListTable
                    // was built over the old null list.
                    PacJobRefuel pacJobRefuelToCreate = (PacJobRefuel) Parcels.unwrap(data.getParcelableExtra("REFUEL"));
                    if (pacJobRefuelToCreate != null) {
                        if (pacJobTrip.getRefuelList() == null) {
                            pacJobTrip.setRefuelList(new ArrayList<PacJobRefuel>());
                            if (pacJobTripRefuelTable != null) {
                                refuelBodyTableAdapter = new RefuelBodyTableAdapter(PacJobTripDetailActivity.this, pacJobTrip.getRefuelList());
                                pacJobTripRefuelTable.setDataAdapter(refuelBodyTableAdapter);
                            }
                        }
                        pacJobTrip.getRefuelList().add(pacJobRefuelToCreate);

                        if (refuelBodyTableAdapter != null) {
                            refuelBodyTableAdapter.notifyDataSetChanged();

                            if (pacJobTripRefuelTable != null) {
                                // The table grows by one row, so its height is computed again.
                                TableViewUtils.setTableViwHeight(pacJobTripRefuelTable);
                            }
                        }
                    }
                    break;
                // Forwards to the checklist or the remote scanner with the sort order and trip
                // from the result; both return under 95. If neither flag is set, the returned trip
                // is applied here. The checklist flag is tested first, so it wins when both are
                // true.
                case 97:
                    Bundle bundle = new Bundle();
                    boolean isFromProductCheckListActivity = false;
                    boolean isFromProductRemoteScannerActivity = false;
                    PacJobTrip forwardedTrip = null;

                    if (data != null) {
                        // Sort order defaults to 0 when the result has none.
                        bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                        isFromProductCheckListActivity = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                        isFromProductRemoteScannerActivity = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                        // The parcel is forwarded as it came; it is unwrapped separately below
                        // only for the no-forward case.
                        bundle.putParcelable("PACJOB_TRIP", data.getParcelableExtra("PACJOB_TRIP"));

                        forwardedTrip = (PacJobTrip) Parcels.unwrap(data.getParcelableExtra("PACJOB_TRIP"));
                    }

                    if (isFromProductCheckListActivity) {
                        AppUtils.startNewActivityWithResult(PacJobTripDetailActivity.this, PacJobTripProductCheckListActivity.class, bundle, 95);
                    } else if (isFromProductRemoteScannerActivity) {
                        AppUtils.startNewActivityWithResult(PacJobTripDetailActivity.this, PacJobTripProductRemoteScannerActivity.class, bundle, 95);
                    } else {
                        if (forwardedTrip != null) {
                            onPacJobTripDataChangedListener.onChanged(forwardedTrip);
                        }
                    }
                    break;
                // Both codes return an updated trip and share the same handling; a null trip is
                // skipped.
                case 94:
                case 95:
                    PacJobTrip updatedTrip = (PacJobTrip) Parcels.unwrap(data.getParcelableExtra("PACJOB_TRIP"));
                    if (updatedTrip != null) {
                        onPacJobTripDataChangedListener.onChanged(updatedTrip);
                    }
                    break;
                // Reads the saved signature file, decodes it, scales it with the value 90 through
                // ImageUtils, then deletes the file. The whole extras bundle is passed on as the
                // listener's extra, so it must carry the "PACJOB_TRIP_DETAIL" parcel.
                case 153:
                    if (data != null && data.getExtras() != null && !data.getExtras().isEmpty()) {
                        extra = data.getExtras();
                        String filePath = extra.getString("SignatureDialog.SIGNATURE_FILE_PATH");

                        if (!TextUtils.isEmpty(filePath)) {
                            File file = FilesUtils.getFile(filePath);
                            Bitmap signatureImage = ImageUtils.scaleDownBitmap(PacJobTripDetailActivity.this, ImageUtils.getBitmapFromFilePath(this, file), 90);
                            // The bitmap is already in memory, so the file can be deleted before
                            // the upload starts.
                            file.delete();

                            onAcceptSignatureListeners.onAccept(signatureImage, extra.getString("SignatureDialog.SIGNATURE_NAME"), extra);
                        }
                    }
                    break;
                // The updated job replaces its item in the adapter, and the trip's detail list is
                // then taken from the adapter. The redraw passes isDisplayList false so the bound
                // adapter is kept rather than rebuilt.
                case 87:
                    PacJob pacJob = (PacJob) Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                    if (pacJob != null && pacJobForInTripDetailAdapter != null) {
                        pacJobForInTripDetailAdapter.updateItem(pacJob);

                        if (pacJobForInTripDetailAdapter.getItemList() != null) {
                            pacJobTrip.setDetailList(pacJobForInTripDetailAdapter.getItemList());
                        }

                        displayData(pacJobTrip, false);
                    }
                    break;
                // Linear search by refuel id that replaces the first match only; when no id
                // matches, nothing changes. The row count stays the same, so the table height is
                // not computed again.
                case 88:
                    PacJobRefuel pacJobRefuelToUpdate = (PacJobRefuel) Parcels.unwrap(data.getParcelableExtra("REFUEL"));
                    if (pacJobRefuelToUpdate != null && pacJobTrip.getRefuelList() != null && pacJobTrip.getRefuelList().size() > 0) {
                        for (int i = 0; i < pacJobTrip.getRefuelList().size(); i++) {
                            PacJobRefuel pacJobRefuel = pacJobTrip.getRefuelList().get(i);

                            if (pacJobRefuel != null && pacJobRefuel.getId() == pacJobRefuelToUpdate.getId()) {
                                pacJobTrip.getRefuelList().set(i, pacJobRefuelToUpdate);
                                break;
                            }
                        }

                        if (refuelBodyTableAdapter != null) {
                            refuelBodyTableAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Toolbar back and refresh buttons use one-click listeners defined above.
     */
    private void initToolbar() {
        ImageButton btnMenuBack = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton btnMenuRefresh = (ImageButton) findViewById(R.id.btnToolbarRefresh);

        btnMenuBack.setOnClickListener(onClickMenuBackListeners);
        btnMenuRefresh.setOnClickListener(onClickMenuRefreshListeners);
    }

    /**
     * Finds every view, gives the job list a vertical layout manager, and then configures both
     * tables. The table setup must come after the findViewById calls, because it uses the bound
     * table views.
     */
    private void initInstance() {
        pacjobTripDocNo = (TextView) findViewById(R.id.pacjobTripDocNo);
        pacjobTripStatus = (TextView) findViewById(R.id.pacjobTripStatus);
        pacJobTripDocDate = (TextView) findViewById(R.id.pacJobTripDocDate);
        pacJobTripHub = (TextView) findViewById(R.id.pacJobTripHub);

        pacJobTripProductTotal = (TextView) findViewById(R.id.pacJobTripProductTotal);
        pacJobTripPacTotal = (TextView) findViewById(R.id.pacJobTripPacTotal);
        pacJobTripDistance = (TextView) findViewById(R.id.pacJobTripDistance);
        pacJobTripRemark = (TextView) findViewById(R.id.pacJobTripRemark);

        pacjobTripVehicle = (TextView) findViewById(R.id.pacjobTripVehicle);
        pacjobTripDriver = (TextView) findViewById(R.id.pacjobTripDriver);
        pacjobTripVehicleLastAddress = (TextView) findViewById(R.id.pacjobTripVehicleLastAddress);

        pacJobTripRemarkContainer = (LinearLayout) findViewById(R.id.pacJobTripRemarkContainer);
        vehicleDataContainer = (LinearLayout) findViewById(R.id.vehicleDataContainer);
        vehicleLastAddressContainer = (LinearLayout) findViewById(R.id.vehicleLastAddressContainer);
        pacJobTripRefuelTable = (TableView) findViewById(R.id.pacJobTripRefuelTable);
        pacJobTripMoneySlipTable = (TableView) findViewById(R.id.pacJobTripMoneySlipTable);

        btnPacJobTripGoToVehicleLastAddress = (ImageButton) findViewById(R.id.btnPacJobTripGoToVehicleLastAddress);
        btnPacJobTripCreateRefuel = (ImageButton) findViewById(R.id.btnPacJobTripCreateRefuel);
        btnPacJobTripActivity = (Button) findViewById(R.id.btnPacJobTripActivity);
        btnPacJobTripSignature = (Button) findViewById(R.id.btnPacJobTripSignature);
        btnPacJobTripBack = (Button) findViewById(R.id.btnPacJobTripBack);
        pacJobList = (RecyclerView) findViewById(R.id.pacJobList);
        pageScrollView = (VerticalScrollview) findViewById(R.id.pageScrollView);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pacJobList.setLayoutManager(llm);

        setupRefuelListTable();
        setupMoneySlipListTable();
    }

    /**
     * Central renderer. It stores the given trip first, so later handlers work on it. An empty
     * trip shows an error dialog that closes the screen. isDisplayList false keeps the current job
     * list adapter. A new button manager is built on every call.
     */
    private void displayData(PacJobTrip pacJobTrip, boolean isDisplayList) {
        this.pacJobTrip = pacJobTrip;

        if (BeanUtils.isNotEmpty(pacJobTrip)) {
            // The status code is refreshed before any of the checks below read it.
            pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(this.pacJobTrip);

            // "-" is the placeholder for any empty text field.
            pacjobTripDocNo.setText(BeanUtils.isNotEmpty(pacJobTrip.getNo()) ? pacJobTrip.getNo() : "-");
            pacJobTripHub.setText(BeanUtils.isNotEmpty(pacJobTrip.getHubName()) ? pacJobTrip.getHubName() : "-");
            pacJobTripDocDate.setText(BeanUtils.isNotEmpty(pacJobTrip.getCreatedDate()) ? DateUtils.formatDate(pacJobTrip.getCreatedDate(), "dd/MM/yyyy HH:mm:ss") : "-");

            DataUtils.setPacJobTripStatusTextViewStyle(this, pacjobTripStatus, pacJobTripStatusCode);

            // Count and unit are joined with a space, so for example 12 gives "12 " followed by
            // the title_ea string.
            String productTotal = pacJobTrip.getCountProductTotal() + " " + getString(R.string.title_ea);
            pacJobTripProductTotal.setText(productTotal);

            String pacJobTotal = Integer.toString(pacJobTrip.getCountPacJobTotal());

            // The remaining count is appended only when it is above zero; for example, total 5
            // with 2 remaining gives "5 (" + title_remaining + " 2 " + title_jobs + ")".
            int remaingJob = DataUtils.countPacJobTripWorkingJob(pacJobTrip);
            if (remaingJob > 0) {
                pacJobTotal += " (" + getString(R.string.title_remaining) + " " + remaingJob + " " + getString(R.string.title_jobs) + ")";
            }
            pacJobTripPacTotal.setText(pacJobTotal);

            String distance = pacJobTrip.getDistance() + " " + getString(R.string.km);
            pacJobTripDistance.setText(distance);

            // The remark is shown only for finished trips with a non-empty remark; in every other
            // case it is hidden and its text cleared.
            if (pacJobTripStatusCode == PacJobTripStatusCode.FINISHED && !TextUtils.isEmpty(pacJobTrip.getWorkRemark())) {
                pacJobTripRemarkContainer.setVisibility(View.VISIBLE);
                pacJobTripRemark.setText(BeanUtils.isNotEmpty(pacJobTrip.getWorkRemark()) ? pacJobTrip.getWorkRemark() : "-");
            } else {
                pacJobTripRemarkContainer.setVisibility(View.GONE);
                pacJobTripRemark.setText(null);
            }

            // Only users who are not drivers see the vehicle, driver and last-address block.
            if (!userManager.isDriver()) {
                vehicleDataContainer.setVisibility(View.VISIBLE);

                pacjobTripVehicle.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectName()) ? pacJobTrip.getObjectName() : "-");
                pacjobTripDriver.setText(BeanUtils.isNotEmpty(pacJobTrip.getObjectDriver()) ? pacJobTrip.getObjectDriver() : "-");

                // Same test as in checkAndDisplayVehicleLastAddress, so the two must be changed
                // together.
                if (BeanUtils.isNotEmpty(pacJobTrip.getVehicleLastAddress()) && pacJobTripStatusCode != PacJobTripStatusCode.FINISHED && pacJobTripStatusCode != PacJobTripStatusCode.INACTIVE && pacJobTripStatusCode != PacJobTripStatusCode.CHECKED && !TextUtils.isEmpty(pacJobTrip.getVehicleLastAddress().getAddress()) && !TextUtils.isEmpty(pacJobTrip.getVehicleLastAddress().getLatLng())) {
                    pacjobTripVehicleLastAddress.setText(pacJobTrip.getVehicleLastAddress().getAddress());
                    btnPacJobTripGoToVehicleLastAddress.setOnClickListener(new OnClickGotoVehicleLocation(pacJobTrip.getVehicleLastAddress().getLatLng()));
                    btnPacJobTripGoToVehicleLastAddress.setVisibility(View.VISIBLE);

                    vehicleLastAddressContainer.setVisibility(View.VISIBLE);
                } else {
                    vehicleLastAddressContainer.setVisibility(View.VISIBLE);
                    pacjobTripVehicleLastAddress.setText("-");
                    btnPacJobTripGoToVehicleLastAddress.setOnClickListener(null);
                    btnPacJobTripGoToVehicleLastAddress.setVisibility(View.GONE);

                    if (pacJobTripStatusCode != PacJobTripStatusCode.FINISHED && pacJobTripStatusCode != PacJobTripStatusCode.INACTIVE && pacJobTripStatusCode != PacJobTripStatusCode.CHECKED) {
                        // Posted to the view's queue so that the IMEI lookup starts after this
                        // render finishes; its result is shown through
                        // checkAndDisplayVehicleLastAddress.
                        pacjobTripVehicleLastAddress.post(new LoadLastAddressAsync());
                    } else {
                        vehicleLastAddressContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                vehicleDataContainer.setVisibility(View.GONE);
            }

            // The job adapter is rebuilt only when asked and when details exist, and it gets the
            // signature listener so each job can start a check-in. An empty list leaves any
            // previous adapter bound.
            if (isDisplayList && pacJobTrip.getDetailList() != null && pacJobTrip.getDetailList().size() > 0) {
                pacJobForInTripDetailAdapter = new PacJobForInTripDetailAdapter(PacJobTripDetailActivity.this, pacJobTrip, pacJobTrip.getDetailList());
                pacJobForInTripDetailAdapter.setOnAcceptPacJobSignatureListeners(onAcceptSignatureListeners);
                pacJobList.setAdapter(pacJobForInTripDetailAdapter);
            }

            // The create-refuel listener is set again on each render, whatever the refuel list
            // holds.
            btnPacJobTripCreateRefuel.setOnClickListener(onClickCreateRefuelListeners);
            // A new adapter is bound only when refuels exist. The height fix is posted so it runs
            // after the new adapter has been applied.
            if (pacJobTrip.getRefuelList() != null && pacJobTrip.getRefuelList().size() > 0) {
                refuelBodyTableAdapter = new RefuelBodyTableAdapter(PacJobTripDetailActivity.this, pacJobTrip.getRefuelList());
                pacJobTripRefuelTable.setDataAdapter(refuelBodyTableAdapter);

                pacJobTripRefuelTable.post(new Runnable() {
                    @Override
                    public void run() {
                        TableViewUtils.setTableViwHeight(pacJobTripRefuelTable);
                    }
                });
            }

            // Only here does the money slip table get a data adapter, and only when the trip has
            // slips.
            if (pacJobTrip.getMoneySlipList() != null && pacJobTrip.getMoneySlipList().size() > 0) {
                pacJobTripMoneySlipBodyTableAdapter = new PacJobTripMoneySlipBodyTableAdapter(PacJobTripDetailActivity.this, pacJobTrip.getMoneySlipList());
                pacJobTripMoneySlipTable.setDataAdapter(pacJobTripMoneySlipBodyTableAdapter);

                pacJobTripMoneySlipTable.post(new Runnable() {
                    @Override
                    public void run() {
                        TableViewUtils.setTableViwHeight(pacJobTripMoneySlipTable);
                    }
                });
            }

            // A new manager is built for the current trip. All three buttons and both listeners
            // are set before manipulate is called last.
            PacJobTripButtonManager pacJobTripButtonManager = new PacJobTripButtonManager(PacJobTripDetailActivity.this, pacJobTrip);
            pacJobTripButtonManager.setBtnAction(btnPacJobTripActivity);
            pacJobTripButtonManager.setBtnBack(btnPacJobTripBack);
            pacJobTripButtonManager.setBtnSignature(btnPacJobTripSignature);
            pacJobTripButtonManager.setOnPacJobTripDataChangedListener(onPacJobTripDataChangedListener);
            pacJobTripButtonManager.setOnUpdloadSignatureSuccess(onUploadSignatureSuccess);
            pacJobTripButtonManager.manipulate();
        } else {
            // The dialog's OK button finishes the activity, because there is no trip to show.
            DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, getString(R.string.title_error), getString(R.string.error_loading_detail), getString(R.string.ok), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    PacJobTripDetailActivity.this.finish();
                }
            });
        }
    }

    /**
     * Seven column weights, 1+3+3+3+2+2+2, add up to the weight sum of 15. The column count and
     * the header both come from the adapter's header, and row taps open the refuel detail.
     */
    private void setupRefuelListTable() {
        if (pacJobTripRefuelTable != null) {
            refuelBodyTableAdapter = new RefuelBodyTableAdapter(this, pacJobTrip.getRefuelList());
            refuelHeaderTableAdapter = refuelBodyTableAdapter.getHeaderTableAdapter();

            TableColumnWeightModel columnModel = new TableColumnWeightModel(refuelHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(1, 3);
            columnModel.setColumnWeight(2, 3);
            columnModel.setColumnWeight(3, 3);
            columnModel.setColumnWeight(4, 2);
            columnModel.setColumnWeight(5, 2);
            columnModel.setColumnWeight(6, 2);

            pacJobTripRefuelTable.setWeightSum(15);
            pacJobTripRefuelTable.setColumnCount(refuelHeaderTableAdapter.getHeaderColumnCount());
            pacJobTripRefuelTable.setDividerPadding(1);
            pacJobTripRefuelTable.setColumnModel(columnModel);
            pacJobTripRefuelTable.setHeaderAdapter(refuelHeaderTableAdapter);
            pacJobTripRefuelTable.setDataAdapter(refuelBodyTableAdapter);
            pacJobTripRefuelTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
            pacJobTripRefuelTable.addDataClickListener(refuelTableDataClickListener);
        }
    }

    /**
     * Four column weights, 1+5+3+3, add up to 12. Row taps open the slip photo, and the data
     * adapter is bound in displayData.
     */
    private void setupMoneySlipListTable() {
        if (pacJobTripMoneySlipTable != null) {
            pacJobTripMoneySlipBodyTableAdapter = new PacJobTripMoneySlipBodyTableAdapter(this, pacJobTrip.getMoneySlipList());
            pacJobTripMoneySlipHeaderTableAdapter = pacJobTripMoneySlipBodyTableAdapter.getHeaderTableAdapter();

            TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobTripMoneySlipHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(1, 5);
            columnModel.setColumnWeight(2, 3);
            columnModel.setColumnWeight(3, 3);

            pacJobTripMoneySlipTable.setWeightSum(12);
            pacJobTripMoneySlipTable.setColumnCount(pacJobTripMoneySlipHeaderTableAdapter.getHeaderColumnCount());
            pacJobTripMoneySlipTable.setDividerPadding(1);
            pacJobTripMoneySlipTable.setColumnModel(columnModel);
            pacJobTripMoneySlipTable.setHeaderAdapter(pacJobTripMoneySlipHeaderTableAdapter);
            pacJobTripMoneySlipTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
            pacJobTripMoneySlipTable.addDataClickListener(moneySlipTableDataClickListener);
        }
    }

    /**
     * Shows a progress dialog and fetches the trip by the current trip's id. A non-null result is
     * redrawn in full. Errors and failures dismiss the dialog and show the message returned.
     */
    private void loadPacJobTrip() {
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
        Call<ObjectResponse> request = ApiRequester.getService().getPacJobTripDetailById(pacJobTrip.getId());

        ApiRequester.<PacJobTrip>Request(request, PacJobTrip.class, new ResponseAsyncListener<PacJobTrip>() {
            @Override
            public void OnSuccess(PacJobTrip pacJobTrip) {
                DialogUtils.dismissProgressDialog();
                if (BeanUtils.isNotNull(pacJobTrip)) {
                    // displayData also computes this value again from the same trip.
                    pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(pacJobTrip);
                    displayData(pacJobTrip, true);
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    /**
     * isAsync is true when called from the lookup result. In that case no new lookup is posted, so
     * a response without an address or coordinates cannot start another request.
     */
    private void checkAndDisplayVehicleLastAddress(boolean isAsync) {
        if (BeanUtils.isNotEmpty(pacJobTrip.getVehicleLastAddress()) && pacJobTripStatusCode != PacJobTripStatusCode.FINISHED && pacJobTripStatusCode != PacJobTripStatusCode.INACTIVE && pacJobTripStatusCode != PacJobTripStatusCode.CHECKED && !TextUtils.isEmpty(pacJobTrip.getVehicleLastAddress().getAddress()) && !TextUtils.isEmpty(pacJobTrip.getVehicleLastAddress().getLatLng())) {
            pacjobTripVehicleLastAddress.setText(pacJobTrip.getVehicleLastAddress().getAddress());
            btnPacJobTripGoToVehicleLastAddress.setOnClickListener(new OnClickGotoVehicleLocation(pacJobTrip.getVehicleLastAddress().getLatLng()));
            btnPacJobTripGoToVehicleLastAddress.setVisibility(View.VISIBLE);

            vehicleLastAddressContainer.setVisibility(View.VISIBLE);
        } else {
            vehicleLastAddressContainer.setVisibility(View.VISIBLE);
            pacjobTripVehicleLastAddress.setText("-");
            btnPacJobTripGoToVehicleLastAddress.setOnClickListener(null);
            btnPacJobTripGoToVehicleLastAddress.setVisibility(View.GONE);

            // Open trips keep the "-" row visible while a lookup may still fill it; FINISHED,
            // INACTIVE and CHECKED trips hide the row.
            if (pacJobTripStatusCode != PacJobTripStatusCode.FINISHED && pacJobTripStatusCode != PacJobTripStatusCode.INACTIVE && pacJobTripStatusCode != PacJobTripStatusCode.CHECKED) {
                if (!isAsync)
                    pacjobTripVehicleLastAddress.post(new LoadLastAddressAsync());
            } else {
                vehicleLastAddressContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the coordinate string from the time of render; a new instance is made on each render,
     * so a tap opens the map at the address shown.
     */
    class OnClickGotoVehicleLocation extends OnOneClickListener {
        String location;

        public OnClickGotoVehicleLocation(String location) {
            this.location = location;
        }

        @Override
        public void onOneClick(View v) {
            GoogleMapManager.launchGoogleMapAppWithLocation(PacJobTripDetailActivity.this, location);
        }
    }

    /**
     * Runs on the main thread through View.post. It only starts the IMEI lookup, whose result
     * arrives through the response listener.
     */
    class LoadLastAddressAsync implements Runnable {
        public LoadLastAddressAsync() {

        }

        @Override
        public void run() {
            try {
                // Needs a trip with an IMEI. Any exception is logged to Crashlytics and ignored,
                // so a failed lookup leaves the screen unchanged.
                if (BeanUtils.isNotEmpty(pacJobTrip) && BeanUtils.isNotEmpty(pacJobTrip.getObjectIMEI())) {
                    findLastAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        private void findLastAddress() throws Exception {
            if (BeanUtils.isNotEmpty(pacJobTrip) && !TextUtils.isEmpty(pacJobTrip.getObjectIMEI())) {
                Call<ObjectResponse> requestCall = ApiRequester.getService().getLastAddressByIMEI(pacJobTrip.getObjectIMEI());

                // On success the address is stored on the current trip and drawn with isAsync
                // true. Errors and failures are ignored, which leaves the "-" placeholder.
                ApiRequester.<VehicleLastAddress>Request(requestCall, VehicleLastAddress.class, new ResponseAsyncListener<VehicleLastAddress>() {
                    @Override
                    public void OnSuccess(VehicleLastAddress vehicleLastAddress) {
                        try {
                            if (vehicleLastAddress != null && pacJobTrip != null) {
                                pacJobTrip.setVehicleLastAddress(vehicleLastAddress);
                                checkAndDisplayVehicleLastAddress(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }

                    @Override
                    public void OnError(String error) {

                    }

                    @Override
                    public void OnFailure(String errorMessage, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * Uploads a check-in as a multipart request: the signature file under the "signature" field,
     * the detail id as text, and the current location from BaseActivity's tracker. Success updates
     * that one adapter item, or reloads the whole trip when the server returns no detail.
     */
    private void checkInTripDetail(final PacJobTripDetail pacJobTripDetail, String path) {
        if (pacJobTripDetail != null && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            RequestBody reqFile = ApiRequester.createRequestBodyImage(file);
            MultipartBody.Part body = ApiRequester.createFormData("signature", file.getName(), reqFile);

            RequestBody pacJobTripDetailId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobTripDetail.getId()));
            // The location is sent as the tracker's string form and read at the time of the
            // request.
            RequestBody location = ApiRequester.createRequestBodyParam(BaseActivity.getLocationTracker().getLocation());

            Call<ObjectResponse> request = ApiRequester.getService().checkInPacJobTripDetail(pacJobTripDetailId, location, body);

            // The progress dialog opens just before the request is sent, and every callback branch
            // dismisses it.
            DialogUtils.showProgressDialog(this, null, getString(R.string.checking_in), false);
            ApiRequester.<PacJobTripDetail>Request(request, PacJobTripDetail.class, new ResponseAsyncListener<PacJobTripDetail>() {
                @Override
                public void OnSuccess(PacJobTripDetail newPacJobTripDetail) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, null, getString(R.string.title_check_in_complete));

                    // A returned detail updates only its row. A null response falls back to a full
                    // reload so the job list still reflects the check-in.
                    if (newPacJobTripDetail != null) {
                        if (pacJobForInTripDetailAdapter != null) {
                            pacJobForInTripDetailAdapter.updateItem(newPacJobTripDetail);
                        }
                    } else {
                        loadPacJobTrip();
                    }
                }

                @Override
                public void OnError(String error) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, getString(R.string.title_error), error);
                }

                @Override
                public void OnFailure(String errorMessage, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, getString(R.string.title_error), errorMessage);
                }
            });
        } else {
            // Reached when either the detail or the file path is missing; no request is made.
            DialogUtils.showAlertDialog(PacJobTripDetailActivity.this, null, getString(R.string.title_try_again));
        }
    }
}
