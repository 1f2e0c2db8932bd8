/*
 * Describes the user's clan state as sent by the server: the clan title, the user's ClanUser
 * record, the id of whoever kicked them, and a state. setState decodes the numeric "state" into
 * ServerUserState, whose static map links each server number to its constant.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Small model of the user's clan state as reported by the server
 */
public class ServerUser
{
    @JsonProperty("clan_title")
    String clanTitle;

    @JsonProperty("clan_user")
    ClanUser clanUser;

    @JsonProperty("kicked_by")
    long kickedById;

    @JsonProperty("state")
    private ServerUserState state;

    public String getClanTitle()
    {
        return clanTitle;
    }

    public ClanUser getClanUser()
    {
        return clanUser;
    }

    public long getKickedById()
    {
        return kickedById;
    }

    public ServerUserState getState()
    {
        return state;
    }

    @JsonSetter("state")
    void setState(int value)
    {
        // Looks up the number, so 2 gives left; a number with no matching constant stores null.
        state = ServerUserState.valueOf(value);
    }

    public enum ServerUserState
    {
        clanMember(0),
        kicked(1),
        left(2),
        absolutelyNew(3),
        disband(4);

        private static Map<Integer, ServerUserState> map = new HashMap<Integer, ServerUserState>();
        /**
         * Fills the lookup map once, when the enum loads and after all constants exist.
         */
        static
        {
            for (ServerUserState serverUserState : ServerUserState.values())
            {
                map.put(serverUserState.serverValue, serverUserState);
            }
        }
        int serverValue;
        ServerUserState(int serverValue)
        {
            this.serverValue = serverValue;
        }

        /**
         * An int overload beside the built-in valueOf(String); it returns null for an unknown
         * number rather than throwing.
         */
        public static ServerUserState valueOf(int serverValue)
        {
            return map.get(serverValue);
        }
    }

}
