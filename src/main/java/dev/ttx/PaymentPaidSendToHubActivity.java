/*
 * Hosts a two-tab screen: the first page is a PaymentPaidSendToHubListFragment and the second is a
 * MenuFragment, and one ViewPager pages them under a TabLayout. onCreate sets up the toolbar first
 * and then the pager. The tab listeners tint the icon of the selected tab, and reselecting the
 * first tab scrolls its list to the top. When the create screen, started with request code 81,
 * returns successfully, the list fragment reloads. Back first returns to the first tab and closes
 * the screen only when pressed again within AppConstant.BACK_PRESSED_DURATION milliseconds.
 */
package dev.ttx;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.PaymentPaidSendToHubListFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class PaymentPaidSendToHubActivity extends BaseActivity {

    ImageButton btnToolbarFilter;

    ImageButton btnToolbarCreate;

    TabLayout tabPsh;

    ViewPager viewPagePsh;

    /**
     * Insertion order in setupTabAndViewPageMain fixes the pages: index 0 is the list fragment and
     * index 1 is the menu. The icon setup, onTabReselected and onActivityResult all rely on
     * position 0 being the list.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    /**
     * Static, so every instance of this activity shares one timestamp. It starts at 0, so the
     * first press on the first tab never closes the screen.
     */
    private static long lastBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_paid_send_to_hub);
        initInstance();
    }

    private void initInstance() {
        setupToolbar();
        setupTabAndViewPageMain();
    }

    private void setupToolbar() {
        TextView headerText = findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(getString(R.string.title_payment_paid_sent_to_hub_list));
        }

        btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
        btnToolbarCreate = findViewById(R.id.btnToolbarCreate);

        if (btnToolbarFilter != null) {
            btnToolbarFilter.setVisibility(View.GONE);
        }

        // The create button is hidden only for a user who is a hub user and not a DC user. Every
        // other combination, including neither role, gets the button and its click handler.
        if (UserManager.getInstance().isHubUser() && !UserManager.getInstance().isDcUser()) {
            btnToolbarCreate.setVisibility(View.GONE);
        } else {
           btnToolbarCreate.setVisibility(View.VISIBLE);
            btnToolbarCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 81 must match the check in onActivityResult, which reloads the
                    // list when the create screen finishes with RESULT_OK.
                    AppUtils.startNewActivityWithResult(PaymentPaidSendToHubActivity.this, PaymentPaidSendToHubCreateActivity.class, null, 81);
                }
            });
        }

    }

    private void setupTabAndViewPageMain() {
        // Any exception while building the pager, such as a missing view or tab, is shown in an
        // error dialog and does not end the activity.
        try {
            Bundle bundle = new Bundle();
            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(bundle);

            mFragmentList.add(new PaymentPaidSendToHubListFragment());
            mFragmentList.add(menuFragment);

            tabPsh = findViewById(R.id.tabPsh);
            viewPagePsh = findViewById(R.id.viewpagerPsh);
            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
            viewPagePsh.setAdapter(viewPagerFragmentAdapter);
            tabPsh.setupWithViewPager(viewPagePsh);
            tabPsh.setOnTabSelectedListener(onTabSelectedListener);

            // set tab icon
            tabPsh.getTabAt(0).setIcon(R.drawable.ic_action_get_cashs_dark_gray);
            // Icons are set and tinted here by hand: the first tab starts in the selected tint and
            // the second in gray, matching what the listener applies on later tab changes.
            tabPsh.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            tabPsh.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabPsh.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // With two tabs this gives a limit of 1, so the page beside the visible one stays
            // alive and switching tabs keeps both fragments.
            viewPagePsh.setOffscreenPageLimit(tabPsh.getTabCount()-1);

            // Posted to the UI thread so it runs after this setup returns, moving the indicator
            // onto the first tab.
            tabPsh.post(new Runnable() {
                @Override
                public void run() {
                    tabPsh.setScrollPosition(0, 0f, true);
                }
            });

        } catch (Exception e) {
            DialogUtils.showAlertDialog(PaymentPaidSendToHubActivity.this, getString(R.string.title_error), e.getMessage());
        }
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Whichever tab becomes selected gets the primary light tint. onTabUnselected removes
            // the filter, so the icon falls back to its untinted drawable.
            tab.getIcon().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN));

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.getIcon().setColorFilter(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Only position 0 has a list to scroll. Reselecting the menu tab matches no case and
            // does nothing.
            if (tab.isSelected()) {
                int position = tab.getPosition();
                PaymentPaidSendToHubListFragment paymentPaidSendToHubListFragment;

                switch (position) {
                    case 0:
                        // The adapter is asked for page 0, so the call reaches the list fragment
                        // the pager holds for that position.
                        paymentPaidSendToHubListFragment = (PaymentPaidSendToHubListFragment) viewPagerFragmentAdapter.instantiateItem(viewPagePsh, position);
                        if (paymentPaidSendToHubListFragment != null) {
                            paymentPaidSendToHubListFragment.scrollToTop();
                        }
                        break;
                }

            }
        }
    };

    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result counts; a cancelled create screen leaves the list as it is.
        if (resultCode == RESULT_OK) {

            if (requestCode == 81){

                PaymentPaidSendToHubListFragment fragment;

                // The null check covers an adapter that was never created because
                // setupTabAndViewPageMain failed before building it.
                Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPagePsh, 0) : null;
                if (listItem instanceof PaymentPaidSendToHubListFragment) {
                    fragment = (PaymentPaidSendToHubListFragment) listItem;
                    fragment.loadAllNewList();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // A second back press within two seconds on the first tab closes the screen
        if (viewPagePsh != null && viewPagePsh.getCurrentItem() != 0) {
            viewPagePsh.setCurrentItem(0);
        } else if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        // Reached both after jumping back to the first tab and after a first press on it. For
        // example, with a duration of 2000, a press at t=10000 on the second tab switches to the
        // first and records 10000. A press at 11500 then closes the screen, while one at 12500
        // only records the new time.
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }

}
