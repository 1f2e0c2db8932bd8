package com.torromex.clanplatform.model;

import java.util.Collections;
import java.util.Map;

/**
 * Class that represents the top of clans and to which clan a user belongs.
 */
public class ClanTop {

    /**
     * The constructor always overwrites this, possibly with null, so the getter supplies the
     * fallback.
     */
    private Map<Long, Clan> topClansList = Collections.emptyMap();
    private Clan userClan;

    public ClanTop(Clan userClan, Map<Long, Clan> topClansList) {
        this.userClan = userClan;
        this.topClansList = topClansList;
    }

    /**
     * Gets map of clans (Clan.id - Clan)
     *
     * @return map of (Clan.id, Clan) pairs, empty if there is none
     */
    public Map<Long, Clan> getTopClansList() {
        // A null map becomes an immutable empty map, so callers cannot add to the result.
        return (topClansList != null) ? topClansList : Collections.<Long, Clan>emptyMap();
    }

    public Clan getUserClan() {
        return userClan;
    }
}
