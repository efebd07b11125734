/*
 * Called last in init, after every user id listener has been told.
 */
package com.zaltavik.analysis.sdk.api;

/**
 * Told once AnalysisSdk.init is done.
 */
public interface InitCallback {
    void onInitFinished();
}
