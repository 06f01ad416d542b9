/*
 * Runs a forgot-password request for a game-play screen and relays the result to that screen.
 * forgotPassword hands the user and web-service call objects to a new interactor, with this
 * presenter as its callback. The interactor reports back through the success or failure method,
 * and each one forwards the message, plus the error text on failure, to the stored view.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.GamePlayActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.ForgotPasswordInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.ForgotPasswordInteractorImpl;

public class GamePlayActivityPresenterImpl extends AbstractPresenter implements GamePlayActivityPresenter, ForgotPasswordInteractor.GameActivityCallBack {

    /**
     * Set only in the constructor, and both callbacks call it directly, so it must not be null.
     */
    GamePlayActivityView gamePlayActivityView;

    public GamePlayActivityPresenterImpl(Executor executor, MainThread mainThread, GamePlayActivityView gamePlayActivityView) {
        super(executor, mainThread);
        this.gamePlayActivityView = gamePlayActivityView;
    }

    @Override
    public void forgotPassword(SOAPWebServicesUser soapWebServicesUser, SOAPWebServiceCalls soapWebServiceCalls) {
        // Passing this as the GameActivityCallBack sends the interactor's results to the two
        // methods below.
        ForgotPasswordInteractor forgotPasswordInteractor = new ForgotPasswordInteractorImpl(executor, mainThread, this, soapWebServicesUser, soapWebServiceCalls);
        forgotPasswordInteractor.execute();
    }

    @Override
    public void onForgotPasswordGameSuccess(Constants.ForgotMessages forgotMessages) {
        gamePlayActivityView.onForgotPasswordGameSuccess(forgotMessages);
    }

    @Override
    public void onForgotPasswordGameFailure(Constants.ForgotMessages forgotMessages, String error) {
        gamePlayActivityView.onForgotPasswordGameFailure(forgotMessages, error);
    }
}
