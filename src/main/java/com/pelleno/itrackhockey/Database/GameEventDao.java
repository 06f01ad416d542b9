/*
 * Maps rows of the SQLite GameEvents table to and from Event objects, and keeps that table's
 * schema up to date. Most methods work on the db field, which read() or write() must set from the
 * DBOpenHelper before any query. The methods that take an SQLiteDatabase argument use that handle
 * instead and ignore the field. Older tables gain missing columns through ALTER TABLE, run by
 * checkNewColumns() or by getPlayersWithEventsForGame(), and the select queries need those columns
 * to exist. Times are stored as yyyy-MM-dd'T'HH:mm:ss text; a second GMT column is rebuilt from
 * the local DateTime whenever it is blank on read.
 */
package com.pelleno.itrackhockey.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds no cached rows. Its only state is the helper and the currently opened database, so one
 * instance can serve many calls as long as read() or write() has run since the last close().
 */
public class GameEventDao {
    private Context context;
    /**
     * Created only by the Context constructor; the no-argument constructor leaves it null.
     */
    private DBOpenHelper dbHelper;
    /**
     * Set by read() or write(). Every method without an SQLiteDatabase parameter dereferences it,
     * so calling one of them before either opener ends in a NullPointerException.
     */
    private SQLiteDatabase db;

