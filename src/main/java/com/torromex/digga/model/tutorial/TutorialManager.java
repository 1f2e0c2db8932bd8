/*
 * Tracks tutorial progress over a TutorialState and signals it through RxJava PublishSubjects.
 * Each complete method sets one flag and then emits on the step-finished subject; the invoke
 * methods only emit on their own subject and change no state. Finishing the engines install also
 * closes the whole first part: every first-part flag is set, a save is requested through
 * CoreManager and the step event fires. A PublishSubject gives subscribers only the events emitted
 * after they subscribe, so listeners must be attached before the calls they care about.
 */
package com.torromex.digga.model.tutorial;

import com.torromex.digga.model.core.CoreManager;

import rx.Observable;
import rx.subjects.PublishSubject;

public class TutorialManager {
    /**
     * Carries no value; every emission is onNext(null), since Void has no instances.
     */
    private PublishSubject<Void> tutorialStepFinishedEvent = PublishSubject.create();
    private PublishSubject<Void> warehouseOpenEvent = PublishSubject.create();
    private PublishSubject<Void> warehouseSellEvent = PublishSubject.create();
    private PublishSubject<Void> levelingOpenEvent = PublishSubject.create();
    private PublishSubject<Void> enginesOpenEvent = PublishSubject.create();
    private PublishSubject<Void> engineBuyEvent = PublishSubject.create();
    private PublishSubject<Void> engineCraftEvent = PublishSubject.create();
    private PublishSubject<Void> engineInstallEvent = PublishSubject.create();

    private TutorialState state;

    public TutorialManager(TutorialState state) {
        // A null state starts from a fresh TutorialState with every flag false.
        this.state = state == null ? new TutorialState() : state;
    }

    /**
     * Sets every first-part flag at once, so it also fills in any step skipped before; the mine
     * boosters and second-part flags stay as they were.
     */
    private void completeFirstPartTutorial() {
        state.setFirstPartTutorialCompleted(true);
        state.setWelcomeCompleted(true);
        state.setEnergyCompleted(true);

        state.setWarehouseOpenCompleted(true);
        state.setWarehouseSellShowed(true);
        state.setWarehouseSellCompleted(true);
        state.setLevelingOpenCompleted(true);
        state.setEnginesOpenCompleted(true);
        state.setEnginesBuyCompleted(true);
        state.setEnginesCraftCompleted(true);
        state.setEnginesCraftShowed(true);
        state.setEnginesInstallCompleted(true);

        // The save is requested before the event fires, so listeners react to state already handed
        // to the save.
        CoreManager.getInstance().tryToSave();

        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeEnergy() {
        state.setEnergyCompleted(true);

        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeEnginesBuy() {
        state.setEnginesBuyCompleted(true);
        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeEnginesCraft() {
        state.setEnginesCraftCompleted(true);
        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeEnginesInstall() {
        state.setEnginesInstallCompleted(true);

        // completeFirstPartTutorial already emits the step event, so together with the line below
        // subscribers get two notifications from this one call.
        completeFirstPartTutorial();

        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeEnginesOpen() {
        state.setEnginesOpenCompleted(true);

        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeLevelingOpen() {
        state.setLevelingOpenCompleted(true);
        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeMineBoosters() {
        state.setMineBoostersCompleted(true);
        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeSecondPartTutorial() {
        state.setSecondPartTutorialCompleted(true);
        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeWarehouseOpen() {
        state.setWarehouseOpenCompleted(true);
        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeWarehouseSell() {
        state.setWarehouseSellCompleted(true);
        tutorialStepFinishedEvent.onNext(null);
    }

    public void completeWelcome() {
        state.setWelcomeCompleted(true);
        tutorialStepFinishedEvent.onNext(null);
    }

    public void enginesCraftShowed() {
        state.setEnginesCraftShowed(true);
        tutorialStepFinishedEvent.onNext(null);
    }

    public Observable<Void> getEngineBuyEvent() {
        return engineBuyEvent;
    }

    public Observable<Void> getEngineCraftEvent() {
        return engineCraftEvent;
    }

    public Observable<Void> getEngineInstallEvent() {
        return engineInstallEvent;
    }

    public Observable<Void> getEnginesOpenEvent() {
        return enginesOpenEvent;
    }

    public Observable<Void> getLevelingOpenEvent() {
        return levelingOpenEvent;
    }

    /**
     * Returns the live object typed as the read-only interface, so it reflects later complete
     * calls.
     */
    public ITutorialState getState() {
        return state;
    }

    public Observable<Void> getTutorialStepFinishedEvent() {
        return tutorialStepFinishedEvent;
    }

    public Observable<Void> getWarehouseOpenEvent() {
        return warehouseOpenEvent;
    }

    public Observable<Void> getWarehouseSellEvent() {
        return warehouseSellEvent;
    }

    /**
     * Only notifies engine-buy subscribers; the matching flag is set by completeEnginesBuy.
     */
    public void invokeEnginesBuyEvent() {
        engineBuyEvent.onNext(null);
    }

    public void invokeEnginesCraftEvent() {
        engineCraftEvent.onNext(null);
    }

    public void invokeEnginesInstallEvent() {
        engineInstallEvent.onNext(null);
    }

    public void invokeEnginesOpenEvent() {
        enginesOpenEvent.onNext(null);
    }

    public void invokeLevelingOpenEvent() {
        levelingOpenEvent.onNext(null);
    }

    public void invokeWarehouseOpenEvent() {
        warehouseOpenEvent.onNext(null);
    }

    public void invokeWarehouseSellEvent() {
        warehouseSellEvent.onNext(null);
    }

    public void warehouseSellShowed() {
        state.setWarehouseSellShowed(true);

        tutorialStepFinishedEvent.onNext(null);
    }
}
