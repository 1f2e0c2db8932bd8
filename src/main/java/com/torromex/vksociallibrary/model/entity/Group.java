/*
 * Model of a VK community that Jackson builds from one JSON object. The annotated constructor maps
 * the snake_case keys onto fields and hands id and the three photo URLs to the VkObject base. It
 * also turns the numeric is_member flag into a boolean.
 */
package com.torromex.vksociallibrary.model.entity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Group extends VkObject {
    private String name;
    private String screenName;
    private long countUsers;
    private boolean isMember;

    @JsonCreator
    public Group(@JsonProperty("id") long id,
                 @JsonProperty("name") String name,
                 @JsonProperty("screen_name") String screenName,
                 @JsonProperty("members_count") long countUsers,
                 @JsonProperty("photo_50") String urlPhoto50,
                 @JsonProperty("photo_100") String urlPhoto100,
                 @JsonProperty("photo_200") String urlPhoto200,
                 @JsonProperty("is_member") byte isMember) {
        super(id, urlPhoto50, urlPhoto100, urlPhoto200);
        this.name = name;
        this.screenName = screenName;
        this.countUsers = countUsers;
        // Any nonzero byte counts as membership: 1 gives true, 0 gives false.
        this.isMember = isMember != 0;
    }

    public long getCountUsers() {
        return countUsers;
    }

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isMember() {
        return isMember;
    }
}
