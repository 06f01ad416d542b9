/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store
 * and so cannot run here. It has only the members this app calls and always answers unpaid.
 */
package com.android.billingclient.api;

import java.util.List;

/** Never created by the stand-in: no purchase is ever made here. */
public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private Purchase() {
    }

    public String getOriginalJson() {
        throw new UnsupportedOperationException();
    }

    public String getSignature() {
        throw new UnsupportedOperationException();
    }

    public int getPurchaseState() {
        throw new UnsupportedOperationException();
    }

    public long getPurchaseTime() {
        throw new UnsupportedOperationException();
    }

    public String getOrderId() {
        throw new UnsupportedOperationException();
    }

    public List<String> getProducts() {
        throw new UnsupportedOperationException();
    }

    public String getPurchaseToken() {
        throw new UnsupportedOperationException();
    }
}
