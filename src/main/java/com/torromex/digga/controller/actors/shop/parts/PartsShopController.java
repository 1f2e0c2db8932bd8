/*
 * Hosts the parts shop screen for one part kind. It stacks a white-backed container holding the
 * current-part header, the recipe list below it and a shadow along the header's bottom edge. The
 * constructor builds the views and then subscribes to recipe-crafted, digger-changed and tutorial
 * events. setPartKind either refreshes both children for a new kind or only updates the list. The
 * engine tutorial is driven from here: checkTutorial shows the buy, craft or install alert for the
 * current stage, and the tutorial request handlers act on the first recipe in the list.
 */
package com.torromex.digga.controller.actors.shop.parts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.tutorial.ITutorialState;
import com.torromex.digga.model.tutorial.TutorialManager;

import java.util.List;

public class PartsShopController extends Group {
    private static final float BASE_OFFSET = 75;

    private PartKind partKind;

    private Group container;

    private CurrentPartHeadViewController headController;
    private PartsShopListController listController;

    public PartsShopController(float width, float height, AssetManager assetManager) {
        setSize(width, height);
        // Touches pass through this group itself and reach only its children.
        setTouchable(Touchable.childrenOnly);

        createViews(assetManager);

        GameManager gameManager = CoreManager.getInstance().getGameManager();
        // Subscriptions come after createViews because every handler uses headController or
        // listController.
        gameManager.getRecipeCraftedEvent().subscribe(recipe -> recipeCrafted(recipe));
        gameManager.getState().getDigger().getChangedEvent().subscribe(avoid -> diggerChanged(avoid));

        TutorialManager tutorialManager = CoreManager.getInstance().getTutorialManager();
        tutorialManager.getTutorialStepFinishedEvent().subscribe(o -> onTutorialStepCompleted(o));
        tutorialManager.getEngineBuyEvent().subscribe(avoid -> onTutorialEngineBuyRequest(avoid));
        tutorialManager.getEngineCraftEvent().subscribe(avoid -> onTutorialEngineCraftRequest(avoid));
        tutorialManager.getEngineInstallEvent().subscribe(avoid -> onTutorialEngineInstallRequest(avoid));
    }

    private void createBackground() {
        Image background = new Image(TextureHelper.fromColor(Color.WHITE));
        background.setSize(container.getWidth(), container.getHeight());
        container.addActor(background);
    }

    private void createContainer() {
        container = new Group();

        // The container leaves a strip of scale(BASE_OFFSET) free at the top. For example, an
        // 800-high shop at scale 1 gets a 725-high container at the bottom.
        container.setSize(getWidth(), getHeight() - ScaleHelper.scale(BASE_OFFSET));
        container.setPosition(0, 0);

        addActor(container);
    }

    private void createCurrentPartHead(AssetManager assetManager) {
        headController = new CurrentPartHeadViewController(assetManager);
        // Anchoring the header's top-left at the container's height pins it to the container's
        // top.
        headController.setPosition(0, container.getHeight(), Align.topLeft);
        container.addActor(headController);
    }

    private void createList(AssetManager assetManager) {
        // The list takes the height left under the header. Because the header was anchored by its
        // top, its getY is its bottom edge, and the list hangs from there.
        listController = new PartsShopListController(this, container.getWidth(), container.getHeight() - headController.getHeight(), assetManager);
        listController.setPosition(0, headController.getY(), Align.topLeft);
        container.addActor(listController);
    }

    private void createShadow(AssetManager assetManager) {
        TextureAtlas defaultAtlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        NinePatch background = new NinePatch(defaultAtlas.findRegion("head_shadow"), 1, 1, 0, 0);
        float bgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(20), background.getTotalHeight());
        background.scale(bgScale, bgScale);

