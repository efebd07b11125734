/*
 * Stand-in for the UPAds ad SDK's entry (com.up.ads): an ad network is not rebuilt here. It keeps
 * what the game hands it (privacy status, customer id) and answers from that; the EU check reads
 * the device locale's country.
 */
package com.up.ads;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.unity.BaseProxy;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * One static privacy status, set by updateAccessPrivacyInfoStatus with the Context ignored, drives
 * the callbacks: only Accepted calls onAccessPrivacyInfoAccepted, and anything else, Unkown
 * included, calls onAccessPrivacyInfoDefined. getAbtConfig ignores its name and returns
 * BaseProxy's config, which is null until initAbtConfigJson runs.
 */
public class UPAdsSdk {
    private static final String TAG = "UPAdsSdk";
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE");

    private static UPAccessPrivacyInfoStatusEnum sPrivacyStatus = UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown;

    public interface UPAccessPrivacyInfoStatusCallBack {
        void onAccessPrivacyInfoAccepted();

        void onAccessPrivacyInfoDefined();
    }

    public interface UPEuropeanUnionUserCheckCallBack {
        void isEuropeanUnionUser(boolean isEuropeanUnionUser);
    }

    public static void setDebuggable(boolean debuggable) {
        Log.i(TAG, "setDebuggable " + debuggable);
    }

    public static void updateAccessPrivacyInfoStatus(Context context, UPAccessPrivacyInfoStatusEnum status) {
        sPrivacyStatus = status;
        Log.i(TAG, "privacy status " + status);
    }

    public static UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context context) {
        return sPrivacyStatus;
    }

    public static void notifyAccessPrivacyInfoStatus(Context context, UPAccessPrivacyInfoStatusCallBack callBack) {
        if (sPrivacyStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            callBack.onAccessPrivacyInfoAccepted();
        } else {
            callBack.onAccessPrivacyInfoDefined();
        }
    }

    public static void isEuropeanUnionUser(Context context, UPEuropeanUnionUserCheckCallBack callBack) {
        String country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        callBack.isEuropeanUnionUser(EU_COUNTRIES.contains(country));
    }

    public static void setCustomerId(String customerId) {
        Log.i(TAG, "customer id " + customerId);
    }

    public static JSONObject getAbtConfig(String name) {
        return BaseProxy.getAbtConfigJson();
    }
}
