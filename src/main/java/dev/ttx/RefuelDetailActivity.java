/*
 * Shows one refuel record passed in as a wrapped parcel. It fills the text fields, using "-" for
 * empty values, and loads up to three attached photos into fixed image views. onCreate unpacks the
 * extras and builds the image options, initInstance binds the views, and onPostCreate calls
 * displayData, which needs those views bound first. The edit button opens the editor with request
 * code 88; the result either carries an updated record to redisplay or triggers reloadRefuel,
 * which fetches the record by id from the API. Tapping a loaded photo looks up its URL in
 * selectedPhotoMapper and opens a photo dialog, and going back hands the current record to the
 * caller.
 */
package dev.ttx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.PacJobRefuelAttach;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.fragment.PhotoViewDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

public class RefuelDetailActivity extends BaseActivity {

    /**
     * Record being shown. It is replaced by the editor's result or by a reload, and stays null
     * when the activity starts without extras, in which case displayData hides the edit button.
     */
    private PacJobRefuel refuel;

    /**
     * Maps the attach type (1, 2 or 3) to the URL last loaded into that type's image view;
     * OnClickViewPhoto reads it to know which photo to open. Entries are put or overwritten by
     * displayData.
     */
    private Map<Integer, String> selectedPhotoMapper = new HashMap<>();

    /**
     * Read from the extras only when the record comes from a trip, so it stays 0 otherwise; both
     * trip values are forwarded to the editor unchanged.
     */
    int pacJobTripId = 0;
    boolean isFromPacJobTrip = false;

    private TextView refuelDocNo;
    private TextView refuelCreatedDate;
    private TextView refuelDate;
    private TextView refuelGasStation;
    private TextView refuelPhase;
    private TextView refuelTaxNo;
    private TextView refuelAmountLitre;
    private TextView refuelAmountMoney;
    private TextView refuelObjectMileage;
    private TextView refuelRemark;

    private ImageView refuelPhotoMileage;
    private ImageView refuelPhotoStationMonitor;
    private ImageView refuelPhotoReceiptSlip;

    private Button btnEdit;
    private Button btnBack;

