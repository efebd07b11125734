/*
 * Thin wrapper over an optional Cursor; reading methods require setCursor first, while close
 * tolerates none.
 */
package com.zaltavik.analysis.db.result;

import android.database.Cursor;

public class DbResultSet {
    private Cursor cursor;

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * True while a row lies past the cursor's position; before the first move, while any row does.
     */
    public boolean hasNext() {
        // Example: three rows at position -1 give -1 < 2, true; at position 2, false; an empty
        // cursor gives -1 < -1, false.
        return cursor != null && cursor.getPosition() < cursor.getCount() - 1;
    }

    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    public String getString(int column) {
        return cursor.getString(column);
    }

    public void close() {
        if (cursor != null) {
            cursor.close();
        }
    }
}
