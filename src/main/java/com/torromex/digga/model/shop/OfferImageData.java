package com.torromex.digga.model.shop;

/**
 * Atlas region of an offer icon: the region name and, when not negative, its index.
 */
public class OfferImageData {
    public final String name;
    public final int index;

    public OfferImageData(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public boolean hasIndex() {
        return index >= 0;
    }
}
