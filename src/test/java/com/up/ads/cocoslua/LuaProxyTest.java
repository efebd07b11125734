/*
 * Robolectric tests that drive LuaProxy's static entry points and check the messages sent back
 * through the Lua bridge and the ad SDK logs. The first covers init before and after the activity
 * exists, interstitial callbacks and readiness. The second covers privacy status, EU detection by
 * locale, the customer id and the ABT config.
 */
package com.up.ads.cocoslua;

import static org.cocos2dx.lua.TestApp.awaitLog;
import static org.cocos2dx.lua.TestApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestApp;
import org.cocos2dx.plugin.PluginHola;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calls LuaProxy as the engine's Lua bridge does. Its state is static, so the tests run in name
 * order: the first one starts with no game activity.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LuaProxyTest {
    private static final String LUA = "LuaBridge";

    @Test
    public void a_initAndInterstitialMessagesReachLua() throws Exception {
        LuaProxy.initSDKByZone(1, 11);
        // With no activity started yet, init reports fail to callback 11.
        assertEquals("call 11: fail", logs(LUA).get(0));

        TestApp.start();
        LuaProxy.setInvokeDelegate(5);
        // Two inits for the same zone both succeed, yet the ads proxy binds zone 1 only once.
        LuaProxy.initSDKByZone(1, 12);
        LuaProxy.initSDKByZone(1, 13);
        awaitLog(LUA, "call 12: success");
        awaitLog(LUA, "call 13: success");
        awaitLog(LUA, "release 13");
        assertEquals(1, logs("UPAdsProxy").stream().filter(m -> m.startsWith("bound zone 1")).count());

        // Interstitial events go to the delegate set by setInvokeDelegate, 5, not to a per-call
        // callback.
        LuaProxy.showInterstitialForLua("home");
        awaitLog(LUA, "call 5: callname:interstitial_didshow,cpadsid:home,message:interstitial shown");
        awaitLog(LUA, "call 5: callname:interstitial_didclose,cpadsid:home,message:interstitial closed");

        LuaProxy.isInterstitialReadyForLua("home", 14);
        awaitLog(LUA, "call 14: true");
        awaitLog(LUA, "release 14");
    }

    @Test
    public void b_privacyEuCustomerAndAbtReachTheAdSdk() throws Exception {
        AppActivity activity = TestApp.start();
        LuaProxy.updateAccessPrivacyInfoStatus(1);
        assertEquals(1, LuaProxy.getAccessPrivacyInfoStatus());
        LuaProxy.notifyAccessPrivacyInfoStatus(21);
        LuaProxy.updateAccessPrivacyInfoStatus(2);
        assertEquals(2, LuaProxy.getAccessPrivacyInfoStatus());
        LuaProxy.notifyAccessPrivacyInfoStatus(22);
        // An unknown status, 7, reads back as 0, while 1 and 2 are kept.
        LuaProxy.updateAccessPrivacyInfoStatus(7);
        assertEquals(0, LuaProxy.getAccessPrivacyInfoStatus());
        awaitLog(LUA, "call 21: 1");
        awaitLog(LUA, "call 22: 2");

        // EU detection follows the locale qualifier: Germany answers true, the United States
        // false.
        RuntimeEnvironment.setQualifiers("de-rDE");
        LuaProxy.isEuropeanUnionUser(23);
        awaitLog(LUA, "call 23: true");
        RuntimeEnvironment.setQualifiers("en-rUS");
        LuaProxy.isEuropeanUnionUser(24);
        awaitLog(LUA, "call 24: false");
        awaitLog(LUA, "release 24");

        LuaProxy.setCustomerIdForLua("customer-9");
        awaitLog("UPAdsSdk", "customer id customer-9");

        LuaProxy.initAbtConfigJsonForLua("account-3", true, 1, "store", "f", 12, "");
        PluginHola plugin = new PluginHola(activity);
        // The ABT config arrives later, so this polls up to 200 times at 50 ms, about ten seconds,
        // for PluginHola to hold it.
        for (int i = 0; i < 200 && plugin.getAdsConfig().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(plugin.getAdsConfig(), plugin.getAdsConfig().contains("\"gameAccountIdentifier\":\"account-3\""));
    }
}
