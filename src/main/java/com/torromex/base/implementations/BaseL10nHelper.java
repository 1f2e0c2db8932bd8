/*
 * Looks up localized strings from one I18NBundle, loaded synchronously through the shared
 * AssetManager when the helper is built. Lookups fall back to the key itself or to null instead of
 * throwing when a key is missing.
 */
package com.torromex.base.implementations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.utils.I18NBundle;
import com.torromex.base.helpers.HelpersConfiguration;
import com.torromex.base.interfaces.IL10nHelper;

import java.util.MissingResourceException;

public final class BaseL10nHelper implements IL10nHelper {

    private static final String LOG_TAG = BaseL10nHelper.class.getSimpleName();

    private I18NBundle bundle;

    public BaseL10nHelper(AssetManager assetManager) {
        InternalFileHandleResolver internalFileHandleResolver = new InternalFileHandleResolver();
        String l10nPath = HelpersConfiguration.l10nPath;

        assetManager.setLoader(I18NBundle.class, new I18NBundleLoader(internalFileHandleResolver));
        assetManager.load(l10nPath, I18NBundle.class);
        // finishLoading blocks until the bundle is loaded, so constructing this helper stalls the
        // caller until then.
        assetManager.finishLoading();

        bundle = assetManager.get(l10nPath);
    }

    @Override
    public String format(String key, Object... args) {
        try {
            return bundle.format(key, args);
        } catch (IllegalArgumentException | MissingResourceException e) {
            e.printStackTrace();
            return key;
        }
    }

    @Override
    public String get(String key) {
        try {
            return bundle.get(key);
        } catch (MissingResourceException e) {
            Gdx.app.log(LOG_TAG, String.format("Localization key \"%s\" wasn't found!", key));
            return key;
        }
    }

    @Override
    public String getOrNull(String key) {
        try {
            return bundle.get(key);
        } catch (MissingResourceException e) {
            e.printStackTrace();
            return null;
        }
    }

}
