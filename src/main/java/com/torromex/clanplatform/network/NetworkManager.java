/*
 * Wraps the clan server's HTTP API in asynchronous calls that report back through success and
 * error actions. Most public methods follow the same path: draw a random nonce, sign chosen ids
 * with an MD5 over those ids, the nonce and the api key, then build a RetrofitCallback. That
 * callback turns the typed server response into a model value for successAction and hands
 * errorAction through unchanged. The request then goes to one of two Retrofit interfaces. Both
 * interfaces come from one builder, so they share the Jackson settings and the interceptor that
 * adds the os query parameter to every request.
 */
package com.torromex.clanplatform.network;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.clanplatform.common.SecurityHelper;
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
import com.torromex.clanplatform.network.response.CheckResourceResponse;
import com.torromex.clanplatform.network.response.ClanFeedInfoResponse;
import com.torromex.clanplatform.network.response.ClanFeedResponse;
import com.torromex.clanplatform.network.response.ClanTopResponse;
import com.torromex.clanplatform.network.response.CreateClanResponse;
import com.torromex.clanplatform.network.response.GetClanResponse;
import com.torromex.clanplatform.network.response.GetClanUserResponse;
import com.torromex.clanplatform.network.response.GiveResourceResponse;
import com.torromex.clanplatform.network.response.IncomingPlayersResponse;
import com.torromex.clanplatform.network.response.MainInfoResponse;
import com.torromex.clanplatform.network.response.MineResponse;
import com.torromex.clanplatform.network.response.MiningInfoResponse;
import com.torromex.clanplatform.network.response.ScoreUpdateResponse;
import com.torromex.clanplatform.network.response.SearchClanResponse;
import com.torromex.clanplatform.network.response.SuccessResponse;
import com.torromex.clanplatform.network.response.UpdateClanResponse;
import com.torromex.clanplatform.network.response.WorldClanTopResponse;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedByteArray;

/**
 * Holds only construction-time state (api key, os tag and the two Retrofit proxies), so after the
 * constructor returns any request method can be called in any order.
 */
public class NetworkManager {

    /**
     * Proxy for clan-level endpoints such as create, update, delete, tops, feed and mining info.
     */
    private ClanApiAdapter clanApiAdapter;
    /**
     * Proxy for member-level endpoints such as join, leave, kick, donations, resources and score;
     * it is also exposed through getClanUserApiAdapter.
     */
    private ClanUserApiAdapter clanUserApiAdapter;
    /**
     * Secret appended last to every signature string in generateMD5WithApiKey; the server must
     * hold the same value to check the hashes.
     */
    private String apiKey = "";
    /**
     * Sent as the "os" query parameter on every request by addCommonParameters.
     */
    private String os ;

    /**
     * isDebug only switches Retrofit logging between FULL, which includes headers and bodies, and
     * BASIC.
     */
    public NetworkManager(String endpoint, String apiKey, String os, boolean isDebug) {
        this.apiKey = apiKey;
        this.os = os;
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true); // empty array to null object
        // With NON_NULL, null fields of request objects are left out of the JSON this converter
        // writes.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        JacksonConverter jacksonConverter = new JacksonConverter(objectMapper);

        // The lambda reads the os field at request time, so every request from either proxy gets
        // the os parameter.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setConverter(jacksonConverter)
                .setLogLevel(isDebug ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(facade -> addCommonParameters(facade))
                .setEndpoint(endpoint);

        // setEndpoint is called again with the same endpoint before each build, so both adapters
        // point at one base URL.
        RestAdapter restAdapter = builder.setEndpoint(endpoint).build();
        clanApiAdapter = restAdapter.create(ClanApiAdapter.class);

        // Built from the same builder, so this adapter shares the converter, log level and
        // interceptor of the first one.
        RestAdapter clanUserRestRestAdapter = builder.setEndpoint(endpoint).build();
        clanUserApiAdapter = clanUserRestRestAdapter.create(ClanUserApiAdapter.class);
    }

