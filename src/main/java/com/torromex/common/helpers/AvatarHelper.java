/*
 * Fetches a friend's avatar as a texture in two asynchronous HTTP steps. findVKAvatarPath requests
 * the friend's image path and extracts the photo_100 value from the response text; loadVKAvatar
 * then downloads that address and decodes the bytes into a Texture on the render thread. Every
 * failure path still invokes the callback, with a null path or a null texture.
 */
package com.torromex.common.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.torromex.common.Pair;
import com.torromex.digga.model.friends.entity.Friend;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

public final class AvatarHelper {
    private AvatarHelper() {
    }

    /**
     * Reports null when the friend has no image path, or when the request is cancelled or fails.
     */
    private static void findVKAvatarPath(Friend vkFriend, Action<String> callback) {
        String path = vkFriend.getImagePath();
        if (path == null) {
            DelegateHelper.invoke(callback, (String)null);
            return;
        }

        Net.HttpRequest avatarRequest = new Net.HttpRequest();
        avatarRequest.setMethod(Net.HttpMethods.GET);
        avatarRequest.setUrl(path);

        Gdx.net.sendHttpRequest(avatarRequest, new Net.HttpResponseListener() {
            @Override
            public void cancelled() {
                DelegateHelper.invoke(callback, (String) null);
            }

            @Override
            public void failed(Throwable t) {
                DelegateHelper.invoke(callback, (String)null);
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String json = httpResponse.getResultAsString();

                // Plain string search rather than JSON parsing: skips the 13-character key prefix
                // to the value's first character; if the key is absent the whole body is scanned
                // instead.
                int firstCharIndex = json.indexOf("\"photo_100\":\"");
                if (firstCharIndex >= 0) {
                    json = json.substring(firstCharIndex + 13);
                }

                // Cuts at the next quote and unescapes JSON-escaped slashes, e.g. a\/b.jpg becomes
                // a/b.jpg.
                int lastCharIndex = json.indexOf('"');
                String imgPath = (lastCharIndex >= 0) ? json.substring(0, lastCharIndex) : json;
                imgPath = imgPath.replace("\\/", "/");

                DelegateHelper.invoke(callback, imgPath);
            }
        });
    }

    /**
     * A null friend yields a pair of two nulls; otherwise the pair carries the friend, with a
     * texture only when the image arrived with status 200 and decoded.
     */
    public static void loadVKAvatar(Friend vkFriend, Action<Pair<Friend, Texture>> callback) {
        if (vkFriend == null) {
            DelegateHelper.invoke(callback, new Pair<>(null, null));
            return;
        }

        findVKAvatarPath(vkFriend, (path) -> {
            if (path == null) {
                DelegateHelper.invoke(callback, new Pair<>(vkFriend, null));
                return;
            }

            Net.HttpRequest imgRequest = new Net.HttpRequest();
            imgRequest.setMethod(Net.HttpMethods.GET);
            imgRequest.setUrl(path);

            Gdx.net.sendHttpRequest(imgRequest, new Net.HttpResponseListener() {
                @Override
                public void cancelled() {
                    DelegateHelper.invoke(callback, new Pair<>(vkFriend, null));
                }

                @Override
                public void failed(Throwable t) {
                    DelegateHelper.invoke(callback, new Pair<>(vkFriend, null));
                }

                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    // Any status other than 200 counts as failure.
                    if (httpResponse.getStatus().getStatusCode() != 200) {
                        DelegateHelper.invoke(callback, new Pair<>(vkFriend, null));
                        return;
                    }

                    byte[] bytes = httpResponse.getResult();
                    // Texture creation needs the GL context, so decoding and upload move to the
                    // render thread via postRunnable; on this path the callback also runs there.
                    Gdx.app.postRunnable(() -> {
                        Pixmap pixmap;
                        try {
                            pixmap = new Pixmap(bytes, 0, bytes.length);
                        } catch (GdxRuntimeException e) {
                            DelegateHelper.invoke(callback, new Pair<>(vkFriend, null));
                            return;
                        }
                        Texture texture = new Texture(pixmap);
                        // The pixel data now lives in the texture, so the Pixmap is freed at once;
                        // disposing the texture is left to whoever receives it.
                        pixmap.dispose();
                        DelegateHelper.invoke(callback, new Pair<>(vkFriend, texture));
                    });
                }
            });
        });
    }
}
