/*
 * Shows the checker receive-document screen: a two-page pager with a bottom tab bar, the document
 * list on page 0 and a menu on page 1, plus toolbar buttons for filtering and creating documents.
 * onCreate builds the toolbar and then the pager. The filter dialog's confirm callback, a
 * successful create-screen result and a returned edited document all reach the page-0 list
 * fragment through the adapter and ask it to reload or update. Back presses return to page 0 first
 * and close the screen only on a second press made within AppConstant.BACK_PRESSED_DURATION.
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

import com.google.android.material.tabs.TabLayout;

import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.dialog.FilterCheckerReceiverDocDialog;
import dev.ttx.fragment.CheckerScanReceiveDocListFragment;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class CheckerScanReceiveActivity extends BaseActivity {

    /**
     * Page order is fixed by insertion: index 0 is the list fragment and index 1 the menu. The
     * filter, result and reselect handlers all look up index 0 and expect the list there.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Static, so every instance of this activity shares it. It holds the time in milliseconds of
     * the last back press that did not close the screen, and stays 0 until the first press.
     */
    private static long lastBackPressed;

    ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    TabLayout tabCR;
    ViewPager viewPageCR;
    ImageButton btnToolbarFilter, btnToolbarCreate;

    FilterCheckerReceiverDocDialog filterCheckerReceiverDocDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker_scan_receive);

        initInstance();
    }

    private void initInstance() {
        setupToolbar();
        setupTabAndViewPageMain();
    }

    /**
     * Sets the title and wires the filter and create buttons. Only the header and filter button
     * are null-checked; the create button is used as found.
     */
    private void setupToolbar(){
        TextView headerText = findViewById(R.id.headerText);
        if(headerText != null)
            headerText.setText(getString(R.string.title_checker_receive_doc_list));

        btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
        btnToolbarCreate = findViewById(R.id.btnToolbarCreate);

        if(btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            // The dialog is built only when the filter button exists; onFilterClick also builds it
            // if it is still null when clicked.
            filterCheckerReceiverDocDialog = new FilterCheckerReceiverDocDialog(this, filterCrListener);
        }

        // A hub user without the DC role gets no create button. Everyone else opens the create
        // screen with request code 80, the code onActivityResult matches to reload the list.
        if(UserManager.getInstance().isHubUser() && !UserManager.getInstance().isDcUser()){
            btnToolbarCreate.setVisibility(View.GONE);
        } else {
            btnToolbarCreate.setVisibility(View.VISIBLE);
            btnToolbarCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.startNewActivityWithResult(CheckerScanReceiveActivity.this, CheckerScanReceiveCreateActivity.class, null, 80);
                }
            });
        }
    }

    /**
     * Builds the list and menu pages, binds them to the pager and tab bar, and sets each tab's
     * icon and initial tint. Any exception here is shown in an error alert, and the screen stays
     * open.
     */
    private void setupTabAndViewPageMain() {
        try {
            Bundle bundle = new Bundle();
            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(bundle);

            mFragmentList.add(new CheckerScanReceiveDocListFragment()); // Main Fragment
            mFragmentList.add(menuFragment);

            // Menu Bottom Bar
            this.tabCR = findViewById(R.id.tabCR);
            this.viewPageCR = findViewById(R.id.viewpagerCR);
            this.viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
            this.viewPageCR.setAdapter(this.viewPagerFragmentAdapter);
            this.tabCR.setupWithViewPager(this.viewPageCR);
            this.tabCR.setOnTabSelectedListener(onTabSelectedListener);
            // Tab 0 starts tinted with colorPrimaryLight because it is the page shown first; tab 1
            // starts dark gray. After that, onTabSelectedListener changes the tint.
            this.tabCR.getTabAt(0).setIcon(R.drawable.ic_action_box_check_dark_gray);
            this.tabCR.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            this.tabCR.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            this.tabCR.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);
            // With two tabs the limit is 1, so the page not on screen is kept alive and the list
            // keeps its state while the menu is shown.
            this.viewPageCR.setOffscreenPageLimit(tabCR.getTabCount() - 1);

            // Posted so it runs after the tab bar has been laid out, which puts the indicator
            // under tab 0.
            tabCR.post(new Runnable() {
                @Override
                public void run() {
                    tabCR.setScrollPosition(0, 0.0F, true);
                }
            });

        } catch (Exception ex){
            DialogUtils.showAlertDialog(CheckerScanReceiveActivity.this, getString(R.string.title_error), ex.getMessage());
        }
    }

    /**
     * Called when the filter dialog is confirmed. It asks the adapter for the page-0 object and
     * reloads the whole list only if that object is the list fragment; with no adapter it does
     * nothing.
     */
    FilterCheckerReceiverDocDialog.Listener filterCrListener = new FilterCheckerReceiverDocDialog.Listener(){
        @Override
        public void onConfirm() {
            Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPageCR, 0) : null;
            if(listItem instanceof CheckerScanReceiveDocListFragment){
                ((CheckerScanReceiveDocListFragment)listItem).loadAllNewList();
            }
        }
    };


    /**
     * Only RESULT_OK results are handled. Code 80 (create screen) reloads the whole list. Code 98
     * passes the returned document to the list's update method instead of reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            if(requestCode == 80){
                Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPageCR, 0) : null;
                if(listItem instanceof CheckerScanReceiveDocListFragment){
                    ((CheckerScanReceiveDocListFragment)listItem).loadAllNewList();
                }
            } else if(requestCode == 98){
                // The document is read from the "PACJOB_CHECKER_RECEIVE" extra through Parceler; a
                // null result is ignored.
                PacJobCheckerReceive pacJobCheckerReceive = (PacJobCheckerReceive) Parcels.unwrap(data.getParcelableExtra("PACJOB_CHECKER_RECEIVE"));

                if(pacJobCheckerReceive != null){
                    Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPageCR, 0) : null;
                    if(listItem instanceof CheckerScanReceiveDocListFragment){
                        ((CheckerScanReceiveDocListFragment)listItem).updatePacJobCheckerReceive(pacJobCheckerReceive);
                    }
                }
            }
        }
    }

    /**
     * On page 0, or before the pager exists: a press within BACK_PRESSED_DURATION of the stored
     * time closes the screen. Otherwise the time is stored and a snackbar hint is shown. For
     * example, with a 2000 ms duration, presses at t and t+1500 close the screen, but a second
     * press at t+2500 only repeats the hint. On page 1, the press switches to page 0 and also
     * stores the time and shows the hint.
     */
    @Override
    public void onBackPressed() {
        if (viewPageCR == null || viewPageCR.getCurrentItem() == 0) {
            if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
                super.onBackPressed();
                return;
            }
        } else {
            viewPageCR.setCurrentItem(0);
        }
        lastBackPressed = System.currentTimeMillis();

        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), -1);
    }

    /**
     * Opens the filter dialog, creating it first if setupToolbar did not.
     */
    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if(filterCheckerReceiverDocDialog == null)
                filterCheckerReceiverDocDialog = new FilterCheckerReceiverDocDialog(CheckerScanReceiveActivity.this, filterCrListener);
            filterCheckerReceiverDocDialog.show();
        }
    };

    /**
     * Keeps the selected tab's icon tinted colorPrimaryLight. Reselecting the list tab scrolls the
     * list back to the top.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener= new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getIcon().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // A null filter removes the tint, so the unselected icon shows its drawable's own
            // color.
            tab.getIcon().setColorFilter(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // The adapter result is cast straight to the list fragment, so this relies on page 0
            // being the list.
            if(tab.isSelected() && tab.getPosition() == 0){
                CheckerScanReceiveDocListFragment dcFragment = (CheckerScanReceiveDocListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageCR, 0);

                if(dcFragment != null){
                    dcFragment.scrollToTop();
                }
            }
        }
    };
}
