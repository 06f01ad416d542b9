/*
 * Declares the contract between game screens and the code that reads and writes games through a
 * GameRepository. Every presenter method returns void and takes the repository and a
 * Constants.GameQuery caller type on each call, so the contract holds no repository of its own.
 * Results are not returned; instead, the nested view interfaces declare the callbacks a screen
 * implements, carrying retrieved game lists or a success or failure signal. A screen implements
 * only the nested view it needs, and all of these extend BaseView.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.domain.model.Game;

import java.util.List;

public interface GamePresenter extends BasePresenter {
    /**
     * The Game to store travels with the repository on each call. GameAddEditView declares the
     * insert and update callbacks, and those carry no data back, so a screen that needs the stored
     * game must keep its own reference.
     */
    void insertGame(GameRepository gameRepository, Game game, Constants.GameQuery callerType);

    void getLocationReportType(GameRepository gameRepository, Constants.GameQuery callerType);

    /**
     * getUpcomingGames, getCompletedGames, getOpenGames, getAllGames and getPlayedGames share this
     * signature with a String gameId. Their list callbacks in GameActivityView and
     * TeamActivityView take a boolean next to the games.
     */
    void getUpcomingGames(GameRepository gameRepository, Constants.GameQuery callerType, String gameId);

    void getCompletedGames(GameRepository gameRepository, Constants.GameQuery callerType, String gameId);

    void getOpenGames(GameRepository gameRepository, Constants.GameQuery callerType, String gameId);

    void getAllGames(GameRepository gameRepository, Constants.GameQuery callerType, String gameId);

    void getPlayedGames(GameRepository gameRepository, Constants.GameQuery callerType, String gameId);

    void updateGameStart(GameRepository gameRepository, Game game, Constants.GameQuery callerType);

    void updateGameFinished(GameRepository gameRepository, Game game, Constants.GameQuery callerType);

    void updateCorsiGameStart(GameRepository gameRepository, Game game, Constants.GameQuery callerType);

    void updateCorsiGameFinished(GameRepository gameRepository, Game game, Constants.GameQuery callerType);

    void updateGame(GameRepository gameRepository, Game game, Constants.GameQuery callerType);

    void updateGameByStats(GameRepository gameRepository, Game game, Constants.GameQuery callerType);

    void deleteGame(GameRepository gameRepository, Constants.GameQuery callerType, String gameId);

    /**
     * Reports back through hasUnfinishedGameRetrievedSuccess with a single boolean.
     * GameActivityView declares no failure counterpart for it.
     */
    void checkUnfinishedGame(GameRepository gameRepository, Constants.GameQuery callerType, String gameId);

    /**
     * Unlike deleteGame, takes no game id, so which rows it removes is decided by the
     * implementation and the repository.
     */
    void deleteTestGame(GameRepository gameRepository, Constants.GameQuery callerType);

    void onGameResultUpdate(GameRepository gameRepository, Game game, Constants.GameQuery callerType);

    void onGameFinished(GameRepository gameRepository, Game game, Constants.GameQuery callerType);

    interface GameAddEditView extends BaseView {
        void onGameInsertedSuccess();

        void onGameInsertedFailure();

        void onGameUpdateSuccess();

        void onGameUpdateFailure();

        /**
         * Locations and report types arrive together in one call as two separate lists, and the
         * failure callback carries neither.
         */
        void onLocationReportRetrievedSuccess(List<String> locations, List<String> reportTypes);

        void onLocationReportRetrievedFailure();
    }

    interface EventEditActivityView extends BaseView {
        void onResultUpdatedSuccess();

        void onResultUpdatedFailure();
    }

    interface GameActivityView extends BaseView {
        void onUpcomingGameRetrievedSuccess(List<Game> games, boolean retrieve);

        void onUpcomingGameRetrievedFailure();

        void onPlayedGameRetrievedSuccess(List<Game> games, boolean retrieve);

        void onPlayedGameRetrievedFailure();

        void onAllGameRetrievedSuccess(List<Game> games, boolean retrieve);

        void onAllGameRetrievedFailure();

        void onGameFinishedUpdateSuccess();

        void onGameFinishedUpdateFailure();

        void onGameDeleteSuccess();

        void onGameDeleteFailure();

        void hasUnfinishedGameRetrievedSuccess(boolean unfinishedGame);
    }

    interface AccountView extends BaseView {
        void onDeleteTestGameSuccess();

        void onDeleteTestGameFailure();
    }

    interface GamePlayActivityView extends BaseView {
        void onGameStartUpdateSuccess();

        void onGameStartUpdateFailure();

        /**
         * GameActivityView declares methods with these same two signatures. A class implementing
         * both views therefore provides a single method for each, which serves both interfaces.
         */
        void onGameFinishedUpdateSuccess();

        void onGameFinishedUpdateFailure();
    }

    interface CorsiActivity extends BaseView {
        void onCorsiGameStartUpdateSuccess();

        void onCorsiGameStartUpdateFailure();

        void onCorsiGameFinishedUpdateSuccess();

        void onCorsiGameFinishedUpdateFailure();
    }

    /**
     * GetReportPresenter and PlayersOnIcePresenter also nest a type named TeamActivityView. These
     * are distinct types, so a class implementing several of them must qualify each one, for
     * example GamePresenter.TeamActivityView.
     */
    interface TeamActivityView extends BaseView {
        void onOpenGameRetrievedSuccess(List<Game> games, boolean displayGames);

        void onOpenGameRetrievedFailure();

        void onCompletedGameRetrievedSuccess(List<Game> games, boolean displayGames);

        void onCompletedGameRetrievedFailure();
    }

    /**
     * The stats update reports only success or failure, with no data attached.
     */
    interface StatsTimekeeperActivityView extends BaseView {
        void onStatsGameUpdateSuccess();

        void onStatsGameUpdateFailure();
    }
}
