/*
 * Keys under which SheetManager stores values in a sheet's info map.
 */
package com.torromex.clanplatform.ui.model.sheets;

public enum SheetInfo {
    callback("callback"),
    clan("clan"),
    clanId("clan_id"),
    playerProfile("playerProfile");

    public final String key;

    SheetInfo(String key) {
        this.key = key;
    }
}
