/*
 * Shows a two-page screen: a line haul list at page 0 and a menu at page 1, with a tab bar, a
 * filter button and a create button in the toolbar. onCreate sets the layout and then calls
 * initInstance, which wires the toolbar and then builds the pager, adapter and tabs. Confirming
 * the filter dialog, pressing the create button and the results of child screens all end at the
 * list fragment, which is fetched from the adapter at position 0. Back presses return to the list
 * page first and close the screen only on a second quick press.
 */
package dev.ttx;

import android.app.Activity;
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
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.dialog.FilterLineHaulDialog;
import dev.ttx.fragment.LineHaulListFragment;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class LineHaulActivity extends BaseActivity {
    /**
     * Pages given to the adapter, in tab order. Index 0 is the list fragment and index 1 the menu,
     * and every lookup at position 0 depends on this order.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    TabLayout tabLineHaul;
    ViewPager viewPageLineHaul;

    ImageButton btnToolbarFilter;
    ImageButton btnToolbarCreate;

    /**
     * Built in setupToolbar when the filter button exists, and reused on every later click.
     */
    FilterLineHaulDialog filterLineHaulDialog;

    ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    /**
     * The dialog is created here only if it does not exist yet. Otherwise the instance from
     * setupToolbar is shown again.
     */
    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (filterLineHaulDialog == null) {
                filterLineHaulDialog = new FilterLineHaulDialog(LineHaulActivity.this, filterLineHaulListener);
            }
            filterLineHaulDialog.show();
        }
    };

    /**
     * On confirm, asks the adapter for the page-0 fragment and reloads its whole list so the new
     * filter takes effect.
     */
    private FilterLineHaulDialog.Listener filterLineHaulListener = new FilterLineHaulDialog.Listener() {
        @Override
        public void onConfirm() {
            LineHaulListFragment lineHaulListFragment = (LineHaulListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageLineHaul, 0);
            if (lineHaulListFragment != null) {
                lineHaulListFragment.loadAllNewLineHaulList();
            }
        }
    };

    /**
     * The selected tab's icon gets the light primary tint, and an unselected icon loses it.
     * Reselecting a tab only has an effect for position 0, where it scrolls the list back to the
     * top.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getIcon().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Clearing the filter leaves the drawable's own colors rather than restoring the dark
            // gray tint that setup applied to tab 1.
            tab.getIcon().setColorFilter(null);

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (tab.isSelected()) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        LineHaulListFragment lineHaulListFragment
                                = (LineHaulListFragment) viewPagerFragmentAdapter.instantiateItem(viewPageLineHaul, position);
                        lineHaulListFragment.scrollToTop();
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_haul);
        initInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before touching page 0, each branch checks that the adapter exists and that the page is
        // a LineHaulListFragment. A result that arrives before setup, or finds another page type,
        // is ignored.
        switch (requestCode) {
            case 93:
                // a new line haul was created: reload the whole list
                if (resultCode == Activity.RESULT_OK) {
                    Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPageLineHaul, 0) : null;
                    if (listItem instanceof LineHaulListFragment) {
                        ((LineHaulListFragment) listItem).loadAllNewLineHaulList();
                    }
                }
                break;
            // 95 and 94 are the codes used below when forwarding to the checklist and the remote
            // scanner. Their OK results update the single line haul carried in the LINE_HAUL
            // extra.
            case 94:
            case 95:
                if (resultCode == Activity.RESULT_OK) {
                    PacJobLineHaul lineHaul = Parcels.unwrap(data.getParcelableExtra("LINE_HAUL"));
                    Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPageLineHaul, 0) : null;
                    if (listItem instanceof LineHaulListFragment) {
                        ((LineHaulListFragment) listItem).updateLineHaul(lineHaul);
                    }
                }
                break;
            // The whole extras bundle, together with this activity, goes to the list fragment to
            // process the signature data.
            case 153:
                if(resultCode == Activity.RESULT_OK){
                    Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPageLineHaul, 0) : null;
                    if(listItem instanceof LineHaulListFragment){
                        ((LineHaulListFragment) listItem).processSignatureDataFromActivityResult(this, data.getExtras());
                    }
                }
                break;
            case 97:
            case 98:
                // Both flags default to false when no data is returned, so such a result falls
                // through to the plain update path.
                boolean forwardToProductCheckList = false;
                boolean forwardToProductRemoteScan = false;
                if(data != null){
                    forwardToProductCheckList = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
                    forwardToProductRemoteScan = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
                }

                // The checklist takes priority when both flags are set. Either forward copies the
                // LINE_HAUL parcelable and the sort order (default 0) into a new bundle, so the
                // line haul returns here later under code 95 or 94.
                if(forwardToProductCheckList){
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("LINE_HAUL", data.getParcelableExtra("LINE_HAUL"));
                    bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                    AppUtils.startNewActivityWithResult(this, LineHaulProductCheckListActivity.class, bundle, 95);
                }else if(forwardToProductRemoteScan){
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("LINE_HAUL", data.getParcelableExtra("LINE_HAUL"));
                    bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
                    AppUtils.startNewActivityWithResult(this, LineHaulProductRemoteScannerActivity.class, bundle, 94);
                }else {
                    // With no forward requested, this behaves like the 94/95 case and updates the
                    // list only on RESULT_OK.
                    if (resultCode == Activity.RESULT_OK) {
                        PacJobLineHaul lineHaul = Parcels.unwrap(data.getParcelableExtra("LINE_HAUL"));
                        Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewPageLineHaul, 0) : null;
                        if (listItem instanceof LineHaulListFragment) {
                            ((LineHaulListFragment) listItem).updateLineHaul(lineHaul);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, so the timestamp is shared by every instance of this activity in the process.
     */
    private static long lastBackPressed;

    @Override
    public void onBackPressed() {

        // On page 1 a press switches to page 0 and does not return, so it still stamps the time
        // and shows the hint. For example, a press at time t followed by one at t plus less than
        // BACK_PRESSED_DURATION closes the screen; a slower second press only shows the hint
        // again.
        if (viewPageLineHaul != null && viewPageLineHaul.getCurrentItem() != 0) {
            viewPageLineHaul.setCurrentItem(0);
        } else if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }

        // Reached by every press that did not close the screen.
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }

    private void initInstance() {
        // Both steps look up views in the layout, so they must run after setContentView in
        // onCreate.
        setupToolbar();
        setupTabAndViewPageMain();
    }

    private void setupToolbar() {

        TextView headerText = findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(getString(R.string.title_line_haul_list));
        }

        btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
        btnToolbarCreate = findViewById(R.id.btnToolbarCreate);

        // The dialog is created only together with the click listener, and both depend on the
        // button existing in the layout.
        if (btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            filterLineHaulDialog = new FilterLineHaulDialog(LineHaulActivity.this, filterLineHaulListener);
        }

        // Hub users who are not DC users get no create button. Everyone else opens the create
        // screen with code 93, whose OK result reloads the list.
        if (UserManager.getInstance().isHubUser() && !UserManager.getInstance().isDcUser()) {
            btnToolbarCreate.setVisibility(View.GONE);
        } else {

            btnToolbarCreate.setVisibility(View.VISIBLE);
            btnToolbarCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.startNewActivityWithResult(LineHaulActivity.this, LineHaulCreateActivity.class, null, 93);
                }
            });
        }


    }

    private void setupTabAndViewPageMain() {

        // Any exception while building the pages is shown in an error dialog with its message
        // instead of escaping onCreate.
        try {

            LineHaulListFragment tabLineHaulListFragment = new LineHaulListFragment();

            Bundle bundle = new Bundle();
            // The menu fragment receives MENU_MODE 3 through its arguments.
            bundle.putInt("MENU_MODE", 3);
            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(bundle);

            mFragmentList.add(tabLineHaulListFragment);
            mFragmentList.add(menuFragment);

            tabLineHaul = findViewById(R.id.tabLineHaul);
            viewPageLineHaul = findViewById(R.id.viewpagerLineHaul);

            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
            viewPageLineHaul.setAdapter(viewPagerFragmentAdapter);

            // setupWithViewPager creates the tabs from the adapter's pages, so tabs 0 and 1 exist
            // for the getTabAt calls below.
            tabLineHaul.setupWithViewPager(viewPageLineHaul);
            // The listener is attached after the tabs exist, so the starting tints are applied by
            // hand below. Tab 0 gets the same tint as a selected tab and tab 1 gets dark gray.
            tabLineHaul.setOnTabSelectedListener(onTabSelectedListener);

            tabLineHaul.getTabAt(0).setIcon(R.drawable.ic_action_assignment_dark_gray);
            tabLineHaul.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            tabLineHaul.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabLineHaul.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // With two tabs this is 1, which keeps the off-screen page alive so the list fragment
            // stays in place while the menu is shown.
            viewPageLineHaul.setOffscreenPageLimit(tabLineHaul.getTabCount() - 1);
            // Posted so the indicator is placed on tab 0 only after the tab layout has been laid
            // out.
            tabLineHaul.post(new Runnable() {
                @Override
                public void run() {
                    tabLineHaul.setScrollPosition(0, 0f, true);
                }
            });

        } catch (Exception e) {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
        }
    }
}
