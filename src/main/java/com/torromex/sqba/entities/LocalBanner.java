/*
 * A mutable record of one unpacked banner, which Jackson reads and writes under the same key names
 * both in the banner's json.json and in the saved state. The setters fill or overwrite fields one
 * at a time.
 */
package com.torromex.sqba.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A banner unzipped on the device. Read from the banner's json.json, then saved in SqbaState.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalBanner {
    @JsonProperty("id")
    private String id;
    @JsonProperty("pathDir")
    private String pathDir;
    @JsonProperty("version")
    private String version;
    @JsonProperty("bannerUrl")
    private String bannerUrl;
    @JsonProperty("link")
    private String link;
    @JsonProperty("type")
    private BannerType type;
    @JsonProperty("used")
    private boolean used;

    public String getId() {
        return id;
    }

    public String getPathDir() {
        return pathDir;
    }

    public String getVersion() {
        return version;
    }

    public boolean isUsed() {
        return used;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParhDir(String pathDir) {
        this.pathDir = pathDir;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(BannerType type) {
        this.type = type;
    }

    /**
     * The only setter for the used flag, and it can only turn the flag on. Through this class, a
     * banner that is used stays used until the whole record is replaced.
     */
    public void setUsedFlug() {
        this.used = true;
    }
}