        NinePatchDrawable shadowDrawable = new NinePatchDrawable(background);
        Image shadowImage = new Image(shadowDrawable);
        shadowImage.setSize(headController.getWidth(), ScaleHelper.scale(20));
        // The shadow is added last so it draws over the top scale(20) of the list, hanging from
        // the header's bottom edge.
        shadowImage.setPosition(headController.getX(), headController.getY(), Align.topLeft);
        container.addActor(shadowImage);
    }

    private void createViews(AssetManager assetManager) {
        // Each step uses geometry from the steps before it: the container's size, then the
        // header's height and position.
        createContainer();
        createBackground();
        createCurrentPartHead(assetManager);
        createList(assetManager);
        createShadow(assetManager);
    }

    final void diggerChanged(Void avoid) {
        // Only the None kind is skipped. Otherwise both the header's part lookup and the list are
        // redone, because the change may have swapped the installed part.
        if (partKind != PartKind.None) {
            headController.setPartKind(partKind);
            listController.refreshList();
        }
    }

    final void onTutorialEngineBuyRequest(Void avoid) {
        List<Recipe> recipeList = listController.getCurrentRecipes();
        // A null or empty list, or a null first recipe, leaves the request unanswered. The same
        // guard is used by the craft and install handlers below.
        if (recipeList == null || recipeList.size() == 0) {
            return;
        }

        Recipe firstRecipe = recipeList.get(0);
        if (firstRecipe != null) {
            listController.buyRecipeForCoinsRequest(firstRecipe);
        }
    }

    final void onTutorialEngineCraftRequest(Void avoid) {
        List<Recipe> recipeList = listController.getCurrentRecipes();
        if (recipeList == null || recipeList.size() == 0) {
            return;
        }

        Recipe firstRecipe = recipeList.get(0);
        if (firstRecipe != null) {
            listController.craftRequest(firstRecipe);
        }
    }

    final void onTutorialEngineInstallRequest(Void avoid) {
        List<Recipe> recipeList = listController.getCurrentRecipes();
        if (recipeList == null || recipeList.size() == 0) {
            return;
        }

        Recipe firstRecipe = recipeList.get(0);
        if (firstRecipe != null) {
            listController.instalRecipeRequest(firstRecipe);
        }
    }

    final void onTutorialStepCompleted(Void avoid) {
        // Hidden shops ignore step completion, so tutorial alerts are raised only while this
        // screen is shown.
        if (isVisible()) {
            checkTutorial();
        }
    }

    final void recipeCrafted(Recipe recipe) {
        // Crafts of other kinds are ignored. updateViews reuses the header's current part instead
        // of looking it up again.
        if (recipe.getPartKind() == partKind) {
            headController.updateViews();
            listController.refreshList();
            checkTutorial();
        }
    }

    private void refresh() {
        headController.setPartKind(partKind);
        listController.setPartKind(partKind);
    }

    private void update() {
        listController.update();
    }

    void checkTutorial() {
        // Alerts are checked only for engines and not while the list is refreshing. The three
        // stages are tested in order, and the first one that matches shows its alert and returns.
        if (partKind == PartKind.Engine && !listController.isOnRefresh()) {
            ITutorialState tutorialState = CoreManager.getInstance().getTutorialManager().getState();
            List<Recipe> recipeList = listController.getCurrentRecipes();

            if (tutorialState.isEnginesOpenCompleted() && !tutorialState.isEnginesBuyCompleted()) {
                CoreManager.getInstance().getAlertManager().showEnginesBuyTutorialAlert(listController.getTutorialBuyActor());
                return;
            }

            // The craft alert also requires the first recipe to be bought already.
            if (tutorialState.isEnginesBuyCompleted() && !tutorialState.isEnginesCraftCompleted() && !tutorialState.isEnginesCraftShowed()
                    && recipeList != null && recipeList.size() != 0 && CoreManager.getInstance().getGameManager().isRecipeBought(recipeList.get(0))) {
                CoreManager.getInstance().getAlertManager().showEnginesCraftTutorialAlert(listController.getTutorialCraftActor());
                return;
            }

            // The install alert needs the craft stage done, install not done, and the first listed
            // recipe already crafted.
            if (tutorialState.isEnginesCraftCompleted() && !tutorialState.isEnginesInstallCompleted() && recipeList != null && recipeList.size() != 0 && recipeList.get(0).isCrafted()) {
                CoreManager.getInstance().getAlertManager().showEnginesInstallTutorialAlert(listController.getTutorialInstallActor());
            }
        }
    }

    public void setPartKind(PartKind partKind) {
        // For the same kind only the list is updated and the header is left as it is. A new kind
        // refreshes both the header and the list. Both paths then re-check the tutorial.
        if (this.partKind == partKind) {
            update();
            checkTutorial();
        } else {
            this.partKind = partKind;
            refresh();
            checkTutorial();
        }
    }
}
