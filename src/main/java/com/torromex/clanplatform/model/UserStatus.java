/*
 * Lists member ranks, each with an access level and a localization key, and maps server role
 * numbers back to ranks through a static map filled once at load.
 */
package com.torromex.clanplatform.model;

import java.util.HashMap;
import java.util.Map;

public enum UserStatus
{
    /**
     * clanless has access level -1 and a null localization key.
     */
    clanless(-1, null),
    pending(0, "CLAN_MEMBER_RANK_PENDING"),
    member(1, "CLAN_MEMBER_RANK_DEFAULT"),
    moderator(2, "CLAN_MEMBER_RANK_MODERATOR"),
    admin(3, "CLAN_MEMBER_RANK_ADMIN");

    private static Map<Integer, UserStatus> map = new HashMap<Integer, UserStatus>();
    private int accessLevel;
    public final String localizationKey;

    static {
        for (UserStatus userStatus : UserStatus.values()) {
            map.put(userStatus.accessLevel, userStatus);
        }
    }

    UserStatus(int accessLevel, String localizationKey)
    {
        this.accessLevel = accessLevel;
        this.localizationKey = localizationKey;
    }

    /**
     * Returns admin for 3, for example, and null for any number outside -1 to 3.
     */
    public static UserStatus valueOf(int accessLevel)
    {
        return map.get(accessLevel);
    }

    public int getAccessLevel()
    {
        return accessLevel;
    }
}
