/*
 * Carries out the VK social actions on Android: posting an image with text to the player's wall,
 * loading friends who use the app, reading the player's id, name and login state, and showing the
 * library's social modal. A wall post decodes the image, makes sure the player is logged in,
 * uploads the photo and then posts it with the message to the player's own wall. When login is
 * missing, or the upload fails with a permission or authorization error, the social module is
 * opened once and the post is retried once. openSocialModule queues callbacks, and
 * onActivityResult, which the host activity must forward, runs and clears them after handing any
 * coin reward to onGetPriseForSocialActivity.
 */
package com.torromex.digga.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.social.VKModuleBaseData;
import com.torromex.digga.model.social.VKSocialWrapper;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;
import com.torromex.vksociallibrary.model.VkBaseAnswer;
import com.torromex.vksociallibrary.model.VkBaseInput;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.model.callback.CallbackVkResponse;
import com.torromex.vksociallibrary.model.entity.User;
import com.torromex.vksociallibrary.model.helper.VkRequestHelper;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.model.VKWallPostResult;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import java.math.BigInteger;
import java.util.LinkedList;

public class VkAndroidSocialWrapper extends VKSocialWrapper {

    private static final String LOG_TAG = VkAndroidSocialWrapper.class.getSimpleName();

    /**
     * Ошибка из VK. Нет необходимых разрешений
     */
    private static final int VK_ERROR_NO_PERMISSION = 15;
    /**
     * Ошибка из VK. Неправильный токен авторизации
     */
    private static final int VK_ERROR_INVALID_AUTHORISATION = 5;

    /**
     * Реквест код для VK маленькой модалки.
     */
    private static final int REQUEST_CODE = 40392;

    /**
     * Activity used to show the library's social modal, whose result returns to onActivityResult.
     */
    private Activity gameActivity;


    /**
     * Колбэки, ожидающие результата от модалки VK социалки. Все вызываются один раз и очищаются
     * в {@link #onActivityResult(int, int, Intent)}.
     * */
    private LinkedList<Runnable> openSocialCallbacks = new LinkedList<Runnable>();

