/*
 * Stores and loads hockey games in the local SQLite table Games and maps each row to a Game
 * object. Before using any method that relies on the shared db field, the caller opens it with
 * read() or write(). Methods that take an SQLiteDatabase argument use that handle instead. Writes
 * go through insertGame and updateGame, plus the narrower updateGameStart and
 * updateGameOnFinished. The readers all build Game objects from the same IFNULL-wrapped column
 * list and rebuild a missing GMT date from the local one. GameState 0, 1 and 2 are the values the
 * upcoming, unfinished and played queries filter on. GameType -1 marks test games, and a NewID of
 * 1 marks finished rows that getGamesForUpdate picks up until updateGameAfterUpload sets it back
 * to 0.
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
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GameDao
{
    /**
     * Opens the database. Only the Context constructor creates it, so it stays null after the
     * no-argument constructor.
     */
    private DBOpenHelper dbHelper;
    /**
     * Handle shared by most methods. It is null until read() or write() assigns it, so every query
     * on it depends on one of those running first.
     */
    private SQLiteDatabase db;
    private Context context;

    /**
     * Builds the helper from the context but opens nothing; read() or write() has to follow.
     */
    public GameDao(Context context) {
        this.context = context;
        this.dbHelper = new DBOpenHelper(context);
    }

    /**
     * Leaves dbHelper and db null. Such an instance can only serve methods that take an
     * SQLiteDatabase argument, such as getTheFirstUnfinishedGame, deleteGamesForTeamWithDb and
     * checkGamesForUpdate.
     */
    public GameDao() {}

    /**
     * Closes the helper, which also closes the database it opened. db has to be reopened with
     * read() or write() before this DAO is used again.
     */
    public void close()
    {
        dbHelper.close();
    }

    /**
     * Points db at the helper's readable database; one of read() or write() must run before any
     * method that uses the field.
     */
    public void read(){
        db = dbHelper.getReadableDatabase();
    }
    /**
     * Points db at a writable database, which the insert, update, delete and column-adding calls
     * need.
     */
    public void write(){
        db=dbHelper.getWritableDatabase();
    }
    /**
     * Adds columnName to table when a query does not report it. One row is enough because a cursor
     * carries column names even when the table is empty. A non-empty length is appended in
     * parentheses, so (Games, Ref1Name, VARCHAR, 100) runs ALTER TABLE Games ADD COLUMN Ref1Name
     * VARCHAR(100). An empty length, as for BLOB or DATETIME, leaves the size out.
     */
    private void checkForColumnInTable(@NonNull String table, @NonNull String columnName,
                                       @NonNull String dataType, @NonNull String length) {
        String columnNameQuery = "SELECT * FROM " + table + " LIMIT 1";
        Cursor cursor = db.rawQuery(columnNameQuery, null);
        int playerIDColumn = cursor.getColumnIndex(columnName);
        // getColumnIndex returns -1 for a name the result set does not contain, which is the only
        // case that alters the table.
        if (playerIDColumn < 0) {
            if(!length.equalsIgnoreCase(""))
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + dataType + "(" + length + ")");
            else
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + dataType);
        }
        cursor.close();
    }

    /**
     * Same check as checkForColumnInTable, but on the handle passed in, and it appends the length
     * in parentheses without an empty-length branch.
     */
    private void checkForColumnInTableDB(@NonNull String table, @NonNull String columnName,
                                       @NonNull String dataType, @NonNull String length,SQLiteDatabase db) {
        String columnNameQuery = "SELECT * FROM " + table + " LIMIT 1";
        Cursor cursor = db.rawQuery(columnNameQuery, null);
        int playerIDColumn = cursor.getColumnIndex(columnName);
        if (playerIDColumn < 0) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + dataType + "(" + length + ")");
                    }
        cursor.close();
    }

    /**
     * Merges games received from the server. A GameID already stored is rewritten through
     * updateGame, and any other game is inserted. updateGame leaves GameState, Result, FinalScore,
     * TeamStartLeft and Comment alone, so merging keeps the local progress of a game that already
     * exists.
     */
    public void addGameFromServer(List<Game> games) {
        for (Game game : games) {
            if (existGame(game.getGameID())) {
                updateGame(game);
            } else {
                insertGame(game);
            }
        }
    }

    /**
     * Writes a new Games row from the game's fields and returns the new row id, or -1 when
     * SQLiteDatabase.insert reports a failure.
     */
    public long insertGame(Game game)
    {
        ContentValues values = new ContentValues();
        values.put("GameID",game.getGameID());
        values.put("TeamID",game.getTeamID());
        values.put("Team2ID",game.getTeam2ID());
        values.put("GameName",game.getGameName());
        // Date is kept as text in the device time zone, using the pattern stringToDate reads back,
        // so the two formats must stay in step.
        values.put("Date",convertDateToString(game.getDate()));
        values.put("Location",game.getLocation());
        values.put("ReportType",game.getReportType());
        values.put("FinalScore",game.getFinalScore());
        values.put("Result",game.getResult());
        values.put("GameState",game.getGameState());
        values.put("GameType",game.getGameType());
        // ContentValues stores Boolean values as 1 or 0. The readers turn only the text 1 back
        // into true.
        values.put("TeamStartLeft",game.isTeamStartLeft());
        values.put("NewID",game.isNewId());
        values.put("StatsType",game.getGameStatsType());
        values.put("MultiTeam",game.getMultiTeam());
        values.put("TimeKeeper",game.isTimeKeeper());


        values.put("Ref1Name",game.getRef1Name());
        values.put("Ref1Email",game.getRef1Email());
        values.put("Ref2Name",game.getRef2Name());
        values.put("Ref2Email",game.getRef2Email());

        values.put("Linesman1Name", game.getLinesman1Name());
        values.put("Linesman2Name", game.getLinesman2Name());
        values.put("Ref1Sig", game.getRef1Sig());
        // DateGMT is written only when the game has one; the readers rebuild a missing value from
        // Date. It uses the same pattern as Date but in GMT, so a game at 19:05 local time, in a
        // zone one hour ahead of GMT, stores 06:05 PM.
        if(game.getDateGMT() != null) {
            SimpleDateFormat ft = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.US);
            ft.setTimeZone(TimeZone.getTimeZone("GMT"));
            values.put("DateGMT", ft.format(game.getDateGMT()));
            Log.e("SAVE GAME DATE", ft.format(game.getDateGMT()));
        }
        // Each write runs in its own transaction, marked successful right after the call, so the
        // row is committed when endTransaction runs.
        db.beginTransaction();
        long newRowID = db.insert("Games",null,values);
        db.setTransactionSuccessful();
        db.endTransaction();
        return newRowID;
    }

    /**
     * Rewrites the descriptive fields of the row with this GameID and returns the number of rows
     * changed: 0 when no row has that id. GameState, Result, FinalScore, Comment and TeamStartLeft
     * are not touched here; updateGameStart and updateGameOnFinished own those columns.
     */
    public long updateGame(Game game)
    {
        ContentValues values = new ContentValues();
        values.put("TeamID",game.getTeamID());
        values.put("Team2ID",game.getTeam2ID());
        values.put("GameName",game.getGameName());
        values.put("Date",convertDateToString(game.getDate()));
        values.put("Location",game.getLocation());
        values.put("ReportType",game.getReportType());
        values.put("GameType",game.getGameType());
        // NewID is copied from the game, so whatever flag the caller holds replaces the stored one
        // and decides whether getGamesForUpdate sees the row.
        values.put("NewID",game.isNewId());
        values.put("StatsType",game.getGameStatsType());
        values.put("MultiTeam",game.getMultiTeam());
        values.put("TimeKeeper",game.isTimeKeeper());
        values.put("Ref1Name",game.getRef1Name());
        values.put("Ref1Email",game.getRef1Email());
        values.put("Ref2Name",game.getRef2Name());
        values.put("Ref2Email",game.getRef2Email());
        values.put("Linesman1Name", game.getLinesman1Name());
        values.put("Linesman2Name", game.getLinesman2Name());
        values.put("Ref1Sig", game.getRef1Sig());
        if(game.getDateGMT() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            values.put("DateGMT", sdf.format(game.getDateGMT()));
            Log.e("UPDATE GAME DATE", sdf.format(game.getDateGMT()));
        }
        db.beginTransaction();
        long affectedID = db.update("Games",values,"GameID=?",new String[]{game.getGameID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return affectedID;
    }

    /**
     * Records the starting side and the new state when play begins. Only these two columns change,
     * and the result is the count of rows updated.
     */
    public long updateGameStart(Game game)
    {
        ContentValues values = new ContentValues();
        values.put("TeamStartLeft",game.isTeamStartLeft());
        values.put("GameState",game.getGameState());
        db.beginTransaction();
        long affectedID = db.update("Games",values,"GameID=?",new String[]{game.getGameID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return affectedID;
    }
    /**
     * Stores the outcome of a finished game: state, result letter, comment and final score.
     * finishTestGame relies on it to persist the scores it computes.
     */
    public long updateGameOnFinished(Game game)
    {
        ContentValues values = new ContentValues();
        values.put("GameState",game.getGameState());
        values.put("Result",game.getResult());
        values.put("Comment",game.getComment());
        values.put("FinalScore",game.getFinalScore());
        db.beginTransaction();
        long affectedID = db.update("Games",values,"GameID=?",new String[]{game.getGameID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return affectedID;
    }

    /**
     * Sets NewID to 0 for each listed game, one transaction per game, so those rows no longer
     * match getGamesForUpdate or checkGamesForUpdate.
     */
    public void updateGameAfterUpload(List<Game> games) {
        ContentValues values = new ContentValues();
        for (Game game : games) {
            values.put("NewID", 0);
            db.beginTransaction();
            db.update("Games", values, "GameID=?", new String[]{game.getGameID()});
            db.setTransactionSuccessful();
            db.endTransaction();
            values.clear();
        }
    }

    /**
     * True when at least one row has this GameID, because moveToFirst fails only on an empty
     * result.
     */
    public boolean existGame(String gameID)
    {
        Cursor game = db.rawQuery("SELECT Games.GameID as GameID FROM Games where Games.GameID=?",new String[]{gameID});
        boolean gamesList = game.moveToFirst();
        game.close();
        return gamesList;
    } // end of method

    /**
     * Loads one game together with both of its teams. When no row matches, it returns the freshly
     * constructed Game with nothing set, not null, so callers cannot test for absence with a null
     * check.
     */
    @SuppressLint("Range")
    public Game getGame(String gameID)
    {
        Game g= new Game();

        // Every column is wrapped in IFNULL, so a NULL comes back as empty text and the later
        // equalsIgnoreCase calls never run on null; StatsType defaults to '0' instead.
        Cursor gameRecord = db.rawQuery("SELECT IFNULL(Games.TeamID,'') AS TeamID,"+
                "IFNULL(Games.GameID,'') AS GameID," +
                "IFNULL(Games.Team2ID,'') AS Team2ID,"+
                "IFNULL(Games.GameName,'') AS GameName,"+
                "IFNULL(Games.GameDescr,'') AS GameDescr,"+
                "IFNULL(Games.Date,'') AS Date,"+
                "IFNULL(Games.Location,'') AS Location,"+
                "IFNULL(Games.TeamStartLeft,'') AS TeamStartLeft,"+
                "IFNULL(Games.GameState,'') AS GameState,"+
                "IFNULL(Games.GameType,'') AS GameType,"+
                "IFNULL(Games.FinalScore,'') AS FinalScore,"+
                "IFNULL(Games.NewID,'') AS NewID,"+
                "IFNULL(Games.Result,'') AS Result,"+
                "IFNULL(Games.ReportType,'') AS ReportType,"+
                "IFNULL(Games.StatsType,'0') AS gameStatsType, "+
                "IFNULL(Games.MultiTeam,'') AS MultiTeam, "+
                "IFNULL(Games.TimeKeeper,'') AS TimeKeeper, "+
                "IFNULL(Games.Ref1Name,'') AS Ref1Name, "+
                "IFNULL(Games.Ref1Email,'') AS Ref1Email, "+
                "IFNULL(Games.Ref2Name,'') AS Ref2Name, "+
                "IFNULL(Games.Ref2Email,'') AS Ref2Email, "+
                "IFNULL(Games.Linesman1Name,'') AS Linesman1Name, "+
                "IFNULL(Games.Linesman2Name,'') AS Linesman2Name, "+
                "IFNULL(Games.Ref1Sig,'') AS Ref1Sig, "+
                "IFNULL(Games.DateGMT,'') AS dateGMT "+
                "FROM Games WHERE Games.GameID=?",new String[]{gameID});

        if(gameRecord.moveToFirst())
        {
            String gameid = gameRecord.getString(gameRecord.getColumnIndex("GameID"));
            String teamid = gameRecord.getString(gameRecord.getColumnIndex("TeamID"));
            String team2id=gameRecord.getString(gameRecord.getColumnIndex("Team2ID"));
            String gameName = gameRecord.getString(gameRecord.getColumnIndex("GameName"));
            String gDescr = gameRecord.getString(gameRecord.getColumnIndex("GameDescr"));
            String gDate = gameRecord.getString(gameRecord.getColumnIndex("Date"));
            String gLocation = gameRecord.getString(gameRecord.getColumnIndex("Location"));
            String teamStartLeft = gameRecord.getString(gameRecord.getColumnIndex("TeamStartLeft"));
            // getInt on the empty text that IFNULL puts in place of NULL yields 0, so a missing
            // state reads as 0, the value the UPCOMING query selects.
            int gState = gameRecord.getInt(gameRecord.getColumnIndex("GameState"));
            int gType=gameRecord.getInt(gameRecord.getColumnIndex("GameType"));
            String finalScore=gameRecord.getString(gameRecord.getColumnIndex("FinalScore"));
            String newID=gameRecord.getString(gameRecord.getColumnIndex("NewID"));
            String result=gameRecord.getString(gameRecord.getColumnIndex("Result"));
            String reportType=gameRecord.getString(gameRecord.getColumnIndex("ReportType"));
            int akStatsType=gameRecord.getInt(gameRecord.getColumnIndex("gameStatsType"));
            String multiteam = gameRecord.getString(gameRecord.getColumnIndex("MultiTeam"));
            String timekeeper = gameRecord.getString(gameRecord.getColumnIndex("TimeKeeper"));

            String ref1name = gameRecord.getString(gameRecord.getColumnIndex("Ref1Name"));
            String ref1email = gameRecord.getString(gameRecord.getColumnIndex("Ref1Email"));
            String ref2name = gameRecord.getString(gameRecord.getColumnIndex("Ref2Name"));
            String ref2email = gameRecord.getString(gameRecord.getColumnIndex("Ref2Email"));

            String linesman1name = gameRecord.getString(gameRecord.getColumnIndex("Linesman1Name"));
            String linesman2name = gameRecord.getString(gameRecord.getColumnIndex("Linesman2Name"));
            byte[] ref1sig = gameRecord.getBlob(gameRecord.getColumnIndex("Ref1Sig"));

            // An empty or unparsable Date does not fail here: stringToDate falls back to the
            // current time, truncated to the minute.
            Date dtGDate = stringToDate(gDate);
            String sDate = gameRecord.getString(gameRecord.getColumnIndex("dateGMT"));
            // Rows without a GMT date get one by formatting the local Date in GMT. Either way,
            // convertStringToTimestamp receives text in the same pattern.
            if(sDate == null ||sDate.equalsIgnoreCase("") || sDate.equalsIgnoreCase(" "))
            {
                SimpleDateFormat ft = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.US);
                ft.setTimeZone(TimeZone.getTimeZone("GMT"));
                sDate = ft.format(dtGDate);
            }
            // Parsed back in GMT, which gives the same instant as dtGDate in the fallback case; a
            // stored value that does not match the pattern leaves dGMT null.
            Timestamp dGMT = convertStringToTimestamp(sDate);

            g.setGameID(gameid);
            g.setTeamID(teamid);
            g.setTeam2ID(team2id);
            g.setGameName(gameName);
            g.setGameDescr(gDescr);
            g.setDate(dtGDate);
            g.setLocation(gLocation);
            g.setGameState(gState);
            g.setGameType(gType);
            g.setFinalScore(finalScore);
            g.setResult(result);
            g.setReportType(reportType);
            g.setGameStatsType(akStatsType);
            // Boolean columns hold 1 or 0, and their empty IFNULL default counts as false.
            g.setTeamStartLeft(teamStartLeft.equalsIgnoreCase("1"));
            g.setNewId(newID.equalsIgnoreCase("1"));
            g.setMultiTeam(multiteam.equalsIgnoreCase("1"));
            g.setTimeKeeper(timekeeper.equalsIgnoreCase("1"));

            g.setRef1Name(ref1name);
            g.setRef1Email(ref1email);
            g.setRef2Name(ref2name);
            g.setRef2Email(ref2email);

            g.setLinesman1Name(linesman1name);
            g.setLinesman2Name(linesman2name);
            g.setRef1Sig(ref1sig);

            g.setDateGMT(dGMT);

            // A TeamDao without a context is enough here, since getTeamDB receives this handle and
            // reads both teams through the same connection.
            TeamDao dao = new TeamDao();
            Team team1=dao.getTeamDB(teamid, db);
            Team team2=dao.getTeamDB(team2id, db);

            g.setTeam1(team1);
            g.setTeam2(team2);
        }

        gameRecord.close();

        return g;
    }

    /**
     * Lists games by kind. PLAYED, UPCOMING and ALLTEAM match teamID on either side and filter
     * state 2, state 0 or no state. ALL_OPEN and ALL_COMPLETED join Teams, match userID through
     * the first team only, and filter state 0 or 2. The kind is compared case-insensitively, and
     * every query orders by Games.Date.
     */
    @SuppressLint("Range")
    public List<Game> getGamesByType(String gameType,String teamID,String userID)
    {
        Timestamp dGMT = null;
        List<Game> games=new ArrayList<>();
        boolean playedgame = gameType.equalsIgnoreCase("PLAYED");
        String sSQL="SELECT IFNULL(Games.TeamID,'') AS TeamID,"+
                "IFNULL(Games.GameID,'') AS GameID," +
                "IFNULL(Games.Team2ID,'') AS Team2ID,"+
                "IFNULL(Games.GameName,'') AS GameName,"+
                "IFNULL(Games.GameDescr,'') AS GameDescr,"+
                "IFNULL(Games.Date,'') AS Date,"+
                "IFNULL(Games.Location,'') AS Location,"+
                "IFNULL(Games.TeamStartLeft,'') AS TeamStartLeft,"+
                "IFNULL(Games.GameState,'') AS GameState,"+
                "IFNULL(Games.GameType,'') AS GameType,"+
                "IFNULL(Games.FinalScore,'') AS FinalScore,"+
                "IFNULL(Games.NewID,'') AS NewID,"+
                "IFNULL(Games.Result,'') AS Result,"+
                "IFNULL(Games.ReportType,'') AS ReportType,"+
                "IFNULL(Games.StatsType,'0') AS gameStatsType, "+
                "IFNULL(Games.MultiTeam,'') AS MultiTeam, "+
                "IFNULL(Games.TimeKeeper,'') AS TimeKeeper, "+
                "IFNULL(Games.Ref1Name,'') AS Ref1Name, "+
                "IFNULL(Games.Ref1Email,'') AS Ref1Email, "+
                "IFNULL(Games.Ref2Name,'') AS Ref2Name, "+
                "IFNULL(Games.Ref2Email,'') AS Ref2Email, "+
                "IFNULL(Games.Linesman1Name,'') AS Linesman1Name, "+
                "IFNULL(Games.Linesman2Name,'') AS Linesman2Name, "+
                "IFNULL(Games.Ref1Sig,'') AS Ref1Sig, "+
                "IFNULL(Games.DateGMT,'') AS dateGMT "
                +"FROM Games ";
        // Selects the bind arguments: 0 binds teamID twice for the two team placeholders, and 1
        // binds userID once for the join queries.
        int status = 0;

        if(playedgame)
        {
            sSQL += "WHERE (TeamID = ? OR Team2ID = ?) AND Games.GameState=2 ORDER BY ";
            sSQL += "Games.Date ASC";
            status=0;
        }
        else if(gameType.equalsIgnoreCase("UPCOMING"))
        {
            sSQL += "WHERE (TeamID = ? OR Team2ID = ?) AND Games.GameState=0 ORDER BY ";
            sSQL += "Games.Date ASC";
            status=0;
        }
        else if(gameType.equalsIgnoreCase("ALLTEAM"))
        {
            sSQL += "WHERE (TeamID = ? OR Team2ID = ?) ORDER BY ";
            sSQL += "Games.Date ASC";
            status=0;
        }
        else if(gameType.equalsIgnoreCase("ALL_OPEN"))
        {
            // The join uses Games.TeamID only, so games where the user's team appears as Team2ID
            // are not listed.
            sSQL += "INNER JOIN Teams ON Games.TeamID = Teams.TeamID WHERE Teams.UserID = ? AND Games.GameState=0 ORDER BY ";
            sSQL += "Games.Date ASC";
            status=1;
        }
        else if(gameType.equalsIgnoreCase("ALL_COMPLETED"))
        {
            sSQL += "INNER JOIN Teams ON Games.TeamID = Teams.TeamID WHERE Teams.UserID = ? AND Games.GameState=2 ORDER BY ";
            sSQL += "Games.Date ASC";
            status=1;
        }

        Cursor gamesRecords;

        if(status != 0)
            gamesRecords=db.rawQuery(sSQL, new String[] {userID});
        else
            gamesRecords=db.rawQuery(sSQL, new String[] {teamID,teamID});

        // An empty result leaves the list empty, never null.
        if(gamesRecords.moveToFirst())
        {
            do
            {
                String gameid = gamesRecords.getString(gamesRecords.getColumnIndex("GameID"));
                String teamid = gamesRecords.getString(gamesRecords.getColumnIndex("TeamID"));
                String team2id=gamesRecords.getString(gamesRecords.getColumnIndex("Team2ID"));
                String gameName = gamesRecords.getString(gamesRecords.getColumnIndex("GameName"));
                String gDescr = gamesRecords.getString(gamesRecords.getColumnIndex("GameDescr"));
                String gDate = gamesRecords.getString(gamesRecords.getColumnIndex("Date"));
                String gLocation = gamesRecords.getString(gamesRecords.getColumnIndex("Location"));
                String teamStartLeft = gamesRecords.getString(gamesRecords.getColumnIndex("TeamStartLeft"));
                int gState = gamesRecords.getInt(gamesRecords.getColumnIndex("GameState"));
                int gType=gamesRecords.getInt(gamesRecords.getColumnIndex("GameType"));
                String finalScore=gamesRecords.getString(gamesRecords.getColumnIndex("FinalScore"));
                String newID=gamesRecords.getString(gamesRecords.getColumnIndex("NewID"));
                String result=gamesRecords.getString(gamesRecords.getColumnIndex("Result"));
                String reportType=gamesRecords.getString(gamesRecords.getColumnIndex("ReportType"));
                int akStatsType=gamesRecords.getInt(gamesRecords.getColumnIndex("gameStatsType"));
                String multiteam = gamesRecords.getString(gamesRecords.getColumnIndex("MultiTeam"));
                String timekeeper = gamesRecords.getString(gamesRecords.getColumnIndex("TimeKeeper"));

                String ref1name = gamesRecords.getString(gamesRecords.getColumnIndex("Ref1Name"));
                String ref1email = gamesRecords.getString(gamesRecords.getColumnIndex("Ref1Email"));
                String ref2name = gamesRecords.getString(gamesRecords.getColumnIndex("Ref2Name"));
                String ref2email = gamesRecords.getString(gamesRecords.getColumnIndex("Ref2Email"));

                String linesman1name = gamesRecords.getString(gamesRecords.getColumnIndex("Linesman1Name"));
                String linesman2name = gamesRecords.getString(gamesRecords.getColumnIndex("Linesman2Name"));
                byte[] ref1sig = gamesRecords.getBlob(gamesRecords.getColumnIndex("Ref1Sig"));

                // Same date handling as getGame: a missing DateGMT is built from the local Date in
                // GMT before it is parsed.
                Date dtGDate = stringToDate(gDate);

                String sDate = gamesRecords.getString(gamesRecords.getColumnIndex("dateGMT"));
                if(sDate == null ||sDate.equalsIgnoreCase("") || sDate.equalsIgnoreCase(" "))
                {
                    SimpleDateFormat ft = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.US);
                    ft.setTimeZone(TimeZone.getTimeZone("GMT"));
                    sDate = ft.format(dtGDate);
                }
                dGMT = convertStringToTimestamp(sDate);

                Game g= new Game();
                g.setGameID(gameid);
                g.setTeamID(teamid);
                g.setTeam2ID(team2id);
                g.setGameName(gameName);
                g.setGameDescr(gDescr);
                g.setDate(dtGDate);
                g.setLocation(gLocation);
                g.setGameState(gState);
                g.setGameType(gType);
                g.setFinalScore(finalScore);
                g.setResult(result);
                g.setReportType(reportType);
                g.setGameStatsType(akStatsType);
                g.setTeamStartLeft(teamStartLeft.equalsIgnoreCase("1"));
                g.setNewId(newID.equalsIgnoreCase("1"));
                g.setMultiTeam(multiteam.equalsIgnoreCase("1"));
                g.setTimeKeeper(timekeeper.equalsIgnoreCase("1"));

                g.setRef1Name(ref1name);
                g.setRef1Email(ref1email);
                g.setRef2Name(ref2name);
                g.setRef2Email(ref2email);

                g.setLinesman1Name(linesman1name);
                g.setLinesman2Name(linesman2name);
                g.setRef1Sig(ref1sig);

                g.setDateGMT(dGMT);

                TeamDao dao = new TeamDao();
                Team team1=dao.getTeamDB(teamid, db);
                Team team2=dao.getTeamDB(team2id, db);

                g.setTeam1(team1);
                g.setTeam2(team2);

                // A test game (type -1) still in state 1 is scored and stored as finished before
                // it is listed. Of the five kinds, only ALLTEAM has no state filter, so only it
                // can reach this branch, and then a listing call writes to the database.
                if(g.getGameType() == -1 && g.getGameState() == 1) //Test game
                    games.add(finishTestGame(g));
                else
                    games.add(g);
            }while(gamesRecords.moveToNext());
        }
        gamesRecords.close();
        return games;
    } // end of method

    /**
     * Collects finished regular games (state 2, type 0) with NewID 1, one query per team, matching
     * TeamID only. Unlike getGame, these objects carry the Comment but no Team objects. A team
     * listed twice contributes its games twice.
     */
    @SuppressLint("Range")
    public List<Game> getGamesForUpdate(List<Team> teams)
    {
        List<Game> games=new ArrayList<>();
        Cursor gamesRecords = null;
        for(Team t : teams)
        {
             // Closes the previous team's cursor before the variable is reassigned; the last
             // cursor is closed after the loop.
             if(gamesRecords != null) gamesRecords.close();
             gamesRecords=db.rawQuery("SELECT IFNULL(Games.TeamID,'') AS TeamID,"+
                    "IFNULL(Games.GameID,'') AS GameID," +
                    "IFNULL(Games.Team2ID,'') AS Team2ID,"+
                    "IFNULL(Games.GameName,'') AS GameName,"+
                    "IFNULL(Games.GameDescr,'') AS GameDescr,"+
                    "IFNULL(Games.Date,'') AS Date,"+
                    "IFNULL(Games.Location,'') AS Location,"+
                    "IFNULL(Games.TeamStartLeft,'') AS TeamStartLeft,"+
                    "IFNULL(Games.GameState,'') AS GameState,"+
                    "IFNULL(Games.GameType,'') AS GameType,"+
                    "IFNULL(Games.FinalScore,'') AS FinalScore,"+
                    "IFNULL(Games.NewID,'') AS NewID,"+
                    "IFNULL(Games.Result,'') AS Result,"+
                    "IFNULL(Games.ReportType,'') AS ReportType,"+
                    "IFNULL(Games.StatsType,'0') AS gameStatsType, "+
                    "IFNULL(Games.Comment,'') AS Comment, "+
                    "IFNULL(Games.MultiTeam, '') AS MultiTeam, "+
                    "IFNULL(Games.TimeKeeper, '') AS TimeKeeper, "+
                    "IFNULL(Games.Ref1Name,'') AS Ref1Name, "+
                    "IFNULL(Games.Ref1Email,'') AS Ref1Email, "+
                    "IFNULL(Games.Ref2Name,'') AS Ref2Name, "+
                    "IFNULL(Games.Ref2Email,'') AS Ref2Email, "+
                    "IFNULL(Games.Linesman1Name,'') AS Linesman1Name, "+
                    "IFNULL(Games.Linesman2Name,'') AS Linesman2Name, "+
                    "IFNULL(Games.Ref1Sig,'') AS Ref1Sig, "+
                    "IFNULL(Games.DateGMT,'') AS dateGMT "
                    + "FROM Games WHERE (TeamID = ?) AND Games.GameState='2' AND Games.GameType='0' AND Games.NewID='1'",new String[]{t.getTeamID()});

            if(gamesRecords.moveToFirst())
            {
                do
                {
                    String gameid = gamesRecords.getString(gamesRecords.getColumnIndex("GameID"));
                    String teamid = gamesRecords.getString(gamesRecords.getColumnIndex("TeamID"));
                    String team2id=gamesRecords.getString(gamesRecords.getColumnIndex("Team2ID"));
                    String gameName = gamesRecords.getString(gamesRecords.getColumnIndex("GameName"));
                    String gDescr = gamesRecords.getString(gamesRecords.getColumnIndex("GameDescr"));
                    String gDate = gamesRecords.getString(gamesRecords.getColumnIndex("Date"));
                    String gLocation = gamesRecords.getString(gamesRecords.getColumnIndex("Location"));
                    String teamStartLeft = gamesRecords.getString(gamesRecords.getColumnIndex("TeamStartLeft"));
                    int gState = gamesRecords.getInt(gamesRecords.getColumnIndex("GameState"));
                    int gType=gamesRecords.getInt(gamesRecords.getColumnIndex("GameType"));
                    String finalScore=gamesRecords.getString(gamesRecords.getColumnIndex("FinalScore"));
                    String newID=gamesRecords.getString(gamesRecords.getColumnIndex("NewID"));
                    String result=gamesRecords.getString(gamesRecords.getColumnIndex("Result"));
                    String reportType=gamesRecords.getString(gamesRecords.getColumnIndex("ReportType"));
                    int akStatsType=gamesRecords.getInt(gamesRecords.getColumnIndex("gameStatsType"));
                    String comment = gamesRecords.getString(gamesRecords.getColumnIndex("Comment"));
                    String multiteam = gamesRecords.getString(gamesRecords.getColumnIndex("MultiTeam"));
                    String timekeeper = gamesRecords.getString(gamesRecords.getColumnIndex("TimeKeeper"));

                    String ref1name = gamesRecords.getString(gamesRecords.getColumnIndex("Ref1Name"));
                    String ref1email = gamesRecords.getString(gamesRecords.getColumnIndex("Ref1Email"));
                    String ref2name = gamesRecords.getString(gamesRecords.getColumnIndex("Ref2Name"));
                    String ref2email = gamesRecords.getString(gamesRecords.getColumnIndex("Ref2Email"));

                    String linesman1name = gamesRecords.getString(gamesRecords.getColumnIndex("Linesman1Name"));
                    String linesman2name = gamesRecords.getString(gamesRecords.getColumnIndex("Linesman2Name"));
                    byte[] ref1sig = gamesRecords.getBlob(gamesRecords.getColumnIndex("Ref1Sig"));

                    Date dtGDate = stringToDate(gDate);
                    String sDate = gamesRecords.getString(gamesRecords.getColumnIndex("dateGMT"));
                    if(sDate == null || sDate.equalsIgnoreCase("") || sDate.equalsIgnoreCase(" "))
                    {
                        SimpleDateFormat ft = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.US);
                        ft.setTimeZone(TimeZone.getTimeZone("GMT"));
                        sDate = ft.format(dtGDate);
                    }
                    Timestamp dGMT = convertStringToTimestamp(sDate);
                    Game g= new Game();
                    g.setGameID(gameid);
                    g.setTeamID(teamid);
                    g.setTeam2ID(team2id);
                    g.setGameName(gameName);
                    g.setGameDescr(gDescr);
                    g.setDate(dtGDate);
                    g.setLocation(gLocation);
                    g.setGameState(gState);
                    g.setGameType(gType);
                    g.setFinalScore(finalScore);
                    g.setResult(result);
                    g.setReportType(reportType);
                    g.setGameStatsType(akStatsType);
                    g.setComment(comment);
                    g.setTeamStartLeft(teamStartLeft.equalsIgnoreCase("1"));
                    g.setNewId(newID.equalsIgnoreCase("1"));
                    g.setMultiTeam(multiteam.equalsIgnoreCase("1"));
                    g.setTimeKeeper(timekeeper.equalsIgnoreCase("1"));

                    g.setRef1Name(ref1name);
                    g.setRef1Email(ref1email);
                    g.setRef2Name(ref2name);
                    g.setRef2Email(ref2email);

                    g.setLinesman1Name(linesman1name);
                    g.setLinesman2Name(linesman2name);
                    g.setRef1Sig(ref1sig);

                    g.setDateGMT(dGMT);

                    games.add(g);
                }while(gamesRecords.moveToNext());
            }
        }
        if(gamesRecords != null) gamesRecords.close();
        return games;
    }

    /**
     * Returns the ids of regular games (type 0) in which teamID plays on either side, in whatever
     * order SQLite returns them.
     */
    @SuppressLint("Range")
    public List<String> getAllGamesID(String teamID)
    {
        List<String> gamesID = new ArrayList<>();

        Cursor gameRecords=db.rawQuery("SELECT Games.GameID AS GameID " +
                "FROM Games " +
                "WHERE Games.gameType ='0' AND (Games.TeamID =? OR Games.Team2ID =?)", new String[]{teamID,teamID});

        if(gameRecords.moveToFirst())
        {
            do
            {
                String gid = gameRecords.getString(gameRecords.getColumnIndex("GameID"));
                gamesID.add(gid);

            }while(gameRecords.moveToNext());
        }
        gameRecords.close();
        return gamesID;
    }

    /**
     * Formats in the device time zone with English day and month names. stringToDate reads this
     * form back, since its EEE and dd fields accept this output when parsing.
     */
    private String convertDateToString(Date gameDate)
    {
        SimpleDateFormat sdfDate = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.ENGLISH);
        String strDate = sdfDate.format(gameDate);
        return strDate;
    }

    /**
     * Looks for an unfinished regular game (state 1, type 0) for the teams in list order. The
     * first team that has one decides, and its first row by Date is taken. Returns null when no
     * listed team has such a game. It queries the given handle rather than the field and loads
     * both teams from it.
     */
    @SuppressLint("Range")
    public Game getTheFirstUnfinishedGame(List<String> teams, SQLiteDatabase db){
        Game g=null;
        Cursor gamesRecords = null;
        for(String team : teams){
            if(gamesRecords != null) gamesRecords.close();
            gamesRecords = db.rawQuery("SELECT IFNULL(Games.TeamID,'') AS TeamID,"+
                    "IFNULL(Games.GameID,'') AS GameID," +
                    "IFNULL(Games.Team2ID,'') AS Team2ID,"+
                    "IFNULL(Games.GameName,'') AS GameName,"+
                    "IFNULL(Games.GameDescr,'') AS GameDescr,"+
                    "IFNULL(Games.Date,'') AS Date,"+
                    "IFNULL(Games.Location,'') AS Location,"+
                    "IFNULL(Games.TeamStartLeft,'') AS TeamStartLeft,"+
                    "IFNULL(Games.GameState,'') AS GameState,"+
                    "IFNULL(Games.GameType,'') AS GameType,"+
                    "IFNULL(Games.FinalScore,'') AS FinalScore,"+
                    "IFNULL(Games.NewID,'') AS NewID,"+
                    "IFNULL(Games.Result,'') AS Result,"+
                    "IFNULL(Games.ReportType,'') AS ReportType,"+
                    "IFNULL(Games.StatsType,'0') AS gameStatsType, "+
                    "IFNULL(Games.Comment,'') AS Comment, "+
                    "IFNULL(Games.MultiTeam, '') AS MultiTeam, "+
                    "IFNULL(Games.TimeKeeper, '') AS TimeKeeper, "+
                    "IFNULL(Games.Ref1Name,'') AS Ref1Name, "+
                    "IFNULL(Games.Ref1Email,'') AS Ref1Email, "+
                    "IFNULL(Games.Ref2Name,'') AS Ref2Name, "+
                    "IFNULL(Games.Ref2Email,'') AS Ref2Email, "+
                    "IFNULL(Games.Linesman1Name,'') AS Linesman1Name, "+
                    "IFNULL(Games.Linesman2Name,'') AS Linesman2Name, "+
                    "IFNULL(Games.Ref1Sig,'') AS Ref1Sig, "+
                    "IFNULL(Games.DateGMT,'') AS dateGMT "
                    + "FROM Games WHERE (TeamID = ? OR Team2ID = ?) AND Games.GameState=1 " +
                    " AND Games.GameType=0 ORDER BY Games.Date LIMIT 1",new String[]{team,team});

            if(gamesRecords.moveToFirst()) {
                String gameid = gamesRecords.getString(gamesRecords.getColumnIndex("GameID"));
                String teamid = gamesRecords.getString(gamesRecords.getColumnIndex("TeamID"));
                String team2id = gamesRecords.getString(gamesRecords.getColumnIndex("Team2ID"));
                String gameName = gamesRecords.getString(gamesRecords.getColumnIndex("GameName"));
                String gDescr = gamesRecords.getString(gamesRecords.getColumnIndex("GameDescr"));
                String gDate = gamesRecords.getString(gamesRecords.getColumnIndex("Date"));
                String gLocation = gamesRecords.getString(gamesRecords.getColumnIndex("Location"));
                String teamStartLeft = gamesRecords.getString(gamesRecords.getColumnIndex("TeamStartLeft"));
                int gState = gamesRecords.getInt(gamesRecords.getColumnIndex("GameState"));
                int gType = gamesRecords.getInt(gamesRecords.getColumnIndex("GameType"));
                String finalScore = gamesRecords.getString(gamesRecords.getColumnIndex("FinalScore"));
                String newID = gamesRecords.getString(gamesRecords.getColumnIndex("NewID"));
                String result = gamesRecords.getString(gamesRecords.getColumnIndex("Result"));
                String reportType = gamesRecords.getString(gamesRecords.getColumnIndex("ReportType"));
                int akStatsType = gamesRecords.getInt(gamesRecords.getColumnIndex("gameStatsType"));
                String comment = gamesRecords.getString(gamesRecords.getColumnIndex("Comment"));
                String multiteam = gamesRecords.getString(gamesRecords.getColumnIndex("MultiTeam"));
                String timekeeper = gamesRecords.getString(gamesRecords.getColumnIndex("TimeKeeper"));

                String ref1name = gamesRecords.getString(gamesRecords.getColumnIndex("Ref1Name"));
                String ref1email = gamesRecords.getString(gamesRecords.getColumnIndex("Ref1Email"));
                String ref2name = gamesRecords.getString(gamesRecords.getColumnIndex("Ref2Name"));
                String ref2email = gamesRecords.getString(gamesRecords.getColumnIndex("Ref2Email"));

                String linesman1name = gamesRecords.getString(gamesRecords.getColumnIndex("Linesman1Name"));
                String linesman2name = gamesRecords.getString(gamesRecords.getColumnIndex("Linesman2Name"));
                byte[] ref1sig = gamesRecords.getBlob(gamesRecords.getColumnIndex("Ref1Sig"));

                Date dtGDate = stringToDate(gDate);
                String sDate = gamesRecords.getString(gamesRecords.getColumnIndex("dateGMT"));
                if (sDate == null || sDate.equalsIgnoreCase("") || sDate.equalsIgnoreCase(" ")) {
                    SimpleDateFormat ft = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.US);
                    ft.setTimeZone(TimeZone.getTimeZone("GMT"));
                    sDate = ft.format(dtGDate);
                }
                Timestamp dGMT = convertStringToTimestamp(sDate);

                g = new Game();
                g.setGameID(gameid);
                g.setTeamID(teamid);
                g.setTeam2ID(team2id);
                g.setGameName(gameName);
                g.setGameDescr(gDescr);
                g.setDate(dtGDate);
                g.setLocation(gLocation);
                g.setGameState(gState);
                g.setGameType(gType);
                g.setFinalScore(finalScore);
                g.setResult(result);
                g.setReportType(reportType);
                g.setGameStatsType(akStatsType);
                g.setComment(comment);
                g.setTeamStartLeft(teamStartLeft.equalsIgnoreCase("1"));
                g.setNewId(newID.equalsIgnoreCase("1"));
                g.setMultiTeam(multiteam.equalsIgnoreCase("1"));
                g.setTimeKeeper(timekeeper.equalsIgnoreCase("1"));

                g.setRef1Name(ref1name);
                g.setRef1Email(ref1email);
                g.setRef2Name(ref2name);
                g.setRef2Email(ref2email);

                g.setLinesman1Name(linesman1name);
                g.setLinesman2Name(linesman2name);
                g.setRef1Sig(ref1sig);

                g.setDateGMT(dGMT);

                TeamDao dao = new TeamDao();
                Team team1 = dao.getTeamDB(teamid, db);
                Team team2 = dao.getTeamDB(team2id, db);

                g.setTeam1(team1);
                g.setTeam2(team2);
                // Stops at the first match, so later teams in the list are not queried.
                break;
            }
        }
        if(gamesRecords != null) gamesRecords.close();
        return g;
    }

    /**
     * True when teamID, as the first team only, has a regular game in state 1.
     */
    public boolean hasUnfinishedGame(String teamID)
    {
        Cursor outGames=db.rawQuery("SELECT Games.GameID as GameID FROM Games where Games.GameType='0' AND Games.GameState='1' AND Games.TeamID=?",new String[]{teamID});
        boolean gamesList = outGames.moveToFirst();
        outGames.close();
        return gamesList;
    }

    /**
     * Returns the ids of all test games (type -1), read through the column alias Games.
     */
    @SuppressLint("Range")
    public List<String> testGameList()
    {
        List<String> gamesID = new ArrayList<>();
        Cursor outGames=db.rawQuery("SELECT Games.GameID as Games FROM Games WHERE Games.GameType=-1", null);
        if(outGames.moveToFirst())
        {
            do
            {
                gamesID.add(outGames.getString(outGames.getColumnIndex("Games")));
            }while(outGames.moveToNext());
        }
        outGames.close();
        return gamesID;
    }

    /**
     * Deletes every test game together with its events and players on ice, in that order. The game
     * row goes only after both child deletes report success. delMessage is overwritten for each
     * game, so the value returned reflects the last game handled. With no test games, the method
     * returns true.
     */
    public boolean deleteAllTestGame()
    {
        boolean delMessage = false;
        Boolean delEvents = false;
        Boolean delPlayersOnIce = false;
        List<String> testGames = testGameList();
        if(testGames.size() > 0)
        {
            for(String gmID : testGames)
            {
                // GameEventDao and PlayersOnIceDao are given this same handle, so every delete
                // runs on one connection.
                delEvents = new GameEventDao().deleteAllGameEventWithDb(gmID, db);
                if(delEvents)
                {
                    delPlayersOnIce = new PlayersOnIceDao().deletePlayersOnIceForGameWithDb(gmID, db);
                    if(delPlayersOnIce)
                    {
                        try
                        {
                            db.execSQL("DELETE FROM Games WHERE Games.GameID=? ",new String[]{gmID});
                            delMessage = true;
                        }
                        catch (SQLException e)
                        {
                            // A failed delete is recorded to Crashlytics and marks the result
                            // false, and the loop carries on with the next test game.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            delMessage = false;
                        }
                    }
                    else
                    {
                        delMessage = false;
                    }
                }
                else
                {
                    delMessage = false;
                }
            }
            return delMessage;
        }
        return true;
    }

    /**
     * Scores a test game from its goal totals and marks it finished. Equal totals give T,
     * scores[0] above scores[1] gives W, and otherwise L. For totals 3 and 1 the result is W with
     * final score 3-1. The state becomes 2 and updateGameOnFinished writes it, so the game leaves
     * the state-1 set.
     */
    private Game finishTestGame(Game g)
    {
        GameEventDao gameEventDao = new GameEventDao();
        int[] scores = gameEventDao.getTotalGoalsDb(g, db);
        if(scores[0] == scores[1])
        {
            g.setResult("T");
        }
        else if(scores[0] > scores[1])
        {
            g.setResult("W");
        }
        else
        {
            g.setResult("L");
        }
        g.setFinalScore(scores[0] + "-" + scores[1]);
        g.setGameState(2);
        updateGameOnFinished(g);
        return g;
    }
    /**
     * Returns null when the text does not match the pattern. The text is parsed in GMT.
     */
    private Timestamp convertStringToTimestamp(String strDate) {
        Timestamp timestamp = null;
        SimpleDateFormat ft = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.US);
        ft.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = ft.parse(strDate);
            // Timestamp keeps the parsed instant in milliseconds; the pattern stops at minutes, so
            // seconds and milliseconds come out as zero.
            timestamp = new Timestamp(date.getTime());
        } catch (ParseException ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return timestamp;
    }

    /**
     * Deletes every game in which teamID plays on either side, using the given handle. Returns
     * false after recording to Crashlytics when SQLite raises SQLException. Event and player rows
     * for those games are not touched here.
     */
    public boolean deleteGamesForTeamWithDb(String teamID, SQLiteDatabase db)
    {
        boolean delMessage;

        try
        {
            db.execSQL("DELETE FROM Games WHERE ( Games.TeamID=? OR Games.Team2ID=? ) ",new String[]{teamID,teamID});
            delMessage = true;
        }
        catch (SQLException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            delMessage = false;
        }

        return delMessage;
    }

    /**
     * Removes one game row by id. It returns true even when no row matched, since only an
     * SQLException produces false.
     */
    public boolean deleteGame(String gameID)
    {
        boolean delMessage;

        try
        {
            db.execSQL("DELETE FROM Games WHERE Games.GameID=? ",new String[]{gameID});
            delMessage = true;
        }
        catch (SQLException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            delMessage = false;
        }

        return delMessage;
    }

    /**
     * Distinct locations stored in Games; NULL and empty merge into one empty entry through
     * IFNULL. The loop starts with moveToNext because a fresh cursor sits before the first row.
     */
    @SuppressLint("Range")
    public List<String> getAllLocations()
    {
        List<String> locations = new ArrayList<>();
        Cursor myLocations=db.rawQuery("SELECT DISTINCT IFNULL(Games.Location,'') AS Location from Games",null);
        while (myLocations.moveToNext())
        {
            locations.add(myLocations.getString(myLocations.getColumnIndex("Location")));
        }
        myLocations.close();
        return locations;
    }

    /**
     * Distinct report types, collected the same way as getAllLocations, including the single empty
     * entry for NULL or blank values.
     */
    @SuppressLint("Range")
    public List<String> getAllReportTypes()
    {
        List<String> reports = new ArrayList<>();
        Cursor myReports=db.rawQuery("SELECT DISTINCT IFNULL(Games.ReportType,'') AS ReportType from Games",null);
        while (myReports.moveToNext())
        {
            reports.add(myReports.getString(myReports.getColumnIndex("ReportType")));
        }
        myReports.close();
        return reports;
    }

    /**
     * Parses a stored Date string in the device time zone. When parsing fails, including on the
     * empty text the readers substitute for NULL, it records the exception and returns the current
     * time instead of null.
     */
    public Date stringToDate(String strDate)
    {
        DateFormat format = new SimpleDateFormat("EEE MMM dd yyyy, hh:mm a", Locale.ENGLISH);
        Date date = null;
        try
        {
            date = format.parse(strDate);
        }
        catch (ParseException ex)
        {
            date = fixedDate();
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return date;
    }
    /**
     * Returns the current time truncated to the minute: formatting with a pattern that stops at
     * minutes and parsing back drops seconds and milliseconds, so 19:05:42 becomes 19:05:00. If
     * that parse fails, the untruncated time from new Date() is kept.
     */
    private Date fixedDate()
    {
        SimpleDateFormat ft = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.ENGLISH);
        String strDate = ft.format(Calendar.getInstance(Locale.getDefault()).getTime());
        Date date = new Date();
        try {
            date = ft.parse(strDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return date;
    }

    /**
     * Brings an older Games table up to the columns this class reads and writes by adding each one
     * that is missing. It needs db opened through write(), since it issues ALTER TABLE. Each call
     * does nothing once its column exists, so running it repeatedly leaves the table unchanged.
     */
    public void checkNewColumns()
    {
        checkForColumnInTable("Games", "StatsType", "INTEGER", "1");

        //Multi Team Games
        checkForColumnInTable("Games", "MultiTeam", "INTEGER", "1");//Values 0/1 - False/True

        checkForColumnInTable("Games", "TimeKeeper", "INTEGER", "1");//Values 0/1 - False/True

        //Ref name and email
        checkForColumnInTable("Games", "Ref1Name", "VARCHAR", "100");
        checkForColumnInTable("Games", "Ref1Email", "VARCHAR", "100");
        checkForColumnInTable("Games", "Ref2Name", "VARCHAR", "100");
        checkForColumnInTable("Games", "Ref2Email", "VARCHAR", "100");
        //Linesman name
        checkForColumnInTable("Games", "Linesman1Name", "VARCHAR", "100");
        checkForColumnInTable("Games", "Linesman2Name", "VARCHAR", "100");
        //Signature
        checkForColumnInTable("Games", "Ref1Sig", "BLOB", "");
        //Game date in GMT
        checkForColumnInTable("Games", "DateGMT", "DATETIME", "");
    }

    /**
     * Id-only counterpart of getGamesForUpdate on the given handle. It returns finished regular
     * games with NewID 1 where the trimmed team id is the first team, so an id with surrounding
     * spaces still matches.
     */
    @SuppressLint("Range")
    public List<String> checkGamesForUpdate(List<String> teams, SQLiteDatabase db1) {
        List<String> gamesId = new ArrayList<>();
        Cursor gamesRecords = null;
        for (String team : teams) {
            if (gamesRecords != null) gamesRecords.close();
            // WHERE joined directly to (TeamID is still valid SQL, because the parenthesis
            // separates the tokens.
            gamesRecords = db1.rawQuery("SELECT Games.GameID as GameID FROM Games WHERE" +
                            "(TeamID = ?) AND Games.GameState='2' AND Games.GameType='0' AND Games.NewID='1'",
                    new String[]{team.trim()});
            if (gamesRecords.moveToFirst()) {
                do {
                    String gameID = gamesRecords.getString(gamesRecords.getColumnIndex("GameID"));
                    gamesId.add(gameID);
                } while (gamesRecords.moveToNext());
            }
        }
        if (gamesRecords != null) gamesRecords.close();
        return gamesId;
    }
}
