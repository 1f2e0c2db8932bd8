package com.torromex.clanplatform.network.response;

import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.model.ServerUser;

/**
 * The response is itself a ServerUser; the overrides only add deprecation and return the inherited
 * values unchanged.
 */
public class GetClanUserResponse extends ServerUser {

    /**
     * Get clan title
     *
     * @return clan title
     */
    @Deprecated
    @Override
    public String getClanTitle() {
        return super.getClanTitle();
    }

    /**
     * Get clan user object
     *
     * @return ClanUser object
     */
    @Deprecated
    @Override
    public ClanUser getClanUser() {
        return super.getClanUser();
    }

    /**
     * Get id of user who kicked
     *
     * @return id
     */
    @Deprecated
    @Override
    public long getKickedById() {
        return super.getKickedById();
    }

    /**
     * Returns this same object typed as ServerUser, not a copy.
     */
    public ServerUser getServerUser() {
        return this;
    }

    /**
     * Get server user state info
     *
     * @return ServerUserState object
     */
    @Deprecated
    @Override
    public ServerUserState getState() {
        return super.getState();
    }
}
