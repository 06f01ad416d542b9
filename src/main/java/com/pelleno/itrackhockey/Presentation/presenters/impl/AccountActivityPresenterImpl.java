/*
 * Handles password change and forgot-password requests for the account screen. Each request builds
 * a new interactor with the executor and main thread held by AbstractPresenter and this object as
 * its callback, then calls execute. The interactor reports back through the callback methods here,
 * which pass the type and any server message straight on to the view. The lifecycle methods and
 * onError do nothing.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.AccountActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.AccountActivityInteractor;
import com.pelleno.itrackhockey.domain.interactors.ForgotPasswordInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.ChangePasswordInteractorImpl;
import com.pelleno.itrackhockey.domain.interactors.impl.ForgotPasswordInteractorImpl;

public class AccountActivityPresenterImpl extends AbstractPresenter implements AccountActivityPresenter, AccountActivityInteractor.ChangePasswordCallback, ForgotPasswordInteractor.AccountActivityCallback {

    /**
     * Must be non-null: every callback dereferences it without checking.
     */
    View view;
    public AccountActivityPresenterImpl(Executor executor, MainThread mainThread,View view) {
        super(executor, mainThread);
        this.view = view;
    }

    /**
     * Left empty, so lifecycle events have no effect on requests already handed to an interactor.
     */
    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    /**
     * The message is discarded; errors reach the view only through the failure callbacks below.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void changePasswordSuccessful(Constants.ChangePasswordMessages type) {
        view.changePasswordSuccessful(type);
    }

    @Override
    public void changePasswordFailure(Constants.ChangePasswordMessages type, String serverMessage) {
        view.changePasswordFailure(type, serverMessage);
    }

    @Override
    public void changePassword(SOAPWebServicesUser user, String old_password, String new_password, SOAPWebServiceCalls method) {
        // Passing this registers the presenter as the ChangePasswordCallback, so the result
        // returns to changePasswordSuccessful or changePasswordFailure.
        new ChangePasswordInteractorImpl(executor,mainThread,this, user, old_password, new_password, method).execute();
    }

    @Override
    public void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls method) {
        new ForgotPasswordInteractorImpl(executor,mainThread, this, user, method).execute();
    }

    @Override
    public void onForgotPasswordAccountSuccess(Constants.ForgotMessages type) {
        view.onForgotPasswordAccountSuccess(type);
    }

    @Override
    public void onForgotPasswordAccountFailure(Constants.ForgotMessages type, String serverMessage) {
        view.onForgotPasswordAccountFailure(type, serverMessage);
    }
}
