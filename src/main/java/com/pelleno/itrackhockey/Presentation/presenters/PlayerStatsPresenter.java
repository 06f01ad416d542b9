/*
 * Declares player statistics requests and two views that receive result lists: one of PlayerStats
 * and one of PlayerTimekeeper.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.PlayerStats;
import com.pelleno.itrackhockey.domain.model.PlayerTimekeeper;

import java.util.List;

/**
 * Extends no base interface and takes no repository, unlike GamePresenter and PlayerPresenter.
 */
public interface PlayerStatsPresenter {
    void getPlayersForGame(String shirtColor);

    void getPlayersStatsForTeam(String teamId);

    /**
     * The caller supplies both the events and the player stats lists directly.
     */
    void getPlayersStats(List<Event> events, List<PlayerStats> players);

    interface PlayersStatsView extends BaseView {
        void playersStatsRetrieved(List<PlayerStats> playersStats);
    }

    interface StatsTimekeeperView extends BaseView {
        void playersStatsTimekeeperRetrieved(List<PlayerTimekeeper> playerTimekeepers);
    }
}
