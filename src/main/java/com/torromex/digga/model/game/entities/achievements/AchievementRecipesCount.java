package com.torromex.digga.model.game.entities.achievements;

import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.recipe.Recipe;

import rx.Subscription;

/**
 * Achievement for opening certain amount of recipes
 */
final class AchievementRecipesCount extends Achievement {

    //region fields
    /**
     * Subscription to bought recipes event
     */
    private Subscription subscription;
    //endregion

    //region constructors
    /**
     * Constructor requires initialization
     */
    private AchievementRecipesCount() {
    }

    /**
     * Constructor from data
     *
     * @param data Achievement data
     */
    AchievementRecipesCount(AchievementData data) {
        super(data);
    }

    /**
     * Copy constructor
     *
     * @param achievementRecipesCount Prev achievement
     */
    AchievementRecipesCount(AchievementRecipesCount achievementRecipesCount) {
        super(achievementRecipesCount);
    }

    /**
     * Copy constructor
     *
     * @param achievementRecipesCount Prev achievement
     * @param data                    Achievement data
     */
    AchievementRecipesCount(AchievementRecipesCount achievementRecipesCount, AchievementData data) {
        super(achievementRecipesCount, data);
    }
    //endregion

    /**
     * Finishes achievement if needed count of recipes was bought
     *
     * @param recipe Recipe that was bought
     */
    final void onRecipePurchased(Recipe recipe) {
        // The purchased recipe itself is ignored. The total number of recipes in the game state is
        // compared instead. With a needed count of 10, the purchase that brings the total to 10
        // completes it.
        if (CoreManager.getInstance().getGameManager().getState().getRecipes().size()
                < getNeededCount()) {
            return;
        }

        gotAchievement();
    }

    @Override
    public void activate() {
        // This is checked only on a purchase event. Recipes already owned at activation count only
        // once another recipe is bought.
        subscription = CoreManager.getInstance().getGameManager()
                .getRecipePurchasedEvent()
                .subscribe(this::onRecipePurchased);
    }

    @Override
    protected void deactivate() {
        // The null check lets deactivate run before activate or more than once.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    @Override
    public Achievement clone() {
        return new AchievementRecipesCount(this);
    }
}
