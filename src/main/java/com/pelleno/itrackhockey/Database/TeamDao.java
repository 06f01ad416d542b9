/*
 * Reads and writes the Teams table of the app's local SQLite database, and maps each row to and
 * from a Team object. A caller builds the DAO with a Context and then calls read() or write() to
 * open the shared db field. Most queries use that field, so they fail until one of those calls has
 * run, and close() releases the helper afterwards. Methods that write or select the Age, Club,
 * TeamLevel, League and UserPermission columns first add any of them that are missing. The NewID
 * column marks teams waiting for upload: updateTeamToNew sets it, getTeamsForUpload reads it, and
 * updateTeamsUploadFinished clears it.
 */
package com.pelleno.itrackhockey.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds its own helper and database handle. Methods that build child DAOs
 * (PlayerDao, GameDao and the others) pass them this handle, so all their work uses the same
 * connection.
 */
public class TeamDao {
	/**
	 * Assigned only by read() or write(). It stays null until then, so any method that uses it
	 * throws NullPointerException if called before opening.
	 */
	private SQLiteDatabase db;
	/**
	 * Created only by the Context constructor. After the no-arg constructor it is null, so read(),
	 * write() and close() need the Context constructor.
	 */
	private DBOpenHelper dbHelper;
	private Context context;

	/**
	 * Leaves every field null. Only getTeamDB and updateTeamToNewWithDB work on an instance built
	 * this way, because they take their own database handle.
	 */
	public TeamDao() {
	}

	/**
	 * Adds a column to an older table that lacks it. A one-row SELECT * returns a cursor whose
	 * column names are the table's columns, and getColumnIndex returns -1 when the name is absent.
	 * Because all four strings are joined straight into the SQL text, they must be plain
	 * identifiers and type words. For example, ("Teams","Age","VARCHAR","25") runs "ALTER TABLE
	 * Teams ADD COLUMN Age VARCHAR(25)", while an empty size leaves off the parentheses.
	 */
	private void checkForColumnInTable(@NonNull String tableName, @NonNull String columnName, @NonNull String columnDatatype, @NonNull String columnSize) {
		String selectQuery = "SELECT * FROM " + tableName + " LIMIT 1";

		Cursor cursor = db.rawQuery(selectQuery, null);
		int columnIndex = cursor.getColumnIndex(columnName);

		// Check if the column is present or not
		if (columnIndex < 0) {
			// An empty columnSize means the type is written with no size suffix.
			if (columnSize.equalsIgnoreCase("")) {
				String alter = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnDatatype;
				db.execSQL(alter);
			} else {
				String alter = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnDatatype + "(" + columnSize + ")";
				db.execSQL(alter);
			}
		}

		cursor.close();
	}

