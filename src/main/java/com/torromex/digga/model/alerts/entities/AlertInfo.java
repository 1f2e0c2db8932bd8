/*
 * Each info entry holds a string key that can differ from its constant name, as with
 * diggerStatistic ("digger_stats") and tutorialActor ("tutorial_touch_rect").
 */
package com.torromex.digga.model.alerts.entities;

public enum AlertInfo {

    recipe("recipe"),
    chest("chest"),
    coins("coins"),
    crystals("crystals"),
    action("action"),
    image("image"),
    title("title"),
    block("block"),
    manual("manual"),
    minerals("minerals"),

    diggerParts("digger_parts"),
    diggerOldParts("digger_old_parts"),
    diggerStatistic("digger_stats"),
    diggerSharing("digger_alow_sharing"),

    fortuneResultOutcome("fortune_result_outcome"),

    tutorialActor("tutorial_touch_rect"),

    OfferSystemReward("offer_system_reward");

    public final String key;

    AlertInfo(String key) {
        this.key = key;
    }
}
