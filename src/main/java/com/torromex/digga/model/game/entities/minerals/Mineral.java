/*
 * Pairs a mineral's static MineralData with an amount held, starting at zero; the copy
 * constructors carry over identifier and amount, and the second lets the copy point at other data.
 */
package com.torromex.digga.model.game.entities.minerals;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class Mineral {

    private BigDecimal amount = BigDecimal.ZERO;

    private MineralData data;

    private int identifier;

    @SuppressWarnings("unused")
    private Mineral() {
    }

    public Mineral(Mineral mineral) {

        this(mineral, mineral.data);
    }

    @SuppressWarnings("WeakerAccess")
    public Mineral(Mineral mineral, MineralData mineralData) {

        this.data = mineralData;
        identifier = mineral.getIdentifier();
        // BigDecimal is immutable, so sharing the reference keeps the copy's amount independent.
        amount = mineral.getAmount();
    }

    public Mineral(MineralData mineralData) {

        identifier = mineralData.getIdentifier();
        this.data = mineralData;
    }

    public BigDecimal getAmount() {

        return amount;
    }

    @JsonIgnore
    public String getCaption() {

        return getData().getName();
    }

    public MineralData getData() {

        return data;
    }

    @JsonIgnore
    public String getDescription() {

        // Builds a text key from the name, e.g. name GOLD gives GOLD_TEXT.
        return String.format("%s_TEXT", getData().getName());
    }

    @JsonIgnore
    public String getIconName() {

        return "mineral";
    }

    public int getIdentifier() {

        return identifier;
    }

    void setAmount(BigDecimal amount) {

        this.amount = amount;
    }
}
