package com.torromex.digitalStar.entities.offers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The game's own data for one offer, from the configuration. The caption decides the offer kind
 * (DS_OFFER_ARTIFACT..., DS_OFFER_SHOP_SALE..., DS_OFFER_CURRENCY...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferLocalData
{
    public String getCaption()
    {
        return caption;
    }

    public boolean isVisible()
    {
        return visible;
    }

    @JsonProperty("caption")
    private String caption;
    @JsonProperty("visible")
    private boolean visible = true;
}
