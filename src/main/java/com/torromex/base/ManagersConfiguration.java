package com.torromex.base;

/**
 * Asset paths used by FontManager. The fonts sit under the same "clans" root as HelpersConfiguration;
 * the distance-field shader is the game's own pair, which FontUtils loads too.
 */
public class ManagersConfiguration {

    public static final String fontsPath = "clans/fonts/";
    public static final String fontsVertexShaderPath = "shaders/distanceFonts/vertex.glsl";
    public static final String fontsFragmentShaderPath = "shaders/distanceFonts/fragment.glsl";

}