    /**
     * Called by Retrofit for each outgoing request; it only appends os and adds no signature data.
     */
    final void addCommonParameters(RequestInterceptor.RequestFacade requestFacade) {
        requestFacade.addQueryParam("os", os);
    }

    /**
     * Produces the per-request nonce that goes into both the query and the hash.
     */
    private String generateSecureKey() {
        SecureRandom random = new SecureRandom();
        // A non-negative random number below 2^130 written in base 32, so it has at most 26
        // characters (130 / 5); leading zero bits make it shorter.
        return new BigInteger(130, random).toString(32);
    }

    /**
     * Signs clanId before userId, the reverse of the order they are passed to the endpoint; the
     * server must concatenate in that same order.
     */
    public void boostClanRating(BigDecimal money,
                                long userId,
                                long clanId,
                                final Action<Boolean> successAction,
                                final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        // If MD5 is unavailable, the exception is only printed and the request still goes out with
        // the initial clientHash value.
        try {
            clientHash = generateMD5WithApiKey(nonce, clanId, userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<MineResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    // Reports the server's own verdict as a boolean through successAction; a null
                    // response is reported as false rather than routed to errorAction.
                    if (response != null && response.isSuccessful()) {
                        DelegateHelper.invoke(successAction, true);
                    } else {
                        DelegateHelper.invoke(successAction, false);
                    }
                },
                errorAction);

        clanApiAdapter.boostClanRating(money, userId, clanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Only the admin id is signed, so title, description and icon fields are not covered by the
     * hash.
     */
    public void createClan(ModifiableClan createClan,
                           final Action<Clan> successAction,
                           final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String hash = "";

        try {
            hash = generateMD5WithApiKey(nonce, createClan.getAdminId());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The whole CreateClanResponse is passed as the Clan value, so CreateClanResponse must be
        // usable where a Clan is expected.
        RetrofitCallback<CreateClanResponse> retrofitCallback = new RetrofitCallback<>(response -> {
            DelegateHelper.invoke(successAction, response);
        }, errorAction);

        // Stays null if Jackson cannot serialize the icon, and that null is still sent.
        String iconString = null;
        try {
            // A fresh default mapper, not the constructor's NON_NULL one, so null fields inside
            // the icon appear in this string, and a null icon becomes the text "null".
            ObjectMapper objectMapper = new ObjectMapper();
            iconString = objectMapper.writeValueAsString(createClan.getIcon());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        byte[] iconFile = createClan.getIconFile();
        // A present, non-empty byte array picks the multipart overload that uploads the image;
        // otherwise the other overload is called with the literal 3 in the file position.
        if (iconFile != null && iconFile.length > 0) {
            // Sent as raw octet-stream bytes whatever the image format is.
            TypedByteArray typedByteArray = new TypedByteArray("application/octet-stream", iconFile) {

                @Override
                public String fileName() {
                    // Gives the multipart part a fixed file name, because the byte array has none
                    // of its own.
                    return "icon.jpg";
                }
            };

            // isPublic travels as 1 or 0, because the endpoint takes an int.
            clanApiAdapter.createClan(createClan.getAdminId(), createClan.getTitle(), createClan.getDescription(),
                    createClan.getCountry(), createClan.getJoinRequirement(),
                    createClan.isPublic() ? 1 : 0, typedByteArray, iconString, nonce, hash, retrofitCallback);
        } else {
            clanApiAdapter.createClan(createClan.getAdminId(), createClan.getTitle(), createClan.getDescription(),
                    createClan.getCountry(), createClan.getJoinRequirement(),
                    createClan.isPublic() ? 1 : 0 , 3 , iconString, nonce, hash, retrofitCallback);
        }
    }

    /**
     * Signs the admin id before the clan id, the opposite of updateClan's order, so the two
     * signatures differ for the same clan.
     */
    public void deleteClan(ModifiableClan deleteClan,
                           final Action<Boolean> successAction,
                           final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String hash = "";
        try {
            hash = generateMD5WithApiKey(nonce, deleteClan.getAdminId(), deleteClan.getId());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(response -> {
            // Reads isSuccessful straight off the response with no null check, unlike
            // boostClanRating.
            DelegateHelper.invoke(successAction, response.isSuccessful());
        }, errorAction);

        clanApiAdapter.deleteClan(deleteClan.getId(), deleteClan.getAdminId(), nonce, hash, retrofitCallback);
    }

    // Request signature: MD5 of the concatenated arguments, the nonce and the api key
    public String generateMD5WithApiKey(String nonce, Object ... args) throws NoSuchAlgorithmException {
        // Every argument is turned into text and appended in the given order, so callers and the
        // server must agree on argument order. With args (42, 7), nonce "n1" and key "K", the
        // string is "427n1K".
        String key = "";
        for (Object arg : args) {
            // String.valueOf writes null as "null" and uses toString for other objects, so a
            // BigDecimal keeps its scale: 10.50 and 10.5 sign differently.
            key = key.concat(String.valueOf(arg));
        }

        key = String.format("%s%s%s", key, nonce, apiKey);

        // The digest format depends on SecurityHelper.generateMD5, which is the only place that
        // hashes.
        return SecurityHelper.generateMD5(key);
    }

    /**
     * Signs only the clan id and passes the response's clan field, not the wrapper, to
     * successAction.
     */
    public void getClan(long clanId,
                        final Action<Clan> successAction,
                        final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, clanId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<GetClanResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.clan);
                },
                errorAction);

        clanApiAdapter.getClan(clanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * The page number is sent but not signed; the hash covers userId then clanId.
     */
    public void getClanFeed(long clanId,
                            long userId,
                            int page,
                            final Action<List<FeedItem>> successAction,
                            final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId, clanId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<ClanFeedResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    // Only the timeline list reaches the caller; other fields of ClanFeedResponse
                    // are dropped.
                    DelegateHelper.invoke(successAction, response.getTimeline());
                },
                errorAction);

        clanApiAdapter.getClanFeed(userId, clanId, page, nonce, clientHash, retrofitCallback);
    }

    /**
     * The full ClanFeedInfoResponse is passed as the FeedInfo, so that response type has to fit
     * where FeedInfo is expected.
     */
    public void getClanFeedInfo(long userId,
                                final Action<FeedInfo> successAction,
                                final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<ClanFeedInfoResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response);
                },
                errorAction);

