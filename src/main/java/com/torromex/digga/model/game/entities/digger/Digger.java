/*
 * Models the player's digging machine: it keeps installed parts, permanent and temporary effects,
 * a mineral box and an energy level, and derives its live stats from them. Stats are rebuilt in a
 * fixed order: prepareForRecalculating resets the accumulator fields to DiggerData base values,
 * applyEffects lets each effect act on the digger, and applyRecalculatedParameters lets parts
 * contribute and then copies the accumulators into the live fields. The onRecalculate flag ties
 * these three calls together. Energy is spent by work and refilled by the recharge methods.
 * Energy, effect and part changes are pushed to subscribers through Rx subjects.
 */
package com.torromex.digga.model.game.entities.digger;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.effects.DiggerEffect;
import com.torromex.digga.model.game.entities.effects.Effect;
import com.torromex.digga.model.game.entities.effects.EffectFactory;
import com.torromex.digga.model.game.entities.minerals.MineralBox;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartFactory;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.subjects.PublishSubject;

// digger represents the player in game; store info about parts, effects and minerals
public class Digger
{
    /**
     * Emits when energy drops from a positive amount to zero; see setCurrentEnergy.
     */
    private PublishSubject<Void> energyEndEvent = PublishSubject.create();

    /**
     * Emits when energy rises from zero to a positive amount.
     */
    private PublishSubject<Void> energyAppearEvent = PublishSubject.create();

    /**
     * Emits after an effect is added or temporary effects are revoked.
     */
    private PublishSubject<Void> effectsChangedEvent = PublishSubject.create();

    /**
     * True between prepareForRecalculating and applyRecalculatedParameters. applyEffects does
     * nothing outside that window, and a second prepare call while it is set keeps the
     * accumulators instead of resetting them.
     */
    private boolean onRecalculate = false;

    /**
     * Serialized together with the effects, current energy and friend bonus; the other stats are
     * derived and rebuilt by recalculation.
     */
    @JsonProperty
    private List<Part> parts = new LinkedList<>();

    /**
     * Emits after installPart adds a part; it does not trigger a recalculation itself.
     */
    private PublishSubject<Void> changedEvent = PublishSubject.create();
    private DiggerData diggerData;
    /**
     * Effects whose data marks them permanent; temporaryEffects holds the rest until their time to
     * revoke runs out.
     */
    @JsonProperty
    private List<DiggerEffect> permanentEffects;
    @JsonProperty
    private List<DiggerEffect> temporaryEffects;

    /**
     * Clamped to 0..energyCapacity whenever it changes through setCurrentEnergy.
     */
    @JsonProperty
    private double currentEnergy;
    private double energyCapacity;

    /**
     * Total energy per second drawn by all parts, summed in applyRecalculatedParameters and spent
     * by work.
     */
    private double loseEnergyPerSec;

    private double wattSpendingSpeed;
    private double miningSpeed;

    private MineralBox mineralBox;
    private MineralsPack mineralsPackStatistic;

    /**
     * Fraction by which the engine's energy draw is cut at the next recalculation.
     */
    @JsonProperty
    private float friendBonus;

    /**
     * Energy added by one rechargeBitEnergy call, derived from capacity and battery level.
     */
    private double chargingBit;

    // highest part level the digger is permitted to use
    private int permittedPartLevel;
    // recalculated parameters
    private double recalculatingEnergyCapacity;
    private double recalculatingWattSpendingSpeed;
    private double recalculatingMiningSpeed;
    private double recalculatingBoxCapacity;
    private int  recalculatingPermittedPartLevel;

    /**
     * Lazily created read-only views over parts and temporaryEffects; they reflect later changes
     * to the backing lists.
     */
    private List<Part> unmodifiableParts;
    private List<DiggerEffect> unmodifiableTemporaryEffects;

    /**
     * Leaves diggerData, the mineral box and the effect lists unset; only the field initializers
     * run.
     */
    private Digger() {}

