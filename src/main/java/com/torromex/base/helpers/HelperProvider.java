/*
 * Holds the four UI helpers for scaling, textures, localization and the loading overlay, and
 * creates default implementations for any that were not supplied. With the single-argument
 * constructor, callers may add custom helpers through addHelper, then call finishInitialization.
 * That call builds the missing defaults in dependency order, all sharing the given AssetManager.
 * The game-size constructor instead builds all four helpers at once. Getters return null for a
 * helper until it has been added or defaulted.
 */
package com.torromex.base.helpers;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.base.exceptions.ReinitializationError;
import com.torromex.base.implementations.BaseL10nHelper;
import com.torromex.base.implementations.BaseLoaderHelper;
import com.torromex.base.implementations.BaseScaleHelper;
import com.torromex.base.implementations.BaseTextureHelper;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;

public class HelperProvider {

    private IL10nHelper l10nHelper;
    private ILoaderHelper loaderHelper;
    private IScaleHelper scaleHelper;
    private ITextureHelper textureHelper;

    private AssetManager assetManager;
    /**
     * Guards finishInitialization so defaults are created at most once per instance.
     */
    private boolean isInitialized;

    public HelperProvider(AssetManager assetManager) {
        this.assetManager = assetManager;
        isInitialized = false;
    }

    /**
     * Builds all four helpers right away for the given game size, so a later finishInitialization
     * creates nothing. The AssetManager is passed straight to the helpers and not stored in the
     * field.
     */
    public HelperProvider(AssetManager assetManager, float gameWidth, float gameHeight) {
        scaleHelper = new BaseScaleHelper(gameWidth, gameHeight);
        textureHelper = new BaseTextureHelper(assetManager, scaleHelper.getFolderName());
        l10nHelper = new BaseL10nHelper(assetManager);
        loaderHelper = new BaseLoaderHelper(textureHelper, scaleHelper);
    }

    /**
     * Rejects both a second assignment and a null argument with the same exception. Each helper
     * can therefore be supplied once, and only before finishInitialization fills it.
     */
    public final void addHelper(IL10nHelper l10nHelper) throws ReinitializationError {
        if (this.l10nHelper != null || l10nHelper == null)
            throw new ReinitializationError("IL10nHelper already initialized!");
        this.l10nHelper = l10nHelper;
    }

    public final void addHelper(ILoaderHelper loaderHelper) throws ReinitializationError {
        if (this.loaderHelper != null || loaderHelper == null)
            throw new ReinitializationError("LoaderManager already initialized!");
        this.loaderHelper = loaderHelper;
    }

    public final void addHelper(IScaleHelper scaleHelper) throws ReinitializationError {
        if (this.scaleHelper != null || scaleHelper == null)
            throw new ReinitializationError("scaleHelper already initialized!");
        this.scaleHelper = scaleHelper;
    }

    /**
     * The scale helper comes first because the texture helper needs its folder name, and the
     * loader helper needs both. Only null helpers get defaults, so helpers added earlier are kept.
     */
    public void finishInitialization() {
        if (!isInitialized) {
            if (scaleHelper == null)
                scaleHelper = new BaseScaleHelper();
            if (textureHelper == null)
                textureHelper = new BaseTextureHelper(assetManager, scaleHelper.getFolderName());
            if (l10nHelper == null)
                l10nHelper = new BaseL10nHelper(assetManager);
            if (loaderHelper == null)
                loaderHelper = new BaseLoaderHelper(textureHelper, scaleHelper);
            isInitialized = true;
        }
    }

    public IL10nHelper getL10nHelper() {
        return l10nHelper;
    }

    public ILoaderHelper getLoaderHelper() {
        return loaderHelper;
    }

    public IScaleHelper getScaleHelper() {
        return scaleHelper;
    }

    public ITextureHelper getTextureHelper() {
        return textureHelper;
    }

}
