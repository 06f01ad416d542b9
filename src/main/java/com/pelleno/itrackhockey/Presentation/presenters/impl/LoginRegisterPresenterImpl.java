/*
 * Connects the login, registration and forgot-password screen to its background interactors. Each
 * request method first shows the view's progress indicator. It then builds a new interactor for
 * that one call, with this presenter as its callback, and starts it. The matching success or
 * failure callback later hides the progress indicator and passes the result to the view unchanged.
 * The view given to the constructor is the only state shared between the request side and the
 * callback side, and the lifecycle methods do nothing.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.LoginRegisterPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.ForgotPasswordInteractor;
import com.pelleno.itrackhockey.domain.interactors.LoginRegisterInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.ForgotPasswordInteractorImpl;
import com.pelleno.itrackhockey.domain.interactors.impl.LoginInteractorImpl;
import com.pelleno.itrackhockey.domain.interactors.impl.RegisterInteractorImpl;

public class LoginRegisterPresenterImpl extends AbstractPresenter implements LoginRegisterPresenter,
        LoginRegisterInteractor.RegisterCallback, LoginRegisterInteractor.LoginCallback, ForgotPasswordInteractor.ForgotPasswordCallback {

    /**
     * Receives every progress call and every result; it is set once in the constructor and used by
     * all request and callback methods.
     */
    public LoginRegisterPresenter.View mView;

    public LoginRegisterPresenterImpl(Executor executor, MainThread mainThread,  View view) {
        super(executor, mainThread);
        mView = view;
    }

    @Override
    public void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls calls) {
        // Progress is shown before the interactor starts, so the indicator is already up by the
        // time a callback tries to hide it.
        mView.showProgress();

        // A new interactor is built for each request, so no interactor state carries over from one
        // attempt to the next.
        ForgotPasswordInteractorImpl interactor = new ForgotPasswordInteractorImpl(executor, mainThread,
                this, user, calls);
        interactor.execute();
    }

    @Override
    public void loginUser(SOAPWebServicesUser user, String pw, SOAPWebServiceCalls calls) {
        mView.showProgress();

        LoginInteractorImpl loginInteractor = new LoginInteractorImpl(executor, mainThread,
                this, user, pw, calls);

        loginInteractor.execute();
    }

    @Override
    public void registerUser(SOAPWebServicesUser user, String pw, SOAPWebServiceCalls calls) {
        mView.showProgress();

        RegisterInteractorImpl registerInteractor = new RegisterInteractorImpl(executor, mainThread,
                this, user, pw, calls);
        registerInteractor.execute();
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

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onUserForgotPasswordFailure(Constants.ForgotMessages errorMessage, String errorCause) {

        // Each callback hides progress first and then forwards the message and cause to the view
        // exactly as received.
        mView.hideProgress();
        mView.onUserForgotPasswordFailure(errorMessage, errorCause);
    }

    @Override
    public void onUserForgotPasswordSuccess(Constants.ForgotMessages errorMessage) {

        mView.hideProgress();
        mView.onUserForgotPasswordSuccess(errorMessage);
    }

    @Override
    public void onUserLoginSuccess(String errorMessage) {

        // The string is passed through as the interactor supplied it, whatever it contains.
        mView.hideProgress();
        mView.onUserLoginSuccess(errorMessage);
    }

    @Override
    public void onUserLoginFailure(Constants.LoginErrorMessages errorMessage, String errorCause) {

        mView.hideProgress();
        mView.onUserLoginFailure(errorMessage, errorCause);
    }

    @Override
    public void onUserRegisterSuccess(Constants.RegisterMessages message) {

        // The register and login results follow the same order as forgot-password: progress is
        // hidden before the view sees the outcome.
        mView.hideProgress();
        mView.onUserRegisterSuccess(message);
    }

    @Override
    public void onUserRegisterFailure(Constants.RegisterMessages errorMessage, String errorCause) {

        mView.hideProgress();
        mView.onUserRegisterFailure(errorMessage, errorCause);
    }
}
