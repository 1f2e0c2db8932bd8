/*
 * Retrofit interface for the referral endpoints. Each call posts the player id as a form field and
 * hands the parsed reply to its callback instead of returning it.
 */
package com.torromex.sqba.network.referral_api;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Referral calls on the SQBA server (NetworkManager.getReferralsApi).
 */
public interface ReferralApi {

    @FormUrlEncoded
    @POST("/check_installation")
    void checkInstallation(@Field("player_id") int playerId, Callback<CheckInstallationResponse> callback);

    @FormUrlEncoded
    @POST("/get_referral_link")
    void getReferralLink(@Field("player_id") int playerId, Callback<GetReferralLinkResponse> callback);

    /**
     * The only call with a second form field, reward_id, which is sent next to player_id.
     */
    @FormUrlEncoded
    @POST("/take_reward")
    void takeReward(@Field("player_id") int playerId, @Field("reward_id") int rewardId, Callback<TakeRewardResponse> callback);
}
