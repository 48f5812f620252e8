/*
 * Shows a three-page swipeable screen of vehicle trips, news and a menu, and for drivers keeps a
 * current-address line refreshed from the device location. onCreate builds the toolbar, the pages
 * and their tabs. onPostCreate runs a first address lookup one second later, and onResume starts a
 * one-minute timer of further lookups that onPause cancels. Results from screens started here come
 * back through onActivityResult, which finds the trip list at page 0 and tells it to reload or to
 * replace one trip. The listeners are created in an instance initializer, so they already exist
 * when onCreate wires them to the views.
 */
package dev.ttx;

import android.content.Intent;
import android.content.res.Configuration;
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
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.dialog.FilterPacJobTripDialog;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.NewsListFragment;
import dev.ttx.fragment.PacJobTripListFragment;
import dev.ttx.manager.ToolbarSwitchAllowReceiveJobManager;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

public class PacJobTripActivity extends BaseActivity {

    private ToolbarSwitchAllowReceiveJobManager toolbarSwitchAllowReceiveJobManager;

    TabLayout tabPacJobTrip;

    ViewPager viewpagerPacJobTrip;

    TextView currentAddress;

    LinearLayout currentAddressContainer;

    FilterPacJobTripDialog filterPacJobTripDialog;
    ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    ImageButton btnToolbarFilter;

    ImageButton btnToolbarCreate;

    /**
     * Page order is fixed: index 0 is the trip list, 1 is news, 2 is the menu. onActivityResult,
     * the filter callback and onBackPressed all rely on the trip list being at page 0.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Static, so the last back-press time lives on across instances of this screen, not just
     * within one.
     */
    private static long lastBackPressed;

