/*
 * Wraps the Adjust SDK's startup and lifecycle calls so that each call is attempted only after the
 * Adjust class loads, and any Throwable, including a missing class, is printed rather than thrown.
 * onApplicationCreate builds the config and registers an attribution listener that copies the
 * reported campaign into ChannelID. onPause and onResume forward lifecycle changes to Adjust.
 */
package com.torvimex;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

public class AdjustLoader {
	/**
	 * Stays null until an attribution callback reports a non-null campaign; each later non-null
	 * campaign overwrites it, and a null campaign keeps the previous value.
	 */
	public static String ChannelID = null;

	public static void onApplicationCreate(Application application,
			String token, boolean isDebug, boolean isShowLog) {
		try {
			// If the SDK is not on the classpath this throws, and control jumps to the Throwable
			// catch before any Adjust API is used.
			Class.forName("com.adjust.sdk.Adjust");
			// isDebug picks the sandbox or production environment, and isShowLog separately picks
			// verbose or suppressed logging.
			String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX
					: AdjustConfig.ENVIRONMENT_PRODUCTION;
			AdjustConfig config = new AdjustConfig(application, token,
					environment);
			if (isShowLog) {
				config.setLogLevel(LogLevel.VERBOSE);// 测试
			} else {
				config.setLogLevel(LogLevel.SUPRESS);// 发行
			}
			config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
				@Override
				public void onAttributionChanged(
						AdjustAttribution adjustAttribution) {
					try {
						if (adjustAttribution != null) {
							if (adjustAttribution.campaign != null) {
								Log.e("adjust",
										"campaign:" + adjustAttribution.campaign);
								ChannelID = adjustAttribution.campaign;
							}
						}
					} catch (Exception e) {
					}
				}
			});
			config.setEventBufferingEnabled(false);
			// Runs after every setter, because the finished config is handed to Adjust here.
			Adjust.onCreate(config);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void onPause() {
		try {
			Class.forName("com.adjust.sdk.Adjust");
			Adjust.onPause();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void onResume() {
		try {
			Class.forName("com.adjust.sdk.Adjust");
			Adjust.onResume();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
