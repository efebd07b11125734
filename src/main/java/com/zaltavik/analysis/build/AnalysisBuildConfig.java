/*
 * Holds the SDK's one build flag, fixed at compile time to false.
 */
package com.zaltavik.analysis.build;

public final class AnalysisBuildConfig {
    public static final boolean DEBUG = false;
}
