/*
 * Declares storage operations for Game records. Lists are filtered by an ID with or without a
 * season, by a status, or by a list of Team, and a single lookup goes by ID. Insert and update
 * return a long, deletes return a boolean, and bulk writes cover upload results and games from the
 * server. Three methods return String lists rather than Game objects.
 */
package com.pelleno.itrackhockey.Database.Repository;

import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;

import java.util.List;

public interface GameRepository {

    void checkNewColumns();

    List<Game> getUpcomingGames(String ID, String season);

    List<Game> getPlayedGames(String ID, String season);

    List<Game> getCompletedGames(String ID);

    List<Game> getAllGames(String ID, String season);

    List<String> getAllLocations();

    List<String> getAllReportType();

    Game getGame(String ID);

    List<Game> getOpenGames(String status);

    List<Game> getGamesForUpdate(List<Team> teams);

    void updateGameAfterUpload(List<Game> games);

    boolean hasUnfinishedGame(String status);

    long updateGameStart(Game game);

    long updateGameOnFinished(Game game);

    List<String> getAllGamesID(String teamID);

    boolean deleteAllTestGames();

    long insertGame(Game game);

    long updateGame(Game game);

    boolean deletGame(String ID);

    /**
     * The parameter named listevents carries Game objects, not events.
     */
    void addGameFromServer(List<Game> listevents);
}
