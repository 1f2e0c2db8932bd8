/*
 * Wraps a shop item's data with a price that can be overridden; getPrice falls back to the data's
 * default price while no non-null override is set.
 */
package com.torromex.digga.model.shop.entities;

public class ShopItem {
    private ShopItemData data;
    private String price;

    public ShopItem(ShopItemData data) {
        this.data = data;
    }

    public ShopItemData getData() {
        return data;
    }

    public String getPrice() {
        return price != null ? price : data.getPriceDefault();
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
