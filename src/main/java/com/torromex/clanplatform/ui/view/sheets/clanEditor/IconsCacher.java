/*
 * Downloads icons by URL and shares one IconCache per URL among all requesters. A request gets a
 * loaded drawable at once, or registers callbacks and starts an HTTP GET if no load is running for
 * that cache. Response bytes become a Pixmap and a Texture on the application thread, and the
 * texture is stored in the cache, which then notifies the waiting callbacks. Map values are weak
 * references, so a cache no caller holds can be collected, and a later request for that URL
 * creates a new cache and downloads again.
 */
package com.torromex.clanplatform.ui.view.sheets.clanEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

class IconsCacher {
    private Map<String, WeakReference<IconCache>> cache = new HashMap<>();

    /**
     * A null URL yields null, which the public overload reports through onError.
     */
    private IconCache getIconCache(String url) {
        if (url == null) return null;

        IconCache iconCache = null;

        WeakReference<IconCache> iconCacheRef = cache.get(url);
        if (iconCacheRef != null) {
            iconCache = iconCacheRef.get();
        }

        // Covers both an unseen URL and an entry whose referent was already collected.
        if (iconCache == null) {
            iconCache = new IconCache();
            iconCacheRef = new WeakReference<>(iconCache);
            cache.put(url, iconCacheRef);
        }

        return iconCache;
    }

    /**
     * Call, when icon loading is failed.
     */
    final void onIconLoadFailed(IconCache cache) {
        cache.onLoadFailed();
    }

    /**
     * Call, when icon texture loaded.
     *
     * @param texture    icon texture
     */
    final void onIconLoaded(Texture texture, IconCache cache) {
        cache.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
    }

    private void startLoadIcon(String url, IconCache cache) {
        Net.HttpRequest httpGet = new Net.HttpRequest();
        httpGet.setMethod(Net.HttpMethods.GET);
        httpGet.setUrl(url);
        Gdx.net.sendHttpRequest(
                httpGet,
                new Net.HttpResponseListener() {
                    @Override
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        int statusCode = httpResponse.getStatus().getStatusCode();
                        // Any status other than 200 counts as a failure, including other 2xx
                        // codes.
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            onIconLoadFailed(cache);
                            cache.onLoadFailed();
                        } else {
                            final byte[] result = httpResponse.getResult();
                            // Texture creation needs the GL context, so decoding and upload are
                            // posted to the application thread instead of running on the network
                            // callback thread.
                            Gdx.app.postRunnable(
                                    () -> {
                                        Pixmap pixmap;
                                        try {
                                            // Pixmap decodes encoded image bytes. Undecodable data
                                            // throws GdxRuntimeException, which is turned into a
                                            // failure for this cache.
                                            pixmap = new Pixmap(result, 0, result.length);
                                        } catch (GdxRuntimeException e) {
                                            onIconLoadFailed(cache);
                                            return;
                                        }
                                        Texture texture = new Texture(pixmap);
                                        // The pixmap is only needed for the upload, so it is
                                        // disposed once the Texture exists.
                                        pixmap.dispose();

                                        onIconLoaded(texture, cache);
                                        cache.setDrawable(
                                                new TextureRegionDrawable(new TextureRegion(texture))
                                        );
                                    }
                            );
                        }
                    }

                    @Override
                    public void failed(Throwable t) {
                        // Network errors and cancellation are handled like a bad status. Because
                        // the loading flag is cleared, a later request can start a fresh download.
                        cache.onLoadFailed();
                    }

                    @Override
                    public void cancelled() {
                        cache.onLoadFailed();
                    }
                }
        );
    }

    /**
     * Null URL runs onError at once. A cached drawable runs onSuccess synchronously. Otherwise the
     * callbacks wait for the download.
     */
    void getIconCache(String url, Action<IconCache> onSuccess, Runnable onError) {
        IconCache cache = getIconCache(url);

        if (cache == null) {
            DelegateHelper.run(onError);
        } else if (cache.isHasCache()) {
            DelegateHelper.invoke(onSuccess, cache);
        } else {

            // Registered before the loading check, so a request that joins a download already in
            // flight is still notified when it completes.
            cache.addCallback(new IconCache.LoadingCallback(onSuccess, onError));
            if (!cache.isOnLoading()) {
                // The flag is set before the request is sent, so further requests for the same URL
                // only queue callbacks and don't start a second download.
                cache.setLoadingActive();
                startLoadIcon(url, cache);
            }

        }
    }
}
