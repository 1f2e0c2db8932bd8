/*
 * Carries the editable clan fields sent to create or edit a clan, wrapped as "clan" when Jackson
 * root wrapping is on. copyClan fills it from an existing Clan, after which setters adjust single
 * fields. setCountry upper-cases its input, and setIconFile stores its own copy of the bytes. The
 * defaults make a new clan public, with no join requirement and an empty country.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.math.BigDecimal;

/**
 * Represents information about clan that is needed for its creation/edition
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("clan")
public class ModifiableClan {
    @JsonProperty("player_id")
    private long adminId;

    @JsonProperty("description")
    private String description;

    @JsonProperty("icon_file")
    private byte[] iconFile;

    @JsonProperty("icon")
    private Integer iconId;

    @JsonProperty("id")
    private long id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("android_icon")
    private ClanIcon androidIcon = null;

    @JsonProperty("country")
    private String country = "";

    @JsonProperty("join_requirement")
    private BigDecimal joinRequirement = BigDecimal.ZERO;

    @JsonProperty("is_public")
    private boolean isPublic = true;

    /**
     * Copy information from input clan
     *
     * @param inputClan the input clan to get the information from
     */
    public void copyClan(Clan inputClan) {
        // A null inputClan throws NullPointerException here. adminId and iconFile are not copied,
        // so they keep their current values.
        id = inputClan.getId();
        title = inputClan.getTitle();
        country = inputClan.getCountry();
        description = inputClan.getDescription();
        androidIcon = inputClan.getAndroidIcon();
        joinRequirement = inputClan.getJoinRequirement();
        isPublic = inputClan.isPublic();
        // getIOSIconId returns -1 when the source clan had an icon URL or no icon, so -1 is what
        // gets stored in that case.
        iconId = inputClan.getIOSIconId();
    }

    public long getAdminId() {
        return adminId;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Annotated with the same "android_icon" key as the field, so getIcon and setIcon act as the
     * accessors for that property.
     */
    @JsonProperty("android_icon")
    public ClanIcon getIcon() {
        return androidIcon;
    }

    public byte[] getIconFile() {
        return iconFile;
    }

    public Integer getIconId() {
        return iconId;
    }

    public long getId() {
        return id;
    }

    public BigDecimal getJoinRequirement() {
        return joinRequirement;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    /**
     * @param inputCountry input country code, stored in upper case
     */
    public void setCountry(String inputCountry) {
        // Stores "us" as "US", for example; a null argument throws NullPointerException.
        country = inputCountry.toUpperCase();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("android_icon")
    public void setIcon(ClanIcon icon) {
        this.androidIcon = icon;
    }

    public void setIconFile(byte[] inputIconFile) {
        // Clones the array so that later changes to the caller's array do not alter the stored
        // icon; a null argument throws NullPointerException.
        iconFile = inputIconFile.clone();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJoinRequirement(BigDecimal joinRequirement) {
        this.joinRequirement = joinRequirement;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
