/*
 * Checks the local save from three sides. A save from core.save must reload through a fresh
 * SaveManager and GameManager with the same level, parts, minerals, recipes, artifacts and licence
 * multiplier. Pausing the app must log its scheduled notifications, and resuming after a gap must
 * dig the offline time. Entries the configuration does not know must be dropped on reload. Every
 * game access runs on the game thread through on, because the game keeps running between steps.
 */
package com.torromex.digga.model.core.saving;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.files.FileHandle;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.ModelGame;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.IGameState;
import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartFactory;
import com.torromex.digga.model.game.entities.recipe.Recipe;

import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local save, the pause that writes it and the offline time counted on return. */
public class SaveTest extends ModelGame {
    @Test
    public void savedGameReloadsFromTheSaveFile() throws Exception {
        on(() -> {
            IGameState state = game.getState();
            for (Artifact artifact : state.getAvailableArtifacts()) {
                if (artifact.getIdentifier() == 6) {
                    // Adding crystals equal to the price pays for artifact 6 whatever the balance
                    // was, and the multiplier check after reload relies on its effect.
                    shop.addCrystals(artifact.getArtifactData().getCrystalPrice());
                    game.buyArtifactWithCrystals(artifact, null, null);
                    break;
                }
            }
            shop.addCoins(BigInteger.valueOf(17));
            game.addMineral(1, BigDecimal.ONE);
            // A short tick lets the purchase take effect in the state before it is written.
            core.tick(0.01f);
            core.save();

            SaveManager saved = new SaveManager();
            assertFalse(saved.isFirstRun());
            // The save time must lie within 5 s of now, so the file that was read is the one just
            // written.
            assertEquals(System.currentTimeMillis(), saved.getState().getLastSaveLocalTime(), 5000);
            assertEquals(shop.getState().getCoins(), saved.getState().getShopState().getCoins());
            assertEquals(shop.getState().getCrystals(), saved.getState().getShopState().getCrystals());

            // A separate GameManager built from the loaded state shows that the saved state
            // restores into a working game apart from the running one.
            GameManager reloaded = new GameManager(saved.getState().getGameState());
            IGameState loaded = reloaded.getState();
            assertEquals(state.getMine().getCurrentLevel().getIdentifier(), loaded.getMine().getCurrentLevel().getIdentifier());
            assertEquals(state.getMine().getCurrentLevel().getWorkLeft(), loaded.getMine().getCurrentLevel().getWorkLeft(), 0);
            for (Part part : state.getDigger().getParts()) {
                assertTrue(loaded.getDigger().isPartInstalled(part.getIdentifier()));
            }
            // The amounts are compared with compareTo, so a difference in BigDecimal scale alone,
            // such as 1 against 1.00, does not fail the check.
            assertEquals(0, state.getDigger().getMineralBox().getAmountOfMineral(1).compareTo(loaded.getDigger().getMineralBox().getAmountOfMineral(1)));
            assertEquals(state.getRecipes().size(), loaded.getRecipes().size());
            assertEquals(state.getBoughtArtifacts().keySet(), loaded.getBoughtArtifacts().keySet());
            // The reloaded manager gets a tick, as the running one did before saving, so the two
            // licence multipliers are compared on the same footing.
            reloaded.tick(0.01f);
            assertTrue(state.getLicenseById(1).getSellMultiplier() >= 1.5f);
            assertEquals(state.getLicenseById(1).getSellMultiplier(), loaded.getLicenseById(1).getSellMultiplier(), 0);
        });
    }

    @Test
    public void pauseSchedulesNotificationsAndResumeDigsTheTimeAway() throws Exception {
        Digger digger = game.getState().getDigger();
        DiggerGame app = DesktopGame.start();
        on(() -> {
            // the first run's parts, which the times below are for (other tests install others)
            for (int id : new int[] {101, 201, 301, 401, 501}) {
                digger.installPart(PartFactory.getInstance().generateById(id));
            }
            core.tick(0.01f);
            goToLevel(30);
            // Emptying all five mineral kinds and filling the energy sets the state from which the
            // notification delays below are computed.
            for (int mineral = 1; mineral <= 5; mineral++) {
                game.throwAwayMineral(mineral);
            }
            digger.fillInEnergy();
            ApplicationLogger logger = Gdx.app.getApplicationLogger();
            // The logger is wrapped only for the pause. The regex reduces each Notification added
            // message to its type and delta, so a message with type Box and delta 300 becomes Box
            // 300. The finally restores the old logger even if pause throws.
            Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
                @Override
                public void log(String tag, String message) {
                    logger.log(tag, message);
                    if (message.startsWith("Notification added")) {
                        calls.add(message.replaceAll(".*type\": \"(\\w+).*delta\": ([0-9]+).*", "$1 $2"));
                    }
                }
            });
            try {
                app.pause();
            } finally {
                Gdx.app.setApplicationLogger(logger);
            }
        });
        // containsAll tolerates other notifications, and the failure message lists what was
        // logged.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("Box 300", "Energy 600", "ReturnToGame 87000")));
        // Waiting until at least 3 s have passed since the last save gives resume an offline gap
        // to count.
        waitFor(() -> System.currentTimeMillis() - core.getLastSaveLocalTime() >= 3000);
        on(() -> {
            // Refilling the energy keeps the offline digging from being cut short by an empty
            // digger.
            digger.fillInEnergy();
            double work = game.getState().getMine().getCurrentLevel().getWorkLeft();
            app.resume();
            // The work done during resume, divided by the watt spending speed, gives the offline
            // seconds credited. The bounds of 3 to 60 accept the waited gap plus slack for a slow
            // run.
            double offline = (work - game.getState().getMine().getCurrentLevel().getWorkLeft()) / digger.getWattSpendingSpeed();
            assertTrue(String.valueOf(offline), offline >= 3 && offline < 60);
            goToLevel(20);
        });
    }

    @Test
    public void savedRecipeAndPartTheConfigurationLacksAreDroppedOnReload() throws Exception {
        // a save naming a recipe and a part that defaults.json doesn't know reloads without them
        on(() -> {
            // Saving first makes the file hold the current game, so the edited copy differs only
            // in the two entries changed below.
            core.save();
            FileHandle file = Gdx.files.local(SaveManager.SAVE_FILE);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode saved = mapper.readTree(file.readString());
            ((ObjectNode) saved.at("/gameState/recipes/0")).put("identifier", 999);
            ((ObjectNode) saved.at("/gameState/digger/parts/0")).put("id", 999);
            file.writeString(mapper.writeValueAsString(saved), false);
            try {
                IGameState loaded = new GameManager(new SaveManager().getState().getGameState()).getState();
                // Exactly one recipe fewer and one part fewer show that only the unknown entries
                // were dropped and the rest were kept.
                assertEquals(game.getState().getRecipes().size() - 1, loaded.getRecipes().size());
                for (Recipe recipe : loaded.getRecipes()) {
                    assertTrue(recipe.getIdentifier() != 999);
                }
                assertEquals(game.getState().getDigger().getParts().size() - 1, loaded.getDigger().getParts().size());
                assertFalse(loaded.getDigger().isPartInstalled(999));
            } finally {
                // Saving again from the running game keeps the edited file from reaching later
                // tests.
                core.save();
            }
            // Returning a value selects the Callable form of on, whose step may throw the checked
            // exceptions of reading and writing JSON.
            return null;
        });
    }
}
