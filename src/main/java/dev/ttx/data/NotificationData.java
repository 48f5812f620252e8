/*
 * Holds one row of the notification_data table. It defines the column and key names and the
 * opened-state and type codes, and keeps one private field per column with a getter and setter.
 * onBind fills every field from the cursor's current row, looking up each column by name, so the
 * query must select all eleven columns. Values are copied as they are, with no range checks on
 * isOpened or type.
 */
package dev.ttx.data;

import android.database.Cursor;

import dev.ttx.db.DbCursorHolder;

public class NotificationData implements DbCursorHolder {
    /**
     * These are the names onBind looks up, so they must match the table's schema exactly.
     */
    public static final String TABLE_NAME = "notification_data";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DETAIL = "detail";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_MESSAGE_ID = "message_id";
    public static final String COLUMN_PAIRED_DATA = "paired_data";
    public static final String COLUMN_IS_OPENED = "is_opened";
    public static final String COLUMN_RECEIVED_TIME = "received_time";
    public static final String COLUMN_SENT_TIME = "sent_time";
    public static final String COLUMN_CLICK_ACTION = "click_action";
    public static final String COLUMN_TYPE = "type";

    /**
     * pairedData is kept as one raw string, and these key names are not read anywhere inside this
     * class.
     */
    public static final String PAIR_KEY_RT_ID = "RT_ID";
    public static final String PAIR_KEY_TYPE = "TYPE";
    public static final String PAIR_KEY_OBJECT_ID = "OBJECT_ID";
    public static final String PAIR_KEY_PACJOB_ID = "PACJOB_ID";
    public static final String PAIR_KEY_NEWS_ID = "NEWS_ID";

    /**
     * Codes stored in is_opened and held in isOpened; the field stays an int, not a boolean, to
     * match the column.
     */
    public static final int NOT_OPEN = 0;
    public static final int OPENED = 1;

    /**
     * Codes expected in the type column; onBind copies whatever integer the row holds, so other
     * numbers pass through unchecked.
     */
    public static final int NOTIFICATION_TYPE_VEHICLE = 1;
    public static final int NOTIFICATION_TYPE_PACJOB = 2;
    public static final int NOTIFICATION_TYPE_REPORT = 3;

    /**
     * Leaves every field at its default (0, 0L or null) until onBind or the setters fill it.
     */
    public NotificationData() {
    }

    private int id;
    private String title;
    private String detail;
    private String username;
    private String pairedData;
    private int isOpened;
    private String messageId;
    /**
     * Both times are read with getLong, and their unit is whatever the writer stored in the
     * columns.
     */
    private long receivedTime;
    private long sentTime;
    private String clickAction;
    private int type;

    @Override
    public void onBind(Cursor cursor) {
        // Each read uses the cursor's current row, so the caller must first move it to a valid
        // position, for example with moveToFirst().
        setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        setMessageId(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_ID)));
        setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        setDetail(cursor.getString(cursor.getColumnIndex(COLUMN_DETAIL)));
        setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)));
        setClickAction(cursor.getString(cursor.getColumnIndex(COLUMN_CLICK_ACTION)));
        setPairedData(cursor.getString(cursor.getColumnIndex(COLUMN_PAIRED_DATA)));
        setIsOpened(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OPENED)));
        setReceivedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_RECEIVED_TIME)));
        setSentTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SENT_TIME)));
        setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPairedData() {
        return pairedData;
    }

    public void setPairedData(String pairedData) {
        this.pairedData = pairedData;
    }

    public int getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(int isOpened) {
        this.isOpened = isOpened;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
