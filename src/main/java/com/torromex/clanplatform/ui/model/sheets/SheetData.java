/*
 * Immutable description of one sheet to show: its kind plus an optional info map. The map is
 * copied and wrapped read-only, so later changes to the caller's map don't reach it; a null map
 * stays null.
 */
package com.torromex.clanplatform.ui.model.sheets;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SheetData {
    public final Kind kind;
    public final Map<String, Object> info;

    public SheetData(Kind kind, Map<String, Object> info) {
        this.kind = kind;
        this.info = info == null ?
                null :
                Collections.unmodifiableMap(new HashMap<>(info)
        );
    }

    public enum Kind {
        Unknown,
        Clan,
        ClanList,
        ClanEditor,
        ClanSearch,
        Player,
        RequestResources,
        TakeResources,
        OtherGames
    }
}
