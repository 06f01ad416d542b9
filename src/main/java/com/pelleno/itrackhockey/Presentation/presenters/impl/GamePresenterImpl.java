/*
 * Serves as the one presenter for several game screens. Each constructor stores one screen view,
 * and each request method builds a new GameInteractorImpl on the shared executor and main thread,
 * sets its query and arguments, then calls execute(). The cast on this in each request picks which
 * callback interface the interactor receives, and the callback methods here forward each outcome
 * to one view field. Only the field filled by the constructor that was used is non-null, so a
 * request must come from a presenter built for the screen whose callbacks it triggers. Nothing is
 * kept between requests except that stored view, because each interactor is a local variable.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.GameInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.GameInteractorImpl;
import com.pelleno.itrackhockey.domain.model.Game;

import java.util.List;

/**
 * Implements the presenter contract plus eight interactor callback interfaces, so this same
 * instance can be handed to an interactor as any of them.
 */
public class GamePresenterImpl extends AbstractPresenter implements GamePresenter, GameInteractor.GameAddEditCallBack,
        GameInteractor.GameActivityCallBack, GameInteractor.GamePlayActivityCallBack, GameInteractor.EventEditActivityCallBack,
        GameInteractor.AccountActivityCallBack, GameInteractor.CorsiActivityCallBack, GameInteractor.TeamActivityCallBack,
        GameInteractor.StatsTimekeeperCallBack {
    /**
     * Set only by the GameAddEditView constructor and read by the insert, update and
     * location/report-type callbacks; unlike the other view fields it is public.
     */
    public GameAddEditView mView;
    /**
     * Set only by the GameActivityView constructor. The onGameFinished pair checks it for null,
     * but the other game-list callbacks dereference it directly.
     */
    private GameActivityView gameActivityView;
   private GamePlayActivityView gamePlayActivityView;
    private EventEditActivityView eventEditActivityView;
    private StatsTimekeeperActivityView statsTimekeeperActivityView;
    private TeamActivityView teamActivityView;
    private AccountView accountView;
    private CorsiActivity corsiActivity;

    /**
     * Add/edit screen constructor: only mView is assigned, so the other seven view fields stay
     * null.
     */
    public GamePresenterImpl(Executor executor, MainThread mainThread, GameAddEditView view) {
        super(executor, mainThread);
        this.mView = view;
    }

    @Override
    public void checkUnfinishedGame(GameRepository gameRepository, Constants.GameQuery query, String id) {
        // The cast picks the GameActivityCallBack constructor overload; without it the call would
        // be ambiguous, because this implements every callback type.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GameActivityCallBack) this);
        // Query and id go in through two separate setParameters overloads, and both are set before
        // execute() starts the work.
        gameInteractor.setParameters(query);
        gameInteractor.setParameters(id);
        gameInteractor.execute();
    }

    @Override
    public void deleteGame(GameRepository gameRepository, Constants.GameQuery query, String id) {
        // Same body as checkUnfinishedGame; only the query value the caller passes makes this a
        // delete rather than a check.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GameActivityCallBack) this);
        gameInteractor.setParameters(query);
        gameInteractor.setParameters(id);
        gameInteractor.execute();
    }

    @Override
    public void deleteTestGame(GameRepository gameRepository, Constants.GameQuery query) {
        // Progress is shown before the interactor starts, and both onDeleteTestGame callbacks hide
        // it again. This requires the AccountView constructor, since accountView is otherwise null
        // and this line would throw NullPointerException.
        accountView.showProgress();
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.AccountActivityCallBack) this);
        gameInteractor.setParameters(query);
        // Only the query is set; no id, user ID or game is passed.
        gameInteractor.execute();
    }

    @Override
    public void getAllGames(GameRepository gameRepository, Constants.GameQuery query, String id) {
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GameActivityCallBack) this);
        gameInteractor.setParameters(query);
        gameInteractor.setParameters(id);
        // Here the id goes in as a parameter and the user ID is an empty string. getCompletedGames
        // and getOpenGames do the reverse and pass id only as the user ID.
        gameInteractor.setUserID("");
        gameInteractor.execute();
    }
    @Override
    public void getCompletedGames(GameRepository gameRepository, Constants.GameQuery query, String id) {
        // Uses the TeamActivityCallBack overload; the completed-game handlers forward to
        // teamActivityView, which only the TeamActivityView constructor sets.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.TeamActivityCallBack) this);
        gameInteractor.setParameters(query);
        // id is passed as the user ID, and no setParameters(String) call is made.
        gameInteractor.setUserID(id);
        gameInteractor.execute();
    }

    @Override
    public void getLocationReportType(GameRepository gameRepository, Constants.GameQuery query) {
        // Only the query drives this lookup; its two list results reach mView through
        // onLocationReportRetrievedSuccess.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GameAddEditCallBack) this);
        gameInteractor.setParameters(query);
        gameInteractor.execute();
    }

    @Override
    public void getOpenGames(GameRepository gameRepository, Constants.GameQuery query, String id) {
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.TeamActivityCallBack) this);
        // Same shape as getCompletedGames; only the caller's query differs.
        gameInteractor.setParameters(query);
        gameInteractor.setUserID(id);
        gameInteractor.execute();   }

    @Override
    public void getPlayedGames(GameRepository gameRepository, Constants.GameQuery query, String id) {
        // getAllGames, getPlayedGames and getUpcomingGames share one body, so the caller's query
        // alone decides which list is fetched.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GameActivityCallBack) this);
        gameInteractor.setParameters(query);
        gameInteractor.setParameters(id);
        gameInteractor.setUserID("");
        gameInteractor.execute();
    }

    @Override
    public void getUpcomingGames(GameRepository gameRepository, Constants.GameQuery query, String id) {
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GameActivityCallBack) this);
        gameInteractor.setParameters(query);
        gameInteractor.setParameters(id);
        gameInteractor.setUserID("");
        gameInteractor.execute();
    }

    @Override
    public void insertGame(GameRepository gameRepository, Game game, Constants.GameQuery query) {
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GameAddEditCallBack) this);
        // The two-argument setParameters carries both the query and the game to write; the same
        // pairing is used by every game-writing method below.
        gameInteractor.setParameters(query, game);
        gameInteractor.execute();
    }

    @Override
    public void onDeleteTestGameFailure() {
        // Progress is hidden before the failure is reported, which matches the showProgress call
        // in deleteTestGame.
        accountView.hideProgress();
        accountView.onDeleteTestGameFailure();
    }

    @Override
    public void onDeleteTestGameSuccess() {
        accountView.hideProgress();
        accountView.onDeleteTestGameSuccess();
    }

    @Override
    public void onGameFinished(GameRepository gameRepository, Game game, Constants.GameQuery query) {
        // Uses the GameActivityCallBack overload, whereas updateGameFinished passes the same
        // query-and-game arguments with GamePlayActivityCallBack.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GameActivityCallBack) this);
        gameInteractor.setParameters(query, game);
        gameInteractor.execute();
    }

    @Override
    public void onGameResultUpdate(GameRepository gameRepository, Game game, Constants.GameQuery query) {
        // Event-edit variant: its onResultUpdated handlers forward to eventEditActivityView, which
        // only the EventEditActivityView constructor sets.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.EventEditActivityCallBack) this);
        gameInteractor.setParameters(query, game);
        gameInteractor.execute();
    }

    @Override
    public void updateCorsiGameFinished(GameRepository gameRepository, Game game, Constants.GameQuery query) {
        // updateCorsiGameFinished and updateCorsiGameStart share one body and callback type, so
        // only the query the caller passes separates start from finish.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.CorsiActivityCallBack) this);
        gameInteractor.setParameters(query, game);
        gameInteractor.execute();
    }

    @Override
    public void updateCorsiGameStart(GameRepository gameRepository, Game game, Constants.GameQuery query) {
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.CorsiActivityCallBack) this);
        gameInteractor.setParameters(query, game);
        gameInteractor.execute();
    }

    @Override
    public void updateGame(GameRepository gameRepository, Game game, Constants.GameQuery query) {
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GameAddEditCallBack) this);
        gameInteractor.setParameters(query, game);
        gameInteractor.execute();
    }

    @Override
    public void updateGameByStats(GameRepository gameRepository, Game game, Constants.GameQuery query) {
        // Stats-timekeeper variant: its onStatsGameUpdate handlers forward to
        // statsTimekeeperActivityView.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.StatsTimekeeperCallBack) this);
        gameInteractor.setParameters(query, game);
        gameInteractor.execute();
    }

    @Override
    public void updateGameFinished(GameRepository gameRepository, Game game, Constants.GameQuery query) {
        // updateGameFinished and updateGameStart share one body and the GamePlayActivityCallBack
        // type; the caller's query separates them.
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GamePlayActivityCallBack) this);
        gameInteractor.setParameters(query, game);
        gameInteractor.execute();
    }

    @Override
    public void updateGameStart(GameRepository gameRepository, Game game, Constants.GameQuery query) {
        GameInteractorImpl gameInteractor = new GameInteractorImpl(executor, mainThread, gameRepository,
                (GameInteractor.GamePlayActivityCallBack) this);
        gameInteractor.setParameters(query, game);
        gameInteractor.execute();
    }

    /**
     * Each of these constructors assigns exactly one view field. Any callback aimed at a different
     * screen would dereference a null field and throw NullPointerException, except the two
     * null-checked onGameFinished handlers.
     */
    public GamePresenterImpl(Executor executor, MainThread mainThread, GameActivityView gameActivityView) {
        super(executor, mainThread);

        this.gameActivityView = gameActivityView;
    }
    public GamePresenterImpl(Executor executor, MainThread mainThread, GamePlayActivityView gamePlayActivityView) {
        super(executor, mainThread);

        this.gamePlayActivityView = gamePlayActivityView;
    }
    public GamePresenterImpl(Executor executor, MainThread mainThread, EventEditActivityView eventEditActivityView) {
        super(executor, mainThread);

        this.eventEditActivityView = eventEditActivityView;
    }
    public GamePresenterImpl(Executor executor, MainThread mainThread, AccountView view) {
        super(executor, mainThread);

        accountView = view;
    }
    public GamePresenterImpl(Executor executor, MainThread mainThread, CorsiActivity view) {
        super(executor, mainThread);

        corsiActivity = view;
    }
    public GamePresenterImpl(Executor executor, MainThread mainThread, TeamActivityView view) {
        super(executor, mainThread);

        teamActivityView = view;
    }
    public GamePresenterImpl(Executor executor, MainThread mainThread, StatsTimekeeperActivityView view) {
        super(executor, mainThread);

        statsTimekeeperActivityView = view;
    }

    /**
     * The lifecycle hooks are empty: no view reference is released and no running interactor is
     * stopped here.
     */
    @Override
    public void destroy() {

    }
    @Override
    public void hasUnfinishedGameRetrievedSuccess(boolean hasMore) {
        // hasMore is passed on unchanged, with no null check, so a GameActivityView-built
        // presenter is needed.
        gameActivityView.hasUnfinishedGameRetrievedSuccess(hasMore);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onAllGameRetrievedFailure() {
        gameActivityView.onAllGameRetrievedFailure();
    }

    @Override
    public void onAllGameRetrievedSuccess(List<Game> list, boolean hasMore) {
        gameActivityView.onAllGameRetrievedSuccess(list, hasMore);
    }

    @Override
    public void onCompletedGameRetrievedFailure() {
        teamActivityView.onCompletedGameRetrievedFailure();
    }

    @Override
    public void onCompletedGameRetrievedSuccess(List<Game> list, boolean hasMore) {
        teamActivityView.onCompletedGameRetrievedSuccess(list, hasMore);
    }

    @Override
    public void onCorsiGameFinishedUpdateFailure() {
        corsiActivity.onCorsiGameFinishedUpdateFailure();
    }

    @Override
    public void onCorsiGameFinishedUpdateSuccess() {
        corsiActivity.onCorsiGameFinishedUpdateSuccess();
    }

    @Override
    public void onCorsiGameStartUpdateFailure() {
        corsiActivity.onCorsiGameStartUpdateFailure();
    }

    @Override
    public void onCorsiGameStartUpdateSuccess() {
        corsiActivity.onCorsiGameStartUpdateSuccess();

    }

    /**
     * The message is dropped, and no view is told about the error.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onGameDeleteFailure() {
        gameActivityView.onGameDeleteFailure();
    }

    @Override
    public void onGameDeleteSuccess() {
        gameActivityView.onGameDeleteSuccess();
    }

    @Override
    public void onGameFinishedFailure() {
        // This pair feeds gameActivityView.onGameFinishedUpdate*. The similarly named
        // onGameFinishedUpdate* callbacks below feed gamePlayActivityView, since the two pairs
        // belong to different callback interfaces. TeamActivity's presenter has no game-list
        // view and takes no finish result.
        if (gameActivityView != null)
            gameActivityView.onGameFinishedUpdateFailure();
    }

    @Override
    public void onGameFinishedSuccess() {
        if (gameActivityView != null)
            gameActivityView.onGameFinishedUpdateSuccess();
    }

    @Override
    public void onGameFinishedUpdateFailure() {
    // Unlike onGameFinishedFailure there is no null check, so a presenter built with a
    // GamePlayActivityView is required.
    gamePlayActivityView.onGameFinishedUpdateFailure();
    }

    @Override
    public void onGameFinishedUpdateSuccess() {
        gamePlayActivityView.onGameFinishedUpdateSuccess();
    }

    @Override
    public void onGameInsertedFailure() {
        // mView is set only by the add/edit constructor, so this and the other mView handlers
        // require it.
        mView.onGameInsertedFailure();
    }

    @Override
    public void onGameInsertedSuccess() {
        mView.onGameInsertedSuccess();
    }

    @Override
    public void onGameStartUpdateFailure() {
        gamePlayActivityView.onGameStartUpdateFailure();
    }

    @Override
    public void onGameStartUpdateSuccess() {
        gamePlayActivityView.onGameStartUpdateSuccess();
    }

    @Override
    public void onGameUpdateFailure() {
        mView.onGameUpdateFailure();
    }

    @Override
    public void onGameUpdateSuccess() {
        mView.onGameUpdateSuccess();
    }

    @Override
    public void onLocationReportRetrievedFailure() {
        mView.onLocationReportRetrievedFailure();
    }

    @Override
    public void onLocationReportRetrievedSuccess(List<String> locations, List<String> reportTypes) {
        // Both lists are handed to the view exactly as received.
        mView.onLocationReportRetrievedSuccess(locations, reportTypes);
    }

    @Override
    public void onOpenGameRetrievedFailure() {
        teamActivityView.onOpenGameRetrievedFailure();
    }

    @Override
    public void onOpenGameRetrievedSuccess(List<Game> list, boolean hasMore) {
        teamActivityView.onOpenGameRetrievedSuccess(list, hasMore);
    }

    @Override
    public void onPlayedGameRetrievedFailure() {
        gameActivityView.onPlayedGameRetrievedFailure();
    }

    @Override
    public void onPlayedGameRetrievedSuccess(List<Game> list, boolean hasMore) {
        gameActivityView.onPlayedGameRetrievedSuccess(list, hasMore);
    }

    @Override
    public void onResultUpdatedFailure() {
        // Requires eventEditActivityView, which only the EventEditActivityView constructor sets.
        eventEditActivityView.onResultUpdatedFailure();
    }

    @Override
    public void onResultUpdatedSuccess() {
        eventEditActivityView.onResultUpdatedSuccess();
    }

    @Override
    public void onStatsGameUpdateFailure() {
        // Requires statsTimekeeperActivityView, which only the StatsTimekeeperActivityView
        // constructor sets.
        statsTimekeeperActivityView.onStatsGameUpdateFailure();
    }

    @Override
    public void onStatsGameUpdateSuccess() {
        statsTimekeeperActivityView.onStatsGameUpdateSuccess();
    }

    @Override
    public void onUpcomingGameRetrievedFailure() {
        gameActivityView.onUpcomingGameRetrievedFailure();
    }

    @Override
    public void onUpcomingGameRetrievedSuccess(List<Game> list, boolean hasMore) {
        // Lists and hasMore flags pass straight through; this presenter does no filtering or
        // paging of its own.
        gameActivityView.onUpcomingGameRetrievedSuccess(list, hasMore);
    }
}
