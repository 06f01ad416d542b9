/*
 * Configured through four setParameters overloads that differ only by argument type: a Game, a
 * GameEventQuery, a GameEventQuery with an Event, and a String game ID. Results go to one of nine
 * callback interfaces. Each pairs success methods with failure methods that take no arguments, so
 * a failure carries no error detail. Success methods hand back event lists, coordinate lists or
 * int arrays, depending on the callback.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.Coordinates;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;

import java.util.List;

public interface GameEventInteractor extends Interactor {
    void setParameters(Game currentGame);

    /**
     * A bare query and a query paired with an Event are separate overloads. Java resolves the call
     * from the arguments it is given, so which overload runs depends on whether an Event is
     * passed.
     */
    void setParameters(Constants.GameEventQuery query);
    void setParameters(Constants.GameEventQuery query,
                       Event event);
    /**
     * A String argument always binds to this overload, never to the Game or query overloads.
     */
    void setParameters(String gameID);

    interface GamePlayActivityCallBack{
        /**
         * Events and coordinates arrive together in one call as two separate lists.
         */
        void onEventsRetrievedSuccess(List<Event> events, List<Coordinates> coordinates);
        void onEventsRetrievedFailure();

        void onAllCoordinatesRetrievedSuccess(List<Coordinates> coordinates);
        void onAllCoordinatesRetrievedFailure();

        void onEventInsertedSuccess();
        void onEventInsertedFailure();

        void onEventUpdatedSuccess();
        void onEventUpdatedFailure();

        void onEventDeleteSuccess();
        void onEventDeleteFailure();
    }

    interface StatsCallBack{
        void onGameEventsRetrievedSuccess(List<Event> events);
        void onGameEventsRetrievedFailure();
    }

    interface EditEventActivityCallBack{
        void onUpdateSuccess();
        void onUpdateFailure();

        void onDeleteSuccess();
        void onDeleteFailure();

        /**
         * The goals come back as a raw int array, not as Event objects.
         */
        void onUpdatedGoalsRetrievedSuccess(int[] goalArray);
        void onUpdatedGoalsRetrievedFailure();
    }

    interface ReplayActivityCallBack{
        void coordinatesRetrievedSuccess(List<Coordinates> coordinates);
        void coordinatesRetrievedFailure();
    }

    interface GameActivityCallBack{
        void onGoalsRetrievedSuccess(int[] goals);
        void onGoalsRetrievedFailure();

        void onDeleteOfEventsForGameSuccess();
        void onDeleteOfEventsForGameFailure();
    }

    interface TeamActivityCallBack{
        void onGoalsRetrievedTeamSuccess(int[] goals);
        void onGoalsRetrievedTeamFailure();
    }

    interface StatsTimekeeperActivityCallBack{
        /**
         * Unlike the other goal callbacks, which pass int arrays, this one passes a list of Event
         * objects.
         */
        void onGoalsRetrievedTimekeeperSuccess(List<Event> events);
        void onGoalsRetrievedTimekeeperFailure();
    }

    interface CorsiActivityCallback{
        void onCorsiEventInsertedSuccess();
        void onCorsiEventInsertedFailure();
        void onCorsiLastGameEventRetrievedSuccess(List<Event> events);
        void onCorsiLastGameEventRetrievedFailure();
        void onCorsiEventDeleteSuccess();
        void onCorsiEventDeleteFailure();
    }

    interface CorsiStatsActivityCallback{
        void onCorsiGameEventsRetrievedSuccess(List<Event> events);
        void onCorsiGameEventsRetrievedFailure();
    }
}
