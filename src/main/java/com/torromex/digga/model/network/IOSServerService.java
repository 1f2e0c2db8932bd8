/*
 * Retrofit interface for the iOS API endpoint that posts form-encoded player lookups. Each method
 * returns at once and delivers a ServerAnswer to its Callback.
 */
package com.torromex.digga.model.network;

import com.torromex.digga.model.network.entity.responses.PlayerResponse;
import com.torromex.digga.model.network.entity.responses.PlayersListResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

interface IOSServerService{

    @FormUrlEncoded
    @POST("/player/get")
    void getPlayerById(
            @Field("player_id") String playerId,
            Callback<ServerAnswer<PlayerResponse>> callback
    );

    /**
     * Retrofit sends each id in the Iterable as a repeated player_ids[] form field.
     */
    @FormUrlEncoded
    @POST("/player/getByIds")
    void getPlayerByIds(
            @Field("player_ids[]") Iterable<String> playerIds,
            Callback<ServerAnswer<PlayersListResponse>> callback
    );

}
