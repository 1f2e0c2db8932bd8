// Stand-in for the VK Android SDK's VKWallPostResult (com.vk.sdk.api.model): the answer of wall.post.
package com.vk.sdk.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VKWallPostResult extends VKApiModel {
    public long post_id;

    @Override
    public VKWallPostResult parse(JSONObject source) throws JSONException {
        post_id = source.getJSONObject("response").getLong("post_id");
        return this;
    }
}
