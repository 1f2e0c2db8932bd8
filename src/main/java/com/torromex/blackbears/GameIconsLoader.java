/*
 * Downloads game icons over HTTP, decodes them into drawables and caches each one by URL in
 * urlToDrawable. A call with a cached URL answers onSuccess at once. Otherwise a GET is sent, and
 * the image bytes are turned into a texture on the render thread before the listener is told.
 */
package com.torromex.blackbears;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Map;

class GameIconsLoader {
    static final String LOG_TAG = GameIconsLoader.class.getSimpleName();

    Map<String, Drawable> urlToDrawable = new HashMap<String, Drawable>();

    void loadIcon(final String url, final LoadListener listener) {
        // A null listener skips the whole call, so nothing is downloaded or cached.
        if (listener != null) {
            Drawable iconDrawable = urlToDrawable.get(url);
            // Entries are stored only after a successful decode, so a URL that failed is requested
            // again on its next call.
            if (iconDrawable == null) {
                Net.HttpRequest httpRequest = new Net.HttpRequest();
                httpRequest.setMethod(Net.HttpMethods.GET);
                httpRequest.setUrl(url);
                Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                    @Override
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        final byte[] imageData = httpResponse.getResult();
                        // Textures must be created on the rendering thread
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Pixmap pixmap;
                                try {
                                    // Bytes that are not a decodable image make the Pixmap
                                    // constructor throw, and that is reported through onFail.
                                    pixmap = new Pixmap(imageData, 0, imageData.length);
                                } catch (GdxRuntimeException e) {
                                    Gdx.app.error(LOG_TAG, e.getLocalizedMessage());
                                    listener.onFail();
                                    return;
                                }
                                Drawable drawable = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
                                // The texture is built from the pixmap's pixels, so the pixmap can
                                // be freed at once; the texture stays referenced by the cached
                                // drawable.
                                pixmap.dispose();
                                urlToDrawable.put(url, drawable);
                                listener.onSuccess(drawable);
                            }
                        });
                    }

                    @Override
                    public void failed(Throwable t) {
                        Gdx.app.error(LOG_TAG, t.getLocalizedMessage());
                        listener.onFail();
                    }

                    // Cancellation is reported to the listener as a failure.
                    @Override
                    public void cancelled() {
                        listener.onFail();
                    }
                });
            } else {
                listener.onSuccess(iconDrawable);
            }
        }
    }

    interface LoadListener {
        void onSuccess(Drawable drawable);

        void onFail();
    }
}
