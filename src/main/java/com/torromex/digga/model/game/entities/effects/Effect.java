/*
 * Base for timed or permanent effects: each holds its EffectData, an identifier and a countdown,
 * and subclasses define apply for one recipient type. Only identifier and timeToRevoke go to JSON,
 * with the concrete class recorded under __class; effectData is left out. The nested Builder picks
 * the concrete subclass from the caption prefix of its EffectData and can carry the remaining time
 * over from a prototype, and EffectFactory drives it.
 */
package com.torromex.digga.model.game.entities.effects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(property = "__class", use = JsonTypeInfo.Id.CLASS)
public abstract class Effect<TRecipient> {
    @JsonProperty
    private int identifier;
    @JsonProperty
    private float timeToRevoke;

    private EffectData effectData;

    /**
     * For JSON deserialization purposes only
     */
    protected Effect() {

    }

    /**
     * Copies the identifier and starting time from the data; a null effectData throws
     * NullPointerException here.
     */
    protected Effect(EffectData effectData) {
        this.effectData = effectData;

        this.identifier = effectData.getIdentifier();
        this.timeToRevoke = effectData.getTimeToRevoke();
    }

    /**
     * Reuses the prototype's own data, giving a copy that keeps its remaining time.
     */
    protected Effect(Effect prototype) {
        this(prototype, prototype.effectData);
    }

    /**
     * The countdown comes from the prototype, not the data, so a regenerated effect resumes where
     * the old one stood, e.g. data time 60 with prototype at 12.5 gives 12.5.
     */
    protected Effect(Effect prototype, EffectData effectData) {
        this(effectData);

        this.timeToRevoke = prototype.getTimeToRevoke();
    }

    /**
     * Applies current effect into recipient
     *
     * @param recipient the object to apply this buff effect
     */
    public abstract void apply(TRecipient recipient);

    @JsonIgnore
    public EffectData getEffectData() {
        return effectData;
    }

    @JsonIgnore
    public int getIdentifier() {
        return identifier;
    }

    @JsonIgnore
    public float getTimeToRevoke() {
        return timeToRevoke;
    }

    /**
     * Only decreases the remaining time; nothing here checks for expiry or stops at zero.
     */
    public void tick(float timeStep) {
        timeToRevoke -= timeStep;
    }

    static class Builder {

        private EffectData effectData;
        private Effect prototype;

        /**
         * Prefixes are tested in this order; the result is null when the data, the caption or a
         * known prefix is missing.
         */
        Effect build() {
            Effect result = null;
            if (effectData != null) {
                String caption = effectData.getCaption();
                if (caption != null) {
                    if (caption.startsWith("EFFECT_MINE_SPEED")) {
                        result = prototype != null
                                ? new MineEffectTimeMultiplier(prototype, effectData)
                                : new MineEffectTimeMultiplier(effectData);
                    } else if (caption.startsWith("EFFECT_MINE_PART_POWER")) {
                        result = prototype != null
                                ? new DiggerEffectPartPower(prototype, effectData)
                                : new DiggerEffectPartPower(effectData);
                    } else if (caption.startsWith("EFFECT_MINERAL_SELL_POWER")) {
                        result = prototype != null
                                ? new StateEffectSellCost(prototype, effectData)
                                : new StateEffectSellCost(effectData);
                    }
                }
            }
            return result;
        }

        /**
         * Called after each build so the shared builder carries no data or prototype into the next
         * call.
         */
        void clean() {
            effectData = null;
            prototype = null;
        }

        EffectData getEffectData() {
            return effectData;
        }

        Effect getPrototype() {
            return prototype;
        }

        Builder setEffectData(EffectData effectData) {
            this.effectData = effectData;
            return this;
        }

        Builder setPrototype(Effect prototype) {
            this.prototype = prototype;
            return this;
        }
    }
}
