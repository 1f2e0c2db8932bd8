/*
 * Read-only view of the tutorial flags: it has getters only, and TutorialManager.getState returns
 * its TutorialState through this type.
 */
package com.torromex.digga.model.tutorial;

/**
 * Интерфейс, описывающий состояние прохождения обучения игроком.
 */
public interface ITutorialState {
    boolean isEnergyCompleted();

    boolean isEnginesBuyCompleted();

    boolean isEnginesCraftCompleted();

    /**
     * The Showed flags are kept apart from the matching Completed flags.
     */
    boolean isEnginesCraftShowed();

    boolean isEnginesInstallCompleted();

    boolean isEnginesOpenCompleted();

    boolean isFirstPartTutorialCompleted();

    boolean isLevelingOpenCompleted();

    boolean isMineBoostersCompleted();

    boolean isSecondPartTutorialCompleted();

    boolean isWarehouseOpenCompleted();

    boolean isWarehouseSellCompleted();

    boolean isWarehouseSellShowed();

    boolean isWelcomeCompleted();
}
