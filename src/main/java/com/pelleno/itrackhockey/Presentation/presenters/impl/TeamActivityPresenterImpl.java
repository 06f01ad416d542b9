/*
 * Starts a forgot-password request for the team screen and passes its outcome back to that
 * screen's view. forgotPassword gives the user and the SOAP call manager straight to the
 * ForgotPasswordInteractorImpl constructor and runs it. The two callbacks forward a
 * Constants.ForgotMessages tag, plus a message on failure, to teamActivityView.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.TeamActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.ForgotPasswordInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.ForgotPasswordInteractorImpl;

public class TeamActivityPresenterImpl extends AbstractPresenter implements TeamActivityPresenter, ForgotPasswordInteractor.TeamActivityCallBack
{

    TeamActivityView teamActivityView = null;

    public TeamActivityPresenterImpl(Executor executor, MainThread mainThread, TeamActivityView teamActivityView) {
        super(executor, mainThread);
        this.teamActivityView = teamActivityView;
    }

    @Override
    public void forgotPassword(SOAPWebServicesUser obUser, SOAPWebServiceCalls manager) {
        // Inputs go in through the constructor rather than setters, so the interactor is fully
        // built before execute. A new interactor is made on each request.
        ForgotPasswordInteractorImpl mInteractor = new ForgotPasswordInteractorImpl(executor,mainThread,this,obUser,manager);
        mInteractor.execute();
    }

    @Override
    public void onForgotPasswordTeamFailure(Constants.ForgotMessages tag, String message) {
        teamActivityView.onForgotPasswordTeamFailure(tag,message);
    }

    @Override
    public void onForgotPasswordTeamSuccess(Constants.ForgotMessages tag) {
        teamActivityView.onForgotPasswordTeamSuccess(tag);
    }

}
