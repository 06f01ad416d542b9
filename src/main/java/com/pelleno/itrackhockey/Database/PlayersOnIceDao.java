/*
 * Stores and reads the on-ice roster rows of a game in the PlayersOnIce table, one row per player
 * with team, position, number, number text and line. Instances built with a Context own a
 * DBOpenHelper, and callers must call read() or write() first to set the shared db field that most
 * methods use, then close() when done. Methods whose names end in WithDb take the database from
 * the caller instead. Before reading or writing NumberStr and Line, most methods add those columns
 * if the table lacks them, so older table layouts keep working.
 */
package com.pelleno.itrackhockey.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.ArrayList;
import java.util.List;

public class PlayersOnIceDao {

    /**
     * Set only by read() or write(); null until one of them has run, and only the context
     * constructor can run them.
     */
    private SQLiteDatabase db;

    private Context context;

    /**
     * Null when the no-argument constructor is used, so such instances can only use the WithDb
     * methods.
     */
    private DBOpenHelper dbHelper;

    // Adds the column to the table if it is not there yet.
    private void addNewFieldToTableWithDb(@NonNull String tableName, @NonNull String fieldName, @NonNull String fieldFormat, @NonNull String size, SQLiteDatabase db) {

        // Reads at most one row only to learn the column names; the cursor reports the columns
        // even when the table is empty.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);

        // getColumnIndex returns -1 for a missing column, so any negative value means the column
        // must be added.
        int tester = cursor.getColumnIndex(fieldName);

        // Names and sizes are pasted into the statement, so callers pass fixed literals; for
        // example ("PlayersOnIce", "Line", "CHAR", "2") runs ALTER TABLE PlayersOnIce ADD COLUMN
        // Line CHAR(2).
        if (tester < 0)
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + fieldName + " " + fieldFormat + "(" + size + ")");

