/*
 * Drives the first tutorial part through its completion calls in order and records which hint the
 * Tutorial alert queue holds after each one. The state flags are set first so the run starts
 * inside the first part, whatever the saved game held. The queue is emptied after every step so
 * that each recorded kind comes from that step alone.
 */
package com.torromex.digga.model.tutorial;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.alerts.AlertManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first part of the tutorial, step by step, with the hint the main screen shows next. */
public class TutorialTest extends ModelGame {
    @Test
    public void stepsLeadFromHintToHintUntilTheFirstPartIsDone() throws Exception {
        TutorialManager tutorial = core.getTutorialManager();
        TutorialState state = (TutorialState) tutorial.getState();
        on(() -> {
            state.setFirstPartTutorialCompleted(false);
            state.setSecondPartTutorialCompleted(true);
            state.setEnergyCompleted(false);
            state.setWarehouseOpenCompleted(false);
            state.setWarehouseSellCompleted(false);
            state.setLevelingOpenCompleted(false);
            state.setEnginesInstallCompleted(false);
            // There are eight steps, so there are eight entries. A step after which no tutorial
            // hint is queued records Unknown, as after the warehouse sell and each engine step.
            for (Runnable step : new Runnable[] {tutorial::completeWelcome, tutorial::completeEnergy,
                tutorial::completeWarehouseOpen, tutorial::completeWarehouseSell, tutorial::completeLevelingOpen,
                tutorial::completeEnginesOpen, tutorial::completeEnginesBuy, tutorial::completeEnginesCraft}) {
                step.run();
                calls.add(shown(AlertManager.QueueType.Tutorial));
                dropAlerts();
            }
            // Crafting the engines still leaves the first part open. Only completeEnginesInstall
            // closes it and marks the sell and craft hints as shown.
            assertTrue(!state.isFirstPartTutorialCompleted() && state.isEnginesCraftCompleted());
            tutorial.completeEnginesInstall();
            assertTrue(state.isFirstPartTutorialCompleted() && state.isWarehouseSellShowed() && state.isEnginesCraftShowed());
        });
        assertEquals("[TutorialEnergy, TutorialWarehouseOpen, Unknown, TutorialLevelingOpen, Unknown, Unknown, Unknown, Unknown]",
            calls.toString());
    }
}
