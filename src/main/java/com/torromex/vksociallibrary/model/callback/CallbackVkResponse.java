package com.torromex.vksociallibrary.model.callback;

import com.vk.sdk.api.VKError;

/**
 * Result of a request made through VkRequestHelper: exactly one of the two methods is called.
 */
public interface CallbackVkResponse<T> {
    void onComplete(T result);

    void onError(VKError error);
}
