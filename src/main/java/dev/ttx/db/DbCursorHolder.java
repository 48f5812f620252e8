package dev.ttx.db;

import android.database.Cursor;

/**
 * A row type that DatabaseHelper.getListData can fill: it needs a public no-argument constructor,
 * and onBind copies the cursor's current row into the object.
 */
public interface DbCursorHolder {
    void onBind(Cursor cursor);
}
