// Stand-in for the VK Android SDK's VKPhotoArray (com.vk.sdk.api.model): a list of photos.
package com.vk.sdk.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VKPhotoArray extends VKApiModel {
    private final List<VKApiPhoto> photos = new ArrayList<>();

    /**
     * Reads the "response" array of an answer.
     */
    @Override
    public VKPhotoArray parse(JSONObject source) throws JSONException {
        photos.clear();
        JSONArray array = source.getJSONArray("response");
        for (int i = 0; i < array.length(); i++) {
            photos.add(new VKApiPhoto().parse(array.getJSONObject(i)));
        }
        return this;
    }

    public VKApiPhoto get(int index) {
        return photos.get(index);
    }

    public int size() {
        return photos.size();
    }
}
