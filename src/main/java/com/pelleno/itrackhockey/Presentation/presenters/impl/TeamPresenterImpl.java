/*
 * Connects six screens to team data in a TeamRepository through TeamInteractorImpl. Each request
 * method builds a new interactor around the repository and passes this cast to the calling
 * screen's callback interface. It then loads a Constants.TeamQuery value plus any string arguments
 * and calls execute; several requests differ only in that TeamQuery value. Results return through
 * the callback methods, which forward to the matching view field, and only the field set by the
 * constructor is non-null. setTeamId shows progress on the login screen, and both of its result
 * callbacks hide it.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.TeamPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.TeamInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.TeamInteractorImpl;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;

import java.util.List;

public class TeamPresenterImpl extends AbstractPresenter implements TeamPresenter, TeamInteractor.AddEditTeamCallBack
        , TeamInteractor.TeamActivityCallBack,TeamInteractor.GameAddEditCallBack
        ,TeamInteractor.LoginRegisterCallBack
        ,TeamInteractor.MainActivityCallBack,TeamInteractor.AccountActivityCallBack
{

    /**
     * The fields are public, and each constructor fills just one of them. Calling a request or
     * callback whose view was not supplied throws NullPointerException.
     */
    public AddEditTeamView mView;
    public TeamActivityView view;
    public GameAddEditView gameAddEditView;
    public LoginRegisterView loginRegisterView;
    public MainScreenView mainScreenView;
    public AccountView accountView;

    /**
     * The overloads are chosen by the static type of the view argument, which fixes the one screen
     * this instance serves.
     */
    public TeamPresenterImpl(Executor executor, MainThread mainThread, AddEditTeamView view){
        super(executor, mainThread);
        mView = view;
    }

    public TeamPresenterImpl(Executor executor, MainThread mainThread, TeamActivityView view){
        super(executor, mainThread);
        this.view = view;
    }

    public TeamPresenterImpl(Executor executor, MainThread mainThread, GameAddEditView view){
        super(executor, mainThread);
        gameAddEditView = view;
    }

    public TeamPresenterImpl(Executor executor, MainThread mainThread, LoginRegisterView view){
        super(executor, mainThread);
        loginRegisterView = view;
    }

    public TeamPresenterImpl(Executor executor, MainThread mainThread, MainScreenView view){
        super(executor, mainThread);
        mainScreenView = view;
    }

    public TeamPresenterImpl(Executor executor, MainThread mainThread, AccountView view){
        super(executor, mainThread);
        accountView = view;
    }


    @Override
    public void getTeam(TeamRepository mRepository, String teamName, Constants.TeamQuery mRowId) {
        // The cast selects which of the implemented callback interfaces the interactor gets.
        // getSelects, insertTeam and updateTeam use the same AddEditTeamCallBack, so all their
        // results arrive at mView. The query constant and the team name go in through
        // setParameters overloads chosen by argument type, before execute.
        TeamInteractorImpl mInteractor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.AddEditTeamCallBack)this);
        mInteractor.setParameters(mRowId);
        mInteractor.setParameters(teamName);
        mInteractor.execute();

    }

    /**
     * Same as getTeam but with no team name, so the interactor holds only the query constant.
     */
    @Override
    public void getSelects(TeamRepository mRepository, Constants.TeamQuery mRowId) {
        TeamInteractorImpl mInteractor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.AddEditTeamCallBack)this);
        mInteractor.setParameters(mRowId);
        mInteractor.execute();
    }

    /**
     * insertTeam and updateTeam have identical bodies. The TeamQuery value supplied by the caller
     * is the only thing telling the two requests apart, with the Team given alongside it in one
     * setParameters call.
     */
    @Override
    public void insertTeam(TeamRepository mRepository, Team mTeam, Constants.TeamQuery mRowId) {
        TeamInteractorImpl mInteractor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.AddEditTeamCallBack)this);
        mInteractor.setParameters(mRowId, mTeam);
        mInteractor.execute();
    }

    @Override
    public void updateTeam(TeamRepository mRepository, Team mTeam, Constants.TeamQuery mRowId) {
        TeamInteractorImpl mInteractor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.AddEditTeamCallBack)this);
        mInteractor.setParameters(mRowId, mTeam);
        mInteractor.execute();
    }

    /**
     * mView receives all AddEditTeamCallBack results, so these callbacks need the AddEditTeamView
     * constructor.
     */
    @Override
    public void retrievedTeamFailure() {
        mView.retrievedTeamFailure();
    }

    /**
     * The team and the five string lists are forwarded in the same order they arrive, with no
     * change.
     */
    @Override
    public void retrievedTeamSeason(Team mTeam, List<String> list1, List<String> list2, List<String> list3, List<String> list4, List<String> list5) {
        mView.retrievedTeamSeason(mTeam, list1, list2, list3, list4, list5);
    }

    @Override
    public void retrievedSelects(List<String> list1, List<String> list2, List<String> list3, List<String> list4, List<String> list5) {
        mView.retrievedSelects(list1, list2, list3, list4, list5);
    }

    @Override
    public void retrievedSelectsFailure() {
        mView.retrievedSelectsFailure();
    }

    /**
     * Insert and update outcomes come back as four separate no-argument callbacks. They carry no
     * detail about what failed.
     */
    @Override
    public void onTeamInsertedSuccess() {
        mView.onTeamInsertedSuccess();
    }

    @Override
    public void onTeamInsertedFailure() {
        mView.onTeamInsertedFailure();
    }

    @Override
    public void onTeamUpdateSuccess() {
        mView.onTeamUpdateSuccess();
    }

    @Override
    public void onTeamUpdateFailure() {
        mView.onTeamUpdateFailure();
    }

    /**
     * getMyTeam, getAllTeam and getOppTeam have identical bodies, and all three route results
     * through TeamActivityCallBack to view. The string goes in through setUserName even when the
     * caller passes a team name.
     */
    @Override
    public void getMyTeam(TeamRepository mRepository, Constants.TeamQuery mRowId, String teamName) {
        TeamInteractorImpl interactor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.TeamActivityCallBack)this);
        interactor.setParameters(mRowId);
        interactor.setUserName(teamName);
        interactor.execute();
    }

    @Override
    public void getAllTeam(TeamRepository mRepository, Constants.TeamQuery mRowId, String teamName) {
        TeamInteractorImpl interactor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.TeamActivityCallBack)this);
        interactor.setParameters(mRowId);
        interactor.setUserName(teamName );
        interactor.execute();
    }

    @Override
    public void getOppTeam(TeamRepository mRepository, Constants.TeamQuery mRowId, String userName) {
        TeamInteractorImpl interactor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.TeamActivityCallBack)this);
        interactor.setParameters(mRowId);
        interactor.setUserName(userName);
        interactor.execute();
    }

    /**
     * Callback carrying the upload-check result for the team screen, passed to view unchanged.
     */
    @Override
    public void checkForUpLoadFromTeamScreen(boolean isUpload) {
        view.checkForUpLoadFromTeamScreen(isUpload);
    }

    @Override
    public void checkForUpLoadFromAccountScreen(boolean isUpload) {
        accountView.checkForUpLoadFromAccountScreen(isUpload);
    }

    /**
     * Uses AccountActivityCallBack, so the result returns through checkForUpLoadFromAccountScreen
     * to accountView. The team and main screen variants below follow the same shape with their own
     * callbacks.
     */
    @Override
    public void checkForUploadAccountScreen(TeamRepository mRepository, Constants.TeamQuery mRowId, String userName) {
        TeamInteractorImpl interactor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.AccountActivityCallBack)this);
        interactor.setParameters(mRowId);
        interactor.setUserName(userName);
        interactor.execute();
    }

    @Override
    public void checkForUploadTeamScreen(TeamRepository mRepository, Constants.TeamQuery mRowId, String userName) {
        TeamInteractorImpl interactor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.TeamActivityCallBack)this);
        interactor.setParameters(mRowId);
        interactor.setUserName(userName);
        interactor.execute();
    }

    @Override
    public void checkForUpLoadFromMainScreen(boolean isUpload) {
        mainScreenView.checkForUpLoadFromMainScreen(isUpload);
    }

    @Override
    public void checkForUploadMainScreen(TeamRepository mRepository, Constants.TeamQuery mRowId, String userName) {
        TeamInteractorImpl interactor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.MainActivityCallBack)this);
        interactor.setParameters(mRowId);
        interactor.setUserName(userName);
        interactor.execute();
    }

    /**
     * Progress is shown on the login screen before the request starts. onTeamIDSetSuccess and
     * onTeamIDSetFailure both hide it, so each request needs to end in one of them for the
     * indicator to go away. The team id goes in through setUserName.
     */
    @Override
    public void setTeamId(TeamRepository mRepository, Constants.TeamQuery mRowId, String teamId) {
        loginRegisterView.showProgress();
        TeamInteractorImpl interactor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.LoginRegisterCallBack)this);
        interactor.setParameters(mRowId);
        interactor.setUserName(teamId);
        interactor.execute();
    }


    /**
     * The query constant is set first, then teamId through setUserName and type through the String
     * setParameters overload.
     */
    @Override
    public void getOppTeamsGameAddEdit(TeamRepository mRepository, Constants.TeamQuery mRowId, String teamId, String type) {
        TeamInteractorImpl interactor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.GameAddEditCallBack)this);
        interactor.setParameters(mRowId);
        interactor.setUserName(teamId);
        interactor.setParameters(type );
        interactor.execute();

    }

    /**
     * Here the team id goes through setParameters(String) rather than setUserName, unlike
     * getOppTeamsGameAddEdit. The result returns through onUpdateTeamToNewSuccess or
     * onUpdateTeamToNewFailure.
     */
    @Override
    public void updateTeamNewGameAddEdit(TeamRepository mRepository, Constants.TeamQuery mRowId, String teamId) {
        TeamInteractorImpl interactor = new TeamInteractorImpl(executor, mainThread, mRepository, (TeamInteractor.GameAddEditCallBack)this);
        interactor.setParameters(mRowId);
        interactor.setParameters(teamId );
        interactor.execute();
    }

    @Override
    public void onUpdateTeamToNewSuccess() {
        gameAddEditView.onUpdateTeamToNewSuccess();
    }

    @Override
    public void onUpdateTeamToNewFailure() {
        gameAddEditView.onUpdateTeamToNewFailure();
    }



    @Override
    public void onOppTeamsRetrievedGameAddEdit(List<Team> mOppTeamsList) {
        gameAddEditView.onOppTeamsRetrievedGameAddEdit(mOppTeamsList);
    }

    @Override
    public void onOppTeamsRetrievedFailureGameAddEdit() {
        gameAddEditView.onOppTeamsRetrievedFailureGameAddEdit();
    }



    /**
     * Progress is hidden before the view is told the result, on both success and failure.
     */
    @Override
    public void onTeamIDSetSuccess() {
        loginRegisterView.hideProgress();
        loginRegisterView.onTeamIDSetSuccess();
    }

    @Override
    public void onTeamIDSetFailure() {
        loginRegisterView.hideProgress();
        loginRegisterView.onTeamIDSetFailure();
    }


    @Override
    public void onTeamsRetrievedFailure() {
        view.onTeamsRetrievedFailure();
    }

    /**
     * This is the only team-screen callback that hides progress; the other team-screen callbacks
     * leave the indicator as it is.
     */
    @Override
    public void onOppTeamsRetrieved(List<Team> mOppTeamsList, List<String> oppTeamsList) {
        view.hideProgress();
        view.onOppTeamsRetrieved(mOppTeamsList, oppTeamsList);
    }

    /**
     * The Game is passed along with the team lists unchanged.
     */
    @Override
    public void onMyTeamsRetrieved(List<Team> mTeamsList, List<String> teamsList, Game mGame) {
        view.onMyTeamsRetrieved(mTeamsList, teamsList,mGame );
    }

    @Override
    public void onOppTeamsRetrievedFailure() {
        view.onOppTeamsRetrievedFailure();
    }

    @Override
    public void onTeamsRetrieved(List<Team> mTeamsList, List<String> teamsList) {
        view.onTeamsRetrieved(mTeamsList, teamsList);
    }

    @Override
    public void onMyTeamsRetrievedFailure() {
        view.onMyTeamsRetrievedFailure();
    }


    /**
     * Errors sent to onError are dropped, and no view is told of them.
     */
    @Override
    public void onError(String message) {

    }

    /**
     * Lifecycle hooks do nothing. The interactors started here are not tracked, so none are paused
     * or cancelled.
     */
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
    public void destroy() {

    }
}
