/*
 * Supplies shared textures: the default atlas for a scale folder, a lazily built 1x1 white texture
 * kept in a static field, and offscreen snapshots of actors. The constructor loads the atlas
 * synchronously, so getDefaultAtlas can fetch it at once. getScreenshot draws an actor into an
 * ImprovedFrameBuffer, whose getColorBufferTexture copies the bound pixels into a new texture that
 * outlives the buffer.
 */
package com.torromex.base.implementations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torromex.base.helpers.HelpersConfiguration;
import com.torromex.base.interfaces.ITextureHelper;

import java.nio.ByteBuffer;

public final class BaseTextureHelper implements ITextureHelper {
    /**
     * Shared by every instance; each new helper disposes it, and white() rebuilds it on demand.
     */
    private static Texture WHITE;

    private AssetManager assetManager;
    private String scaleDirectory;
    public BaseTextureHelper(AssetManager assetManager, String scaleFolder) {
        this.scaleDirectory = scaleFolder;
        this.assetManager = assetManager;

        if(WHITE != null) {
            WHITE.dispose();
            WHITE = null;
        }

        // finishLoading blocks until every queued asset has loaded, not only this atlas;
        // AssetManager.get in getDefaultAtlas throws for an asset that isn't loaded yet.
        assetManager.load(String.format(HelpersConfiguration.defaultAtlasPath, scaleFolder), TextureAtlas.class);
        assetManager.finishLoading();
    }

    private Texture fromColor(Color color) {
        // Builds a 1x1 RGBA pixmap of the color, uploads it as a texture, then frees the pixmap.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.fill();
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        return texture;
    }

    public TextureAtlas getDefaultAtlas() {
        return assetManager.get(String.format(HelpersConfiguration.defaultAtlasPath, scaleDirectory), TextureAtlas.class);
    }

    public Texture getScreenshot(Actor actor) {
        // The buffer takes the actor's size truncated to whole pixels; a 200.7 by 100.2 actor
        // gives 200 by 100.
        FrameBuffer fbo = new ImprovedFrameBuffer(Pixmap.Format.RGBA8888, (int) actor.getWidth(), (int) actor.getHeight(), false);
        fbo.begin();

        // Clearing to transparent black leaves uncovered areas transparent in the result.
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        float originalX = actor.getX();
        float originalY = actor.getY();
        float originalWidth = actor.getWidth();
        float originalHeight = actor.getHeight();
        float originalScaleX = actor.getScaleX();
        float originalScaleY = actor.getScaleY();
        float realHeight = Gdx.graphics.getBackBufferHeight();
        float realWidth = Gdx.graphics.getBackBufferWidth();
        if (actor instanceof Table) {
            actor.setSize(realWidth, -realHeight);
        }

        // Draw the actor flipped vertically so the read-back pixels come out upright
        actor.setPosition(0, realHeight);
        // Scaling by back buffer size over actor size stretches the actor across the whole
        // screen-sized area, which the buffer's viewport maps onto its own pixels; a 200 by 100
        // actor with a 1080 by 1920 back buffer gets scales 5.4 and -19.2.
        actor.setScale(realWidth / originalWidth, -realHeight / originalHeight);

        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        actor.draw(batch, 1);
        batch.end();
        batch.dispose();
        // Must come before end(), while this buffer is still bound, because the copy reads
        // whatever framebuffer is current.
        Texture texture = fbo.getColorBufferTexture();
        fbo.end();
        fbo.dispose();
        actor.setBounds(originalX, originalY, originalWidth, originalHeight);
        actor.setScale(originalScaleX, originalScaleY);
        return texture;
    }

    public Texture white() {
        // Rebuilt when missing or when its GL handle reads 0, as after disposal.
        if(WHITE == null || WHITE.getTextureObjectHandle() == 0)
            WHITE = fromColor(Color.WHITE);

        return WHITE;
    }

    private class ImprovedFrameBuffer extends FrameBuffer {
        private final Pixmap.Format format;

        public ImprovedFrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) {
            super(format, width, height, hasDepth);
            this.format = format;
        }

        /**
         * Reads the bound framebuffer as RGBA bytes straight into a pixmap of the buffer's size,
         * then wraps it in a texture with linear filtering and edge clamping.
         */
        private Texture createColorTexture() {
            Pixmap pixMap = new Pixmap(getWidth(), getHeight(), format);
            ByteBuffer bb = pixMap.getPixels();
            Gdx.gl.glReadPixels(0, 0, getWidth(), getHeight(), GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, bb);
            PixmapTextureData data = new PixmapTextureData(pixMap, format, false, false);
            Texture texture = new Texture(data);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
            return texture;
        }

        @Override
        public Texture getColorBufferTexture() {
            // Each call replaces the color texture with a fresh snapshot of whatever is currently
            // bound.
            Texture attached = textureAttachments.get(0);
            // The old attachment is disposed only after the new one fills slot 0, which super then
            // returns.
            textureAttachments.set(0, createColorTexture());
            attached.dispose();
            return super.getColorBufferTexture();
        }

        @Override
        protected void disposeColorTexture(Texture colorTexture) {
            // The color texture is the copy handed out by getColorBufferTexture; its caller
            // disposes it.
        }
    }
}
