package com.torromex.digga.model.gameservices.achieves;

import com.torromex.digga.model.core.CoreManager;

import java.math.BigInteger;

import rx.Subscription;

/**
 * Achievement for coin amount
 */
public class CoinsAchievement extends GameServiceAchievement {

    /**
     * Subscription on update coins
     */
    private Subscription coinsUpdateSubscription;

    private BigInteger coins;

    /**
     * Set on the first update and never reset, so only the first value received after the first
     * enable is ignored; later enables do not skip again.
     */
    private boolean firstEventSkipped = false;

    public CoinsAchievement(GameServicesAchievementData data) {

        this(data.getServiceId(), data.getCount());
    }

    /**
     * Construct from coins count and achievement id
     *
     * @param serviceId service id string
     * @param coins     coins needed to this achievement
     */
    public CoinsAchievement(String serviceId, BigInteger coins) {

        super(serviceId);

        this.coins = coins;
    }

    /**
     * Methods that fires when coins count available
     *
     * @param newCoins coins count
     */
    final void onCoinsUpdate(BigInteger newCoins) {

        if (!firstEventSkipped) {

            firstEventSkipped = true;

            return;
        }

        // The threshold is inclusive: with coins 1000, a balance of exactly 1000 activates. Every
        // later qualifying update calls activate again.
        if (newCoins.compareTo(coins) >= 0) {

            activate();
        }
    }

    @Override
    public void dispose() {

        super.dispose();

        if (coinsUpdateSubscription != null) {

            coinsUpdateSubscription.unsubscribe();
        }
    }

    @Override
    public void enable() {

        coinsUpdateSubscription = CoreManager
            .getInstance()
            .getShopManager()
            .getState()
            .getCoinsValueChangedEvent()
            .subscribe(bigInteger -> CoinsAchievement.this.onCoinsUpdate(bigInteger));
    }

    @Override
    public boolean isAvailable() {

        // Reads the current balance directly, so a target already reached is reported here even
        // though the first update is skipped.
        return CoreManager
            .getInstance()
            .getShopManager()
            .getState()
            .getCoins()
            .compareTo(coins) >= 0;
    }
}
