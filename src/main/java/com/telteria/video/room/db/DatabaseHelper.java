/*
 * Stores call-statistics report records in one SQLite table, each with a stream id, a type, a text
 * payload, a retry counter and a creation time. cacheReportData inserts a row.
 * updateReportRetryCount and removeCachedReportData find rows by the stream id and type pair.
 * getAllCachedReportData reads every row back into ReportModel objects, and
 * clearAllCachedReportData empties the table. A single instance is built when the class loads and
 * opens one writable connection in its constructor, so the video context must already supply an
 * Android context by then.
 */
package com.telteria.video.room.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telteria.video.base.core.VideoContext;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "telteriaStatsRoom.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which is empty, so an existing
     * table keeps its current schema.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_NAME = "telteriaStatsRoom";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_STREAM_ID = "streamid";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_RETRY_COUNT = "retry_count";

    /**
     * The instance is built during class initialization, so the first call to getInstance opens
     * the database file on the calling thread.
     */
    private static final DatabaseHelper INSTANCE = new DatabaseHelper();

    private SQLiteDatabase writableDb;

    private DatabaseHelper() {
        super(VideoContext.getInstance().getAndroidContext(), DB_NAME, null, DB_VERSION);
        // On first run getWritableDatabase calls onCreate to build the table. All later reads and
        // writes reuse this one handle.
        writableDb = getWritableDatabase();
    }

    public static DatabaseHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only id is unique, so the same stream id and type pair can be inserted more than once,
        // and update or delete then affects every matching row.
        String sql = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_RETRY_COUNT + " integer,"
                + COLUMN_TIME + " integer,"
                + COLUMN_STREAM_ID + " text,"
                + COLUMN_TYPE + " text,"
                + COLUMN_DATA + " text)";
        db.execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * 保存通话统计埋点数据
     */
    public void cacheReportData(String streamId, String type, String data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STREAM_ID, streamId);
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_DATA, data);
        // New rows start with a retry count of 1. updateReportRetryCount later overwrites the
        // count with the value it is given rather than adding to it.
        values.put(COLUMN_RETRY_COUNT, 1);
        // The time is stored as epoch milliseconds and read back with getLong.
        values.put(COLUMN_TIME, System.currentTimeMillis());
        writableDb.insert(TABLE_NAME, null, values);
    }

    /**
     * 更新重试次数
     */
    public void updateReportRetryCount(String streamId, String type, int retryCount) {
        // Both columns must match. For example, streamid "5" with type "join" does not touch rows
        // of type "leave" for that stream.
        String condition = COLUMN_STREAM_ID + " = ? and " + COLUMN_TYPE + " = ?";
        String[] args = {streamId, type};
        ContentValues values = new ContentValues();
        values.put(COLUMN_RETRY_COUNT, retryCount);
        writableDb.update(TABLE_NAME, values, condition, args);

    }

    /**
     * 清除指定
     */
    public void removeCachedReportData(String streamId, String type) {
        String condition = COLUMN_STREAM_ID + " = ? and " + COLUMN_TYPE + " = ?";
        String[] args = {streamId, type};
        writableDb.delete(TABLE_NAME, condition, args);
    }

    public List<ReportModel> getAllCachedReportData() {
        List<ReportModel> models = new ArrayList<>();
        // No selection and no ORDER BY are given, so every row comes back in whatever order SQLite
        // returns.
        Cursor cursor = writableDb.query(TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ReportModel reportModel = new ReportModel();
            reportModel.setStreamId(cursor.getString(cursor.getColumnIndex(COLUMN_STREAM_ID)));
            reportModel.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
            reportModel.setData(cursor.getString(cursor.getColumnIndex(COLUMN_DATA)));
            reportModel.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
            reportModel.setRetryCount(cursor.getInt(cursor.getColumnIndex(COLUMN_RETRY_COUNT)));
            models.add(reportModel);
        }
        // The cursor is closed once all rows have been copied. The returned list holds plain
        // objects that do not depend on it.
        cursor.close();
        return models;
    }

    public void clearAllCachedReportData() {
        try {
            // An SQLException is only printed, so callers get no sign that the delete failed.
            writableDb.execSQL("delete from " + TABLE_NAME);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