    /**
     * Builds the helper but opens nothing yet; the database handle is only obtained when read() or
     * write() is called.
     */
    public GameEventDao(Context context){
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * Leaves context, helper and database unset. An instance made this way can only use the
     * methods that receive an SQLiteDatabase argument, since read(), write() and close() all go
     * through the helper.
     */
    public GameEventDao(){

    }

    /**
     * Adds one column to a table when it is absent. A one-row SELECT * is enough to learn the
     * table's column names, because the cursor reports them even when the table is empty. Table,
     * column and type are concatenated into the SQL rather than bound, so callers pass fixed
     * identifiers. Works on the db field, so read() or write() must have run.
     */
    private void addColumn(@NonNull String tableName, @NonNull String columnName, @NonNull String dataType, @NonNull String constraints){

        // LIMIT 1 keeps the probe cheap: only the column names are needed, not the rows.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);

        // getColumnIndex returns -1 for a missing name, and that is the only case that triggers
        // the ALTER; an existing column keeps its current declared type.
        if (cursor.getColumnIndex(columnName) < 0 ){

            // A non-empty constraints string becomes a parenthesised type argument. ("GameEvents",
            // "TimeOfGame", "CHAR", "5") runs ALTER TABLE GameEvents ADD COLUMN TimeOfGame
            // CHAR(5). SQLite records the argument in the declared type but does not enforce it as
            // a length or a default.
            if (!constraints.equalsIgnoreCase("")){
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " "
                        + dataType + "(" + constraints + ")");
            }else {
                // With an empty constraints string the column is declared by its type alone, as in
                // OrientLR CHAR or DateTimeGMT DATETIME.
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + dataType);
            }
        }
        cursor.close();
    }

    /**
     * Same check-then-alter as addColumn, but run on the database passed in. It therefore works
     * without read() or write(), on a handle the caller owns and closes.
     */
    private void addColumnWithDb(@NonNull String tableName, @NonNull String columnName, @NonNull String dataType, @NonNull String constraints, SQLiteDatabase databse){

        Cursor cursor = databse.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);

        if (cursor.getColumnIndex(columnName) < 0 ){

            if (!constraints.equalsIgnoreCase("")){
                databse.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " "
                        + dataType + "(" + constraints + ")");
            }else {
                databse.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + dataType);
            }
        }
        cursor.close();
    }

    // Adds all columns only when the first one is missing
    private void addColumns(@NonNull String tableName, @NonNull List<String> columnsNames, @NonNull String dataType, @NonNull String constraints){

        // Probes only the first name in the list. If that column exists nothing is added, even
        // when a later one is missing, so the list is treated as a group. Every column gets the
        // same type, and constraints is always wrapped in parentheses, so callers pass a non-empty
        // value. With the OnIce list, "CHAR" and "50" this runs five statements, OnIce1 CHAR(50)
        // through OnIce5 CHAR(50). An empty list throws IndexOutOfBoundsException at get(0).
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);

        if (cursor.getColumnIndex(columnsNames.get(0)) < 0 ) {

            for (String columnName : columnsNames) {
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + dataType + "(" + constraints + ")");
            }
        }
        cursor.close();
    }



    /**
     * Group version of addColumnWithDb, run on the caller's database. It uses the same
     * first-column probe and always-parenthesised constraints as addColumns.
     */
    private void addColumnsWithDb(@NonNull String tableName, @NonNull List<String> columnsNames, @NonNull String dataType, @NonNull String constraints, SQLiteDatabase databse){

        Cursor cursor = databse.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);

        if (cursor.getColumnIndex(columnsNames.get(0)) < 0 ) {

            for (String columnName : columnsNames) {
                databse.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + dataType + "(" + constraints + ")");
            }
        }
        cursor.close();
    }

    /**
     * Returns a new list of the five on-ice column names in order, OnIce1 to OnIce5. addColumns
     * and addColumnsWithDb add them as one group.
     */
    private List<String> addOnIceColumns(){
        List<String> columns = new ArrayList<>();
        columns.add("OnIce1");
        columns.add("OnIce2");
        columns.add("OnIce3");
        columns.add("OnIce4");
        columns.add("OnIce5");
        return columns;
    }

    /**
     * Parses stored yyyy-MM-dd'T'HH:mm:ss text with a US-locale formatter, which reads it in the
     * device's default time zone, and wraps the resulting instant in a Timestamp. A new formatter
     * is built on each call, so no formatter is shared between callers. The argument must be
     * non-null, since it is compared with equalsIgnoreCase; the queries that feed it replace NULL
     * with '', so they never pass null.
     */
    private java.sql.Timestamp convertStringToTimestamp(String str_date) {
        java.sql.Timestamp timestamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            // Empty text skips parsing and leaves the result null.
            if(!str_date.equalsIgnoreCase("")) {
                Date date = sdf.parse(str_date);
                timestamp = new java.sql.Timestamp(date.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return timestamp;
    }

    /**
     * Brings the GameEvents table behind the db field up to the column set the select queries
     * expect, so read() or write() must run first. Repeat calls add nothing once the columns
     * exist. The constraints here differ from getPlayersWithEventsForGame: EventQuality becomes
     * INTEGER(1) here but INTEGER(0) there, and XGoalie and YGoalie plain DECIMAL here but
     * DECIMAL(-1) there. The declared type therefore depends on which path added the column first.
     */
    public void checkNewColumns(){
      // The OnIce group goes through addColumns, so only OnIce1 is probed; the columns after it
      // are each checked separately.
      addColumns("GameEvents", addOnIceColumns(), "CHAR", "50");
      addColumn("GameEvents", "OrientLR", "CHAR", "");
      addColumn("GameEvents", "EventQuality", "INTEGER", "1");
      addColumn("GameEvents", "XGoalie", "DECIMAL", "");
      addColumn("GameEvents", "YGoalie", "DECIMAL", "");
        addColumn("GameEvents", "Goalie2ID","CHAR","50");
        addColumn("GameEvents", "TimeOfGame","CHAR","5");
        addColumn("GameEvents", "DateTimeGMT","DATETIME","");
    }

    /**
     * Points the db field at a readable handle from the helper, replacing any earlier handle, so
     * queries can run on it.
     */
    public void read(){
        db = dbHelper.getReadableDatabase();
    }

    /**
     * Points the db field at a writable handle; use it before inserts, updates, deletes and
     * checkNewColumns.
     */
    public void write(){
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper's database. The db field still holds the closed handle, so read() or
     * write() must be called again before any further query.
     */
    public void close(){
        dbHelper.close();
    }

    /**
     * Deletes every event whose GameID equals gmID, with the ID bound as a parameter. The result
     * is false only when execSQL throws an SQLException, which is reported to Crashlytics. A game
     * with no events still returns true, because execSQL gives no row count. The ID is not
     * trimmed, unlike in the readers.
     */
    public boolean deleteAllGameEvent(String gmID){
        boolean result = true;
        String sql = "DELETE FROM GameEvents  WHERE GameEvents.GameID=? ";
        try{
            db.execSQL(sql,new String[]{gmID});
        }catch(SQLException ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
            result = false;
        }

        return result;
    }

    /**
     * Works on the caller's database rather than the field, and compares the argument with
     * PlayerTeamID, not GameID. Every event recorded for that team is therefore removed, across
     * all games. Returns true unless an SQLException is thrown and recorded. The db parameter
     * shadows the field.
     */
    public boolean deleteAllGameEventForTeamWithDb(String gmID, SQLiteDatabase db){
        boolean result = true;
        String sql = "DELETE FROM GameEvents  WHERE GameEvents.PlayerTeamID=? ";
        try{
            db.execSQL(sql,new String[]{gmID});
        }catch(SQLException ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
            result = false;
        }
        return result;
    }

    /**
     * Same delete by GameID as deleteAllGameEvent, run on the given database, with the same
     * true-unless-exception result.
     */
    public boolean deleteAllGameEventWithDb(String gmID, SQLiteDatabase db){
        boolean result = true;
        String sql = "DELETE FROM GameEvents  WHERE GameEvents.GameID=? ";
        try{
            db.execSQL(sql,new String[]{gmID});
        }catch(SQLException ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
            result = false;
        }
        return result;
    }
    /**
     * Removes the event with this ID, trimmed first, and returns the number of rows deleted, so 0
     * means no such event. The transaction is marked successful before endTransaction;
     * endTransaction commits only in that case and otherwise rolls the delete back.
     */
    public long deleteCorsiGameEvent(String eventID){

        db.beginTransaction();
        long result = db.delete(
                "GameEvents", "EventID=?", new String[]{eventID.trim()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    /**
     * Same transactional delete, keyed on the Event's ID passed untrimmed, returning the deleted
     * row count.
     */
    public long deleteGameEvent(Event event){

        db.beginTransaction();
        long result = db.delete(
                "GameEvents", "EventID=?", new String[]{event.getEventID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    /**
     * Loads every event of one game as Event objects, in the order the rows come back, or an empty
     * list when none match. Needs the db field open and the later-added columns present (OnIce1 to
     * OnIce5, OrientLR, EventQuality, XGoalie, YGoalie, Goalie2ID, TimeOfGame, DateTimeGMT),
     * because the select names them and rawQuery fails on a missing column. "Range" is suppressed
     * because getColumnIndex may return -1 in general, while every alias read here appears in the
     * select.
     */
    @SuppressLint("Range")
    public List<Event> getAllEventsForGame(String gameID){
        List<Event> AllEL = new ArrayList<Event>();
        // IFNULL turns each NULL into '' for text or 0 for numbers, so getString never returns
        // null and the string checks below cannot meet a null; PowerPenalty alone falls back to
        // 55. The cursor is read by these aliases, not by column names, so an alias changed here
        // must also change in the getColumnIndex calls below. Times stay as text in the query and
        // are parsed in Java.
        String sql = "SELECT IFNULL(GameEvents.EventID,'') AS eventID,IFNULL(GameEvents.GameID,'') AS gameID,IFNULL(GameEvents.DateTime,'') AS dateTime,IFNULL(GameEvents.Period,0) AS period,IFNULL(GameEvents.PlayerIDShot,'') AS playerIDShot,IFNULL(GameEvents.PlayerTeamID,'') AS playerTeamID,IFNULL(GameEvents.ShotX,0.0) AS shotX,IFNULL(GameEvents.ShotY,0.0) AS shotY,IFNULL(GameEvents.ShotType,0) AS shotType,IFNULL(GameEvents.PowerPenalty,55) AS powerPenalty,IFNULL(GameEvents.PlayerID1Assist,'') AS playerID1Assist,IFNULL(GameEvents.PlayerID2Assist,'') AS playerID2Assist,IFNULL(GameEvents.PlayerID1Plus,'') As playerID1Plus,IFNULL(GameEvents.PlayerID2Plus,'') AS playerID2Plus,IFNULL(GameEvents.PlayerID3Plus,'') AS playerID3Plus,IFNULL(GameEvents.PlayerID4Plus,'') AS playerID4Plus,IFNULL(GameEvents.PlayerID5Plus,'') AS playerID5Plus,IFNULL(GameEvents.PlayerID1Minus,'') AS playerID1Minus,IFNULL(GameEvents.PlayerID2Minus,'') AS playerID2Minus,IFNULL(GameEvents.PlayerID3Minus,'') AS playerID3Minus,IFNULL(GameEvents.PlayerID4Minus,'') AS playerID4Minus,IFNULL(GameEvents.PlayerID5Minus,'') AS playerID5Minus,IFNULL(GameEvents.Comment,'') AS comment,IFNULL(GameEvents.ShortDescr,'') AS shortDesc,IFNULL(GameEvents.FaceOffType,0) AS faceOffType,IFNULL(GameEvents.PenaltyType,0) AS penaltyType,IFNULL(GameEvents.NewID,0) AS newID,IFNULL(GameEvents.PlayerID1InBox,'') AS playerID1InBox,IFNULL(GameEvents.PlayerID2InBox,'') AS playerID2InBox,IFNULL(GameEvents.PenaltyShot,0) AS penaltyShot,IFNULL(GameEvents.GoalieID,'') AS goalieID,IFNULL(GameEvents.Goalie2ID,'') AS goalie2ID,IFNULL(GameEvents.OnIce1,'') AS onIce1,IFNULL(GameEvents.OnIce2,'') AS onIce2,IFNULL(GameEvents.OnIce3,'') AS onIce3,IFNULL(GameEvents.OnIce4,'') AS onIce4,IFNULL(GameEvents.OnIce5,'') AS onIce5,IFNULL(GameEvents.OrientLR,'') AS OrientLR, IFNULL(GameEvents.EventQuality,0) AS EventQuality,IFNULL(GameEvents.XGoalie,0.0) AS goalieX, IFNULL(GameEvents.YGoalie,0.0) AS goalieY, IFNULL(GameEvents.TimeOfGame,'') AS timeOfGame, IFNULL(GameEvents.DateTimeGMT,'') AS dateTimeGMT FROM GameEvents WHERE GameEvents.GameID=?";
        // The game ID is trimmed before binding, so an argument with surrounding spaces still
        // matches the stored ID.
        Cursor c = db.rawQuery(sql, new String[] {gameID.trim()});
        Timestamp tsFromDate = null;
        String tm = "";
        // moveToFirst is false on an empty result, which skips the loop and returns the empty
        // list.
        if (c.moveToFirst()) {
            do {
                String eventID = c.getString(c.getColumnIndex("eventID"));
                String gameID1 = c.getString(c.getColumnIndex("gameID"));
                String dateTime = c.getString(c.getColumnIndex("dateTime"));
                int period = c.getInt(c.getColumnIndex("period"));
                String playerIDShot = c.getString(c.getColumnIndex("playerIDShot"));
                String playerTeamID = c.getString(c.getColumnIndex("playerTeamID"));
                double shotX = c.getDouble(c.getColumnIndex("shotX"));
                double shotY = c.getDouble(c.getColumnIndex("shotY"));
                int shotType = c.getInt(c.getColumnIndex("shotType"));
                int powerPenalty = c.getInt(c.getColumnIndex("powerPenalty"));
                String playerID1Assist = c.getString(c.getColumnIndex("playerID1Assist"));
                String playerID2Assist = c.getString(c.getColumnIndex("playerID2Assist"));
                String playerID1Plus = c.getString(c.getColumnIndex("playerID1Plus"));
                String playerID2Plus = c.getString(c.getColumnIndex("playerID2Plus"));
                String playerID3Plus = c.getString(c.getColumnIndex("playerID3Plus"));
                String playerID4Plus = c.getString(c.getColumnIndex("playerID4Plus"));
                String playerID5Plus = c.getString(c.getColumnIndex("playerID5Plus"));
                String playerID1Minus = c.getString(c.getColumnIndex("playerID1Minus"));
                String playerID2Minus = c.getString(c.getColumnIndex("playerID2Minus"));
                String playerID3Minus = c.getString(c.getColumnIndex("playerID3Minus"));
                String playerID4Minus = c.getString(c.getColumnIndex("playerID4Minus"));
                String playerID5Minus = c.getString(c.getColumnIndex("playerID5Minus"));
                String comment = c.getString(c.getColumnIndex("comment"));
                String shortDesc = c.getString(c.getColumnIndex("shortDesc"));
                int faceOffType = c.getInt(c.getColumnIndex("faceOffType"));
                int penaltyType = c.getInt(c.getColumnIndex("penaltyType"));
                int newID = c.getInt(c.getColumnIndex("newID"));
                String playerID1inBox = c.getString(c.getColumnIndex("playerID1InBox"));
                String playerID2inBox = c.getString(c.getColumnIndex("playerID2InBox"));
                int penaltyShot = c.getInt(c.getColumnIndex("penaltyShot"));
                String goalieID = c.getString(c.getColumnIndex("goalieID"));
                String onIce1 = c.getString(c.getColumnIndex("onIce1"));
                String onIce2 = c.getString(c.getColumnIndex("onIce2"));
                String onIce3 = c.getString(c.getColumnIndex("onIce3"));
                String onIce4 = c.getString(c.getColumnIndex("onIce4"));
                String onIce5 = c.getString(c.getColumnIndex("onIce5"));
                String orientLR= c.getString(c.getColumnIndex("OrientLR"));
                int eventQuality = c.getInt(c.getColumnIndex("EventQuality"));
                double xGoalie = c.getDouble(c.getColumnIndex("goalieX"));
                double yGoalie = c.getDouble(c.getColumnIndex("goalieY"));
                String goalie2ID = c.getString(c.getColumnIndex("goalie2ID"));
                // The game clock text is copied as stored, or '' when NULL; it is never parsed.
                tm = c.getString(c.getColumnIndex("timeOfGame"));
                // Turns the local DateTime text into a Timestamp; an empty DateTime gives null.
                tsFromDate = convertStringToTimestamp(dateTime);
                String dateTimeGMT = c.getString(c.getColumnIndex("dateTimeGMT"));
                // When the GMT column is null, empty or a single space, a GMT string is derived
                // from the local time by formatting the DateTime instant with a GMT formatter. On
                // a device at UTC+2, a DateTime ending T12:00:00 yields one ending T10:00:00. This
                // fallback formats tsFromDate, so it depends on the row's DateTime having parsed
                // to a non-null value.
                if (dateTimeGMT == null || dateTimeGMT.isEmpty() || dateTimeGMT.equalsIgnoreCase(" ")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    dateTimeGMT = simpleDateFormat.format(tsFromDate);
                }
                // Whether stored or derived, the GMT text is then parsed by
                // convertStringToTimestamp, which reads it in the default zone like every other
                // stored time.
                Timestamp tsFromDateGMT = convertStringToTimestamp(dateTimeGMT);

                Event event = new Event();
                event.setEventID(eventID);
                event.setGameID(gameID1);
                event.setDateTime(tsFromDate);
                event.setPeriod(period);
                event.setPlayerIDShot(playerIDShot);
                event.setPlayerTeamID(playerTeamID);
                // Coordinates come out of SQLite as doubles and are narrowed to float for the
                // Event setters.
                event.setShotX((float) shotX);
                event.setShotY((float) shotY);
                event.setShotType(shotType);
                event.setPowerPenalty(powerPenalty);
                event.setPlayerID1Assist(playerID1Assist);
                event.setPlayerID2Assist(playerID2Assist);
                event.setPlayerID1Plus(playerID1Plus);
                event.setPlayerID2Plus(playerID2Plus);
                event.setPlayerID3Plus(playerID3Plus);
                event.setPlayerID4Plus(playerID4Plus);
                event.setPlayerID5Plus(playerID5Plus);
                event.setPlayerID1Minus(playerID1Minus);
                event.setPlayerID2Minus(playerID2Minus);
                event.setPlayerID3Minus(playerID3Minus);
                event.setPlayerID4Minus(playerID4Minus);
                event.setPlayerID5Minus(playerID5Minus);
                event.setComment(comment);
                event.setShortDescr(shortDesc);
                event.setFaceOffType(faceOffType);
                event.setPenaltyType(penaltyType);
                // NewID and PenaltyShot are stored as integers. Any value above 0 counts as true,
                // and the IFNULL default of 0 makes a missing flag false.
                event.setNewId(newID>0);
                event.setPlayerID1inBox(playerID1inBox);
                event.setPlayerID2inBox(playerID2inBox);
                event.setPenaltyShot(penaltyShot>0);
                event.setGoalieID(goalieID);
                event.setOnIce1(onIce1);
                event.setOnIce2(onIce2);
                event.setOnIce3(onIce3);
                event.setOnIce4(onIce4);
                event.setOnIce5(onIce5);

                event.setOrientLR(orientLR);
                event.setEventQuality(eventQuality);
                event.setXgoalie((float) xGoalie);
                event.setYgoalie((float) yGoalie);
                event.setGoalie2ID(goalie2ID);
                event.setTimeOfGame(tm);
                event.setDateTimeGMT(tsFromDateGMT);
                // Each row yields a new Event, so the list holds exactly one entry per matching
                // row.
                AllEL.add(event);
            } while (c.moveToNext());
        }
        c.close();
        return AllEL;
    }

    /**
     * Runs the per-game query of getAllEventsForGame once for each ID and concatenates the
     * results, in the order of the IDs and, within a game, in row order. An empty list runs no
     * query and returns an empty list. A repeated ID adds that game's events twice. Each ID is
     * trimmed, so a null element throws.
     */
    @SuppressLint("Range")
    public List<Event> getAllEventsForGames(List<String> gameIDs){
        List<Event> AllEL = new ArrayList<Event>();
        Cursor c  = null;
        for (String gameID: gameIDs) {
            // Only one cursor is open at a time: the previous game's cursor is closed before the
            // next query replaces it, and the last one is closed after the loop.
            if (c != null) {
                c.close();
            }
            // The same select and aliases as getAllEventsForGame, so the later-added columns must
            // exist here too.
            String sql = "SELECT IFNULL(GameEvents.EventID,'') AS eventID,IFNULL(GameEvents.GameID,'') AS gameID,IFNULL(GameEvents.DateTime,'') AS dateTime,IFNULL(GameEvents.Period,0) AS period,IFNULL(GameEvents.PlayerIDShot,'') AS playerIDShot,IFNULL(GameEvents.PlayerTeamID,'') AS playerTeamID,IFNULL(GameEvents.ShotX,0.0) AS shotX,IFNULL(GameEvents.ShotY,0.0) AS shotY,IFNULL(GameEvents.ShotType,0) AS shotType,IFNULL(GameEvents.PowerPenalty,55) AS powerPenalty,IFNULL(GameEvents.PlayerID1Assist,'') AS playerID1Assist,IFNULL(GameEvents.PlayerID2Assist,'') AS playerID2Assist,IFNULL(GameEvents.PlayerID1Plus,'') As playerID1Plus,IFNULL(GameEvents.PlayerID2Plus,'') AS playerID2Plus,IFNULL(GameEvents.PlayerID3Plus,'') AS playerID3Plus,IFNULL(GameEvents.PlayerID4Plus,'') AS playerID4Plus,IFNULL(GameEvents.PlayerID5Plus,'') AS playerID5Plus,IFNULL(GameEvents.PlayerID1Minus,'') AS playerID1Minus,IFNULL(GameEvents.PlayerID2Minus,'') AS playerID2Minus,IFNULL(GameEvents.PlayerID3Minus,'') AS playerID3Minus,IFNULL(GameEvents.PlayerID4Minus,'') AS playerID4Minus,IFNULL(GameEvents.PlayerID5Minus,'') AS playerID5Minus,IFNULL(GameEvents.Comment,'') AS comment,IFNULL(GameEvents.ShortDescr,'') AS shortDesc,IFNULL(GameEvents.FaceOffType,0) AS faceOffType,IFNULL(GameEvents.PenaltyType,0) AS penaltyType,IFNULL(GameEvents.NewID,0) AS newID,IFNULL(GameEvents.PlayerID1InBox,'') AS playerID1InBox,IFNULL(GameEvents.PlayerID2InBox,'') AS playerID2InBox,IFNULL(GameEvents.PenaltyShot,0) AS penaltyShot,IFNULL(GameEvents.GoalieID,'') AS goalieID,IFNULL(GameEvents.Goalie2ID,'') AS goalie2ID,IFNULL(GameEvents.OnIce1,'') AS onIce1,IFNULL(GameEvents.OnIce2,'') AS onIce2,IFNULL(GameEvents.OnIce3,'') AS onIce3,IFNULL(GameEvents.OnIce4,'') AS onIce4,IFNULL(GameEvents.OnIce5,'') AS onIce5,IFNULL(GameEvents.OrientLR,'') AS OrientLR, IFNULL(GameEvents.EventQuality,0) AS EventQuality,IFNULL(GameEvents.XGoalie,0.0) AS goalieX, IFNULL(GameEvents.YGoalie,0.0) AS goalieY, IFNULL(GameEvents.TimeOfGame,'') AS timeOfGame, IFNULL(GameEvents.DateTimeGMT,'') AS dateTimeGMT FROM GameEvents WHERE GameEvents.GameID=?";
            c = db.rawQuery(sql, new String[]{gameID.trim()});
            Timestamp tsFromDate = null;
            String tm = "";
            if (c.moveToFirst()) {
                do {
                    String eventID = c.getString(c.getColumnIndex("eventID"));
                    String gameID1 = c.getString(c.getColumnIndex("gameID"));
                    String dateTime = c.getString(c.getColumnIndex("dateTime"));
                    int period = c.getInt(c.getColumnIndex("period"));
                    String playerIDShot = c.getString(c.getColumnIndex("playerIDShot"));
                    String playerTeamID = c.getString(c.getColumnIndex("playerTeamID"));
                    double shotX = c.getDouble(c.getColumnIndex("shotX"));
                    double shotY = c.getDouble(c.getColumnIndex("shotY"));
                    int shotType = c.getInt(c.getColumnIndex("shotType"));
                    int powerPenalty = c.getInt(c.getColumnIndex("powerPenalty"));
                    String playerID1Assist = c.getString(c.getColumnIndex("playerID1Assist"));
                    String playerID2Assist = c.getString(c.getColumnIndex("playerID2Assist"));
                    String playerID1Plus = c.getString(c.getColumnIndex("playerID1Plus"));
                    String playerID2Plus = c.getString(c.getColumnIndex("playerID2Plus"));
                    String playerID3Plus = c.getString(c.getColumnIndex("playerID3Plus"));
                    String playerID4Plus = c.getString(c.getColumnIndex("playerID4Plus"));
                    String playerID5Plus = c.getString(c.getColumnIndex("playerID5Plus"));
                    String playerID1Minus = c.getString(c.getColumnIndex("playerID1Minus"));
                    String playerID2Minus = c.getString(c.getColumnIndex("playerID2Minus"));
                    String playerID3Minus = c.getString(c.getColumnIndex("playerID3Minus"));
                    String playerID4Minus = c.getString(c.getColumnIndex("playerID4Minus"));
                    String playerID5Minus = c.getString(c.getColumnIndex("playerID5Minus"));
                    String comment = c.getString(c.getColumnIndex("comment"));
                    String shortDesc = c.getString(c.getColumnIndex("shortDesc"));
                    int faceOffType = c.getInt(c.getColumnIndex("faceOffType"));
                    int penaltyType = c.getInt(c.getColumnIndex("penaltyType"));
                    int newID = c.getInt(c.getColumnIndex("newID"));
                    String playerID1inBox = c.getString(c.getColumnIndex("playerID1InBox"));
                    String playerID2inBox = c.getString(c.getColumnIndex("playerID2InBox"));
                    int penaltyShot = c.getInt(c.getColumnIndex("penaltyShot"));
                    String goalieID = c.getString(c.getColumnIndex("goalieID"));
                    String onIce1 = c.getString(c.getColumnIndex("onIce1"));
                    String onIce2 = c.getString(c.getColumnIndex("onIce2"));
                    String onIce3 = c.getString(c.getColumnIndex("onIce3"));
                    String onIce4 = c.getString(c.getColumnIndex("onIce4"));
                    String onIce5 = c.getString(c.getColumnIndex("onIce5"));

                    String orientLR = c.getString(c.getColumnIndex("OrientLR"));
                    int eventQuality = c.getInt(c.getColumnIndex("EventQuality"));
                    double xGoalie = c.getDouble(c.getColumnIndex("goalieX"));
                    double yGoalie = c.getDouble(c.getColumnIndex("goalieY"));
                    String goalie2ID = c.getString(c.getColumnIndex("goalie2ID"));
                    tm = c.getString(c.getColumnIndex("timeOfGame"));
                    tsFromDate = convertStringToTimestamp(dateTime);
                    String dateTimeGMT = c.getString(c.getColumnIndex("dateTimeGMT"));
                    if (dateTimeGMT == null || dateTimeGMT.isEmpty() || dateTimeGMT.equalsIgnoreCase(" ")) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        dateTimeGMT =  simpleDateFormat.format(tsFromDate);
                    }
                    Timestamp tsFromDateGMT = convertStringToTimestamp(dateTimeGMT);
                    Event event = new Event();
                    event.setEventID(eventID);
                    event.setGameID(gameID1);
                    event.setDateTime(tsFromDate);
                    event.setPeriod(period);
                    event.setPlayerIDShot(playerIDShot);
                    event.setPlayerTeamID(playerTeamID);
                    event.setShotX((float) shotX);
                    event.setShotY((float) shotY);
                    event.setShotType(shotType);
                    event.setPowerPenalty(powerPenalty);
                    event.setPlayerID1Assist(playerID1Assist);
                    event.setPlayerID2Assist(playerID2Assist);
                    event.setPlayerID1Plus(playerID1Plus);
                    event.setPlayerID2Plus(playerID2Plus);
                    event.setPlayerID3Plus(playerID3Plus);
                    event.setPlayerID4Plus(playerID4Plus);
                    event.setPlayerID5Plus(playerID5Plus);
                    event.setPlayerID1Minus(playerID1Minus);
                    event.setPlayerID2Minus(playerID2Minus);
                    event.setPlayerID3Minus(playerID3Minus);
                    event.setPlayerID4Minus(playerID4Minus);
                    event.setPlayerID5Minus(playerID5Minus);
                    event.setComment(comment);
                    event.setShortDescr(shortDesc);
                    event.setFaceOffType(faceOffType);
                    event.setPenaltyType(penaltyType);
                    event.setNewId(newID > 0);
                    event.setPlayerID1inBox(playerID1inBox);
                    event.setPlayerID2inBox(playerID2inBox);
                    event.setPenaltyShot(penaltyShot > 0);
                    event.setGoalieID(goalieID);
                    event.setOnIce1(onIce1);
                    event.setOnIce2(onIce2);
                    event.setOnIce3(onIce3);
                    event.setOnIce4(onIce4);
                    event.setOnIce5(onIce5);
                    event.setOrientLR(orientLR);
                    event.setEventQuality(eventQuality);
                    event.setXgoalie((float) xGoalie);
                    event.setYgoalie((float) yGoalie);
                    event.setGoalie2ID(goalie2ID);
                    event.setTimeOfGame(tm);
                    event.setDateTimeGMT(tsFromDateGMT);
                    AllEL.add(event);
                } while (c.moveToNext());
            }
        }
        // The null check covers an empty ID list, where no cursor was ever opened.
        if(c!=null)
            c.close();

        return AllEL;
    }

    /**
     * Returns the same events as getAllEventsForGame, built by the same select and the same
     * row-to-Event mapping, and also logs each row's goalie coordinates at info level.
     */
    @SuppressLint("Range")
    public List<Event> getGameEvents(String gameID){
        List<Event> AllEL = new ArrayList<Event>();
        // Identical to the select in getAllEventsForGame. Keep the two in step when adding
        // columns, since the aliases drive the getColumnIndex calls below.
        String sql = "SELECT IFNULL(GameEvents.EventID,'') AS eventID,IFNULL(GameEvents.GameID,'') AS gameID,IFNULL(GameEvents.DateTime,'') AS dateTime,IFNULL(GameEvents.Period,0) AS period,IFNULL(GameEvents.PlayerIDShot,'') AS playerIDShot,IFNULL(GameEvents.PlayerTeamID,'') AS playerTeamID,IFNULL(GameEvents.ShotX,0.0) AS shotX,IFNULL(GameEvents.ShotY,0.0) AS shotY,IFNULL(GameEvents.ShotType,0) AS shotType,IFNULL(GameEvents.PowerPenalty,55) AS powerPenalty,IFNULL(GameEvents.PlayerID1Assist,'') AS playerID1Assist,IFNULL(GameEvents.PlayerID2Assist,'') AS playerID2Assist,IFNULL(GameEvents.PlayerID1Plus,'') As playerID1Plus,IFNULL(GameEvents.PlayerID2Plus,'') AS playerID2Plus,IFNULL(GameEvents.PlayerID3Plus,'') AS playerID3Plus,IFNULL(GameEvents.PlayerID4Plus,'') AS playerID4Plus,IFNULL(GameEvents.PlayerID5Plus,'') AS playerID5Plus,IFNULL(GameEvents.PlayerID1Minus,'') AS playerID1Minus,IFNULL(GameEvents.PlayerID2Minus,'') AS playerID2Minus,IFNULL(GameEvents.PlayerID3Minus,'') AS playerID3Minus,IFNULL(GameEvents.PlayerID4Minus,'') AS playerID4Minus,IFNULL(GameEvents.PlayerID5Minus,'') AS playerID5Minus,IFNULL(GameEvents.Comment,'') AS comment,IFNULL(GameEvents.ShortDescr,'') AS shortDesc,IFNULL(GameEvents.FaceOffType,0) AS faceOffType,IFNULL(GameEvents.PenaltyType,0) AS penaltyType,IFNULL(GameEvents.NewID,0) AS newID,IFNULL(GameEvents.PlayerID1InBox,'') AS playerID1InBox,IFNULL(GameEvents.PlayerID2InBox,'') AS playerID2InBox,IFNULL(GameEvents.PenaltyShot,0) AS penaltyShot,IFNULL(GameEvents.GoalieID,'') AS goalieID,IFNULL(GameEvents.Goalie2ID,'') AS goalie2ID,IFNULL(GameEvents.OnIce1,'') AS onIce1,IFNULL(GameEvents.OnIce2,'') AS onIce2,IFNULL(GameEvents.OnIce3,'') AS onIce3,IFNULL(GameEvents.OnIce4,'') AS onIce4,IFNULL(GameEvents.OnIce5,'') AS onIce5,IFNULL(GameEvents.OrientLR,'') AS OrientLR, IFNULL(GameEvents.EventQuality,0) AS EventQuality,IFNULL(GameEvents.XGoalie,0.0) AS goalieX, IFNULL(GameEvents.YGoalie,0.0) AS goalieY, IFNULL(GameEvents.TimeOfGame,'') AS timeOfGame, IFNULL(GameEvents.DateTimeGMT,'') AS dateTimeGMT FROM GameEvents WHERE GameEvents.GameID=?";
        Cursor c = db.rawQuery(sql, new String[] {gameID.trim()});
        Timestamp tsFromDate = null;
        String tm = "";
        if (c.moveToFirst()) {
            do{
                String eventID = c.getString(c.getColumnIndex("eventID"));
                String gameID1 = c.getString(c.getColumnIndex("gameID"));
                String dateTime = c.getString(c.getColumnIndex("dateTime"));
                int period = c.getInt(c.getColumnIndex("period"));
                String playerIDShot = c.getString(c.getColumnIndex("playerIDShot"));
                String playerTeamID = c.getString(c.getColumnIndex("playerTeamID"));
                double shotX = c.getDouble(c.getColumnIndex("shotX"));
                double shotY = c.getDouble(c.getColumnIndex("shotY"));
                int shotType = c.getInt(c.getColumnIndex("shotType"));
                int powerPenalty = c.getInt(c.getColumnIndex("powerPenalty"));
                String playerID1Assist = c.getString(c.getColumnIndex("playerID1Assist"));
                String playerID2Assist = c.getString(c.getColumnIndex("playerID2Assist"));
                String playerID1Plus = c.getString(c.getColumnIndex("playerID1Plus"));
                String playerID2Plus = c.getString(c.getColumnIndex("playerID2Plus"));
                String playerID3Plus = c.getString(c.getColumnIndex("playerID3Plus"));
                String playerID4Plus = c.getString(c.getColumnIndex("playerID4Plus"));
                String playerID5Plus = c.getString(c.getColumnIndex("playerID5Plus"));
                String playerID1Minus = c.getString(c.getColumnIndex("playerID1Minus"));
                String playerID2Minus = c.getString(c.getColumnIndex("playerID2Minus"));
                String playerID3Minus = c.getString(c.getColumnIndex("playerID3Minus"));
                String playerID4Minus = c.getString(c.getColumnIndex("playerID4Minus"));
                String playerID5Minus = c.getString(c.getColumnIndex("playerID5Minus"));
                String comment = c.getString(c.getColumnIndex("comment"));
                String shortDesc = c.getString(c.getColumnIndex("shortDesc"));
                int faceOffType = c.getInt(c.getColumnIndex("faceOffType"));
                int penaltyType = c.getInt(c.getColumnIndex("penaltyType"));
                int newID = c.getInt(c.getColumnIndex("newID"));
                String playerID1inBox = c.getString(c.getColumnIndex("playerID1InBox"));
                String playerID2inBox = c.getString(c.getColumnIndex("playerID2InBox"));
                int penaltyShot = c.getInt(c.getColumnIndex("penaltyShot"));
                String goalieID = c.getString(c.getColumnIndex("goalieID"));
                String onIce1 = c.getString(c.getColumnIndex("onIce1"));
                String onIce2 = c.getString(c.getColumnIndex("onIce2"));
                String onIce3 = c.getString(c.getColumnIndex("onIce3"));
                String onIce4 = c.getString(c.getColumnIndex("onIce4"));
                String onIce5 = c.getString(c.getColumnIndex("onIce5"));

                String orientLR = c.getString(c.getColumnIndex("OrientLR"));
                int eventQuality = c.getInt(c.getColumnIndex("EventQuality"));
                double xGoalie = c.getDouble(c.getColumnIndex("goalieX"));
                double yGoalie = c.getDouble(c.getColumnIndex("goalieY"));
                String goalie2ID = c.getString(c.getColumnIndex("goalie2ID"));
                tm = c.getString(c.getColumnIndex("timeOfGame"));
                tsFromDate = convertStringToTimestamp(dateTime);
                String dateTimeGMT = c.getString(c.getColumnIndex("dateTimeGMT"));
                if (dateTimeGMT == null || dateTimeGMT.isEmpty() || dateTimeGMT.equalsIgnoreCase(" ")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    dateTimeGMT =  simpleDateFormat.format(tsFromDate);
                }
                Timestamp tsFromDateGMT = convertStringToTimestamp(dateTimeGMT);
                Event event = new Event();
                event.setEventID(eventID);
                event.setGameID(gameID1);
                event.setDateTime(tsFromDate);
                event.setPeriod(period);
                event.setPlayerIDShot(playerIDShot);
                event.setPlayerTeamID(playerTeamID);
                event.setShotX((float) shotX);
                event.setShotY((float) shotY);
                event.setShotType(shotType);
                event.setPowerPenalty(powerPenalty);
                event.setPlayerID1Assist(playerID1Assist);
                event.setPlayerID2Assist(playerID2Assist);
                event.setPlayerID1Plus(playerID1Plus);
                event.setPlayerID2Plus(playerID2Plus);
                event.setPlayerID3Plus(playerID3Plus);
                event.setPlayerID4Plus(playerID4Plus);
                event.setPlayerID5Plus(playerID5Plus);
                event.setPlayerID1Minus(playerID1Minus);
                event.setPlayerID2Minus(playerID2Minus);
                event.setPlayerID3Minus(playerID3Minus);
                event.setPlayerID4Minus(playerID4Minus);
                event.setPlayerID5Minus(playerID5Minus);
                event.setComment(comment);
                event.setShortDescr(shortDesc);
                event.setFaceOffType(faceOffType);
                event.setPenaltyType(penaltyType);
                event.setNewId(newID>0);
                event.setPlayerID1inBox(playerID1inBox);
                event.setPlayerID2inBox(playerID2inBox);
                event.setPenaltyShot(penaltyShot>0);
                event.setGoalieID(goalieID);
                event.setOnIce1(onIce1);
                event.setOnIce2(onIce2);
                event.setOnIce3(onIce3);
                event.setOnIce4(onIce4);
                event.setOnIce5(onIce5);

                event.setOrientLR(orientLR);
                event.setEventQuality(eventQuality);
                event.setXgoalie((float) xGoalie);
                event.setYgoalie((float) yGoalie);
                event.setGoalie2ID(goalie2ID);
                event.setTimeOfGame(tm);
                event.setDateTimeGMT(tsFromDateGMT);
                // Logs the goalie X and Y read from the row, which are 0.0 when the columns held
                // NULL.
                Log.i("GOALIE DB", xGoalie + " - " + yGoalie);
                AllEL.add(event);
            }
            while (c.moveToNext());
        }

        c.close();
        return AllEL;
    }

    /**
     * Uses the same select and mapping as getGameEvents. The query has no ordering or limit, so
     * every row of the game comes back as an Event. Orientation, event quality and goalie
     * coordinates are not taken from the row but set to fixed values. The select still names those
     * columns, so they must still exist.
     */
    @SuppressLint("Range")
    public List<Event> getLastGameEventForCorsiGame(String gameID){
        List<Event> AllEL = new ArrayList<Event>();
        String sql = "SELECT IFNULL(GameEvents.EventID,'') AS eventID,IFNULL(GameEvents.GameID,'') AS gameID,IFNULL(GameEvents.DateTime,'') AS dateTime,IFNULL(GameEvents.Period,0) AS period,IFNULL(GameEvents.PlayerIDShot,'') AS playerIDShot,IFNULL(GameEvents.PlayerTeamID,'') AS playerTeamID,IFNULL(GameEvents.ShotX,0.0) AS shotX,IFNULL(GameEvents.ShotY,0.0) AS shotY,IFNULL(GameEvents.ShotType,0) AS shotType,IFNULL(GameEvents.PowerPenalty,55) AS powerPenalty,IFNULL(GameEvents.PlayerID1Assist,'') AS playerID1Assist,IFNULL(GameEvents.PlayerID2Assist,'') AS playerID2Assist,IFNULL(GameEvents.PlayerID1Plus,'') As playerID1Plus,IFNULL(GameEvents.PlayerID2Plus,'') AS playerID2Plus,IFNULL(GameEvents.PlayerID3Plus,'') AS playerID3Plus,IFNULL(GameEvents.PlayerID4Plus,'') AS playerID4Plus,IFNULL(GameEvents.PlayerID5Plus,'') AS playerID5Plus,IFNULL(GameEvents.PlayerID1Minus,'') AS playerID1Minus,IFNULL(GameEvents.PlayerID2Minus,'') AS playerID2Minus,IFNULL(GameEvents.PlayerID3Minus,'') AS playerID3Minus,IFNULL(GameEvents.PlayerID4Minus,'') AS playerID4Minus,IFNULL(GameEvents.PlayerID5Minus,'') AS playerID5Minus,IFNULL(GameEvents.Comment,'') AS comment,IFNULL(GameEvents.ShortDescr,'') AS shortDesc,IFNULL(GameEvents.FaceOffType,0) AS faceOffType,IFNULL(GameEvents.PenaltyType,0) AS penaltyType,IFNULL(GameEvents.NewID,0) AS newID,IFNULL(GameEvents.PlayerID1InBox,'') AS playerID1InBox,IFNULL(GameEvents.PlayerID2InBox,'') AS playerID2InBox,IFNULL(GameEvents.PenaltyShot,0) AS penaltyShot,IFNULL(GameEvents.GoalieID,'') AS goalieID,IFNULL(GameEvents.Goalie2ID,'') AS goalie2ID,IFNULL(GameEvents.OnIce1,'') AS onIce1,IFNULL(GameEvents.OnIce2,'') AS onIce2,IFNULL(GameEvents.OnIce3,'') AS onIce3,IFNULL(GameEvents.OnIce4,'') AS onIce4,IFNULL(GameEvents.OnIce5,'') AS onIce5,IFNULL(GameEvents.OrientLR,'') AS OrientLR, IFNULL(GameEvents.EventQuality,0) AS EventQuality,IFNULL(GameEvents.XGoalie,0.0) AS goalieX, IFNULL(GameEvents.YGoalie,0.0) AS goalieY, IFNULL(GameEvents.TimeOfGame,'') AS timeOfGame, IFNULL(GameEvents.DateTimeGMT,'') AS dateTimeGMT FROM GameEvents WHERE GameEvents.GameID=?";
        // The game ID is trimmed before binding, as in the other readers.
        Cursor c = db.rawQuery(sql, new String[] {gameID.trim()});
        Timestamp tsFromDate = null;
        String tm = "";
        if (c.moveToFirst()) {
            do{
                String eventID = c.getString(c.getColumnIndex("eventID"));
                String gameID1 = c.getString(c.getColumnIndex("gameID"));
                String dateTime = c.getString(c.getColumnIndex("dateTime"));
                int period = c.getInt(c.getColumnIndex("period"));
                String playerIDShot = c.getString(c.getColumnIndex("playerIDShot"));
                String playerTeamID = c.getString(c.getColumnIndex("playerTeamID"));
                double shotX = c.getDouble(c.getColumnIndex("shotX"));
                double shotY = c.getDouble(c.getColumnIndex("shotY"));
                int shotType = c.getInt(c.getColumnIndex("shotType"));
                int powerPenalty = c.getInt(c.getColumnIndex("powerPenalty"));
                String playerID1Assist = c.getString(c.getColumnIndex("playerID1Assist"));
                String playerID2Assist = c.getString(c.getColumnIndex("playerID2Assist"));
                String playerID1Plus = c.getString(c.getColumnIndex("playerID1Plus"));
                String playerID2Plus = c.getString(c.getColumnIndex("playerID2Plus"));
                String playerID3Plus = c.getString(c.getColumnIndex("playerID3Plus"));
                String playerID4Plus = c.getString(c.getColumnIndex("playerID4Plus"));
                String playerID5Plus = c.getString(c.getColumnIndex("playerID5Plus"));
                String playerID1Minus = c.getString(c.getColumnIndex("playerID1Minus"));
                String playerID2Minus = c.getString(c.getColumnIndex("playerID2Minus"));
                String playerID3Minus = c.getString(c.getColumnIndex("playerID3Minus"));
                String playerID4Minus = c.getString(c.getColumnIndex("playerID4Minus"));
                String playerID5Minus = c.getString(c.getColumnIndex("playerID5Minus"));
                String comment = c.getString(c.getColumnIndex("comment"));
                String shortDesc = c.getString(c.getColumnIndex("shortDesc"));
                int faceOffType = c.getInt(c.getColumnIndex("faceOffType"));
                int penaltyType = c.getInt(c.getColumnIndex("penaltyType"));
                int newID = c.getInt(c.getColumnIndex("newID"));
                String playerID1inBox = c.getString(c.getColumnIndex("playerID1InBox"));
                String playerID2inBox = c.getString(c.getColumnIndex("playerID2InBox"));
                int penaltyShot = c.getInt(c.getColumnIndex("penaltyShot"));
                String goalieID = c.getString(c.getColumnIndex("goalieID"));
                String onIce1 = c.getString(c.getColumnIndex("onIce1"));
                String onIce2 = c.getString(c.getColumnIndex("onIce2"));
                String onIce3 = c.getString(c.getColumnIndex("onIce3"));
                String onIce4 = c.getString(c.getColumnIndex("onIce4"));
                String onIce5 = c.getString(c.getColumnIndex("onIce5"));

                String goalie2ID = c.getString(c.getColumnIndex("goalie2ID"));
                tm = c.getString(c.getColumnIndex("timeOfGame"));
                tsFromDate = convertStringToTimestamp(dateTime);
                String dateTimeGMT = c.getString(c.getColumnIndex("dateTimeGMT"));
                if (dateTimeGMT == null || dateTimeGMT.isEmpty() || dateTimeGMT.equalsIgnoreCase(" ")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    dateTimeGMT =  simpleDateFormat.format(tsFromDate);
                }
                Timestamp tsFromDateGMT = convertStringToTimestamp(dateTimeGMT);
                Event event = new Event();
                event.setEventID(eventID);
                event.setGameID(gameID1);
                event.setDateTime(tsFromDate);
                event.setPeriod(period);
                event.setPlayerIDShot(playerIDShot);
                event.setPlayerTeamID(playerTeamID);
                event.setShotX((float) shotX);
                event.setShotY((float) shotY);
                event.setShotType(shotType);
                event.setPowerPenalty(powerPenalty);
                event.setPlayerID1Assist(playerID1Assist);
                event.setPlayerID2Assist(playerID2Assist);
                event.setPlayerID1Plus(playerID1Plus);
                event.setPlayerID2Plus(playerID2Plus);
                event.setPlayerID3Plus(playerID3Plus);
                event.setPlayerID4Plus(playerID4Plus);
                event.setPlayerID5Plus(playerID5Plus);
                event.setPlayerID1Minus(playerID1Minus);
                event.setPlayerID2Minus(playerID2Minus);
                event.setPlayerID3Minus(playerID3Minus);
                event.setPlayerID4Minus(playerID4Minus);
                event.setPlayerID5Minus(playerID5Minus);
                event.setComment(comment);
                event.setShortDescr(shortDesc);
                event.setFaceOffType(faceOffType);
                event.setPenaltyType(penaltyType);
                event.setNewId(newID>0);
                event.setPlayerID1inBox(playerID1inBox);
                event.setPlayerID2inBox(playerID2inBox);
                event.setPenaltyShot(penaltyShot>0);
                event.setGoalieID(goalieID);
                event.setOnIce1(onIce1);
                event.setOnIce2(onIce2);
                event.setOnIce3(onIce3);
                event.setOnIce4(onIce4);
                event.setOnIce5(onIce5);

                // The goalie position and orientation are set to 0, 0 and "" whatever is stored in
                // the row.
                event.setYgoalie((float) 0);
                event.setXgoalie((float) 0);
                event.setOrientLR("");

                // EventQuality is forced to 0, the same value IFNULL gives a missing quality in
                // the other readers.
                event.setEventQuality(0);
                event.setGoalie2ID(goalie2ID);
                event.setTimeOfGame(tm);
                event.setDateTimeGMT(tsFromDateGMT);
                AllEL.add(event);
            }
            while (c.moveToNext());
        }
        c.close();
        return AllEL;
    }

    /**
     * Collects the distinct player IDs referenced by any event of a game, working entirely on the
     * caller's database. It first adds any missing later columns to that database, so the select
     * of OnIce1 to OnIce5 cannot fail on an older table even if checkNewColumns never ran against
     * it. The result is a HashSet, so repeats across columns and rows collapse and iteration order
     * is unspecified. A game with no events gives an empty set.
     */
    @SuppressLint("Range")
    public Set<String> getPlayersWithEventsForGame(String gameID, SQLiteDatabase db){
        Set<String> playerIDs = new HashSet<>();
        // The constraints here differ from checkNewColumns: EventQuality gets "0" and the goalie
        // coordinates "-1", which become INTEGER(0) and DECIMAL(-1) in the declared types when
        // this path adds them.
        addColumnsWithDb("GameEvents", addOnIceColumns(), "CHAR", "50", db);
        addColumnWithDb("GameEvents", "OrientLR", "CHAR", "", db);
        addColumnWithDb("GameEvents", "EventQuality", "INTEGER", "0", db);
        addColumnWithDb("GameEvents", "XGoalie", "DECIMAL", "-1", db);
        addColumnWithDb("GameEvents", "YGoalie", "DECIMAL", "-1", db);
        addColumnWithDb("GameEvents", "Goalie2ID", "CHAR", "50", db);
        addColumnWithDb("GameEvents", "TimeOfGame", "CHAR", "5", db);
        addColumnWithDb("GameEvents", "DateTimeGMT", "DATETIME", "", db);

        // Twenty-one ID columns are read: the shooter, two assists, five plus, five minus, two
        // in-box, GoalieID and five on-ice slots. Goalie2ID is not among them, so a second goalie
        // enters the set only when also recorded in one of these columns. IFNULL keeps every value
        // non-null for the checks below.
        String sql = "SELECT IFNULL(GameEvents.PlayerIDShot,'') AS playerIDShot,IFNULL(GameEvents.PlayerID1Assist,'') AS playerID1Assist,IFNULL(GameEvents.PlayerID2Assist,'') AS playerID2Assist,IFNULL(GameEvents.PlayerID1Plus,'') AS playerID1Plus,IFNULL(GameEvents.PlayerID2Plus,'') AS playerID2Plus,IFNULL(GameEvents.PlayerID3Plus,'') AS playerID3Plus,IFNULL(GameEvents.PlayerID4Plus,'') AS playerID4Plus,IFNULL(GameEvents.PlayerID5Plus,'') AS playerID5Plus,IFNULL(GameEvents.PlayerID1Minus,'') AS playerID1Minus,IFNULL(GameEvents.PlayerID2Minus,'') AS playerID2Minus,IFNULL(GameEvents.PlayerID3Minus,'') AS playerID3Minus,IFNULL(GameEvents.PlayerID4Minus,'') AS playerID4Minus,IFNULL(GameEvents.PlayerID5Minus,'') AS playerID5Minus,IFNULL(GameEvents.PlayerID1InBox,'') AS playerID1InBox,IFNULL(GameEvents.PlayerID2InBox,'') AS playerID2InBox,IFNULL(GameEvents.GoalieID,'') AS goalie,IFNULL(GameEvents.OnIce1,'') AS onIce1,IFNULL(GameEvents.OnIce2,'') AS onIce2,IFNULL(GameEvents.OnIce3,'') AS onIce3,IFNULL(GameEvents.OnIce4,'') AS onIce4,IFNULL(GameEvents.OnIce5,'') AS onIce5  FROM GameEvents WHERE GameEvents.GameID=?";
        // Bound with the trimmed game ID; an unknown game gives an empty cursor and an empty set.
        Cursor c = db.rawQuery(sql, new String[] {gameID.trim()});
        if (c.moveToFirst()) {
            do{
                @SuppressLint("Range") String playerIDShot = c.getString(c.getColumnIndex("playerIDShot"));
                @SuppressLint("Range") String playerID1Assist = c.getString(c.getColumnIndex("playerID1Assist"));
                @SuppressLint("Range") String playerID2Assist = c.getString(c.getColumnIndex("playerID2Assist"));
                @SuppressLint("Range") String playerID1Plus = c.getString(c.getColumnIndex("playerID1Plus"));
                @SuppressLint("Range") String playerID2Plus = c.getString(c.getColumnIndex("playerID2Plus"));
                @SuppressLint("Range") String playerID3Plus = c.getString(c.getColumnIndex("playerID3Plus"));
                @SuppressLint("Range") String playerID4Plus = c.getString(c.getColumnIndex("playerID4Plus"));
                @SuppressLint("Range") String playerID5Plus = c.getString(c.getColumnIndex("playerID5Plus"));
                @SuppressLint("Range") String playerID1Minus = c.getString(c.getColumnIndex("playerID1Minus"));
                @SuppressLint("Range") String playerID2Minus = c.getString(c.getColumnIndex("playerID2Minus"));
                @SuppressLint("Range") String playerID3Minus = c.getString(c.getColumnIndex("playerID3Minus"));
                @SuppressLint("Range") String playerID4Minus = c.getString(c.getColumnIndex("playerID4Minus"));
                @SuppressLint("Range") String playerID5Minus = c.getString(c.getColumnIndex("playerID5Minus"));
                @SuppressLint("Range") String playerID1inBox = c.getString(c.getColumnIndex("playerID1InBox"));
                @SuppressLint("Range") String playerID2inBox = c.getString(c.getColumnIndex("playerID2InBox"));
                @SuppressLint("Range") String goalieID = c.getString(c.getColumnIndex("goalie"));
                @SuppressLint("Range") String onIce1 = c.getString(c.getColumnIndex("onIce1"));
                @SuppressLint("Range") String onIce2 = c.getString(c.getColumnIndex("onIce2"));
                @SuppressLint("Range") String onIce3 = c.getString(c.getColumnIndex("onIce3"));
                @SuppressLint("Range") String onIce4 = c.getString(c.getColumnIndex("onIce4"));
                @SuppressLint("Range") String onIce5 = c.getString(c.getColumnIndex("onIce5"));


                // A value is kept only when it is neither empty nor "0", so unset slots are
                // skipped. For example, a row with shooter P7, first assist "0" and OnIce1 P7 adds
                // P7 once.
                if(!playerIDShot.equalsIgnoreCase("")&&!playerIDShot.equalsIgnoreCase("0"))
                    playerIDs.add(playerIDShot);

                if(!playerID1Assist.equalsIgnoreCase("")&&!playerID1Assist.equalsIgnoreCase("0"))
                    playerIDs.add(playerID1Assist);

                if(!playerID2Assist.equalsIgnoreCase("")&&!playerID2Assist.equalsIgnoreCase("0"))
                    playerIDs.add(playerID2Assist);

                if(!playerID1Plus.equalsIgnoreCase("")&&!playerID1Plus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID1Plus);
                if(!playerID2Plus.equalsIgnoreCase("")&&!playerID2Plus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID2Plus);
                if(!playerID3Plus.equalsIgnoreCase("")&&!playerID3Plus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID3Plus);
                if(!playerID4Plus.equalsIgnoreCase("")&&!playerID4Plus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID4Plus);
                if(!playerID5Plus.equalsIgnoreCase("")&&!playerID5Plus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID5Plus);


                if(!playerID1Minus.equalsIgnoreCase("")&&!playerID1Minus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID1Minus);
                if(!playerID2Minus.equalsIgnoreCase("")&&!playerID2Minus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID2Minus);
                if(!playerID3Minus.equalsIgnoreCase("")&&!playerID3Minus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID3Minus);
                if(!playerID4Minus.equalsIgnoreCase("")&&!playerID4Minus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID4Minus);
                if(!playerID5Minus.equalsIgnoreCase("")&&!playerID5Minus.equalsIgnoreCase("0"))
                    playerIDs.add(playerID5Minus);

                if(!playerID1inBox.equalsIgnoreCase("")&&!playerID1inBox.equalsIgnoreCase("0"))
                    playerIDs.add(playerID1inBox);
                if(!playerID2inBox.equalsIgnoreCase("")&&!playerID2inBox.equalsIgnoreCase("0"))
                    playerIDs.add(playerID2inBox);

                // GoalieID is read through the alias goalie and passes the same empty-or-"0"
                // filter as the skaters.
                if(!goalieID.equalsIgnoreCase("")&&!goalieID.equalsIgnoreCase("0"))
                    playerIDs.add(goalieID);

                // Unset on-ice slots hold '' after IFNULL, or "0", and are skipped.
                if(!onIce1.equalsIgnoreCase("")&&!onIce1.equalsIgnoreCase("0"))
                    playerIDs.add(onIce1);
                if(!onIce2.equalsIgnoreCase("")&&!onIce2.equalsIgnoreCase("0"))
                    playerIDs.add(onIce2);
                if(!onIce3.equalsIgnoreCase("")&&!onIce3.equalsIgnoreCase("0"))
                    playerIDs.add(onIce3);
                if(!onIce4.equalsIgnoreCase("")&&!onIce4.equalsIgnoreCase("0"))
                    playerIDs.add(onIce4);
                if(!onIce5.equalsIgnoreCase("")&&!onIce5.equalsIgnoreCase("0"))
                    playerIDs.add(onIce5);

            }
            while (c.moveToNext());
        }
        c.close();
        return playerIDs;
    }

    /**
     * Returns a two-element array of counts for the game: index 0 for team 1 and index 1 for team
     * 2. Each count is the number of rows with that game, that team's PlayerTeamID and ShotType 2,
     * returned under the alias Goals. Three such rows for team 1 and one for team 2 give {3, 1}.
     * The arguments are bound without trimming, and the db field must be open.
     */
    @SuppressLint({"Range", "Recycle"})
    public int[] getTotalGoals(Game game){
        // Java zero-fills the array, so each slot starts at 0 before its query fills it.
        int[] scores = new int[2];
        String player1TeamID = game.getTeam1().getTeamID();
        String player2TeamID = game.getTeam2().getTeamID();
        String gameID = game.getGameID();
        String sql1 = "SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?";
        // A count() over a filtered table always yields exactly one row, so moveToFirst succeeds
        // and reads the count even when it is 0.
        Cursor cr = db.rawQuery(sql1, new String[] {gameID,player1TeamID,"2"});
        if (cr.moveToFirst()) {
            int goals = cr.getInt(cr.getColumnIndex("Goals"));
            scores[0] = goals;
        }
        cr.close();

        String sql2 = "SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?";
        // The second query is the same statement, bound with team 2's ID.
        Cursor cr2 = db.rawQuery(sql2, new String[] {gameID,player2TeamID,"2"});

        if (cr2.moveToFirst()) {
            int goals = cr2.getInt(cr2.getColumnIndex("Goals"));
            scores[1] = goals;
        }
        cr2.close();
        return scores;
    }

    /**
     * The same two counts as getTotalGoals, computed on the caller's database instead of the db
     * field.
     */
    @SuppressLint({"Range", "Recycle"})
    public int[] getTotalGoalsDb(Game game, SQLiteDatabase db){
        int[] scores = new int[2];
        String player1TeamID = game.getTeam1().getTeamID();
        String player2TeamID = game.getTeam2().getTeamID();
        String gameID = game.getGameID();
        String sql1 = "SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?";
        Cursor cr = db.rawQuery(sql1, new String[] {gameID,player1TeamID,"2"});
        if (cr.moveToFirst()) {
            int goals = cr.getInt(cr.getColumnIndex("Goals"));
            scores[0] = goals;
        }
        cr.close();

        String sql2 = "SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?";
        Cursor cr2 = db.rawQuery(sql2, new String[] {gameID,player2TeamID,"2"});

        if (cr2.moveToFirst()) {
            int goals = cr2.getInt(cr2.getColumnIndex("Goals"));
            scores[1] = goals;
        }
        cr2.close();
        return scores;
    }

    /**
     * Inserts one event as a new row and returns the row ID that SQLiteDatabase.insert reports, or
     * -1 when the insert fails, for example on a constraint violation. Every column the readers
     * select is written here. getDateTime() must be non-null for the format call to succeed.
     */
    public long insertGameEvent(Event event){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
        ContentValues values = new ContentValues();
        values.put("EventID", event.getEventID());
        values.put("GameID", event.getGameID());
        // Same pattern as the reader's parse. No time zone is set, so the formatter uses the
        // device default, the zone convertStringToTimestamp reads it back in.
        values.put("DateTime",simpleDateFormat.format(event.getDateTime()));
        values.put("Period",event.getPeriod());
        values.put("PlayerIDShot",event.getPlayerIDShot());
        values.put("PlayerTeamID",event.getPlayerTeamID());
        values.put("ShotX",event.getShotX());
        values.put("ShotY",event.getShotY());
        values.put("ShotType",event.getShotType());
        values.put("PowerPenalty",event.getPowerPenalty());
        values.put("PlayerID1Assist",event.getPlayerID1Assist());
        values.put("PlayerID2Assist",event.getPlayerID2Assist());
        values.put("PlayerID1Plus",event.getPlayerID1Plus());
        values.put("PlayerID2Plus",event.getPlayerID2Plus());
        values.put("PlayerID3Plus",event.getPlayerID3Plus());
        values.put("PlayerID4Plus",event.getPlayerID4Plus());
        values.put("PlayerID5Plus",event.getPlayerID5Plus());
        values.put("PlayerID1Minus",event.getPlayerID1Minus());
        values.put("PlayerID2Minus",event.getPlayerID2Minus());
        values.put("PlayerID3Minus",event.getPlayerID3Minus());
        values.put("PlayerID4Minus",event.getPlayerID4Minus());
        values.put("PlayerID5Minus",event.getPlayerID5Minus());
        values.put("ShortDescr",event.getShortDescr());
        // The key FaceoffType differs in case from FaceOffType in the queries. SQLite column names
        // are case-insensitive, so both name the same column.
        values.put("FaceoffType",event.getFaceOffType());
        values.put("PenaltyType",event.getPenaltyType());
        // Boolean flags are bound as 1 or 0, which the readers turn back into booleans with a
        // greater-than-zero test.
        values.put("NewID",event.isNewId());
        values.put("PlayerID1InBox",event.getPlayerID1inBox());
        values.put("PlayerID2InBox",event.getPlayerID2inBox());
        values.put("PenaltyShot",event.isPenaltyShot());
        values.put("GoalieID",event.getGoalieID());
        values.put("OnIce1", event.getOnIce1());
        values.put("OnIce2", event.getOnIce2());
        values.put("OnIce3", event.getOnIce3());
        values.put("OnIce4", event.getOnIce4());
        values.put("OnIce5", event.getOnIce5());
        values.put("OrientLR", event.getOrientLR());
        values.put("EventQuality", event.getEventQuality());
        values.put("XGoalie", event.getXgoalie());
        values.put("YGoalie", event.getYgoalie());
        values.put("Goalie2ID", event.getGoalie2ID());
        values.put("TimeOfGame", event.getTimeOfGame());
        values.put("Comment",event.getComment());
        // DateTimeGMT is written only when set, formatted with a GMT formatter. When it is null
        // the column stays NULL, and the readers later derive it from DateTime.
        if(event.getDateTimeGMT()!=null){
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
            simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The same GMT string is logged at error level each time an event with a GMT time is
            // saved.
            values.put("DateTimeGMT", simpleDateFormat1.format(event.getDateTimeGMT()));
            Log.e("SAVE EVENT DATE", simpleDateFormat1.format(event.getDateTimeGMT()));
        }

        // The insert commits only because the transaction is marked successful before
        // endTransaction; without setTransactionSuccessful it would be rolled back.
        db.beginTransaction();
        long result =  db.insert("GameEvents",null,values);
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    /**
     * Rewrites the row whose EventID matches and returns the number of rows changed, so 0 means no
     * row had that ID. Only the columns put below are touched; GameID, DateTime, Period, ShotX,
     * ShotY and DateTimeGMT keep their stored values. The EventID is used untrimmed.
     */
    public long updateGameEvent(Event event){
        ContentValues values = new ContentValues();
        values.put("PlayerIDShot",event.getPlayerIDShot());
        values.put("PlayerTeamID",event.getPlayerTeamID());
        values.put("ShotType",event.getShotType());
        values.put("PowerPenalty",event.getPowerPenalty());
        values.put("PlayerID1Assist",event.getPlayerID1Assist());
        values.put("PlayerID2Assist",event.getPlayerID2Assist());
        values.put("PlayerID1Plus",event.getPlayerID1Plus());
        values.put("PlayerID2Plus",event.getPlayerID2Plus());
        values.put("PlayerID3Plus",event.getPlayerID3Plus());
        values.put("PlayerID4Plus",event.getPlayerID4Plus());
        values.put("PlayerID5Plus",event.getPlayerID5Plus());
        values.put("PlayerID1Minus",event.getPlayerID1Minus());
        values.put("PlayerID2Minus",event.getPlayerID2Minus());
        values.put("PlayerID3Minus",event.getPlayerID3Minus());
        values.put("PlayerID4Minus",event.getPlayerID4Minus());
        values.put("PlayerID5Minus",event.getPlayerID5Minus());
        values.put("ShortDescr",event.getShortDescr());
        values.put("FaceoffType",event.getFaceOffType());
        values.put("PenaltyType",event.getPenaltyType());
        values.put("NewID",event.isNewId());
        values.put("PlayerID1InBox",event.getPlayerID1inBox());
        values.put("PlayerID2InBox",event.getPlayerID2inBox());
        values.put("PenaltyShot",event.isPenaltyShot());
        values.put("GoalieID",event.getGoalieID());
        values.put("OnIce1", event.getOnIce1());
        values.put("OnIce2", event.getOnIce2());
        values.put("OnIce3", event.getOnIce3());
        values.put("OnIce4", event.getOnIce4());
        values.put("OnIce5", event.getOnIce5());
        values.put("OrientLR", event.getOrientLR());
        values.put("EventQuality", event.getEventQuality());
        values.put("XGoalie", event.getXgoalie());
        values.put("YGoalie", event.getYgoalie());
        values.put("Goalie2ID", event.getGoalie2ID());
        values.put("TimeOfGame", event.getTimeOfGame());
        values.put("Comment",event.getComment());

        // The same commit pattern as insertGameEvent: marking the transaction successful before
        // ending it is what keeps the update.
        db.beginTransaction();
        long result =  db.update("GameEvents",values, "EventID=?",new String[]{event.getEventID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    /**
     * Clears the NewID flag of every listed event, so readers afterwards see isNewId() as false
     * for them. Each event's update commits in its own transaction rather than one for the whole
     * list. An empty list does nothing.
     */
    public void updateGameEventsAfterUpload(List<Event> eventList){
        ContentValues values = new ContentValues();
        for(Event event: eventList){
            // One ContentValues object is reused: NewID is set to 0 at the start of each pass and
            // cleared at the end.
            values.put("NewID",0);

            db.beginTransaction();
            // An ID with no matching row updates nothing and is passed over without error.
            db.update("GameEvents",values, "EventID=?",new String[]{event.getEventID()});
            db.setTransactionSuccessful();
            db.endTransaction();
            values.clear();
        }
    }
}
