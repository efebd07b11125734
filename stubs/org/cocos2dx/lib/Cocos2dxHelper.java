/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): only the game activity it is
 * handed by Cocos2dxActivity is kept.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    public static void init(final Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
