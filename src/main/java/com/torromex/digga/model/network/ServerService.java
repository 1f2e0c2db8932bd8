/*
 * Declares the game server's player endpoints as a Retrofit interface, whose implementation
 * Retrofit generates. Each method runs asynchronously, returns nothing and delivers a
 * ServerAnswer-wrapped payload to its callback. Every call except createPlayer sends its arguments
 * as form-encoded POST fields.
 */
package com.torromex.digga.model.network;

import com.torromex.digga.model.network.entity.responses.PlayerResponse;
import com.torromex.digga.model.network.entity.responses.PlayersListResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

interface ServerService
{
	@FormUrlEncoded
	@POST("/player/get")
	void getPlayerById(@Field("player_id") String playerId, Callback<ServerAnswer<PlayerResponse>> callback);

	@FormUrlEncoded
	@POST("/player/getByLeague")
	void getPlayersByLeague(@Field("league") int league, Callback<ServerAnswer<PlayersListResponse>> callback);

	/**
	 * With an Iterable value, Retrofit sends one player_ids[] field per element.
	 */
	@FormUrlEncoded
	@POST("/player/getByIds")
	void getPlayerByIds(@Field("player_ids[]") Iterable<String> playerIds, Callback<ServerAnswer<PlayersListResponse>> callback);

	@FormUrlEncoded
	@POST("/player/getBySoc")
	void getPlayersBySocialIds(@Field("soc_id") Iterable<String> socialIds, @Field("network") String networkName, Callback<ServerAnswer<PlayersListResponse>> callback);

	@FormUrlEncoded
	@POST("/player/getstart")
	void getStart(@Field("player_id") String playerId, @Field("app_version") String appVersion, @Field("rand_key") String randKey, @Field("key") String key, Callback<ServerAnswer<Map<String, Object>>> callback);

	/**
	 * FieldMap adds each map entry as its own form field, beside app_version, rand_key and key.
	 */
	@FormUrlEncoded
	@POST("/player/update")
	void updatePlayer(@FieldMap Map<String, String> updates, @Field("app_version") String appVersion, @Field("rand_key") String randKey, @Field("key") String key, Callback<ServerAnswer<Map<String, Object>>> callback);

	/**
	 * There is no FormUrlEncoded here because the request takes no fields, so the POST carries no
	 * parameters.
	 */
	@POST("/player/create")
	void createPlayer(Callback<ServerAnswer<Map<String, Object>>> callback);

	@FormUrlEncoded
	@POST("/player/gettime")
	void getTime(@Field("rand_key") String randKey, Callback<ServerAnswer<Map<String, Object>>> callback);
}
