/*
 * Reads and writes the VideoRecording SQLite table through a DBOpenHelper. A caller must call
 * read() or write() to set the shared db handle, run one operation, then call close();
 * VideoRecordingRepo follows that order. Inserts first create the table if it is missing. The
 * delete reports failure only through a caught SQLException, and the select turns each matching
 * row into a VideoRecording.
 */
package com.pelleno.itrackhockey.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordingDao {

    /**
     * Set only by the Context constructor. The no-argument constructor leaves it null, so read(),
     * write() and close() need the other constructor.
     */
    private DBOpenHelper dbHelper;
    /**
     * Handle set by read() or write(); every query method uses whichever handle was opened last.
     */
    private SQLiteDatabase db;
    private Context context;

    public VideoRecordingDao() {
    }

    public VideoRecordingDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * Checks if table is present and creates if table is absent
     */
    private void checkIfTableExits() {
        String sqlQuery = "CREATE TABLE IF NOT EXISTS VideoRecording (" +
                "VRGUID CHAR(50), " +
                "GameVideoGuid CHAR(50), " +
                "VRTimeMarkType INTEGER, " +
                "VRDateTimeStamp VARCHAR, " +
                "VRDateTimeStampGMT VARCHAR, " +
                "VRRelativeTimeinVideo INTEGER)";
        db.execSQL(sqlQuery);
    }

    /**
     * Closes the helper and with it the handle read() or write() opened. db still refers to that
     * handle afterwards, so call read() or write() again before the next query.
     */
    public void close() {
        dbHelper.close();
    }

    // Open database for read operation.
    public void read() {
        db = dbHelper.getReadableDatabase();
    }

    // Open database for write operation.
    public void write() {
        db = dbHelper.getWritableDatabase();
    }


    /**
     * execSQL returns nothing, so true means the statement ran, not that a row matched. A GUID
     * with no rows still gives true. Only a SQLException gives false, after it is sent to
     * Crashlytics.
     */
    public boolean deleteVideoRecording(String gameVideoGUID) {
        boolean isDeleted = false;
        try {
            String sqlQuery = "DELETE FROM VideoRecording WHERE " +
                    "VideoRecording.GameVideoGuid=?";

            db.execSQL(sqlQuery, new String[]{gameVideoGUID});
            isDeleted = true;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return isDeleted;
    }

    public long insertVideoRecording(VideoRecording videoRecording) {
        // Creates the table first so the insert works on a database that lacks it.
        checkIfTableExits();
        long id;
        ContentValues values = new ContentValues();
        values.put("VRGUID", videoRecording.getVRGUID());
        values.put("GameVideoGuid", videoRecording.getGameVideoGuid());
        values.put("VRTimeMarkType", videoRecording.getVRTimeMarkType());
        values.put("VRDateTimeStamp", videoRecording.getVRDateTimeStamp());
        values.put("VRDateTimeStampGMT", videoRecording.getVRDateTimeStampGMT());
        values.put("VRRelativeTimeinVideo", videoRecording.getVRRelativeTimeinVideo());

        // db.insert returns the new row ID, or -1 if the insert fails; the transaction is marked
        // successful either way.
        db.beginTransaction();
        id = db.insert("VideoRecording",
                null,
                values);
        db.setTransactionSuccessful();
        db.endTransaction();

        return id;
    }

    /**
     * Suppresses the lint warning that getColumnIndex may return -1. Every name read below is an
     * alias defined in the SELECT.
     */
    @SuppressLint("Range")
    public List<VideoRecording> selectVideoRecording(String gameVideoGuid) {
        List<VideoRecording> videoRecordingList = new ArrayList<VideoRecording>();
        // IFNULL turns missing values into empty strings, so the string fields come back as ''
        // rather than null.
        String sqlQuery = "SELECT IFNULL(VideoRecording.VRGUID,'') AS VRGUID, " +
                "IFNULL(VideoRecording.GameVideoGuid,'') AS GameVideoGuid, " +
                "IFNULL(VideoRecording.VRTimeMarkType,'') AS VRTimeMarkType, " +
                "IFNULL(VideoRecording.VRDateTimeStamp,'') VRDateTimeStamp, " +
                "IFNULL(VideoRecording.VRDateTimeStampGMT,'') AS VRDateTimeStampGMT, " +
                "IFNULL(VideoRecording.VRRelativeTimeinVideo,'') AS VRRelativeTimeinVideo " +
                "FROM VideoRecording " +
                "WHERE VideoRecording.GameVideoGuid = ?";


        Cursor cursor = db.rawQuery(sqlQuery, new String[]{gameVideoGuid});

        // With no matching rows, moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                VideoRecording videoRecording = new VideoRecording();

                videoRecording.setVRGUID(cursor.getString(cursor.getColumnIndex("VRGUID")));
                videoRecording.setGameVideoGuid(cursor.getString(cursor.getColumnIndex("GameVideoGuid")));
                videoRecording.setVRTimeMarkType(cursor.getInt(cursor.getColumnIndex("VRTimeMarkType")));
                videoRecording.setVRDateTimeStamp(cursor.getString(cursor.getColumnIndex("VRDateTimeStamp")));
                videoRecording.setVRDateTimeStampGMT(cursor.getString(cursor.getColumnIndex("VRDateTimeStampGMT")));
                videoRecording.setVRRelativeTimeinVideo(cursor.getInt(cursor.getColumnIndex("VRRelativeTimeinVideo")));

                videoRecordingList.add(videoRecording);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoRecordingList;
    }
}
