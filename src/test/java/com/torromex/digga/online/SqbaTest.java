/*
 * Online tests of the SQBA jobs: bonus codes made on its server and spent by the game, the
 * purchase check, the config-file update and referral rewards. Each helper starts one request and
 * waits on an AtomicReference that both success and failure set. A failure is mapped to a value
 * the assertions reject (an empty string, false or -1), so it ends the wait rather than hanging.
 * The StandInServer purchase switch and the SQBA version info are put back in finally blocks.
 */
package com.torromex.digga.online;

import com.badlogic.gdx.Gdx;
import com.torromex.common.helpers.SqbaHelper;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.sqba.SqbaManager;
import com.torromex.sqba.entities.BannerType;
import com.torromex.sqba.entities.Modules;
import com.torromex.sqba.entities.UseTypeBonus;
import com.torromex.sqba.helpers.Callback;
import com.torromex.utils.delegates.Action;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The SQBA jobs: bonus codes, the billing check and the remote config update.
 */
public class SqbaTest {
    /** A new bonus code worth the crystals, made on the SQBA server. */
    private static String newCode(int crystals) throws Exception {
        AtomicReference<String> code = new AtomicReference<>();
        // The bonus is a JSON object naming the crystals: 7 gives {"crystals": 7}.
        SqbaManager.getInstance().generateCodeWithBonus(UseTypeBonus.MASS, "{\"crystals\": " + crystals + "}",
                new Callback<String>() {
                    public void onSuccess(String value) {
                        code.set(value);
                    }

                    public void onFail(Exception e) {
                        code.set("");
                    }
                });
        return Online.await(code);
    }

    /** Uses the code (null: the one a link brought); empty when nothing was credited. */
    private static Optional<BigInteger> use(String code) throws Exception {
        AtomicReference<Optional<BigInteger>> result = new AtomicReference<>();
        // A null value from the helper becomes an empty Optional, which is how a spend that
        // credits nothing shows.
        Action<BigInteger> done = value -> result.set(Optional.ofNullable(value));
        DesktopGame.onGame(() -> {
            // With no code, the helper spends the one set from the URL scheme. With a code, it
            // spends that code.
            if (code == null)
                SqbaHelper.getInstance().useBonusCode(done);
            else
                SqbaHelper.getInstance().useBonusCode(code, done);
            return null;
        });
        return Online.await(result);
    }

    private static BigInteger crystals() {
        return CoreManager.getInstance().getShopManager().getState().getCrystals();
    }

    @Test
    public void aBonusCodeFromALinkCreditsItsCrystalsOnceAtTheResume() throws Exception {
        DiggerGame game = DesktopGame.start();
        String code = newCode(7);
        BigInteger before = DesktopGame.onGame(SqbaTest::crystals);
        // The code is set as if a link brought it. The pause and resume then have the game spend
        // it.
        SqbaHelper.setBonusCodeFromUrlScheme(code);
        DesktopGame.onGame(() -> {
            game.pause();
            game.resume();
            return null;
        });
        // Waits until the crystals have grown by exactly the 7 the code is worth, for example from
        // 120 to 127.
        DesktopGame.waitFor(() -> crystals().equals(before.add(BigInteger.valueOf(7))), 30);
        // The link's code is spent
        assertFalse(use(null).isPresent());
        // The count is still the old one plus 7, so the second spend credited nothing.
        assertEquals(before.add(BigInteger.valueOf(7)), DesktopGame.onGame(SqbaTest::crystals));
    }

    @Test
    public void theServerTakesACodeWithOrWithoutDashes() throws Exception {
        Online.core();
        String code = newCode(5);
        BigInteger before = DesktopGame.onGame(SqbaTest::crystals);
        // Even with its dashes stripped, the code is accepted and credits its 5 crystals.
        assertEquals(Optional.of(BigInteger.valueOf(5)), use(code.replace("-", "")));
        assertEquals(before.add(BigInteger.valueOf(5)), DesktopGame.onGame(SqbaTest::crystals));
    }

    private static boolean billingCheck() throws Exception {
        AtomicReference<Boolean> paid = new AtomicReference<>();
        // Price, purchase data and signature are fixed, so only the server's purchase switch
        // changes the answer.
        SqbaHelper.getInstance().checkBillingAndroid(0.99f, "purchase data", "signature", paid::set);
        return Online.await(paid);
    }

    @Test
    public void theBillingCheckAnswersUnpaidUnlessThePurchaseIsVerified() throws Exception {
        Online.core();
        assertFalse(billingCheck());
        StandInServer.setPurchasesVerified(true);
        try {
            assertTrue(billingCheck());
        } finally {
            // Switched off again even when the assertion fails.
            StandInServer.setPurchasesVerified(false);
        }
    }

