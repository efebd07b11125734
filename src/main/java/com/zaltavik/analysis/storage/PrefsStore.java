/*
 * Static wrapper around one private SharedPreferences file, named DIC_PREFIX followed by the app
 * key from AnalysisUtil. init must run first, because every accessor except isInitialized and
 * putLong uses prefs directly and throws NullPointerException while it is still null.
 */
package com.zaltavik.analysis.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltavik.analysis.util.AnalysisUtil;

public class PrefsStore {

    public static final String DIC_PREFIX = "avidly_ads_analysis_key_dic_";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(DIC_PREFIX + AnalysisUtil.getAppKey(context), Context.MODE_PRIVATE);
    }

    public static boolean isInitialized() {
        return prefs != null;
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory value at once and writes it to disk in the background.
        editor.apply();
    }

    public static String getString(String key) {
        // An absent key returns null here, and 0 from getInt and getLong, so a stored 0 looks the
        // same as a missing key unless contains is checked.
        return prefs.getString(key, null);
    }


    public static boolean contains(String key) {
        return prefs.contains(key);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static void putLong(String key, long value) {
        // Before init this does nothing and stores nothing.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0);
    }
}
