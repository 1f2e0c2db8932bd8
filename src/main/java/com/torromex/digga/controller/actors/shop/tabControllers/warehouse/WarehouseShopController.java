/*
 * Builds the warehouse shop tab inside the container provided by TabWithHeadController. The
 * container holds a white background, an upgrade panel, a box-fill bar, the mineral list and a
 * header. The creation order matters: the mineral list takes the fill bar's y as its height, and
 * the header, added last, draws on top of the rest. update forwards to the superclass and then to
 * both child controllers, and dispose forwards to the two child controllers.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.warehouse;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.BoxFillContainer;
import com.torromex.digga.controller.actors.shop.tabControllers.TabWithHeadController;
import com.torromex.digga.model.localization.LocalizationManager;

public final class WarehouseShopController extends TabWithHeadController {
    
    // -------------------------------------------
    // Constants
    // -------------------------------------------
    
    private static final String BOX_FILL_TEXT_KEY = "WAREHOUSE_FILLED_BY";
    /**
     * These are the background and foreground colors of the fill bar; the text key above supplies
     * its localized caption.
     */
    private static final Color BOX_FILL_BG_COLOR = new Color(0x635E5AFF);
    private static final Color BOX_FILL_FG_COLOR = new Color(0x9FD77FFF);
    
    // -------------------------------------------
    // Attributes
    // -------------------------------------------
    
    private WarehouseUpgradeController upgradeController;
    /**
     * Built after the fill container, since its height is taken from that bar's y.
     */
    private MineralListController mineralListController;
    private BoxFillContainer fillContainer;
    
    // -------------------------------------------
    // Initializer
    // -------------------------------------------
    
    public WarehouseShopController(float sizeX, float sizeY, AssetManager assetManager) {
        // The superclass builds the container that every create method below reads through
        // getContainer.
        super(sizeX, sizeY);
        
        // Get container
        Group containerGroup = getContainer();
        
        // Create contents
        Image containerBackground = new Image(TextureHelper.fromColor(Color.WHITE));
        // The background stops 8 scaled units short of the container height, leaving that top
        // strip uncovered.
        containerBackground.setSize(
                containerGroup.getWidth(), containerGroup.getHeight() - ScaleHelper.scale(8));
        containerGroup.addActor(containerBackground);
        
        // The upgrade panel comes first, so it draws beneath anything added later that overlaps
        // it.
        createUpgradeController(assetManager);
        createFillContainer();
        // This must follow createFillContainer, because the list's height is read from
        // fillContainer.getY() and the call would fail on a null bar.
        createMineralListController(assetManager);
        // The header is created last so that, as the newest child, it draws over the upgrade panel
        // and the list.
        createHeader(assetManager);
    }
    
    // -------------------------------------------
    // Private methods
    // -------------------------------------------
    
    /**
     * Create resource box fill container.
     */
    private void createFillContainer() {
        Group containerGroup = getContainer();
        
        // Create container
        fillContainer = new BoxFillContainer(BOX_FILL_BG_COLOR, BOX_FILL_FG_COLOR, BOX_FILL_TEXT_KEY);
        ScaleHelper.setSize(fillContainer, 320f, 17f);
        // The bar's top-left corner is 110 scaled units below the container top, below the upgrade
        // panel, which starts 35 units down.
        fillContainer.setPosition(0f, containerGroup.getHeight() - ScaleHelper.scale(110),
                Align.topLeft);
        
        // Add self to parent
        containerGroup.addActor(fillContainer);
    }
    
    /**
     * Create Warehouse controller header.
     *
     * @param assetManager Asset manager.
     */
    private void createHeader(AssetManager assetManager) {
        Group containerGroup = getContainer();
        
        // Get .atlas file
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(),
                TextureAtlas.class);
        
        // Create top of header
        Image topOfheader = new Image(atlas.findRegion("warehouse_title_bg"));
        // The strip is centered horizontally, with its top edge on the container's top edge.
        ScaleHelper.setSize(topOfheader, 420f, 43f);
        topOfheader.setPosition(
                containerGroup.getWidth() / 2f, containerGroup.getHeight(), Align.top);
        containerGroup.addActor(topOfheader);
        
        // Create title label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        labelStyle.fontColor = Color.WHITE;
        Label titleLabel = new Label(null, labelStyle);
        titleLabel.setFontScale(ScaleHelper.scaleFont(20f));
        titleLabel.pack();
        ScaleHelper.setSize(titleLabel, 300f, 35f);
        // Ellipsis truncates a localized title that exceeds the fixed 300x35 box instead of
        // letting it overflow.
        titleLabel.setEllipsis(true);
        titleLabel.setAlignment(Align.center);
        titleLabel.setText(LocalizationManager.get("WAREHOUSE_TITLE"));
        titleLabel.setPosition(
                containerGroup.getWidth() / 2f,
                containerGroup.getHeight() - ScaleHelper.scale(1),
                Align.top
        );
        containerGroup.addActor(titleLabel);
    }
    
    /**
     * Create mineral list controller.
     *
     * @param assetManager Resource manager.
     */
    private void createMineralListController(AssetManager assetManager) {
        // The list gets the full container width, and its height equals the fill bar's bottom y,
        // so it spans the space beneath that bar.
        Group containerGroup = getContainer();
        
        // Create controller
        mineralListController = new MineralListController(this, containerGroup.getWidth(),
                fillContainer.getY(), assetManager);
        
        // Add controller to parent
        containerGroup.addActor(mineralListController);
    }
    
    /**
     * Create upgrade controller.
     *
     * @param assetManager Asset manager.
     */
    private void createUpgradeController(AssetManager assetManager) {
        // The 320 and 92 sizes are passed to the constructor as they stand; only the position
        // offset below is converted with ScaleHelper.
        Group containerGroup = getContainer();
        
        // Create controller
        upgradeController = new WarehouseUpgradeController(this, 320f, 92f, assetManager);
        
        // Position controller
        upgradeController.setPosition(
                0f, containerGroup.getHeight() - ScaleHelper.scale(35), Align.topLeft);
        
        // Add self to parent
        containerGroup.addActor(upgradeController);
    }
    
    // -------------------------------------------
    // Public methods
    // -------------------------------------------
    
    @Override
    public void dispose() {
        // Only the two child controllers are disposed here.
        mineralListController.dispose();
        upgradeController.dispose();
    }
    
    /**
     * The superclass refreshes first, then the upgrade panel, then the mineral list, on every
     * call.
     */
    @Override
    public void update() {
        // Updates
        super.update();
        
        // Update upgrade controller
        upgradeController.updateViews();
        
        // Update mineral controller
        mineralListController.updateViews();
    }
}
