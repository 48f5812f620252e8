/*
 * Reacts to connectivity-change broadcasts by starting DeleteFireBaseInstanceAsyncTask when a
 * network has come up and no auth token is stored. onReceive first checks the NetworkInfo carried
 * in the broadcast, then isNetworkConnected asks ConnectivityManager whether mobile or Wi-Fi is
 * connected, then the token is read from the "dev.ttx" preferences. Any exception in onReceive is
 * printed and dropped.
 */
package dev.ttx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import dev.ttx.async.DeleteFireBaseInstanceAsyncTask;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

public class InternetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast with a null action throws here and ends in the catch below.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo.isConnected()) {
                    if(isNetworkConnected(context)){
                        SharedPreferenceUtils pre = new SharedPreferenceUtils(context,"dev.ttx");
                        String token =  pre.getStringPreferences("dev.ttx.AUTHEN_TOKEN");
                        // The task starts only when BeanUtils.isNotEmpty reports the token as
                        // empty, so a logged-in user with a stored token triggers nothing.
                        if(!BeanUtils.isNotEmpty(token)) {
                            DeleteFireBaseInstanceAsyncTask deleteFireBaseInstanceAsyncTask = new DeleteFireBaseInstanceAsyncTask();
                            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of
                            // queuing behind other AsyncTasks on the default serial executor.
                            deleteFireBaseInstanceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns true only when there is an active network and the mobile or Wi-Fi network is
     * connected, so other network types give false.
     */
    boolean isNetworkConnected(Context mContext) {
        ConnectivityManager conMgr =  (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork == null) {
            AppUtils.logI("[InternetReceiver] Internet Disconnected");
            return false;
        }
        try {
            NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobileInfo != null && mobileInfo.isConnected())
                    || (wifiInfo != null && wifiInfo.isConnected())) {
                return true;
            }
            else {
                return false;
            }
        }
        catch(Exception ex) {
            // Any failure while querying per-type network info counts as not connected.
            return false;
        }
    }
}
