/*
 * Configured with a user ID through setUserID and through three setParameters overloads: a
 * GameQuery, a GameQuery with a Game, and a String game ID. Results go to one of eight callback
 * interfaces, most of them success and failure pairs with no error detail. The list-returning
 * success methods pass a hasTeamID flag next to the games.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.Game;

import java.util.List;

public interface GameInteractor extends Interactor {
    /**
     * A separate setter from the String overload of setParameters below, so a user ID and a game
     * ID are stored through different methods.
     */
    void setUserID(String userID);
    void setParameters(Constants.GameQuery query);
    void setParameters(Constants.GameQuery query, Game game);
    void setParameters(String gameID);

    interface GameActivityCallBack{
        /**
         * This callback and TeamActivityCallBack pass the same hasTeamID flag next to each
         * returned game list.
         */
        void onAllGameRetrievedSuccess(List<Game> games, boolean hasTeamID);
        void onAllGameRetrievedFailure();

        void onUpcomingGameRetrievedSuccess(List<Game> games, boolean hasTeamID);
        void onUpcomingGameRetrievedFailure();

        void onPlayedGameRetrievedSuccess(List<Game> games, boolean hasTeamID);
        void onPlayedGameRetrievedFailure();

        void onGameFinishedSuccess();
        void onGameFinishedFailure();

        void onGameDeleteSuccess();
        void onGameDeleteFailure();

        /**
         * Reports a boolean result and has no paired failure method in this interface.
         */
        void hasUnfinishedGameRetrievedSuccess(boolean hasRecords);
    }

    interface GameAddEditCallBack{
        void onGameInsertedSuccess();
        void onGameInsertedFailure();

        void onGameUpdateSuccess();
        void onGameUpdateFailure();

        /**
         * Locations and reports arrive together as two separate string lists.
         */
        void onLocationReportRetrievedSuccess(List<String>locationList, List<String> reportList);
        void onLocationReportRetrievedFailure();
    }

    interface EventEditActivityCallBack{
        void onResultUpdatedSuccess();
        void onResultUpdatedFailure();
    }

    interface GamePlayActivityCallBack{
        void onGameFinishedUpdateSuccess();
        void onGameFinishedUpdateFailure();

        void onGameStartUpdateSuccess();
        void onGameStartUpdateFailure();
    }

    interface TeamActivityCallBack{
        void onOpenGameRetrievedSuccess(List<Game> games, boolean hasTeamID);
        void onOpenGameRetrievedFailure();

        void onCompletedGameRetrievedSuccess(List<Game> games, boolean hasTeamID);
        void onCompletedGameRetrievedFailure();
    }

    interface CorsiActivityCallBack{
        void onCorsiGameFinishedUpdateSuccess();
        void onCorsiGameFinishedUpdateFailure();

        void onCorsiGameStartUpdateSuccess();
        void onCorsiGameStartUpdateFailure();
    }

    interface StatsTimekeeperCallBack{
        void onStatsGameUpdateSuccess();
        void onStatsGameUpdateFailure();
    }

    interface AccountActivityCallBack{
        void onDeleteTestGameSuccess();
        void onDeleteTestGameFailure();
    }
}
