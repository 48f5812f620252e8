/*
 * Shows the job list screen: a three-page tab pager with the job list on page 0, a news page and a
 * menu page, plus a toolbar with filter and barcode-scan buttons. For drivers it also shows the
 * current street address. A one-minute timer refreshes that address between onResume and onPause,
 * and one extra lookup runs shortly after creation. onActivityResult handles what child screens
 * send back: scan, signature and job-edit results return there, and any returned job is passed to
 * the page-0 fragment so the list shows it. A back press first returns to page 0, and a second
 * press within the allowed window closes the screen.
 */
package dev.ttx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.CurrentAddress;
import dev.ttx.api.model.PacJob;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.dialog.FilterPacJobDialog;
import dev.ttx.dialog.ScanFindProductResultDialog;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.NewsListFragment;
import dev.ttx.fragment.PacJobListFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

public class PacJobActivity extends BaseActivity {
    LinearLayout currentAddressContainer;
    TextView currentAddress;
    ImageButton btnToolbarFilter, btnToolbarQRScan;

    /**
     * Created in each onResume and cancelled and cleared in onPause, so address polling only runs
     * while the screen is in the foreground.
     */
    Timer queryAddressTimer;

    FilterPacJobDialog filterPacJobDialog;

    TabLayout tabMain;
    ViewPager viewPageMain;
    /**
     * Pages in tab order, handed to the pager adapter; with three pages the tab count also drives
     * the offscreen page limit set below.
     */
    private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
    ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    /**
     * Period between timer runs in milliseconds: 1000 * 60 = 60000, one minute; the first run has
     * no delay.
     */
    final int QUERY_ADDRESS_INTERVAL = (1000 * 60);

