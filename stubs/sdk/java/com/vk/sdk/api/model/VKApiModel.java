// Stand-in for the VK Android SDK's VKApiModel (com.vk.sdk.api.model): an answer read into an object.
package com.vk.sdk.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VKApiModel {
    /**
     * Reads the fields from a JSON object and returns this model.
     */
    public abstract VKApiModel parse(JSONObject source) throws JSONException;
}
