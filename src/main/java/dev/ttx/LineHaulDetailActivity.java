/*
 * Shows one line-haul job: its document fields, pickup and receive signature times, a product
 * table sorted by customer, and action buttons driven by LineHaulButtonManager. The job arrives
 * either as a Parceler-wrapped LINE_HAUL extra or, when opened from a notification, as a bare id
 * that onPostCreate fetches through loadLineHaul. Every source of a newer job (refresh, child
 * activity results, the button manager, finished signature uploads) ends in displayData, which
 * stores the job and redraws all views. Signature results under request code 153 are decoded,
 * uploaded in the background, and may lead to a prompt for a problem note before the screen is
 * redrawn.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.LineHaulProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.SignaturePath;
import dev.ttx.async.UploadLineHaulSignatureAsyncTask;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.data.LineHaulSignatureType;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.dialog.InputLineHaulProblemDialog;
import dev.ttx.dialog.ViewImageDialog;
import dev.ttx.listeners.OnLineHaulDataChangedListener;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.LineHaulButtonManager;
import dev.ttx.manager.LineHaulProductSortManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.tableview.TableViewUtils;

import java.io.File;
import java.util.Collections;

import org.parceler.Parcels;

/**
 * Keeps the job shown on screen in pacJobLineHaul and its derived status in lineHaulStatusCode;
 * both are replaced on each displayData call, and back navigation returns whatever job was stored
 * last.
 */
public class LineHaulDetailActivity extends InitialActivity {

    /**
     * True only when the FROM_NOTIFICATION extra equals "Y"; it decides whether the job is fetched
     * by id and whether back returns a result.
     */
    private boolean isFromNotification = false;
    /**
     * Read from the FROM_SCAN extra; its only effect in this class is on back navigation.
     */
    private boolean isFromscan = false;
    /**
     * Null when the intent carries neither a usable id nor a LINE_HAUL parcel; after a
     * notification launch it holds only an id until loadLineHaul replaces it.
     */
    private PacJobLineHaul pacJobLineHaul;
    /**
     * Recomputed on each displayData call; upload listeners copy it when they are created, so they
     * compare against the status from before the upload.
     */
    private LineHaulStatusCode lineHaulStatusCode;

