/*
 * Stand-in for the UPAds ad SDK's engine proxy (com.up.ads.unity): an ad network is not rebuilt
 * here. It keeps the game activity and the callback it is bound with; once bound, every
 * interstitial placement is ready, and showing one sends a shown and then a closed message.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binding only stores the callback and ignores the zone id. From then on every placement reads as
 * ready, and showInterstitial sends didshow and then didclose at once, on the caller's thread.
 * getCurrentActivity always gives null and isReportOnlineEnable always gives false. A
 * JSONException while building the config is logged and leaves any earlier config in place.
 */
public class BaseProxy {
    private static final String TAG = "UPAdsProxy";

    private static Activity sActivity;
    private static a sCallback;
    private static JSONObject sAbtConfig;

    protected static void setActivity(Activity activity) {
        sActivity = activity;
    }

    protected static Activity getActivity() {
        return sActivity;
    }

    protected static Activity getCurrentActivity() {
        return null;
    }

    protected static void bindSDKWithPolyProxyCallback(Activity activity, int zoneId, a callback) {
        sCallback = callback;
        Log.i(TAG, "bound zone " + zoneId + " for " + activity.getClass().getName());
    }

    protected static boolean isInterstitialReady(String cpPlaceId) {
        return sCallback != null;
    }

    protected static void showInterstitial(String cpPlaceId) {
        if (sCallback != null) {
            sCallback.invokeUnitySendMessage("interstitial_didshow", "interstitial shown", cpPlaceId);
            sCallback.invokeUnitySendMessage("interstitial_didclose", "interstitial closed", cpPlaceId);
        }
    }

    protected static void initAbtConfigJson(String gameAccountIdentifier, boolean hasCompleteTutorial,
                                            int hasMadePurchase, String promotionChannel,
                                            String gameGender, int userLevel, String gameOther) {
        try {
            sAbtConfig = new JSONObject()
                    .put("gameAccountIdentifier", gameAccountIdentifier)
                    .put("hasCompleteTutorial", hasCompleteTutorial)
                    .put("hasMadePurchase", hasMadePurchase)
                    .put("promotionChannel", promotionChannel)
                    .put("gameGender", gameGender)
                    .put("userLevel", userLevel)
                    .put("gameOther", gameOther);
        } catch (JSONException e) {
            Log.e(TAG, "initAbtConfigJson", e);
        }
    }

    public static JSONObject getAbtConfigJson() {
        return sAbtConfig;
    }

    protected static boolean isReportOnlineEnable() {
        return false;
    }

    protected static void reportIvokePluginMethodSend(String message) {
        Log.i(TAG, "report " + message);
    }

    protected static void unityLogi(String tag, String message) {
        Log.i(TAG, tag + " " + message);
    }

    protected static void setGameEngineType(int type) {
        Log.i(TAG, "game engine type " + type);
    }

    protected static void setApplicationDefaultFoucus(boolean focus) {
        Log.i(TAG, "default focus " + focus);
    }

    protected static void onApplicationFocus(boolean focus) {
        Log.i(TAG, "focus " + focus);
    }

    protected static void showInterstitialDebugActivity() {
        Log.i(TAG, "interstitial debug activity");
    }

    protected static void showVideoDebugActivity() {
        Log.i(TAG, "video debug activity");
    }
}
