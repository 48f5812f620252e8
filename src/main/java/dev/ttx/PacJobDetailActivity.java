/*
 * Shows one transport job in full and lets the user act on it: payment, locations, customer,
 * signatures, products, obstacles and photos, plus uploads, signing, check-in, zone closing and
 * related screens. onCreate works out where the job comes from: a notification id, a trip entry id
 * or a parcelled job. onPostCreate then either fetches the job by id or shows it. Every later
 * change goes back through displayData, which rebuilds the screen from the pacJob field and
 * recomputes pacJobStatusCode. Uploads, API calls, dialogs, child activities and
 * PacJobButtonManager report through listener fields that pass the new job to displayData.
 */
package dev.ttx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.google.android.flexbox.FlexboxLayout;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.BreakPointAdapter;
import dev.ttx.adapter.LocationAdapter;
import dev.ttx.adapter.table.PacJobObstacleBodyTableAdapter;
import dev.ttx.adapter.table.PacJobProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobAttach;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobDirection;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.api.model.PacJobOption;
import dev.ttx.api.model.PacJobOptionValue;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.SignaturePath;
import dev.ttx.api.model.VehicleLastAddress;
import dev.ttx.async.ClosePacJobZoneAsyncTask;
import dev.ttx.async.SavePacJobSatisfactionRatingAsyncTask;
import dev.ttx.async.UploadOilTicketSignatureAsyncTask;
import dev.ttx.async.UploadPacJobPhotoAsyncTask;
import dev.ttx.async.UploadSignatureAsyncTask;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.PacJobAttachType;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.data.SignatureType;
import dev.ttx.dialog.OilTicketDetailDialog;
import dev.ttx.dialog.OilTicketListDialog;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.dialog.RatingDialog;
import dev.ttx.dialog.ViewImageDialog;
import dev.ttx.fragment.PacJobAttachSliderDialogFragment;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.PacJobButtonManager;
import dev.ttx.manager.PacJobZoneMenuManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.tableview.TableViewUtils;
import dev.ttx.view.VerticalScrollview;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

/**
 * The screen's state lives in these fields. displayData rewrites the views, adapters, listeners
 * and button manager on every refresh, so after each call they reflect only the most recent job.
 */
public class PacJobDetailActivity extends InitialActivity {

    private ImageButton btnMenuPacJobLocationReceive;
    private ImageButton btnMenuPacJobLocationShipping;
    private ImageButton btnProductWeight;

    private ImageButton btnPacJobOilTicket;
    private Button btnCreateCheckerReceive;
    private Button btnPacJobCodPromptPay;

    private Button btnPacJobBack;
    private Button btnPacjobActivity;
    private Button btnPacJobSignature;
    private Button btnPacJobCheckIn;
    private Button btnPacJobObstacle;
    private ImageButton btnAddPhoto, btnAddPhotoReturnDoc;
    private ImageButton btnPacJobGoToVehicleLocation;
    private ImageButton btnPacJobGoToVehicleLastAddress;

    private RecyclerView pacJobLocationList;
    private RecyclerView pacJobBreakPointsList;
    private LinearLayout locationContainerForOneDest;
    private LinearLayout locationContainerForMultiDest;
    private LinearLayout receiverSignatureContainer;
    private LinearLayout senderSignatureContainer;
    private LinearLayout customerDataContainer;
    private LinearLayout locationReceiveDriverRemarkContainer;
    private LinearLayout locationShippingDriverRemarkContainer;
    private LinearLayout pacjobObstacleContainer;
    private LinearLayout pacjobPaymentTypeContainer;
    private LinearLayout pacjobCodMainContainer;
    private LinearLayout pacjobCodContainer;
    private LinearLayout pacjobAsteriskContainer;

    private TextView pacjobLocationReceive;
    private TextView pacjobLocationShipping;
    private TextView pacjobTransportOrderNo;
    private TextView pacjobOrderNo;
    private TextView pacjobShipmentNo;
    private TextView pacjobVendorInv;
    private TextView pacjobWorkName;
    private TextView pacjobWorkTypeName;
    private TextView pacjobModeName;
    private TextView pacjobModeConditionName;
    private TextView pacjobAddressReceive;
    private TextView pacjobAddressShipping;
    private TextView pacjobTimeReceive;
    private TextView pacjobTimeShipping;
    private TextView pacjobTime;
    private TextView pacjobRemark;
    private TextView pacjobStatus;
    private TextView pacjobLocationReceiveDriverRemark;
    private TextView pacjobLocationShippingDriverRemark;
    private TextView pacjobCustomer;
    private TextView pacjobCustomerAddress;
    private TextView pacjobContract;
    private TextView pacjobTel;
    private TextView pacjobVehicle;
    private TextView pacjobVehicleLastAddress;
    private TextView pacjobDriver;
    private TextView pacjobSigNatureDriverDate;
    private TextView pacjobSigNatureSenderDate;
    private TextView pacjobSigNatureReceiverDate;
    private TextView pacjobDriverEarningEstimated;
    private TextView pacjobPaymentType;
    private TextView pacjobCodPaymentAmount;
    private TextView pacjobPaymentPaidStatus;
    private TextView pacjobAsterisk;

    private TextView pacjobDriverDistanceRemain;

    private ImageView pacjobIcon;

    private BreakPointAdapter breakPointAdapter;

    private LinearLayout shippingInfoContainer;
    private LinearLayout driverDistanceRemainContainer;
    private LinearLayout driverDataContainer;
    private LinearLayout vehicleLastAddressContainer;

    private VerticalScrollview pageScrollView;
    private FlexboxLayout photoContainer;
    private FlexboxLayout photoReturnDocContainer;

    /**
     * Current job. It is null until set from the intent, and on notification or trip entry it
     * holds only a pac id until loadPacJob replaces it. displayData assigns it first, so every
     * listener that calls displayData also replaces this field.
     */
    private PacJob pacJob = null;
    /**
     * Refilled only with clear and addAll, so the instance created here is kept. After each refill
     * it is handed to the button manager again.
     */
    private List<PacJobRejectRemark> pacJobRejectRemarkList = new ArrayList<>();

    /**
     * Trip context, set only on the trip entry path and null otherwise. It is passed together with
     * the trip status to each new button manager in displayData.
     */
    private PacJobTrip pacJobTrip = null;
    private PacJobTripStatusCode pacJobTripStatusCode = null;
    /**
     * Derived from pacJob through DataUtils. It is recomputed by displayData and by most result
     * listeners. The photo menus, the vehicle address logic, the slider and the rating prompt read
     * it.
     */
    private PacJobStatusCode pacJobStatusCode = null;
    /**
     * Created anew on each displayData and null before the first display. For that reason the
     * reject-remark paths check it before handing over the list.
     */
    private PacJobButtonManager pacJobButtonManager = null;

    /**
     * Entry-source flags. Notification and trip entries carry only an id, so they trigger
     * loadPacJob. Notification and scan entries leave through the default back handling instead of
     * returning the job as a result.
     */
    private boolean isFromNotification = false;
    private boolean isFromscan = false;
    private boolean isFromTrip = false;

    private UserManager userManager;

    /**
     * Created with this activity and 60. It takes the camera photo, keeps it as a bitmap for
     * savePhotoAndUpload and receives every permission result forwarded from
     * onRequestPermissionsResult.
     */
    private CameraManager cameraManager;
    /**
     * Applied to every attachment thumbnail: the image is fitted inside the view, a gray
     * placeholder shows while loading and a red drawable shows when the load fails.
     */
    private RequestOptions glideRequestOptions;

    /**
     * Product table. The header adapter comes from setup and is kept, while the body adapter is
     * rebuilt with the current job in each displayData.
     */
    private TableView pacJobProductListTable;
    private PacJobProductDetailBodyTableAdapter pacJobProductBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobProductHeaderTableAdapter;

    /**
     * Obstacle table for the job's reject remark values. It is set up in initInstance, and again
     * in displayData when the table field is still null.
     */
    private TableView pacJobObstacleListTable;
    private PacJobObstacleBodyTableAdapter pacJobObstacleBodyTableAdapter;
    private CommonHeaderTableAdapter pacJobObstacleHeaderTableAdapter;


