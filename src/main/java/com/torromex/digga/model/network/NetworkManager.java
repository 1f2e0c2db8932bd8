/*
 * Wraps the game server API for player creation, lookups, time, game start and player updates. The
 * constructor builds one Jackson mapper and two Retrofit clients, one on the main API URL and one
 * on the iOS API URL from GameConfiguration. The mapper is shared by response conversion and the
 * JSON built in updatePlayer. Each request method is asynchronous: it wraps its success and fail
 * delegates in a ServerAnswerCallback and returns at once. startGame and updatePlayer read player
 * state from CoreManager and sign requests with an MD5 over a random key, player values and
 * API_KEY.
 */
package com.torromex.digga.model.network;

import com.badlogic.gdx.Gdx;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.torromex.common.helpers.SecureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.friends.entity.LocalPlayer;
import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;
import com.torromex.digga.model.network.entity.ServerPlayerData;
import com.torromex.digga.model.network.entity.SocialData;
import com.torromex.digga.model.network.entity.responses.PlayerResponse;
import com.torromex.digga.model.network.entity.responses.PlayersListResponse;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

public class NetworkManager{

    private static final String API_KEY = "YOUR_API_KEY";
    private static final String LOG_TAG = NetworkManager.class.getSimpleName();
    private ObjectMapper mapper;
    private ServerService service;
    private IOSServerService iosService;

    // <editor-fold desc="Constructors">
    public NetworkManager(){

        mapper = new ObjectMapper();
        SimpleModule simpleModule = new SimpleModule();
        // Empty JSON text is read as an empty map
        simpleModule.addDeserializer(Map.class, new JsonDeserializer<Map>(){
            @Override
            public Map deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException{
                // An empty text value becomes an empty HashMap instead of a parse error, and any
                // other token is read as a HashMap.
                if (jp.getTextLength() == 0){
                    return getNullValue(ctxt);
                }
                return jp.readValueAs(HashMap.class);
            }

            @Override
            public Map getNullValue(DeserializationContext ctxt){
                // Jackson also uses this for a JSON null, so a null Map value arrives as an empty
                // HashMap.
                return new HashMap();
            }
        });
        mapper.registerModule(simpleModule);

        String apiUrl = GameConfiguration.getInstance().getApiUrl();
        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(apiUrl).setConverter(new JacksonConverter(mapper));
        service = builder.build().create(ServerService.class);
        // The builder is reused, so the second client keeps the Jackson converter and only the
        // endpoint changes.
        builder.setEndpoint(GameConfiguration.getInstance().getIosApiUrl());
        iosService = builder.build().create(IOSServerService.class);
    }
    // </editor-fold>


    // <editor-fold desc="Private Methods">
    private String generateKey(String key, String playerId) throws NoSuchAlgorithmException{
        // Concatenates key, playerId and API_KEY in that order, so key ab and id 7 hash the string
        // ab7 followed by API_KEY.
        return SecureHelper.generateMD5(key + playerId + API_KEY);
    }

    private String generateRandomKey(){
        return SecureHelper.generateRandomSimpleKey();
    }

    private String getTokenKey(){
        String tokenKey;
        // The form field name for the push token depends on the platform. On any other platform it
        // is null, and updatePlayer then sends no token.
        switch (Gdx.app.getType()){
            case Android:
                tokenKey = "and_token";
                break;
            case iOS:
                tokenKey = "token";
                break;
            default:
                tokenKey = null;
                break;
        }
        return tokenKey;
    }

    private String sanitizeString(String value){
        // Strips square brackets, parentheses and double quotes, so Bob ("x") becomes Bob x.
        return value == null ? null : value.replaceAll("[\\[\\]\\(\\)\"]", "");
    }
    // </editor-fold>


    // <editor-fold desc="Public Methods">
    public void createPlayer(Action<String> success, Action<ErrorData> fail){
        // The answer map's player_id value is cast to String; if the key is absent, success
        // receives null.
        service.createPlayer(new ServerAnswerCallback<Map<String,Object>>(
                response -> DelegateHelper.invoke(success, (String) response.get("player_id")),
                fail
        ));
    }

    public String generateMD5WithApiKey(String format, String parameter) throws NoSuchAlgorithmException{
        // The format receives API_KEY as its first argument and parameter as its second, so %s-%s
        // hashes API_KEY-parameter.
        return SecureHelper.generateMD5(String.format(format, API_KEY, parameter));
    }

    public void getIosPlayerById(String playerId, Action<ServerPlayerData> success, Action<ErrorData> fail){
        iosService.getPlayerById(
                playerId,
                new ServerAnswerCallback<PlayerResponse>(
                        response -> DelegateHelper.invoke(success, response.getPlayer()),
                        data -> DelegateHelper.invoke(fail, data)
                )
        );
    }

    public void getIosPlayerByIds(Iterable<String> playerIds, Action<List<ServerPlayerData>> success, Action<ErrorData> fail){
        iosService.getPlayerByIds(
                playerIds,
                new ServerAnswerCallback<PlayersListResponse>(
                        response -> DelegateHelper.invoke(success, response.getPlayers()),
                        data -> DelegateHelper.invoke(fail, data)
                )
        );
    }

