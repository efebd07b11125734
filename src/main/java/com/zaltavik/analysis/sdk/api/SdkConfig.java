/*
 * Static constants for the analysis SDK. They cover debug switches taken from AnalysisBuildConfig,
 * a mutable ENABLED flag, version identifiers, the event type codes that ALYAnalysisApi stamps on
 * events, and string keys for broadcasts and config data.
 */
package com.zaltavik.analysis.sdk.api;

import com.zaltavik.analysis.build.AnalysisBuildConfig;

public class SdkConfig {

    public static final boolean DEBUG = false;
    /**
     * Not final, unlike DEBUG_COUNT_LOG, so it can be switched at runtime.
     */
    public static boolean DEBUG_LOG = AnalysisBuildConfig.DEBUG;
    public static final boolean DEBUG_COUNT_LOG = AnalysisBuildConfig.DEBUG;

    public static boolean ENABLED = true;

    public static final int BUILD_NUMBER = 3014;
    public static final String VERSION_NAME = "3.1.1.4";
    public static final int SDK_TYPE = 1;

    /**
     * These codes are package-private, so only code in this package, such as ALYAnalysisApi, can
     * stamp them.
     */
    static final int EVENT_TYPE_EVENT = 3; //key only
    static final int EVENT_TYPE_EVENT_VALUE = 4; //key - string value
    static final int EVENT_TYPE_LIST = 5; //key - list of dictionary
    static final int EVENT_TYPE_COUNT = 6; //key - count value

    public static final String ACTION_BROADCAST = "com.statistics.channel.SDK_BROADCAST";
    public static final String EXTRA_KEY = "KEY";


    public static final String CONFIG_VER_KEY = "config_ver";
    public static final String KEYS_KEY = "keys";
    public static final String OPEN_KEY = "open";

}
