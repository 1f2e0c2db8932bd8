package com.torromex.digga.model.shop.entities;

import java.math.BigDecimal;

/**
 * Abstract class for all sales. Describes common properties of such entities.
 */
public abstract class ShopSale {
    /**
     * Package-private, so only classes in the entities package can extend it.
     */
    ShopSale() { }

    public abstract BigDecimal getPower();

    public abstract int getShopItemID();

    public abstract boolean isActive();
}
