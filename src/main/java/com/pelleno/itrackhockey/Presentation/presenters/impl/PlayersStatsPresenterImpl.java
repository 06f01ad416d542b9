/*
 * Connects two statistics screens to PlayerStatsInteractorImpl. Each request builds a new
 * interactor, sets the event and stats lists, a game id or a team id on it, then runs it.
 * Event-list and team requests report through PlayerStatsCallBack to mView, while the game request
 * reports through PlayerStatsTimekeeperCallBack to timekeeperView. Each constructor sets only one
 * of those two fields, so callers must build the presenter with the view that matches the requests
 * they make.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Presentation.presenters.PlayerStatsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.PlayersStatsInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.PlayerStatsInteractorImpl;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.PlayerStats;
import com.pelleno.itrackhockey.domain.model.PlayerTimekeeper;

import java.util.List;

public class PlayersStatsPresenterImpl extends AbstractPresenter implements PlayerStatsPresenter,PlayersStatsInteractor.PlayerStatsCallBack,PlayersStatsInteractor.PlayerStatsTimekeeperCallBack{

    public PlayerStatsPresenter.PlayersStatsView mView =null;
    public PlayerStatsPresenter.StatsTimekeeperView timekeeperView = null;

    /**
     * Sets only mView, so pair it with getPlayersStats or getPlayersStatsForTeam.
     */
    public PlayersStatsPresenterImpl(Executor executor, MainThread mainThread, PlayerStatsPresenter.PlayersStatsView mView) {
        super(executor, mainThread);
        this.mView = mView;
    }

    /**
     * Sets only timekeeperView, so pair it with getPlayersForGame.
     */
    public PlayersStatsPresenterImpl(Executor executor, MainThread mainThread, PlayerStatsPresenter.StatsTimekeeperView mView) {
        super(executor, mainThread);
        this.timekeeperView = mView;
    }

    @Override
    public void getPlayersStats(List<Event> events,List<PlayerStats> playerStatsList) {
        PlayersStatsInteractor interactor = new PlayerStatsInteractorImpl(executor, mainThread, (PlayersStatsInteractor.PlayerStatsCallBack) this);
        ((PlayerStatsInteractorImpl) interactor).setList(events,playerStatsList);
        interactor.execute();
    }

    @Override
    public void getPlayersForGame(String gameId) {
        // The cast routes the result to playersStatsTimekeeperRetrieved, which uses
        // timekeeperView.
        PlayersStatsInteractor interactor = new PlayerStatsInteractorImpl(executor, mainThread, (PlayersStatsInteractor.PlayerStatsTimekeeperCallBack) this);
        ((PlayerStatsInteractorImpl) interactor).setGameID(gameId);
        interactor.execute();
    }

    @Override
    public void getPlayersStatsForTeam(String teamId) {
        // Shares the PlayerStatsCallBack route with getPlayersStats, so team results also land in
        // mView through playersStatsRetrieved.
        PlayersStatsInteractor interactor = new PlayerStatsInteractorImpl(executor, mainThread, (PlayersStatsInteractor.PlayerStatsCallBack) this);
        ((PlayerStatsInteractorImpl) interactor).setTeamID(teamId);
        interactor.execute();
    }

    @Override
    public void playersStatsRetrieved(List<PlayerStats> statsList) {
        mView.playersStatsRetrieved(statsList);
    }

    @Override
    public void playersStatsTimekeeperRetrieved(List<PlayerTimekeeper> playerTimekeepers) {
        timekeeperView.playersStatsTimekeeperRetrieved(playerTimekeepers);
    }
}
