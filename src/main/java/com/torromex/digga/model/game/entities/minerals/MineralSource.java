/*
 * Turns elapsed time into whole units of one mineral at a given speed per second and adds them to
 * a MineralsPack. For small batches it counts down a timer whose interval is 1/speed times 0.6,
 * 1.0 or 1.4, drawn at random. Once speed times time exceeds ten, it pays that product at once.
 */
package com.torromex.digga.model.game.entities.minerals;

import com.badlogic.gdx.math.MathUtils;

import java.math.BigDecimal;

public class MineralSource {
    //region Constants
    private static final BigDecimal MPS_OPTIMIZATION_LEVEL = BigDecimal.TEN;
    //endregion

    //region Fields
    private float timeToNextMineral;
    private int mineralId;
    private BigDecimal miningSpeed;
    //endregion

    //region Constructor
    private MineralSource() {
    }

    public MineralSource(int mineralId, BigDecimal miningSpeed) {
        this.mineralId = mineralId;
        this.miningSpeed = miningSpeed;
        updateTimeToNextMineral();
    }

    public MineralSource(MineralSource mineralSource) {
        this(mineralSource.mineralId, mineralSource.miningSpeed);
    }
    //endregion

    //region Private methods
    private void checkTimeToNextMineral() {
        // After a speed change the timer is redrawn only if it exceeds twice the new mean
        // interval. Raising speed from 1 to 5 makes that limit 0.4, so a remaining 0.9 is redrawn.
        if (timeToNextMineral > 1.f / miningSpeed.floatValue() * 2.f) {
            updateTimeToNextMineral();
        }
    }

    private BigDecimal mine(float elapsedTime) {
        if (elapsedTime <= 0) {
            return BigDecimal.ZERO;
        }

        BigDecimal minedAmount = this.miningSpeed.multiply(BigDecimal.valueOf(elapsedTime));
        if (minedAmount.compareTo(MPS_OPTIMIZATION_LEVEL) > 0) {
            // Large batches skip the timer and drop the fraction, so a speed of 2.5 over 5 seconds
            // gives 12.
            return minedAmount.setScale(0, BigDecimal.ROUND_DOWN);
        }

        if (elapsedTime < this.timeToNextMineral) {
            this.timeToNextMineral -= elapsedTime;
            return BigDecimal.ZERO;
        }

        elapsedTime -= this.timeToNextMineral;
        updateTimeToNextMineral();
        // Each pass pays one unit and carries the leftover time forward. With a speed of 2, 1.2
        // seconds and a timer of 0.5, the first pass pays one and leaves 0.7 for the next
        // interval.
        return BigDecimal.ONE.add(mine(elapsedTime));
    }

    private void updateTimeToNextMineral() {
        this.timeToNextMineral = (1.f / this.miningSpeed.floatValue()) * (1 + MathUtils.random(-1, 1) * 0.4f);
    }
    //endregion

    //region Public methods
    public int getMineralId() {
        return mineralId;
    }

    public BigDecimal getMiningSpeed() {
        return miningSpeed;
    }

    public void mine(float elapsedTime, MineralsPack mineralsPack) {
        BigDecimal minedAmount = mine(elapsedTime);
        mineralsPack.addMineralAmount(mineralId, minedAmount);
    }

    public void setMiningSpeed(BigDecimal miningSpeed) {
        this.miningSpeed = miningSpeed;
        checkTimeToNextMineral();
    }
    //endregion
}
