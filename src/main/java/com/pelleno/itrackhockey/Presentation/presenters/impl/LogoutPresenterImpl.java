/*
 * Starts the token update that goes with logging out, for one of two screens, and relays the
 * outcome back to that screen. Each constructor stores one view and leaves the other field null,
 * so an instance serves only the screen it was built for. The main-screen pair,
 * updateTokensOnLogout and the onLogoutMain callbacks, reports to mainView. The account pair,
 * updateTokensOnLogoutAccount and the onLogoutAccount callbacks, reports to accountView. Each
 * update call builds a fresh interactor, gives it the web-call kind and runs it.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.LogoutPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.LogoutInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.LogoutInteractorImpl;

public class LogoutPresenterImpl extends AbstractPresenter implements LogoutPresenter,
        LogoutInteractor.MainActivityView, LogoutInteractor.AccountActivityView {

    /**
     * Only one of these two fields is set per instance, depending on which constructor was used.
     */
    MainActivityView mainView = null;
    AccountActivityView accountView = null;

    public LogoutPresenterImpl(Executor executor, MainThread mainThread, MainActivityView mainView) {
        super(executor, mainThread);

        this.mainView = mainView;
    }

    public LogoutPresenterImpl(Executor executor, MainThread mainThread, AccountActivityView accountView) {
        super(executor, mainThread);

        this.accountView = accountView;
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onLogoutMainFailure(Constants.LogoutErrorMessages errorMessage, String errorCause) {

        // This requires an instance built with a MainActivityView, because the account constructor
        // leaves mainView null.
        mainView.onLogoutMainFailure(errorMessage, errorCause);
    }

    @Override
    public void onLogoutMainSuccess() {

        mainView.onLogoutMainSuccess();
    }

    @Override
    public void updateTokensOnLogout(SOAPWebServicesUser user, SOAPWebServiceCalls calls, Constants.LoginWebCalls loginWebCall) {

        // Casting this to the main-screen callback type fixes which interface the interactor
        // reports through, so its results arrive at the onLogoutMain methods.
        LogoutInteractorImpl logoutInteractor = new LogoutInteractorImpl(executor, mainThread,
                (LogoutInteractor.MainActivityView) this, calls, user);
        // The web-call kind is set before execute, so the interactor already has it when it runs.
        logoutInteractor.setParameters(loginWebCall);

        logoutInteractor.execute();
    }

    @Override
    public void onLogoutAccountFailure(Constants.LogoutErrorMessages errorMessage, String errorCause) {

        // This requires an instance built with an AccountActivityView, because the main-screen
        // constructor leaves accountView null.
        accountView.onLogoutAccountFailure(errorMessage, errorCause);
    }

    @Override
    public void onLogoutAccountSuccess() {

        accountView.onLogoutAccountSuccess();
    }

    @Override
    public void updateTokensOnLogoutAccount(SOAPWebServicesUser user, SOAPWebServiceCalls calls, Constants.LoginWebCalls loginWebCall) {

        // Same flow as the main-screen update, but the cast is to the account callback type, so
        // results go to the onLogoutAccount methods and on to accountView.
        LogoutInteractorImpl logoutInteractor = new LogoutInteractorImpl(executor, mainThread,
                (LogoutInteractor.AccountActivityView) this, calls, user);
        logoutInteractor.setParameters(loginWebCall);

        logoutInteractor.execute();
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
}
