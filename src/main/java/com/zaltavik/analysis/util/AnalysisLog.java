/*
 * Routes every SDK message to Android's debug log under one tag.
 */
package com.zaltavik.analysis.util;

import android.util.Log;

public class AnalysisLog {
    public static final String TAG = "ALYAnalysis";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
