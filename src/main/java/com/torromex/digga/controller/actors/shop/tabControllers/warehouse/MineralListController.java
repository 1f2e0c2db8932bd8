/*
 * Shows the digger's appeared minerals for the warehouse as a list that scrolls only vertically.
 * Unlicensed minerals come first under a section header, then licensed ones, then a hint row that
 * describes the mineral with the next identifier. The constructor builds the two hint widgets,
 * reads the digger from the game state, fills the table and then subscribes to new-mineral,
 * license-purchased and tutorial-sell events; the first two rebuild the table through
 * refreshMinerals. Row elements are pooled in two lists and reused by index, and dispose must be
 * called to drop all three subscriptions.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.warehouse;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.actionSheet.ActionSheet;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.IGameState;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.game.entities.minerals.MineralFactory;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.tutorial.ITutorialState;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

class MineralListController extends ScrollPane implements Disposable {

    /**
     * Pools of row elements; index i always holds the element shown for mineral i of the matching
     * list after a refresh, and surplus entries are trimmed.
     */
    private List<LicensedMineralElement> licensedMineralElements = new ArrayList<>();
    private List<UnlicensedMineralElement> unlicensedMineralElements = new ArrayList<>();

    /**
     * Results of the latest split made in refreshMinerals, both sorted by identifier; null only
     * until the first refresh.
     */
    private List<Mineral> licensedMinerals;
    private List<Mineral> unlicensedMinerals;

    private Table table;
    private Label unlicensedMineralHint;
    private Label nextMineralLabel;
    private Group nextMineralGroup;

    private AssetManager assetManager;
    private WarehouseShopController shopController;
    private Digger digger;

    private Subscription newMineralSubscription;
    private Subscription mineralPurchasingSubscription;
    private Subscription tutorialSellSubscription;

    public MineralListController(WarehouseShopController shopController,
                                   float width, float height,
                                   AssetManager am) {
        // No widget is passed here because the table is created below and attached with setWidget.
        super(null);

        assetManager = am;
        this.shopController = shopController;

        // The size must be set before the hint builders run, because both read getWidth() to size
        // their full-width rows.
        setSize(width, height);

        table = new Table();
        table.setSize(width, height);
        table.top();

        setWidget(table);
        // Disables horizontal scrolling only, so the list scrolls vertically.
        setScrollingDisabled(true, false);

        // Both hints are built once and only re-added to the table on each refresh, so they must
        // exist before refreshMinerals runs.
        createUnlicensedMineralsHint();
        createNextMineralHint(am);

        IGameState state = CoreManager.getInstance().getGameManager().getState();
        digger = state.getDigger();

        // The first fill happens before the subscriptions are made, so events only ever trigger
        // later rebuilds.
        refreshMinerals();

        newMineralSubscription = digger.getMineralBox().getNewMineralEventObservable()
                .subscribe(this::onNewMineral);

        mineralPurchasingSubscription = state.getLicensePurchasedEvent()
                .subscribe(this::onMineralLicensePurchased);

        tutorialSellSubscription = CoreManager.getInstance().getTutorialManager().getWarehouseSellEvent().subscribe(this::onTutorialSell);
    }

    /**
     * Shows the sell tutorial alert, anchored on the first licensed row, only when the
     * warehouse-open step is done, the sell step is neither completed nor shown, and at least one
     * licensed mineral exists.
     */
    private void checkTutorial() {
        ITutorialState tutorialState = CoreManager.getInstance().getTutorialManager().getState();
        if (tutorialState.isWarehouseOpenCompleted() &&
                !tutorialState.isWarehouseSellCompleted() &&
                !tutorialState.isWarehouseSellShowed() &&
                !(licensedMinerals == null || licensedMinerals.size() == 0)) {
            // Index 0 exists because refreshLicensedMinerals creates one element per licensed
            // mineral before refreshMinerals calls this method.
            LicensedMineralElement el = licensedMineralElements.get(0);
            Actor tutorialActor = el.getTutorialActor();
            CoreManager.getInstance().getAlertManager().showWarehouseSellTutorialAlert(tutorialActor);
        }
    }

    /**
     * Builds the next-mineral row: a group 80 scaled units tall with an icon at x 10 and a
     * wrapping label at x 48, both 15 units below the top; the label text is filled in by
     * refreshMinerals.
     */
    private void createNextMineralHint(AssetManager am) {
        nextMineralGroup = new Group();
        nextMineralGroup.setSize(getWidth(), ScaleHelper.scale(80));

        TextureRegion checkRegion = am.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class)
                .findRegion("mineral_hidden");
        Image checkImage = new Image(checkRegion);
        ScaleHelper.setSize(checkImage, 30, 30);
        checkImage.setPosition(ScaleHelper.scale(10), nextMineralGroup.getHeight() - ScaleHelper.scale(15), Align.topLeft);
        nextMineralGroup.addActor(checkImage);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = new Color(0x9a958cff);

        nextMineralLabel = new Label(null, style);
        nextMineralLabel.setFontScale(ScaleHelper.scaleFont(10));
        nextMineralLabel.pack();
        nextMineralLabel.setWrap(true);
        // The label height leaves 15 scaled units of margin above and 15 below inside the group.
        nextMineralLabel.setSize(ScaleHelper.scale(264), nextMineralGroup.getHeight() - ScaleHelper.scale(30));
        nextMineralLabel.setPosition(ScaleHelper.scale(48), nextMineralGroup.getHeight() - ScaleHelper.scale(15), Align.topLeft);
        nextMineralLabel.setAlignment(Align.topLeft);
        nextMineralGroup.addActor(nextMineralLabel);
    }

    /**
     * Builds the section header shown above unlicensed minerals; its background is a solid-colour
     * texture and it spans the full list width.
     */
    private void createUnlicensedMineralsHint() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        style.fontColor = new Color(0x4a4646ff);

        style.background = new TextureRegionDrawable(new TextureRegion(
                TextureHelper.fromColor(new Color(0xeee0c3ff))));

        unlicensedMineralHint = new Label(LocalizationManager
                .get("WAREHOUSE_UNLICENSED_SECTION_TITLE"), style);
        unlicensedMineralHint.setFontScale(ScaleHelper.scaleFont(9));
        unlicensedMineralHint.pack();
        // The height is the packed text height plus 15 scaled units, which gives the text vertical
        // padding around its centred alignment.
        unlicensedMineralHint.setSize(getWidth(), unlicensedMineralHint.getHeight() + ScaleHelper.scale(15));
        unlicensedMineralHint.setAlignment(Align.center);
    }

    /**
     * Discards the mineral through the game manager by identifier, then runs the optional callback
     * right after that call returns.
     */
    private void moveIntoTrash(Mineral mineral, Runnable onComplete) {
        CoreManager.getInstance().getGameManager().throwAwayMineral(mineral.getIdentifier());
        if (onComplete != null)
            (onComplete).run();
    }

    final void onMineralLicensePurchased(MineralLicense mineralLicence) {
        refreshMinerals();
    }

    final void onNewMineral(Mineral mineral) {
        refreshMinerals();
    }

    /**
     * Sells the first licensed mineral, which has the lowest identifier because refreshMinerals
     * sorts by identifier; nothing happens when there are no licensed minerals.
     */
    final void onTutorialSell(Void v) {
        if (licensedMinerals == null || licensedMinerals.size() == 0) return;

        sellMineralRequest(licensedMinerals.get(0));
    }

    /**
     * Walks the licensed minerals, reusing the pooled element at the same index or creating one
     * when the pool is short, and appends one table row per mineral. When fewer minerals remain
     * than pooled elements, the extras are dropped; for example 5 pooled elements and 3 minerals
     * leave elements 0 to 2.
     */
    private void refreshLicensedMinerals() {
        for (int i = 0; i < licensedMinerals.size(); i++) {
            Mineral mineral = licensedMinerals.get(i);

            LicensedMineralElement element;

            if (licensedMineralElements.size() <= i) {
                element = new LicensedMineralElement(assetManager);
                // The element keeps a reference back to this list.
                element.parent = this;
                licensedMineralElements.add(element);
            } else {
                element = licensedMineralElements.get(i);
            }

            element.setMineral(mineral);

            table.add(element).width(element.getWidth()).height(element.getHeight()).row();
        }

        if (licensedMinerals.size() < licensedMineralElements.size()) {
            licensedMineralElements.subList(licensedMinerals.size(), licensedMineralElements.size()).clear();
        }
    }

    /**
     * Rebuilds the whole table from the mineral box. Minerals are sorted by identifier and split
     * by whether the game state holds the license named by the mineral's data. Rows are then added
     * in a fixed order: header, unlicensed rows, licensed rows, next-mineral hint.
     */
    private void refreshMinerals() {
        List<Mineral> allMinerals = Stream.of(digger.getMineralBox().getAppearedMinerals())
                .sortBy(Mineral::getIdentifier)
                .collect(Collectors.toList());

        List<Mineral> licensedMinerals = new ArrayList<>();
        List<Mineral> unlicensedMinerals = new ArrayList<>();

        IGameState state = CoreManager.getInstance().getGameManager().getState();

        for (Mineral m : allMinerals) {
            if (state.getLicenseById(m.getData().getLicenseIdentifier()) != null) {
                licensedMinerals.add(m);
            } else {
                unlicensedMinerals.add(m);
            }
        }

        this.licensedMinerals = licensedMinerals;
        this.unlicensedMinerals = unlicensedMinerals;

        // Clearing removes every cell, including the pooled elements and hints, which is why
        // everything is re-added below.
        table.clear();

        // The header appears only when at least one unlicensed mineral exists.
        if (unlicensedMinerals.size() > 0) {
            table.add(unlicensedMineralHint).fillX().height(unlicensedMineralHint.getHeight()).row();
        }

        refreshUnlicensedMinerals();
        refreshLicensedMinerals();

        // The last mineral of the unlicensed list, or of the licensed list when there are no
        // unlicensed ones, has the highest identifier in that list. For example, if the last
        // unlicensed identifier is 7, the factory is asked for 8, and the hint row is left out
        // when it returns null.
        Mineral appearedLastMineral = null;

        if (unlicensedMinerals.size() > 0) {
            appearedLastMineral = unlicensedMinerals.get(unlicensedMinerals.size() - 1);
        } else if (licensedMinerals.size() > 0) {
            appearedLastMineral = licensedMinerals.get(licensedMinerals.size() - 1);
        }

        if (appearedLastMineral != null) {
            Mineral mineral = MineralFactory.getInstance()
                    .getMineralById(appearedLastMineral.getIdentifier() + 1);
            if (mineral != null) {
                nextMineralLabel.setText(LocalizationManager.get(mineral.getDescription()));
                table.add(nextMineralGroup).fillX().row();
            }
        }

        // Layout is validated before checkTutorial so the rows have their laid-out positions when
        // the tutorial actor is handed to the alert.
        validate();
        table.validate();

        checkTutorial();
    }

    /**
     * Same reuse-or-create and trim pattern as refreshLicensedMinerals, applied to the unlicensed
     * pool.
     */
    private void refreshUnlicensedMinerals() {
        for (int i = 0; i < unlicensedMinerals.size(); i++) {
            Mineral mineral = unlicensedMinerals.get(i);

            UnlicensedMineralElement element;

            if (unlicensedMineralElements.size() <= i) {
                element = new UnlicensedMineralElement(assetManager);
                element.parent = this;
                unlicensedMineralElements.add(element);
            } else {
                element = unlicensedMineralElements.get(i);
            }

            element.setMineral(mineral);

            table.add(element).width(element.getWidth()).height(element.getHeight()).row();
        }

        if (unlicensedMinerals.size() < unlicensedMineralElements.size()) {
            unlicensedMineralElements.subList(unlicensedMinerals.size(), unlicensedMineralElements.size()).clear();
        }
    }

    /**
     * Each frame, after normal scroll-pane processing, every pooled element is asked to update.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        for (LicensedMineralElement element : licensedMineralElements) {
            element.update();
        }
        for (UnlicensedMineralElement element : unlicensedMineralElements) {
            element.update();
        }
    }

    /**
     * Only forwards the request with null for the last two arguments; the table changes only when
     * the license-purchased event reaches onMineralLicensePurchased.
     */
    void buyMineralForCrystalRequest(MineralLicense mineralLicence) {
        CoreManager.getInstance().getGameManager()
                .buyMineralLicenceWithCrystals(mineralLicence, null, null);
    }

    void buyMineralRequest(MineralLicense mineralLicence) {
        CoreManager.getInstance().getGameManager()
                .buyMineralLicence(mineralLicence, null, null);
    }

    /**
     * Each subscription is unsubscribed if still active and then nulled, so calling dispose again
     * does nothing.
     */
    @Override
    public void dispose() {

        if (newMineralSubscription != null) {
            if (!newMineralSubscription.isUnsubscribed())
                newMineralSubscription.unsubscribe();
            newMineralSubscription = null;
        }

        if (mineralPurchasingSubscription != null) {
            if (!mineralPurchasingSubscription.isUnsubscribed())
                mineralPurchasingSubscription.unsubscribe();
            mineralPurchasingSubscription = null;
        }

        if (tutorialSellSubscription != null) {
            if (!tutorialSellSubscription.isUnsubscribed())
                tutorialSellSubscription.unsubscribe();
            tutorialSellSubscription = null;
        }
    }

    /**
     * Sells by identifier without refreshing the list here; any table change comes through the
     * subscribed events.
     */
    void sellMineralRequest(Mineral mineral) {
        CoreManager.getInstance().getGameManager().sellMineral(mineral.getIdentifier());
    }

    /**
     * The confirm callback ignores the selected index, so any chosen option discards the mineral
     * and then runs onComplete.
     */
    void showMoveMineralIntoTrashActionSheet(Mineral mineral, Runnable onComplete) {
        ActionSheet.showActionSheet(LocalizationManager.get(mineral.getDescription()),
                true,
                (Integer index) -> moveIntoTrash(mineral, onComplete),
                null, LocalizationManager.get("WAREHOUSE_THROW_AWAY_TITLE"));
    }

    /**
     * Captions are built in recipe order as "recipe: part", so the selected index maps straight
     * back into recipes and opens the parts shop for that recipe's part kind.
     */
    void showRecipesForMineralActionSheet(Mineral mineral, List<Recipe> recipes) {
        List<String> captions = Stream.of(recipes).map((r) -> String.format("%s: %s",
                LocalizationManager.get(r.getRecipeData().getCaption()),
                LocalizationManager.get(r.getPart().getPartData().getCaption())))
                .collect(Collectors.toList());

        ActionSheet.showActionSheet(LocalizationManager.get(mineral.getDescription()),
                true,
                (Integer index) -> {
                    Recipe recipe = recipes.get(index);
                    shopController.openPartsShopRequest(recipe.getPartKind());
                },
                null, captions);
    }

    /**
     * Runs the same per-element update as act, for callers outside the frame loop.
     */
    void updateViews() {
        for (LicensedMineralElement element : licensedMineralElements) {
            element.update();
        }
        for (UnlicensedMineralElement element : unlicensedMineralElements) {
            element.update();
        }
    }
}
