/*
 * Holds the player's coin and crystal balances, daily bonus progress and the expiry time of the
 * double in-app bonus; only the fields marked JsonProperty are saved, while shop items, sales and
 * the in-app lookup map are runtime data. Each change to coins or crystals goes through setCoins
 * or setCrystals, which push the new value into a BehaviorSubject, so a subscriber gets the
 * current value at once and every later change. When the fields were filled without those setters,
 * updateBehaviours must run before observers can see the balances.
 */
package com.torromex.digga.model.shop;

import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.shop.entities.DigitalStarShopSale;
import com.torromex.digga.model.shop.entities.LocalShopSale;
import com.torromex.digga.model.shop.entities.ShopItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class ShopState implements IShopState {
    @JsonProperty
    private BigInteger coins;
    @JsonProperty
    private BigInteger crystals;
    @JsonProperty
    private int dailyBonusCurrentIndex;
    @JsonProperty
    private long dailyBonusDate;
    @JsonProperty
    private boolean hasDailyBonusDate = false;
    @JsonProperty
    private long doubleInAppRevokeDate = -1;

    @JsonIgnore
    ShopItem luckyBonusShopItem;
    @JsonIgnore
    List<ShopItem> shopItems;
    @JsonIgnore
    List<LocalShopSale> shopSales;

    @JsonIgnore
    Map<String, ShopItem> inAppNameToShopItem = new HashMap<>();

    @JsonIgnore
    List<DigitalStarShopSale> dsShopSales = new ArrayList<>();

    private BehaviorSubject<BigInteger> coinsValueChangedSubject = BehaviorSubject.create();
    private BehaviorSubject<BigInteger> crystalsValueChangedSubject = BehaviorSubject.create();
    /**
     * PublishSubject with no replay, so only current subscribers hear of an update; the payload is
     * always null.
     */
    private PublishSubject<Void> shopItemsUpdatedEvent = PublishSubject.create();

    @JsonIgnore
    public BigInteger getCoins() {
        return coins;
    }

    @JsonIgnore
    public Observable<BigInteger> getCoinsValueChangedEvent() {
        return coinsValueChangedSubject;
    }

    @JsonIgnore
    public BigInteger getCrystals() {
        return crystals;
    }

    @JsonIgnore
    public Observable<BigInteger> getCrystalsValueChangedEvent() {
        return crystalsValueChangedSubject;
    }

    @JsonIgnore
    public BigInteger getDailyBonusCrystalsAward() {
        int index = getDailyBonusIndex();
        List<BigInteger> rewards = GameConfiguration.getInstance().getDailyBonusCrystalRewards();

        // An index past the end of the configured rewards list yields zero crystals rather than an
        // exception.
        return index < rewards.size() ? rewards.get(index) : BigInteger.ZERO;
    }

    @JsonIgnore
    public int getDailyBonusIndex() {
        // For example, a bonus date 30 hours in the past gives -108,000,000 ms, which is below
        // -86,400,000, so the streak restarts at 0; with no date set the value is -1 and the
        // stored index is kept.
        if (getTimeToNextDailyBonus() < -1000 * 24 * 60 * 60) { //recharge holder (after 1 day)
            return 0;
        } else {
            return dailyBonusCurrentIndex;
        }
    }

    @JsonIgnore
    public  long getDoubleInAppRevokeDate(){
        return doubleInAppRevokeDate;
    }

    @Override
    public ShopItem getLuckyBonusShopItem() {
        return luckyBonusShopItem;
    }

    @JsonIgnore
    public ShopItem getShopItemById(int id) {
        // Linear scan that returns the first item with a matching identifier, or null if none
        // matches.
        return Stream.of(shopItems)
            .filter(shopItem -> shopItem.getData().getIdentifier() == id)
            .findFirst()
            .orElse(null);
    }

    @JsonIgnore
    public ShopItem getShopItemByInAppId(String inAppId) {
        return inAppNameToShopItem.get(inAppId);
    }

    @JsonIgnore
    public Iterable<ShopItem> getShopItems() {
        return shopItems;
    }

    @JsonIgnore
    public Observable<Void> getShopItemsUpdatedEvent() {
        return shopItemsUpdatedEvent;
    }

    @JsonIgnore
    public long getTimeToNextDailyBonus() {
        if (hasDailyBonusDate) {
            // Positive while waiting, negative once the bonus date has passed.
            return dailyBonusDate - System.currentTimeMillis();
        }
        return -1;
    }

    @JsonIgnore
    public boolean isDailyBonusReady() {
        return !hasDailyBonusDate || getTimeToNextDailyBonus() < 0;
    }

    @JsonIgnore
    boolean isDoubleInAppActive(){
        // Reading this flag can change state: once the revoke time has passed, it clears the date
        // and fires shopItemsUpdatedEvent through the setter.
        boolean inAppIsActive = doubleInAppRevokeDate >= 0;
        if(inAppIsActive){
            if(System.currentTimeMillis() > doubleInAppRevokeDate){
                setDoubleInAppRevokeDate(-1);
                inAppIsActive = false;
            }
        }
        return inAppIsActive;
    }

    @JsonIgnore
    void setCoins(BigInteger coins) {
        this.coins = coins;
        coinsValueChangedSubject.onNext(coins);
    }

    @JsonIgnore
    void setCrystals(BigInteger crystals) {
        this.crystals = crystals;
        crystalsValueChangedSubject.onNext(crystals);
    }

    void setDailyBonusCurrentIndex(int currentIndex) {
        dailyBonusCurrentIndex = currentIndex;
    }

    void setDailyBonusDate(long date) {
        hasDailyBonusDate = true;
        dailyBonusDate = date;
    }

    @JsonIgnore
    void setDoubleInAppRevokeDate(long date) {
        doubleInAppRevokeDate = date;
        shopItemsUpdatedEvent.onNext(null);
    }

    void updateBehaviours() {
        // Re-sends the stored values to observers without changing them.
        setCoins(getCoins());
        setCrystals(getCrystals());
    }
}
