/*
 * Collects a cash amount, an optional remark, a proof photo and a list of document numbers, then
 * uploads them together as one multipart request and turns the server's answer code into a dialog.
 * onCreate builds the camera helper and the Glide options, and onPostCreate binds the views and
 * the table. A photo comes in through PhotoChoiceDialog and onActivityResult, and only a
 * compressed copy's path is kept in paymentPhotoDest. Numbers added by button or Enter key go into
 * pacJobDocNoList, which backs the table and is trimmed by the row-tap delete dialog. The
 * back-press check and validateDataAndSave both read that list and the photo path, so they decide
 * whether the screen holds unsaved input.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.PacJobDocNoBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.data.ResponseCreatePsh;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.manager.CameraManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PaymentPaidSendToHubCreateActivity extends AppCompatActivity {
    /**
     * The amount text is sent unchanged as a request field and is parsed as a double only when the
     * server answers ERR_MONEY_NOT_EQUAL_EXPECTED; the remark may stay empty and is still sent.
     */
    private EditText edtMoneyAmount, edtRemark, edtPacJobDocNo;

    /**
     * Shows the number of rows in the table, refreshed by notifyTableDataChanged after every add
     * or delete.
     */
    private TextView txtPacJobDocNoTotal;
    private ImageButton btnAddPacJobNo;
    private ImageView imvPaymentPhoto;
    private Button btnSave, btnBack;

    private TableView pacJobNoTable;
    private CommonHeaderTableAdapter pacJobDocNoHeaderTableAdapter;
    private PacJobDocNoBodyTableAdapter pacJobDocNoBodyTableAdapter;

    /**
     * The one list of entered numbers. checkAndAddPacJobDocNoToList appends to it, the delete
     * dialog removes from it by row index, and save reads it in order, so its order decides the
     * index in each pac_doc_no_list[i] field.
     */
    private List<String> pacJobDocNoList = new ArrayList<>();
    private CameraManager cameraManager;
    private RequestOptions glideRequestOptions;
    /**
     * Path of the compressed temp copy now shown; empty or null means no photo yet, which blocks
     * saving and lets back leave without a prompt.
     */
    private String paymentPhotoDest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_paid_send_to_hub_create);

        // Created before any view is bound because onRequestPermissionsResult and the camera
        // branch of onActivityResult both delegate to it.
        cameraManager = new CameraManager(this, 60);
        // Disk and memory caching are off so that each newly written temp file is read from disk
        // rather than served from an earlier cached image.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Views are bound here, after onCreate has set the layout, so initInstance and setupTable
        // find every view by id.
        initInstance();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.hideKeyboard(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go straight to the camera manager, which takes the photo for request
        // code 83.
        cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture is ignored, so the previous photo and paymentPhotoDest stay
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code passed to startActivityForResult in
                // onSelectPickGallery.
                case 82:
                    if (data != null) {
                        // Only a returned Uri is processed; a result without data shows nothing
                        // and no toast.
                        if (data.getData() != null && data.getData() instanceof Uri) {
                            displayPhotoFromPicked(data.getData());
                        }
                    }
                    break;
                // Matches cameraManager.takePhoto(83); resultTakePhoto has to run first so the
                // manager holds the captured image before displayPhotoFromTaken saves it.
                case 83:
                    this.cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    displayPhotoFromTaken();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // All four inputs must be empty to leave at once. For example an empty amount and list
        // with only a remark typed still opens the confirm dialog.
        if (TextUtils.isEmpty(edtMoneyAmount.getText().toString())
                && TextUtils.isEmpty(edtRemark.getText().toString())
                && TextUtils.isEmpty(paymentPhotoDest)
                && pacJobDocNoList.size() <= 0) {
            super.onBackPressed();
        } else {
            DialogUtils.showConfirmDialog(PaymentPaidSendToHubCreateActivity.this, getString(R.string.confirm_has_modified_data_before_exit),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // RESULT_CANCELED tells the caller nothing was saved, in contrast to
                            // RESULT_OK after a successful save.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog and keeps every input as it was.
                            dialog.dismiss();
                        }
                    }, getString(R.string.confirm), getString(R.string.cancel));
        }
    }

    private void initInstance() {
        edtMoneyAmount = findViewById(R.id.edtMoneyAmount);
        edtRemark = findViewById(R.id.edtRemark);
        edtPacJobDocNo = findViewById(R.id.edtPacJobDocNo);

        txtPacJobDocNoTotal = findViewById(R.id.txtPacJobDocNoTotal);
        btnAddPacJobNo = findViewById(R.id.btnAddPacJobNo);
        imvPaymentPhoto = findViewById(R.id.imvPaymentPhoto);
        btnSave = findViewById(R.id.btnSave);
        btnBack = findViewById(R.id.btnBack);
        // Add, save and back all use OnOneClickListener, the same listener type as the photo tap.
        btnAddPacJobNo.setOnClickListener(onClickAddPacJobDocNo);
        btnSave.setOnClickListener(onClickSave);
        btnBack.setOnClickListener(onClickBack);

        // Starts at "0" to match the empty list; later values come from the adapter's count.
        txtPacJobDocNoTotal.setText("0");
        imvPaymentPhoto.setOnClickListener(onClickPaymentPhoto);

        // KEYCODE_ENTER is used as the action id, and the key listener set next catches Enter, so
        // a number can be added from the keyboard without tapping the add button.
        edtPacJobDocNo.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtPacJobDocNo.setOnKeyListener(onKeyEdtPacJobDocNoPacListener);

        setupTable();

        // After a 300 ms delay focus moves to the add button and every text field drops focus, so
        // none of them holds focus when the screen first appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnAddPacJobNo.requestFocus();
                        edtMoneyAmount.clearFocus();
                        edtRemark.clearFocus();
                        edtPacJobDocNo.clearFocus();
                        AppUtils.clearAllFocus(PaymentPaidSendToHubCreateActivity.this);
                    }
                });
            }
        }, 300);
    }

    /**
     * Builds the two-column table over pacJobDocNoList. notifyTableDataChanged and the row-tap
     * listener use the adapters created here, so this must run before any number is added.
     */
    private void setupTable() {
        pacJobNoTable = findViewById(R.id.pacJobNoTable);
        if (pacJobNoTable != null) {
            // The adapter is given pacJobDocNoList itself; notifyTableDataChanged refreshes it
            // after each edit to that list.
            pacJobDocNoBodyTableAdapter = new PacJobDocNoBodyTableAdapter(this, pacJobDocNoList);
            pacJobDocNoBodyTableAdapter.setNotifyOnChange(true);
            pacJobDocNoHeaderTableAdapter = pacJobDocNoBodyTableAdapter.getHeaderTableAdapter();

            // Weights 5 and 45 over a sum of 50 give the first column 10 percent of the width and
            // the second 90 percent.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobDocNoHeaderTableAdapter.getHeaderColumnCount());
            columnModel.setColumnWeight(0, 5);
            columnModel.setColumnWeight(1, 45);
            pacJobNoTable.setWeightSum(50);

            pacJobNoTable.setColumnCount(pacJobDocNoHeaderTableAdapter.getHeaderColumnCount());
            pacJobNoTable.setDividerPadding(1);
            pacJobNoTable.setColumnModel(columnModel);
            pacJobNoTable.setHeaderAdapter(pacJobDocNoHeaderTableAdapter);
            pacJobNoTable.setDataAdapter(pacJobDocNoBodyTableAdapter);
            pacJobNoTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
            // Row taps open the delete choice built by TableDataClickListener.
            pacJobNoTable.addDataClickListener(new TableDataClickListener());
        }
    }

    private void notifyTableDataChanged() {
        pacJobDocNoBodyTableAdapter.notifyDataSetChanged();
        // The label shows the adapter's count, so after adding a third number it reads "3" and
        // after deleting one it reads "2".
        txtPacJobDocNoTotal.setText(String.format("%1$s", pacJobDocNoBodyTableAdapter.getCount()));
    }

    /**
     * The photo tap offers camera or gallery; camera uses request code 83 and gallery 82, and both
     * return through onActivityResult.
     */
    private OnOneClickListener onClickPaymentPhoto = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            new PhotoChoiceDialog(PaymentPaidSendToHubCreateActivity.this, new PhotoChoiceDialog.Listeners() {
                @Override
                public void onSelectTakePhoto() {
                    cameraManager.takePhoto(83);
                }

                @Override
                public void onSelectPickGallery() {
                    // ACTION_PICK on the external images collection, limited to image types, lets
                    // the user choose an existing picture.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivityForResult(intent, 82);
                }
            }).show();
        }
    };

    /**
     * Saves a compressed JPEG copy of the captured image into the app temp directory, named
     * "temp_" plus the current milliseconds so each copy gets a new name. The previous copy is
     * deleted and the path replaced only after the save returns a path, so a failed save keeps the
     * old photo. Any exception shows its message as a toast.
     */
    private void displayPhotoFromTaken() {
        try {
            String fileDest = cameraManager.savePhotoWithCompress("temp_" + DateUtils.getCurrentTimeInMillis(), AppConstant.DIR_APP_TMP,
                    MagicalCamera.JPEG, 50, 720, 480);
            if (!TextUtils.isEmpty(fileDest)) {
                // Must run before paymentPhotoDest is overwritten, because deleteTempFile reads
                // the current value to find the old copy.
                deleteTempFile();
                paymentPhotoDest = fileDest;
                Glide.with(this)
                        .setDefaultRequestOptions(glideRequestOptions)
                        .load(fileDest)
                        .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                        .into(imvPaymentPhoto);
            } else {
                AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, e.getMessage());
        }
    }

    /**
     * Decodes the picked Uri into a bitmap and writes a compressed copy with the same naming and
     * settings as a taken photo, so paymentPhotoDest always points into the temp directory. If the
     * bitmap is null nothing happens and no toast is shown.
     */
    private void displayPhotoFromPicked(Uri uri) {
        try {
            if (uri != null) {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                if (bitmap != null) {

                    String fileDest = cameraManager.savePhotoFromBitmapWithCompress(bitmap,
                            "temp_" + DateUtils.getCurrentTimeInMillis(), AppConstant.DIR_APP_TMP,
                            MagicalCamera.JPEG, 50, 720, 480);
                    if (!TextUtils.isEmpty(fileDest)) {
                        deleteTempFile();
                        paymentPhotoDest = fileDest;
                        Glide.with(this)
                                .setDefaultRequestOptions(glideRequestOptions)
                                .load(fileDest)
                                .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                                .into(imvPaymentPhoto);
                    } else {
                        AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
                    }
                }
            } else {
                AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, e.getMessage());
        }
    }

    /**
     * paymentPhotoDest only ever holds a copy this screen wrote into the temp directory, never the
     * picked gallery original, so the earlier copy can be deleted when it is replaced.
     */
    private void deleteTempFile() {
        // On the first photo the path is still empty, so nothing is deleted.
        if (!TextUtils.isEmpty(paymentPhotoDest)) {
            FilesUtils.checkExistFileAndDelete(this, FilesUtils.getFile(paymentPhotoDest));
        }
    }

    private OnOneClickListener onClickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Each tap only starts validation; the request itself is sent after the confirm
            // dialog.
            validateDataAndSave();
        }
    };

    /**
     * Checks run in order: amount, then photo, then list, and the first one that fails stops the
     * save. A missing amount is shown as a field error, the other two as alert dialogs, and the
     * remark is optional.
     */
    private void validateDataAndSave() {
        if (TextUtils.isEmpty(edtMoneyAmount.getText().toString())) {
            edtMoneyAmount.setError(getString(R.string.title_please_input_field));
            return;
        }
        if (TextUtils.isEmpty(paymentPhotoDest)) {
            DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this, null, getString(R.string.alert_please_take_photo_received_money_photo));
            return;
        }
        if (pacJobDocNoList.size() == 0) {
            DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this, null, getString(R.string.alert_pac_job_doc_no_list_lease_one));
            return;
        }

        DialogUtils.showConfirmDialog(PaymentPaidSendToHubCreateActivity.this, getString(R.string.confirm_save_data),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        try {
                            // The progress dialog cannot be cancelled, so every callback and the
                            // catch block below dismiss it themselves.
                            DialogUtils.showProgressDialog(PaymentPaidSendToHubCreateActivity.this, null, getString(R.string.saving), false);

                            // The amount text is sent as typed; its number format is not checked
                            // before sending.
                            RequestBody bodyTotalCodMoney = ApiRequester.createRequestBodyParam(edtMoneyAmount.getText().toString());
                            RequestBody bodyRemark = ApiRequester.createRequestBodyParam(edtRemark.getText().toString());

                            List<MultipartBody.Part> pacJobDocNoPartList = new ArrayList<>();
                            // Each field name carries the list index. For example the list
                            // ["A","B"] gives pac_doc_no_list[0]=A and pac_doc_no_list[1]=B;
                            // entries are never empty because checkAndAddPacJobDocNoToList refuses
                            // empty text.
                            for (int i = 0; i < pacJobDocNoList.size(); i++) {
                                if (!TextUtils.isEmpty(pacJobDocNoList.get(i))) {
                                    String paramName = "pac_doc_no_list[" + i + "]";
                                    MultipartBody.Part bodyPart = ApiRequester.createFormData(paramName, pacJobDocNoList.get(i));
                                    pacJobDocNoPartList.add(bodyPart);
                                }
                            }

                            MultipartBody.Part[] listPacJobNo = pacJobDocNoPartList.toArray(new MultipartBody.Part[pacJobDocNoPartList.size()]);

                            // The photo is sent as the part named "proof", under the temp file's
                            // own name.
                            File file = FilesUtils.getFile(paymentPhotoDest);
                            RequestBody photoRequestBodyPayment = ApiRequester.createRequestBodyImage(file);
                            MultipartBody.Part photoPartPayment = ApiRequester.createFormData("proof", file.getName(), photoRequestBodyPayment);

                            // Three callbacks come back: OnSuccess with a parsed response, OnError
                            // with an error code string and OnFailure with a message and
                            // throwable.
                            ApiRequester.Request(ApiRequester.getService()
                                    .saveReceivePaymentPaidToHub(bodyTotalCodMoney, listPacJobNo, photoPartPayment, bodyRemark),
                                    ResponseCreatePsh.class, new ResponseAsyncListener<ResponseCreatePsh>() {
                                @Override
                                public void OnSuccess(ResponseCreatePsh response) {
                                    DialogUtils.dismissProgressDialog();
                                    // A null response gets the same generic retry message as an
                                    // unknown code.
                                    if (response != null) {
                                        switch (response.getRespCode()) {
                                            // Only "OK" closes the screen, and only after the user
                                            // taps the success alert, which sets RESULT_OK for the
                                            // caller.
                                            case "OK":
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        null, getString(R.string.save_successfully),
                                                        new DialogUtils.OnOneClickListener() {
                                                            @Override
                                                            public void onOneClick(DialogInterface dialog, int which) {
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }
                                                        });
                                                break;
                                            // Lists every returned number on its own indented line
                                            // after the heading text, or just the heading when the
                                            // list is missing or empty.
                                            case "ERR_SOME_PAC_DOC_NO_NOT_FOUND":
                                                StringBuilder errorMessage = new StringBuilder();
                                                errorMessage.append(getString(R.string.error_pacjob_not_found));
                                                if (response.getPacDocNoList() != null && response.getPacDocNoList().size() > 0) {
                                                    for (String pacDocNo : response.getPacDocNoList()) {
                                                        errorMessage.append(" \n           ").append(pacDocNo);
                                                    }
                                                }
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), errorMessage.toString());
                                                break;
                                            // This and the following cases show only the first
                                            // returned number, or an empty string when the list is
                                            // missing, empty or its first item is null.
                                            case "ERR_SOME_PAC_DOC_NO_NOT_COD":
                                                String codAlertError = String.format(getString(R.string.error_pac_job_no_not_cod),
                                                        response.getPacDocNoList() != null && response.getPacDocNoList().size() > 0
                                                                && response.getPacDocNoList().get(0) != null ? response.getPacDocNoList().get(0) : "");
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), codAlertError);
                                                break;
                                            case "ERR_SOME_PAC_DOC_NO_NOT_CASH":
                                                String noCashAlertError = String.format(getString(R.string.error_pac_job_no_not_paid_via_cash),
                                                        response.getPacDocNoList() != null && response.getPacDocNoList().size() > 0
                                                                && response.getPacDocNoList().get(0) != null ? response.getPacDocNoList().get(0) : "");
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), noCashAlertError);
                                                break;
                                            // The three status cases share one message template
                                            // and differ only in the status text passed as the
                                            // second argument.
                                            case "ERR_SOME_PAC_DOC_NO_WAIT_PAID":
                                                String waitAlertError = String.format(getString(R.string.error_pac_job_no_has_payment_status),
                                                        response.getPacDocNoList() != null && response.getPacDocNoList().size() > 0
                                                                && response.getPacDocNoList().get(0) != null ? response.getPacDocNoList().get(0) : "",
                                                        getString(R.string.payment_paid_status_wait_paid));
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), waitAlertError);
                                                break;
                                            case "ERR_SOME_PAC_DOC_NO_SENT_TO_HUB":
                                                String sendAlertError = String.format(getString(R.string.error_pac_job_no_has_payment_status),
                                                        response.getPacDocNoList() != null && response.getPacDocNoList().size() > 0
                                                                && response.getPacDocNoList().get(0) != null ? response.getPacDocNoList().get(0) : "",
                                                        getString(R.string.payment_paid_status_sent_hub));
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), sendAlertError);
                                                break;
                                            case "ERR_SOME_PAC_DOC_NO_COMPANY_RECEIVED":
                                                String companyAlertError = String.format(getString(R.string.error_pac_job_no_has_payment_status),
                                                        response.getPacDocNoList() != null && response.getPacDocNoList().size() > 0
                                                                && response.getPacDocNoList().get(0) != null ? response.getPacDocNoList().get(0) : "",
                                                        getString(R.string.payment_paid_status_company_received));
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), companyAlertError);
                                                break;
                                            case "ERR_SOME_PAC_DOC_NO_NOT_WAIT_SEND_HUB":
                                                String notWaitAndSendAlertError = String.format(getString(R.string.error_pac_job_not_payment_status_wait_sent_hub),
                                                        response.getPacDocNoList() != null && response.getPacDocNoList().size() > 0
                                                                && response.getPacDocNoList().get(0) != null ? response.getPacDocNoList().get(0) : "");
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), notWaitAndSendAlertError);
                                                break;
                                            case "ERR_SOME_PAC_DOC_NO_NOT_CLOSED_STATUS":
                                                String notClosedAlertError = String.format(getString(R.string.error_pac_job_not_status_closed),
                                                        response.getPacDocNoList() != null && response.getPacDocNoList().size() > 0
                                                                && response.getPacDocNoList().get(0) != null ? response.getPacDocNoList().get(0) : "");
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), notClosedAlertError);
                                                break;
                                            // The difference is expected minus typed. For example
                                            // typing 1000 with 1200 expected gives 200.0,
                                            // positive, so the remaining title is used; typing
                                            // 1500 gives -300.0, so the over title is used with
                                            // 300.0. Both amounts are formatted with
                                            // Double.toString, for example "1000.0".
                                            case "ERR_MONEY_NOT_EQUAL_EXPECTED":
                                                String moneyNotEqualErrorMessage = getString(R.string.error_expected_money_not_equal);
                                                double inputMoney = Double.parseDouble(edtMoneyAmount.getText().toString());
                                                double expectedMoney = response.getExpectedMoney();
                                                double diff = expectedMoney - inputMoney;
                                                String titleMoneyDiff = (diff > 0 ? getString(R.string.title_money_remain) : getString(R.string.title_money_over))
                                                        + " : " + Math.abs(diff) + " " + getString(R.string.title_baht);
                                                String moneyNotEqualError = String.format(moneyNotEqualErrorMessage,
                                                        Double.toString(inputMoney), Double.toString(expectedMoney), titleMoneyDiff);
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), moneyNotEqualError);
                                                break;
                                            case "ERR_PAC_NO_LIST_NOT_FOUND":
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), getString(R.string.error_pac_job_selected_list_not_found));
                                                break;
                                            // Any other code gets the generic retry message.
                                            default:
                                                DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                        getString(R.string.title_error), getString(R.string.alert_please_try_again));
                                                break;
                                        }
                                    } else {
                                        DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                                getString(R.string.title_error), getString(R.string.alert_please_try_again));
                                    }
                                }

                                @Override
                                public void OnError(String errorCode) {
                                    DialogUtils.dismissProgressDialog();

                                    // Unknown error codes are shown as they are
                                    String message = errorCode;
                                    // The three photo-upload codes all show the cannot-save-photo
                                    // message, and the list-required code reuses the same
                                    // at-least-one message as local validation.
                                    switch (errorCode) {
                                        case "E_FILE_IS_NOT_IMAGE":
                                        case "E_INVALID_KEY":
                                        case "E_FILE_UPLOAD_FAILED":
                                            message = getString(R.string.error_cannot_save_photo);
                                            break;
                                        case "E_PAC_NO_LIST_REQUIRED":
                                            message = getString(R.string.alert_pac_job_doc_no_list_lease_one);
                                            break;
                                    }

                                    DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                            null, message);
                                }

                                @Override
                                public void OnFailure(String errorMessage, Throwable throwable) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this,
                                            null, errorMessage);
                                }
                            });
                        } catch (Exception e) {
                            // An exception while building the request means no callback will run,
                            // so the progress dialog is dismissed here, the message is shown and
                            // the exception is logged to Crashlytics.
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(PaymentPaidSendToHubCreateActivity.this, null, e.getMessage());
                            Crashlytics.logException(e);
                        }
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
    }

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The back button takes the same path as the system back key, including the
            // unsaved-data prompt.
            onBackPressed();
        }
    };

    private OnOneClickListener onClickAddPacJobDocNo = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            checkAndAddPacJobDocNoToList();
        }
    };

    private View.OnKeyListener onKeyEdtPacJobDocNoPacListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down half of Enter adds a number, so one press adds once; every other
            // key returns false so normal typing goes through.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        checkAndAddPacJobDocNoToList();
                        return true;
                }
            }
            return false;
        }
    };

    /**
     * Compares the exact field text with contains, so the same text twice gives the duplicate
     * toast. The field is not cleared after adding, so pressing Enter again right away reports a
     * duplicate.
     */
    private void checkAndAddPacJobDocNoToList() {
        if (!TextUtils.isEmpty(edtPacJobDocNo.getText().toString())) {
            if (!pacJobDocNoList.contains(edtPacJobDocNo.getText().toString())) {
                pacJobDocNoList.add(edtPacJobDocNo.getText().toString());
                notifyTableDataChanged();
            } else {
                AppUtils.showToast(PaymentPaidSendToHubCreateActivity.this,
                        getString(R.string.alert_pac_job_doc_no_exist_in_list));
            }

        } else {
            AppUtils.showToast(PaymentPaidSendToHubCreateActivity.this,
                    getString(R.string.alert_please_input_pac_job_doc_no));
        }
    }

    /**
     * Builds its single-item choice dialog once and reuses it for every row tap. The tapped row
     * index and number are stored on each tap and read later by the dialog's item listener.
     */
    private class TableDataClickListener implements de.codecrafters.tableview.listeners.TableDataClickListener<String> {
        List<String> items = new ArrayList<>();
        private String currentPacJobDocNo;
        private int currentRowIndex;
        private AlertDialog choiceDialog;

        /**
         * Called from setupTable, so the dialog is built while the activity is being set up.
         */
        public TableDataClickListener() {
            items.add(getString(R.string.delete));
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentPaidSendToHubCreateActivity.this, R.style.AppAlertDialog);
            builder.setAdapter(new ArrayAdapter<>(PaymentPaidSendToHubCreateActivity.this,
                    android.R.layout.simple_list_item_1, items), onItemClickListener);
            choiceDialog = builder.create();
        }

        @Override
        public void onDataClicked(int rowIndex, String pacJobDocNo) {
            currentRowIndex = rowIndex;
            currentPacJobDocNo = pacJobDocNo;
            // Taps on an empty cell store the row but show no dialog.
            if (!TextUtils.isEmpty(pacJobDocNo)) {
                choiceDialog.show();
            }
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor passes it to setAdapter.
         */
        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    // Index 0 is the only item, the delete entry.
                    case 0:
                        if (!TextUtils.isEmpty(currentPacJobDocNo)) {
                            // The confirm text names the number about to be removed.
                            String msgConfirmDelete = String.format(getString(R.string.confirm_delete_pac_job_doc_no), currentPacJobDocNo);
                            DialogUtils.showConfirmDialog(PaymentPaidSendToHubCreateActivity.this, msgConfirmDelete,
                                    new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            // Removes by the stored row index, not by value, so it
                                            // relies on table rows being in the same order as
                                            // pacJobDocNoList; the count label then updates
                                            // through notifyTableDataChanged.
                                            pacJobDocNoList.remove(currentRowIndex);
                                            notifyTableDataChanged();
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
}
