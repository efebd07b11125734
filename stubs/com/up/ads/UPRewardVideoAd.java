/*
 * Stand-in for the UPAds ad SDK's rewarded video (com.up.ads): one a process. A load makes it
 * ready; a show while ready plays through (displayed, reward, closed) and needs the next load.
 */
package com.up.ads;

import android.app.Activity;
import android.util.Log;

import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

public class UPRewardVideoAd {
    private static final String TAG = "UPRewardVideoAd";
    private static UPRewardVideoAd sInstance;

    private UPRewardVideoAdListener listener;
    private boolean ready;

    public static synchronized UPRewardVideoAd getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new UPRewardVideoAd();
        }
        return sInstance;
    }

    public void load(UPRewardVideoLoadCallback callback) {
        ready = true;
        callback.onLoadSuccessed();
    }

    public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String placement) {
        if (!ready) {
            return;
        }
        ready = false;
        Log.i(TAG, "showing " + placement);
        if (listener != null) {
            listener.onVideoAdDisplayed();
            listener.onVideoAdReward();
            listener.onVideoAdClosed();
        }
    }
}
