/*
 * Drives a refuel form from opening to upload. onCreate reads the intent extras and builds the
 * views, and loadSelectData fills the phase and station spinners from a cache or the server. The
 * photo dialog and onActivityResult store one local file per attach type, and saveRefuel checks
 * the form and sends a multipart create or update. selectedPhotoType carries the tapped slot from
 * the click to the returning result, and photoPathMapper carries the chosen files from setPhoto to
 * createPhotoPart. In edit mode the spinner choices are set only after the lists arrive, because
 * displaySelectData swaps in new adapters.
 */
package dev.ttx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dev.ttx.adapter.PacJobGasStationSpinnerAdapter;
import dev.ttx.adapter.PacJobRefuelPhaseSpinnerAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobGasStation;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.PacJobRefuelAttach;
import dev.ttx.api.model.PacJobRefuelPhase;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.JsonUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.UserManager;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.parceler.Parcels;
import retrofit2.Call;

/**
 * Creates or edits one refuel record. REFUEL_EDITOR_MODE 2 edits the record passed as REFUEL;
 * any other mode creates one. REFUEL_IS_FROM_TRIP with PACJOB_TRIP_ID ties the record to that
 * trip. The three bill photos are sent as bill_img_01 (mileage), bill_img_02 (station monitor)
 * and bill_img_03 (receipt slip), the same order as the attach types 1 to 3; a new record needs
 * all three, an edit sends only the photos retaken. On success the server's record goes back to
 * the caller under REFUEL with RESULT_OK.
 */
