package com.torromex.digga.model.rating;

/**
 * Saved state of the rating prompt.
 */
public interface IRatingState {
}
