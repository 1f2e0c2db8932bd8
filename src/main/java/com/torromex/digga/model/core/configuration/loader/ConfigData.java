/*
 * Jackson target for the header of one config file: version, product and per-platform package
 * names. The loader adds the file handle it was read from after parsing. getPackageName picks the
 * package that matches the running libGDX platform.
 */
package com.torromex.digga.model.core.configuration.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Ignoring unknown keys lets this class read just these header fields from a full config file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConfigData {

    @JsonProperty("version")
    private String configVersion;

    private FileHandle fileHandle;

    @JsonProperty("package_name_android")
    private String packageNameAndroid;

    @JsonProperty("package_name_ios")
    private String packageNameiOS;

    @JsonProperty("product")
    private String productName;

    ConfigData() {

    }

    String getConfigVersion() {
        return configVersion;
    }

    FileHandle getFileHandle() {
        return fileHandle;
    }

    /**
     * Desktop and every other platform fall back to the Android package name.
     */
    String getPackageName() {

        switch (Gdx.app.getType()) {

            case Android:

                return packageNameAndroid;

            case iOS:

                return packageNameiOS;

            default:

                return packageNameAndroid;
        }
    }

    String getPackageNameAndroid() {
        return packageNameAndroid;
    }

    String getPackageNameiOS() {
        return packageNameiOS;
    }

    String getProductName() {
        return productName;
    }

    void setFileHandle(FileHandle fileHandle) {
        this.fileHandle = fileHandle;
    }

}
