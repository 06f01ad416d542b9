/*
 * Runs one game-related repository query in run and reports the outcome by posting a call to a
 * callback through mainThread. A caller builds the object with one of the constructors, each of
 * which stores a single callback. It then sets the query type and, where needed, the game, id and
 * user ID before run is called. run switches on the query type and calls the matching repository
 * method. It then either posts the fetched data straight to the callback or hands off to
 * notifySuccess or notifyError, which switch on the same query-type field to choose the callback
 * method, so that field must not change while run is in progress.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.GameInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.Game;

import java.util.List;

public class GameInteractorImpl extends AbstractInteractor implements GameInteractor {
    /**
     * Selects the branch taken in run, notifyError and notifySuccess. A null value makes each of
     * those switch statements throw NullPointerException, so a setParameters overload that takes a
     * query type must be called before run.
     */
    private Constants.GameQuery QueryType;
    private final GameRepository repository;
    /**
     * The game record written by the insert and update queries; it is set only through
     * setParameters(GameQuery, Game).
     */
    private Game game;
    /**
     * Key passed to the played, upcoming and all-game list queries, the unfinished check and the
     * delete query; it is set only through setParameters(String).
     */
    private String id;
    /**
     * Each constructor fills just one of these callback fields and leaves the rest null, so the
     * null checks in the notify methods find the callback that was passed in.
     */
    private GameActivityCallBack gameActivityCallBack = null;
    private GamePlayActivityCallBack gamePlayActivityCallBack = null;
    private EventEditActivityCallBack eventEditActivityCallBack = null;
    private AccountActivityCallBack accountActivityCallBack = null;
    private CorsiActivityCallBack corsiActivityCallBack = null;
    private TeamActivityCallBack teamActivityCallBack = null;
    private StatsTimekeeperCallBack statsTimekeeperCallBack;

    /**
     * Add/edit callback, reached by the insert, update and location/report-type queries.
     */
    private GameAddEditCallBack callback = null;
    /**
     * User filter for the list queries, set through setUserID; the open and completed queries
     * filter by it alone, without id.
     */
    private String userID;

    /**
     * Stores the add/edit callback; the other constructors below differ only in which callback
     * field they fill.
     */
    public GameInteractorImpl(Executor executor, MainThread mainThread, GameRepository repository, GameAddEditCallBack callback) {
        super(executor, mainThread);
        this.repository = repository;
        this.callback = callback;
    }

    /**
     * Posts the failure method that matches QueryType. A query type with no case here, such as
     * GET_UNFINISHED_GAME, posts nothing.
     */
    private void notifyError() {
        switch (QueryType){
            case INSERT_GAME:
                mainThread.post(() -> {
                    callback.onGameInsertedFailure();
                });
                break;
            case GET_ALL_LOCATION_REPORTTYPE:
                mainThread.post(() -> {
                    callback.onLocationReportRetrievedFailure();
                });
              break;
            case GET_ALL_GAME:
                mainThread.post(() -> {
                    gameActivityCallBack.onAllGameRetrievedFailure();
                });
                break;
            // Posts to the add/edit callback when it is set, otherwise to the stats timekeeper.
            // With neither set, nothing is posted.
            case UPDATE_GAME:
                if(callback != null)
                    mainThread.post(() -> {
                        callback.onGameUpdateFailure();
                    });
                else if(statsTimekeeperCallBack != null)
                    mainThread.post(() -> {
                        statsTimekeeperCallBack.onStatsGameUpdateFailure();
                    });
                break;
            // Checks the game-play, game list and corsi callbacks in that order and otherwise
            // falls to the event edit callback. For example, an object built with the
            // EventEditActivityCallBack constructor finds the first three null and lands in the
            // last branch.
            case UPDATE_GAME_ONFINISHED:
                if(gamePlayActivityCallBack != null)
                    mainThread.post(() -> {
                        gamePlayActivityCallBack.onGameFinishedUpdateFailure();
                    });
                else if(gameActivityCallBack != null)
                    mainThread.post(() -> {
                        gameActivityCallBack.onGameFinishedFailure();
                    });
                else if(corsiActivityCallBack != null)
                    mainThread.post(() -> {
                        corsiActivityCallBack.onCorsiGameFinishedUpdateFailure();
                    });
                else
                    mainThread.post(() -> {
                        eventEditActivityCallBack.onResultUpdatedFailure();
                    });
                break;

            // Uses the game-play callback if it is set, otherwise the corsi callback.
            case UPDATE_GAME_START:
                if(gamePlayActivityCallBack != null)
                    mainThread.post(() -> {
                        gamePlayActivityCallBack.onGameStartUpdateFailure();
                    });
                else
                    mainThread.post(() -> {
                        corsiActivityCallBack.onCorsiGameStartUpdateFailure();
                    });
                break;
          case GET_PLAYED_GAME:
                mainThread.post(() -> {
                    gameActivityCallBack.onPlayedGameRetrievedFailure();
                });
                break;
            case GET_UPCOMING_GAME:
                mainThread.post(() -> {
                    gameActivityCallBack.onUpcomingGameRetrievedFailure();
                });
                break;
           case DELETE_GAME:
                mainThread.post(() -> {
                    gameActivityCallBack.onGameDeleteFailure();
                });
                break;
            case DELETE_ALL_TESTGAME:
                mainThread.post(() -> {
                    accountActivityCallBack.onDeleteTestGameFailure();
                });
                break;
           case GET_OPEN_GAME:
                mainThread.post(() -> {
                    teamActivityCallBack.onOpenGameRetrievedFailure();
                });
                break;
            case GET_COMPLETED_GAME:
                mainThread.post(() -> {
                    teamActivityCallBack.onCompletedGameRetrievedFailure();
                });
                break;
        }
    }

    /**
     * Posts success only for the insert, update and delete queries. The read queries post their
     * results directly from run, so they have no case here.
     */
    private void notifySuccess() {
        switch (QueryType){
            case INSERT_GAME:
                mainThread.post(() -> {
                    callback.onGameInsertedSuccess();
                });
                break;
            // Tries the stats timekeeper callback first, the reverse of notifyError. Because at
            // most one of the two is non-null, the callback reached is the same either way.
            case UPDATE_GAME:
                if(statsTimekeeperCallBack != null)
                    mainThread.post(() -> {
                        statsTimekeeperCallBack.onStatsGameUpdateSuccess();
                    });
                else
                    mainThread.post(() -> {
                        callback.onGameUpdateSuccess();
                    });
                break;
            case UPDATE_GAME_ONFINISHED:
                if(gamePlayActivityCallBack != null)
                    mainThread.post(() -> {
                        gamePlayActivityCallBack.onGameFinishedUpdateSuccess();
                    });
                else if(gameActivityCallBack != null)
                    mainThread.post(() -> {
                        gameActivityCallBack.onGameFinishedSuccess();
                    });
                else if(corsiActivityCallBack != null)
                    mainThread.post(() -> {
                        corsiActivityCallBack.onCorsiGameFinishedUpdateSuccess();
                    });
                else
                    mainThread.post(() -> {
                        eventEditActivityCallBack.onResultUpdatedSuccess();
                    });
                break;

            case UPDATE_GAME_START:
                if(gamePlayActivityCallBack != null)
                    mainThread.post(() -> {
                        gamePlayActivityCallBack.onGameStartUpdateSuccess();
                    });
                else
                    mainThread.post(() -> {
                        corsiActivityCallBack.onCorsiGameStartUpdateSuccess();
                    });
                break;
            case DELETE_GAME:
                mainThread.post(() -> {
                    gameActivityCallBack.onGameDeleteSuccess();
                });

                break;

            case DELETE_ALL_TESTGAME:
                mainThread.post(() -> {
                    accountActivityCallBack.onDeleteTestGameSuccess();
                });
                break;
        }
    }


    @Override
    public void run() {
        // Holds the result of the insert and update calls. A negative value is treated as failure,
        // and zero or above as success.
        long l;
        switch (QueryType){
            // For example, insertGame returning -1 leads to notifyError, which posts
            // onGameInsertedFailure to the add/edit callback.
            case INSERT_GAME:
                l = repository.insertGame(game);
                if(l < 0){
                    notifyError();
                }else{
                    notifySuccess();
                }
                break;
            // Fetches locations and report types one after the other and reports failure if either
            // list is null. Both lists are raw List types and are passed on unchanged.
            case GET_ALL_LOCATION_REPORTTYPE: {
                List lArea = repository.getAllLocations();
                List lReportType = repository.getAllReportType();
                if(lArea == null || lReportType == null)
                    notifyError();
                else
                    mainThread.post(() ->{
                        callback.onLocationReportRetrievedSuccess(lArea,lReportType);
                    });
                break;
            }
          case GET_ALL_GAME: {
                List<Game> lstGame = repository.getAllGames(id,userID);
                // The unfinished flag is looked up by id before the null check, so it is queried
                // even when the list fetch fails. The lambda captures both locals, which is why
                // they are declared inside this braced block.
                boolean isUnfinished = repository.hasUnfinishedGame(id);
                if(lstGame == null)
                    notifyError();
                else
                    mainThread.post(() ->{
                        gameActivityCallBack.onAllGameRetrievedSuccess(lstGame,isUnfinished);
                    });
                break;
            }
            case UPDATE_GAME:
                 // Uses the same negative-means-failure rule as the insert case. notifySuccess
                 // then chooses between the stats timekeeper and add/edit callbacks.
                 l = repository.updateGame(game);
                if(l < 0){
                    notifyError();
                }else{
                    notifySuccess();
                }
                break;
            case UPDATE_GAME_ONFINISHED:
                 l = repository.updateGameOnFinished(game);
                if(l < 0){
                    notifyError();
                }else{
                    notifySuccess();
                }
                break;
            case UPDATE_GAME_START:
                l = repository.updateGameStart(game);
                if(l < 0){
                    notifyError();
                }else{
                    notifySuccess();
                }
                break;
            // Follows the same pattern as GET_ALL_GAME, differing only in the repository method
            // and the callback method.
            case GET_PLAYED_GAME: {
                List<Game> lstGame = repository.getPlayedGames(id,userID);
                boolean isUnfinished = repository.hasUnfinishedGame(id);
                if(lstGame == null)
                    notifyError();
                else
                    mainThread.post(() ->{
                        gameActivityCallBack.onPlayedGameRetrievedSuccess(lstGame,isUnfinished);
                    });
                break;
            }
          case GET_UPCOMING_GAME: {
                List<Game> lstGame = repository.getUpcomingGames(id,userID);
                boolean isUnfinished = repository.hasUnfinishedGame(id);
                if(lstGame == null)
                    notifyError();
                else
                    mainThread.post(() ->{
                        gameActivityCallBack.onUpcomingGameRetrievedSuccess(lstGame,isUnfinished);
                    });
                break;
            }

            case DELETE_GAME:
                // A false result from deletGame is reported through notifyError as
                // onGameDeleteFailure.
                boolean isDeleted = repository.deletGame(id);
                if(isDeleted){
                    notifySuccess();
                }else{
                    notifyError();
                }

                break;

            // This query has no failure path: the boolean is always posted as a success to the
            // game list callback.
            case GET_UNFINISHED_GAME: {

                boolean isUnfinished = repository.hasUnfinishedGame(id);

                mainThread.post(() ->{
                    gameActivityCallBack.hasUnfinishedGameRetrievedSuccess(isUnfinished);
                });

                break;
            }
            case DELETE_ALL_TESTGAME:
                // Uses no id or userID. The boolean result alone decides between the account
                // callback's success and failure methods.
                boolean isDeletedAll = repository.deleteAllTestGames();
                if(isDeletedAll){
                    notifySuccess();
                }else{
                    notifyError();
                }
                break;

            // Filters by userID only. The second callback argument is a constant, false here and
            // true for the completed query, rather than a repository lookup.
            case GET_OPEN_GAME: {
                List<Game> lstGame = repository.getOpenGames(userID);
                 if(lstGame == null)
                    notifyError();
                else
                      mainThread.post(() ->{
                        teamActivityCallBack.onOpenGameRetrievedSuccess(lstGame,false);
                    });
                break;
            }

             case GET_COMPLETED_GAME: {
                List<Game> lstGame = repository.getCompletedGames(userID);
                 if(lstGame == null)
                    notifyError();
                else
                      mainThread.post(() ->{
                        teamActivityCallBack.onCompletedGameRetrievedSuccess(lstGame,true);
                    });
                break;
            }
        }
    }

    /**
     * Sets the query and the game together, as needed by the insert and update queries.
     */
    @Override
    public void setParameters(Constants.GameQuery gameQuery, Game game){
        this.QueryType = gameQuery;
        this.game = game;
    }

    @Override
    public void setParameters(Constants.GameQuery gameQuery) {
        this.QueryType = gameQuery;
    }

    @Override
    public void setParameters(String id) {
        this.id = id;
    }
    /**
     * Stores the game list callback, which receives the list results, the unfinished check,
     * finished-game updates and deletes.
     */
    public GameInteractorImpl(Executor executor, MainThread mainThread, GameRepository repository, GameActivityCallBack callback) {
        super(executor, mainThread);
        this.repository = repository;
        this.gameActivityCallBack = callback;
    }

    /**
     * Stores the game-play callback, which takes priority over the others for the start and
     * finished updates.
     */
    public GameInteractorImpl(Executor executor, MainThread mainThread, GameRepository repository, GamePlayActivityCallBack callback) {
        super(executor, mainThread);
        this.repository = repository;
        this.gamePlayActivityCallBack = callback;
    }

    /**
     * Stores the event edit callback, which is reached only by the finished update when no other
     * callback is set.
     */
    public GameInteractorImpl(Executor executor, MainThread mainThread, GameRepository repository, EventEditActivityCallBack callback) {
        super(executor, mainThread);
        this.repository = repository;
        this.eventEditActivityCallBack = callback;

    }

    /**
     * Stores the account callback, used only by DELETE_ALL_TESTGAME.
     */
    public GameInteractorImpl(Executor executor, MainThread mainThread, GameRepository repository, AccountActivityCallBack callback) {
        super(executor, mainThread);
        this.repository = repository;
        this.accountActivityCallBack = callback;

    }

    /**
     * Stores the corsi callback, reached by the start and finished updates when the game-play
     * callback is null.
     */
    public GameInteractorImpl(Executor executor, MainThread mainThread, GameRepository repository, CorsiActivityCallBack callback) {
        super(executor, mainThread);
        this.repository = repository;
        this.corsiActivityCallBack = callback;
    }

    /**
     * Stores the team callback, used only by the open and completed game queries.
     */
    public GameInteractorImpl(Executor executor, MainThread mainThread, GameRepository repository, TeamActivityCallBack callback) {
        super(executor, mainThread);
        this.repository = repository;
        this.teamActivityCallBack = callback;
    }

    /**
     * Stores the stats timekeeper callback, which only UPDATE_GAME reports to.
     */
    public GameInteractorImpl(Executor executor, MainThread mainThread, GameRepository repository, StatsTimekeeperCallBack callback) {
        super(executor, mainThread);
        this.repository = repository;
        this.statsTimekeeperCallBack = callback;
    }

    /**
     * Sets the user filter read by the list queries; it must be set before run for those queries.
     */
    @Override
    public void setUserID(String _userId) {
        userID = _userId;
    }

}
