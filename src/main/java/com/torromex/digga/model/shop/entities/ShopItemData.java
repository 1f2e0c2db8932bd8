/*
 * JSON-mapped description of a shop item, with each field bound to the key named in its
 * annotation. Crystals default to zero when the key is absent. The in-app id can be replaced after
 * loading through setInAppId. The default price getter is package-private and is read by
 * ShopItem.getPrice when no price override is set.
 */
package com.torromex.digga.model.shop.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

public class ShopItemData {
    @JsonProperty("crystals")
    private BigInteger crystals = BigInteger.ZERO;
    @JsonProperty("disable_ads")
    private boolean disableAds;
    @JsonProperty("equivalent")
    private float equivalent;
    @JsonProperty("hidden")
    private boolean hidden;
    @JsonProperty("id")
    private int identifier;
    @JsonProperty("iap")
    private String inAppId;
    @JsonProperty("name")
    String caption;
    @JsonProperty("price_default")
    private String priceDefault;

    public String getCaption() {
        return caption;
    }

    public BigInteger getCrystals() {
        return crystals;
    }

    public float getEquivalent() {
        return equivalent;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getInAppId() {
        return inAppId;
    }

    String getPriceDefault() {
        return priceDefault;
    }

    public boolean isAdsDisabled() {
        return disableAds;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }
}
