// Stand-in for the VK Android SDK's VKApiGroups (com.vk.sdk.api.methods): the groups.* methods.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiGroups {
    public VKRequest getById(VKParameters params) {
        return new VKRequest("groups.getById", params);
    }

    public VKRequest join(VKParameters params) {
        return new VKRequest("groups.join", params);
    }
}
