/*
 * Each test drives one control on the main screen by tapping or dragging actors found by type or
 * by part name. It then waits for the model, read through core(), or the scene to show the result.
 * Several tests first force a game state so the control is reachable: full energy, a non-girder
 * level, crystals for a spin, lucky bonus fields set directly, or ticks until clans open. Leftover
 * alerts are then cleared with Ui.closeAlerts before the screen is touched.
 */
package com.torromex.digga.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.alerts.fortune.AlertFortuneWheelResultController;
import com.torromex.digga.model.game.entities.artifacts.ArtifactFactory;
import com.torromex.fortune.controller.FortuneWheelController;
import java.math.BigInteger;
import rx.subjects.PublishSubject;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.view.XMarkCloseButton;
import com.torromex.digga.controller.actors.alerts.AlertClansController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.actors.alerts.digger.AlertDiggerInfoController;
import com.torromex.digga.controller.actors.alerts.fortune.AlertFortuneWheelController;
import com.torromex.digga.controller.actors.energyPipe.EnergyPipeActor;
import com.torromex.digga.controller.actors.mine.MineController;
import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.view.MovableButton;

import org.junit.Before;
import org.junit.Test;

import static com.torromex.digga.ui.Ui.core;
import static com.torromex.digga.ui.Ui.find;
import static com.torromex.digga.ui.Ui.onGame;
import static com.torromex.digga.ui.Ui.part;
import static com.torromex.digga.ui.Ui.tap;
import static com.torromex.digga.ui.Ui.tapOver;
import static com.torromex.digga.ui.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The controls on the main screen itself: the energy pipe and the side buttons. */
public class MainScreenUiTest {
    @Before
    public void ready() throws Exception {
        Ui.ready();
    }

    @Test
    public void energyButtonChargesTheDigger() throws Exception {
        Digger digger = onGame(() -> core().getGameManager().getState().getDigger());
        tap(() -> Ui.field(find(EnergyPipeActor.class), "fillUpEnergyButton"));
        // The digger is read before the tap and its energy after; assertEquals with a delta
        // accepts a charge within a twentieth of the charging bit, so a bit of 200 passes anywhere
        // from 190 to 210.
        assertEquals(digger.getChargingBit(), onGame(digger::getCurrentEnergy), digger.getChargingBit() / 20);
    }

    /** While the digger digs, the mine view dragged up goes back down to it. */
    @Test
    public void mineViewScrollsBackToTheDiggerWhileDigging() throws Exception {
        ScrollPane pane = onGame(() -> {
            // When the current level's data marks it as a girder, the game is first moved to level
            // 40.
            if (core().getGameManager().getState().getMine().getCurrentLevel().getLevelData().isGirder()) {
                ModelGame.goToLevel(40);
            }
            Digger digger = core().getGameManager().getState().getDigger();
            // Charging to full capacity keeps the digger digging, which the scroll-back needs.
            digger.rechargeEnergy(digger.getEnergyCapacity());
            return Ui.field(find(MineController.class), "scrollPane");
        });
        Ui.closeAlerts();
        // After the drag, scrollY must be below maxY; the wait then expects it to return to maxY,
        // the position that follows the digger.
        Ui.drag(pane, 0, -60);
        assertTrue(onGame(() -> pane.getScrollY() < pane.getMaxY()));
        waitFor(() -> pane.getScrollY() == pane.getMaxY());
    }

    /** The share button opens the digger when slid out; a plain tap only wiggles it. */
    @Test
    public void shareButtonOpensTheDiggerWhenSlidOut() throws Exception {
        Actor share = onGame(() -> ((MovableButton) part("diggerButton")).getChildren().first());
        // The plain tap starts actions on the button; once they end, the assertion checks that no
        // alert was opened.
        tap(share);
        waitFor(() -> !share.hasActions());
        assertTrue(onGame(() -> find(AlertController.class) == null));
        // Sliding the button 80 to the right is what opens the digger; the tap is sent only after
        // the alert's animated field reads false.
        Ui.drag(share, 80, 0);
        waitFor(() -> find(AlertDiggerInfoController.class) != null
                && !Ui.<Boolean>field(find(AlertDiggerInfoController.class), "animated"));
        tap(() -> find(AlertDiggerInfoController.class));
        waitFor(() -> find(AlertController.class) == null);

    }

