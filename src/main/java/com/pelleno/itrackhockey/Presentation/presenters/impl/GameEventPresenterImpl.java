package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.GameEventInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.GameEventInteratorImpl;
import com.pelleno.itrackhockey.domain.model.Coordinates;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;

import java.util.List;

/**
 * Implementation of the interface {@link GameEventPresenter} defining the
 * communicating actions to essentially perform specific actions on the
 * attached views.
 *
 */
public class GameEventPresenterImpl extends AbstractPresenter implements GameEventPresenter, GameEventInteractor.GamePlayActivityCallBack, GameEventInteractor.StatsCallBack,
        GameEventInteractor.ReplayActivityCallBack, GameEventInteractor.GameActivityCallBack, GameEventInteractor.EditEventActivityCallBack,
        GameEventInteractor.CorsiActivityCallback, GameEventInteractor.CorsiStatsActivityCallback, GameEventInteractor.TeamActivityCallBack,
        GameEventInteractor.StatsTimekeeperActivityCallBack {

    /**
     * Set only by the GamePlayView constructor. Every GamePlayActivityCallBack result (event
     * retrieval, coordinates, insert, update, delete) is forwarded here, so an instance that
     * issues those requests must be built with that constructor.
     */
    public GamePlayView mView;

    /**
     * Each of these view fields is set by exactly one constructor and the rest stay null. A
     * callback routed to a view that was not supplied throws NullPointerException.
     */
    private StatsView statsView;
    private ReplayActivityView replayActivityView;
    private GameActivityView gameActivityView;
    private EditEventActivity editEventActivity;
    private CorsiActivity corsiActivity;
    private CorsiStatsActivity corsiStatsActivity;
    private TeamActivityView teamActivityView;
    private StatsTimekeeperActivityView statsTimekeeperView;

    /**
     * Constructor
     *
     * @param executor
     * @param mainThread
     * @param mView
     */
    public GameEventPresenterImpl(Executor executor, MainThread mainThread, GamePlayView mView) {
        // Each constructor fills a single view field. That choice decides which group of
        // interactor callbacks this instance can serve.
        super(executor, mainThread);
        this.mView = mView;
    }

    /**
     * Constructor
     *
     * @param executor
     * @param mainThread
     * @param View
     */
    public GameEventPresenterImpl(Executor executor, MainThread mainThread, StatsView View) {
        super(executor, mainThread);
        this.statsView = View;
    }

    /**
     * Constructor
     *
     * @param executor
     * @param mainThread
     * @param View
     */
    public GameEventPresenterImpl(Executor executor, MainThread mainThread, ReplayActivityView View) {
        super(executor, mainThread);
        this.replayActivityView = View;
    }

    /**
     * Constructor
     *
     * @param executor
     * @param mainThread
     * @param View
     */
    public GameEventPresenterImpl(Executor executor, MainThread mainThread, GameActivityView View) {
        super(executor, mainThread);
        this.gameActivityView = View;
    }

    /**
     * Constructor
     *
     * @param executor
     * @param mainThread
     * @param View
     */
    public GameEventPresenterImpl(Executor executor, MainThread mainThread, EditEventActivity View) {
        super(executor, mainThread);
        this.editEventActivity = View;
    }

    /**
     * Constructor
     *
     * @param executor
     * @param mainThread
     * @param View
     */
    public GameEventPresenterImpl(Executor executor, MainThread mainThread, CorsiActivity View) {
        super(executor, mainThread);
        this.corsiActivity = View;
    }

    /**
     * Constructor
     *
     * @param executor
     * @param mainThread
     * @param View
     */
    public GameEventPresenterImpl(Executor executor, MainThread mainThread, CorsiStatsActivity View) {
        super(executor, mainThread);
        this.corsiStatsActivity = View;
    }

    /**
     * Constructor
     *
     * @param executor
     * @param mainThread
     * @param View
     */
    public GameEventPresenterImpl(Executor executor, MainThread mainThread, TeamActivityView View) {
        super(executor, mainThread);
        this.teamActivityView = View;
    }

    /**
     * Constructor
     *
     * @param executor
     * @param mainThread
     * @param View
     */
    public GameEventPresenterImpl(Executor executor, MainThread mainThread, StatsTimekeeperActivityView View) {
        super(executor, mainThread);
        this.statsTimekeeperView = View;
    }

    /**
     * Method that will be called to resume the presenter; does nothing here
     */
    @Override
    public void resume() {

    }

    /**
     * Method that will be called to pause the presenter; does nothing here
     */
    @Override
    public void pause() {

    }

    /**
     * Method that will be called to stop the presenter; does nothing here
     */
    @Override
    public void stop() {

    }

    /**
     * Method that will be called on destruction
     */
    @Override
    public void destroy() {

    }

    /**
     * Method that will be triggered when an error occurs; ignored here
     *
     * @param message
     */
    @Override
    public void onError(String message) {

    }

    /**
     * Methodic implementation of getAllGameEvents
     *
     * @param gameEventRepository
     * @param gameEventQuery
     * @param gameID
     */
    @Override
    public void getAllGameEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameID) {
        // The cast picks the interactor's callback type. That decides which callbacks of this
        // presenter, and through them which view, receive the outcome. A fresh interactor is made
        // per request, so overlapping requests never share parameters.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.StatsCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery);
        // Query and game ID go in through separate setParameters calls, and both are set before
        // execute() starts the work.
        gameEventInteractor.setParameters(gameID);
        gameEventInteractor.execute();
    }

    /**
     * * Methodic implementation of getGoals
     *
     * @param gameEventRepository
     * @param gameEventQuery
     * @param game
     */
    @Override
    public void getGoals(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game) {
        // GET_GOALS_TEAM is routed through TeamActivityCallBack to teamActivityView, any other
        // query through GameActivityCallBack to gameActivityView, so the instance must have come
        // from the matching constructor.
        GameEventInteratorImpl gameEventInteractor = gameEventQuery == Constants.GameEventQuery.GET_GOALS_TEAM
                ? new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.TeamActivityCallBack) this)
                : new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.GameActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.setParameters(game);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to retrieve the updated goals
     */
    @Override
    public void getUpdatedGoals(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game) {
        // Same inputs as getGoals but routed through EditEventActivityCallBack, so the results go
        // to editEventActivity instead of gameActivityView.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.EditEventActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.setParameters(game);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to retrieve the corsi game events
     */
    @Override
    public void getAllCorsiGameEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameID) {
        // Results go to corsiStatsActivity through CorsiStatsActivityCallback, so use the
        // CorsiStatsActivity constructor.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.CorsiStatsActivityCallback) this);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.setParameters(gameID);
        gameEventInteractor.execute();
    }

    /**
     * Retrieves the timekeeper events of one game. Results go to statsTimekeeperView through
     * StatsTimekeeperActivityCallBack, so use the StatsTimekeeperActivityView constructor.
     */
    @Override
    public void getAllGameTimekeeperEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameID) {
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.StatsTimekeeperActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.setParameters(gameID);
        gameEventInteractor.execute();
    }

    /**
     * Methodic implementation of insertGameEvent
     *
     * @param gameEventRepository
     * @param gameEventQuery
     * @param event
     */
    @Override
    public void insertGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event) {
        // Query and event are set in a single setParameters call. The outcome reaches mView
        // through the GamePlayActivityCallBack methods.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery, event);
        gameEventInteractor.execute();
    }

    /**
     * * Methodic implementation of updateGameEvent
     *
     * @param gameEventRepository
     * @param gameEventQuery
     * @param event
     */
    @Override
    public void updateGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event) {
        // Built exactly like insertGameEvent. Only the gameEventQuery passed in tells the two
        // apart.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery, event);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to insert the corsi game event
     */
    @Override
    public void insertCorsiGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event) {
        // Goes through CorsiActivityCallback, so results land on corsiActivity rather than mView.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.CorsiActivityCallback) this);
        gameEventInteractor.setParameters(gameEventQuery, event);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to update the game event
     *
     * @param event
     */
    @Override
    public void updateEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event) {
        // Same inputs as updateGameEvent, but reported to editEventActivity through
        // EditEventActivityCallBack.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.EditEventActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery, event);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to retrieve the last corsi game event
     */
    @Override
    public void getLastCorsiGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameID) {
        // Shares the CorsiActivityCallback route with corsi insert and delete, so all three report
        // to the same corsiActivity.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.CorsiActivityCallback) this);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.setParameters(gameID);
        gameEventInteractor.execute();
    }

    /**
     * Methodic implementation of deleteGameEvent
     *
     * @param gameEventRepository
     * @param gameEventQuery
     * @param event
     */
    @Override
    public void deleteGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event) {
        // Reported to mView. deleteEvent takes the same inputs but reports to editEventActivity.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery, event);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to delete the corsi game event
     *
     * @param gameID
     */
    @Override
    public void deleteCorsiEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameID) {
        // The game ID is set before the query here, the reverse of the other ID-based requests.
        // Both are set before execute().
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.CorsiActivityCallback) this);
        gameEventInteractor.setParameters(gameID);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to delete the game event
     */
    @Override
    public void deleteEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event) {
        // Routed through EditEventActivityCallBack, so the outcome goes to editEventActivity.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.EditEventActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery, event);
        gameEventInteractor.execute();
    }

    /**
     * Deletes all events of one game. The outcome goes to gameActivityView through
     * GameActivityCallBack, the same view that receives getGoals results.
     */
    @Override
    public void deleteAllEventForGame(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameID) {
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.GameActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.setParameters(gameID);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to retrieve the events for the game
     */
    @Override
    public void getAllEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game) {
        // game must not be null. game.getGameID() is read here before execute(), so a null game
        // throws on the calling thread. Both the game and its ID are handed to the interactor.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.setParameters(game);
        gameEventInteractor.setParameters(game.getGameID());
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to retrieve the game locations
     *
     * @param game
     */
    @Override
    public void getAllGameCoordinates(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game) {
        // Same route as getAllEvents, but only the game is set, not its ID separately.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.setParameters(game);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be called to retrieve the coordinates for replay
     *
     * @param game
     */
    @Override
    public void getCoordinatesReplay(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game) {
        // Replay route: results go to replayActivityView, which only the ReplayActivityView
        // constructor sets.
        GameEventInteratorImpl gameEventInteractor = new GameEventInteratorImpl(executor, mainThread, gameEventRepository, (GameEventInteractor.ReplayActivityCallBack) this);
        gameEventInteractor.setParameters(gameEventQuery);
        gameEventInteractor.setParameters(game);
        gameEventInteractor.execute();
    }

    /**
     * Method that will be triggered to notify the failure of the event retrieval
     */
    @Override
    public void onEventsRetrievedFailure() {
        // The callbacks below pass results on unchanged to the view they belong to. That view must
        // have been supplied, or the call throws NullPointerException.
        mView.onGameEventsRetrievedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the event retrieval
     *
     * @param gameEvents
     * @param coordinates
     */
    @Override
    public void onEventsRetrievedSuccess(List<Event> gameEvents, List<Coordinates> coordinates) {
        mView.onGameEventsRetrievedSuccess(gameEvents, coordinates);
    }

    /**
     * Method that will be triggered to notify the failure of the all the coordinates retrieval
     */
    @Override
    public void onAllCoordinatesRetrievedFailure() {
        mView.onAllCoordinatesRetrievedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the coordinates retrieval
     *
     * @param allCoors
     */
    @Override
    public void onAllCoordinatesRetrievedSuccess(List<Coordinates> allCoors) {
        mView.onAllCoordinatesRetrievedSuccess(allCoors);
    }

    /**
     * Method that will be triggered to notify the failure of the event insertion
     */
    @Override
    public void onEventInsertedFailure() {
        mView.onGameEventInsertedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the event insertion
     */
    @Override
    public void onEventInsertedSuccess() {
        mView.onGameEventInsertedSuccess();
    }

    /**
     * Method that will be triggered to notify the failure of the event update
     */
    @Override
    public void onEventUpdatedFailure() {
        mView.onEventUpdatedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the event update
     */
    @Override
    public void onEventUpdatedSuccess() {
        mView.onEventUpdatedSuccess();
    }

    /**
     * Method that will be triggered to notify the failure of the event deletion
     */
    @Override
    public void onEventDeleteFailure() {
        mView.onEventDeleteFailure();
    }

    /**
     * Method that will be triggered to notify the success of the event deletion
     */
    @Override
    public void onEventDeleteSuccess() {
        mView.onEventDeleteSuccess();
    }

    /**
     * Method that will be triggered to notify the failure of the events retrieval
     */
    @Override
    public void onGameEventsRetrievedFailure() {
        // StatsCallBack results, requested by getAllGameEvents, go to statsView.
        statsView.onGameEventsRetrievedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the events retrieval
     *
     * @param events
     */
    @Override
    public void onGameEventsRetrievedSuccess(List<Event> events) {
        statsView.onGameEventsRetrievedSuccess(events);
    }

    /**
     * Method that will be triggered to notify the failure of the game goals retrieval
     */
    @Override
    public void onGoalsRetrievedFailure() {
        // Goal results requested by getGoals arrive here and go to gameActivityView.
        gameActivityView.onGoalsRetrievedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the game goals retrieval
     *
     * @param gameGoals
     */
    @Override
    public void onGoalsRetrievedSuccess(int[] gameGoals) {
        gameActivityView.onGoalsRetrievedSuccess(gameGoals);
    }

    /**
     * Method that will be triggered to notify the failure of the game goals retrieval
     */
    @Override
    public void onGoalsRetrievedTeamFailure() {
        // Goes to teamActivityView, which only the TeamActivityView constructor sets.
        teamActivityView.onGoalsRetrievedTeamFailure();
    }

    /**
     * Method that will be triggered to notify the success of the game goals retrieval
     *
     * @param gameGoals
     */
    @Override
    public void onGoalsRetrievedTeamSuccess(int[] gameGoals) {
        teamActivityView.onGoalsRetrievedTeamSuccess(gameGoals);
    }

    /**
     * Method that will be triggered to notify the failure of the game goals retrieval
     */
    @Override
    public void onGoalsRetrievedTimekeeperFailure() {
        // Goes to statsTimekeeperView. Unlike the other goal callbacks, the result here is a list
        // of events rather than an int array.
        statsTimekeeperView.onGoalsRetrievedTimekeeperFailure();
    }

    /**
     * Method that will be triggered to notify the success of the game goals retrieval
     *
     * @param gameGoals
     */
    @Override
    public void onGoalsRetrievedTimekeeperSuccess(List<Event> gameGoals) {
        statsTimekeeperView.onGoalsRetrievedTimekeeperSuccess(gameGoals);
    }

    /**
     * Method that will be triggered to notify the failure of the game goals retrieval
     */
    @Override
    public void onUpdatedGoalsRetrievedFailure() {
        // EditEventActivityCallBack results, from getUpdatedGoals, go to editEventActivity.
        editEventActivity.onUpdatedGoalsRetrievedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the game goals retrieval
     *
     * @param gameGoals
     */
    @Override
    public void onUpdatedGoalsRetrievedSuccess(int[] gameGoals) {
        editEventActivity.onUpdatedGoalsRetrievedSuccess(gameGoals);
    }

    /**
     * Method that will be called when events for game is deleted unsuccessfully
     */
    @Override
    public void onDeleteOfEventsForGameFailure() {
        // Outcome of deleteAllEventForGame, reported to gameActivityView.
        gameActivityView.onDeleteOfEventsForGameFailure();
    }

    /**
     * Method that will be called when events for game is deleted successfully
     */
    @Override
    public void onDeleteOfEventsForGameSuccess() {
        gameActivityView.onDeleteOfEventsForGameSuccess();
    }

    /**
     * Method that will be triggered to notify the failure of the coordinates retrieval
     */
    @Override
    public void coordinatesRetrievedFailure() {
        // Outcome of getCoordinatesReplay, reported to replayActivityView.
        replayActivityView.coordinatesRetrievedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the coordinates retrieval
     *
     * @param allCoorsForReplay
     */
    @Override
    public void coordinatesRetrievedSuccess(List<Coordinates> allCoorsForReplay) {
        replayActivityView.coordinatesRetrievedSuccess(allCoorsForReplay);
    }

    /**
     * Method that will be triggered to notify the failure of this event update
     */
    @Override
    public void onUpdateFailure() {
        editEventActivity.onUpdateFailure();
    }

    /**
     * Method that will be triggered to notify the success of this event update
     */
    @Override
    public void onUpdateSuccess() {
        editEventActivity.onUpdateSuccess();
    }

    /**
     * Method that will be triggered to notify the failure of this event deletion
     */
    @Override
    public void onDeleteFailure() {
        // Outcome of deleteEvent, reported to editEventActivity rather than mView.
        editEventActivity.onDeleteFailure();
    }

    /**
     * Method that will be triggered to notify the success of this event deletion
     */
    @Override
    public void onDeleteSuccess() {
        editEventActivity.onDeleteSuccess();
    }

    /**
     * Method that will be triggered to notify the failure of the corsi game events retrieval
     */
    @Override
    public void onCorsiGameEventsRetrievedFailure() {
        // Outcome of getAllCorsiGameEvents, reported to corsiStatsActivity.
        corsiStatsActivity.onCorsiGameEventsRetrievedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the corsi game events retrieval
     *
     * @param corsiGameEvents
     */
    @Override
    public void onCorsiGameEventsRetrievedSuccess(List<Event> corsiGameEvents) {
        corsiStatsActivity.onCorsiGameEventsRetrievedSuccess(corsiGameEvents);
    }

    /**
     * Method that will be triggered to notify the failure of the corsi last game events retrieval
     */
    @Override
    public void onCorsiLastGameEventRetrievedFailure() {
        // Outcome of getLastCorsiGameEvent, reported to corsiActivity.
        corsiActivity.onCorsiLastGameEventRetrievedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the corsi last game events retrieval
     *
     * @param corsiLastGameEvents
     */
    @Override
    public void onCorsiLastGameEventRetrievedSuccess(List<Event> corsiLastGameEvents) {
        corsiActivity.onCorsiLastGameEventRetrievedSuccess(corsiLastGameEvents);
    }

    /**
     * Method that will be triggered to notify the failure of the corsi game event insertion
     */
    @Override
    public void onCorsiEventInsertedFailure() {
        corsiActivity.onCorsiEventInsertedFailure();
    }

    /**
     * Method that will be triggered to notify the success of the corsi game event insertion
     */
    @Override
    public void onCorsiEventInsertedSuccess() {
        corsiActivity.onCorsiEventInsertedSuccess();
    }

    /**
     * Method that will be triggered to notify the failure of the corsi game event deletion
     */
    @Override
    public void onCorsiEventDeleteFailure() {
        corsiActivity.onCorsiEventDeleteFailure();
    }

    /**
     * Method that will be triggered to notify the success of the corsi game event deletion
     */
    @Override
    public void onCorsiEventDeleteSuccess() {
        corsiActivity.onCorsiEventDeleteSuccess();
    }
}
