package com.torromex.clanplatform.ui.model.entities;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Immutable resource entry. The iconId argument is a Drawable, stored as icon.
 */
public class Resource {

    public final Drawable icon;
    public final String   nameKey;
    public final long     id;

    public Resource(long id, Drawable iconId, String nameKey ){
        this.id = id;
        icon = iconId;
        this.nameKey= nameKey;
    }

}
