/*
 * Tests the Digital Star manager against the sample offers served on the desktop, and shop sale
 * events applied to the shop state. Offers arrive through callbacks that append to calls, so an
 * offer's index there fixes which offer is checked. The teardown clears the shop sales the test
 * leaves behind.
 */
package com.torromex.digga.model.shop;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.game.entities.artifacts.ArtifactTimedPartPower;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digitalStar.DigitalStarManager;
import com.torromex.digitalStar.entities.events.DigitalStarShopSaleEvent;
import com.torromex.digitalStar.entities.offers.ArtifactOffer;
import com.torromex.digitalStar.entities.offers.CurrencyOffer;
import com.torromex.digitalStar.entities.offers.Offer;
import com.torromex.digitalStar.entities.offers.ShopSaleOffer;

import org.junit.After;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Digital Star offers as the desktop connector's sample serves them. */
public class DigitalStarTest extends ModelGame {
    @After
    public void endTheSale() throws Exception {
        on(() -> ((ShopState) shop.getState()).dsShopSales.clear());
    }

    @Test
    public void sampleOffersLoadButCannotBeActivatedOnTheDesktop() throws Exception {
        on(() -> {
            ShopState state = (ShopState) shop.getState();
            DigitalStarManager stars = core.getDigitalStarManager();
            assertTrue(stars.isInitialised());
            BigInteger coins = state.getCoins();
            BigInteger crystals = state.getCrystals();
            // Offers are appended on success and an error is appended on failure, so exactly four
            // entries mean the offers loaded with no error.
            stars.getOffersForDSController(calls::addAll, calls::add);
            assertEquals(4, calls.size());
            CurrencyOffer currency = (CurrencyOffer) calls.get(0);
            assertEquals(BigInteger.valueOf(75), currency.getCrystals());
            assertEquals(BigInteger.valueOf(3000), currency.getMoney());
            ArtifactOffer artifact = (ArtifactOffer) calls.get(1);
            assertEquals(ArtifactTimedPartPower.class, artifact.getArtifactClass());
            assertEquals(PartKind.Drill, artifact.getPartKind());
            ShopSaleOffer sale = (ShopSaleOffer) calls.get(2);
            assertEquals(Offer.FrequencyType.Daily, ((Offer) calls.get(3)).getFrequencyType());
            // Activating reports "Not supported" as the fifth entry in calls and leaves coins and
            // crystals unchanged.
            stars.activateOffer(currency, calls::add);
            assertEquals("Not supported", calls.get(4));
            assertEquals(coins, state.getCoins());
            assertEquals(crystals, state.getCrystals());

            state.dsShopSales.clear();
            // no doubled purchases (a fortune prize) either
            state.setDoubleInAppRevokeDate(-1);
            // Two sale events arrive for the same shop item, one with the sample's power and one
            // with ten. Item 1 offers 100 crystals with no sale (see ShopTest) and 200 here.
            shop.handleDSShopSaleEvent(new DigitalStarShopSaleEvent(sale.getShopItemId(), sale.getPower()));
            shop.handleDSShopSaleEvent(new DigitalStarShopSaleEvent(sale.getShopItemId(), BigDecimal.TEN));
            assertEquals(BigInteger.valueOf(200), shop.calculateCrystalCountForShopItem(state.getShopItemById(1)));
        });
    }
}
