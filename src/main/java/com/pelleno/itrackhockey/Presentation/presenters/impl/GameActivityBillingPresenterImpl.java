/*
 * Connects a screen to BillingManager for querying products and buying them. The manager is
 * created lazily by initiateBillingService or queryProductDetails. Every billing callback is
 * passed unchanged to the supplied listener.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.pelleno.itrackhockey.Billing.BillingManager;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.GameActivityBillingPresenter;

import java.util.List;

public class GameActivityBillingPresenterImpl implements GameActivityBillingPresenter, BillingManager.BillingUpdatesListenerPresenter {
    /**
     * Null until initiateBillingService or queryProductDetails runs; getBillingManager may
     * therefore pass null to the listener.
     */
    private BillingManager mbillingManager;

    private final Activity mActivity;


    private final BillingUpdatesListener updatesListener;

    public GameActivityBillingPresenterImpl(Activity activity, BillingUpdatesListener updatesListener) {
        this.mActivity = activity;
        this.updatesListener = updatesListener;
    }

    @Override
    public void initiateBillingService() {
        // Calling this again replaces any existing manager with a new one.
        mbillingManager = new BillingManager(mActivity, this);
    }

    @Override
    public void onBillingServiceConnected(boolean isServiceConnected) {
        updatesListener.onBillingServiceConnected(isServiceConnected);
    }

    @Override
    public void queryProductDetails() {
        if (mbillingManager != null) {
            // The manager's lookup reports back through onProductDetailsRetrieved or
            // onProductDetailsQueryError.
            mbillingManager.querySkuDetails();
        } else {
            mbillingManager = new BillingManager(mActivity, this);
            mbillingManager.querySkuDetails();
        }
    }

    @Override
    public void getBillingManager() {
        updatesListener.onBillingMangerReturned(mbillingManager);
    }

    /**
     * Needs the manager to exist already, so initiateBillingService or queryProductDetails must
     * run first.
     */
    @Override
    public void initiatePurchase(ProductDetails skuDetails) {
        mbillingManager.initiatePurchaseFlow(skuDetails);

    }

    @Override
    public void onPurchaseErrors(String errorMessage) {
        updatesListener.onPurchaseErrors(errorMessage);

    }

    @Override
    public void onProductDetailsRetrieved(List<ProductDetails> skuList) {
        updatesListener.onProductDetailsRetrieved(skuList);

    }

    @Override
    public void onProductDetailsQueryError(String errorMessage) {
        updatesListener.onProductDetailsQueryError(errorMessage);
    }

    @Override
    public void onAddPurchasedToken(Constants.PurchasedToken purchasedToken) {
        updatesListener.onAddPurchasedToken(purchasedToken);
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
