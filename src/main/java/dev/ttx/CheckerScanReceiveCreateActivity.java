/*
 * Records a received shipment: the user picks a job owner, a destination province and an optional
 * customer, scans product barcodes by camera or by typing, enters document numbers, package counts
 * and weight, attaches photos, then signs and uploads everything as one multipart request. Setup
 * runs after onPostCreate has read the intent extras and the camera permission is held; only then
 * are views bound, spinners loaded from the API and sounds prepared. Each accepted scan goes
 * through checkAndAddScannedProductToList, which counts repeats of a barcode on a single row of
 * pacJobCheckerReceive's product list and refreshes the table and the total. Saving validates the
 * form, asks for a signature, posts the record, can trigger automatic job creation on the server,
 * and finally clears the form for the next receipt.
 */
package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.google.zxing.Result;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.CheckerScanReceiveProductBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.JobOwner;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.api.model.PacJobCheckerReceiveProduct;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.Province;
import dev.ttx.api.model.response.ListResponse;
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
import dev.ttx.common.util.JsonUtils;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.searchablespinner.ThGpsSearchableSpinner;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Implements ZXingScannerView.ResultHandler so the camera view set up in initCameraScannerView
 * hands each decoded barcode to handleResult on this activity.
 */
public class CheckerScanReceiveCreateActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * The two barcode input sources. switchScannerMode flips between them and swaps the matching
     * view into scannerFrame; because a null current mode is treated like camera mode, the first
     * switch always lands on MODE_REMOTE.
     */
    private enum ScannerMode {
        MODE_CAMERA, MODE_REMOTE
    }

    private UserManager userManager;
    private PermissionManager permissionManager;
    private LayoutInflater inflater;
    private Vibrator vibrator;
    private RequestOptions glideRequestOptions;

    /**
     * Both scanner views are created lazily by switchScannerMode the first time their mode is
     * entered and are then kept and reused on later switches.
     */
    private ZXingScannerView mScannerView;
    private View remoteScannerView;

    /**
     * The record being built on screen. Its product list is created in onCreate and is the list
     * that scans, row deletes and initData change, that the table displays, and that
     * saveCheckerScanReceive serialises.
     */
    private PacJobCheckerReceive pacJobCheckerReceive = new PacJobCheckerReceive();

    /**
     * Job passed in through the intent extras, or null. When present it preselects the job owner,
     * the customer and, through its zip code, the province; it seeds the product list and its id
     * is sent with the save.
     */
    private PacJob pacJob;
    /**
     * Trip id and number from the same extras. rtId is sent only when non-zero, and rtNo prefills
     * the RT document field in initData.
     */
    private int rtId;
    private String rtNo;
    /**
     * Start of the current working period, set on creation and again by clearForm. Its formatted
     * value is sent as the work start time, while the work end time is taken at the moment of
     * saving.
     */
    private Date workTimeStart;

    private CameraManager cameraManager;
    private MediaPlayer soundPeep;
    private MediaPlayer soundError;

    /**
     * Job owner currently chosen in the spinner, or null when the placeholder or nothing is
     * chosen. Both scan paths refuse barcodes while it is null, and its flags decide whether a new
     * barcode is checked on the server first.
     */
    private JobOwner currentJobOwner;
    /**
     * In all three mappers, key 0 holds null for the placeholder row and every other key is the
     * spinner position of that row. A lookup for the placeholder or for an unknown position
     * such as -1 returns null, and the save checks treat that as nothing selected.
     */
    private Map<Integer, JobOwner> jobOwnerMapper = new HashMap<>();
    private Map<Integer, Province> provinceMapper = new HashMap<>();
    private Map<Integer, PacJobCustomer> customerMapper = new HashMap<>();

    /**
     * Local file paths of the attached photos, in the order they were added. The thumbnails in
     * photoAttachList, the upload parts and the file cleanup in clearForm all follow this list.
     */
    private List<String> addedPhotoList = new ArrayList<>();

    private CheckerScanReceiveProductBodyTableAdapter checkerScanReceiveProductBodyTableAdapter;
    private CommonHeaderTableAdapter productHeaderTableAdapter;
    /**
     * ListView found inside the table body by scrollTableToBottom and cached after the first
     * search that finds it.
     */
    private ListView productTableBodyListView;

    /**
     * Null until initInstance makes its first switchScannerMode call.
     */
    private ScannerMode currentScannerMode;

    //region Views
    private ImageButton btnScannerMode;
    private ThGpsSearchableSpinner spnJobOwnerSelect;
    private ArrayAdapter<String> spnJobOwnerSelectAdapter;
    private ThGpsSearchableSpinner spnProvinceSelect;
    private ArrayAdapter<String> spnProvinceSelectAdapter;
    private ThGpsSearchableSpinner spnCustomerSelect;
    private ArrayAdapter<String> spnCustomerSelectAdapter;
    private FrameLayout scannerFrame;
    private LinearLayout dataFrame;
    private TextView txtCurrentReceiveDate;
    private TextView txtProductTotal;
    private TableView productListTable;
    private EditText edtDiDocNo;
    private EditText edtRtDocNo;
    private EditText edtPackageAmountSingle;
    private EditText edtPackageAmountPack;
    private TextView txtPackageAmountSum;
    private EditText edtWeighing;
    private ImageButton btnAddPhoto;
    private LinearLayout photoAttachList;
    private Button btnSave;
    private Button btnBack;

    //region Remote Scanner
    private EditText edtBarcode;
    //endregion

    //endregion

    //region Listeners
    private OnOneClickListener onClickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // Checks run in the order job owner, province, DI document number, package total; the
            // first failure shows its alert and stops. Choosing the all entry of the province
            // spinner therefore blocks saving here, while loadCustomerList accepts it.
            int jobOwnerPosition = spnJobOwnerSelect.getSelectedItemPosition();
            JobOwner jobOwner = jobOwnerMapper.get(jobOwnerPosition);
            if (BeanUtils.isNull(jobOwner)) {
                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, null, getString(R.string.alert_select_job_owner));
                return;
            }

            int provincePosition = spnProvinceSelect.getSelectedItemPosition();
            Province province = provinceMapper.get(provincePosition);

            if (BeanUtils.isNull(province)) {
                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, null, getString(R.string.alert_select_province_destination));
                return;
            }

            if (TextUtils.isEmpty(edtDiDocNo.getText().toString())) {
                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, null, getString(R.string.alert_input_di_doc_no));
                return;
            }

            // The sum text is written by txtwCalSumPackageAmount, so it is normally digits.
            // Example: both package fields empty give "0", which parses to 0 and blocks the save;
            // single "3" and pack empty give "3" and pass.
            if (TextUtils.isEmpty(txtPackageAmountSum.getText().toString())
                    || (TextUtils.isDigitsOnly(txtPackageAmountSum.getText().toString())
                    && Integer.parseInt(txtPackageAmountSum.getText().toString()) == 0)) {
                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, null, getString(R.string.alert_input_package_amount_least_one_field));
                return;
            }

            // confirmCheckerScanReceive repeats these same checks before asking for confirmation
            // and a signature.
            confirmCheckerScanReceive(jobOwner, province);
        }
    };
    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            onBackPressed();
        }
    };
    private OnOneClickListener onClickScannerMode = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            switchScannerMode();
        }
    };
    private TextWatcher txtwCalSumPackageAmount = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Runs after either package field changes and recomputes the sum from both fields. A field
        // that is empty or contains any non-digit character adds nothing, so "12" and "abc" give
        // 12. Example: single "4" and pack "6" give "10".
        @Override
        public void afterTextChanged(Editable editable) {
            if (txtPackageAmountSum != null) {
                int sum = 0;
                if (edtPackageAmountSingle != null && !TextUtils.isEmpty(edtPackageAmountSingle.getText().toString())
                        && TextUtils.isDigitsOnly(edtPackageAmountSingle.getText().toString())) {
                    sum += Integer.parseInt(edtPackageAmountSingle.getText().toString());
                }

                if (edtPackageAmountPack != null && !TextUtils.isEmpty(edtPackageAmountPack.getText().toString())
                        && TextUtils.isDigitsOnly(edtPackageAmountPack.getText().toString())) {
                    sum += Integer.parseInt(edtPackageAmountPack.getText().toString());
                }

                // The %1s pattern prints the integer as a string with a minimum width of one, so
                // the text is just its decimal digits.
                txtPackageAmountSum.setText(String.format("%1s", sum));
            }
        }
    };
    private View.OnKeyListener onKeyEdtBarcodeListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Acts only on the key-down of Enter, so each Enter submits the typed text once; every
            // other key returns false and is handled by the EditText as usual.
            if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                String barcode = edtBarcode.getText().toString();
                if (!TextUtils.isEmpty(barcode)) {
                    if (currentJobOwner != null) {
                        checkAndAddScannedProductToList(barcode);
                    } else {
                        DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), getString(R.string.alert_select_job_owner));
                        playSoundError();
                    }
                }

                // The field is cleared and the event consumed even when the text was empty or no
                // job owner was set, so a rejected barcode has to be entered again.
                edtBarcode.setText(null);
                return true;
            }

            return false;
        }
    };
    private View.OnClickListener onClickAddPhoto = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // Offers camera or gallery. The gallery pick uses request code 91, which
            // onActivityResult matches to load the chosen image; the camera choice goes through
            // cameraManager.
            PhotoChoiceDialog choiceDialog = new PhotoChoiceDialog(CheckerScanReceiveCreateActivity.this, new PhotoChoiceDialog.Listeners() {
                @Override
                public void onSelectTakePhoto() {
                    cameraManager.takePhoto();
                }

                @Override
                public void onSelectPickGallery() {
                    Intent pickGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickGalleryIntent.setType("image/*");
                    pickGalleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(pickGalleryIntent, 91);
                }
            });
            choiceDialog.show();
        }
    };

    /**
     * An empty mapper means the owner list has not loaded yet, so early callbacks are ignored.
     * Picking a real owner reloads customers for that owner and the currently selected province;
     * picking the placeholder sets currentJobOwner to null, which blocks scanning.
     */
    private AdapterView.OnItemSelectedListener onJobOwnerSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (jobOwnerMapper.size() > 0) {
                currentJobOwner = jobOwnerMapper.get(position);
                if (currentJobOwner != null) {
                    int provincePosition = spnProvinceSelect.getSelectedItemPosition();
                    Province province = provinceMapper.get(provincePosition);
                    loadCustomerList(currentJobOwner.getUserName(), province);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Any province change, including back to the all entry, reloads customers as long as a job
     * owner is selected; the all entry sends the customer request with no province id.
     */
    private AdapterView.OnItemSelectedListener onProvinceSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (provinceMapper.size() > 0) {
                Province province = provinceMapper.get(position);

                int jobOwnerPosition = spnJobOwnerSelect.getSelectedItemPosition();
                JobOwner jobOwner = jobOwnerMapper.get(jobOwnerPosition);

                if (jobOwner != null) {
                    loadCustomerList(jobOwner.getUserName(), province);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    //endregion

    //region Inner Class
    private class OnClickPhotoAttachListener extends OnOneClickListener {
        private String dest;
        private ImageView imageView;
        private PhotoViewDialogFragment photoViewDialogFragment;

        /**
         * Holds the path and thumbnail of one attached photo, so the viewer and its delete action
         * act on that photo only.
         */
        public OnClickPhotoAttachListener(String dest, ImageView imageView) {
            this.dest = dest;
            this.imageView = imageView;
        }

        /**
         * Shows the photo in a PhotoViewDialogFragment with deleting allowed and downloading off.
         * The fragment is kept in a field so the delete callback below can dismiss it.
         */
        @Override
        public void onOneClick(View view) {
            if (!TextUtils.isEmpty(dest)) {
                Bundle passingBundle = new Bundle();
                passingBundle.putString("PHOTO_PATH", dest);
                passingBundle.putBoolean("CAN_DELETE", true);
                passingBundle.putBoolean("CAN_DOWNLOAD", false);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                photoViewDialogFragment = PhotoViewDialogFragment.newInstance();
                photoViewDialogFragment.setListener(photoViewListener);
                photoViewDialogFragment.setArguments(passingBundle);
                photoViewDialogFragment.show(fragmentTransaction, "RETURN_HUB_PHOTO_VIEW");
            }
        }

        /**
         * Called from the viewer's delete action. After confirmation the viewer is dismissed and
         * deletePhotoAttach removes the thumbnail, the list entry and the file; cancel only closes
         * the confirmation.
         */
        PhotoViewDialogFragment.Listener photoViewListener = new PhotoViewDialogFragment.Listener() {
            @Override
            public void onDelete(Bundle bundle) {
                if (photoViewDialogFragment != null && !TextUtils.isEmpty(dest)) {
                    DialogUtils.showConfirmDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.confirm_delete_photo), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            photoViewDialogFragment.dismiss();
                            deletePhotoAttach(imageView, dest);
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
    }

    /**
     * Long-press alternative to the viewer: a one-item menu whose only entry, at index 0, is
     * delete.
     */
    private class OnLongClickPhotoAttachListener implements View.OnLongClickListener {
        private String dest;
        private ImageView imageView;
        List<String> items = new ArrayList<>();
        private AlertDialog choiceDialog;

        public OnLongClickPhotoAttachListener(String dest, ImageView imageView) {
            this.dest = dest;
            this.imageView = imageView;

            // The menu dialog is built once per thumbnail, when the listener is created, and
            // reused on every long press.
            items.add(CheckerScanReceiveCreateActivity.this.getString(R.string.delete));
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckerScanReceiveCreateActivity.this, R.style.AppAlertDialog);
            ListAdapter adapter = new ArrayAdapter<>(CheckerScanReceiveCreateActivity.this, android.R.layout.simple_list_item_1, items);
            builder.setAdapter(adapter, onItemClickListener);
            choiceDialog = builder.create();
        }

        @Override
        public boolean onLongClick(View view) {
            choiceDialog.show();
            return true;
        }

        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Index 0 is the delete entry. It goes through the same
                // confirm-then-deletePhotoAttach path as the viewer, with no viewer to dismiss.
                switch (which) {
                    case 0:
                        if (!TextUtils.isEmpty(dest)) {
                            DialogUtils.showConfirmDialog(CheckerScanReceiveCreateActivity.this, CheckerScanReceiveCreateActivity.this.getString(R.string.confirm_delete_photo), new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    deletePhotoAttach(imageView, dest);
                                }
                            }, new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, getString(R.string.confirm), getString(R.string.cancel));
                        }
                        break;
                }
            }
        };
    }

    /**
     * Row menu for the scanned product table. Delete removes the whole row whatever its count, not
     * a single unit of it.
     */
    private class TableDataClickListener implements de.codecrafters.tableview.listeners.TableDataClickListener<PacJobCheckerReceiveProduct> {
        List<String> items = new ArrayList<>();
        private AlertDialog choiceDialog;
        private int currentRowIndex;
        private PacJobCheckerReceiveProduct currentProduct;

        public TableDataClickListener() {
            items.add(CheckerScanReceiveCreateActivity.this.getString(R.string.delete));
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckerScanReceiveCreateActivity.this, R.style.AppAlertDialog);
            ListAdapter adapter = new ArrayAdapter<>(CheckerScanReceiveCreateActivity.this, android.R.layout.simple_list_item_1, items);
            builder.setAdapter(adapter, onItemClickListener);
            choiceDialog = builder.create();
        }

        @Override
        public void onDataClicked(int rowIndex, PacJobCheckerReceiveProduct clickedProduct) {
            // The clicked row index and product are stored before the dialog opens because the
            // dialog's callbacks run later and read them from these fields.
            currentRowIndex = rowIndex;
            currentProduct = clickedProduct;

            if (currentProduct != null) {
                choiceDialog.show();
            }
        }

        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        if (currentProduct != null) {
                            String message = String.format(getString(R.string.confirm_delete_scanned_product_with_barcode), currentProduct.getProductBarcode());
                            DialogUtils.showConfirmDialog(CheckerScanReceiveCreateActivity.this, message, new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // Removes the row at the stored index from the product list,
                                    // then refreshes the table and the total.
                                    if (pacJobCheckerReceive.getProductList() != null
                                            && pacJobCheckerReceive.getProductList().get(currentRowIndex) != null) {
                                        pacJobCheckerReceive.getProductList().remove(currentRowIndex);
                                        notifyProductTableDataChanged();
                                    }
                                }
                            }, new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, getString(R.string.confirm), getString(R.string.cancel));
                        }
                        break;
                }
            }
        };
    }
    //endregion

    //region Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker_scan_receive_create);

        // The product list must exist before setupProductListTable hands it to the table adapter
        // and before initData adds to it; both run later from initInstance, which waits for the
        // camera permission.
        pacJobCheckerReceive.setProductList(new ArrayList<PacJobCheckerReceiveProduct>());
        pacJobCheckerReceive.setReceiveDate(new Date());

        userManager = UserManager.getInstance();
        permissionManager = new PermissionManager(this);
        inflater = LayoutInflater.from(this);
        cameraManager = new CameraManager(this, 60);
        glideRequestOptions = new RequestOptions().centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        // Marks the start of work for the first record; clearForm resets it after each completed
        // save.
        workTimeStart = new Date();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the soft keyboard whenever a configuration change such as rotation is delivered to
        // this activity.
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // checkBundle runs first so pacJob, rtId and rtNo are set before initInstance reads them
        // in initData and the spinner loaders use them for preselection.
        checkBundle();
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 55 is the request code passed by checkPermission. A denied camera permission closes
            // the screen; a grant runs the same three setup steps as checkPermission's
            // already-granted branch.
            case 55:
                if (permissions.length > 0 && grantResults.length > 0 && !TextUtils.isEmpty(permissions[0])
                        && permissions[0].equals(Manifest.permission.CAMERA)) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    } else {
                        initInstance();
                        loadDropDownData();
                        initSound();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera only in camera mode, so it stays off while typing barcodes; onPause
        // stops it whatever the mode.
        if (mScannerView != null && currentScannerMode == ScannerMode.MODE_CAMERA) {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both players and sets them to null, so later calls to the play methods find
        // null and do nothing.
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
        // Schedules the preview to resume after 1000 ms so the scanner reads again, leaving about
        // a one-second gap between camera scans. The resume is queued before the result is
        // checked, so it happens even when the barcode is rejected.
        if (mScannerView != null) {
            mScannerView.postDelayed(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mScannerView.resumeCameraPreview(CheckerScanReceiveCreateActivity.this);
                        }
                    });
                }
            }, 1000);
        }

        // A null result, an empty text and a missing job owner each show an error alert and play
        // the error sound and vibration; only a non-empty barcode with a job owner reaches
        // checkAndAddScannedProductToList.
        if (result != null) {
            String barcode = result.getText();
            if (!TextUtils.isEmpty(barcode)) {
                if (currentJobOwner != null) {
                    checkAndAddScannedProductToList(barcode);
                } else {
                    DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.alert_select_job_owner));
                    playSoundError();
                }
            } else {
                DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
                playSoundError();
            }
        } else {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.error_cannot_read_barcode));
            playSoundError();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before every exit path, including when nothing was saved.
        setResult(Activity.RESULT_OK);

        // A successful save runs clearForm, which empties the list, so this prompt appears only
        // while scanned products are still unsaved.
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
                    getString(R.string.cancel));
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // taken photo
                case 0:
                    // Code 0 is handed to cameraManager first, and addPhotoFromTaken then reads
                    // the captured photo from it.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    addPhotoFromTaken();
                    break;
                // picked from gallery
                case 91:
                    // Code 91 is the gallery pick started from onClickAddPhoto; a result without a
                    // URI shows a toast instead.
                    if (data != null && data.getData() != null) {
                        if (data.getData() instanceof Uri) {
                            addPhotoFromPicked((Uri) data.getData());
                        }
                    } else {
                        AppUtils.showToast(this, getString(R.string.error_cannot_load_photo_from_gallery));
                    }
                    break;
                // captured signature
                case 153:
                    // Code 153 carries the signature file path in its extras, which
                    // processSignatureDataFromActivityResult loads, re-saves and uploads.
                    Bundle extras = data.getExtras();
                    processSignatureDataFromActivityResult(extras);
                    break;
            }
        }
    }
    //endregion

    //region Initial Methods
    private void checkPermission() {
        // initInstance, loadDropDownData and initSound run only once the camera permission is
        // held, either here or in onRequestPermissionsResult.
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(this, 55);
        } else {
            initInstance();
            loadDropDownData();
            initSound();
        }
    }

    private void checkBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // All three extras are optional. Without a bundle pacJob stays null, rtId 0 and rtNo
            // null, and nothing is preselected or prefilled.
            pacJob = Parcels.unwrap(bundle.getParcelable("PACJOB"));
            rtId = bundle.getInt("PACJOB_TRIP_ID", 0);
            rtNo = bundle.getString("PACJOB_TRIP_NO", null);
        }
    }

    /**
     * A failure here is logged and leaves the player or vibrator null, which both play methods
     * check before use.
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

    /**
     * Success sound played for each accepted scan.
     */
    private void playSoundPeep() {
        try {
            if (soundPeep != null)
                soundPeep.start();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Error feedback: the error sound plus a 500 ms vibration, using VibrationEffect on Android
     * 8.0 and above and the older duration call below it.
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
     * Binds views, wires listeners, builds the table, then enters the first scanner mode. That
     * first switchScannerMode call moves from null to MODE_REMOTE, so the screen opens with the
     * typed-barcode field rather than the camera.
     */
    private void initInstance() {
        btnScannerMode = (ImageButton) findViewById(R.id.btnScannerMode);
        spnJobOwnerSelect = (ThGpsSearchableSpinner) findViewById(R.id.spnJobOwnerSelect);
        spnProvinceSelect = (ThGpsSearchableSpinner) findViewById(R.id.spnProvinceSelect);
        spnCustomerSelect = (ThGpsSearchableSpinner) findViewById(R.id.spnCustomerSelect);
        scannerFrame = (FrameLayout) findViewById(R.id.scannerFrame);
        dataFrame = (LinearLayout) findViewById(R.id.dataFrame);
        txtCurrentReceiveDate = (TextView) findViewById(R.id.txtCurrentReceiveDate);
        txtProductTotal = (TextView) findViewById(R.id.txtProductTotal);
        edtDiDocNo = (EditText) findViewById(R.id.edtDiDocNo);
        edtRtDocNo = (EditText) findViewById(R.id.edtRtDocNo);
        edtPackageAmountSingle = (EditText) findViewById(R.id.edtPackageAmountSingle);
        edtPackageAmountPack = (EditText) findViewById(R.id.edtPackageAmountPack);
        txtPackageAmountSum = (TextView) findViewById(R.id.txtPackageAmountSum);
        edtWeighing = (EditText) findViewById(R.id.edtWeighing);
        btnAddPhoto = (ImageButton) findViewById(R.id.btnAddPhoto);
        photoAttachList = (LinearLayout) findViewById(R.id.photoAttachList);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnBack = (Button) findViewById(R.id.btnBack);

        // The sum starts at 0 before the watchers are attached, so a save attempted with no
        // package input fails the package check.
        txtPackageAmountSum.setText(String.format("%1s", 0));
        edtPackageAmountSingle.addTextChangedListener(txtwCalSumPackageAmount);
        edtPackageAmountPack.addTextChangedListener(txtwCalSumPackageAmount);

        btnAddPhoto.setOnClickListener(onClickAddPhoto);
        DataUtils.applyDrawableToThemeColorPrimary(this, btnAddPhoto.getDrawable());

        btnSave.setOnClickListener(onClickSave);
        btnBack.setOnClickListener(onClickBack);
        btnScannerMode.setOnClickListener(onClickScannerMode);

        setupProductListTable();
        switchScannerMode();

        // Shows today's date; the receive date actually sent is taken again when saving.
        txtCurrentReceiveDate.setText(DateUtils.formatDate(new Date(), "dd/MM/yyyy"));

        // sumProductTotal needs txtProductTotal bound above, and initData needs the table adapter
        // built by setupProductListTable.
        sumProductTotal();
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(rtNo)) {
            edtRtDocNo.setText(rtNo);
        }

        // Builds one row per distinct barcode from the passed job's products, counting repeats;
        // scannedBarcodeMap maps a barcode to its row index. Example: barcodes A, B, A give row 0
        // for A with count 2 and row 1 for B with count 1. Products with no barcode are skipped.
        if (pacJob != null && pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0) {
            Map<String, Integer> scannedBarcodeMap = new HashMap<>();
            for (PacJobProduct pacJobProduct : pacJob.getPacjobProductList()) {
                if (pacJobProduct != null) {
                    if (!TextUtils.isEmpty(pacJobProduct.getProductBarcode())) {
                        Integer productIndex = scannedBarcodeMap.get(pacJobProduct.getProductBarcode());
                        if (productIndex != null) {
                            pacJobCheckerReceive.getProductList()
                                    .get(productIndex).setProductCount(pacJobCheckerReceive.getProductList().get(productIndex).getProductCount() + 1);
                        } else {
                            PacJobCheckerReceiveProduct product = new PacJobCheckerReceiveProduct();
                            product.setProductBarcode(pacJobProduct.getProductBarcode());
                            product.setProductCount(1);
                            pacJobCheckerReceive.getProductList().add(product);
                            scannedBarcodeMap.put(pacJobProduct.getProductBarcode(), pacJobCheckerReceive.getProductList().size() - 1);
                        }
                    }
                }
            }

            notifyProductTableDataChanged();
            scrollTableToBottom();
        }
    }
    //endregion

    //region Private Methods

    private void setupProductListTable() {
        // The header adapter is taken from the body adapter so header and body agree on the column
        // count.
        productListTable = (TableView) findViewById(R.id.productListTable);
        if (productListTable != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("PRODUCT_TABLE_SHOW_PRODUCT_DETAIL", false);
            checkerScanReceiveProductBodyTableAdapter = new CheckerScanReceiveProductBodyTableAdapter(this, pacJobCheckerReceive.getProductList(), bundle);
            checkerScanReceiveProductBodyTableAdapter.setNotifyOnChange(true);
            productHeaderTableAdapter = checkerScanReceiveProductBodyTableAdapter.getHeaderTableAdapter();

            // Weights 1, 8 and 2 on the first three columns add up to the weight sum of 11, giving
            // them about 9%, 73% and 18% of the table width.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 1);
            columnModel.setColumnWeight(1, 8);
            columnModel.setColumnWeight(2, 2);

            productListTable.setWeightSum(11);
            productListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
            productListTable.setDividerPadding(1);
            productListTable.setColumnModel(columnModel);
            productListTable.setHeaderAdapter(productHeaderTableAdapter);
            productListTable.setDataAdapter(checkerScanReceiveProductBodyTableAdapter);
            productListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
            productListTable.addDataClickListener(new TableDataClickListener());
        }
    }

    /**
     * Sends the job owner and province requests together under one progress dialog. The province
     * success callback dismisses it, and every error or failure callback dismisses it and shows
     * the message.
     */
    private void loadDropDownData() {
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);

        ApiRequester.RequestList(ApiRequester.getService().getJobOwnerList(), JobOwner.class,
                new ResponseAsyncListener<List<JobOwner>>() {
                    @Override
                    public void OnSuccess(List<JobOwner> data) {
                        try {
                            if (data != null && data.size() > 0) {
                                setJobOwnerListToSpinner(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), e.getMessage());
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
                    }
                }
        );

        ApiRequester.RequestList(ApiRequester.getService().getProvinceList(), Province.class,
                new ResponseAsyncListener<List<Province>>() {
                    @Override
                    public void OnSuccess(List<Province> data) {
                        DialogUtils.dismissProgressDialog();
                        if (data != null) {
                            try {
                                if (data.size() > 0) {
                                    setProvinceListToSpinner(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
                    }
                });
    }

    /**
     * Fills the owner spinner with the placeholder first, then one entry per non-null owner shown
     * as [code]name, or [-]name when the code is empty. Null owners are skipped, so a position is
     * not always the list index plus one. Example: owners X, null, Y give X at position 1 and Y at
     * position 2.
     */
    private void setJobOwnerListToSpinner(@NonNull final List<JobOwner> jobOwnerList) {
        List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add(getString(R.string.title_please_select));
        jobOwnerMapper.put(0, null);

        String jobOwnerAutoSelect = null;
        if (pacJob != null && !TextUtils.isEmpty(pacJob.getOwner())) {
            jobOwnerAutoSelect = pacJob.getOwner();
        }

        int selectedIndex = 0;
        for (int i = 0; i < jobOwnerList.size(); i++) {
            JobOwner jobOwner = jobOwnerList.get(i);
            if (jobOwner != null) {
                String show = "";
                if (!TextUtils.isEmpty(jobOwner.getUserCode())) {
                    show += "[" + jobOwner.getUserCode() + "]";
                } else {
                    show += "[-]";
                }

                show += jobOwner.getName();


                if (!TextUtils.isEmpty(show)) {
                    spinnerItems.add(show);
                    jobOwnerMapper.put(spinnerItems.size() - 1, jobOwner);

                    // The owner whose user code equals pacJob's owner is preselected; if several
                    // match, the last one wins.
                    if (jobOwnerAutoSelect != null && jobOwnerAutoSelect.equals(jobOwner.getUserCode())) {
                        selectedIndex = (spinnerItems.size() - 1);
                    }
                }
            }
        }

        if (spinnerItems.size() > 0) {
            if (spnJobOwnerSelect != null) {
                spnJobOwnerSelectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
                spnJobOwnerSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnJobOwnerSelect.setAdapter(spnJobOwnerSelectAdapter);
                // The listener is attached before setSelection, so when the selection lands on an
                // owner, onJobOwnerSelected loads that owner's customers.
                spnJobOwnerSelect.setOnItemSelectedListener(onJobOwnerSelected);
                spnJobOwnerSelect.setSelection(selectedIndex);
            }
        }
    }

    /**
     * Puts the all entry first and then each province with a non-empty name. The province is not
     * preselected from the list itself: a non-zero pacJob zip code is looked up on the server, and
     * findProvinceDataFromZipCode selects the matching name.
     */
    private void setProvinceListToSpinner(@NonNull List<Province> provinceList) {
        List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add(getString(R.string.title_all));
        provinceMapper.put(0, null);
        for (int i = 0; i < provinceList.size(); i++) {
            Province province = provinceList.get(i);
            if (province != null) {
                String show = province.getName();

                if (!TextUtils.isEmpty(show)) {
                    spinnerItems.add(show);
                    provinceMapper.put(spinnerItems.size() - 1, province);
                }
            }
        }

        if (spinnerItems.size() > 0) {
            if (spnProvinceSelect != null) {
                spnProvinceSelectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
                spnProvinceSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnProvinceSelect.setAdapter(spnProvinceSelectAdapter);
                spnProvinceSelect.setOnItemSelectedListener(onProvinceSelected);
            }
        }

        if (pacJob != null && pacJob.getZipCode() != 0) {
            findProvinceDataFromZipCode(Integer.toString(pacJob.getZipCode()));
        }
    }

    /**
     * Runs the save checks again, then asks for confirmation with text that depends on whether any
     * products were scanned. Confirming opens a signature dialog that touching outside cannot
     * close; accepting with a non-null bitmap saves it as a PNG in the app temp directory and
     * passes that path to saveCheckerScanReceive. A null bitmap does nothing.
     */
    private void confirmCheckerScanReceive(final JobOwner jobOwner, final Province province) {
        try {
            if (BeanUtils.isNull(jobOwner)) {
                DialogUtils.showAlertDialog(this, null, getString(R.string.alert_select_job_owner));
                return;
            }

            if (BeanUtils.isNull(province)) {
                DialogUtils.showAlertDialog(this, null, getString(R.string.alert_select_province_destination));
                return;
            }

            if (TextUtils.isEmpty(edtDiDocNo.getText().toString())) {
                DialogUtils.showAlertDialog(this, null, getString(R.string.alert_input_di_doc_no));
                return;
            }

            if (TextUtils.isEmpty(txtPackageAmountSum.getText().toString())
                    || (TextUtils.isDigitsOnly(txtPackageAmountSum.getText().toString())
                    && Integer.parseInt(txtPackageAmountSum.getText().toString()) == 0)) {
                DialogUtils.showAlertDialog(this, null, getString(R.string.alert_input_package_amount_least_one_field));
                return;
            }

            DialogUtils.showConfirmDialog(this, (pacJobCheckerReceive.getProductList().size() > 0)
                            ? getString(R.string.confirm_save_data)
                            : getString(R.string.confirm_save_checker_receive_without_product_scanned),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            SignatureDialog signatureDialog = new SignatureDialog(CheckerScanReceiveCreateActivity.this, new OnAcceptSignatureListeners() {
                                @Override
                                public void onAccept(final Bitmap signatureBitmap, String signatureName, Bundle bundle) {
                                    if (BeanUtils.isNotNull(signatureBitmap)) {
                                        try {
                                            final String filePath = cameraManager.savePhotoFromBitmapWithCompress(signatureBitmap,
                                                    "signature_" + DateUtils.getCurrentTimeInMillis(),
                                                    AppConstant.DIR_APP_TMP,
                                                    MagicalCamera.PNG,
                                                    50, 720, 480);

                                            saveCheckerScanReceive(jobOwner, province, filePath);
                                        } catch (Exception e) {
                                            DialogUtils.dismissProgressDialog();
                                            e.printStackTrace();
                                            AppUtils.showToast(CheckerScanReceiveCreateActivity.this, e.getMessage());
                                        }
                                    }
                                }
                            });
                            signatureDialog.setCanceledOnTouchOutside(false);
                            signatureDialog.setSignatureNameEnabled(false);
                            signatureDialog.setSignatureNameRequired(false);
                            signatureDialog.setSignatureTitle(getString(R.string.title_signature_sender));
                            signatureDialog.show();
                        }
                    },
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.confirm),
                    getString(R.string.cancel));
        } catch (Exception e) {
            // Any exception while validating or building the dialogs is logged and shown as an
            // error alert.
            DialogUtils.dismissProgressDialog();
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds and posts the multipart record. jobOwner and province must be non-null because their
     * ids are read directly. Empty optional text fields, an unselected customer, a zero pacJob id
     * and a zero rtId are passed as null parts.
     */
    private void saveCheckerScanReceive(final JobOwner jobOwner, Province province, final String signatureFilePath) {
        DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);

        final RequestBody reqUserId = ApiRequester.createRequestBodyParam(Integer.toString(jobOwner.getUserId()));
        // The auto-create flag is sent as 1 or 0, and the same flag decides after success whether
        // sendAutoCreatedPacJobFromCheckerReceive runs.
        RequestBody reqIsAutoCreatePacJob = ApiRequester.createRequestBodyParam(Integer.toString(jobOwner.isAutoCreatedPacJobAfterCheckerReceived() ? 1 : 0));
        RequestBody reqProvincePac = ApiRequester.createRequestBodyParam(Integer.toString(province.getId()));
        // Receive date and work end are both the current moment, while work start is
        // workTimeStart, so the pair spans the time since creation or the last clearForm.
        RequestBody reqReceiveDate = ApiRequester.createRequestBodyParam(DateUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
        RequestBody reqWorkTimeStart = ApiRequester.createRequestBodyParam(DateUtils.formatDate(workTimeStart, "dd/MM/yyyy HH:mm:ss"));
        RequestBody reqWorkTimeEnd = ApiRequester.createRequestBodyParam(DateUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

        int selectedCustomerPosition = spnCustomerSelect.getSelectedItemPosition();
        // An unselected customer, or a position no longer in customerMapper after a reload cleared
        // it, leaves the customer part null.
        PacJobCustomer customer = customerMapper.get(selectedCustomerPosition);
        RequestBody reqCustomerId = BeanUtils.isNotEmpty(customer) ?
                ApiRequester.createRequestBodyParam(Integer.toString(customer.getCutomerId())) : null;

        RequestBody reqDiDocNo = !TextUtils.isEmpty(edtDiDocNo.getText().toString()) ?
                ApiRequester.createRequestBodyParam(edtDiDocNo.getText().toString()) : null;

        RequestBody reqRtDocNo = !TextUtils.isEmpty(edtRtDocNo.getText().toString()) ?
                ApiRequester.createRequestBodyParam(edtRtDocNo.getText().toString()) : null;

        RequestBody reqPackageAmountSingle = !TextUtils.isEmpty(edtPackageAmountSingle.getText().toString()) ?
                ApiRequester.createRequestBodyParam(edtPackageAmountSingle.getText().toString()) : null;

        RequestBody reqPackageAmountPack = !TextUtils.isEmpty(edtPackageAmountPack.getText().toString()) ?
                ApiRequester.createRequestBodyParam(edtPackageAmountPack.getText().toString()) : null;

        RequestBody reqWeighing = !TextUtils.isEmpty(edtWeighing.getText().toString()) ?
                ApiRequester.createRequestBodyParam(edtWeighing.getText().toString()) : null;

        RequestBody reqPacjobId = (pacJob != null && pacJob.getPacId() != 0) ?
                ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId())) : null;

        RequestBody reqRtId = (rtId != 0) ?
                ApiRequester.createRequestBodyParam(Integer.toString(rtId)) : null;

        // Each product is sent as its own JSON form field keyed by its list index, for example
        // product_list[0] and product_list[1].
        List<MultipartBody.Part> productParts = new ArrayList<>();
        int max = pacJobCheckerReceive.getProductList().size();
        for (int i = 0; i < max; i++) {
            PacJobCheckerReceiveProduct product = pacJobCheckerReceive.getProductList().get(i);
            if (product != null) {
                String productJson = JsonUtils.toJson(product);
                if (!TextUtils.isEmpty(productJson)) {
                    productParts.add(ApiRequester.createFormData("product_list[" + i + "]", productJson));
                }
            }
        }
        MultipartBody.Part[] productPartArray = productParts.toArray(new MultipartBody.Part[productParts.size()]);


        // Photo keys use the index in addedPhotoList, so an empty path or a file that no longer
        // exists leaves a gap. Example: paths p0, missing p1, p2 give photo_attach_list[0] and
        // photo_attach_list[2].
        List<MultipartBody.Part> photoListParts = new ArrayList<>();
        int totalSize = addedPhotoList.size();
        for (int i = 0; i < totalSize; i++) {
            if (!TextUtils.isEmpty(addedPhotoList.get(i))) {
                File file = FilesUtils.getFile(addedPhotoList.get(i));
                if (file.exists()) {
                    RequestBody reqFile = ApiRequester.createRequestBodyImage(file);
                    if (reqFile != null) {
                        photoListParts.add(ApiRequester.createFormData("photo_attach_list[" + i + "]", file.getName(), reqFile));
                    }
                }
            }
        }
        MultipartBody.Part[] photoPartArray = photoListParts.toArray(new MultipartBody.Part[photoListParts.size()]);


        // The signature file is attached as the sender_signature part on every save.
        File signatureFile = new File(signatureFilePath);
        RequestBody reqSignatureFile = ApiRequester.createRequestBodyImage(signatureFile);
        MultipartBody.Part signatureBodyPart = ApiRequester.createFormData("sender_signature", signatureFile.getName(), reqSignatureFile);

        Call<ObjectResponse> call = ApiRequester.getService().createCheckerReceiveDoc(
                reqUserId,
                reqProvincePac,
                reqCustomerId,
                reqDiDocNo,
                reqRtDocNo,
                reqPackageAmountSingle,
                reqPackageAmountPack,
                reqReceiveDate,
                reqWorkTimeStart,
                reqWorkTimeEnd,
                reqWeighing,
                productPartArray,
                photoPartArray,
                signatureBodyPart,
                reqIsAutoCreatePacJob,
                reqPacjobId,
                reqRtId);

        ApiRequester.Request(call, PacJobCheckerReceive.class, new ResponseAsyncListener<PacJobCheckerReceive>() {
            @Override
            public void OnSuccess(PacJobCheckerReceive data) {
                // If the owner's auto-create flag is set and the server returned the saved record,
                // the progress dialog stays open for the job-creation request; otherwise the
                // success alert is shown and clearForm runs once it is acknowledged.
                if (jobOwner.isAutoCreatedPacJobAfterCheckerReceived() && data != null) {
                    sendAutoCreatedPacJobFromCheckerReceive(data);
                } else {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, null,
                            getString(R.string.save_successfully),
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    clearForm();
                                }
                            });
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    /**
     * The parameter is the saved record returned by the server and shadows the form's field; its
     * id identifies the receipt for automatic job creation. The existing progress dialog is reused
     * with a new message while still visible, as it is when called from the save callback, and a
     * new one is shown on a retry.
     */
    private void sendAutoCreatedPacJobFromCheckerReceive(final PacJobCheckerReceive pacJobCheckerReceive) {
        if (DialogUtils.isProgressDialogVisible()) {
            DialogUtils.setProgressDialogMessage(getString(R.string.save_successfully) + "\n\n" + getString(R.string.title_creating_pac_job_automatically));
        } else {
            DialogUtils.showProgressDialog(this, null,
                    getString(R.string.save_successfully) + "\n\n" + getString(R.string.title_creating_pac_job_automatically), false);
        }

        Call<ObjectResponse> call = ApiRequester.getService().createPacJobByCheckerReceivedId(pacJobCheckerReceive.getId(), 0);

        ApiRequester.Request(call, PacJobCheckerReceive.class, new ResponseAsyncListener<Boolean>() {
            @Override
            public void OnSuccess(Boolean data) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, null,
                        getString(R.string.save_successfully),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                clearForm();
                            }
                        });
            }

            @Override
            public void OnError(String message) {
                // The receipt is already saved at this point, so the choice is to retry only the
                // job creation with the same record, or close, which clears the form without a job
                // being created.
                DialogUtils.dismissProgressDialog();
                String errorMessage = getString(R.string.error_cannot_create_pac_job_auto)
                        + "\n(" + message + ")";
                DialogUtils.showConfirmDialog(CheckerScanReceiveCreateActivity.this,
                        errorMessage,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Retry calls this method again with the same record; the progress
                                // dialog was just dismissed, so a new one is shown.
                                sendAutoCreatedPacJobFromCheckerReceive(pacJobCheckerReceive);
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                clearForm();
                            }
                        },
                        getString(R.string.title_try_again),
                        getString(R.string.close));
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                String errorMessage = getString(R.string.error_cannot_create_pac_job_auto)
                        + "\n(" + message + ")";
                DialogUtils.showConfirmDialog(CheckerScanReceiveCreateActivity.this,
                        errorMessage,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendAutoCreatedPacJobFromCheckerReceive(pacJobCheckerReceive);
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                clearForm();
                            }
                        },
                        getString(R.string.title_try_again),
                        getString(R.string.close));
            }
        });
    }

    /**
     * Toggles the mode and rebuilds scannerFrame with that mode's view. The button icon always
     * shows the other mode, the one a tap switches to. Camera mode gives the scanner frame weight
     * 0.2 against 0.7 for the data frame; remote mode shrinks it to 0.1 against 0.8.
     */
    private void switchScannerMode() {
        if (currentScannerMode == ScannerMode.MODE_REMOTE) {
            currentScannerMode = ScannerMode.MODE_CAMERA;
        } else {
            currentScannerMode = ScannerMode.MODE_REMOTE;
        }

        scannerFrame.removeAllViews();

        switch (currentScannerMode) {
            case MODE_CAMERA:
                btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_remote_theme));
                // The camera view is created once and reused across switches; its camera is
                // started here and stopped when switching to remote.
                if (mScannerView == null) {
                    initCameraScannerView();
                }

                try {
                    // The weights are changed in place on the existing layout params, and the
                    // addView below requests a new layout that applies them. A cast failure is
                    // logged and the weights stay as they were.
                    LinearLayout.LayoutParams dataFrameParams = (LinearLayout.LayoutParams) dataFrame.getLayoutParams();
                    if (dataFrameParams != null)
                        dataFrameParams.weight = (float) 0.7;

                    LinearLayout.LayoutParams scannerFrameParams = (LinearLayout.LayoutParams) scannerFrame.getLayoutParams();
                    if (scannerFrameParams != null)
                        scannerFrameParams.weight = (float) 0.2;
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                scannerFrame.addView(mScannerView);
                mScannerView.startCamera();
                break;
            case MODE_REMOTE:
                btnScannerMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_camera_theme));
                // Keeps the camera off while barcodes are typed; onResume also respects this by
                // checking the mode.
                if (mScannerView != null) {
                    mScannerView.stopCamera();
                }

                try {
                    LinearLayout.LayoutParams dataFrameParams = (LinearLayout.LayoutParams) dataFrame.getLayoutParams();
                    if (dataFrameParams != null)
                        dataFrameParams.weight = (float) 0.8;

                    LinearLayout.LayoutParams scannerFrameParams = (LinearLayout.LayoutParams) scannerFrame.getLayoutParams();
                    if (scannerFrameParams != null)
                        scannerFrameParams.weight = (float) 0.1;
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                if (remoteScannerView == null) {
                    initRemoteScannerView();
                }

                scannerFrame.addView(remoteScannerView);

                // Focus is requested after 300 ms, once the newly added field is attached, and the
                // soft keyboard is hidden while the field keeps focus.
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
     * Full-size camera scanner with autofocus that reports each result to handleResult.
     */
    private void initCameraScannerView() {
        mScannerView = new ZXingScannerView(this);
        FrameLayout.LayoutParams scannerViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScannerView.setLayoutParams(scannerViewParams);
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.setAutoFocus(true);
    }

    /**
     * Inflated once; the Enter key listener on edtBarcode is what turns typed text into a scan.
     */
    private void initRemoteScannerView() {
        remoteScannerView = inflater.inflate(R.layout.view_remote_scanner, null);
        edtBarcode = (EditText) remoteScannerView.findViewById(R.id.edtBarcode);
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);
    }

    /**
     * Decides in onBackPressed whether leaving needs confirmation.
     */
    private boolean checkHasScannedProduct() {
        return (pacJobCheckerReceive.getProductList() != null && pacJobCheckerReceive.getProductList().size() > 0);
    }

    /**
     * A known barcode raises the count of its first matching row by one. A new barcode is checked
     * on the server through checkBarcodeExistByVendor when the owner's checker-receive-check flag
     * is set; otherwise a row with count 1 is added at once. Example: rows A x2, scanning A gives
     * A x3, scanning B appends B x1.
     */
    private void checkAndAddScannedProductToList(String barcode) {
        if (!TextUtils.isEmpty(barcode) && pacJobCheckerReceive.getProductList() != null) {
            int foundIndex = -1;
            boolean hasBarcode = false;

            for (int i = 0; i < pacJobCheckerReceive.getProductList().size(); i++) {
                PacJobCheckerReceiveProduct product = pacJobCheckerReceive.getProductList().get(i);
                if (product != null && barcode.equals(product.getProductBarcode())) {
                    foundIndex = i;
                    hasBarcode = true;
                    break;
                }
            }

            if (hasBarcode) {
                pacJobCheckerReceive.getProductList().get(foundIndex).setProductCount(pacJobCheckerReceive.getProductList().get(foundIndex).getProductCount() + 1);
                notifyProductTableDataChanged();
                scrollTableToBottom();
                playSoundPeep();
            } else {
                if (currentJobOwner != null) {
                    if (currentJobOwner.isCheckerReceiveCheckProduct()) {
                        checkBarcodeExistByVendor(currentJobOwner, barcode);
                    } else {
                        addProductToList(barcode);
                    }
                } else {
                    DialogUtils.showAlertDialog(this, getString(R.string.title_error), getString(R.string.alert_select_job_owner));
                    playSoundError();
                }
            }
        }
    }

    /**
     * Appends the new row at the end, then refreshes the table, scrolls to the bottom and plays
     * the success sound.
     */
    private void addProductToList(String barcode) {
        PacJobCheckerReceiveProduct product = new PacJobCheckerReceiveProduct();
        product.setProductBarcode(barcode);
        product.setProductCount(1);

        pacJobCheckerReceive.getProductList().add(product);

        notifyProductTableDataChanged();
        scrollTableToBottom();

        playSoundPeep();
    }

    /**
     * Each change to the product list is followed by this call so the table rows and the total
     * shown stay in step.
     */
    private void notifyProductTableDataChanged() {
        checkerScanReceiveProductBodyTableAdapter.notifyDataSetChanged();
        sumProductTotal();
    }

    /**
     * The total comes from DataUtils over the whole record and is written as plain digits with
     * %1$s.
     */
    private void sumProductTotal() {
        int productTotal = DataUtils.sumPacJobCheckerReceiveProductTotal(pacJobCheckerReceive);
        txtProductTotal.setText(String.format("%1$s", productTotal));
    }

    /**
     * Finds the table's ListView once by taking the table's last child as a SwipeRefreshLayout
     * whose first child is the list; if that shape is not found nothing is cached and no scroll
     * happens. Selecting the last position brings the last row into view, even when the change was
     * a count increase on an earlier row.
     */
    private void scrollTableToBottom() {
        if (productTableBodyListView == null) {
            View bodyView = productListTable.getChildAt(productListTable.getChildCount() - 1);
            if (bodyView instanceof SwipeRefreshLayout) {
                bodyView = ((SwipeRefreshLayout) bodyView).getChildAt(0);
                if (bodyView instanceof ListView) {
                    productTableBodyListView = (ListView) bodyView;
                }
            }
        }

        if (productTableBodyListView != null && productTableBodyListView.getAdapter() != null
                && productTableBodyListView.getAdapter().getCount() > 0) {
            productTableBodyListView.setSelection(productTableBodyListView.getAdapter().getCount() - 1);
        }
    }

    /**
     * Resets the form after a save. The RT document field, pacJob and rtId are kept, so following
     * records still carry them. When the owner spinner moves back to the placeholder,
     * onJobOwnerSelected sets currentJobOwner to null, so scanning needs a fresh owner choice.
     * Attached photo files are deleted from disk before the list is emptied.
     */
    private void clearForm() {
        pacJobCheckerReceive.getProductList().clear();
        pacJobCheckerReceive.setReceiveDate(new Date());
        workTimeStart = new Date();
        spnJobOwnerSelect.setSelection(0);
        spnProvinceSelect.setSelection(0);
        spnCustomerSelect.setSelection(0);
        edtDiDocNo.setText(null);
        edtPackageAmountSingle.setText(null);
        edtPackageAmountPack.setText(null);
        edtWeighing.setText(null);

        if (addedPhotoList != null && addedPhotoList.size() > 0) {
            for (String photo : addedPhotoList) {
                if (!TextUtils.isEmpty(photo)) {
                    try {
                        FilesUtils.checkExistFileAndDelete(this, FilesUtils.getFile(photo));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
            addedPhotoList.clear();
        }

        if (photoAttachList != null) {
            photoAttachList.removeAllViews();
        }

        notifyProductTableDataChanged();
    }

    /**
     * An empty vendor name loads nothing, and a null province sends a null province id. Success
     * first empties customerMapper and the current adapter, so a reply with no customers leaves an
     * empty spinner; a new adapter with the placeholder is built only when customers come back.
     */
    private void loadCustomerList(String vendor, final Province province) {
        if (!TextUtils.isEmpty(vendor)) {
            Integer provinceId = province != null ? province.getId() : null;
            Call<ListResponse> call = ApiRequester.getService().getCustomerListByVendorAndProvince(vendor, provinceId);

            DialogUtils.showProgressDialog(this, null, getString(R.string.title_loading_customer_list), false);
            ApiRequester.RequestList(call, PacJobCustomer.class, new ResponseAsyncListener<List<PacJobCustomer>>() {
                @Override
                public void OnSuccess(List<PacJobCustomer> data) {
                    DialogUtils.dismissProgressDialog();
                    customerMapper.clear();

                    if (spnCustomerSelectAdapter != null) {
                        spnCustomerSelectAdapter.clear();
                    }

                    try {
                        if (data != null && data.size() > 0) {
                            setCustomerListToSpinner(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), e.getMessage());
                    }
                }

                @Override
                public void OnError(String message) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
                }
            });
        }
    }

    /**
     * Entries join initials, first name and last name without separators, skipping empty parts,
     * and customers with all three empty are left out. The customer whose id equals pacJob's
     * customer id is preselected; without pacJob that target id is 0.
     */
    private void setCustomerListToSpinner(@NonNull List<PacJobCustomer> customerList) {
        List<String> spinnerItems = new ArrayList<>();
        customerMapper.clear();

        spinnerItems.add(getString(R.string.title_please_select));
        customerMapper.put(0, null);

        int customerId = pacJob != null ? pacJob.getCustomerId() : 0;

        int selectedIndex = 0;

        for (int i = 0; i < customerList.size(); i++) {
            PacJobCustomer customer = customerList.get(i);
            if (customer != null) {
                String show = "";

                if (!TextUtils.isEmpty(customer.getCustomerInitials()))
                    show += customer.getCustomerInitials();

                if (!TextUtils.isEmpty(customer.getCustomerFirstName()))
                    show += customer.getCustomerFirstName();

                if (!TextUtils.isEmpty(customer.getCustomerLastName()))
                    show += customer.getCustomerLastName();

                if (!TextUtils.isEmpty(show)) {
                    spinnerItems.add(show);
                    customerMapper.put(spinnerItems.size() - 1, customer);

                    if (customerId == customer.getCutomerId()) {
                        selectedIndex = spinnerItems.size() - 1;
                    }
                }
            }
        }

        if (spinnerItems.size() > 0) {
            if (spnCustomerSelect != null) {
                spnCustomerSelectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
                spnCustomerSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnCustomerSelect.setAdapter(spnCustomerSelectAdapter);
                spnCustomerSelect.setSelection(selectedIndex);
            }
        }
    }
//endregion

    //region After Processed Function
    private void processSignatureDataFromActivityResult(Bundle bundle) {
        // Loads the signature image from the path in the extras, scales it down through
        // ImageUtils, deletes the original file and saves a compressed PNG copy in the temp
        // directory, then saves the record with the job owner and province currently selected in
        // the spinners.
        if (bundle != null && !bundle.isEmpty()) {
            try {
                String filePath = bundle.getString("SignatureDialog.SIGNATURE_FILE_PATH");
                if (!TextUtils.isEmpty(filePath)) {
                    File file = FilesUtils.getFile(filePath);
                    Bitmap signatureBitmap = ImageUtils.getBitmapFromFilePath(this, file);
                    signatureBitmap = ImageUtils.scaleDownBitmap(this, signatureBitmap, 90);
                    file.delete();

                    String newFilePath = cameraManager.savePhotoFromBitmapWithCompress(signatureBitmap, "signature_" + DateUtils.getCurrentTimeInMillis(),
                            AppConstant.DIR_APP_TMP,
                            MagicalCamera.PNG,
                            50, 720, 480);

                    int jobOwnerPosition = spnJobOwnerSelect.getSelectedItemPosition();
                    JobOwner jobOwner = jobOwnerMapper.get(jobOwnerPosition);

                    int provincePosition = spnProvinceSelect.getSelectedItemPosition();
                    Province province = provinceMapper.get(provincePosition);

                    saveCheckerScanReceive(jobOwner, province, newFilePath);
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(CheckerScanReceiveCreateActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Saves the camera photo as a compressed JPEG named temp_ plus the current time in
     * milliseconds, records the path and adds its thumbnail; nothing happens when cameraManager
     * holds no photo.
     */
    private void addPhotoFromTaken() {
        if (BeanUtils.isNotEmpty(cameraManager.getPhotoAsBitmap())) {
            try {
                String fileName = "temp_" + DateUtils.getNow().getTime();
                String newFilePath = cameraManager.savePhotoWithCompress(fileName,
                        AppConstant.DIR_APP_TMP,
                        MagicalCamera.JPEG,
                        50, 720, 480);

                if (!TextUtils.isEmpty(newFilePath)) {
                    addedPhotoList.add(newFilePath);
                    addPhotoToContainer(newFilePath);
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(CheckerScanReceiveCreateActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Reads the picked image through MediaStore, saves a compressed JPEG copy in the temp
     * directory, and records and shows that copy, so later deletes touch only the copy.
     */
    private void addPhotoFromPicked(Uri imageUri) {
        if (imageUri != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                if (bitmap != null) {
                    String fileName = "temp_" + DateUtils.getNow().getTime();
                    String filePath = cameraManager.savePhotoFromBitmapWithCompress(
                            bitmap, fileName,
                            AppConstant.DIR_APP_TMP,
                            MagicalCamera.JPEG,
                            50, 720, 480);

                    if (!TextUtils.isEmpty(filePath)) {
                        addedPhotoList.add(filePath);
                    }
                    addPhotoToContainer(filePath);
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(CheckerScanReceiveCreateActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Adds a square thumbnail whose size of 42 and margins of 5 are converted by
     * AppUtils.convertSizeToDP before use. Tapping opens the viewer and long-pressing opens the
     * delete menu, both bound to this path and view. Glide loads the file with the placeholder and
     * error icons set in onCreate.
     */
    private void addPhotoToContainer(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int borderSizeDP = 42;
            int marginSizeDP = 5;

            int borderSizePixel = AppUtils.convertSizeToDP(CheckerScanReceiveCreateActivity.this, borderSizeDP);
            int marginSizePixel = AppUtils.convertSizeToDP(CheckerScanReceiveCreateActivity.this, marginSizeDP);
            LinearLayout.LayoutParams photoViewLayoutParams = new LinearLayout.LayoutParams(borderSizePixel, borderSizePixel);
            photoViewLayoutParams.leftMargin = marginSizePixel;
            photoViewLayoutParams.rightMargin = marginSizePixel;

            ImageView imageView = new ImageView(CheckerScanReceiveCreateActivity.this);
            imageView.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
            imageView.setPadding(5, 5, 5, 5);
            imageView.setLayoutParams(photoViewLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setOnLongClickListener(new OnLongClickPhotoAttachListener(filePath, imageView));
            imageView.setOnClickListener(new OnClickPhotoAttachListener(filePath, imageView));

            Glide.with(getApplicationContext())
                    .load(filePath)
                    .apply(glideRequestOptions)
                    .into(imageView);

            photoAttachList.addView(imageView);
            photoAttachList.requestLayout();
        }
    }

    /**
     * Removes the thumbnail, the first matching entry in addedPhotoList and the file itself;
     * failures are logged rather than shown to the user.
     */
    private void deletePhotoAttach(ImageView imageView, String dest) {
        if (photoAttachList != null) {
            photoAttachList.removeView(imageView);
        }

        try {
            if (addedPhotoList != null && addedPhotoList.size() > 0) {
                for (int i = 0; i < addedPhotoList.size(); i++) {
                    if (!TextUtils.isEmpty(addedPhotoList.get(i))) {
                        if (dest.equals(addedPhotoList.get(i))) {
                            addedPhotoList.remove(i);
                            break;
                        }
                    }
                }
            }

            FilesUtils.checkExistFileAndDelete(this, FilesUtils.getFile(dest));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    //endregion

    //region API Requester
    private void checkBarcodeExistByVendor(JobOwner jobOwner, final String barcode) {
        Call<ObjectResponse> call =
                ApiRequester.getService().checkVendorProductExists(jobOwner.getUserName(), barcode);

        DialogUtils.showProgressDialog(CheckerScanReceiveCreateActivity.this, null, getString(R.string.finding_product), false);
        ApiRequester.Request(call, Boolean.class, new ResponseAsyncListener<Boolean>() {
            @Override
            public void OnSuccess(Boolean data) {
                DialogUtils.dismissProgressDialog();
                addProductToList(barcode);
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                playSoundError();
                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                playSoundError();
                DialogUtils.showAlertDialog(CheckerScanReceiveCreateActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Compares the server's province name with every spinner entry, ignoring case, and selects the
     * first match, which as a change of selection fires onProvinceSelected and reloads customers.
     * No match, a null province and request errors leave the selection unchanged without any
     * message.
     */
    private void findProvinceDataFromZipCode(String zipCode) {
        ApiRequester.Request(ApiRequester.getService().getProvinceByZipCode(zipCode), Province.class,
                new ResponseAsyncListener<Province>() {
                    @Override
                    public void OnSuccess(Province province) {
                        DialogUtils.dismissProgressDialog();
                        if (province != null && !TextUtils.isEmpty(province.getName())) {
                            int loopMax = spnProvinceSelectAdapter.getCount();
                            for (int i = 0; i < loopMax; i++) {
                                String provinceName = spnProvinceSelectAdapter.getItem(i);
                                if (province.getName().equalsIgnoreCase(provinceName)) {
                                    spnProvinceSelect.setSelection(i);
                                    return;
                                }
                            }
                        }

                    }

                    @Override
                    public void OnError(String message) {
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                    }
                });
    }
    //endregion
}
