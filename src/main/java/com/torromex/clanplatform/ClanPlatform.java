/*
 * Implements IClanPlatform as a thin front that forwards every call to a single NetworkManager
 * built in the constructor. Each method passes its arguments, the success callback and the error
 * callback on unchanged and in the same order, so what reaches either callback, and when, is
 * decided by NetworkManager. The only logic of its own is the three-argument joinClan, which fills
 * in a zero score. No call order is needed beyond constructing the object first, since the
 * constructor is the only place the shared NetworkManager is set.
 */
package com.torromex.clanplatform;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanTop;
import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.MiningInfo;
import com.torromex.clanplatform.model.ModifiableClan;
import com.torromex.clanplatform.model.ResourceRequest;
import com.torromex.clanplatform.model.ResourceTransition;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.clanplatform.model.WorldClanTop;
import com.torromex.clanplatform.model.feed.FeedInfo;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.network.NetworkManager;
import com.torromex.utils.delegates.Action;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class ClanPlatform implements IClanPlatform {

    /**
     * Package-private and not final; the constructor sets it and every method then reads it, so
     * reassigning it from within the package redirects all later calls.
     */
    NetworkManager networkManager;

    /**
     * Chains to the four-argument constructor with debug off, so new ClanPlatform(e, k, o) behaves
     * as new ClanPlatform(e, k, o, false).
     */
    public ClanPlatform(String endpoint, String apiKey, String os) {
        this(endpoint, apiKey, os, false);
    }

    /**
     * The endpoint, api key and os are passed on as given; nothing here checks them for null
     * or empty values.
     */
    public ClanPlatform(String endpoint, String apiKey, String os, boolean debug) {
        // Each ClanPlatform builds its own NetworkManager here, so two instances with the same
        // endpoint do not share one.
        networkManager = new NetworkManager(endpoint, apiKey, os, debug);
    }

    @Override
    public void boostClanRating(BigDecimal amount, long userId, long clanId,
                                Action<Boolean> callback, Action<ErrorInfo> errorCallback) {
        // The amount comes first and the ids after it, matching the order
        // NetworkManager.boostClanRating is called with here; a swap of userId and clanId would
        // still compile because both are long.
        this.networkManager.boostClanRating(amount, userId, clanId, callback, errorCallback);
    }

    @Override
    public void checkResource(long userId, Action<Map<Long, ResourceRequest>> callback,
                              Action<ErrorInfo> errorCallback) {
        this.networkManager.checkResource(userId, callback, errorCallback);
    }

    @Override
    public void createClan(ModifiableClan modifiableClan, Action<Clan> callback,
                           Action<ErrorInfo> errorCallback) {
        this.networkManager.createClan(modifiableClan, callback, errorCallback);
    }

    @Override
    public void deleteClan(ModifiableClan modifiableClan, Action<Boolean> callback,
                           Action<ErrorInfo> errorCallback) {
        this.networkManager.deleteClan(modifiableClan, callback, errorCallback);
    }

    @Override
    public void demoteUser(long adminId, long memberId, long clanId, Action<Boolean> callback,
                           Action<ErrorInfo> errorCallback) {
        // demoteUser, kickUser and promoteUser all pass adminId, memberId and clanId in this
        // order; all three are long, so the compiler cannot catch arguments given in the wrong
        // order.
        this.networkManager.demoteUser(adminId, memberId, clanId, callback, errorCallback);
    }


    @Override
    public void getClan(long clanId, Action<Clan> callback, Action<ErrorInfo> errorCallback) {
        this.networkManager.getClan(clanId, callback, errorCallback);
    }

    @Override
    public void getClanFeed(long clanId, long userId, int page, Action<List<FeedItem>> callback,
                            Action<ErrorInfo> errorCallback) {
        // page is passed as given; nothing here rejects a negative or zero page.
        this.networkManager.getClanFeed(clanId, userId, page, callback, errorCallback);
    }

    @Override
    public void getClanFeedInfo(long userId, Action<FeedInfo> callback,
                                Action<ErrorInfo> errorCallback) {
        this.networkManager.getClanFeedInfo(userId, callback, errorCallback);
    }

    @Override
    public void getClanUser(long userId, Action<ServerUser> callback,
                            Action<ErrorInfo> errorCallback) {
        this.networkManager.getClanUser(userId, callback, errorCallback);
    }

    @Override
    public void getIncomingPlayers(long adminId, long clanId, Action<List<ClanUser>> callback,
                                   Action<ErrorInfo> errorCallback) {
        this.networkManager.getIncomingPlayers(adminId, clanId, callback, errorCallback);
    }

    @Override
    public void getLocalClanTop(String region, int page, long clanId, Action<ClanTop> callback,
                                Action<ErrorInfo> errorCallback) {
        // region is forwarded as the caller's String, null included, with no check at this level.
        this.networkManager.getLocalClanTop(region, page, clanId, callback, errorCallback);
    }

    @Override
    public void getMainInfo(long userId, boolean withTopReward, Action<MainInfo> callback,
                            Action<ErrorInfo> errorCallback) {
        this.networkManager.getMainInfo(userId, withTopReward, callback, errorCallback);
    }

    @Override
    public void getMiningInfo(long clanId, Action<MiningInfo> callback,
                              Action<ErrorInfo> errorCallback) {
        this.networkManager.getMiningInfo(clanId, callback, errorCallback);
    }

    @Override
    public void getNewbiesClanTop(int page, long clanId, Action<ClanTop> callback,
                                  Action<ErrorInfo> errorCallback) {
        // The newbies and world tops take page and clanId in the same order as the local top minus
        // the region, but the world top reports a WorldClanTop instead of a ClanTop.
        this.networkManager.getNewbiesClanTop(page, clanId, callback, errorCallback);
    }

    @Override
    public void getWorldClanTop(int page, long clanId, Action<WorldClanTop> callback,
                                Action<ErrorInfo> errorCallback) {
        this.networkManager.getWorldClanTop(page, clanId, callback, errorCallback);
    }

    @Override
    public void giveResource(long userId, long requestId, long resourceId, BigDecimal amount,
                             Action<ResourceTransition> callback, Action<ErrorInfo> errorCallback) {
        // amount is passed as the caller's BigDecimal; no sign or scale check happens before the
        // request.
        this.networkManager.giveResource(userId, requestId, resourceId, amount, callback, errorCallback);
    }

    @Override
    public void grabDonation(long userId, long donationId, Action<Boolean> callback,
                             Action<ErrorInfo> errorCallback) {
        this.networkManager.grabDonation(userId, donationId, callback, errorCallback);
    }

    @Override
    public void grabDonations(long userId, List<Long> donationIds,
                              Action<Boolean> callback, Action<ErrorInfo> errorCallback) {
        // The caller's donationIds reference is handed on as is; an empty or null list reaches
        // NetworkManager without a check here.
        this.networkManager.grabDonations(userId, donationIds, callback, errorCallback);
    }

    @Override
    public void joinClan(long userId, long clanId, Action<Boolean> callback,
                         Action<ErrorInfo> errorCallback) {
        // Delegating to the NetworkManager method that takes a score, rather than to a separate
        // one, keeps both overloads on one request path; a caller wanting a real score must use
        // the other overload.
        this.networkManager.joinClan(userId, clanId, BigDecimal.ZERO, callback, errorCallback);
    }

    @Override
    public void joinClan(long userId, long clanId, BigDecimal score, Action<Boolean> callback,
                         Action<ErrorInfo> errorCallback) {
        this.networkManager.joinClan(userId, clanId, score, callback, errorCallback);
    }

    @Override
    public void kickUser(long adminId, long memberId, long clanId, Action<Boolean> callback,
                         Action<ErrorInfo> errorCallback) {
        this.networkManager.kickUser(adminId, memberId, clanId, callback, errorCallback);
    }

    @Override
    public void leaveClan(long userId, long clanId, Action<Boolean> callback,
                          Action<ErrorInfo> errorCallback) {
        this.networkManager.leaveClan(userId, clanId, callback, errorCallback);
    }

    @Override
    public void promoteUser(long adminId, long memberId, long clanId, Action<Boolean> callback,
                            Action<ErrorInfo> errorCallback) {
        this.networkManager.promoteUser(adminId, memberId, clanId, callback, errorCallback);
    }

    @Override
    public void requestResource(long userId, long resourceId, BigDecimal amount, Action<Boolean> callback,
                                Action<ErrorInfo> errorCallback) {
        this.networkManager.requestResource(userId, resourceId, amount, callback, errorCallback);
    }

    @Override
    public void searchClan(String name, int page, boolean canJoinOnly, BigDecimal score,
                           Action<List<Clan>> callback, Action<ErrorInfo> errorCallback) {
        // name, page, canJoinOnly and score are forwarded in this order; score is the caller's
        // BigDecimal, null included.
        this.networkManager.searchClan(name, page, canJoinOnly, score, callback, errorCallback);
    }

    @Override
    public void sendMessage(long userId, String message, Action<Boolean> callback,
                            Action<ErrorInfo> errorCallback) {
        this.networkManager.sendMessage(userId, message, callback, errorCallback);
    }

    @Override
    public void updateClan(ModifiableClan modifiableClan, Action<Clan> callback,
                           Action<ErrorInfo> errorCallback) {
        this.networkManager.updateClan(modifiableClan, callback, errorCallback);
    }

    @Override
    public void updateScore(BigDecimal amount, long userId, long clanId,
                            Action<BigDecimal> callback, Action<ErrorInfo> errorCallback) {
        // The BigDecimal that reaches callback is whatever NetworkManager produces; nothing here
        // adjusts it.
        this.networkManager.updateScore(amount, userId, clanId, callback, errorCallback);
    }


}
