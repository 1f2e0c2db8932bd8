/*
 * Keeps one shared instance that fetches the banner list from a data URL and hands it to every
 * open games screen. Screens come from generateActor, which registers them and starts a GET unless
 * a request is already running or the data has already arrived. returnActor disposes a screen,
 * which then unregisters itself. The flags dataOnLoad and dataLoaded gate requests, and
 * setDataLoaded tells the registered screens when the loaded state flips. Taps on banners and on
 * the logo are passed to the app through BlackbearsGamesListener.
 */
package com.torromex.blackbears;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class BlackbearsGamesManager {
    private static final String LOG_TAG = BlackbearsGamesManager.class.getSimpleName();
    /**
     * Request timeout in milliseconds, passed to setTimeOut.
     */
    private static final int REQUEST_TIMEOUT = 5000;

    /**
     * Stays null until initialize runs, so getInstance returns null before that.
     */
    private static BlackbearsGamesManager INSTANCE;

    private boolean dataLoaded;
    private boolean dataOnLoad;
    private float scale;
    private String siteUrl;
    private String dataUrl;
    private TextureAtlas atlas;

    private BannerData[] bannersData;
    private GameIconsLoader iconsLoader = new GameIconsLoader();
    private Set<BlackbearsGamesScreenController> controllers = new HashSet<BlackbearsGamesScreenController>();

    private BlackbearsGamesListener listener;

    private Net.HttpResponseListener responseListener = new Net.HttpResponseListener() {
        @Override
        public void handleHttpResponse(Net.HttpResponse httpResponse) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                // The body must hold a top-level "response" field; that subtree is written back to
                // JSON text and then mapped onto ServerResponseData.
                JsonNode rootNode = objectMapper.readTree(httpResponse.getResult());
                String responseJson = rootNode.get("response").toString();

                ServerResponseData banners = objectMapper.readValue(responseJson, ServerResponseData.class);
                // The controllers and their actors belong to the render thread, so the result is
                // handed over there.
                Gdx.app.postRunnable(() -> {
                    bannersData = banners.getBannersData();
                    setDataLoaded(true);

                    dataOnLoad = false;
                });
            } catch (IOException e) {
                e.printStackTrace();
                failed(e);
            }
        }

        @Override
        public void failed(Throwable t) {
            // A failed request is retried at once if any screen is still registered; with none,
            // the next generateActor starts it again.
            dataOnLoad = false;
            if (controllers.size() > 0) {
                tryToStartLoading();
            }
        }

        @Override
        public void cancelled() {
            // Cancellation only clears the in-progress flag, so the next generateActor sends a
            // fresh request.
            dataOnLoad = false;
        }
    };

    private BlackbearsGamesManager(String dataUrl, String siteUrl, float scale, BlackbearsGamesListener listener) {
        this.dataUrl = dataUrl;
        this.siteUrl = siteUrl;
        this.scale = scale;
        this.atlas = atlas;
        this.listener = listener;
    }

    public static BlackbearsGamesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call has any effect; later calls keep the earlier URLs, scale and listener.
     */
    public static void initialize(String dataUrl, String siteUrl, float scale, BlackbearsGamesListener listener) {
        if (INSTANCE == null) {
            INSTANCE = new BlackbearsGamesManager(dataUrl, siteUrl, scale, listener);
        }
    }

    /**
     * True only when no request is running and no data has arrived yet, so at most one request is
     * in flight.
     */
    private boolean isNeedStartLoading() {
        return !dataOnLoad && !dataLoaded;
    }

    /**
     * Screens are told only about a real change, so setting true twice does not make them add
     * their banners twice.
     */
    private void setDataLoaded(boolean loaded) {
        if (dataLoaded != loaded) {
            dataLoaded = loaded;
            for(BlackbearsGamesScreenController controller : controllers) {
                controller.onDataLoadedValueChanged(dataLoaded);
            }
        }
    }

    private void tryToStartLoading() {
        if (isNeedStartLoading()) {
            dataOnLoad = true;
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
            httpRequest.setTimeOut(REQUEST_TIMEOUT);
            httpRequest.setUrl(dataUrl);
            Gdx.net.sendHttpRequest(httpRequest, responseListener);
        }
    }

    /**
     * The screen is registered before loading starts, so a failed request sees it and retries. If
     * the data is already loaded, the screen builds its banners in its own constructor.
     */
    public Actor generateActor() {
        BlackbearsGamesScreenController controller = new BlackbearsGamesScreenController();
        controllers.add(controller);
        tryToStartLoading();
        return controller;
    }

    public TextureAtlas getAtlas() { return atlas; }

    BannerData[] getBannersData() {
        return bannersData;
    }
    GameIconsLoader getIconsLoader() { return iconsLoader; }
    float getScale() { return scale; }
    boolean isDataLoaded() { return dataLoaded; }

    void onBannerSelected(BannerData data) {
        if (listener != null) {
            listener.openGameRequest(data.getLink(), data.getUrlScheme());
        }
    }

    void onControllerDisposed(BlackbearsGamesScreenController controller) {
        controllers.remove(controller);
    }

    void openSite() {
        if (listener != null) {
            listener.openUrlRequest(siteUrl);
        }
    }

    /**
     * Actors of any other type are ignored.
     */
    public void returnActor(Actor actor) {
        if (actor instanceof BlackbearsGamesScreenController) {
            ((BlackbearsGamesScreenController)actor).dispose();
        }
    }

    public void setAtlas(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public interface BlackbearsGamesListener {
        void openGameRequest(String link, String urlScheme);
        void openUrlRequest(String url);
    }
}
