/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store
 * and so cannot run here. It has only the members this app calls and always answers unpaid.
 */
package com.android.billingclient.api;

/** A one-time product; the stand-in prices every product alike, as it sells nothing. */
public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return "-";
        }
    }
}
