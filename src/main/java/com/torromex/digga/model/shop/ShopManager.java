/*
 * Keeps the player's coin and crystal balances and runs shop purchases against them. The
 * constructor rebuilds sales and items from GameConfiguration into ShopState and indexes items by
 * in-app id. It then either seeds starting balances or calls updateBehaviours on a restored state,
 * and finally wires a PurchaseConnector to a data supplier and an id-only purchase listener.
 * Crystal rewards come from calculateCrystalCountForShopItem, which combines active local and
 * DigitalStar sales with the double in-app multiplier. postInitialize subscribes to DigitalStar
 * events that add currency or register sales, and tick periodically polls the double in-app state.
 */
package com.torromex.digga.model.shop;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.PostInitiable;
import com.torromex.digga.model.core.Tickable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.shop.entities.DigitalStarShopSale;
import com.torromex.digga.model.shop.entities.LocalShopSale;
import com.torromex.digga.model.shop.entities.ShopItem;
import com.torromex.digga.model.shop.entities.ShopSale;
import com.torromex.digga.model.shop.purchase.IPurchaseResolverDataSupplier;
import com.torromex.digitalStar.entities.events.DigitalStarCurrencyEvent;
import com.torromex.digitalStar.entities.events.DigitalStarEvent;
import com.torromex.digitalStar.entities.events.DigitalStarShopSaleEvent;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShopManager implements PostInitiable, Tickable {

    /**
     * Interval between double in-app status polls in tick, counted down by tick's delta.
     */
    private static final float DOUBLE_IN_APP_CHECK_PERIOD = 2;
    /**
     * Identifier of the item stored as luckyBonusShopItem; it is matched only among items that
     * have an in-app id.
     */
    private static final int LUCKY_BONUS_ID = 101;

    private float doubleInAppCheckTimer = DOUBLE_IN_APP_CHECK_PERIOD;

    /**
     * Gives the connector items from state; single lookups use the in-app id map, so on Android
     * callers must pass lower-case ids.
     */
    private IPurchaseResolverDataSupplier dataSupplier = new IPurchaseResolverDataSupplier() {
        @Override
        public ShopItem getShopItemById(String shopItemId) {
            return state.getShopItemByInAppId(shopItemId);
        }

        @Override
        public Iterable<ShopItem> getShopItems() {
            return state.getShopItems();
        }
    };

    /**
     * Receives only an in-app id; unknown ids are ignored. The bonus is total minus base: base 100
     * with a 0.5 sale and double in-apps gives (100+50)*2=300, bonus 200, so 300 crystals in all.
     */
    private UndefinedPurchaseCallback mainPurchaseListener = inAppId -> {
        ShopItem item = this.state.getShopItemByInAppId(inAppId);
        if (item != null){
            processInApp(item, calculateCrystalCountForShopItem(item).subtract(item.getData().getCrystals()));
        }
    };

    private ShopState state;
    private PurchaseConnector connector;

    /**
     * Creates shop manager with saved state
     * @param state state to restore progress (can be NULL - then defaults will be applied)
     */
    public ShopManager(ShopState state) {
        // The parameter, not this field, decides first-run setup later on.
        this.state = state != null ? state : new ShopState();

        // Sales and items are always rebuilt from configuration, replacing any held by a restored
        // state.
        this.state.shopSales = Stream.of(GameConfiguration.getInstance().getShopSaleDataCollection())
                .map(LocalShopSale::new)
                .collect(Collectors.toList());
        this.state.shopItems = Stream.of(GameConfiguration.getInstance().getShopItemsDataCollection())
                .map(ShopItem::new)
                .collect(Collectors.toList());
        for (ShopItem item : this.state.shopItems){
            // Ids are lowercased before indexing so the map keys match the stored data.
            if (Gdx.app.getType() == Application.ApplicationType.Android && item.getData().getInAppId() != null) {
                // on Android in-app ids are used in lower case
                item.getData().setInAppId(item.getData().getInAppId().toLowerCase());
            }
            if (item.getData().getInAppId() != null) {
                this.state.inAppNameToShopItem.put(item.getData().getInAppId(), item);
                if (item.getData().getIdentifier() == LUCKY_BONUS_ID){
                    this.state.luckyBonusShopItem = item;
                }
            }
        }

        // A null argument means no saved progress, so only then are starting balances applied.
        if (state == null){
            prepareForFirstRun();
        }
        else{
            state.updateBehaviours();
        }

        // Created last, after every item is indexed, because the supplier and listener read the
        // map.
        connector = new PurchaseConnector(dataSupplier, mainPurchaseListener);
    }

    /**
     * Matching sales from both lists are returned without deduplication, so a local and a
     * DigitalStar sale for one item both apply.
     */
    private List<ShopSale> findSalesForShopItem(ShopItem shopItem){
        List<ShopSale> result = new ArrayList<>();
        for (ShopSale s : state.shopSales){
            if (s.getShopItemID() == shopItem.getData().getIdentifier() && s.isActive()){
                result.add(s);
            }
        }
        for (ShopSale s : state.dsShopSales){
            if (s.getShopItemID() == shopItem.getData().getIdentifier() && s.isActive()){
                result.add(s);
            }
        }
        return result;
    }

    /**
     * Bonus plus base equals the amount computed by calculateCrystalCountForShopItem.
     */
    private void giveReward(ShopItem shopItem, BigInteger bonusCrystals){
        if (bonusCrystals != null){
            addCrystals(bonusCrystals);
        }
        addCrystals(shopItem.getData().getCrystals());
    }

    /**
     * A null event is ignored, and a missing amount counts as zero, so one currency can arrive
     * without the other.
     */
    final void handleDSCurrencyEvent(DigitalStarCurrencyEvent event){
        if (event != null){
            BigInteger coins = event.getCoins();
            addCoins(coins == null ? BigInteger.ZERO : coins);

            BigInteger crystals = event.getCrystals();
            addCrystals(crystals == null ? BigInteger.ZERO : crystals);
        }
    }

    /**
     * Keeps at most one DigitalStar sale per shop item id; later events for an id already present
     * are dropped even if their values differ.
     */
    final void handleDSShopSaleEvent(DigitalStarShopSaleEvent event){
        for (DigitalStarShopSale sale : state.dsShopSales){
            if (Objects.equals(sale.getShopItemID(), event.getShopItemID())){
                return;
            }
        }

        state.dsShopSales.add(new DigitalStarShopSale(event));
    }

    /**
     * Only balances are seeded; other state keeps ShopState defaults.
     */
    private void prepareForFirstRun(){
        GameConfiguration config = GameConfiguration.getInstance();

        state.setCoins(BigInteger.valueOf(config.getInitialGold()));
        state.setCrystals(BigInteger.valueOf(config.getInitialCrystals()));
    }

    /**
     * Ad-removal items only switch ads off and grant no crystals.
     */
    private void processInApp(ShopItem shopItem, BigInteger bonusCrystals){
        if (shopItem.getData().isAdsDisabled()){
            CoreManager.getInstance().getAdvertisementManager().activateNoAds();
        }
        else {
            giveReward(shopItem, bonusCrystals);
        }
    }

    public void activateDoubleInApps(){
        // Configured time is in seconds; the revoke date is wall-clock milliseconds.
        state.setDoubleInAppRevokeDate(System.currentTimeMillis() + GameConfiguration.getInstance().getDoubleInAppTime() * 1000L);
        // Resetting the timer delays the first poll by a full period.
        doubleInAppCheckTimer = DOUBLE_IN_APP_CHECK_PERIOD;
    }

    public void addCoins(BigInteger add){
        state.setCoins(state.getCoins().add(add));
    }

    public void addCrystals(BigInteger add){
        state.setCrystals(state.getCrystals().add(add));
    }

    public void buy(final ShopItem shopItem, final Runnable onSuccess, final Runnable onCancel, final Runnable onError){
        // The bonus is fixed when the purchase starts, so sales or double in-apps ending while it
        // is pending do not change the reward.
        final BigInteger bonusCrystals = calculateCrystalCountForShopItem(shopItem).subtract(shopItem.getData().getCrystals());
        connector.buy(shopItem, new PurchaseCallback() {
            @Override
            public void onSuccess() {
                processInApp(shopItem, bonusCrystals);
                if (onSuccess != null){
                    onSuccess.run();
                }
            }

            @Override
            public void onCancel() {
                if (onCancel != null){
                    onCancel.run();
                }
            }

            @Override
            public void onError() {
                if (onError != null){
                    onError.run();
                }
            }
        });
    }

    /**
     * Each active sale adds base*power, truncated toward zero, always from the base and never
     * compounded; the sum is then doubled. Base 100 with powers 0.25 and 0.5 gives 100+25+50=175,
     * doubled to 350.
     */
    public BigInteger calculateCrystalCountForShopItem(ShopItem item){
        BigDecimal baseAmount = new BigDecimal(item.getData().getCrystals());
        BigInteger result = item.getData().getCrystals();
        for (ShopSale sale : findSalesForShopItem(item)){
            result = result.add(baseAmount.multiply(sale.getPower()).toBigInteger());
        }
        if (state.isDoubleInAppActive()){
            result = result.add(result);
        }
        return result;
    }

    /**
     * An equal balance counts as enough.
     */
    public boolean canSpendCoins(BigInteger amount){
        return state.getCoins().compareTo(amount) >= 0;
    }

    public boolean canSpendCrystals(BigInteger amount){
        return state.getCrystals().compareTo(amount) >= 0;
    }

    public IShopState getState(){
        return state;
    }

    @Override
    public void postInitialize() {
        // Two subscriptions share one stream; each cast is guarded by its type filter.
        CoreManager.getInstance().getDigitalStarManager().getDigitalStarEvent()
                .filter((e) -> e.getEventType() == DigitalStarEvent.EventType.CurrencyEvent)
                .map((e) -> (DigitalStarCurrencyEvent) e)
                .subscribe(this::handleDSCurrencyEvent);

        CoreManager.getInstance().getDigitalStarManager().getDigitalStarEvent()
                .filter((e) -> e.getEventType() == DigitalStarEvent.EventType.ShopSaleEvent)
                .map((e) -> (DigitalStarShopSaleEvent) e)
                .subscribe(this::handleDSShopSaleEvent);
    }

    /**
     * On a short balance nothing is deducted and only the shortage callback runs.
     */
    public void spendCoins(BigInteger price, Runnable onSuccess, Runnable onNoEnoughCurrency){
        if (state.getCoins().compareTo(price) < 0){
            if (onNoEnoughCurrency != null){
                onNoEnoughCurrency.run();
            }
        }
        else{
            state.setCoins(state.getCoins().subtract(price));

            if (onSuccess != null){
                onSuccess.run();
            }
        }
    }

    public void spendCrystals(BigInteger price, Runnable onSuccess, Runnable onNoEnoughCurrency){
        if (state.getCrystals().compareTo(price) < 0){
            // The shortfall shown to the player, e.g. price 50 with 30 held gives 20.
            BigInteger missingCrystals = price.subtract(state.getCrystals());
            CoreManager.getInstance().getAlertManager().showCrystalShop(missingCrystals,
                    () -> {
                        // Deducts the full price from whatever balance exists when the crystal
                        // shop calls back.
                        state.setCrystals(state.getCrystals().subtract(price));
                        if (onSuccess != null){
                            onSuccess.run();
                        }
                    }
            );
        }
        else{
            state.setCrystals(state.getCrystals().subtract(price));

            if (onSuccess != null){
                onSuccess.run();
            }
        }
    }

    /**
     * Does nothing until the bonus is ready; the reward is read before the index advances.
     */
    public void takeDailyBonus(){
        if (state.isDailyBonusReady()){
            addCrystals(state.getDailyBonusCrystalsAward());
            int newIndex = state.getDailyBonusIndex() + 1;
            // The index wraps to the first reward: with 7 rewards, index 6 becomes 0.
            if (newIndex >= GameConfiguration.getInstance().getDailyBonusCrystalRewards().size()){
                newIndex = 0;
            }
            state.setDailyBonusCurrentIndex(newIndex);
            // The next bonus is due 24 hours after the moment of claiming.
            state.setDailyBonusDate(System.currentTimeMillis() + 1000L * 60L * 60L * 24L);
        }
    }

    /**
     * A negative revoke date means double in-apps are off and polling stops. The call to
     * isDoubleInAppActive is made only for what it does to state; its result is discarded.
     */
    @Override
    public void tick(float delta) {
        // as long as double in-apps are not switched off - check their status
        if (state.getDoubleInAppRevokeDate() >= 0){
            // every 2 seconds
            if (doubleInAppCheckTimer <= 0){
                // Adding the period, rather than resetting, keeps any overshoot so polls stay
                // evenly spaced.
                doubleInAppCheckTimer += DOUBLE_IN_APP_CHECK_PERIOD;

                // check the status
                state.isDoubleInAppActive();
            }

            // update the timer
            doubleInAppCheckTimer -= delta;
        }
    }
}
