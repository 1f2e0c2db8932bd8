// Stand-in for the VK Android SDK's VKApi (com.vk.sdk.api): the API method groups the game uses.
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiFriends;
import com.vk.sdk.api.methods.VKApiGroups;
import com.vk.sdk.api.methods.VKApiUsers;
import com.vk.sdk.api.methods.VKApiWall;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKApi {
    public static VKApiUsers users() {
        return new VKApiUsers();
    }

    public static VKApiFriends friends() {
        return new VKApiFriends();
    }

    public static VKApiGroups groups() {
        return new VKApiGroups();
    }

    public static VKApiWall wall() {
        return new VKApiWall();
    }

    /**
     * Uploads the image as a wall photo of the user (groupId 0) and answers with the saved photo as
     * a {@link VKPhotoArray}.
     */
    public static VKRequest uploadWallPhotoRequest(VKUploadImage image, long userId, int groupId) {
        return new VKRequest(VKLocalAccount.UPLOAD_WALL_PHOTO,
                VKParameters.from("photo", image, "user_id", userId, "group_id", groupId), VKPhotoArray.class);
    }
}
