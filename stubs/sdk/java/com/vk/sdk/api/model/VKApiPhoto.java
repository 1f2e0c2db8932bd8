// Stand-in for the VK Android SDK's VKApiPhoto (com.vk.sdk.api.model): a saved photo.
package com.vk.sdk.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VKApiPhoto extends VKApiModel {
    public long id;
    public long owner_id;
    public int width;
    public int height;

    @Override
    public VKApiPhoto parse(JSONObject source) throws JSONException {
        id = source.getLong("id");
        owner_id = source.getLong("owner_id");
        width = source.optInt("width");
        height = source.optInt("height");
        return this;
    }

    /**
     * The form the attachments parameter of wall.post takes, e.g. "photo100_5".
     */
    public String toAttachmentString() {
        return "photo" + owner_id + "_" + id;
    }
}
