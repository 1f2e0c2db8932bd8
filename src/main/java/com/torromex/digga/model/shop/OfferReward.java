package com.torromex.digga.model.shop;

/**
 * A reward from an offer system, shown in the reward alert.
 */
public interface OfferReward {
    OfferImageData getImageData();
    String getName();
}