    /**
     * Rebuilds a digger from a saved one. Each part is regenerated from its identifier and dropped
     * if the factory returns null, effects are regenerated through EffectFactory, and the mineral
     * data is copied. Derived stats are not recalculated here, so capacity and speeds stay at zero
     * until the prepare/apply cycle runs.
     */
    public Digger(Digger digger, DiggerData diggerData, PartFactory partFactory) {
        this.diggerData = diggerData;
        parts.addAll(Stream.of(digger.parts)
                .map(part -> partFactory.generateById(part.getIdentifier()))
                .withoutNulls()
                .collect(Collectors.toList()));

        mineralBox = new MineralBox(digger.mineralBox);
        mineralsPackStatistic = new MineralsPack(digger.getMineralsPackStatistic());

        EffectFactory effectFactory = EffectFactory.getInstance();
        permanentEffects = createEffectListFromSaved(digger.permanentEffects, effectFactory);
        temporaryEffects = createEffectListFromSaved(digger.temporaryEffects, effectFactory);

        // Assigned directly, so it is not clamped and fires no energy event.
        this.currentEnergy = digger.currentEnergy;
    }

    /**
     * Reuses the saved digger's own base data.
     */
    public Digger(Digger digger, PartFactory partFactory) {
        this(digger, digger.diggerData, partFactory);
    }

    /**
     * Starts with no parts, effects or minerals and runs one recalculation so the base stats are
     * live at once.
     */
    public Digger(DiggerData diggerData)
    {
        this.diggerData = diggerData;
        mineralBox = new MineralBox();
        mineralsPackStatistic = new MineralsPack();

        permanentEffects = new ArrayList<>();
        temporaryEffects = new ArrayList<>();

        recalculate();
    }

    /**
     * Returns an empty list for a null saved list. Each saved effect is rebuilt by identifier, and
     * results that are null or not a DiggerEffect are dropped.
     */
    private List<DiggerEffect> createEffectListFromSaved(List<DiggerEffect> serializedEffectList,
                                                         EffectFactory effectFactory) {
        return serializedEffectList != null
                ? Stream.of(serializedEffectList)
                .map(diggerEffect -> effectFactory.generateEffect(diggerEffect.getIdentifier(), diggerEffect))
                .filter(item -> item != null && item instanceof DiggerEffect)
                .map(item -> (DiggerEffect)item)
                .collect(Collectors.toList())
                : new ArrayList<>();
    }

    /**
     * Builds a digger from the configured base data and installs the server's part ids in order.
     * Unknown ids, for which the factory returns null, are skipped, and a later part of the same
     * kind replaces an earlier one.
     */
    public static Digger fromServerData(ServerDiggerData serverDiggerData) {
        Digger digger = new Digger(GameConfiguration.getInstance().getBaseDiggerData());

        if (serverDiggerData.getParts() != null) {
            PartFactory partFactory = PartFactory.getInstance();
            for (Integer partId : serverDiggerData.getParts()) {
                Part part = partFactory.generateById(partId);
                if (part != null) {
                    digger.installPart(part);
                }
            }
        }

        digger.recalculate();

        return digger;
    }

    /**
     * Runs the cycle without applyEffects; both callers reach it with empty effect lists.
     */
    private void recalculate() {
        prepareForRecalculating();
        applyRecalculatedParameters();
    }

    @JsonIgnore
    private void setCurrentEnergy(double currentEnergy)
    {
        // Clamps to 0..energyCapacity, e.g. 120 with capacity 100 becomes 100.
        if(currentEnergy < 0) {
            currentEnergy = 0;
        } else if(currentEnergy > energyCapacity) {
            currentEnergy = energyCapacity;
        }

        if(this.currentEnergy != currentEnergy) {
            // True when either the old or the new value is zero, so only crossings to or from
            // empty fire events: 50 to 30 fires nothing, 30 to 0 fires energyEndEvent, and 0 to 30
            // fires energyAppearEvent.
            boolean isFirstEnergy = !(currentEnergy != 0 && this.currentEnergy != 0);

            this.currentEnergy = currentEnergy;

            if(isFirstEnergy) {
                if(currentEnergy == 0) {
                    energyEndEvent.onNext(null);
                } else {
                    energyAppearEvent.onNext(null);
                }
            }
        }
    }
    @JsonIgnore
    private void setEnergyCapacity(double energyCapacity)
    {
        if(this.energyCapacity != energyCapacity)
        {
            this.energyCapacity = energyCapacity;
        }
    }

