package com.torromex.digga.model.gameservices.achieves;

/**
 * What a game-services achievement counts; read from the config "type" string.
 */
public enum GameServicesAchievementType {
    depth,
    coins,
    recipe,
    parts,
    license
}
