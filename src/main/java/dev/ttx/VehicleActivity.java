/*
 * Shows a vehicle screen with four ViewPager tabs: list, map, alerts and menu. onPostCreate builds
 * the toolbar and tabs. The toolbar filter button opens a FilterVehicleDialog, whose status and
 * asset lists are loaded on a background thread, and confirming the filter reloads the list
 * fragment from page 1. Each onResume reads notification extras into isFromNotification and
 * objectIdFromNotification. The next successful list load then toggles the vehicle with that id
 * and clears both fields. Back presses first return to the list tab and otherwise need a second
 * press within AppConstant.BACK_PRESSED_DURATION to leave.
 */
package dev.ttx;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import dev.ttx.api.model.response.ListResponse;
import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Asset;
import dev.ttx.api.model.Vehicle;
import dev.ttx.api.model.customresponse.AssetList;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.dialog.FilterVehicleDialog;
import dev.ttx.fragment.AlertFragment;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.VehicleListFragment;
import dev.ttx.fragment.VehicleMapFragment;
import dev.ttx.manager.DbQueriesManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VehicleActivity extends BaseActivity {

    /**
     * Static, so the double-press window is shared by every instance of this activity and survives
     * recreation.
     */
    private static long lastBackPressed = 0;
    ImageButton btnToolbarFilter;
    TabLayout tabMap;
    ViewPager viewPageVehicle;
    FilterVehicleDialog filterVehicleDialog;
    ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    /**
     * Filled by loadVehicleStatusListForFilter and handed to the dialog when onFilterClick has to
     * build it.
     */
    List<String> vehicleStatusList = new ArrayList<>();
    List<Asset> assetList = new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Set by checkBundle and consumed by onVehicleLoad once the list has loaded, because the
     * vehicle can only be toggled after the list exists.
     */
    boolean isFromNotification = false;
    int objectIdFromNotification = 0;

    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The dialog is built with the loaded lists only if setupToolbar did not already
            // create it; otherwise the same instance is reopened.
            if (filterVehicleDialog == null) {
                filterVehicleDialog = new FilterVehicleDialog(VehicleActivity.this, vehicleStatusList, assetList, filterVehicleCallback);
            }
            filterVehicleDialog.show();
        }
    };

    private VehicleListFragment.onVehicleLoad onVehicleLoad = new VehicleListFragment.onVehicleLoad() {
        @Override
        public void onLoaded(boolean isSuccess) {
            // Only a successful load consumes the pending notification; after a failed load the id
            // stays pending for the next load.
            if (isSuccess) {
                if (isFromNotification) {
                    // Index 0 is the list fragment because of the order in which setupTab fills
                    // mFragmentList.
                    VehicleListFragment vehicleListFragment = (VehicleListFragment) getFragmentByTabIndex(0);
                    // A bare Vehicle carrying only the notification's object id is passed to
                    // toggleVehicle.
                    Vehicle vehicle = new Vehicle();
                    vehicle.setObjectId(objectIdFromNotification);
                    vehicleListFragment.toggleVehicle(vehicle);
                    // Cleared so that later reloads, such as after a filter confirm, do not toggle
                    // the same vehicle again.
                    isFromNotification = false;
                    objectIdFromNotification = 0;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on creation, so an intent that arrives from a
        // notification is handled each time; consumed extras are cleared to prevent repeats.
        checkBundle();
    }

    private void checkBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the exact value "Y" counts; a missing key defaults to "N", so any bundle
            // without the flag resets isFromNotification to false.
            isFromNotification = "Y".equals(bundle.getString("FROM_NOTIFICATION", "N"));
            if (isFromNotification) {
                try {
                    String objectId = bundle.getString("OBJECT_ID");
                    if (!TextUtils.isEmpty(objectId)) {
                        // A non-numeric id throws here; the catch below then skips marking the
                        // message opened, the badge update and clearing the extras.
                        objectIdFromNotification = Integer.parseInt(objectId);
                    }
                    String messageId = bundle.getString("google.message_id");
                    if (!TextUtils.isEmpty(messageId)) {
                        // The FCM message id marks the stored notification as opened before the
                        // launcher badge count is recalculated.
                        DbQueriesManager.getInstance().updateNotificationOpenedByMessageId(messageId, true);
                    }
                    DataUtils.updateBadgeCount();
                    // getExtras() returns a copy, so the intent's extras are replaced to consume the notification
                    getIntent().replaceExtras(new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initInstance() {
        // Any exception thrown while building the toolbar or tabs is shown as an error dialog with
        // its message, and the remaining setup steps are skipped.
        try {
            setupToolbar();
            setupTab();
        } catch (Exception e) {
            DialogUtils.showAlertDialog(VehicleActivity.this, getString(R.string.title_error), e.getMessage());
        }
    }

    private void setupToolbar() {
        TextView txtHeaderTitle = findViewById(R.id.headerText);
        if (txtHeaderTitle != null) {
            txtHeaderTitle.setText(getString(R.string.title_vehicle_list));
        }

        btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
        // The filter button exists only in some layouts; the dialog and the background loading of
        // filter data are set up only when it does.
        if (btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            filterVehicleDialog = new FilterVehicleDialog(VehicleActivity.this, filterVehicleCallback);
            loadVehicleStatusListForFilter();
        }

    }

    private void setupTab() {
        Bundle extsBundle = new Bundle();
        // MENU_MODE 1 is passed to both the menu and alert fragments through the same Bundle
        // instance.
        extsBundle.putInt("MENU_MODE", 1);

        VehicleListFragment vehicleListFragment = new VehicleListFragment();
        vehicleListFragment.setOnVehicleLoad(onVehicleLoad);
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setArguments(extsBundle);
        AlertFragment alertFragment = new AlertFragment();
        alertFragment.setArguments(extsBundle);


        // The order of these four adds sets the tab indices (0 list, 1 map, 2 alerts, 3 menu) that
        // the icon setup, onTabReselected and the callers of getFragmentByTabIndex depend on.
        mFragmentList.add(vehicleListFragment);
        mFragmentList.add(new VehicleMapFragment());
        mFragmentList.add(alertFragment);
        mFragmentList.add(menuFragment);


        tabMap = (TabLayout) findViewById(R.id.tabMap);
        viewPageVehicle = (ViewPager) findViewById(R.id.viewpagerMap);

        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(VehicleActivity.this, mFragmentList);
        viewPageVehicle.setAdapter(viewPagerFragmentAdapter);
        tabMap.setupWithViewPager(viewPageVehicle);
        // This listener only recolors icons and scrolls to the top on reselect; setupWithViewPager
        // has already linked tab taps to page changes.
        tabMap.setOnTabSelectedListener(onTabSelectedListener);

        tabMap.getTabAt(0).setIcon(R.drawable.ic_action_car_dark_gray);
        // Tab 0 starts selected, so it is tinted primary and the others dark gray; mutate gives
        // this icon its own drawable state so the tint does not spread to other uses of the same
        // drawable.
        tabMap.getTabAt(0).getIcon().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        tabMap.getTabAt(1).setIcon(R.drawable.ic_action_map_dark_gray);
        tabMap.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);
        tabMap.getTabAt(2).setIcon(R.drawable.ic_action_rss_dark_gray);
        tabMap.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);
        tabMap.getTabAt(3).setIcon(R.drawable.ic_action_hamburger_dark_gray);
        tabMap.getTabAt(3).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

        // With four tabs the limit is 3, which keeps every page alive, so fragment state such as
        // list position is not lost when switching tabs.
        viewPageVehicle.setOffscreenPageLimit(tabMap.getTabCount() - 1);
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Clearing the filter returns the icon to the drawable's own colour rather than to the
            // dark gray tint it had at setup.
            tab.getIcon().setColorFilter(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting the list tab or the alerts tab scrolls it to the top; the map and menu
            // tabs ignore reselection.
            if (tab.isSelected()) {
                switch (tab.getPosition()) {
                    case 0:
                        VehicleListFragment vehicleListFragment = (VehicleListFragment) getFragmentByTabIndex(tab.getPosition());
                        vehicleListFragment.scrollToTop();
                        break;
                    case 2:
                        AlertFragment alertFragment = (AlertFragment) getFragmentByTabIndex(tab.getPosition());
                        alertFragment.scrollToTop();
                        break;
                }
            }
        }
    };

    public void setSelectedTab(int index) {
        if (viewPageVehicle != null) {
            viewPageVehicle.setCurrentItem(index);
        }
    }

    public Fragment getFragmentByTabIndex(int index) {
        // Looks the fragment up through the adapter's instantiateItem on the pager rather than
        // reading mFragmentList; callers cast the result based on the tab order from setupTab.
        return (Fragment) viewPagerFragmentAdapter.instantiateItem(viewPageVehicle, index);
    }

    private void loadVehicleStatusListForFilter() {
        // The status-list request and then the asset-list request are both started from this one
        // new thread, so onCreate is not delayed by the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Call<ListResponse> call = ApiRequester.getService().getVehicleStatusList();
                ApiRequester.RequestList(call, String.class, new ResponseAsyncListener<List<String>>() {

                    @Override
                    public void OnSuccess(List<String> result) {
                        // An empty or null status result leaves the previous list and the dialog's
                        // list unchanged.
                        if (BeanUtils.isNotEmpty(result)) {
                            vehicleStatusList.clear();
                            vehicleStatusList.addAll(result);
                            if (filterVehicleDialog != null) {
                                filterVehicleDialog.setStatusList(result);
                            }
                        }
                    }

                    @Override
                    public void OnError(final String message) {
                        // The toast is posted to the UI thread because this callback may run off
                        // it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VehicleActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void OnFailure(final String message, Throwable t) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VehicleActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                Call<AssetList> assetListCall = ApiRequester.getService().getAssetList();
                new CustomRetrofitCallback<AssetList>(assetListCall, new ResponseAsyncListener<AssetList>() {
                    @Override
                    public void OnSuccess(AssetList result) {
                        // A non-empty response with empty data still clears assetList, and it
                        // still passes that data and the canShowAll flag to the dialog.
                        if (BeanUtils.isNotEmpty(result)) {
                            assetList.clear();
                            if (BeanUtils.isNotEmpty(result.getData())) {
                                assetList.addAll(result.getData());

                            }
                            if (filterVehicleDialog != null) {
                                filterVehicleDialog.setAssetList(result.getData());
                                filterVehicleDialog.setAssetCanShowAll(result.isCanShowAll());
                            }
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        Toast.makeText(VehicleActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        Toast.makeText(VehicleActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }).request();
            }
        }).start();
    }

    private FilterVehicleDialog.FilterVehicleCallback filterVehicleCallback = new FilterVehicleDialog.FilterVehicleCallback() {
        @Override
        public void onConfirm(String status, int viewId, String keyword) {
            // Confirming the filter reloads the list fragment from page 1; the snackbar appears
            // only while the app is visible.
            VehicleListFragment vehicleListFragment = (VehicleListFragment) getFragmentByTabIndex(0);
            if (vehicleListFragment != null) {
                if (AppUtils.isAppVisible(VehicleActivity.this)) {
                    SnackBarUtils.showSnackBar(VehicleActivity.this, getString(R.string.title_updating_real_time_data));
                }
                vehicleListFragment.loadVehicleList(1, true);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // For example, pressing back on the alerts tab jumps to the list tab and also records the
        // time and shows the snackbar, so a second press within BACK_PRESSED_DURATION closes the
        // activity.
        if (viewPageVehicle != null && viewPageVehicle.getCurrentItem() != 0) {
            viewPageVehicle.setCurrentItem(0);
        } else if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(VehicleActivity.this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }
}
