package com.torromex.digitalStar.entities.offers;

import java.math.BigDecimal;
import java.util.List;

/**
 * A sale on a shop item. The caption ends with the shop item id (DS_OFFER_SHOP_SALE_&lt;id&gt;);
 * bonus_amount holds the percentage of the item's crystals given, e.g. "200" doubles them.
 */
public class ShopSaleOffer extends Offer
{
    ShopSaleOffer(String id, String caption, OfferServerData serverData, OfferLocalData localData)
    {
        super(id, caption, serverData, localData);
    }

    /**
     * The added share of the base crystals, as ShopSale.getPower: "200" gives 1, zero when the
     * amount is missing.
     */
    public BigDecimal getPower()
    {
        final List<String> data = getBonusAmountData();

        if (data == null || data.isEmpty())
        {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(data.get(0).trim()).divide(PERCENT).subtract(BigDecimal.ONE);
    }

    /**
     * -1 when the caption does not end with a number.
     */
    public int getShopItemId()
    {
        final String caption = getCaption();
        int shopItemId = -1;

        try
        {
            shopItemId = Integer.parseInt(caption.substring(caption.lastIndexOf('_') + 1));
        }
        catch (NumberFormatException ignored) {}

        return shopItemId;
    }

    private static final BigDecimal PERCENT = BigDecimal.valueOf(100);
}
