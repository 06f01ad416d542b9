/*
 * Routes report-upload requests from five screens to GetReportInteractorImpl and passes its
 * progress, completion, server-message and error callbacks back to the screen that built this
 * presenter. Each upload method creates a new interactor, casting this to the callback interface
 * for its screen to pick the constructor overload. It then sets the device ID, user name and user,
 * plus extras for some screens, and calls execute(). Callback names carry a suffix (Account,
 * Corsi, Game, Team, or none for the main screen), and each one forwards to the matching view
 * field.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.GetReportInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.GetReportInteractorImpl;
import com.pelleno.itrackhockey.domain.model.Game;

public class GetReportPresenterImpl extends AbstractPresenter implements GetReportPresenter,
        GetReportInteractor.MainActivityCallBack, GetReportInteractor.TeamActivityCallBack,
        GetReportInteractor.GamePlayActivityCallBack, GetReportInteractor.AccountActivityCallBack,
        GetReportInteractor.CorsiActivityCallBack {
    /**
     * Each field starts null, and exactly one is assigned by whichever constructor is used;
     * callbacks for any other screen would throw NullPointerException.
     */
    private MainActivityView mainActivityView = null;
    private TeamActivityView teamActivityView = null;
    private GamePlayActivity gamePlayActivity = null;
    private AccountActivity accountActivity = null;
    private CorsiActivity corsiActivity = null;

    /**
     * Main-screen constructor: the unsuffixed callbacks and the Stats callbacks all read
     * mainActivityView.
     */
    public GetReportPresenterImpl(Executor executor, MainThread mainThread, MainActivityView view) {
        super(executor, mainThread);

        mainActivityView = view;
    }

    @Override
    public void uploadForReport(String uid, String appDeviceID, SOAPWebServicesUser user, boolean stats) {
        GetReportInteractorImpl getReportInteractor = new GetReportInteractorImpl(executor, mainThread,
                (GetReportInteractor.MainActivityCallBack) this);
        getReportInteractor.setDeviceID(appDeviceID);
        getReportInteractor.setUserName(uid);
        getReportInteractor.setUser(user);
        // Only this main-screen upload passes the stats flag; no other upload method here calls
        // isEmailStats.
        getReportInteractor.isEmailStats(stats);
        getReportInteractor.execute();
    }

    @Override
    public void uploadForReportTeamScreen(String uid, String appDeviceID, SOAPWebServicesUser user) {
        GetReportInteractorImpl getReportInteractor = new GetReportInteractorImpl(executor, mainThread,
                (GetReportInteractor.TeamActivityCallBack) this);
        getReportInteractor.setDeviceID(appDeviceID);
        getReportInteractor.setUserName(uid);
        getReportInteractor.setUser(user);
        getReportInteractor.execute();
    }

    @Override
    public void uploadGameEvents(String uid, String appDeviceID, Game game, SOAPWebServicesUser user) {
        // Uses the same callback type as uploadReportGamePlay, but also hands over the current
        // game and fixes the query to UPDATE_EVENTS, so the caller cannot pick another query.
        GetReportInteractorImpl getReportInteractor = new GetReportInteractorImpl(executor, mainThread,
                (GetReportInteractor.GamePlayActivityCallBack) this);
        getReportInteractor.setDeviceID(appDeviceID);
        getReportInteractor.setUserName(uid);
        getReportInteractor.setUser(user);
        getReportInteractor.setCurrentGame(game);
        getReportInteractor.setParameters(Constants.GameQuery.UPDATE_EVENTS);
        getReportInteractor.execute();
    }

    @Override
    public void uploadReportAccount(String uid, String appDeviceID, SOAPWebServicesUser user) {
        // uploadReportAccount, uploadReportCorsi and uploadForReportTeamScreen set the same three
        // values and differ only in the callback interface the cast selects.
        GetReportInteractorImpl getReportInteractor = new GetReportInteractorImpl(executor, mainThread,
                (GetReportInteractor.AccountActivityCallBack) this);
        getReportInteractor.setDeviceID(appDeviceID);
        getReportInteractor.setUserName(uid);
        getReportInteractor.setUser(user);
        getReportInteractor.execute();
    }

    @Override
    public void uploadReportCorsi(String uid, String appDeviceID, SOAPWebServicesUser user) {
        GetReportInteractorImpl getReportInteractor = new GetReportInteractorImpl(executor, mainThread,
                (GetReportInteractor.CorsiActivityCallBack) this);
        getReportInteractor.setDeviceID(appDeviceID);
        getReportInteractor.setUserName(uid);
        getReportInteractor.setUser(user);
        getReportInteractor.execute();
    }

    @Override
    public void uploadReportGamePlay(String uid, String appDeviceID, SOAPWebServicesUser user) {
        GetReportInteractorImpl getReportInteractor = new GetReportInteractorImpl(executor, mainThread,
                (GetReportInteractor.GamePlayActivityCallBack) this);
        getReportInteractor.setDeviceID(appDeviceID);
        getReportInteractor.setUserName(uid);
        getReportInteractor.setUser(user);
        getReportInteractor.execute();
    }

    /**
     * Like the main constructor, each of these assigns only its own view field.
     */
    public GetReportPresenterImpl(Executor executor, MainThread mainThread, TeamActivityView view) {
        super(executor, mainThread);

        teamActivityView = view;
    }
    public GetReportPresenterImpl(Executor executor, MainThread mainThread, GamePlayActivity view) {
        super(executor, mainThread);

        gamePlayActivity = view;
    }
    public GetReportPresenterImpl(Executor executor, MainThread mainThread, AccountActivity view) {
        super(executor, mainThread);

        accountActivity = view;
    }
    public GetReportPresenterImpl(Executor executor, MainThread mainThread, CorsiActivity view) {
        super(executor, mainThread);

        corsiActivity = view;
    }

    /**
     * The lifecycle hooks are empty: the view reference is kept and no upload in progress is
     * stopped here.
     */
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

    /**
     * The message is dropped without reaching any view.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onProgressUpdate(String message) {
        // Requires mainActivityView, which only the MainActivityView constructor sets; every
        // suffix-free callback follows this rule.
        mainActivityView.onProgressUpdate(message);
    }

    @Override
    public void onProgressUpdateAccount(String message) {
        // Account-suffixed callbacks use accountActivity, which only the AccountActivity
        // constructor sets.
        accountActivity.onProgressUpdateAccount(message);
    }

    @Override
    public void onProgressUpdateCorsi(String message) {
        // Corsi-suffixed callbacks use corsiActivity, which only the CorsiActivity constructor
        // sets.
        corsiActivity.onProgressUpdateCorsi(message);
    }

    @Override
    public void onProgressUpdateGame(String message) {
        // Game-suffixed callbacks use gamePlayActivity, the screen that both uploadGameEvents and
        // uploadReportGamePlay are paired with.
        gamePlayActivity.onProgressUpdateGame(message);
    }

    @Override
    public void onProgressUpdateTeam(String message) {
        // Team-suffixed callbacks use teamActivityView, which only the TeamActivityView
        // constructor sets.
        teamActivityView.onProgressUpdateTeam(message);
    }

    @Override
    public void onReportUpdateComplete() {
        mainActivityView.onReportUpdateComplete();
    }

    @Override
    public void onReportUpdateCompleteAccount() {
        accountActivity.onReportUpdateCompleteAccount();
    }

    @Override
    public void onReportUpdateCompleteCorsi() {
        corsiActivity.onReportUpdateCompleteCorsi();
    }

    @Override
    public void onReportUpdateCompleteGame() {
        gamePlayActivity.onReportUpdateCompleteGame();
    }

    @Override
    public void onReportUpdateCompleteStats() {
        // Stats completion has its own success and failure pair, separate from
        // onReportUpdateComplete and onReportUpdateError, and both go to the main screen.
        mainActivityView.onReportUpdateCompleteStats();
    }

    @Override
    public void onReportUpdateCompleteStatsFailure(Constants.Error error, String message) {
        mainActivityView.onReportUpdateCompleteStatsFailure(error, message);
    }

    @Override
    public void onReportUpdateCompleteTeam() {
        teamActivityView.onReportUpdateCompleteTeam();
    }

    @Override
    public void onReportUpdateError(Constants.Error error, String message) {
        // The error code and message are passed through unchanged, as in every suffixed error and
        // alert callback below.
        mainActivityView.onReportUpdateError(error, message);
    }

    @Override
    public void onReportUpdateErrorAccount(Constants.Error error, String message) {
        accountActivity.onReportUpdateErrorAccount(error, message);
    }

    @Override
    public void onReportUpdateErrorCorsi(Constants.Error error, String message) {
        corsiActivity.onReportUpdateErrorCorsi(error, message);
    }

    @Override
    public void onReportUpdateErrorGame(Constants.Error error, String message) {
        gamePlayActivity.onReportUpdateErrorGame(error, message);
    }

    @Override
    public void onReportUpdateErrorTeam(Constants.Error error, String message) {
        teamActivityView.onReportUpdateErrorTeam(error, message);
    }

    @Override
    public void onServerMessage(String message) {
        // Server messages are forwarded as plain strings; each suffixed variant follows the same
        // routing to its own screen.
        mainActivityView.onServerMessage(message);
    }

    @Override
    public void onServerMessageAccount(String message) {
        accountActivity.onServerMessageAccount(message);
    }

    @Override
    public void onServerMessageCorsi(String message) {
        corsiActivity.onServerMessageCorsi(message);

    }

    @Override
    public void onServerMessageGame(String message) {
        gamePlayActivity.onServerMessageGame(message);

    }

    @Override
    public void onServerMessageTeam(String message) {
        teamActivityView.onServerMessageTeam(message);

    }

    @Override
    public void onUserFailureAlert(Constants.Error error, String message) {
        // Failure alerts carry the error code as well as the message, while server messages carry
        // only text.
        mainActivityView.onUserFailureAlert(error, message);

    }

    @Override
    public void onUserFailureAlertAccount(Constants.Error error, String message) {
        accountActivity.onUserFailureAlertAccount(error, message);
    }

    @Override
    public void onUserFailureAlertCorsi(Constants.Error error, String message) {
        corsiActivity.onUserFailureAlertCorsi(error, message);
    }

    @Override
    public void onUserFailureAlertGame(Constants.Error error, String message) {
        gamePlayActivity.onUserFailureAlertGame(error, message);
    }

    @Override
    public void onUserFailureAlertTeam(Constants.Error error, String message) {
        teamActivityView.onUserFailureAlertTeam(error, message);

    }
}
