/*
 * Declares requests that store, read, update and delete players-on-ice records through a
 * caller-supplied PlayersOnIceRepository, each tagged with a Constants.PlayersOnIceQuery caller
 * type. Reads are keyed by a game id, except for getPlayersOnIceTeam, which is keyed by shirt
 * colour. Results come back as lists of Player through the nested views, which split by screen.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayersOnIcePresenter extends BasePresenter {
    /**
     * Writes a whole list at once and also takes a shirtColor.
     */
    void insertPlayersOnIce(PlayersOnIceRepository playersOnIceRepository, List<PlayersOnIce> playersOnIceDatabase, Constants.PlayersOnIceQuery callerType, String shirtColor);

    void getPlayersOnIce(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery callerType, String gameId);

    void getPlayersOnIceCorsiStats(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery callerType, String gameId);

    void getPlayersOnIceTeam(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery callerType, String shirtColor);

    void getPlayersOnIceStats(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery callerType, String gameId);

    /**
     * updatePlayersOnIce takes PlayersOnIce records, whereas updateLinesPlayersOnIce takes Player
     * objects. Its result returns as a List<Player> through CorsiActivityView.
     */
    void updatePlayersOnIce(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery callerType, String gameId, List<PlayersOnIce> playersOnIceList);

    void updateLinesPlayersOnIce(PlayersOnIceRepository playersOnIceRepository, List<Player> playersOnIceList, Constants.PlayersOnIceQuery callerType, String gameId);

    /**
     * Keyed only by gameId; GameActivityCallBack declares the callbacks for its outcome.
     */
    void deletePlayersOnIce(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery callerType, String gameId);

    /**
     * PlayerPresenter nests a separate interface with this same simple name. A class implementing
     * both must qualify each one.
     */
    interface PlayerActivityView extends BaseView {


        void onPlayersOnIceUpdatedFailure();

        void onPlayersOnIceUpdatedSuccess();

        void onPlayerOnIceInsertedSuccess();

        void onPlayerOnIceInsertedFailure();
    }

    interface EditEventActivityView extends BaseView {
        void onPlayersRetrievedFailure();

        void onPlayersRetrievedSuccess(List<Player> players);
    }

    /**
     * This interface and the four after it do not extend BaseView, so their implementers need not
     * be a BaseView.
     */
    interface GameActivityCallBack {
        void onPlayersOnIceDeletedSuccess();

        void onPlayersOnIceDeletedFailure();
    }

    interface StatsActivityView {
        void onPlayersOnIceStatsRetrievedSuccess(List<Player> players);

        void onPlayersOnIceStatsRetrievedFailure();
    }

    interface TeamActivityView {
        void onPlayersOnIceRetrievedSuccessTeam(List<Player> players);

        void onPlayersOnIceRetrievedFailureTeam();
    }

    interface CorsiStatsActivityView {
        void onPlayersOnIceCorsiStatsRetrievedSuccess(List<Player> players);

        void onPlayersOnIceCorsiStatsRetrievedFailure();
    }

    interface CorsiActivityView {
        void onPlayersOnIceUpdatedLineSuccess(List<Player> players);

        void onPlayersOnIceUpdatedLineFailure();
    }
}
