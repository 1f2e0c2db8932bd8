// Stand-in for the VK Android SDK's sign-in screen (com.vk.sdk): signs in the local account's user
// of com.vk.sdk.api.VKLocalAccount and returns at once.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vk.sdk.api.VKLocalAccount;

import java.util.UUID;

/**
 * Answers {@link VKSdk#login} with RESULT_OK and the local user's id and a fresh access token.
 */
public class VKLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(VKSdk.EXTRA_USER_ID, Long.toString(VKLocalAccount.getUserId()));
        result.putExtra(VKSdk.EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        setResult(RESULT_OK, result);
        finish();
    }
}
