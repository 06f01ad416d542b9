/*
 * Connects several screens to the players-on-ice interactor. Each public request builds a fresh
 * PlayersOnIceInteractorImpl with the repository, loads it with the game id and query value (and
 * rows or players where needed), then executes it. The interactor reports back through one of the
 * callback interfaces this class implements. Each constructor stores only one view and leaves the
 * other six fields null, so an instance should only be asked for operations whose callbacks land
 * on the view it was built with. Callback methods pass results to that view unchanged, except the
 * updated-line result, which is sorted first.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.PlayersOnIcePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.PlayersOnIceInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.PlayersOnIceInteractorImpl;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.Collections;
import java.util.List;

public class PlayersOnIcePresenterImpl extends AbstractPresenter implements PlayersOnIcePresenter, PlayersOnIceInteractor.PlayersActivityCallback, PlayersOnIceInteractor.EditEventActivityCallBack, PlayersOnIceInteractor.GameActivityCallBack, PlayersOnIceInteractor.StatsActivityCallBack, PlayersOnIceInteractor.TeamActivityCallBack, PlayersOnIceInteractor.CorsiStatsCallBack, PlayersOnIceInteractor.CorsiCallback {

    /**
     * Exactly one of these seven view references is set, by whichever constructor ran; the rest
     * stay null for the presenter's lifetime.
     */
    private PlayerActivityView playerActivityView = null;
    private EditEventActivityView editEventActivityView = null;
    /**
     * This is the presenter-level GameActivityCallBack that receives delete results, not the
     * interactor interface of the same simple name that this class itself implements.
     */
    private PlayersOnIcePresenter.GameActivityCallBack gameActivityCallBack = null;
    private StatsActivityView statsActivityView = null;
    private TeamActivityView teamActivityView = null;
    private CorsiStatsActivityView corsiStatsActivityView = null;
    private CorsiActivityView corsiActivityView = null;

    /**
     * Used by the player screen; results of insertPlayersOnIce and updatePlayersOnIce arrive
     * through the PlayersActivityCallback methods, which call this view.
     */
    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, PlayerActivityView activityView) {
        super(executor, mainThread);
        playerActivityView = activityView;
    }

    /**
     * The lifecycle hooks do nothing, and the presenter keeps no reference to interactors it
     * started, so nothing here stops them from calling back later.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void stop() {

    }

    /**
     * Pairs with getPlayersOnIce, whose results reach onPlayersRetrievedSuccess or
     * onPlayersRetrievedFailure and then this view.
     */
    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, EditEventActivityView editEventActivityView) {
        super(executor, mainThread);
        this.editEventActivityView = editEventActivityView;
    }

    /**
     * Pairs with deletePlayersOnIce, whose outcome is forwarded through
     * onPlayersOnIceDeletedSuccess or onPlayersOnIceDeletedFailure to this receiver.
     */
    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, PlayersOnIcePresenter.GameActivityCallBack gameActivityCallBack) {
        super(executor, mainThread);
        this.gameActivityCallBack = gameActivityCallBack;
    }

    /**
     * Pairs with getPlayersOnIceStats, whose results are forwarded to this view.
     */
    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, StatsActivityView activityView) {
        super(executor, mainThread);
        this.statsActivityView = activityView;
    }

    /**
     * Pairs with getPlayersOnIceTeam, whose results come back through the Team callback methods to
     * this view.
     */
    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, TeamActivityView activityView) {
        super(executor, mainThread);
        this.teamActivityView = activityView;
    }

    /**
     * Pairs with getPlayersOnIceCorsiStats, whose results are forwarded to this view.
     */
    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, CorsiStatsActivityView activityView) {
        super(executor, mainThread);
        this.corsiStatsActivityView = activityView;
    }

    /**
     * Pairs with updateLinesPlayersOnIce; its result is sorted in onPlayersOnIceUpdatedLineSuccess
     * before reaching this view.
     */
    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, CorsiActivityView activityView) {
        super(executor, mainThread);
        this.corsiActivityView = activityView;
    }

    @Override
    public void deletePlayersOnIce(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery query, String gameID) {
        // The cast fixes the static type of this. That type chooses which interactor constructor
        // overload runs, and so which callback interface reports the result: here the game-screen
        // delete callbacks.
        PlayersOnIceInteractor interactor = new PlayersOnIceInteractorImpl(executor, mainThread, (PlayersOnIceInteractor.GameActivityCallBack) this, playersOnIceRepository);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(gameID);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(query);
        interactor.execute();
    }

    @Override
    public void getPlayersOnIce(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery query, String gameID) {
        // Casting to EditEventActivityCallBack sends the retrieved players to
        // onPlayersRetrievedSuccess, which requires editEventActivityView to be set.
        PlayersOnIceInteractor interactor = new PlayersOnIceInteractorImpl(executor, mainThread, (PlayersOnIceInteractor.EditEventActivityCallBack) this, playersOnIceRepository);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(gameID);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(query);
        interactor.execute();
    }

    @Override
    public void getPlayersOnIceCorsiStats(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery query, String gameID) {
        // The CorsiStatsCallBack cast routes results to corsiStatsActivityView.
        PlayersOnIceInteractor interactor = new PlayersOnIceInteractorImpl(executor, mainThread, (PlayersOnIceInteractor.CorsiStatsCallBack) this, playersOnIceRepository);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(gameID);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(query);
        interactor.execute();
    }

    @Override
    public void getPlayersOnIceStats(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery query, String gameID) {
        // The StatsActivityCallBack cast routes results to statsActivityView.
        PlayersOnIceInteractor interactor = new PlayersOnIceInteractorImpl(executor, mainThread, (PlayersOnIceInteractor.StatsActivityCallBack) this, playersOnIceRepository);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(gameID);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(query);
        interactor.execute();
    }

    @Override
    public void getPlayersOnIceTeam(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery query, String gameID) {
        // The TeamActivityCallBack cast routes results to teamActivityView.
        PlayersOnIceInteractor interactor = new PlayersOnIceInteractorImpl(executor, mainThread, (PlayersOnIceInteractor.TeamActivityCallBack) this, playersOnIceRepository);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(gameID);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(query);
        interactor.execute();
    }

    @Override
    public void insertPlayersOnIce(PlayersOnIceRepository playersOnIceRepository, List<PlayersOnIce> playersOnIce, Constants.PlayersOnIceQuery query, String gameID) {
        // Insert and update share the PlayersActivityCallback cast and the two-argument
        // setParameters that carries the rows, so both report to playerActivityView.
        PlayersOnIceInteractor interactor = new PlayersOnIceInteractorImpl(executor, mainThread, (PlayersOnIceInteractor.PlayersActivityCallback) this, playersOnIceRepository);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(query, playersOnIce);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(gameID);
        interactor.execute();
    }

    @Override
    public void onPlayersOnIceUpdatedLineSuccess(List<Player> playersList) {
        // Sort by position, then by jersey number
        Collections.sort(playersList, (lhs, rhs) -> {
            // Players are ordered by position first, so each position value must be non-null for
            // compareTo to run.
            int comp = lhs.getPosition().compareTo(rhs.getPosition());
            if (comp != 0) {
                return comp;
            }
            // Within one position the int jersey number is boxed to compare. For example, two
            // players at the same position numbered 17 and 4 end up as 4 then 17.
            return ((Integer)lhs.getNumber()).compareTo(rhs.getNumber());
        }
        );
       // The view receives the same list object the interactor supplied, now reordered in place by
       // Collections.sort.
       corsiActivityView.onPlayersOnIceUpdatedLineSuccess(playersList);
    }

    @Override
    public void updateLinesPlayersOnIce(PlayersOnIceRepository playersOnIceRepository, List<Player> playersOnIce, Constants.PlayersOnIceQuery query, String gameID) {
        // No cast here, because this five-argument overload also receives the Player list for the
        // line update. The sorted result returns through onPlayersOnIceUpdatedLineSuccess to
        // corsiActivityView.
        PlayersOnIceInteractor interactor = new PlayersOnIceInteractorImpl(executor, mainThread, this, playersOnIceRepository, playersOnIce);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(gameID);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(query);
        interactor.execute();
    }

    @Override
    public void updatePlayersOnIce(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery query, String gameID, List<PlayersOnIce> playersOnIce) {
        // Same routing as insertPlayersOnIce: the rows travel with the query, and the outcome
        // reaches playerActivityView through the Updated callbacks.
        PlayersOnIceInteractor interactor = new PlayersOnIceInteractorImpl(executor, mainThread, (PlayersOnIceInteractor.PlayersActivityCallback) this, playersOnIceRepository);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(query, playersOnIce);
        ((PlayersOnIceInteractorImpl) interactor).setParameters(gameID);
        interactor.execute();
    }

    /**
     * Messages passed here are dropped and reach no view.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onPlayerOnIceInsertedFailure() {
        // Reached only on the player-screen route, where playerActivityView was set by its
        // constructor.
        playerActivityView.onPlayerOnIceInsertedFailure();
    }

    @Override
    public void onPlayerOnIceInsertedSuccess() {
        playerActivityView.onPlayerOnIceInsertedSuccess();
    }

    @Override
    public void onPlayersOnIceCorsiStatsRetrievedFailure() {
        corsiStatsActivityView.onPlayersOnIceCorsiStatsRetrievedFailure();
    }

    @Override
    public void onPlayersOnIceCorsiStatsRetrievedSuccess(List<Player> players) {
       corsiStatsActivityView.onPlayersOnIceCorsiStatsRetrievedSuccess(players);
    }

    @Override
    public void onPlayersOnIceDeletedFailure() {
        gameActivityCallBack.onPlayersOnIceDeletedFailure();
    }

    @Override
    public void onPlayersOnIceDeletedSuccess() {
       gameActivityCallBack.onPlayersOnIceDeletedSuccess();
    }

    @Override
    public void onPlayersOnIceRetrievedFailureTeam() {
       teamActivityView.onPlayersOnIceRetrievedFailureTeam();
    }

    @Override
    public void onPlayersOnIceRetrievedSuccessTeam(List<Player> playersList) {
        teamActivityView.onPlayersOnIceRetrievedSuccessTeam(playersList);
    }

    @Override
    public void onPlayersOnIceStatsRetrievedFailure() {
        statsActivityView.onPlayersOnIceStatsRetrievedFailure();

    }

    @Override
    public void onPlayersOnIceStatsRetrievedSuccess(List<Player> playersList) {
        statsActivityView.onPlayersOnIceStatsRetrievedSuccess(playersList);
    }

    @Override
    public void onPlayersOnIceUpdatedFailure() {
        playerActivityView.onPlayersOnIceUpdatedFailure();

    }

    @Override
    public void onPlayersOnIceUpdatedLineFailure() {
        corsiActivityView.onPlayersOnIceUpdatedLineFailure();
    }

    @Override
    public void onPlayersOnIceUpdatedSuccess() {
       playerActivityView.onPlayersOnIceUpdatedSuccess();
    }

    @Override
    public void onPlayersRetrievedFailure() {
        editEventActivityView.onPlayersRetrievedFailure();
    }

    @Override
    public void onPlayersRetrievedSuccess(List<Player> playerList) {
        editEventActivityView.onPlayersRetrievedSuccess(playerList);
    }
}
