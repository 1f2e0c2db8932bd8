package com.torromex.digga.controller.music;

/**
 * Background tracks and their asset paths. The mixer loads every theme as Music and loops them
 * together, keeping only the chosen one audible.
 */
public enum MusicTheme {
    MainTheme("music/main_theme.mp3"),
    ShopTheme("music/shop_theme.mp3");

    public final String path;

    MusicTheme(String path) {
        this.path = path;
    }
}
