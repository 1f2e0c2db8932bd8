/*
 * Looks up localized text by key, plainly, via getOrNull, or formatted with arguments.
 */
package com.torromex.base.interfaces;

public interface IL10nHelper {
    String get(String key);
    String getOrNull(String key);
    String format(String key, Object... args);
}
