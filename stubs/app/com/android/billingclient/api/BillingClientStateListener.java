/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store
 * and so cannot run here. It has only the members this app calls and always answers unpaid.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
