/*
 * Shows a driver registration profile split across four tab fragments, lets the user edit it, and
 * uploads only the fields that changed. onCreate builds the toolbar and a ViewPager of the four
 * fragments, then fetches dropdown lists, and only after that request succeeds it fetches the
 * latest profile. Each tab receives its own clone of the profile, and the fetched object is kept
 * as the baseline. One progress dialog stays up across both requests; it is closed by the profile
 * success or by showError, whose retry button reruns whichever request failed. Saving asks for
 * confirmation, diffs every tab's input against the baseline in getMergedEditData, and sends the
 * changed text fields and any existing photo files in one multipart update request.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;

import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.data.TtxUserVendorRegistrationProfileDropdownData;
import dev.ttx.fragment.driveruserttxvendorprofile.DriverUserTtxVendorProfileTab1Fragment;
import dev.ttx.fragment.driveruserttxvendorprofile.DriverUserTtxVendorProfileTab2Fragment;
import dev.ttx.fragment.driveruserttxvendorprofile.DriverUserTtxVendorProfileTab3Fragment;
import dev.ttx.fragment.driveruserttxvendorprofile.DriverUserTtxVendorProfileTab4Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Activity whose shared state is the four fragment fields plus OGPacJobDriverRegistration: the
 * load callbacks fill them and the save path reads them back.
 */
public class DriverUserTtxVendorProfileActivity extends AppCompatActivity {

    //UI Reference
    ImageButton btnToolbarBack;
    ImageButton btnToolbarSave;

    TabLayout tabProfile;
    ViewPager viewpagerProfile;

    ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    /**
     * Baseline profile exactly as the server returned it; it stays null until
     * loadLatestTtxUserVendorRegistrationProfile succeeds. While it is null, getMergedEditData
     * returns a fresh object with no fields copied.
     */
    private PacJobDriverRegistration OGPacJobDriverRegistration = null;

    /**
     * Pages in tab order. Position 0..3 here must match the titles set through getTabAt in
     * setupTabAndViewPager and the tab fields used by the load and merge code.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * The fragments are created along with the activity object, so the network callbacks can reach
     * them through these fields even before the pager has attached their views.
     */
    private DriverUserTtxVendorProfileTab1Fragment tab1Fragment = new DriverUserTtxVendorProfileTab1Fragment();
    private DriverUserTtxVendorProfileTab2Fragment tab2Fragment = new DriverUserTtxVendorProfileTab2Fragment();
    private DriverUserTtxVendorProfileTab3Fragment tab3Fragment = new DriverUserTtxVendorProfileTab3Fragment();
    private DriverUserTtxVendorProfileTab4Fragment tab4Fragment = new DriverUserTtxVendorProfileTab4Fragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initInstance, because setupToolbar and
        // setupTabAndViewPager look up views in it by id.
        setContentView(R.layout.activity_driver_user_ttx_vendor_profile);

        // Tabs and pager are built first so the fragments are in the adapter before
        // loadAllDropDownData starts handing them data.
        initInstance();
        // Starts the chained load: dropdown data first, then the profile itself on success.
        loadAllDropDownData();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initInstance(){
        // Only the title view is null-checked; both toolbar buttons get listeners without a check,
        // so the layout must contain them.
        setupToolbar();
        setupTabAndViewPager();
    }


