// Stand-in for the VK Android SDK's VKApiFriends (com.vk.sdk.api.methods): the friends.* methods.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiFriends {
    public VKRequest getAppUsers(VKParameters params) {
        return new VKRequest("friends.getAppUsers", params);
    }
}
