/*
 * Keeps a clan warehouse in step with the server: the constructor copies or creates a
 * WarehouseState, loads its intervals from ClansConfiguration, prunes stale data and subscribes to
 * the leave-clan event. giveResource checks local limits and the game's stock, sends the donation
 * through RequestsManager, then records per-request counts and spends the resource in the game.
 * update polls incoming donations, grabs them and stores them in a list and a set kept in step,
 * from which sendDonationToGame moves one into the game. tick counts down timeToUpdate, and
 * tryToUpdate consults isNeedUpdate before calling update.
 */
package com.torromex.clanplatform.ui.model.warehouse;

import com.annimon.stream.Stream;
import com.torromex.base.interfaces.ITimeAntiCheat;
import com.torromex.clanplatform.model.ResourceDonation;
import com.torromex.clanplatform.model.ResourceTransition;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.model.feed.FeedItemContent;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.GiveResourceRequestError;
import com.torromex.clanplatform.ui.model.RequestsManager;
import com.torromex.clanplatform.ui.model.config.ClansConfiguration;
import com.torromex.clanplatform.ui.model.entities.Resource;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Менеджер склада.
 */

public class WarehouseManager {

    /**
     * Used only to time resource requests; donation bookkeeping and pruning use
     * System.currentTimeMillis instead.
     */
    private ITimeAntiCheat timeAntiCheat;

    /**
     * Held as the concrete WarehouseState so its fields can be written directly, while getState
     * exposes it only as IWarehouseState.
     */
    private WarehouseState state;


    public WarehouseManager(IWarehouseState warehouseState, ITimeAntiCheat timeAntiCheat) {
        this.timeAntiCheat = timeAntiCheat;

        // Only a WarehouseState is copied; null or any other IWarehouseState implementation gives
        // a fresh state built from null.
        if (warehouseState instanceof WarehouseState) {
            this.state = new WarehouseState((WarehouseState) warehouseState, timeAntiCheat);
        } else {
            this.state = new WarehouseState(null, timeAntiCheat);
        }

        ClansConfiguration clansConfiguration = ClansConfiguration.getInstance();

        // These values overwrite whatever the copied state carried, and they must be set before
        // the two pruning calls below, which read forgetDonationInterval and
        // maxDonateInfoLifeTime.
        state.blockRequestInterval = clansConfiguration.getBlockRequestInterval();
        state.forgetDonationInterval = clansConfiguration.getDonationForgetTime();
        state.donationOldTime = clansConfiguration.getDonationOldTime();
        state.updateInterval = clansConfiguration.getDonationUpdateInterval();
        state.resourceRequestCommonMultiplier = clansConfiguration.getResourceRequestCommonMultiplier();
        state.resourceDonationMaxCount = clansConfiguration.getResourceDonationMaxCount();
        state.maxDonateInfoLifeTime = clansConfiguration.getMaxDonateInfoLifeTime();

        checkResourcesForRemoving();
        checkDonationsInfoForRemoving();

        ClansCore.getInstance().getRequestsManager()
                .getPlayerLeaveClanEvent()
                .subscribe(this::onPlayerLeaveClan);
    }


    /**
     * Drops a count entry when it has no activity time, or when last activity plus
     * maxDonateInfoLifeTime is already past; with a life time of 3600000 and activity at 1000, the
     * entry goes once now exceeds 3601000. Removing through the iterator keeps the key-set walk
     * valid, and activity times without a count entry are never visited.
     */
    private void checkDonationsInfoForRemoving() {
        Iterator<Long> iterator = state.requestIdToDonateCount.keySet().iterator();
        long currentTime = System.currentTimeMillis();

        while (iterator.hasNext()) {
            Long requestId = iterator.next();

            if (!state.requestIdToLastDonateActivityTime.containsKey(requestId)) {
                iterator.remove();
                continue;
            }

            long lastDonateActivityTime = state.requestIdToLastDonateActivityTime.get(requestId);
            long maxLifeTime = state.maxDonateInfoLifeTime;

            if (maxLifeTime + lastDonateActivityTime < currentTime) {
                iterator.remove();
                state.requestIdToLastDonateActivityTime.remove(requestId);
            }
        }
    }

    /**
     * Forgets all per-request donation counts, so limits start over after the player leaves the
     * clan.
     */
    final void onPlayerLeaveClan(Void v) {
        state.requestIdToDonateCount.clear();
        state.requestIdToLastDonateActivityTime.clear();
    }


