package com.torromex.digga.model.shop;

import com.torromex.digga.model.shop.entities.ShopItem;

import java.math.BigInteger;

import rx.Observable;

public interface IShopState {

    /** Returns current coins value. **/
    BigInteger getCoins();

    /** Returns current crystals value. **/
    BigInteger getCrystals();

    /** Returns observable to listens about changing of coins value **/
    Observable<BigInteger> getCoinsValueChangedEvent();

    /** Returns observable to listens about changing of crystals value **/
    Observable<BigInteger> getCrystalsValueChangedEvent();

    /** Returns the next Daily Bonus index **/
    int getDailyBonusIndex();

    /** Returns Daily Bonus crystals count **/
    BigInteger getDailyBonusCrystalsAward();

    /** Returns true if the Daily Bonus is ready **/
    boolean isDailyBonusReady();

    /** Returns time to the next Daily Bonus **/
    long getTimeToNextDailyBonus();

    /** Returns Lucky Bonus item **/
    ShopItem getLuckyBonusShopItem();

    /** Returns observable to listens about changing of shop items **/
    Observable<Void> getShopItemsUpdatedEvent();

    /** Returns a Shop Item by id **/
    ShopItem getShopItemById(int itemId);

    /** Returns the Shop Items **/
    Iterable<ShopItem> getShopItems ();
}
