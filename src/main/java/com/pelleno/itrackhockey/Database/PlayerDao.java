/*
 * Reads and writes rows of the Players SQLite table and turns them into Player objects. Callers
 * build it with a Context, then call read() or write() to open the database held in the db field
 * before using any method that relies on that field; methods with a SQLiteDatabase parameter use
 * that handle instead. Most query and write methods first call addNewFieldToTableWithDb to add the
 * NumberStr and Line columns when an older table lacks them, then run a parameterized query or a
 * ContentValues write. The NewID column marks edited players: updatePlayer sets it to 1,
 * getNewPlayersforTeam selects rows with '1' and updatePlayerAfterUpload sets it back to 0, while
 * insertPlayer and updatePlayer also call TeamDao for the player's team.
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
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlayerDao {
    /**
     * Open database used by every method that has no SQLiteDatabase parameter; it stays null until
     * read() or write() assigns it, and close() releases it through dbHelper.
     */
    private SQLiteDatabase db;
    /**
     * Created only by the Context constructor, so read(), write() and close() need an object built
     * with that constructor.
     */
    private DBOpenHelper dbHelper;
    private Context context;
    /**
     * Sets hasEventsAndCannotRemove on every player in place: true when its PlayerID is in the
     * set, false otherwise, so any earlier flag is overwritten. The same list object is returned.
     * Example: set {"7"} with players "7" and "9" gives true for "7" and false for "9".
     */
    private List<Player> setFlagForPlayersWithEvents(@NonNull Set<String> playersWithEvents, @NonNull List<Player> playersInGame){
        for (Player player : playersInGame){
            boolean flag = false;
            if(playersWithEvents.contains(player.getPlayerID())){
                flag = true;
            }
            player.setHasEventsAndCannotRemove(flag);
        }
        return playersInGame;
    }
    // Adds the column to the table when it does not exist yet
    private void addNewFieldToTableWithDb(@NonNull String table, @NonNull String field, @NonNull String type, @NonNull String size,@NonNull SQLiteDatabase db) {
        // LIMIT 1 keeps the probe small; the cursor carries the table's column names even when the
        // table has no rows, and the names are all that is needed here.
        Cursor validation = db.rawQuery("SELECT * FROM " + table + " LIMIT 1", null);
        // getColumnIndex returns -1 when the column is missing, so any negative value means the
        // ALTER is required.
        int indexOfLine = validation.getColumnIndex(field);
        if (indexOfLine < 0) {
            // The column type is built as type(size): field Line, type CHAR, size 2 gives ALTER
            // TABLE Players ADD COLUMN Line CHAR(2). Table and field are concatenated into the
            // SQL, not bound.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field + " " + type + "(" +size + ")");
        }
        if (validation != null)
            validation.close();
    }
    /**
     * Upserts a list of players: for each one it looks up its PlayerID, then updates the existing
     * row or inserts a new one. NewID is not written on either path, so an update keeps the row's
     * current NewID. An empty list only runs the column checks.
     */
    public void addPlayerFromServer(List<Player> playerList) {
        // One ContentValues is reused for every player and cleared at the end of each pass, so no
        // field from one player carries into the next.
        ContentValues values = new ContentValues();
        final String TABLE_PLAYER = "Players";

        Cursor cursor = null;
        // The columns must exist before NumberStr and Line are put below; on an older table the
        // update or insert would otherwise fail on an unknown column.
        addNewFieldToTableWithDb(TABLE_PLAYER, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYER, "Line", "CHAR", "2", db);
        for (Player player: playerList) {
            String query = "SELECT "
                    + TABLE_PLAYER + "." + "PlayerID as PlayerID"
                    + " FROM " + TABLE_PLAYER
                    + " WHERE " + TABLE_PLAYER + "." + "PlayerID" +" =?";
            // Closes the previous player's cursor before the next query replaces it; the last one
            // is closed after the loop.
            if (cursor != null) {
                cursor.close();
            }
            // The lookup trims the incoming PlayerID, while the update and insert below use the ID
            // as given.
            cursor = db.rawQuery(query, new String[]{player.getPlayerID().trim()});
            String playerIDArray[] = new String[1];
            // Any matching row means the player exists and its row is updated; zero rows leads to
            // the insert branch, the only one that writes PlayerID.
            if (cursor.getCount() > 0) {
                values.put("TeamID", player.getTeamID());
                values.put("FirstName", player.getFirstName());
                values.put("LastName", player.getLastName());
                // The jersey number is stored as text, e.g. 12 becomes "12"; NumberStr carries the
                // separate string form from getNumberString.
                values.put("Number", Integer.toString(player.getNumber()).trim());
                values.put("Position", player.getPosition());
                values.put("NumberStr", player.getNumberString());
                values.put("Line", player.getLine());
                // Each player gets its own transaction, so players written earlier in the loop
                // stay committed if a later one fails.
                db.beginTransaction();
                playerIDArray[0] = player.getPlayerID();
                db.update(TABLE_PLAYER, values, "PlayerID=?", playerIDArray);
                db.setTransactionSuccessful();
                db.endTransaction();
            } else {
                values.put("PlayerID", player.getPlayerID());
                values.put("TeamID", player.getTeamID());
                values.put("FirstName", player.getFirstName());
                values.put("LastName", player.getLastName());
                values.put("Number", Integer.toString(player.getNumber()).trim());
                values.put("Position", player.getPosition());
                values.put("NumberStr", player.getNumberString());
                values.put("Line", player.getLine());
                db.beginTransaction();
                db.insert(TABLE_PLAYER, null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            values.clear();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Deletes every player of the given team on the supplied database. It returns false only when
     * execSQL throws SQLException, which is also reported to Crashlytics; a team with no players
     * still returns true.
     */
    public boolean deletePlayersForTeamWithDb(String id,SQLiteDatabase db){
        boolean res = true;
        try{
            final String TABLE_PLAYERS = "Players";
            String Qry = "DELETE FROM " + TABLE_PLAYERS + " WHERE " + TABLE_PLAYERS + "." +"TeamID" + "=? ";
            String array[] = new String[1];
            array[0] = id;
            // The team id is bound through the array instead of concatenated into the SQL.
            db.execSQL(Qry,array);
        } catch (SQLException ex){
            res = false;
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return res;
    }

    /**
     * Looks up each PlayersOnIce entry by PlayerID on the db field and builds a Player for every
     * match, in the order of the input list; IDs with no row are skipped and an empty input gives
     * an empty list. The SuppressLint covers getColumnIndex, which lint flags because it can
     * return -1; every name passed to it is an alias the query selects.
     */
    @SuppressLint("Range")
    public List<Player> getAllPlayersOnIce(List<PlayersOnIce> onicePlayers) {

        final String TABLE_PLAYERS = "Players";
        List<Player> playerList = new ArrayList<>();

        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2", db);

        Cursor cursor = null;
        for (PlayersOnIce players: onicePlayers) {
            // IFNULL turns NULL columns into '', so getString returns no null for these aliases
            // and the NewID equalsIgnoreCase call below cannot hit one. The ORDER BY only sorts
            // rows of one PlayerID, so it does not reorder the overall result.
            String query = "SELECT IFNULL(" + TABLE_PLAYERS + "." + "TeamID" + ",'') AS " + "TeamID"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "FirstName" + ",'') AS " + "FirstName"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "LastName" + ",'') AS " + "LastName"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "Number" + ",'') AS " + "Number"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "NumberStr" + ",'') AS " + "NumberStr"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "Position" + ",'') AS " + "Position"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "NewID" + ",'') AS " + "NewID"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "Line" + ",'') AS " + "Line"
                    + " from " + TABLE_PLAYERS
                    + " where " + TABLE_PLAYERS + "." + "PlayerID" + "=? "
                    + "ORDER BY " + TABLE_PLAYERS + "." + "Position" + " ASC, "
                    + TABLE_PLAYERS + "." + "Number" + " ASC";
            if (cursor != null) {
                cursor.close();
            }
            cursor = db.rawQuery(query, new String[]{players.getPlayerID()});
            // moveToFirst is false when the ID has no row, so nothing is added for that entry.
            if (cursor.moveToFirst()) {
                do {
                    String TeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                    String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                    String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                    String Position = cursor.getString(cursor.getColumnIndex("Position"));
                    String Number = cursor.getString(cursor.getColumnIndex("Number"));
                    String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                    String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                    String Line = cursor.getString(cursor.getColumnIndex("Line"));
                    Player player = new Player();
                    // PlayerID comes from the input entry, because the query does not select it.
                    player.setPlayerID(players.getPlayerID());
                    player.setTeamID(TeamID);
                    player.setFirstName(FirstName);
                    player.setLastName(LastName);
                    player.setPosition(Position);
                    player.setNumberString(NumberStr);
                    player.setLine(Line);
                    try {
                        // An empty or non-numeric Number, such as the '' from IFNULL, throws
                        // NumberFormatException and the player gets number 0; "07" parses to 7.
                        player.setNumber(Integer.parseInt(Number));
                    } catch (NumberFormatException e) {
                        Log.i("","" + Number + " is not a number");
                        player.setNumber(0);
                    }
                    // NewID counts as set only when its text is "1"; "0", "" and any other value
                    // give false.
                    if (NewID.equalsIgnoreCase("1")) {
                        player.setNewID(true);
                    } else {
                        player.setNewID(false);
                    }
                    playerList.add(player);
                } while (cursor.moveToNext());
            }
        }
        // Only the last cursor is still open here; earlier ones were closed at the top of the
        // loop.
        if (cursor != null) {
            cursor.close();
        }
        return playerList;
    }

    /**
     * Same lookup as getAllPlayersOnIce but keyed by plain PlayerID strings and without ORDER BY;
     * the result follows the input order and IDs with no row are skipped.
     */
    @SuppressLint("Range")
    public List<Player> getAllPlayersOnIceWithID(List<String> onicePlayers) {

        final String TABLE_PLAYERS = "Players";
        List<Player> playerList = new ArrayList<>();

        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2", db);

        Cursor cursor = null;
        for (String players: onicePlayers) {
            // Closes the previous ID's cursor before the query for this ID replaces it.
            if (cursor != null) {
                cursor.close();
            }
            String query = "SELECT IFNULL(" + TABLE_PLAYERS + "." + "TeamID" + ",'') AS " + "TeamID"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "FirstName" + ",'') AS " + "FirstName"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "LastName" + ",'') AS " + "LastName"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "Number" + ",'') AS " + "Number"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "NumberStr" + ",'') AS " + "NumberStr"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "Position" + ",'') AS " + "Position"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "NewID" + ",'') AS " + "NewID"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "Line" + ",'') AS " + "Line"
                    + " from " + TABLE_PLAYERS
                    + " where " + TABLE_PLAYERS + "." + "PlayerID" + "=?";
            // The ID is bound as a parameter, so its text needs no escaping.
            cursor = db.rawQuery(query, new String[]{players});
            if (cursor.moveToFirst()) {
                do {
                    String TeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                    String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                    String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                    String Position = cursor.getString(cursor.getColumnIndex("Position"));
                    String Number = cursor.getString(cursor.getColumnIndex("Number"));
                    String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                    String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                    String Line = cursor.getString(cursor.getColumnIndex("Line"));
                    Player player = new Player();
                    // The ID string itself becomes the player's PlayerID, since the query does not
                    // select it.
                    player.setPlayerID(players);
                    player.setTeamID(TeamID);
                    player.setFirstName(FirstName);
                    player.setLastName(LastName);
                    player.setPosition(Position);
                    player.setNumberString(NumberStr);
                    player.setLine(Line);
                    try {
                        player.setNumber(Integer.parseInt(Number));
                    } catch (NumberFormatException e) {
                        Log.i("","" + Number + " is not a number");
                        player.setNumber(0);
                    }
                    if (NewID.equalsIgnoreCase("1")) {
                        player.setNewID(true);
                    } else {
                        player.setNewID(false);
                    }
                    playerList.add(player);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return playerList;
    }

    /**
     * Identical to getAllPlayersOnIceWithID except that it runs on the database passed in, column
     * checks included, so it does not depend on read() or write() having been called on this
     * object.
     */
    @SuppressLint("Range")
    public List<Player> getAllPlayersOnIceWithIDandDb(List<String> onicePlayers, SQLiteDatabase db) {

        final String TABLE_PLAYERS = "Players";
        List<Player> playerList = new ArrayList<>();

        // The column checks run on the passed db, the same handle the query below uses.
        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2", db);

        Cursor cursor = null;
        for (String players: onicePlayers) {
            if (cursor != null) {
                cursor.close();
            }
            String query = "SELECT IFNULL(" + TABLE_PLAYERS + "." + "TeamID" + ",'') AS " + "TeamID"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "FirstName" + ",'') AS " + "FirstName"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "LastName" + ",'') AS " + "LastName"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "Number" + ",'') AS " + "Number"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "NumberStr" + ",'') AS " + "NumberStr"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "Position" + ",'') AS " + "Position"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "NewID" + ",'') AS " + "NewID"
                    + ",IFNULL(" + TABLE_PLAYERS + "." + "Line" + ",'') AS " + "Line"
                    + " from " + TABLE_PLAYERS
                    + " where " + TABLE_PLAYERS + "." + "PlayerID" + "=?";
            cursor = db.rawQuery(query, new String[]{players});
            if (cursor.moveToFirst()) {
                do {
                    String TeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                    String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                    String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                    String Position = cursor.getString(cursor.getColumnIndex("Position"));
                    String Number = cursor.getString(cursor.getColumnIndex("Number"));
                    String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                    String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                    String Line = cursor.getString(cursor.getColumnIndex("Line"));
                    Player player = new Player();
                    player.setPlayerID(players);
                    player.setTeamID(TeamID);
                    player.setFirstName(FirstName);
                    player.setLastName(LastName);
                    player.setPosition(Position);
                    player.setNumberString(NumberStr);
                    player.setLine(Line);
                    try {
                        player.setNumber(Integer.parseInt(Number));
                    } catch (NumberFormatException e) {
                        Log.i("","" + Number + " is not a number");
                        player.setNumber(0);
                    }
                    if (NewID.equalsIgnoreCase("1")) {
                        player.setNewID(true);
                    } else {
                        player.setNewID(false);
                    }
                    playerList.add(player);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return playerList;
    }

    /**
     * Builds the roster of team id sorted by Position then Number, then, when PlayersOnIceDao
     * reports stored data for gameId, passes the list to that DAO and keeps what it returns. After
     * that it asks GameEventDao for the IDs of players with events in the game and flags those
     * players. Every step uses the db field.
     */
    @SuppressLint("Range")
    public List<Player> getAllPlayersOnIceforGame(String id, String gameId) {
        final String TABLE_PLAYERS = "Players";
        List<Player> playerList = new ArrayList<>();

        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2", db);
        // Single bind argument for the TeamID placeholder.
        String[] teamstringArray = new String[1];
        teamstringArray[0] = id;
        String query = "SELECT IFNULL(" + TABLE_PLAYERS + "." + "PlayerID" + ",'') AS " + "PlayerID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "FirstName" + ",'') AS " + "FirstName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "LastName" + ",'') AS " + "LastName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Number" + ",'') AS " + "Number"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NumberStr" + ",'') AS " + "NumberStr"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Position" + ",'') AS " + "Position"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NewID" + ",'') AS " + "NewID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Line" + ",'') AS " + "Line"
                + " from " + TABLE_PLAYERS
                + " where " + TABLE_PLAYERS + "." + "TeamID" + "=? "
                + "ORDER BY " + TABLE_PLAYERS + "." + "Position" + " ASC, "
                + TABLE_PLAYERS + "." + "Number" + " ASC";

        Cursor cursor = db.rawQuery(query, teamstringArray);

        // An empty team gives no rows; the game steps below then run on an empty list.
        if (cursor.moveToFirst()) {
            do {
                String PlayerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String Position = cursor.getString(cursor.getColumnIndex("Position"));
                String Number = cursor.getString(cursor.getColumnIndex("Number"));
                String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                String Line = cursor.getString(cursor.getColumnIndex("Line"));
                Player player = new Player();
                player.setPlayerID(PlayerID);
                // TeamID is taken from the argument rather than the row, since the query filters
                // on it.
                player.setTeamID(id);
                player.setFirstName(FirstName);
                player.setLastName(LastName);
                player.setPosition(Position);
                player.setNumberString(NumberStr);
                player.setLine(Line);
                try {
                    player.setNumber(Integer.parseInt(Number));
                } catch (NumberFormatException e) {
                    Log.i("","" + Number + " is not a number");
                    player.setNumber(0);
                }
                if (NewID.equalsIgnoreCase("1")) {
                    player.setNewID(true);
                } else {
                    player.setNewID(false);
                }
                playerList.add(player);
            } while (cursor.moveToNext());
        }
        cursor.close();
        PlayersOnIceDao playersOnIceDao = new PlayersOnIceDao();
        // Without stored on-ice data for the game, the plain roster is returned and no event flags
        // are set.
        if(playersOnIceDao.checkIfPlayersOnIceForGameExists(gameId,db)) {
            // The returned list replaces the roster; its content is decided by PlayersOnIceDao.
            playerList = playersOnIceDao.getPlayersOnIceForGamewithDb(gameId, playerList,db);
            GameEventDao gameEventDao = new GameEventDao();
            Set<String> playersWithEvents = gameEventDao.getPlayersWithEventsForGame(gameId,db);
            // With an empty set the flag step is skipped, leaving hasEventsAndCannotRemove as the
            // players already carry it.
            if(playersWithEvents.size() > 0){
                playerList = setFlagForPlayersWithEvents(playersWithEvents, playerList);
            }
        }
        return playerList;
    }



    /**
     * Returns all players of team id as Player objects sorted by Position then Number, using the
     * db field; an unknown team gives an empty list.
     */
    @SuppressLint("Range")
    public List<Player> getAllPlayersforTeam(String id) {
        final String TABLE_PLAYERS = "Players";
        List<Player> playerList = new ArrayList<>();

        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2", db);
        String query = "SELECT IFNULL(" + TABLE_PLAYERS + "." + "PlayerID" + ",'') AS " + "PlayerID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "FirstName" + ",'') AS " + "FirstName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "LastName" + ",'') AS " + "LastName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Number" + ",'') AS " + "Number"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NumberStr" + ",'') AS " + "NumberStr"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Position" + ",'') AS " + "Position"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NewID" + ",'') AS " + "NewID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Line" + ",'') AS " + "Line"
                + " from " + TABLE_PLAYERS
                + " where " + TABLE_PLAYERS + "." + "TeamID" + "=? "
                + "ORDER BY " + TABLE_PLAYERS + "." + "Position" + " ASC, "
                + TABLE_PLAYERS + "." + "Number" + " ASC";

        Cursor cursor = db.rawQuery(query, new String[]{id});

        if (cursor.moveToFirst()) {
            do {
                String PlayerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String Position = cursor.getString(cursor.getColumnIndex("Position"));
                String Number = cursor.getString(cursor.getColumnIndex("Number"));
                String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                String Line = cursor.getString(cursor.getColumnIndex("Line"));
                Player player = new Player();
                player.setPlayerID(PlayerID);
                // TeamID is set from the argument, as the query does not select it.
                player.setTeamID(id);
                player.setFirstName(FirstName);
                player.setLastName(LastName);
                player.setPosition(Position);
                player.setNumberString(NumberStr);
                player.setLine(Line);
                try {
                    player.setNumber(Integer.parseInt(Number));
                } catch (NumberFormatException e) {
                    Log.i("","" + Number + " is not a number");
                    player.setNumber(0);
                }
                if (NewID.equalsIgnoreCase("1")) {
                    player.setNewID(true);
                } else {
                    player.setNewID(false);
                }
                playerList.add(player);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return playerList;
    }

    /**
     * Same as getAllPlayersforTeam but on the passed database and without ORDER BY, so rows come
     * back in whatever order SQLite yields them.
     */
    @SuppressLint("Range")
    public List<Player> getAllPlayersforTeamDB(String id, SQLiteDatabase db) {
        final String TABLE_PLAYERS = "Players";
        List<Player> playerList = new ArrayList<>();

        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2", db);
        String query = "SELECT IFNULL(" + TABLE_PLAYERS + "." + "PlayerID" + ",'') AS " + "PlayerID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "FirstName" + ",'') AS " + "FirstName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "LastName" + ",'') AS " + "LastName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Number" + ",'') AS " + "Number"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NumberStr" + ",'') AS " + "NumberStr"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Position" + ",'') AS " + "Position"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NewID" + ",'') AS " + "NewID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Line" + ",'') AS " + "Line"
                + " from " + TABLE_PLAYERS
                + " where " + TABLE_PLAYERS + "." + "TeamID" + "=?";

        Cursor cursor = db.rawQuery(query, new String[]{id});

        if (cursor.moveToFirst()) {
            do {
                String PlayerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String Position = cursor.getString(cursor.getColumnIndex("Position"));
                String Number = cursor.getString(cursor.getColumnIndex("Number"));
                String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                String Line = cursor.getString(cursor.getColumnIndex("Line"));
                Player player = new Player();
                player.setPlayerID(PlayerID);
                player.setTeamID(id);
                player.setFirstName(FirstName);
                player.setLastName(LastName);
                player.setPosition(Position);
                player.setNumberString(NumberStr);
                player.setLine(Line);
                try {
                    player.setNumber(Integer.parseInt(Number));
                } catch (NumberFormatException e) {
                    Log.i("","" + Number + " is not a number");
                    player.setNumber(0);
                }
                if (NewID.equalsIgnoreCase("1")) {
                    player.setNewID(true);
                } else {
                    player.setNewID(false);
                }
                playerList.add(player);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return playerList;
    }

    /**
     * Returns the players of team id whose NewID is '1', sorted by Position then Number, such as
     * rows updatePlayer marked and updatePlayerAfterUpload has not yet reset.
     */
    @SuppressLint("Range")
    public List<Player> getNewPlayersforTeam(String id) {
        final String TABLE_PLAYERS = "Players";
        List<Player> playerList = new ArrayList<>();
        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2", db);
        // The NewID filter is a literal in the SQL; only the team id is bound.
        String query = "SELECT IFNULL(" + TABLE_PLAYERS + "." + "PlayerID" + ",'') AS " + "PlayerID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "FirstName" + ",'') AS " + "FirstName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "LastName" + ",'') AS " + "LastName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Number" + ",'') AS " + "Number"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NumberStr" + ",'') AS " + "NumberStr"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Position" + ",'') AS " + "Position"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NewID" + ",'') AS " + "NewID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Line" + ",'') AS " + "Line"
                + " from " + TABLE_PLAYERS
                + " where " + TABLE_PLAYERS + "." + "TeamID" + "=?"
                + " AND " + TABLE_PLAYERS + "." + "NewID" + "='1' "
                + "ORDER BY " + TABLE_PLAYERS + "." + "Position" + " ASC, "
                + TABLE_PLAYERS + "." + "Number" + " ASC";

        Cursor cursor = db.rawQuery(query, new String[]{id});

        if (cursor.moveToFirst()) {
            do {
                String PlayerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String Position = cursor.getString(cursor.getColumnIndex("Position"));
                String Number = cursor.getString(cursor.getColumnIndex("Number"));
                String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
                String Line = cursor.getString(cursor.getColumnIndex("Line"));
                Player player = new Player();
                player.setPlayerID(PlayerID);
                player.setTeamID(id);
                player.setFirstName(FirstName);
                player.setLastName(LastName);
                player.setPosition(Position);
                player.setNumberString(NumberStr);
                player.setLine(Line);
                try {
                    player.setNumber(Integer.parseInt(Number));
                } catch (NumberFormatException e) {
                    Log.i("","" + Number + " is not a number");
                    player.setNumber(0);
                }
                if (NewID.equalsIgnoreCase("1")) {
                    player.setNewID(true);
                } else {
                    player.setNewID(false);
                }
                playerList.add(player);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return playerList;
    }

    /**
     * Returns the player with the given PlayerID, or null when no row matches; if several rows
     * share the ID only the first is used.
     */
    @SuppressLint("Range")
    public Player getSinglePlayer(String playerID) {

        final String TABLE_PLAYERS = "Players";

        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2", db);
        String query = "SELECT IFNULL(" + TABLE_PLAYERS + "." + "TeamID" + ",'') AS " + "TeamID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "FirstName" + ",'') AS " + "FirstName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "LastName" + ",'') AS " + "LastName"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Number" + ",'') AS " + "Number"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NumberStr" + ",'') AS " + "NumberStr"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Position" + ",'') AS " + "Position"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "NewID" + ",'') AS " + "NewID"
                + ",IFNULL(" + TABLE_PLAYERS + "." + "Line" + ",'') AS " + "Line"
                + " from " + TABLE_PLAYERS
                + " where " + TABLE_PLAYERS + "." + "PlayerID" + "=?";

        Cursor cursor = db.rawQuery(query, new String[]{playerID});

        // Stays null unless moveToFirst finds a row, which is how callers can tell a player is
        // missing.
        Player player = null;
        if (cursor.moveToFirst()) {
            String TeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
            String FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String LastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String Position = cursor.getString(cursor.getColumnIndex("Position"));
            String Number = cursor.getString(cursor.getColumnIndex("Number"));
            String NewID = cursor.getString(cursor.getColumnIndex("NewID"));
            String NumberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
            String Line = cursor.getString(cursor.getColumnIndex("Line"));
            player = new Player();
            // PlayerID is taken from the argument, since the query does not select it.
            player.setPlayerID(playerID);
            player.setTeamID(TeamID);
            player.setFirstName(FirstName);
            player.setLastName(LastName);
            player.setPosition(Position);
            player.setNumberString(NumberStr);
            player.setLine(Line);
            try {
                player.setNumber(Integer.parseInt(Number));
            } catch (NumberFormatException e) {
                Log.i("","" + Number + " is not a number");
                player.setNumber(0);
            }
            if (NewID.equalsIgnoreCase("1")) {
                player.setNewID(true);
            } else {
                player.setNewID(false);
            }
        }
        cursor.close();
        return player;
    }

    /**
     * Inserts one player with all its fields, NewID included, in its own transaction. On success
     * it marks the player's team through TeamDao.updateTeamToNewWithDB and returns that call's
     * value, not the new row id; when the insert fails it returns -1.
     */
    public long insertPlayer(Player player) {
        final String TABLE_PLAYERS = "Players";
        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2", db);
        ContentValues values = new ContentValues();
        values.put("PlayerID", player.getPlayerID());
        values.put("TeamID", player.getTeamID());
        values.put("FirstName", player.getFirstName());
        values.put("LastName", player.getLastName());
        values.put("Number", Integer.toString(player.getNumber()).trim());
        values.put("Position", player.getPosition());
        // A boolean put is stored as 1 or 0, so a true flag reads back as "1" in the NewID checks
        // of the query methods.
        values.put("NewID", player.isNewID());
        values.put("NumberStr", player.getNumberString());
        values.put("Line", player.getLine());
        db.beginTransaction();
        // insert returns the new row id, or -1 when the row could not be written.
        long result = db.insert(TABLE_PLAYERS, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();

        if (result > 0) {
            TeamDao teamDao = new TeamDao();
            long res = teamDao.updateTeamToNewWithDB(player.getTeamID(),db);
            return res;
        }

        return -1;
    }
    /**
     * Writes only the Line column for each player on the passed database, one transaction per
     * player; a PlayerID with no row changes nothing and raises nothing.
     */
    public void updateLinesPlayer(List<Player> players,SQLiteDatabase db) {
        final String TABLE_PLAYERS = "Players";
        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2",db);
        ContentValues values = new ContentValues();
        for (Player player : players) {
            values.put("Line", player.getLine());
            db.beginTransaction();
            db.update(TABLE_PLAYERS, values, "PlayerID=?", new String[]{player.getPlayerID()});
            db.setTransactionSuccessful();
            db.endTransaction();
            values.clear();
        }
    }
    /**
     * Saves the edited name, number, NumberStr, Line and Position for the player's row and always
     * sets NewID to 1, so the row shows up in getNewPlayersforTeam. TeamID and PlayerID are not
     * changed. When a row changed it marks the team through TeamDao and returns that result;
     * otherwise, e.g. for an unknown PlayerID, it returns -1.
     */
    public long updatePlayer(Player player) {
        final String TABLE_PLAYERS = "Players";
        addNewFieldToTableWithDb(TABLE_PLAYERS, "NumberStr", "CHAR", "3",db);
        addNewFieldToTableWithDb(TABLE_PLAYERS, "Line", "CHAR", "2",db);
        long result = 0;
        ContentValues values = new ContentValues();
        values.put("FirstName", player.getFirstName());
        values.put("LastName", player.getLastName());
        values.put("Number", Integer.toString(player.getNumber()).trim());
        values.put("NumberStr", player.getNumberString());
        values.put("Line", player.getLine());
        values.put("Position", player.getPosition());
        values.put("NewID", 1);
        db.beginTransaction();
        // update returns the number of rows changed, so 0 means no row had this PlayerID.
        result = db.update(TABLE_PLAYERS, values, "PlayerID=?", new String[]{player.getPlayerID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        if (result > 0) {
            TeamDao teamDao = new TeamDao();
            long res = teamDao.updateTeamToNewWithDB(player.getTeamID(),db);
            return res;
        }
        return -1;
    }
    /**
     * Sets NewID back to 0 for each given player on the db field, one transaction each. It skips
     * the column checks; only NewID is written.
     */
    public void updatePlayerAfterUpload(List<Player>players) {
        final String TABLE_PLAYERS = "Players";
        ContentValues values = new ContentValues();
        for (Player player : players) {
            // Put again on each pass because the values are cleared after every update.
            values.put("NewID", 0);
            db.beginTransaction();
            db.update(TABLE_PLAYERS, values, "PlayerID=?", new String[]{player.getPlayerID()});
            db.setTransactionSuccessful();
            db.endTransaction();
            values.clear();
        }
    }
    /**
     * Leaves dbHelper and db null, so only methods that take a SQLiteDatabase argument and never
     * touch the db field fit an object built this way.
     */
    public PlayerDao() {
    }

    public void close() {
        // Closes the helper, which closes any database it opened, including the one held in db.
        dbHelper.close();
    }

    public void read() {
        // Assigns the db field; call this or write() before any method that uses the field.
        db = dbHelper.getReadableDatabase();
    }

    public void write() {
        // Opens the database for writing, which the insert, update and upsert methods need when
        // they work on the db field.
        db = dbHelper.getWritableDatabase();
    }

    public PlayerDao(Context context) {
        // The helper is created here, but no database is opened until read() or write() is called.
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }
}
