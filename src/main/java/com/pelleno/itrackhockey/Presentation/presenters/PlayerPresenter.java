/*
 * Declares player storage and lookup requests made through a caller-supplied PlayerRepository,
 * tagged with a Constants.PlayerQuery caller type. Every method returns void, and results come
 * back through PlayerActivityView as single players or lists of Player. Each request has a success
 * callback and a failure callback with no arguments.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Database.Repository.PlayerRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayerPresenter extends BasePresenter {
    void insertPlayer(PlayerRepository playerRepository, Player player, Constants.PlayerQuery callerType);

    void updatePlayer(PlayerRepository playerRepository, Player player, Constants.PlayerQuery callerType);

    /**
     * getPlayersForGame takes both a gameId and a shirtColor, while getPlayersForTeam takes only
     * the shirtColor.
     */
    void getPlayersForGame(PlayerRepository playerRepository, String gameId, String shirtColor, Constants.PlayerQuery callerType);

    void getPlayersForTeam(PlayerRepository playerRepository, String shirtColor, Constants.PlayerQuery callerType);

    /**
     * Takes a list of PlayersOnIce records, under the parameter name eventString, and is answered
     * with a List<Player> through getAllPlayersOnIceSuccess.
     */
    void getAllPlayersOnIce(PlayerRepository playerRepository, List<PlayersOnIce> eventString, Constants.PlayerQuery callerType);

    interface PlayerActivityView extends BaseView {
        /**
         * The insert and update success callbacks pass a Player back. GamePresenter's equivalents
         * carry no data.
         */
        void onPlayerInsertedSuccess(Player player);

        void onPlayerInsertedFailure();

        void onPlayersUpdated(Player player);

        void onPlayersUpdatedFailure();

        void onPlayersOnIceGameRetrievedSuccess(List<Player> playersForGame);

        void onPlayersOnIceGameRetrievedFailure();

        void onPlayerListRetrievedSuccess(List<Player> playersForTeam);

        void onPlayerListRetrievedFailure();

        void getAllPlayersOnIceSuccess(List<Player> players);

        void getAllPlayersOnIceFailure();
    }
}
