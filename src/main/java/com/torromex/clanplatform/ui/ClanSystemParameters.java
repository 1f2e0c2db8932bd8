/*
 * Settings bag for starting the clan system, with getters only. The nested Builder fills a private
 * instance field by field and hands it over on build, and ClansCore's constructor reads each
 * getter to set itself up. Any field whose builder method is never called stays null.
 */
package com.torromex.clanplatform.ui;

import com.badlogic.gdx.utils.viewport.Viewport;
import com.torromex.base.ResourceManager;
import com.torromex.clanplatform.ui.game.IGameAdapter;
import com.torromex.clanplatform.ui.providers.AchievementsProvider;
import com.torromex.clanplatform.ui.providers.LeagueProvider;
import com.torromex.clanplatform.ui.providers.VKProvider;

public class ClanSystemParameters {

    private AchievementsProvider achievementsProvider;
    private String clanServerApiKey;
    private String clanServerUrl;
    /**
     * Raw configuration text that ClansCore passes to ClansConfiguration.initialise.
     */
    private String config;
    /**
     * ClansCore wraps this adapter in a GameConnector rather than using it directly.
     */
    private IGameAdapter gameAdapter;
    private LeagueProvider leagueProvider;
    private ResourceManager resourceManager;
    private Viewport viewport;
    private VKProvider vkProvider;

    /**
     * Private, so instances come only from Builder, which can write the private fields because it
     * is nested in this class.
     */
    private ClanSystemParameters() {
    }

    public AchievementsProvider getAchievementsProvider() {
        return achievementsProvider;
    }

    public String getClanServerApiKey() {
        return clanServerApiKey;
    }

    public String getClanServerUrl() {
        return clanServerUrl;
    }

    public String getConfig() {
        return config;
    }

    public IGameAdapter getGameAdapter() {
        return gameAdapter;
    }

    public LeagueProvider getLeagueProvider() {
        return leagueProvider;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public VKProvider getVkProvider() {
        return vkProvider;
    }

    /**
     * Each method writes one field of the pending instance and returns the builder so calls can be
     * chained in any order.
     */
    public static class Builder {

        /**
         * The instance being filled; build replaces it with an empty one.
         */
        private ClanSystemParameters params;

        public Builder() {
            params = new ClanSystemParameters();
        }

        public Builder achievementsProvider(AchievementsProvider achievementsProvider) {
            params.achievementsProvider = achievementsProvider;
            return this;
        }

        public ClanSystemParameters build() {
            // Swapping in a fresh instance means later builder calls cannot alter the object
            // already returned, and a second build starts from all-null fields instead of
            // repeating earlier values.
            ClanSystemParameters res = params;
            params = new ClanSystemParameters();
            return res;
        }

        public Builder clanServerApiKey(String clanServerApiKey) {
            params.clanServerApiKey = clanServerApiKey;
            return this;
        }

        public Builder clanServerUrl(String clanServerUrl) {
            params.clanServerUrl = clanServerUrl;
            return this;
        }

        public Builder config(String config) {
            params.config = config;
            return this;
        }

        public Builder gameAdapter(IGameAdapter gameAdapter) {
            params.gameAdapter = gameAdapter;
            return this;
        }

        public Builder leagueProvider(LeagueProvider leagueProvider) {
            params.leagueProvider = leagueProvider;
            return this;
        }

        /**
         * ClansCore reads assets, helpers and the anti-cheat clock through this manager, so a null
         * one makes the core's constructor fail as soon as it builds the icon factory.
         */
        public Builder resources(ResourceManager resourceManager) {
            params.resourceManager = resourceManager;
            return this;
        }

        public Builder viewport(Viewport viewport) {
            params.viewport = viewport;
            return this;
        }

        public Builder vkProvider(VKProvider vkProvider) {
            params.vkProvider = vkProvider;
            return this;
        }
    }
}
