/*
 * Immutable pair of callback and tag; callbacks receive the order, so they can read its tag.
 */
package com.zaltavik.analysis.db.task;

/**
 * A piece of database work, run when AnalysisSdk.enqueue hands it to the database thread.
 */
public class DbOrder {
    public final DbCallback callback;
    public final Object tag;

    DbOrder(DbCallback callback, Object tag) {
        this.callback = callback;
        this.tag = tag;
    }
}
