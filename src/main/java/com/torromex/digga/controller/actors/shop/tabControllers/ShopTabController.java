/*
 * Turns tab requests into events on two Rx PublishSubjects: one signals that the tab should close,
 * and the other asks for the parts shop to open for a given PartKind. Callers invoke closeRequest
 * or openPartsShopRequest, and listeners subscribe through the matching Observable getter. A
 * PublishSubject only reaches subscribers that are present when it emits, so listeners must
 * subscribe before any request fires.
 */
package com.torromex.digga.controller.actors.shop.tabControllers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.digga.model.game.entities.parts.PartKind;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class ShopTabController extends Group implements Disposable {
    private PublishSubject<Void> closeEventSubject;
    private PublishSubject<PartKind> openPartsShopEventSubject;

    protected ShopTabController() {
        super();

        closeEventSubject = PublishSubject.create();
        openPartsShopEventSubject = PublishSubject.create();
    }

    /**
     * Empty by default, so a subclass can override it to refresh its content.
     */
    public void update() {}

    public void closeRequest() {
        // A Void stream carries no payload, so null is the only value it can emit.
        closeEventSubject.onNext(null);
    }

    public Observable<Void> getCloseEventObservable() {
        return closeEventSubject;
    }

    public Observable<PartKind> getOpenPartsShopEventObservable() {
        return openPartsShopEventSubject;
    }

    public void openPartsShopRequest(PartKind kind) {
        openPartsShopEventSubject.onNext(kind);
    }
}
