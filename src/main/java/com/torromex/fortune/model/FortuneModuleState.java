package com.torromex.fortune.model;

import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the ad timer is persisted. The other fields are filled in by FortuneModule on every
 * construction.
 */
public class FortuneModuleState {
    private static final String KEY_TIME_TO_ADV_SPIN = "to_adv";

    FortuneWheelOutcome currentOutcome;
    List<FortuneWheelOutcome> possibleOutcomes;
    float reSpinPeriod;
    BigInteger spinPrice;
    private List<FortuneWheelOutcome> unmodifiablePossibleOutcomes;

    /**
     * -1 means an ad spin is ready on first start with no saved state.
     */
    float timeToAdvertiseSpin = -1;

    FortuneModuleState(Map<String, Object> state) {
        this();

        if(state != null) {
            Object toAdv = state.get(KEY_TIME_TO_ADV_SPIN);
            if(toAdv != null)
                this.timeToAdvertiseSpin = (toAdv instanceof Double) ? ((Double) toAdv).floatValue() : (Float)toAdv;
        }
    }

    private FortuneModuleState() {}

    /**
     * Get current selected outcome. Or null if result accepted
     * @return selected outcome or null
     */
    public FortuneWheelOutcome getCurrentOutcome() { return currentOutcome; }

    /**
     * Get possible outcomes on the fortune wheel
     * @return list with possible outcomes. Immutable.
     */
    public List<FortuneWheelOutcome> getPossibleOutcomes() {
        // Returns null until possibleOutcomes is set. The wrapper is created once and reused.
        if(unmodifiablePossibleOutcomes == null && possibleOutcomes != null)
            unmodifiablePossibleOutcomes = Collections.unmodifiableList(possibleOutcomes);

        return unmodifiablePossibleOutcomes;
    }

    /**
     * Get price of spin
     * @return price of spin
     */
    public BigInteger getSpinPrice() { return spinPrice; }

    /**
     * Get time to make next advertisement spin
     * @return time period to enabling advertisement spin. If < 0, advertisement spin is ready
     */
    public float getTimeToAdvertiseSpin() { return timeToAdvertiseSpin; }

    /**
     * Determine is advertisement spin is ready
     * @return true if advertisement spin is ready to use
     */
    public boolean isAdvertisementSpinReady() {
        // Exactly 0 still counts as not ready.
        return timeToAdvertiseSpin < 0;
    }

    /**
     * Save state as HashMap. You can store this to your manager of state
     * @return the HashMap with must saving data
     */
    public Map<String, Object> toMap() {
        Map<String, Object> ret = new HashMap<>();
        // Stored as Float, which the constructor reads back along with Double.
        ret.put(KEY_TIME_TO_ADV_SPIN, timeToAdvertiseSpin);
        return ret;
    }
}
