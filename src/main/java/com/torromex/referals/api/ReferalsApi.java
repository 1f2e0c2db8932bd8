/*
 * Retrofit implements this interface. Each method posts one form-encoded id field (user_id,
 * player_id or install_id), returns nothing, and later hands the parsed reply or an error to the
 * callback.
 */
package com.torromex.referals.api;

import com.torromex.digga.model.network.ServerAnswer;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Referral server calls (referrals_url). Every reply is wrapped in ServerAnswer.
 */
public interface ReferalsApi {

    @FormUrlEncoded
    @POST("/get_referal_link")
    void getReferalLink(@Field("user_id") String userId, Callback<ServerAnswer<LinkResponse>> callback);

    @FormUrlEncoded
    @POST("/get_reward")
    void getReward(@Field("player_id") String playerId, Callback<ServerAnswer<RewardResponse>> callback);

    @FormUrlEncoded
    @POST("/get_install_source")
    void getInstallSource(@Field("install_id") int installId, Callback<ServerAnswer<InstallSourceResponse>> callback);
}