        clanApiAdapter.getClanFeedInfo(userId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Follows the same icon handling as createClan but also sends the clan id and signs id then
     * adminId.
     */
    public void updateClan(ModifiableClan updateClan,
                           final Action<Clan> successAction,
                           final Action<ErrorInfo> errorAction) {
        String nonce = generateSecureKey();
        String hash = "";
        try {
            hash = generateMD5WithApiKey(nonce, updateClan.getId(), updateClan.getAdminId());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<UpdateClanResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    // An unsuccessful update is reported through successAction with null, not
                    // through errorAction, so callers must check for null.
                    if (response.isSuccessfull()) {
                        DelegateHelper.invoke(successAction, response.getUpdatedClan());
                    } else {
                        DelegateHelper.invoke(successAction, null);
                    }
                },
                errorAction);

        // Serialized with a default mapper just as in createClan; on failure the value stays null
        // and is still sent.
        String iconString = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            iconString = objectMapper.writeValueAsString(updateClan.getIcon());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        byte[] iconFile = updateClan.getIconFile();
        // Same test as in createClan, written as != 0; for an array length both mean non-empty.
        if (iconFile != null && iconFile.length != 0) {
            TypedByteArray typedByteArray = new TypedByteArray("application/octet-stream", iconFile) {

                @Override
                public String fileName() {
                    return "icon.jpg";
                }
            };

            clanApiAdapter.updateClan(updateClan.getId(), updateClan.getAdminId(), updateClan.getTitle(), updateClan.getDescription(),
                    updateClan.getCountry(), updateClan.getJoinRequirement(),
                    updateClan.isPublic() ? 1 : 0, typedByteArray, iconString, nonce, hash, retrofitCallback);
        } else {
            // The branch without an upload sends the literal 3 in the file slot, matching
            // createClan.
            clanApiAdapter.updateClan(updateClan.getId(), updateClan.getAdminId(), updateClan.getTitle(), updateClan.getDescription(),
                    updateClan.getCountry(), updateClan.getJoinRequirement(),
                    updateClan.isPublic() ? 1 : 0, 3, iconString, nonce, hash, retrofitCallback);
        }
    }

