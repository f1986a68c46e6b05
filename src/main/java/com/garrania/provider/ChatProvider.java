/*
 * Stores chat messages in one SQLite table, "chats", in the wfp.db database and exposes it through
 * content URIs. A URI names either the whole table or one numeric row id. insert checks the
 * required columns and returns the new row's URI. update, delete and query act on the table or on
 * a single row. Each write notifies observers of the affected URI, and query cursors register for
 * those notifications. ChatConstants holds the column names, MIME types and the direction and
 * delivery-status codes used for the rows.
 */
package com.garrania.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class ChatProvider extends ContentProvider {
    public static final String AUTHORITY = "com.garrania.provider.Chats";
    public static final String TABLE_NAME = "chats";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    private static final int MESSAGES = 1;
    private static final int MESSAGE_ID = 2;

    private SQLiteOpenHelper mOpenHelper;

    private static final UriMatcher URI_MATCHER;

    private static final String TAG = "ChatProvider";

    static {
        // "chats" matches MESSAGES and "chats/#" matches MESSAGE_ID, where # accepts only a
        // numeric segment. For example, chats/42 gives MESSAGE_ID, chats/abc gives NO_MATCH, and
        // each method rejects that with an exception.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
    }

    private static class ChatDatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "wfp.db";

        private static final int DATABASE_VERSION = 1;

        public ChatDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            infoLog("creating new chat table");

            // _id is AUTOINCREMENT, so SQLite never reuses ids of deleted rows, and the default
            // _id ASC sort follows insertion order.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                            ChatConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                            ChatConstants.DATE + " INTEGER," +
                            ChatConstants.DIRECTION + " INTEGER," +
                            ChatConstants.JID + " TEXT," +
                            ChatConstants.MESSAGE + " TEXT," +
                            ChatConstants.DELIVERY_STATUS + " INTEGER," +
                            ChatConstants.USERNAME + " TEXT," +
                            ChatConstants.FILE_LOCAL_URL+ " TEXT," +
                            ChatConstants.FILE_REMOTE_URL + " TEXT," +
                            ChatConstants.MIME_TYPE+ " TEXT," +
                            ChatConstants.PACKET_ID + " TEXT" +
                            ");"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            infoLog("onUpgrade: from " + oldVersion + " to " + newVersion);
            // Upgrading from old versions 3 or 4 keeps the table as it is. Any other old version
            // drops the table and recreates it empty, so every stored message is lost.
            switch (oldVersion) {
                case 3:
                case 4:
                    break;
                default:
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                    onCreate(db);
                    break;
            }
        }

    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens or creates the database only on the first getWritableDatabase or
        // getReadableDatabase call, so this step does no disk work.
        mOpenHelper = new ChatDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                return ChatConstants.CONTENT_TYPE;

            case MESSAGE_ID:
                return ChatConstants.CONTENT_ITEM_TYPE;

            default:
                throw new IllegalArgumentException("Illegal URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != MESSAGES) {
            throw new IllegalArgumentException("Cannot insert into URI: " + uri);
        }

        // Works on a copy so the caller's ContentValues are not changed. A null argument becomes
        // an empty set, which then fails the required-column check on "date".
        ContentValues values = (initialValues != null) ?
                new ContentValues(initialValues) : new ContentValues();

        // All five columns from getRequiredColumns must be present, even when a value is null; the
        // first missing one aborts the insert.
        for (String columnName : ChatConstants.getRequiredColumns()) {
            if (!values.containsKey(columnName)) {
                throw new IllegalArgumentException("Missing column: " + columnName);
            }
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId = db.insert(TABLE_NAME, ChatConstants.DATE, values);

        // SQLiteDatabase.insert returns -1 when the row could not be written.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // For rowId 7 this yields .../chats/7, and only observers of that row URI or its ancestors
        // are notified.
        Uri result = ContentUris.withAppendedId(CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(result, null);

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Holds the number of updated rows, not deleted ones. rowId stays 0 for table-wide updates
        // and is only logged.
        int delCount = 0;
        long rowId = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                delCount = db.update(
                        TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;

            case MESSAGE_ID:
                // For .../chats/7 the path segments are ["chats", "7"], so index 1 is the id. In
                // this branch the caller's selection and selectionArgs are not applied; only the
                // id limits the update.
                String rowIdString = uri.getPathSegments().get(1);
                rowId = Long.parseLong(rowIdString);
                String where = ChatConstants._ID + "=" + rowId;
                delCount = db.update(
                        TABLE_NAME,
                        values,
                        where,
                        null
                );
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        infoLog("*** notifyChange() rowId: " + rowId + " url " + uri);

        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return delCount;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case MESSAGES:
                count = db.delete(
                        TABLE_NAME,
                        where,
                        whereArgs
                );
                break;

            case MESSAGE_ID:
                // The caller's condition is ANDed with the id. For example, chats/7 with "jid=?"
                // becomes "_id=7 AND (jid=?)", and whereArgs still bind to the caller's
                // placeholders.
                String segment = url.getPathSegments().get(1);
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete(
                        TABLE_NAME,
                        where,
                        whereArgs
                );
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    /**
     * 查询的方法
     * 数据库查询
     **/
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String orderBy;

        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                qb.setTables(TABLE_NAME);
                break;

            case MESSAGE_ID:
                qb.setTables(TABLE_NAME);
                // appendWhere adds _id=<id> to the builder's own WHERE, and SQLiteQueryBuilder
                // combines it with the caller's selection using AND.
                qb.appendWhere(ChatConstants._ID + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // An empty or null sortOrder falls back to _id ASC, which gives oldest messages first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = ChatConstants.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        if (cursor == null) {
            infoLog("ChatProvider.query: failed");
        } else {
            // Lets the cursor observe notifyChange calls on this URI and its descendants, so
            // loaders requery after insert, update or delete.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Inherits _ID ("_id") and _COUNT from BaseColumns, and is not instantiable.
     */
    public static final class ChatConstants implements BaseColumns {

        private ChatConstants() {
        }

        public static final String DATE = "date";

        public static final String DIRECTION = "dir";

        public static final String JID = "jid";

        public static final String MESSAGE = "message";

        public static final String DELIVERY_STATUS = "status";

        public static final String FILE_LOCAL_URL = "localurl";
        public static final String FILE_REMOTE_URL = "remoteurl";
        public static final String MIME_TYPE = "mimetype";

        public static final String PACKET_ID = "pid";

        public static final String USERNAME = "username";

        public static final String DEFAULT_SORT_ORDER = "_id ASC";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.garrania.provider.chat";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.garrania.provider.chat";

        /**
         * The direction codes are stored in the "dir" column. DIRECTION_TO_ME and
         * DIRECTION_FROM_ME hold the same values as strings, for use where string selection
         * arguments are needed.
         */
        public static final int INCOMING = 0;
        public static final int OUTGOING = 1;

        public static final String DIRECTION_TO_ME = "0";
        public static final String DIRECTION_FROM_ME = "1";

        /**
         * Delivery-status codes stored in the "status" column.
         */
        public static final int DS_NEW = 0;
        public static final int DS_SENT_OR_READ = 1;
        public static final int DS_ACKED = 2;

        public static final int DS_FAILED = 3;

        public static final String MIME_TYPE_TEXT = "text/html";
        /**
         * Audio and video share the same MIME string, so the mimetype column alone does not tell
         * the two apart.
         */
        public static final String MIME_TYPE_AUDIO = "video/3gpp";
        public static final String MIME_TYPE_IMAGE = "image/jpeg";
        public static final String MIME_TYPE_VIDIO= "video/3gpp";

        /**
         * Returns a new list on each call. insert checks that each of these keys is present.
         */
        public static ArrayList<String> getRequiredColumns() {
            ArrayList<String> tmpList = new ArrayList<String>();
            tmpList.add(DATE);
            tmpList.add(DIRECTION);
            tmpList.add(JID);
            tmpList.add(MESSAGE);
            tmpList.add(MIME_TYPE);

            return tmpList;
        }
    }

    private static void infoLog(String data) {
        Log.i(TAG, data);
    }

}
