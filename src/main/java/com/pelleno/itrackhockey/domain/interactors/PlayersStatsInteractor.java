/*
 * Configured with a team ID, a game ID, and an event list paired with a player stats list. Results
 * come back through one of two single-method callbacks, with no failure method in either. One
 * returns PlayerStats entries and the other returns PlayerTimekeeper entries.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.PlayerStats;
import com.pelleno.itrackhockey.domain.model.PlayerTimekeeper;

import java.util.List;

public interface PlayersStatsInteractor extends Interactor{
    void setTeamID(String teamID);
    void setGameID(String gameID);
    /**
     * Both lists are set in one call, so the events and the player stats entries are always
     * supplied together.
     */
    void setList(List<Event> eventList, List<PlayerStats> playerList);

    interface PlayerStatsCallBack{
        void playersStatsRetrieved(List<PlayerStats> playerStatsList);
    }

    interface PlayerStatsTimekeeperCallBack{
        void playersStatsTimekeeperRetrieved(List<PlayerTimekeeper> playerTimekeeperList);
    }
}
