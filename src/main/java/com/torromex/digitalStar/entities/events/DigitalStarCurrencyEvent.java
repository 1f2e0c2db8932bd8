/*
 * An immutable event tagged CurrencyEvent that carries the two amounts exactly as given. A handler
 * reads getEventType, casts, and must check each amount for null before adding it.
 */
package com.torromex.digitalStar.entities.events;

import java.math.BigInteger;

/**
 * Coins and crystals to credit. Either amount may be null.
 */
public class DigitalStarCurrencyEvent extends DigitalStarEvent
{
    public DigitalStarCurrencyEvent(BigInteger coins, BigInteger crystals)
    {
        super(EventType.CurrencyEvent);
        this.coins = coins;
        this.crystals = crystals;
    }

    public BigInteger getCoins()
    {
        return coins;
    }

    public BigInteger getCrystals()
    {
        return crystals;
    }

    private final BigInteger coins;
    private final BigInteger crystals;
}
