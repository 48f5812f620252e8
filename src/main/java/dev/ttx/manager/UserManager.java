/*
 * Exposes the signed-in user's session and profile as read-only queries over the app's shared
 * preferences. Every getter reads its key afresh through SharedPreferenceUtils on each call and
 * caches nothing, so a value written to one of those keys elsewhere shows up at once. The role
 * checks compare the stored group string against the class constants ignoring case, and a few
 * combine a group check with a separately stored flag. One instance is created lazily and shared.
 */
package dev.ttx.manager;

import dev.ttx.common.AppConstant;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

public class UserManager {
    /**
     * Group values as stored under the group key; the role checks compare against these with
     * equalsIgnoreCase, so a stored "DRIVER" also counts as a driver.
     */
    public static final String USER_GROUP_DRIVER = "driver";
    public static final String USER_GROUP_SHIPPING = "shipping";
    public static final String USER_GROUP_VENDOR = "vendor";
    public static final String USER_GROUP_VENDOR_SUPPLIER = "vendor_supplier";
    public static final String USER_GROUP_CHECKER = "checker";
    public static final String USER_GROUP_HUB_USER = "hub_user";
    public static final String USER_GROUP_GAS_STATION = "gas_station";
    /**
     * These two are matched as plain strings, not as numbers, so a stored "6" or "6.00" does not
     * equal "6.0".
     */
    public static final String USER_GROUP_JOB_VENDOR = "6.0";
    public static final String USER_GROUP_PROVIDER = "4.0";
    private static UserManager instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards; it holds no
     * state of its own, so every answer comes from the stored preferences.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * A user counts as logged in when the token key holds a value that BeanUtils treats as
     * non-empty; getToken reads the same key.
     */
    public boolean isLoggedIn() {
        String token = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN");
        return BeanUtils.isNotEmpty(token);
    }

    public String getToken() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN");
    }

    public String getUser() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_USERNAME");
    }

    public String getUserName() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_NAME");
    }

    public String getUserGroup() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP");
    }

    public String getLocale() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LOCALE");
    }

    public String getLastLocation() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
    }

    public String getObjectLicense() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_OBJECT_LICENSE");
    }

    public int getObjectId() {
        return SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.USER_OBJECT_ID");
    }

    public String getZoneName() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_ZONE");
    }

    public String getHubName() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_HUB_NAME");
    }

    public int getHubId() {
        return SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.USER_HUB_ID");
    }

    public String getHubCode() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_HUB_CODE");
    }

    public boolean isPacJobUser() {
        return SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ttx.USER_IS_PAC_JOB");
    }

    /**
     * True only when the group is the hub-user value and the DC flag is also set; the flag alone
     * counts for nothing under any other group.
     */
    public boolean isDcUser() {
        return (isHubUser() && SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ttx.USER_IS_DC"));
    }

    public boolean isDriver() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP").equalsIgnoreCase(USER_GROUP_DRIVER);
    }

    /**
     * Unlike isDriver and isVendor, this reads its own boolean flag and does not depend on the
     * stored group.
     */
    public boolean isDriverVendor() {
        return SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ttx.USER_IS_VENDOR");
    }

    public boolean isShipping() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP").equalsIgnoreCase(USER_GROUP_SHIPPING);
    }

    public boolean isVendor() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP").equalsIgnoreCase(USER_GROUP_VENDOR);
    }

    public boolean isHubUser() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP").equalsIgnoreCase(USER_GROUP_HUB_USER);
    }

    public boolean isGasStation() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP").equalsIgnoreCase(USER_GROUP_GAS_STATION);
    }

    public boolean isJobVendor() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP").equalsIgnoreCase(USER_GROUP_JOB_VENDOR);
    }

    public boolean isProvider() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP").equalsIgnoreCase(USER_GROUP_PROVIDER);
    }

    public boolean isVendorSuplier() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP").equalsIgnoreCase(USER_GROUP_VENDOR_SUPPLIER);
    }

    public boolean isChecker() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_GROUP").equalsIgnoreCase(USER_GROUP_CHECKER);
    }

    /**
     * The vendor flag and the receive-job flag are read independently; the receive-job answer is
     * not gated on the vendor flag here.
     */
    public boolean isTTXVendorUser() {
        return SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ttx.USER_IS_TTX_VENDOR");
    }

    public boolean isTTXVendorUserAllowReceiveJob() {
        return SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ttx.TTX_VENDOR_IS_ALLOW_RECEIVE_JOB");
    }

    /**
     * The fixed literal is the receiver of equalsIgnoreCase, so an owner that is missing and read
     * as null simply gives false.
     */
    public boolean isOwnerTTX() {
        return "ttx".equalsIgnoreCase(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_OWNER"));
    }

    /**
     * Needs both the owner check and a stored project id equal to the AppConstant value; because
     * of the short-circuit, the project id is only read when the owner matches.
     */
    public boolean isUserForProjectLazada() {
        return (isOwnerTTX() && SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.USER_PROJECT_ID") == AppConstant.PROJECT_ID_LAZADA);
    }
}
