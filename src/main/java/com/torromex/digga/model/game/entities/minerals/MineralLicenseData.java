/*
 * Holds a license's fixed data as Jackson reads it from the keys id, name, base_sell_multiplier,
 * price and price_cr, and exposes it through getters only. MineralLicense takes its identifier and
 * base multiplier from here.
 */
package com.torromex.digga.model.game.entities.minerals;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

public class MineralLicenseData {
    //region Fields
    @JsonProperty("base_sell_multiplier") private float baseSellMultiplier;
    /**
     * Both prices are whole numbers of unbounded size.
     */
    @JsonProperty("price") private BigInteger coinsPrice;
    @JsonProperty("price_cr") private BigInteger crystalPrice;
    @JsonProperty("id") private int identifier;
    @JsonProperty("name") private String name;
    //endregion

    //region Getters and Setters
    public float getBaseSellMultiplier() {
        return baseSellMultiplier;
    }

    public BigInteger getCoinsPrice() {
        return coinsPrice;
    }

    public BigInteger getCrystalPrice() {
        return crystalPrice;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
    //endregion
}
