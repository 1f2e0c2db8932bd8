/*
 * Gives a purchase resolver the shop items and a lookup of one item by in-app id string.
 */
package com.torromex.digga.model.shop.purchase;

import com.torromex.digga.model.shop.entities.ShopItem;

public interface IPurchaseResolverDataSupplier {
    Iterable<ShopItem> getShopItems();
    ShopItem getShopItemById(String inAppId);
}