    /**
     * Prunes expired donations first, then stores copies stamped with one shared grab time, so a
     * batch expires together; saveCurrentState persists the result.
     */
    private void onDonationsGrabbed(List<ResourceDonation> donations) {
        checkResourcesForRemoving();

        long currentTime = System.currentTimeMillis();

        for (ResourceDonation donation : donations) {
            ResourceDonation newDonation = new ResourceDonation(donation, currentTime);
            state.donations.add(newDonation);
            state.donationsSet.add(newDonation);
        }

        ClansCore.getInstance().getGameConnector().saveCurrentState();
    }

    /**
     * Floors value times multiplier over the per-request donation count to a whole number, with a
     * floor of one: 100 × 1.5 / 10 gives 15, while 5 × 1 / 10 gives 0.5, floored to 0 and raised
     * to 1. A zero resourceDonationMaxCount makes divide throw ArithmeticException.
     */
    public BigDecimal calculateGiveDonationAmount(FeedItemContent feedItemContent) {
        return feedItemContent.getValue()
                .multiply(state.resourceRequestCommonMultiplier)
                .divide(state.resourceDonationMaxCount, 0, BigDecimal.ROUND_FLOOR)
                .max(BigDecimal.ONE);
    }

    /**
     * A donation is forgotten only when strictly older than forgetDonationInterval; removing it
     * from donationsSet as well keeps the set and list matching.
     */
    public void checkResourcesForRemoving() {
        Iterator<ResourceDonation> iterator = state.donations.iterator();
        long currentTime = System.currentTimeMillis();

        while (iterator.hasNext()) {
            ResourceDonation donation = iterator.next();
            long grabTime = donation.getGrabTime();
            if (currentTime - grabTime > state.forgetDonationInterval) {
                iterator.remove();
                state.donationsSet.remove(donation);
            }
        }
    }

    public IWarehouseState getState() {
        return state;
    }

    /**
     * Each local check that fails calls onFailure before any server call, so a rejected donation
     * costs nothing.
     */
    public void giveResource(FeedItem feedItem,
                             Action<ResourceTransition> onAnswer,
                             Runnable onFailure) {
        if (feedItem == null || feedItem.getContent() == null) {
            DelegateHelper.run(onFailure);
            return;
        }

        FeedItemContent feedItemContent = feedItem.getContent();

        if (!state.canDonate(feedItemContent.getRequestId())) {
            DelegateHelper.run(onFailure);
            return;
        }

        BigDecimal amount = calculateGiveDonationAmount(feedItem.getContent());
        ClansCore clansCore = ClansCore.getInstance();
        GameConnector gameConnector = clansCore.getGameConnector();

        // The same amount is used for this check, the server request and the later spend, so all
        // three agree.
        if (!gameConnector.canSpendResourceWithAmount(feedItemContent.getResourceId(), amount)) {
            DelegateHelper.run(onFailure);
            return;
        }

        clansCore.getRequestsManager().giveResource(feedItemContent.getRequestId(),
                feedItemContent.getResourceId(), amount, (transition) -> {
                    long requestId = feedItemContent.getRequestId();
                    // The first successful donation to a request stores 1, and each one after adds
                    // 1.
                    Integer donateCount = state.requestIdToDonateCount.get(requestId);
                    if (donateCount == null) {
                        donateCount = 0;
                    }
                    state.requestIdToDonateCount.put(requestId, donateCount + 1);
                    state.requestIdToLastDonateActivityTime.put(requestId, System.currentTimeMillis());

                    // The answer is delivered whether or not the game managed to spend the resource
                    Runnable onSpent = () -> DelegateHelper.invoke(onAnswer, transition);
                    // The resource is spent only after the server accepted the donation, and
                    // onAnswer runs on either outcome of the spend.
                    gameConnector.spendResource(feedItemContent.getResourceId(), amount, onSpent, onSpent);
                }, (errorHolder) -> {

                    // On DONATION_LIMIT the request is marked as full by storing
                    // resourceDonationMaxCount. The fresh activity time keeps that mark until
                    // checkDonationsInfoForRemoving drops it after maxDonateInfoLifeTime.
                    if (GiveResourceRequestError.DONATION_LIMIT == errorHolder) {
                        long requestId = feedItemContent.getRequestId();
                        state.requestIdToDonateCount.put(requestId,
                                state.resourceDonationMaxCount.intValue());
                        state.requestIdToLastDonateActivityTime.put(requestId, System.currentTimeMillis());
                    }

                    DelegateHelper.run(onFailure);
                });
    }

