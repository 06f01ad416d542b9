/*
 * Wraps a Google Play billing client to sell three consumable in-app game-token packs and reports
 * results to a presenter. The constructor builds the client with itself as the purchase listener
 * and connects. Once connected it tells the presenter and queries owned purchases. Purchases from
 * that query or from a finished billing flow pass through onPurchasesUpdated, where each is
 * signature-checked and kept if purchased. The kept purchases are then mapped from product id to
 * purchase token and consumed. When a consume succeeds, its token is looked up in that map to tell
 * the presenter which pack (1, 10 or 50) to credit. Requests go through executeServiceRequest,
 * which connects first when mIsServiceConnected is false.
 */
package com.pelleno.itrackhockey.Billing;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    private static final String encryptedKey = "";
    private static final String DECRYPT_KEY = "";
    /**
     * Set true only when setup finishes with OK and set false when the service disconnects;
     * executeServiceRequest reads it to decide whether to reconnect before running a request.
     */
    private boolean mIsServiceConnected = false;
    private final Activity mActivity;
    private final BillingClient mBillingClient;
    private final BillingUpdatesListenerPresenter gameActivityBillingPresenter;
    /**
     * Response code of the last finished setup, still -1 before any setup completes;
     * displayAnErrorIfNeeded picks its message from it.
     */
    private int mBillingClientResponseCode = -1;

    private final String PRODUCT_ID_1 = "com.itrackhockey.1gametoken";
    private final String PRODUCT_ID_10 = "com.itrackhockey.10gametokens";
    private final String PRODUCT_ID_50 = "com.itrackhockey.50gametokens";

    /**
     * Verified purchases in the PURCHASED state; emptied before each successful purchase query and
     * read by storeTokensToSKU and onConsumeStart.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * Product id to purchase token, rebuilt by storeTokensToSKU; the consume callback searches its
     * values to learn which product a consumed token belongs to. It holds one token per product
     * id, so a second kept purchase of the same product overwrites the first entry.
     */
    private HashMap<String, String> tokenSKUMap = null;

    public BillingClient getmBillingClient() {
        return mBillingClient;
    }

    /**
     * Consumes one purchase token, now or after connecting; the outcome arrives on the listener
     * built below.
     */
    public void consumeAsync(String purchaseToken) {
            // Generating Consume Response listener
        ConsumeResponseListener onConsumeListener = (billingResult, purchaseToken1) -> {
                // Only a successful consume credits tokens. The consumed token is matched against
                // the map's values and the matching key picks the pack; for example, a token
                // stored under PRODUCT_ID_10 yields PURCHASED_10. A token that is not in the map
                // credits nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Map.Entry<String, String> entry : tokenSKUMap.entrySet()) {
                        if (entry.getValue().equals(purchaseToken1)) {
                            if (entry.getKey().equals(PRODUCT_ID_1))
                                gameActivityBillingPresenter.onAddPurchasedToken(Constants.PurchasedToken.PURCHASED_1);
                            else if (entry.getKey().equals(PRODUCT_ID_10))
                                gameActivityBillingPresenter.onAddPurchasedToken(Constants.PurchasedToken.PURCHASED_10);
                            else if (entry.getKey().equals(PRODUCT_ID_50))
                                gameActivityBillingPresenter.onAddPurchasedToken(Constants.PurchasedToken.PURCHASED_50);
                        }
                    }
                }
            };

        // The listener is built before the request so the deferred runnable can capture it.
        executeServiceRequest(() -> {
            // Consume the purchase async
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.consumeAsync(consumeParams, onConsumeListener);
        });
    }

    /**
     * Callbacks through which this class reports product details, query and purchase errors,
     * connection state and packs to credit.
     */
    public interface BillingUpdatesListenerPresenter {

        void onProductDetailsRetrieved(List<ProductDetails> productDetailsList);

        void onProductDetailsQueryError(String string);

        void onPurchaseErrors(String errors);

        void onBillingServiceConnected(boolean mIsServiceConnected);

        void onAddPurchasedToken(Constants.PurchasedToken purchasedTokens);
    }

    /**
     * Connecting starts at once. The runnable reports the connection flag and then queries
     * purchases, so owned items found at startup are verified and consumed like new ones.
     */
    public BillingManager(final Activity activity, final BillingUpdatesListenerPresenter gameActivityBillingPresenter) {

        this.mActivity = activity;
        this.gameActivityBillingPresenter = gameActivityBillingPresenter;

        // Building new mBillingClient
        this.mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        startServiceConnection(() -> {
            gameActivityBillingPresenter.onBillingServiceConnected(mIsServiceConnected);
            queryPurchases();
        });
    }

    /**
     * Turns the last setup response code into a message for onProductDetailsQueryError;
     * querySkuDetails calls it when the product list comes back empty. OK maps to the no-products
     * message because the service answered but returned nothing. BILLING_UNAVAILABLE maps to its
     * own message, and any other code, including the initial -1, maps to the default one. Nothing
     * is reported when the activity is null or finishing.
     */
    private void displayAnErrorIfNeeded() {
        if (mActivity == null || mActivity.isFinishing()) {
            Log.i(TAG, "No need to show an error - activity is finishing already");

        } else {
            switch (mBillingClientResponseCode) {
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    gameActivityBillingPresenter.onProductDetailsQueryError(Hockey.getContext().getResources().getString(R.string.error_billing_unavailable));
                    break;
                case BillingClient.BillingResponseCode.OK:
                    gameActivityBillingPresenter.onProductDetailsQueryError(Hockey.getContext().getResources().getString(R.string.error_no_skus));
                    break;
                default:
                    gameActivityBillingPresenter.onProductDetailsQueryError(Hockey.getContext().getResources().getString(R.string.error_billing_default));
                    break;
            }
        }
    }

    // Runs the request now, or after connecting if the service is not connected
    private void executeServiceRequest(Runnable runnable) {
        // When not connected, the runnable is handed to startServiceConnection and runs only from
        // its callbacks.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * Verifies a purchase and keeps it in the purchased list if it is in the purchased state.
     *
     * @param purchase Purchase to handle
     */
    private void handlePurchase(Purchase purchase) {

            // A purchase that fails the signature check is dropped silently, so it is never
            // consumed or credited.
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                // Invalid purchase
                return;
            }

            // Pending or other states are not kept, so such purchases are neither consumed nor
            // credited here.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                mPurchases.add(purchase);
                Log.d(TAG, "Purchase Time: " + purchase.getPurchaseTime());
                Log.d(TAG, "Purchase OrderID: " + purchase.getOrderId());
            }
    }

    /**
     * Each kept purchase is stored under the first of its products that matches, tested in the
     * order 1, 10, 50; purchases for other products are skipped.
     */
    private void storeTokensToSKU() {
        // storing Purchased Product Tokens as SKU's
        HashMap<String, String> tokenSKUMap = new HashMap<>();
        for (int i = 0; i < mPurchases.size(); i++) {
            Purchase purchase = mPurchases.get(i);
            if (purchase.getProducts().contains(PRODUCT_ID_1)) {
                //adding PRODUCT_ID_1 token
                tokenSKUMap.put(PRODUCT_ID_1, purchase.getPurchaseToken());
            } else if (purchase.getProducts().contains(PRODUCT_ID_10)) {
                //adding PRODUCT_ID_10 token
                tokenSKUMap.put(PRODUCT_ID_10, purchase.getPurchaseToken());
            } else if (purchase.getProducts().contains(PRODUCT_ID_50)) {
                //adding PRODUCT_ID_50 token
                tokenSKUMap.put(PRODUCT_ID_50, purchase.getPurchaseToken());
            }
        }
        // The map is built in a local and then assigned whole, replacing any earlier map.
        this.tokenSKUMap=tokenSKUMap;
    }


    /**
     * Verifies purchase signatures with public key and signature purchased through google play
     *
     * @param mSignedData The incoming purchase data as Original JSON
     * @param mSignature  Signature from the mSignedData as string
     * @return boolean true if verified otherwise false
     */
    private boolean verifyValidSignature(String mSignedData, String mSignature) {
        // The public key is produced by Security.xorDecryptKey and used to check the signature
        // over the original JSON. An IOException is logged, sent to Crashlytics and treated as an
        // invalid signature.
        try {
            String key;
            key = Security.xorDecryptKey(encryptedKey, DECRYPT_KEY);
            return Security.verifyPurchase(key, mSignedData, mSignature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }


    /**
     * Launches the billing flow to buy the selected product
     *
     * @param productDetails The selected item to buy
     */
    public void initiatePurchaseFlow(@NonNull ProductDetails productDetails) {
        // The single product is wrapped in the list form the billing API takes. The flow's result
        // does not come back here; it arrives later in onPurchasesUpdated.
        Runnable purchaseFlowRequest = () -> {
            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build());
            BillingFlowParams billingFlowParams =
                    BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * To start consuming in app items in the purchased list.
     */
    public void onConsumeStart(List<Purchase> purchases) {
        // Each token is consumed separately, and each consume reports through its own callback.
        for (Purchase purchase : purchases) {
            consumeAsync(purchase.getPurchaseToken());
        }
    }


    /**
     * To Query Purchases and Updates UI accordingly
     */
    public void queryPurchases() {
        // Only in-app one-time products are queried.
        Runnable queryToExecute = () -> mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, result) -> {
                    // On OK, mPurchases is emptied before the result is fed through
                    // onPurchasesUpdated, so purchases kept in an earlier pass are not consumed
                    // again. Any other code is ignored.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mPurchases.clear();
                        onPurchasesUpdated(billingResult,result);
                    }
                });

        executeServiceRequest(queryToExecute);
    }

    /**
     * Get ProductDetails from Google Play by PRODUCT_ID's. <br>
     * On result calls onProductDetailsRetrieved() or onProductDetailsQueryError() <br>
     * This Just Gets the SKU Details
     */
    public void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID_1);
        skuList.add(PRODUCT_ID_10);
        skuList.add(PRODUCT_ID_50);

        // Nothing is queried when the activity is null or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String product : skuList) {
            products.add(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(product)
                            .setProductType(BillingClient.ProductType.INAPP).build());
        }
        // Query for ItemDetails
        QueryProductDetailsParams queryProductDetailsParams =QueryProductDetailsParams.newBuilder().setProductList(products).build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
            // Process the result
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // A non-empty list goes to the presenter. An empty one becomes an error message
                // chosen from the last setup code.
                if (list.size() > 0) {
                    gameActivityBillingPresenter.onProductDetailsRetrieved(list);
                }
                if (list.size() == 0) {
                    displayAnErrorIfNeeded();
                }
            } else {
                // A failed query is shown only as a toast with the debug message and is not passed
                // to the presenter.
                Toast.makeText(mActivity.getApplicationContext(), " Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This starts service connection and maintains the status
     * of Connection in mIsServiceConnected
     *
     * @param executeOnSuccess Runnable to execute on successful connection or on disconnection
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        //Start BillingClient Connection
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest reconnect first.
                mIsServiceConnected = false;
                if (executeOnSuccess != null) {
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                //Query if BillingClient is OK
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //Setting Up Connection Variables
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // The code is recorded for every setup result. A failure leaves the flag unchanged
                // and does not run the runnable.
                mBillingClientResponseCode = billingResult.getResponseCode();
            }
        });
    }

    /**
     * Invoked by the client after a billing flow and directly by queryPurchases with the query
     * result.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // An OK result with a null list does nothing.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }

                // Consuming starts only if at least one purchase passed verification. The map is
                // rebuilt first because the consume callback reads it.
                if (mPurchases.size() != 0) {
                    storeTokensToSKU();
                    onConsumeStart(mPurchases);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Each listed failure code is sent to the presenter as a fixed message; any code not
            // listed here is ignored.
            gameActivityBillingPresenter.onPurchaseErrors("User Cancelled the Transaction");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            gameActivityBillingPresenter.onPurchaseErrors("Service Disconnected");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            gameActivityBillingPresenter.onPurchaseErrors("Network Connection Down");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            gameActivityBillingPresenter.onPurchaseErrors("Item Already owned");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            gameActivityBillingPresenter.onPurchaseErrors("Error");
        }
    }
}
