package com.torromex.clanplatform.ui.alertSystem;

import java.util.Map;

/**
 * One queued alert: its kind and the values its controller reads, keyed by AlertInfo keys.
 */
public class ClanAlert {
    public final Kind kind;
    public final Map<String, Object> alertInfo;

    public ClanAlert(Kind kind, Map<String, Object> alertInfo) {
        this.kind = kind;
        this.alertInfo = alertInfo;
    }

    /**
     * A user menu or a symbol input is not queued twice. Every yes/no popup is kept, because each
     * carries its own callback.
     */
    public boolean isUnique() {
        return kind != Kind.PopupYesNo;
    }

    public enum Kind {
        PopupYesNo,
        UserMenu,
        ChangeClanSymbol
    }
}
