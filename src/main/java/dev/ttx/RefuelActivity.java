/*
 * Hosts a two-tab screen whose first page is a RefuelListFragment and whose second is a
 * MenuFragment, paged by one ViewPager tied to a TabLayout. The toolbar has a filter dialog whose
 * confirm reloads the list, and a create button that opens RefuelEditorActivity with request code
 * 89. onActivityResult sends successful results to the list fragment at page 0: code 89 reloads
 * it, and code 98 passes back one parceled refuel record for an update. The tab listeners swap or
 * tint icons, and reselecting the first tab scrolls its list to the top. Back returns to the first
 * tab before a quick second press closes the screen.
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
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.dialog.FilterRefuelDialog;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.RefuelListFragment;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class RefuelActivity extends BaseActivity{

    private TabLayout tabRefuel;

    private ViewPager viewpagerRefuel;

    private ImageButton btnToolbarFilter;

    private ImageButton btnToolbarCreate;

    /**
     * Insertion order in setupTabAndViewPageMain fixes page 0 as the list and page 1 as the menu.
     * The filter listener, onTabReselected and onActivityResult all fetch page 0 and expect the
     * list there.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Built in setupToolbar when the filter button exists, otherwise built lazily by
     * onFilterClick. Either way it is created once and reused for each show.
     */
    private FilterRefuelDialog filterRefuelDialog;

    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    /**
     * Static, so every instance shares one timestamp. Its initial 0 means the first press on the
     * first tab only arms the close.
     */
    private static long lastBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel);
        initInstance();
    }

    private void initInstance() {
        setupToolbar();
        setupTabAndViewPageMain();
    }

    private void setupToolbar() {
        TextView headerText = findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(getString(R.string.title_refuel_history_list));
        }

        btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
        btnToolbarCreate = findViewById(R.id.btnToolbarCreate);

        if (btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            // The dialog receives filterRefuelListener, so confirming a filter comes back through
            // onConfirm, which reloads the list.
            filterRefuelDialog = new FilterRefuelDialog(this, filterRefuelListener);
        }

        // Unlike in the hub screen, the create button is shown for every user, with no role check.
        btnToolbarCreate.setVisibility(View.VISIBLE);
        btnToolbarCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 89 is the request code onActivityResult matches to reload the list after the
                // editor returns RESULT_OK.
                AppUtils.startNewActivityWithResult(RefuelActivity.this, RefuelEditorActivity.class, null, 89);
            }
        });
    }

    private void setupTabAndViewPageMain() {
        // Any exception while building the tabs or pager is shown in an error dialog and does not
        // end the activity.
        try {
            MenuFragment menuFragment = new MenuFragment();

            mFragmentList.add(new RefuelListFragment());
            mFragmentList.add(menuFragment);

            tabRefuel = findViewById(R.id.tabRefuel);
            viewpagerRefuel = findViewById(R.id.viewpagerRefuel);
            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
            viewpagerRefuel.setAdapter(viewPagerFragmentAdapter);
            tabRefuel.setupWithViewPager(viewpagerRefuel);
            tabRefuel.setOnTabSelectedListener(onTabSelectedListener);

            // set tab icon
            tabRefuel.getTabAt(0).setIcon(R.drawable.ic_action_gas_station_theme);
            // The first tab starts tinted as selected and the second in gray, because these icons
            // are set after the tabs already exist.
            tabRefuel.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            tabRefuel.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabRefuel.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // With two tabs this gives a limit of 1, so both the list and the menu stay alive
            // while switching.
            viewpagerRefuel.setOffscreenPageLimit(tabRefuel.getTabCount()-1);

            // Posted so it runs on the UI thread after setup, placing the indicator on the first
            // tab.
            tabRefuel.post(new Runnable() {
                @Override
                public void run() {
                    tabRefuel.setScrollPosition(0, 0f, true);
                }
            });

        } catch (Exception e) {
            DialogUtils.showAlertDialog(RefuelActivity.this, getString(R.string.title_error), e.getMessage());
        }
    }

    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (filterRefuelDialog == null) {
                filterRefuelDialog = new FilterRefuelDialog(RefuelActivity.this, filterRefuelListener);
            }

            filterRefuelDialog.show();
        }
    };

    private FilterRefuelDialog.Listener filterRefuelListener = new FilterRefuelDialog.Listener() {
        @Override
        public void onConfirm() {
            RefuelListFragment fragment;
            // The instanceof check means nothing happens unless the adapter returns a
            // RefuelListFragment for page 0.
            Object listItem = viewPagerFragmentAdapter.instantiateItem(viewpagerRefuel, 0);
            if (listItem instanceof RefuelListFragment) {
                fragment = (RefuelListFragment) listItem;
                fragment.loadAllNewList();
            }
        }
    };

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getIcon().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN));

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            // The first tab swaps its drawable to ic_action_gas_station_dark_gray instead of
            // clearing a filter. When it is selected again, onTabSelected tints that new drawable.
            // Other tabs just lose their tint.
            if (tab.getPosition() == 0){
                tabRefuel.getTabAt(0).setIcon(R.drawable.ic_action_gas_station_dark_gray);
            } else {
                tab.getIcon().setColorFilter(null);
            }

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Only position 0 is handled: reselecting the list tab scrolls it to the top, and the
            // menu tab does nothing.
            if (tab.isSelected()) {
                int position = tab.getPosition();

                RefuelListFragment fragment;

                switch (position) {
                    case 0:
                        fragment = (RefuelListFragment) viewPagerFragmentAdapter.instantiateItem(viewpagerRefuel, position);
                        fragment.scrollToTop();
                        break;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A second back press within two seconds on the first tab closes the screen
        if (viewpagerRefuel != null && viewpagerRefuel.getCurrentItem() != 0) {
            viewpagerRefuel.setCurrentItem(0);
        } else if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        // Also reached after jumping back to the first tab. For example, with a duration of 2000,
        // a press at t=5000 on the second tab switches tabs and records 5000, and a press at 6000
        // then closes the screen.
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, letting FragmentActivity pass the result on to any fragment that
        // started the request.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 89: {
                    Object fragment = viewPagerFragmentAdapter.instantiateItem(viewpagerRefuel, 0);
                    if (fragment instanceof RefuelListFragment) {
                        RefuelListFragment refuelListFragment = (RefuelListFragment) fragment;
                        // isAdded keeps the reload from running on a fragment the adapter returned
                        // but that is not attached to the activity.
                        if (refuelListFragment.isAdded()) {
                            refuelListFragment.loadAllNewList();
                        }
                    }
                }
                break;
                case 98: {
                    // Code 98 needs an extra named REFUEL holding a Parceler-wrapped PacJobRefuel.
                    // If the extra is absent, the case ends without touching the list.
                    if (data != null && data.getParcelableExtra("REFUEL") != null) {
                        // Parcels.unwrap turns the Parcelable extra back into the PacJobRefuel
                        // model before updateRefuel receives it, again only when page 0 is an
                        // attached RefuelListFragment.
                        PacJobRefuel refuel = (PacJobRefuel) Parcels.unwrap(data.getParcelableExtra("REFUEL"));
                        Object fragment = viewPagerFragmentAdapter.instantiateItem(viewpagerRefuel, 0);
                        if (fragment instanceof RefuelListFragment) {
                            RefuelListFragment refuelListFragment = (RefuelListFragment) fragment;
                            if (refuelListFragment.isAdded()) {
                                refuelListFragment.updateRefuel(refuel);
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
