/*
 * AnalysisSdk calls it again on every later init as well.
 */
package com.zaltavik.analysis.sdk.api;

/**
 * Told the user id once the SDK has it: at init, or at once when registered after init.
 */
public interface GetUerIdListener {
    void onGetUserId(String userId);
}