    public void requestResource(Resource resource,
                                BigDecimal count,
                                Runnable onSuccess,
                                Runnable onFailure) {
        // Time is read once, before the call, so the blocking window is measured from when the
        // request was made, not from the response.
        long currentTime = timeAntiCheat.getActualTime();

        // BigDecimal.equals also compares scale, so only a zero with scale 0 is rejected here.
        if (resource == null || count == null || BigDecimal.ZERO.equals(count)
                || !state.canRequestResources(currentTime)) {
            DelegateHelper.run(onFailure);
            return;
        }

        ClansCore.getInstance().getRequestsManager().requestResource(resource.id, count,
                (createdSuccessfully) -> {

                    if (createdSuccessfully) {
                        // With blockRequestInterval 60000 and currentTime 1000, new requests are
                        // blocked until 61000; onSuccess runs before subscribers hear
                        // requestEventSubject.
                        state.requestBlockingTime = state.blockRequestInterval + currentTime;
                        DelegateHelper.run(onSuccess);
                        state.requestEventSubject.onNext(null);
                    } else {
                        DelegateHelper.run(onFailure);
                    }

                });

    }

    /**
     * Membership is checked in the set, and the donation stays stored if the game refuses
     * addResource, so a later call can retry it.
     */
    public boolean sendDonationToGame(ResourceDonation donation) {
        if (donation == null || !state.donationsSet.contains(donation)) {
            return false;
        }

        if (!ClansCore.getInstance().getGameConnector().addResource(donation.getResourceId(),
                donation.getValue())) {
            return false;
        }

        state.donations.remove(donation);
        state.donationsSet.remove(donation);
        state.donationTakenEvent.onNext(null);

        return true;
    }

    /**
     * tickTime is subtracted only while the state reports no update is needed, so timeToUpdate
     * stops moving once an update is due.
     */
    public void tick(float tickTime) {
        if (!state.isNeedUpdate())
            state.timeToUpdate -= tickTime;
    }

    public void tryToUpdate() {
        tryToUpdate(null, null);
    }

    /**
     * When no update is due, onFailure is called and no server request is made.
     */
    public void tryToUpdate(Runnable onComplete, Runnable onFailure) {
        if (!state.isNeedUpdate()) {
            DelegateHelper.run(onFailure);
            return;
        }

        update(onComplete, onFailure);
    }

    public void update() {
        update(null, null);
    }

    /**
     * Empty results and a successful grab both reset timeToUpdate to updateInterval and fire
     * donationUpdatedEvent; a failed check or grab sets it to 0 instead and fires no event.
     */
    public void update(Runnable onComplete, Runnable onFailure) {
        RequestsManager requestsManager = ClansCore.getInstance().getRequestsManager();
        requestsManager.checkDonations(
                (requests) -> {

                    if (requests == null || requests.isEmpty()) {
                        state.timeToUpdate = state.updateInterval;
                        DelegateHelper.run(onComplete);
                        state.donationUpdatedEvent.onNext(null);
                    } else {

                        // Flattens the donations of all returned requests, skipping null requests,
                        // null donation lists and null entries.
                        List<ResourceDonation> resourceDonations = Stream.of(requests.values())
                                .withoutNulls()
                                .flatMap(r -> Stream.ofNullable(r.getDonations()))
                                .withoutNulls()
                                .toList();

                        if (resourceDonations.isEmpty()) {
                            state.timeToUpdate = state.updateInterval;
                            DelegateHelper.run(onComplete);
                            state.donationUpdatedEvent.onNext(null);
                        } else {
                            // Donations are stored locally only after the server confirms the
                            // grab, using the same list whose IDs were sent.
                            requestsManager.grabDonations(
                                    Stream.of(resourceDonations).map(d -> d.getId()).toList(),
                                    (grabbed) -> {

                                        if (grabbed) {
                                            state.timeToUpdate = state.updateInterval;
                                            onDonationsGrabbed(resourceDonations);
                                            DelegateHelper.run(onComplete);
                                            state.donationUpdatedEvent.onNext(null);
                                        } else {
                                            state.timeToUpdate = 0f;
                                            DelegateHelper.run(onFailure);
                                        }

                                    }
                            );
                        }
                    }
                }, () -> {
                    //onFailure
                    state.timeToUpdate = 0f;
                    DelegateHelper.run(onFailure);
                }
        );
    }

}
