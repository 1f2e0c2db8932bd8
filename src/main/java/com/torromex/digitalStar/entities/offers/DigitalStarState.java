package com.torromex.digitalStar.entities.offers;

/**
 * Where an offer stands for the player. Offers are listed only in these states.
 */
public enum DigitalStarState
{
    NEW,
    ACTIVATED
}
