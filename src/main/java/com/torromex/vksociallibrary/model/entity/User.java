package com.torromex.vksociallibrary.model.entity;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * VK user returned by the users and friends API; the id and photo URLs are held in VkObject.
 */
public class User extends VkObject {
    private String firstName;
    private String lastName;

    /**
     * Keys match the VK field names; the photo fields arrive only when requested.
     */
    @JsonCreator
    public User(@JsonProperty("id") long id,
                @JsonProperty("first_name") String firstName,
                @JsonProperty("last_name") String lastName,
                @JsonProperty("photo_50") String urlPhoto50,
                @JsonProperty("photo_100") String urlPhoto100,
                @JsonProperty("photo_200") String urlPhoto200) {
        super(id, urlPhoto50, urlPhoto100, urlPhoto200);
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Copy constructor; the strings are immutable, so sharing them is enough.
     */
    public User(@NonNull User user) {
        super(user);
        this.firstName = user.firstName;
        this.lastName = user.lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
