/*
 * Starts a background request to resend a game's stats by email and sends the outcome to a screen.
 * Which constructor was used decides which view field is set, and resendEmailGame hands the
 * interactor the matching callback. Results then reach the game view through
 * onEmailStatsSuccessful/Failure or the team view through the Team variants.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Presentation.presenters.EmailStatsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.EmailStatsInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.EmailStatsInteractorImpl;
import com.pelleno.itrackhockey.domain.model.Game;

public class EmailStatsPresenterImpl extends AbstractPresenter implements EmailStatsPresenter, EmailStatsInteractor.GameAdapterCallBack, EmailStatsInteractor.TeamAdapterCallBack {


    EmailStatsPresenter.TeamActivityView teamActivityView = null;
    EmailStatsPresenter.GameActivityView gameActivityView = null;


    public EmailStatsPresenterImpl(Executor executor, MainThread mainThread, EmailStatsPresenter.GameActivityView gameActivityView) {
        super(executor, mainThread);
        this.gameActivityView = gameActivityView;
    }

    @Override
    public void resendEmailGame(Game game, SOAPWebServiceCalls soapWebServiceCalls, SOAPWebServicesUser soapWebServicesUser) {
        // The cast on this picks the interactor constructor overload, so it decides which callback
        // interface the interactor reports through.
        EmailStatsInteractorImpl interactor = null;

        if (gameActivityView != null) {
             interactor = new EmailStatsInteractorImpl(executor, mainThread, (EmailStatsInteractor.GameAdapterCallBack) this);

        } else {
             interactor = new EmailStatsInteractorImpl(executor, mainThread, (EmailStatsInteractor.TeamAdapterCallBack) this);

        }
        // Game, user and service calls go in through three setParameters overloads before execute
        // starts the work.
        interactor.setParameters(game);
        interactor.setParameters(soapWebServicesUser);
        interactor.setParameters(soapWebServiceCalls);
        interactor.execute();
    }



    public EmailStatsPresenterImpl(Executor executor, MainThread mainThread, EmailStatsPresenter.TeamActivityView teamActivityView) {
        super(executor, mainThread);
        this.teamActivityView = teamActivityView;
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
    public void destroy() {

    }

    /**
     * Lifecycle and generic error callbacks do nothing here.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onEmailStatsFailure(String error) {
        gameActivityView.onEmailStatsFailure(error);
    }

    @Override
    public void onEmailStatsSuccessful() {
        gameActivityView.onEmailStatsSuccessful();
    }

    @Override
    public void onEmailStatsTeamFailure(String error) {
        teamActivityView.onEmailStatsTeamFailure(error);
    }

    @Override
    public void onEmailStatsTeamSuccessful() {
        teamActivityView.onEmailStatsTeamSuccessful();
    }
}
