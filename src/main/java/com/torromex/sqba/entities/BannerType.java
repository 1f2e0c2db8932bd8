package com.torromex.sqba.entities;

/**
 * Banner kind a client asks for in the version check (sent by name) and a banner carries.
 */
public enum BannerType {
    NONE
}
