/*
 * Hosts a two-tab pager for product-receive-to-hub documents: tab 0 holds the document list
 * fragment and tab 1 a menu fragment. The toolbar filter button opens a filter dialog, and its
 * confirm callback reloads the list. The create button is shown only to hub or DC users and starts
 * the create screen with request code 77; a RESULT_OK for that code also reloads the list. Every
 * reload reaches the list through the adapter's item at position 0. Back returns to tab 0 first,
 * and only a second press within the allowed time closes the screen.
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
import dev.ttx.dialog.FilterProductReceiveToHubDialog;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.PacJobProductReceiveToHubListFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class PacJobProductReceiveToHubActivity extends BaseActivity {
	private final List<Fragment> mFragmentList = new ArrayList<>();
	private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
	private TabLayout tabPrch;
	private ViewPager viewPagePrch;
	/**
	 * Static, so the last press time is kept across instances of this activity in the same
	 * process; onBackPressed compares against it.
	 */
	private static long lastBackPressed;
	private ImageButton btnToolbarFilter, btnToolbarCreate;
	private FilterProductReceiveToHubDialog filterProductReceiveToHubDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pac_job_product_receive_to_hub);
		initInstance();
	}

	/**
	 * Init Instance
	 */
	private void initInstance() {
		setupToolbar();
		setupTabAndViewPageMain();
	}

	/**
	 * Setup Toolbar
	 */
	private void setupToolbar() {
		final TextView headerText = findViewById(R.id.headerText);
		if (headerText != null) {
			headerText.setText(getString(R.string.title_product_receive_to_hub_doc));
		}

		btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
		btnToolbarCreate = findViewById(R.id.btnToolbarCreate);

		if (btnToolbarFilter != null) {
			btnToolbarFilter.setOnClickListener(onFilterClick);
			// The dialog is built here when the filter button exists; onFilterClick builds it on
			// demand if it is still null.
			filterProductReceiveToHubDialog = new FilterProductReceiveToHubDialog(PacJobProductReceiveToHubActivity.this, filterCallback);
		}

		// Only hub or DC users see the create button; request code 77 is matched again in
		// onActivityResult.
		if (UserManager.getInstance().isHubUser() || UserManager.getInstance().isDcUser()) {
			btnToolbarCreate.setVisibility(View.VISIBLE);
			btnToolbarCreate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppUtils.startNewActivityWithResult(PacJobProductReceiveToHubActivity.this, PacJobProductReceiveToHubCreateActivity.class, null, 77);
				}
			});
		} else {
			btnToolbarCreate.setVisibility(View.GONE);
		}
	}

	private OnOneClickListener onFilterClick = new OnOneClickListener() {
		@Override
		public void onOneClick(View v) {
			if (filterProductReceiveToHubDialog == null) {
				filterProductReceiveToHubDialog = new FilterProductReceiveToHubDialog(PacJobProductReceiveToHubActivity.this, filterCallback);
			}
			filterProductReceiveToHubDialog.show();
		}
	};

	/**
	 * Setup bottom tab & viewpage
	 */
	private void setupTabAndViewPageMain() {
		try {
			// MenuFragment receives an empty argument bundle.
			Bundle menuBundle = new Bundle();

			MenuFragment menuFragment = new MenuFragment();
			menuFragment.setArguments(menuBundle);

			// The order matters: position 0 must be the list fragment, because tab 0 and every
			// instantiateItem(viewPagePrch, 0) lookup depend on it.
			mFragmentList.add(new PacJobProductReceiveToHubListFragment());
			mFragmentList.add(menuFragment);

			tabPrch = findViewById(R.id.tabPrch);
			viewPagePrch = findViewById(R.id.viewpagerPrch);

			viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
			viewPagePrch.setAdapter(viewPagerFragmentAdapter);
			tabPrch.setupWithViewPager(viewPagePrch);

			tabPrch.setOnTabSelectedListener(onTabSelectedListener);

			// Tab 0 is already selected before the listener can react, so its highlight tint is
			// set by hand; tab 1 starts with the dark gray tint.
			tabPrch.getTabAt(0).setIcon(R.drawable.ic_action_document_box_dark_gray);

			tabPrch.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);

			tabPrch.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
			tabPrch.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

			// With two tabs the limit is 1, so both pages are kept alive while switching between
			// them.
			viewPagePrch.setOffscreenPageLimit(tabPrch.getTabCount() - 1);
			// Posted so the indicator position is applied after the tab layout has been laid out.
			tabPrch.post(new Runnable() {
				@Override
				public void run() {
					tabPrch.setScrollPosition(0, 0f, true);
				}
			});

		} catch (Exception e) {
			DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
		}
	}

	private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			tab.getIcon().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN));
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			// Clearing the filter returns the icon to the drawable's own colour; this also drops
			// tab 1's initial dark gray tint the first time it is left.
			tab.getIcon().setColorFilter(null);
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
			// Reselecting the list tab scrolls the list back to the top; reselecting the menu tab
			// does nothing.
			if (tab.isSelected() && tab.getPosition() == 0) {
				Object listItem = viewPagerFragmentAdapter.instantiateItem(viewPagePrch, 0);
				if (listItem instanceof PacJobProductReceiveToHubListFragment) {
					PacJobProductReceiveToHubListFragment prchLf = (PacJobProductReceiveToHubListFragment) listItem;
					if (prchLf != null) {
						prchLf.scrollToTop();
					}
				}
			}
		}
	};

    private FilterProductReceiveToHubDialog.FilterCallback filterCallback = new FilterProductReceiveToHubDialog.FilterCallback() {
        @Override
        public void onConfirm() {
            // Runs when the filter dialog is confirmed; the list is fully reloaded rather than
            // filtered in place.
            if (viewPagerFragmentAdapter != null) {
                Object listItem = viewPagerFragmentAdapter.instantiateItem(viewPagePrch, 0);
                if (listItem instanceof PacJobProductReceiveToHubListFragment) {
                    PacJobProductReceiveToHubListFragment prchLf = (PacJobProductReceiveToHubListFragment) listItem;
                    prchLf.loadAllNewList(); // force reload
                }
            }
        }
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the create screen (code 77) triggers a reload, so a
		// cancelled create leaves the list as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == 77) {
				if (viewPagerFragmentAdapter != null) {
					Object listItem = viewPagerFragmentAdapter.instantiateItem(viewPagePrch, 0);
					if (listItem instanceof PacJobProductReceiveToHubListFragment) {
						PacJobProductReceiveToHubListFragment prchLf = (PacJobProductReceiveToHubListFragment) listItem;
						prchLf.loadAllNewList();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// From any tab other than 0, back only switches to tab 0.
		if (viewPagePrch != null && viewPagePrch.getCurrentItem() != 0) {
			viewPagePrch.setCurrentItem(0);
		} else {
			// A second press less than AppConstant.BACK_PRESSED_DURATION milliseconds after the
			// recorded one closes the activity.
			if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
				super.onBackPressed();
				return;
			}
		}

		// Reached on a first press and also after switching back to tab 0, so that switch arms the
		// timer and shows the hint as well.
		lastBackPressed = System.currentTimeMillis();
		SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
	}

}