    //device back button control
    private static long lastBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout must be set before initInstance, since every findViewById there reads from
        // it.
        initInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate's view lookups, so currentAddressContainer is already set when its
        // visibility is decided.
        checkDisplayNearAddress();
    }

    @Override
    protected void onResume() {
        // The timer's first run fires at once when GPS is on, so with the delayed query from
        // checkDisplayNearAddress a driver's first launch can trigger two lookups about a second
        // apart.
        setupQueryAddressTimer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A cancelled Timer cannot be scheduled again, so it is dropped here and onResume always
        // builds a fresh one.
        if(queryAddressTimer != null) {
            queryAddressTimer.cancel();
            queryAddressTimer = null;
        }
        super.onPause();
    }

    // Instance methods
    private void initInstance() {
        setupToolbar();

        // Both views may be absent from the layout; every later use checks them for null first.
        currentAddressContainer = findViewById(R.id.currentAddressContainer);
        currentAddress = findViewById(R.id.currentAddress);
        setupTabAndViewPageMain();
    }

    private void setupToolbar() {
        TextView headerText = findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(getString(R.string.title_pac_job_list));
        }

        btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
        btnToolbarQRScan = findViewById(R.id.btnToolbarQRScan);

        // The filter dialog is only built when the layout has a filter button; onFilterClick still
        // builds it lazily if it is missing.
        if(btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            filterPacJobDialog = new FilterPacJobDialog(this, filterPacJobCallback);
        }

        if(btnToolbarQRScan != null) {
            btnToolbarQRScan.setOnClickListener(onScanClick);
        }
    }

    private void setupTabAndViewPageMain() {
        try {
            Bundle menuBundle = new Bundle();
            menuBundle.putInt("MENU_MODE", 2);
            MenuFragment menuFragment = new MenuFragment();
            // Arguments are attached before the fragment is handed to the pager, as Fragment
            // arguments must be set before it is added.
            menuFragment.setArguments(menuBundle);

            // Order fixes the tab positions. Position 0 must stay PacJobListFragment, since the
            // reselect handler, the filter callback and the activity results all cast page 0
            // to it.
            mFragmentList.add(new PacJobListFragment());
            mFragmentList.add(new  NewsListFragment());
            mFragmentList.add(menuFragment);

            tabMain = (TabLayout) findViewById(R.id.tabMain);
            viewPageMain = (ViewPager) findViewById(R.id.viewpagerMain);

            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
            viewPageMain.setAdapter(viewPagerFragmentAdapter);

            // setupWithViewPager builds one tab per adapter page, so the getTabAt calls below
            // expect exactly three pages; a missing tab makes getTabAt return null and the
            // resulting exception ends in the catch block.
            tabMain.setupWithViewPager(viewPageMain);

            tabMain.setOnTabSelectedListener(onTabSelectedListener);

            tabMain.getTabAt(0).setIcon(R.drawable.ic_action_briefcase_dark_gray);
            // Tab 0 starts selected, so it gets the highlight tint here; the listener only tints
            // on later selection changes.
            tabMain.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);

            tabMain.getTabAt(1).setIcon(R.drawable.ic_action_megaphone_dark_gray);
            tabMain.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            tabMain.getTabAt(2).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabMain.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // With three tabs the limit is 2, so from page 0 the pager keeps both other pages
            // alive and does not recreate them when switching tabs.
            viewPageMain.setOffscreenPageLimit(tabMain.getTabCount() - 1);
        } catch (Exception ex) {
            // Any setup failure is shown as an alert with the exception message instead of ending
            // the activity.
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), ex.getMessage());
        }
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Same highlight tint as the one applied to tab 0 during setup.
            tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Clears the tint entirely rather than reapplying dark_gray_icon, so an unselected
            // icon shows the drawable's own color.
            tab.getIcon().setColorFilter(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Only acts when the reselected tab is really the selected one.
            if (!tab.isSelected()) {
                return;
            }

            int pos = tab.getPosition();
            // Only the job list reacts to reselection: tapping its tab again scrolls it to the
            // top.
            if (pos == 0) {
                PacJobListFragment fragment =  (PacJobListFragment) viewPagerFragmentAdapter.getItem(pos);
                fragment.scrollToTop();
            }
        }
    };

    private void checkDisplayNearAddress() {
        //check display near address
        if(currentAddressContainer != null) {
            // Only drivers see the address bar; for anyone else it is hidden and no lookup is
            // scheduled here.
            if(UserManager.getInstance().isDriver()) {
                currentAddressContainer.setVisibility(View.VISIBLE);
                // The Handler is created on the main thread, so the lookup starts there after one
                // second; unlike the timer path it does not check that GPS is enabled.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        queryNearAddress();
                    }
                }, 1000);
            }
            else {
                currentAddressContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setupQueryAddressTimer() {
        if(UserManager.getInstance().isDriver()) {
            queryAddressTimer = new Timer();
            // The task runs on the Timer's own background thread, first at delay 0 and then every
            // QUERY_ADDRESS_INTERVAL ms.
            queryAddressTimer.scheduleAtFixedRate(new TimerTask() {

                public void run() {
                    // While GPS is off each tick is skipped, leaving the last shown address text
                    // in place.
                    if(AppUtils.isGPSEnabled(PacJobActivity.this)) {
                        queryNearAddress();
                    }
                }
            }, 0, QUERY_ADDRESS_INTERVAL);
        }
    }

    //Get user near address
    private void queryNearAddress() {
        // The placeholder is posted to the UI thread because this method is also called from the
        // timer thread, where views must not be touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BeanUtils.isNotNull(currentAddress)) {
                    currentAddress.setText(getString(R.string.title_address_finding));
                }
            }
        });

        // An empty location string ends the method here, so the placeholder stays until a later
        // run gets a location.
        final String latlng = getLocationTracker().getLocation();
        if(!TextUtils.isEmpty(latlng)) {
            ApiRequester.Request(ApiRequester.getService().getCurrentAddress(latlng), CurrentAddress.class, new ResponseAsyncListener<CurrentAddress>() {
                @Override
                public void OnSuccess(CurrentAddress response) {
                    // An empty response leaves the placeholder unchanged; only a non-empty one
                    // rewrites the label.
                    if (BeanUtils.isNotEmpty(response)) {
                        CurrentAddress.Address address = response.getAddress();
                        CurrentAddress.Poi poi = response.getPoi();

                        StringBuilder addressBuilder = new StringBuilder();

                        if (BeanUtils.isNotNull(address) && !TextUtils.isEmpty(address.getShortAddress())) {
                            addressBuilder.append(address.getShortAddress());
                        }

                        // The POI part is built in its own builder so the parentheses are only
                        // added when it has content; a POI with no name adds nothing.
                        if (BeanUtils.isNotNull(poi)) {
                            StringBuilder poiBuilder = new StringBuilder();

                            if (!TextUtils.isEmpty(poi.getName())) {
                                poiBuilder.append(getString(R.string.title_near_from));
                                poiBuilder.append(" ");
                                poiBuilder.append(poi.getName());
                                if (BeanUtils.isNotEmpty(poi.getDistance())) {
                                    poiBuilder.append(" ");
                                    // The distance is divided by 1000 and labelled km, so it is
                                    // treated as metres: 1500 becomes 1.5 before the two-decimal
                                    // formatting.
                                    poiBuilder.append(DataUtils.convertTo2DecimalNumber(poi.getDistance() / 1000d, 2));
                                    poiBuilder.append(" ");
                                    poiBuilder.append(getString(R.string.km));
                                }
                            }

                            // Example: short address Main Rd and POI Station at 1500 give Main Rd
                            // ( near-from text, Station, the formatted 1.5, km ) with a trailing
                            // space.
                            if (poiBuilder.length() > 0) {
                                addressBuilder.append(" ( ");
                                addressBuilder.append(poiBuilder);
                                addressBuilder.append(" ) ");
                            }
                        }

                        if (BeanUtils.isNotNull(currentAddress)) {
                            // When neither part has content, the label shows the address-not-found
                            // message, which differs from the cannot-find message used for request
                            // errors.
                            if (addressBuilder.length() > 0) {
                                currentAddress.setText(addressBuilder.toString());
                            } else {
                                currentAddress.setText(getString(R.string.error_address_not_found));
                            }
                        }
                    }
                }

                @Override
                public void OnError(String errorMessage) {
                    // Request errors and transport failures both show the same cannot-find
                    // message.
                    if (BeanUtils.isNotNull(currentAddress)) {
                        currentAddress.setText(getString(R.string.error_cannot_find_address));
                    }
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    if (BeanUtils.isNotNull(currentAddress)) {
                        currentAddress.setText(getString(R.string.error_cannot_find_address));
                    }
                }
            });
        }
    }

    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if(filterPacJobDialog == null) {
                // Built here if setupToolbar skipped it, so show() always has a dialog.
                filterPacJobDialog = new FilterPacJobDialog(PacJobActivity.this, filterPacJobCallback);
            }
            filterPacJobDialog.show();
        }
    };

    private OnOneClickListener onScanClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Request code 96 sends the scanner's result to the barcode lookup branch of
            // onActivityResult.
            AppUtils.startNewActivityWithResult(PacJobActivity.this, ScannerActivity.class, null, 96);
        }
    };

    private FilterPacJobDialog.FilterPacJobCallback filterPacJobCallback = new FilterPacJobDialog.FilterPacJobCallback() {

        @Override
        public void onConfirm() {
            // instantiateItem at position 0 returns the pager's page-0 fragment, cast to the job
            // list, so confirming the filter calls loadAllNewPacJob on it.
            PacJobListFragment fragment = (PacJobListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageMain, 0);
            if(fragment != null) {
                fragment.loadAllNewPacJob();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Every branch that updates the list reaches page 0 through instantiateItem, the same way
        // as the filter callback.
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 153: {
                // On RESULT_OK the result extras go to the job list fragment, which processes the
                // signature data with this activity as context.
                if (resultCode == Activity.RESULT_OK) {
                    PacJobListFragment fragment = (PacJobListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageMain, 0);
                    if(BeanUtils.isNotNull(fragment)) {
                        fragment.processSignatureDataFromActivityResult(this, data.getExtras());
                    }
                }
            } break;

            case 97:
            case 98: {
                // The forwarding flags are read whatever the resultCode is, so a returning screen
                // can hand off to the check-list or remote-scan screen even without RESULT_OK.
                boolean forwardToProductCheckList = false, forwardToRemoteScan = false;

                if(data != null) {
                    forwardToProductCheckList = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                    forwardToRemoteScan = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                }

                // The job is passed on still wrapped, and the sort option defaults to 0 when
                // absent. The check-list screen is launched with request code 95 and the
                // remote-scan screen with 94, and both are handled by the update branch below.
                if (forwardToProductCheckList) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PACJOB", data.getParcelableExtra("PACJOB"));
                    bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                    AppUtils.startNewActivityWithResult(this, PacJobProductCheckListActivity.class, bundle, 95);
                } else if(forwardToRemoteScan) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PACJOB", data.getParcelableExtra("PACJOB"));
                    bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                    AppUtils.startNewActivityWithResult(this, PacJobProductRemoteScanActivity.class, bundle, 94);
                } else {
                    // Without forwarding, a RESULT_OK reply carries the edited job, unwrapped with
                    // Parceler and given to updatePacJob on the list fragment.
                    if (resultCode == Activity.RESULT_OK) {
                        PacJob pacJob = (PacJob) Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                        PacJobListFragment fragment = (PacJobListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageMain, 0);
                        if (BeanUtils.isNotNull(fragment)) {
                            fragment.updatePacJob(pacJob);
                        }
                    }
                }
            } break;

            case 94:
            case 95: {
                // Results of the forwarded screens: the returned job goes to updatePacJob, as in
                // the 97/98 branch.
                if (resultCode == Activity.RESULT_OK) {
                    PacJob pacJob = (PacJob) Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                    PacJobListFragment fragment = (PacJobListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageMain, 0);
                    if(BeanUtils.isNotNull(fragment)) {
                        fragment.updatePacJob(pacJob);
                    }
                }
            } break;

            case 96: {
                if(resultCode == Activity.RESULT_OK) {
                    // A scan counts only when SCAN_SUCCESS is true and BARCODE is non-empty;
                    // anything else shows the cannot-read-barcode alert.
                    boolean barcodeFound = data.getBooleanExtra("SCAN_SUCCESS", false);
                    final String barcodeValue = data.getStringExtra("BARCODE");

                    if(barcodeFound && !TextUtils.isEmpty(barcodeValue)) {
                        // The progress dialog is dismissed first in each of the three callbacks,
                        // before any result or alert is shown.
                        DialogUtils.showProgressDialog(this, null, getString(R.string.finding_data), false);
                        ApiRequester.Request(ApiRequester.getService().findPacJobByProductBarcode(barcodeValue), PacJob.class, new ResponseAsyncListener<PacJob>() {
                            @Override
                            public void OnSuccess(PacJob response) {
                                DialogUtils.dismissProgressDialog();

                                // A non-empty job opens the result dialog together with the
                                // scanned barcode; an empty body shows the same message as
                                // ERROR_PACJOB_NOT_FOUND.
                                if (BeanUtils.isNotEmpty(response)) {
                                    ScanFindProductResultDialog scanFindProductResultDialog = new ScanFindProductResultDialog(PacJobActivity.this, response, barcodeValue);
                                    scanFindProductResultDialog.show();
                                } else {
                                    DialogUtils.showAlertDialog(PacJobActivity.this, null, getString(R.string.error_pacjob_not_found));
                                }
                            }

                            @Override
                            public void OnError(String errorMessage) {
                                DialogUtils.dismissProgressDialog();
                                // Known error codes are matched case-insensitively and mapped to
                                // local messages; any other error text is shown unchanged under an
                                // error title.
                                if("ERROR_PACJOB_NOT_FOUND".equalsIgnoreCase(errorMessage)) {
                                    DialogUtils.showAlertDialog(PacJobActivity.this, null, getString(R.string.error_pacjob_not_found));
                                } else if("ERROR_PRODUCT_NOT_FOUND".equalsIgnoreCase(errorMessage)){
                                    DialogUtils.showAlertDialog(PacJobActivity.this, null, getString(R.string.error_product_not_found));
                                }
                                else {
                                    DialogUtils.showAlertDialog(PacJobActivity.this, getString(R.string.title_error), errorMessage);
                                }
                            }

                            @Override
                            public void OnFailure(String message, Throwable t) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(PacJobActivity.this, getString(R.string.title_error), message);
                            }
                        });
                    } else {
                        DialogUtils.showAlertDialog(this, null, getString(R.string.error_cannot_read_barcode));
                    }
                }
            } break;
        }
    }

    @Override
    public void onBackPressed() {
        boolean needExit = true;

        // From any page other than 0, back first jumps to page 0 and does not exit.
        if(viewPageMain != null && (viewPageMain.getCurrentItem() != 0)) {
            viewPageMain.setCurrentItem(0);
            needExit = false;
        }

        // Exit needs page 0 plus an earlier back press within BACK_PRESSED_DURATION ms.
        // lastBackPressed is static, so the timestamp outlives this instance and is shared by any
        // later one in the same process.
        if(needExit && (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis())) {
            super.onBackPressed();
        } else {
            // Every back press that does not exit resets the window and shows the hint, including
            // the one that just moved to page 0; from page 2, two quick presses return to page 0
            // and then close.
            lastBackPressed = System.currentTimeMillis();
            SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
        }
    }
}
