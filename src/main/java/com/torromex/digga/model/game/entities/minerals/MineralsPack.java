/*
 * Holds amounts of several minerals keyed by identifier, keeps a running total of all amounts, and
 * caches the list of minerals with a positive amount. Each method that changes one mineral's
 * amount goes through getMineralInstance, which creates missing entries from the MineralFactory
 * instance and publishes each new one on an Rx subject. It then goes through checkMineralForEmpty,
 * which drops the cache when a change may alter it. The factory is read when the pack is
 * constructed, so MineralFactory.init has to run first. Only the map is serialized; its setter
 * recomputes the total and invalidates the cache.
 */
package com.torromex.digga.model.game.entities.minerals;

import com.annimon.stream.Stream;
import com.badlogic.gdx.utils.IntSet;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class MineralsPack {

    //region Fields
    private BigDecimal totalAmount = BigDecimal.ZERO;
    @JsonProperty private Map<Integer, Mineral> identifierToMinerals = new HashMap<>();
    /**
     * Ids of the minerals in the cached list, so checkMineralForEmpty can tell whether a changed
     * mineral is in it.
     */
    private IntSet nonEmptyMineralsIdsSet = new IntSet();
    private List<Mineral> notEmptyMinerals = new ArrayList<>();
    /**
     * Starts false, so the first getNotEmptyMinerals call builds the list.
     */
    private boolean notEmptyMineralsValid = false;
    private PublishSubject<Mineral> newMineralEventSubject = PublishSubject.create();
    private MineralFactory factory = MineralFactory.getInstance();

    //endregion

    //region Constructor
    public MineralsPack() {
    }

    public MineralsPack(int mineralId, BigDecimal amount) {
        this();
        addMineralAmount(mineralId, amount);
    }

    public MineralsPack(MineralsPack mineralsPack) {
        this();
        addMineralPack(mineralsPack);
    }

    /**
     * Builds a copy that is scaled by multiplier, rounded up per mineral, and capped in total by
     * restrictedAmount.
     */
    MineralsPack(MineralsPack mineralsPack, float multiplier, BigDecimal restrictedAmount) {
        this();
        addMineralPack(mineralsPack, multiplier, restrictedAmount);
    }
    //endregion

    //region Private Methods
    private void addMineralPack(MineralsPack mineralsPack, float multiplier, BigDecimal restrictedAmount) {
        // Scales each amount, rounds it up and caps it by the remaining budget. For example,
        // amounts 7 and 5, multiplier 0.5 and budget 4 give 4, then 0. Which minerals get the
        // budget follows HashMap iteration order.
        for (Mineral mineral : mineralsPack.identifierToMinerals.values()) {
            Mineral currentMineral = getMineralInstance(mineral.getIdentifier());
            BigDecimal mineralAmount = mineral.getAmount()
                    .multiply(BigDecimal.valueOf(multiplier))
                    .setScale(0, BigDecimal.ROUND_UP);
            if (mineralAmount.compareTo(restrictedAmount) > 0) {
                mineralAmount = restrictedAmount;
            }
            setMineralAmount(mineral.getIdentifier(), mineralAmount);
            restrictedAmount = restrictedAmount.subtract(mineralAmount);
            checkMineralForEmpty(currentMineral);
            if (restrictedAmount.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
        }
    }

    private void checkMineralForEmpty(Mineral mineral) {
        // While the cache is already invalid, there is nothing to check. A listed mineral that
        // stays positive keeps the cache valid, because the list holds the same object and shows
        // its new amount. A listed mineral dropping to zero or below forces a rebuild, and so does
        // any unlisted mineral.
        if (!notEmptyMineralsValid) {
            return;
        }

        if (mineral.getAmount().compareTo(BigDecimal.ZERO) <= 0 && nonEmptyMineralsIdsSet.contains(mineral.getIdentifier())) {
            notEmptyMineralsValid = false;
        } else if (!nonEmptyMineralsIdsSet.contains(mineral.getIdentifier())) {
            notEmptyMineralsValid = false;
        }
    }

    @JsonProperty("identifierToMinerals")
    private void setIdentifierToMinerals(Map<Integer, Mineral> minerals) {
        // Jackson loads the map here. The total is summed from the loaded amounts, so 3 and 4 give
        // 7, and the cache is dropped. No new-mineral events fire for loaded entries.
        identifierToMinerals = minerals;
        totalAmount = BigDecimal.ZERO;
        for (Mineral mineral : minerals.values()) {
            totalAmount = totalAmount.add(mineral.getAmount());
        }
        notEmptyMineralsValid = false;
    }

    private Mineral getMineralInstance(int identifier) {
        // A missing entry is created from the factory, stored, and published once. An id the
        // factory does not know gives null and stores nothing.
        Mineral mineral = identifierToMinerals.get(identifier);
        if (mineral == null) {
            mineral = factory.getMineralById(identifier);
            if (mineral == null) {
                return null;
            }

            identifierToMinerals.put(identifier, mineral);
            newMineralEventSubject.onNext(mineral);
        }
        return mineral;
    }
    //endregion

    //region Getters and Setters
    void addMineralAmount(int identifier, BigDecimal amount) {
        // A zero amount returns before any entry is created, so it neither adds a map entry nor
        // fires an event; negative amounts subtract.
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        Mineral mineral = getMineralInstance(identifier);
        if (mineral == null) {
            return;
        }

        mineral.setAmount(mineral.getAmount().add(amount));
        totalAmount = totalAmount.add(amount);

        checkMineralForEmpty(mineral);
    }
    //endregion

    //region Public Methods
    public void addMineralPack(MineralsPack mineralsPack) {
        Stream.of(mineralsPack.identifierToMinerals.values())
                .forEach(mineral -> {
                    // Zero amounts are skipped here for the same reason as in addMineralAmount.
                    if (mineral.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                        return;
                    }
                    Mineral currentMineral = getMineralInstance(mineral.getIdentifier());
                    currentMineral.setAmount(
                            currentMineral.getAmount().add(mineral.getAmount())
                    );
                    // The total grows by the incoming amount, keeping it equal to the sum of all
                    // entries.
                    totalAmount = totalAmount.add(mineral.getAmount());
                    checkMineralForEmpty(currentMineral);
                });
    }

    public BigDecimal getAmountOfMineral(int identifier) {
        Mineral mineral = identifierToMinerals.get(identifier);
        // An absent mineral reads as zero without creating an entry.
        return mineral == null ? BigDecimal.ZERO : mineral.getAmount();
    }

    Mineral getMineral(int identifier) {
        return identifierToMinerals.get(identifier);
    }

    BigDecimal getMineralAmount(int identifier) {
        Mineral mineral = identifierToMinerals.get(identifier);
        return mineral == null ? BigDecimal.ZERO : mineral.getAmount();
    }


    @JsonIgnore Observable<Mineral> getNewMineralEventObservable() {
        return newMineralEventSubject;
    }

    /**
     * The returned list is a read-only view of the cached list, so a later rebuild clears and
     * refills what earlier callers see.
     */
    @JsonIgnore public List<Mineral> getNotEmptyMinerals() {
        if (!notEmptyMineralsValid) {
            notEmptyMinerals.clear();
            nonEmptyMineralsIdsSet.clear();
            for (Mineral mineral : identifierToMinerals.values()) {
                if (mineral.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    nonEmptyMineralsIdsSet.add(mineral.getIdentifier());
                    notEmptyMinerals.add(mineral);
                }
            }

            notEmptyMineralsValid = true;
        }

        return Collections.unmodifiableList(notEmptyMinerals);
    }

    @JsonIgnore public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setMineralAmount(int identifier, BigDecimal mineralAmount) {
        // A negative amount for a mineral not yet in the pack is ignored.
        if (mineralAmount.signum() < 0 && getMineral(identifier) == null) {
            return;
        }

        Mineral mineral = getMineralInstance(identifier);
        // The total moves by the difference: with a total of 10, setting an amount of 3 to 7 gives
        // 14.
        totalAmount = totalAmount.subtract(mineral.getAmount()).add(mineralAmount);
        mineral.setAmount(mineralAmount);
        checkMineralForEmpty(mineral);
    }
    //endregion
}
