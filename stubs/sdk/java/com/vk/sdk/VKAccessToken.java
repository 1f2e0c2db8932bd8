// Stand-in for the VK Android SDK's VKAccessToken (com.vk.sdk): the token of the signed-in user.
package com.vk.sdk;

/**
 * Token of the account signed in through {@link VKLoginActivity}; it names the user by id.
 */
public class VKAccessToken {
    public final String accessToken;
    public final String userId;

    VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    /**
     * The token of the signed-in user, or null when nobody is signed in.
     */
    public static VKAccessToken currentToken() {
        return VKSdk.token;
    }
}
