/*
 * Static asset paths and a font scale; the atlas path has one %s placeholder for String.format.
 */
package com.torromex.base.helpers;

public class HelpersConfiguration {

    public static final String root = "clans";
    public static final String defaultAtlasPath = root + "/packs/%s/main_sheet.atlas";
    public static final String l10nPath = root + "/localization/localization";
    public static final float defaultFontScale = 32;
    
}
