/*
 * Tests buying and unlocking artifacts by editing GameState's fields directly on the game thread.
 * offered strips an artifact from the bought, active and permanent-effect records and puts it on
 * offer, so each test can buy it again in the shared game. offeredNow reports whether an artifact
 * is on offer. The outcomes go into calls, and their order is compared after the game-thread step
 * ends.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.game.entities.achievements.Achievement;
import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.artifacts.ArtifactFactory;

import org.junit.Before;
import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Artifacts bought in the shop, the effects they bring and what they wait for. */
public class ArtifactTest extends ModelGame {
    /**
     * Read before each test, and cast so that the fields edited below can be reached from this
     * package.
     */
    private GameState state;

    @Before
    public void readState() {
        state = (GameState) game.getState();
    }

    /** Takes the artifact back from the player, as if never bought (on the game thread). */
    private Artifact offered(int id) {
        state.boughtArtifacts.remove(id);
        state.activeArtifacts.remove(id);
        // Permanent effect 5 is removed only for artifact 6, so that buying it again can reapply
        // that effect.
        state.permanentEffects.removeIf(effect -> id == 6 && effect.getIdentifier() == 5);
        for (Artifact artifact : state.getAvailableArtifacts()) {
            if (artifact.getIdentifier() == id) {
                return artifact;
            }
        }
        // If the artifact is not on offer, a newly generated one is added to the offers.
        Artifact artifact = ArtifactFactory.getInstance().generateArtifact(id);
        state.availableArtifacts.add(artifact);
        return artifact;
    }

    private boolean offeredNow(int id) {
        for (Artifact artifact : state.getAvailableArtifacts()) {
            if (artifact.getIdentifier() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void artifactsAreBoughtForCoinsOrCrystalsAndTakeEffect() throws Exception {
        on(() -> {
            Artifact timed = offered(4);
            Artifact bordello = offered(6);
            shop.addCoins(BigInteger.valueOf(500));
            shop.addCrystals(BigInteger.valueOf(50));
            BigInteger coins = shop.getState().getCoins();
            BigInteger crystals = shop.getState().getCrystals();
            // Each buy runs its first callback on success and its second when the balance is
            // short.
            game.buyArtifact(timed, () -> calls.add("timed"), () -> calls.add("short"));
            game.buyArtifactWithCrystals(bordello, () -> calls.add("bordello"), () -> calls.add("short"));
            // The deductions equal the amounts added just before, so the purchases cost exactly
            // 500 coins and 50 crystals whatever the starting balance was.
            assertEquals(coins.subtract(BigInteger.valueOf(500)), shop.getState().getCoins());
            assertEquals(crystals.subtract(BigInteger.valueOf(50)), shop.getState().getCrystals());
            assertTrue(state.isArtifactBought(4) && state.isArtifactBought(6));
            // The timed artifact must have about 600000 ms left, and the 2 s delta allows for time
            // passing in the step.
            assertEquals(600000, timed.getLeftTime(), 2000);
            core.tick(0.01f);
            assertEquals(1.5f, state.getLicenseById(1).getSellMultiplier(), 0);

            // With every coin spent, the second buy of artifact 4 falls short and adds short
            // instead of timed again.
            shop.spendCoins(shop.getState().getCoins(), null, null);
            game.buyArtifact(offered(4), () -> calls.add("timed again"), () -> calls.add("short"));
        });
        assertEquals("[timed, bordello, short]", calls.toString());
    }

    @Test
    public void artifactsWaitForTheAchievementsTheyNeed() throws Exception {
        on(() -> {
            // Artifact 1 is bought only if the shared game does not already own it.
            if (!state.isArtifactBought(1)) {
                shop.addCoins(BigInteger.valueOf(2000));
                game.buyArtifact(offered(1), null, null);
            }
            goToLevel(20);
            goToLevel(30);
            // Artifact 3 is taken off offer and put back into waiting as a new instance, so the
            // test starts from a waiting artifact whatever earlier tests did.
            state.availableArtifacts.removeIf(artifact -> artifact.getIdentifier() == 3);
            state.waitingArtifacts.removeIf(artifact -> artifact.getIdentifier() == 3);
            state.waitingArtifacts.add(ArtifactFactory.getInstance().generateArtifact(3));
            // Removing achievement 1 from the completed ones must keep artifact 3 waiting, and
            // putting it back must release it, which gives false then true.
            Achievement kilometers = state.completedAchievements.remove(1);
            assertTrue(kilometers.getLevel() >= 2);
            core.tick(1.5f);
            core.tick(0.01f);
            calls.add(offeredNow(3));
            state.completedAchievements.put(1, kilometers);
            // Both rounds run the same two ticks, so the only difference between them is the
            // completed achievement.
            core.tick(1.5f);
            core.tick(0.01f);
            calls.add(offeredNow(3));
            goToLevel(20);
        });
        assertEquals("[false, true]", calls.toString());
    }
}
