/*
 * Serves every game query and update through one shared GameDao, using a lazily created singleton.
 * Each public method is synchronized and brackets a single DAO call with read or write and close,
 * returning the DAO's value unchanged. The list queries here funnel into GameDao.getGamesByType,
 * chosen by a fixed type string, and differ only in that string and the two arguments passed after
 * it.
 */
package com.pelleno.itrackhockey.Database;

import android.content.Context;

import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameRepo implements GameRepository {
    private GameDao db;
    private WeakReference context;

    private GameRepo(){

    }

    /**
     * Only the first Context is kept: once db is set, later calls return the existing instance and
     * ignore their argument.
     */
    public static GameRepo getInstance(Context context){
        if(SingletonHelper.INSTANCE.db == null){
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        db = new GameDao(context);
    }

    private static class SingletonHelper{
        private static final GameRepo INSTANCE = new GameRepo();
    }


    @Override
    public synchronized void addGameFromServer(List<Game> gameList) {
        db.write();
        db.addGameFromServer(gameList);
        db.close();
    }

    @Override
    public synchronized void checkNewColumns() {
            db.read();
            db.checkNewColumns();
            db.close();
    }

    @Override
    public synchronized boolean deletGame(String gameID) {
        db.read();
        boolean result = db.deleteGame(gameID);
        db.close();
        return result;
    }

    @Override
    public synchronized boolean deleteAllTestGames() {
        db.read();
        boolean result=db.deleteAllTestGame();
        db.close();

        return  result;
    }

    @Override
    public synchronized List<Game> getAllGames(String startDate, String endDate) {
        db.read();
        // Uses the ALLTEAM type with a start and end date; getPlayedGames and getUpcomingGames
        // pass their dates in the same positions.
        List<Game> gameList = db.getGamesByType("ALLTEAM", startDate, endDate);
        db.close();

        return gameList;
    }

    @Override
    public synchronized List<String> getAllGamesID(String teamGUID) {
        db.read();
        List<String> gameList = db.getAllGamesID(teamGUID);
        db.close();
        return gameList;
    }

    @Override
    public synchronized List<String> getAllLocations() {
        db.read();
        List<String> gameLocationList = db.getAllLocations();
        db.close();

        return gameLocationList;
    }

    @Override
    public synchronized List<String> getAllReportType() {
        db.read();
        List<String> gameTypeList = db.getAllReportTypes();
        db.close();
        return gameTypeList;
    }

    @Override
    public synchronized List<Game> getCompletedGames(String teamID) {
        db.read();
        // The date positions are reused here: an empty string goes where getAllGames passes the
        // start date and the team ID where it passes the end date, so for ALL_COMPLETED and
        // ALL_OPEN those two arguments do not carry dates.
        List<Game> gameList = db.getGamesByType("ALL_COMPLETED", "", teamID);
        db.close();

        return gameList;
    }

    @Override
    public synchronized Game getGame(String gameID) {
        db.read();
        Game game = db.getGame(gameID);
        db.close();
        return game;
    }

    @Override
    public synchronized List<Game> getGamesForUpdate(List<Team> teamList) {
        db.read();
        List<Game> gameList = db.getGamesForUpdate(teamList);
        db.close();

        return gameList;
    }

    @Override
    public synchronized List<Game> getOpenGames(String teamID) {
        db.read();
        // Same argument layout as getCompletedGames, with the ALL_OPEN type.
        List<Game> gameList = db.getGamesByType("ALL_OPEN", "", teamID);
        db.close();

        return  gameList;
    }

    @Override
    public synchronized List<Game> getPlayedGames(String startDate, String endDate) {
        db.read();
        List<Game> gameList = db.getGamesByType("PLAYED", startDate, endDate);
        db.close();

        return gameList;
    }

    @Override
    public synchronized List<Game> getUpcomingGames(String startDate, String endDate) {
        db.read();
        List<Game> gameList = db.getGamesByType("UPCOMING", startDate, endDate);
        db.close();

        return  gameList;
    }

    @Override
    public synchronized boolean hasUnfinishedGame(String androiddeviceguid) {
        db.read();
        boolean result = db.hasUnfinishedGame(androiddeviceguid);
        db.close();
        return  result;
    }

    @Override
    public synchronized long insertGame(Game game) {
        db.write();
        long result = db.insertGame(game);
        db.close();
        return result;
    }

    @Override
    public synchronized long updateGame(Game game) {
        db.write();
        long result = db.updateGame(game);
        db.close();
        return result;
    }

    @Override
    public synchronized void updateGameAfterUpload(List<Game> gameList) {
        db.write();
        db.updateGameAfterUpload(gameList);
        db.close();
    }

    @Override
    public synchronized long updateGameOnFinished(Game game) {
        db.write();
        long result = db.updateGameOnFinished(game);
        db.close();
        return result;
    }

    @Override
    public synchronized long updateGameStart(Game game) {
            db.write();
            long result = db.updateGameStart(game);
            db.close();
            return result;
    }
}
