/*
 * Accepts the same arguments as AdControl's constructor but keeps none of them and declares
 * nothing else.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Handler;

public class AdmobAdListener {

    public AdmobAdListener(Context context, int ads_id, String ads_unit, Handler handler, InterfaceAds adapter) throws Exception {
	}
}
