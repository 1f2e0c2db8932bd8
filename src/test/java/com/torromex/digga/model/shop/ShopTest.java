/*
 * Tests the shop state's crystal balance, the daily bonus streak, and the crystal counts offered
 * per shop item. Setup clears the sales and sets the doubling revoke date to -1, which these tests
 * use for no doubling. The teardown resets that date again after activateDoubleInApps has moved
 * it.
 */
package com.torromex.digga.model.shop;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.alerts.AlertManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The crystal shop: daily bonus, sales, purchases and the shop shown when crystals run short. */
public class ShopTest extends ModelGame {
    /**
     * One day in milliseconds, used to date the last bonus more than a day back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ShopState state;

    @Before
    public void endTheSales() throws Exception {
        state = (ShopState) shop.getState();
        on(() -> {
            state.dsShopSales.clear();
            state.setDoubleInAppRevokeDate(-1);
        });
    }

    @After
    public void endTheDoubling() throws Exception {
        on(() -> state.setDoubleInAppRevokeDate(-1));
    }

    private BigInteger offered(int item) {
        return shop.calculateCrystalCountForShopItem(state.getShopItemById(item));
    }

    @Test
    public void dailyBonusStreakWrapsAndStartsOverAfterAMissedDay() throws Exception {
        on(() -> {
            // A bonus taken a second ago keeps the streak; index 4 pays 10 crystals and wraps the
            // index to 0.
            state.setDailyBonusDate(System.currentTimeMillis() - 1000);
            state.setDailyBonusCurrentIndex(4);
            BigInteger crystals = state.getCrystals();
            shop.takeDailyBonus();
            assertEquals(crystals.add(BigInteger.TEN), state.getCrystals());
            assertEquals(0, state.getDailyBonusIndex());

            state.setDailyBonusCurrentIndex(3);
            // A last bonus over a day ago breaks the streak, so index 3 no longer counts and the
            // award drops to 1.
            state.setDailyBonusDate(System.currentTimeMillis() - DAY - 60000);
            assertEquals(BigInteger.ONE, state.getDailyBonusCrystalsAward());
        });
    }

    @Test
    public void salesAndDoubledPurchasesRaiseTheCrystalsOffered() throws Exception {
        on(() -> {
            // Without sales or doubling, items 1 to 3 offer 100, 550 and 1440 crystals.
            assertEquals(BigInteger.valueOf(100), offered(1));
            assertEquals(BigInteger.valueOf(550), offered(2));
            assertEquals(BigInteger.valueOf(1440), offered(3));
            shop.activateDoubleInApps();
            assertEquals(BigInteger.valueOf(2880), offered(3));
            // Doubling turns 1440 into 2880 and lasts one hour, checked to within 2 seconds.
            assertEquals(3600 * 1000L, state.getDoubleInAppRevokeDate() - System.currentTimeMillis(), 2000);
        });
    }

    @Test
    public void shortOfCrystalsOpensTheCrystalShop() throws Exception {
        on(() -> {
            BigInteger crystals = state.getCrystals();
            // Asking for 7 more crystals than owned spends nothing and opens the crystal shop
            // instead.
            shop.spendCrystals(crystals.add(BigInteger.valueOf(7)), () -> calls.add("spent"), () -> calls.add("short"));
            assertEquals(crystals, state.getCrystals());
            assertEquals("CrystalShop", shown(AlertManager.QueueType.Shop));
        });
        // Neither callback runs when the shop is opened instead.
        assertTrue(calls.isEmpty());
    }
}
