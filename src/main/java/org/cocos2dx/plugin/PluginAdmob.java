/*
 * Meets the InterfaceAds contract with method bodies that do nothing, so every ad call returns
 * without effect.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public class PluginAdmob implements InterfaceAds {
    @Override
    public void configDeveloperInfo(Hashtable<String, String> adsInfo) {
    }
    @Override
    public void showAds(Hashtable<String, String> adsInfo, int pos) {
    }

    @Override
    public void hideAds(Hashtable<String, String> adsInfo) {
    }

    @Override
    public void queryPoints() {
    }

    @Override
    public void spendPoints(int points) {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public String getSDKVersion() {
        // Both version getters return null, so callers must check the result before using it.
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }
}
