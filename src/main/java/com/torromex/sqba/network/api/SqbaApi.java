/*
 * Declares the form and multipart POST requests of the SQBA server for Retrofit to implement. Each
 * method returns nothing and later hands the parsed reply or an error to its callback. Most calls
 * repeat the same identity fields (app_id, key, qba_version, usually udid) and an action string.
 * The Android and iOS variants post to separate paths, with different field sets.
 */
package com.torromex.sqba.network.api;

import com.torromex.sqba.entities.BannerType;
import com.torromex.sqba.entities.UseTypeBonus;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * SQBA server calls (NetworkManager.getSqbaApi). Replies come asynchronously to the callback.
 */
public interface SqbaApi
{
    /**
     * In the version check, modules takes the JSON text from Modules.toString and client_type goes
     * as the enum's name; every other value is sent as form text.
     */
    @FormUrlEncoded
    @POST("/check_version_android")
    void checkVersionAndroid(@Field("app_id") String appId, @Field("udid") String udid, @Field("key") String key,
                             @Field("qba_version") float qbaVersion, @Field("version_exe") int versionExe,
                             @Field("revision") String revision, @Field("device_model") String deviceModel,
                             @Field("version_os") String versionOS, @Field("modules") String modules,
                             @Field("action") String action, @Field("client_type") BannerType clientType,
                             @Field("actually_banner") boolean actuallyBanner, Callback<CheckVersionResponse> callback);

    /**
     * The same fields as the Android check, sent to the iOS path; both checks parse into
     * CheckVersionResponse.
     */
    @FormUrlEncoded
    @POST("/check_version_ios")
    void checkVersionIos(@Field("app_id") String appId, @Field("udid") String udid, @Field("key") String key,
                         @Field("qba_version") float qbaVersion, @Field("version_exe") int versionExe,
                         @Field("revision") String revision, @Field("device_model") String deviceModel,
                         @Field("version_os") String versionOS, @Field("modules") String modules,
                         @Field("action") String action, @Field("client_type") BannerType clientType,
                         @Field("actually_banner") boolean actuallyBanner, Callback<CheckVersionResponse> callback);

    /**
     * price is a Float object, so passing null leaves the field out of the form instead of sending
     * 0.
     */
    @FormUrlEncoded
    @POST("/check_billing_android")
    void checkBillingAndroid(@Field("rand") String rand, @Field("hash") String hash, @Field("key") String key,
                             @Field("app_id") String appId, @Field("udid") String udid, @Field("price") Float price,
                             @Field("purchase_data") String purchaseData, @Field("signature") String signature,
                             @Field("action") String action, Callback<CheckBillingResponse> callback);

    /**
     * The iOS billing check orders its fields differently from the Android one. It sends
     * qba_version, app_data, application_username, amount and transaction_id in place of price,
     * purchase_data, signature and action. A null amount is likewise left out.
     */
    @FormUrlEncoded
    @POST("/check_billing_ios")
    void checkBillingIos(@Field("rand") String rand, @Field("hash") String hash, @Field("app_id") String appId,
                         @Field("udid") String udid, @Field("key") String key, @Field("qba_version") float qbaVersion,
                         @Field("app_data") String appData, @Field("application_username") String applicationUsername,
                         @Field("amount") Float amount, @Field("transaction_id") String transactionId,
                         Callback<CheckBillingResponse> callback);

    /**
     * type_bonus is sent as the enum's name, e.g. MASS, and the new code comes back inside
     * GenerateCodeResponse.
     */
    @FormUrlEncoded
    @POST("/generate_code_with_bonus")
    void generateCodeWithBonus(@Field("app_id") String appId, @Field("udid") String udid, @Field("key") String key,
                               @Field("qba_version") float qbaVersion, @Field("type_bonus") UseTypeBonus typeBonus,
                               @Field("clear_player_data") String clearPlayerData, @Field("action") String action,
                               Callback<GenerateCodeResponse> callback);

    /**
     * Sends a code back as generated_code. The reply is parsed by the adapter's shared mapper,
     * which skips keys it does not declare.
     */
    @FormUrlEncoded
    @POST("/use_generated_code")
    void useGeneratedCode(@Field("app_id") String appId, @Field("udid") String udid, @Field("key") String key,
                          @Field("qba_version") float qbaVersion, @Field("generated_code") String generatedCode,
                          @Field("action") String action, Callback<UseGeneratedCodeResponse> callback);

    /**
     * Uses multipart rather than form encoding so that the TypedFile in screen can be uploaded as
     * a file part. The other values go as separate parts, and the reply's active value is read
     * through SavingResponse.
     */
    @Multipart
    @POST("/save_info_about_new_game_android")
    void saveInfoAboutNewGameAndroid(@Part("app_id") String appId, @Part("key") String key,
                                     @Part("qba_version") float qbaVersion, @Part("app_name") String appName,
                                     @Part("screen") TypedFile screen, @Part("version_os") String versionOS,
                                     @Part("action") String action, @Part("short_describe") String shortDescribe,
                                     Callback<SavingResponse> callback);

    /**
     * The iOS counterpart, with the same parts, sent to its own path.
     */
    @Multipart
    @POST("/save_info_about_new_game_ios")
    void saveInfoAboutNewGameIos(@Part("app_id") String appId, @Part("key") String key,
                                 @Part("qba_version") float qbaVersion, @Part("app_name") String appName,
                                 @Part("screen") TypedFile screen, @Part("version_os") String versionOS,
                                 @Part("action") String action, @Part("short_describe") String shortDescribe,
                                 Callback<SavingResponse> callback);
}
