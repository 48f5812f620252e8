/*
 * Builds the navigation menu for the signed-in user. The header shows the user's name, a role
 * icon, a titled second line and the app version. The list holds Menu entries picked by the user's
 * group string, and each entry carries a MenuSelectedCallback that onMenuSelect runs on a tap.
 * onViewCreated sets things up in order: it gets UserManager, builds MenuSingleton, fills the
 * header in initInstance, then fills the list in setupMenu. The logout entry asks for confirmation
 * and needs a connection. It asks the server to delete the Firebase token for this device, and
 * only after that succeeds does it wipe local data and stop services before returning to
 * LoginActivity. A switch listener does the same kind of confirm-then-server round trip for the
 * allow-receive-job status, and it reverts the switch when the change is cancelled or fails.
 */
package dev.ttx.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;

import dev.ttx.CheckerScanReceiveActivity;
import dev.ttx.DriverUserTtxVendorProfileActivity;
import dev.ttx.FindRestPoiActivity;
import dev.ttx.LineHaulActivity;
import dev.ttx.LoginActivity;
import dev.ttx.OfficeWorkTimeActivity;
import dev.ttx.PacJobActivity;
import dev.ttx.PacJobProductInHubCheckerActivity;
import dev.ttx.PacJobProductReceiveToHubActivity;
import dev.ttx.PacJobReturnActivity;
import dev.ttx.PacJobTripActivity;
import dev.ttx.PaymentPaidSendToHubActivity;
import dev.ttx.R;
import dev.ttx.RefuelActivity;
import dev.ttx.adapter.MenuAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.DeleteFireBaseInstanceAsyncTask;
import dev.ttx.callback.MenuSelectedCallback;
import dev.ttx.common.AppConstant;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.Menu;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.UserManager;
import dev.ttx.service.app.LocationTrackUploaderService;
import dev.ttx.service.app.PacJobSendLocationService;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MenuFragment extends Fragment {

    /**
     * Set from the "MENU_MODE" argument in onCreateView. It stays 0 when no arguments bundle was
     * supplied.
     */
    private int menuMode;

    /**
     * Header views, all bound in initInstance. layoutSubUserData wraps titleSubUserData and
     * subUserData, the titled second line whose content depends on the user's role.
     */
    private ImageView userIcon;
    private TextView userName;
    private LinearLayout layoutSubUserData;
    private TextView subUserData;
    private TextView titleSubUserData;
    private TextView txtAppVersion;

    private ListView menuListView;
    /**
     * Entries in display order. setupMenu clears it before refilling, so calling it again does not
     * duplicate entries, and then passes it to a new MenuAdapter.
     */
    private List<Menu> menuList = new ArrayList<>();
    /**
     * Looked up by onMenuSelect to turn a clicked position into its Menu entry, so it must be the
     * adapter currently set on menuListView.
     */
    private MenuAdapter menuAdapter;

    private UserManager userManager;
    /**
     * Holds the prebuilt role entries. It is created anew in onViewCreated, so each view gets
     * entries built against the attached fragment.
     */
    private MenuSingleton menuSingleton;

    /**
     * Any setup data must arrive through getArguments, because the fragment is created through
     * this no-argument constructor.
     */
    public MenuFragment() {
        // Required empty public constructor
    }

    /**
     * Reads MENU_MODE before inflating. Passing false for attachToRoot leaves adding the view to
     * the container to the fragment machinery.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getArguments() != null) {
            menuMode = getArguments().getInt("MENU_MODE", 0);
        }
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order here matters. initInstance and setupMenu both query userManager, so it is
        // fetched first. setupMenu reads menuSingleton's fields and the menuListView that
        // initInstance binds, so it runs last.
        super.onViewCreated(view, savedInstanceState);
        userManager = UserManager.getInstance();
        // Built here rather than as a field initializer. Its Menu fields call getString and
        // getResources, which need the fragment attached to a context, and they read the onSelect
        // callback fields, which are already set once construction has finished.
        menuSingleton = new MenuSingleton();
        initInstance(view);
        setupMenu();
    }

    /**
     * Binds every header and list view, then fills the header from UserManager. It needs
     * userManager to be set beforehand.
     */
    private void initInstance(View rootView) {
        userIcon = rootView.findViewById(R.id.userIcon);
        userName = rootView.findViewById(R.id.userName);
        layoutSubUserData = rootView.findViewById(R.id.layoutSubUserData);
        subUserData = rootView.findViewById(R.id.subUserData);
        titleSubUserData = rootView.findViewById(R.id.titleSubUserData);
        txtAppVersion = rootView.findViewById(R.id.txtAppVersion);
        menuListView = rootView.findViewById(R.id.menuList);

        // The name is written only when it is non-empty; otherwise the layout's own text stays.
        if (BeanUtils.isNotEmpty(userManager.getUserName())) {
            userName.setText(userManager.getUserName());
        }
        // PacJob roles are tested before vendor roles, so a PacJob user never reaches the vendor
        // branches. Only the driver branch makes layoutSubUserData visible. The shipping and hub
        // branches fill the text but keep whatever visibility the layout declares. A PacJob user
        // who is not a driver, shipping or hub user keeps the layout's default icon and sub-line.
        if (userManager.isPacJobUser()) {
            if (userManager.isDriver()) { // driver
                layoutSubUserData.setVisibility(View.VISIBLE);
                titleSubUserData.setText(getString(R.string.car_license));
                subUserData.setText(userManager.getObjectLicense());
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_driver_dark_gray));
            } else if (userManager.isShipping()) {
                titleSubUserData.setText(getString(R.string.address));
                subUserData.setText(userManager.getZoneName());
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_home_dark_gray));
            } else if (userManager.isHubUser()) {
                titleSubUserData.setText(getString(R.string.title_hub));
                // Builds "(code) name", leaving out an empty part but always keeping the
                // separating space. For example, code "H01" with name "Central" gives "(H01)
                // Central"; an empty code gives " Central"; both empty give " ".
                String hub = (!TextUtils.isEmpty(userManager.getHubCode()) ? "(" + userManager.getHubCode() + ")" : "")
                        + " " + (!TextUtils.isEmpty(userManager.getHubName()) ? userManager.getHubName() : "");

                subUserData.setText(hub);
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_dark_gray));
            }
        } else if (userManager.isVendor()) {
            titleSubUserData.setText(getString(R.string.car_license));
            subUserData.setText(userManager.getObjectLicense());
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_driver_dark_gray));
        } else if (userManager.isVendorSuplier()) {
            // INVISIBLE hides the sub-line but keeps its space in the layout, so the header height
            // does not change.
            layoutSubUserData.setVisibility(View.INVISIBLE);
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_building_dark_gray));
        } else {
            layoutSubUserData.setVisibility(View.INVISIBLE);
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_dark_gray));
        }

        // The version lookup needs a context, so the label is left unset while the fragment has no
        // activity. The text is "V. " followed by the version number.
        if (getActivity() != null) {
            String versionText = "V. " + AppUtils.getApplicationVersionNumber(getActivity());
            txtAppVersion.setText(versionText);
        }
    }

    /**
     * Rebuilds the list from the user group string; each case appends entries in display order.
     * getUserGroup must not return null, because a switch on a null String throws
     * NullPointerException. A group that matches no case, like "gas_station", gets no role entries
     * and shows logout alone.
     */
    private void setupMenu() {
        menuList.clear();
        switch (userManager.getUserGroup()) {
            case "driver":
                // Drivers split in two. TTX vendor users get profile, trip and refuel, plus work
                // time when the project check passes. Other drivers get the full driver set.
                if (userManager.isTTXVendorUser()) {
                    menuList.add(menuSingleton.MENU_TTX_USER_VENDOR_PROFILE);
                    menuList.add(menuSingleton.MENU_VEHICLE_TRIP);
                    menuList.add(menuSingleton.MENU_REFUEL);
                    if (userManager.isUserForProjectLazada()) {
                        menuList.add(menuSingleton.MENU_OFFICE_WORK_TIME);
                    }
                } else {
                    menuList.add(menuSingleton.MENU_VEHICLE_TRIP);
                    menuList.add(menuSingleton.MENU_PAC_JOB_RETURN);
                    menuList.add(menuSingleton.MENU_CR);
                    menuList.add(menuSingleton.MENU_REFUEL);
                    menuList.add(menuSingleton.MENU_POI);
                    menuList.add(menuSingleton.MENU_OFFICE_WORK_TIME);
                }
                break;
            case "hub_user":
                menuList.add(menuSingleton.MENU_PAC_JOB);
                menuList.add(menuSingleton.MENU_VEHICLE_TRIP);
                menuList.add(menuSingleton.MENU_LINE_HAUL);
                menuList.add(menuSingleton.MENU_PSH);
                menuList.add(menuSingleton.MENU_PHC);
                menuList.add(menuSingleton.MENU_PRCH);
                menuList.add(menuSingleton.MENU_POI);
                menuList.add(menuSingleton.MENU_OFFICE_WORK_TIME);
                break;
            case "checker":
                menuList.add(menuSingleton.MENU_LINE_HAUL);
                menuList.add(menuSingleton.MENU_CR);
                menuList.add(menuSingleton.MENU_OFFICE_WORK_TIME);
                break;
            case "4.0":
                menuList.add(menuSingleton.MENU_PAC_JOB);
                menuList.add(menuSingleton.MENU_VEHICLE_TRIP);
                menuList.add(menuSingleton.MENU_LINE_HAUL);
                menuList.add(menuSingleton.MENU_PSH);
                menuList.add(menuSingleton.MENU_CR);
                menuList.add(menuSingleton.MENU_REFUEL);
                menuList.add(menuSingleton.MENU_PHC);
                menuList.add(menuSingleton.MENU_PRCH);
                menuList.add(menuSingleton.MENU_POI);
                menuList.add(menuSingleton.MENU_OFFICE_WORK_TIME);
                break;
            // "6.0" falls through to "vendor_supplier", so both groups get the same two entries.
            case "6.0":
            case "vendor_supplier":
                menuList.add(menuSingleton.MENU_PAC_JOB);
                menuList.add(menuSingleton.MENU_CR);
                break;
            case "gas_station":
                break;
            // "shipping" falls through to "vendor", and both get only the PacJob list before
            // logout.
            case "shipping":
            case "vendor":
                menuList.add(menuSingleton.MENU_PAC_JOB);
                break;
        }

        // Logout is added after the switch, so it is the last entry for every group. It is built
        // here rather than in MenuSingleton, pairing its title and icon with onLogOut.
        menuList.add(new Menu(getString(R.string.logout), getResources().getDrawable(R.drawable.ic_action_exit_dark_gray), onLogOut));
        // A fresh adapter and click listener are set on each call, so the list shows the newly
        // built menuList.
        menuAdapter = new MenuAdapter(getActivity(), menuList);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(onMenuSelect);
    }

    /**
     * Resolves the tapped row through menuAdapter and runs its callback. An entry with no
     * callback, or a null item, is ignored rather than crashing.
     */
    private AdapterView.OnItemClickListener onMenuSelect = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Menu menuItem = menuAdapter.getItem(position);
            if (BeanUtils.isNotNull(menuItem) && BeanUtils.isNotNull(menuItem.getMenuSelectedCallback())) {
                menuItem.getMenuSelectedCallback().onSelected();
            }
        }
    };

    /**
     * Confirms first and then needs a connection. The server deletes this device's Firebase token,
     * and the local cleanup runs only in OnSuccess. Being offline, or any server error, leaves the
     * session and local data untouched.
     */
    private MenuSelectedCallback onLogOut = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_logout), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialogInterface, int i) {
                            // Offline, the user only sees an alert and stays logged in, because
                            // nothing has been cleared yet.
                            if (AppUtils.isInternetAvailable(getActivity())) {
                                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.logging_out), false);
                                // The device id identifies which token the server should remove.
                                // The progress dialog is non-cancelable and stays up until one of
                                // the three listener methods dismisses it.
                                ApiRequester.Request(ApiRequester.getService().deleteFireBaseToken(AppUtils.getDeviceId(getActivity())), ObjectResponse.class, new ResponseAsyncListener() {
                                    @Override
                                    public void OnSuccess(Object response) {
                                        // The cleanup order is as follows. Deleting the Firebase
                                        // instance runs in the background on the thread pool,
                                        // while the database wipe, service stops and cache clear
                                        // run here. The progress dialog is then dismissed before
                                        // LoginActivity starts with the back stack cleared, so no
                                        // screen of the old session can be reached with Back.
                                        new DeleteFireBaseInstanceAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        deleteUserDatabase();
                                        stopServices();
                                        AppUtils.clearAppCache(getActivity(), "dev.ttx");
                                        // Resets the launcher icon badge to 0 through the
                                        // application context from Contextor, which does not
                                        // depend on the activity that is about to be cleared.
                                        ShortcutBadger.applyCount(Contextor.getInstance().getContext(), 0);
                                        DialogUtils.dismissProgressDialog();
                                        AppUtils.startNewActivityWithClearActivity(getActivity(), LoginActivity.class, null);
                                    }

                                    // OnError and OnFailure behave alike: they dismiss the
                                    // progress dialog, log, and show the message, without clearing
                                    // anything.
                                    @Override
                                    public void OnError(String error) {
                                        DialogUtils.dismissProgressDialog();
                                        Log.e(getClass().getSimpleName(), error);
                                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), error);
                                    }

                                    @Override
                                    public void OnFailure(String message, Throwable t) {
                                        DialogUtils.dismissProgressDialog();
                                        Log.e(getClass().getSimpleName(), message);
                                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                                    }
                                });

                            } else {
                                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), getString(R.string.alert_please_enable_internet_connection_before_logout));
                            }
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        // Cancel just closes the dialog; nothing else changes.
                        @Override
                        public void onOneClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }
                    , getString(R.string.confirm), getString(R.string.cancel));

        }
    };

    /**
     * Opens the PacJob list with the back stack cleared, stores APP_MODE_PACJOB under
     * "dev.ttx.CURRENT_MODE", then finishes the host activity. Of the callbacks here, only this
     * one, the trip one and the line-haul one write that key.
     */
    private MenuSelectedCallback onSelectPacJobList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // start PacJobActivity
            AppUtils.startNewActivityWithClearActivity(getActivity(), PacJobActivity.class, null);
            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", AppConstant.APP_MODE_PACJOB);
            getActivity().finish();
        }
    };
    private MenuSelectedCallback onSelectPacJobTripList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // start PacJobTripActivity
            AppUtils.startNewActivityWithClearActivity(getActivity(), PacJobTripActivity.class, null);
            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", AppConstant.APP_MODE_PACJOB_TRIP);
            getActivity().finish();
        }
    };
    /**
     * Same clear-and-finish pattern, but CURRENT_MODE is not written, so the stored mode keeps its
     * last value.
     */
    private MenuSelectedCallback onSelectPacJobReturnList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // start PacJobReturnActivity
            AppUtils.startNewActivityWithClearActivity(getActivity(), PacJobReturnActivity.class, null);
            getActivity().finish();
        }
    };
    /**
     * Skips the launch when the host already is FindRestPoiActivity, so a second copy is not
     * stacked. The host is not finished, so Back returns to it. Refuel, work time and profile
     * follow the same pattern.
     */
    private MenuSelectedCallback onSelectRestPoi = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            if (!(getActivity() instanceof FindRestPoiActivity)){
                AppUtils.startNewActivity(getActivity(), FindRestPoiActivity.class, null);
            }
        }
    };
    private MenuSelectedCallback onSelectLineHaulList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // start LineHaulActivity
            AppUtils.startNewActivityWithClearActivity(getActivity(), LineHaulActivity.class, null);
            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", AppConstant.APP_MODE_LINE_HAUL);
            getActivity().finish();
        }
    };
    private MenuSelectedCallback onSelectRefuelList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            if (!(getActivity() instanceof RefuelActivity)){
                AppUtils.startNewActivity(getActivity(), RefuelActivity.class, null);
            }
        }
    };
    /**
     * PSH opens PaymentPaidSendToHubActivity with a cleared stack and finishes the host, without
     * writing CURRENT_MODE.
     */
    private MenuSelectedCallback onSelectPaymentPaidSendToHubList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            AppUtils.startNewActivityWithClearActivity(getActivity(), PaymentPaidSendToHubActivity.class, null);
            getActivity().finish();
        }
    };
    /**
     * CR opens CheckerScanReceiveActivity in the same clear-and-finish way.
     */
    private MenuSelectedCallback onSelectCheckerScanReceiveList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            AppUtils.startNewActivityWithClearActivity(getActivity(), CheckerScanReceiveActivity.class, null);
            getActivity().finish();
        }
    };
    private MenuSelectedCallback onSelectWorkTime = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            if (!(getActivity() instanceof OfficeWorkTimeActivity)){
                AppUtils.startNewActivity(getActivity(), OfficeWorkTimeActivity.class, null);
            }
        }
    };
    /**
     * Unlike the other guarded entries, PHC and PRCH use a plain start but then finish the host.
     * The new screen therefore replaces the current one without clearing the rest of the stack.
     */
    private MenuSelectedCallback onSelectPhc = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            if (!(getActivity() instanceof PacJobProductInHubCheckerActivity)){
                AppUtils.startNewActivity(getActivity(), PacJobProductInHubCheckerActivity.class, null);
                getActivity().finish();

            }
        }
    };
    private MenuSelectedCallback onSelectPrch = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            if (!(getActivity() instanceof PacJobProductReceiveToHubActivity)){
                AppUtils.startNewActivity(getActivity(), PacJobProductReceiveToHubActivity.class, null);
                getActivity().finish();
            }
        }
    };
    private MenuSelectedCallback onSelectTtxUserVendorProfile = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            if (!(getActivity() instanceof DriverUserTtxVendorProfileActivity)) {
                AppUtils.startNewActivity(getActivity(), DriverUserTtxVendorProfileActivity.class, null);
            }
        }
    };

    /**
     * Wipes the database for the current user id. Any exception is printed and swallowed so that
     * logout carries on to the remaining steps.
     */
    private void deleteUserDatabase() {
        try {
            String user = UserManager.getInstance().getUser();
            DbQueriesManager.getInstance().deleteUserDatabase(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both stops share one try, so if stopping PacJobSendLocationService throws,
     * LocationTrackUploaderService is not stopped. The exception goes to Crashlytics and logout
     * continues.
     */
    private void stopServices() {
        try {
            AppUtils.stopService(getActivity(), PacJobSendLocationService.class);
            AppUtils.stopService(getActivity(), LocationTrackUploaderService.class);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * A non-static inner class, so its initializers can call the fragment's getString and
     * getResources and read its callback fields. Each entry pairs a title, an icon and the
     * callback that opens its screen. MENU_VEHICLE_TRIP opens PacJobTripActivity, MENU_PSH opens
     * PaymentPaidSendToHubActivity, MENU_CR opens CheckerScanReceiveActivity, MENU_POI opens
     * FindRestPoiActivity, MENU_PHC opens PacJobProductInHubCheckerActivity and MENU_PRCH opens
     * PacJobProductReceiveToHubActivity.
     */
    private class MenuSingleton {
        private final Menu MENU_PAC_JOB = new Menu(getString(R.string.title_pac_job_list),
                getResources().getDrawable(R.drawable.ic_action_document_dark_gray), onSelectPacJobList);
        private final Menu MENU_PAC_JOB_RETURN = new Menu(getString(R.string.title_pac_job_return_list),
                getResources().getDrawable(R.drawable.ic_action_page_restore_dark_gray), onSelectPacJobReturnList);
        private final Menu MENU_VEHICLE_TRIP = new Menu(getString(R.string.title_vehicle_trip_list),
                getResources().getDrawable(R.drawable.ic_action_documents_dark_gray), onSelectPacJobTripList);
        private final Menu MENU_LINE_HAUL = new Menu(getString(R.string.title_line_haul_list),
                getResources().getDrawable(R.drawable.ic_action_truck_dark_gray), onSelectLineHaulList);
        private final Menu MENU_PSH = new Menu(getString(R.string.title_payment_paid_sent_to_hub_list),
                getResources().getDrawable(R.drawable.ic_action_get_cash_dark_gray), onSelectPaymentPaidSendToHubList);
        private final Menu MENU_CR = new Menu(getString(R.string.title_checker_receive_doc_list),
                getResources().getDrawable(R.drawable.ic_action_gift_dark_gray), onSelectCheckerScanReceiveList);
        private final Menu MENU_REFUEL = new Menu(getString(R.string.title_refuel_history_list),
                getResources().getDrawable(R.drawable.ic_action_gas_station_dark_gray), onSelectRefuelList);
        private final Menu MENU_POI = new Menu(getString(R.string.title_rest_poi),
                getResources().getDrawable(R.drawable.ic_action_marker_parking_dark_gray), onSelectRestPoi);
        private final Menu MENU_OFFICE_WORK_TIME = new Menu(getString(R.string.title_work_time_management),
                getResources().getDrawable(R.drawable.ic_action_clock_alarm_dark_gray), onSelectWorkTime);
        private final Menu MENU_PHC = new Menu(getString(R.string.title_product_in_hub_checker),
                getResources().getDrawable(R.drawable.ic_action_assignment_turned_in_dark_gray), onSelectPhc);
        private final Menu MENU_PRCH = new Menu(getString(R.string.title_product_receive_to_hub_doc),
                getResources().getDrawable(R.drawable.ic_action_package_receive_dark_gray), onSelectPrch);
        private final Menu MENU_TTX_USER_VENDOR_PROFILE = new Menu(getString(R.string.title_personal_info),
                getResources().getDrawable(R.drawable.ic_action_user_dark_gray), onSelectTtxUserVendorProfile);
    }

    /**
     * When this runs, the switch already shows the new state. Confirming sends the state to the
     * server; success stores it locally, while cancel, OnError and OnFailure put the switch back
     * through revertSwitchCheck.
     */
    private CompoundButton.OnCheckedChangeListener onTTXUserAllowReceiveJobChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // open confirm dialog
            String statusTxt = isChecked ? getString(R.string.open) : getString(R.string.close);
            // statusTxt is the open or close label, put into both the confirm text and the saving
            // and saved messages.
            String message = getString(R.string.confirm_change_allow_receive_job, statusTxt);

            DialogUtils.showConfirmDialog(getActivity(), message,
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialogInterface, int i) {
                            DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.title_saving_allow_receive_job_change, statusTxt), false);
                            // Sends 1 for checked and 0 for unchecked, keyed by the user's object
                            // id.
                            ApiRequester.Request(ApiRequester.getService().updateTTXUserAllowReceiveJobStatus(userManager.getObjectId(), isChecked ? 1 : 0), ObjectResponse.class, new ResponseAsyncListener() {
                                @Override
                                public void OnSuccess(Object response) {
                                    DialogUtils.dismissProgressDialog();

                                    // The preference is written only after the server accepts, so
                                    // the stored flag follows the server state and not every tap.
                                    SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.TTX_VENDOR_IS_ALLOW_RECEIVE_JOB", isChecked);
                                    // open success dialog
                                    DialogUtils.showAlertDialog(getActivity(), null,
                                            getString(R.string.title_allow_receive_job_change_saved, statusTxt));
                                }

                                @Override
                                public void OnError(String error) {
                                    // Reverts before the alert, so the switch shows the unchanged
                                    // state while the error is displayed.
                                    revertSwitchCheck(buttonView, isChecked);
                                    DialogUtils.dismissProgressDialog();
                                    Log.e(getClass().getSimpleName(), error);
                                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), error);
                                }

                                @Override
                                public void OnFailure(String message, Throwable t) {
                                    revertSwitchCheck(buttonView, isChecked);
                                    DialogUtils.dismissProgressDialog();
                                    Log.e(getClass().getSimpleName(), message);
                                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                                }
                            });
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialogInterface, int i) {
                            // Cancelling also reverts, because the switch had already flipped
                            // before the dialog opened.
                            revertSwitchCheck(buttonView, isChecked);
                            dialogInterface.dismiss();
                        }
                    }
                    , getString(R.string.confirm), getString(R.string.cancel));
        }

        // Detaches the listener, flips the switch back, then reattaches it. Without the detach,
        // setChecked would fire onCheckedChanged again and open another confirm dialog for the
        // reverted state.
        private void revertSwitchCheck(CompoundButton buttonView, boolean isChecked) {
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(onTTXUserAllowReceiveJobChange);
        }
    };
}
