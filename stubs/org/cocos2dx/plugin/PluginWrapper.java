/*
 * Stand-in for Cocos2d-x plugin-x's PluginWrapper (org.cocos2dx.plugin): runs plugin work on the
 * app's main thread.
 */
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
