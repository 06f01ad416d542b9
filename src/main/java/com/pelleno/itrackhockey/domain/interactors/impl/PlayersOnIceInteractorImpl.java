/*
 * Runs one players-on-ice repository operation per execution, chosen by the query type, and
 * reports the outcome through the screen callback passed to the constructor. A caller builds the
 * interactor with one callback, then sets the query type, the ID and, where needed, the
 * PlayersOnIce rows through the setParameters overloads, after which run is executed. run makes
 * the blocking repository call and routes the result to notifySuccess, notifyError or a direct
 * post. Each callback is handed to mainThread.post rather than invoked from run itself. Each
 * constructor fills a single callback field, so the query type must match the callback the
 * instance was built with.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.PlayersOnIceInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.List;

public class PlayersOnIceInteractorImpl extends AbstractInteractor implements PlayersOnIceInteractor
{

    /**
     * At most one of the seven callback fields is non-null per instance, set by whichever
     * constructor was used; the rest stay null for the object's life.
     */
    private PlayersActivityCallback mPlayersActivityView;
    private PlayersOnIceInteractor.EditEventActivityCallBack editEventActivityCallBack;
    private PlayersOnIceInteractor.GameActivityCallBack gameActivityCallBack;
    private PlayersOnIceInteractor.StatsActivityCallBack statsActivityCallBack;
    private TeamActivityCallBack teamActivityCallBack;
    private CorsiStatsCallBack corsiStatsCallBack;
    private CorsiCallback corsiCallback;
    private final PlayersOnIceRepository repository;
    /**
     * Rows to write; read only by INSERT_PLAYERS_ONICE and UPDATE_PLAYERSONICE, and set only by
     * the two-argument setParameters.
     */
    private List<PlayersOnIce> playersOnIceList;
    /**
     * Set only by the CorsiCallback constructor and read only by UPDATE_PLAYERSONICE_LINES.
     */
    private List<Player> playerList;
    /**
     * Key passed to every repository call in run; it is assigned by setParameters(String),
     * separately from the query-type overloads, so both must be called before run.
     */
    private String ID;
    /**
     * Selects the branch in run, notifySuccess and notifyError; if it is still null when run
     * executes, the switch throws NullPointerException.
     */
    private Constants.PlayersOnIceQuery queryType;

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayersOnIceInteractor.EditEventActivityCallBack playersActivityView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);

        this.editEventActivityCallBack = playersActivityView;
        this.repository = repository;
    }

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayersOnIceInteractor.GameActivityCallBack playersActivityView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);

        this.gameActivityCallBack = playersActivityView;
        this.repository = repository;
    }

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayersOnIceInteractor.StatsActivityCallBack playersActivityView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);

        this.statsActivityCallBack = playersActivityView;
        this.repository = repository;
    }

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayersOnIceInteractor.TeamActivityCallBack playersActivityView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);

        this.teamActivityCallBack = playersActivityView;
        this.repository = repository;
    }

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayersOnIceInteractor.CorsiStatsCallBack playersActivityView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);

        this.corsiStatsCallBack = playersActivityView;
        this.repository = repository;
    }

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayersActivityCallback playersActivityView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);

        this.mPlayersActivityView = playersActivityView;
        this.repository = repository;
    }

    /**
     * The only constructor that supplies playerList, which run forwards to the repository for
     * UPDATE_PLAYERSONICE_LINES.
     */
    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayersOnIceInteractor.CorsiCallback corsiCallback, PlayersOnIceRepository repository,  List<Player> playerList) {
        super(threadExecutor, mainThread);

        this.corsiCallback = corsiCallback;
        this.repository = repository;
        this.playerList = playerList;
    }

    /**
     * Posts the failure callback that matches queryType. For GET_PLAYERSONICE the first non-null
     * callback in the order stats, edit-event, team, Corsi stats is chosen, the same order run
     * uses on success; if none is set, nothing is posted.
     */
    private void notifyError() {
        switch (queryType) {
            case INSERT_PLAYERS_ONICE:
                mainThread.post(() -> mPlayersActivityView.onPlayerOnIceInsertedFailure());
                break;
            case GET_PLAYERSONICE:
                if (statsActivityCallBack != null) {
                    mainThread.post(() -> statsActivityCallBack.onPlayersOnIceStatsRetrievedFailure());
                } else if (editEventActivityCallBack != null) {
                    mainThread.post(() -> editEventActivityCallBack.onPlayersRetrievedFailure());
                } else if (teamActivityCallBack != null) {
                    mainThread.post(() -> teamActivityCallBack.onPlayersOnIceRetrievedFailureTeam());
                } else if (corsiStatsCallBack != null) {
                    mainThread.post(() -> corsiStatsCallBack.onPlayersOnIceCorsiStatsRetrievedFailure());
                }
                break;
            case DELETE_PLAYERSONICE_GAME:
                mainThread.post(() -> gameActivityCallBack.onPlayersOnIceDeletedFailure());
                break;
            case UPDATE_PLAYERSONICE:
                mainThread.post(() -> mPlayersActivityView.onPlayersOnIceUpdatedFailure());
                break;
            case UPDATE_PLAYERSONICE_LINES:
                mainThread.post(() -> corsiCallback.onPlayersOnIceUpdatedLineFailure());
                break;
        }
    }

    /**
     * Only the queries with a boolean repository result come here; GET_PLAYERSONICE and
     * UPDATE_PLAYERSONICE_LINES post success straight from run because they must carry the
     * retrieved list.
     */
    private void notifySuccess() {
        switch (queryType) {
            case INSERT_PLAYERS_ONICE:
                mainThread.post(() -> mPlayersActivityView.onPlayerOnIceInsertedSuccess());
                break;
            case DELETE_PLAYERSONICE_GAME:
                mainThread.post(() -> gameActivityCallBack.onPlayersOnIceDeletedSuccess());
                break;
            case UPDATE_PLAYERSONICE:
                mainThread.post(() -> mPlayersActivityView.onPlayersOnIceUpdatedSuccess());
                break;
        }
    }

    @Override
    public void run() {
        switch (queryType) {
            case INSERT_PLAYERS_ONICE:
                // The boolean result alone picks the branch, and for this query both notifySuccess
                // and notifyError post to mPlayersActivityView.
                if (repository.insertPlayersOnIce( playersOnIceList, ID))
                {
                    notifySuccess();
                }
                else
                    {
                        notifyError();
                    }
                break;
            case GET_PLAYERSONICE:
                // A null list counts as failure; an empty list is still a success and is delivered
                // unchanged.
                List<Player> playersOnIcePlayers = repository.getPlayersOnIcePlayers(ID);
                if (playersOnIcePlayers == null)
                {
                    notifyError();
                } else {
                    if (statsActivityCallBack != null) {
                        // The list is captured by the lambda, which runs later through mainThread,
                        // so the local must stay effectively final.
                        mainThread.post(() -> statsActivityCallBack.onPlayersOnIceStatsRetrievedSuccess(playersOnIcePlayers));
                    } else if (editEventActivityCallBack != null) {
                        mainThread.post(() -> editEventActivityCallBack.onPlayersRetrievedSuccess(playersOnIcePlayers));
                    } else if (teamActivityCallBack != null) {
                        mainThread.post(() -> teamActivityCallBack.onPlayersOnIceRetrievedSuccessTeam(playersOnIcePlayers));
                    } else if (corsiStatsCallBack != null) {
                        mainThread.post(() -> corsiStatsCallBack.onPlayersOnIceCorsiStatsRetrievedSuccess(playersOnIcePlayers));
                    }
                }
                break;
            case DELETE_PLAYERSONICE_GAME:
                if (repository.deletePlayersOnIceForGame(ID)) {
                    notifySuccess();
                }
                else
                {
                    notifyError();
                }
                break;
            case UPDATE_PLAYERSONICE:
                // The argument order here is ID first, then the list, the reverse of
                // insertPlayersOnIce.
                if (repository.updatePlayersOnIce(ID, playersOnIceList))
                {
                    notifySuccess();
                }
                else
                {
                    notifyError();
                }
                break;
            case UPDATE_PLAYERSONICE_LINES:
                // Sends the stored playerList with the ID; a null result is reported through
                // corsiCallback's failure method in notifyError.
                final List<Player> updatedLinePlayersOnIce = repository.getUpdatedLinePlayersOnIce(ID, playerList);
                if (updatedLinePlayersOnIce == null)
                {
                    notifyError();
                } else {
                    mainThread.post(() -> corsiCallback.onPlayersOnIceUpdatedLineSuccess(updatedLinePlayersOnIce));
                }
                break;
        }
    }

    @Override
    public void setParameters(Constants.PlayersOnIceQuery queryType, List<PlayersOnIce> playersOnIceList) {
        this.queryType = queryType;
        this.playersOnIceList = playersOnIceList;
    }

    @Override
    public void setParameters(Constants.PlayersOnIceQuery queryType) { this.queryType = queryType;}
    @Override
    public void setParameters(String ID) {
        this.ID = ID;
    }




}
