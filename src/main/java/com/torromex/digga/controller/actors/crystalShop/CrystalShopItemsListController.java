/*
 * Builds the crystal shop's grid of item tiles from the shop state and merges their buy taps into
 * one observable stream. The constructor filters the shop items and wraps each remaining item in a
 * ShopItemElement that shares a single listener. It then lays the tiles out two per row in the
 * given table, with a referral banner when enabled, and subscribes to the no-ads change event so
 * ad-removal tiles can be pulled out later. The listener pushes each tapped ShopItem into a
 * PublishSubject exposed by getOnShopItemBuyRequestEvent. dispose ends the subscription and
 * disposes every tile still in the list.
 */
package com.torromex.digga.controller.actors.crystalShop;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.shop.entities.ShopItem;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class CrystalShopItemsListController implements Disposable {
    /**
     * One listener shared by every tile created here; it forwards the tapped item into
     * onShopItemBuyRequestEvent, so subscribers see taps from all tiles in a single stream.
     */
    private ShopItemElement.ShopItemElementListener shopItemListener = new ShopItemElement.ShopItemElementListener() {
        /**
         * Handle ShopItem's buy request event
         * @param shopItem ShopItem which buy was requested
         */
        @Override
        public void onItemBuyRequest(ShopItem shopItem) {
            onShopItemBuyRequestEvent.onNext(shopItem);
        }
    };

    /**
     * PublishSubject does not replay, so a subscriber only receives taps made after it subscribed.
     */
    private PublishSubject<ShopItem> onShopItemBuyRequestEvent = PublishSubject.create();
    /**
     * Tiles in layout order; checkForNoAdsItems removes entries from it, and dispose walks
     * whatever is left.
     */
    private List<ShopItemElement> itemElementList;
    private Subscription adsSubscription;

    /**
     * Constructor of CrystalShopItemsListController
     * @param container parent Container
     * @param shopItemsTable Table for store ShopItemViews
     * @param userCrystals User's crystals
     * @param assetManager An AssetManager
     * @param removeNoAdsItems Flag to show the referrals share element
     */
    public CrystalShopItemsListController(Actor container, Table shopItemsTable, BigInteger userCrystals, AssetManager assetManager, boolean removeNoAdsItems) {
        //create shopItems list
        itemElementList = Stream.of(CoreManager.getInstance()
                        .getShopManager().getState().getShopItems())
                .filter( (shopItem) -> {
                    // Null entries in the shop state are skipped rather than wrapped in a tile.
                    if (shopItem == null) {
                        return false;
                    }

                    if (shopItem.getData().isHidden()) {
                        return false;
                    }

                    //filter ads removing price if adv removed
                    if (shopItem.getData().isAdsDisabled() &&
                            CoreManager.getInstance().getAdvertisementManager().getState().isNoAds()) {
                        return false;
                    }

                    //no crystal threshold given: show every item
                    if (userCrystals == null) {
                        return true;
                    }
                    //no ads items are not shown when a crystal threshold is given
                    else if (shopItem.getData().isAdsDisabled()) {
                        return false;
                    }
                    //ignore ShopItems which give fewer crystals than the threshold
                    else if (userCrystals.compareTo(shopItem.getData().getCrystals()) > 0) {
                        return false;
                    } else {
                        return true;
                    }
                })
                .map( (shopItem) -> {
                    return createShopItemElement(assetManager, shopItem);
                })
                .collect(Collectors.toList());
        // Runs after the list is assigned because createShopItems reads itemElementList.
        createShopItems(shopItemsTable, removeNoAdsItems, assetManager);

        //remove NoAds items once ads get disabled
        adsSubscription = CoreManager.getInstance().getAdvertisementManager().getState().getNoAdsValueChangedEvent()
                      .subscribe(this::checkForNoAdsItems);

    }

    //removes NoAds items when ads have been disabled
    final void checkForNoAdsItems(boolean removeNoAds) {
        // A false value does nothing, so tiles removed earlier are not restored.
        if (removeNoAds) {
            // An explicit Iterator lets entries be removed during the walk; removing through the
            // list inside a for-each would throw ConcurrentModificationException.
            Iterator<ShopItemElement> it = itemElementList.iterator();
            while (it.hasNext()) {
                ShopItemElement shopItemElement = it.next();
                if (shopItemElement.getShopItem().getData().isAdsDisabled()) {
                    // Each matching tile is detached from its parent actor, its own subscription
                    // is ended, and it is dropped from the list so dispose does not reach it
                    // again.
                    shopItemElement.remove();
                    shopItemElement.dispose();
                    it.remove();
                }
            }
        }
    }

    /**
     * The label wraps to the container's width less a scaled 10, is centred, and spans both grid
     * columns on a row of its own.
     */
    private void createAdvertiseDisableHint(Actor container, Table itemsTable) {
        Label.LabelStyle infoLabelStyle = new Label.LabelStyle();
        infoLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        infoLabelStyle.fontColor = new Color(0xECE69CFF);

        Label infoLabel = new Label(LocalizationManager.get("CRYSTALS_SHOP_NOADS"), infoLabelStyle);
        infoLabel.setFontScale(ScaleHelper.scaleFont(13));
        infoLabel.pack();
        infoLabel.setWrap(true);
        infoLabel.setWidth(container.getWidth() - ScaleHelper.scale(10));
        infoLabel.setAlignment(Align.center);

        itemsTable.add(infoLabel)
                  .padTop(ScaleHelper.scale(4))
                  .size(infoLabel.getWidth(), infoLabel.getHeight())
                  .colspan(2)
                  .row();
    }

    /**
     * Even indices go in the left column with left padding and odd indices close the row on the
     * right. With five tiles the rows are [0,1] and [2,3], and tile 4 sits alone on an open row.
     * The banner inserted at i == 2 spans both columns and ends its own row, which fits because
     * index 1 has already closed its row. With fewer than three tiles no banner is added.
     */
    private void createShopItems(Table itemsTable, boolean removeNoAdsItems, AssetManager assetManager) {
        if (itemElementList != null) {
            boolean isReferalSysAvailable = CoreManager.getInstance().getReferalsManager().isReferralSystemAvailable();
            for (int i = 0; i < itemElementList.size(); ++i) {
                //add referal share element before the third ShopItem (0,1,[2])
                if ( i == 2 && removeNoAdsItems && isReferalSysAvailable ) {
                    Cell cell = itemsTable.add(new ReferralsShareElement(itemsTable.getWidth(), assetManager));
                    cell.colspan(2);
                    cell.size(((ReferralsShareElement)cell.getActor()).getWidth(), ((ReferralsShareElement)cell.getActor()).getHeight())
                        .row();
                }

                Cell cell = itemsTable.add(itemElementList.get(i));

                // The cell takes the tile's own size, which ShopItemElement fixes in its
                // constructor.
                cell.size(((ShopItemElement)cell.getActor()).getWidth(), ((ShopItemElement)cell.getActor()).getHeight())
                    .padBottom(ScaleHelper.scale(10));
                if ( i % 2 == 0 ) {
                    cell.align(Align.left).padLeft(ScaleHelper.scale(9));
                } else {
                    cell.align(Align.right).padRight(ScaleHelper.scale(9)).row();
                }
            }
        }
    }

    /**
     * Called from the constructor's map step once per filtered item, so every tile gets the shared
     * listener.
     */
    final ShopItemElement createShopItemElement(AssetManager assetManager, ShopItem shopItem) {
        return new ShopItemElement(shopItem, shopItemListener, assetManager);
    }


    @Override
    public void dispose() {
        // Unsubscribing first stops later no-ads events from editing the list while its tiles are
        // disposed.
        if (adsSubscription != null && adsSubscription.isUnsubscribed() == false) {
            adsSubscription.unsubscribe();
        }

        adsSubscription = null;

        // Tiles removed by checkForNoAdsItems were already disposed there, so each tile is
        // disposed only once.
        for (ShopItemElement item: itemElementList) {
            item.dispose();
        }
    }

    /**
     * Returned as Observable so callers can subscribe but cannot push items into the subject.
     */
    public Observable<ShopItem> getOnShopItemBuyRequestEvent() {
        return onShopItemBuyRequestEvent;
    }
}