    /**
     * Reads the entry source first, because onPostCreate relies on the flags and on the pacJob set
     * here. Views are bound last by initInstance, which builds the table adapters from whatever
     * pacJob holds at that point. The loading dialog opened below stays up until onPostCreate or
     * the loadPacJob callback closes it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pac_job_detail);

        // This dialog is dismissed in onPostCreate when nothing is fetched, or when the loadPacJob
        // response arrives.
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);

        // With no extras none of the flags is set, so the job is expected from the parcelled
        // PACJOB extra in the non-notification branch below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The flag arrives as a string. Anything other than exactly "Y" counts as not coming
            // from a notification, including a missing value, which defaults to "N".
            this.isFromNotification = "Y".equals(extras.getString("FROM_NOTIFICATION", "N"));
            if (this.isFromNotification) {
                // get pacjob from notification
                try {
                    // On this path the id arrives as a string, while the trip path sends an int
                    // extra. If the string is not numeric, parseInt throws after pacJob was
                    // already assigned. pacJob then stays a new PacJob with no id set, and the
                    // catch below only logs.
                    String pacJobIdString = extras.getString("PACJOB_ID");
                    if (!TextUtils.isEmpty(pacJobIdString)) {
                        this.pacJob = new PacJob();
                        this.pacJob.setPacId(Integer.parseInt(pacJobIdString));
                    }

                    // A missing message id skips marking the notification read, but the badge
                    // count is still refreshed afterwards.
                    String messageId = extras.getString("google.message_id");
                    if (!TextUtils.isEmpty(messageId)) {
                        // update notification to have already read
                        DbQueriesManager.getInstance().updateNotificationOpenedByMessageId(messageId, true);
                    }

                    // update notification Badge
                    DataUtils.updateBadgeCount();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Read independently of the notification flag. Only onBackPressed uses it.
            this.isFromscan = extras.getBoolean("FROM_SCAN", false);
        }

        // Notification entries skip both branches below. For them the reject remark list starts
        // empty and is filled only when the refresh button requests it.
        if (!this.isFromNotification) {
            this.isFromTrip = getIntent().getBooleanExtra("PACJOB_IS_FROM_TRIP", false);
            if (this.isFromTrip) {
                // -1 means no id was sent. pacJob then stays null, and onPostCreate calls
                // displayData with it instead of loading a job.
                int pacJobId = getIntent().getIntExtra("PACJOB_ID", -1);

                // The trip and its status are only handed on to the button manager. They are not
                // reloaded or changed on this screen.
                this.pacJobTrip = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB_TRIP"));
                this.pacJobTripStatusCode = (PacJobTripStatusCode) getIntent().getSerializableExtra("PACJOB_TRIP_STATUS");

                if (pacJobId != -1) {
                    this.pacJob = new PacJob();
                    this.pacJob.setPacId(pacJobId);
                }

                loadPacJobRejectRemarkList();
            }
            else {
                // The whole job arrives parcelled here, so onPostCreate shows it without a network
                // fetch.
                this.pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));

                // A non-empty list from the caller is used as it is. A null or empty one falls
                // back to the cached list, or to the API when there is no cache.
                List<PacJobRejectRemark> pacJobRejectRemarks = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB_REJECT_REMARK_LIST"));
                if (pacJobRejectRemarks != null && pacJobRejectRemarks.size() > 0) {
                    this.pacJobRejectRemarkList.clear();
                    this.pacJobRejectRemarkList.addAll(pacJobRejectRemarks);
                }
                else {
                    loadPacJobRejectRemarkList();
                }
            }
        }

        this.userManager = UserManager.getInstance();
        this.cameraManager = new CameraManager(this, 60);
        this.glideRequestOptions = new RequestOptions()
            .centerInside()
            .placeholder(R.drawable.ic_action_three_dot_gray)
            .error(R.drawable.ic_action_explanation_red);

        // Both calls need the content view set above. initInstance also builds the table adapters
        // from pacJob, so the entry-source handling has to come before it.
        initToolbar();
        initInstance();
    }

    /**
     * Runs after onCreate, so every view bound in initInstance is ready before displayData or the
     * load callback writes to it.
     */
    @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Notification and trip entries carry only an id, so the full job is fetched. A parcelled
        // job, or a missing one, is shown as is, and the dialog from onCreate is closed here.
        if ((this.isFromNotification || this.isFromTrip) && this.pacJob != null) {
            loadPacJob();
        }
        else {
            displayData(this.pacJob);
            DialogUtils.dismissProgressDialog();
        }
    }

    @Override public void onBackPressed() {
        // return the job as result unless opened from a notification or a scan
        if (!this.isFromNotification && !isFromscan) {
            Intent data = new Intent();
            // The caller receives the job as last displayed, including changes from uploads and
            // listeners. It is wrapped with Parceler under the same PACJOB key the non-trip path
            // reads in onCreate.
            data.putExtra("PACJOB", Parcels.wrap(this.pacJob));
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled result leaves the screen unchanged. Each request
     * code maps to one flow: camera photos (0 normal, 92 return document), gallery picks (91
     * normal, 90 return document), job updates from child screens (84, 94, 95, 97) and signature
     * data (153).
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The camera manager processes the captured image first, so that
                    // savePhotoAndUpload can read it through getPhotoAsBitmap. Both camera cases
                    // pass order 0.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    savePhotoAndUpload(0, PacJobAttachType.NORMAL);
                    break;

                case 91:
                case 90:
                    // Both gallery codes share this path. 90 maps to RETURN_DOC and 91 to NORMAL,
                    // matching the codes started by the two add-photo listeners.
                    if (data != null && data.getData() != null && data.getData() instanceof Uri) {
                        uploadPhotoFromGallery(data.getData(), 0, requestCode == 90 ? PacJobAttachType.RETURN_DOC : PacJobAttachType.NORMAL);
                    }
                    else {
                        // A result without a Uri only shows the gallery load error. Nothing is
                        // uploaded.
                        AppUtils.showToast(this, getString(R.string.error_cannot_load_photo_from_gallery));
                    }
                    break;

                case 92:
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    savePhotoAndUpload(0, PacJobAttachType.RETURN_DOC);
                    break;

                case 84:
                    // Result of the product weight screen. A job returned under PACJOB replaces
                    // the current one and is redisplayed; a missing job leaves the screen as it
                    // is.
                    PacJob pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                    if (pacJob != null) {
                        this.onPacJobDataChangedAndDisplayListener.onPacJobChanged(pacJob);
                    }
                    break;

                case 153:
                    // The result extras carry the signed job, the file path and the signatory
                    // name, plus the zone when signing a zone.
                    processSignatureDataFromActivityResult(data.getExtras());
                    break;

                case 97:
                    // A 97 result either forwards to another product screen or returns an updated
                    // job. If both forward flags are set, the checklist wins because it is tested
                    // first.
                    boolean isCallProductCheckList = false;
                    boolean isCallProductRemoteScan = false;
                    if (data != null) {
                        isCallProductCheckList = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                        isCallProductRemoteScan = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                    }

                    if (isCallProductCheckList) {
                        Bundle bundles = new Bundle();
                        bundles.putParcelable("PACJOB", Parcels.wrap(this.pacJob));
                        // The sort order from the first screen is carried over and defaults to 0.
                        // The forwarded screen's result returns as 95 for the checklist or 94 for
                        // the remote scan.
                        bundles.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                        AppUtils.startNewActivityWithResult(this, PacJobProductCheckListActivity.class, bundles, 95);
                    }
                    else if (isCallProductRemoteScan) {
                        Bundle bundles = new Bundle();
                        bundles.putParcelable("PACJOB", Parcels.wrap(this.pacJob));
                        bundles.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                        AppUtils.startNewActivityWithResult(this, PacJobProductRemoteScanActivity.class, bundles, 94);
                    }
                    else {
                        // Reuses the local declared in case 84, because all cases of a switch
                        // share one scope.
                        pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                        if (pacJob != null) {
                            this.onPacJobDataChangedAndDisplayListener.onPacJobChanged(pacJob);
                        }
                    }
                    break;

                case 94:
                case 95:
                    // Results from the forwarded checklist and remote scan screens. A returned job
                    // replaces the current one.
                    pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                    if (pacJob != null) {
                        this.onPacJobDataChangedAndDisplayListener.onPacJobChanged(pacJob);
                    }
                    break;
            }
        }
    }

    /**
     * Every permission result goes to the camera manager, and super is not called.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
    }

    /**
     * Back goes through onBackPressed. Refresh re-fetches the reject remarks and the job. View doc
     * opens the job document as a PDF.
     */
    private void initToolbar() {
        ImageButton btnToolbarBack = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton btnToolbarRefresh = (ImageButton) findViewById(R.id.btnToolbarRefresh);
        ImageButton btnToolbarViewDoc = (ImageButton) findViewById(R.id.btnToolbarViewDoc);

        btnToolbarBack.setOnClickListener(this.onClickMenuBackListeners);
        btnToolbarRefresh.setOnClickListener(this.onClickMenuRefreshListeners);
        btnToolbarViewDoc.setOnClickListener(this.onClickMenuViewDocListeners);
    }

    /**
     * Binds each view field once. displayData writes to all of them, so this must run before
     * onPostCreate. Both tables get their header and column setup here, before any rows exist.
     */
    private void initInstance() {

        this.pageScrollView = (VerticalScrollview) findViewById(R.id.pageScrollView);

        this.pacjobTransportOrderNo = (TextView) findViewById(R.id.pacjobTransportOrderNo);
        this.pacjobOrderNo = (TextView) findViewById(R.id.pacjobOrderNo);
        this.pacjobShipmentNo = (TextView) findViewById(R.id.pacjobShipmentNo);
        this.pacjobVendorInv = (TextView) findViewById(R.id.pacjobVendorInv);
        this.pacjobWorkName = (TextView) findViewById(R.id.pacjobWorkName);
        this.pacjobWorkTypeName = (TextView) findViewById(R.id.pacjobWorkTypeName);
        this.pacjobModeName = (TextView) findViewById(R.id.pacjobModeName);
        this.pacjobModeConditionName = (TextView) findViewById(R.id.pacjobModeConditionName);
        this.pacjobRemark = (TextView) findViewById(R.id.pacjobRemark);

        this.pacjobStatus = (TextView) findViewById(R.id.pacjobStatus);
        this.pacjobLocationReceive = (TextView) findViewById(R.id.pacjobLocationReceive);
        this.pacjobLocationShipping = (TextView) findViewById(R.id.pacjobLocationShipping);
        this.pacjobAddressReceive = (TextView) findViewById(R.id.pacjobAddressReceive);
        this.pacjobAddressShipping = (TextView) findViewById(R.id.pacjobAddressShipping);
        this.pacjobTimeReceive = (TextView) findViewById(R.id.pacjobTimeReceive);
        this.pacjobTimeShipping = (TextView) findViewById(R.id.pacjobTimeShipping);
        this.pacjobTime = (TextView) findViewById(R.id.pacjobTime);
        this.pacjobCustomer = (TextView) findViewById(R.id.pacjobCustomer);
        this.pacjobCustomerAddress = (TextView) findViewById(R.id.pacjobCustomerAddress);
        this.pacjobContract = (TextView) findViewById(R.id.pacjobContract);
        this.pacjobTel = (TextView) findViewById(R.id.pacjobTel);
        
        this.driverDataContainer = (LinearLayout) findViewById(R.id.driverDataContainer);
        this.pacjobDriverEarningEstimated = (TextView) findViewById(R.id.pacjobDriverEarningEstimated);
      
        this.pacjobLocationReceiveDriverRemark = (TextView) findViewById(R.id.pacjobLocationReceiveDriverRemark);
        this.pacjobLocationShippingDriverRemark = (TextView) findViewById(R.id.pacjobLocationShippingDriverRemark);

        this.pacJobBreakPointsList = (RecyclerView) findViewById(R.id.pacJobBreakPointsList);
        this.btnPacjobActivity = (Button) findViewById(R.id.btnPacjobActivity);
        this.btnPacJobBack = (Button) findViewById(R.id.btnPacJobBack);
        this.btnPacJobSignature = (Button) findViewById(R.id.btnPacJobSignature);
        this.btnCreateCheckerReceive = (Button) findViewById(R.id.btnCreateCheckerReceive);
        this.btnPacJobCheckIn = (Button) findViewById(R.id.btnPacJobCheckIn);
        this.btnPacJobObstacle = (Button) findViewById(R.id.btnPacJobObstacle);
        this.pacjobVehicle = (TextView) findViewById(R.id.pacjobVehicle);
        this.pacjobDriver = (TextView) findViewById(R.id.pacjobDriver);
        this.pacjobVehicleLastAddress = (TextView) findViewById(R.id.pacjobVehicleLastAddress);
        this.pacjobSigNatureDriverDate = (TextView) findViewById(R.id.pacjobSigNatureDriverDate);
        this.pacjobSigNatureSenderDate = (TextView) findViewById(R.id.pacjobSigNatureSenderDate);
        this.pacjobSigNatureReceiverDate = (TextView) findViewById(R.id.pacjobSigNatureReceiverDate);
        this.pacjobDriverDistanceRemain = (TextView) findViewById(R.id.pacjobDriverDistanceRemain);
        this.pacjobPaymentPaidStatus = (TextView) findViewById(R.id.pacjobPaymentPaidStatus);
        this.pacjobPaymentType = (TextView) findViewById(R.id.pacjobPaymentType);
        this.pacjobCodPaymentAmount = (TextView) findViewById(R.id.pacjobCodPaymentAmount);
        this.pacjobAsterisk = (TextView) findViewById(R.id.pacjobAsterisk);

        this.shippingInfoContainer = (LinearLayout) findViewById(R.id.shippingInfoContainer);
        this.driverDistanceRemainContainer = (LinearLayout) findViewById(R.id.driverDistanceRemainContainer);
        this.photoContainer = (FlexboxLayout) findViewById(R.id.photoContainer);
        this.photoReturnDocContainer = (FlexboxLayout) findViewById(R.id.photoReturnDocContainer);
        this.btnAddPhoto = (ImageButton) findViewById(R.id.btnAddPhoto);
        this.btnAddPhotoReturnDoc = (ImageButton) findViewById(R.id.btnAddPhotoReturnDoc);
        this.btnPacJobGoToVehicleLocation = (ImageButton) findViewById(R.id.btnPacJobGoToVehicleLocation);
        this.btnPacJobGoToVehicleLastAddress = (ImageButton) findViewById(R.id.btnPacJobGoToVehicleLastAddress);

        this.locationContainerForOneDest = (LinearLayout) findViewById(R.id.locationContainerForOneDest);
        this.locationContainerForMultiDest = (LinearLayout) findViewById(R.id.locationContainerForMultiDest);
        this.receiverSignatureContainer = (LinearLayout) findViewById(R.id.receiverSignatureContainer);
        this.senderSignatureContainer = (LinearLayout) findViewById(R.id.senderSignatureContainer);
        this.locationReceiveDriverRemarkContainer = (LinearLayout) findViewById(R.id.locationReceiveDriverRemarkContainer);
        this.locationShippingDriverRemarkContainer = (LinearLayout) findViewById(R.id.locationShippingDriverRemarkContainer);
        
        
        
      
        this.pacjobObstacleContainer = (LinearLayout) findViewById(R.id.pacjobObstacleContainer);
        this.customerDataContainer = (LinearLayout) findViewById(R.id.customerDataContainer);
        this.pacjobPaymentTypeContainer = (LinearLayout) findViewById(R.id.pacjobPaymentTypeContainer);
        this.pacjobCodMainContainer = (LinearLayout) findViewById(R.id.pacjobCodMainContainer);
        this.pacjobCodContainer = (LinearLayout) findViewById(R.id.pacjobCodContainer);
        this.pacjobAsteriskContainer = (LinearLayout) findViewById(R.id.pacjobAsteriskContainer);
        this.vehicleLastAddressContainer = (LinearLayout) findViewById(R.id.vehicleLastAddressContainer);

        this.pacJobLocationList = (RecyclerView) findViewById(R.id.pacJobLocationList);
        this.pacjobIcon = (ImageView) findViewById(R.id.pacjobIcon);
        this.btnMenuPacJobLocationReceive = (ImageButton) findViewById(R.id.btnMenuPacJobLocationReceive);
        this.btnMenuPacJobLocationShipping = (ImageButton) findViewById(R.id.btnMenuPacJobLocationShipping);
        this.btnPacJobOilTicket = (ImageButton) findViewById(R.id.btnPacJobOilTicket);
        this.btnProductWeight = (ImageButton) findViewById(R.id.btnProductWeight);
        this.btnPacJobCodPromptPay = (Button) findViewById(R.id.btnPacJobCodPromptPay);

        this.setupProductListTable();
        this.setupJobObstacleListTable();
        
        //กำหนดเเม่สีไอคนอันนี้
        this.pacjobIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // Tints the remaining icon drawables to the theme's primary color. btnProductWeight and
        // btnPacJobGoToVehicleLastAddress are not tinted here.
        DataUtils.applyDrawableToThemeColorPrimary(this, this.btnMenuPacJobLocationReceive.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, this.btnMenuPacJobLocationShipping.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, this.btnAddPhoto.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, this.btnAddPhotoReturnDoc.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, this.btnPacJobGoToVehicleLocation.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, this.btnPacJobOilTicket.getDrawable());

        // Only the location list gets its layout manager here. The breakpoint list gets one in
        // displayData, and only when breakpoints exist.
        LinearLayoutManager locLayoutManager = new LinearLayoutManager(this);
        locLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.pacJobLocationList.setLayoutManager(locLayoutManager);

    }

    // ++++++++++++++++++++++++ Table ++++++++++++++++++++++++
    private void setupProductListTable() {
        // The table view may be missing from the layout, so setup is skipped when findViewById
        // returns null. The body adapter is created here only to obtain its header adapter;
        // displayData sets the data adapter later.
        this.pacJobProductListTable = (TableView) findViewById(R.id.pacJobProductListTable);
        if (this.pacJobProductListTable != null) {
            this.pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, this.pacJob, null);
            this.pacJobProductHeaderTableAdapter = this.pacJobProductBodyTableAdapter.getHeaderTableAdapter();

            // Column weights 1, 5, 3, 3 and 10 add up to 22, the weight sum set below. The columns
            // therefore take 1/22, 5/22, 3/22, 3/22 and 10/22 of the width, so changing a weight
            // also means changing the sum.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(this.pacJobProductHeaderTableAdapter.getHeaderColumnCount());

            // set weight of each column
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(1, 5);
            columnModel.setColumnWeight(2, 3);
            columnModel.setColumnWeight(3, 3);
            columnModel.setColumnWeight(4, 10);

            // set weight of table
            this.pacJobProductListTable.setWeightSum(22.0F);

            this.pacJobProductListTable.setColumnCount(this.pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            this.pacJobProductListTable.setDividerPadding(1);
            this.pacJobProductListTable.setColumnModel(columnModel);

            this.pacJobProductListTable.setHeaderAdapter(this.pacJobProductHeaderTableAdapter);
            this.pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }
    
    
    /**
     * Built like the product table, but the body adapter receives the job's reject remark values.
     * Because it dereferences pacJob, it needs a job to be set when it runs.
     */
    private void setupJobObstacleListTable() {
        this.pacJobObstacleListTable = (TableView) findViewById(R.id.pacJobObstacleListTable);
        if (this.pacJobObstacleListTable != null) {
            this.pacJobObstacleBodyTableAdapter = new PacJobObstacleBodyTableAdapter(this, this.pacJob, this.pacJob.getPacJobRejectRemarkValueList());
            this.pacJobObstacleHeaderTableAdapter = this.pacJobObstacleBodyTableAdapter.getHeaderTableAdapter();

            // Weights 2, 7, 10, 8 and 8 add up to 35, the sum set below. For example, the third
            // column gets 10/35 of the width.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(this.pacJobObstacleHeaderTableAdapter.getHeaderColumnCount());

            // set weight of each column
            columnModel.setColumnWeight(0, 2);
            columnModel.setColumnWeight(1, 7);
            columnModel.setColumnWeight(2, 10);   
            columnModel.setColumnWeight(3, 8);
            columnModel.setColumnWeight(4, 8);

            
            // set weight of table
            this.pacJobObstacleListTable.setWeightSum(35.0F);

            this.pacJobObstacleListTable.setColumnCount(this.pacJobObstacleHeaderTableAdapter.getHeaderColumnCount());
            this.pacJobObstacleListTable.setDividerPadding(1);
            this.pacJobObstacleListTable.setColumnModel(columnModel);

            this.pacJobObstacleListTable.setHeaderAdapter(this.pacJobObstacleHeaderTableAdapter);
            this.pacJobObstacleListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    // ++++++++++++++++++ Display Data ++++++++++++++++++
    private void displayData(PacJob pacJob) {
        // The single refresh path, used by load, uploads and every listener. The job is stored
        // first, so the field is replaced even when the job is empty and the error alert closes
        // the screen. Most sections set their views in both branches of each condition, so
        // redisplaying a changed job does not leave stale text or visibility from the previous
        // one.
        this.pacJob = pacJob;

        if (BeanUtils.isNotEmpty(this.pacJob)) {
            // Recomputed here from the job passed in, so this value replaces any status a caller
            // set just before calling displayData.
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(this.pacJob);

            // Empty values show "-". The same pattern is used for the text fields that follow.
            this.pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(this.pacJob.getTransportOrderNo()) ? this.pacJob.getTransportOrderNo() : "-");
            this.pacjobOrderNo.setText(BeanUtils.isNotEmpty(this.pacJob.getOrderNo()) ? this.pacJob.getOrderNo() : "-");
            this.pacjobShipmentNo.setText(BeanUtils.isNotEmpty(this.pacJob.getShipmentNo()) ? this.pacJob.getShipmentNo() : "-");
            this.pacjobWorkName.setText(BeanUtils.isNotEmpty(this.pacJob.getWorkName()) ? this.pacJob.getWorkName() : "-");
            this.pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(this.pacJob.getWorkTypeName()) ? this.pacJob.getWorkTypeName() : "-");
            this.pacjobModeName.setText(BeanUtils.isNotEmpty(this.pacJob.getJobModeName()) ? this.pacJob.getJobModeName() : "-");
            this.pacjobModeConditionName.setText(BeanUtils.isNotEmpty(this.pacJob.getJobModeConditionName()) ? this.pacJob.getJobModeConditionName() : "-");
            this.pacjobVendorInv.setText(BeanUtils.isNotEmpty(this.pacJob.getVendorInv()) ? this.pacJob.getVendorInv() : "-");
            this.pacjobRemark.setText(BeanUtils.isNotEmpty(this.pacJob.getRemark()) ? this.pacJob.getRemark() : "-");

            // The payment section appears only when a payment exists and its type name is not
            // empty. Otherwise both the type section and the COD section are hidden.
            if (this.pacJob.getPacJobPayment() != null && !TextUtils.isEmpty(this.pacJob.getPacJobPayment().getPaymentTypeName())) {
                // show payment type container
                this.pacjobPaymentTypeContainer.setVisibility(View.VISIBLE);

                // Builds "code - name (amount baht)" and drops the code and separator when the
                // code is empty. For example, code A1, name Transfer and amount 500 give "A1 -
                // Transfer (500" followed by the baht title and ")". The amount is appended
                // without formatting.
                String paymentType = "";
                if (!TextUtils.isEmpty(this.pacJob.getPacJobPayment().getPaymentTypeCode())) {
                    paymentType += this.pacJob.getPacJobPayment().getPaymentTypeCode();
                }

                if (!TextUtils.isEmpty(this.pacJob.getPacJobPayment().getPaymentTypeName())) {
                    if (paymentType.length() > 0) {
                        paymentType += " - ";
                    }
                    paymentType += this.pacJob.getPacJobPayment().getPaymentTypeName();
                }

                paymentType += " (" + this.pacJob.getPacJobPayment().getPaymentAmount() + "" + getString(R.string.title_baht) + ")";

                this.pacjobPaymentType.setText(paymentType);

                // COD jobs also get a highlighted box with a red border and red text while
                // DataUtils reports the payment unpaid, and green otherwise. btnPacJobCodPromptPay
                // is wired to its image listener here.
                if (this.pacJob.isCOD()) {
                    // show COD payment container
                    this.pacjobCodMainContainer.setVisibility(View.VISIBLE);

                    // get payment status
                    String codPaymentStatus = DataUtils.getPaymentStatusText(this, this.pacJob.getPacJobPayment());
                    this.pacjobPaymentPaidStatus.setText(codPaymentStatus);

                    if (this.pacJob.getPacJobPayment() != null && !DataUtils.isPaymentCODPaid(this.pacJob.getPacJobPayment())) {
                        this.pacjobCodContainer.setBackground(getResources().getDrawable(R.drawable.border_red));
                        this.pacjobCodPaymentAmount.setTextColor(getResources().getColor(R.color.red));
                    }
                    else {
                        this.pacjobCodContainer.setBackground(getResources().getDrawable(R.drawable.border_green));
                        this.pacjobCodPaymentAmount.setTextColor(getResources().getColor(R.color.green));
                    }

                    // For example, amount 500 gives the COD title, the colon symbol, 500 and the
                    // baht title, each separated by a single space.
                    String codText = getString(R.string.title_cod) + " " + getString(R.string.SYMBOL_COLON) + " " + this.pacJob.getPacJobPayment().getPaymentAmount() + " " + getString(R.string.title_baht);
                    this.pacjobCodPaymentAmount.setText(codText);

                    this.btnPacJobCodPromptPay.setOnClickListener(this.onClickPromptPay);
                }
                else {
                    // hide COD payment container
                    this.pacjobCodMainContainer.setVisibility(View.GONE);
                }
            }
            else {
                // hide payment type container
                this.pacjobPaymentTypeContainer.setVisibility(View.GONE);

                // hide COD payment container
                this.pacjobCodMainContainer.setVisibility(View.GONE);
            }

            // A value of 1 shows the return-to-sender notice. Any other value hides it.
            if (this.pacJob.getPacjobRejectAndReturnToSender() == 1) {
                this.pacjobAsteriskContainer.setVisibility(View.VISIBLE);
                this.pacjobAsterisk.setText(getString(R.string.asterisk_return_back_to_sender));
            }
            else {
                this.pacjobAsteriskContainer.setVisibility(View.GONE);
            }

            DataUtils.setPacJobStatusTextViewStyle(this, this.pacjobStatus, this.pacJob);
            // The creation time is formatted to minutes, or shown as "-" when absent.
            this.pacjobTime.setText(BeanUtils.isNotEmpty(this.pacJob.getPacjobAddDate()) ? DateUtils.formatDate(this.pacJob.getPacjobAddDate(), "dd/MM/yyyy HH:mm") : "-");

            // display location
            String locationReceiver = null;
            // The receive and shipping zone points are captured while filling the
            // single-destination view and are used later for the remaining distance. On
            // multi-destination jobs they stay null.
            String locationShipping = null;
            // Multi-destination jobs show the location list from LocationAdapter, which reports
            // changes to onPacJobDataChangedAndDisplayListener. The single-destination section and
            // its sender and receiver signature containers are hidden.
            if (this.pacJob.isMultiDest()) {
                this.pacjobIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_markers_2_dark_gray));
                this.locationContainerForOneDest.setVisibility(View.GONE);
                this.senderSignatureContainer.setVisibility(View.GONE);
                this.receiverSignatureContainer.setVisibility(View.GONE);
                this.locationContainerForMultiDest.setVisibility(View.VISIBLE);

                LocationAdapter locationAdapter = new LocationAdapter(this, this.pacJob);
                locationAdapter.setOnPacJobDataChangedListener(this.onPacJobDataChangedAndDisplayListener);
                this.pacJobLocationList.setAdapter(locationAdapter);
            }
            else {
                this.pacjobIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_marker_dark_gray));
                this.locationContainerForOneDest.setVisibility(View.VISIBLE);
                this.senderSignatureContainer.setVisibility(View.VISIBLE);
                this.receiverSignatureContainer.setVisibility(View.VISIBLE);
                this.locationContainerForMultiDest.setVisibility(View.GONE);

                // Each zone fills the receive or shipping row according to its type, and zones of
                // other types are ignored. If several zones share a type, the last one wins,
                // including its menu listener and point.
                if (BeanUtils.isNotEmpty(this.pacJob.getPacjobZone())) {
                    for (PacJobZone pacJobZone : this.pacJob.getPacjobZone()) {
                        if (BeanUtils.isNotEmpty(pacJobZone)) {
                            if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                                this.pacjobLocationReceive.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : "-");
                                this.pacjobTimeReceive.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate()) ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm") : "-");
                                this.pacjobAddressReceive.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDetail()) ? pacJobZone.getZoneDetail() : "-");
                                locationReceiver = pacJobZone.getZonePoint();

                                // A new listener is created on every display, so the menu acts on
                                // the job and zone from the latest data.
                                this.btnMenuPacJobLocationReceive.setOnClickListener(
                                        new OnClickPacJobZoneMenu(this.pacJob, pacJobZone, this.onPacJobDataChangedAndDisplayListener)
                                );

                                // With no remark, the row's text is cleared and the row hidden, so
                                // a redisplay after a remark was removed does not show the old
                                // text.
                                if (!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
                                    this.pacjobLocationReceiveDriverRemark.setText(pacJobZone.getZoneDriverRemark());
                                    this.locationReceiveDriverRemarkContainer.setVisibility(View.VISIBLE);
                                }
                                else {
                                    this.pacjobLocationReceiveDriverRemark.setText(null);
                                    this.locationReceiveDriverRemarkContainer.setVisibility(View.GONE);
                                }
                            }
                            else if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                                this.pacjobLocationShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : "-");
                                this.pacjobTimeShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate()) ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm") : "-");
                                this.pacjobAddressShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDetail()) ? pacJobZone.getZoneDetail() : "-");
                                locationShipping = pacJobZone.getZonePoint();

                                this.btnMenuPacJobLocationShipping.setOnClickListener(
                                        new OnClickPacJobZoneMenu(this.pacJob, pacJobZone, this.onPacJobDataChangedAndDisplayListener)
                                );

                                if (!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
                                    this.pacjobLocationShippingDriverRemark.setText(pacJobZone.getZoneDriverRemark());
                                    this.locationShippingDriverRemarkContainer.setVisibility(View.VISIBLE);
                                }
                                else {
                                    this.pacjobLocationShippingDriverRemark.setText(null);
                                    this.locationShippingDriverRemarkContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                // if is hub user can not do action on location container
                if (UserManager.getInstance().isHubUser()) {
                    // These buttons are hidden for hub users but never set visible in the other
                    // case, so for everyone else they keep the visibility they already have.
                    this.btnMenuPacJobLocationReceive.setVisibility(View.GONE);
                    this.btnMenuPacJobLocationShipping.setVisibility(View.GONE);
                }
            }

            if (this.userManager.isDriver()){
                this.driverDataContainer.setVisibility(View.VISIBLE);
                // Double.toString renders 150 as "150.0", so the text reads "150.0" followed by
                // the baht title.
                String earningsText = Double.toString(this.pacJob.getDriverEarningsEstimate()) + " "+getString(R.string.title_baht);
                this.pacjobDriverEarningEstimated.setText(earningsText);
            }else{
                this.driverDataContainer.setVisibility(View.GONE);
            }

            // Non-drivers see the vehicle and driver section. Drivers have it hidden in the else
            // branch below.
            if (!this.userManager.isDriver()) {
                this.pacjobVehicle.setText(BeanUtils.isNotEmpty(this.pacJob.getObjectName()) ? this.pacJob.getObjectName() : "-");
                this.pacjobDriver.setText(BeanUtils.isNotEmpty(this.pacJob.getObjectDriverName()) ? this.pacJob.getObjectDriverName() : "-");

                this.shippingInfoContainer.setVisibility(View.VISIBLE);

                // Passing false lets this call start an address load when none is stored yet.
                checkAndDisplayVehicleLastAddress(false);

                // show only wait for delivery status, wait for recipient status
                if (this.pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE || this.pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    // The distance is measured from the vehicle's last position: to the receive
                    // point while waiting to receive, and to the shipping point while waiting to
                    // ship.
                    this.driverDistanceRemainContainer.setVisibility(View.VISIBLE);

                    String distanceText = "";
                    String destinationText = "";
                    if (this.pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE) {
                        distanceText = DataUtils.calculateDistanceBetweenPoint(this, this.pacJob.getObjectLastPosition(), locationReceiver);
                        destinationText = getString(R.string.location_receive) + " " + this.pacjobLocationReceive.getText().toString();
                    }
                    else {
                        distanceText = DataUtils.calculateDistanceBetweenPoint(this, this.pacJob.getObjectLastPosition(), locationShipping);
                        destinationText = getString(R.string.location_shipping) + " " + this.pacjobLocationShipping.getText().toString();
                    }

                    // DataUtils signals a failed lookup by returning the error string itself, so
                    // the text is compared against it. In that case the navigation button is
                    // hidden and its listener removed.
                    if (distanceText.equals(getString(R.string.error_cannot_find_address))) {
                        this.pacjobDriverDistanceRemain.setText(distanceText);
                        this.btnPacJobGoToVehicleLocation.setOnClickListener(null);
                        this.btnPacJobGoToVehicleLocation.setVisibility(View.GONE);
                    }
                    else {
                        // The distance text D becomes D, the to title and the destination label
                        // with its zone name. A second line in parentheses adds the last update
                        // time to the second when one is known. If formatting throws, only that
                        // second line is lost.
                        distanceText = distanceText + " " + getString(R.string.title_to) + " " + destinationText;
                        try {
                            if (BeanUtils.isNotNull(this.pacJob.getObjectLastTime())) {
                                distanceText += "\n(" + getString(R.string.title_last_update) + " " + DateUtils.formatDate(this.pacJob.getObjectLastTime(), "dd/MM/yyyy HH:mm:ss") + ") ";
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        this.pacjobDriverDistanceRemain.setText(distanceText);
                        this.btnPacJobGoToVehicleLocation.setVisibility(View.VISIBLE);
                        // The button opens the map at the vehicle's last position as stored on the
                        // job.
                        this.btnPacJobGoToVehicleLocation.setOnClickListener(
                                new OnClickGotoVehicleLocation(this.pacJob.getObjectLastPosition())
                        );
                    }

                }
                else {
                    this.driverDistanceRemainContainer.setVisibility(View.GONE);
                }
            }
            else {
                // if is driver, do not show shipping section
                this.shippingInfoContainer.setVisibility(View.GONE);
            }

            // The weight button appears only for C2C_L owner jobs viewed by hub, DC or provider
            // users. In every other case the listener is removed, so a redisplay leaves no old
            // listener behind.
            if (this.pacJob.getOwnerBusinessType() == PacJob.OWNER_BUSINESS_TYPE_C2C_L && (this.userManager.isHubUser() || this.userManager.isDcUser() || this.userManager.isProvider())) {
                this.btnProductWeight.setVisibility(View.VISIBLE);
                this.btnProductWeight.setOnClickListener(this.onClickProductWeight);
            }
            else {
                this.btnProductWeight.setVisibility(View.GONE);
                this.btnProductWeight.setOnClickListener(null);
            }

            // set data to table, add row
            this.pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, this.pacJob, null);
            this.pacJobProductListTable.setDataAdapter(this.pacJobProductBodyTableAdapter);

            // Runs after the table has been laid out. Below 650 the table is shrunk to its content
            // height and the scroll bar removed; for example, a content height of 400 sets the
            // height to 400. At 650 or more the layout height and scrolling are kept.
            this.pacJobProductListTable.post(new Runnable() {
                @Override public void run() {
                    int tableHeight = TableViewUtils.getTableHeight(PacJobDetailActivity.this.pacJobProductListTable);
                    if (tableHeight < 650) {
                        // reset height
                        ViewGroup.LayoutParams layoutParams = PacJobDetailActivity.this.pacJobProductListTable.getLayoutParams();
                        layoutParams.height = tableHeight;
                        PacJobDetailActivity.this.pacJobProductListTable.setLayoutParams(layoutParams);
                        PacJobDetailActivity.this.pacJobProductListTable.requestLayout();

                        // remove scroll bar
                        PacJobDetailActivity.this.pacJobProductListTable.setVerticalScrollBarEnabled(false);
                    }
                }
            });
            
            // The obstacle section appears only when the job has reject remark values. The table
            // is set up here if the earlier setup left the field null.
            if (this.pacJob.getPacJobRejectRemarkValueList() != null && this.pacJob.getPacJobRejectRemarkValueList().size() > 0){
                this.pacjobObstacleContainer.setVisibility(View.VISIBLE);
                
                if (this.pacJobObstacleListTable == null){
                    this.setupJobObstacleListTable();
                }
                this.pacJobObstacleBodyTableAdapter = new PacJobObstacleBodyTableAdapter(this, this.pacJob, this.pacJob.getPacJobRejectRemarkValueList());
                // set data to table, add row
                this.pacJobObstacleListTable.setDataAdapter(this.pacJobObstacleBodyTableAdapter);
                
                // Resized through TableViewUtils after layout, for the same reason as the product
                // table.
                this.pacJobObstacleListTable.post(new Runnable() {
                    @Override public void run() {
                        TableViewUtils.setTableViwHeight(PacJobDetailActivity.this.pacJobObstacleListTable);
                    }
                });
            }
            else{
                this.pacjobObstacleContainer.setVisibility(View.GONE);
            }
            
            // Hub-to-hub jobs have no customer data. The fields reset to "-", the phone listener
            // is removed and the section is hidden.
            if (this.pacJob.getJobMode()==PacJob.JOB_MODE_HUB_TO_HUB){
                this.pacjobCustomer.setText("-");
                this.pacjobContract.setText("-");
                this.pacjobCustomerAddress.setText("-");
                this.pacjobTel.setText("-");
                this.pacjobTel.setOnClickListener(null);
                this.customerDataContainer.setVisibility(View.GONE);
            }else{
            
                if (BeanUtils.isNotEmpty(this.pacJob.getPacjobCustomer())){
                    PacJobCustomer pacJobCustomer = this.pacJob.getPacjobCustomer();
                    // First and last name are joined with one space only when both exist. For
                    // example, A and B give "A B", only A gives "A", and neither gives "-".
                    StringBuilder customerNameBuilder = new StringBuilder();
                    if(BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName())){
                        customerNameBuilder.append(pacJobCustomer.getCustomerFirstName());
                    }
                    if(BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())){
                        if(customerNameBuilder.length()>0){
                            customerNameBuilder.append(" ");
                        }
                        customerNameBuilder.append(pacJobCustomer.getCustomerLastName());
                    }
                    
                    this.pacjobCustomer.setText(customerNameBuilder.length()>0 ? customerNameBuilder.toString() : "-");
                }else{
                    this.pacjobCustomer.setText("-");
                }
                
                this.pacjobContract.setText(BeanUtils.isNotEmpty(this.pacJob.getContactName()) ? this.pacJob.getContactName() : "-");
                // The customer address row shows the job's customer send-docs value.
                this.pacjobCustomerAddress.setText(BeanUtils.isNotEmpty(this.pacJob.getCustomerSendDocs()) ? this.pacJob.getCustomerSendDocs() : "-");
                
                if (!TextUtils.isEmpty(this.pacJob.getContactTel())) {
                    // The number is underlined to mark it as tappable. onClickTel asks for
                    // confirmation before dialing.
                    SpannableString spannableString = new SpannableString(this.pacJob.getContactTel());
                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                    this.pacjobTel.setText(spannableString);
                    this.pacjobTel.setOnClickListener(this.onClickTel);
                }
                else {
                    this.pacjobTel.setText("-");
                    this.pacjobTel.setOnClickListener(null);
                }
            }
            
            // Each signature date that exists is shown underlined, and tapping it opens that
            // signature's image. The three blocks differ only in the date and the SignatureType.
            if (BeanUtils.isNotEmpty(this.pacJob.getSignatureDriverDate())) {
                SpannableString spannableString = new SpannableString(
                        DateUtils.formatDate(this.pacJob.getSignatureDriverDate(), "dd/MM/yyyy HH:mm")
                );
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                this.pacjobSigNatureDriverDate.setText(spannableString);
                this.pacjobSigNatureDriverDate.setOnClickListener(new OnClickSignatureTimeListeners(this.pacJob, SignatureType.DRIVER));
            }
            else {
                this.pacjobSigNatureDriverDate.setText("-");
            }

            if (BeanUtils.isNotEmpty(this.pacJob.getSignatureSenderDate())) {
                SpannableString spannableString = new SpannableString(
                        DateUtils.formatDate(this.pacJob.getSignatureSenderDate(), "dd/MM/yyyy HH:mm")
                );
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                this.pacjobSigNatureSenderDate.setText(spannableString);
                this.pacjobSigNatureSenderDate.setOnClickListener(new OnClickSignatureTimeListeners(this.pacJob, SignatureType.SENDER));
            }
            else {
                this.pacjobSigNatureSenderDate.setText("-");
            }

            if (BeanUtils.isNotEmpty(this.pacJob.getSignatureReceiverDate())) {
                SpannableString spannableString = new SpannableString(
                        DateUtils.formatDate(this.pacJob.getSignatureReceiverDate(), "dd/MM/yyyy HH:mm")
                );
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                this.pacjobSigNatureReceiverDate.setText(spannableString);
                this.pacjobSigNatureReceiverDate.setOnClickListener(new OnClickSignatureTimeListeners(this.pacJob, SignatureType.RECEIVER));
            }
            else {
                this.pacjobSigNatureReceiverDate.setText("-");
            }

            //++ setup break point
            if (BeanUtils.isNotEmpty(this.pacJob.getPacjobDirection()) && this.pacJob.getPacjobDirection().size() > 0) {
                // Only the first direction's breakpoint list is shown. When there are none, the
                // breakpoint list is left as it is.
                PacJobDirection pacJobDirection = this.pacJob.getPacjobDirection().get(0);
                if (BeanUtils.isNotEmpty(pacJobDirection)) {
                    List<PacJobDirectionList> pacJobDirectionLists = pacJobDirection.getDirectionList();
                    if (BeanUtils.isNotEmpty(pacJobDirectionLists) && pacJobDirectionLists.size() > 0) {
                        LinearLayoutManager breakpointLayoutManager = new LinearLayoutManager(this);
                        breakpointLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        this.breakPointAdapter = new BreakPointAdapter(this, pacJobDirectionLists);
                        this.pacJobBreakPointsList.setLayoutManager(breakpointLayoutManager);
                        this.pacJobBreakPointsList.setAdapter(this.breakPointAdapter);
                    }
                }
            }
            //-- end breakpoint

            if (this.userManager.isDriver()
                    && this.pacJobStatusCode != PacJobStatusCode.WAIT_TO_HUB
                    && this.pacJobStatusCode != PacJobStatusCode.CLOSED
                    && this.pacJobStatusCode != PacJobStatusCode.CANCELLED
            ) {
                // if is driver, can add photo only pacjob not closed and cancelled
                this.btnAddPhoto.setOnClickListener(this.onClickAddPhoto);
                // Drivers can add normal and return-document photos in any status except
                // WAIT_TO_HUB, CLOSED and CANCELLED. The oil ticket visibility set here is decided
                // again by the oil ticket check below.
                this.btnAddPhoto.setVisibility(View.VISIBLE);
                this.btnAddPhotoReturnDoc.setVisibility(View.VISIBLE);
                this.btnAddPhotoReturnDoc.setOnClickListener(this.onClickAddPhotoReturnDoc);
                this.btnPacJobOilTicket.setVisibility(View.VISIBLE);
            }
            else {
                // allow addphoto to Hub and DC user when Finish and closed job
                // if FINISHED, allow DC and HUB to add photo
                if ((this.pacJobStatusCode == PacJobStatusCode.FINISHED || this.pacJobStatusCode == PacJobStatusCode.CLOSED) && (this.userManager.isHubUser() || this.userManager.isDcUser())) {
                    // Outside the driver case, only hub and DC users get the add buttons, and only
                    // on FINISHED or CLOSED jobs. Everyone else has them hidden; their listeners
                    // are not removed.
                    this.btnAddPhoto.setVisibility(View.VISIBLE);
                    this.btnAddPhotoReturnDoc.setVisibility(View.VISIBLE);
                    this.btnAddPhoto.setOnClickListener(this.onClickAddPhoto);
                    this.btnAddPhotoReturnDoc.setOnClickListener(this.onClickAddPhotoReturnDoc);
                }
                else {
                    this.btnAddPhoto.setVisibility(View.GONE);
                    this.btnAddPhotoReturnDoc.setVisibility(View.GONE);
                }

                this.btnPacJobOilTicket.setVisibility(View.GONE);
            }

            // check for oil ticket,
            if (this.pacJob.getPacjobOilTicketList() != null && (this.pacJob.getPacjobOilTicketList() == null || this.pacJob.getPacjobOilTicketList().size() > 0)) {
                // This check runs last and decides the oil ticket button for every user. It is
                // shown with its listener whenever the job has at least one ticket, and hidden
                // when the list is null or empty.
                this.btnPacJobOilTicket.setVisibility(View.VISIBLE);
                this.btnPacJobOilTicket.setOnClickListener(this.onClickOilTicket);
            }
            else {
                this.btnPacJobOilTicket.setVisibility(View.GONE);
            }

            // Initialize Buttons Manager
            this.pacJobButtonManager = new PacJobButtonManager(this, this.pacJob);
            // set Trip and Status
            this.pacJobButtonManager.setPacJobTripWithStatus(this.pacJobTrip, this.pacJobTripStatusCode);

            // set Buttons
            this.pacJobButtonManager.setBtnAction(this.btnPacjobActivity);
            this.pacJobButtonManager.setBtnBack(this.btnPacJobBack);
            // Signature uploads started from this button report through onUploadSignatureSuccess,
            // the same listener used for signatures returned to onActivityResult.
            this.pacJobButtonManager.setBtnSignature(this.btnPacJobSignature, this.onUploadSignatureSuccess);
            this.pacJobButtonManager.setBtnCreateCheckerReceive(this.btnCreateCheckerReceive);
            this.pacJobButtonManager.setBtnCheckIn(this.btnPacJobCheckIn); // CHECK IN
            this.pacJobButtonManager.setBtnJobObstacle(this.btnPacJobObstacle);

            // set Listeners
            this.pacJobButtonManager.setOnCheckedInSuccess(this.onCheckedInSuccess);
            // onPacJobDataChangedListener stores and redisplays a changed job. The zone-closed
            // listener first merges the returned option value.
            this.pacJobButtonManager.setOnJobClosedSuccess(this.onJobClosedSuccess);
            this.pacJobButtonManager.setOnPacJobZoneClosedListener(this.onPacJobZoneClosedListener);
            this.pacJobButtonManager.setOnPacJobDataChangedListener(this.onPacJobDataChangedListener);
            
            // The same list is handed over again whenever the cache or API callbacks refill it.
            this.pacJobButtonManager.setPacJobRejectRemarkList(this.pacJobRejectRemarkList);

            // set breakpoint to checkin
            if (this.pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                // Applies only while waiting to ship. The nearest breakpoint of the first
                // direction that is not yet checked in becomes the check-in target; if there is
                // none, the button is hidden. In other statuses the button is left to the manager.
                if (BeanUtils.isNotEmpty(this.pacJob.getPacjobDirection()) && BeanUtils.isNotEmpty(this.pacJob.getPacjobDirection().get(0))) {
                    PacJobDirectionList breakpointToCheckIn = DataUtils.findNearestUnCheckInBreakPoint(this.pacJob.getPacjobDirection().get(0).getDirectionList());
                    if (BeanUtils.isNotNull(breakpointToCheckIn)) {
                        this.pacJobButtonManager.setBreakpointToCheckIn(breakpointToCheckIn);
                        this.btnPacJobCheckIn.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.btnPacJobCheckIn.setVisibility(View.GONE);
                    }
                }
                else {
                    this.btnPacJobCheckIn.setVisibility(View.GONE);
                }
            }

            // manipulate Buttons
            this.pacJobButtonManager.manipulate();

            // add photo to Table
            addPhotoToContainer(this.pacJob.getPacjobAttach());

            // auto scroll to top
            this.pageScrollView.postDelayed(new Runnable() {
                @Override public void run() {
                    // Delayed by 100 ms so the scroll runs after the layout changes queued above,
                    // leaving the page at its top after each display.
                    PacJobDetailActivity.this.pageScrollView.fullScroll(View.FOCUS_UP);
                }
            }, 100);
        }
        else {
            // An empty job means there is nothing to show, so confirming the alert closes the
            // screen.
            DialogUtils.showAlertDialog(
                this,
                getString(R.string.title_error),
                getString(R.string.error_loading_detail),
                getString(R.string.ok),
                new DialogUtils.OnOneClickListener() {
                    @Override public void onOneClick(DialogInterface dialog, int which) {
                        PacJobDetailActivity.this.finish();
                    }
                }
            );
        }
    }

    /**
     * Shows the vehicle's last address while the job is open (not CLOSED, FINISHED or CANCELLED)
     * and the stored address has both text and coordinates. Otherwise it shows "-" and, on open
     * jobs, starts one lookup. The flag is true when called from that lookup's result, so an
     * address that is still missing does not start another load, which would otherwise repeat
     * without end.
     */
    private void checkAndDisplayVehicleLastAddress(boolean fromLastAddressLoad) {
        // display vehicle last address
        if (BeanUtils.isNotEmpty(this.pacJob.getVehicleLastAddress())
                && this.pacJobStatusCode != PacJobStatusCode.CLOSED
                && this.pacJobStatusCode != PacJobStatusCode.FINISHED
                && this.pacJobStatusCode != PacJobStatusCode.CANCELLED
                && !TextUtils.isEmpty(this.pacJob.getVehicleLastAddress().getAddress())
                && !TextUtils.isEmpty(this.pacJob.getVehicleLastAddress().getLatLng())
        ) {
            this.pacjobVehicleLastAddress.setText(this.pacJob.getVehicleLastAddress().getAddress());
            this.btnPacJobGoToVehicleLastAddress.setOnClickListener(
                    new OnClickGotoVehicleLocation(this.pacJob.getVehicleLastAddress().getLatLng())
            );
            this.btnPacJobGoToVehicleLastAddress.setVisibility(View.VISIBLE);
            this.vehicleLastAddressContainer.setVisibility(View.VISIBLE);
        }
        else {
            // Set visible first so the "-" placeholder shows on open jobs. Closed, finished and
            // cancelled jobs hide the container just below.
            this.vehicleLastAddressContainer.setVisibility(View.VISIBLE);
            this.pacjobVehicleLastAddress.setText("-");

            this.btnPacJobGoToVehicleLastAddress.setOnClickListener(null);
            this.btnPacJobGoToVehicleLastAddress.setVisibility(View.GONE);

            if (
                this.pacJobStatusCode == PacJobStatusCode.CLOSED
                    || this.pacJobStatusCode == PacJobStatusCode.FINISHED
                    || this.pacJobStatusCode == PacJobStatusCode.CANCELLED
            ) {
                // hide vehicle last address container
                this.vehicleLastAddressContainer.setVisibility(View.GONE);
            }
            else {
                // auto load last address
                if (!fromLastAddressLoad) {
                    // Posted to the text view's queue, so the request starts after the current
                    // display pass. The result comes back through LoadLastAddressAsync.
                    this.pacjobVehicleLastAddress.post(new LoadLastAddressAsync());
                }
            }
        }
    }

    /**
     * Fetches the full job by pacJob's id, so pacJob must hold at least an id. The loading dialog
     * is reused if it is already showing and is dismissed on every outcome. A successful response
     * with no job leaves the screen as it was. Errors and failures show their message in an alert.
     */
    private void loadPacJob() {
        if (!DialogUtils.isProgressDialogVisible()) {
            DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
        }

        ApiRequester.Request(ApiRequester.getService().getPacJobDetail(this.pacJob.getPacId()), PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override public void OnSuccess(PacJob pacJob) {
                DialogUtils.dismissProgressDialog();
                if (BeanUtils.isNotNull(pacJob)) {
                    PacJobDetailActivity.this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

                    PacJobDetailActivity.this.displayData(pacJob);
                }
            }

            @Override public void OnError(String error) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), error);
            }

            @Override public void OnFailure(String error, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), error);
            }
        });
    }

    /**
     * A Runnable posted to a view, so it runs on the main thread. It starts the last-address
     * request only when the job has an object IMEI, and it logs any exception to Crashlytics
     * instead of throwing.
     */
    class LoadLastAddressAsync implements Runnable {

        public LoadLastAddressAsync() { }

        @Override public void run() {
            try {
                if (BeanUtils.isNotEmpty(PacJobDetailActivity.this.pacJob) && BeanUtils.isNotEmpty(PacJobDetailActivity.this.pacJob.getObjectIMEI())) {
                    findLastAddress();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }

        /**
         * On success the address is stored on the job and displayed with the flag set to true, so
         * no further lookup follows. Errors and failures are ignored, leaving "-" on screen.
         */
        private void findLastAddress() throws Exception {
            if (BeanUtils.isNotEmpty(PacJobDetailActivity.this.pacJob) && !TextUtils.isEmpty(PacJobDetailActivity.this.pacJob.getObjectIMEI())) {
                ApiRequester.Request(
                        ApiRequester.getService().getLastAddressByIMEI(PacJobDetailActivity.this.pacJob.getObjectIMEI()),
                        VehicleLastAddress.class,
                        new ResponseAsyncListener<VehicleLastAddress>() {
                            @Override public void OnSuccess(VehicleLastAddress vehicleLastAddress) {
                                try {
                                    if (vehicleLastAddress != null && PacJobDetailActivity.this.pacJob != null) {
                                        // update client data
                                        PacJobDetailActivity.this.pacJob.setVehicleLastAddress(vehicleLastAddress);

                                        // set location to textview and display
                                        PacJobDetailActivity.this.checkAndDisplayVehicleLastAddress(true);
                                    }
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                }
                            }

                            @Override public void OnError(String error) { }

                            @Override public void OnFailure(String error, Throwable t) { }
                        }
                );
            }
        }
    }

    /**
     * Saves the camera manager's last photo as a JPEG temp file in the app temp directory, with
     * quality 50 and 720 and 480 passed as the size arguments, then uploads it as the given
     * attachment type. It does nothing when there is no bitmap. The saving dialog stays up while
     * the upload task runs; this method dismisses it only on an empty path or an exception, each
     * with a toast.
     */
    private void savePhotoAndUpload(int order, PacJobAttachType attachType) {
        if (BeanUtils.isNotEmpty(this.cameraManager.getPhotoAsBitmap())) {
            DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);

            try {
                String pathSave = this.cameraManager.savePhotoWithCompress(
                        "temp",
                        AppConstant.DIR_APP_TMP,
                        MagicalCamera.JPEG,
                        50,
                        720,
                        480
                );

                // Runs on the thread pool executor, so the upload runs alongside other AsyncTasks
                // instead of queuing behind them on the default serial executor.
                if (!TextUtils.isEmpty(pathSave)) {
                    // upload to Server
                    new UploadPacJobPhotoAsyncTask(this, this.pacJob, attachType, order, pathSave, this.onUploadPhotoListeners)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
                    DialogUtils.dismissProgressDialog();
                    AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
                }
            }
            catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(this, e.getMessage());
            }
        }
    }

    /**
     * Gallery counterpart of savePhotoAndUpload. It resolves the picked Uri to a file path and
     * uploads that file without recompressing it. A path that cannot be resolved shows the save
     * error toast.
     */
    private void uploadPhotoFromGallery(Uri imageUri, int order, PacJobAttachType attachType) {
        if (BeanUtils.isNotEmpty(imageUri)) {
            DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);

            try {
                // get real path
                String photoRealPath = AppUtils.getRealPathFromURI(imageUri, this);

                if (!TextUtils.isEmpty(photoRealPath)) {
                    // upload to Server
                    new UploadPacJobPhotoAsyncTask(this, this.pacJob, attachType, order, photoRealPath, this.onUploadPhotoListeners)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
                    DialogUtils.dismissProgressDialog();
                    AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
                }
            }
            catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(this, e.getMessage());
            }
        }
    }

    /**
     * Rebuilds both photo strips from the attachment list. Child 0 of each container is kept and
     * every later child is removed; for example, a container with 4 children loses the 3 at
     * positions 1 to 3. Normal and return-document attachments are then merged into one list,
     * normal first. Any exception is only logged.
     */
    private void addPhotoToContainer(List<PacJobAttach> pacJobAttaches) {
        try {
            // if container has more than one items, clean up array
            if (this.photoContainer.getChildCount() > 1) {
                this.photoContainer.removeViews(1, this.photoContainer.getChildCount() - 1);
            }

            // if container has more than one items, clean up array
            if (this.photoReturnDocContainer.getChildCount() > 1) {
                this.photoReturnDocContainer.removeViews(1, this.photoReturnDocContainer.getChildCount() - 1);
            }

            if (BeanUtils.isNotEmpty(pacJobAttaches)) {
                ImageView imageView;
                String attachUrl = "";

                // One LayoutParams instance, sized from 72 through AppUtils with margins from 5 on
                // each side, is shared by every thumbnail.
                int imageButtonWidth = AppUtils.convertSizeToDP(this, 72);
                int padding = AppUtils.convertSizeToDP(this, 5);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(imageButtonWidth, imageButtonWidth);
                layoutParams.leftMargin = padding;
                layoutParams.rightMargin = padding;
                layoutParams.topMargin = padding;
                layoutParams.bottomMargin = padding;

                List<PacJobAttach> normalAttachList = DataUtils.filterPacJobAttachByType(pacJobAttaches, PacJobAttachType.NORMAL);
                List<PacJobAttach> returnDocList = DataUtils.filterPacJobAttachByType(pacJobAttaches, PacJobAttachType.RETURN_DOC);

                // Return documents are appended after the normal ones. For example, with 2 normal
                // and 3 return-document attachments, the return documents sit at indices 2 to 4,
                // and these indices are what the click listeners receive.
                normalAttachList.addAll(returnDocList);

                for (int i = 0; i < normalAttachList.size(); i++) {
                    PacJobAttach pacJobAttach = normalAttachList.get(i);
                    imageView = new ImageView(this);
                    imageView.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                    imageView.setPadding(5, 5, 5, 5);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    //  add long click listener
                    imageView.setOnLongClickListener(new OnLongClickJobAttachListener(pacJobAttach, imageView));
                    // A tap opens the slider over the whole merged list at this index, with this
                    // attachment's type as the filter.
                    imageView.setOnClickListener(new OnClickPacJobAttachListener(normalAttachList, i, PacJobAttachType.getType(pacJobAttach.getType())));

                    // generate link url
                    attachUrl = DataUtils.generatePacJobAttachURL(pacJobAttach);

                    // Loaded with the application context and the shared options. The listener
                    // records failures by attachment id so the save item can refuse thumbnails
                    // that never loaded.
                    Glide
                        .with(getApplicationContext())
                        .load(attachUrl)
                        .apply(this.glideRequestOptions)
                        .listener(new GlideRequestListener(pacJobAttach.getAttachId()))
                        .into(imageView);

                    // Return documents go to their own strip, and normal attachments go to the
                    // main strip.
                    if (pacJobAttach.getType() == PacJobAttachType.RETURN_DOC.getValue()) {
                        this.photoReturnDocContainer.addView(imageView);
                    }
                    else {
                        this.photoContainer.addView(imageView);
                    }
                }

                this.photoContainer.requestLayout();
                this.photoReturnDocContainer.requestLayout();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the job's attachment list, using an empty list for null or empty input so the
     * strips are cleared, then rebuilds the thumbnails. Both delete paths call it, the long-press
     * menu and the slider.
     */
    public void updatePacJobAttachList(List<PacJobAttach> pacJobAttachList) {
        if (BeanUtils.isEmpty(pacJobAttachList)) {
            pacJobAttachList = new ArrayList<>();
        }

        this.pacJob.setPacjobAttach(pacJobAttachList);

        // update image container
        addPhotoToContainer(this.pacJob.getPacjobAttach());
    }

    /**
     * Reads the signed job from the result bundle, not from the current pacJob. It decodes the
     * signature file into a bitmap, scales it with 90, deletes the file and uploads.
     * Multi-destination jobs past WAIT_CONFIRM sign per zone and need PACJOB_ZONE; without a zone
     * nothing is uploaded. Other jobs sign at job level. Results arrive through
     * onUploadSignatureSuccess, and exceptions are logged and shown in an alert.
     */
    public void processSignatureDataFromActivityResult(Bundle data) {
        if (data != null && !data.isEmpty() && data.getParcelable("PACJOB") != null) {
            PacJob pacJob = Parcels.unwrap(data.getParcelable("PACJOB"));
            PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

            // Keys written by the signature screen. The signatory name is passed to the upload
            // unchanged, even when it is null.
            String signatureFilePath = data.getString("SignatureDialog.SIGNATURE_FILE_PATH");
            String signatoryName = data.getString("SignatureDialog.SIGNATURE_NAME");

            if (!TextUtils.isEmpty(signatureFilePath)) {
                try {
                    File signatureFile = FilesUtils.getFile(signatureFilePath);
                    Bitmap sigBitmap = ImageUtils.getBitmapFromFilePath(this, signatureFile);
                    sigBitmap = ImageUtils.scaleDownBitmap(this, sigBitmap, 90);
                    signatureFile.delete();

                    if (sigBitmap != null) {
                        // multi dest and sign for receive
                        if (pacJob.isMultiDest() && pacJobStatusCode != PacJobStatusCode.WAIT_CONFIRM) {
                            // The branch uses the status of the signed job from the bundle.
                            // Zone-level signing needs the zone sent with the result.
                            PacJobZone pacJobZone = Parcels.unwrap(data.getParcelable("PACJOB_ZONE"));
                            if (BeanUtils.isNotEmpty(pacJobZone)) {
                                new UploadSignatureAsyncTask(
                                        this,
                                        pacJob,
                                        pacJobZone,
                                        sigBitmap,
                                        signatoryName,
                                        this.onUploadSignatureSuccess
                                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                        else {
                            // single Destination or enable signing for sending
                            new UploadSignatureAsyncTask(
                                    this,
                                    pacJob,
                                    sigBitmap,
                                    signatoryName,
                                    this.onUploadSignatureSuccess
                            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
                }
            }
        }
    }

    private void forceCloseJob() {
        if (this.pacJobButtonManager != null && this.pacJobStatusCode == PacJobStatusCode.FINISHED) {
            this.pacJobButtonManager.triggerCloseJob();
        }
    }

    /**
     * Prefers the cached JSON in shared preferences and asks the API only when the cache is empty
     * or parsing throws. A cache that parses to an empty list is neither used nor refetched. When
     * called from onCreate the button manager is still null, so the list waits in the field until
     * displayData hands it over.
     */
    private void loadPacJobRejectRemarkList() {
        try {
            String pacJobRejectRemarkListString = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.PACJOB_REJECT_REMARK_LIST");
            if (!TextUtils.isEmpty(pacJobRejectRemarkListString)) {
                List<PacJobRejectRemark> pacJobRejectRemarkList = JsonUtils.fromJsonToObjectList(this, pacJobRejectRemarkListString, PacJobRejectRemark.class);

                if (pacJobRejectRemarkList != null && pacJobRejectRemarkList.size() > 0) {
                    if (this.pacJobRejectRemarkList != null) {
                        this.pacJobRejectRemarkList.clear();
                        this.pacJobRejectRemarkList.addAll(pacJobRejectRemarkList);
                    }
                    else {
                        this.pacJobRejectRemarkList = pacJobRejectRemarkList;
                    }

                    if (this.pacJobButtonManager != null) {
                        this.pacJobButtonManager.setPacJobRejectRemarkList(this.pacJobRejectRemarkList);
                    }
                }
            }
            else {
                reqPacJobRejectRemark();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);

            // if error, request api for reject remark list
            reqPacJobRejectRemark();
        }
    }

    /**
     * Always goes to the API. The response listener refills the field, updates the button manager
     * and rewrites the cache.
     */
    private void reqPacJobRejectRemark() {
        ApiRequester.RequestList(ApiRequester.getService().getRejectRemarkList(), PacJobRejectRemark.class, this.onResponseGetPacJobRejectRemarkList);
    }

    /**
     * Records per attachment id whether the last Glide load failed. Both callbacks return false,
     * so Glide still sets the error drawable or the loaded image on the view itself.
     */
    class GlideRequestListener implements RequestListener<Drawable> {
        private int attachId = -1;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // The entry is removed again when a later load of the same attachment succeeds.
            photoErrorId.put(this.attachId, true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            photoErrorId.remove(this.attachId);
            return false;
        }
    }

    /**
     * Opens the attachment slider dialog at the tapped position. It sends the merged list from
     * addPhotoToContainer, the type as a filter value (NORMAL when the type is null) and the
     * status name. A deletion in the slider comes back as a job whose attachments replace the
     * current ones.
     */
    private class OnClickPacJobAttachListener extends OnOneClickListener {
        private List<PacJobAttach> pacJobAttachList = new ArrayList<>();
        private int position = 0;
        private PacJobAttachType attachType = null;

        public OnClickPacJobAttachListener(List<PacJobAttach> pacJobAttachList, int position, PacJobAttachType attachType) {
            this.pacJobAttachList = pacJobAttachList;
            this.position = position;
            this.attachType = attachType;
        }

        @Override public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB_ATTACH_LIST", Parcels.wrap(this.pacJobAttachList));
            bundle.putInt("PACJOB_ATTACH_POSITION", this.position);
            bundle.putInt("PACJOB_ATTACH_TYPE_FILTER", (this.attachType != null ? this.attachType : PacJobAttachType.NORMAL).getValue());
            bundle.putString("PACJOB_STATUS_CODE", PacJobDetailActivity.this.pacJobStatusCode.name());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            PacJobAttachSliderDialogFragment slideInDialog = PacJobAttachSliderDialogFragment.newInstance();
            slideInDialog.setArguments(bundle);
            slideInDialog.setOnDeletePacJobAttachListener(this.onDeletePacJobAttachListener);
            slideInDialog.show(ft, "PACJOB_ATTACH_SLIDER");
        }

        private PacJobAttachSliderDialogFragment.OnDeletePacJobAttachListener onDeletePacJobAttachListener = new PacJobAttachSliderDialogFragment.OnDeletePacJobAttachListener() {
            @Override public void onDeleted(PacJob pacJob) {
                PacJobDetailActivity.this.updatePacJobAttachList(pacJob.getPacjobAttach());
            }
        };
    }

    /**
     * Long-press menu for one thumbnail, built once when the thumbnail is created, so its items
     * reflect the user and job status at that display. Item 0 saves the image shown in the view.
     * Item 1, present only for drivers or shipping users on jobs that are not finished, closed or
     * cancelled, deletes the attachment on the server.
     */
    private class OnLongClickJobAttachListener implements View.OnLongClickListener {
        List<String> items = new ArrayList<>();
        private PacJobAttach pacJobAttach;
        private ImageView imageView;

        private AlertDialog choiceDialog;

        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int position) {
                dialogInterface.dismiss();
                switch (position) {
                    case 0:
                        // Saving uses the bitmap already shown in the view instead of downloading
                        // it again. If the drawable is not a BitmapDrawable, the cast throws and
                        // the catch below shows the same retry toast.
                        if (BeanUtils.isNotEmpty(OnLongClickJobAttachListener.this.pacJobAttach) && BeanUtils.isNotEmpty(OnLongClickJobAttachListener.this.imageView)) {
                            try {
                                // check if error
                                if (BeanUtils.isNotEmpty(PacJobDetailActivity.this.photoErrorId.get(OnLongClickJobAttachListener.this.pacJobAttach.getAttachId())) && PacJobDetailActivity.this.photoErrorId.get(OnLongClickJobAttachListener.this.pacJobAttach.getAttachId())) {
                                    // The map holds true only for failed loads, so a missing entry
                                    // lets the save proceed. The break leaves the switch and skips
                                    // the save.
                                    AppUtils.showToast(PacJobDetailActivity.this, PacJobDetailActivity.this.getString(R.string.error_cannot_save_picture_please_try_again));
                                    break;
                                }

                                Bitmap photoBitmap = ((BitmapDrawable) (OnLongClickJobAttachListener.this.imageView.getDrawable())).getBitmap();
                                DataUtils.downloadPhoto(
                                        PacJobDetailActivity.this,
                                        photoBitmap,
                                        Bitmap.CompressFormat.JPEG,
                                        new ImageUtils.OnImageGeneratedListeners() {
                                            @Override
                                            public void onImageGenerated(String imagePath) {
                                                AppUtils.showToast(PacJobDetailActivity.this, PacJobDetailActivity.this.getString(R.string.info_picture_saved));
                                            }
                                        }
                                );
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                                AppUtils.showToast(PacJobDetailActivity.this, PacJobDetailActivity.this.getString(R.string.error_cannot_save_picture_please_try_again));
                            }
                        }
                        break;

                    case 1:
                        if (BeanUtils.isNotEmpty(OnLongClickJobAttachListener.this.pacJobAttach)) {
                            DialogUtils.showConfirmDialog(
                                    PacJobDetailActivity.this,
                                    PacJobDetailActivity.this.getString(R.string.confirm_delete_photo),
                                    new DialogUtils.OnOneClickListener() {
                                        @Override public void onOneClick(DialogInterface dialog, int which) {
                                            // Deletion is confirmed first. The server answers with
                                            // the updated job, whose attachment list replaces the
                                            // local one and rebuilds the strips.
                                            DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, PacJobDetailActivity.this.getString(R.string.deleting), false);
                                            ApiRequester.Request(ApiRequester.getService().deletePacJobPhoto(OnLongClickJobAttachListener.this.pacJobAttach.getPacId(), OnLongClickJobAttachListener.this.pacJobAttach.getAttachId()), PacJob.class, new ResponseAsyncListener<PacJob>() {
                                                @Override public void OnSuccess(PacJob pacJob) {
                                                    DialogUtils.dismissProgressDialog();
                                                    try {
                                                        PacJobDetailActivity.this.updatePacJobAttachList(pacJob.getPacjobAttach());
                                                    }
                                                    catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        DialogUtils.showAlertDialog(PacJobDetailActivity.this, PacJobDetailActivity.this.getString(R.string.title_error), ex.getMessage());
                                                    }
                                                }

                                                @Override public void OnError(String error) {
                                                    DialogUtils.dismissProgressDialog();
                                                    DialogUtils.showAlertDialog(PacJobDetailActivity.this, PacJobDetailActivity.this.getString(R.string.title_error), error);
                                                }

                                                @Override public void OnFailure(String error, Throwable t) {
                                                    DialogUtils.dismissProgressDialog();
                                                    DialogUtils.showAlertDialog(PacJobDetailActivity.this, PacJobDetailActivity.this.getString(R.string.title_error), error);
                                                }
                                            });
                                        }
                                    }, new DialogUtils.OnOneClickListener() {
                                        @Override public void onOneClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, PacJobDetailActivity.this.getString(R.string.confirm), PacJobDetailActivity.this.getString(R.string.cancel)
                            );
                        }
                        break;
                }
            }
        };

        /**
         * The save item is always at position 0 and delete, when added, at position 1, which
         * matches the case numbers in onItemClickListener.
         */
        public OnLongClickJobAttachListener(PacJobAttach pacJobAttach, ImageView imageView) {
            this.pacJobAttach = pacJobAttach;
            this.imageView = imageView;

            this.items.add(PacJobDetailActivity.this.getString(R.string.title_save_picture));
            if ((UserManager.getInstance().isDriver() || PacJobDetailActivity.this.userManager.isShipping())
                && BeanUtils.isNotNull(PacJobDetailActivity.this.pacJobStatusCode)
                && PacJobDetailActivity.this.pacJobStatusCode != PacJobStatusCode.FINISHED // if job is finished, can not do anything!
                && PacJobDetailActivity.this.pacJobStatusCode != PacJobStatusCode.CLOSED // if job is closed, can not do anything
                && PacJobDetailActivity.this.pacJobStatusCode != PacJobStatusCode.CANCELLED // if job is canceled, can not do anything
            ) {
                this.items.add(PacJobDetailActivity.this.getString(R.string.delete));
            }

            // The adapter and dialog are created once per thumbnail, and onLongClick only shows
            // the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(PacJobDetailActivity.this, R.style.AppAlertDialog);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(PacJobDetailActivity.this, android.R.layout.simple_list_item_1, this.items);
            builder.setAdapter(adapter, this.onItemClickListener);
            this.choiceDialog = builder.create();
        }

        @Override public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click follows it.
            this.choiceDialog.show();
            return true;
        }
    }

    /**
     * A tap on a signature date fetches the path of that signature's image for this job and type,
     * prefixes it with the server address and shows the image. An empty path shows a retry alert.
     */
    private class OnClickSignatureTimeListeners extends OnOneClickListener {
        private SignatureType signatureType = SignatureType.DRIVER;
        private PacJob pacJob = null;

        public OnClickSignatureTimeListeners(PacJob pacJob, SignatureType signatureType) {
            this.signatureType = signatureType;
            this.pacJob = pacJob;
        }

        @Override public void onOneClick(View v) {
            DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.loading), false);

            ApiRequester.Request(
                    ApiRequester.getService().getSignaturePath(this.pacJob.getPacId(), this.signatureType.getType()),
                    SignaturePath.class,
                    new ResponseAsyncListener<SignaturePath>() {
                        @Override public void OnSuccess(SignaturePath signaturePath) {
                            DialogUtils.dismissProgressDialog();
                            if (BeanUtils.isNotNull(signaturePath) && !TextUtils.isEmpty(signaturePath.getPath())) {
                                String imagePath = signaturePath.getPath();
                                imagePath = HttpManager.getInstance().getServer() + imagePath;

                                String subText = null;
                                if (SignatureType.RECEIVER == OnClickSignatureTimeListeners.this.signatureType) {
                                    subText = OnClickSignatureTimeListeners.this.pacJob.getSignatureReceiverName();
                                }

                                // subText stays null for driver and sender signatures. Only
                                // receiver signatures pass the receiver's name.
                                new ViewImageDialog(PacJobDetailActivity.this, imagePath, subText).show();
                            }
                            else {
                                DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_get_image_please_try_again));
                            }
                        }

                        @Override public void OnError(String error) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), error);
                        }

                        @Override public void OnFailure(String error, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), error);
                        }
                    }
            );
        }
    }

    /**
     * Asks for confirmation with the number formatted into the prompt, then starts ACTION_VIEW on
     * a tel: Uri. This opens the dialer with the number filled in rather than placing the call.
     */
    private View.OnClickListener onClickTel = new OnOneClickListener() {
        @Override public void onOneClick(View v) {
            if (BeanUtils.isNotEmpty(PacJobDetailActivity.this.pacJob) && BeanUtils.isNotEmpty(PacJobDetailActivity.this.pacJob.getContactTel())) {
                String confirmMsg = String.format(getString(R.string.confirm_phone_call), PacJobDetailActivity.this.pacJob.getContactTel());
                DialogUtils.showConfirmDialog(
                        PacJobDetailActivity.this,
                        confirmMsg,
                        new DialogUtils.OnOneClickListener() {
                            @Override public void onOneClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + PacJobDetailActivity.this.pacJob.getContactTel()));
                                PacJobDetailActivity.this.startActivity(intent);
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.confirm),
                        getString(R.string.cancel)
                );
            }
        }
    };

    /**
     * Opens the map app at the location string exactly as stored, either the vehicle's last
     * position or its last-address coordinates.
     */
    class OnClickGotoVehicleLocation extends OnOneClickListener {
        String location = "";

        public OnClickGotoVehicleLocation(String location) {
            this.location = location;
        }

        @Override public void onOneClick(View v) {
            GoogleMapManager.launchGoogleMapAppWithLocation(PacJobDetailActivity.this, this.location);
        }
    }

    /**
     * Holds the job and zone captured when displayData ran. Each tap builds a new
     * PacJobZoneMenuManager and shows its menu, and changes are reported to the given listener.
     */
    class OnClickPacJobZoneMenu extends OnOneClickListener {
        private PacJobZone pacJobZone;
        private PacJob pacJob;
        private OnPacJobDataChangedListener onPacJobDataChangedListener;

        public OnClickPacJobZoneMenu(PacJob pacJob, PacJobZone pacJobZone, OnPacJobDataChangedListener onPacJobDataChangedListener) {
            this.pacJob = pacJob;
            this.pacJobZone = pacJobZone;
            this.onPacJobDataChangedListener = onPacJobDataChangedListener;
        }

        @Override public void onOneClick(View v) {
            PacJobZoneMenuManager pacJobZoneMenuManager = new PacJobZoneMenuManager(PacJobDetailActivity.this, this.pacJob, this.pacJobZone);
            pacJobZoneMenuManager.setOnPacJobDataChangedListener(this.onPacJobDataChangedListener);
            pacJobZoneMenuManager.showMenuList();
        }
    }

    // ***************************** JOB MANAGERS & LISTENERS *****************************
    private View.OnClickListener onClickAddPhoto = new OnOneClickListener() {
        // Normal photos. The camera starts through takePhoto() without a code, and the gallery
        // pick uses 91, which onActivityResult maps to NORMAL. The grant flag requests read access
        // to the returned Uri.
        @Override public void onOneClick(View v) {
            new PhotoChoiceDialog(
                PacJobDetailActivity.this,
                new PhotoChoiceDialog.Listeners() {
                    @Override public void onSelectTakePhoto() {
                        PacJobDetailActivity.this.cameraManager.takePhoto();
                    }

                    @Override public void onSelectPickGallery() {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickPhoto.setType("image/*");
                        pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(pickPhoto, 91);
                    }
                }
            ).show();
        }
    };

    private View.OnClickListener onClickAddPhotoReturnDoc = new OnOneClickListener() {
        // Return-document photos. The camera uses 92 and the gallery 90, both of which
        // onActivityResult maps to RETURN_DOC.
        @Override public void onOneClick(View v) {
            new PhotoChoiceDialog(
                    PacJobDetailActivity.this,
                    new PhotoChoiceDialog.Listeners() {
                        @Override public void onSelectTakePhoto() {
                            PacJobDetailActivity.this.cameraManager.takePhoto(92);
                        }

                        @Override public void onSelectPickGallery() {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            pickPhoto.setType("image/*");
                            pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(pickPhoto, 90);
                        }
                    }
            ).show();
        }
    };

    private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
        @Override public void onOneClick(View v) {
            onBackPressed();
        }
    };

    private OnOneClickListener onClickMenuRefreshListeners = new OnOneClickListener() {
        // Refresh skips the cache: the reject remarks come from the API, then the job is reloaded
        // by id, which needs pacJob to hold one.
        @Override public void onOneClick(View v) {
            reqPacJobRejectRemark();
            loadPacJob();
        }
    };

    private OnOneClickListener onClickMenuViewDocListeners = new OnOneClickListener() {
        // Two chained requests. The first, sent with the multi-destination flag as 1 or 0, returns
        // a value passed as the first argument of the document request. That request returns a
        // file name, which is appended to the file source path and opened in
        // RemotePDFViewerActivity. The loading dialog stays up across both and closes on every
        // outcome; an empty answer at either step shows the download error.
        @Override public void onOneClick(View v) {
            try {
                DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.loading), false);
                ApiRequester.Request(ApiRequester.getService().getViewJob(PacJobDetailActivity.this.pacJob.getPacId(), PacJobDetailActivity.this.pacJob.isMultiDest() ? 1 : 0), String.class, new ResponseAsyncListener<String>() {
                    @Override public void OnSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            ApiRequester.Request(
                                    ApiRequester
                                        .getService()
                                        .getPacJobDoc(response, PacJobDetailActivity.this.pacJob.getPacId(), "F", true),
                                    String.class,
                                    new ResponseAsyncListener<String>() {
                                        @Override public void OnSuccess(String fileName) {
                                            DialogUtils.dismissProgressDialog();
                                            if (!TextUtils.isEmpty(fileName)) {
                                                String remoteUrl = HttpManager.getInstance().getFileSrcPath() + fileName;
                                                AppUtils.logI("OPENNING PDF => " + remoteUrl);
                                                Bundle pdfBundle = new Bundle();
                                                pdfBundle.putString("RemotePDFViewerActivity.BUNDLE_KEY_URL", remoteUrl);
                                                pdfBundle.putString("RemotePDFViewerActivity.BUNDLE_KEY_TITLE", getString(R.string.title_pac_job));
                                                AppUtils.startNewActivity(PacJobDetailActivity.this, RemotePDFViewerActivity.class, pdfBundle);
                                            }
                                            else {
                                                DialogUtils.showAlertDialog(
                                                    PacJobDetailActivity.this,
                                                    PacJobDetailActivity.this.getString(R.string.title_error),
                                                    PacJobDetailActivity.this.getString(R.string.error_cannot_download_document_please_try_again)
                                                );
                                            }
                                        }

                                        @Override public void OnError(String error) {
                                            DialogUtils.dismissProgressDialog();
                                            DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), error);
                                        }

                                        @Override public void OnFailure(String error, Throwable t) {
                                            DialogUtils.dismissProgressDialog();
                                            DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), error);
                                        }
                                    }
                            );
                        }
                        else {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(
                                PacJobDetailActivity.this,
                                PacJobDetailActivity.this.getString(R.string.title_error),
                                PacJobDetailActivity.this.getString(R.string.error_cannot_download_document_please_try_again)
                            );
                        }
                    }

                    @Override public void OnError(String error) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), error);
                    }

                    @Override public void OnFailure(String error, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), error);
                    }
                });
            }
            catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.showToast(getApplicationContext(), ex.getMessage());
            }
        }
    };

    /**
     * Refills the shared list in place and caches it as JSON for later screens. A null or empty
     * answer changes nothing, leaving the previous list and cache as they were.
     */
    private ResponseAsyncListener<List<PacJobRejectRemark>> onResponseGetPacJobRejectRemarkList = new ResponseAsyncListener<List<PacJobRejectRemark>>() {
        @Override public void OnSuccess(List<PacJobRejectRemark> pacJobRejectRemarkList) {

            if (pacJobRejectRemarkList != null && pacJobRejectRemarkList.size() > 0) {
                PacJobDetailActivity.this.pacJobRejectRemarkList.clear();
                PacJobDetailActivity.this.pacJobRejectRemarkList.addAll(pacJobRejectRemarkList);
                // set data to Button
                if (PacJobDetailActivity.this.pacJobButtonManager != null) {
                    PacJobDetailActivity.this.pacJobButtonManager.setPacJobRejectRemarkList(PacJobDetailActivity.this.pacJobRejectRemarkList);
                }

                // The cache write is best effort: a JSON or preference failure is logged to
                // Crashlytics while the in-memory list stays updated.
                try {
                    // save to pref
                    SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.PACJOB_REJECT_REMARK_LIST", JsonUtils.toJson(PacJobDetailActivity.this.pacJobRejectRemarkList));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        }

        @Override public void OnError(String error) {
            // For example, the error "timeout" is shown as the error title, " : " and "timeout".
            error = PacJobDetailActivity.this.getString(R.string.title_error) + " : " + error;
            AppUtils.showToast(PacJobDetailActivity.this, error, Toast.LENGTH_SHORT);
        }

        @Override public void OnFailure(String error, Throwable t) {
            error = PacJobDetailActivity.this.getString(R.string.title_error) + " : " + error;
            AppUtils.showToast(PacJobDetailActivity.this, error, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Given to the button manager. It stores the job and redisplays it, and displayData then
     * recomputes the status.
     */
    private OnPacJobDataChangedListener onPacJobDataChangedListener = new OnPacJobDataChangedListener() {
        @Override public void onPacJobChanged(PacJob pacJob) {
            if (pacJob != null) {
                PacJobDetailActivity.this.pacJob = pacJob;
                PacJobDetailActivity.this.displayData(PacJobDetailActivity.this.pacJob);
            }
        }
    };

    /**
     * Opens the product weight screen with the current job. Its result returns as 84 and replaces
     * the job.
     */
    private OnOneClickListener onClickProductWeight = new OnOneClickListener() {
        @Override public void onOneClick(View v) {
            Bundle bundles = new Bundle();
            bundles.putParcelable("PACJOB", Parcels.wrap(PacJobDetailActivity.this.pacJob));
            AppUtils.startNewActivityWithResult(PacJobDetailActivity.this, PacJobProductWeightConfigActivity.class, bundles, 84);
        }
    };

    /**
     * Shows a fixed remote image in a ViewImageDialog.
     */
    private OnOneClickListener onClickPromptPay = new OnOneClickListener() {
        @Override public void onOneClick(View v) {
            new ViewImageDialog(PacJobDetailActivity.this, "http://files.example/src/images/prompt_pay.jpg").show();
        }
    };

    /**
     * With several oil tickets the user picks one first; with exactly one, its detail opens
     * directly. Either way the detail dialog reports uploaded signatures to
     * onOilTicketSignatureUploaded.
     */
    private OnOneClickListener onClickOilTicket = new OnOneClickListener() {
        @Override public void onOneClick(View v) {
            if (BeanUtils.isNotEmpty(PacJobDetailActivity.this.pacJob) && BeanUtils.isNotEmpty(PacJobDetailActivity.this.pacJob.getPacjobOilTicketList()) && PacJobDetailActivity.this.pacJob.getPacjobOilTicketList().size() > 0) {
                if (PacJobDetailActivity.this.pacJob.getPacjobOilTicketList().size() > 1) {
                    // if multiple oil ticket, have to select one prior to view detail
                    new OilTicketListDialog(PacJobDetailActivity.this, PacJobDetailActivity.this.pacJob, new OilTicketListDialog.OnOilTicketSelected() {
                        @Override public void onSelected(PacJob pacJob, PacJobOilTicket pacJobOilTicket) {
                            OilTicketDetailDialog oilTicketDetailDialog = new OilTicketDetailDialog(PacJobDetailActivity.this, pacJob, pacJobOilTicket);
                            oilTicketDetailDialog.setSignatureUploadedListener(PacJobDetailActivity.this.onOilTicketSignatureUploaded);
                            oilTicketDetailDialog.show();
                        }
                    }).show();
                }
                else {
                    // if single oil ticket, show immediately
                    PacJobOilTicket oilTicket = PacJobDetailActivity.this.pacJob.getPacjobOilTicketList().get(0);
                    OilTicketDetailDialog oilTicketDetailDialog = new OilTicketDetailDialog(PacJobDetailActivity.this, PacJobDetailActivity.this.pacJob, oilTicket);
                    oilTicketDetailDialog.setSignatureUploadedListener(PacJobDetailActivity.this.onOilTicketSignatureUploaded);
                    oilTicketDetailDialog.show();
                }
            }
        }
    };

    /**
     * Replaces the ticket with the same id in the job's list in place, so the next opening shows
     * the updated ticket. The screen is not redisplayed, and a ticket with no match is not added.
     */
    private UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded onOilTicketSignatureUploaded = new UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded() {
        @Override public void uploadSuccess(PacJobOilTicket pacJobOilTicket) {
            if (BeanUtils.isNotEmpty(PacJobDetailActivity.this.pacJob)
                    && BeanUtils.isNotEmpty(PacJobDetailActivity.this.pacJob.getPacjobOilTicketList())
                    && PacJobDetailActivity.this.pacJob.getPacjobOilTicketList().size() > 0) {
                for (int i=0; i< PacJobDetailActivity.this.pacJob.getPacjobOilTicketList().size();i++) {
                    PacJobOilTicket pacJobOilTicketFromPacJob = PacJobDetailActivity.this.pacJob.getPacjobOilTicketList().get(i);
                    if (pacJobOilTicketFromPacJob.getTicketId() == pacJobOilTicket.getTicketId()) {
                        PacJobDetailActivity.this.pacJob.getPacjobOilTicketList().set(i, pacJobOilTicket);
                        break;
                    }
                }
            }
        }
    };

    private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess = new PacJobButtonManager.OnUploadSignatureSuccess() {
        // Only a signature made while the job was waiting to receive or to ship can prompt for a
        // rating, and only when the job's SATISFACTION option is enabled and found. The option is
        // read from pacJob before displayData swaps in the signed job. displayData runs right
        // after the dialog is shown, so the rating sits over the refreshed screen. A null job
        // shows a retry alert.
        @Override public void uploadSuccess(final PacJob pacJob, final PacJobZone pacJobZone) {
            if (BeanUtils.isNotNull(pacJob)) {
                // the rating prompt depends on the status before signing
                PacJobStatusCode previousStatusCode = PacJobDetailActivity.this.pacJobStatusCode;
                PacJobDetailActivity.this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
                if (previousStatusCode == PacJobStatusCode.WAIT_RECEIVE || previousStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    if (DataUtils.checkPacJobOptionEnabled(PacJobDetailActivity.this.pacJob, "SATISFACTION")) {
                        final PacJobOption pacJobOptionSatisfaction = DataUtils.getPacjobOptionByConfigKey(PacJobDetailActivity.this.pacJob, "SATISFACTION");
                        if (pacJobOptionSatisfaction != null) {
                            RatingDialog.OnRatingConfirmed onRatingConfirmed = new RatingDialog.OnRatingConfirmed(){
                                @Override
                                public void onConfirm(int rating) {
                                    new SavePacJobSatisfactionRatingAsyncTask(
                                        PacJobDetailActivity.this,
                                        pacJob,
                                        pacJobZone,
                                        pacJobOptionSatisfaction,
                                        rating,
                                        new SavePacJobSatisfactionRatingAsyncTask.OnSatisfactionRatingSaved() {
                                            // Stores the saved value in the job's option list. The
                                            // first entry with the same option id, pac id and zone
                                            // id is removed and the new value appended, so a
                                            // repeated rating replaces the old value rather than
                                            // adding a second one. Nothing is stored when the list
                                            // is null.
                                            @Override public void onSaved(PacJobOptionValue updatedPacJobOptionValue) {
                                                DialogUtils.dismissProgressDialog();
                                                // update options to pacJob
                                                if (PacJobDetailActivity.this.pacJob.getPacjobOptionValueList() != null) {
                                                    for (int i = 0; i < PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().size(); i++) {
                                                        PacJobOptionValue pacJobOptionValueItem = pacJob.getPacjobOptionValueList().get(i);
                                                        if (pacJobOptionSatisfaction.getId() == pacJobOptionValueItem.getOptionId()
                                                                && pacJobOptionSatisfaction.getPacId() == pacJobOptionValueItem.getPacId()
                                                                && updatedPacJobOptionValue.getZoneId() == pacJobOptionValueItem.getZoneId()) {
                                                            // remove current data
                                                            PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().remove(i);
                                                            break;
                                                        }
                                                    }

                                                    // then add to list
                                                    PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().add(updatedPacJobOptionValue);
                                                }

                                                DialogUtils.showAlertDialog(
                                                        PacJobDetailActivity.this,
                                                        null,
                                                        PacJobDetailActivity.this.getString(R.string.alert_thank_you_for_evaluate)
                                                );
                                            }
                                        }
                                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            };

                            RatingDialog ratingDialog = new RatingDialog(
                                    PacJobDetailActivity.this,
                                    onRatingConfirmed
                            );
                            ratingDialog.show();
                        }
                    }
                }

                // update pacJob
                PacJobDetailActivity.this.displayData(pacJob);
            }
            else {
                DialogUtils.showAlertDialog(
                        PacJobDetailActivity.this,
                        PacJobDetailActivity.this.getString(R.string.title_error),
                        PacJobDetailActivity.this.getString(R.string.alert_please_try_again)
                );
            }
        }
    };

    /**
     * Merges the option value returned when a zone closes. A matching entry with the same option,
     * zone and pac ids is removed and the new value appended. A null value or null list skips the
     * merge, and the job is redisplayed in every case.
     */
    private ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener onPacJobZoneClosedListener = new ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener() {
        @Override
        public void onClosed(PacJobOptionValue pacJobOptionValue) {
            // check has option value or not
            if (pacJobOptionValue != null && PacJobDetailActivity.this.pacJob.getPacjobOptionValueList() != null) {
                for (int i = 0; i < PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().size(); i++) {
                    PacJobOptionValue pacJobOptionValueItem = PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().get(i);
                    if (pacJobOptionValue.getOptionId() == pacJobOptionValueItem.getOptionId()
                            && pacJobOptionValue.getZoneId() == pacJobOptionValueItem.getZoneId()
                            && pacJobOptionValue.getPacId() == pacJobOptionValueItem.getPacId()) {
                        // remove current data
                        PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().remove(i);
                        break;
                    }
                }

                // then add to list
                PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().add(pacJobOptionValue);
            }

            PacJobDetailActivity.this.displayData(PacJobDetailActivity.this.pacJob);
        }
    };

    /**
     * Check-in returns the updated job, which is redisplayed. A null job leaves the screen
     * unchanged.
     */
    private PacJobButtonManager.OnCheckedInSuccess onCheckedInSuccess = new PacJobButtonManager.OnCheckedInSuccess() {
        @Override
        public void checkedIn(PacJob pacJob) {
            if (BeanUtils.isNotNull(pacJob)) {
                PacJobDetailActivity.this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

                // update pacJob
                PacJobDetailActivity.this.displayData(pacJob);
            }
        }
    };

    /**
     * The status is first computed from the current pacJob. displayData then stores the closed job
     * and recomputes the status from it.
     */
    private PacJobButtonManager.OnJobClosedSuccess onJobClosedSuccess = new PacJobButtonManager.OnJobClosedSuccess() {
        @Override
        public void jobClosed(PacJob pacJob) {
            if (BeanUtils.isNotNull(pacJob)) {
                PacJobDetailActivity.this.pacJobStatusCode = DataUtils.getPacJobStatusCode(PacJobDetailActivity.this.pacJob);

                // update pacJob
                PacJobDetailActivity.this.displayData(pacJob);
            }
        }
    };

    private UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners onUploadPhotoListeners = new UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners() {
        // Shared by camera and gallery uploads. On success the returned job with its new
        // attachment is redisplayed, which also rebuilds the photo strips. A null job changes
        // nothing, and a failure shows the error in an alert.
        @Override public void onUploadSuccess(PacJob pacJob) {
            if (BeanUtils.isNotNull(pacJob)) {
                PacJobDetailActivity.this.pacJobStatusCode = DataUtils.getPacJobStatusCode(PacJobDetailActivity.this.pacJob);
                PacJobDetailActivity.this.displayData(pacJob);
            }
        }

        @Override public void onUploadFailed(String error) {
            DialogUtils.showAlertDialog(
                PacJobDetailActivity.this,
                PacJobDetailActivity.this.getString(R.string.title_error),
                error
            );
        }
    };

    /**
     * Used for child screen results, the location adapter and the zone menus. It recomputes the
     * status from the new job and redisplays it.
     */
    private OnPacJobDataChangedListener onPacJobDataChangedAndDisplayListener = new OnPacJobDataChangedListener() {
        @Override
        public void onPacJobChanged(PacJob pacJob) {
            if (BeanUtils.isNotNull(pacJob)) {
                PacJobDetailActivity.this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
                PacJobDetailActivity.this.displayData(pacJob);
            }
        }
    };

    /**
     * Maps an attachment id to true when that thumbnail's last load failed. GlideRequestListener
     * fills and clears it, and the long-press save item reads it. Entries persist across
     * redisplays.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();
}
