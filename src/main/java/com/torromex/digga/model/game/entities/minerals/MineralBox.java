/*
 * Stores mined minerals up to a capacity and tells subscribers when the box fills, when it regains
 * free space, and when a mineral id shows up for the first time. A MineralsPack holds the
 * per-mineral amounts and totalAmount caches their sum, which each add and spend updates alongside
 * the pack. setPack wires the pack's new-mineral events to onNewMineralAppeared, so the seen ids
 * grow as minerals arrive. The Mineral list is rebuilt from those ids through MineralFactory.
 */
package com.torromex.digga.model.game.entities.minerals;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class MineralBox {

    @JsonProperty
    private MineralsPack pack;
    @JsonProperty
    private BigDecimal capacity = BigDecimal.ZERO;
    @JsonProperty
    private Set<Integer> appearedMineralIds = new HashSet<>();
    @JsonIgnore
    private List<Mineral> appearedMinerals = new ArrayList<>();

    /**
     * Subscription to the current pack's new-mineral events; replaced whenever setPack swaps
     * packs.
     */
    private Subscription packSubscription;

    private PublishSubject<Void> freeSpaceEventSubject = PublishSubject.create();
    private PublishSubject<Void> filledUpEventSubject = PublishSubject.create();
    private PublishSubject<Mineral> newMineralEventSubject = PublishSubject.create();

    /**
     * Cached sum of the pack; fullness checks read only this, so it must match the pack after each
     * operation.
     */
    private BigDecimal totalAmount = BigDecimal.ZERO;

    public MineralBox() {

        setPack(new MineralsPack());
    }

    /**
     * Copies capacity and seen ids, looks the Mineral objects up again by id, and wraps a copy of
     * the other pack, so the new box subscribes to its own pack.
     */
    public MineralBox(MineralBox mineralBox) {

        capacity = mineralBox.capacity;
        appearedMineralIds = Stream.of(mineralBox.appearedMineralIds).collect(Collectors.toSet());
        appearedMinerals = Stream.of(appearedMineralIds).map(MineralFactory.getInstance()::getMineralById).collect
                (Collectors.toList());
        setPack(new MineralsPack(mineralBox.pack));
        totalAmount = pack.getTotalAmount();
    }

    private boolean canAddAmount(BigDecimal amount) {

        return totalAmount.add(amount).compareTo(capacity) <= 0;
    }

    private boolean canSpendMineralPack(MineralsPack minerals) {

        for (Mineral mineral : minerals.getNotEmptyMinerals()) {
            if (pack.getMineralAmount(mineral.getIdentifier()).compareTo(mineral.getAmount()) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scales each non-empty mineral by capacity/total, rounding up, then takes the rounding
     * surplus from minerals in order. Example: capacity 10 holding 6 and 9 gives ratio 0.66667,
     * new amounts 5 and 7 (12 in all), and the excess 2 comes off the first, leaving 3 and 7. The
     * three passes rely on the iterable giving the same order so indices line up.
     */
    private void dumpOverload() {

        if (totalAmount.compareTo(capacity) >= 0) {

            BigDecimal percent = capacity.divide(totalAmount, 5, RoundingMode.CEILING);

            Iterable<Mineral> notEmptyMinerals = pack.getNotEmptyMinerals();

            BigDecimal totalMineralAmount = BigDecimal.ZERO;
            List<BigDecimal> newAmountCounts = new ArrayList<>();
            for (Mineral mineral : notEmptyMinerals) {
                BigDecimal newAmount = mineral.getAmount().multiply(percent).setScale(0, RoundingMode.CEILING);
                newAmountCounts.add(newAmount);
                totalMineralAmount = totalMineralAmount.add(newAmount);
            }

            int index = 0;
            BigDecimal excessMineral = totalMineralAmount.subtract(capacity);
            for (Mineral mineral : notEmptyMinerals) {
                BigDecimal amountToDecrease = newAmountCounts.get(index).min(excessMineral);
                newAmountCounts.set(index, newAmountCounts.get(index).subtract(amountToDecrease));
                totalMineralAmount = totalMineralAmount.subtract(amountToDecrease);
                excessMineral = excessMineral.subtract(amountToDecrease);
                index++;
            }

            index = 0;
            for (Mineral mineral : notEmptyMinerals) {
                pack.setMineralAmount(mineral.getIdentifier(), newAmountCounts.get(index));
                index++;
            }
        }
    }

    /**
     * Records each id once, keeps a copy of the Mineral for the list and emits the original;
     * repeats are ignored.
     */
    final void onNewMineralAppeared(Mineral mineral) {

        if (!appearedMineralIds.contains(mineral.getIdentifier())) {
            appearedMineralIds.add(mineral.getIdentifier());
            appearedMinerals.add(new Mineral(mineral));
            newMineralEventSubject.onNext(mineral);
        }
    }

    @JsonProperty("pack")
    private void setPack(MineralsPack pack) {

        // Drops the old pack's subscription first so a replaced pack's events no longer reach this
        // box.
        if (packSubscription != null) {
            packSubscription.unsubscribe();
            packSubscription = null;
        }
        this.pack = pack;
        totalAmount = this.pack.getTotalAmount();
        packSubscription = this.pack.getNewMineralEventObservable().subscribe(this::onNewMineralAppeared);
    }

    @JsonProperty("appearedMineralIds")
    private void setAppearedMineralIds(Set<Integer> appearedMineralIds) {

        this.appearedMineralIds = appearedMineralIds;
        appearedMinerals = Stream.of(appearedMineralIds).map(MineralFactory.getInstance()::getMineralById).collect
                (Collectors.toList());
    }

    private void updateTotalAmount() {

        totalAmount = pack.getTotalAmount();
        if (totalAmount.compareTo(capacity) > 0) {
            dumpOverload();
            totalAmount = pack.getTotalAmount();
        }
    }

    /**
     * Clamps the amount to the free space instead of refusing it and emits no events;
     * tryAddAllAmount is the all-or-nothing variant.
     */
    void addMineral(int mineralId, BigDecimal amount) {

        if (!canAddAmount(amount)) {
            amount = capacity.subtract(totalAmount);
        }
        pack.addMineralAmount(mineralId, amount);
        totalAmount = totalAmount.add(amount);
    }

    public void addMineralsPack(MineralsPack minerals) {

        if (!isFull()) {
            BigDecimal mineralsAmount = minerals.getTotalAmount();
            // An empty pack returns early, which also keeps the ratio below from dividing by zero.
            if (mineralsAmount.compareTo(BigDecimal.ZERO) == 0) {
                return;
            }
            BigDecimal newTotalAmount = totalAmount.add(mineralsAmount);

            // When the pack does not fit, recurses with a pack built from it, the fitting ratio
            // and the free amount. Example: capacity 100, total 90, incoming 20 gives amountCanAdd
            // 10 and ratio 0.5.
            if (newTotalAmount.compareTo(capacity) > 0) {
                BigDecimal amountCanAdd = capacity.subtract(totalAmount);
                float percent = amountCanAdd.divide(mineralsAmount, 5, RoundingMode.CEILING).floatValue();
                addMineralsPack(new MineralsPack(minerals, percent, amountCanAdd));
            } else {
                pack.addMineralPack(minerals);
                totalAmount = newTotalAmount;
                // The filled-up event fires only from this branch, after a fitting pack makes the
                // box full.
                if (isFull()) {
                    filledUpEventSubject.onNext(null);
                }
            }
        }
    }

    @JsonIgnore
    public boolean canSpendMineralsPack(Map<Integer, BigDecimal> mineralsPack) {

        for (Map.Entry<Integer, BigDecimal> entry : mineralsPack.entrySet()) {
            BigDecimal minerals = pack.getMineralAmount(entry.getKey());
            if (entry.getValue().compareTo(minerals) > 0) {
                return false;
            }
        }
        return true;
    }

    @JsonIgnore
    public BigDecimal getAmountOfMineral(int mineral) {

        return pack.getMineralAmount(mineral);
    }

    @JsonIgnore
    public List<Mineral> getAppearedMinerals() {

        return Collections.unmodifiableList(appearedMinerals);
    }

    @JsonIgnore
    public BigDecimal getCapacity() {

        return capacity;
    }

    @JsonIgnore
    public float getFillPercentage() {

        // Capacity must be non-zero, since BigDecimal division by zero throws; e.g. 33 of 40 gives
        // 0.825, rounded up to 0.83.
        return totalAmount.divide(capacity, 2, RoundingMode.CEILING).floatValue();
    }

    @JsonIgnore
    public Observable<Void> getFilledUpEventObservable() {

        return filledUpEventSubject;
    }

    @JsonIgnore
    public Observable<Void> getFreeSpaceEventObservable() {

        return freeSpaceEventSubject;
    }

    @JsonIgnore
    public Observable<Mineral> getNewMineralEventObservable() {

        return newMineralEventSubject;
    }

    @JsonIgnore
    public boolean isFull() {

        return totalAmount.compareTo(capacity) >= 0;
    }

    @JsonIgnore
    public void setCapacity(long capacity) {

        setCapacity(BigDecimal.valueOf(capacity));
    }

    @JsonIgnore
    public void setCapacity(BigDecimal capacity) {

        // Remembers fullness before the change, trims the contents when the new capacity is below
        // them, and emits free space only on a full-to-not-full change; shrinking never emits
        // filled-up here.
        if (this.capacity.compareTo(capacity) != 0) {
            boolean isFull = isFull();
            this.capacity = capacity;

            updateTotalAmount();

            if (isFull && !isFull()) {
                freeSpaceEventSubject.onNext(null);
            }
        }
    }

    /**
     * Spends nothing unless each amount is available; the free-space event fires when the box was
     * full before and at least one spent amount was positive.
     */
    public boolean spendMineralPack(MineralsPack minerals) {

        if (canSpendMineralPack(minerals)) {
            boolean wasFull = isFull();

            BigDecimal negativeAmount;
            boolean isFullNow = false;
            for (Mineral mineral : minerals.getNotEmptyMinerals()) {
                negativeAmount = mineral.getAmount().negate();
                pack.addMineralAmount(mineral.getIdentifier(), negativeAmount);
                totalAmount = totalAmount.add(negativeAmount);
                if (!isFullNow && mineral.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    isFullNow = true;
                }
            }
            if (wasFull && isFullNow) {
                freeSpaceEventSubject.onNext(null);
            }
            return true;
        }

        return false;
    }

    /**
     * Removes the whole amount of one mineral and returns it, emitting free space if that takes
     * the box from full to not full.
     */
    public BigDecimal takeoutMineral(int mineralId) {

        BigDecimal amount = pack.getMineralAmount(mineralId);
        BigDecimal negativeAmount = amount.negate();

        boolean wasFull = isFull();

        pack.addMineralAmount(mineralId, negativeAmount);
        totalAmount = totalAmount.add(negativeAmount);

        if (wasFull && !isFull()) {
            freeSpaceEventSubject.onNext(null);
        }

        return amount;
    }

    public boolean tryAddAllAmount(int mineralId, BigDecimal amount) {

        if (!canAddAmount(amount)) {
            return false;
        }
        pack.addMineralAmount(mineralId, amount);
        totalAmount = totalAmount.add(amount);
        return true;
    }

}