    private TextView lhDocNo, lhStatus, lhDocDate;
    private TextView lhHubName, lhObjectName;
    private TextView lhRemark, lhProblem;
    private TextView lhProductTotal;
    private TextView lhSignaturePickupDate, lhSignatureReceiveDate;
    private Button btnLhActivity, btnLHBack;
    private LinearLayout tooLateContainer;
    private TableView lhProductListTable;
    private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;
    /**
     * The shared sink for changed jobs; child results, the button manager and the upload listener
     * all call it so that displayData stays the single redraw path.
     */
    private OnLineHaulDataChangedListener onLineHaulDataChangedListener = new OnLineHaulDataChangedListener() {
        @Override
        public void onChanged(PacJobLineHaul _pacJobLineHaul) {
            displayData(_pacJobLineHaul);
        }
    };

    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_haul_detail);
        // The progress dialog stays up until onPostCreate dismisses it when nothing is loaded, or a
        // loadLineHaul callback dismisses it.
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);

        Bundle _bundle = getIntent().getExtras();
        if (_bundle != null) {
            // A missing extra defaults to "N", so a normal launch is not treated as a
            // notification.
            isFromNotification = "Y".equals(_bundle.getString("FROM_NOTIFICATION", "N"));
            if (isFromNotification) {
                // Any exception here, such as a non-numeric id, is printed and logged to
                // Crashlytics without closing the screen, and the remaining notification steps are
                // skipped.
                try {
                    String _lineHaulId = _bundle.getString("LINE_HAUL_ID");
                    if (!TextUtils.isEmpty(_lineHaulId)) {
                        // Only the id is set; the other fields stay empty until loadLineHaul swaps
                        // in the full job.
                        pacJobLineHaul = new PacJobLineHaul();
                        pacJobLineHaul.setId(Integer.parseInt(_lineHaulId));
                    }

                    // The push message id, if present, marks the stored notification as opened
                    // before the badge count is refreshed.
                    String _messageId = _bundle.getString("google.message_id");
                    if (!TextUtils.isEmpty(_messageId)) {
                        DbQueriesManager.getInstance().updateNotificationOpenedByMessageId(_messageId, true);
                    }

                    DataUtils.updateBadgeCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            // Read regardless of the notification flag.
            isFromscan = _bundle.getBoolean("FROM_SCAN", false);
        }

        // Notification launches carry no parcel, so the parcel is unwrapped only for other
        // launches; an absent extra leaves the field null.
        if (!isFromNotification) {
            pacJobLineHaul = Parcels.unwrap(getIntent().getParcelableExtra("LINE_HAUL"));
        }

        userManager = UserManager.getInstance();
        initToolbar();
        // Runs after setContentView so that findViewById resolves; the table adapter it builds
        // sees the job as it stands at this point.
        initInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A fetch starts only for a notification launch that produced a job object; otherwise
        // whatever came in the intent is shown at once and the loading dialog opened in onCreate
        // is closed here.
        if (isFromNotification && pacJobLineHaul != null) {
            loadLineHaul();
        } else {
            displayData(pacJobLineHaul);
            DialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Notification and scan launches just close; other launches hand the latest job back as
        // RESULT_OK under LINE_HAUL so the caller can replace its own copy.
        if (isFromNotification || isFromscan) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            intent.putExtra("LINE_HAUL", Parcels.wrap(pacJobLineHaul));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed child screens return nothing here, so the display stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 153 results carry the signed job and a signature file path.
                case 153:
                    processSignatureDataFromActivityResult(intent.getExtras());
                    break;

                // 94 and 95 are the request codes used below to start the remote scanner and the
                // check list; both return an updated job to redraw.
                case 94:
                case 95:
                    PacJobLineHaul changedLineHaul = Parcels.unwrap(intent.getParcelableExtra("LINE_HAUL"));
                    if (null != changedLineHaul)
                        onLineHaulDataChangedListener.onChanged(changedLineHaul);
                    break;

                // A 97 result may ask to forward to the check list or the remote scanner; the
                // check list wins when both flags are set.
                case 97:
                    boolean toCheckListActivity = false;
                    boolean toRemoteScanActivity = false;

                    if (null != intent) {
                        toCheckListActivity = intent.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                        toRemoteScanActivity = intent.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                    }

                    if (toCheckListActivity) {
                        // The forwarded screen gets the current job and the sort choice from the
                        // result, defaulting to 0; its own result comes back under 95 or 94.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("LINE_HAUL", Parcels.wrap(pacJobLineHaul));
                        bundle.putInt("PRODUCT_TABLE_SORT_BY", intent.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                        AppUtils.startNewActivityWithResult(this, LineHaulProductCheckListActivity.class, bundle, 95);
                    } else if (toRemoteScanActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("LINE_HAUL", Parcels.wrap(pacJobLineHaul));
                        bundle.putInt("PRODUCT_TABLE_SORT_BY", intent.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                        AppUtils.startNewActivityWithResult(this, LineHaulProductRemoteScannerActivity.class, bundle, 94);
                    } else {
                        // With no forwarding requested, the returned job is redrawn the same way
                        // as for 94 and 95.
                        PacJobLineHaul _pacJobLineHaul = Parcels.unwrap(intent.getParcelableExtra("LINE_HAUL"));
                        if (null != _pacJobLineHaul)
                            onLineHaulDataChangedListener.onChanged(_pacJobLineHaul);
                    }
                    break;
            }
        }
    }

    private void initToolbar() {
        ImageButton btnMenuBack = findViewById(R.id.btnToolbarBack);
        ImageButton btnRefresh = findViewById(R.id.btnToolbarRefresh);
        // Both toolbar buttons use OnOneClickListener, routing to the back and refresh listeners
        // below.
        btnMenuBack.setOnClickListener(onClickMenuBackListeners);
        btnRefresh.setOnClickListener(onClickMenuRefreshListeners);
    }

    private void initInstance() {
        lhDocNo = findViewById(R.id.lhDocNo);
        lhStatus = findViewById(R.id.lhStatus);
        lhDocDate = findViewById(R.id.lhDocDate);
        lhHubName = findViewById(R.id.lhHubName);
        lhObjectName = findViewById(R.id.lhObjectName);
        lhRemark = findViewById(R.id.lhRemark);
        lhProblem = findViewById(R.id.lhProblem);
        lhProductTotal = findViewById(R.id.lhProductTotal);

        lhSignaturePickupDate = findViewById(R.id.lhSignaturePickupDate);
        lhSignatureReceiveDate = findViewById(R.id.lhSignatureReceiveDate);

        btnLhActivity = findViewById(R.id.btnLHActivity);
        btnLHBack = findViewById(R.id.btnLHBack);

        tooLateContainer = findViewById(R.id.tooLateContainer);

        setupProductListTable();
    }

    /**
     * Builds a provisional adapter with a null bundle just to get its header adapter; displayData
     * later sets the real data adapter, and nothing is configured if the layout has no table view.
     */
    private void setupProductListTable() {
        lhProductListTable = findViewById(R.id.lhProductListTable);
        if (lhProductListTable != null) {
            productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, pacJobLineHaul, null);

            productHeaderTableAdapter = productDetailBodyTableAdapter.getHeaderTableAdapter();
            // The weights 1 + 8 + 5 + 3 + 7 add up to 24, matching setWeightSum(24), so column 1,
            // for example, gets 8/24, a third of the width.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(1, 8);
            columnModel.setColumnWeight(2, 5);
            columnModel.setColumnWeight(3, 3);
            columnModel.setColumnWeight(4, 7);
            lhProductListTable.setWeightSum(24);
            lhProductListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
            lhProductListTable.setDividerPadding(1);
            lhProductListTable.setColumnModel(columnModel);

            lhProductListTable.setHeaderAdapter(productHeaderTableAdapter);
            lhProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    private void displayData(PacJobLineHaul _pacJobLineHaul) {
        // The job is stored before the emptiness check, so back navigation returns whatever was
        // passed last.
        pacJobLineHaul = _pacJobLineHaul;
        if (BeanUtils.isNotEmpty(pacJobLineHaul)) {
            // Computed before the widgets are filled so the upload listener created at the end of
            // this method captures this status.
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);
            // Each missing text field shows "-"; the product total shows "0" when the list is
            // null.
            lhDocNo.setText(BeanUtils.isNotEmpty(_pacJobLineHaul.getDocNo()) ? _pacJobLineHaul.getDocNo() : "-");
            lhDocDate.setText(
                    BeanUtils.isNotEmpty(_pacJobLineHaul.getCreatedDate())
                            ? DateUtils.formatDate(_pacJobLineHaul.getCreatedDate(), "dd/MM/yyyy HH:mm")
                            : "-"
            );
            lhHubName.setText(BeanUtils.isNotEmpty(_pacJobLineHaul.getHubName()) ? _pacJobLineHaul.getHubName() : "-");
            lhObjectName.setText(BeanUtils.isNotEmpty(_pacJobLineHaul.getObjectNumber()) ? _pacJobLineHaul.getObjectNumber() : "-");
            lhProductTotal.setText(_pacJobLineHaul.getPacJobLineHaulProductList() != null ? Integer.toString(_pacJobLineHaul.getPacJobLineHaulProductList().size()) : "0");
            lhRemark.setText(BeanUtils.isNotEmpty(_pacJobLineHaul.getRemark()) ? _pacJobLineHaul.getRemark() : "-");
            lhProblem.setText(BeanUtils.isNotEmpty(_pacJobLineHaul.getProblem()) ? _pacJobLineHaul.getProblem() : "-");
            // GONE rather than INVISIBLE, so the late banner takes no space when the job is not
            // late.
            tooLateContainer.setVisibility(_pacJobLineHaul.isLate() ? View.VISIBLE : View.GONE);

            DataUtils.setLineHaulStatusTextViewStyle(this, lhStatus, _pacJobLineHaul);

            //pickup signature time
            if (BeanUtils.isNotEmpty(_pacJobLineHaul.getSignatureDatePickup())) {

                // The underline marks the date as tappable; a tap fetches the pickup signature
                // image for this job id.
                SpannableString spannableString = new SpannableString(DateUtils.formatDate(_pacJobLineHaul.getSignatureDatePickup(), "dd/MM/yyyy HH:mm"));
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                lhSignaturePickupDate.setText(spannableString);

                // A listener is attached only when a pickup date exists.
                lhSignaturePickupDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJobLineHaul.getId(), LineHaulSignatureType.PICKUP));
            } else {
                lhSignaturePickupDate.setText("-");
            }

            //receive signature time
            if (BeanUtils.isNotEmpty(_pacJobLineHaul.getSignatureDateReceive())) {
                // Formatted and made tappable in the same way as the pickup date, but fetching the
                // receive signature.
                SpannableString spannableString = new SpannableString(DateUtils.formatDate(_pacJobLineHaul.getSignatureDateReceive(), "dd/MM/yyyy HH:mm"));
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                lhSignatureReceiveDate.setText(spannableString);

                lhSignatureReceiveDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJobLineHaul.getId(), LineHaulSignatureType.RECEIVE));
            } else {
                lhSignatureReceiveDate.setText("-");
            }

            // The job's own list is sorted in place by customer, so the new order also stays in
            // the job handed back to callers.
            LineHaulProductSortManager.LineHaulProductListSortComparator lineHaulProductListSortComparator = new LineHaulProductSortManager.LineHaulProductListSortComparator(LineHaulProductSortManager.SortBy.BY_CUSTOMER);

            // product sort
            Collections.sort(pacJobLineHaul.getPacJobLineHaulProductList(), lineHaulProductListSortComparator);

            Bundle bundle = new Bundle();
            bundle.putSerializable("PRODUCT_TABLE_SORT_BY", LineHaulProductSortManager.SortBy.BY_CUSTOMER);
            // A fresh adapter is built on each display with BY_CUSTOMER passed as a Serializable,
            // replacing the previous data adapter.
            productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, pacJobLineHaul, bundle);
            lhProductListTable.setDataAdapter(productDetailBodyTableAdapter);
            // Posted so the table is measured only after layout. If the content height is below
            // 650, for example 400, the table is fixed at 400 and its scrollbar is turned off; at
            // 650 or more, the layout's height is kept and the table scrolls.
            lhProductListTable.post(new Runnable() {
                @Override
                public void run() {
                    int height = TableViewUtils.getTableHeight(lhProductListTable);

                    // shrink the table to its content when it is shorter than the limit
                    if (height < 650) {
                        ViewGroup.LayoutParams params = lhProductListTable.getLayoutParams();
                        params.height = height;
                        lhProductListTable.setLayoutParams(params);
                        lhProductListTable.requestLayout();
                        lhProductListTable.setVerticalScrollBarEnabled(false);
                    }
                }
            });

            // A new manager for each display sets both buttons for this job; its change listener
            // leads back to displayData, and its upload listener carries the status computed
            // above.
            LineHaulButtonManager lineHaulButtonManager = new LineHaulButtonManager(this, _pacJobLineHaul);
            lineHaulButtonManager.setBtnLHAction(btnLhActivity);
            lineHaulButtonManager.setBtnLHBack(btnLHBack);
            lineHaulButtonManager.setOnLineHaulDataChangedListener(onLineHaulDataChangedListener);
            lineHaulButtonManager.setOnLineHaulSignatureUploadedListener(new UploadLineHaulSignatureListener(lineHaulStatusCode));
            lineHaulButtonManager.manipulate();
        }
    }

    /**
     * Fetches the job by the current id. Callers must show the progress dialog first, because
     * every callback dismisses it; a null success leaves the screen unchanged, while errors and
     * failures show the message in an alert.
     */
    private void loadLineHaul() {
        ApiRequester.Request(ApiRequester.getService().getLineHaulDetailById(pacJobLineHaul.getId()),
                PacJobLineHaul.class,
                new ResponseAsyncListener<PacJobLineHaul>() {
                    @Override
                    public void OnSuccess(PacJobLineHaul _pacJobLineHaul) {
                        DialogUtils.dismissProgressDialog();

                        if (BeanUtils.isNotNull(_pacJobLineHaul))
                            displayData(_pacJobLineHaul);
                    }

                    @Override
                    public void OnError(String msg) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), msg);
                    }

                    @Override
                    public void OnFailure(String msg, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), msg);
                    }
                });
    }

    /**
     * Toolbar back goes through onBackPressed, so it returns the same result as the system back
     * key.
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
            // Shown here because loadLineHaul only dismisses the dialog and never opens it.
            DialogUtils.showProgressDialog(LineHaulDetailActivity.this, null, getString(R.string.loading), false);
            loadLineHaul();
        }
    };

    /**
     * signature time on click
     */
    private class OnClickSignatureTimeListeners extends OnOneClickListener {

        /**
         * Id and signature type are captured when displayData attaches the listener, so a tap asks
         * for the job as it was shown then.
         */
        private int lhId;
        private LineHaulSignatureType lineHaulSignatureType;

        public OnClickSignatureTimeListeners(@NonNull int lhId, @NonNull LineHaulSignatureType lineHaulSignatureType) {
            this.lhId = lhId;
            this.lineHaulSignatureType = lineHaulSignatureType;
        }

        @Override
        public void onOneClick(View v) {
            // Each of the three callbacks below closes this dialog.
            DialogUtils.showProgressDialog(LineHaulDetailActivity.this, null, getString(R.string.loading), false);

            ApiRequester.Request(ApiRequester.getService().getLineHaulSignaturePath(this.lhId, this.lineHaulSignatureType.getType()),
                    SignaturePath.class,
                    new ResponseAsyncListener<SignaturePath>() {
                        @Override
                        public void OnSuccess(SignaturePath _signaturePath) {
                            DialogUtils.dismissProgressDialog();

                            if (BeanUtils.isNotNull(_signaturePath) && !TextUtils.isEmpty(_signaturePath.getPath())) {
                                String relativeFilePath = _signaturePath.getPath();
                                // The server base and the returned relative path are joined as
                                // they are, with no separator added, so one of the two must supply
                                // it.
                                String uri = HttpManager.getInstance().getServer() + relativeFilePath;
                                new ViewImageDialog(LineHaulDetailActivity.this, uri).show();
                            } else {
                                // A null response or an empty path is treated as an error rather
                                // than opening an empty viewer.
                                DialogUtils.showAlertDialog(LineHaulDetailActivity.this,
                                        getString(R.string.title_error),
                                        getString(R.string.error_cannot_get_image_please_try_again));
                            }
                        }

                        @Override
                        public void OnError(String msg) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), msg);
                        }

                        @Override
                        public void OnFailure(String msg, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), msg);
                        }
                    });
        }
    }

    /**
     * Handles a 153 result only when the bundle holds a LINE_HAUL parcel; the job to upload is the
     * one from the bundle, not the field. The file is decoded, scaled with ImageUtils at 90, then
     * uploaded on the thread pool, and the listener captures the status shown before the upload.
     */
    public void processSignatureDataFromActivityResult(Bundle _bundle) {
        if (null != _bundle && !_bundle.isEmpty() && _bundle.getParcelable("LINE_HAUL") !=null) {
            PacJobLineHaul _pacJobLineHaul = Parcels.unwrap(_bundle.getParcelable("LINE_HAUL"));
            String signatureFilePath = _bundle.getString("SignatureDialog.SIGNATURE_FILE_PATH");
            if (!TextUtils.isEmpty(signatureFilePath)) {
                try {
                    File signatureFile = FilesUtils.getFile(signatureFilePath);
                    Bitmap signatureBitmap = ImageUtils.getBitmapFromFilePath(this, signatureFile);
                    signatureBitmap = ImageUtils.scaleDownBitmap(this, signatureBitmap, 90);
                    // The file is deleted right after decoding, even if the scaled bitmap turns
                    // out to be null, so the in-memory bitmap is the only copy left to upload.
                    signatureFile.delete();

                    if (null != signatureBitmap) {
                        new UploadLineHaulSignatureAsyncTask(this, _pacJobLineHaul, signatureBitmap, new UploadLineHaulSignatureListener(lineHaulStatusCode))
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    DialogUtils.showAlertDialog(LineHaulDetailActivity.this, getString(R.string.title_error), e.getMessage());
                }
            }
        }
    }

    /**
     * Decides what follows a finished upload from the status held before it started: a null job
     * gives a retry alert and leaves the screen unchanged; otherwise the new job is redrawn,
     * possibly after a problem prompt.
     */
    private class UploadLineHaulSignatureListener implements UploadLineHaulSignatureAsyncTask.Listener {

        private LineHaulStatusCode oldLHStatusCode;

        public UploadLineHaulSignatureListener(LineHaulStatusCode oldLHStatusCode) {
            this.oldLHStatusCode = oldLHStatusCode;
        }

        @Override
        public void onUploaded(PacJobLineHaul newLineHaul) {
            if (BeanUtils.isNotNull(newLineHaul)) {

                // Compared with the old status because the uploaded job may already have moved on;
                // only a pending pickup signature leads to the problem prompt.
                if (LineHaulStatusCode.WAIT_PICKUP_SIGNATURE == oldLHStatusCode) {
                    DialogUtils.showConfirmDialog(LineHaulDetailActivity.this,
                            getString(R.string.confirm_input_line_haul_problem),
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    InputLineHaulProblemDialog inputLineHaulProblemDialog = new InputLineHaulProblemDialog();
                                    // The problem dialog edits the uploaded job; a saved result is
                                    // shown if it is non-empty, and otherwise, or on cancel, the
                                    // uploaded job is shown.
                                    inputLineHaulProblemDialog.setPacJobLineHaul(newLineHaul);
                                    inputLineHaulProblemDialog.setListener(new InputLineHaulProblemDialog.Listener() {
                                        @Override
                                        public void onSaved(PacJobLineHaul _newLineHaul) {
                                            if (BeanUtils.isNotEmpty(_newLineHaul)) {
                                                onLineHaulDataChangedListener.onChanged(_newLineHaul);
                                            } else {
                                                onLineHaulDataChangedListener.onChanged(newLineHaul);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            onLineHaulDataChangedListener.onChanged(newLineHaul);
                                        }
                                    });
                                    inputLineHaulProblemDialog.show(getSupportFragmentManager(), this.getClass().getSimpleName());
                                }
                            },
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // Choosing no skips the problem note and shows the uploaded
                                    // job at once.
                                    dialog.dismiss();
                                    onLineHaulDataChangedListener.onChanged(newLineHaul);
                                }
                            },
                            getString(R.string.yes),
                            getString(R.string.no));
                } else {
                    // For any other old status the uploaded job is redrawn directly, with no
                    // prompt.
                    onLineHaulDataChangedListener.onChanged(newLineHaul);
                }
            } else {
                DialogUtils.showAlertDialog(LineHaulDetailActivity.this,
                        getString(R.string.title_error),
                        getString(R.string.alert_please_try_again));
            }
        }
    }
}
