/*
 * Hosts a single VehicleHistoryFragment in the frameFragment container and sets the history title,
 * both in onPostCreate. Leaving the screen takes two back presses within
 * AppConstant.BACK_PRESSED_DURATION, with a snackbar prompt after the first.
 */
package dev.ttx;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.fragment.VehicleHistoryFragment;

public class VehicleHistoryActivity extends InitialActivity {

    /**
     * Static, so the double-press window survives recreation; it is separate from the timestamp in
     * VehicleActivity.
     */
    private static long lastBackPressed = 0;
    FrameLayout frameFragment;
    TabLayout tabVehicleHistory;
    ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    ViewPager viewPagerVehicleHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_history);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initInstance();
    }

    private void initInstance() {
        setupToolbar();
        setupLayout();
    }

    private void setupToolbar() {
        TextView txtHeaderTitle = findViewById(R.id.headerText);
        if (txtHeaderTitle != null) {
            txtHeaderTitle.setText(getString(R.string.title_history_vehicle_data));
        }
    }

    private void setupLayout() {
        try {
            frameFragment = (FrameLayout) findViewById(R.id.frameFragment);
            if (frameFragment != null) {
                VehicleHistoryFragment fragment = new VehicleHistoryFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Uses replace rather than add, so after recreation the restored fragment is
                // swapped for a new one rather than stacked under it.
                fragmentTransaction.replace(frameFragment.getId(), fragment, VehicleHistoryFragment.class.getName());
                fragmentTransaction.commit();
            }
        } catch (Exception ex) {
            // A failed fragment setup is reported in an error dialog instead of crashing the
            // screen.
            DialogUtils.showAlertDialog(VehicleHistoryActivity.this, getString(R.string.title_error), ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only records the time and shows the prompt; a second press before the
        // duration expires runs the default back behaviour.
        if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(VehicleHistoryActivity.this, getString(R.string.alert_press_back_again_to_exit_menu), Snackbar.LENGTH_SHORT);

    }

}
