/*
 * Splits the Corsi screen into two nested interfaces: PresenterCorsi takes requests from the
 * screen, such as starting or resuming a game, arranging and updating lines, changing period,
 * refreshing scores and deducting a token, and CorsiView takes the results as callbacks carrying
 * Game, Team and Player data. The outer interface has no methods of its own and only groups the
 * two. Both sides declare setPlayers and setJustPlayers, so player lists can be pushed in either
 * direction.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CorsiPresenter {

    public interface CorsiView {

        /**
         * Receives the restored counters of an unfinished game in one call: shots and score for
         * each side plus the current period.
         */
        void startIncompleteGame(Game game, int myShots, int oppShots, int myScore, int oppScore, int period);

        /**
         * Lines arrive as a map from string keys to string values rather than as Player objects.
         */
        void setLines(Map<String, String> lineMap);

        void setLinePosition(Set<Integer> intSet, int positionId);

        void continueInCompleteGame(Game game);

        void createGameEvents(Game game, Team myTeam, Team oppTeam);

        /**
         * Takes the team id together with its players, so the view can tie the refreshed lines to
         * one team.
         */
        void getUpdatedLines(String teamId, List<Player> players);

        void openEditLine(Game game, Team team);

        void onBackgroundColorSet(Game game);

        void openStatsActivity(Game game);

        void onGameStart(Game game);

        void onClosingTestGame(Game game);

        void onGameFinished(Game game);

        void onPeriodChanged(Game game);

        void onBackgroundColorTeams(Game game);

        void setRefreshedScoresShots(Game game);

        void prepareOnBackPressed(Game game);

        void setMyTeamColorImage(String myTeamId, String myTeamColor, String myTeamName);

        void setOppTeamColorImage(String oppTeamId, String oppTeamColor, String oppTeamName);

        void setPlayers(List<Player> players);

        void setJustPlayers(List<Player> players);

        void onForgotPasswordCorsiSuccess(Constants.ForgotMessages forgotMessages);

        void onForgotPasswordCorsiFailure(Constants.ForgotMessages forgotMessages,String errorMessages);
    }

    public interface PresenterCorsi{

        /**
         * Takes the events already stored for the game, which the name ties to resuming an
         * incomplete game.
         */
        void prepareToStartIncompleteGame(List<Event> events);

        void checkInCompleteGame();

        void getDataForEditLine();

        void startNewGame();

        void arrangeLines();

        void updateGame(Game game);

        void setColorForScoreDisplay();

        void getDataForGameEvents();

        void refreshScoreShotsDisplay();

        void fetchBackSetting();

        void prepareForStatsActivity();

        void setTeamBackgroundColor();

        void getMyTeamColorImage();

        void getOppTeamColorImage();

        void endTestGame();

        void changePeriod();

        void dropView();

        /**
         * Both arguments are strings; updateLines below takes the same pair plus the players to
         * assign.
         */
        void getLinePositions(String lines, String lineString);

        void updateLines(List<Player> players, String lines, String lineString);

        void updatePlayerSelection(int lines, String lineString, boolean b);

        void getPlayers();

        void getJustPlayers();

        /**
         * Forward and defence positions are set through separate methods, each taking a list of
         * integers.
         */
        void setForwardPositionList(List<Integer> lineList);

        void setDefencePositionList(List<Integer> lineList);

        void setPlayers(List<Player> players);

        void setJustPlayers(List<Player> players);

        void deductToken();

        /**
         * Takes the same arguments as forgotPassword in AccountActivityPresenter and
         * GamePlayActivityPresenter; CorsiView has its own success and failure callbacks for the
         * result.
         */
        void forgotPassword(SOAPWebServicesUser soapUser, SOAPWebServiceCalls soapWebServiceCalls);

        /**
         * Takes the final goal count for each side along with the game id, not a Game object.
         */
        void setGameFinished(String gameId, int myGoals, int oppGoals);
    }
}
