/*
 * Links a clan's member list to the players cache by collecting each ClanUser id. It then either
 * invalidates those profiles or requests them all in one batch. A null clan or a null user list
 * makes either call do nothing, and when loading in that case neither callback is invoked.
 */
package com.torromex.clanplatform.ui.game;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.utils.delegates.Action;

import java.util.List;

/**
 * Cacher for clans data.
 */
class ClanCacher {
    /**
     * Time that clan profile up to date in milliseconds.
     */
    private static final long CLAN_CACHE_VALID_TIME = 120 * 1000;

    private PlayersCacher playersCacher;

    ClanCacher(PlayersCacher playersCacher) {
        this.playersCacher = playersCacher;
    }

    void invalidateClanProfiles(Clan clan) {
        if (clan != null) {
            List<ClanUser> clanUsers = clan.getUsers();
            if (clanUsers != null) {
                for (ClanUser clanUser : clanUsers) {
                    playersCacher.invalidate(clanUser.getId());
                }
            }
        }
    }

    void loadPlayerProfilesForClan(Clan clan, Action<List<PlayerProfile>> onSuccess, Runnable onError) {
        if (clan != null) {
            List<ClanUser> clanUsers = clan.getUsers();
            if (clanUsers != null) {
                // The ids keep the order of getUsers(); for example, three users fill indices 0, 1
                // and 2 of a three-slot array.
                long[] ids = new long[clanUsers.size()];
                int counter = 0;
                for (ClanUser user: clanUsers) {
                    ids[counter] = user.getId();
                    counter++;
                }
                playersCacher.getPlayerProfiles(ids, onSuccess, onError);
            }

        }
    }
}
