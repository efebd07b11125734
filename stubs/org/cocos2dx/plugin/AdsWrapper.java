/*
 * Stand-in for Cocos2d-x plugin-x's AdsWrapper (org.cocos2dx.plugin): the engine side that would
 * hand an ads result to the game; here each result is logged with its plugin, code and message.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class AdsWrapper {
    private static final String TAG = "AdsWrapper";

    public static void onAdsResult(InterfaceAds adapter, int code, String msg) {
        Log.i(TAG, adapter.getClass().getSimpleName() + " result " + code + ": " + msg);
    }
}
