package com.torromex.sqba.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One banner the version check offers: its zip and where it leads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannersInfo {
    public String bannerId;
    public String version;
    public String zip;
    public String bannerUrl;
    public String bannerLink;
    public BannerType bannerType;
}
