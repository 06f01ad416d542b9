/*
 * Performs team-related database work through TeamRepository and posts the results to whichever
 * screen callback the interactor was built with. A caller picks a constructor that stores one
 * callback, sets a query type and any team, team id or user name through the setters, and then
 * runs it. run switches on the query type, calls the repository on the interactor's thread, and
 * posts results to mainThread as lambdas over final locals. notifyError and notifySuccess map the
 * same query type to the failure or success method of the matching callback. A query type paired
 * with a constructor that left its callback null fails with NullPointerException when the posted
 * lambda runs.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.TeamInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.IOException;
import java.util.List;

/**
 * interactor implementation
 *
 */
public class TeamInteractorImpl extends AbstractInteractor implements TeamInteractor {
    private final TeamRepository repository;
    /**
     * Used by the query types that list, set or check teams for one user. It is never set by a
     * constructor, so setUserName must be called first.
     */
    private String userName;
    /**
     * Used by INSERT_TEAM, UPDATE_TEAM, GET_TEAM and GET_SELECTS. Only the AddEditTeamCallBack
     * constructor sets it.
     */
    private AddEditTeamCallBack callback;
    /**
     * Each constructor sets exactly one callback field; the others stay null.
     */
    private TeamActivityCallBack view = null;
    private GameAddEditCallBack gameCallBack = null;
    private LoginRegisterCallBack loginRegisterCallBack = null;
    private MainActivityCallBack mainActivityCallBack = null;
    private AccountActivityCallBack accountActivityCallBack = null;
    private Team team;
    /**
     * Selects the branch in run, notifyError and notifySuccess. It starts null, and a switch on a
     * null enum throws NullPointerException, so setParameters with a query type must be called
     * before run.
     */
    private Constants.TeamQuery QueryType;
    /**
     * Read by GET_TEAM, GET_ALL_TEAM_ADDEDIT and UPDATE_TEAM_NEW.
     */
    private String teamID;

    public TeamInteractorImpl(Executor executor,
                              MainThread mainThread,
                              TeamRepository teamRepository,
                              AddEditTeamCallBack callback) {
        super(executor, mainThread);
        this.repository = teamRepository;
        this.callback = callback;
    }

    public TeamInteractorImpl(Executor executor,
                              MainThread mainThread,
                              TeamRepository teamRepository,
                              TeamActivityCallBack view) {
        super(executor, mainThread);
        this.repository = teamRepository;
        this.view = view;
    }

    public TeamInteractorImpl(Executor executor,
                              MainThread mainThread,
                              TeamRepository teamRepository,
                              GameAddEditCallBack gameCallBack) {
        super(executor, mainThread);
        this.repository = teamRepository;
        this.gameCallBack = gameCallBack;
    }

    public TeamInteractorImpl(Executor executor,
                              MainThread mainThread,
                              TeamRepository teamRepository,
                              LoginRegisterCallBack loginRegisterCallBack) {
        super(executor, mainThread);
        this.repository = teamRepository;
        this.loginRegisterCallBack = loginRegisterCallBack;
    }

    public TeamInteractorImpl(Executor executor,
                              MainThread mainThread,
                              TeamRepository teamRepository,
                              MainActivityCallBack mainActivityCallBack) {
        super(executor, mainThread);
        this.repository = teamRepository;
        this.mainActivityCallBack = mainActivityCallBack;
    }

    public TeamInteractorImpl(Executor executor,
                              MainThread mainThread,
                              TeamRepository teamRepository,
                              AccountActivityCallBack accountActivityCallBack) {
        super(executor, mainThread);
        this.repository = teamRepository;
        this.accountActivityCallBack = accountActivityCallBack;
    }

    /**
     * Only the listed query types report failure here; SET_TEAMID and CHECK_FOR_UPLOAD post their
     * own results in run. GET_TEAM and GET_SELECTS failures go to the add/edit callback, while the
     * three list queries go to view.
     */
    private void notifyError() {
        switch (QueryType) {
            case INSERT_TEAM:
                mainThread.post(() -> callback.onTeamInsertedFailure());
                break;
            case GET_ALL_TEAM:
                mainThread.post(() -> view.onTeamsRetrievedFailure());
                break;
            case GET_TEAM:
                mainThread.post(() -> callback.retrievedTeamFailure());
                break;
            case GET_SELECTS:
                mainThread.post(() -> callback.retrievedSelectsFailure());
                break;
            case UPDATE_TEAM:
                mainThread.post(() -> callback.onTeamUpdateFailure());
                break;
            case GET_MYTEAM:
                mainThread.post(() -> view.onMyTeamsRetrievedFailure());
                break;
            case GET_OPP_TEAM:
                mainThread.post(() -> view.onOppTeamsRetrievedFailure());
                break;
            case GET_ALL_TEAM_ADDEDIT:
                mainThread.post(() -> gameCallBack.onOppTeamsRetrievedFailureGameAddEdit());
                break;
            case UPDATE_TEAM_NEW:
                mainThread.post(() -> gameCallBack.onUpdateTeamToNewFailure());
                break;
        }
    }

    /**
     * Called only after INSERT_TEAM, UPDATE_TEAM and UPDATE_TEAM_NEW succeed; any other type posts
     * nothing.
     */
    private void notifySuccess() {
        switch (QueryType) {
            case INSERT_TEAM:
                mainThread.post(() -> callback.onTeamInsertedSuccess());
                break;
            case UPDATE_TEAM:
                mainThread.post(() -> callback.onTeamUpdateSuccess());
                break;
            case UPDATE_TEAM_NEW:
                mainThread.post(() -> gameCallBack.onUpdateTeamToNewSuccess());
                break;
        }
    }