public class RefuelEditorActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * These two codes tell a camera result from a gallery result in onActivityResult; they only
     * need to differ from each other.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 99;
    private static final int REQUEST_CODE_PICK_PHOTO = 91;

    /**
     * 1 means create and 2 means edit, as read by isEditMode; other values behave as create.
     */
    private int editorMode = 1;
    /**
     * Null in create mode. Edit-mode code reads it without null checks, which holds because
     * onCreate falls back to create mode when no record was passed.
     */
    private PacJobRefuel refuel;
    /**
     * The trip id is sent only when this flag is true and the id is above zero; otherwise the trip
     * parameter is null.
     */
    private boolean isFromPacJobTrip = false;
    private int pacJobTripId = 0;

    private EditText refuelEditorDate;
    private Spinner refuelEditorPhase;
    private Spinner refuelEditorGasStation;
    private EditText refuelEditorGasStationName;
    private EditText refuelEditorTaxNo;
    private EditText refuelEditorAmountLitre;
    private EditText refuelEditorAmountMoney;
    private EditText refuelEditorMileage;
    private EditText refuelEditorRemark;

    private PacJobRefuelPhaseSpinnerAdapter phaseSpinnerAdapter;
    private PacJobGasStationSpinnerAdapter gasStationSpinnerAdapter;

    /**
     * Holds the chosen day. It starts at the current instant, is overwritten by the record's date
     * in edit mode and by the date picker, and only its day part is shown and sent.
     */
    private Calendar refuelDate = Calendar.getInstance();

    /**
     * Attach type (1 to 3) to its image view, and to the local file of a newly taken photo.
     */
    private Map<Integer, ImageView> photoViewMapper = new HashMap<>();
    /**
     * Filled only by setPhoto, so its size is the number of distinct slots with a new photo.
     * Retaking a slot replaces its entry and does not raise the count, so a new record needs
     * exactly the keys 1, 2 and 3.
     */
    private Map<Integer, String> photoPathMapper = new HashMap<>();
    /**
     * 0 means no slot has been tapped yet; onActivityResult ignores any result while it is still
     * 0.
     */
    private int selectedPhotoType = 0;

    private CameraManager cameraManager;
    /**
     * Caching is off both on disk and in memory, so each load reads the file or URL again.
     */
    private RequestOptions glideRequestOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_editor);

        // Without extras the defaults stay in place: create mode, no record and no trip.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editorMode = bundle.getInt("REFUEL_EDITOR_MODE", 1);
            // The parcelable is checked first so that Parcels.unwrap is called only on a value
            // that is present.
            if (bundle.getParcelable("REFUEL") != null) {
                refuel = Parcels.unwrap(bundle.getParcelable("REFUEL"));
            }
            isFromPacJobTrip = bundle.getBoolean("REFUEL_IS_FROM_TRIP", false);
            if (isFromPacJobTrip) {
                // Read only when the trip flag is set; otherwise the id stays 0.
                pacJobTripId = bundle.getInt("PACJOB_TRIP_ID", 0);
            }
        }
        // Edit mode without a record has nothing to edit, so it creates one instead.
        if (refuel == null) {
            editorMode = 1;
        }

        cameraManager = new CameraManager(this);
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        // initInstance must run first: displaySelectData, reached from loadSelectData, sets
        // adapters on the spinners that initInstance looks up.
        initInstance();
        loadSelectData();
    }

    private boolean isEditMode() {
        return editorMode == 2;
    }

    private void initInstance() {
        TextView headerText = findViewById(R.id.headerText);
        headerText.setText(getString(isEditMode() ? R.string.scr_title_refuel_edit : R.string.scr_title_refuel_create));

        refuelEditorDate = findViewById(R.id.refuelEditorDate);
        refuelEditorPhase = findViewById(R.id.refuelEditorPhase);
        refuelEditorGasStation = findViewById(R.id.refuelEditorGasStation);
        refuelEditorGasStationName = findViewById(R.id.refuelEditorGasStationName);
        refuelEditorTaxNo = findViewById(R.id.refuelEditorTaxNo);
        refuelEditorAmountLitre = findViewById(R.id.refuelEditorAmountLitre);
        refuelEditorAmountMoney = findViewById(R.id.refuelEditorAmountMoney);
        refuelEditorMileage = findViewById(R.id.refuelEditorMileage);
        refuelEditorRemark = findViewById(R.id.refuelEditorRemark);

        // Keys 1 to 3 match the attach types of the server's attachments and the number in each
        // bill_img_0N part name.
        photoViewMapper.put(1, (ImageView) findViewById(R.id.refuelEditorPhotoMileage));
        photoViewMapper.put(2, (ImageView) findViewById(R.id.refuelEditorPhotoStationMonitor));
        photoViewMapper.put(3, (ImageView) findViewById(R.id.refuelEditorPhotoReceiptSlip));
        // Every slot starts with the camera icon and its own listener carrying its type; in edit
        // mode displayRefuel then loads the server image over the icon.
        for (Map.Entry<Integer, ImageView> entry : photoViewMapper.entrySet()) {
            entry.getValue().setImageResource(R.drawable.ic_action_camera_plus_theme);
            entry.getValue().setOnClickListener(new OnClickPhoto(entry.getKey()));
        }

        // The spinners get adapters with null lists at once, so they have an adapter before the
        // select data arrives and displaySelectData replaces them.
        phaseSpinnerAdapter = new PacJobRefuelPhaseSpinnerAdapter(this, null);
        refuelEditorPhase.setAdapter(phaseSpinnerAdapter);
        gasStationSpinnerAdapter = new PacJobGasStationSpinnerAdapter(this, null);
        refuelEditorGasStation.setAdapter(gasStationSpinnerAdapter);
        // The listener stays on the spinner when the adapter is swapped, and it reads the
        // gasStationSpinnerAdapter field, so it always looks up the current list.
        refuelEditorGasStation.setOnItemSelectedListener(onGasStationSelected);

        refuelEditorDate.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // The picker opens on the currently chosen day; Calendar's 0-based month is passed
                // through unchanged.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(RefuelEditorActivity.this,
                        refuelDate.get(Calendar.YEAR), refuelDate.get(Calendar.MONTH), refuelDate.get(Calendar.DAY_OF_MONTH));
                // No later day than today can be picked.
                datePickerDialog.setMaxDate(Calendar.getInstance());
                datePickerDialog.show(getSupportFragmentManager(), "refuelDateDialog");
            }
        });

        Button btnSave = findViewById(R.id.btnRefuelEditorSave);
        Button btnCancel = findViewById(R.id.btnRefuelEditorCancel);
        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                saveRefuel();
            }
        });
        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                onBackPressed();
            }
        });

        // Runs after all fields and photo views are bound, since it writes into them.
        displayRefuel();
    }

    /**
     * Fills the form from the record in edit mode; a new record starts with today's date.
     */
    private void displayRefuel() {
        if (isEditMode()) {
            // A record without a date keeps the current instant.
            if (refuel.getRefuelDate() != null) {
                refuelDate.setTime(refuel.getRefuelDate());
            }
            refuelEditorGasStationName.setText(refuel.getGasStationName());
            refuelEditorTaxNo.setText(refuel.getTaxNo());
            // Double.toString shows whole numbers with a decimal, so 45 litres shows as 45.0.
            refuelEditorAmountLitre.setText(Double.toString(refuel.getAmountLitre()));
            refuelEditorAmountMoney.setText(Double.toString(refuel.getAmountMoney()));
            refuelEditorMileage.setText(Double.toString(refuel.getObjectMileage()));
            refuelEditorRemark.setText(refuel.getRemark());

            if (refuel.getPacJobRefuelAttachList() != null) {
                for (PacJobRefuelAttach attach : refuel.getPacJobRefuelAttachList()) {
                    // An attachment with a type outside 1 to 3 finds no view and is skipped, as is
                    // one whose URL comes back empty.
                    ImageView imageView = photoViewMapper.get(attach.getType());
                    String url = DataUtils.generateAttachFromURLPath(attach.getPath());
                    if (imageView != null && !TextUtils.isEmpty(url)) {
                        Glide.with(this).load(url).apply(glideRequestOptions).into(imageView);
                    }
                }
            }
        }
        // Runs in both modes, so a new record shows today's date.
        refuelEditorDate.setText(DateUtils.formatDate(refuelDate.getTime(), "dd/MM/yyyy"));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day change; the time-of-day fields keep their earlier values.
        refuelDate.set(year, monthOfYear, dayOfMonth);
        refuelEditorDate.setText(DateUtils.formatDate(refuelDate.getTime(), "dd/MM/yyyy"));
    }

    private AdapterView.OnItemSelectedListener onGasStationSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the "please select" entry; a station fills in its name.
            if (position > 0 && gasStationSpinnerAdapter.getItem(position) != null) {
                // Picking a station overwrites any typed name, but the field stays editable
                // afterwards.
                refuelEditorGasStationName.setText(gasStationSpinnerAdapter.getItem(position).getName());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Phases and gas stations are kept in the preferences SELECT_REFUEL_PHASE and
     * SELECT_PACJOB_GAS_STATION and fetched again once SELECT_REFUEL_LAST_UPDATE is more than six
     * hours old.
     */
    private void loadSelectData() {
        String phaseJson = SharedPreferenceUtils.getInstance().getStringPreferences(AppConstant.PREF_KEY_SELECT_REFUEL_PHASE);
        String gasStationJson = SharedPreferenceUtils.getInstance().getStringPreferences(AppConstant.PREF_KEY_SELECT_PACJOB_GAS_STATION);
        long lastUpdate = SharedPreferenceUtils.getInstance().getLongPreferences(AppConstant.PREF_KEY_SELECT_REFUEL_LAST_UPDATE);

        // A fetch happens when either list is missing, when no time was stored (0), or when the
        // stored time is not younger than the limit; for example, a list saved just before the
        // limit is reused, and one saved after it is fetched again.
        if (!TextUtils.isEmpty(phaseJson) && !TextUtils.isEmpty(gasStationJson) && lastUpdate > 0
                && DateUtils.getCurrentTimeInMillis() - lastUpdate < AppConstant.DEFAULT_REFUEL_LAST_UPDATE_CHECK) {
            displaySelectData(phaseJson, gasStationJson);
            return;
        }

        // The progress dialog cannot be cancelled, so the form is blocked until the request
        // answers.
        DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
        Call<ObjectResponse> call = ApiRequester.getService().getRefuelSelectData();
        ApiRequester.Request(call, JsonObject.class, new ResponseAsyncListener<JsonObject>() {
            @Override
            public void OnSuccess(JsonObject data) {
                DialogUtils.dismissProgressDialog();
                // With null data the dialog closes, nothing is cached and the spinners keep their
                // empty adapters.
                if (data != null) {
                    JsonArray phases = data.getAsJsonArray("refuel_phase_list");
                    JsonArray gasStations = data.getAsJsonArray("gas_station_list");
                    // A missing array is stored as "[]". The cache then counts as filled and
                    // fresh, so that spinner stays empty until the time limit passes.
                    String phaseJson = phases != null ? phases.toString() : "[]";
                    String gasStationJson = gasStations != null ? gasStations.toString() : "[]";
                    SharedPreferenceUtils.getInstance().setStringPreferences(AppConstant.PREF_KEY_SELECT_REFUEL_PHASE, phaseJson);
                    SharedPreferenceUtils.getInstance().setStringPreferences(AppConstant.PREF_KEY_SELECT_PACJOB_GAS_STATION, gasStationJson);
                    // The time is stored after both lists, so it marks a complete pair.
                    SharedPreferenceUtils.getInstance().setLongPreferences(AppConstant.PREF_KEY_SELECT_REFUEL_LAST_UPDATE, DateUtils.getCurrentTimeInMillis());
                    displaySelectData(phaseJson, gasStationJson);
                }
            }

            @Override
            public void OnError(String error) {
                DialogUtils.dismissProgressDialog();
                // After an error the spinners stay empty, and saveRefuel stops at its phase check
                // because no phase can be chosen.
                DialogUtils.showAlertDialog(RefuelEditorActivity.this, getString(R.string.title_error), error);
            }

            @Override
            public void OnFailure(String error, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(RefuelEditorActivity.this, getString(R.string.title_error), error);
            }
        });
    }

    private void displaySelectData(String phaseJson, String gasStationJson) {
        List<PacJobRefuelPhase> phaseList = JsonUtils.fromJsonToObjectList(this, phaseJson, PacJobRefuelPhase.class);
        List<PacJobGasStation> gasStationList = JsonUtils.fromJsonToObjectList(this, gasStationJson, PacJobGasStation.class);

        // Reassigning the fields makes onGasStationSelected and saveRefuel read the new lists.
        phaseSpinnerAdapter = new PacJobRefuelPhaseSpinnerAdapter(this, phaseList);
        refuelEditorPhase.setAdapter(phaseSpinnerAdapter);
        gasStationSpinnerAdapter = new PacJobGasStationSpinnerAdapter(this, gasStationList);
        refuelEditorGasStation.setAdapter(gasStationSpinnerAdapter);

        // The record carries the names only, so the edited record's choices are found by name.
        if (isEditMode()) {
            // The loops start at 1 to skip the placeholder at position 0, and the first name match
            // wins. If no name matches, the spinner stays at position 0, so the phase must be
            // chosen again before saving.
            for (int i = 1; i < phaseSpinnerAdapter.getCount(); i++) {
                if (phaseSpinnerAdapter.getItem(i) != null && TextUtils.equals(phaseSpinnerAdapter.getItem(i).getName(), refuel.getPhaseName())) {
                    refuelEditorPhase.setSelection(i);
                    break;
                }
            }
            for (int i = 1; i < gasStationSpinnerAdapter.getCount(); i++) {
                if (gasStationSpinnerAdapter.getItem(i) != null && TextUtils.equals(gasStationSpinnerAdapter.getItem(i).getName(), refuel.getGasStationName())) {
                    refuelEditorGasStation.setSelection(i);
                    break;
                }
            }
        }
    }

    private class OnClickPhoto extends OnOneClickListener {
        private int photoType;

        OnClickPhoto(int photoType) {
            this.photoType = photoType;
        }

        @Override
        public void onOneClick(View view) {
            // Recorded before the dialog opens, so the returning result can be put into the right
            // slot.
            selectedPhotoType = photoType;
            new PhotoChoiceDialog(RefuelEditorActivity.this, new PhotoChoiceDialog.Listeners() {
                @Override
                public void onSelectTakePhoto() {
                    // The camera result comes back through onActivityResult under
                    // REQUEST_CODE_TAKE_PHOTO.
                    cameraManager.takePhoto(REQUEST_CODE_TAKE_PHOTO);
                }

                @Override
                public void onSelectPickGallery() {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The picked image comes back through onActivityResult under
                    // REQUEST_CODE_PICK_PHOTO.
                    startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one that arrives with no slot tapped, changes nothing.
        if (resultCode != Activity.RESULT_OK || selectedPhotoType == 0) {
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    // The result is handed to cameraManager before savePhotoWithCompress writes
                    // the file. The name joins the slot and the current millis, so slot 2 gives
                    // refuel_2_ followed by the time, and each capture gets a new file.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    setPhoto(selectedPhotoType, cameraManager.savePhotoWithCompress("refuel_" + selectedPhotoType + "_" + DateUtils.getCurrentTimeInMillis(),
                            AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480));
                    break;
                case REQUEST_CODE_PICK_PHOTO:
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        // If the path cannot be resolved and comes back empty, setPhoto shows the
                        // cannot-save toast instead.
                        setPhoto(selectedPhotoType, AppUtils.getRealPathFromURI(uri, this));
                    } else {
                        AppUtils.showToast(this, getString(R.string.error_cannot_load_photo_from_gallery));
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception turns into a toast with its message, and the slot keeps its earlier
            // photo.
            e.printStackTrace();
            AppUtils.showToast(this, e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission replies are passed on to cameraManager.
        cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
    }

    private void setPhoto(int photoType, String photoPath) {
        // With an empty path nothing is stored, so the slot keeps its previous photo and the
        // create count does not grow.
        if (TextUtils.isEmpty(photoPath)) {
            AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
            return;
        }
        // put replaces any earlier path for the same slot.
        photoPathMapper.put(photoType, photoPath);
        Glide.with(this).load(photoPath).apply(glideRequestOptions).into(photoViewMapper.get(photoType));
    }

    /**
     * Returns false, with the field marked, when a required field is empty.
     */
    private boolean isInputFilled(EditText editText) {
        // The text is trimmed, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(getString(R.string.title_please_input_field));
            // saveRefuel checks the fields in a fixed order and stops at the first empty one, so
            // focus moves to that field.
            editText.requestFocus();
            return false;
        }
        return true;
    }

    private void saveRefuel() {
        // Position 0 is the placeholder; an empty spinner may report -1. Both stop the save.
        if (refuelEditorPhase.getSelectedItemPosition() <= 0) {
            DialogUtils.showAlertDialog(this, null, getString(R.string.title_please_select) + getString(R.string.title_refuel_phase));
            return;
        }
        // The checks short-circuit in the order name, litres, money, mileage, so only the first
        // empty field is marked.
        if (!isInputFilled(refuelEditorGasStationName) || !isInputFilled(refuelEditorAmountLitre)
                || !isInputFilled(refuelEditorAmountMoney) || !isInputFilled(refuelEditorMileage)) {
            return;
        }
        // A new record needs all three photos; an edit may send none.
        if (!isEditMode() && photoPathMapper.size() < 3) {
            DialogUtils.showAlertDialog(this, null, getString(R.string.scr_alert_please_take_refuel_photos));
            return;
        }

        // An id of zero or below is passed as null rather than as "0".
        int objectId = UserManager.getInstance().getObjectId();
        // Always a real phase here, because the phase check above has passed.
        int phaseId = phaseSpinnerAdapter.getIdByPosition(refuelEditorPhase.getSelectedItemPosition());
        // The station may be left at position 0, which gives null below, while the typed station
        // name is still sent.
        int gasStationId = gasStationSpinnerAdapter.getIdByPosition(refuelEditorGasStation.getSelectedItemPosition());

        RequestBody objectIdParam = ApiRequester.createRequestBodyParam(objectId > 0 ? Integer.toString(objectId) : null);
        RequestBody amountLitre = ApiRequester.createRequestBodyParam(refuelEditorAmountLitre.getText().toString().trim());
        RequestBody amountMoney = ApiRequester.createRequestBodyParam(refuelEditorAmountMoney.getText().toString().trim());
        RequestBody objectMileage = ApiRequester.createRequestBodyParam(refuelEditorMileage.getText().toString().trim());
        RequestBody remark = ApiRequester.createRequestBodyParam(refuelEditorRemark.getText().toString().trim());
        RequestBody taxNo = ApiRequester.createRequestBodyParam(refuelEditorTaxNo.getText().toString().trim());
        // Uses the same dd/MM/yyyy format as the shown date text.
        RequestBody date = ApiRequester.createRequestBodyParam(DateUtils.formatDate(refuelDate.getTime(), "dd/MM/yyyy"));
        RequestBody gasStationIdParam = ApiRequester.createRequestBodyParam(gasStationId > 0 ? Integer.toString(gasStationId) : null);
        RequestBody gasStationName = ApiRequester.createRequestBodyParam(refuelEditorGasStationName.getText().toString().trim());
        RequestBody phaseIdParam = ApiRequester.createRequestBodyParam(Integer.toString(phaseId));
        RequestBody rtId = ApiRequester.createRequestBodyParam(isFromPacJobTrip && pacJobTripId > 0 ? Integer.toString(pacJobTripId) : null);

        Call<ObjectResponse> call;
        // An update adds the record id and sends no location; a create adds the location that
        // getLocationTracker reports at the moment of saving.
        if (isEditMode()) {
            call = ApiRequester.getService().updateRefuel(objectIdParam,
                    ApiRequester.createRequestBodyParam(Integer.toString(refuel.getId())),
                    amountLitre, amountMoney, objectMileage, remark, taxNo, date, gasStationIdParam, gasStationName, phaseIdParam, rtId,
                    createPhotoPart(1), createPhotoPart(2), createPhotoPart(3));
        } else {
            call = ApiRequester.getService().createRefuel(objectIdParam,
                    amountLitre, amountMoney, objectMileage, remark, taxNo, date, gasStationIdParam, gasStationName, phaseIdParam, rtId,
                    createPhotoPart(1), createPhotoPart(2), createPhotoPart(3),
                    ApiRequester.createRequestBodyParam(getLocationTracker().getLocation()));
        }

        DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
        ApiRequester.Request(call, PacJobRefuel.class, new ResponseAsyncListener<PacJobRefuel>() {
            @Override
            public void OnSuccess(PacJobRefuel savedRefuel) {
                DialogUtils.dismissProgressDialog();
                Intent intent = new Intent();
                // The server's saved record is handed back, not the form's values.
                intent.putExtra("REFUEL", Parcels.wrap(savedRefuel));
                setResult(RESULT_OK, intent);
                // The screen finishes only on success; on an error the form keeps everything
                // entered so the user can try again.
                finish();
            }

            @Override
            public void OnError(String error) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(RefuelEditorActivity.this, getString(R.string.title_error), error);
            }

            @Override
            public void OnFailure(String error, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(RefuelEditorActivity.this, getString(R.string.title_error), error);
            }
        });
    }

    /**
     * bill_img_01 to bill_img_03 by attach type; null, so the part is left out, when no new photo
     * was taken for that type.
     */
    private MultipartBody.Part createPhotoPart(int photoType) {
        // A slot never filled has no key and gives null here.
        String photoPath = photoPathMapper.get(photoType);
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        File file = new File(photoPath);
        // For type 2 the part is named "bill_img_02", and the local file's own name is used as the
        // upload file name.
        return ApiRequester.createFormData("bill_img_0" + photoType, file.getName(), ApiRequester.createRequestBodyImage(file));
    }
}
