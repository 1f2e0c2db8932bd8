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

/**
 * Implements IClanPlatform by forwarding every call to one NetworkManager, with the arguments in
 * the same order. No method here checks its arguments or reads a result, so success and failure
 * reach the caller only through the two callbacks.
 */
public class ClanPlatform implements IClanPlatform {

    /**
     * Created once in the constructor and shared by every request this instance makes.
     */
    NetworkManager networkManager;

    /**
     * Same as the four-argument constructor with debug set to false.
     */
    public ClanPlatform(String endpoint, String apiKey, String os) {
        this(endpoint, apiKey, os, false);
    }

    /**
     * The endpoint, api key and os are passed on as given; nothing here checks them for null
     * or empty values.
     */
    public ClanPlatform(String endpoint, String apiKey, String os, boolean debug) {
        networkManager = new NetworkManager(endpoint, apiKey, os, debug);
    }

    @Override
    public void boostClanRating(BigDecimal amount, long userId, long clanId,
                                Action<Boolean> callback, Action<ErrorInfo> errorCallback) {
        // The amount is passed on unchanged; no sign or zero check happens here.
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
    public void demoteUser(long demoteId, long clanId, long userId, Action<Boolean> callback,
                           Action<ErrorInfo> errorCallback) {
        this.networkManager.demoteUser(demoteId, clanId, userId, callback, errorCallback);
    }


    @Override
    public void getClan(long clanId, Action<Clan> callback, Action<ErrorInfo> errorCallback) {
        this.networkManager.getClan(clanId, callback, errorCallback);
    }

    @Override
    public void getClanFeed(long clanId, long fromId, int count, Action<List<FeedItem>> callback,
                            Action<ErrorInfo> errorCallback) {
        this.networkManager.getClanFeed(clanId, fromId, count, callback, errorCallback);
    }

    @Override
    public void getClanFeedInfo(long clanId, Action<FeedInfo> callback,
                                Action<ErrorInfo> errorCallback) {
        this.networkManager.getClanFeedInfo(clanId, callback, errorCallback);
    }

    @Override
    public void getClanUser(long userId, Action<ServerUser> callback,
                            Action<ErrorInfo> errorCallback) {
        this.networkManager.getClanUser(userId, callback, errorCallback);
    }

    @Override
    public void getIncomingPlayers(long clanId, long playersCount, Action<List<ClanUser>> callback,
                                   Action<ErrorInfo> errorCallback) {
        this.networkManager.getIncomingPlayers(clanId, playersCount, callback, errorCallback);
    }

    @Override
    public void getLocalClanTop(String region, int top, long clanId, Action<ClanTop> callback,
                                Action<ErrorInfo> errorCallback) {
        this.networkManager.getLocalClanTop(region, top, clanId, callback, errorCallback);
    }

    @Override
    public void getMainInfo(long clanId, boolean rating, Action<MainInfo> callback,
                            Action<ErrorInfo> errorCallback) {
        this.networkManager.getMainInfo(clanId, rating, callback, errorCallback);
    }

    @Override
    public void getMiningInfo(long miningId, Action<MiningInfo> callback,
                              Action<ErrorInfo> errorCallback) {
        this.networkManager.getMiningInfo(miningId, callback, errorCallback);
    }

    @Override
    public void getNewbiesClanTop(int top, long clanId, Action<ClanTop> callback,
                                  Action<ErrorInfo> errorCallback) {
        this.networkManager.getNewbiesClanTop(top, clanId, callback, errorCallback);
    }

    @Override
    public void getWorldClanTop(int top, long clanId, Action<WorldClanTop> callback,
                                Action<ErrorInfo> errorCallback) {
        this.networkManager.getWorldClanTop(top, clanId, callback, errorCallback);
    }

    @Override
    public void giveResource(long userId, long clanId, long recipientId, BigDecimal amount,
                             Action<ResourceTransition> callback, Action<ErrorInfo> errorCallback) {
        this.networkManager.giveResource(userId, clanId, recipientId, amount, callback, errorCallback);
    }

    @Override
    public void grabDonation(long donationId, long clanId, Action<Boolean> callback,
                             Action<ErrorInfo> errorCallback) {
        this.networkManager.grabDonation(donationId, clanId, callback, errorCallback);
    }

    @Override
    public void grabDonations(long userId, List<Long> donationIds,
                              Action<Boolean> callback, Action<ErrorInfo> errorCallback) {
        this.networkManager.grabDonations(userId, donationIds, callback, errorCallback);
    }

    @Override
    public void joinClan(long clanId, long userId, Action<Boolean> callback,
                         Action<ErrorInfo> errorCallback) {
        // Joining without an amount sends BigDecimal.ZERO rather than null, so both overloads
        // reach NetworkManager with a value.
        this.networkManager.joinClan(clanId, userId, BigDecimal.ZERO, callback, errorCallback);
    }

    @Override
    public void joinClan(long clanId, long userId, BigDecimal amount, Action<Boolean> callback,
                         Action<ErrorInfo> errorCallback) {
        this.networkManager.joinClan(clanId, userId, amount, callback, errorCallback);
    }

    @Override
    public void kickUser(long userId, long clanId, long recipientId, Action<Boolean> callback,
                         Action<ErrorInfo> errorCallback) {
        this.networkManager.kickUser(userId, clanId, recipientId, callback, errorCallback);
    }

    @Override
    public void leaveClan(long clanId, long userId, Action<Boolean> callback,
                          Action<ErrorInfo> errorCallback) {
        this.networkManager.leaveClan(clanId, userId, callback, errorCallback);
    }

    @Override
    public void promoteUser(long userId, long clanId, long recipientId, Action<Boolean> callback,
                            Action<ErrorInfo> errorCallback) {
        this.networkManager.promoteUser(userId, clanId, recipientId, callback, errorCallback);
    }

    @Override
    public void requestResource(long userId, long clanId, BigDecimal amount, Action<Boolean> callback,
                                Action<ErrorInfo> errorCallback) {
        this.networkManager.requestResource(userId, clanId, amount, callback, errorCallback);
    }

    @Override
    public void searchClan(String name, int amount, boolean friendly, BigDecimal score,
                           Action<List<Clan>> callback, Action<ErrorInfo> errorCallback) {
        this.networkManager.searchClan(name, amount, friendly, score, callback, errorCallback);
    }

    @Override
    public void sendMessage(long clanId, String message, Action<Boolean> callback,
                            Action<ErrorInfo> errorCallback) {
        this.networkManager.sendMessage(clanId, message, callback, errorCallback);
    }

    @Override
    public void updateClan(ModifiableClan modifiableClan, Action<Clan> callback,
                           Action<ErrorInfo> errorCallback) {
        this.networkManager.updateClan(modifiableClan, callback, errorCallback);
    }

    @Override
    public void updateScore(BigDecimal amount, long userId, long clanId,
                            Action<BigDecimal> callback, Action<ErrorInfo> errorCallback) {
        this.networkManager.updateScore(amount, userId, clanId, callback, errorCallback);
    }


}