    @Override
    public void run() {
        switch (QueryType) {
            case INSERT_TEAM:
                // A negative row id counts as failure; zero or more counts as success.
                long insertRowID = repository.insertTeam(team);
                if (insertRowID < 0) {
                    notifyError();
                } else {
                    notifySuccess();
                }
                break;
            case GET_ALL_TEAM:
                // Only the team list is null-checked; seasons is passed on as returned, even if
                // null.
                final List teams = repository.getAllTeams(userName);
                final List seasons = repository.getAllSeasons();
                if (teams != null) {
                    mainThread.post(() -> view.onTeamsRetrieved(teams, seasons));
                } else {
                    notifyError();
                }
                break;
            case GET_TEAM:
                // All five lookup lists are loaded before the null check, but only teamDetail
                // decides between success and failure.
                final Team teamDetail = repository.getTeam(teamID);
                final List allTeamSeasons = repository.getAllSeasons();
                final List allAges = repository.getAllAges();
                final List allLevels = repository.getAllLevels();
                final List allClubs = repository.getAllClubs();
                final List allLeagues = repository.getAllLeagues();
                if (teamDetail != null) {
                    mainThread.post(() -> {
                        // The callback method can throw IOException. It is caught on the main
                        // thread, printed and recorded to Crashlytics, and no failure callback
                        // follows.
                        try {
                            callback.retrievedTeamSeason(teamDetail, allTeamSeasons, allAges, allLevels, allClubs, allLeagues);
                        } catch (IOException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
                } else {
                    notifyError();
                }
                break;
            case GET_SELECTS:
                final List selectSeasons = repository.getAllSeasons();
                final List selectAges = repository.getAllAges();
                final List selectLevels = repository.getAllLevels();
                final List selectClubs = repository.getAllClubs();
                final List selectLeagues = repository.getAllLeagues();
                // Here only the season list decides success; the other four lists are passed
                // through unchecked.
                if (selectSeasons != null) {
                    mainThread.post(() -> {
                        try {
                            callback.retrievedSelects(selectSeasons, selectAges, selectLevels, selectClubs, selectLeagues);
                        } catch (IOException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
                } else {
                    notifyError();
                }
                break;
            case UPDATE_TEAM:
                long rowID = repository.updateTeam(team);
                if (rowID < 0) {
                    notifyError();
                } else {
                    notifySuccess();
                }
                break;
            case GET_MYTEAM:
                final List myteams = repository.getMyTeams(userName);
                final List myteamsseasons = repository.getAllSeasons();
                // The unfinished game is passed to the callback without a null check, so it may be
                // null while myteams is not.
                final Game game = repository.getUnFinishedGame(userName);
                if (myteams != null) {
                    mainThread.post(() -> view.onMyTeamsRetrieved(myteams, myteamsseasons, game));
                } else {
                    notifyError();
                }
                break;
            case GET_OPP_TEAM:
                final List oppTeams = repository.getOpponentTeams(userName);
                final List oppSeasons = repository.getAllSeasons();
                if (oppTeams != null) {
                    mainThread.post(() -> view.onOppTeamsRetrieved(oppTeams, oppSeasons));
                } else {
                    notifyError();
                }
                break;
            case GET_ALL_TEAM_ADDEDIT:
                final List teamsAddEdit = repository.getAllTeamsAddEdit(userName, teamID);
                if (teamsAddEdit != null) {
                    mainThread.post(() -> gameCallBack.onOppTeamsRetrievedGameAddEdit(teamsAddEdit));
                } else {
                    notifyError();
                }
                break;
            case SET_TEAMID:
                // Reports straight to loginRegisterCallBack instead of through notifyError or
                // notifySuccess, treating a negative result as failure.
                long setRow = repository.setTeamsWithID(userName);
                if (setRow < 0) {
                    mainThread.post(() -> loginRegisterCallBack.onTeamIDSetFailure());
                } else {
                    mainThread.post(() -> loginRegisterCallBack.onTeamIDSetSuccess());
                }
                break;
            case UPDATE_TEAM_NEW:
                long val = repository.updateTeamToNew(teamID);
                // Unlike the insert and update branches, a result of 0 counts as failure here;
                // only a positive count succeeds.
                if (val > 0) {
                    notifySuccess();
                } else {
                    notifyError();
                }
                break;
            case CHECK_FOR_UPLOAD:
                boolean hasValue = repository.checkForUpload(userName);
                // Posts to the first non-null of mainActivityCallBack and view; otherwise it posts
                // to accountActivityCallBack.
                if (mainActivityCallBack != null) {
                    mainThread.post(() -> mainActivityCallBack.checkForUpLoadFromMainScreen(hasValue));
                } else if (view != null) {
                    mainThread.post(() -> view.checkForUpLoadFromTeamScreen(hasValue));
                } else {
                    mainThread.post(() -> accountActivityCallBack.checkForUpLoadFromAccountScreen(hasValue));
                }
                break;
        }
    }

    @Override
    public void setParameters(Constants.TeamQuery queryType, Team team) {
        this.QueryType = queryType;
        this.team = team;
    }

    @Override
    public void setParameters(Constants.TeamQuery queryType) {
        this.QueryType = queryType;
    }

    @Override
    public void setParameters(String Team_id) {
        this.teamID = Team_id;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
