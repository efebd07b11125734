/*
 * Exercises PluginHola on top of the UPAds and plugin-x classes and judges it by what they log:
 * rewarded video results sent to AdsWrapper, the interstitial's load and show, and that the other
 * plugin classes build and run without error. Each test idles the main looper after its calls so
 * work posted there runs before logs or readiness are checked.
 */
package org.cocos2dx.plugin;

import static org.cocos2dx.lua.TestApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PluginHolaTest {

    /**
     * UPRewardVideoAd fires displayed, reward and closed within one show, which PluginHola is
     * expected to report as codes 1, 3 and 2 in that order.
     */
    @Test
    public void rewardedVideoReportsShownRewardedClosed() {
        PluginHola plugin = new PluginHola(TestApp.start());
        // True here only if a load ran during start or construction, since UPRewardVideoAd is
        // ready only after a load.
        assertTrue(plugin.isReady());

        plugin.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PluginHola result 1: ", "PluginHola result 3: ", "PluginHola result 2: "), logs("AdsWrapper"));
        // The show used up the load, so readiness waits for the next preload.
        assertFalse(plugin.isReady());

        // UPRewardVideoAd ignores a show while not ready, so ShadowLog still holds just the first
        // three results; preloadVideo then loads it again.
        plugin.show();
        plugin.preloadVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, logs("AdsWrapper").size());
        assertTrue(plugin.isReady());
    }

    @Test
    public void interstitialLoadsOnFirstShowAdsAndShowsOnTheNext() {
        AppActivity activity = TestApp.start();
        PluginHola plugin = new PluginHola(activity);
        assertEquals("", plugin.getAdsConfig());

        // The first call finds nothing ready and only loads; the second finds the ad ready and
        // shows it, giving the loaded then showing entries.
        plugin.showAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plugin.isAdsReady());
        plugin.showAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded 插屏广告", "showing 插屏广告"), logs("UPInterstitialAd"));

        // The interstitial's destroy clears ready whatever an earlier load set, so the pair ends
        // not ready.
        plugin.loadAds();
        plugin.destroyAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plugin.isAdsReady());
    }

    @Test
    public void disabledPluginsLoadByNameAndDoNothing() throws Exception {
        // Each class is built by name through a public no-argument constructor, so a missing class
        // or constructor fails the test with an exception.
        for (String name : Arrays.asList("AdmobRewardVideoAdListener", "AnalyticsFlurry", "MoPubWrapper", "PluginAppsFlyer")) {
            Class.forName("org.cocos2dx.plugin." + name).getConstructor().newInstance();
        }
        // Null arguments must not make this constructor throw.
        new AdmobAdListener(null, 1, "unit", null, null);
        InterfaceAds admob = (InterfaceAds) Class.forName("org.cocos2dx.plugin.PluginAdmob").getConstructor().newInstance();
        admob.showAds(null, 0);
        assertNull(admob.getSDKVersion());
    }
}