    private RequestOptions glideRequestOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_detail);

        // Without extras nothing is unpacked, leaving refuel null and the screen showing empty
        // views without an edit button.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            refuel = Parcels.unwrap(bundle.getParcelable("REFUEL"));
            isFromPacJobTrip = bundle.getBoolean("REFUEL_IS_FROM_TRIP", false);
            if (isFromPacJobTrip) {
                pacJobTripId = bundle.getInt("PACJOB_TRIP_ID", 0);
            }
        }

        // Caching is switched off in both disk and memory, so every display fetches the photos
        // again; the gray placeholder shows while loading and the red drawable on failure.
        glideRequestOptions =
                new RequestOptions()
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.ic_action_three_dot_gray)
                        .error(R.drawable.ic_action_explanation_red);

        initInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so the views bound in initInstance are ready for
        // displayData to write into.
        displayData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 88 is the request code passed when the editor is started from onClickEdit, so only that
        // editor's successful results are handled here.
        if (resultCode == RESULT_OK && requestCode == 88) {
            // The editor may finish without returning a record; in that case the latest copy is
            // fetched from the server instead of keeping possibly stale data.
            if (data != null && data.getParcelableExtra("REFUEL") != null) {
                refuel = Parcels.unwrap(data.getParcelableExtra("REFUEL"));
                displayData();
            } else {
                reloadRefuel();
            }
        }
    }

    private OnOneClickListener onClickEdit =
            new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("REFUEL_EDITOR_MODE", 2);
                    bundle.putParcelable("REFUEL", Parcels.wrap(refuel));
                    bundle.putBoolean("REFUEL_IS_FROM_TRIP", isFromPacJobTrip);
                    bundle.putInt("PACJOB_TRIP_ID", pacJobTripId);
                    // Started for a result, so the editor's outcome comes back through
                    // onActivityResult.
                    AppUtils.startNewActivityWithResult(RefuelDetailActivity.this, RefuelEditorActivity.class, bundle, 88);
                }
            };

    private OnOneClickListener onClickBack =
            new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    onBackPressed();
                }
            };

    @Override
    public void onBackPressed() {
        // Returns the record as it now stands, including any edits or reloads made here, so the
        // caller can refresh; the extra holds a wrapped null if no record was loaded.
        Intent intent = new Intent();
        intent.putExtra("REFUEL", Parcels.wrap(refuel));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setupToolbar() {
        TextView headerText = findViewById(R.id.headerText);
        ImageButton btnBack = findViewById(R.id.btnToolbarBack);
        ImageButton btnToolbarRefresh = findViewById(R.id.btnToolbarRefresh);

        // Each toolbar view is null-checked because the included toolbar layout may not contain
        // all three.
        if (headerText != null) {
            headerText.setText("" + getString(R.string.detail));
        }

        if (btnBack != null) {
            btnBack.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    onBackPressed();
                }
            });
        }

        if (btnToolbarRefresh != null) {
            btnToolbarRefresh.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    reloadRefuel();
                }
            });
        }
    }

    private void initInstance() {
        setupToolbar();

        refuelDocNo = findViewById(R.id.refuelDocNo);
        refuelCreatedDate = findViewById(R.id.refuelCreatedDate);
        refuelDate = findViewById(R.id.refuelDate);
        refuelGasStation = findViewById(R.id.refuelGasStation);
        refuelPhase = findViewById(R.id.refuelPhase);
        refuelTaxNo = findViewById(R.id.refuelTaxNo);
        refuelAmountLitre = findViewById(R.id.refuelAmountLitre);
        refuelAmountMoney = findViewById(R.id.refuelAmountMoney);
        refuelObjectMileage = findViewById(R.id.refuelObjectMileage);
        refuelRemark = findViewById(R.id.refuelRemark);

        refuelPhotoMileage = findViewById(R.id.refuelPhotoMileage);
        refuelPhotoStationMonitor = findViewById(R.id.refuelPhotoStationMonitor);
        refuelPhotoReceiptSlip = findViewById(R.id.refuelPhotoReceiptSlip);

        btnEdit = findViewById(R.id.btnEdit);
        btnBack = findViewById(R.id.btnBack);

        // The edit listener is set again, or cleared, by displayData depending on whether a record
        // exists.
        btnEdit.setOnClickListener(onClickEdit);
        btnBack.setOnClickListener(onClickBack);
    }

    private void displayData() {
        if (refuel != null) {
            refuelDocNo.setText(!TextUtils.isEmpty(refuel.getNo()) ? refuel.getNo() : "-");
            // Creation time shows date and time to the second, while the refuel date below shows
            // only the day.
            refuelCreatedDate.setText(refuel.getCreatedDate() != null ? DateUtils.formatDate(refuel.getCreatedDate(), "dd/MM/yyyy HH:mm:ss") : "-");
            refuelDate.setText(refuel.getRefuelDate() != null ? DateUtils.formatDate(refuel.getRefuelDate(), "dd/MM/yyyy") : "-");
            refuelGasStation.setText(!TextUtils.isEmpty(refuel.getGasStationName()) ? refuel.getGasStationName() : "-");
            refuelPhase.setText(!TextUtils.isEmpty(refuel.getPhaseName()) ? refuel.getPhaseName() : "-");
            // Numeric fields have no "-" fallback; Double.toString prints them directly, for
            // example 35.5 litres as "35.5" and zero as "0.0".
            refuelAmountLitre.setText(Double.toString(refuel.getAmountLitre()));
            refuelAmountMoney.setText(Double.toString(refuel.getAmountMoney()));
            refuelObjectMileage.setText(Double.toString(refuel.getObjectMileage()));
            refuelRemark.setText(!TextUtils.isEmpty(refuel.getRemark()) ? refuel.getRemark() : "-");
            refuelTaxNo.setText(!TextUtils.isEmpty(refuel.getTaxNo()) ? refuel.getTaxNo() : "-");

            if (refuel != null && refuel.getPacJobRefuelAttachList() != null && refuel.getPacJobRefuelAttachList().size() > 0) {
                for (PacJobRefuelAttach attach : refuel.getPacJobRefuelAttachList()) {
                    if (attach != null && !TextUtils.isEmpty(attach.getPath())) {
                        // Types other than 1 to 3 leave imageView null, so the check below skips
                        // them; indexMap always equals the type so that
                        // getPhotoAttachTypeFromImageViewId can find the entry again.
                        ImageView imageView = null;
                        int indexMap = 0;
                        // Attach type: 1 = mileage, 2 = station monitor, 3 = receipt slip
                        switch (attach.getType()) {
                            case 1:
                                imageView = refuelPhotoMileage;
                                indexMap = 1;
                                break;
                            case 2:
                                imageView = refuelPhotoStationMonitor;
                                indexMap = 2;
                                break;
                            case 3:
                                imageView = refuelPhotoReceiptSlip;
                                indexMap = 3;
                                break;
                        }

                        // Turns the stored attach path into a loadable URL; an empty result also
                        // skips the photo.
                        String imgURLPath = DataUtils.generateAttachFromURLPath(attach.getPath());
                        if (imageView != null && !TextUtils.isEmpty(imgURLPath)) {
                            // A new ObjectKey built from the current time gives each load a fresh
                            // signature, so Glide treats it as a new image rather than reusing an
                            // earlier result.
                            Glide.with(getApplicationContext())
                                    .setDefaultRequestOptions(glideRequestOptions)
                                    .load(imgURLPath)
                                    .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                                    .into(imageView);
                            // The same listener class serves all three views; it tells them apart
                            // by view id.
                            imageView.setOnClickListener(new OnClickViewPhoto());
                            selectedPhotoMapper.put(indexMap, imgURLPath);
                        }
                    }
                }
            }

            // Editing is offered only when there is a record to pass to the editor.
            btnEdit.setOnClickListener(onClickEdit);
            btnEdit.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setOnClickListener(null);
            btnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a current record, because its id is needed for the request.
     */
    private void reloadRefuel() {
        if (refuel != null) {
            DialogUtils.showProgressDialog(RefuelDetailActivity.this, null, getString(R.string.loading), false);
            ApiRequester.Request(
                    ApiRequester.getService().getRefuelDetailById(refuel.getId()),
                    PacJobRefuel.class,
                    new ResponseAsyncListener<PacJobRefuel>() {
                        @Override
                        public void OnSuccess(PacJobRefuel res) {
                            // The progress dialog is dismissed in all three callbacks; on success
                            // with a null body the previous record stays on screen.
                            DialogUtils.dismissProgressDialog();
                            if (res != null) {
                                refuel = res;
                                displayData();
                            }
                        }

                        @Override
                        public void OnError(String err) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(RefuelDetailActivity.this, getString(R.string.title_error), err);
                        }

                        @Override
                        public void OnFailure(String textStatus, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(RefuelDetailActivity.this, getString(R.string.title_error), textStatus);
                        }
                    });
        }
    }

    /**
     * Reverses the type-to-view switch in displayData. An unknown id yields 0, which is never a
     * key in selectedPhotoMapper, so such a click opens nothing.
     */
    private int getPhotoAttachTypeFromImageViewId(int resId) {
        int type = 0;
        switch (resId) {
            case R.id.refuelPhotoMileage:
                type = 1;
                break;
            case R.id.refuelPhotoStationMonitor:
                type = 2;
                break;
            case R.id.refuelPhotoReceiptSlip:
                type = 3;
                break;
        }
        return type;
    }

    /**
     * Opens a tapped photo only if displayData stored a URL for that view's type.
     */
    private class OnClickViewPhoto extends OnOneClickListener {

        @Override
        public void onOneClick(View v) {
            if (v instanceof ImageView) {
                ImageView imageView = (ImageView) v;
                int photoID = getPhotoAttachTypeFromImageViewId(imageView.getId());
                if (selectedPhotoMapper.containsKey(photoID)) {
                    Bundle args = new Bundle();
                    args.putString("PHOTO_PATH", selectedPhotoMapper.get(photoID));
                    // The dialog is given false for CAN_DELETE, so this screen passes no
                    // permission to delete the photo.
                    args.putBoolean("CAN_DELETE", false);

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    PhotoViewDialogFragment dialogFragment = PhotoViewDialogFragment.newInstance();
                    dialogFragment.setArguments(args);
                    dialogFragment.show(ft, "REFUEL_PHOTO_VIEW");
                }
            }
        }
    }

}
