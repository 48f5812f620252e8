/*
 * Shows and edits one checker-receive record that the caller passes in the intent under
 * "CHECKER_RECEIVE". The screen has header fields, a product table with a weight total, package
 * counts, a link to the sender signature and a row of photo thumbnails. The field
 * pacJobCheckerReceive is the shared state: onCreate unwraps it, onPostCreate draws it through
 * displayData, and the refresh request, the three edit dialogs and photo upload each replace it
 * and redraw, while attach deletion replaces only its attach list. Photos come from the camera
 * (request code 0) or a gallery pick (request code 91) and are sent by an async upload task;
 * thumbnails can then be saved, viewed in a slider or deleted. Pressing back returns the current
 * record to the caller under "PACJOB_CHECKER_RECEIVE".
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.google.android.flexbox.FlexboxLayout;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.CheckerScanReceiveProductBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.api.model.PacJobCheckerReceiveAttach;
import dev.ttx.api.model.PacJobCheckerReceiveProduct;
import dev.ttx.async.UploadPacJobCheckerReceivePhotoAsyncTask;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.dialog.CheckerReceiveDiDocNoDialog;
import dev.ttx.dialog.CheckerReceivePackageAmountDialog;
import dev.ttx.dialog.CheckerReceiveWeighingDialog;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.dialog.ViewImageDialog;
import dev.ttx.fragment.PhotoSliderDialogFragment;
import dev.ttx.listeners.OnPacJobCheckerReceiveDataChangedListener;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.UserManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class CheckerScanReceiveDetailActivity extends BaseActivity {
    /**
     * The record on screen. It stays null when the intent carries no extras, and displayData then
     * leaves every view untouched. Each refresh, dialog change or upload result replaces the whole
     * object.
     */
    private PacJobCheckerReceive pacJobCheckerReceive;
    private TextView crDocNo, crReceiveDate,crWorkTimeStart,crWorkTimeEnd, crCustomer, crDiDocNo, crReceiveBy
            , crProductTotal,crProductWeightTotal, crWeighing, crJobOwner, crProvinceDestination, crStatus, crSigNatureSenderDate
            , crPackageAmountSingle, crPackageAmountPack, crPackageAmountSum;
    private CheckerScanReceiveProductBodyTableAdapter checkerScanReceiveProductBodyTableAdapter;
    private ImageButton btnWeighing, btnEditDiDocNo, btnAddPhoto, btnEditPackage;
    private UserManager userManager;
    private CameraManager cameraManager;

    private TableView productListTable;
    private FlexboxLayout photoAttachList;
    private CommonHeaderTableAdapter productHeaderTableAdapter;
    private RequestOptions glideRequestOptions;

    /**
     * The slider most recently opened by tapping a thumbnail. deleteAttach pushes the new photo
     * list into it after a delete. A delete started from the long-press menu clears it first, so
     * no older slider gets updated.
     */
    private PhotoSliderDialogFragment currentPhotoSliderDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker_scan_receive_detail);
        initToolbar();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Parcels.unwrap turns the Parceler wrapper back into the model object; onBackPressed
            // and the edit dialogs use the matching Parcels.wrap.
            pacJobCheckerReceive = Parcels.unwrap(bundle.getParcelable("CHECKER_RECEIVE"));
        }
        userManager = UserManager.getInstance();
        // The photo this manager captures is read back in onActivityResult under request code 0,
        // and permission results are passed on to it.
        cameraManager = new CameraManager(CheckerScanReceiveDetailActivity.this, 60);
        // One options object is shared by every thumbnail: the image is scaled to fit inside the
        // view, a placeholder shows while it loads, and an error drawable replaces it when loading
        // fails.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        // View lookup must follow setContentView, because findViewById searches the layout that
        // was just inflated.
        initInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Drawing waits until onCreate has finished, so both the unwrapped record and every view
        // reference set by initInstance are ready.
        displayData();
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK and carries the current record, so the caller gets any
        // edits made here even when nothing changed.
        Intent itnResult = new Intent();
        itnResult.putExtra("PACJOB_CHECKER_RECEIVE", Parcels.wrap(pacJobCheckerReceive));
        setResult(RESULT_OK, itnResult);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or gallery results are dropped, and no toast is shown for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The camera manager must read the capture before savePhotoAndUpload asks it
                    // for the bitmap.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    savePhotoAndUpload();
                    break;

                case 91:
                    // A gallery pick with no data or no Uri counts as a failed load and only shows
                    // a toast.
                    if (data != null && data.getData() != null && data.getData() instanceof Uri) {
                        uploadPhotoFromGallery(data.getData());
                    } else {
                        AppUtils.showToast(this, getString(R.string.error_cannot_load_photo_from_gallery));
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Every permission result goes to the camera manager, which asked for the camera
        // permissions.
        cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
    }

    private void initToolbar() {
        ImageButton btnToolbarBack = (ImageButton) findViewById(R.id.btnToolbarBack);
        ImageButton btnToolbarRefresh = (ImageButton) findViewById(R.id.btnToolbarRefresh);

        btnToolbarBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        btnToolbarRefresh.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Reloads the record from the server by its id and redraws everything.
                refreshData();
            }
        });
    }

    private void initInstance() {
        crDocNo = (TextView) findViewById(R.id.crDocNo);
        crReceiveDate = (TextView) findViewById(R.id.crReceiveDate);
        crJobOwner = (TextView) findViewById(R.id.crJobOwner);
        crProvinceDestination = (TextView) findViewById(R.id.crProvinceDestination);
        crProductTotal = (TextView) findViewById(R.id.crProductTotal);
        crProductWeightTotal = (TextView) findViewById(R.id.crProductWeightTotal);
        crReceiveBy = (TextView) findViewById(R.id.crReceiveBy);
        crStatus = (TextView) findViewById(R.id.crStatus);
        crSigNatureSenderDate = (TextView) findViewById(R.id.crSigNatureSenderDate);
        crCustomer = (TextView) findViewById(R.id.crCustomer);
        crDiDocNo = (TextView) findViewById(R.id.crDiDocNo);
        crPackageAmountSingle = (TextView) findViewById(R.id.crPackageAmountSingle);
        crPackageAmountPack = (TextView) findViewById(R.id.crPackageAmountPack);
        crPackageAmountSum = (TextView) findViewById(R.id.crPackageAmountSum);
        crWorkTimeStart = (TextView) findViewById(R.id.crWorkTimeStart);
        crWorkTimeEnd = (TextView) findViewById(R.id.crWorkTimeEnd);
        crWeighing = (TextView) findViewById(R.id.crWeighing);
        photoAttachList = (FlexboxLayout) findViewById(R.id.photoAttachList);
        btnWeighing = (ImageButton) findViewById(R.id.btnWeighing);
        btnEditDiDocNo = (ImageButton) findViewById(R.id.btnEditDiDocNo);
        btnEditPackage = (ImageButton) findViewById(R.id.btnEditPackage);
        btnAddPhoto = (ImageButton) findViewById(R.id.btnAddPhoto);

        // Tints the four action icons with the theme's primary color.
        DataUtils.applyDrawableToThemeColorPrimary(this, btnWeighing.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, btnEditDiDocNo.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, btnEditPackage.getDrawable());
        DataUtils.applyDrawableToThemeColorPrimary(this, btnAddPhoto.getDrawable());
    }

    /**
     * Runs on every displayData call, so each redraw builds a new body adapter over the current
     * product list and attaches it again.
     */
    private void setupProductListTable() {
        productListTable = (TableView) findViewById(R.id.productListTable);
        if (productListTable != null) {
            Bundle b = new Bundle();
            // Passed to the body adapter as an option bundle so its rows include product detail.
            b.putBoolean("PRODUCT_TABLE_SHOW_PRODUCT_DETAIL", true);
            checkerScanReceiveProductBodyTableAdapter = new CheckerScanReceiveProductBodyTableAdapter(this, pacJobCheckerReceive.getProductList(), b);
            checkerScanReceiveProductBodyTableAdapter.setNotifyOnChange(true);
            productHeaderTableAdapter = checkerScanReceiveProductBodyTableAdapter.getHeaderTableAdapter();
            // The column model is sized from the header adapter, and weights are then set for
            // columns 0 to 4 against a weight sum of 100.
            TableColumnWeightModel tableColumnModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            tableColumnModel.setColumnWeight(0, 10);
            tableColumnModel.setColumnWeight(1, 25);
            tableColumnModel.setColumnWeight(2, 35);
            tableColumnModel.setColumnWeight(3, 15);
            tableColumnModel.setColumnWeight(4, 10);

            productListTable.setWeightSum(100f);
            productListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
            productListTable.setDividerPadding(1);
            productListTable.setColumnModel(tableColumnModel);

            productListTable.setHeaderAdapter(productHeaderTableAdapter);
            productListTable.setDataAdapter(checkerScanReceiveProductBodyTableAdapter);
            productListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    /**
     * Rewrites every view from the current record and sets up all click handlers again. Text
     * fields that are null or empty show "-". The dialog handlers read the field when clicked, not
     * when set, so they always send the newest record.
     */
    private void displayData() {
        if (pacJobCheckerReceive != null) {
            crDocNo.setText(!TextUtils.isEmpty(pacJobCheckerReceive.getDocNo()) ? pacJobCheckerReceive.getDocNo() : "-");
            crJobOwner.setText(!TextUtils.isEmpty(pacJobCheckerReceive.getOwnerUserName()) ? pacJobCheckerReceive.getOwnerUserName() : "-");
            crProvinceDestination.setText(!TextUtils.isEmpty(pacJobCheckerReceive.getProvinceName()) ? pacJobCheckerReceive.getProvinceName() : "-");
            crCustomer.setText(!TextUtils.isEmpty(pacJobCheckerReceive.getCustomerName()) ? pacJobCheckerReceive.getCustomerName() : "-");
            crDiDocNo.setText(!TextUtils.isEmpty(pacJobCheckerReceive.getDiDocNo()) ? pacJobCheckerReceive.getDiDocNo() : "-");
            crReceiveBy.setText(!TextUtils.isEmpty(pacJobCheckerReceive.getReceiveUserName()) ? pacJobCheckerReceive.getReceiveUserName() : "-");
            // The product total comes from DataUtils, while the weight total is computed locally
            // by getSumProductWeight.
            crProductTotal.setText(String.format("%1$s", DataUtils.sumPacJobCheckerReceiveProductTotal(pacJobCheckerReceive)));
            crProductWeightTotal.setText(String.format("%1$s", getSumProductWeight()));
            // All three dates show only day, month and year. A null date shows "-".
            crReceiveDate.setText(BeanUtils.isNotNull(pacJobCheckerReceive.getReceiveDate()) ? DateUtils.formatDate(pacJobCheckerReceive.getReceiveDate(), "dd/MM/yyyy") : "-");
            crWorkTimeStart.setText(BeanUtils.isNotNull(pacJobCheckerReceive.getWorkTimeStart()) ? DateUtils.formatDate(pacJobCheckerReceive.getWorkTimeStart(), "dd/MM/yyyy") : "-");
            crWorkTimeEnd.setText(BeanUtils.isNotNull(pacJobCheckerReceive.getWorkTimeEnd()) ? DateUtils.formatDate(pacJobCheckerReceive.getWorkTimeEnd(), "dd/MM/yyyy") : "-");
            crPackageAmountSingle.setText(String.format("%1$s", pacJobCheckerReceive.getPackageAmountSingle()));
            crPackageAmountPack.setText(String.format("%1$s", pacJobCheckerReceive.getPackageAmountPack()));
            crPackageAmountSum.setText(String.format("%1$s", (pacJobCheckerReceive.getPackageAmountSingle() + pacJobCheckerReceive.getPackageAmountPack())));
            // The weighing value is formatted and followed by the localized kilogram unit.
            crWeighing.setText(String.format("%1$s " + getString(R.string.kg), pacJobCheckerReceive.getWeighing()));

            // The signature date is underlined and clickable only when both the time and the image
            // path exist; otherwise it shows "-".
            if (BeanUtils.isNotEmpty(pacJobCheckerReceive.getSignatureSenderTime()) && !TextUtils.isEmpty(pacJobCheckerReceive.getSignatureSenderPath())) {
                SpannableString content = new SpannableString(DateUtils.formatDate(pacJobCheckerReceive.getSignatureSenderTime(), "dd/MM/yyyy HH:mm"));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                crSigNatureSenderDate.setText(content);
                crSigNatureSenderDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJobCheckerReceive.getSignatureSenderPath()));
            } else {
                crSigNatureSenderDate.setText("-");
            }

            // Each of the three edit dialogs gets the current record wrapped in its arguments and
            // reports changes through onDataChangedListener, which swaps in the new record and
            // redraws.
            btnWeighing.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PACJOB_CHECKER_RECEIVE", Parcels.wrap(pacJobCheckerReceive));
                    CheckerReceiveWeighingDialog dialog = new CheckerReceiveWeighingDialog();
                    dialog.setArguments(bundle);
                    dialog.setOnDataChangedListener(onDataChangedListener);
                    dialog.show(getSupportFragmentManager().beginTransaction(), getClass().getSimpleName());
                }
            });

            btnEditDiDocNo.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PACJOB_CHECKER_RECEIVE", Parcels.wrap(pacJobCheckerReceive));
                    CheckerReceiveDiDocNoDialog dialog = new CheckerReceiveDiDocNoDialog();
                    dialog.setArguments(bundle);
                    dialog.setOnDataChangedListener(onDataChangedListener);
                    dialog.show(getSupportFragmentManager().beginTransaction(), getClass().getSimpleName());
                }
            });

            btnEditPackage.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PACJOB_CHECKER_RECEIVE", Parcels.wrap(pacJobCheckerReceive));
                    CheckerReceivePackageAmountDialog dialog = new CheckerReceivePackageAmountDialog();
                    dialog.setArguments(bundle);
                    dialog.setOnDataChangedListener(onDataChangedListener);
                    dialog.show(getSupportFragmentManager().beginTransaction(), getClass().getSimpleName());
                }
            });

            // Add-photo offers a choice of camera or gallery; both end in an upload whose listener
            // redraws the screen.
            btnAddPhoto.setOnClickListener(onClickAddPhoto);
            setupProductListTable();
            // The adapter was created just above by setupProductListTable, so this refresh always
            // targets the newest adapter.
            checkerScanReceiveProductBodyTableAdapter.notifyDataSetChanged();
            // Thumbnails are rebuilt from scratch on each redraw, replacing all except the first
            // child of the container.
            addAttachListToContainer(pacJobCheckerReceive.getAttachList());
        }
    }

    /**
     * Only attaches of type 1 that have a path get a thumbnail. Paths that don't begin with the
     * server address are prefixed with it.
     */
    private void addAttachListToContainer(List<PacJobCheckerReceiveAttach> attachList) {
        // Keep the first child, remove the previously added photo thumbnails
        if (photoAttachList.getChildCount() > 1) {
            photoAttachList.removeViews(1, photoAttachList.getChildCount() - 1);
        }

        if (attachList != null && attachList.size() > 0) {
            // Example: for [A type 1, B type 2, C type 1], all with paths, thumbnails are made for
            // A at position 0 and C at position 2. The slider list is A, B, C, so tapping C opens
            // it on C.
            int photoIndex = 0;
            for (int i = 0, size = attachList.size(); i < size; i++) {
                PacJobCheckerReceiveAttach attach = attachList.get(i);
                if (attach != null && !TextUtils.isEmpty(attach.getPath()) && attach.getType() == 1) {
                    String path = attach.getPath();

                    if (!path.startsWith(HttpManager.getInstance().getServer())) {
                        path = HttpManager.getInstance().getServer() + path;
                    }

                    // Each thumbnail is a 72dp square with 5dp side margins. Its padding of 5 is
                    // given to setPadding in raw pixels.
                    final int sizeDP = AppUtils.convertSizeToDP(this, 72);
                    final int marginDP = AppUtils.convertSizeToDP(this, 5);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizeDP, sizeDP);
                    layoutParams.leftMargin = marginDP;
                    layoutParams.rightMargin = marginDP;

                    ImageView imageView = new ImageView(this);
                    imageView.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
                    imageView.setPadding(5, 5, 5, 5);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Long-pressing opens a menu to save or delete this attach. The view is passed
                    // along so the save action can read its loaded bitmap.
                    imageView.setOnLongClickListener(new OnLongClickCrAttachListener(attach, imageView));
                    // The position counts every attach with a non-empty path, whatever its type,
                    // matching the slider's photo list.
                    imageView.setOnClickListener(new OnClickCrAttachListener(attachList, photoIndex));

                    // Loading uses the application context. The listener records load failures by
                    // attach id so the save action can refuse a thumbnail that only shows the
                    // error drawable.
                    Glide.with(getApplicationContext()).load(path)
                            .apply(glideRequestOptions)
                            .listener(new GlideRequestListener(attach.getId()))
                            .into(imageView);
                    photoAttachList.addView(imageView);
                }
                // This counter advances for every attach with a path, even those skipped above, so
                // it matches the list built by generatePhotoPathListFromAttach.
                if (attach != null && !TextUtils.isEmpty(attach.getPath())) {
                    photoIndex++;
                }
            }

            // Asks for a new layout pass so the flexbox wraps the newly added children.
            photoAttachList.requestLayout();
        }
    }

    private void refreshData() {
        // The progress dialog is not cancelable and is dismissed in each of the three response
        // callbacks.
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
        ApiRequester.Request(ApiRequester.getService()
                        .getCrDetailById(pacJobCheckerReceive.getId())
                , PacJobCheckerReceive.class, new ResponseAsyncListener<PacJobCheckerReceive>() {
                    @Override
                    public void OnSuccess(PacJobCheckerReceive result) {
                        DialogUtils.dismissProgressDialog();
                        // A successful refresh replaces the whole record, including its product
                        // and attach lists, before the redraw.
                        pacJobCheckerReceive = result;
                        displayData();
                    }

                    @Override
                    public void OnError(String message) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(CheckerScanReceiveDetailActivity.this
                                , getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable e) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(CheckerScanReceiveDetailActivity.this
                                , getString(R.string.title_error), message);
                    }
                });
    }

    /**
     * Returns the sum of weight times count over the product list. Products that are null, or
     * whose weight or count is not positive, are skipped, and a null or empty list gives 0.0.
     * Example: 2.5 × 4 plus 1.25 × 2 gives 12.5.
     */
    private double getSumProductWeight() {
        double sum = 0d;
        if (pacJobCheckerReceive != null) {
            if (pacJobCheckerReceive.getProductList() != null
                    && pacJobCheckerReceive.getProductList().size() > 0) {
                for (PacJobCheckerReceiveProduct product : pacJobCheckerReceive.getProductList()) {
                    if (product != null
                            && product.getProductCount() > 0
                            && product.getProductWeight() > 0
                    ) {
                        sum += (product.getProductWeight() * product.getProductCount());
                    }
                }
            }
        }

        // BigDecimal.valueOf works from the double's string form. The total is then rounded to
        // three decimals, half up, to trim floating-point noise before display.
        return BigDecimal.valueOf(sum).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Acts only when the camera holds a bitmap. It saves the photo as a compressed JPEG named
     * "temp" in the app temp folder, then uploads that file on the thread-pool executor. The
     * progress dialog is closed here only when saving fails or throws; the upload path leaves it
     * open.
     */
    private void savePhotoAndUpload() {
        if (BeanUtils.isNotEmpty(cameraManager.getPhotoAsBitmap())) {
            DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
            try {
                String path = cameraManager.savePhotoWithCompress("temp", AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                if (!TextUtils.isEmpty(path)) {
                    new UploadPacJobCheckerReceivePhotoAsyncTask(this, pacJobCheckerReceive, path, onUploadPhotoListener)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    DialogUtils.dismissProgressDialog();
                    AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(this, e.getMessage());
            }
        }
    }

    /**
     * Resolves the picked Uri to a file path and uploads that file with the same task and listener
     * used for camera photos. An empty path or an exception closes the progress dialog and shows a
     * toast.
     */
    private void uploadPhotoFromGallery(Uri selectedUri) {
        if (BeanUtils.isNotEmpty(selectedUri)) {
            DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
            try {
                final String picturePath = AppUtils.getRealPathFromURI(selectedUri, this);

                if (!TextUtils.isEmpty(picturePath)) {
                    new UploadPacJobCheckerReceivePhotoAsyncTask(this, pacJobCheckerReceive, picturePath, onUploadPhotoListener)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    DialogUtils.dismissProgressDialog();
                    AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(this, e.getMessage());
            }
        }
    }

    /**
     * Shared by camera and gallery uploads. A non-null result replaces the record and redraws it;
     * a null result is ignored; a failure shows an error alert.
     */
    private UploadPacJobCheckerReceivePhotoAsyncTask.Listener onUploadPhotoListener = new UploadPacJobCheckerReceivePhotoAsyncTask.Listener() {
        @Override
        public void onUploadSuccess(PacJobCheckerReceive result) {
            if (BeanUtils.isNotNull(result)) {
                pacJobCheckerReceive = result;
                displayData();
            }
        }
        @Override
        public void onUploadFailed(String message) {
            DialogUtils.showAlertDialog(CheckerScanReceiveDetailActivity.this, getString(R.string.title_error), message);
        }
    };

    /**
     * Asks for confirmation, then deletes on the server by record id and attach id. From the
     * returned record only the attach list is applied locally, so all other fields keep their
     * current values. An open slider gets the new photo list.
     */
    private void deleteAttach(final PacJobCheckerReceiveAttach attach) {
        DialogUtils.showConfirmDialog(
                this
                , getString(R.string.confirm_delete_photo)
                , new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        DialogUtils.showProgressDialog(CheckerScanReceiveDetailActivity.this, null, getString(R.string.deleting), false);
                        ApiRequester.Request(ApiRequester.getService()
                                .deleteCheckerReceiveAttachPhoto(
                                        attach.getCrId(),
                                        attach.getId()
                                ), PacJobCheckerReceive.class, new ResponseAsyncListener<PacJobCheckerReceive>() {
                            @Override
                            public void OnSuccess(PacJobCheckerReceive result) {
                                DialogUtils.dismissProgressDialog();
                                try {
                                    // The progress dialog is already dismissed here, so an
                                    // exception while redrawing is shown as an alert rather than
                                    // leaving the screen blocked.
                                    updatePacJobCheckerReceiveAttachList(result.getAttachList());
                                    if (currentPhotoSliderDialogFragment != null) {
                                        currentPhotoSliderDialogFragment.updatePhotoList(generatePhotoPathListFromAttach(result.getAttachList()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DialogUtils.showAlertDialog(CheckerScanReceiveDetailActivity.this, getString(R.string.title_error), e.getMessage());
                                }
                            }

                            @Override
                            public void OnError(String message) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(CheckerScanReceiveDetailActivity.this, getString(R.string.title_error), message);
                            }

                            @Override
                            public void OnFailure(String message, Throwable e) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(CheckerScanReceiveDetailActivity.this, getString(R.string.title_error), message);
                            }
                        });
                    }
                }
                , new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                , getString(R.string.confirm)
                , getString(R.string.cancel)
        );
    }

    /**
     * A null or empty list is replaced by a new empty list, so after this call the record always
     * holds a non-null list. The thumbnails are then rebuilt from it.
     */
    public void updatePacJobCheckerReceiveAttachList(List<PacJobCheckerReceiveAttach> list) {
        list = BeanUtils.isEmpty(list) ? new ArrayList<PacJobCheckerReceiveAttach>() : list;
        pacJobCheckerReceive.setAttachList(list);
        addAttachListToContainer(pacJobCheckerReceive.getAttachList());
    }

    /**
     * Builds full photo URLs for every attach with a non-empty path, of any type, in list order.
     * This order is the position space shared by thumbnails and the slider.
     */
    private ArrayList<String> generatePhotoPathListFromAttach(List<PacJobCheckerReceiveAttach> attachList) {
        ArrayList<String> photoList = new ArrayList<>();

        if (attachList != null && attachList.size() > 0) {
            for (PacJobCheckerReceiveAttach attach : attachList) {
                if (attach != null && !TextUtils.isEmpty(attach.getPath())) {
                    String path = attach.getPath();

                    // Paths that already start with the server address are kept as they are, so
                    // none is prefixed twice.
                    if (!path.startsWith(HttpManager.getInstance().getServer())) {
                        path = HttpManager.getInstance().getServer() + path;
                    }

                    photoList.add(path);
                }
            }
        }

        return photoList;
    }

    /**
     * Shared by the weighing, document-number and package dialogs. A null result is ignored, so
     * the screen keeps its current record.
     */
    private OnPacJobCheckerReceiveDataChangedListener onDataChangedListener = new OnPacJobCheckerReceiveDataChangedListener() {
        @Override
        public void onChanged(PacJobCheckerReceive result) {
            if (result != null) {
                pacJobCheckerReceive = result;
                displayData();
            }
        }
    };

    private View.OnClickListener onClickAddPhoto = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The camera branch leads to onActivityResult under request code 0, and the gallery
            // branch leads to request code 91.
            new PhotoChoiceDialog(CheckerScanReceiveDetailActivity.this, new PhotoChoiceDialog.Listeners() {
                @Override
                public void onSelectTakePhoto() {
                    cameraManager.takePhoto();
                }

                @Override
                public void onSelectPickGallery() {
                    // Picks from the shared image store, limited to image types, and asks for read
                    // access to the returned Uri.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 91);
                }
            }).show();
        }
    };

    /**
     * Long-press menu for one thumbnail. The dialog is built once here, so each redraw creates new
     * menus for its new thumbnails.
     */
    private class OnLongClickCrAttachListener implements View.OnLongClickListener {
        private PacJobCheckerReceiveAttach attach;
        private ImageView imageView;
        List<String> items = new ArrayList<>();
        private AlertDialog choiceDialog;

        public OnLongClickCrAttachListener(PacJobCheckerReceiveAttach attach, ImageView imageView) {
            this.attach = attach;
            this.imageView = imageView;

            // Item order must match the switch below: index 0 saves, index 1 deletes.
            items.add(getString(R.string.title_save_picture));
            items.add(getString(R.string.delete));

            AlertDialog.Builder builder = new AlertDialog.Builder(CheckerScanReceiveDetailActivity.this, R.style.AppAlertDialog);
            builder.setAdapter(new ArrayAdapter<>(CheckerScanReceiveDetailActivity.this, android.R.layout.simple_list_item_1, items), onItemClickListener);
            choiceDialog = builder.create();
        }

        @Override
        public boolean onLongClick(View v) {
            choiceDialog.show();
            // Returning true consumes the long press, so the tap handler that opens the slider
            // does not also fire.
            return true;
        }

        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        if (BeanUtils.isNotEmpty(attach)) {
                            try {
                                // A Boolean that is true here means the last Glide load for this
                                // attach failed, so the view holds the error drawable and there is
                                // nothing to save.
                                if (BeanUtils.isNotEmpty(photoErrorId.get(attach.getId())) && photoErrorId.get(attach.getId())) {
                                    AppUtils.showToast(CheckerScanReceiveDetailActivity.this, getString(R.string.error_cannot_save_picture_please_try_again));
                                    return;
                                }

                                // If the view's drawable isn't a BitmapDrawable, the cast throws
                                // and the catch below shows the retry toast.
                                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                                DataUtils.downloadPhoto(CheckerScanReceiveDetailActivity.this, bitmap, Bitmap.CompressFormat.JPEG, new ImageUtils.OnImageGeneratedListeners() {
                                    @Override
                                    public void onImageGenerated(String photoPath) {
                                        AppUtils.showToast(CheckerScanReceiveDetailActivity.this, getString(R.string.info_picture_saved));
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(CheckerScanReceiveDetailActivity.this, getString(R.string.error_cannot_save_picture_please_try_again));
                            }
                        }
                        break;

                    case 1:
                        if (BeanUtils.isNotEmpty(attach)) {
                            // Cleared so that this delete does not push a photo list into a slider
                            // opened earlier from a thumbnail tap.
                            currentPhotoSliderDialogFragment = null;
                            deleteAttach(attach);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Opens the photo slider at a given position. The photo list is built when the listener is
     * created, from the attach list of that redraw; every redraw creates new listeners, so the
     * list stays in step with the thumbnails.
     */
    private class OnClickCrAttachListener extends OnOneClickListener {
        private List<PacJobCheckerReceiveAttach> attachList = new ArrayList<>();
        private ArrayList<String> photoList = new ArrayList<>();
        private int position = 0;
        private PhotoSliderDialogFragment photoSliderDialogFragment;

        public OnClickCrAttachListener(List<PacJobCheckerReceiveAttach> attachList, int position) {
            if (attachList != null && attachList.size() > 0) {
                this.attachList = attachList;
                // With a null or empty attach list the slider gets an empty photo list.
                photoList = generatePhotoPathListFromAttach(attachList);
            }

            this.position = position;
        }

        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("PHOTO_LIST", photoList);
            // Delete is enabled in the slider, and its requests return through
            // onClickDeleteAttachPhotoFromPhotoSlider.
            bundle.putBoolean("PHOTO_CAN_DELETE", true);
            bundle.putInt("POSITION", position);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            photoSliderDialogFragment = PhotoSliderDialogFragment.newInstance();
            photoSliderDialogFragment.setArguments(bundle);
            photoSliderDialogFragment.setListener(onClickDeleteAttachPhotoFromPhotoSlider);
            photoSliderDialogFragment.show(ft, "CR_ATTACH_SLIDER");

            // Remembered so that a successful delete can push the new photo list into this slider
            // while it is open.
            currentPhotoSliderDialogFragment = photoSliderDialogFragment;
        }

        private PhotoSliderDialogFragment.Listener onClickDeleteAttachPhotoFromPhotoSlider = new PhotoSliderDialogFragment.Listener() {
            @Override
            public void onClickDelete(String photoPath, int position) {
                // The slider's position counts only attaches with a non-empty path, as in its
                // photo list. Null entries and out-of-range positions are ignored.
                if (pacJobCheckerReceive != null
                        && pacJobCheckerReceive.getAttachList() != null
                        && pacJobCheckerReceive.getAttachList().size() > 0
                ) {
                    // Walks the current record's list, not the one captured when the slider
                    // opened. Example: for [A with path, null, B with empty path, C with path],
                    // position 1 selects C.
                    int index = 0;
                    for (PacJobCheckerReceiveAttach attach : pacJobCheckerReceive.getAttachList()) {
                        if (attach != null && !TextUtils.isEmpty(attach.getPath())) {
                            if (index == position) {
                                deleteAttach(attach);
                                break;
                            }
                            index++;
                        }
                    }
                }
            }
        };
    }

    /**
     * Keyed by attach id. Entries are set to true in GlideRequestListener.onLoadFailed and removed
     * again in onResourceReady.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();

    /**
     * Tracks thumbnail load success or failure per attach id in photoErrorId. Both methods return
     * false, so Glide still puts the resource or error drawable on the target itself.
     */
    class GlideRequestListener implements RequestListener<Drawable> {

        private int attachId;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Marks this attach as failed so the save action can refuse it.
            photoErrorId.put(attachId, true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // A later successful load clears the mark, for example after a redraw loads the same
            // attach again.
            photoErrorId.remove(attachId);
            return false;
        }
    }


    /**
     * Opens the sender signature image in a view dialog when the signature date is tapped.
     */
    private class OnClickSignatureTimeListeners extends OnOneClickListener {

        private String path;

        public OnClickSignatureTimeListeners(String path) {
            this.path = path;
        }

        @Override
        public void onOneClick(View view) {
            if (!TextUtils.isEmpty(path)) {
                // The server address is prefixed at most once, because the field is updated in
                // place and later taps see the prefix.
                if (!path.startsWith(HttpManager.getInstance().getServer())) {
                    path = HttpManager.getInstance().getServer() + path;
                }
                new ViewImageDialog(CheckerScanReceiveDetailActivity.this, path).show();
            }
        }
    }
}
