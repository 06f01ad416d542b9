/*
 * Runs one game-event database query through the repository and reports the outcome through
 * mainThread.post to whichever screen callback this instance was built with. A caller picks one of
 * nine constructors, each filling a single callback field, then sets the query type and its inputs
 * with the setParameters overloads before run() executes. run() switches on the query type; write
 * queries go through notifySuccess or notifyError, while read queries post their results directly.
 * Each dispatch tries the non-null callbacks in a fixed order. For event lists it can also turn
 * shot events into rink coordinates tagged by team and outcome, and can keep only the period of
 * the last event.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.GameEventInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.Coordinates;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;

import java.util.ArrayList;
import java.util.List;

public class GameEventInteratorImpl extends AbstractInteractor implements GameEventInteractor {

    /**
     * Shared by every query type; final because all constructors set it once.
     */
    private final GameEventRepository repository;
    /**
     * Only one callback field is filled per instance and the rest stay null, so the order in which
     * run(), notifySuccess and notifyError test them decides who is told. This one is also the
     * fallback for GET_GAMEEVENT and is called there without a null check.
     */
    private GameEventInteractor.GamePlayActivityCallBack callback=null;
    private GameEventInteractor.StatsCallBack statsCallBack=null;              //Callback for all Events for Stats
    private GameEventInteractor.ReplayActivityCallBack replayActivityCallBack=null;         //Callback for getAll Coordinates for Shots
    private GameEventInteractor.GameActivityCallBack gameActivityCallBack=null;
    private GameEventInteractor.EditEventActivityCallBack editEventActivityCallBack=null;   //Callback for EditEvents
    private GameEventInteractor.CorsiActivityCallback corsiActivityCallback= null;           //Callback for Corsi Game Info
    private GameEventInteractor.CorsiStatsActivityCallback corsiStatsActivityCallback=null;          //Callback used in corsi stats

    private GameEventInteractor.TeamActivityCallBack teamActivityCallBack=null;
    private GameEventInteractor.StatsTimekeeperActivityCallBack statsTimekeeperCallBack=null;

    /**
     * Read by the corsi branch of DELETE_EVENT and by DELETE_ALLEVENTS_GAME, GET_GAMEEVENT and
     * GET_LAST_GAMEEVENT_CORSI. It is set only through setParameters(String).
     */
    private String ID;
    /**
     * Must be set before run() and before either notify helper, since a switch on a null enum
     * value throws NullPointerException.
     */
    private Constants.GameEventQuery QueryType;
    /**
     * Input for INSERT_GAMEEVENT, UPDATE_GAMEEVENT and the first branch of DELETE_EVENT.
     */
    private Event gameEvent;
    /**
     * Needed by GET_ALL_COORDINATES and both goal queries. GET_GAMEEVENT also needs it when it
     * falls through to the coordinate path, because getGameAllCoordinates compares each event
     * against this game's team 1.
     */
    private Game gameObj;

    //CONSTRUCTOR FOR GAME PLAY ACTIVITY
    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                              GameEventRepository repository, GameEventInteractor.GamePlayActivityCallBack callback) {

        // The constructors differ only in which callback field they fill. Java overload resolution
        // on the callback's interface type decides which one is used.
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.callback = callback;
    }

    //CONSTRUCTOR FOR STATS COLLECTION
    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository, GameEventInteractor.StatsCallBack callback) {

        super(threadExecutor, mainThread);
        this.repository = repository;
        this.statsCallBack = callback;
    }

    //CONSTRUCTOR FOR COORDINATE COLLECTION
    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository, GameEventInteractor.ReplayActivityCallBack callback) {

        super(threadExecutor, mainThread);
        this.repository = repository;
        this.replayActivityCallBack = callback;
    }

    //CONSTRUCTOR FOR GAME ACTIVITY
    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository, GameEventInteractor.GameActivityCallBack callback) {

        super(threadExecutor, mainThread);
        this.repository = repository;
        this.gameActivityCallBack = callback;
    }

    //CONSTRUCTOR FOR EDIT EVENTS
    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository, GameEventInteractor.EditEventActivityCallBack callback) {

        super(threadExecutor, mainThread);
        this.repository = repository;
        this.editEventActivityCallBack = callback;
    }

    //CONSTRUCTOR FOR EVENTS ON A CORSI GAME
    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository, GameEventInteractor.CorsiActivityCallback callback) {

        super(threadExecutor, mainThread);
        this.repository = repository;
        this.corsiActivityCallback = callback;
    }

    //CONSTRUCTOR FOR CORSI STATS ACTIVITY
    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository, GameEventInteractor.CorsiStatsActivityCallback callback) {

        super(threadExecutor, mainThread);
        this.repository = repository;
        this.corsiStatsActivityCallback =callback;
    }

    //CONSTRUCTOR FOR TEAM ACTIVITY
    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository, GameEventInteractor.TeamActivityCallBack callback) {

        super(threadExecutor, mainThread);
        this.repository = repository;
        this.teamActivityCallBack = callback;
    }

    //CONSTRUCTOR FOR TIMEKEEPER ACTIVITY
    public GameEventInteratorImpl( Executor threadExecutor,  MainThread mainThread,
                                   GameEventRepository repository,  GameEventInteractor.StatsTimekeeperActivityCallBack callback) {

        super(threadExecutor,mainThread);
        this.repository = repository;
        this.statsTimekeeperCallBack = callback;
    }

    @Override
    public void run() {

        switch(QueryType){

            case INSERT_GAMEEVENT: {

                    // A negative return from the repository counts as failure, and zero or more
                    // counts as success. notifyError and notifySuccess then choose the callback
                    // from the same QueryType.
                    if(repository.insertGameEvent(gameEvent)<0) {
                        notifyError();
                    }else {
                        notifySuccess();
                    }
            } break;

            case UPDATE_GAMEEVENT: {
                    if(repository.updateGameEvent(gameEvent)<0) {
                        notifyError();
                    }else {
                        notifySuccess();
                    }
            } break;

            // A set gameEvent wins over ID. If both are null, nothing is deleted and no callback
            // is posted, so the caller never hears back.
            case DELETE_EVENT: {

                    //STANDARD CASE
                if(gameEvent!=null){

                    if (repository.deleteGameEvent(gameEvent) < 0) {
                        notifyError();
                    } else {
                        notifySuccess();
                    }
                }else if (ID!=null){        //CORSI CASE
                    if (repository.deleteCorsiEvent(ID)<0) {
                        notifyError();
                    } else {
                        notifySuccess();
                    }
                }

            } break;

            case DELETE_ALLEVENTS_GAME:{
                // Unlike the other writes, this repository call returns a boolean, so success is
                // the true branch.
                if (repository.deleteAllGameEvent(ID)) {
                    notifySuccess();
                } else {
                    notifyError();
                }
            } break;

            case GET_GAMEEVENT: {
                // Only null is treated as failure. An empty list still reaches the success
                // callbacks.
                List<Event> eventList = repository.getEvents(ID);
                if (eventList == null) {
                    notifyError();
                } else {
                    // The stats, corsi-stats and timekeeper callbacks are tested in that order.
                    // Only when all three are null is the game-play callback given the events plus
                    // coordinates.
                    if(statsCallBack!=null)
                        this.mainThread.post(() -> statsCallBack.onGameEventsRetrievedSuccess(eventList));
                    else if(corsiStatsActivityCallback!=null)
                        this.mainThread.post(() -> corsiStatsActivityCallback.onCorsiGameEventsRetrievedSuccess(eventList));
                    else if(statsTimekeeperCallBack!=null)
                        this.mainThread.post(() -> statsTimekeeperCallBack.onGoalsRetrievedTimekeeperSuccess(eventList));
                    else {
                        //Create list of coordinates for the Game at the period of the last event
                        List<Coordinates> coordinatesList = null;
                        // With no events the coordinate list stays null and the callback receives
                        // null rather than an empty list. Otherwise the period comes from the last
                        // element in repository order. Example: events in periods 1, 1, 2 keep
                        // only the period-2 coordinates.
                        if(eventList.size()!=0) {
                            List<Coordinates> CoordinatesAllPeriods = getGameAllCoordinates(eventList);
                            coordinatesList = getCoordinatesLastPeriod(eventList.get(eventList.size() - 1).getPeriod(), CoordinatesAllPeriods);
                        }
                        // The lambda can capture only an effectively final variable, and
                        // coordinatesList is reassigned above, so it is copied here.
                        List<Coordinates> finalCoordinatesList = coordinatesList;
                        this.mainThread.post(() -> callback.onEventsRetrievedSuccess(eventList, finalCoordinatesList));
                    }
                }
            } break;

            case GET_ALL_COORDINATES:{
                // Uses the game object's ID rather than the ID field, and keeps coordinates from
                // every period.
                List<Event> eventList = repository.getEvents(gameObj.getGameID());
                if (eventList == null) {
                    notifyError();
                } else {
                    List<Coordinates> coordinatesList=getGameAllCoordinates(eventList);
                    // The game-play callback is preferred, and the replay callback is used only
                    // when it is null.
                    if(callback!=null)
                        this.mainThread.post(() -> callback.onAllCoordinatesRetrievedSuccess(coordinatesList));
                    else {
                        this.mainThread.post(() -> replayActivityCallBack.coordinatesRetrievedSuccess(coordinatesList));
                    }
                }

            }break;

            case GET_GOALS:{
                // A null array means failure. The array is passed to the callback unchanged.
                int[] result =repository.getTotalGoals(gameObj);
                if (result == null) {
                    notifyError();
                } else {
                    if(gameActivityCallBack!=null)
                        this.mainThread.post(() -> gameActivityCallBack.onGoalsRetrievedSuccess(result));
                    else {
                        this.mainThread.post(() -> editEventActivityCallBack.onUpdatedGoalsRetrievedSuccess(result));
                    }
                }

            }break;

            case GET_GOALS_TEAM:{
                // Same repository call as GET_GOALS, but the result always goes to the team
                // callback.
                int[] result =repository.getTotalGoals(gameObj);
                if (result == null) {
                    notifyError();
                } else {
                        this.mainThread.post(() -> teamActivityCallBack.onGoalsRetrievedTeamSuccess(result));
                }

            }break;

            case GET_LAST_GAMEEVENT_CORSI:{
                // Reports only to the corsi game callback, both on success and in notifyError.
                List<Event> eventList=repository.getLastGameEventForCorsiGame(ID);
                if(eventList==null){
                    notifyError();
                }else{
                    this.mainThread.post(() -> corsiActivityCallback.onCorsiLastGameEventRetrievedSuccess(eventList));
                }
            }
        }
    }

    @Override
    public void setParameters(Constants.GameEventQuery queryType, Event event) {
        this.gameEvent = event;
        this.QueryType=queryType;
    }

    @Override
    public void setParameters(String ID)
    {
        // Changes only the ID. The query type must come from another overload.
        this.ID=ID;
    }

    @Override
    public void setParameters(Constants.GameEventQuery queryType)
    {
        // For queries driven by ID or game, this sets only the type and leaves gameEvent as it
        // was. DELETE_EVENT therefore still takes the event path if an event was set before.
        this.QueryType=queryType;
    }

    @Override
    public void setParameters(Game game) {
        // The game supplies the ID for GET_ALL_COORDINATES and team 1's ID for the coordinate
        // split.
        this.gameObj=game;
    }

    //HELPER FUNCTIONS
    private void notifyError() {
        switch(QueryType){
            // Insert failure goes to the game-play callback, or else to the corsi game callback.
            case INSERT_GAMEEVENT: {
                if(callback!=null)
                    this.mainThread.post(() -> callback.onEventInsertedFailure());
                else{
                    this.mainThread.post(() -> corsiActivityCallback.onCorsiEventInsertedFailure());
                }
            }break;

            // Update failure goes to the game-play callback, or else to the edit-events callback.
            case UPDATE_GAMEEVENT: {
                if(callback!=null)
                    this.mainThread.post(() -> callback.onEventUpdatedFailure());
                else{
                    this.mainThread.post(() -> editEventActivityCallBack.onUpdateFailure());
                } }break;

            // The checks run in the order game-play, then edit-events, then corsi game, matching
            // the order in notifySuccess.
            case DELETE_EVENT: {
                if(callback!=null)
                    this.mainThread.post(() -> callback.onEventDeleteFailure());
                else if(editEventActivityCallBack!=null)
                    this.mainThread.post(() -> editEventActivityCallBack.onDeleteFailure());
                else{
                    this.mainThread.post(() -> corsiActivityCallback.onCorsiEventDeleteFailure());
                }

            }break;

            // Uses the same fallback order as the success branch in run(), ending at the game-play
            // callback.
            case GET_GAMEEVENT: {
                    if(statsCallBack!=null)
                        this.mainThread.post(()->statsCallBack.onGameEventsRetrievedFailure());
                    else if(corsiStatsActivityCallback!=null)
                        this.mainThread.post(()->corsiStatsActivityCallback.onCorsiGameEventsRetrievedFailure());
                    else if(statsTimekeeperCallBack!=null)
                        this.mainThread.post(()->statsTimekeeperCallBack.onGoalsRetrievedTimekeeperFailure());
                    else
                        this.mainThread.post(() -> callback.onEventsRetrievedFailure());

            }break;

            // Game-play first, then replay, as in the success path.
            case GET_ALL_COORDINATES:{
                if(callback!=null)
                    this.mainThread.post(()->callback.onAllCoordinatesRetrievedFailure());
                else{
                    this.mainThread.post(()->replayActivityCallBack.coordinatesRetrievedFailure());
                }
            }break;

            // The game screen is preferred over the edit-events screen, matching GET_GOALS in
            // run().
            case GET_GOALS:{
                if(gameActivityCallBack!=null)
                    this.mainThread.post(()->gameActivityCallBack.onGoalsRetrievedFailure());
                else {
                    this.mainThread.post(()->editEventActivityCallBack.onUpdatedGoalsRetrievedFailure());
                }
            }break;

            // Only the game screen callback is used for this query.
            case DELETE_ALLEVENTS_GAME:{
                this.mainThread.post(()->gameActivityCallBack.onDeleteOfEventsForGameFailure());
            }break;

            case GET_LAST_GAMEEVENT_CORSI:{
                this.mainThread.post(()->corsiActivityCallback.onCorsiLastGameEventRetrievedFailure());

            }break;

            case GET_GOALS_TEAM:{
                this.mainThread.post(()->teamActivityCallBack.onGoalsRetrievedTeamFailure());

            }break;
        }


    }

    /**
     * Handles only the four write queries. Read queries post their data from run() and never reach
     * here.
     */
    private void notifySuccess() {
        switch (QueryType){
            case INSERT_GAMEEVENT: {
                if(callback!=null)
                    this.mainThread.post(() -> callback.onEventInsertedSuccess());
                else{
                    this.mainThread.post(() -> corsiActivityCallback.onCorsiEventInsertedSuccess());
                }
            }break;

            // Update success uses the same callback choice as the update failure in notifyError.
            case UPDATE_GAMEEVENT: {
                if(callback!=null)
                    this.mainThread.post(() -> callback.onEventUpdatedSuccess());
                else{
                    this.mainThread.post(() -> editEventActivityCallBack.onUpdateSuccess());
                } }break;

            case DELETE_EVENT: {
                if(callback!=null)
                    this.mainThread.post(() -> callback.onEventDeleteSuccess());
                else if(editEventActivityCallBack!=null)
                    this.mainThread.post(() -> editEventActivityCallBack.onDeleteSuccess());
                else{
                    this.mainThread.post(() -> corsiActivityCallback.onCorsiEventDeleteSuccess());
                }

            }break;

            // Only the game screen callback is told of success.
            case DELETE_ALLEVENTS_GAME:{
                this.mainThread.post(()->gameActivityCallBack.onDeleteOfEventsForGameSuccess());
            }break;
        }

    }

    /**
     * Keeps coordinates whose period equals maxPeriod and keeps their order. Example: periods 1,
     * 2, 2 with maxPeriod 2 give the last two. A period that matches nothing gives an empty list.
     */
    private List<Coordinates> getCoordinatesLastPeriod(int maxPeriod, List<Coordinates> coordinatesList){
        List<Coordinates> resultList= new ArrayList<>();
        for(Coordinates coor: coordinatesList){
            if(coor.getPeriod()==maxPeriod)
                resultList.add(coor);
        }
        return resultList;
    }

    /**
     * Builds one Coordinates per qualifying event, in event order, carrying its shot x, y and
     * period. The type tag combines the shooter's team with the shot outcome.
     */
    private List<Coordinates> getGameAllCoordinates(List<Event> eventList) {
        List<Coordinates> coordinatesList = new ArrayList<>();
        for (Event event : eventList) {
            // Events with a non-zero faceoff or penalty type produce no coordinate, whatever their
            // shot type.
            if (event.getFaceOffType() == 0 && event.getPenaltyType() == 0) {          //Make sure not to capture COORDINATES on a FACEOFF or Penalty Event
                // The comparison ignores case. Any event whose team ID does not match team 1,
                // including a null one, falls into the opponent branch.
                if (this.gameObj.getTeam1().getTeamID().equalsIgnoreCase(event.getPlayerTeamID())) {//COORDINATES BY TEAM1
                    // Only shot types 1 and 2 get a coordinate inside this branch. Any other value
                    // besides 0 and 3 is skipped silently.
                    if (event.getShotType() != 0 && event.getShotType() != 3) {                 // SHOT TYPE IS NOT 0 OR 3 (MISS AND BLOCK)
                        // Example: a team 1 event with shot type 2 in period 3 adds GOAL_MYTEAM
                        // with period 3.
                        if (event.getShotType() == 1) {
                            Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(), Constants.EventShotType.ONNET_MYTEAM);
                            coordinates.setPeriod(event.getPeriod());
                            coordinatesList.add(coordinates);
                        } else if (event.getShotType() == 2) {
                            Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(), Constants.EventShotType.GOAL_MYTEAM);
                            coordinates.setPeriod(event.getPeriod());
                            coordinatesList.add(coordinates);

                        }
                    } else {
                        // Shot types 0 and 3 share one tag, so they cannot be told apart
                        // afterward.
                        Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(), Constants.EventShotType.MISS_BLOCKED_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());

                        coordinatesList.add(coordinates); //SHOT TYPE IS 0 OR 3 (MISS AND BLOCK)

                    }
                } else {  //COORDINATES BY TEAM2
                    // Same shot-type split as for team 1, using the opponent tags.
                    if (event.getShotType() != 0 && event.getShotType() != 3) {
                        if (event.getShotType() == 1) {
                            Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(), Constants.EventShotType.ONNET_OPPTEAM);
                            coordinates.setPeriod(event.getPeriod());
                            coordinatesList.add(coordinates);
                        } else if (event.getShotType() == 2) {
                            Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(), Constants.EventShotType.GOAL_OPPTEAM);
                            coordinates.setPeriod(event.getPeriod());
                            coordinatesList.add(coordinates);

                        }
                    } else {
                        // The opponent's types 0 and 3 also share one tag.
                        Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(), Constants.EventShotType.MISS_BLOCKED_OPPTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        coordinatesList.add(coordinates);
                    }

                }
            }

        }

        // An empty event list, or one with only faceoff and penalty events, returns an empty list,
        // never null.
        return coordinatesList;
    }
}
