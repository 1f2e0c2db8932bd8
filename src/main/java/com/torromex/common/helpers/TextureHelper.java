/*
 * Static helpers that build libGDX textures and scene2d drawables: 1x1 solid-colour textures,
 * textures and drawables loaded from internal asset paths, and an offscreen render of a single
 * actor. Every Texture returned is created anew on each call, and the caller owns it and must
 * dispose it. The two atlas paths are keys that callers pass to an AssetManager.
 */
package com.torromex.common.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ScreenUtils;

public final class TextureHelper {

    private TextureHelper() {}

    /**
     * Ratio of a target size to the nine-patch's base size, e.g. 60 over 30 gives 2; a baseSize of
     * zero yields Infinity or NaN by float division.
     */
    public static float calculateNinepatchScale(float size, float baseSize) {
        return size / baseSize;
    }

    /**
     * The int is read as packed RGBA8888, as Color's int constructor does.
     */
    public static Texture fromColor(int color) {
        return fromColor(new Color(color));
    }

    public static Texture fromColor(Color color) {

        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.fill();
        pixmap.setColor(color);
        pixmap.fill();

        // The pixel data is uploaded into the texture, so the pixmap can be disposed right after.
        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        return texture;
    }

    public static String getAlertSpritePackPath() {
        return "packs/alerts_sheet.atlas";
    }

    public static String getDefaultSpritePackPath() {
        return "packs/sprite_sheet.atlas";
    }

    public static Texture getInternalLinearTexture(String path) {
        return getInternalTexture(path, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public static Texture getInternalTexture(String path, Texture.TextureFilter filter) {
        return getInternalTexture(path, filter, filter);
    }

    /**
     * Loads a fresh Texture from internal files on every call; nothing is cached, so repeated
     * paths give separate textures.
     */
    public static Texture getInternalTexture(String path, Texture.TextureFilter min, Texture.TextureFilter mag) {
        Texture texture = new Texture(Gdx.files.internal(path));
        texture.setFilter(min, mag);
        return texture;
    }

    public static NinePatchDrawable getNinePatchDrawable(String path,int lt,int rt,int btm,int top){
        return new NinePatchDrawable(new NinePatch(getInternalLinearTexture(path),lt,rt,btm,top));
    }

    public static Texture getScreenshot(Actor actor) {

        // The buffer matches the window size, not the actor's; the actor must be on a stage, since
        // its batch comes from there.
        FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        fbo.begin();

        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Batch batch = actor.getStage().getBatch();
        batch.begin();
        actor.draw(batch, 1);
        batch.end();
        // Pixels are read while the buffer is still bound, so this must stay before fbo.end().
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, fbo.getWidth(), fbo.getHeight());
        fbo.end();
        final Texture screenshot = new Texture(pixmap);
        pixmap.dispose();

        fbo.dispose();

        return screenshot;
    }

    public static TextureRegionDrawable getTextureRegionDrawable(String path) {
        return new TextureRegionDrawable(new TextureRegion(getInternalLinearTexture(path)));
    }


}