    /**
     * Signed as clanId then adminId; memberId is sent but not part of the hash, and kickUser and
     * promoteUser sign the same way.
     */
    public void demoteUser(long adminId,
                           long memberId,
                           long clanId,
                           final Action<Boolean> successAction,
                           final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, clanId, adminId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.isSuccessful());
                },
                errorAction);

        clanUserApiAdapter.demoteUser(adminId, memberId, clanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Signed as clanId then adminId, the reverse of the order the ids are sent in.
     */
    public void getIncomingPlayers(long adminId,
                                   long clanId,
                                   final Action<List<ClanUser>> successAction,
                                   final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, clanId, adminId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<IncomingPlayersResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    if (response.getPlayers() != null) {
                        // The players map's values are copied into a new LinkedList in the map's
                        // iteration order, and the keys are dropped.
                        DelegateHelper.invoke(successAction, new LinkedList<>(response.getPlayers().values()));
                    } else {
                        // A missing players map becomes an empty list, so successAction never
                        // receives null from this branch.
                        DelegateHelper.invoke(successAction, Collections.emptyList());
                    }

                },
                errorAction);

        clanApiAdapter.getIncomingPlayers(adminId, clanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Claims one donation; the hash covers userId then donationId.
     */
    public void grabDonation(long userId,
                             long donationId,
                             final Action<Boolean> successAction,
                             final Action<ErrorInfo> errorAction) {
        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId, donationId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.isSuccessful());
                },
                errorAction);

        clanUserApiAdapter.grabDonation(userId, donationId, nonce, clientHash, retrofitCallback);

    }

    /**
     * Only userId is signed; the list of donation ids is sent as given and is not part of the
     * hash.
     */
    public void grabDonations(long userId,
                              List<Long> donationIds,
                              final Action<Boolean> successAction,
                              final Action<ErrorInfo> errorAction) {
        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            // A single nonce and hash cover the whole batch, so one request claims all listed
            // donations.
            clientHash = generateMD5WithApiKey(nonce, userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.isSuccessful());
                },
                errorAction);

        clanUserApiAdapter.grabDonations(userId, donationIds, nonce, clientHash, retrofitCallback);
    }

    /**
     * Uses the same hash inputs as demoteUser and promoteUser, so the three differ only by
     * endpoint.
     */
    public void kickUser(long adminId,
                         long memberId,
                         long clanId,
                         final Action<Boolean> successAction,
                         final Action<ErrorInfo> errorAction) {
        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, clanId, adminId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.isSuccessful());
                },
                errorAction);

        clanUserApiAdapter.kickUser(adminId, memberId, clanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Callback and signing match kickUser; only the target endpoint differs.
     */
    public void promoteUser(long adminId,
                            long memberId,
                            long clanId,
                            final Action<Boolean> successAction,
                            final Action<ErrorInfo> errorAction) {
        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, clanId, adminId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(response -> {
            DelegateHelper.invoke(successAction, response.isSuccessful());
        }, errorAction);

        clanUserApiAdapter.promoteUser(adminId, memberId, clanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Only userId is signed; the result is a map keyed by Long as the server returns it.
     */
    public void checkResource(long userId,
                              final Action<Map<Long, ResourceRequest>> successAction,
                              final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<CheckResourceResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    // A null response becomes an empty map, but a response whose requests are null
                    // still passes null on.
                    DelegateHelper.invoke(successAction, response != null ? response.getRequests() : Collections.emptyMap());
                },
                errorAction);

        clanUserApiAdapter.checkResource(userId, nonce, clientHash, retrofitCallback);
    }

    /**
     * resourceId and amount are sent unsigned; the hash covers userId then requestId.
     */
    public void giveResource(long userId,
                             long requestId,
                             long resourceId,
                             BigDecimal amount,
                             final Action<ResourceTransition> successAction,
                             final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId, requestId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<GiveResourceResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    // On failure successAction receives null, so callers cannot tell a refusal
                    // from an empty result.
                    if (response.isSuccessful()) {
                        ResourceTransition resourceTransition = response.getResourceTransition();
                        // Stamps the caller's request id onto the returned transition before
                        // handing it on.
                        resourceTransition.setRequestId(requestId);
                        DelegateHelper.invoke(successAction, resourceTransition);
                    } else {
                        DelegateHelper.invoke(successAction, null);
                    }

                },
                errorAction);

        clanUserApiAdapter.giveResource(userId, requestId, resourceId, amount, nonce, clientHash, retrofitCallback);
    }

    /**
     * score is sent but not signed; the hash covers userId then clanId, the same inputs as
     * leaveClan.
     */
    public void joinClan(long userId,
                         long clanId,
                         BigDecimal score,
                         final Action<Boolean> successAction,
                         final Action<ErrorInfo> errorAction) {
        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId, clanId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(response -> {
            DelegateHelper.invoke(successAction, response.isSuccessful());
        }, errorAction);

        clanUserApiAdapter.joinClan(userId, clanId, score, nonce, clientHash, retrofitCallback);
    }

    /**
     * Signing matches joinClan, so the two calls differ only by endpoint and the score argument.
     */
    public void leaveClan(long userId,
                          long clanId,
                          final Action<Boolean> successAction,
                          final Action<ErrorInfo> errorAction) {
        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId, clanId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(response -> {
            DelegateHelper.invoke(successAction, response.isSuccessful());
        }, errorAction);

        clanUserApiAdapter.leaveClan(userId, clanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Neither resourceId nor amount is in the hash; only userId is signed.
     */
    public void requestResource(long userId,
                                long resourceId,
                                BigDecimal amount,
                                final Action<Boolean> successAction,
                                final Action<ErrorInfo> errorAction) {
        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.isSuccessful());
                },
                errorAction);

        clanUserApiAdapter.requestResource(userId, resourceId, amount, nonce, clientHash, retrofitCallback);
    }

    /**
     * The only request here sent without a nonce or hash, so it needs no api key.
     */
    public void searchClan(String title,
                           int page,
                           boolean canJoinOnly,
                           BigDecimal score,
                           final Action<List<Clan>> successAction,
                           final Action<ErrorInfo> errorAction) {

        RetrofitCallback<SearchClanResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.getClans());
                },
                errorAction);

        // canJoinOnly travels as 1 or 0, and score is passed unchanged, with no signing.
        clanApiAdapter.searchClan(title, page, canJoinOnly ? 1 : 0, score, retrofitCallback);
    }

    /**
     * The message text is not signed; only userId goes into the hash.
     */
    public void sendMessage(long userId,
                            String message,
                            final Action<Boolean> successAction,
                            final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<SuccessResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.isSuccessful());
                },
                errorAction);

        clanUserApiAdapter.sendMessage(userId, message, nonce, clientHash, retrofitCallback);
    }

    /**
     * The score is signed as text through String.valueOf, so its scale changes the hash. For
     * userId 7, clanId 3 and score 1.50, the signed prefix is "731.50".
     */
    public void updateScore(BigDecimal score,
                            long userId,
                            long clanId,
                            final Action<BigDecimal> successAction,
                            final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId, clanId, score);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<ScoreUpdateResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    // Only the clan score from the response is passed on, not the user's submitted
                    // score.
                    DelegateHelper.invoke(successAction, response.getClanScore());
                },
                errorAction);

        clanUserApiAdapter.updateScore(score, userId, clanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Returns the response's ServerUser and drops the wrapper.
     */
    public void getClanUser(long userId,
                            final Action<ServerUser> successAction,
                            final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<GetClanUserResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.getServerUser());
                },
                errorAction);

        clanUserApiAdapter.getClanUser(userId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Signs only userClanId; countryCode and page are sent unsigned.
     */
    public void getLocalClanTop(String countryCode,
                                int page,
                                long userClanId,
                                final Action<ClanTop> successAction,
                                final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userClanId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<ClanTopResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    // Builds a ClanTop from the user's own clan entry and the page of clans, in
                    // that order.
                    DelegateHelper.invoke(successAction, new ClanTop(response.getUserClan(), response.getClans()));
                },
                errorAction);

        clanApiAdapter.getLocalTopClans(countryCode, page, userClanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Same signing and result shape as getLocalClanTop, without a country filter.
     */
    public void getNewbiesClanTop(int page,
                                  long userClanId,
                                  final Action<ClanTop> successAction,
                                  final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userClanId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<ClanTopResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, new ClanTop(response.getUserClan(), response.getClans()));
                },
                errorAction);

        clanApiAdapter.getNewbiesTopClans(page, userClanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Signs only userClanId, like the other top lists.
     */
    public void getWorldClanTop(int page,
                                long userClanId,
                                final Action<WorldClanTop> successAction,
                                final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userClanId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<WorldClanTopResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    // Adds the country top and the top clans to the user clan and page, in the
                    // order the WorldClanTop constructor takes them.
                    DelegateHelper.invoke(successAction, new WorldClanTop(response.getUserClan(), response.getClans(),
                            response.getCountryTop(), response.getTopClans()));
                },
                errorAction);

        // The third argument is always the literal 1 from this method.
        clanApiAdapter.getWorldTopClans(page, userClanId, 1, nonce, clientHash, retrofitCallback);
    }

    /**
     * withTopReward travels as 1 or 0; only userId is signed.
     */
    public void getMainInfo(long userId,
                            boolean withTopReward,
                            final Action<MainInfo> successAction,
                            final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, userId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<MainInfoResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    DelegateHelper.invoke(successAction, response.getMainInfo());
                },
                errorAction);

        // Sent through the member-level adapter, though it is read-only.
        clanUserApiAdapter.getMainInfo(userId, withTopReward ? 1 : 0, nonce, clientHash, retrofitCallback);
    }

    /**
     * Signs only clanId and returns the mining info from the response.
     */
    public void getMiningInfo(long clanId,
                              final Action<MiningInfo> successAction,
                              final Action<ErrorInfo> errorAction) {

        String nonce = generateSecureKey();
        String clientHash = "";

        try {
            clientHash = generateMD5WithApiKey(nonce, clanId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        RetrofitCallback<MiningInfoResponse> retrofitCallback = new RetrofitCallback<>(
                response -> {
                    // A null response or a missing mining info both reach successAction as null,
                    // never errorAction.
                    if (response != null && response.getMiningInfo() != null) {
                        DelegateHelper.invoke(successAction, response.getMiningInfo());
                    } else {
                        DelegateHelper.invoke(successAction, null);
                    }
                },
                errorAction);

        clanApiAdapter.getMiningInfo(clanId, nonce, clientHash, retrofitCallback);
    }

    /**
     * Gives callers direct access to the member-level proxy; its calls still get the os parameter
     * but no nonce or hash from this class.
     */
    public ClanUserApiAdapter getClanUserApiAdapter() {
        return clanUserApiAdapter;
    }

}
