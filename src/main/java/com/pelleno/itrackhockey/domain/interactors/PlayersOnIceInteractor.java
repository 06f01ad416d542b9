/*
 * Configured through three setParameters overloads: a PlayersOnIceQuery, a query with a list of
 * PlayersOnIce, and a String game ID. Results go to seven callback interfaces. Each pairs a
 * success method with a failure method that takes no arguments. Every success method that returns
 * data returns a list of Player rather than PlayersOnIce.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayersOnIceInteractor extends Interactor {
    void setParameters(Constants.PlayersOnIceQuery query);
    /**
     * The list overload takes a query as well, while the String overload takes only the game ID
     * with no query.
     */
    void setParameters(Constants.PlayersOnIceQuery query, List<PlayersOnIce> playersOnIceList);
    void setParameters(String gameID);

    interface PlayersActivityCallback{
        void onPlayerOnIceInsertedSuccess();
        void onPlayerOnIceInsertedFailure();
        void onPlayersOnIceUpdatedSuccess();
        void onPlayersOnIceUpdatedFailure();
    }

    interface CorsiCallback{
        /**
         * The Corsi line update returns the resulting players, while the matching update in
         * PlayersActivityCallback returns nothing.
         */
        void onPlayersOnIceUpdatedLineSuccess(List<Player> players);
        void onPlayersOnIceUpdatedLineFailure();
    }

    interface CorsiStatsCallBack{
        void onPlayersOnIceCorsiStatsRetrievedSuccess(List<Player> players);
        void onPlayersOnIceCorsiStatsRetrievedFailure();
    }

    interface EditEventActivityCallBack{
        void onPlayersRetrievedSuccess(List<Player> players);
        void onPlayersRetrievedFailure();
    }

    interface GameActivityCallBack{
        void onPlayersOnIceDeletedSuccess();
        void onPlayersOnIceDeletedFailure();
    }

    interface TeamActivityCallBack{
        void onPlayersOnIceRetrievedSuccessTeam(List<Player> playerList);
        void onPlayersOnIceRetrievedFailureTeam();
    }

    interface StatsActivityCallBack{
        void onPlayersOnIceStatsRetrievedSuccess(List<Player> playerList);
        void onPlayersOnIceStatsRetrievedFailure();
    }
}
