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
     * @param clanId  user clan id
     */
    void checkResource(long clanId, Action<Map<Long, ResourceRequest>> callback,
                       Action<ErrorInfo> errorCallback);


    /**
     * Results arrive through callback and failures through errorCallback as an ErrorInfo; none of
     * these methods returns a value directly.
     */
    void createClan(ModifiableClan modifiableClan, Action<Clan> callback,
                    Action<ErrorInfo> errorCallback);

    /**
     * Takes the whole ModifiableClan rather than an id.
     */
    void deleteClan(ModifiableClan modifiableClan, Action<Boolean> callback,
                    Action<ErrorInfo> errorCallback);

    void demoteUser(long demoteId, long clanId, long userId, Action<Boolean> callback,
                    Action<ErrorInfo> errorCallback);

    /**
     * ClanPlatform passes the id straight to NetworkManager.
     */
    void getClan(long clanId, Action<Clan> callback, Action<ErrorInfo> errorCallback);

    /**
     * Get clan's feed.
     *
     * @param clanId identifier of a clan
     */
    void getClanFeed(long clanId, long fromTs, int top, Action<List<FeedItem>> callback,
                     Action<ErrorInfo> errorCallback);

    void getClanFeedInfo(long clanId, Action<FeedInfo> callback, Action<ErrorInfo> errorCallback);

    void getClanUser(long userId, Action<ServerUser> callback, Action<ErrorInfo> errorCallback);

    /**
     * ClanPlatform uses the first long as the clan id and the second as the number of players.
     */
    void getIncomingPlayers(long userId, long clanId, Action<List<ClanUser>> callback,
                            Action<ErrorInfo> errorCallback);

    /**
     * The first argument is a String; ClanPlatform sends it as the region.
     */
    void getLocalClanTop(String userId, int top, long clanId, Action<ClanTop> callback,
                         Action<ErrorInfo> errorCallback);

    /**
     * @param userId account user clan identificator
     */
    void getMainInfo(long userId, boolean rating, Action<MainInfo> callback,
                     Action<ErrorInfo> errorCallback);

    /**
     * Get mining info.
     *
     * @param userId account user clan identificator
     */
    void getMiningInfo(long userId, Action<MiningInfo> callback, Action<ErrorInfo> errorCallback);

    void getNewbiesClanTop(int top, long userId, Action<ClanTop> callback,
                           Action<ErrorInfo> errorCallback);

    void getWorldClanTop(int top, long userId, Action<WorldClanTop> callback,
                         Action<ErrorInfo> errorCallback);


    void giveResource(long userId, long clanId, long recipientId, BigDecimal amount,
                      Action<ResourceTransition> callback, Action<ErrorInfo> errorCallback);

    /**
     * ClanPlatform sends the first long as the donation id and the second as the clan id.
     */
    void grabDonation(long userId, long donationId, Action<Boolean> callback,
                      Action<ErrorInfo> errorCallback);

    void grabDonations(long userId, List<Long> donationIds,
                       Action<Boolean> callback, Action<ErrorInfo> errorCallback);
    /**
     * ClanPlatform sends this overload with a contribution of BigDecimal.ZERO. It treats the first
     * long as the clan id.
     */
    void joinClan(long userId, long clanId, Action<Boolean> callback, Action<ErrorInfo> errorCallback);
    /**
     * ClanPlatform treats the first long as the clan id and the second as the user id.
     */
    void joinClan(long userId, long clanId, BigDecimal contribution, Action<Boolean> callback, Action<ErrorInfo> errorCallback);
    void kickUser(long userId, long clanId, long recipientId, Action<Boolean> callback,
                  Action<ErrorInfo> errorCallback);

    void leaveClan(long clanId, long userId, Action<Boolean> callback,
                   Action<ErrorInfo> errorCallback);

    /**
     * ClanPlatform forwards these as the acting user id, the clan id and the recipient id.
     */
    void promoteUser(long demoteId, long clanId, long userId, Action<Boolean> callback,
                     Action<ErrorInfo> errorCallback);

    void requestResource(long userId, long clanId, BigDecimal amount, Action<Boolean> callback,
                         Action<ErrorInfo> errorCallback);

    /**
     * ClanPlatform forwards the int as the result amount.
     */
    void searchClan(String name, int top, boolean friendly, BigDecimal score, Action<List<Clan>> callback,
                    Action<ErrorInfo> errorCallback);

    void sendMessage(long clanId, String message, Action<Boolean> callback,
                     Action<ErrorInfo> errorCallback);

    void updateClan(ModifiableClan modifiableClan, Action<Clan> callback,
                    Action<ErrorInfo> errorCallback);

    void updateScore(BigDecimal amount, long userId, long clanId, Action<BigDecimal> callback,
                     Action<ErrorInfo> errorCallback);
}
