/*
 * Mutable upload settings, shared by reference through getConfig; flush reads these fields on the
 * database thread.
 */
package com.zaltavik.analysis.core;

import java.util.Map;

/**
 * What init fills in, sent with every upload. extra stays null until extras are first set.
 */
public class AnalysisConfig {
    public String productId;
    public String channelId;
    public String userId;
    public Map<String, String> extra;
}
