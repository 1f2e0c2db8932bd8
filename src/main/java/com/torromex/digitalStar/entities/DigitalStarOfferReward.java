package com.torromex.digitalStar.entities;

import com.torromex.digga.model.shop.OfferImageData;
import com.torromex.digga.model.shop.OfferReward;
import com.torromex.digitalStar.entities.offers.Offer;

/**
 * The reward shown to the player for an activated Digital Star offer.
 */
public class DigitalStarOfferReward implements OfferReward
{
    public DigitalStarOfferReward(Offer offer)
    {
        this.offer = offer;
    }

    @Override
    public OfferImageData getImageData()
    {
        return offer.getImageData();
    }

    @Override
    public String getName()
    {
        return offer.getName();
    }

    private final Offer offer;
}
