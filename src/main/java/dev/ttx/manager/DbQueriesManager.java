/*
 * Stores and queries notification records in the notification_data table through one
 * DatabaseHelper. Construction makes sure the app root and database directories exist, then opens
 * the database once through the helper and closes it again. The list queries filter by the current
 * user from UserManager, return newest first, and print errors and return an empty list on
 * failure. Writes are synchronized on the instance and pass helper errors to the caller.
 * Transaction calls delegate straight to the helper.
 */
package dev.ttx.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import dev.ttx.common.AppConstant;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.data.NotificationData;
import dev.ttx.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbQueriesManager {
    private static DbQueriesManager instance;
    private SQLiteDatabase db;
    private DatabaseHelper databaseHelper;

    /**
     * The instance is made on the first call and reused; the constructor is also public, so other
     * instances, each with its own helper, can exist.
     */
    public static DbQueriesManager getInstance() {
        if (instance == null)
            instance = new DbQueriesManager();

        return instance;
    }

    public DbQueriesManager() {
        initialTable();
    }

    private void initialTable() {
        // Failures while creating directories or opening the database are printed rather than
        // thrown, and the finally block closes the helper whether or not opening succeeded.
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(Contextor.getInstance().getContext());
        if (databaseHelper != null) {
            try {
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
                FilesUtils.createDirectory(AppConstant.DIR_APP_DB);
                databaseHelper.getReadableDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                databaseHelper.close();
            }
        }
    }

    /**
     * Each transaction call is a no-op when the helper is null; otherwise it delegates unchanged.
     */
    public boolean isInTransaction() {
        return databaseHelper != null && databaseHelper.isInTransaction();
    }

    public void beginWriteTransaction() {
        if (databaseHelper != null)
            databaseHelper.beginWriteTransaction();
    }

    public void commitWriteTransaction() {
        if (databaseHelper != null)
            databaseHelper.setTransactionSuccessful();
    }

    public void rollBackWriteTransaction() {
        if (databaseHelper != null)
            databaseHelper.setTransactionFailed();
    }

    /**
     * Wraps the value in quotes and doubles inner quotes, so it's becomes 'it''s'. A null value
     * becomes the quoted text 'null', since concatenating null yields that word.
     */
    public static String addSingleQuoteInString(String s) {
        // Escape embedded single quotes so the value stays one SQL literal
        return "'" + (s == null ? null : s.replace("'", "''")) + "'";
    }

    public List<NotificationData> getAllNotificationData(int numData) {
        String userName = UserManager.getInstance().getUser();
        StringBuilder query = new StringBuilder();
        // The user name is escaped inline the same way as in addSingleQuoteInString, and rows come
        // back by descending id, newest insert first.
        query.append("SELECT *")
                .append(" FROM ").append("notification_data")
                .append(" WHERE ").append("username").append(" = '").append(userName == null ? null : userName.replace("'", "''")).append("' ")
                .append(" ORDER BY ").append("id").append(" DESC");

        List<NotificationData> notificationDataList = new ArrayList<>();
        // A failing query is printed and the empty list is returned instead.
        try {
            notificationDataList = databaseHelper.getListData(query.toString(), NotificationData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notificationDataList;
    }

    public int countUnReadNotification() {
        // The filter holds only is_opened, so unread rows are counted for every username.
        Map<String, String> where = new HashMap<>();
        where.put("is_opened", Integer.toString(NotificationData.NOT_OPEN));
        return (int) databaseHelper.getCount("notification_data", where);
    }

    public List<NotificationData> getPacJobNotificationData(int numData) {
        String userName = UserManager.getInstance().getUser();
        StringBuilder query = new StringBuilder();
        // Same as getAllNotificationData, but also limited to rows whose type column equals 2.
        query.append("SELECT *")
                .append(" FROM ").append("notification_data")
                .append(" WHERE ").append("username").append(" = '").append(userName == null ? null : userName.replace("'", "''")).append("' ")
                .append(" AND ").append("type").append(" = ").append(2)
                .append(" ORDER BY ").append("id").append(" DESC");

        List<NotificationData> notificationDataList = new ArrayList<>();
        try {
            notificationDataList = databaseHelper.getListData(query.toString(), NotificationData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notificationDataList;
    }

    /**
     * Copies ten fields into column values; id is not among them. Helper failures reach the
     * caller.
     */
    public synchronized void insertNotificationData(@NonNull NotificationData notificationData) throws Exception {
        ContentValues values = new ContentValues();
        values.put("message_id", notificationData.getMessageId());
        values.put("title", notificationData.getTitle());
        values.put("detail", notificationData.getDetail());
        values.put("username", notificationData.getUsername());
        values.put("paired_data", notificationData.getPairedData());
        values.put("click_action", notificationData.getClickAction());
        values.put("is_opened", Integer.valueOf(notificationData.getIsOpened()));
        values.put("received_time", Long.valueOf(notificationData.getReceivedTime()));
        values.put("sent_time", Long.valueOf(notificationData.getSentTime()));
        values.put("type", Integer.valueOf(notificationData.getType()));
        databaseHelper.insertData(values, "notification_data");
    }

    public synchronized void updateNotificationOpened(int notificationDataId, boolean isOpened) throws Exception {
        ContentValues values = new ContentValues();
        Map<String, String> where = new HashMap<>();

        // is_opened is written as the text of OPENED or NOT_OPEN; the numeric id goes into the
        // filter unquoted.
        values.put("is_opened", Integer.toString(isOpened ? NotificationData.OPENED : NotificationData.NOT_OPEN));
        where.put("id", Integer.toString(notificationDataId));

        databaseHelper.updateData(where, values, "notification_data");
    }

    public synchronized void updateNotificationOpenedByMessageId(String messageId, boolean isOpened) throws Exception {
        ContentValues values = new ContentValues();
        // Unlike the id filter, the text message id is quoted as an SQL literal before it goes to
        // the helper.
        Map<String, String> where = new HashMap<>();

        values.put("is_opened", Integer.toString(isOpened ? NotificationData.OPENED : NotificationData.NOT_OPEN));
        where.put("message_id", addSingleQuoteInString(messageId));

        databaseHelper.updateData(where, values, "notification_data");
    }

    public synchronized void deleteUserDatabase(String userName) throws Exception {
        // Removes every notification row whose username matches, with the name quoted like the
        // message id.
        Map<String, String> where = new HashMap<>();
        where.put("username", addSingleQuoteInString(userName));
        databaseHelper.deleteData(where, "notification_data");
    }
}
