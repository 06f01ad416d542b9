/*
 * Holds a store item's id, title, price and description, read from a SkuDetails, as a Serializable
 * value that the setters can change afterwards.
 */
package com.pelleno.itrackhockey.Billing;

import com.android.billingclient.api.SkuDetails;

import java.io.Serializable;

public class SKUData implements Serializable {
    private static final long serialVersionUID = -7061210544600464481L;
    private String sku;
    private String title;
    private String price;
    private String description;
    /**
     * Removed from the title in the constructor and the result trimmed; for example, "Pack
     * (iTrackHockey)" becomes "Pack".
     */
    private final String CLEAN_STRING="(iTrackHockey)";
    public String getDescription() {
        return description;
    }
    /**
     * All four values are read once here; only the title is altered.
     */
    public SKUData(SkuDetails details) {
        super();
        this.sku = details.getSku();
        this.title = details.getTitle().replace(CLEAN_STRING, "").trim();
        this.price = details.getPrice();
        this.description = details.getDescription();
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