        cursor.close();

    }

    /**
     * Returns true when the game has at least one roster row; the caller supplies the database.
     */
    public boolean checkIfPlayersOnIceForGameExists(String gameId, SQLiteDatabase db) {

         String query = "SELECT Distinct PlayersOnIce.IceID as IceID FROM PlayersOnIce WHERE PlayersOnIce.GameID=? Limit 1";

         Cursor cursor = db.rawQuery(query, new String[] {gameId});

         // moveToFirst is false on an empty result, so the cursor position itself is the answer.
         boolean status = cursor.moveToFirst();

         cursor.close();

         return status;
    }

    /**
     * Needs read() or write() first. Returns false only when the statement throws; deleting zero
     * rows still counts as success.
     */
    public boolean deletePlayersOnIceForGame(String gameId) {
        boolean isDeleted = true;

        try {
            String sql = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ";

            db.execSQL(sql, new String[]{gameId});
        } catch (SQLException sql) {

            FirebaseCrashlytics.getInstance().recordException(sql);

            isDeleted = false;
        }

        return isDeleted;
    }

    /**
     * Same delete as deletePlayersOnIceForGame, but on a database the caller owns and closes.
     */
    public boolean deletePlayersOnIceForGameWithDb(String gameId, SQLiteDatabase db) {
        boolean isDeleted = true;

        try {
            String sql = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ";

            db.execSQL(sql, new String[]{gameId});
        } catch (SQLException sql) {

            FirebaseCrashlytics.getInstance().recordException(sql);

            isDeleted = false;
        }

        return isDeleted;
    }

    /**
     * Removes every roster row of a team across all games; false only when the delete throws.
     */
    public boolean deletePlayersOnIceForTeamWithDb(String teamID, SQLiteDatabase db) {
        boolean isDeleted = true;

        try {
            String sql = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.TeamID=?";

            db.execSQL(sql, new String[]{teamID});
        } catch (SQLException sql) {

            FirebaseCrashlytics.getInstance().recordException(sql);

            isDeleted = false;
        }

        return isDeleted;
    }

    /**
     * Returns each distinct player ID on the ice for the game, with no set order; an empty list
     * when the game has none.
     */
    @SuppressLint("Range")
    public List<String> getPlayersOnIce(String gameId) {
        List<String> playersOnIce = new ArrayList<>();

        String query = "SELECT Distinct PlayersOnIce.PlayerID as PlayerID FROM PlayersOnIce WHERE PlayersOnIce.GameID=?";

        Cursor cursor = db.rawQuery(query, new String[]{gameId});

        if (cursor.moveToFirst()) {
            do {
                playersOnIce.add(
                        cursor.getString(cursor.getColumnIndex("PlayerID"))

                );
            } while (cursor.moveToNext());
        }

        cursor.close();

        return playersOnIce;
    }

    /**
     * Builds one PlayersOnIce object per stored row of the game, duplicates included.
     */
    @SuppressLint("Range")
    public List<PlayersOnIce> getPlayersOnIceForGame(String gameId) {
        List<PlayersOnIce> players = new ArrayList<>();

        // Both columns must exist before the query below names them, or the query would fail on a
        // table without them.
        addNewFieldToTableWithDb("PlayersOnIce", "NumberStr", "CHAR", "3", db);
        addNewFieldToTableWithDb("PlayersOnIce", "Line", "CHAR", "2", db);


        // IFNULL turns missing values into '' for text and 0 for Number, so no field in the built
        // objects comes back null.
        String query = "SELECT IFNULL(PlayersOnIce.IceID,'') AS iceID , IFNULL(PlayersOnIce.PlayerID,'') AS playerID," +
                "IFNULL(PlayersOnIce.TeamID,'') AS teamID,IFNULL(PlayersOnIce.GameID,'') AS gameID," +
                "IFNULL(PlayersOnIce.Position,'') AS position,IFNULL(PlayersOnIce.Number,0) AS number," +
                "IFNULL(PlayersOnIce.NumberStr,'') AS numberStr,IFNULL(PlayersOnIce.Line,'') AS line FROM PlayersOnIce WHERE PlayersOnIce.GameID=?";

        Cursor cursor = db.rawQuery(query, new String[]{gameId});

        if (cursor.moveToFirst()) {
            do {
                String iceID = cursor.getString(cursor.getColumnIndex("iceID"));
                String playerID = cursor.getString(cursor.getColumnIndex("playerID"));
                String teamID = cursor.getString(cursor.getColumnIndex("teamID"));
                String game = cursor.getString(cursor.getColumnIndex("gameID"));
                String positiononIce = cursor.getString(cursor.getColumnIndex("position"));
                int number = cursor.getInt(cursor.getColumnIndex("number"));
                String str_number = cursor.getString(cursor.getColumnIndex("numberStr"));
                String line = cursor.getString(cursor.getColumnIndex("line"));

                PlayersOnIce playerOnIce = new PlayersOnIce();

                playerOnIce.setIceID(iceID);
                playerOnIce.setPlayerID(playerID);
                playerOnIce.setTeamID(teamID);
                playerOnIce.setGameID(game);
                playerOnIce.setPosition(positiononIce);
                playerOnIce.setNumber(number);
                playerOnIce.setNumberString(str_number);
                playerOnIce.setLine(line);

                players.add(playerOnIce);

            } while (cursor.moveToNext());
        }


        cursor.close();

        return players;
    }

    /**
     * Marks each given player as on or off the ice for the game by changing the passed objects in
     * place and returning the same list. It runs one query per player.
     */
    public List<Player> getPlayersOnIceForGamewithDb(String gameId, List<Player> allPlayers, SQLiteDatabase db) {

        addNewFieldToTableWithDb("PlayersOnIce", "NumberStr", "CHAR", "3", db);

        for (Player player : allPlayers) {

            String query = "SELECT Distinct PlayersOnIce.IceID as IceID FROM PlayersOnIce WHERE PlayersOnIce.GameID=? AND PlayersOnIce.PlayerID=?";

            Cursor cursor = db.rawQuery(query, new String[]{gameId, player.getPlayerID()});

            // True when at least one row matches this game and player.
            player.setPlayerOnIce(cursor.moveToFirst());

            cursor.close();
        }

        return allPlayers;
    }

    /**
     * Collects the roster rows of every given game into one list, game after game in list order;
     * games without rows add nothing, and an empty game list gives an empty result.
     */
    @SuppressLint("Range")
    public List<PlayersOnIce> getPlayersOnIceForUpdate(List<Game> allGames) {
        List<PlayersOnIce> players = new ArrayList<>();

        addNewFieldToTableWithDb("PlayersOnIce", "NumberStr", "CHAR", "3", db);
        addNewFieldToTableWithDb("PlayersOnIce", "Line", "CHAR", "2", db);

        for (Game game : allGames) {
            String query = "SELECT IFNULL(PlayersOnIce.IceID,'') AS iceID , IFNULL(PlayersOnIce.PlayerID,'') AS playerID," +
                    "IFNULL(PlayersOnIce.TeamID,'') AS teamID,IFNULL(PlayersOnIce.GameID,'') AS gameID," +
                    "IFNULL(PlayersOnIce.Position,'') AS position,IFNULL(PlayersOnIce.Number,0) AS number," +
                    "IFNULL(PlayersOnIce.NumberStr,'') AS numberStr,IFNULL(PlayersOnIce.Line,'') AS line FROM PlayersOnIce WHERE PlayersOnIce.GameID=?";

            // A fresh cursor per game; each is closed before the next game's query.
            Cursor cursor = db.rawQuery(query, new String[]{game.getGameID()});

            if (cursor.moveToFirst()) {
                do {
                    String iceID = cursor.getString(cursor.getColumnIndex("iceID"));
                    String playerID = cursor.getString(cursor.getColumnIndex("playerID"));
                    String teamID = cursor.getString(cursor.getColumnIndex("teamID"));
                    String gameID = cursor.getString(cursor.getColumnIndex("gameID"));
                    String positiononIce = cursor.getString(cursor.getColumnIndex("position"));
                    int number = cursor.getInt(cursor.getColumnIndex("number"));
                    String str_number = cursor.getString(cursor.getColumnIndex("numberStr"));
                    String line = cursor.getString(cursor.getColumnIndex("line"));

                    PlayersOnIce playerOnIce = new PlayersOnIce();

                    playerOnIce.setIceID(iceID);
                    playerOnIce.setPlayerID(playerID);
                    playerOnIce.setTeamID(teamID);
                    playerOnIce.setGameID(gameID);
                    playerOnIce.setPosition(positiononIce);
                    playerOnIce.setNumber(number);
                    playerOnIce.setNumberString(str_number);
                    playerOnIce.setLine(line);


                    players.add(playerOnIce);

                } while (cursor.moveToNext());
            }

            cursor.close();

        }

        return players;
    }

    /**
     * Gets the distinct player IDs of the game sorted by shirt number, then loads the full Player
     * objects for them through PlayerDao on this same open database.
     */
    @SuppressLint("Range")
    public List<Player> getPlayersOnIcePlayers(String gameId) {
        List<String> playersOnIce = new ArrayList<>();

        addNewFieldToTableWithDb("PlayersOnIce", "NumberStr", "CHAR", "3", db);
        addNewFieldToTableWithDb("PlayersOnIce", "Line", "CHAR", "2", db);


        String query = "SELECT Distinct PlayersOnIce.PlayerID as PlayerID FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ORDER BY PlayersOnIce.Number";

        Cursor cursor = db.rawQuery(query, new String[]{gameId});

        if (cursor.moveToFirst()) {
            do {
                playersOnIce.add(
                        cursor.getString(cursor.getColumnIndex("PlayerID"))

                );
            } while (cursor.moveToNext());
        }

        cursor.close();

        // Made with the no-argument constructor, so it works only through the database handed to
        // it.
        PlayerDao playerDao = new PlayerDao();

        List<Player> players = playerDao.getAllPlayersOnIceWithIDandDb(playersOnIce, db);


        return players;
    }

    /**
     * Saves each player's line in three steps: PlayerDao first updates the players, then the
     * roster rows of this game get the same lines, and the game's players are read back fresh. The
     * re-read must come last so the result shows both writes.
     */
    public List<Player> getUpdatedLinePlayersOnIce(String gameID, List<Player> players) {

        this.addNewFieldToTableWithDb("PlayersOnIce", "NumberStr", "CHAR", "3", db);
        this.addNewFieldToTableWithDb("PlayersOnIce", "Line", "CHAR", "2", db);

        PlayerDao playerDao = new PlayerDao();

        playerDao.updateLinesPlayer(players, db);

        updatePlayerOnIceLines(players, gameID);

        return getPlayersOnIcePlayers(gameID);
    }

    /**
     * Callers must still call read() or write() before the methods that use the db field.
     */
    public PlayersOnIceDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    public PlayersOnIceDao() {}

    /**
     * Closes the helper's connection; db keeps the old reference until the next read() or write().
     */
    public void close() {
        dbHelper.close();
    }

    public void read() {
        db = dbHelper.getReadableDatabase();
    }

    public void write() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Replaces the game's roster: it deletes the rows of inGameID, then inserts the given rows in
     * one transaction. A failed delete is recorded and the inserts still run.
     */
    public boolean insertPlayersOnIce(List<PlayersOnIce> players, String inGameID) {

        addNewFieldToTableWithDb("PlayersOnIce", "NumberStr", "CHAR", "3", db);
        addNewFieldToTableWithDb("PlayersOnIce", "Line", "CHAR", "2", db);

        boolean success = false;

        try {
            String sql = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ";

            db.execSQL(sql, new String[]{inGameID});
        } catch (SQLException sql) {
            FirebaseCrashlytics.getInstance().recordException(sql);
        }

        try {
            db.beginTransaction();

            ContentValues values = new ContentValues();

            // Each row keeps its own GameID, so inGameID only chooses which rows are deleted.
            for (PlayersOnIce playersOnIce : players) {
                values.put("IceID", playersOnIce.getIceID());
                values.put("PlayerID", playersOnIce.getPlayerID());
                values.put("TeamID", playersOnIce.getTeamID());
                values.put("GameID", playersOnIce.getGameID());
                values.put("Position", playersOnIce.getPosition());
                values.put("Number", playersOnIce.getNumber());
                values.put("NumberStr", playersOnIce.getNumberString());
                values.put("Line", playersOnIce.getLine());

                // insert reports a rejected row by returning -1 rather than throwing, so such a
                // row does not change the result.
                db.insert("PlayersOnIce", null, values);

                values.clear();
            }

            // Without this mark, endTransaction in the finally block rolls back every insert of
            // the batch.
            db.setTransactionSuccessful();
        } catch (SQLException sql) {
            FirebaseCrashlytics.getInstance().recordException(sql);
            // The finally block still ends the transaction before this return, so the partial
            // batch is rolled back.
            return success;
        } finally {
            db.endTransaction();
        }

        success = true;

        return success;
    }

    /**
     * Sets Line on every roster row of each player in this game. Each player gets its own
     * transaction, so earlier players stay updated if a later one fails.
     */
    public void updatePlayerOnIceLines(List<Player> players, String gameID) {

        ContentValues values = new ContentValues();

        for (Player player : players) {

            // The values object is reused and cleared after each player, so only Line is written.
            values.put("Line", player.getLine());

            db.beginTransaction();

            db.update("PlayersOnIce", values, "PlayerID=? AND GameID=?", new String[]{player.getPlayerID(), gameID});

            db.setTransactionSuccessful();
            db.endTransaction();

            values.clear();
        }

    }

    /**
     * Same replace as insertPlayersOnIce, but if the delete fails it inserts nothing and returns
     * false, so the old rows are never mixed with the new ones.
     */
    public boolean updatePlayersOnIceForGame(String gameID, List<PlayersOnIce> playersOnIces) {

        addNewFieldToTableWithDb("PlayersOnIce", "NumberStr", "CHAR", "3", db);
        addNewFieldToTableWithDb("PlayersOnIce", "Line", "CHAR", "2", db);

        boolean success = true;

        try {
            String sql = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ";

            db.execSQL(sql, new String[]{gameID});
        } catch (SQLException sql) {
            FirebaseCrashlytics.getInstance().recordException(sql);

            success = false;
        }

        if (success) {

            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();

                for (PlayersOnIce playersOnIce : playersOnIces) {
                    values.put("IceID", playersOnIce.getIceID());
                    values.put("PlayerID", playersOnIce.getPlayerID());
                    values.put("TeamID", playersOnIce.getTeamID());
                    values.put("GameID", playersOnIce.getGameID());
                    values.put("Position", playersOnIce.getPosition());
                    values.put("Number", playersOnIce.getNumber());
                    values.put("NumberStr", playersOnIce.getNumberString());
                    values.put("Line", playersOnIce.getLine());

                    db.insert("PlayersOnIce", null, values);

                    values.clear();
                }

                db.setTransactionSuccessful();
            } catch (SQLException sql) {
                FirebaseCrashlytics.getInstance().recordException(sql);
                return false;
            } finally {
                db.endTransaction();
            }

            // Reached only when the transaction finished without an exception.
            success = true;

        }

        return success;
    }
}
