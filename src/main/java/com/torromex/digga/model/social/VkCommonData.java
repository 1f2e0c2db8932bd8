/*
 * Fixed VK group ids; the getter returns a fresh copy on each call, so callers cannot change the
 * shared array.
 */
package com.torromex.digga.model.social;

import java.util.Arrays;

public final class VkCommonData {
    public static final long MAIN_GROUP_ID = 88730439;

    private static final long[] OTHER_GROUP_IDS = {
        78616012
    };

    private VkCommonData() {
    }

    public static long[] getOtherGroupIds() {
        return Arrays.copyOf(OTHER_GROUP_IDS, OTHER_GROUP_IDS.length);
    }

}
