/*
 * JSON-mapped sale record. Its start and end dates are kept as strings and are parsed by
 * LocalShopSale. Power defaults to zero when absent. The shop_item value is exposed as the sale's
 * shop item id.
 */
package com.torromex.digga.model.shop.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class ShopSaleData {
    @JsonProperty("date_end")
    private String endDate;
    @JsonProperty("power")
    private BigDecimal power = BigDecimal.ZERO;
    @JsonProperty("sale_id")
    private int saleId;
    @JsonProperty("shop_item")
    private int shopItem;
    @JsonProperty("date_start")
    private String startDate;

    public String getEndDate() {
        return endDate;
    }

    public BigDecimal getPower() {
        return power;
    }

    public int getSaleId() {
        return saleId;
    }

    public int getShopItemId() {
        return shopItem;
    }

    public String getStartDate() {
        return startDate;
    }
}
