package com.torromex.sqba.entities;

/**
 * How a generated bonus code may be used (sent by name).
 */
public enum UseTypeBonus {
    MASS
}
