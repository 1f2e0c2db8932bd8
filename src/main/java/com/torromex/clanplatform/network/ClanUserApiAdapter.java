/*
 * Declares the member-level server calls under /clan-user/ as a public Retrofit 1 interface. Every
 * method is a form-encoded, asynchronous POST whose decoded ServerResponse reaches the Callback
 * passed last, right after the rand_key and key fields. Admin actions take an admin_id, a target
 * player_id and a clan_id, while the others act for the single player_id they send.
 */
package com.torromex.clanplatform.network;

import com.torromex.clanplatform.network.response.CheckResourceResponse;
import com.torromex.clanplatform.network.response.GetClanUserResponse;
import com.torromex.clanplatform.network.response.GiveResourceResponse;
import com.torromex.clanplatform.network.response.MainInfoResponse;
import com.torromex.clanplatform.network.response.ScoreUpdateResponse;
import com.torromex.clanplatform.network.response.ServerResponse;
import com.torromex.clanplatform.network.response.SuccessResponse;

import java.math.BigDecimal;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ClanUserApiAdapter {
    @FormUrlEncoded
    @POST("/clan-user/check-resource")
    void checkResource(@Field("player_id") long playerId, @Field("rand_key") String randKey,
                       @Field("key") String key,
                       Callback<ServerResponse<CheckResourceResponse>> cb);

    @FormUrlEncoded
    @POST("/clan-user/demote-user")
    void demoteUser(@Field("admin_id") long adminId, @Field("player_id") long playerId,
                    @Field("clan_id") long clanId, @Field("rand_key") String randKey,
                    @Field("key") String key,
                    Callback<ServerResponse<SuccessResponse>> cb);

    @FormUrlEncoded
    @POST("/clan-user/view")
    void getClanUser(@Field("player_id") long playerId, @Field("rand_key") String randKey,
                     @Field("key") String key,
                     Callback<ServerResponse<GetClanUserResponse>> cb);

    /**
     * with_top_reward is sent as an int flag rather than a boolean field.
     */
    @FormUrlEncoded
    @POST("/clan-user/main-info")
    void getMainInfo(@Field("player_id") long playerId, @Field("with_top_reward") int withReward,
                     @Field("rand_key") String randKey, @Field("key") String key,
                     Callback<ServerResponse<MainInfoResponse>> cb);

    /**
     * Sends request_id and resource_id, the same keys that a timeline entry's FeedItemContent
     * carries, plus the amount as a BigDecimal.
     */
    @FormUrlEncoded
    @POST("/clan-user/give-resource")
    void giveResource(@Field("player_id") long playerId, @Field("request_id") long requestId,
                      @Field("resource_id") long resourceId, @Field("value") BigDecimal value,
                      @Field("rand_key") String randKey, @Field("key") String key,
                      Callback<ServerResponse<GiveResourceResponse>> cb);

    @FormUrlEncoded
    @POST("/clan-user/grab-resource")
    void grabDonation(@Field("player_id") long playerId, @Field("donation_id") long donationId,
                      @Field("rand_key") String randKey, @Field("key") String key,
                      Callback<ServerResponse<SuccessResponse>> cb);

    /**
     * Batch form of grabDonation. Retrofit 1 repeats the donations[] field once per list element,
     * so three ids yield three donations[] pairs, and an empty list sends none.
     */
    @FormUrlEncoded
    @POST("/clan-user/grab-resources")
    void grabDonations(@Field("player_id") long playerId,
                       @Field("donations[]") List<Long> donationIds,
                       @Field("rand_key") String randKey, @Field("key") String key,
                       Callback<ServerResponse<SuccessResponse>> cb);

    /**
     * Joining sends the player's score along with the clan id.
     */
    @FormUrlEncoded
    @POST("/clan-user/join-clan")
    void joinClan(@Field("player_id") long playerId, @Field("clan_id") long clanId,
                  @Field("score") BigDecimal score, @Field("rand_key") String randKey,
                  @Field("key") String key,
                  Callback<ServerResponse<SuccessResponse>> cb);

    /**
     * Kick, promote and demote share one shape: admin_id, the target player_id and clan_id, each
     * answered with a SuccessResponse.
     */
    @FormUrlEncoded
    @POST("/clan-user/kick-user")
    void kickUser(@Field("admin_id") long adminId, @Field("player_id") long playerId,
                  @Field("clan_id") long clanId, @Field("rand_key") String randKey,
                  @Field("key") String key,
                  Callback<ServerResponse<SuccessResponse>> cb);

    @FormUrlEncoded
    @POST("/clan-user/leave-clan")
    void leaveClan(@Field("player_id") long playerId, @Field("clan_id") long clanId,
                   @Field("rand_key") String randKey, @Field("key") String key,
                   Callback<ServerResponse<SuccessResponse>> cb);

    @FormUrlEncoded
    @POST("/clan-user/promote-user")
    void promoteUser(@Field("admin_id") long adminId, @Field("player_id") long playerId,
                     @Field("clan_id") long clanId, @Field("rand_key") String randKey,
                     @Field("key") String key,
                     Callback<ServerResponse<SuccessResponse>> cb);

    /**
     * Unlike giveResource, a request carries no request_id and returns only a SuccessResponse.
     */
    @FormUrlEncoded
    @POST("/clan-user/request-resource")
    void requestResource(@Field("player_id") long playerId, @Field("resource_id") long resourceId,
                         @Field("value") BigDecimal value, @Field("rand_key") String randKey,
                         @Field("key") String key,
                         Callback<ServerResponse<SuccessResponse>> cb);

    /**
     * The form encoder URL-encodes the message text, so callers need not escape spaces or symbols.
     */
    @FormUrlEncoded
    @POST("/clan-user/send-message")
    void sendMessage(@Field("player_id") long playerId, @Field("message") String message,
                     @Field("rand_key") String randKey, @Field("key") String key,
                     Callback<ServerResponse<SuccessResponse>> cb);

    /**
     * score comes first here, unlike joinClan. On the wire only field names identify values, so
     * parameter order does not matter to the server.
     */
    @FormUrlEncoded
    @POST("/clan-user/update-score")
    void updateScore(@Field("score") BigDecimal score, @Field("player_id") long playerId,
                     @Field("clan_id") long clanId, @Field("rand_key") String randKey,
                     @Field("key") String key,
                     Callback<ServerResponse<ScoreUpdateResponse>> cb);
}
