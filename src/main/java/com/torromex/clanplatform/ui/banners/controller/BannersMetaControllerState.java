/*
 * Holds the shared data for BannersMetaController: the banner list, which is the only part
 * serialized, the controller list, the check countdown and the position-update subject. The
 * package-private constructor builds one Banner per configured BannerData, in configuration order.
 * When a prototype is given, it carries over the previous banner of the same type. Controllers
 * start empty and are filled by BannersMetaController. Outside code sees them only through a
 * read-only list and an Observable.
 */
package com.torromex.clanplatform.ui.banners.controller;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;
import com.torromex.clanplatform.ui.banners.viewModel.Banner;
import com.torromex.clanplatform.ui.banners.viewModel.BannerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class BannersMetaControllerState implements IBannersMetaControllerState {
    /**
     * The only field Jackson persists; the others are rebuilt at runtime.
     */
    @JsonProperty
    List<Banner> banners;

    @JsonIgnore
    List<BannerController> bannerControllers;

    private List<BannerController> immutableBannerControllers;

    @JsonIgnore
    float timeToCheck;

    @JsonIgnore
    PublishSubject<Void> bannersUpdatePositionsEvent = PublishSubject.create();

    @SuppressWarnings("unused")
    private BannersMetaControllerState() {
        // Do not remove, it is needed for Json serialization.
        // Please, take note the constructor is private.
    }

    BannersMetaControllerState(BannersMetaControllerState prototype, List<BannerData> bannerDataList) {
        // A null configuration list yields zero banners rather than failing.
        List<BannerData> bannerDataListActual = (bannerDataList == null)
                ? Collections.emptyList()
                : bannerDataList;

        if (prototype == null) {
            baseInit(bannerDataListActual);
        } else {
            initWithPrototype(prototype, bannerDataListActual);
        }
    }

    private void baseInit(List<BannerData> bannerDataList) {
        banners = new ArrayList<>(bannerDataList.size());
        for (BannerData bannerData : bannerDataList) {
            Banner banner = new Banner(bannerData);
            banners.add(banner);
        }

        bannerControllers = new ArrayList<>();
    }

    private void initWithPrototype(BannersMetaControllerState prototype, List<BannerData> bannerDataList) {
        // Indexes the previous banners by type, skipping a null list or null entries.
        Map<?, Banner> bannerByType = Stream.ofNullable(prototype.banners)
                .withoutNulls()
                .collect(Collectors.toMap(Banner::getType));

        // Banners present in the prototype but absent from the configuration are dropped, since
        // only configured data is iterated.
        banners = new ArrayList<>(bannerDataList.size());
        for (BannerData bannerData : bannerDataList) {
            // Null when the previous state had no banner of this type.
            Banner prevStateBanner = bannerByType.get(bannerData.getType());
            Banner banner = new Banner(bannerData, prevStateBanner);
            banners.add(banner);
        }

        bannerControllers = new ArrayList<>();
    }


    @JsonIgnore
    public List<BannerController> getBannerControllers() {
        // Created lazily once; it is a view over the live list, so later additions and sorts show
        // through it.
        if (immutableBannerControllers == null) {
            immutableBannerControllers = Collections.unmodifiableList(bannerControllers);
        }

        return immutableBannerControllers;
    }

    @JsonIgnore
    public Observable<Void> getBannersUpdateEventObservable() {
        // Typed as Observable so that callers subscribe rather than emit.
        return bannersUpdatePositionsEvent;
    }
}
