/*
 * Splits the Corsi stats screen into a view that shows per-player CorsiPlayerStats rows and a
 * presenter that receives the players on ice and the game's Corsi events through two separate
 * calls, addCorsiPlayersOnIce and addCorsiGameEvents. The view's getPlayersOnIceForTheGame takes
 * the Game whose players are wanted.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.domain.model.CorsiPlayerStats;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;

import java.util.List;

public interface CorsiStatsPresenter {


    public interface CorsiStatsView{

        void getPlayersOnIceForTheGame(Game game);

        void addPlayersToAdapter(List<CorsiPlayerStats> corsiPlayerStats);

        void prepareOnBackPressed(Game game);

    }

    public interface PresenterCorsiStats{

        void addCorsiPlayersOnIce(List<Player> corsiPlayersOnIce);

        void addCorsiGameEvents(List<Event> corsiGameEvents);

        void getPlayersOnIce();

        void fetchBackSetting();
    }
}