    private void setLoseEnergyPerSec(double loseEnergyPerSec)
    {
        if(this.loseEnergyPerSec != loseEnergyPerSec) {
            this.loseEnergyPerSec = loseEnergyPerSec;
        }
    }

    private void setMiningSpeed(double miningSpeed)
    {
        this.miningSpeed = miningSpeed;
    }

    private void setWattSpendingSpeed(double wattSpendingSpeed)
    {
        this.wattSpendingSpeed = wattSpendingSpeed;
    }

    /**
     * Sorts by the effect data's permanent flag; stats do not change until the next recalculation
     * cycle.
     */
    public void addEffect(DiggerEffect effect)
    {
        if(effect.getEffectData().isPermanent()) {
            permanentEffects.add(effect);
        } else {
            temporaryEffects.add(effect);
        }
        effectsChangedEvent.onNext(null);
    }

    /**
     * Must run between prepareForRecalculating and applyRecalculatedParameters; permanent effects
     * act first, then temporary ones.
     */
    public void applyEffects()
    {
        if(onRecalculate)
        {
            for (DiggerEffect effect : permanentEffects) {
                effect.apply(this);
            }
            for (DiggerEffect effect : temporaryEffects) {
                effect.apply(this);
            }
        }
    }

    public void applyRecalculatedParameters()
    {
        if(onRecalculate) {
            // Friend bonus cuts the engine's total draw by that fraction by lowering its
            // additional energy. For example, base 2, additional 0.5 and bonus 0.1 give additional
            // 0.5 - 2.5*0.1 = 0.25, for a total of 2.25.
            Part engine = getPartByKind(PartKind.Engine);
            if (engine != null) {
                engine.setAdditionalEnergyPerSec(engine.getAdditionalEnergyPerSec() -
                        ((engine.getPartData().getBaseEnergyPerSec() + engine.getAdditionalEnergyPerSec()) * getFriendBonus()));
            }

            double energyPerSec = 0;
            // Each part finalizes its own values, then acts on the digger, and its energy draw is
            // added to the total.
            for (Part part : parts) {
                part.applyRecalculatedParameters();
                part.apply(this);

                energyPerSec += part.getEnergyPerSec();
            }

            setLoseEnergyPerSec(energyPerSec);

            setEnergyCapacity(recalculatingEnergyCapacity);
            setWattSpendingSpeed(recalculatingWattSpendingSpeed);
            setMiningSpeed(recalculatingMiningSpeed);
            mineralBox.setCapacity((long)recalculatingBoxCapacity);

            permittedPartLevel = recalculatingPermittedPartLevel;

            // Re-clamps the current energy against the new capacity, which may fire energy events.
            setCurrentEnergy(currentEnergy);

            Part battery = getPartByKind(PartKind.Battery);
            int batteryLevel = (battery == null) ? 0 : battery.getPartData().getLevel();

            double a, b, c;
            {
                GameConfiguration gameConfiguration = GameConfiguration.getInstance();
                a = gameConfiguration.getChargingFactorA();
                b = gameConfiguration.getChargingFactorB();
                c = gameConfiguration.getChargingFactorC();
            }
            // E0 / ( a - b / (bLvl * c + 1) )
            chargingBit = energyCapacity / (a - b / (batteryLevel * c + 1.0));

            // Closing the window lets the next prepareForRecalculating reset the accumulators.
            onRecalculate = false;
        }
    }

    /**
     * Adds a full capacity's worth, which setCurrentEnergy clamps to capacity.
     */
    public void fillInEnergy()
    {
        rechargeEnergy(getEnergyCapacity());
    }

    @JsonIgnore
    public Observable<Void> getChangedEvent() {
        return changedEvent;
    }

    @JsonIgnore
    public double getChargingBit() {
        return chargingBit;
    }

    /**
     * Expects a part of this kind to be installed, since getPartByKind returns null otherwise;
     * getPartStatText instead falls back to level 0.
     */
    @JsonIgnore
    public String getCurrentDiggerStatForPart(PartKind partKind) {
        Part part = getPartByKind(partKind);

        return String.format("%d %s", part.getPartData().getSortingIndex(),
                LocalizationManager.get("DIGGER_LEVEL"));
    }

    @JsonIgnore
    public double getCurrentEnergy() {
        return currentEnergy;
    }

