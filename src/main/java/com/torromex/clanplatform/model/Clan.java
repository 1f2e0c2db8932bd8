/*
 * Holds one clan as decoded from JSON by Jackson, with unknown keys ignored and each field mapped
 * by its annotation. The "icon" value goes through setIcon, which splits it into either a numeric
 * iconId or an iconUrl. A non-null androidIcon marks the clan as Android rather than iOS. Members
 * arrive in "clan_members" and can later be replaced from a fresher copy of the same clan through
 * updateUsers.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents clan information model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Clan {
    @JsonProperty("amount_users")
    private int amountUsers;

    @JsonProperty("android_icon")
    private ClanIcon androidIcon;

    @JsonProperty("max_users")
    private int capacity;

    @JsonProperty("created")
    private long created;

    @JsonProperty("description")
    private String description;

    @JsonProperty("donation_rate")
    private float donationRate;

    @JsonProperty("icon")
    int iconId;

    private String iconUrl;

    @JsonProperty("id")
    private long id;

    @JsonProperty("is_public")
    private boolean isPublic;

    @JsonProperty("local_place")
    private long localPlace;

    @JsonProperty("rating")
    private long rating;

    @JsonProperty("score")
    private BigDecimal score;

    @JsonProperty("title")
    private String title;

    @JsonProperty("clan_members")
    private List<ClanUser> users;

    @JsonProperty("place")
    private long worldPlace;

    @JsonProperty("join_requirement")
    private BigDecimal joinRequirement = BigDecimal.ZERO;

    @JsonProperty("country")
    private String country = "";

    protected Clan() {

    }

    @JsonSetter("icon")
    private void setIcon(String iconString) {
        // Reset first so that null, empty or URL input all leave iconId at -1; iconUrl is not
        // cleared here.
        iconId = -1;

        if (iconString != null && !iconString.isEmpty()) {
            if (iconString.contains("http://") || iconString.contains("https://"))
                iconUrl = iconString;
            else
                iconId = Integer.valueOf(iconString);
        }
    }

    /**
     * Gets the number of users in the clan
     *
     * @return number of clan members
     */
    public int countMembers() {
        return amountUsers;
    }

    @JsonIgnore
    public ClanIcon getAndroidIcon() {
        return androidIcon;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getCountry() {
        return country;
    }

    public long getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public float getDonationRate() {
        return donationRate;
    }

    /**
     * Boxes the primitive iconId, so it never returns null; -1 means there is no numeric icon.
     */
    public Integer getIOSIconId() {
        return iconId;
    }

    public String getIOSIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    public BigDecimal getJoinRequirement() {
        return joinRequirement;
    }

    public long getLocalPlace() {
        return localPlace;
    }

    public long getRating() {
        return rating;
    }

    public BigDecimal getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns clan members list
     *
     * @return list of ClanUser objects or null if there are none
     */
    public List<ClanUser> getUsers() {
        return users;
    }

    public long getWorldPlace() {
        return worldPlace;
    }

    /**
     * Exactly one of isAndroidClan and isIOSClan is true, since both test only whether androidIcon
     * is null.
     */
    public boolean isAndroidClan() {
        return androidIcon != null;
    }

    public boolean isIOSClan() {
        return androidIcon == null;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /**
     * Updates users with information from another Clan object with the same id
     *
     * @param clan Clan copy
     */
    public void updateUsers(Clan clan) {
        // Ignores a null clan or one whose id differs. Otherwise it copies the other clan's member
        // list into a new ArrayList, so later changes to that list do not reach this one, though
        // the ClanUser objects themselves are shared. A null list becomes an immutable empty list.
        if (clan != null && id == clan.id) {
            if (clan.users == null)
                users = Collections.emptyList();
            else
                users = new ArrayList<ClanUser>(clan.users);
        }
    }
}
