package com.torromex.digga.model.game.entities.general.entities;

/**
 * The social network a player is linked to. serverName is how the game server names it.
 */
public enum SocialNetworkType {
    None("none"),
    Vk("vk");

    public final String serverName;

    SocialNetworkType(String serverName) {
        this.serverName = serverName;
    }
}
