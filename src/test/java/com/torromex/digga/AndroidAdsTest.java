/*
 * Starts the Android launcher under Robolectric, takes its advertisement module and records every
 * listener and callback event as a string in heard. The tests can then check both which events
 * happened and in what order. Setup initializes the module with an ad id read from JSON and runs
 * the main looper once. Rewards are expected only after the runnables posted to the game thread
 * are run.
 */
package com.torromex.digga;

import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torromex.digga.model.advertisement.AdvertisementCallback;
import com.torromex.digga.model.advertisement.UnityAdvertisementModule;
import com.torromex.digga.model.core.configuration.UnityAdData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Rewarded video ads: a watched ad reports completion to the game on the game's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidAdsTest {
    private final List<String> heard = new ArrayList<>();
    private AndroidLauncherActivity launcher;
    private UnityAdvertisementModule ads;

    @Before
    public void start() throws Exception {
        launcher = AndroidJobs.launch(new Intent(Intent.ACTION_MAIN));
        ads = AndroidJobs.connector(launcher).getAdvertiseModule();
        // The listener records the placement name of each watched ad.
        ads.setListener(placement -> heard.add("watched " + placement));
        ads.initialize(new ObjectMapper().readValue("{\"unity_ad_id\":\"1234567\"}", UnityAdData.class));
        AndroidJobs.idle();
    }

    @Test
    public void aWatchedAdRewardsOnTheGameThread() {
        ads.showAdvertisement(callback("first"));
        AndroidJobs.idle();
        // Nothing is heard until the runnables posted to the game thread are run.
        assertEquals(0, heard.size());

        AndroidJobs.runGameThread(launcher);
        assertEquals("[watched Unity, first success]", heard.toString());
    }

    @Test
    public void aSecondAdWhileOneIsShowingGetsNoAds() {
        ads.showAdvertisement(callback("first"));
        ads.showAdvertisement(callback("second"));
        AndroidJobs.idle();
        AndroidJobs.runGameThread(launcher);
        // The second request is answered with no ads right away, before the first ad's reward is
        // delivered on the game thread.
        assertEquals("[second no ads, watched Unity, first success]", heard.toString());
    }

    /**
     * Builds a callback whose success, cancel, no-ads and error handlers each add the name and the
     * event to heard.
     */
    private AdvertisementCallback callback(String name) {
        return new AdvertisementCallback(() -> heard.add(name + " success"), () -> heard.add(name + " cancel"),
                () -> heard.add(name + " no ads"), (code, message) -> heard.add(name + " error " + message));
    }
}
