/*
 * Sends a user's purchase record to the server through UpdatePurchasedTokeninteractorImpl and
 * reports the outcome to the game screen. updateTokensToServer builds a fresh interactor with this
 * as its callback, sets the user and the Purchases object, then calls execute. The interactor
 * answers through the success or failure callback, and both are forwarded unchanged to
 * gameActivityView.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Presentation.presenters.UpdatePurchasedTokenPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.UpdatePurchasedTokenInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.UpdatePurchasedTokeninteractorImpl;
import com.pelleno.itrackhockey.domain.model.Purchases;

public class UpdatePurchasedTokenImpl extends AbstractPresenter implements UpdatePurchasedTokenPresenter, UpdatePurchasedTokenInteractor.GameActivityCallback
{

    GameActivityView gameActivityView = null;

    public UpdatePurchasedTokenImpl(Executor executor, MainThread mainThread, GameActivityView gameActivityView) {
        super(executor, mainThread);
        this.gameActivityView = gameActivityView;
    }

    @Override
    public void updateTokensToServer(SOAPWebServicesUser objUser, Purchases objPurchases) {
        // Both inputs are set through setters before execute is called, and a new interactor is
        // made on each call.
        UpdatePurchasedTokeninteractorImpl mInteractor = new UpdatePurchasedTokeninteractorImpl(executor,mainThread,this);
        mInteractor.setUser(objUser);
        mInteractor.setPurchasedObject(objPurchases);
        mInteractor.execute();
    }

    /**
     * Errors sent to onError are dropped; only the two token callbacks reach the view.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onTokensUpdatedToServerFailure() {
        gameActivityView.onTokensUpdatedToServerFailure();
    }

    @Override
    public void onTokensUpdatedToServerSuccessful() {
        gameActivityView.onTokensUpdatedToServerSuccessful();
    }

    /**
     * Lifecycle hooks do nothing, and the view reference is kept after destroy.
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
