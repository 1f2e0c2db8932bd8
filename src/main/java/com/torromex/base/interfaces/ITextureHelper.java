/*
 * Gives access to the default texture atlas, an actor rendered to a texture, and a white texture.
 */
package com.torromex.base.interfaces;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ITextureHelper {
    TextureAtlas getDefaultAtlas();
    Texture getScreenshot(Actor actor);
    Texture white();
}
