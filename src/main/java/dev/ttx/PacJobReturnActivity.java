/*
 * Shows a two-page tab screen: the first page lists pac job returns and the second is a menu. For
 * drivers it also keeps a label showing the nearest address. For drivers, an address lookup runs
 * one second after creation and then from a timer that is started in onResume and cancelled in
 * onPause. Each lookup reads a location string, asks the API for an address and writes a formatted
 * result into the label. Toolbar buttons open a filter dialog or a barcode scanner.
 * onActivityResult routes returning results by request code, either forwarding to a product screen
 * or passing updated data to the list page.
 */
package dev.ttx;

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
import dev.ttx.fragment.PacJobListFragment;
import dev.ttx.fragment.PacJobReturnListFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

/**
 * Extends BaseActivity, which supplies the getLocationTracker used by the address lookups.
 */
public class PacJobReturnActivity extends BaseActivity {

    ImageButton btnToolbarFilter, btnToolbarQRScan;
    LinearLayout currentAddressContainer;
    TextView currentAddress;

    /**
     * Holds the pages in adapter order, so each index is also its tab position.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    TabLayout tabMain;
    ViewPager viewPageMain;
    ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    /**
     * Static, so the time of the last back press is shared by every instance and outlives each
     * one. It starts at zero, so the first press only arms it.
     */
    private static long lastBackPressed;
    /**
     * Created in onResume only for drivers, then cancelled and cleared in onPause, so one timer at
     * most runs while the screen is in front.
     */
    Timer queryAddressTimer;
    /**
     * 60,000 ms between timer lookups.
     */
    final int QUERY_ADDRESS_INTERVAL = 1 * 60 * 1000; // 1 minute