    @JsonIgnore
    public DiggerData getDiggerData() {
        return diggerData;
    }

    @JsonIgnore
    public Observable<Void> getEffectsChangedEvent() {
        return effectsChangedEvent;
    }

    @JsonIgnore
    public Observable<Void> getEnergyAppearEvent() {
        return energyAppearEvent;
    }

    @JsonIgnore
    public double getEnergyCapacity() {
        return energyCapacity;
    }

    @JsonIgnore
    public String getEnergyConsumptionPerHourString() {
        // Returns null for a draw below 0.0001 per second. Otherwise it formats the per-second
        // draw times 3600 with at most one fractional digit and a US decimal point, e.g. 0.25
        // gives 900.
        if (getLoseEnergyPerSec() < 0.0001f) {
            return null;
        }

        return String.format("%s %s", new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US))
                .format(getLoseEnergyPerSec() * 3600.0),
                LocalizationManager.get("JOULE_PER_HOUR"));
    }

    @JsonIgnore
    public Observable<Void> getEnergyEndEvent() {
        return energyEndEvent;
    }

    @JsonIgnore
    public float getFriendBonus() {
        return friendBonus;
    }

    @JsonIgnore
    public double getLoseEnergyPerSec() {
        return loseEnergyPerSec;
    }

    public MineralBox getMineralBox() {
        return mineralBox;
    }

    /**
     * Creates an empty statistic on first use if none is set.
     */
    public MineralsPack getMineralsPackStatistic() {
        if (mineralsPackStatistic == null) {
            mineralsPackStatistic = new MineralsPack();
        }

        return mineralsPackStatistic;
    }

    @JsonIgnore
    public double getMiningSpeed() {
        return miningSpeed;
    }

    public Part getPartById(int partId)
    {
        for (Part part : parts) {
            if(part.getIdentifier() == partId) {
                return part;
            }
        }

        return null;
    }

    /**
     * Returns the first part of that kind, or null.
     */
    public Part getPartByKind(PartKind kind)
    {
        for (Part part : parts) {
            if(part.getPartKind() == kind) {
                return part;
            }
        }
        return null;
    }

    public String getPartStatText(PartKind kind) {
        Part iPart = getPartByKind(kind);

        if(iPart == null) {
            return String.format("0 %s", LocalizationManager.get("LEVEL"));
        } else {
            return String.format("%d %s", iPart.getPartData().getSortingIndex(),
                    LocalizationManager.get("LEVEL"));
        }
    }

    /**
     * Read-only view of the live list, so later installs show through it.
     */
    @JsonIgnore
    public List<Part> getParts() {
        if (unmodifiableParts == null && parts != null) {
            unmodifiableParts = Collections.unmodifiableList(parts);
        }

        return unmodifiableParts;
    }

    @JsonIgnore
    public int getPermittedPartLevel() {
        return permittedPartLevel;
    }

    public double getRecalculatingBoxCapacity() {
        return recalculatingBoxCapacity;
    }

    public double getRecalculatingEnergyCapacity() {
        return recalculatingEnergyCapacity;
    }

    public double getRecalculatingMiningSpeed() {
        return recalculatingMiningSpeed;
    }

    public int getRecalculatingPermittedPartLevel() {
        return recalculatingPermittedPartLevel;
    }

    public double getRecalculatingWattSpendingSpeed() {
        return recalculatingWattSpendingSpeed;
    }

    @JsonIgnore
    public List<DiggerEffect> getTemporaryEffects() {
        if (unmodifiableTemporaryEffects == null) {
            unmodifiableTemporaryEffects = Collections.unmodifiableList(temporaryEffects);
        }

        return unmodifiableTemporaryEffects;
    }

    @JsonIgnore
    public double getWattSpendingSpeed() {
        return wattSpendingSpeed;
    }

    /**
     * Removes every installed part of the same kind, then adds a clone of the given part. Stats
     * are not recalculated here.
     */
    public void installPart(Part part) {
        Iterator<Part> partIterator = parts.iterator();
        while (partIterator.hasNext()) {
            if(partIterator.next().getPartKind() == part.getPartKind()) {
                partIterator.remove();
            }
        }
        parts.add(part.clone());
        changedEvent.onNext(null);
    }

    @JsonIgnore
    public boolean isPartBetterThenInstalled(Part part) {
        // True when no part of that kind is installed or the candidate's sorting index is strictly
        // higher; an equal index counts as not better.
        Part installed = getPartByKind(part.getPartKind());
        return installed == null || part.getPartData().getSortingIndex() >
                installed.getPartData().getSortingIndex();
    }

    public boolean isPartInstalled(int partId)
    {
        return getPartById(partId) != null;
    }

    /**
     * Resets each accumulator to its DiggerData base value and lets each part prepare; does
     * nothing if a cycle is already open.
     */
    public void prepareForRecalculating()
    {
        if(!onRecalculate) {
            recalculatingEnergyCapacity = diggerData.getBaseEnergyCapacity();
            recalculatingWattSpendingSpeed = diggerData.getBaseWattSpendingSpeed();
            recalculatingMiningSpeed = diggerData.getBaseMiningSpeed();
            recalculatingBoxCapacity = diggerData.getBaseMineralBoxCapacity();
            recalculatingPermittedPartLevel = diggerData.getBasePermittedLevel();

            for (Part part : parts) {
                part.prepareForRecalculating();
            }

            onRecalculate = true;
        }
    }

    /**
     * Adds one chargingBit, so with a bit of 200 and capacity 300, two calls from empty reach the
     * cap of 300.
     */
    public void rechargeBitEnergy()
    {
        rechargeEnergy(chargingBit);
    }

    public void rechargeEnergy(double energy)
    {
        this.setCurrentEnergy(getCurrentEnergy() + energy);
    }

    /**
     * Takes effect only at the next applyRecalculatedParameters.
     */
    @JsonIgnore
    public void setFriendBonus(float friendBonus) {
        this.friendBonus = friendBonus;
    }

    /**
     * The accumulator setters only change values that reach the live stats in
     * applyRecalculatedParameters.
     */
    public void setRecalculatingBoxCapacity(double recalculatingBoxCapacity) {
        this.recalculatingBoxCapacity = recalculatingBoxCapacity;
    }

    public void setRecalculatingEnergyCapacity(double recalculatingEnergyCapacity) {
        this.recalculatingEnergyCapacity = recalculatingEnergyCapacity;
    }

    public void setRecalculatingMiningSpeed(double recalculatingMiningSpeed) {
        this.recalculatingMiningSpeed = recalculatingMiningSpeed;
    }

    public void setRecalculatingPermittedPartLevel(int recalculatingPermittedPartLevel) {
        this.recalculatingPermittedPartLevel = recalculatingPermittedPartLevel;
    }

    public void setRecalculatingWattSpendingSpeed(double recalculatingWattSpendingSpeed) {
        this.recalculatingWattSpendingSpeed = recalculatingWattSpendingSpeed;
    }

    /**
     * Drops every temporary effect whose time to revoke is zero or less, fires effectsChangedEvent
     * once if any was removed, and reports whether one was. Stats keep the removed effects until
     * the next recalculation.
     */
    public boolean tryToRemoveRevokedTemporaryEffects()
    {
        boolean effectWasRevoked = false;
        Iterator<DiggerEffect> iterator = temporaryEffects.iterator();
        while (iterator.hasNext())
        {
            DiggerEffect effect = iterator.next();
            if(effect.getTimeToRevoke() <= 0)
            {
                effectWasRevoked = true;
                iterator.remove();
            }
        }

        if(effectWasRevoked) {
            effectsChangedEvent.onNext(null);
        }

        return effectWasRevoked;
    }

    /**
     * Spends energy for delta seconds and returns how many of them were powered. With a draw of 5
     * per second, 2 seconds and 4 energy left, 10 is needed, so energy drops to 0 and 2*4/10 = 0.8
     * is returned. A non-positive delta or an empty store returns 0.
     */
    public float work(float delta)
    {
        double currentEnergy = getCurrentEnergy();
        if(delta <= 0 || currentEnergy <= 0) {
            delta = 0;
        } else {
            double energyNeeded = getLoseEnergyPerSec() * delta;
            if(currentEnergy > energyNeeded) {
                setCurrentEnergy(currentEnergy - energyNeeded);
            } else {
                setCurrentEnergy(0);
                delta = (float)(delta * currentEnergy / energyNeeded);
            }
        }
        return delta;
    }
}
