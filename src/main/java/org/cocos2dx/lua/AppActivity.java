/*
 * Starts the game activity, then sets up Adjust and the analytics SDK from manifest meta-data, and
 * forwards resume and pause to Adjust.
 */
package org.cocos2dx.lua;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torvimex.AdjustLoader;
import com.zaltavik.analysis.sdk.api.ALYAnalysisApi;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. Adjust's app token and the analytics product and channel ids are the app's
 * settings, read from the manifest's meta-data.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle settings = new Bundle();
        // If the package lookup fails, settings stays an empty bundle and each getString below
        // returns null.
        try {
            settings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Debug mode comes from the installed app's debuggable flag, and the same value goes to
        // both Adjust flags.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AdjustLoader.onApplicationCreate(getApplication(), settings.getString("adjust_app_token"), isDebug, isDebug);
        // Runs on every activity creation, so a recreated activity runs init again, which keeps
        // the stored user id.
        ALYAnalysisApi.initSdk(this, settings.getString("analysis_product_id"), settings.getString("analysis_channel_id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdjustLoader.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdjustLoader.onPause();
    }
}
