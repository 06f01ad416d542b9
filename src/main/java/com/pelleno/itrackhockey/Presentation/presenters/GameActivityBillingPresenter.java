/*
 * Covers in-app billing: connecting the billing service, querying product details and starting a
 * purchase of one ProductDetails. Results come back through BillingUpdatesListener, which reports
 * the connection, retrieved products, query or purchase errors, the PurchasedToken size to add,
 * and the BillingManager itself.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.android.billingclient.api.ProductDetails;
import com.pelleno.itrackhockey.Billing.BillingManager;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;

import java.util.List;

public interface GameActivityBillingPresenter extends BasePresenter {

    public interface BillingUpdatesListener {
        void onBillingServiceConnected(boolean beneathAndroidO);
        void onProductDetailsRetrieved(List<ProductDetails> productDetails);
        void onProductDetailsQueryError(String errorMessage);
        void onPurchaseErrors(String errorMessage);
        void onAddPurchasedToken(Constants.PurchasedToken purchasedToken);

        void onBillingMangerReturned(BillingManager billingManager);
    }

    void initiateBillingService();

    void queryProductDetails();

    void initiatePurchase(ProductDetails productDetails);

    /**
     * Returns void; the manager is delivered through
     * BillingUpdatesListener.onBillingMangerReturned instead.
     */
    void getBillingManager();




}
