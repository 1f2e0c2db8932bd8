/*
 * Gives static access to one localization bundle loaded through a libGDX AssetManager. initialize
 * must run first: it blocks until the bundle at the given path is loaded, and it replaces any
 * earlier instance. Before that, every lookup logs an error and returns null. get and format pass
 * straight to the bundle, while getOrNull also returns null where the bundle throws
 * MissingResourceException.
 */
package com.torromex.digga.model.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.MissingResourceException;

public class LocalizationManager{

    private static LocalizationManager INSTANCE;
    private static final String LOG_TAG = LocalizationManager.class.getSimpleName();
    private I18NBundle bundle;

    // <editor-fold desc="Constructors">
    private LocalizationManager(AssetManager assetManager, String localizationPath){
        FileHandleResolver resolver = new InternalFileHandleResolver();
        // The loader is registered before load so that the path is read from internal files as an
        // I18NBundle.
        assetManager.setLoader(I18NBundle.class, new I18NBundleLoader(resolver));
        assetManager.load(localizationPath, I18NBundle.class);
        // finishLoading blocks until the asset queue is done, so the next line can fetch the
        // bundle without waiting.
        assetManager.finishLoading();

        bundle = assetManager.get(localizationPath);
    }
    // </editor-fold>


    // <editor-fold desc="Private Methods">
    private static boolean isInitialized(){
        if (INSTANCE == null){
            Gdx.app.error(LOG_TAG, "Before using LocalizationManager you must initialize it.");
            return false;
        }
        return true;
    }
    // </editor-fold>


    // <editor-fold desc="Public Methods">
    public static String format(String key, Object... objects){
        // Fills the key's pattern with the given objects, so the placeholders in the stored text
        // are replaced in argument order.
        return !isInitialized() ? null : INSTANCE.bundle.format(key, objects);
    }

    public static String get(String key){
        return !isInitialized() ? null : INSTANCE.bundle.get(key);
    }

    public static String getOrNull(String key){
        if (!isInitialized()) return null;
        try {
            return INSTANCE.bundle.get(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public static void initialize(AssetManager assetManager, String localizationPath){
        INSTANCE = new LocalizationManager(assetManager, localizationPath);
    }
    // </editor-fold>

}