	/**
	 * Upserts teams received from the server, matching on TeamID. An existing row is updated in
	 * place and an unknown id is inserted. The method returns the non-empty TeamImage values that
	 * each updated row held before it was overwritten, so the caller gets the old images. A
	 * failure on one team is logged and the loop moves on to the next team.
	 */
	public List<String> addTeamFromServer(List<Team> teams) {
		Cursor cursor = null;
		ContentValues cv = new ContentValues();
		List<String> imagesToUpload = new ArrayList<>();
		// These columns must exist before the loop puts values into them; otherwise the update or
		// insert names an unknown column and fails.
		checkForColumnInTable("Teams", "UserPermission", "INTEGER", "1");
		checkForColumnInTable("Teams", "Age", "VARCHAR", "25");
		checkForColumnInTable("Teams", "TeamLevel", "VARCHAR", "50");
		checkForColumnInTable("Teams", "Club", "VARCHAR", "100");
		checkForColumnInTable("Teams", "League", "VARCHAR", "75");

		for (Team team : teams) {
			String existingImage;
			// IFNULL turns a null image into '', so the string read back is never null and can be
			// compared directly.
			String sql = "SELECT Teams.TeamID AS TeamID, IFNULL(Teams.TeamImage,'') AS Image FROM Teams WHERE Teams.TeamID =?";
			// The cursor variable is reused on each pass, so the previous team's cursor is closed
			// before the new query replaces it.
			if (cursor != null) {
				cursor.close();
			}
			cursor = db.rawQuery(sql, new String[]{team.getTeamID().trim()});
			// A returned row means the team is already stored locally, so this team takes the
			// update branch.
			if (cursor.moveToFirst()) {
				existingImage = cursor.getString(cursor.getColumnIndex("Image"));
				// The old image is saved here because the TeamImage value put below overwrites it
				// in the row.
				if (!existingImage.equalsIgnoreCase(""))
					imagesToUpload.add(existingImage);

				// The update branch writes neither TeamID nor NewID, so an existing row keeps its
				// id and its pending-upload flag.
				cv.put("TeamName", team.getTeamName());
				String color = team.getTeamColor();
				// A null or empty colour is stored as "#000000", so TeamColor is never left blank.
				// insertTeam and updateTeam follow the same rule.
				if (color == null || color.equals("")) {
					cv.put("TeamColor", "#000000");
				} else {
					cv.put("TeamColor", color);
				}
				cv.put("TeamShort", team.getTeamShort());
				cv.put("Util3", team.getTeamSeason());
				cv.put("UserID", team.getUserId());
				cv.put("TeamImage", team.getTeamImage());
				cv.put("TeamDescr", team.getTeamDescr());
				cv.put("Score", team.getScore());
				cv.put("UserPermission", team.getUserPermission());
				cv.put("Age", team.getTeamAge());
				cv.put("TeamLevel", team.getTeamLevel());
				cv.put("Club", team.getTeamClub());
				cv.put("League", team.getTeamLeague());
				// The inner finally always ends the transaction, even when update throws, so no
				// transaction is left open on the connection.
				try {
					db.beginTransaction();
					try {
						db.update("Teams", cv, "TeamID=?", new String[]{team.getTeamID()});
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
					// The same ContentValues object serves every team in the loop, so it is
					// emptied once a write has gone through.
					cv.clear();
				} catch (SQLiteException e) {
					FirebaseCrashlytics.getInstance().recordException(e);

				}
			} else {
				// A new row also gets TeamID and NewID. Android binds the Boolean from isNew() as
				// 1 or 0, and the readers below compare that value with 1.
				cv.put("TeamID", team.getTeamID());
				cv.put("TeamName", team.getTeamName());
				String color = team.getTeamColor();
				if (color == null || color.equals("")) {
					cv.put("TeamColor", "#000000");
				} else {
					cv.put("TeamColor", color);
				}
				cv.put("TeamShort", team.getTeamShort());
				cv.put("Util3", team.getTeamSeason());
				cv.put("NewID", team.isNew());
				cv.put("UserID", team.getUserId());
				cv.put("TeamImage", team.getTeamImage());
				cv.put("TeamDescr", team.getTeamDescr());
				cv.put("Score", team.getScore());
				cv.put("UserPermission", team.getUserPermission());
				cv.put("Age", team.getTeamAge());
				cv.put("TeamLevel", team.getTeamLevel());
				cv.put("Club", team.getTeamClub());
				cv.put("League", team.getTeamLeague());
				// Any SQLiteException from this insert is recorded, and the loop goes on to the
				// next team.
				try {
					db.beginTransaction();
					db.insert("Teams", null, cv);
					db.setTransactionSuccessful();
					db.endTransaction();
					cv.clear();
				} catch (SQLiteException e) {
					FirebaseCrashlytics.getInstance().recordException(e);

				}
			}
		}

		// Only the last team's cursor is still open here; each earlier one was closed at the top
		// of the next pass.
		if (cursor != null) {
			cursor.close();
		}
		return imagesToUpload;
	}

	@SuppressLint("Range")
	public boolean checkForUpload(String userId) {
		List<String> teamIds = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT Teams.TeamID AS TeamID FROM Teams WHERE Teams.UserID =?", new String[]{userId.trim()});
		if (cursor.moveToFirst()) {
			do {
				int TeamIDColIndex = cursor.getColumnIndex("TeamID");
				String TeamID = cursor.getString(TeamIDColIndex);
				teamIds.add(TeamID);

			} while (cursor.moveToNext());
		}
		// The cursor is closed before GameDao runs its own queries on the same connection.
		cursor.close();
		GameDao gameDao = new GameDao();
		List<String> games = gameDao.checkGamesForUpdate(teamIds, db);
		return games.size() > 0;
	}

	/**
	 * Deletes a team's rows in order: players, then games, game events and players on ice, and
	 * finally the Teams row itself. Each step runs only when the one before it returned true, so a
	 * false result at any step leaves the later data, including the team row, in place. No
	 * transaction covers the steps, so the deletions already done stay done.
	 */
	public void deleteTeamDetails(String teamId) {
		PlayerDao playerDao = new PlayerDao();
		GameDao gameDao = new GameDao();
		GameEventDao gameEventDao = new GameEventDao();
		PlayersOnIceDao playersOnIceDao = new PlayersOnIceDao();
		if (playerDao.deletePlayersForTeamWithDb(teamId, db)) {
			if (gameDao.deleteGamesForTeamWithDb(teamId, db)) {
				if (gameEventDao.deleteAllGameEventForTeamWithDb(teamId, db)) {
					if (playersOnIceDao.deletePlayersOnIceForTeamWithDb(teamId, db)) {
						try {
							// The team id is bound as an argument rather than joined into the SQL
							// string. A failure here is only recorded, so the caller gets no sign
							// of it.
							db.execSQL("DELETE FROM Teams WHERE Teams.TeamID=? ", new String[]{teamId});
						} catch (SQLException e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}
				}
			}
		}
	}

	@SuppressLint("Range")
	public List<String> getAllAges() {
		List<String> ages = new ArrayList<>();
		String query = "SELECT DISTINCT IFNULL(Teams.Age,'') AS TeamAge from Teams";
		try {
			Cursor cursor = db.rawQuery(query, null);

			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						int TeamAgeColIndex = cursor.getColumnIndex("TeamAge");
						String TeamAge = cursor.getString(TeamAgeColIndex);
						ages.add(TeamAge);
					}
				} finally {
					// The finally closes the cursor even when reading a row throws.
					cursor.close();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return ages;
	}

	@SuppressLint("Range")
	public List<String> getAllClubs() {
		List<String> clubs = new ArrayList<>();
		String query = "SELECT DISTINCT IFNULL(Teams.Club,'') AS TeamClub from Teams";
		try {
			Cursor cursor = db.rawQuery(query, null);

			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						int TeamClubColIndex = cursor.getColumnIndex("TeamClub");
						String TeamClub = cursor.getString(TeamClubColIndex);
						clubs.add(TeamClub);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return clubs;
	}

	@SuppressLint("Range")
	public List<String> getAllLeagues() {
		List<String> leagues = new ArrayList<>();
		String query = "SELECT DISTINCT IFNULL(Teams.League,'') AS TeamLeague from Teams";
		try {
			Cursor cursor = db.rawQuery(query, null);

			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						int TeamLeagueColIndex = cursor.getColumnIndex("TeamLeague");
						String TeamLeague = cursor.getString(TeamLeagueColIndex);
						leagues.add(TeamLeague);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return leagues;
	}

	@SuppressLint("Range")
	public List<String> getAllLevels() {
		List<String> levels = new ArrayList<>();
		String query = "SELECT DISTINCT IFNULL(Teams.TeamLevel,'') AS TeamLevel from Teams";
		try {
			Cursor cursor = db.rawQuery(query, null);

			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						int TeamLevelColIndex = cursor.getColumnIndex("TeamLevel");
						String TeamLevel = cursor.getString(TeamLevelColIndex);
						levels.add(TeamLevel);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return levels;
	}

	@SuppressLint("Range")
	public List<String> getAllSeasons() {
		List<String> seasons = new ArrayList<>();
		String query = "SELECT DISTINCT IFNULL(Teams.Util3,'') AS TeamSeason from Teams";
		try {
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						int TeamSeasonColIndex = cursor.getColumnIndex("TeamSeason");
						String TeamSeason = cursor.getString(TeamSeasonColIndex);
						seasons.add(TeamSeason);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return seasons;
	}

	@SuppressLint("Range")
	public List<Team> getAllTeamsOpp(String userUUID, String callingTeamID) {
		List<Team> allteams = new ArrayList<>();
		String sql = "SELECT IFNULL(Teams.TeamID,'') AS TeamID," +
				"IFNULL(Teams.TeamName,'') AS TeamName," +
				"IFNULL(Teams.TeamDescr,'') AS TeamDescr," +
				"IFNULL(Teams.TeamColor,'') AS TeamColor," +
				"IFNULL(Teams.TeamShort,'') AS TeamShort," +
				"IFNULL(Teams.Util3,'') AS TeamSeason," +
				"IFNULL(Teams.Score,'') AS Score," +
				"IFNULL(Teams.NewID,'') AS NewID," +
				"IFNULL(Teams.UserID,'') AS UserID," +
				"IFNULL(Teams.TeamImage,'') AS TeamImage," +
				"IFNULL(Teams.TeamLogo,'')AS TeamLogo," +
				"IFNULL(Teams.UserPermission,'') AS UserPermission," +
				" IFNULL(Teams.Age,'') AS TeamAge," +
				" IFNULL(Teams.Club,'') AS TeamClub," +
				" IFNULL(Teams.TeamLevel,'') AS TeamLevel," +
				" IFNULL(Teams.League,'') AS TeamLeague" +
				" FROM Teams" +
				" WHERE Teams.UserID=? AND Teams.TeamID!=?" +
				" ORDER BY " + "Teams.TeamName";

		// The result cursor stays open while PlayerDao runs its own query for each row; it is
		// closed after the loop.
		Cursor cursor = db.rawQuery(sql, new String[]{userUUID.trim(), callingTeamID.trim()});
		if (cursor.moveToFirst()) {
			do {
				int TeamIDColIndex = cursor.getColumnIndex("TeamID");
				int TeamNameColIndex = cursor.getColumnIndex("TeamName");
				int TeamDescrColIndex = cursor.getColumnIndex("TeamDescr");
				int TeamColorColIndex = cursor.getColumnIndex("TeamColor");
				int TeamShortColIndex = cursor.getColumnIndex("TeamShort");
				int TeamSeasonColIndex = cursor.getColumnIndex("TeamSeason");
				int ScoreColIndex = cursor.getColumnIndex("Score");
				int NewIDColIndex = cursor.getColumnIndex("NewID");
				int UserIDColIndex = cursor.getColumnIndex("UserID");
				int TeamImageColIndex = cursor.getColumnIndex("TeamImage");
				int UserPermissionIndex = cursor.getColumnIndex("UserPermission");
				int AgeColIndex = cursor.getColumnIndex("TeamAge");
				int LevelColIndex = cursor.getColumnIndex("TeamLevel");
				int ClubColIndex = cursor.getColumnIndex("TeamClub");
				int LeagueColIndex = cursor.getColumnIndex("TeamLeague");

				String idString = cursor.getString(TeamIDColIndex);
				String nameString = cursor.getString(TeamNameColIndex);
				String descrString = cursor.getString(TeamDescrColIndex);
				String colorString = cursor.getString(TeamColorColIndex);
				String shortString = cursor.getString(TeamShortColIndex);
				String seasonString = cursor.getString(TeamSeasonColIndex);
				String scoreString = cursor.getString(ScoreColIndex);
				// NewID is read as an integer here. A NULL becomes '' through IFNULL, and '' reads
				// as 0, so the team is treated as not new.
				int newID = cursor.getInt(NewIDColIndex);
				String userID = cursor.getString(UserIDColIndex);
				String teamImage = cursor.getString(TeamImageColIndex);
				// UserPermission goes through IFNULL the same way, so a missing value reads as 0.
				int userPermission = cursor.getInt(UserPermissionIndex);
				String ageString = cursor.getString(AgeColIndex);
				String levelString = cursor.getString(LevelColIndex);
				String clubString = cursor.getString(ClubColIndex);
				String leagueString = cursor.getString(LeagueColIndex);
				boolean newBID;
				// Any value above 0 counts as new here, while the other readers count only the
				// exact text "1"; a stored 2 would be new only in this method.
				newBID = newID > 0;
				Team team = new Team();
				team.setTeamID(idString);
				team.setTeamName(nameString);
				team.setTeamDescr(descrString);
				team.setTeamColor(colorString);
				team.setTeamShort(shortString);
				team.setTeamSeason(seasonString);
				team.setScore(scoreString);
				team.setUserId(userID);
				team.setTeamImage(teamImage);
				team.setUserPermission(userPermission);
				team.setNew(newBID);
				team.setTeamAge(ageString);
				team.setTeamLevel(levelString);
				team.setTeamClub(clubString);
				team.setTeamLeague(leagueString);

				// A new PlayerDao is created for every row and given this DAO's db, so it needs no
				// opening of its own.
				PlayerDao playerDao = new PlayerDao();
				List<Player> players = playerDao.getAllPlayersforTeamDB(idString, db);
				team.setRoster(players);
				allteams.add(team);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return allteams;
	}

	@SuppressLint("Range")
	public Game getIncompleteGames(String userId) {
		List<String> teamIds = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT Teams.TeamID AS TeamID FROM Teams WHERE Teams.UserID =?", new String[]{userId.trim()});

		if (cursor.moveToFirst()) {
			do {
				int TeamIDColIndex = cursor.getColumnIndex("TeamID");
				String TeamID = cursor.getString(TeamIDColIndex);
				teamIds.add(TeamID);

			} while (cursor.moveToNext());
		}
		GameDao gameDao = new GameDao();
		Game game = gameDao.getTheFirstUnfinishedGame(teamIds, db);
		// The cursor is closed only after GameDao returns, so it stays open during that call.
		cursor.close();
		return game;
	}

	@SuppressLint("Range")
	public Team getTeam(String teamId) {
		Team team = null;
		String sql = "SELECT IFNULL(Teams.TeamID,'') AS TeamID,IFNULL(Teams.TeamName,'') AS TeamName,IFNULL(Teams.TeamDescr,'') AS TeamDescr,IFNULL(Teams.TeamColor,'') AS TeamColor,IFNULL(Teams.TeamShort,'') AS TeamShort,IFNULL(Teams.Util3,'') AS TeamSeason,IFNULL(Teams.Score,'') AS Score,IFNULL(Teams.NewID,'') AS NewID,IFNULL(Teams.UserID,'') AS UserID,IFNULL(Teams.TeamImage,'') AS TeamImage,IFNULL(Teams.TeamLogo,'') AS TeamLogo,IFNULL(Teams.UserPermission,'') AS UserPermission, IFNULL(Teams.Age,'') AS TeamAge, IFNULL(Teams.Club,'') AS TeamClub, IFNULL(Teams.TeamLevel,'') AS TeamLevel, IFNULL(Teams.League,'') AS TeamLeague FROM Teams WHERE TeamID = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{teamId.trim()});

		if (cursor.moveToFirst()) {
			int TeamIDColIndex = cursor.getColumnIndex("TeamID");
			int TeamNameColIndex = cursor.getColumnIndex("TeamName");
			int TeamDescrColIndex = cursor.getColumnIndex("TeamDescr");
			int TeamColorColIndex = cursor.getColumnIndex("TeamColor");
			int TeamShortColIndex = cursor.getColumnIndex("TeamShort");
			int TeamSeasonColIndex = cursor.getColumnIndex("TeamSeason");
			int ScoreColIndex = cursor.getColumnIndex("Score");
			int NewIDColIndex = cursor.getColumnIndex("NewID");
			int UserIDColIndex = cursor.getColumnIndex("UserID");
			int TeamImageColIndex = cursor.getColumnIndex("TeamImage");
			int UserPermissionIndex = cursor.getColumnIndex("UserPermission");
			int AgeColIndex = cursor.getColumnIndex("TeamAge");
			int LevelColIndex = cursor.getColumnIndex("TeamLevel");
			int ClubColIndex = cursor.getColumnIndex("TeamClub");
			int LeagueColIndex = cursor.getColumnIndex("TeamLeague");

			String idString = cursor.getString(TeamIDColIndex);
			String nameString = cursor.getString(TeamNameColIndex);
			String descrString = cursor.getString(TeamDescrColIndex);
			String colorString = cursor.getString(TeamColorColIndex);
			String shortString = cursor.getString(TeamShortColIndex);
			String seasonString = cursor.getString(TeamSeasonColIndex);
			String scoreString = cursor.getString(ScoreColIndex);
			String newID = cursor.getString(NewIDColIndex);
			String userID = cursor.getString(UserIDColIndex);
			String teamImage = cursor.getString(TeamImageColIndex);
			int userPermission = cursor.getInt(UserPermissionIndex);
			String ageString = cursor.getString(AgeColIndex);
			String levelString = cursor.getString(LevelColIndex);
			String clubString = cursor.getString(ClubColIndex);
			String leagueString = cursor.getString(LeagueColIndex);
			boolean newBID;
			// NewID comes back as text, so only "1" marks the team as new; '' from a NULL and "0"
			// both give false.
			newBID = newID.equalsIgnoreCase("1");
			team = new Team();
			team.setTeamID(idString);
			team.setTeamName(nameString);
			team.setTeamDescr(descrString);
			team.setTeamColor(colorString);
			team.setTeamShort(shortString);
			team.setTeamSeason(seasonString);
			team.setScore(scoreString);
			team.setUserId(userID);
			team.setTeamImage(teamImage);
			team.setUserPermission(userPermission);
			team.setTeamAge(ageString);
			team.setTeamLevel(levelString);
			team.setTeamClub(clubString);
			team.setTeamLeague(leagueString);
			team.setNew(newBID);
		}

		cursor.close();
		return team;
	}

	@SuppressLint("Range")
	public Team getTeamDB(String teamId, SQLiteDatabase db) {
		Team team = null;
		String sql = "SELECT IFNULL(Teams.TeamID,'') AS TeamID,IFNULL(Teams.TeamName,'') AS TeamName,IFNULL(Teams.TeamDescr,'') AS TeamDescr,IFNULL(Teams.TeamColor,'') AS TeamColor,IFNULL(Teams.TeamShort,'') AS TeamShort,IFNULL(Teams.Util3,'') AS TeamSeason,IFNULL(Teams.Score,'') AS Score,IFNULL(Teams.NewID,'') AS NewID,IFNULL(Teams.UserID,'') AS UserID,IFNULL(Teams.TeamImage,'') AS TeamImage,IFNULL(Teams.TeamLogo,'') AS TeamLogo,IFNULL(Teams.UserPermission,'') AS UserPermission, IFNULL(Teams.Age,'') AS TeamAge, IFNULL(Teams.Club,'') AS TeamClub, IFNULL(Teams.TeamLevel,'') AS TeamLevel, IFNULL(Teams.League,'') AS TeamLeague FROM Teams WHERE TeamID = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{teamId.trim()});

		if (cursor.moveToFirst()) {
			int TeamIDColIndex = cursor.getColumnIndex("TeamID");
			int TeamNameColIndex = cursor.getColumnIndex("TeamName");
			int TeamDescrColIndex = cursor.getColumnIndex("TeamDescr");
			int TeamColorColIndex = cursor.getColumnIndex("TeamColor");
			int TeamShortColIndex = cursor.getColumnIndex("TeamShort");
			int TeamSeasonColIndex = cursor.getColumnIndex("TeamSeason");
			int ScoreColIndex = cursor.getColumnIndex("Score");
			int NewIDColIndex = cursor.getColumnIndex("NewID");
			int UserIDColIndex = cursor.getColumnIndex("UserID");
			int TeamImageColIndex = cursor.getColumnIndex("TeamImage");
			int UserPermissionIndex = cursor.getColumnIndex("UserPermission");
			int AgeColIndex = cursor.getColumnIndex("TeamAge");
			int LevelColIndex = cursor.getColumnIndex("TeamLevel");
			int ClubColIndex = cursor.getColumnIndex("TeamClub");
			int LeagueColIndex = cursor.getColumnIndex("TeamLeague");

			String idString = cursor.getString(TeamIDColIndex);
			String nameString = cursor.getString(TeamNameColIndex);
			String descrString = cursor.getString(TeamDescrColIndex);
			String colorString = cursor.getString(TeamColorColIndex);
			String shortString = cursor.getString(TeamShortColIndex);
			String seasonString = cursor.getString(TeamSeasonColIndex);
			String scoreString = cursor.getString(ScoreColIndex);
			String newID = cursor.getString(NewIDColIndex);
			String userID = cursor.getString(UserIDColIndex);
			String teamImage = cursor.getString(TeamImageColIndex);
			int userPermission = cursor.getInt(UserPermissionIndex);
			String ageString = cursor.getString(AgeColIndex);
			String levelString = cursor.getString(LevelColIndex);
			String clubString = cursor.getString(ClubColIndex);
			String leagueString = cursor.getString(LeagueColIndex);
			boolean newBID;
			newBID = newID.equalsIgnoreCase("1");
			team = new Team();
			team.setTeamID(idString);
			team.setTeamName(nameString);
			team.setTeamDescr(descrString);
			team.setTeamColor(colorString);
			team.setTeamShort(shortString);
			team.setTeamSeason(seasonString);
			team.setScore(scoreString);
			team.setUserId(userID);
			team.setTeamImage(teamImage);
			team.setUserPermission(userPermission);
			team.setTeamAge(ageString);
			team.setTeamLevel(levelString);
			team.setTeamClub(clubString);
			team.setTeamLeague(leagueString);
			team.setNew(newBID);
			PlayerDao playerDao = new PlayerDao();
			// The roster query uses the passed-in handle, so team and players come from the same
			// connection.
			team.setRoster(playerDao.getAllPlayersforTeamDB(idString, db));
		}

		cursor.close();
		return team;
	}

	@SuppressLint("Range")
	public List<Team> getTeams(String userUUID) {
		List<Team> allteams = new ArrayList<>();
		String sql = "SELECT IFNULL(Teams.TeamID,'') AS TeamID," +
				"IFNULL(Teams.TeamName,'') AS TeamName," +
				"IFNULL(Teams.TeamDescr,'') AS TeamDescr," +
				"IFNULL(Teams.TeamColor,'') AS TeamColor," +
				"IFNULL(Teams.TeamShort,'') AS TeamShort," +
				"IFNULL(Teams.Util3,'') AS TeamSeason," +
				"IFNULL(Teams.Score,'') AS Score," +
				"IFNULL(Teams.NewID,'') AS NewID," +
				"IFNULL(Teams.UserID,'') AS UserID," +
				"IFNULL(Teams.TeamImage,'') AS TeamImage," +
				"IFNULL(Teams.TeamLogo,'')AS TeamLogo," +
				"IFNULL(Teams.UserPermission,'') AS UserPermission," +
				" IFNULL(Teams.Age,'') AS TeamAge," +
				" IFNULL(Teams.Club,'') AS TeamClub," +
				" IFNULL(Teams.TeamLevel,'') AS TeamLevel," +
				" IFNULL(Teams.League,'') AS TeamLeague" +
				" FROM Teams" +
				" WHERE Teams.UserID=?" +
				" ORDER BY " + "Teams.TeamName";

		Cursor cursor = db.rawQuery(sql, new String[]{userUUID.trim()});
		if (cursor.moveToFirst()) {
			do {
				int TeamIDColIndex = cursor.getColumnIndex("TeamID");
				int TeamNameColIndex = cursor.getColumnIndex("TeamName");
				int TeamDescrColIndex = cursor.getColumnIndex("TeamDescr");
				int TeamColorColIndex = cursor.getColumnIndex("TeamColor");
				int TeamShortColIndex = cursor.getColumnIndex("TeamShort");
				int TeamSeasonColIndex = cursor.getColumnIndex("TeamSeason");
				int ScoreColIndex = cursor.getColumnIndex("Score");
				int NewIDColIndex = cursor.getColumnIndex("NewID");
				int UserIDColIndex = cursor.getColumnIndex("UserID");
				int TeamImageColIndex = cursor.getColumnIndex("TeamImage");
				int UserPermissionIndex = cursor.getColumnIndex("UserPermission");
				int AgeColIndex = cursor.getColumnIndex("TeamAge");
				int LevelColIndex = cursor.getColumnIndex("TeamLevel");
				int ClubColIndex = cursor.getColumnIndex("TeamClub");
				int LeagueColIndex = cursor.getColumnIndex("TeamLeague");

				String idString = cursor.getString(TeamIDColIndex);
				String nameString = cursor.getString(TeamNameColIndex);
				String descrString = cursor.getString(TeamDescrColIndex);
				String colorString = cursor.getString(TeamColorColIndex);
				String shortString = cursor.getString(TeamShortColIndex);
				String seasonString = cursor.getString(TeamSeasonColIndex);
				String scoreString = cursor.getString(ScoreColIndex);
				String newID = cursor.getString(NewIDColIndex);
				String userID = cursor.getString(UserIDColIndex);
				String teamImage = cursor.getString(TeamImageColIndex);
				int userPermission = cursor.getInt(UserPermissionIndex);
				String ageString = cursor.getString(AgeColIndex);
				String levelString = cursor.getString(LevelColIndex);
				String clubString = cursor.getString(ClubColIndex);
				String leagueString = cursor.getString(LeagueColIndex);
				boolean newBID;
				newBID = newID.equalsIgnoreCase("1");
				Team team = new Team();
				team.setTeamID(idString);
				team.setTeamName(nameString);
				team.setTeamDescr(descrString);
				team.setTeamColor(colorString);
				team.setTeamShort(shortString);
				team.setTeamSeason(seasonString);
				team.setScore(scoreString);
				team.setUserId(userID);
				team.setTeamImage(teamImage);
				team.setUserPermission(userPermission);
				team.setTeamAge(ageString);
				team.setTeamLevel(levelString);
				team.setTeamClub(clubString);
				team.setTeamLeague(leagueString);
				team.setNew(newBID);
				allteams.add(team);

			} while (cursor.moveToNext());
		}

		cursor.close();
		return allteams;

	}

	@SuppressLint("Range")
	public List<Team> getTeamsByType(String type, String userUUID) {
		List<Team> typeTeams = new ArrayList<>();
		// The SELECT below names these columns, so they must exist before the query runs or
		// rawQuery fails on an older table.
		checkForColumnInTable("Teams", "UserPermission", "INTEGER", "1");
		checkForColumnInTable("Teams", "Age", "VARCHAR", "25");
		checkForColumnInTable("Teams", "TeamLevel", "VARCHAR", "50");
		checkForColumnInTable("Teams", "Club", "VARCHAR", "100");
		checkForColumnInTable("Teams", "League", "VARCHAR", "75");
		String sql = "SELECT IFNULL(Teams.TeamID,'') AS TeamID," +
				"IFNULL(Teams.TeamName,'') AS TeamName," +
				"IFNULL(Teams.TeamDescr,'') AS TeamDescr," +
				"IFNULL(Teams.TeamColor,'') AS TeamColor," +
				"IFNULL(Teams.TeamShort,'') AS TeamShort," +
				"IFNULL(Teams.Util3,'') AS TeamSeason," +
				"IFNULL(Teams.Score,'') AS Score," +
				"IFNULL(Teams.NewID,'') AS NewID," +
				"IFNULL(Teams.UserID,'') AS UserID," +
				"IFNULL(Teams.TeamImage,'') AS TeamImage," +
				"IFNULL(Teams.TeamLogo,'')AS TeamLogo," +
				"IFNULL(Teams.UserPermission,'') AS UserPermission," +
				" IFNULL(Teams.Age,'') AS TeamAge," +
				" IFNULL(Teams.Club,'') AS TeamClub," +
				" IFNULL(Teams.TeamLevel,'') AS TeamLevel," +
				" IFNULL(Teams.League,'') AS TeamLeague" +
				" FROM Teams" +
				" WHERE Teams.UserID=?" +
				" ORDER BY " + "Teams.TeamName";

		Cursor cursor = db.rawQuery(sql, new String[]{userUUID.trim()});
		if (cursor.moveToFirst()) {
			do {
				int TeamIDColIndex = cursor.getColumnIndex("TeamID");
				int TeamNameColIndex = cursor.getColumnIndex("TeamName");
				int TeamDescrColIndex = cursor.getColumnIndex("TeamDescr");
				int TeamColorColIndex = cursor.getColumnIndex("TeamColor");
				int TeamShortColIndex = cursor.getColumnIndex("TeamShort");
				int TeamSeasonColIndex = cursor.getColumnIndex("TeamSeason");
				int ScoreColIndex = cursor.getColumnIndex("Score");
				int NewIDColIndex = cursor.getColumnIndex("NewID");
				int UserIDColIndex = cursor.getColumnIndex("UserID");
				int TeamImageColIndex = cursor.getColumnIndex("TeamImage");
				int UserPermissionIndex = cursor.getColumnIndex("UserPermission");
				int AgeColIndex = cursor.getColumnIndex("TeamAge");
				int LevelColIndex = cursor.getColumnIndex("TeamLevel");
				int ClubColIndex = cursor.getColumnIndex("TeamClub");
				int LeagueColIndex = cursor.getColumnIndex("TeamLeague");

				String idString = cursor.getString(TeamIDColIndex);
				String nameString = cursor.getString(TeamNameColIndex);
				String descrString = cursor.getString(TeamDescrColIndex);
				String colorString = cursor.getString(TeamColorColIndex);
				String shortString = cursor.getString(TeamShortColIndex);
				String seasonString = cursor.getString(TeamSeasonColIndex);
				String scoreString = cursor.getString(ScoreColIndex);
				String newID = cursor.getString(NewIDColIndex);
				String userID = cursor.getString(UserIDColIndex);
				String teamImage = cursor.getString(TeamImageColIndex);
				int userPermission = cursor.getInt(UserPermissionIndex);
				String ageString = cursor.getString(AgeColIndex);
				String levelString = cursor.getString(LevelColIndex);
				String clubString = cursor.getString(ClubColIndex);
				String leagueString = cursor.getString(LeagueColIndex);
				boolean newBID;
				newBID = newID.equalsIgnoreCase("1");
				Team team = new Team();
				team.setTeamID(idString);
				team.setTeamName(nameString);
				team.setTeamDescr(descrString);
				team.setTeamColor(colorString);
				team.setTeamShort(shortString);
				team.setTeamSeason(seasonString);
				team.setScore(scoreString);
				team.setUserId(userID);
				team.setTeamImage(teamImage);
				team.setUserPermission(userPermission);
				team.setTeamAge(ageString);
				team.setTeamLevel(levelString);
				team.setTeamClub(clubString);
				team.setTeamLeague(leagueString);
				team.setNew(newBID);

				PlayerDao playerDao = new PlayerDao();
				// The roster is loaded for every team, including teams the switch then leaves out,
				// because its size is what decides the filter.
				List<Player> players = playerDao.getAllPlayersforTeamDB(idString, db);
				switch (type) {
					case "OPPONENTTEAM":
						if (players.size() <= 5) {
							team.setRoster(players);
							typeTeams.add(team);
						}
						break;
					case "MYTEAM":
						if (players.size() >= 6) {
							team.setRoster(players);
							typeTeams.add(team);
						}
						break;
					case "ALLTEAM":
						team.setRoster(players);
						typeTeams.add(team);
						break;
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		return typeTeams;
	}

	@SuppressLint("Range")
	public List<Team> getTeamsForUpload(String userUUID) {
		List<Team> allteams = new ArrayList<>();
		String sql = "SELECT IFNULL(Teams.TeamID,'') AS TeamID," +
				"IFNULL(Teams.TeamName,'') AS TeamName," +
				"IFNULL(Teams.TeamDescr,'') AS TeamDescr," +
				"IFNULL(Teams.TeamColor,'') AS TeamColor," +
				"IFNULL(Teams.TeamShort,'') AS TeamShort," +
				"IFNULL(Teams.Util3,'') AS TeamSeason," +
				"IFNULL(Teams.Score,'') AS Score," +
				"IFNULL(Teams.NewID,'') AS NewID," +
				"IFNULL(Teams.UserID,'') AS UserID," +
				"IFNULL(Teams.TeamImage,'') AS TeamImage," +
				"IFNULL(Teams.TeamLogo,'')AS TeamLogo," +
				"IFNULL(Teams.UserPermission,'') AS UserPermission," +
				" IFNULL(Teams.Age,'') AS TeamAge," +
				" IFNULL(Teams.Club,'') AS TeamClub," +
				" IFNULL(Teams.TeamLevel,'') AS TeamLevel," +
				" IFNULL(Teams.League,'') AS TeamLeague" +
				" FROM Teams" +
				" WHERE Teams.UserID=? AND Teams.NewID='1' ";

		Cursor cursor = db.rawQuery(sql, new String[]{userUUID.trim()});
		if (cursor.moveToFirst()) {
			do {
				int TeamIDColIndex = cursor.getColumnIndex("TeamID");
				int TeamNameColIndex = cursor.getColumnIndex("TeamName");
				int TeamDescrColIndex = cursor.getColumnIndex("TeamDescr");
				int TeamColorColIndex = cursor.getColumnIndex("TeamColor");
				int TeamShortColIndex = cursor.getColumnIndex("TeamShort");
				int TeamSeasonColIndex = cursor.getColumnIndex("TeamSeason");
				int ScoreColIndex = cursor.getColumnIndex("Score");
				int NewIDColIndex = cursor.getColumnIndex("NewID");
				int UserIDColIndex = cursor.getColumnIndex("UserID");
				int TeamImageColIndex = cursor.getColumnIndex("TeamImage");
				int UserPermissionIndex = cursor.getColumnIndex("UserPermission");
				int AgeColIndex = cursor.getColumnIndex("TeamAge");
				int LevelColIndex = cursor.getColumnIndex("TeamLevel");
				int ClubColIndex = cursor.getColumnIndex("TeamClub");
				int LeagueColIndex = cursor.getColumnIndex("TeamLeague");

				String idString = cursor.getString(TeamIDColIndex);
				String nameString = cursor.getString(TeamNameColIndex);
				String descrString = cursor.getString(TeamDescrColIndex);
				String colorString = cursor.getString(TeamColorColIndex);
				String shortString = cursor.getString(TeamShortColIndex);
				String seasonString = cursor.getString(TeamSeasonColIndex);
				String scoreString = cursor.getString(ScoreColIndex);
				String newID = cursor.getString(NewIDColIndex);
				String userID = cursor.getString(UserIDColIndex);
				String teamImage = cursor.getString(TeamImageColIndex);
				int userPermission = cursor.getInt(UserPermissionIndex);
				String ageString = cursor.getString(AgeColIndex);
				String levelString = cursor.getString(LevelColIndex);
				String clubString = cursor.getString(ClubColIndex);
				String leagueString = cursor.getString(LeagueColIndex);
				boolean newBID;
				newBID = newID.equalsIgnoreCase("1");
				Team team = new Team();
				team.setTeamID(idString);
				team.setTeamName(nameString);
				team.setTeamDescr(descrString);
				team.setTeamColor(colorString);
				team.setTeamShort(shortString);
				team.setTeamSeason(seasonString);
				team.setScore(scoreString);
				team.setUserId(userID);
				team.setTeamImage(teamImage);
				team.setUserPermission(userPermission);
				team.setTeamAge(ageString);
				team.setTeamLevel(levelString);
				team.setTeamClub(clubString);
				team.setTeamLeague(leagueString);
				team.setNew(newBID);
				PlayerDao playerDao = new PlayerDao();
				team.setRoster(playerDao.getAllPlayersforTeamDB(idString, db));
				allteams.add(team);

			} while (cursor.moveToNext());
		}

		cursor.close();
		return allteams;

	}

	/**
	 * Inserts one team and returns its new row id, or -1 when the insert fails.
	 * SQLiteDatabase.insert catches SQL errors itself and returns -1, so the catch handles only
	 * exceptions that escape it. Missing columns are added first so every value put below has a
	 * column to go into.
	 */
	public long insertTeam(Team team) {
		long retInt = -1;
		checkForColumnInTable("Teams", "UserPermission", "INTEGER", "1");
		checkForColumnInTable("Teams", "Age", "VARCHAR", "25");
		checkForColumnInTable("Teams", "TeamLevel", "VARCHAR", "50");
		checkForColumnInTable("Teams", "Club", "VARCHAR", "100");
		checkForColumnInTable("Teams", "League", "VARCHAR", "75");
		ContentValues cv = new ContentValues();
		cv.put("TeamID", team.getTeamID());
		cv.put("TeamName", team.getTeamName());
		String color = team.getTeamColor();
		if (color == null || color.equals("")) {
			cv.put("TeamColor", "#000000");
		} else {
			cv.put("TeamColor", color);
		}
		cv.put("TeamShort", team.getTeamShort());
		cv.put("Util3", team.getTeamSeason());
		// NewID is bound as 1 or 0 from the Boolean, which matches the "1" test used by the
		// readers.
		cv.put("NewID", team.isNew());
		cv.put("UserID", team.getUserId());
		cv.put("TeamImage", team.getTeamImage());
		cv.put("TeamDescr", team.getTeamDescr());
		cv.put("Score", team.getScore());
		cv.put("UserPermission", team.getUserPermission());
		cv.put("Age", team.getTeamAge());
		cv.put("TeamLevel", team.getTeamLevel());
		cv.put("Club", team.getTeamClub());
		cv.put("League", team.getTeamLeague());
		try {
			db.beginTransaction();
			retInt = db.insert("Teams", null, cv);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (SQLiteException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return retInt;

	}

	/**
	 * Gives userUUID to every team row whose UserID is the empty string, and returns how many rows
	 * changed. Rows whose UserID is NULL do not match "UserID=''" in SQL, so they keep no owner.
	 */
	public long setTeamsWithID(String userUUID) {
		long updatedRows;
		ContentValues cv = new ContentValues();
		cv.put("UserID", userUUID);
		db.beginTransaction();
		updatedRows = db.update("Teams", cv, "UserID=?", new String[]{""});
		db.setTransactionSuccessful();
		db.endTransaction();
		return updatedRows;
	}

	/**
	 * Rewrites a team's editable fields and returns the number of rows changed, 0 when the id is
	 * unknown. Score and UserPermission are not written, so they keep their stored values. No
	 * columns are added here, so Age, TeamLevel, Club and League must already exist.
	 */
	public long updateTeam(Team team) {
		long updatedRows;
		ContentValues cv = new ContentValues();
		cv.put("TeamName", team.getTeamName());
		String color = team.getTeamColor();
		if (color == null || color.equals("")) {
			cv.put("TeamColor", "#000000");
		} else {
			cv.put("TeamColor", color);
		}
		cv.put("TeamShort", team.getTeamShort());
		cv.put("Util3", team.getTeamSeason());
		cv.put("NewID", team.isNew());
		cv.put("UserID", team.getUserId());
		cv.put("TeamImage", team.getTeamImage());
		cv.put("TeamDescr", team.getTeamDescr());
		cv.put("Age", team.getTeamAge());
		cv.put("TeamLevel", team.getTeamLevel());
		cv.put("Club", team.getTeamClub());
		cv.put("League", team.getTeamLeague());
		db.beginTransaction();
		// "TeamId" still matches the TeamID column, because SQLite column names are not
		// case-sensitive. This id is not trimmed, unlike in the lookups.
		updatedRows = db.update("Teams", cv, "TeamId=?", new String[]{team.getTeamID()});
		db.setTransactionSuccessful();
		db.endTransaction();
		return updatedRows;
	}

	/**
	 * Sets NewID to 1 on the trimmed team id so that getTeamsForUpload picks the team up. Returns
	 * the rows changed, 0 when no team matches.
	 */
	public long updateTeamToNew(String teamID) {
		long updatedRows;
		ContentValues cv = new ContentValues();
		cv.put("NewID", 1);
		db.beginTransaction();
		updatedRows = db.update("Teams", cv, "TeamID=?", new String[]{teamID.trim()});
		db.setTransactionSuccessful();
		db.endTransaction();
		return updatedRows;
	}

	/**
	 * Same update as updateTeamToNew, but it runs on the handle passed in, ignoring the field. It
	 * can therefore be called inside another DAO's work or from an instance built with the no-arg
	 * constructor.
	 */
	public long updateTeamToNewWithDB(String teamID, SQLiteDatabase db) {
		long updatedRows;
		ContentValues cv = new ContentValues();
		cv.put("NewID", 1);
		db.beginTransaction();
		updatedRows = db.update("Teams", cv, "TeamID=?", new String[]{teamID.trim()});
		db.setTransactionSuccessful();
		db.endTransaction();
		return updatedRows;
	}

	/**
	 * Clears NewID on each uploaded team, each in its own transaction, so a later failure does not
	 * undo the teams already cleared. An empty list changes nothing.
	 */
	public void updateTeamsUploadFinished(List<Team> uploadedTeams) {
		for (Team team : uploadedTeams) {
			ContentValues cv = new ContentValues();
			cv.put("NewID", 0);
			db.beginTransaction();
			db.update("Teams", cv, "TeamID=?", new String[]{team.getTeamID()});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Only builds the helper; no database is open until read() or write() is called.
	 */
	public TeamDao(Context cxt) {
		context = cxt;
		dbHelper = new DBOpenHelper(context);
	}

	/**
	 * Closes the database the helper opened. The db field keeps the same object, so it must be
	 * reopened with read() or write() before further use.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Points db at the helper's readable database. The write methods of this class should be used
	 * after write() instead.
	 */
	public void read() {
		db = dbHelper.getReadableDatabase();
	}

	/**
	 * Opens the writable database; the insert, update and delete methods require it.
	 */
	public void write() {
		db = dbHelper.getWritableDatabase();
	}


}
