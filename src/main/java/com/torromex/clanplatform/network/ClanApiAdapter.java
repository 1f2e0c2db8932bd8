/*
 * Declares the clan-level server calls as a Retrofit 1 interface. Each method becomes an
 * asynchronous POST to a /clan/ path, with its annotated parameters encoded as form fields or
 * multipart parts. The decoded ServerResponse wrapper is handed to the Callback passed last, and
 * since methods return void, results reach the caller only through that callback. All calls except
 * searchClan also send rand_key and key, and the interface is package-private, so only this
 * package can build a proxy from it.
 */
package com.torromex.clanplatform.network;

import com.torromex.clanplatform.network.response.ClanFeedInfoResponse;
import com.torromex.clanplatform.network.response.ClanFeedResponse;
import com.torromex.clanplatform.network.response.ClanTopResponse;
import com.torromex.clanplatform.network.response.CreateClanResponse;
import com.torromex.clanplatform.network.response.GetClanResponse;
import com.torromex.clanplatform.network.response.IncomingPlayersResponse;
import com.torromex.clanplatform.network.response.MineResponse;
import com.torromex.clanplatform.network.response.MiningInfoResponse;
import com.torromex.clanplatform.network.response.SearchClanResponse;
import com.torromex.clanplatform.network.response.ServerResponse;
import com.torromex.clanplatform.network.response.SuccessResponse;
import com.torromex.clanplatform.network.response.UpdateClanResponse;
import com.torromex.clanplatform.network.response.WorldClanTopResponse;

import java.math.BigDecimal;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedInput;

@SuppressWarnings("SameParameterValue")
interface ClanApiAdapter {
    /**
     * Sends money, player_id and clan_id to /clan/mine; the form encoder writes the BigDecimal
     * amount as its string form.
     */
    @FormUrlEncoded
    @POST("/clan/mine")
    void boostClanRating(@Field("money") BigDecimal moneyValue, @Field("player_id") long playerId,
                         @Field("clan_id") long clanId, @Field("rand_key") String randKey,
                         @Field("key") String key, Callback<ServerResponse<MineResponse>> cb);

    /**
     * Form-encoded clan creation where the icon is given as an int id; the bracketed clan[...]
     * names are sent as literal, URL-encoded form keys.
     */
    @FormUrlEncoded
    @POST("/clan/create")
    void createClan(@Field("clan[player_id]") long playerId,
                    @Field("clan[title]") String title,
                    @Field("clan[description]") String description,
                    @Field("clan[country]") String countryCode,
                    @Field("clan[join_requirement]") BigDecimal joinRequirement,
                    @Field("clan[is_public]") int isPublic,
                    @Field("clan[icon]") int iconId,
                    @Field("clan[android_icon]") String iconBase64,
                    @Field("rand_key") String randKey,
                    @Field("key") String key,
                    Callback<ServerResponse<CreateClanResponse>> cb);

    /**
     * Multipart twin of createClan, where a TypedInput uploads raw icon bytes as a part. The
     * overload is chosen at compile time by the static type of the seventh argument, so passing an
     * int selects the form-encoded version instead.
     */
    @Multipart
    @POST("/clan/create")
    void createClan(@Part("clan[player_id]") long playerId,
                    @Part("clan[title]") String title,
                    @Part("clan[description]") String description,
                    @Part("clan[country]") String countryCode,
                    @Part("clan[join_requirement]") BigDecimal joinRequirement,
                    @Part("clan[is_public]") int isPublic,
                    @Part("clan[icon]") TypedInput iconData,
                    @Part("clan[android_icon]") String iconBase64,
                    @Part("rand_key") String randKey,
                    @Part("key") String key,
                    Callback<ServerResponse<CreateClanResponse>> cb);

    /**
     * Requires admin_id together with clan_id; the reply carries only a SuccessResponse.
     */
    @FormUrlEncoded
    @POST("/clan/delete")
    void deleteClan(@Field("clan_id") long clanId, @Field("admin_id") long adminId,
                    @Field("rand_key") String randKey, @Field("key") String key,
                    Callback<ServerResponse<SuccessResponse>> cb);

    @FormUrlEncoded
    @POST("/clan/view")
    void getClan(@Field("id") long id, @Field("rand_key") String randKey, @Field("key") String key,
                 Callback<ServerResponse<GetClanResponse>> cb);

