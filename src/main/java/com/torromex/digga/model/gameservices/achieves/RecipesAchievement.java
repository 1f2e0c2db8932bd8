package com.torromex.digga.model.gameservices.achieves;

import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.recipe.Recipe;

import rx.Subscription;

/**
 * Achievement for recipes count
 */
public class RecipesAchievement extends GameServiceAchievement {

    /**
     * Recipes purchased subscription
     */
    private Subscription recipePurchaseSubscribtion;

    /**
     * Recipe count needed to get achievement
     */
    private int needed;

    public RecipesAchievement(GameServicesAchievementData data) {
        // BigInteger.intValue keeps only the low 32 bits, so a count beyond the int range yields a
        // different threshold.
        this(data.getServiceId(), data.getCount().intValue());
    }

    /**
     * Construct achievement with recipe count and achievement id
     *
     * @param serviceId service achievement id
     * @param needed count of recipe that required to invoke achievement
     */
    public RecipesAchievement(String serviceId, int needed) {

        super(serviceId);

        this.needed = needed;
    }

    /**
     * Method that called then any recipe purchased
     *
     * @param recipe recipe that purchased
     */
    final void onRecipePurchased(Recipe recipe) {

        // The purchased recipe itself is ignored and the total recipe count is compared instead,
        // so needed of zero or less activates on any purchase.
        if (CoreManager.getInstance()
                .getGameManager()
                .getState()
                .getRecipes()
                .size() >= needed) {

            activate();
        }
    }

    @Override
    public void dispose() {

        super.dispose();

        if (recipePurchaseSubscribtion != null) {

            recipePurchaseSubscribtion.unsubscribe();
        }
    }

    @Override
    public void enable() {
        recipePurchaseSubscribtion = CoreManager.getInstance()
                .getGameManager()
                .getRecipePurchasedEvent()
                .subscribe(recipe -> RecipesAchievement.this.onRecipePurchased(recipe));
    }

    @Override
    public boolean isAvailable() {
        // Same inclusive test as on purchase: with needed 5, five recipes make this true.
        return CoreManager.getInstance()
                .getGameManager()
                .getState()
                .getRecipes()
                .size() >= needed;
    }
}
