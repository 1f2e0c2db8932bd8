// Stand-in for the VK Android SDK's VKCallback (com.vk.sdk): the login result callback.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

/**
 * Receives the outcome of a login started with {@link VKSdk#login}.
 */
public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
