/*
 * Day stamps and persisted ids for the analytics SDK.
 */
package com.zaltavik.analysis.util;

import android.content.Context;
import android.text.TextUtils;

import com.zaltavik.analysis.storage.AnalysisKeys;
import com.zaltavik.analysis.storage.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class AnalysisUtil {

    /**
     * Today as a yyyyMMdd number, e.g. 20261214.
     */
    public static long getDate() {
        // Locale.US keeps the digits ASCII so parseLong succeeds; the day follows the device's
        // default time zone.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /**
     * The device id: made once and kept in PrefsStore, which must be initialised.
     */
    public static synchronized String getOpenId() {
        // Synchronized so two first-time callers cannot each create and store a different id.
        String openId = PrefsStore.getString(AnalysisKeys.PID_KEY);
        if (TextUtils.isEmpty(openId)) {
            openId = UUID.randomUUID().toString();
            PrefsStore.putString(AnalysisKeys.PID_KEY, openId);
        }
        return openId;
    }

    public static String getAppKey(Context context) {
        // The app key is simply the package name.
        return context.getPackageName();
    }
}
