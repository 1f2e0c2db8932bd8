/*
 * Read-only view of warehouse state: donations, the resource-request cooldown and an update flag,
 * plus events for donation updates, taken donations and requests. Jackson records the implementing
 * class under "__class".
 */
package com.torromex.clanplatform.ui.model.warehouse;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.torromex.clanplatform.model.ResourceDonation;

import rx.Observable;

@JsonTypeInfo(property = "__class", use = JsonTypeInfo.Id.CLASS)
public interface IWarehouseState {
    boolean hasDonations();
    boolean canDonate(long requestId);
    Iterable<ResourceDonation> getDonations();

    long getDonationOldTime();
    long getForgetDonationInterval();

    boolean canRequestResources();
    long getRequestBlockedTime();

    boolean isNeedUpdate();

    Observable<Void> getDonationUpdatedEvent();
    Observable<Void> getDonationTakenEvent();
    Observable<Void> getRequestEvent();
}
