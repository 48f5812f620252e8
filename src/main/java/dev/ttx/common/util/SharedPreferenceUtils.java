/*
 * Wraps one private SharedPreferences file behind a shared static instance with typed setters,
 * getters and removal. init() fixes the file name and replaces the instance. If getInstance() runs
 * first, it falls back to a default name and the Contextor context, and a later init() swaps in a
 * new instance on the new name. Every write uses its own editor and commit(), so each change is
 * written before the call returns.
 */
package dev.ttx.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import androidx.annotation.NonNull;

import dev.ttx.common.Contextor;

public class SharedPreferenceUtils {
    /**
     * getIntPreferences returns this for a missing key, so a stored -1 cannot be told apart from a
     * key that was never set.
     */
    public static final int NOT_SET_NUMBER_VALUE = -1;
    //Singleton
    private static SharedPreferenceUtils mInstance = null;
    private static String prefName = null;//when init

    public static void init(Context context,@NonNull String prefName){
        SharedPreferenceUtils.prefName = prefName;
        mInstance = new SharedPreferenceUtils(context,prefName);
    }

    /**
     * Creates the instance lazily on first use when init() was never called.
     */
    public static SharedPreferenceUtils getInstance(){
        if(mInstance == null){
            if(prefName == null){
                //Force to default
                prefName = "dev.ttx";
            }

            mInstance = new SharedPreferenceUtils(Contextor.getInstance().getContext(),prefName);

        }
        return mInstance;
    }

    //Start instance
    private SharedPreferences prefs;

    public SharedPreferenceUtils(Context context,@NonNull String prefName) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /* String */
    public void setStringPreferences(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Get String value from preferences
     * If not found specific key, will return ""
     */
    public String getStringPreferences(String key) {
        // Checking contains first makes a missing key return "", so getString's null default is
        // reached only for keys that exist.
        if (!prefs.contains(key)){
            return "";
        }

        return prefs.getString(key, null);
    }

    /* Integer */
    public void setIntPreferences(String key, Integer value) {
        Editor editor = prefs.edit();
        // The boxed parameter is unboxed here, so passing null throws a NullPointerException; the
        // Boolean, Float and Long setters behave the same way.
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntPreferences(String key) {
        return prefs.getInt(key, NOT_SET_NUMBER_VALUE);
    }

    /* Boolean */
    public void setBooleanPreferences(String key, Boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBooleanPreferences(String key) {
        // A missing key reads as false, the same as a stored false.
        return prefs.getBoolean(key, false);
    }

    /* Float */
    public void setFloatPreferences(String key, Float value) {
        Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloatPreferences(String key) {
        // Missing float and long keys read as -1, the same value as NOT_SET_NUMBER_VALUE but
        // written here as literals.
        return prefs.getFloat(key, -1F);
    }

    /* Long */
    public void setLongPreferences(String key, Long value) {
        Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLongPreferences(String key) {
        return prefs.getLong(key, -1L);
    }

    /**
     * Clears every key in this preferences file, not only the keys written through this class.
     */
    public void removeAllPreferences() {
        Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public void removePreferencesByKey(String key) {
        Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}
