/*
 * Lists each config file with its path, used for both internal and local storage.
 */
package com.torromex.digga.model.core.configuration.loader;

public enum ConfigType {

    Game("defaults.json"),
    Clans("clans/clan_defaults.json");

    final String configPath;

    ConfigType(String configPath) {
        this.configPath = configPath;
    }

}
