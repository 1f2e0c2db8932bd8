package com.torromex.base;

/**
 * Asset paths used by FontManager. They sit under the same "clans" root as HelpersConfiguration.
 */
public class ManagersConfiguration {

    public static final String fontsPath = "clans/fonts/";
    public static final String fontsVertexShaderPath = "clans/shaders/distanceFonts/vertex.glsl";
    public static final String fontsFragmentShaderPath = "clans/shaders/distanceFonts/fragment.glsl";

}
