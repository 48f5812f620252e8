package dev.ttx.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    private static final String TAG = "dev.ttx";

    /**
     * Size of the device screen in pixels, set by calculateScreenDimension at start-up.
     */
    private static int screenWidth;
    private static int screenHeight;

    public static void calculateScreenDimension(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Converts a size in dp to pixels on this device, e.g. 72 dp is 216 px at density 3.
     */
    public static int convertSizeToDP(Context context, float size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                context.getResources().getDisplayMetrics());
    }

    /* Toast */
    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /* Log */
    public static void logD(String message) {
        Log.d(TAG, message);
    }

    public static void logE(String message) {
        Log.e(TAG, message);
    }

    public static void logI(String message) {
        Log.i(TAG, message);
    }

    /* Keyboard and focus */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void clearAllFocus(Activity activity) {
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            focusedView.clearFocus();
        }
    }

    /* Starting and finishing screens */
    public static void startNewActivity(Activity activity, Class<?> activityClass) {
        startNewActivity(activity, activityClass, null);
    }

    public static void startNewActivity(Activity activity, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(activity, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void startNewActivityWithFinish(Activity activity, Class<?> activityClass) {
        startNewActivity(activity, activityClass, null);
        activity.finish();
    }

    /**
     * The new screen starts a new task in place of every screen open before it, so back leaves
     * the app.
     */
    public static void startNewActivityWithClearActivity(Activity activity, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startNewActivityWithResult(Activity activity, Class<?> activityClass, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void finishActivityWithResult(Activity activity, Intent data, int resultCode) {
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Opens the launcher screen again on a cleared task, so the app starts over from the splash
     * screen with the data saved so far. The process keeps running.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /* Services */
    public static void startService(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    /**
     * From Android 8 the service must call startForeground soon after it starts.
     */
    public static void startForegroundService(Context context, Class<?> serviceClass, Bundle extras) {
        Intent intent = new Intent(context, serviceClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stopService(Context context, Class<?> serviceClass) {
        context.stopService(new Intent(context, serviceClass));
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /* Device state */

    /**
     * True while a screen of this app is in the foreground.
     */
    public static boolean isAppVisible(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The versionName of the installed app, e.g. "1.0". Null if the package cannot be read.
     */
    public static String getApplicationVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file path behind a gallery content Uri, or null if the media store has no path for it.
     * A Uri the media store cannot query, such as a file Uri, gives its own path.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /* Language */

    /**
     * The language of the app's resources, e.g. "th" or "en".
     */
    public static String getLocaleCode(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The language of the app's resources as a Locale; "en" gives Locale.ENGLISH itself.
     */
    public static Locale getLocale(Context context) {
        return Locale.forLanguageTag(getLocaleCode(context));
    }

    /**
     * Shows this screen, the screens opened after it and the application's own texts in the
     * language with the given code, e.g. "th" or "en".
     */
    public static void switchLocale(Activity activity, String localeCode) {
        Locale locale = Locale.forLanguageTag(localeCode);
        updateResourcesLocale(activity.getResources(), locale);
        updateResourcesLocale(activity.getApplicationContext().getResources(), locale);
    }

    private static void updateResourcesLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /* Cache */

    /**
     * Removes the files in the app's cache directory and every value in the preference file with
     * the given name, including the login session.
     */
    public static void clearAppCache(Context context, String preferenceName) {
        deleteContents(context.getCacheDir());
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }
}
