/*
 * Sends an error message and the current user to the server through a background interactor. The
 * interactor is given no callback, so the caller gets no result back. The lifecycle methods are
 * empty.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Presentation.presenters.ErrorLogPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.impl.ErrorLogInteractorImpl;

public class ErrorLogPresenterImpl extends AbstractPresenter implements ErrorLogPresenter {
    public ErrorLogPresenterImpl(Executor executor, MainThread mainThread) {
        super(executor, mainThread);
    }

    @Override
    public void sendErrorToServer(SOAPWebServicesUser soapWebServicesUser, String error) {
        // A new interactor per call; the message and user must be set before execute.
        ErrorLogInteractorImpl logInteractor = new ErrorLogInteractorImpl(executor, mainThread);
        logInteractor.setErrorMessage(error);
        logInteractor.setUser(soapWebServicesUser);
        logInteractor.execute();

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
    public void onError(String message) {

    }
}
