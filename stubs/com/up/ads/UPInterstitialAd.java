/*
 * Stand-in for the UPAds ad SDK's interstitial (com.up.ads): ready after a load, shown once a load.
 */
package com.up.ads;

import android.app.Activity;
import android.util.Log;

public class UPInterstitialAd {
    private static final String TAG = "UPInterstitialAd";

    private final String placement;
    private boolean ready;

    public UPInterstitialAd(Activity activity, String placement) {
        this.placement = placement;
    }

    public void load() {
        ready = true;
        Log.i(TAG, "loaded " + placement);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            Log.i(TAG, "showing " + placement);
        }
    }

    public void destroy() {
        ready = false;
        Log.i(TAG, "destroyed " + placement);
    }
}
