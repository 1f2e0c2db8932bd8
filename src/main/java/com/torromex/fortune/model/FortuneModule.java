package com.torromex.fortune.model;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <p>FortuneModule is the class that controls spinning wheel
 *
 * <p>To get started you need exemplar of the class. To get it call the constructor.
 * Constructor requires a <b>FortuneModuleListener</b>.
 * Also you can pass a previously saved state (see {@link FortuneModuleState#toMap()}).
 * Call {@link #tick(float)} regularly to count down the time to the next advertisement spin.
 */
public class FortuneModule {
    /**
     * Listener of the fortune module.
     */
    public interface FortuneModuleListener {
        /**
         * Request an advertisement and invoke the callbacks.
         * The first, third and fourth callbacks make a spin and pass the outcome on;
         * the second reports a cancellation.
         */
        void requestAdvertise(Delegate advertisementStartedDelegate, Delegate advertisementCanceledDelegate, Delegate advertisementCompletedDelegate, FailDelegate advertisementFailDelegate);
        /**
         * making spend of price value <br>
         * you must invoke onSuccess when spend completed.
         * After that next call acceptOutcome() and process reward.
         * <br>
         * if spend is not correct, you must invoke onFail with some error code.
         * @param price to spend
         * @param onSuccess to calling when spend success
         * @param onFail to calling when spend is wrong
         */
        void requestSpendMoney(BigInteger price, Delegate onSuccess, FailDelegate onFail);

        /**
         * Called when free spin state change.
         * @param ready true or false
         */
        void onFortuneFreeSpinValueChanged(boolean ready);
    }

    private FortuneModuleState state;
    private FortuneModuleListener listener;
    private Random random;

    /**
     * Constructs a FortuneModule.
     *
     * @param savedState the saved state or null if none
     * @param wheelOutcomesDefinition predefined wheel parts
     * @param reSpinPeriod time period of refreshing of free spin
     * @param spinPrice price of spin for spend
     * @param listener delegate the module listener
     * @throws NullPointerException if listener param is null
     */
    public FortuneModule(Map<String, Object> savedState, List<Map<String, Object>> wheelOutcomesDefinition
            , float reSpinPeriod, BigInteger spinPrice, FortuneModuleListener listener) {
        // Thrown here so a missing listener fails at construction, not at the first spin or tick.
        if (listener == null) {
            throw new NullPointerException("Listener must be not null");
        }

        // Seeded from the clock, so two modules created in the same millisecond draw the same
        // sequence.
        random = new Random(System.currentTimeMillis());

        // The saved map restores only the ad timer. Outcomes, period and price always come from
        // the arguments.
        state = new FortuneModuleState(savedState);
        state.possibleOutcomes = FortuneWheelOutcome.generateListFromData(wheelOutcomesDefinition);
        state.reSpinPeriod = reSpinPeriod;
        state.spinPrice = spinPrice;
        this.listener = listener;

        // Must run after possibleOutcomes is assigned, because it resets their probabilities and
        // lays out their angles.
        prepareToSpin();
    }

    /**
     * Generate random identifier from @param dic
     * @return random identifier or 0
     */
    private int getRandomIdFromDic(Map<Integer, Float> dic) {
        // Weighted pick. With weights {1: 1, 2: 3} the sum is 4; r = 2.5 gives 1.5 after id 1 and
        // -1.5 after id 2, so id 2 is returned. HashMap order does not change the odds.
        float sum = 0;
        for(Float i : dic.values())
            sum += i;

        float r = random.nextFloat() * sum;

        for(Map.Entry<Integer, Float> entry: dic.entrySet()) {
            r -= entry.getValue();
            if(r < 0)
                return entry.getKey();
        }

        // Reached when rounding leaves r at or above 0, or when every weight is 0. The first key
        // is returned. An empty map yields 0.
        for(Integer v: dic.keySet()) {
            return v;
        }

        return 0;
    }

    /**
     * Setup the outcomes to initial state
     */
    private void prepareToSpin() {
        // Centres the first slice on angle 0. With intervals 60 and 90, the start is -30, the
        // first slice sits at 0 and the second at 75.
        float angle = 0;
        if(state.possibleOutcomes.size() > 0)
            angle -= 0.5f * state.possibleOutcomes.get(0).getAngleInterval();

        for (FortuneWheelOutcome wheelOutcome : state.possibleOutcomes) {
            wheelOutcome.resetProbability();
            wheelOutcome.setAngle(wheelOutcome.getAngleInterval()/2 + angle);
            angle += wheelOutcome.getAngleInterval();
        }
    }

    /**
     * Calculate wheel random generation and set state.currentOutcome
     */
    private void processSpin() {
        // Keyed by identifier, so duplicate identifiers keep only the last probability. The loop
        // below selects the first outcome with the chosen id.
        Map<Integer, Float> weights = new HashMap<Integer, Float>();
        for (FortuneWheelOutcome wheelOutcome : state.possibleOutcomes) {
            weights.put(wheelOutcome.getIdentifier(), wheelOutcome.getProbability());
        }

        int id = getRandomIdFromDic(weights);

        for (FortuneWheelOutcome wheelOutcome : state.possibleOutcomes) {
            if(wheelOutcome.getIdentifier() == id) {
                state.currentOutcome = wheelOutcome;
                return;
            }
        }

        // Reached only with no outcomes, and outcomeDelegate then receives null.
        state.currentOutcome = null;

    }

    /**
     * Accept and remove outcome.
     */
    public void acceptOutcome() {
        // Clearing the outcome unlocks the next spin. Until then both spin methods refuse with
        // "Already spin".
        state.currentOutcome = null;
    }

    /**
     * Get current state of fortune module
     * @return FortuneModuleState
     */
    public FortuneModuleState getState() {
        return state;
    }

    /**
     * Make spin for watch advertisement and set result to outcomeDelegate<br>
     * Calls <b>requestAdvertise()</b> method of listener.
     * @param outcomeDelegate called after spin with outcome
     * @param adFailDelegate next delegate after outcomeDelegate called when there is a problem with the ad play
     * @param otherFailDelegate called when a spin is already pending or the advertisement is canceled
     */
    public void spinForAdvertise(final FortuneOutcomeDelegate outcomeDelegate, final FailDelegate adFailDelegate, final FailDelegate otherFailDelegate) {
        if(state.currentOutcome != null) {
            if(otherFailDelegate != null) {
                otherFailDelegate.invoke(-1, "Already spin");
            }
            return;
        }
        // The timer restarts and the listener hears "not ready" before the ad is requested, and
        // this stays so even if the ad is canceled.
        state.timeToAdvertiseSpin = state.reSpinPeriod;
        listener.onFortuneFreeSpinValueChanged(false);
        // Started, completed and failed each draw a new outcome. Invoking more than one replaces
        // currentOutcome and calls outcomeDelegate again.
        listener.requestAdvertise(
                () -> {         //success
                    processSpin();
                    if(outcomeDelegate != null)
                        outcomeDelegate.invoke(state.currentOutcome);
                },
                () -> {         //canceled
                    // Cancellation draws nothing, so no outcome is left pending, but the timer
                    // stays reset.
                    if(otherFailDelegate != null) {
                        otherFailDelegate.invoke(-1, "canceled");
                    }
                },
                () -> { //complete
                    processSpin();
                    if(outcomeDelegate != null)
                        outcomeDelegate.invoke(state.currentOutcome);
                },
                (code, msg) -> { //failed: still spin, then report the error
                    // A failed ad still grants a spin. The outcome is delivered before the error
                    // is reported.
                    processSpin();
                    if(outcomeDelegate != null)
                        outcomeDelegate.invoke(state.currentOutcome);
                    if(adFailDelegate != null) {
                        adFailDelegate.invoke(code, msg);
                    }
                }
        );
    }

    /**
     * Make spin for crystals and set result to outcomeDelegate<br>
     * @see #spinForAdvertise(FortuneOutcomeDelegate, FailDelegate, FailDelegate)
     * @param outcomeDelegate called after spin with outcome
     * @param otherFailDelegate called when any other errors occurs
     */
    public void spinForCrystal(final FortuneOutcomeDelegate outcomeDelegate, final FailDelegate otherFailDelegate) {
        // Same pending-outcome guard as the ad spin. Crystal spins never touch the ad timer.
        if(state.currentOutcome != null) {
            if(otherFailDelegate != null) {
                otherFailDelegate.invoke(-1, "Already spin");
            }
            return;
        }
        listener.requestSpendMoney(state.spinPrice,
                () -> {
                    // The draw happens only after the listener confirms the spend.
                    processSpin();
                    if(outcomeDelegate != null)
                        outcomeDelegate.invoke(state.currentOutcome);
                },
                (code, msg) -> {
                    // A failed spend leaves the state unchanged, so another spin may be tried.
                    if(otherFailDelegate != null) {
                        otherFailDelegate.invoke(code, msg);
                    }
                }
        );
    }

    /**
     * Need to calculate time for advertisement spin
     * @param deltaTime animation delta time
     */
    public void tick(float deltaTime) {
        // Counts down only while waiting, so the listener is told "ready" once per transition.
        // With a 30 second period, the flag flips on the tick that takes the timer below 0.
        if(!state.isAdvertisementSpinReady()) {
            state.timeToAdvertiseSpin -= deltaTime;
            if(state.isAdvertisementSpinReady()) {
                listener.onFortuneFreeSpinValueChanged(true);
            }
        }

    }
}
