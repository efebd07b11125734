/*
 * The steps of a DbOrder; AnalysisSdk.enqueue calls onExecute then onComplete, and does not call
 * onResult.
 */
package com.zaltavik.analysis.db.task;

import android.database.sqlite.SQLiteDatabase;

import com.zaltavik.analysis.db.result.DbResultSet;

public interface DbCallback {
    /**
     * Runs on the SDK's database thread.
     */
    void onExecute(DbOrder order, SQLiteDatabase database) throws Exception;

    /**
     * Left empty by the SDK's own orders.
     */
    void onResult(DbOrder order, DbResultSet result);

    /**
     * Called after onExecute; result is false when onExecute threw.
     */
    void onComplete(DbOrder order, boolean result);
}
