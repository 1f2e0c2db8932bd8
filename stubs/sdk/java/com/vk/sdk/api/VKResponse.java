// Stand-in for the VK Android SDK's VKResponse (com.vk.sdk.api): the answer to a request.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public VKRequest request;
    /** The whole answer, {"response": ...}. */
    public JSONObject json;
    /** The answer read into the request's model class, or null when it has none. */
    public Object parsedModel;
}
