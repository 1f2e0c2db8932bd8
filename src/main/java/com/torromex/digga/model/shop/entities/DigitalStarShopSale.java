package com.torromex.digga.model.shop.entities;

import com.torromex.digitalStar.entities.events.DigitalStarShopSaleEvent;

import java.math.BigDecimal;

/**
 * A sale granted by a Digital Star offer. It has no dates and stays active while the game runs.
 */
public class DigitalStarShopSale extends ShopSale {
    private DigitalStarShopSaleEvent event;

    public DigitalStarShopSale(DigitalStarShopSaleEvent event) {
        this.event = event;
    }

    @Override
    public BigDecimal getPower() {
        return event.getPower();
    }

    @Override
    public int getShopItemID() {
        return event.getShopItemID();
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