    /**
     * 1000 * 60 * 1 ms, so the timer re-queries the address every 60000 ms, one minute.
     */
    final int QUERY_ADDRESS_INTERVAL = 1000 * 60 * 1;
    /**
     * Null whenever the screen is paused or the user is not a driver. A cancelled Timer cannot be
     * rescheduled, so each onResume builds a new one.
     */
    Timer queryAddressTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pac_job_trip);
        initInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        checkDisplayNearAddress();
    }

    @Override
    protected void onResume() {
        // Started before super.onResume with zero delay, so a driver with GPS on gets a lookup
        // right away. onPostCreate has also queued one for a second later, so two lookups can run
        // close together at launch.
        setupQueryAddressTimer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Timer.cancel stops any later runs, though a run already in progress still finishes.
        // Nulling the field keeps a dead Timer from being reused.
        if(queryAddressTimer != null){
            queryAddressTimer.cancel();
            queryAddressTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initInstance() {
        setupToolbar();
        currentAddressContainer = findViewById(R.id.currentAddressContainer);
        currentAddress = findViewById(R.id.currentAddress);
        // The manager is given the root content view and set up here, before the pages exist.
        toolbarSwitchAllowReceiveJobManager = new ToolbarSwitchAllowReceiveJobManager(this, findViewById(android.R.id.content));
        toolbarSwitchAllowReceiveJobManager.init();
        setupTabAndViewPager();
    }

    private void setupToolbar(){
        TextView headerText = findViewById(R.id.headerText);
        if (headerText != null)
            headerText.setText(getString(R.string.title_vehicle_trip_list));

        btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
        btnToolbarCreate = findViewById(R.id.btnToolbarCreate);

        if (btnToolbarFilter != null){
            btnToolbarFilter.setOnClickListener(onFilterClick);
            // The filter dialog is only built if the filter button is in the layout. onFilterClick
            // also builds it lazily, so a missing dialog never blocks a click.
            filterPacJobTripDialog = new FilterPacJobTripDialog(PacJobTripActivity.this, filterPacJobTripCallback);
        }

        if (btnToolbarCreate != null){
            // Only hub or DC users get the create button. Everyone else has it hidden and gets no
            // click listener, so creation (request code 79) can't start for them.
            if (UserManager.getInstance().isHubUser() || UserManager.getInstance().isDcUser()){
                btnToolbarCreate.setVisibility(View.VISIBLE);
                btnToolbarCreate.setOnClickListener(onCreateClick);
            }
            else
                btnToolbarCreate.setVisibility(View.GONE);
        }
    }

    private void setupTabAndViewPager(){
        // Any exception while building the pages, such as a missing view or tab giving a null, is
        // shown as an error dialog instead of crashing the screen.
        try{
            Bundle bundle = new Bundle();
            // Tells the menu page to run in mode 2; the value is read by MenuFragment.
            bundle.putInt("MENU_MODE", 2);
            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(bundle);
            mFragmentList.add(new PacJobTripListFragment());
            mFragmentList.add(new NewsListFragment());
            mFragmentList.add(menuFragment);
            tabPacJobTrip = findViewById(R.id.tabPacJobTrip);
            viewpagerPacJobTrip = findViewById(R.id.viewpagerPacJobTrip);
            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(PacJobTripActivity.this, mFragmentList);
            viewpagerPacJobTrip.setAdapter(viewPagerFragmentAdapter);
            tabPacJobTrip.setupWithViewPager(viewpagerPacJobTrip);

            tabPacJobTrip.setOnTabSelectedListener(onTabSelectedListener);

            // Tab 0 starts selected, so its icon is given the highlight tint by hand. The other
            // two get the gray tint until onTabSelectedListener recolors them.
            tabPacJobTrip.getTabAt(0).setIcon(R.drawable.ic_action_folder_cabinet_dark_gray);
            tabPacJobTrip.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);

            tabPacJobTrip.getTabAt(1).setIcon(R.drawable.ic_action_megaphone_dark_gray);
            tabPacJobTrip.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            tabPacJobTrip.getTabAt(2).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabPacJobTrip.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // With three tabs the limit is 2, so every page stays alive while swiping. The trip
            // list found through instantiateItem at page 0 then keeps its loaded state.
            viewpagerPacJobTrip.setOffscreenPageLimit(tabPacJobTrip.getTabCount() - 1);

        }catch (Exception ee) {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), ee.getMessage());
        }
    }

    /**
     * Only drivers see the address bar. The first lookup is posted on a main-thread Handler one
     * second later and, unlike the timer, does not check whether GPS is on.
     */
    private void checkDisplayNearAddress() {
        if(currentAddressContainer != null){
            if(UserManager.getInstance().isDriver()){
                currentAddressContainer.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryNearAddress();
                    }
                }, 1000);
            }else{
                currentAddressContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs at a fixed rate on the Timer's own background thread, first at zero delay and then
     * every QUERY_ADDRESS_INTERVAL. Each run is skipped while GPS is off, leaving the last text on
     * screen.
     */
    private void setupQueryAddressTimer() {
        if (UserManager.getInstance().isDriver()) {
            queryAddressTimer = new Timer();
            queryAddressTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if(AppUtils.isGPSEnabled(PacJobTripActivity.this))
                        queryNearAddress();
                }
            }, 0, QUERY_ADDRESS_INTERVAL);
        }
    }

    /**
     * Can be called from the Timer thread, so the "finding" text is posted to the UI thread while
     * the location read and the request start on the calling thread.
     */
    private void queryNearAddress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BeanUtils.isNotNull(currentAddress))
                    currentAddress.setText(getString(R.string.title_address_finding));
            }
        });
        // An empty coordinate sends no request, so the bar keeps showing the "finding" text until
        // the next tick.
        String coordinate = getLocationTracker().getLocation();
        if (!TextUtils.isEmpty(coordinate)) {
            ApiRequester.Request(ApiRequester.getService().getCurrentAddress(coordinate), CurrentAddress.class, new ResponseAsyncListener<CurrentAddress>() {
                @Override
                public void OnSuccess(CurrentAddress response) {
                    // An empty response leaves the "finding" text unchanged. Otherwise the text is
                    // the short address plus, when the point of interest has a name, a bracketed
                    // part. For example, short address "Main Rd", name "Market" and distance 1234
                    // give "Main Rd ( <near-from label> Market <1.234 formatted> <km label> ) ".
                    if (BeanUtils.isNotEmpty(response)) {
                        CurrentAddress.Address address = response.getAddress();
                        CurrentAddress.Poi poi = response.getPoi();

                        StringBuilder stringBuilder = new StringBuilder();
                        if (BeanUtils.isNotNull(address) && !TextUtils.isEmpty(address.getShortAddress())) {
                            stringBuilder.append(address.getShortAddress());
                        }
                        if (BeanUtils.isNotNull(poi)) {
                            StringBuilder poiStringBuilder = new StringBuilder();
                            if (!TextUtils.isEmpty(poi.getName())) {
                                poiStringBuilder.append(getString(R.string.title_near_from));
                                poiStringBuilder.append(" ");
                                poiStringBuilder.append(poi.getName());

                                // The distance is divided by 1000 and labelled in km, so it is
                                // taken to be in metres; 1234 becomes 1.234 before DataUtils
                                // formats it with 2.
                                if (BeanUtils.isNotEmpty(Double.valueOf(poi.getDistance()))) {
                                    poiStringBuilder.append(" ");
                                    poiStringBuilder.append(DataUtils.convertTo2DecimalNumber(poi.getDistance() / 1000.0, 2));
                                    poiStringBuilder.append(" ");
                                    poiStringBuilder.append(getString(R.string.km));
                                }
                            }

                            // The brackets are added only when the point-of-interest part has
                            // text, so a point of interest with no name adds nothing.
                            if (poiStringBuilder.length() > 0) {
                                stringBuilder.append(" ( ");
                                stringBuilder.append(poiStringBuilder);
                                stringBuilder.append(" ) ");
                            }
                        }
                        // The "not found" text is used only when neither the short address nor a
                        // named point of interest gave any text.
                        if (BeanUtils.isNotNull(currentAddress)) {
                            if (stringBuilder.length() > 0)
                                currentAddress.setText(stringBuilder.toString());
                            else
                                currentAddress.setText(getString(R.string.error_address_not_found));
                        }

                    }
                }

                @Override
                public void OnError(String errorMessage) {
                    // Server errors and transport failures both show the same "cannot find" text.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 79 is the create screen started from onCreateClick. On success the whole trip list
            // is reloaded, since a new trip has no row to update.
            case 79: //Resume list
                if(resultCode == RESULT_OK) {
                    PacJobTripListFragment pacJobTripListFragment = (PacJobTripListFragment) viewPagerFragmentAdapter.instantiateItem(viewpagerPacJobTrip, 0);
                    if (BeanUtils.isNotNull(pacJobTripListFragment)) {
                        pacJobTripListFragment.loadAllNewPacJobTrip();
                    }
                }
                break;
            // 97 can chain: its result can open the check list or the remote scanner with request
            // code 95, whose result then comes back to the 94/95 branch below.
            case 97: //Update Finished Product Check list
            case 94:
            case 95:
                // From 97's result data, the sort order (0 when absent) and the wrapped trip are
                // copied into the extras for the next screen. The trip is also unwrapped so this
                // screen can update the row itself.
                if(requestCode == 97){
                    Bundle extra = new Bundle();
                    PacJobTrip selectingPacJobTrip = null;
                    boolean forwardToProductCheckList = false;
                    boolean forwardToProductRemoteScan = false;

                    if(data != null){

                        extra.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                        forwardToProductCheckList = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                        forwardToProductRemoteScan = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                        extra.putParcelable("PACJOB_TRIP", data.getParcelableExtra("PACJOB_TRIP"));
                        selectingPacJobTrip = Parcels.unwrap(data.getParcelableExtra("PACJOB_TRIP"));

                    }

                    // Forwarding returns at once, so the list is not updated yet. The row is
                    // refreshed when the forwarded screen returns under code 95. Check list takes
                    // priority when both flags are set.
                    if(forwardToProductCheckList){
                        AppUtils.startNewActivityWithResult(this, PacJobTripProductCheckListActivity.class, extra, 95);
                        return;
                    }

                    if(forwardToProductRemoteScan){
                        AppUtils.startNewActivityWithResult(this, PacJobTripProductRemoteScannerActivity.class, extra, 95);
                        return;
                    }

                    // With no result data, selectingPacJobTrip stays null and no row is updated,
                    // even on RESULT_OK.
                    if(resultCode == RESULT_OK) {
                        PacJobTripListFragment pacJobTripListFragment = (PacJobTripListFragment) viewPagerFragmentAdapter.instantiateItem(viewpagerPacJobTrip, 0);
                        if (BeanUtils.isNotNull(pacJobTripListFragment) && selectingPacJobTrip != null) {
                            pacJobTripListFragment.updatePacJobTrip(selectingPacJobTrip);
                        }
                    }
                }else{
                    // 94 and 95 read the updated trip straight from the result data and replace
                    // its row in the page-0 list.
                    if(resultCode == RESULT_OK) {
                        PacJobTrip updatedPacJobTrip = Parcels.unwrap(data.getParcelableExtra("PACJOB_TRIP"));
                        PacJobTripListFragment pacJobTripListFragment = (PacJobTripListFragment) viewPagerFragmentAdapter.instantiateItem(viewpagerPacJobTrip, 0);
                        if (BeanUtils.isNotNull(pacJobTripListFragment)) {
                            pacJobTripListFragment.updatePacJobTrip(updatedPacJobTrip);
                        }
                    }
                }
                break;
            // 98 returns edited trip details, handled the same way as 94/95: unwrap and replace
            // the row.
            case 98: //Update PacJob Information
                if(resultCode == RESULT_OK) {
                    PacJobTrip updatedPacJobTrip = Parcels.unwrap(data.getParcelableExtra("PACJOB_TRIP"));
                    PacJobTripListFragment pacJobTripListFragment = (PacJobTripListFragment) viewPagerFragmentAdapter.instantiateItem(viewpagerPacJobTrip, 0);
                    if (BeanUtils.isNotNull(pacJobTripListFragment)) {
                        pacJobTripListFragment.updatePacJobTrip(updatedPacJobTrip);
                    }
                }
                break;
            default:
                break;
        }
    }

    private OnOneClickListener onFilterClick;
    private OnOneClickListener onCreateClick;
    private FilterPacJobTripDialog.FilterPacJobTripCallback filterPacJobTripCallback;
    private TabLayout.OnTabSelectedListener onTabSelectedListener;

    /**
     * Back from another page first jumps to page 0. On page 0, a second press within
     * AppConstant.BACK_PRESSED_DURATION of the last one closes the screen. For example, if the
     * duration were 2000 ms, presses at t and t+1500 close it, while t+2500 only shows the
     * snackbar again.
     */
    @Override
    public void onBackPressed() {
        if(viewpagerPacJobTrip != null && viewpagerPacJobTrip.getCurrentItem() != 0){
            viewpagerPacJobTrip.setCurrentItem(0);
        } else if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        // Also reached after jumping to page 0, so that press arms the timer as well, and one more
        // quick press then exits.
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }

    {
        // Instance initializers run during construction, before onCreate. So these four listeners
        // are non-null when setupToolbar and setupTabAndViewPager attach them.
        onFilterClick = new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Covers the case where setupToolbar found no filter button and built no dialog.
                if(filterPacJobTripDialog == null){
                    filterPacJobTripDialog = new FilterPacJobTripDialog(PacJobTripActivity.this, filterPacJobTripCallback);
                }
                filterPacJobTripDialog.show();
            }
        };

        onCreateClick = new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // No extras; request code 79 makes onActivityResult reload the whole list when a
                // trip is created.
                AppUtils.startNewActivityWithResult(PacJobTripActivity.this, PacJobTripCreateActivity.class, null, 79);
            }
        };

        filterPacJobTripCallback = new FilterPacJobTripDialog.FilterPacJobTripCallback() {
            @Override
            public void onConfirm() {
                // Confirming the filter reloads the page-0 list from scratch instead of filtering
                // the rows already shown.
                PacJobTripListFragment pacJobTripListFragment = (PacJobTripListFragment) viewPagerFragmentAdapter.instantiateItem(viewpagerPacJobTrip, 0);
                if(pacJobTripListFragment != null){
                    pacJobTripListFragment.loadAllNewPacJobTrip();
                }
            }
        };

        onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removing the tint leaves the icon with the drawable's own colors; only the
                // selected tab carries the highlight.
                tab.getIcon().setColorFilter(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only page 0 reacts to a reselect: tapping the trip-list tab again scrolls the
                // list to the top. An unselected tab maps to -1, which matches no case.
                switch (tab.isSelected() ? tab.getPosition() : -1){
                    case 0:
                        Fragment pageFragment = viewPagerFragmentAdapter.getItem(tab.getPosition());
                        if(pageFragment instanceof PacJobTripListFragment)
                            ((PacJobTripListFragment)pageFragment).scrollToTop();
                        break;
                }
            }
        };
    }
}