    public void getPlayerById(String playerId, Action<ServerPlayerData> success, Action<ErrorData> fail){
        service.getPlayerById(
                playerId,
                new ServerAnswerCallback<PlayerResponse>(
                        response -> DelegateHelper.invoke(success, response.getPlayer()),
                        fail
                )
        );
    }

    public void getPlayerByIds(Iterable<String> playerIds, Action<List<ServerPlayerData>> success, Action<ErrorData> fail){
        service.getPlayerByIds(
                playerIds,
                new ServerAnswerCallback<PlayersListResponse>(
                        response -> DelegateHelper.invoke(success, response.getPlayers()),
                        fail
                )
        );
    }

    public void getPlayerByLeague(int leagueId, Action<List<ServerPlayerData>> success, Action<ErrorData> fail){
        service.getPlayersByLeague(
                leagueId,
                new ServerAnswerCallback<PlayersListResponse>(
                        response -> DelegateHelper.invoke(success, response.getPlayers()),
                        fail
                )
        );
    }

    public void getPlayersBySocialIds(Iterable<String> socIds, String socNetwork, Action<List<ServerPlayerData>> success, Action<ErrorData> fail){
        service.getPlayersBySocialIds(
                socIds, socNetwork,
                new ServerAnswerCallback<PlayersListResponse>(
                        response -> DelegateHelper.invoke(success, response.getPlayers()),
                        fail
                )
        );
    }

    public void getTime(String randomKey, Action<Map<String, Object>> success, Action<ErrorData> fail){
        // The diamond infers Map<String, Object> from success, so the raw answer map is passed
        // through unchanged.
        service.getTime(
                randomKey,
                new ServerAnswerCallback<>(
                        success,
                        fail
                )
        );
    }

    public void startGame(String randomKey, Action<Map<String, Object>> success, Action<ErrorData> fail){
        String playerId = CoreManager.getInstance().getGeneralManager().getState().getPlayerId();
        String key = "";
        // If MD5 is unavailable, the key stays empty and the request is still sent.
        try{
            key = generateKey(randomKey, playerId);
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        service.getStart(
                playerId,
                GameConfiguration.getInstance().getVersion(),
                randomKey,
                key,
                new ServerAnswerCallback<>(
                        success,
                        fail
                )
        );
    }

    public void updatePlayer(Map<String, Object> data, Runnable success, Action<ErrorData> fail){
        // When no player id is stored, nothing is sent and neither callback runs.
        if (CoreManager.getInstance().getGeneralManager().getState().getPlayerId() == null)
            return;

        String playerId = CoreManager.getInstance().getGeneralManager().getState().getPlayerId();
        // The score is sent in full but truncated to an int in the signature below.
        double score = LocalPlayer.getLocalScore();
        String playerToken = CoreManager.getInstance().getGeneralManager().getState().getPushToken();
        String playerName = CoreManager.getInstance().getGeneralManager().getState().getPlayerNick();
        List<SocialData> socialIds = new ArrayList<>();

        // Only the Vk id is collected, so socialIds holds at most one entry.
        if (CoreManager.getInstance().getGeneralManager().getState().getPlayerVkId() != null)
            socialIds.add(new SocialData(
                    SocialNetworkType.Vk.serverName,
                    CoreManager.getInstance().getGeneralManager().getState().getPlayerVkId()
            ));

        Map<String, String> postData = new HashMap<>();
        // The form uses bracketed field names such as Player[nick]. It is built in a HashMap, so
        // field order is not fixed.
        postData.put("Player[player_id]", playerId);
        postData.put("Player[score]", Double.toString(score));
        if (playerName != null)
            postData.put("Player[nick]", sanitizeString(playerName));
        // The log line runs even when tokenKey is null and no token field was added.
        if (playerToken != null){
            String tokenKey = getTokenKey();
            if (tokenKey != null)
                postData.put(String.format("Player[%s]", tokenKey), playerToken);

            Gdx.app.log(LOG_TAG, String.format("token sended - \"%s\"", tokenKey));
        }

        // Each entry is numbered by its index, so the first becomes Player[soc][0][network] and
        // Player[soc][0][soc_id].
        for (int i = 0; i < socialIds.size(); i++){
            SocialData snData = socialIds.get(i);
            postData.put(String.format("Player[soc][%d][network]", i), snData.getNetwork());
            postData.put(String.format("Player[soc][%d][soc_id]", i), snData.getNetworkId());
        }

        // Extra data is sent as one JSON string under Player[data]. If serialization fails, that
        // field is left out and the update is still sent.
        if (data != null && !data.isEmpty()){
            try{
                String json = mapper.writeValueAsString(data);
                postData.put("Player[data]", json);
            } catch (JsonProcessingException e){
                e.printStackTrace();
            }
        }

        String randomKey = generateRandomKey();
        String scId = "";
        try{
            // Signs the player id followed by the truncated score: id p1 and score 12.7 give p112,
            // hashed as randomKey + p112 + API_KEY.
            scId = generateKey(randomKey, String.format("%s%s", playerId, (int) score));
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        // success is a Runnable, so the server's answer map is discarded on success.
        service.updatePlayer(
                postData,
                GameConfiguration.getInstance().getVersion(),
                randomKey,
                scId,
                new ServerAnswerCallback<Map<String, Object>>(
                        response -> DelegateHelper.run(success),
                        errorData -> DelegateHelper.invoke(fail, errorData)
                )
        );
    }
    // </editor-fold>
}
