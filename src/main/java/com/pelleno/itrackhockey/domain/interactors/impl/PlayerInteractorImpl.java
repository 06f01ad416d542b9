/*
 * Runs one player repository operation, chosen by queryType, and posts the result to the screen
 * callback on the main thread. Inputs are held in fields set through the setParameters overloads
 * and setGameID before run: insert and update use player, listing by team uses teamID, the on-ice
 * lookup uses the playersOnIce list, and the per-game on-ice lookup uses teamID and gameID. A null
 * result from the repository sends the flow to notifyError, which picks the failure callback
 * matching the same queryType. Fields keep their values between runs, so a later run reuses
 * anything not set again.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Database.Repository.PlayerRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.PlayerInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.List;

public class PlayerInteractorImpl extends AbstractInteractor implements PlayerInteractor {

    private final PlayersActivityCallback mView;
    private final PlayerRepository repository;
    private Player player;
    private Constants.PlayerQuery queryType;
    private String teamID=null;
    private String gameID=null;
    private List<PlayersOnIce> playersOnIce;

    public PlayerInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                PlayersActivityCallback mView, PlayerRepository repository) {
        super(threadExecutor, mainThread);
        this.mView = mView;
        this.repository = repository;
    }

    @Override
    public void setParameters(Constants.PlayerQuery queryType, Player player) {
        this.player = player;
        this.queryType = queryType;
    }

    @Override
    public void setParameters(Constants.PlayerQuery queryType) {
        this.queryType = queryType;
    }

    /**
     * Changes only teamID; queryType must still be set through another overload before run.
     */
    @Override
    public void setParameters(String teamID) {
        this.teamID = teamID;
    }

    @Override
    public void setParameters(List<PlayersOnIce> playersOnIceData) {
        this.playersOnIce = playersOnIceData;
    }

    /**
     * Maps the current queryType to its failure callback; query types not listed here get no
     * callback at all.
     */
    private void notifyError() {
        switch (queryType) {
            case INSERT_PLAYER:
                mainThread.post(mView::onPlayerInsertedFailure);
                break;
            case GET_ALL_PLAYERS:
                mainThread.post(mView::onPlayerListRetrievedFailure);
                break;
            case UPDATE_PLAYER:
                mainThread.post(mView::onPlayersUpdatedFailure);
                break;
            case GET_ALL_PLAYERS_ONICE:
                mainThread.post(mView::getAllPlayersOnIcefailure);
                break;
            case GET_PLAYERS_ONICE_GAME:
                mainThread.post(mView::onPlayersOnIceGameRetrievedFailure);
                break;
            default:
                break;
        }
    }


    @Override
    public void run() {
     // If queryType was never set, this switch on a null enum throws NullPointerException.
     switch (queryType) {
            case INSERT_PLAYER:
                repository.insertPlayer(player);
                // The insert is confirmed by reading the player back by ID; a null read-back is
                // treated as a failed insert.
                final Player playerInserted = repository.getSinglePlayer(player.getPlayerID());
                if(playerInserted!= null)
                    mainThread.post(() -> mView.onPlayerInsertedSuccess(playerInserted));
                else
                    notifyError();

                break;
            case GET_ALL_PLAYERS:
                final List<Player> players = repository.getAllPlayersforTeam(teamID);
                // Only a null list counts as failure; an empty list is posted as a success.
                if(players!= null)
                    mainThread.post(() -> mView.onPlayerListRetrievedSuccess(players));
                else
                    notifyError();
                break;
            case UPDATE_PLAYER:
                repository.updatePlayer(player);
                String playerIdUpdated = player.getPlayerID();
                // Check to make sure Player update success and get the object back
                final Player playerUpdated = repository.getSinglePlayer(playerIdUpdated);
                if (playerUpdated != null) {
                    mainThread.post(() -> mView.onPlayersUpdated(playerUpdated));
                } else
                    notifyError();
                break;
         case GET_ALL_PLAYERS_ONICE:
             // Turns the on-ice entries passed to setParameters(List) into Player objects.
             final List<Player> playersOnice = repository.getAllPlayersOnIce(playersOnIce);
             if(playersOnice!= null)
                 mainThread.post(() -> mView.getAllPlayersOnIceSuccess(playersOnice));
             else
                 notifyError();
             break;
         case GET_PLAYERS_ONICE_GAME:
             // Needs both teamID and gameID; either one left unset is passed on as null.
             final List<Player> playersOnIceGame = repository.getAllPlayersOnIceforGame(teamID,gameID);
             if(playersOnIceGame!= null)
                 mainThread.post(() -> mView.onPlayersOnIceGameRetrievedSuccess(playersOnIceGame));
             else
                 notifyError();
             break;
            default:
                break;
        }
    }

    @Override
    public void setGameID(String gameIDforplayersonice) {
        // Used only by GET_PLAYERS_ONICE_GAME; other query types ignore gameID.
        this.gameID=gameIDforplayersonice;
    }
}