    private void setupToolbar(){
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        if(toolbarTitle!=null){
            toolbarTitle.setText(getString(R.string.title_personal_info));
        }

        btnToolbarSave = findViewById(R.id.btnToolbarSave);
        btnToolbarBack = findViewById(R.id.btnToolbarBack);

        // Save does not write at once; onClickSave first asks for confirmation.
        btnToolbarSave.setOnClickListener(onClickSave);
        btnToolbarBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Back closes the screen without saving, so edits made in the tabs are dropped.
                finish();
            }
        });
    }


    /**
     * Save handler. The confirm button runs the whole diff-and-upload in saveDriverRegistration;
     * cancel only closes the dialog.
     */
    private OnOneClickListener onClickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            DialogUtils.showConfirmDialog(DriverUserTtxVendorProfileActivity.this, getString(R.string.confirm_save_data),
                    new DialogUtils.OnOneClickListener(){
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // Runs on the confirm button, so getMergedEditData reads the tab
                            // inputs as they are at that moment.
                            saveDriverRegistration();
                        }
                    },
                    new DialogUtils.OnOneClickListener(){
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.confirm), getString(R.string.cancel));
        }
    };


    /**
     * Builds the pager in a fixed order: pages go into the list, the list goes into the adapter,
     * the adapter goes on the pager, and only then is the TabLayout linked. setupWithViewPager
     * creates one tab per adapter page, so getTabAt(0..3) exists only after that call.
     */
    private void setupTabAndViewPager(){
        try {
            mFragmentList.add(tab1Fragment);
            mFragmentList.add(tab2Fragment);
            mFragmentList.add(tab3Fragment);
            mFragmentList.add(tab4Fragment);

            tabProfile = findViewById(R.id.tabProfile);
            viewpagerProfile = findViewById(R.id.viewpagerProfile);

            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);

            viewpagerProfile.setAdapter(viewPagerFragmentAdapter);
            // Creates the tabs from the adapter's four pages; the titles below overwrite whatever
            // labels that step assigned.
            tabProfile.setupWithViewPager(viewpagerProfile);
            tabProfile.setOnTabSelectedListener(onTabSelectedListener);

            tabProfile.getTabAt(0).setText(getString(R.string.title_personal_info));
            tabProfile.getTabAt(1).setText(getString(R.string.title_vehicle_data));
            tabProfile.getTabAt(2).setText(getString(R.string.title_available_location_for_service));
            tabProfile.getTabAt(3).setText(getString(R.string.title_bank_account_data));

            // With 4 tabs the limit is 3, so the pager keeps every page alive beside the visible
            // one. Fragments on tabs the user has not looked at recently therefore keep their
            // state for getInputData at save time.
            viewpagerProfile.setOffscreenPageLimit(tabProfile.getTabCount() - 1);

        }catch (Exception e){
            // Any failure while building the pager, such as a missing view or tab, is shown as an
            // error dialog with the exception message instead of ending the activity. The pager
            // may then be only partly set up.
            DialogUtils.showAlertDialog(DriverUserTtxVendorProfileActivity.this, getString(R.string.title_error), e.getMessage());
        }
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * First step of loading. The dropdown lists must reach the fragments before the profile is
     * fetched, so the profile request is only started from this success callback.
     */
    private void loadAllDropDownData(){
        // This dialog stays open through both requests. It is closed in the profile success
        // callback or in showError, not here.
        DialogUtils.showProgressDialog(DriverUserTtxVendorProfileActivity.this, null, getString(R.string.loading), false);
        ApiRequester.Request(ApiRequester.getService().getAllDropDownDataForTTxUserRegistrationProfile(), TtxUserVendorRegistrationProfileDropdownData.class, new ResponseAsyncListener<TtxUserVendorRegistrationProfileDropdownData>() {
            @Override
            public void OnSuccess(TtxUserVendorRegistrationProfileDropdownData object) {
                // A successful response with a null body is handled like an error and offers a
                // retry of this same request.
                if(object!=null){

                    tab1Fragment.setInitialNameList(object.getInitialNameList());

                    tab2Fragment.setVehicleTypeList(object.getVehicleTypeList());
                    // The same province list is given to both tab 2 and tab 3.
                    tab2Fragment.setProvinceList(object.getProvinceList());

                    tab3Fragment.setProvinceList(object.getProvinceList());

                    tab4Fragment.setBankList(object.getBankList());

                    // Chained call: the profile is requested only after every tab has its lists,
                    // so they are already in place when displayData runs.
                    loadLatestTtxUserVendorRegistrationProfile();

                }else{
                    showError(getString(R.string.error_data_not_found), "DROPDOWN");
                }
            }

            @Override
            public void OnError(String message) {
                // The "DROPDOWN" flag makes the retry button in showError rerun this request and
                // not the profile request.
                showError(message, "DROPDOWN");
            }

            @Override
            public void OnFailure(String statusCode, Throwable throwable) {
                // On a transport failure the status code string itself is what the user sees as
                // the message.
                showError(statusCode, "DROPDOWN");
            }
        });
    }

    /**
     * Second step of loading; it is started only from the dropdown success or from the retry in
     * showError. It does not open a progress dialog itself and relies on the one already showing.
     */
    private void loadLatestTtxUserVendorRegistrationProfile(){
        ApiRequester.Request(ApiRequester.getService().getLatestTTxUserRegistrationProfile(), PacJobDriverRegistration.class, new ResponseAsyncListener<PacJobDriverRegistration>() {
            @Override
            public void OnSuccess(PacJobDriverRegistration object) {
                // The dialog is dismissed before the null check, so both outcomes close it; the
                // null branch then goes through showError, which dismisses again.
                DialogUtils.dismissProgressDialog();
                if(object!=null){
                    // The untouched response is kept as the baseline that getMergedEditData
                    // compares each tab's input against.
                    OGPacJobDriverRegistration = object;

                    // Each tab gets the result of its own clone() call, and the object stored in
                    // OGPacJobDriverRegistration is never passed to a tab.
                    tab1Fragment.setPacJobDriverRegistration(object.clone());
                    tab2Fragment.setPacJobDriverRegistration(object.clone());
                    tab3Fragment.setPacJobDriverRegistration(object.clone());
                    tab4Fragment.setPacJobDriverRegistration(object.clone());

                    // Display runs only after all four tabs have their profile, and after the
                    // dropdown lists from the earlier request are already set.
                    tab1Fragment.displayData();
                    tab2Fragment.displayData();
                    tab3Fragment.displayData();
                    tab4Fragment.displayData();

                }else{
                    showError(getString(R.string.error_data_not_found), "DRIVER_REG");
                }
            }

            @Override
            public void OnError(String message) {
                showError(message, "DRIVER_REG");
            }

            @Override
            public void OnFailure(String statusCode, Throwable throwable) {
                showError(statusCode, "DRIVER_REG");
            }
        });
    }


    /**
     * Opens the progress dialog if none is showing, with the default loading text when the message
     * is empty. If a dialog is already visible, it only replaces the text when a non-empty message
     * is given, so an empty message keeps the current text.
     */
    private void setProgressDialog(String message){
        if(!DialogUtils.isProgressDialogVisible()) {
            DialogUtils.showProgressDialog(DriverUserTtxVendorProfileActivity.this, null, TextUtils.isEmpty(message) ? getString(R.string.loading) : message, false);
        }else{
            if(!TextUtils.isEmpty(message)) {
                DialogUtils.setProgressDialogMessage(message);
            }
        }
    }


    /**
     * Shared error path for both load requests. It closes any progress dialog and asks the user to
     * retry or leave; reloadFlag picks which request the retry reruns.
     */
    private void showError(String message, String reloadFlag){
        DialogUtils.dismissProgressDialog();
        DialogUtils.showConfirmDialog(DriverUserTtxVendorProfileActivity.this, message, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        // The progress dialog is brought back before retrying. The "DRIVER_REG"
                        // retry needs this because the profile request only dismisses a dialog and
                        // never opens one.
                        setProgressDialog(getString(R.string.loading));
                        switch(reloadFlag){
                            // Retrying the dropdown request also reruns the profile request
                            // afterwards, through its success chain.
                            case "DROPDOWN"     : loadAllDropDownData(); break;
                            case "DRIVER_REG"   : loadLatestTtxUserVendorRegistrationProfile(); break;
                        }
                    }
                },
                new DialogUtils.OnOneClickListener(){
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling a failed load closes the screen, since the tabs cannot be
                        // used without their data.
                        finish();
                    }
                },
                getString(R.string.title_try_again), getString(R.string.cancel));
    }




    /**
     * Builds a sparse object holding the record id plus only the fields whose tab input differs
     * from the baseline, and sets dirty when any field differs. For text fields a value counts as
     * changed when either side is non-empty and not equal to the other. So null and "" count as
     * equal, while "A" to null, "A" to "", or null to "B" each count as a change. A changed field
     * is copied as the tab's value, which may be null.
     */
    private PacJobDriverRegistration getMergedEditData(){
        PacJobDriverRegistration resultPacJobDriverRegistration = new PacJobDriverRegistration();
        if(OGPacJobDriverRegistration!=null){
            // The id is always copied, even when nothing else differs, so the update call can name
            // the record.
            resultPacJobDriverRegistration.setId(OGPacJobDriverRegistration.getId());

            // Each tab returns its own object. A tab that returns null has all of its fields
            // treated as unchanged.
            PacJobDriverRegistration personalInfoPacJobDriverRegistration = tab1Fragment.getInputData();
            PacJobDriverRegistration vehicleDataPacJobDriverRegistration = tab2Fragment.getInputData();
            PacJobDriverRegistration workAreaPacJobDriverRegistration = tab3Fragment.getInputData();
            PacJobDriverRegistration bankTransferPacJobDriverRegistration = tab4Fragment.getInputData();

            if(personalInfoPacJobDriverRegistration!=null){
                // Example of the two-sided test: baseline "Mr" and input "Mr" fails both clauses,
                // so nothing is copied. Baseline "Mr" and input null passes the first clause, so
                // null is copied and dirty is set.
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getInitialName()) && !OGPacJobDriverRegistration.getInitialName().equals(personalInfoPacJobDriverRegistration.getInitialName())) ||
                        ( !TextUtils.isEmpty(personalInfoPacJobDriverRegistration.getInitialName()) && !personalInfoPacJobDriverRegistration.getInitialName().equals(OGPacJobDriverRegistration.getInitialName()) ) ){
                    resultPacJobDriverRegistration.setInitialName(personalInfoPacJobDriverRegistration.getInitialName());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getFirstName()) && !OGPacJobDriverRegistration.getFirstName().equals(personalInfoPacJobDriverRegistration.getFirstName())) ||
                        ( !TextUtils.isEmpty(personalInfoPacJobDriverRegistration.getFirstName()) && !personalInfoPacJobDriverRegistration.getFirstName().equals(OGPacJobDriverRegistration.getFirstName()) ) ){
                    resultPacJobDriverRegistration.setFirstName(personalInfoPacJobDriverRegistration.getFirstName());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getLastName()) && !OGPacJobDriverRegistration.getLastName().equals(personalInfoPacJobDriverRegistration.getLastName())) ||
                        ( !TextUtils.isEmpty(personalInfoPacJobDriverRegistration.getLastName()) && ! personalInfoPacJobDriverRegistration.getLastName().equals(OGPacJobDriverRegistration.getLastName()) ) ){
                    resultPacJobDriverRegistration.setLastName(personalInfoPacJobDriverRegistration.getLastName());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getEmail()) && !OGPacJobDriverRegistration.getEmail().equals(personalInfoPacJobDriverRegistration.getEmail())) ||
                        ( !TextUtils.isEmpty(personalInfoPacJobDriverRegistration.getEmail())  && !personalInfoPacJobDriverRegistration.getEmail().equals(OGPacJobDriverRegistration.getEmail()) ) ){
                    resultPacJobDriverRegistration.setEmail(personalInfoPacJobDriverRegistration.getEmail());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                try {
                    // When both dates exist they are compared as dd/MM/yyyy strings, so two values
                    // on the same calendar day but at different times count as equal.
                    if (OGPacJobDriverRegistration.getBirthDate() != null && personalInfoPacJobDriverRegistration.getBirthDate() != null) {
                        String ogDob = DateUtils.formatDate(OGPacJobDriverRegistration.getBirthDate(), "dd/MM/yyyy");
                        String newDob = DateUtils.formatDate(personalInfoPacJobDriverRegistration.getBirthDate(), "dd/MM/yyyy");
                        if(!ogDob.equals(newDob)){
                            resultPacJobDriverRegistration.setBirthDate(personalInfoPacJobDriverRegistration.getBirthDate());
                            resultPacJobDriverRegistration.setDirty(true);
                        }

                    } else if (OGPacJobDriverRegistration.getBirthDate() == null && personalInfoPacJobDriverRegistration.getBirthDate() != null ||
                            personalInfoPacJobDriverRegistration.getBirthDate() == null && OGPacJobDriverRegistration.getBirthDate() != null) {

                        resultPacJobDriverRegistration.setBirthDate(personalInfoPacJobDriverRegistration.getBirthDate());
                        resultPacJobDriverRegistration.setDirty(true);
                    }
                }catch (Exception e){
                    Crashlytics.logException(e);
                }

                // Photo fields are compared by their string value only, not by file contents.
                // Choosing a new photo therefore counts as a change only if the stored string
                // differs.
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getPhotoFace()) && !OGPacJobDriverRegistration.getPhotoFace().equals(personalInfoPacJobDriverRegistration.getPhotoFace())) ||
                        ( !TextUtils.isEmpty(personalInfoPacJobDriverRegistration.getPhotoFace())  && !personalInfoPacJobDriverRegistration.getPhotoFace().equals(OGPacJobDriverRegistration.getPhotoFace()) ) ){
                    resultPacJobDriverRegistration.setPhotoFace(personalInfoPacJobDriverRegistration.getPhotoFace());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getPhotoCitizenCard()) && !OGPacJobDriverRegistration.getPhotoCitizenCard().equals(personalInfoPacJobDriverRegistration.getPhotoCitizenCard())) ||
                        ( !TextUtils.isEmpty(personalInfoPacJobDriverRegistration.getPhotoCitizenCard())  && !personalInfoPacJobDriverRegistration.getPhotoCitizenCard().equals(OGPacJobDriverRegistration.getPhotoCitizenCard()) ) ){
                    resultPacJobDriverRegistration.setPhotoCitizenCard(personalInfoPacJobDriverRegistration.getPhotoCitizenCard());
                    resultPacJobDriverRegistration.setDirty(true);
                }
            }

            if(vehicleDataPacJobDriverRegistration!=null){
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getVehicleBrand()) && !OGPacJobDriverRegistration.getVehicleBrand().equals(vehicleDataPacJobDriverRegistration.getVehicleBrand())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getVehicleBrand())  && !vehicleDataPacJobDriverRegistration.getVehicleBrand().equals(OGPacJobDriverRegistration.getVehicleBrand()) ) ){
                    resultPacJobDriverRegistration.setVehicleBrand(vehicleDataPacJobDriverRegistration.getVehicleBrand());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getVehicleModel()) && !OGPacJobDriverRegistration.getVehicleModel().equals(vehicleDataPacJobDriverRegistration.getVehicleModel())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getVehicleModel())  && !vehicleDataPacJobDriverRegistration.getVehicleModel().equals(OGPacJobDriverRegistration.getVehicleModel()) ) ){
                    resultPacJobDriverRegistration.setVehicleModel(vehicleDataPacJobDriverRegistration.getVehicleModel());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getVehicleColor()) && !OGPacJobDriverRegistration.getVehicleColor().equals(vehicleDataPacJobDriverRegistration.getVehicleColor())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getVehicleColor())  && !vehicleDataPacJobDriverRegistration.getVehicleColor().equals(OGPacJobDriverRegistration.getVehicleColor()) ) ){
                    resultPacJobDriverRegistration.setVehicleColor(vehicleDataPacJobDriverRegistration.getVehicleColor());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                // Vehicle year is compared with != directly, with no empty-string rule, so any
                // difference, including a change to 0, is copied.
                if( OGPacJobDriverRegistration.getVehicleYear() != vehicleDataPacJobDriverRegistration.getVehicleYear() ){
                    resultPacJobDriverRegistration.setVehicleYear(vehicleDataPacJobDriverRegistration.getVehicleYear());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getVehicleNumber()) && !OGPacJobDriverRegistration.getVehicleNumber().equals(vehicleDataPacJobDriverRegistration.getVehicleNumber())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getVehicleNumber())  && !vehicleDataPacJobDriverRegistration.getVehicleNumber().equals(OGPacJobDriverRegistration.getVehicleNumber()) ) ){
                    resultPacJobDriverRegistration.setVehicleNumber(vehicleDataPacJobDriverRegistration.getVehicleNumber());
                    resultPacJobDriverRegistration.setDirty(true);
                }
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getVehicleNumberProvince()) && !OGPacJobDriverRegistration.getVehicleNumberProvince().equals(vehicleDataPacJobDriverRegistration.getVehicleNumberProvince())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getVehicleNumberProvince())  && !vehicleDataPacJobDriverRegistration.getVehicleNumberProvince().equals(OGPacJobDriverRegistration.getVehicleNumberProvince()) ) ){
                    resultPacJobDriverRegistration.setVehicleNumberProvince(vehicleDataPacJobDriverRegistration.getVehicleNumberProvince());
                    resultPacJobDriverRegistration.setDirty(true);
                }

                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getVehicleTypeCode()) && !OGPacJobDriverRegistration.getVehicleTypeCode().equals(vehicleDataPacJobDriverRegistration.getVehicleTypeCode())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getVehicleTypeCode())  && !vehicleDataPacJobDriverRegistration.getVehicleTypeCode().equals(OGPacJobDriverRegistration.getVehicleTypeCode()) ) ){
                    resultPacJobDriverRegistration.setVehicleTypeCode(vehicleDataPacJobDriverRegistration.getVehicleTypeCode());
                    resultPacJobDriverRegistration.setDirty(true);
                }

                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getVehicleTypeName()) && !OGPacJobDriverRegistration.getVehicleTypeName().equals(vehicleDataPacJobDriverRegistration.getVehicleTypeName())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getVehicleTypeName())  && !vehicleDataPacJobDriverRegistration.getVehicleTypeName().equals(OGPacJobDriverRegistration.getVehicleTypeName()) ) ){
                    resultPacJobDriverRegistration.setVehicleTypeName(vehicleDataPacJobDriverRegistration.getVehicleTypeName());
                    resultPacJobDriverRegistration.setDirty(true);
                }

                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getPhotoVehicleFront()) && !OGPacJobDriverRegistration.getPhotoVehicleFront().equals(vehicleDataPacJobDriverRegistration.getPhotoVehicleFront())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getPhotoVehicleFront())  && !vehicleDataPacJobDriverRegistration.getPhotoVehicleFront().equals(OGPacJobDriverRegistration.getPhotoVehicleFront()) ) ){
                    resultPacJobDriverRegistration.setPhotoVehicleFront(vehicleDataPacJobDriverRegistration.getPhotoVehicleFront());
                    resultPacJobDriverRegistration.setDirty(true);
                }

                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getPhotoVehicleRear()) && !OGPacJobDriverRegistration.getPhotoVehicleRear().equals(vehicleDataPacJobDriverRegistration.getPhotoVehicleRear())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getPhotoVehicleRear())  && !vehicleDataPacJobDriverRegistration.getPhotoVehicleRear().equals(OGPacJobDriverRegistration.getPhotoVehicleRear()) ) ){
                    resultPacJobDriverRegistration.setPhotoVehicleRear(vehicleDataPacJobDriverRegistration.getPhotoVehicleRear());
                    resultPacJobDriverRegistration.setDirty(true);
                }

                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getPhotoVehicleSideLeft()) && !OGPacJobDriverRegistration.getPhotoVehicleSideLeft().equals(vehicleDataPacJobDriverRegistration.getPhotoVehicleSideLeft())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getPhotoVehicleSideLeft())  && !vehicleDataPacJobDriverRegistration.getPhotoVehicleSideLeft().equals(OGPacJobDriverRegistration.getPhotoVehicleSideLeft()) ) ){
                    resultPacJobDriverRegistration.setPhotoVehicleSideLeft(vehicleDataPacJobDriverRegistration.getPhotoVehicleSideLeft());
                    resultPacJobDriverRegistration.setDirty(true);
                }

                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getPhotoVehicleSideRight()) && !OGPacJobDriverRegistration.getPhotoVehicleSideRight().equals(vehicleDataPacJobDriverRegistration.getPhotoVehicleSideRight())) ||
                        ( !TextUtils.isEmpty(vehicleDataPacJobDriverRegistration.getPhotoVehicleSideRight())  && !vehicleDataPacJobDriverRegistration.getPhotoVehicleSideRight().equals(OGPacJobDriverRegistration.getPhotoVehicleSideRight()) ) ){
                    resultPacJobDriverRegistration.setPhotoVehicleSideRight(vehicleDataPacJobDriverRegistration.getPhotoVehicleSideRight());
                    resultPacJobDriverRegistration.setDirty(true);
                }
            }

            // Work province and district are compared with != directly, like the vehicle year.
            if(workAreaPacJobDriverRegistration!=null){
              if( OGPacJobDriverRegistration.getWorkProvince() != workAreaPacJobDriverRegistration.getWorkProvince() ){
                  resultPacJobDriverRegistration.setWorkProvince(workAreaPacJobDriverRegistration.getWorkProvince());
                  resultPacJobDriverRegistration.setDirty(true);
              }
              if( OGPacJobDriverRegistration.getWorkDistrict() != workAreaPacJobDriverRegistration.getWorkDistrict() ){
                  resultPacJobDriverRegistration.setWorkDistrict(workAreaPacJobDriverRegistration.getWorkDistrict());
                  resultPacJobDriverRegistration.setDirty(true);
              }
            }

            if(bankTransferPacJobDriverRegistration!=null){
                // The bank code is compared only when both sides are non-null. If both are
                // non-empty digit strings they are compared as integers, so "014" and "14" count
                // as equal; otherwise plain string equality is used, so "014" and "" differ. A
                // digit string beyond int range throws from parseInt, and that exception reaches
                // the catch in saveDriverRegistration.
                if( ( OGPacJobDriverRegistration.getBankCode() != null && bankTransferPacJobDriverRegistration.getBankCode() != null ) &&
                        ( ( !TextUtils.isEmpty(OGPacJobDriverRegistration.getBankCode()) && !TextUtils.isEmpty(bankTransferPacJobDriverRegistration.getBankCode()) &&
                            TextUtils.isDigitsOnly(OGPacJobDriverRegistration.getBankCode()) && TextUtils.isDigitsOnly(bankTransferPacJobDriverRegistration.getBankCode()) ) ?
                        (Integer.parseInt(OGPacJobDriverRegistration.getBankCode()) != Integer.parseInt(bankTransferPacJobDriverRegistration.getBankCode()) ) :
                        !OGPacJobDriverRegistration.getBankCode().equals(bankTransferPacJobDriverRegistration.getBankCode()) ) ){
                    resultPacJobDriverRegistration.setBankCode(bankTransferPacJobDriverRegistration.getBankCode());
                    resultPacJobDriverRegistration.setDirty(true);
                }else if( (OGPacJobDriverRegistration.getBankCode() == null && bankTransferPacJobDriverRegistration.getBankCode() != null) ||
                            (bankTransferPacJobDriverRegistration.getBankCode() == null && OGPacJobDriverRegistration.getBankCode() != null) ){

                    resultPacJobDriverRegistration.setBankCode(bankTransferPacJobDriverRegistration.getBankCode());
                    resultPacJobDriverRegistration.setDirty(true);
                }

                // The account number uses the plain two-sided string rule, so "0012" and "12"
                // count as different, unlike the bank code.
                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getBankAccountNumber()) && !OGPacJobDriverRegistration.getBankAccountNumber().equals(bankTransferPacJobDriverRegistration.getBankAccountNumber())) ||
                        ( !TextUtils.isEmpty(bankTransferPacJobDriverRegistration.getBankAccountNumber())  && !bankTransferPacJobDriverRegistration.getBankAccountNumber().equals(OGPacJobDriverRegistration.getBankAccountNumber()) ) ){
                    resultPacJobDriverRegistration.setBankAccountNumber(bankTransferPacJobDriverRegistration.getBankAccountNumber());
                    resultPacJobDriverRegistration.setDirty(true);
                }

                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getBankName()) && !OGPacJobDriverRegistration.getBankName().equals(bankTransferPacJobDriverRegistration.getBankName())) ||
                        ( !TextUtils.isEmpty(bankTransferPacJobDriverRegistration.getBankName())  && !bankTransferPacJobDriverRegistration.getBankName().equals(OGPacJobDriverRegistration.getBankName()) ) ){
                    resultPacJobDriverRegistration.setBankName(bankTransferPacJobDriverRegistration.getBankName());
                    resultPacJobDriverRegistration.setDirty(true);
                }


                if( (!TextUtils.isEmpty(OGPacJobDriverRegistration.getPhotoBookBank()) && !OGPacJobDriverRegistration.getPhotoBookBank().equals(bankTransferPacJobDriverRegistration.getPhotoBookBank())) ||
                        ( !TextUtils.isEmpty(bankTransferPacJobDriverRegistration.getPhotoBookBank())  && !bankTransferPacJobDriverRegistration.getPhotoBookBank().equals(OGPacJobDriverRegistration.getPhotoBookBank()) ) ){
                    resultPacJobDriverRegistration.setPhotoBookBank(bankTransferPacJobDriverRegistration.getPhotoBookBank());
                    resultPacJobDriverRegistration.setDirty(true);
                }
            }
        }

        // When the baseline is null, the result is a fresh object with nothing copied, and its
        // dirty state is whatever the model starts with.
        return resultPacJobDriverRegistration;
    }


    /**
     * Save path: the merge runs first and is skipped when nothing differs. Otherwise the changed
     * values become multipart text parts and photo parts for a single update call. Any exception
     * thrown on this thread is shown to the user and logged.
     */
    private void saveDriverRegistration(){
        try {
            PacJobDriverRegistration mergedPacJobDriverRegistration = getMergedEditData();

            // Dirty is set only by getMergedEditData, as soon as one field differs from the
            // baseline.
            boolean hasDataChange = mergedPacJobDriverRegistration.isDirty();

            if(hasDataChange){

                // Opened only once there is something to send; the response callbacks and the
                // outer catch dismiss it.
                DialogUtils.showProgressDialog(DriverUserTtxVendorProfileActivity.this, null, getString(R.string.saving), false);

                // The id is always sent, because getMergedEditData always copies it.
                RequestBody id                   = ApiRequester.createRequestBodyParam(Integer.toString(mergedPacJobDriverRegistration.getId()));

                // A field that is unchanged, or was changed to empty, is passed as null. In the
                // request the two cases look the same.
                RequestBody initialName          = TextUtils.isEmpty(mergedPacJobDriverRegistration.getInitialName()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getInitialName());
                RequestBody firstName            = TextUtils.isEmpty(mergedPacJobDriverRegistration.getFirstName()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getFirstName());
                RequestBody lastName             = TextUtils.isEmpty(mergedPacJobDriverRegistration.getLastName()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getLastName());
                RequestBody telMobile            = TextUtils.isEmpty(mergedPacJobDriverRegistration.getTelMobile()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getTelMobile());
                RequestBody email                = TextUtils.isEmpty(mergedPacJobDriverRegistration.getEmail()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getEmail());
                // The date is sent in the same dd/MM/yyyy form that getMergedEditData used for its
                // comparison.
                RequestBody birthDateString      = mergedPacJobDriverRegistration.getBirthDate() != null ? ApiRequester.createRequestBodyParam(DateUtils.formatDate(mergedPacJobDriverRegistration.getBirthDate(), "dd/MM/yyyy")) : null;

                RequestBody vehicleNumber        = TextUtils.isEmpty(mergedPacJobDriverRegistration.getVehicleNumber()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getVehicleNumber());
                RequestBody vehicleNumberProvince= TextUtils.isEmpty(mergedPacJobDriverRegistration.getVehicleNumberProvince()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getVehicleNumberProvince());
                RequestBody vehicleTypeCode      = TextUtils.isEmpty(mergedPacJobDriverRegistration.getVehicleTypeCode()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getVehicleTypeCode());
                RequestBody vehicleTypeName      = TextUtils.isEmpty(mergedPacJobDriverRegistration.getVehicleTypeName()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getVehicleTypeName());
                RequestBody vehicleBrand         = TextUtils.isEmpty(mergedPacJobDriverRegistration.getVehicleBrand()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getVehicleBrand());
                RequestBody vehicleModel         = TextUtils.isEmpty(mergedPacJobDriverRegistration.getVehicleModel()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getVehicleModel());
                // A year of 0 is treated as not set and passed as null, so a change to 0 sends no
                // year.
                RequestBody vehicleYear          = mergedPacJobDriverRegistration.getVehicleYear() != 0 ? ApiRequester.createRequestBodyParam(Integer.toString(mergedPacJobDriverRegistration.getVehicleYear())) : null;
                RequestBody vehicleColor         = TextUtils.isEmpty(mergedPacJobDriverRegistration.getVehicleColor()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getVehicleColor());

                // Work province and district use the same rule: 0 is passed as null.
                RequestBody workProvince         = mergedPacJobDriverRegistration.getWorkProvince() != 0 ? ApiRequester.createRequestBodyParam(Integer.toString(mergedPacJobDriverRegistration.getWorkProvince())) : null;
                RequestBody workDistrict         = mergedPacJobDriverRegistration.getWorkDistrict() != 0 ? ApiRequester.createRequestBodyParam(Integer.toString(mergedPacJobDriverRegistration.getWorkDistrict())) : null;

                RequestBody bankAccountNumber    = TextUtils.isEmpty(mergedPacJobDriverRegistration.getBankAccountNumber()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getBankAccountNumber());
                RequestBody bankCode             = TextUtils.isEmpty(mergedPacJobDriverRegistration.getBankCode()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getBankCode());
                RequestBody bankName             = TextUtils.isEmpty(mergedPacJobDriverRegistration.getBankName()) ? null : ApiRequester.createRequestBodyParam(mergedPacJobDriverRegistration.getBankName());


                // Each photo part stays null unless its value below resolves to an existing file
                // and a body is built for it.
                MultipartBody.Part photoFace            = null;
                MultipartBody.Part photoCitizenCard     = null,
                        photoVehicleFront       = null,
                        photoVehicleRear        = null,
                        photoVehicleSideLeft    = null,
                        photoVehicleSideRight   = null,
                        photoBookBank           = null;

                // Photo values are resolved to files with FilesUtils.getFile. A value that does
                // not resolve to an existing local file adds no part, and the request is still
                // sent without that photo.
                if (!TextUtils.isEmpty(mergedPacJobDriverRegistration.getPhotoFace())) {
                    try {
                        File photoFaceFile = FilesUtils.getFile(mergedPacJobDriverRegistration.getPhotoFace());

                        if (photoFaceFile.exists()) {
                            RequestBody photoReqBody = ApiRequester.createRequestBodyImage(photoFaceFile);
                            if (photoReqBody != null) {
                                // "photo_face" is the multipart field name the update call
                                // receives for this file.
                                photoFace = ApiRequester.createFormData("photo_face", photoFaceFile.getName(), photoReqBody);
                            }
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }


                // The citizen card photo follows the same resolve, check and attach steps, under
                // the field name "photo_citizen_card".
                if (!TextUtils.isEmpty(mergedPacJobDriverRegistration.getPhotoCitizenCard())) {
                    try {
                        File photoCitizenCardFile = FilesUtils.getFile(mergedPacJobDriverRegistration.getPhotoCitizenCard());

                        if (photoCitizenCardFile.exists()) {
                            RequestBody photoReqBody = ApiRequester.createRequestBodyImage(photoCitizenCardFile);
                            if (photoReqBody != null) {
                                photoCitizenCard = ApiRequester.createFormData("photo_citizen_card", photoCitizenCardFile.getName(), photoReqBody);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                       Crashlytics.logException(e);
                    }
                }


                // The four vehicle photos below repeat the same steps, each under its own form
                // field name.
                if (!TextUtils.isEmpty(mergedPacJobDriverRegistration.getPhotoVehicleFront())) {
                    try {
                        File photoVehicleFrontFile = FilesUtils.getFile(mergedPacJobDriverRegistration.getPhotoVehicleFront());

                        if (photoVehicleFrontFile.exists()) {
                            RequestBody photoReqBody = ApiRequester.createRequestBodyImage(photoVehicleFrontFile);
                            if (photoReqBody != null) {
                                photoVehicleFront = ApiRequester.createFormData("photo_vehicle_front", photoVehicleFrontFile.getName(), photoReqBody);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                if (!TextUtils.isEmpty(mergedPacJobDriverRegistration.getPhotoVehicleRear())) {
                    try {
                        File photoVehicleRearFile = FilesUtils.getFile(mergedPacJobDriverRegistration.getPhotoVehicleRear());

                        if (photoVehicleRearFile.exists()) {
                            RequestBody photoReqBody = ApiRequester.createRequestBodyImage(photoVehicleRearFile);
                            if (photoReqBody != null) {
                                photoVehicleRear = ApiRequester.createFormData("photo_vehicle_rear", photoVehicleRearFile.getName(), photoReqBody);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                if (!TextUtils.isEmpty(mergedPacJobDriverRegistration.getPhotoVehicleSideLeft())) {
                    try {
                        File photoVehicleSideLeftFile = FilesUtils.getFile(mergedPacJobDriverRegistration.getPhotoVehicleSideLeft());

                        if (photoVehicleSideLeftFile.exists()) {
                            RequestBody photoReqBody = ApiRequester.createRequestBodyImage(photoVehicleSideLeftFile);
                            if (photoReqBody != null) {
                                photoVehicleSideLeft = ApiRequester.createFormData("photo_vehicle_side_left", photoVehicleSideLeftFile.getName(), photoReqBody);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                if (!TextUtils.isEmpty(mergedPacJobDriverRegistration.getPhotoVehicleSideRight())) {
                    try {
                        File photoVehicleSideRightFile = FilesUtils.getFile(mergedPacJobDriverRegistration.getPhotoVehicleSideRight());

                        if (photoVehicleSideRightFile.exists()) {
                            RequestBody photoReqBody = ApiRequester.createRequestBodyImage(photoVehicleSideRightFile);
                            if (photoReqBody != null) {
                                photoVehicleSideRight = ApiRequester.createFormData("photo_vehicle_side_right", photoVehicleSideRightFile.getName(), photoReqBody);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                // The bank book photo is attached the same way, under "photo_book_bank".
                if (!TextUtils.isEmpty(mergedPacJobDriverRegistration.getPhotoBookBank())) {
                    try {
                        File photoBookBankFile = FilesUtils.getFile(mergedPacJobDriverRegistration.getPhotoBookBank());

                        if (photoBookBankFile.exists()) {
                            RequestBody photoReqBody = ApiRequester.createRequestBodyImage(photoBookBankFile);
                            if (photoReqBody != null) {
                                photoBookBank = ApiRequester.createFormData("photo_book_bank", photoBookBankFile.getName(), photoReqBody);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                // A single update call carries every part. The null ones stand for unchanged or
                // empty values, and the order here must match the service method's parameter
                // order.
                ApiRequester.Request(ApiRequester.getService().updateTTXUserRegistrationProfile(
                        id,
                        initialName,
                        firstName,
                        lastName,
                        telMobile,
                        email,
                        birthDateString,

                        vehicleNumber,
                        vehicleNumberProvince,
                        vehicleTypeCode,
                        vehicleTypeName,
                        vehicleBrand,
                        vehicleModel,
                        vehicleYear,
                        vehicleColor,

                        workProvince,
                        workDistrict,

                        bankAccountNumber,
                        bankCode,
                        bankName,


                        photoFace,
                        photoCitizenCard,
                        photoVehicleFront,
                        photoVehicleRear,
                        photoVehicleSideLeft,
                        photoVehicleSideRight,
                        photoBookBank
                ), PacJobDriverRegistration.class, new ResponseAsyncListener<PacJobDriverRegistration>() {
                    @Override
                    public void OnSuccess(PacJobDriverRegistration object) {
                        // On success the dialog closes, and the screen finishes only after the
                        // user taps OK.
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(DriverUserTtxVendorProfileActivity.this, null, getString(R.string.save_successfully), getString(R.string.ok), new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                // The screen closes without reloading, so the next time it opens
                                // it fetches the saved profile again.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void OnError(String message) {
                        DialogUtils.dismissProgressDialog();
                        // Known error codes from the server are mapped to localized messages; any
                        // other message is shown to the user unchanged.
                        switch(message){
                            case "NO_DATA_CHANGE":message = getString(R.string.error_no_data_change);break;
                            case "E_FILE_UPLOAD_FAILED" : message = getString(R.string.error_cannot_update_photo); break;
                            case "SAVE_FAILED" : message = getString(R.string.error_cannot_save_data); break;
                        }
                        DialogUtils.showAlertDialog(DriverUserTtxVendorProfileActivity.this, getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String statusCode, Throwable throwable) {
                        DialogUtils.dismissProgressDialog();
                        // On a transport failure the status code string is shown as the error
                        // text.
                        DialogUtils.showAlertDialog(DriverUserTtxVendorProfileActivity.this, getString(R.string.title_error), statusCode);
                    }
                });

            }else{
                // No field differed from the baseline, so no request is sent and no progress
                // dialog is opened.
                DialogUtils.showAlertDialog(DriverUserTtxVendorProfileActivity.this, null, getString(R.string.error_no_data_change));
            }


        }catch (Exception e){
            // Reached by exceptions thrown before or while building the request, such as a
            // parseInt overflow during the bank code comparison. The dismiss runs even when no
            // dialog was opened yet.
            DialogUtils.dismissProgressDialog();
            DialogUtils.showAlertDialog(DriverUserTtxVendorProfileActivity.this, null, e.getMessage());
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }


}
