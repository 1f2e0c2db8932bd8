// Stand-in for the VK Android SDK's VKSdk (com.vk.sdk): sign-in state, login and logout, kept for
// the local account of com.vk.sdk.api.VKLocalAccount instead of the VK servers.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKLocalAccount;

/**
 * Login runs {@link VKLoginActivity} for a result; {@link #onActivityResult} turns that result into
 * the current token. The token is kept in the app's preferences, so a login outlives the process.
 */
public class VKSdk {
    static final int LOGIN_REQUEST_CODE = 56071;
    static final String EXTRA_USER_ID = "vk_user_id";
    static final String EXTRA_ACCESS_TOKEN = "vk_access_token";
    static final String EXTRA_SCOPE = "vk_scope";

    private static final String PREFERENCES = "vk_sdk_stand_in";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static VKSdk instance;
    private static Context context;
    static VKAccessToken token;

    private VKSdk() {
    }

    /**
     * Starts the SDK for this process: the local account starts afresh and a token saved by an
     * earlier login is restored.
     */
    public static VKSdk initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        VKLocalAccount.reset();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String userId = preferences.getString(KEY_USER_ID, null);
        token = userId == null ? null : new VKAccessToken(preferences.getString(KEY_ACCESS_TOKEN, ""), userId);
        VKLocalAccount.setSignedInUser(token == null ? 0 : Long.parseLong(token.userId));
        if (instance == null) {
            instance = new VKSdk();
        }
        return instance;
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    /**
     * Opens the sign-in screen; its answer comes back to the activity's onActivityResult, which
     * passes it to {@link #onActivityResult}.
     */
    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(activity, VKLoginActivity.class);
        intent.putExtra(EXTRA_SCOPE, TextUtils.join(",", scope));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public static void logout() {
        setToken(null);
    }

    /**
     * Returns false for results of other requests. For a login result, reports the new token or
     * a cancelled login to the callback.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode == Activity.RESULT_OK && userId != null) {
            setToken(new VKAccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN), userId));
            if (callback != null) {
                callback.onResult(token);
            }
        } else if (callback != null) {
            VKError error = new VKError(VKError.VK_CANCELED);
            error.errorMessage = "Login cancelled";
            callback.onError(error);
        }
        return true;
    }

    private static void setToken(VKAccessToken newToken) {
        token = newToken;
        VKLocalAccount.setSignedInUser(newToken == null ? 0 : Long.parseLong(newToken.userId));
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
            if (newToken == null) {
                editor.clear();
            } else {
                editor.putString(KEY_USER_ID, newToken.userId).putString(KEY_ACCESS_TOKEN, newToken.accessToken);
            }
            editor.commit();
        }
    }
}
