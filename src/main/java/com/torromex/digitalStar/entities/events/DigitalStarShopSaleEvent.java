package com.torromex.digitalStar.entities.events;

import java.math.BigDecimal;

/**
 * A sale on one shop item; power is the share of the base crystals added, as in ShopSale.
 */
public class DigitalStarShopSaleEvent extends DigitalStarEvent
{
    public DigitalStarShopSaleEvent(int shopItemID, BigDecimal power)
    {
        super(EventType.ShopSaleEvent);
        this.shopItemID = shopItemID;
        this.power = power;
    }

    public int getShopItemID()
    {
        return shopItemID;
    }

    public BigDecimal getPower()
    {
        return power;
    }

    private final int shopItemID;
    private final BigDecimal power;
}
