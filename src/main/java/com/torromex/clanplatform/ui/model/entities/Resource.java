/*
 * Pairs a resource id with its icon Drawable and a name key, all stored as given in the
 * constructor.
 */
package com.torromex.clanplatform.ui.model.entities;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Immutable resource entry.
 */
public class Resource {

    public final Drawable icon;
    public final String   nameKey;
    public final long     id;

    public Resource(long id, Drawable icon, String nameKey ){
        this.id = id;
        this.icon = icon;
        this.nameKey= nameKey;
    }

}
