/*
 * Lists the sound effects with their asset paths; an entry may name a root type to form a group of
 * interchangeable variants.
 */
package com.torromex.digga.controller.music;

public enum SoundType {
    bonus("sounds/bonus_x8.wav"),
    complete("sounds/complete.wav"),
    filling("sounds/filling.wav"),
    noMoney("sounds/not_enough_money.wav"),
    tap("sounds/tap.wav"),
    tapMineral,
    tapMineral1(tapMineral, "sounds/tap_mineral_1.wav"),
    tapMineral2(tapMineral, "sounds/tap_mineral_2.wav"),
    tapMineral3(tapMineral, "sounds/tap_mineral_3.wav"),
    tapMineral4(tapMineral, "sounds/tap_mineral_4.wav"),
    tapMineral5(tapMineral, "sounds/tap_mineral_5.wav"),
    tapMineral6(tapMineral, "sounds/tap_mineral_6.wav");

    /**
     * Null for standalone sounds and for the root tapMineral; set to tapMineral for its six
     * variants.
     */
    public final SoundType rootType;
    public final String path;

    SoundType() {
        this(null, null);
    }

    SoundType(SoundType rootType, String path) {
        this.rootType = rootType;
        this.path = path;
    }

    SoundType(String path) {
        this(null, path);
    }
}
