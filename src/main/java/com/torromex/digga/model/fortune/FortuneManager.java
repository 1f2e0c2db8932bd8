/*
 * Connects a fortune-wheel module to the game. postInitialize builds the module from configuration
 * plus any saved data, and the module's requests for ads and crystal spending are routed to the
 * core managers. The module lives in the shared state object, and tick, the spin methods and
 * acceptOutcome all dereference it, so postInitialize must run before any of them. Changes in
 * free-spin availability reach subscribers through an Rx subject.
 */
package com.torromex.digga.model.fortune;

import com.torromex.digga.model.advertisement.AdvertisementCallback;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.PostInitiable;
import com.torromex.digga.model.core.Tickable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.fortune.model.Delegate;
import com.torromex.fortune.model.FailDelegate;
import com.torromex.fortune.model.FortuneModule;
import com.torromex.fortune.model.FortuneOutcomeDelegate;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class FortuneManager implements Tickable, PostInitiable {
    private FortuneModule.FortuneModuleListener moduleListener;
    private FortuneManagerState state;

    /**
     * This is a publish subject, so a subscriber only receives availability changes emitted after
     * it subscribes; no earlier value is replayed.
     */
    PublishSubject<Boolean> freeSpinValueChangedEvent = PublishSubject.create();


    public FortuneManager(FortuneManagerState state){
        // The listener is created before the module exists and is handed to it in postInitialize;
        // its callbacks run whenever the module asks for an ad, a payment or a free-spin update.
        moduleListener = new FortuneModule.FortuneModuleListener() {
            @Override
            public void onFortuneFreeSpinValueChanged(boolean available) {
                freeSpinValueChangedEvent.onNext(available);
            }

            @Override
            public void requestAdvertise(Delegate onSuccess,
                                         Delegate onDismiss,
                                         Delegate deferredSuccess,
                                         FailDelegate onFail) {
                CoreManager.getInstance().getAdvertisementManager().showAdvertisement(new AdvertisementCallback(onSuccess, onDismiss, deferredSuccess, onFail));
            }

            @Override
            public void requestSpendMoney(BigInteger price, Delegate onResultSpent, FailDelegate onFail) {
                CoreManager.getInstance().getShopManager().spendCrystals(
                        price,
                        () -> {
                            if (onResultSpent != null)
                                onResultSpent.invoke();
                        },
                        () -> {
                            // The shop's failure callback carries no details, so the module always
                            // gets a fixed code of -1 and an empty message.
                            if (onFail != null)
                                onFail.invoke(-1, "");
                        });
            }
        };

        // A null state means there is no saved game; a fresh state has neither a module nor saved
        // data, so postInitialize builds the module from configuration alone.
        this.state = state == null ? new FortuneManagerState() : state;
    }

    public void acceptOutcome() {
        state.module.acceptOutcome();
    }

    public Observable<Boolean> getFreeSpinValueChangedEvent() {
        return freeSpinValueChangedEvent;
    }

    public FortuneManagerState getState() {
        return state;
    }

    @Override
    public void postInitialize() {
        // This guard stops repeated calls from replacing an existing module and discarding its
        // progress.
        if(state.module == null){
            List<Map<String, Object>> outcomesData = GameConfiguration.getInstance().getFortuneOutcomesData();
            float adSpinTime = GameConfiguration.getInstance().getFortuneTimeInterval();
            BigInteger moneySpinPrice = GameConfiguration.getInstance().getFortuneSpinCrystals();
            state.module = new FortuneModule(state.savedModuleData, outcomesData, adSpinTime, moneySpinPrice, moduleListener);
            // The saved map is consumed only once; after this, serialization reads the live module
            // instead.
            state.savedModuleData = null;
        }
    }

    public void spinForAdvertisement(FortuneOutcomeDelegate onFinish, FailDelegate onFail, FailDelegate onFailAdvertisement) {
        state.module.spinForAdvertise(onFinish, onFail, onFailAdvertisement);
    }

    public void spinForCrystal(FortuneOutcomeDelegate onFinish, FailDelegate onFail) {
        state.module.spinForCrystal(onFinish, onFail);
    }

    @Override
    public void tick(float dt) {
        state.module.tick(dt);
    }
}
