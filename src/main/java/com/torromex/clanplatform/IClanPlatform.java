/*
 * Declares the callback-based clan API that ClanPlatform implements by forwarding to
 * NetworkManager. Every method returns void and takes a success Action typed to its result plus an
 * Action<ErrorInfo> for failures, so results come through those callbacks rather than as return
 * values. Ids are plain longs, and amounts and scores are BigDecimal.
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
import com.torromex.utils.delegates.Action;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Provides platform methods for applications.
 */
public interface IClanPlatform {

    /**
     * <p>Boosts your clan rating.
     *
     * @param amount  boost amount
     * @param userId  user identificator
     * @param clanId  user clan identificator
     */
    void boostClanRating(BigDecimal amount, long userId, long clanId,
                         Action<Boolean> callback, Action<ErrorInfo> errorCallback);

    /**
     * Get requested resources.
     * <p>Map of request resources,
     * value {@link ResourceRequest} object
     *
     * @param userId user id
     */
    void checkResource(long userId, Action<Map<Long, ResourceRequest>> callback,
                       Action<ErrorInfo> errorCallback);


    /**
     * Creation takes a ModifiableClan and reports the resulting Clan through the callback.
     */
    void createClan(ModifiableClan modifiableClan, Action<Clan> callback,
                    Action<ErrorInfo> errorCallback);

    /**
     * Deletion takes the same ModifiableClan type as creation but reports only a Boolean.
     */
    void deleteClan(ModifiableClan modifiableClan, Action<Boolean> callback,
                    Action<ErrorInfo> errorCallback);

    /**
     * Shares its adminId, memberId, clanId parameter order with kickUser and promoteUser.
     */
    void demoteUser(long adminId, long memberId, long clanId, Action<Boolean> callback,
                    Action<ErrorInfo> errorCallback);

    /**
     * Looks a clan up by id alone, with no user id, unlike getClanFeed and getIncomingPlayers.
     */
    void getClan(long clanId, Action<Clan> callback, Action<ErrorInfo> errorCallback);

    /**
     * Get clan's feed.
     *
     * @param clanId identifier of a clan
     */
    void getClanFeed(long clanId, long userId, int page, Action<List<FeedItem>> callback,
                     Action<ErrorInfo> errorCallback);

    /**
     * Takes only a user id and reports a FeedInfo, unlike getClanFeed, which needs a clan id and
     * page and reports a List of FeedItem.
     */
    void getClanFeedInfo(long userId, Action<FeedInfo> callback, Action<ErrorInfo> errorCallback);

    /**
     * Reports a ServerUser, not the ClanUser type used in getIncomingPlayers lists.
     */
    void getClanUser(long userId, Action<ServerUser> callback, Action<ErrorInfo> errorCallback);

    /**
     * Takes an admin id alongside the clan id and reports a List of ClanUser.
     */
    void getIncomingPlayers(long adminId, long clanId, Action<List<ClanUser>> callback,
                            Action<ErrorInfo> errorCallback);

    /**
     * The only ranking call with a region String; page and clanId follow it in the same order as
     * in the other two ranking calls.
     */
    void getLocalClanTop(String region, int page, long clanId, Action<ClanTop> callback,
                         Action<ErrorInfo> errorCallback);

    /**
     * @param userId user id
     */
    void getMainInfo(long userId, boolean withTopReward, Action<MainInfo> callback,
                     Action<ErrorInfo> errorCallback);

    /**
     * Get mining info.
     *
     * @param clanId clan id
     */
    void getMiningInfo(long clanId, Action<MiningInfo> callback, Action<ErrorInfo> errorCallback);

    void getNewbiesClanTop(int page, long clanId, Action<ClanTop> callback,
                           Action<ErrorInfo> errorCallback);

    /**
     * Same parameters as getNewbiesClanTop but reports a WorldClanTop rather than a ClanTop.
     */
    void getWorldClanTop(int page, long clanId, Action<WorldClanTop> callback,
                         Action<ErrorInfo> errorCallback);


    /**
     * Reports a ResourceTransition, where requestResource, which takes the same userId, resourceId
     * and amount, reports only a Boolean.
     */
    void giveResource(long userId, long requestId, long resourceId, BigDecimal amount,
                      Action<ResourceTransition> callback, Action<ErrorInfo> errorCallback);

    void grabDonation(long userId, long donationId, Action<Boolean> callback,
                      Action<ErrorInfo> errorCallback);

    /**
     * Batch form of grabDonation: one user id with a List of donation ids, with a Boolean callback
     * like the single form.
     */
    void grabDonations(long userId, List<Long> donationIds,
                       Action<Boolean> callback, Action<ErrorInfo> errorCallback);
    /**
     * ClanPlatform sends this overload with a score of BigDecimal.ZERO.
     */
    void joinClan(long userId, long clanId, Action<Boolean> callback, Action<ErrorInfo> errorCallback);
    /**
     * ClanPlatform passes this score through unchanged.
     */
    void joinClan(long userId, long clanId, BigDecimal score, Action<Boolean> callback, Action<ErrorInfo> errorCallback);
    void kickUser(long adminId, long memberId, long clanId, Action<Boolean> callback,
                  Action<ErrorInfo> errorCallback);

    void leaveClan(long userId, long clanId, Action<Boolean> callback,
                   Action<ErrorInfo> errorCallback);

    /**
     * ClanPlatform forwards these as the acting admin id, the member id and the clan id.
     */
    void promoteUser(long adminId, long memberId, long clanId, Action<Boolean> callback,
                     Action<ErrorInfo> errorCallback);

    void requestResource(long userId, long resourceId, BigDecimal amount, Action<Boolean> callback,
                         Action<ErrorInfo> errorCallback);

    /**
     * canJoinOnly and score are passed alongside the name and page; ClanPlatform forwards all four
     * in this order.
     */
    void searchClan(String name, int page, boolean canJoinOnly, BigDecimal score, Action<List<Clan>> callback,
                    Action<ErrorInfo> errorCallback);

    void sendMessage(long userId, String message, Action<Boolean> callback,
                     Action<ErrorInfo> errorCallback);

    void updateClan(ModifiableClan modifiableClan, Action<Clan> callback,
                    Action<ErrorInfo> errorCallback);

    /**
     * Reports a BigDecimal through the callback, unlike boostClanRating, which takes the same
     * amount, userId and clanId and reports a Boolean.
     */
    void updateScore(BigDecimal amount, long userId, long clanId, Action<BigDecimal> callback,
                     Action<ErrorInfo> errorCallback);
}
