/*
 * Routes team-sync requests from six screens (account, login/register, team, main, game play,
 * Corsi play) to a SyncTeamsInteractorImpl, and sends the interactor's progress, server messages,
 * success and failure back to the screen that asked. Each constructor stores one view and leaves
 * the other five null, so an instance serves a single screen. Every syncTeams* method builds a
 * fresh interactor, gives it the user and the SOAP call manager, then calls execute. Each on*
 * callback forwards its arguments unchanged to the view whose name matches its suffix; the
 * unsuffixed ones go to accountView.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.SyncTeamsInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.SyncTeamsInteractorImpl;

public class SyncTeamsPresenterImpl extends AbstractPresenter implements SyncTeamsPresenter, SyncTeamsInteractor.AccountActivityCallback, SyncTeamsInteractor.LoginRegisterCallback, SyncTeamsInteractor.TeamCallback, SyncTeamsInteractor.MainCallback
        , SyncTeamsInteractor.GamePlayCallback, SyncTeamsInteractor.CorsiPlayCallback
{

    /**
     * Only the field set by the chosen constructor is non-null. A presenter must therefore receive
     * only callbacks meant for its own screen, or the forwarding methods below throw
     * NullPointerException.
     */
    LoginRegisterView loginRegisterView = null;
    TeamView teamView = null;
    MainView mainView = null;
    GamePlayView gamePlayView = null;
    CorsiPlayView corsiPlayView = null;
    AccountView accountView = null;

    /**
     * The overloads differ only in the view type, so Java picks one from the static type of the
     * argument. A view object that implements more than one of these interfaces would need a cast
     * to select a constructor.
     */
    public SyncTeamsPresenterImpl(Executor executor, MainThread mainThread, AccountView accountView) {
        super(executor, mainThread);
        this.accountView = accountView;
    }

    public SyncTeamsPresenterImpl(Executor executor, MainThread mainThread, LoginRegisterView loginRegisterView) {
        super(executor, mainThread);
        this.loginRegisterView = loginRegisterView;
    }



    public SyncTeamsPresenterImpl(Executor executor, MainThread mainThread, TeamView teamView) {
        super(executor, mainThread);
        this.teamView = teamView;
    }


    public SyncTeamsPresenterImpl(Executor executor, MainThread mainThread, MainView mainView) {
        super(executor, mainThread);
        this.mainView = mainView;
    }

    public SyncTeamsPresenterImpl(Executor executor, MainThread mainThread, GamePlayView gamePlayView) {
        super(executor, mainThread);
        this.gamePlayView = gamePlayView;
    }

    public SyncTeamsPresenterImpl(Executor executor, MainThread mainThread, CorsiPlayView corsiPlayView) {
        super(executor, mainThread);
        this.corsiPlayView = corsiPlayView;
    }

    @Override
    public void syncTeamsAccount(SOAPWebServicesUser objUser, SOAPWebServiceCalls manager) {
        // The cast picks which of the six implemented callback interfaces the interactor receives.
        // The user and the manager go in through two setParameters overloads chosen by argument
        // type, and both are set before execute is called. A new interactor is built on every
        // call, so no state carries over between syncs.
        SyncTeamsInteractorImpl SyncTeamsInteractor = new SyncTeamsInteractorImpl(executor, mainThread, (SyncTeamsInteractor.AccountActivityCallback) this);
        SyncTeamsInteractor.setParameters(objUser);
        SyncTeamsInteractor.setParameters(manager);
        SyncTeamsInteractor.execute();
    }

    @Override
    public void onServerMessageAccount(String message) {
        // Account-screen callbacks have no screen suffix in their names. This one,
        // onSyncProgressUpdate, onSyncTeamsFailure and onSyncTeamsSuccessful all go to
        // accountView.
        accountView.onServerMessageAccount(message);
    }

    @Override
    public void onSyncProgressUpdate(Constants.SyncTeams tag, String message) {
        accountView.onSyncProgressUpdate(tag, message);
    }

    /**
     * The tag and message pass through untouched, so the view decides how to present each failure
     * step.
     */
    @Override
    public void onSyncTeamsCorsiPlayFailure(Constants.SyncTeams tag, String message) {
        corsiPlayView.onSyncTeamsCorsiPlayFailure(tag, message);
    }

    @Override
    public void onSyncTeamsCorsiPlaySuccessful() {
        corsiPlayView.onSyncTeamsCorsiPlaySuccessful();
    }

    /**
     * This is the account-screen failure, separate from the suffixed failures of the other
     * screens.
     */
    @Override
    public void onSyncTeamsFailure(Constants.SyncTeams tag, String message) {
        accountView.onSyncTeamsFailure(tag, message);
    }

    @Override
    public void onSyncTeamsGamePlayFailure(Constants.SyncTeams tag, String message) {
        gamePlayView.onSyncTeamsGamePlayFailure(tag,message);
    }

    @Override
    public void onSyncTeamsGamePlaySuccessful() {
        gamePlayView.onSyncTeamsGamePlaySuccessful();
    }

    /**
     * Login failures reach loginRegisterView. This presenter must have been built with the
     * LoginRegisterView constructor.
     */
    @Override
    public void onSyncTeamsLoginFailure(Constants.SyncTeams tag, String message) {
        loginRegisterView.onSyncTeamsLoginFailure(tag,message);
    }

    @Override
    public void onSyncTeamsLoginSuccessful() {
        loginRegisterView.onSyncTeamsLoginSuccessful();
    }

    @Override
    public void onSyncTeamsMainFailure(Constants.SyncTeams tag, String message) {
        mainView.onSyncTeamsMainFailure(tag,message);
    }

    @Override
    public void onSyncTeamsMainSuccessful() {
        mainView.onSyncTeamsMainSuccessful();
    }

    @Override
    public void onSyncTeamsSuccessful() {
        accountView.onSyncTeamsSuccessful();
    }


    @Override
    public void onSyncTeamsTeamFailure(Constants.SyncTeams tag, String message) {
        teamView.onSyncTeamsTeamFailure(tag,message);
    }

    @Override
    public void onSyncTeamsTeamSuccessful() {
        teamView.onSyncTeamsTeamSuccessful();
    }


    /**
     * Same sequence as syncTeamsAccount. Only the cast to CorsiPlayCallback differs, which pairs
     * this run with the Corsi play callbacks that forward to corsiPlayView.
     */
    @Override
    public void syncTeamsCorsiPlay(SOAPWebServicesUser obUser, SOAPWebServiceCalls manager) {
        SyncTeamsInteractorImpl SyncTeamsInteractor = new SyncTeamsInteractorImpl(executor, mainThread, (SyncTeamsInteractor.CorsiPlayCallback) this);
        SyncTeamsInteractor.setParameters(obUser);
        SyncTeamsInteractor.setParameters(manager);
        SyncTeamsInteractor.execute();
    }

    /**
     * Same sequence as syncTeamsAccount, with the cast to GamePlayCallback pairing the run with
     * gamePlayView.
     */
    @Override
    public void syncTeamsGamePlay(SOAPWebServicesUser obUser, SOAPWebServiceCalls manager) {
        SyncTeamsInteractorImpl SyncTeamsInteractor = new SyncTeamsInteractorImpl(executor, mainThread, (SyncTeamsInteractor.GamePlayCallback) this);
        SyncTeamsInteractor.setParameters(obUser);
        SyncTeamsInteractor.setParameters(manager);
        SyncTeamsInteractor.execute();
    }

    /**
     * Same sequence as syncTeamsAccount, with the cast to LoginRegisterCallback pairing the run
     * with loginRegisterView.
     */
    @Override
    public void syncTeamsLoginRegister(SOAPWebServicesUser obUser, SOAPWebServiceCalls manager) {
        SyncTeamsInteractorImpl SyncTeamsInteractor = new SyncTeamsInteractorImpl(executor, mainThread, (SyncTeamsInteractor.LoginRegisterCallback) this);
        SyncTeamsInteractor.setParameters(obUser);
        SyncTeamsInteractor.setParameters(manager);
        SyncTeamsInteractor.execute();
    }

    /**
     * Same sequence as syncTeamsAccount, with the cast to MainCallback pairing the run with
     * mainView.
     */
    @Override
    public void syncTeamsMain(SOAPWebServicesUser obUser, SOAPWebServiceCalls manager) {
        SyncTeamsInteractorImpl SyncTeamsInteractor = new SyncTeamsInteractorImpl(executor, mainThread, (SyncTeamsInteractor.MainCallback) this);
        SyncTeamsInteractor.setParameters(obUser);
        SyncTeamsInteractor.setParameters(manager);
        SyncTeamsInteractor.execute();
    }

    /**
     * Same sequence as syncTeamsAccount, with the cast to TeamCallback pairing the run with
     * teamView.
     */
    @Override
    public void syncTeamsTeam(SOAPWebServicesUser obUser, SOAPWebServiceCalls manager) {
        SyncTeamsInteractorImpl SyncTeamsInteractor = new SyncTeamsInteractorImpl(executor, mainThread, (SyncTeamsInteractor.TeamCallback) this);
        SyncTeamsInteractor.setParameters(obUser);
        SyncTeamsInteractor.setParameters(manager);
        SyncTeamsInteractor.execute();
    }

    /**
     * Server-message callbacks pass the raw text to the matching view, with no tag.
     */
    @Override
    public void onServerMessageCorsiPlay(String message) {
        corsiPlayView.onServerMessageCorsiPlay(message);
    }

    @Override
    public void onServerMessageGamePlay(String message) {
        gamePlayView.onServerMessageGamePlay(message);
    }

    @Override
    public void onServerMessageLogin(String message) {
        loginRegisterView.onServerMessageLogin(message);
    }

    @Override
    public void onServerMessageMain(String message) {
        mainView.onServerMessageMain(message);
    }

    @Override
    public void onServerMessageTeam(String message) {
        teamView.onServerMessageTeam(message);
    }

    /**
     * Progress callbacks forward each step's tag and text as they arrive, and may be called many
     * times before success or failure.
     */
    @Override
    public void onSyncProgressCorsiPlayUpdate(Constants.SyncTeams tag, String message) {
        corsiPlayView.onSyncProgressCorsiPlayUpdate(tag, message);
    }

    @Override
    public void onSyncProgressGamePlayUpdate(Constants.SyncTeams tag, String message) {
        gamePlayView.onSyncProgressGamePlayUpdate(tag, message);
    }

    @Override
    public void onSyncProgressLoginUpdate(Constants.SyncTeams tag, String message) {
        loginRegisterView.onSyncProgressLoginUpdate(tag, message);
    }

    @Override
    public void onSyncProgressMainUpdate(Constants.SyncTeams tag, String message) {
        mainView.onSyncProgressMainUpdate(tag, message);
    }

    @Override
    public void onSyncProgressTeamUpdate(Constants.SyncTeams tag, String message) {
        teamView.onSyncProgressTeamUpdate(tag, message);
    }

    /**
     * Errors sent to onError are dropped here, and no view is told of them.
     */
    @Override
    public void onError(String message) {

    }

    /**
     * Lifecycle hooks do nothing. The presenter keeps no reference to the interactors it starts,
     * so there is nothing to pause or cancel, and the view fields are not cleared on destroy.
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
