package com.torromex.fortune.model;

/**
 * Delegate to get outcomes
 */
public interface FortuneOutcomeDelegate {
    /**
     * The outcome is null when the wheel has no outcomes.
     */
    void invoke(FortuneWheelOutcome outcome);
}