    /** The wheel is opened from whichever fortune button shows, a spin bought and the wheel turned. */
    @Test
    public void fortuneWheelSpinsForCrystalsAndShowsTheResult() throws Exception {
        onGame(() -> {
            // A pending outcome is accepted with null first, and exactly one spin price is added,
            // so the spin can be bought.
            if (core().getFortuneManager().getState().getCurrentOutcome() != null) {
                core().getGameManager().acceptFortuneWheelOutcome(null);
            }
            core().getShopManager().addCrystals(core().getFortuneManager().getState().getSpinPrice());
            return null;
        });
        Ui.closeAlerts();
        // Only one of the two fortune buttons shows: the off button is slid 80 to the left, or
        // else the last child of the on button's group is tapped.
        if (onGame(() -> ((Actor) part("fortuneOffButton")).isVisible())) {
            Ui.drag(onGame(() -> ((MovableButton) part("fortuneOffButton")).getChildren().first()), -80, 0);
        } else {
            tap(() -> ((Group) part("fortuneOnButton")).getChildren().peek());
        }
        waitFor(() -> find(AlertFortuneWheelController.class) != null);
        BigInteger crystals = onGame(() -> core().getShopManager().getState().getCrystals());
        BigInteger price = onGame(() -> core().getFortuneManager().getState().getSpinPrice());
        tap(() -> Ui.field(find(FortuneWheelController.class), "buyButton"));
        // Buying the spin must take exactly the spin price read just before the tap.
        assertEquals(crystals.subtract(price), onGame(() -> core().getShopManager().getState().getCrystals()));
        Ui.drag(onGame(() -> Ui.field(find(FortuneWheelController.class), "wheelGroup")), 150, 0, 0, 150);
        // The prize is shown, or handed over as a chest when the wheel lands on one.
        waitFor(() -> find(AlertFortuneWheelController.class) == null
                && (find(AlertFortuneWheelResultController.class) != null || find("AlertChestGoldController") != null
                || find("AlertChestRecipeController") != null || find("AlertChestMineralController") != null));
        // Only the result alert has an OK button here; a chest alert is left for closeAlerts.
        if (onGame(() -> find(AlertFortuneWheelResultController.class) != null)) {
            tap(() -> Ui.button(find(AlertFortuneWheelResultController.class), "ALERT_FORTUNE_WHEEL_BUTTON_OK"));
        }
        Ui.closeAlerts();
        // After the prize is taken, no outcome may remain pending.
        assertNull(onGame(() -> core().getFortuneManager().getState().getCurrentOutcome()));
        // A timed prize (the mine's speed-up) runs out here, not in a later test; the digger is idle.
        onGame(() -> {
            core().tick(31);
            return null;
        });
        Ui.closeAlerts();
    }

    /** While a lucky bonus runs, its button opens the offer; on the desktop store nothing is paid. */
    @Test
    public void luckyBonusButtonOpensTheOffer() throws Exception {
        onGame(() -> {
            // When no bonus runs, its artifact and 900 seconds left are written into private state
            // fields. The content is updated and the update event is fired with null, so
            // subscribers show the button.
            if (!core().getGameManager().getState().isLuckyBonusEnabled()) {
                Ui.set(core().getGameManager().getState(), "luckyBonusArtifact", ArtifactFactory.getInstance().generateArtifact(7));
                Ui.set(core().getGameManager().getState(), "luckyBonusTimeLeft", 900f);
                core().getGameManager().updateLuckyBonusContent();
                Ui.<PublishSubject<Void>>field(core().getGameManager(), "luckyBonusUpdatedEvent").onNext(null);
            }
            return null;
        });
        // The first TintFixedSizeButton inside the bonus part is the one tapped.
        tap(() -> Ui.all((Group) part("luckyBonusButton"), TintFixedSizeButton.class).get(0));
        waitFor(() -> find("AlertLuckyBonusController") != null);
        BigInteger crystals = onGame(() -> core().getShopManager().getState().getCrystals());
        tap(() -> Ui.all(find("AlertLuckyBonusController"), TintFixedSizeButton.class).get(0));
        // the offer stays open while the store answers
        waitFor(() -> !Ui.<Boolean>field(find("AlertLuckyBonusController"), "onBuy"));
        // Crystals stay the same and the bonus stays enabled, since the desktop store pays for
        // nothing.
        assertEquals(crystals, onGame(() -> core().getShopManager().getState().getCrystals()));
        assertTrue(onGame(() -> core().getGameManager().getState().isLuckyBonusEnabled()));
        tapOver(onGame(() -> Ui.drawn(find("AlertLuckyBonusController"), "alert_luckybonus_button_close").get(0)));
        waitFor(() -> find(AlertController.class) == null);
    }

    /** Clans open once the digger has passed the first kilometre. */
    @Test
    public void clanButtonOpensAndClosesTheClansDashboard() throws Exception {
        onGame(() -> {
            Digger digger = core().getGameManager().getState().getDigger();
            // At most 1000 rounds, each refilling energy and ticking the game by 1; the loop ends
            // early once ClansCore reports clans as available.
            for (int i = 0; i < 1000 && !ClansCore.getInstance().isClansAvailable(); i++) {
                digger.rechargeEnergy(digger.getEnergyCapacity());
                core().getGameManager().tick(1);
            }
            // Charging by minus the current energy leaves the digger without power, so it stops
            // digging before the clans view opens.
            digger.rechargeEnergy(-digger.getCurrentEnergy());
            return null;
        });
        Ui.closeAlerts();
        tap(() -> part("clanButton"));
        // The clans dashboard replaces the mine view, so the MineController must be gone; after
        // the X close, both come back.
        waitFor(() -> find(AlertClansController.class) != null && find(MineController.class) == null);
        tap(() -> find(XMarkCloseButton.class));
        waitFor(() -> find(AlertController.class) == null && find(MineController.class) != null);
    }
}