    public VkAndroidSocialWrapper(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    @Override
    public void sendWallPost(final byte[] image, final String messageToPost, final Runnable callback) {
        final Bitmap photo = BitmapFactory.decodeByteArray(image, 0, image.length);
        // Passing true allows one login prompt and one retry before the post is given up.
        makePhotoPost(photo, messageToPost, callback, true);
    }

    /**
     * needTryAgain limits the flow to one retry, because every retry passes false. For example, a
     * logged-out player with true opens the social module; if the player is logged in afterwards,
     * the upload runs with false, and a second failure only logs and runs the callback.
     */
    private void makePhotoPost(final Bitmap photo, final String messageToPost, final Runnable callback, boolean needTryAgain) {
        if(!isVkLoggedIn()) {
            if(needTryAgain) {
                // After the module closes, this checks login again and either retries once without
                // further retries or logs the failure and runs the callback.
                CoreManager.getInstance().getFriendsManager().openVkSocial(new Runnable() {
                    @Override
                    public void run() {
                        if(isVkLoggedIn()) {
                            makePhotoPost(photo, messageToPost, callback, false);
                        }
                        else {
                            Gdx.app.error(LOG_TAG, "Upload photo to VK is failed.");
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }
                });
            }
            else {
                Gdx.app.error(LOG_TAG, "User is not logged in.");
                if (callback != null) {
                    callback.run();
                }
            }
        }
        else {
            VKRequest request = VKApi.uploadWallPhotoRequest(new VKUploadImage(photo, VKImageParameters.pngImage()), getVkPlayerTokenId(), 0);
            request.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    // Attaches the first uploaded photo and posts on the player's own wall, using
                    // the id from the current access token.
                    VKApiPhoto photoModel = ((VKPhotoArray) response.parsedModel).get(0);
                    VKAttachments attachments = new VKAttachments(photoModel);
                    makePost(attachments, messageToPost, (int) getVkPlayerTokenId(), callback);
                }

                @Override
                public void onError(VKError error) {
                    // Set to 0 only when the re-login path below is taken; any value other than 0
                    // means the failure is logged and the callback runs at once.
                    int isNeedTryAgain = 1;
                    if(needTryAgain) {
                        // Only the permission (15) and invalid authorization (5) errors, and only
                        // on the first attempt, lead to logout and a new login prompt; any other
                        // error, or any error on the retry, ends the post.
                        if ((error != null && error.apiError != null) &&
                                (error.apiError.errorCode == VK_ERROR_NO_PERMISSION || error.apiError.errorCode == VK_ERROR_INVALID_AUTHORISATION)) {
                            // Logging out first drops the current token, so the social module can
                            // ask the player to log in again.
                            VKSdk.logout();
                            isNeedTryAgain = 0;
                        }
                        if(isNeedTryAgain == 0)
                        {
                            CoreManager.getInstance().getFriendsManager().openVkSocial(new Runnable() {
                                @Override
                                public void run() {
                                    if(isVkLoggedIn()) {
                                        makePhotoPost(photo, messageToPost, callback, false);
                                    }
                                    else {
                                        Gdx.app.error(LOG_TAG, "Upload photo to VK is failed.");
                                        if (callback != null) {
                                            callback.run();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    if (isNeedTryAgain != 0) {
                        Gdx.app.error(LOG_TAG, "Upload photo to VK is failed.");
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }
            });
        }
    }

    /**
     * owner_id is the player's own id, so the post goes to their wall. The callback runs on both
     * success and failure, so the caller cannot tell the two apart.
     */
    private void makePost(VKAttachments attachments, String body, int pageId, final Runnable callback) {
        VKParameters postParams = new VKParameters();
        postParams.put("owner_id", String.valueOf(pageId));
        postParams.put("attachments", attachments);
        postParams.put("message", body);
        VKRequest post = VKApi.wall().post(postParams);
        post.setModelClass(VKWallPostResult.class);
        post.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Gdx.app.log(LOG_TAG, "VK post successfully posted.");
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onError(VKError error) {
                Gdx.app.log(LOG_TAG, "VK post failed.");
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    @Override
    public void getVkFriends(final Action<String[]> onCompleteCallback, final Runnable onErrorCallback) {
        if(onCompleteCallback != null) {
            VkRequestHelper.getInstance().getFriendsInApp(new CallbackVkResponse<Long[]>() {

                @Override
                public void onComplete(Long[] arrayIds) {
                    String[] arrayStringIds = new String[arrayIds.length];
                    for (int i = 0; i < arrayStringIds.length; i++) {
                        arrayStringIds[i] = Long.toString(arrayIds[i]);
                    }
                    DelegateHelper.invoke(onCompleteCallback, arrayStringIds);
                }

                @Override
                public void onError(VKError error) {
                    if (onErrorCallback != null) {
                        onErrorCallback.run();
                    }
                }
            });
        }
    }

    @Override
    public String getVkPlayerIdentifier() {
        User currentUser = VkSocialManager.getInstance().getCurrentUser();
        // Null when the library has no current user.
        return (currentUser == null) ? null : Long.toString(currentUser.getId());
    }

    @Override
    public String getVkPlayerNickname() {
        User currentUser = VkSocialManager.getInstance().getCurrentUser();
        // First and last name joined by a single space, for example "Ivan Petrov".
        return (currentUser == null) ? null : String.format("%s %s", currentUser.getFirstName(), currentUser.getLastName());
    }

    /**
     * Reached only from paths that first checked isVkLoggedIn; a user id that is not numeric makes
     * parseLong throw NumberFormatException.
     */
    private long getVkPlayerTokenId() {
        VKAccessToken token = VKAccessToken.currentToken();
        return Long.parseLong(token.userId);
    }

    @Override
    public void initialise(VKModuleBaseData data) {
        // Uses CRYSTALS and no background cropping, unlike the one-argument converter, which
        // defaults to GOLD.
        VkSocialManager.getInstance().setVkBaseInput(VkModuleInputConverter.convert(data, VkBaseInput.TypeMoney.CRYSTALS, false));
    }

    @Override
    public boolean isVkLoggedIn() {
        return VKSdk.isLoggedIn();
    }

    @Override
    public boolean isVkWasLoggedInPreviously() {
        return VkSocialManager.getInstance().getVkStatisticManager().isLogInInPast();
    }

    /**
     * Acts when the library recognises the result or when the request code is this wrapper's own.
     * A nonzero coin count is paid out before the callbacks run; for example countCoins 50 gives
     * onGetPriseForSocialActivity(50).
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        VkBaseAnswer answer = VkSocialManager.getInstance().onActivityResult(requestCode, responseCode, data);
        if (answer != null || requestCode == REQUEST_CODE) {

            if (answer != null && (long) answer.countCoins != 0) {
                onGetPriseForSocialActivity(BigInteger.valueOf((long) answer.countCoins));
            }

            // The queue is copied and cleared before any callback runs, so a callback that calls
            // openSocialModule again queues for the next result instead of running now or
            // modifying the list during iteration.
            Runnable[] arrayCallbacks = new Runnable[openSocialCallbacks.size()];

            int i = 0;
            for (Runnable runnable : openSocialCallbacks) {
                arrayCallbacks[i] = runnable;
                i++;
            }
            openSocialCallbacks.clear();

            for (Runnable runnable : arrayCallbacks) {
                runnable.run();
            }

        }
    }

    @Override
    public void openSocialModule(Runnable onComplete) {
        if(onComplete != null) {
            openSocialCallbacks.add(onComplete);
        }
        VkSocialManager.getInstance().showActivity(gameActivity, REQUEST_CODE);
    }

    @Override
    public void vkLogout(Runnable onComplete) {
        // onComplete runs synchronously right after logout.
        VKSdk.logout();
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
