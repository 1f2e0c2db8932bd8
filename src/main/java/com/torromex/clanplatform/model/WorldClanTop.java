package com.torromex.clanplatform.model;

import com.torromex.clanplatform.network.response.TopClansContainer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * World clan top model
 */
public class WorldClanTop extends ClanTop {
    /**
     * The constructor always overwrites this. Unlike getTopClansList, a null passed in is returned
     * as null.
     */
    private List<CountryTopEntry> topCountries = Collections.emptyList();
    /**
     * May be null if the caller passes none.
     */
    private TopClansContainer rewardedTopClans;

    public WorldClanTop(Clan userClan, Map<Long, Clan> topClansMap, List<CountryTopEntry> topCountries, TopClansContainer rewardedTopClans) {
        super(userClan, topClansMap);
        this.topCountries = topCountries;
        this.rewardedTopClans = rewardedTopClans;
    }

    /**
     * Gets rewarded top clans
     *
     * @return TopClansContainer object with rewarded top clans
     */
    public TopClansContainer getRewardedTopClans() {
        return rewardedTopClans;
    }

    /**
     * Gets top countries list
     *
     * @return list with top countries information
     */
    public List<CountryTopEntry> getTopCountries() {
        return topCountries;
    }
}
