/*
 * Keys for the alertInfo map that each ClanAlert carries. Each key is the constant's own name.
 */
package com.torromex.clanplatform.ui.alertSystem;

public enum AlertInfo {
    actor("actor"),
    message("message"),
    callback("callback"),
    runnable("runnable"),
    userId("userId"),
    alignment("alignment"),
    vector2("vector2");

    public final String key;

    AlertInfo(String info) {
        key = info;
    }
}
