/*
 * Declares the game-event data operations used by several screens: every presenter method takes
 * the GameEventRepository to use and a GameEventQuery naming the operation, plus the Event, Game
 * or game id it concerns. Results come back through the nested view interfaces, one per screen,
 * each declaring only the success and failure callbacks that screen needs. Seven of them extend
 * BaseView, while CorsiStatsActivity and CorsiActivity do not. A screen implements its own nested
 * interface and receives only those results.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.domain.model.Coordinates;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;

import java.util.List;

public interface GameEventPresenter extends BasePresenter {

    /**
     * The query constant travels separately from the data, so one repository can serve many
     * operations; here the caller would pass a constant such as INSERT_GAMEEVENT.
     */
    void insertGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event);

    void updateGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event gameEvent);

    void updateEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event gameEvent);

    void deleteGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event gameEvent);

    /**
     * Looks events up by game id, while getAllEvents below takes a whole Game object.
     */
    void getAllGameEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameId);

    void deleteEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event);

    void getAllEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);

    void getGoals(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);

    void deleteAllEventForGame(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameId);

    void getCoordinatesReplay(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);

    void getAllGameCoordinates(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);

    void getUpdatedGoals(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);

    /**
     * Takes only the game id, not an Event, unlike deleteGameEvent and deleteEvent.
     */
    void deleteCorsiEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameId);

    void getAllCorsiGameEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameId);

    void getAllGameTimekeeperEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameId);

    void insertCorsiGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event);

    void getLastCorsiGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameId);


    interface GamePlayView extends BaseView {
        /**
         * Delivers two lists in one call, the events and the coordinates for the whole game, so
         * the play screen gets both together.
         */
        void onGameEventsRetrievedSuccess(List<Event> events, List<Coordinates> allCoordinates);

        void onGameEventInsertedSuccess();

        void onGameEventsRetrievedFailure();

        void onGameEventInsertedFailure();

        void onEventUpdatedSuccess();

        void onEventUpdatedFailure();

        void onEventDeleteSuccess();

        void onEventDeleteFailure();

        void onAllCoordinatesRetrievedSuccess(List<Coordinates> coordinates);

        void onAllCoordinatesRetrievedFailure();
    }

    interface StatsView extends BaseView {
        void onGameEventsRetrievedSuccess(List<Event> events);

        void onGameEventsRetrievedFailure();
    }

    interface GameActivityView extends BaseView {
        void onDeleteOfEventsForGameSuccess();

        void onDeleteOfEventsForGameFailure();

        /**
         * Goals arrive as a plain int array; GameActivityView, EditEventActivity and
         * TeamActivityView each receive their goals this way.
         */
        void onGoalsRetrievedSuccess(int[] goalsArray);

        void onGoalsRetrievedFailure();
    }

    interface EditEventActivity extends BaseView {
        void onUpdateSuccess();

        void onUpdateFailure();

        void onDeleteSuccess();

        void onDeleteFailure();

        void onUpdatedGoalsRetrievedSuccess(int[] goalParsings);

        void onUpdatedGoalsRetrievedFailure();
    }

    interface ReplayActivityView extends BaseView {
        void coordinatesRetrievedSuccess(List<Coordinates> coordinates);

        void coordinatesRetrievedFailure();
    }

    interface TeamActivityView extends BaseView {
        void onGoalsRetrievedTeamSuccess(int[] goalParsings);

        void onGoalsRetrievedTeamFailure();
    }

    interface StatsTimekeeperActivityView extends BaseView {
        /**
         * Carries a list of Event objects rather than the int array the other goal callbacks use.
         */
        void onGoalsRetrievedTimekeeperSuccess(List<Event> gameEvents);

        void onGoalsRetrievedTimekeeperFailure();
    }

    /**
     * Like CorsiActivity below, this does not extend BaseView, so a class implementing only these
     * gets no BaseView methods.
     */
    interface CorsiStatsActivity {
        void onCorsiGameEventsRetrievedSuccess(List<Event> corsiGameEvents);

        void onCorsiGameEventsRetrievedFailure();
    }

    interface CorsiActivity {

        void onCorsiEventInsertedSuccess();

        void onCorsiEventInsertedFailure();

        void onCorsiEventDeleteSuccess();

        void onCorsiEventDeleteFailure();

        /**
         * Delivers a List<Event> even though it names the last event, so the receiver reads the
         * result from a list.
         */
        void onCorsiLastGameEventRetrievedSuccess(List<Event> lastEvents);

        void onCorsiLastGameEventRetrievedFailure();
    }
}