    /**
     * Timeline requests are paged by the int page field, sent alongside player_id and clan_id.
     */
    @FormUrlEncoded
    @POST("/clan/get-timeline")
    void getClanFeed(@Field("player_id") long playerId, @Field("clan_id") long clanId,
                     @Field("page") int page, @Field("rand_key") String randKey,
                     @Field("key") String key,
                     Callback<ServerResponse<ClanFeedResponse>> cb);

    @FormUrlEncoded
    @POST("/clan/timeline-info")
    void getClanFeedInfo(@Field("player_id") long playerId, @Field("rand_key") String randKey,
                         @Field("key") String key,
                         Callback<ServerResponse<ClanFeedInfoResponse>> cb);

    @FormUrlEncoded
    @POST("/clan/incoming-players")
    void getIncomingPlayers(@Field("admin_id") long adminId, @Field("clan_id") long clanId,
                            @Field("rand_key") String randKey, @Field("key") String key,
                            Callback<ServerResponse<IncomingPlayersResponse>> cb);

    /**
     * The local top is narrowed by country code. This call, the newbies top and the world top all
     * send user_clan_id together with the page.
     */
    @FormUrlEncoded
    @POST("/clan/local-top")
    void getLocalTopClans(@Field("country") String countryCode, @Field("page") int page,
                          @Field("user_clan_id") long userClanId, @Field("rand_key") String randKey,
                          @Field("key") String key,
                          Callback<ServerResponse<ClanTopResponse>> cb);

    @FormUrlEncoded
    @POST("/clan/mining-info")
    void getMiningInfo(@Field("clan_id") long clanId, @Field("rand_key") String randKey,
                       @Field("key") String key,
                       Callback<ServerResponse<MiningInfoResponse>> cb);

    @FormUrlEncoded
    @POST("/clan/newbies-top")
    void getNewbiesTopClans(@Field("page") int page,
                            @Field("user_clan_id") long userClanId,
                            @Field("rand_key") String randKey, @Field("key") String key,
                            Callback<ServerResponse<ClanTopResponse>> cb);

    /**
     * Differs from the other tops by the show_top int and by decoding into WorldClanTopResponse
     * instead of ClanTopResponse.
     */
    @FormUrlEncoded
    @POST("/clan/top")
    void getWorldTopClans(@Field("page") int page,
                          @Field("user_clan_id") long userClanId,
                          @Field("show_top") int showTop,
                          @Field("rand_key") String randKey, @Field("key") String key,
                          Callback<ServerResponse<WorldClanTopResponse>> cb);

    /**
     * The only call here without rand_key and key; can_join is an int flag, and score is sent with
     * the query text.
     */
    @FormUrlEncoded
    @POST("/clan/search")
    void searchClan(@Field("search") String text, @Field("page") int page,
                    @Field("can_join") int canJoinOnly, @Field("score") BigDecimal score,
                    Callback<ServerResponse<SearchClanResponse>> cb);

    /**
     * Both updateClan overloads are multipart, unlike the int-icon createClan. The clan id goes in
     * clan[id], while admin_id is sent outside the clan[...] names.
     */
    @Multipart
    @POST("/clan/update")
    void updateClan(@Part("clan[id]") long clanId,
                    @Part("admin_id") long adminId,
                    @Part("clan[title]") String title,
                    @Part("clan[description]") String description,
                    @Part("clan[country]") String countryCode,
                    @Part("clan[join_requirement]") BigDecimal joinRequirement,
                    @Part("clan[is_public]") int isPublic,
                    @Part("clan[icon]") int iconId,
                    @Part("clan[android_icon]") String iconBase64,
                    @Part("rand_key") String randKey,
                    @Part("key") String key,
                    Callback<ServerResponse<UpdateClanResponse>> cb);


    /**
     * Same update with the icon uploaded as a TypedInput part; as with createClan, the static type
     * of the seventh argument picks the overload.
     */
    @Multipart
    @POST("/clan/update")
    void updateClan(@Part("clan[id]") long clanId,
                    @Part("admin_id") long adminId,
                    @Part("clan[title]") String title,
                    @Part("clan[description]") String description,
                    @Part("clan[country]") String countryCode,
                    @Part("clan[join_requirement]") BigDecimal joinRequirement,
                    @Part("clan[is_public]") int isPublic,
                    @Part("clan[icon]") TypedInput iconData,
                    @Part("clan[android_icon]") String iconBase64,
                    @Part("rand_key") String randKey,
                    @Part("key") String key,
                    Callback<ServerResponse<UpdateClanResponse>> cb);
}
