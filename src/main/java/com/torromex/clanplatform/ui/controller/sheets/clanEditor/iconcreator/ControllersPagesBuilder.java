/*
 * Builds the clan icon editor's control panel with three tabs: background, symbol and border. Each
 * tab is a fixed-size page of spin controllers. Each spin writes an index into the ClanIcon model
 * and passes the matching color or texture to the ClanIconView. The constructor loads the
 * icon-builder atlas for the current scale folder and creates the horizontal and vertical arrow
 * models that every spin controller shares. build creates each page and fills it through the init
 * methods, which place controllers relative to the page edges and the icon view's vertical center,
 * then adds the pages to a TabBarController under localized labels.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator;

import com.annimon.stream.Stream;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.ClanIcon;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.ArrayIncreaseDecreaseHandler;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.IconHandler;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.arrow.ArrowSpinController;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spinemodels.HorizontalWhiteSpinArrowsModel;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spinemodels.VerticalWhiteSpinArrowsModel;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.symbol.SymbolInputController;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.tabcontroller.TabBarController;
import com.torromex.clanplatform.ui.utils.TextureUtils;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.ClanIconView;

class ControllersPagesBuilder {

    private final IScaleHelper scaleHelper;
    private final IL10nHelper l10nHelper;
    private final HorizontalWhiteSpinArrowsModel horizontalArrows;
    private final VerticalWhiteSpinArrowsModel verticalArrows;

    ControllersPagesBuilder(IScaleHelper scaleHelper, IL10nHelper l10nHelper) {
        this.scaleHelper = scaleHelper;
        this.l10nHelper = l10nHelper;
        // The atlas path depends on the scale helper's folder name, so the arrow sprites match the
        // current scale; AssetManager.get throws if this atlas has not been loaded yet.
        TextureAtlas textureAtlas = ClansCore.getInstance().getAssetManager().get(TextureUtils.getIconBuilderSheetPath(scaleHelper.getFolderName()));
        horizontalArrows = new HorizontalWhiteSpinArrowsModel(textureAtlas, scaleHelper);
        verticalArrows = new VerticalWhiteSpinArrowsModel(textureAtlas, scaleHelper);
    }

    private void centredOnIconView(Actor root, Actor selector, ClanIconView iconView) {
        // Vertical centers line up because the selector's half-height is subtracted. For example,
        // with root height 162, scale 1, icon center 60 and selector height 32: 141 - 60 - 16 =
        // 65.
        float topRelatedY = root.getHeight() - scaleHelper.scale(21);
        selector.setY(
                topRelatedY - iconView.getCenterOnY() - selector.getHeight() / 2
        );
    }

    private Group createPage() {
        Group page = new Group();
        // The positioning code reads page width and height, so the size must be set before any
        // controller is placed.
        page.setSize(scaleHelper.scale(216), scaleHelper.scale(162));
        return page;
    }

    private void initArrowedPage(Group page, SpinIconSetting spinIconSetting, ClanIconView iconView) {
        // The horizontal selector cycles colors and the vertical one cycles texture types; the
        // horizontal selector's x is never set here, so it keeps its default.
        ArrowSpinController horizontalSelector = new ArrowSpinController(horizontalArrows, spinIconSetting.colorHandler);
        ArrowSpinController verticalSelector = new ArrowSpinController(verticalArrows, spinIconSetting.typeHandler);

        scaleHelper.setSize(horizontalSelector, 64, 32);
        sizeVerticalSelector(verticalSelector);

        centredOnIconView(page, horizontalSelector, iconView);

        // This reads the y that centredOnIconView just set, so the vertical selector's center
        // matches the horizontal one's; reordering these calls would center it on the default
        // position.
        float verticalSelectorStart = horizontalSelector.getY() + horizontalSelector.getHeight() / 2;

        verticalSelector.setY(verticalSelectorStart - verticalSelector.getHeight() / 2);
        positionalOnXRightSelectors(page, verticalSelector);

        page.addActor(horizontalSelector);
        page.addActor(verticalSelector);
    }

    private void initBackgroundControllers(Group page, ClanIcon clanIcon, ClanIconView iconView, TextureAtlas iconBuilderAtlas) {
        SpinIconSetting backgroundsSetting = new SpinIconSetting();

        // The handler starts at the model's saved index, sends each newly selected color to the
        // view and writes the new index back through the setter.
        backgroundsSetting.colorHandler = new ArrayIncreaseDecreaseHandler<>(
                TextureUtils.getBackgroundColors(),
                clanIcon.getBgColorIndex(),
                iconView::onColorChanged,
                clanIcon::setBgColorIndex
        );

        backgroundsSetting.typeHandler = new ArrayIncreaseDecreaseHandler<>(
                Stream.ofNullable(iconBuilderAtlas.findRegions("clan_bg"))
                        .map(region -> (TextureRegion) region)
                        .toList(),
                clanIcon.getBgTextureIndex(),
                iconView::onBackgroundLayerChanged,
                clanIcon::setBgTextureIndex
        );

        initArrowedPage(page, backgroundsSetting, iconView);
    }

    private void initBorderController(Group page, ClanIcon clanIcon, ClanIconView iconView) {
        SpinIconSetting backgroundsSetting = new SpinIconSetting();

        backgroundsSetting.colorHandler = new ArrayIncreaseDecreaseHandler<>(
                TextureUtils.getClanIconBorderColors(),
                clanIcon.getBorderColorIndex(),
                iconView::onBorderColorChanged,
                clanIcon::setBorderColorIndex
        );

        // The same atlas is fetched again from the asset manager using the same path as in the
        // constructor.
        TextureAtlas atlas = ClansCore.getInstance().getAssetManager().get(TextureUtils.getIconBuilderSheetPath(scaleHelper.getFolderName()));

        backgroundsSetting.typeHandler = new ArrayIncreaseDecreaseHandler<>(
                Stream.ofNullable(atlas.findRegions("clan_border"))
                        .map(region -> (TextureRegion) region)
                        .toList(),
                clanIcon.getBorderTextureIndex(),
                iconView::onBorderChanged,
                clanIcon::setBorderTextureIndex
        );

        initArrowedPage(page, backgroundsSetting, iconView);
    }

    private void initSymbolControllers(Group page, SymbolInputController.ClickHandler clickHandler, ClanIcon clanIcon, ClanIconView iconView) {
        TextureAtlas textureAtlas = ClansCore.getInstance().getAssetManager().get(TextureUtils.getIconBuilderSheetPath(scaleHelper.getFolderName()));

        SymbolInputController controller = new SymbolInputController(
                textureAtlas,
                scaleHelper,
                clickHandler
        );

        // Puts the controller's top 14 scaled units below the page top; with page height 162,
        // controller height 40 and scale 1, y is 108.
        float controllerY = page.getHeight() - controller.getHeight() - scaleHelper.scale(14);

        controller.setPosition(scaleHelper.scale(20), controllerY);

        initSymbolSpins(page, clanIcon, iconView, textureAtlas);

        page.addActor(controller);
    }

    /**
     * Inits a default symbol selector spin and symbol color picker.
     */
    private void initSymbolSpins(Group page, ClanIcon clanIcon, ClanIconView iconView, TextureAtlas textureAtlas) {
        // Built as an array rather than a list because IconHandler takes an array.
        TextureRegion[] clanIcons = Stream.ofNullable(textureAtlas.findRegions("clan_icon"))
                .map(region -> (TextureRegion) region)
                .toArray(TextureRegion[]::new);

        ArrowSpinController symbolControllerHandler = new ArrowSpinController(
                horizontalArrows,
                new IconHandler(
                        clanIcon,
                        clanIcons,
                        (integer, textureRegion) -> {
                            // The index is stored in the model before the view is updated with the
                            // chosen region.
                            clanIcon.setDefaultSymbolIndex(integer);
                            iconView.onDefaultIconChanged(textureRegion);
                        }
                )
        );

        scaleHelper.setSize(symbolControllerHandler, 64, 32);

        // Only y is set, so this spin sits 56 scaled units up from the page bottom at its default
        // x.
        symbolControllerHandler.setY(scaleHelper.scale(56));

        page.addActor(symbolControllerHandler);

        ArrowSpinController symbolColorController = new ArrowSpinController(
                horizontalArrows,
                new ArrayIncreaseDecreaseHandler<>(
                        TextureUtils.getBackgroundColors(),
                        clanIcon.getSymbolColorIndex(),
                        iconView::onSymbolColorChanged,
                        clanIcon::setSymbolColorIndex
                )
        );

        scaleHelper.setSize(symbolColorController, 64, 32);

        // With Align.right and Align.top the given point is the controller's top-right corner. At
        // scale 1 that corner is (213, 122), so the 64 by 32 controller spans x 149 to 213 and y
        // 90 to 122.
        symbolColorController.setPosition(
                page.getWidth() - scaleHelper.scale(3),
                page.getHeight() - scaleHelper.scale(40),
                Align.right | Align.top);

        page.addActor(symbolColorController);
    }

    private void positionalOnXRightSelectors(Group root, Actor selector) {
        // Keeps a 10 scaled unit gap from the root's right edge; with width 216, selector width 32
        // and scale 1, x is 174.
        selector.setX(root.getWidth() - selector.getWidth() - scaleHelper.scale(10));
    }

    private void sizeVerticalSelector(Group selector) {
        // Width 32 and height 64 are the horizontal selector's 64 by 32 swapped, matching the
        // vertical arrow layout.
        scaleHelper.setSize(selector, 32, 64);
    }

    /**
     * Builds controller pages and returns root controller.
     *
     * @param clanIcon     - model, which must be modified by controllers.
     * @param iconView     - view, which must be modified by controllers.
     * @param clickHandler - symbol picker callback.
     * @return root controller, contains all controllers.
     */
    TabBarController build(ClanIcon clanIcon, ClanIconView iconView, SymbolInputController.ClickHandler clickHandler) {
        // Only background controllers take the atlas loaded below; the symbol and border pages
        // fetch it again themselves.
        TabBarController tabBarController = new TabBarController(new ControlsTabModel());

        TextureAtlas textureAtlas = ClansCore.getInstance().getAssetManager().get(TextureUtils.getIconBuilderSheetPath(scaleHelper.getFolderName()));

        Group backgroundColorPage = createPage();
        initBackgroundControllers(backgroundColorPage, clanIcon, iconView, textureAtlas);

        Group symbolPage = createPage();
        initSymbolControllers(symbolPage, clickHandler, clanIcon, iconView);

        Group borderPage = createPage();
        initBorderController(borderPage, clanIcon, iconView);

        String backgroundLabel = l10nHelper.get("CLANS_ICON_BUILDER_BG");
        String iconLabel = l10nHelper.get("CLANS_ICON_BUILDER_ICON");
        String borderLabel = l10nHelper.get("CLANS_ICON_BUILDER_BORDER");

        // Tabs are added in the order background, icon, border, each with its filled page.
        tabBarController.addTab(backgroundLabel, backgroundColorPage);
        tabBarController.addTab(iconLabel, symbolPage);
        tabBarController.addTab(borderLabel, borderPage);

        return tabBarController;
    }

    /**
     * Holds the color and texture handlers an arrowed page needs; callers assign both fields
     * before passing it to initArrowedPage.
     */
    private static class SpinIconSetting {
        ArrayIncreaseDecreaseHandler<Color> colorHandler;
        /**
         * The wildcard lets a handler over any TextureRegion subtype be stored here.
         */
        ArrayIncreaseDecreaseHandler<? extends TextureRegion> typeHandler;
    }
}
