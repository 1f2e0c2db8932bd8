/*
 * Serialisable container for the saved states of banners, rewards and warehouse.
 * ClansCore.loadFrom reads one to build its managers and then fills a new one from their states.
 * Short JSON keys name each part.
 */
package com.torromex.clanplatform.ui;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.ui.banners.controller.IBannersMetaControllerState;
import com.torromex.clanplatform.ui.model.rewards.IRewardingState;
import com.torromex.clanplatform.ui.model.warehouse.IWarehouseState;

class ClansSaveState implements IClansSaveState {

    @JsonProperty("bnrs")
    private IBannersMetaControllerState bannersMetaControllerState;

    @JsonProperty("rwrds")
    private IRewardingState rewardingState;

    @JsonProperty("wh")
    private IWarehouseState warehouseState;

    /**
     * Package-private, so outside code cannot construct it or read its parts; it only sees the
     * empty IClansSaveState interface.
     */
    ClansSaveState() {
    }

    IBannersMetaControllerState getBannersMetaControllerState() {
        return bannersMetaControllerState;
    }

    IRewardingState getRewardingState() {
        return rewardingState;
    }

    IWarehouseState getWarehouseState() {
        return warehouseState;
    }

    void setBannersMetaControllerState(IBannersMetaControllerState bannersMetaControllerState) {
        this.bannersMetaControllerState = bannersMetaControllerState;
    }

    void setRewardingState(IRewardingState rewardingState) {
        this.rewardingState = rewardingState;
    }

    void setWarehouseState(IWarehouseState warehouseState) {
        this.warehouseState = warehouseState;
    }
}
