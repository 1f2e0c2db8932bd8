/*
 * Holds one shared clan configuration, parsed from a JSON string. initialise reads the whole
 * document with Jackson into a new instance, fills its "data" object as a ClansConfigData and
 * stores the result in the static INSTANCE that getInstance returns. The getters read from that
 * data; long durations come back multiplied by 1000, and every other value is returned as stored.
 * initialise has to run first, and the JSON needs a "data" key before any getter can work.
 */
package com.torromex.clanplatform.ui.model.config;

import com.badlogic.gdx.Gdx;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torromex.clanplatform.ui.banners.viewModel.BannerData;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties( ignoreUnknown = true )
public class ClansConfiguration {

    private static final String LOG_TAG = ClansConfiguration.class.getSimpleName();

    /**
     * Stays null until a read succeeds, and a failed read keeps whatever value was there before.
     */
    private static ClansConfiguration INSTANCE;

    @JsonProperty( "data" )
    private ClansConfigData data;

    /**
     * Private, so instances come only from Jackson inside initialise.
     */
    private ClansConfiguration( ) {

    }

    public static ClansConfiguration getInstance( ) {
        return INSTANCE;
    }

    public static void initialise( String json ) {
        ObjectMapper objectMapper = new ObjectMapper( );
        // Unknown keys are skipped at every level instead of failing the read.
        objectMapper.disable( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES );

        try {
            INSTANCE = objectMapper.readValue( json, ClansConfiguration.class );
        } catch ( IOException e ) {
            Gdx.app.error( LOG_TAG, "Can't read the config", e );
        }
    }

    public List<BannerData> getBannerDataList( ) {
        // If the JSON had no "data" object, data is null and this getter and all the others throw
        // NullPointerException.
        return data.bannerDataList;
    }

    public long getBlockRequestInterval( ) {
        // The stored value is multiplied by 1000 in long arithmetic, so 5 becomes 5000, and a
        // missing key gives 0.
        return data.blockRequestInterval * 1000L;
    }

    public BigDecimal getClanEnableScore( ) {
        return data.enableScore;
    }

    public long getClanRewardPeriod( ) {
        return data.rewardPeriod * 1000L;
    }

    public BigDecimal getCreateClanPrice( ) {
        return data.createClanPrice;
    }

    public long getDonationForgetTime( ) {
        return data.donationForgetTime * 1000L;
    }

    public long getDonationOldTime( ) {
        return data.donationOldTime * 1000L;
    }

    public float getDonationUpdateInterval( ) {
        // Returned as read, with no factor of 1000.
        return data.donationUpdateInterval;
    }

    public long getMaxDonateInfoLifeTime( ) {
        return data.maxDonateInfoLifeTime * 1000L;
    }

    public BigDecimal getResourceDonationMaxCount( ) {
        return data.resourceDonationMaxCount;
    }

    public BigDecimal getResourceRequestCommonMultiplier( ) {
        return data.resourceRequestCommonMultiplier;
    }

    public Map<Long, BigDecimal> getRewards( ) {
        return data.topRewards;
    }

    public BigDecimal getUpdateClanPrice( ) {
        return data.updateClanPrice;
    }
}
