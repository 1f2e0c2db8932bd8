/*
 * Builds the leveling shop tab from back to front: a white background, a grid sprite, a group
 * holding four part views (scoop, engine, battery, drill) at scaled coordinates, then a title and
 * an optional subtitle. Scene2d draws children in the order they are added, so later actors appear
 * on top. The constructor fixes short-screen mode from the container height before any view is
 * built, because the background, digger group and subtitle all read that flag. It then subscribes
 * to the tutorial engines-open event, which leads to openPartsShopRequest for engines, and checks
 * tutorial state once. update refreshes each part view, and dispose releases the part views, the
 * subscriptions and the grid texture.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.leveling;

import com.annimon.stream.Stream;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.shop.tabControllers.TabWithHeadController;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.tutorial.ITutorialState;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;

public class LevelingShopController extends TabWithHeadController {

    /**
     * Scaled container heights at or below this switch on short-screen mode; with a scale factor
     * of 1, a 360 unit container is short and a 361 unit one is not.
     */
    private static final float BIG_MODE_MIN_HEIGHT = 360f;
    private static final String GRID_SPRITE_PATH = "sprites/shops/leveling/grid.png";

    private ScoopViewController scoopController;
    private EngineViewController engineController;
    private BatteryViewController batteryController;
    private DrillViewController drillController;
    private Group diggerContainer;
    private boolean shortScreenMode;
    private AssetManager assetManager;
    /**
     * Collects every subscription this tab opens so dispose can unsubscribe them together.
     */
    private List<Subscription> subscriptions = new LinkedList<>();

    public LevelingShopController(final float width, final float height, final AssetManager assetManager) {
        super(width, height);

        this.assetManager = assetManager;
        // Must be set before createViews, because createBackground, createDigger and
        // createSubtitle branch on it.
        shortScreenMode = getContainer().getHeight() <= ScaleHelper.scale(BIG_MODE_MIN_HEIGHT);

        if (shortScreenMode) {
            // In short mode the grid and the digger group are moved down by 30 scaled units, and
            // clipping keeps them from drawing outside the container.
            getContainer().setScissorsEnabled(true);
        }

        createViews();

        //Subscriptions
        subscriptions.add(CoreManager.getInstance().getTutorialManager().getEnginesOpenEvent().subscribe(this::openTutorialEngines));

        //Run pre-checks
        checkTutorial();
    }

    /**
     * Checks tutorial preconditions and displays alerts as appropriate
     */
    private void checkTutorial() {
        ITutorialState state = CoreManager.getInstance().getTutorialManager().getState();
        // The alert appears only between two tutorial steps: leveling has been opened but engines
        // have not. It is anchored to the engine button, so engineController must already exist,
        // which the constructor ensures by calling createViews first.
        if (state.isLevelingOpenCompleted() && !state.isEnginesOpenCompleted()) {
            CoreManager.getInstance().getAlertManager().showEnginesOpenTutorialAlert(engineController.getTutorialActor());
        }
    }

    private void createBackground() {
        final Group container = getContainer();
        Image background = new Image(TextureHelper.fromColor(Color.WHITE));
        // Stops 8 scaled units short of the container top, which leaves a strip there uncovered.
        background.setSize(container.getWidth(), container.getHeight() - ScaleHelper.scale(8));
        container.addActor(background);

        assetManager.load(GRID_SPRITE_PATH, Texture.class);
        // finishLoading blocks until the queued texture is loaded, so the get below can return it
        // at once; dispose unloads it again.
        assetManager.finishLoading();
        Image gridImage = new Image(assetManager.get(GRID_SPRITE_PATH, Texture.class));
        ScaleHelper.setSize(gridImage, 306, 357);
        // Centred horizontally on the bottom edge; in short mode it drops by the same 30 units as
        // the digger group, so the two stay aligned.
        gridImage.setPosition(container.getWidth() / 2, 0, Align.bottom);

        if (shortScreenMode) {
            gridImage.setY(gridImage.getY() - ScaleHelper.scale(30));
        }

        container.addActor(gridImage);
    }

    private void createBattery() {
        // Coordinates are relative to diggerContainer, so createDigger must create the group
        // before calling this.
        Group container = diggerContainer;
        batteryController = new BatteryViewController(this, assetManager);
        ScaleHelper.setPosition(batteryController, 47, 187);
        container.addActor(batteryController);
    }

    private void createDigger() {
        Group container = getContainer();
        diggerContainer = new Group();
        // The group covers the whole container, so part positions share the container's origin
        // apart from the short-mode shift.
        diggerContainer.setSize(container.getWidth(),  container.getHeight());

        if (shortScreenMode) {
            diggerContainer.setY(diggerContainer.getY() - ScaleHelper.scale(30));
        }

        container.addActor(diggerContainer);

        // Scoop, engine, battery and drill are added in that order, so where they overlap the
        // later ones draw over the earlier ones.
        createScoop();
        createEngine();
        createBattery();
        createDrillContainer();
    }

    private void createDrillContainer() {
        Group container = diggerContainer;
        drillController = new DrillViewController(this, assetManager);
        ScaleHelper.setPosition(drillController, 22, 32);
        container.addActor(drillController);
    }

    private void createEngine() {
        Group container = diggerContainer;
        engineController = new EngineViewController(this, assetManager);
        ScaleHelper.setPosition(engineController, 66, 245);
        container.addActor(engineController);
    }

    private void createScoop() {
        Group container = diggerContainer;
        scoopController = new ScoopViewController(this, assetManager);
        ScaleHelper.setPosition(scoopController, 54, 119);
        container.addActor(scoopController);
    }

    private void createSubtitle() {
        // Left out in short mode; otherwise the label spans the full width with centred text, and
        // its top edge sits 58 scaled units below the container top.
        if (!shortScreenMode) {
            final Group container = getContainer();
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
            labelStyle.fontColor = new Color(0xcac2baff);
            Label label = new Label(LocalizationManager.get("PARTS_SHOP_TITLE"), labelStyle);
            label.setFontScale(ScaleHelper.scaleFont(13));
            label.pack();
            label.setAlignment(Align.center);
            label.setSize(container.getWidth(), ScaleHelper.scale(21));
            label.setPosition(0, container.getHeight() - ScaleHelper.scale(58), Align.topLeft);
            container.addActor(label);
        }
    }

    private void createTitle() {
        final Group container = getContainer();
        // The default sprite pack is fetched with get rather than loaded here, so it must already
        // be loaded in the asset manager.
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        Image headerBG = new Image(atlas.findRegion("leveling_title_bg"));
        ScaleHelper.setSize(headerBG, 420, 43);
        headerBG.setPosition(container.getWidth() / 2, container.getHeight(), Align.top);
        container.addActor(headerBG);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        style.fontColor = Color.WHITE;
        // The label starts empty and is given a fixed 300 by 35 box with ellipsis turned on before
        // the text is set, so a long localized title is cut short instead of widening the label.
        Label label = new Label(null, style);
        label.setFontScale(ScaleHelper.scaleFont(20));
        label.pack();
        ScaleHelper.setSize(label, 300, 35);
        label.setEllipsis(true);
        label.setAlignment(Align.center);
        label.setText(LocalizationManager.get("DRILLA_SHOP_TITLE"));
        label.setPosition(container.getWidth() / 2, container.getHeight() - ScaleHelper.scale(1), Align.top);
        container.addActor(label);
    }

    /**
     * Order matters: the background goes first so it draws underneath, and the title comes after
     * the digger so the header stays on top. createDigger also creates the engineController that
     * checkTutorial needs.
     */
    private void createViews() {
        createBackground();
        createDigger();
        createTitle();
        createSubtitle();
    }

    /**
     * Handles the tutorial engines-open event; the Void payload carries nothing and is ignored.
     */
    final void openTutorialEngines(Void v) {
        openPartsShopRequest(PartKind.Engine);
    }

    @Override
    public void dispose() {
        scoopController.dispose();
        engineController.dispose();
        batteryController.dispose();
        drillController.dispose();
        // Unsubscribes each stored subscription, then empties the list.
        Stream.of(subscriptions).forEach(Subscription::unsubscribe);
        subscriptions.clear();

        // Balances the load in createBackground; the shared sprite pack is not unloaded here.
        assetManager.unload(GRID_SPRITE_PATH);
    }

    @Override
    public void update() {
        // The parent update runs first; then each part view recomputes its level text and its
        // available-recipes badge.
        super.update();

        scoopController.updateViews();
        engineController.updateViews();
        batteryController.updateViews();
        drillController.updateViews();
    }
}
