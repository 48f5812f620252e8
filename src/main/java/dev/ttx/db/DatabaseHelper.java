package dev.ttx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dev.ttx.common.AppConstant;
import dev.ttx.common.AppProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's SQLite database, a file named DATABASE_NAME (app.properties) in AppConstant.DIR_APP_DB,
 * at version DATABASE_VERSION. It holds the table notification_data, one row per push
 * notification received (data.NotificationData).
 *
 * The where maps of updateData, deleteData and getCount take column names to SQL literals as
 * DbQueriesManager builds them: numbers as they are, text in single quotes with inner quotes
 * doubled. Each is sent to SQLite as a bound parameter.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String CREATE_TABLE_NOTIFICATION_DATA = "CREATE TABLE notification_data ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "title TEXT, "
            + "detail TEXT, "
            + "username TEXT, "
            + "message_id TEXT, "
            + "paired_data TEXT, "
            + "is_opened INTEGER, "
            + "received_time INTEGER, "
            + "sent_time INTEGER, "
            + "click_action TEXT, "
            + "type INTEGER)";

    private SQLiteDatabase transactionDatabase;

    public DatabaseHelper(Context context) {
        super(context, AppConstant.DIR_APP_DB + File.separator + AppProperties.getInstance().getDatabaseName(),
                null, AppProperties.getInstance().getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_NOTIFICATION_DATA);
    }

    /**
     * Notifications are only a local copy, so a new version starts from an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS notification_data");
        onCreate(db);
    }

    /* Transaction */
    public void beginWriteTransaction() {
        transactionDatabase = getWritableDatabase();
        transactionDatabase.beginTransaction();
    }

    /**
     * Commits the writes made since beginWriteTransaction.
     */
    public void setTransactionSuccessful() {
        transactionDatabase.setTransactionSuccessful();
        transactionDatabase.endTransaction();
        transactionDatabase = null;
    }

    /**
     * Rolls back the writes made since beginWriteTransaction.
     */
    public void setTransactionFailed() {
        transactionDatabase.endTransaction();
        transactionDatabase = null;
    }

    public boolean isInTransaction() {
        return transactionDatabase != null && transactionDatabase.inTransaction();
    }

    /* Data */
    public void insertData(ContentValues values, String table) {
        getWritableDatabase().insertOrThrow(table, null, values);
    }

    public void updateData(Map<String, String> where, ContentValues values, String table) {
        getWritableDatabase().update(table, values, whereClause(where), whereArgs(where));
    }

    public void deleteData(Map<String, String> where, String table) {
        getWritableDatabase().delete(table, whereClause(where), whereArgs(where));
    }

    public long getCount(String table, Map<String, String> where) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, whereClause(where), whereArgs(where));
    }

    /**
     * Runs the query and returns one object of holderClass per row, filled by its onBind.
     */
    public <T extends DbCursorHolder> List<T> getListData(String query, Class<T> holderClass) throws Exception {
        List<T> dataList = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                T data = holderClass.newInstance();
                data.onBind(cursor);
                dataList.add(data);
            }
        } finally {
            cursor.close();
        }
        return dataList;
    }

    /**
     * "column = ?" for each entry, joined with AND.
     */
    private static String whereClause(Map<String, String> where) {
        StringBuilder clause = new StringBuilder();
        for (String column : where.keySet()) {
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(column).append(" = ?");
        }
        return clause.toString();
    }

    /**
     * The values of the where map in the order of whereClause, with a quoted text literal turned
     * back into its text: 'it''s' becomes it's.
     */
    private static String[] whereArgs(Map<String, String> where) {
        String[] args = new String[where.size()];
        int i = 0;
        for (String literal : where.values()) {
            if (literal.length() >= 2 && literal.startsWith("'") && literal.endsWith("'")) {
                args[i++] = literal.substring(1, literal.length() - 1).replace("''", "'");
            } else {
                args[i++] = literal;
            }
        }
        return args;
    }
}
