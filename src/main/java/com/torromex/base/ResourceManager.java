/*
 * Gathers the app's shared services behind one object that can only be assembled through its
 * nested Builder. The builder creates the manager and its AssetManager first, and hands that
 * AssetManager to a HelperProvider so both use the same asset store. Optional helpers, fonts and
 * services are collected by the builder's setters. build then fills in defaults in a fixed order:
 * helpers first, then fonts, then the back-press and time services. Getters are meant for use
 * after build, since several fields stay null until then.
 */
package com.torromex.base;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.torromex.base.exceptions.ReinitializationError;
import com.torromex.base.helpers.HelperProvider;
import com.torromex.base.implementations.DummyBackPressManager;
import com.torromex.base.implementations.DummyTimeAntiCheat;
import com.torromex.base.interfaces.IBackPressManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITimeAntiCheat;

import java.util.HashMap;
import java.util.Map;

/**
 * Main low-level helper
 */

public class ResourceManager {

    /**
     * Null until the builder sets it. build replaces a null here with a DummyBackPressManager.
     */
    private IBackPressManager backPressManager;

    private HelperProvider helperProvider;
    private AssetManager assetManager;
    private FontManager fontManager;
    private ITimeAntiCheat timeAntiCheat;

    /**
     * Fills any service the builder left unset with its Dummy implementation, and runs last in
     * build.
     */
    private void finishInitialization() {
        if (backPressManager == null)
            backPressManager = new DummyBackPressManager();
        if (timeAntiCheat == null)
            timeAntiCheat = new DummyTimeAntiCheat();
    }

    /**
     * Private, so instances come only from Builder. The AssetManager is created here so the
     * builder can pass it to the HelperProvider.
     */
    private ResourceManager() {
        assetManager = new AssetManager();
    }

    // GETTERS

    public ActionSheet.Builder getActionSheetBuilder() {
        // Needs build to have run, since helperProvider and fontManager are null before that. Each
        // call returns a fresh builder.
        return new ActionSheet.Builder(helperProvider.getTextureHelper(), helperProvider.getScaleHelper(),
                fontManager);
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public IBackPressManager getBackPressManager() {
        return backPressManager;
    }

    public FontManager getFontManager() {
        return fontManager;
    }

    public HelperProvider getHelperProvider() {
        return helperProvider;
    }

    public ITimeAntiCheat getTimeAntiCheat() {
        return timeAntiCheat;
    }

    /**
     * Replaces the service chosen at build time, and works after build as well.
     */
    public void setTimeAntiCheat(ITimeAntiCheat timeAntiCheat) {
        this.timeAntiCheat = timeAntiCheat;
    }

    public static class Builder {

        ResourceManager manager;
        HelperProvider helperProvider;
        /**
         * Fonts set here are used as given. FontManager loads the remaining weights from files
         * when build runs.
         */
        private Map<FontManager.Font, BitmapFont> fontsMap;

        public Builder() {
            fontsMap = new HashMap<>();
            manager = new ResourceManager();
            helperProvider = new HelperProvider(manager.assetManager);
        }

        public Builder backPressManager(IBackPressManager backPressManager) {
            manager.backPressManager = backPressManager;
            return this;
        }

        /**
         * Calling a font setter again replaces the earlier font for that weight.
         */
        public Builder boldFont(BitmapFont boldFont) {
            fontsMap.put(FontManager.Font.MuseoSansCyrl_900, boldFont);
            return this;
        }

        /**
         * Helper defaults are filled before fonts load, and the manager's own defaults come last.
         * Calling build again returns the same manager with a new FontManager over the now full
         * map.
         */
        public ResourceManager build() {
            helperProvider.finishInitialization();
            manager.fontManager = new FontManager(fontsMap);
            manager.helperProvider = helperProvider;
            manager.finishInitialization();
            return manager;
        }

        /**
         * Throws ReinitializationError if called twice or with null, as do the loader and scale
         * helper setters.
         */
        public final Builder l10nHelper(IL10nHelper l10nHelper) throws ReinitializationError {
            helperProvider.addHelper(l10nHelper);
            return this;
        }

        public Builder loaderHelper(ILoaderHelper loaderHelper) throws ReinitializationError {
            helperProvider.addHelper(loaderHelper);
            return this;
        }

        public Builder mediumFont(BitmapFont mediumFont) {
            fontsMap.put(FontManager.Font.MuseoSansCyrl_700, mediumFont);
            return this;
        }

        public Builder regularFont(BitmapFont regularFont) {
            fontsMap.put(FontManager.Font.MuseoSansCyrl_500, regularFont);
            return this;
        }

        public Builder scaleHelper(IScaleHelper scaleHelper) throws ReinitializationError {
            helperProvider.addHelper(scaleHelper);
            return this;
        }

        public Builder timeAntiCheat(ITimeAntiCheat timeAntiCheat) {
            manager.timeAntiCheat = timeAntiCheat;
            return this;
        }
    }

}
