package com.torromex.digitalStar;

/**
 * Saved state of the Digital Star manager.
 */
public interface IDigitalStarManagerState
{
}
