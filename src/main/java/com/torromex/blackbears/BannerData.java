package com.torromex.blackbears;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One promoted game from the games list. link is the package name handed to openApp, urlScheme
 * opens the game when it is installed, imagePath is the icon URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BannerData {

    @JsonProperty("link")
    private String link;
    @JsonProperty("url_scheme")
    private String urlScheme;
    @JsonProperty("image_path")
    private String imagePath;

    String getLink() {
        return link;
    }

    String getUrlScheme() {
        return urlScheme;
    }

    String getImagePath() {
        return imagePath;
    }
}
