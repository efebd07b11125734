/*
 * Stand-in for the UPAds ad SDK's rewarded video listener (com.up.ads.wrapper.video).
 */
package com.up.ads.wrapper.video;

public interface UPRewardVideoAdListener {
    void onVideoAdDisplayed();

    void onVideoAdClosed();

    void onVideoAdClicked();

    void onVideoAdReward();

    void onVideoAdDontReward(String reason);
}