    /**
     * Initialize view
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_return);
        // setContentView must run first, because initInstance looks up views by id in that layout.
        initInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // display near address
        checkDisplayNearAddress();
    }

    @Override
    protected void onResume() {
        // scheduleAtFixedRate gets a zero delay, so a lookup fires as soon as the screen resumes.
        // On first start this is in addition to the delayed one queued from onPostCreate.
        setupQueryAddressTimer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The null check covers non-drivers, who never get a timer. Clearing the field lets the
        // next onResume build a fresh one, since a cancelled java.util.Timer cannot schedule
        // again.
        if (queryAddressTimer != null) {
            queryAddressTimer.cancel();
            queryAddressTimer = null;
        }
        super.onPause();
    }

    private void initInstance() {
        // The filter listener, scan listener and filterPacJobCallback are field initialisers. They
        // are already set before onCreate runs, so the toolbar wiring gets non-null listeners.
        setupToolbar();

        currentAddressContainer = (LinearLayout) findViewById(R.id.currentAddressContainer);
        currentAddress = (TextView) findViewById(R.id.currentAddress);

        setupTabAndViewPageMain();
    }

    private void setupToolbar() {
        TextView toolBarText = (TextView) findViewById(R.id.headerText);
        if (toolBarText != null) {
            toolBarText.setText(getString(R.string.title_pac_job_return_list));
        }

        btnToolbarFilter = (ImageButton) findViewById(R.id.btnToolbarFilter);
        btnToolbarQRScan = (ImageButton) findViewById(R.id.btnToolbarQRScan);

        if (btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            // Built eagerly here. onFilterClick only rebuilds it when this branch was skipped.
            filterPacJobDialog = new FilterPacJobDialog(this, filterPacJobCallback);
        }

        if (btnToolbarQRScan != null) {
            btnToolbarQRScan.setOnClickListener(onScanClick);
        }
    }

    private void setupTabAndViewPageMain() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("MENU_MODE", 2);

            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(bundle);

            PacJobReturnListFragment pacJobReturnListFragment = new PacJobReturnListFragment();

            // Adding order fixes the tab positions: 0 is the return list and 1 is the menu.
            // onActivityResult, the filter callback and the reselect handler all rely on
            // page 0 being the list.
            mFragmentList.add(pacJobReturnListFragment);
            mFragmentList.add(menuFragment);

            tabMain = (TabLayout) findViewById(R.id.tabMain);
            viewPageMain = (ViewPager) findViewById(R.id.viewpagerMain);
            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
            viewPageMain.setAdapter(viewPagerFragmentAdapter);
            tabMain.setupWithViewPager(viewPageMain);

            // setupWithViewPager has already installed its own page-switching behaviour. This
            // listener only tints icons and handles reselects.
            tabMain.setOnTabSelectedListener(onTabSelectedListener);

            // Tab 0 starts selected and the listener only reacts to later changes, so the
            // highlight tint is applied by hand here.
            tabMain.getTabAt(0).setIcon(R.drawable.ic_action_briefcase_dark_gray);
            tabMain.getTabAt(0).getIcon().setColorFilter(
                    getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            tabMain.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabMain.getTabAt(1).getIcon().setColorFilter(
                    getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // With two tabs the limit is 1, so both pages stay in memory while the other one is
            // shown.
            viewPageMain.setOffscreenPageLimit(tabMain.getTabCount() - 1);
        } catch (Exception ex) {
            // Any failure while building the pages, such as a missing view, is shown as an alert
            // with the exception message instead of escaping onCreate.
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), ex.getMessage());
        }
    }

    private void checkDisplayNearAddress() {
        // When the layout has no container, neither the visibility change nor the first lookup
        // happens.
        if (currentAddressContainer != null) {
            if (UserManager.getInstance().isDriver())
                currentAddressContainer.setVisibility(View.VISIBLE);
            else
                currentAddressContainer.setVisibility(View.GONE);

            if (UserManager.getInstance().isDriver()) {
                // The Handler is bound to the main looper here, so this first lookup runs on the
                // UI thread 1000 ms later. Unlike the timer path, it does not check whether GPS is
                // on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryNearAddress();
                    }
                }, 1000);
            }
        }
    }

    private void setupQueryAddressTimer() {
        if (UserManager.getInstance().isDriver()) {
            // TimerTask runs on the timer's own background thread, which is why queryNearAddress
            // posts its first label change with runOnUiThread.
            queryAddressTimer = new Timer();
            queryAddressTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Ticks with GPS off are skipped entirely, so the label keeps its last text.
                    if (AppUtils.isGPSEnabled(PacJobReturnActivity.this)) {
                        queryNearAddress();
                    }
                }
            }, 0, QUERY_ADDRESS_INTERVAL);
        }
    }

    private void queryNearAddress() {
        // Shows the in-progress text first. The method may be called from the timer thread, so
        // this view update is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BeanUtils.isNotNull(currentAddress)) {
                    currentAddress.setText(getString(R.string.title_address_finding));
                }
            }
        });

        // When the tracker gives null or an empty string, no request is sent and the label keeps
        // the finding text until a later tick.
        String locationString = getLocationTracker().getLocation();

        if (!TextUtils.isEmpty(locationString)) {
            ApiRequester.Request(ApiRequester.getService().getCurrentAddress(locationString), CurrentAddress.class, new ResponseAsyncListener<CurrentAddress>() {
                @Override
                public void OnSuccess(CurrentAddress currentAddress) {
                    if (BeanUtils.isNotEmpty(currentAddress)) {
                        CurrentAddress.Address address = currentAddress.getAddress();
                        CurrentAddress.Poi poi = currentAddress.getPoi();
                        // Example: short address X and a POI named Y at distance 1530 give "X (
                        // <near-from text> Y <1.53 formatted> <km text> ) ". With only X, the
                        // label reads "X".
                        StringBuilder addressString = new StringBuilder();

                        if ((BeanUtils.isNotNull(address)) && (!TextUtils.isEmpty(address.getShortAddress()))) {
                            addressString.append(address.getShortAddress());
                        }

                        if (BeanUtils.isNotNull(poi)) {
                            StringBuilder poiString = new StringBuilder();
                            if (!TextUtils.isEmpty(poi.getName())) {
                                poiString.append(getString(R.string.title_near_from)).append(" ").append(poi.getName());
                                if (BeanUtils.isNotEmpty(poi.getDistance())) {
                                    // The value is divided by 1000 and labelled km, so the API
                                    // distance is taken as metres: 1530 becomes 1.53.
                                    double distanceInKm = poi.getDistance() / 1000.0;
                                    poiString.append(" ").append(DataUtils.convertTo2DecimalNumber(distanceInKm, 2)).append(" ").append(getString(R.string.km));
                                }
                            }
                            // The bracketed part is added only when the POI had a name. A nameless
                            // POI adds nothing, even with a distance.
                            if (poiString.length() > 0) {
                                addressString.append(" ( ").append(poiString).append(" ) ");
                            }
                        }

                        if (BeanUtils.isNotNull(PacJobReturnActivity.this.currentAddress)) {
                            // If neither an address nor a POI name was found, the label shows the
                            // not-found message rather than staying blank.
                            if (addressString.length() > 0) {
                                PacJobReturnActivity.this.currentAddress.setText(addressString.toString());
                            } else {
                                PacJobReturnActivity.this.currentAddress.setText(getString(R.string.error_address_not_found));
                            }
                        }
                    }
                }

                @Override
                public void OnError(String message) {
                    // Here currentAddress is the field, since nothing shadows it. Error and
                    // failure both show the same cannot-find text.
                    if (BeanUtils.isNotNull(currentAddress)) {
                        PacJobReturnActivity.this.currentAddress.setText(getString(R.string.error_cannot_find_address));
                    }
                }

                @Override
                public void OnFailure(String message, Throwable e) {
                    if (BeanUtils.isNotNull(currentAddress)) {
                        PacJobReturnActivity.this.currentAddress.setText(getString(R.string.error_cannot_find_address));
                    }
                }
            });
        }
    }

    /**
     * Handle results of started activities
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 94 and 95 are this activity's own forwards from the 97/98 branch, and 96 is the scanner
        // started by onScanClick.
        switch (requestCode) {
            case 94:
            case 95:
                if (resultCode == RESULT_OK) {
                    // The result carries the job under PACJOB, wrapped with Parceler. It is pushed
                    // into page 0 so the list reflects the change.
                    PacJob pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                    PacJobListFragment pacJobListFragment = (PacJobListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageMain, 0);
                    if (BeanUtils.isNotNull(pacJobListFragment)) {
                        pacJobListFragment.updatePacJob(pacJob);
                    }
                }
                break;

            case 153:
                if (resultCode == RESULT_OK) {
                    PacJobReturnListFragment pacJobReturnListFragment = (PacJobReturnListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageMain, 0);
                    if (BeanUtils.isNotNull(pacJobReturnListFragment)) {
                        Bundle extras = data.getExtras();
                        // The whole extras bundle is passed on, and the fragment picks what it
                        // needs from it.
                        pacJobReturnListFragment.processSignatureDataFromActivityResult(this, extras);
                    }
                }
                break;

            case 96:
                if (resultCode == RESULT_OK) {
                    boolean isScanSuccess = data.getBooleanExtra("SCAN_SUCCESS", false);
                    final String barcode = data.getStringExtra("BARCODE");
                    // Both the success flag and a non-empty barcode are needed. Otherwise a
                    // cannot-read-barcode alert is shown and no lookup is made.
                    if (isScanSuccess && !TextUtils.isEmpty(barcode)) {
                        // The progress dialog stays up until one of the three callbacks dismisses
                        // it. Each callback does so before showing any alert.
                        DialogUtils.showProgressDialog(this, null, getString(R.string.finding_data), false);
                        ApiRequester.Request(ApiRequester.getService().findPacJobByProductBarcode(barcode), PacJob.class, new ResponseAsyncListener<PacJob>() {
                            @Override
                            public void OnSuccess(PacJob pacJob) {
                                DialogUtils.dismissProgressDialog();
                                // An empty result is reported the same way as the not-found error
                                // code.
                                if (BeanUtils.isNotEmpty(pacJob)) {
                                    ScanFindProductResultDialog scanFindProductResultDialog = new ScanFindProductResultDialog(PacJobReturnActivity.this, pacJob, barcode);
                                    scanFindProductResultDialog.show();
                                } else {
                                    DialogUtils.showAlertDialog(PacJobReturnActivity.this, null, getString(R.string.error_pacjob_not_found));
                                }
                            }

                            @Override
                            public void OnError(String errorCode) {
                                DialogUtils.dismissProgressDialog();
                                // Two known codes map to their own messages and are compared
                                // case-insensitively. Any other code is shown as-is under the
                                // error title.
                                if ("ERROR_PACJOB_NOT_FOUND".equalsIgnoreCase(errorCode))
                                    DialogUtils.showAlertDialog(PacJobReturnActivity.this, null, getString(R.string.error_pacjob_not_found));
                                else if ("ERROR_PRODUCT_NOT_FOUND".equalsIgnoreCase(errorCode))
                                    DialogUtils.showAlertDialog(PacJobReturnActivity.this, null, getString(R.string.error_product_not_found));
                                else
                                    DialogUtils.showAlertDialog(PacJobReturnActivity.this, getString(R.string.title_error), errorCode);
                            }

                            @Override
                            public void OnFailure(String errorCode, Throwable e) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(PacJobReturnActivity.this, getString(R.string.title_error), errorCode);
                            }
                        });
                    } else {
                        DialogUtils.showAlertDialog(this, null, getString(R.string.error_cannot_read_barcode));
                        return;
                    }
                }
                break;

            case 97:
            case 98:
                // Unlike the other cases, this one reads data before checking resultCode, so a
                // forward happens even without RESULT_OK. A null Intent leaves both flags false.
                boolean isForwardToProductCheckList = false;
                boolean isForwardToProductRemoteScan = false;

                if (data != null) {
                    isForwardToProductCheckList = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                    isForwardToProductRemoteScan = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                }

                // The check list wins when both flags are set. The job and the sort order, which
                // defaults to 0, are copied over, and that screen's result comes back here as 95.
                if (isForwardToProductCheckList) {
                    Bundle pacJobProductCheckListBundle = new Bundle();
                    pacJobProductCheckListBundle.putParcelable("PACJOB", data.getParcelableExtra("PACJOB"));
                    pacJobProductCheckListBundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));

                    AppUtils.startNewActivityWithResult(this, PacJobProductCheckListActivity.class,
                            pacJobProductCheckListBundle, 95);
                } else if (isForwardToProductRemoteScan) {
                    // Same bundle shape as the check-list forward. This screen's result comes back
                    // as 94.
                    Bundle pacJobProductRemoteScanBundle = new Bundle();
                    pacJobProductRemoteScanBundle.putParcelable("PACJOB", data.getParcelableExtra("PACJOB"));
                    pacJobProductRemoteScanBundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));

                    AppUtils.startNewActivityWithResult(this, PacJobProductRemoteScanActivity.class,
                            pacJobProductRemoteScanBundle, 94);
                } else {
                    // Without a forward, an OK result is an updated job for page 0. The instanceof
                    // check skips the update if that page is anything else.
                    if (resultCode == RESULT_OK) {
                        PacJob pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                        Object listItem = viewPagerFragmentAdapter.instantiateItem(viewPageMain, 0);
                        if (listItem instanceof PacJobReturnListFragment) {
                            PacJobReturnListFragment pacJobReturnListFragment = (PacJobReturnListFragment) listItem;
                            if (BeanUtils.isNotNull(pacJobReturnListFragment)) {
                                pacJobReturnListFragment.updatePacJob(pacJob);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Off the list page, back returns to it. This still falls through to record the time and
        // show the hint, so a second press soon after can close the screen.
        if ((viewPageMain != null) && (viewPageMain.getCurrentItem() != 0)) {
            viewPageMain.setCurrentItem(0);
        } else if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }

        // Reached on a first press and on the page-switching press alike.
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }

    /**
     * Filter pac job
     */
    FilterPacJobDialog filterPacJobDialog;

