/*
 * Collects the product name, package name and config version taken from the loaded config files.
 * Setters ignore null, so a value set earlier survives a later file that lacks it. getConfigCode
 * derives a number from the version string on first request and caches it.
 */
package com.torromex.digga.model.core.configuration.loader;

class AppMetaData {

    private int configCode;
    private boolean configCodeValid;
    private String configVersion;
    private String packageName;
    private String productName;

    AppMetaData() {

    }

    /**
     * Takes the text after the first '(' up to, but not including, the last character; for example
     * "1.4(27)" gives 27.
     */
    private int parseConfigCode() {
        int startIndex = configVersion.indexOf('(') + 1;

        return Integer.parseInt(configVersion.substring(startIndex, configVersion.length() - 1));
    }

    /**
     * The code is computed once: a missing version yields 0, otherwise the parsed number. Later
     * setConfigVersion calls don't change the cached value.
     */
    int getConfigCode() {
        if (configCodeValid) {
            return configCode;
        }
        if (configVersion == null) {
            configCode = 0;
        } else {
            configCode = parseConfigCode();
        }
        configCodeValid = true;

        return configCode;
    }

    String getConfigVersion() {
        return configVersion;
    }

    String getPackageName() {
        return packageName;
    }

    String getProductName() {
        return productName;
    }

    void setConfigVersion(String configVersion) {
        if (configVersion == null) {
            return;
        }
        this.configVersion = configVersion;
    }

    void setPackageName(String packageName) {
        if (packageName == null) {
            return;
        }
        this.packageName = packageName;
    }

    void setProductName(String productName) {
        if (productName == null) {
            return;
        }
        this.productName = productName;
    }

}
