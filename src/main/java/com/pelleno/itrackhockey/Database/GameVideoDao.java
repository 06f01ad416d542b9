/*
 * Stores and reads game video records in the GameVideo SQLite table through a DBOpenHelper. A
 * caller must first call read or write, which sets the db field to a readable or writable handle,
 * then run one operation, then call close; without that first call db is null and every operation
 * throws. The insert path creates the table if it is missing before writing. Writes wrap each
 * single statement in a transaction and return the SQLite row ID or affected-row count, while
 * selectGameVideos maps rows back into GameVideo objects.
 */
package com.pelleno.itrackhockey.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.domain.model.GameVideo;

import java.util.ArrayList;
import java.util.List;

public class GameVideoDao {
    private DBOpenHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

    /**
     * The no-argument constructor leaves dbHelper null, so read, write and close would throw on an
     * instance built this way.
     */
    public GameVideoDao() {
    }

    public GameVideoDao(Context context) {
        this.context = context;
        this.dbHelper = new DBOpenHelper(context);
    }

    /**
     * IF NOT EXISTS makes this a no-op when the table is already there, so running it before every
     * insert costs only the statement itself.
     */
    private void checkIfTableExits() {
        String sql_tbl =
                "CREATE TABLE IF NOT EXISTS GameVideo(" +
                        "GameVideoGuid Char(50), " +
                        "UserGUID Char(50), " +
                        "SportsType Integer, " +
                        "GameVideoName Char(255), " +
                        "GameVideoDateTime Varchar, " +
                        "GameVideoDateTimeGMT Varchar, " +
                        "GameVideoFileName Char(255), " +
                        "DropBoxURL Char(2000), " +
                        "NewID Boolean)";

        db.execSQL(sql_tbl);
    }

    /**
     * Closes the helper's open database, so the db field is stale until read or write runs again.
     */
    public void close() {
        this.dbHelper.close();
    }

    public void read() {
        this.db = this.dbHelper.getReadableDatabase();
    }

    public void write() {
        this.db = this.dbHelper.getWritableDatabase();
    }

