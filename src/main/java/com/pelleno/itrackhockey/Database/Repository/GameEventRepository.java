/*
 * Declares storage operations for Event records. Lookups and bulk deletes are keyed by a game ID
 * string, and single-Event insert, update and delete return a long. There is also a list-wide
 * update after upload and an int array of goal totals for a Game.
 */
package com.pelleno.itrackhockey.Database.Repository;

import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;

import java.util.List;

public interface GameEventRepository {

    void checkNewColumns();

    List<Event> getEvents(String gameID);

    List<Event> getLastGameEventForCorsiGame(String gameID);

    int[] getTotalGoals(Game game);

    void updateGameEventsAfterUpload(List<Event> listEvents);

    long deleteGameEvent(Event event);

    long deleteCorsiEvent(String gameID);

    long insertGameEvent(Event event);

    List<Event> getAllEventsForGame(String gameID);

    List<Event> getAllEventsForGames(List<String> gameID);

    long updateGameEvent(Event event);

    boolean deleteAllGameEvent(String gameIDToDelete);
}
