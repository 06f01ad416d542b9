/*
 * Runs player queries and changes against a PlayerRepository for the player screen and forwards
 * the results to it. Every request method builds a new PlayerInteractorImpl with this presenter as
 * its callback. It loads the interactor through setParameters overloads with the inputs that
 * request needs, then calls execute. Each callback passes its player, player list or bare failure
 * straight to the view. The lifecycle methods and onError do nothing.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Database.Repository.PlayerRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.PlayerPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.PlayerInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.PlayerInteractorImpl;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.List;

public class PlayerPresenterImpl extends AbstractPresenter implements PlayerPresenter, PlayerInteractor.PlayersActivityCallback {

    /**
     * The player screen; every result forwarded by the callbacks below is delivered to it.
     */
    private final PlayerActivityView mView;

    public PlayerPresenterImpl(Executor executor, MainThread mainThread, PlayerActivityView view) {
        super(executor, mainThread);
        mView = view;
    }

    @Override
    public void getPlayersForTeam(PlayerRepository playerRepository, String teamUUID,
                                  Constants.PlayerQuery query) {

        // A separate interactor for each request keeps the parameters of one query out of the
        // next.
        PlayerInteractorImpl playerInteractor = new PlayerInteractorImpl(executor, mainThread,
                this, playerRepository);
        // Team ID and query go in through separate setParameters overloads, both before execute.
        playerInteractor.setParameters(teamUUID);
        playerInteractor.setParameters(query);

        playerInteractor.execute();
    }

    @Override
    public void getPlayersForGame(PlayerRepository playerRepository, String teamUUID,
                                  String gameUUID, Constants.PlayerQuery query){

        PlayerInteractorImpl playerInteractor = new PlayerInteractorImpl(executor, mainThread,
                this, playerRepository);
        playerInteractor.setParameters(teamUUID);
        playerInteractor.setParameters(query);
        // The game ID is the only extra input compared with getPlayersForTeam.
        playerInteractor.setGameID(gameUUID);

        playerInteractor.execute();
    }

    @Override
    public void updatePlayer(PlayerRepository playerRepository, Player player, Constants.PlayerQuery query) {

        PlayerInteractorImpl playerInteractor = new PlayerInteractorImpl(executor, mainThread,
                this, playerRepository);
        // updatePlayer and insertPlayer build identical interactors, so only the query value
        // passed by the caller tells the two apart.
        playerInteractor.setParameters(query, player);
        playerInteractor.execute();
    }

    @Override
    public void insertPlayer(PlayerRepository playerRepository, Player player, Constants.PlayerQuery query) {

        PlayerInteractorImpl playerInteractor = new PlayerInteractorImpl(executor, mainThread, this, playerRepository);
        playerInteractor.setParameters(query, player);

        playerInteractor.execute();
    }

    @Override
    public void destroy() {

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
    public void onError(String errorMessage) {

    }

    @Override
    public void onPlayerInsertedFailure() {

        // Failure callbacks carry no detail, so the view learns only that the operation failed.
        mView.onPlayerInsertedFailure();
    }

    @Override
    public void onPlayerInsertedSuccess(Player player) {

        mView.onPlayerInsertedSuccess(player);
    }

    @Override
    public void onPlayerListRetrievedFailure() {

        mView.onPlayerListRetrievedFailure();
    }

    @Override
    public void onPlayerListRetrievedSuccess(List<Player> playerList) {

        // The list is forwarded as received; this presenter neither copies nor filters it.
        mView.onPlayerListRetrievedSuccess(playerList);
    }

    @Override
    public void onPlayersOnIceGameRetrievedFailure() {

        mView.onPlayersOnIceGameRetrievedFailure();
    }

    @Override
    public void onPlayersOnIceGameRetrievedSuccess(List<Player> playerList) {

        mView.onPlayersOnIceGameRetrievedSuccess(playerList);
    }

    @Override
    public void onPlayersUpdated(Player player) {

        mView.onPlayersUpdated(player);
    }

    @Override
    public void onPlayersUpdatedFailure() {

        mView.onPlayersUpdatedFailure();
    }

    @Override
    public void getAllPlayersOnIce(PlayerRepository playerRepository, List<PlayersOnIce> playersOnIceList, Constants.PlayerQuery query) {

        PlayerInteractorImpl playerInteractor = new PlayerInteractorImpl(executor, mainThread,
                this, playerRepository);
        // The on-ice list is handed over as given, together with the query, before execute.
        playerInteractor.setParameters(playersOnIceList);
        playerInteractor.setParameters(query);

        playerInteractor.execute();
    }

    @Override
    public void getAllPlayersOnIceSuccess(List<Player> playerList) {

        mView.getAllPlayersOnIceSuccess(playerList);
    }

    @Override
    public void getAllPlayersOnIcefailure() {

        // Forwards to the view's getAllPlayersOnIceFailure, whose capitalisation differs from this
        // callback's name.
        mView.getAllPlayersOnIceFailure();
    }
}