    public boolean deleteGameVideo(String videoGuid) {

        boolean isSuccess = false;

        try {

            // Bind arguments keep the GUID out of the SQL text; a GUID that matches no row still
            // counts as success.
            db.execSQL("DELETE FROM GameVideo WHERE GameVideo.GameVideoGuid=?", new String[]{videoGuid});

            isSuccess = true;

        } catch (SQLException e) {
            // Only an SQLException leaves the result false; it is sent to Crashlytics instead of
            // thrown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return isSuccess;
    }

    public long insertGameVideo(GameVideo videoObj) {

        long result;

        checkIfTableExits();

        ContentValues values = new ContentValues();
        values.put("GameVideoGuid", videoObj.getGameVideoGuid());
        values.put("UserGUID", videoObj.getUserGUID());
        values.put("SportsType", videoObj.getSportsType());
        values.put("GameVideoName", videoObj.getGameVideoName());
        values.put("GameVideoDateTime", videoObj.getGameVideoDateTime());
        values.put("GameVideoDateTimeGMT", videoObj.getGameVideoDateTimeGMT());
        values.put("GameVideoFileName", videoObj.getGameVideoFileName());
        values.put("DropBoxURL", videoObj.getDropBoxURL());
        // The boolean is stored in SQLite as 1 or 0, which selectGameVideos later compares against
        // "1".
        values.put("NewID", videoObj.isNewId());

        db.beginTransaction();
        // insert returns the new row ID, or -1 if SQLite rejected the row.
        result = db.insert("GameVideo", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();

        return result;
    }

    /**
     * Suppresses the lint warning that getColumnIndex may return -1; every name looked up is an
     * alias in the SELECT.
     */
    @SuppressLint("Range")
    public List<GameVideo> selectGameVideos(String uGuid) {
        List<GameVideo> videoList = new ArrayList<>();

        // IFNULL turns each NULL into an empty string so getString never yields null; for example
        // a NULL NewID becomes '', which fails the "1" test and reads as false, and an empty
        // SportsType reads as 0 through getInt.
        String selectVideo =
                "SELECT " +
                        "IFNULL(GameVideo.GameVideoGuid,'') AS GameVideoGuid, " +
                        "IFNULL(GameVideo.UserGUID,'') AS UserGUID, " +
                        "IFNULL(GameVideo.SportsType,'') AS SportsType, " +
                        "IFNULL(GameVideo.GameVideoName,'') GameVideoName, " +
                        "IFNULL(GameVideo.GameVideoDateTime,'') AS GameVideoDateTime, " +
                        "IFNULL(GameVideo.GameVideoDateTimeGMT,'') AS GameVideoDateTimeGMT, " +
                        "IFNULL(GameVideo.GameVideoFileName,'') AS GameVideoFileName, " +
                        "IFNULL(GameVideo.DropBoxURL,'') AS DropBoxURL, " +
                        "IFNULL(GameVideo.NewID,'') AS NewID " +

                        "FROM GameVideo " +
                        "WHERE GameVideo.UserGUID = ? " +
                        "ORDER BY GameVideo.GameVideoDateTime DESC";


        // Rows come back sorted by the GameVideoDateTime text, descending; an unmatched user GUID
        // gives an empty list.
        Cursor cursor = db.rawQuery(selectVideo, new String[]{uGuid});
        if (cursor.moveToFirst()) {
            do {
                GameVideo gameVideo = new GameVideo();
                gameVideo.setGameVideoGuid(cursor.getString(cursor.getColumnIndex("GameVideoGuid")));
                gameVideo.setUserGUID(cursor.getString(cursor.getColumnIndex("UserGUID")));
                gameVideo.setSportsType(cursor.getInt(cursor.getColumnIndex("SportsType")));
                gameVideo.setGameVideoName(cursor.getString(cursor.getColumnIndex("GameVideoName")));
                gameVideo.setGameVideoDateTime(cursor.getString(cursor.getColumnIndex("GameVideoDateTime")));
                gameVideo.setGameVideoDateTimeGMT(cursor.getString(cursor.getColumnIndex("GameVideoDateTimeGMT")));
                gameVideo.setGameVideoFileName(cursor.getString(cursor.getColumnIndex("GameVideoFileName")));
                gameVideo.setDropBoxURL(cursor.getString(cursor.getColumnIndex("DropBoxURL")));
                // True only when the stored NewID is "1"; "0" or '' give false.
                gameVideo.setNewId(cursor.getString(cursor.getColumnIndex("NewID")).equalsIgnoreCase("1"));
                videoList.add(gameVideo);
            } while (cursor.moveToNext());

        }
        cursor.close();

        return videoList;
    }

    public long sentGameVideo(String videoGuid) {

        long result;

        ContentValues values = new ContentValues();

        // Clears the NewID flag; update returns how many rows matched the GUID, 0 when none did.
        values.put("NewID", "0");

        db.beginTransaction();
        result = db.update("GameVideo", values, "GameVideoGuid=?", new String[]{videoGuid});
        db.setTransactionSuccessful();
        db.endTransaction();

        return result;
    }

    public long updateGameVideo(GameVideo videoObj) {

        long result;

        ContentValues values = new ContentValues();

        values.put("UserGUID", videoObj.getUserGUID());
        values.put("SportsType", videoObj.getSportsType());
        values.put("GameVideoName", videoObj.getGameVideoName());
        values.put("GameVideoDateTime", videoObj.getGameVideoDateTime());
        values.put("GameVideoDateTimeGMT", videoObj.getGameVideoDateTimeGMT());
        values.put("GameVideoFileName", videoObj.getGameVideoFileName());
        values.put("DropBoxURL", videoObj.getDropBoxURL());
        values.put("NewID", videoObj.isNewId());
        db.beginTransaction();
        // Every column except GameVideoGuid is overwritten, with the GUID used only as the key;
        // the count returned is 0 if no row has it.
        result = db.update("GameVideo", values, "GameVideoGuid=?", new String[]{videoObj.getGameVideoGuid()});
        db.setTransactionSuccessful();
        db.endTransaction();

        return result;
    }

    public long updateURLGameVideo(String videoguid, String url) {

        long result;

        ContentValues values = new ContentValues();

        // Changes only the DropBoxURL column and leaves the rest of the row untouched.
        values.put("DropBoxURL", url);
        db.beginTransaction();
        result = db.update("GameVideo", values, "GameVideoGuid=?", new String[]{videoguid});
        db.setTransactionSuccessful();
        db.endTransaction();

        return result;
    }
}
