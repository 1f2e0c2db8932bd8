/*
 * Declares the read side of the game state for other code to query: the mine, digger and feeders,
 * monster status, artifacts, licenses, recipes, achievements, lucky bonus and running statistics.
 * Two Rx Observables provide change notification.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.Mine;
import com.torromex.digga.model.game.entities.achievements.Achievement;
import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.feeders.ChestFeeder;
import com.torromex.digga.model.game.entities.feeders.MineBoosterFeeder;
import com.torromex.digga.model.game.entities.feeders.MineralFeeder;
import com.torromex.digga.model.game.entities.feeders.SignPostFeeder;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.game.entities.recipe.Recipe;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import rx.Observable;

public interface IGameState {
    Mine getMine();
    Digger getDigger();
    ChestFeeder getChestFeeder();
    SignPostFeeder getSignPostFeeder();
    MineBoosterFeeder getMineBoosterFeeder();
    /**
     * Rates, gifts and mineral statistics use BigDecimal, while prices, crystal counts and chest
     * counts use BigInteger, so only the former can be fractional.
     */
    BigDecimal getCoinsPerSecond();
    float getTimeToMonsterHide();
    boolean isMonsterActive();
    BigInteger getMonsterDeactivatePrice();
    /**
     * Pairs with isMonsterActive: that method returns the current flag on demand, while this
     * Observable delivers Boolean values over time.
     */
    Observable<Boolean> getMonsterActiveValueChangedEvent();

    Iterable<Artifact> getAvailableArtifacts();

    Iterable<Artifact> getActiveArtifacts();

    boolean isArtifactBought(int id);

    Artifact getLuckyBonusArtifact();

    MineralLicense getLicenseById(int id);
    boolean isLicenseBought(int id);
    Observable<MineralLicense> getLicensePurchasedEvent();

    BigInteger getGirderPassPrice();

    boolean isShouldShowGirderSpeedUp();

    /**
     * isRecipeBought has two overloads: this one takes an int id and a later one takes a Recipe.
     */
    boolean isRecipeBought(int id);
    List<Recipe> getRecipes();

    /**
     * Bought artifacts come as a Map keyed by Integer id, unlike the Iterables returned for
     * available and active artifacts.
     */
    Map<Integer, Artifact> getBoughtArtifacts();

    Iterable<Achievement> getCompletedAchievements();

    Iterable<Achievement> getActiveAchievements();

    Achievement getCompletedAchievement(int id);
    BigInteger getLuckyBonusCrystals();

    Recipe getLuckyBonusRecipe();

    BigDecimal getGiftForMineralWithId(int id);
    boolean isLuckyBonusEnabled();
    float getLuckyBonusTimeLeft();

    Iterable<Recipe> getAvailableRecipesInShop();

    /**
     * Counts shop recipes for one PartKind only, whereas getAvailableRecipesInShop takes no kind
     * and returns them unfiltered.
     */
    int getAvailableRecipesCountInShop(PartKind partKind);

    MineralFeeder getMineralFeeder();

    boolean isRecipeBought(Recipe recipe);

    BigDecimal getStatMineralsTapped();

    BigInteger getStatChestsOpened();

    /**
     * Mineral statistics are BigDecimal while the chest count is BigInteger, matching the
     * fractional and whole-number split above.
     */
    BigDecimal getStatMineralsTotal();
}
