/*
 * Holds resource donations together with per-request donation counts, last donation activity times
 * and the time until which resource requests stay blocked. The four @JsonProperty fields are the
 * serialized part; the @JsonIgnore fields are runtime settings and Rx subjects that are never
 * written out. An instance starts either empty or as a copy of a prototype's serialized data.
 * Request checks compare against the clock reported by the injected ITimeAntiCheat, and the
 * subjects are handed out as event streams for listeners.
 */
package com.torromex.clanplatform.ui.model.warehouse;

import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.base.interfaces.ITimeAntiCheat;
import com.torromex.clanplatform.model.ResourceDonation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.subjects.PublishSubject;

public class WarehouseState implements IWarehouseState {

    @JsonProperty("donations")
    List<ResourceDonation>                  donations;
    @JsonProperty("request_blocking_time")
    long                                    requestBlockingTime;
    @JsonProperty("request_id_to_donate_count")
    Map<Long, Integer>                      requestIdToDonateCount;
    @JsonProperty("request_id_to_last_donate")
    Map<Long, Long>                         requestIdToLastDonateActivityTime;

    @JsonIgnore
    Set<ResourceDonation>                   donationsSet;
    @JsonIgnore
    PublishSubject<Void>                    requestEventSubject                 = PublishSubject.create();
    @JsonIgnore
    PublishSubject<Void>                    donationUpdatedEvent                = PublishSubject.create();
    @JsonIgnore
    PublishSubject<Void>                    donationTakenEvent                  = PublishSubject.create();
    @JsonIgnore
    BigDecimal                              resourceDonationMaxCount;
    @JsonIgnore
    long                                    forgetDonationInterval;
    @JsonIgnore
    long                                    donationOldTime;
    @JsonIgnore
    long                                    maxDonateInfoLifeTime;
    @JsonIgnore
    long                                    blockRequestInterval;
    @JsonIgnore
    float                                   updateInterval;
    @JsonIgnore
    float                                   timeToUpdate                        = 0f;
    @JsonIgnore
    BigDecimal                              resourceRequestCommonMultiplier;
    @JsonIgnore
    private ITimeAntiCheat                  timeAntiCheat;
    /**
     * Lazily built read-only view of donations, cached by getDonations.
     */
    private                                 List<ResourceDonation>  immutableDonations;

    private WarehouseState() {
    }

    /**
     * A null prototype gives empty collections. Otherwise the collections are copied, so the new
     * state shares none of them with the prototype. Only the four serialized fields are taken
     * over; the runtime settings keep their defaults.
     */
    WarehouseState(WarehouseState prototype, ITimeAntiCheat timeAntiCheat) {
        this.timeAntiCheat = timeAntiCheat;

        if (prototype == null) {
            baseInit();
        } else {
            initFromPrototype(prototype);
        }
    }

    private void baseInit() {
        donations = new ArrayList<>();
        donationsSet = new HashSet<>();
        requestIdToDonateCount = new HashMap<>();
        requestIdToLastDonateActivityTime = new HashMap<>();
    }

    private void initFromPrototype(WarehouseState prototype) {
        // A null list becomes empty and null entries are dropped, and donationsSet is then rebuilt
        // from the filtered list.
        donations = Stream.ofNullable(prototype.donations)
            .withoutNulls()
            .toList();
        donationsSet = new HashSet<>(donations);

        // The prototype's maps must be non-null, because HashMap's copy constructor rejects null.
        requestIdToDonateCount = new HashMap<>(prototype.requestIdToDonateCount);
        requestIdToLastDonateActivityTime = new HashMap<>(prototype.requestIdToLastDonateActivityTime);

        requestBlockingTime = prototype.requestBlockingTime;
    }

    @Override
    public boolean canDonate(long requestId) {
        // A request with no entry counts as zero donations. resourceDonationMaxCount must be set
        // before this is called.
        Integer donatesCount = requestIdToDonateCount.get(requestId);
        return (donatesCount != null ? donatesCount : 0) < resourceDonationMaxCount.intValue();
    }

    @Override
    @JsonIgnore
    public boolean canRequestResources() {
        // Delegates with the anti-cheat clock so the check does not depend on the device time.
        return canRequestResources(timeAntiCheat.getActualTime());
    }

    boolean canRequestResources(long actualTime) {
        // Requests stay blocked until the clock reaches requestBlockingTime: with 5000 stored,
        // 4999 gives false and 5000 gives true.
        return actualTime >= requestBlockingTime;
    }

    @Override
    @JsonIgnore
    public long getDonationOldTime() {
        return donationOldTime;
    }

    @Override
    @JsonIgnore
    public Observable<Void> getDonationTakenEvent() {
        return donationTakenEvent;
    }

    @Override
    public PublishSubject<Void> getDonationUpdatedEvent() {
        return donationUpdatedEvent;
    }

    @Override
    public List<ResourceDonation> getDonations() {
        // The wrapper is created once and reused, and callers cannot modify the list through it.
        if (immutableDonations == null) {
            immutableDonations = Collections.unmodifiableList(donations);
        }

        return immutableDonations;
    }

    @Override
    @JsonIgnore
    public long getForgetDonationInterval() {
        return forgetDonationInterval;
    }

    @Override
    @JsonIgnore
    public long getRequestBlockedTime() {
        return requestBlockingTime;
    }

    @Override
    @JsonIgnore
    public Observable<Void> getRequestEvent() {
        return requestEventSubject;
    }

    @Override
    @JsonIgnore
    public boolean hasDonations() {
        return donations != null && !donations.isEmpty();
    }

    @Override
    @JsonIgnore
    public boolean isNeedUpdate() {
        // timeToUpdate starts at 0, so a fresh instance reports that an update is needed.
        return timeToUpdate <= 0;
    }
}