    /** The version check for the config code, then the config update of the file. */
    private static boolean updateConfig(int configCode, File file) throws Exception {
        AtomicReference<Boolean> updated = new AtomicReference<>();
        Modules modules = new Modules();
        modules.files = modules.innaps = modules.codes = true;
        SqbaManager.getInstance().resetInfoVersion();
        SqbaManager.getInstance().updateVersionsAndroid(configCode, "1.0", "PC", modules, BannerType.NONE, false,
                new Callback<Void>() {
                    public void onSuccess(Void value) {
                        // The file update is asked for only after the version check succeeds. A
                        // failed version check ends the wait with false.
                        SqbaHelper.getInstance().updateConfigFiles(Collections.singletonList(file), updated::set);
                    }

                    public void onFail(Exception e) {
                        updated.set(false);
                    }
                });
        return Online.await(updated);
    }

    @Test
    public void aNewerConfigIsSentOnlyToAGameWithAnOlderOne() throws Exception {
        Online.core();
        File config = new File(Files.createTempDirectory("config").toFile(), "defaults.json");
        String older = "{\"version\": \"0.9 (0)\"}";
        Files.write(config.toPath(), older.getBytes());
        String newer = Gdx.files.internal("defaults.json").readString("UTF-8");
        // The config code is the number in parentheses of the version string: "1.4 (23)" gives 23.
        int newerCode = Integer.parseInt(newer.replaceAll("(?s).*\"version\"\\s*:\\s*\"[^\"(]*\\((\\d+)\\)\".*", "$1"));
        try {
            // With the newer code reported as the game's own, the update succeeds but leaves the
            // older file as it was.
            assertTrue(updateConfig(newerCode, config));
            assertEquals(older, new String(Files.readAllBytes(config.toPath()), "UTF-8"));
            // With a code one lower, the file is replaced by the packaged defaults.json text.
            assertTrue(updateConfig(newerCode - 1, config));
            assertEquals(newer, new String(Files.readAllBytes(config.toPath()), "UTF-8"));
        } finally {
            // Version info is reset and the temporary file and folder are deleted, even after a
            // failure.
            SqbaManager.getInstance().resetInfoVersion();
            config.delete();
            config.getParentFile().delete();
        }
    }

    /** The referrer's rewards that a take credits, or -1 when it fails. */
    private static int takeReward() throws Exception {
        AtomicReference<Integer> count = new AtomicReference<>();
        SqbaManager.getInstance().takeReward(new Callback<Integer>() {
            public void onSuccess(Integer value) {
                count.set(value);
            }

            public void onFail(Exception e) {
                count.set(-1);
            }
        });
        return Online.await(count);
    }

    /** A friend opens the referrer's link and installs the game; the referrer's game then runs. */
    private static void friendInstalls(int referrer, int friend) throws Exception {
        // The one SqbaManager instance takes on a player through initReferrals. It acts as the
        // referrer to get the link, as the friend to check the install, and as the referrer again
        // so the later takes are the referrer's.
        SqbaManager sqba = SqbaManager.getInstance();
        sqba.initReferrals(referrer);
        AtomicReference<String> link = new AtomicReference<>();
        AtomicReference<Boolean> installed = new AtomicReference<>();
        sqba.getReferralsLink(new Callback<String>() {
            public void onSuccess(String value) {
                link.set(value);
            }

            public void onFail(Exception e) {
                link.set("");
            }
        });
        // An empty link from a failure makes new URL throw, which ends the helper with an
        // exception.
        try (InputStream friendOpensTheLink = new URL(Online.await(link)).openStream()) {
            friendOpensTheLink.readAllBytes();
        }
        sqba.initReferrals(friend);
        sqba.referralsCheckInstallationByRefLink(new Callback<Boolean>() {
            public void onSuccess(Boolean value) {
                installed.set(value);
            }

            public void onFail(Exception e) {
                installed.set(false);
            }
        });
        assertTrue(Online.await(installed));
        sqba.initReferrals(referrer);
    }

    @Test
    public void eachReferralRewardIsTakenOnce() throws Exception {
        Online.core();
        // reward_file is removed from local storage before any install is played.
        new File(Gdx.files.getLocalStoragePath(), "reward_file").delete();
        friendInstalls(7001, 7002);
        // Each install gives one reward on the next take, and a take with nothing new gives 0,
        // hence 1, 1, 0.
        assertEquals(1, takeReward());
        friendInstalls(7001, 7003);
        assertEquals(1, takeReward());
        assertEquals(0, takeReward());
    }
}
