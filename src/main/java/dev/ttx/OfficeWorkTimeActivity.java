/*
 * Runs the work-time management screen: a two-page pager with a work-time list and a menu, and a
 * toolbar that starts clocking in or overtime. A create request passes through server checks
 * (already clocked in, still in overtime), then the device location, then a
 * nearest-allowed-location lookup, and finally opens the editor dialog. When the editor saves, the
 * page-0 list reloads and the location track uploader is triggered. The shared `workTimeDataMode`
 * chooses between `getService()` and `getOfficeService()` for every request. It stays null until
 * the page-0 fragment reports it, so earlier requests go to the office service, because null never
 * equals `PAC_JOB`.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import dev.ttx.adapter.ViewPagerFragmentAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.OfficeCheckAlreadyWorkTimeIn;
import dev.ttx.api.model.OfficeWorkTime;
import dev.ttx.api.model.OfficeWorkTimeLocation;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.AppConstant;
import dev.ttx.common.Controller;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SnackBarUtils;
import dev.ttx.data.OfficeWorkTimeType;
import dev.ttx.data.WorkTimeDataMode;
import dev.ttx.dialog.OfficeAuthenticateDialog;
import dev.ttx.dialog.OfficeWorkTimeEditorDialog;
import dev.ttx.fragment.MenuFragment;
import dev.ttx.fragment.OfficeWorkTimeFragment;
import dev.ttx.fragment.WorkTimeWithDetailDataFragment;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;

public class OfficeWorkTimeActivity extends BaseActivity {

    /**
     * Time in milliseconds of the last back press that did not close the screen; it starts at 0.
     * Because it is static, the value is shared by every instance of this activity.
     */
    private static long lastBackPressed;

    private TabLayout tabWorkTime;
    private ViewPager viewpagerWorkTime;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    /**
     * Page order is fixed: index 0 is the work-time fragment and index 1 is the menu. The tab icon
     * setup and the refresh and scroll-to-top code rely on this order.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    private ImageButton btnToolbarMore;
    /**
     * Built in `onCreate` and rebuilt on demand if it is ever null; its item positions map to
     * `onAddWorkTimeItemClickListener`.
     */
    private AlertDialog addWorkTimeSelectDialog;
    /**
     * Set only by `workTimeFragmentListener`; read by each API call and passed to the editor
     * dialog.
     */
    private WorkTimeDataMode workTimeDataMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_work_time);

        initInstance();
        initAddWorkTimeDialog();
    }

    @Override
    public void onBackPressed() {
        if (viewpagerWorkTime != null && viewpagerWorkTime.getCurrentItem() != 0) {
            viewpagerWorkTime.setCurrentItem(0);
        } else if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }

        // Reached by both the page-jump branch and the too-slow branch; only the closing branch
        // returns before this.
        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), -1);
    }

    /**
     * Users who pass the UserManager project check skip the chooser and go straight to the
     * clock-in check. All others pick between normal clock-in and overtime start.
     */
    private OnOneClickListener onClickCreateWorkTime = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (UserManager.getInstance().isUserForProjectLazada()) {
                checkAlreadyWorkTimeIn();
            } else {
                if (addWorkTimeSelectDialog == null) {
                    initAddWorkTimeDialog();
                }
                addWorkTimeSelectDialog.show();
            }
        }
    };

    /**
     * Called by the editor dialog after a save. The object at page 0 is tested against both
     * fragment types because `setupTabAndViewPageMain` puts one or the other there, depending on
     * the project check. With no adapter neither branch runs, but the uploader is still triggered
     * with the saved type.
     */
    private OfficeWorkTimeEditorDialog.Listener onWorkTimeSaved = new OfficeWorkTimeEditorDialog.Listener() {
        @Override
        public void onSaved(OfficeWorkTime officeWorkTime, OfficeWorkTimeType workTimeType) {
            Object listItem = viewPagerFragmentAdapter != null ? viewPagerFragmentAdapter.instantiateItem(viewpagerWorkTime, 0) : null;
            if (listItem instanceof OfficeWorkTimeFragment) {
                OfficeWorkTimeFragment workTimeFragment = (OfficeWorkTimeFragment) listItem;
                workTimeFragment.loadAllNewWorKTimeList();
            } else if (listItem instanceof WorkTimeWithDetailDataFragment) {
                WorkTimeWithDetailDataFragment workTimeFragment = (WorkTimeWithDetailDataFragment) listItem;
                workTimeFragment.loadAllNewWorKTimeList();
            }
            Controller.getInstance().triggerLocationTrackUploaderByWorkTime(workTimeType);
        }
    };

    /**
     * The selected tab icon is tinted with the primary light colour, and an unselected icon has
     * its filter cleared. After its first deselect, the menu tab loses the dark gray tint set
     * during setup.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab != null && tab.getIcon() != null) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab != null && tab.getIcon() != null) {
                tab.getIcon().setColorFilter(null);
            }
        }

        // Only reselecting page 0 does anything: the list scrolls to the top. Reselecting the menu
        // tab is ignored.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (tab.isSelected()) {
                int position = tab.getPosition();
                if (position == 0) {
                    Object listItem = viewPagerFragmentAdapter.instantiateItem(viewpagerWorkTime, position);
                    if (listItem instanceof OfficeWorkTimeFragment) {
                        OfficeWorkTimeFragment workTimeFragment = (OfficeWorkTimeFragment) listItem;
                        workTimeFragment.scrollToTop();
                    } else if (listItem instanceof WorkTimeWithDetailDataFragment) {
                        WorkTimeWithDetailDataFragment workTimeFragment = (WorkTimeWithDetailDataFragment) listItem;
                        workTimeFragment.scrollToTop();
                    }
                }
            }
        }
    };

    private DialogInterface.OnClickListener onAddWorkTimeItemClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positions follow `choiceList` in `initAddWorkTimeDialog`: 0 is normal clock-in and 1
            // is overtime start.
            switch (which) {
                case 0:
                    checkAlreadyWorkTimeIn();
                    break;
                case 1:
                    checkStillInOT();
                    break;
                default:
                    // do nothing
            }
        }
    };

    private void initInstance() {
        setupToolbar();
        setupTabAndViewPageMain();
    }

    /**
     * Each view is null-checked so the screen still works in a layout without it. `btnToolbarMore`
     * is kept in a field because `workTimeFragmentListener` later hides it or rewires it.
     */
    private void setupToolbar() {
        TextView txtHeaderText = findViewById(R.id.headerText);
        if (txtHeaderText != null) {
            txtHeaderText.setText(getString(R.string.title_work_time_management));
        }

        ImageButton btnToolbarCreateWorkTime = findViewById(R.id.btnToolbarCreateWorkTime);
        btnToolbarMore = findViewById(R.id.btnToolbarMore);

        if (btnToolbarCreateWorkTime != null) {
            btnToolbarCreateWorkTime.setVisibility(View.VISIBLE);
            btnToolbarCreateWorkTime.setOnClickListener(onClickCreateWorkTime);
        }

        if (btnToolbarMore != null) {
            // Each `OnClickMore` builds its own choice dialog in its constructor.
            btnToolbarMore.setOnClickListener(new OnClickMore());
        }
    }

    /**
     * Page 0 is chosen by the project check, and both fragment types share
     * `workTimeFragmentListener`, so either can report the data mode. Any exception during setup
     * is shown in an error alert instead of ending the activity.
     */
    private void setupTabAndViewPageMain() {
        try {
            if (UserManager.getInstance().isUserForProjectLazada()) {
                WorkTimeWithDetailDataFragment workTimeFragment = new WorkTimeWithDetailDataFragment();
                workTimeFragment.setListeners(workTimeFragmentListener);
                mFragmentList.add(workTimeFragment);
            } else {
                OfficeWorkTimeFragment workTimeFragment = new OfficeWorkTimeFragment();
                workTimeFragment.setListeners(workTimeFragmentListener);
                mFragmentList.add(workTimeFragment);
            }
            MenuFragment menuFragment = new MenuFragment();
            mFragmentList.add(menuFragment);
            tabWorkTime = findViewById(R.id.tabWorkTime);
            viewpagerWorkTime = findViewById(R.id.viewpagerWorkTime);
            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
            viewpagerWorkTime.setAdapter(viewPagerFragmentAdapter);
            tabWorkTime.setupWithViewPager(viewpagerWorkTime);
            tabWorkTime.setOnTabSelectedListener(onTabSelectedListener);
            // Tab 0 starts selected, so it is tinted by hand here; `onTabSelected` does not fire
            // for the initial selection set up by `setupWithViewPager`.
            tabWorkTime.getTabAt(0).setIcon(R.drawable.ic_action_av_timer_dark_gray);
            tabWorkTime.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
            tabWorkTime.getTabAt(1).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabWorkTime.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);
            // With two tabs this gives a limit of 1, so the pager keeps both pages alive rather
            // than recreating the list when the menu is shown.
            viewpagerWorkTime.setOffscreenPageLimit(tabWorkTime.getTabCount() - 1);

            //Force setting Scroll position on Tab bar
            tabWorkTime.post(new Runnable() {
                @Override
                public void run() {
                    // Queued with `post` so it runs after this setup has returned and the tab bar
                    // has been laid out.
                    tabWorkTime.setScrollPosition(0, 0.0f, true);
                }
            });
        } catch (Exception ex) {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), ex.getMessage());
        }
    }

    /**
     * First step of clock-in. It shows a progress dialog, asks the server for the clock-in state,
     * and continues to `checkNearestLocation` with `WORK_TIME_IN` only if neither blocking flag is
     * set. Every callback dismisses the progress dialog before showing anything else.
     */
    private void checkAlreadyWorkTimeIn() {
        Call<ObjectResponse> callAlreadyWorkTimeIn = workTimeDataMode == WorkTimeDataMode.PAC_JOB
                ? ApiRequester.getService().checkAlreadyWorkTImeIn()
                : ApiRequester.getOfficeService().checkAlreadyWorkTImeIn();
        DialogUtils.showProgressDialog(this, null, getString(R.string.checking_office_work_time_already_in), false);
        ApiRequester.Request(callAlreadyWorkTimeIn, OfficeCheckAlreadyWorkTimeIn.class, new ResponseAsyncListener<OfficeCheckAlreadyWorkTimeIn>() {
            @Override
            public void OnSuccess(OfficeCheckAlreadyWorkTimeIn alreadyInOfficeResponse) {
                DialogUtils.dismissProgressDialog();
                // The already-clocked-in check is tested first, so if both flags are set only that
                // message appears.
                if (alreadyInOfficeResponse.isAlreadyWorkTimeIn()) {
                    DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this, null,
                            getString(R.string.error_already_work_time_in_today));
                } else if (alreadyInOfficeResponse.isStillInOt()) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this, null,
                            getString(R.string.error_still_in_ot));
                } else {
                    checkNearestLocation(OfficeWorkTimeType.WORK_TIME_IN);
                }
            }

            @Override
            public void OnError(String error) {
                DialogUtils.dismissProgressDialog();
                // The server error code `NEAR_LOCATION_NOT_FOUND` is replaced with the localized
                // message; any other error text is shown as received.
                if (error.equals("NEAR_LOCATION_NOT_FOUND")) {
                    error = getString(R.string.alert_near_work_location_not_found);
                }
                DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this,
                        getString(R.string.title_error), error);
            }

            @Override
            public void OnFailure(String error, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this,
                        getString(R.string.title_error), error);
            }
        });
    }

    /**
     * First step of overtime start; it reuses the clock-in response model but reads different
     * flags. The not-work-time-out flag is tested before the still-in-overtime flag. Only when
     * both are false does it continue to `checkNearestLocation` with `WORK_TIME_OT_START`.
     */
    private void checkStillInOT() {
        Call<ObjectResponse> callStillInOt = workTimeDataMode == WorkTimeDataMode.PAC_JOB
                ? ApiRequester.getService().checkStillInOt()
                : ApiRequester.getOfficeService().checkStillInOt();
        DialogUtils.showProgressDialog(this, null, getString(R.string.checking_office_work_time_still_in_ot), false);
        ApiRequester.Request(callStillInOt, OfficeCheckAlreadyWorkTimeIn.class, new ResponseAsyncListener<OfficeCheckAlreadyWorkTimeIn>() {
            @Override
            public void OnSuccess(OfficeCheckAlreadyWorkTimeIn stillInOtResponse) {
                DialogUtils.dismissProgressDialog();
                if (stillInOtResponse.isNotWorkTimeOut()) {
                    DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this, null,
                            getString(R.string.error_not_work_time_out));
                } else if (stillInOtResponse.isStillInOt()) {
                    DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this, null,
                            getString(R.string.error_still_in_ot));
                } else {
                    checkNearestLocation(OfficeWorkTimeType.WORK_TIME_OT_START);
                }
            }

            @Override
            public void OnError(String error) {
                DialogUtils.dismissProgressDialog();
                if (error.equals("NEAR_LOCATION_NOT_FOUND")) {
                    error = getString(R.string.alert_near_work_location_not_found);
                }
                DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this,
                        getString(R.string.title_error), error);
            }

            @Override
            public void OnFailure(String error, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this,
                        getString(R.string.title_error), error);
            }
        });
    }

    /**
     * Shared last step for both clock-in and overtime start; `workTimeType` travels unchanged into
     * the editor dialog. A null or empty location string from the tracker sends no request.
     * Instead, an alert appears whose button opens the system location settings.
     */
    private void checkNearestLocation(final OfficeWorkTimeType workTimeType) {
        final String currentLocation = BaseActivity.getLocationTracker().getLocation();
        if (TextUtils.isEmpty(currentLocation)) {
            DialogUtils.showAlertDialog(this, null, getString(R.string.error_current_location_not_found_please_check_gps),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    }
            );
            return;
        }
        // The raw location string from the tracker is sent as-is; the server decides which allowed
        // location is nearest.
        Call<ObjectResponse> callNearestLocationrReq = workTimeDataMode == WorkTimeDataMode.PAC_JOB
                ? ApiRequester.getService().findNearestAllowLocation(currentLocation)
                : ApiRequester.getOfficeService().findNearestAllowLocation(currentLocation);
        DialogUtils.showProgressDialog(this, null, getString(R.string.finding_near_work_location), false);
        ApiRequester.Request(callNearestLocationrReq, OfficeWorkTimeLocation.class, new ResponseAsyncListener<OfficeWorkTimeLocation>() {
            @Override
            public void OnSuccess(OfficeWorkTimeLocation workTimeLocation) {
                DialogUtils.dismissProgressDialog();
                // A successful response with no body is treated the same as the not-found error
                // code.
                if (workTimeLocation != null) {
                    Bundle bundle = new Bundle();
                    // The location is wrapped with Parceler so it fits in the Bundle. Together
                    // with the type, it reaches the editor dialog as its arguments.
                    bundle.putParcelable("OFFICE_WORK_TIME_LOCATION", Parcels.wrap(workTimeLocation));
                    bundle.putSerializable("OFFICE_WORK_TIME_TYPE", workTimeType);
                    OfficeWorkTimeEditorDialog officeWorkTimeEditorDialog = new OfficeWorkTimeEditorDialog();
                    // The editor receives the same data mode, so its save goes to the service that
                    // did the checks, and `onWorkTimeSaved` runs once saving finishes.
                    officeWorkTimeEditorDialog.setWorkTimeDataMode(workTimeDataMode);
                    officeWorkTimeEditorDialog.setListener(onWorkTimeSaved);
                    officeWorkTimeEditorDialog.setArguments(bundle);
                    officeWorkTimeEditorDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
                } else {
                    DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this, null,
                            getString(R.string.alert_near_work_location_not_found));
                }
            }

            @Override
            public void OnError(String error) {
                DialogUtils.dismissProgressDialog();
                if (error.equals("NEAR_LOCATION_NOT_FOUND")) {
                    error = getString(R.string.alert_near_work_location_not_found);
                }
                DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this,
                        getString(R.string.title_error), error);
            }

            @Override
            public void OnFailure(String error, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this,
                        getString(R.string.title_error), error);
            }
        });
    }

    /**
     * Item order matters: the position of each string is the `which` value that
     * `onAddWorkTimeItemClickListener` switches on.
     */
    private void initAddWorkTimeDialog() {
        List<String> choiceList = new ArrayList<>();
        choiceList.add(getString(R.string.title_work_time_in_normal));
        choiceList.add(getString(R.string.title_ot_start));

        AlertDialog.Builder builderMore = new AlertDialog.Builder(OfficeWorkTimeActivity.this, R.style.AppAlertDialog);
        builderMore.setAdapter(new ArrayAdapter<>(OfficeWorkTimeActivity.this,
                        android.R.layout.simple_list_item_1, choiceList),
                onAddWorkTimeItemClickListener);
        addWorkTimeSelectDialog = builderMore.create();
    }

    /**
     * Receives the data mode from whichever page-0 fragment loaded it and stores it for later
     * requests. `PAC_JOB` hides the more button and drops its listener. Any other mode shows the
     * button and attaches a new `OnClickMore`, which builds a fresh dialog each time this is
     * called.
     */
    private OfficeWorkTimeFragment.Listeners workTimeFragmentListener = new OfficeWorkTimeFragment.Listeners() {
        @Override
        public void onWorkTimeDataModeLoaded(WorkTimeDataMode dataMode) {
            workTimeDataMode = dataMode;

            if (btnToolbarMore != null) {
                if (workTimeDataMode == WorkTimeDataMode.PAC_JOB) {
                    btnToolbarMore.setVisibility(View.GONE);
                    btnToolbarMore.setOnClickListener(null);
                } else {
                    btnToolbarMore.setVisibility(View.VISIBLE);
                    btnToolbarMore.setOnClickListener(new OnClickMore());
                }
            }
        }
    };

    /**
     * Serves as both the toolbar click handler and the item handler of its own dialog.
     * `choiceMapping` turns a list position into an action key, so the switch stays keyed by
     * action rather than by index.
     */
    private class OnClickMore extends OnOneClickListener implements DialogInterface.OnClickListener {

        private AlertDialog choiceDialog;
        private List<String> choiceList = new ArrayList<>();
        private Map<Integer, String> choiceMapping = new HashMap<>();
        private View view;

        OnClickMore() {
            choiceList.add(getString(R.string.title_switch_account_office));
            // Since the item was just appended, `size() - 1` is its position: 0 for this single
            // entry.
            choiceMapping.put(choiceList.size() - 1, "SWITCH_ACCOUNT");

            AlertDialog.Builder builderMore = new AlertDialog.Builder(OfficeWorkTimeActivity.this, R.style.AppAlertDialog);
            builderMore.setAdapter(new ArrayAdapter<>(OfficeWorkTimeActivity.this, android.R.layout.simple_list_item_1, choiceList), this);
            choiceDialog = builderMore.create();
        }

        @Override
        public void onOneClick(View v) {
            choiceDialog.show();
            view = v;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The tapped position is looked up in `choiceMapping`; position 0 yields
            // `SWITCH_ACCOUNT`.
            String moreType = choiceMapping.get(which);
            switch (moreType) {
                case "SWITCH_ACCOUNT":
                    Bundle bundle = new Bundle();
                    // Tells the authenticate dialog that it is switching the office account rather
                    // than signing in for the first time.
                    bundle.putBoolean("OFFICE_IS_SWITCH_ACCOUNT", true);

                    OfficeAuthenticateDialog authenticateDialog = new OfficeAuthenticateDialog();
                    authenticateDialog.setArguments(bundle);
                    authenticateDialog.setListener(new OfficeAuthenticateDialog.Listener() {
                        @Override
                        public void onAuthenticated() {
                            DialogUtils.showAlertDialog(OfficeWorkTimeActivity.this, null,
                                    getString(R.string.title_switch_account_office_successfully),
                                    new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialogInterface, int i) {
                                            // Launches this activity again, so tabs, fragments and
                                            // the data mode are rebuilt for the switched account.
                                            AppUtils.startNewActivityWithFinish(OfficeWorkTimeActivity.this, OfficeWorkTimeActivity.class);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onCancel() {
                            // do nothing
                        }
                    });
                    // `getClass()` here is the inner class, so the fragment tag is `OnClickMore`
                    // rather than the activity name.
                    authenticateDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
                    break;
                default:
                    // do nothing
            }
        }
    }
}
