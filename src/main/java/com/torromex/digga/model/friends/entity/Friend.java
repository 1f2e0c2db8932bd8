package com.torromex.digga.model.friends.entity;

import com.torromex.common.helpers.CastHelper;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.digger.ServerDiggerData;
import com.torromex.digga.model.network.entity.ServerPlayerData;
import com.torromex.digga.model.network.entity.SocialData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for friends (LocalFriend also used for local player).
 * Retrieves needed data from ServerPlayerData object.
 */

public class Friend {

    /**
     * All fields are left unset by the protected constructor, so a subclass using it must override
     * the getters it needs.
     */
    private String playerId;
    private String nick;
    private String imagePath;

    private Digger digger;

    private int league;
    private double score;

    // Only the player's current social network data gets here
    private List<SocialData> socialDataList = new ArrayList<>();

    /**
     * Used by the local player subclass, whose getters read live state instead of these fields.
     */
    protected Friend() {
    }

    public Friend(ServerPlayerData serverPlayerData) {
        playerId = serverPlayerData.getPlayerId();
        nick = serverPlayerData.getNickname();
        league = serverPlayerData.getLeague();
        score = serverPlayerData.getScore();

        // Extra player data may contain the digger and the current social account
        Map<String, Object> dataMap = serverPlayerData.getData();

        // Without extra data, digger and image path stay null and the social list stays empty.
        if (dataMap != null) {
            Object diggerObject = dataMap.get("digger");
            if (diggerObject != null) {
                // A "digger" entry that is not a Map is logged and skipped, so the rest of the
                // friend still loads with a null digger.
                try {
                    ServerDiggerData serverDiggerData = ServerDiggerData.fromMap((Map) diggerObject);
                    if (serverDiggerData != null) {
                        digger = Digger.fromServerData(serverDiggerData);
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            // Get player's social ID and retrieve avatar image path
            String network = CastHelper.as(dataMap.get("cur_network"), String.class);
            String socialId = CastHelper.as(dataMap.get("cur_soc_id"), String.class);

            // Both values are required, so the list never holds more than one entry and the image
            // path is set only together with it.
            if (network != null && socialId != null) {
                imagePath = String.format("http://api.vkontakte.ru/method/users.get?uids=id%s&fields=photo_100", socialId);
                socialDataList.add(new SocialData(network, socialId));
            }
        }
    }

    public Digger getDigger() {
        return digger;
    }

    /**
     * Returns full image path of player's avatar.
     *
     * @return full image path of player's avatar.
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * Returns player's league.
     *
     * @return player's league.
     */
    public int getLeague() {
        return league;
    }

    /**
     * Returns player's nick.
     *
     * @return player's nick.
     */
    public String getNick() {
        return nick;
    }

    /**
     * Returns player's ID.
     *
     * @return player's ID.
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Returns player's score.
     *
     * @return player's score
     */
    public double getScore() {
        return score;
    }
}
