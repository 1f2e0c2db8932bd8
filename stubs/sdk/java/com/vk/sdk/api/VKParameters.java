// Stand-in for the VK Android SDK's VKParameters (com.vk.sdk.api): the named arguments of a request.
package com.vk.sdk.api;

import java.util.LinkedHashMap;

public class VKParameters extends LinkedHashMap<String, Object> {

    public VKParameters() {
    }

    /**
     * Takes names and values in turn: from("count", "30", "offset", "0").
     */
    public static VKParameters from(Object... keysAndValues) {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            parameters.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return parameters;
    }
}
