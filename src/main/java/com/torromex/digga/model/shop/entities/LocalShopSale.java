/*
 * A sale whose start and end strings are parsed once, at construction, as UTC times in the form
 * yyyy-MM-dd HH:mm:ss. isActive then checks the current time against both bounds, inclusive. If
 * parsing fails, the stack trace is printed and endDate stays 0, so the sale never reports active.
 */
package com.torromex.digga.model.shop.entities;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class LocalShopSale extends ShopSale {
    private ShopSaleData data;
    private long startDate;
    private long endDate;

    public LocalShopSale(ShopSaleData data) {
        this.data = data;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            startDate = formatter.parse(data.getStartDate()).getTime();
            endDate = formatter.parse(data.getEndDate()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public ShopSaleData getData() {
        return data;
    }

    @Override
    public BigDecimal getPower() {
        return getData().getPower();
    }

    @Override
    public int getShopItemID() {
        return getData().getShopItemId();
    }

    @Override
    public boolean isActive() {
        long now = System.currentTimeMillis();
        return startDate <= now && now <= endDate;
    }
}
