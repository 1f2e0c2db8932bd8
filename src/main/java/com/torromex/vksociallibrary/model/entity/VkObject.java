/*
 * Abstract base for API entities that carry an id and avatar URLs at 50, 100 and 200 pixels.
 * Jackson fills it through the annotated constructor, and the copy constructor lets a subclass
 * start from an existing instance.
 */
package com.torromex.vksociallibrary.model.entity;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class VkObject {
    protected long id;
    protected String urlPhoto50;
    protected String urlPhoto100;
    protected String urlPhoto200;

    @JsonCreator
    public VkObject(@JsonProperty("id") long id,
                    @JsonProperty("photo_50") String urlPhoto50,
                    @JsonProperty("photo_100") String urlPhoto100,
                    @JsonProperty("photo_200") String urlPhoto200){
        this.id = id;
        this.urlPhoto50 = urlPhoto50;
        this.urlPhoto100 = urlPhoto100;
        this.urlPhoto200 = urlPhoto200;
    }

    /**
     * Copies the field values one by one, so the new object points at the same URL strings; the
     * argument must not be null.
     */
    public VkObject(@NonNull VkObject vkObject){
        this.id = vkObject.id;
        this.urlPhoto50 = vkObject.urlPhoto50;
        this.urlPhoto100 = vkObject.urlPhoto100;
        this.urlPhoto200 = vkObject.urlPhoto200;
    }

    public long getId() {
        return id;
    }

    public String getUrlPhoto(int size) {
        // Picks the smallest stored size at or above the requested one, capped at 200: 40 or 50
        // gives photo_50, 64 gives photo_100, and 150 or 400 gives photo_200. Zero and negative
        // sizes fall to photo_50.
        return size <= 50 ? getUrlPhoto50() : size <= 100 ? getUrlPhoto100() : getUrlPhoto200();
    }

    public String getUrlPhoto100() {
        return urlPhoto100;
    }

    public String getUrlPhoto200() {
        return urlPhoto200;
    }

    public String getUrlPhoto50() {
        return urlPhoto50;
    }
}