    /**
     * Filter button
     * OnClickListener
     */
    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Normally already built in setupToolbar. This covers the case where no filter button
            // was found there.
            if (filterPacJobDialog == null) {
                filterPacJobDialog = new FilterPacJobDialog(PacJobReturnActivity.this, filterPacJobCallback);
            }

            filterPacJobDialog.show();
        }
    };

    /**
     * Filter pac job
     * Callback
     */
    private FilterPacJobDialog.FilterPacJobCallback filterPacJobCallback = new FilterPacJobDialog.FilterPacJobCallback() {
        @Override
        public void onConfirm() {
            // Confirming the filter reloads the list on page 0 through loadAllNewPacJob.
            PacJobListFragment pacJobListFragment = (PacJobListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageMain, 0);
            if (pacJobListFragment != null) {
                pacJobListFragment.loadAllNewPacJob();
            }
        }
    };

    /**
     * Find PacJob by barcode
     */
    private OnOneClickListener onScanClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Passes no extras. The scan result returns to onActivityResult as request code 96.
            AppUtils.startNewActivityWithResult(PacJobReturnActivity.this, ScannerActivity.class, null, 96);
        }
    };

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The selected tab gets the primaryLight tint, matching what setupTabAndViewPageMain
            // gave tab 0.
            tab.getIcon().setColorFilter(
                    getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Removing the filter leaves the icon in the drawable's own colours.
            tab.getIcon().setColorFilter(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Only the list tab reacts to a reselect, by scrolling back to the top. Reselecting
            // the menu tab does nothing.
            if (tab.isSelected()) {
                final int position = tab.getPosition();

                if (position == 0) {
                    Object listItem = viewPagerFragmentAdapter.instantiateItem(viewPageMain, position);
                    if (listItem instanceof PacJobReturnListFragment) {
                        ((PacJobReturnListFragment) listItem).scrollToTop();
                    }
                }
            }
        }
    };
}
