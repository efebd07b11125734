/*
 * Stand-in for the UPAds ad SDK's rewarded video load callback (com.up.ads.wrapper.video).
 */
package com.up.ads.wrapper.video;

public interface UPRewardVideoLoadCallback {
    void onLoadSuccessed();

    void onLoadFailed();
}
