/*
 * Configured through four setParameters overloads (a PlayerQuery, a PlayerQuery with a Player, a
 * String player ID, and a list of PlayersOnIce) plus setGameID. One callback reports all results.
 * Its failure methods take no arguments, and its success methods return player lists or a single
 * Player.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayerInteractor extends Interactor {
    void setParameters(Constants.PlayerQuery query);
    void setParameters(Constants.PlayerQuery query,
                       Player player);
    void setParameters(String playerID);
    /**
     * Takes a list of PlayersOnIce, while every list handed back through the callback is a list of
     * Player.
     */
    void setParameters(List<PlayersOnIce> playersOnIceList);

    void setGameID(String gameID);

    interface PlayersActivityCallback{
        void onPlayerListRetrievedSuccess(List<Player> players);
        void onPlayerListRetrievedFailure();
        void onPlayersOnIceGameRetrievedSuccess(List<Player> players);
        void onPlayersOnIceGameRetrievedFailure();
        /**
         * The insert and update success methods pass back a Player object rather than a plain
         * status.
         */
        void onPlayerInsertedSuccess(Player player);
        void onPlayerInsertedFailure();
        void onPlayersUpdated(Player player);
        void onPlayersUpdatedFailure();

        void getAllPlayersOnIceSuccess(List<Player> players);
        void getAllPlayersOnIcefailure();
    }
}
