/*
 * Runs a two-tab screen for product-in-hub checks, with a checker list on the first page and a
 * menu on the second, plus a filter dialog and a create button in the toolbar. The filter dialog's
 * confirm callback, the create screen's result and a reselect of the first tab all reach the list
 * fragment by asking the pager adapter for its page-0 item. onCreate must build the toolbar before
 * the tabs. Back navigation first returns to the list page, then needs a second press within a set
 * window to close.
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
import dev.ttx.dialog.FilterProductInHubCheckerDialog;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.PacJobProductInHubCheckerListFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class PacJobProductInHubCheckerActivity extends BaseActivity {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Static, so the press time is kept across instances of this screen and not only the current
     * one.
     */
    private static long lastBackPressed;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    /**
     * Built eagerly in setupToolbar when the filter button exists; onFilterClick also creates it
     * if it is still null, so the click never shows a null dialog.
     */
    private FilterProductInHubCheckerDialog filterProductInHubCheckerDialog;
    private ImageButton btnToolbarFilter;
    private ImageButton btnToolbarCreate;
    private TabLayout tabPhc;
    private ViewPager viewPagePhc;

    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            if (filterProductInHubCheckerDialog == null)
                filterProductInHubCheckerDialog = new FilterProductInHubCheckerDialog(PacJobProductInHubCheckerActivity.this, filterProductInHubCheckerCallback);
            filterProductInHubCheckerDialog.show();
        }
    };

    /**
     * Tints the selected tab's icon with the primary light color and clears the tint on unselect,
     * so a deselected icon shows its drawable's own color rather than the gray filter set at
     * startup.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getIcon().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.getIcon().setColorFilter(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting the list tab scrolls the list back to the top; on any other tab listItem
            // is null and the instanceof check fails, so nothing happens.
            if (tab.isSelected()) {
                Object listItem = tab.getPosition() == 0 ? viewPagerFragmentAdapter.instantiateItem(viewPagePhc, 0) : null;
                if (listItem instanceof PacJobProductInHubCheckerListFragment) {
                    PacJobProductInHubCheckerListFragment fragment = (PacJobProductInHubCheckerListFragment) listItem;
                    if (fragment != null) {
                        fragment.scrollToTop();
                    }
                }
            }
        }
    };

    /**
     * Applied filters take effect by making the list fragment reload from scratch; the adapter
     * null check covers a confirm before the tabs were set up.
     */
    private FilterProductInHubCheckerDialog.FilterProductInHubCheckerCallback filterProductInHubCheckerCallback = new FilterProductInHubCheckerDialog.FilterProductInHubCheckerCallback() {
        @Override
        public void onConfirm() {
            Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPagePhc, 0) : null;
            if (listItem instanceof PacJobProductInHubCheckerListFragment) {
                PacJobProductInHubCheckerListFragment pacJobProductInHubCheckerListFragment = (PacJobProductInHubCheckerListFragment) listItem;
                pacJobProductInHubCheckerListFragment.loadAllNewList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_product_in_hub_checker);
        initInstance();
    }


    private void initInstance() {
        setupToolbar();
        setupTabAndViewPageMain();
    }

    private void setupToolbar() {
        TextView headerText = findViewById(R.id.headerText);
        if (headerText != null)
            headerText.setText(getString(R.string.title_product_in_hub_checker));

        btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
        btnToolbarCreate = findViewById(R.id.btnToolbarCreate);

        if (btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            filterProductInHubCheckerDialog = new FilterProductInHubCheckerDialog(this, filterProductInHubCheckerCallback);
        }
        // Only hub or DC users may create checks; everyone else has the create button hidden.
        // Request code 78 is the value onActivityResult matches to reload the list.
        boolean lhrUser = UserManager.getInstance().isHubUser();
        boolean dcUser = UserManager.getInstance().isDcUser();
        if (!lhrUser && !dcUser) {
            btnToolbarCreate.setVisibility(View.GONE);
        } else {
            btnToolbarCreate.setVisibility(View.VISIBLE);
            btnToolbarCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.startNewActivityWithResult(PacJobProductInHubCheckerActivity.this, PacJobProductInHubCheckerCreateActivity.class, null, 78);
                }
            });
        }
    }

    /**
     * Page order sets the tab order: index 0 is the checker list and index 1 is the menu, which is
     * what the index-0 lookups elsewhere in this class depend on.
     */
    private void setupTabAndViewPageMain() {
        try {
            Bundle menuBundle = new Bundle();

            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(menuBundle);

            mFragmentList.add(new PacJobProductInHubCheckerListFragment());
            mFragmentList.add(menuFragment);

            tabPhc = findViewById(R.id.tabPhc);
            viewPagePhc = findViewById(R.id.viewpagerPhc);


            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
            viewPagePhc.setAdapter(viewPagerFragmentAdapter);
            // Give the TabLayout the ViewPager
            tabPhc.setupWithViewPager(viewPagePhc);
            tabPhc.setOnTabSelectedListener(onTabSelectedListener);

            // Tab 0 starts with the selected tint and tab 1 with dark gray, because the selection
            // listener does not fire for the tab that is already selected at setup.
            tabPhc.getTabAt(0).setIcon(R.drawable.ic_action_done_all_dark_gray);
            tabPhc.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            tabPhc.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabPhc.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);
            // With two tabs the limit is 1, so the page that is not showing stays alive and the
            // list fragment keeps its state while the menu is shown.
            viewPagePhc.setOffscreenPageLimit(tabPhc.getTabCount() - 1);
            //set auto select first tab
            tabPhc.post(new Runnable() {
                @Override
                public void run() {
                    tabPhc.setScrollPosition(0, 0f, true);
                }
            });
        } catch (Exception ex) {
            // Any failure while building the tabs is shown to the user as an error dialog with the
            // exception message instead of crashing the screen.
            DialogUtils.showAlertDialog(PacJobProductInHubCheckerActivity.this, getString(R.string.title_error), ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the create screen (request 78) reloads the list; a
        // cancelled create leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == 78) {
            Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPagePhc, 0) : null;
            if (listItem instanceof PacJobProductInHubCheckerListFragment) {
                PacJobProductInHubCheckerListFragment pacJobProductInHubCheckerListFragment = (PacJobProductInHubCheckerListFragment) listItem;
                pacJobProductInHubCheckerListFragment.loadAllNewList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When not on the list page, back switches to it and still falls through to record the
        // time and show the hint. Example: from the menu tab one press goes to the list, and a
        // second press within BACK_PRESSED_DURATION closes the screen.
        if (viewPagePhc != null && viewPagePhc.getCurrentItem() != 0)
            viewPagePhc.setCurrentItem(0);
        else if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }

}
