/*
 * Starts a background database export for a user and forwards the result to the view. The
 * presenter passes itself as the interactor's callback, so onExportedSuccess or onExportedFailed
 * arrives here and goes straight to the view. The lifecycle methods do nothing.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Presentation.presenters.ExportDatabasePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.ExportDatabaseInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.ExportDatabaseInteractorImpl;

public class ExportDatabasePresenterImpl extends AbstractPresenter implements ExportDatabasePresenter, ExportDatabaseInteractor.ExportDatabaseCallback {
    private final ExportDatabaseView view;
    public ExportDatabasePresenterImpl(Executor executor, MainThread mainThread, ExportDatabaseView view) {
        super(executor, mainThread);
        this.view = view;
    }

    @Override
    public void exportDatabased(SOAPWebServicesUser soapWebServicesUser) {
        // This presenter is the callback, so the interactor's result comes back through the two
        // methods at the end.
        ExportDatabaseInteractorImpl interactor = new ExportDatabaseInteractorImpl(executor, mainThread, this);
        interactor.setParameters(soapWebServicesUser);
        interactor.execute();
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

    @Override
    public void onExportedFailed(String error) {
        view.onExportedFailed(error);
    }

    @Override
    public void onExportedSuccess() {
        view.onExportedSuccess();
    }
}
