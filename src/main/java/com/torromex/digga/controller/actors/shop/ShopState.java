/*
 * Which shop tab is showing, with Closed meaning none.
 */
package com.torromex.digga.controller.actors.shop;

public enum ShopState {
    Closed,
    Leveling,
    Artifacts,
    Warehouse,
    Store
}
