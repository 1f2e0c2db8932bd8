/*
 * Looks up localized strings for the clan UI through LocalizationManager. When a lookup throws
 * MissingResourceException, the message is logged and the key itself is returned.
 */
package com.torromex.digga.clans;

import com.badlogic.gdx.Gdx;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.digga.model.localization.LocalizationManager;

import java.util.MissingResourceException;

public class ClansL10nProvider implements IL10nHelper {
    private static final String LOG_TAG = ClansL10nProvider.class.getSimpleName();

    @Override
    public String format(String key, Object... params) {
        // For example, format("title", 3) with a missing key returns "title" unformatted.
        String str = key;
        try {
            str = LocalizationManager.format(key, params);
        } catch (MissingResourceException e) {
            Gdx.app.error(LOG_TAG, e.getMessage());
        }
        return str;
    }

    @Override
    public String get(String key) {
        String str = key;
        try {
            str = LocalizationManager.get(key);
        } catch (MissingResourceException e) {
            Gdx.app.error(LOG_TAG, e.getMessage());
        }
        return str;
    }

    @Override
    public String getOrNull(String key) {
        // Whatever getOrNull returns, null included, is passed through; the key comes back only
        // when it throws.
        String str = key;
        try {
            str = LocalizationManager.getOrNull(key);
        } catch (MissingResourceException e) {
            Gdx.app.error(LOG_TAG, e.getMessage());
        }
        return str;
    }
}
