package com.torromex.digitalStar.entities.offers;

import java.math.BigInteger;
import java.util.List;

/**
 * Gives crystals and coins: bonus_amount holds the crystals first, then the coins. An amount the
 * server leaves out is null.
 */
public class CurrencyOffer extends Offer
{
    CurrencyOffer(String id, String caption, OfferServerData serverData, OfferLocalData localData)
    {
        super(id, caption, serverData, localData);
    }

    public BigInteger getCrystals()
    {
        return getBonusAmount(CRYSTALS_INDEX);
    }

    public BigInteger getMoney()
    {
        return getBonusAmount(MONEY_INDEX);
    }

    private BigInteger getBonusAmount(int index)
    {
        final List<String> data = getBonusAmountData();
        return data != null && data.size() > index ? new BigInteger(data.get(index).trim()) : null;
    }

    private static final int CRYSTALS_INDEX = 0;
    private static final int MONEY_INDEX = 1;
}
