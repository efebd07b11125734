/*
 * Public factory for DbOrder, whose constructor other packages cannot reach.
 */
package com.zaltavik.analysis.db.task;

public class DbExecutor {

    /**
     * Only builds the order; nothing runs until it is enqueued.
     */
    public static DbOrder execute(DbCallback callback, Object tag) {
        return new DbOrder(callback, tag);
    }
}
