package com.torromex.sqba;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.sqba.entities.LocalBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Saved SQBA data (file sqbd_state): the banners on the device. The list is added to from
 * download threads while another thread saves it, so it is copy-on-write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SqbaState {
    @JsonProperty("localBannerList")
    private CopyOnWriteArrayList<LocalBanner> localBannerList = new CopyOnWriteArrayList<>();

    public List<LocalBanner> getLocalBannerList() {
        return localBannerList;
    }

    @JsonIgnore
    public List<LocalBanner> getCopyLocalBannerList() {
        return new ArrayList<>(localBannerList);
    }

    public void setLocalBannersList(List<LocalBanner> localBannerList) {
        this.localBannerList = new CopyOnWriteArrayList<>(localBannerList);
    }
}
