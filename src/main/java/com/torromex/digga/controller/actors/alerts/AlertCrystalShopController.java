/*
 * Shows a full-screen crystal shop alert whose item list is built lazily on the first updateView,
 * using a callback and a crystal count read from the alert's info map. The constructor lays out a
 * scroll pane with a table first, then draws the canopy, close button, info panel and message
 * group over it. The list controller fills the table and emits buy requests, which go to
 * shopItemBuyRequest. That method routes each request through the shop manager while the Loader
 * holds this alert as a requester. A successful purchase closes the alert and runs the stored
 * callback, and dispose releases the subscription and the info panel.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.CommonInfoPanelController;
import com.torromex.digga.controller.actors.crystalShop.CrystalShopItemsListController;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.shop.entities.ShopItem;

import java.math.BigInteger;

import rx.Subscription;

public class AlertCrystalShopController extends AlertController {

    private AssetManager assetManager;
    private CommonInfoPanelController commonInfo;
    private CrystalShopItemsListController listController;
    /**
     * Holds the buy-request subscription so dispose can unsubscribe it; it stays null until
     * updateView builds the list.
     */
    private Subscription listControllerSubscription;
    private Table dataTable;

    private Group alertMessageGroup;
    private Label alertMessageLabel;

    /**
     * Taken from the alert info under AlertInfo.block.key and run only after a successful
     * purchase; it may be null.
     */
    private Runnable callback;

    // region Initialization

    protected AlertCrystalShopController(AlertContainerController alertContainer, AssetManager assetManager) {
        super(alertContainer);

        this.assetManager = assetManager;

        // Sized from the game dimensions rather than the container, so the alert covers the whole
        // game area.
        setSize(DiggerGame.getGameWidth(), DiggerGame.getGameHeight());

        // Added first, so this full-size backdrop is drawn beneath every actor added later.
        Image blockingImage = new Image(TextureHelper.fromColor(0x59514CFF));
        blockingImage.setFillParent(true);
        addActor(blockingImage);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        // Order matters: the scroll part is added before the top part, so the canopy, close
        // button, info panel and message group are drawn over the scrolling list.
        createScrollPart(atlas);
        createTopPart(atlas);
    }

    private void createAlertGroup(TextureAtlas atlas) {
        alertMessageGroup = new Group();

        NinePatch ninePatch = new NinePatch(atlas.findRegion("shop_shortage_bg"), 40, 40, 30, 30);
        float scale = TextureHelper.calculateNinepatchScale(41, 82);
        ninePatch.scale(scale, scale);
        Image alertImage = new Image(new NinePatchDrawable(ninePatch));
        alertImage.setFillParent(true);
        alertMessageGroup.addActor(alertImage);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = new Color(0xE84C4CFF);
        // Starts with no text; showAlertMessage sets the text and re-packs the label before the
        // group is sized around it.
        alertMessageLabel = new Label(null, style);
        alertMessageLabel.setFontScale(ScaleHelper.scaleFont(13));
        alertMessageLabel.pack();
        alertMessageGroup.addActor(alertMessageLabel);

        addActor(alertMessageGroup);
    }

    private void createCanopyImage(TextureAtlas atlas) {
        Image image = new Image(atlas.findRegion("shop_canopy"));
        ScaleHelper.setSize(image, 420, 165);
        image.setPosition(
                getWidth() / 2,
                getHeight(),
                Align.top);
        addActor(image);
    }

    private void createInfo() {
        // common
        commonInfo = new CommonInfoPanelController(assetManager);
        commonInfo.setPosition(getWidth(), getHeight(), Align.top | Align.right);
        addActor(commonInfo);
        commonInfo.forceUpdateViews();
    }

    private void createScrollPart(TextureAtlas atlas) {
        ScrollPane scrollPane = new ScrollPane(null);
        // The pane sits at y 0 and is a scaled 33 shorter than the alert, so its top edge stops
        // below the top of the screen.
        scrollPane.setSize(getWidth(), getHeight() - ScaleHelper.scale(33));
        scrollPane.setOverscroll(false, false);
        addActor(scrollPane);

        dataTable = new Table();
        dataTable.setWidth(getWidth());
        // The top padding pushes the first row down by a scaled 120, leaving room for the canopy
        // and close button drawn over the pane.
        dataTable.padTop(ScaleHelper.scale(120));
        dataTable.top();

        scrollPane.setWidget(dataTable);

        Image line2 = new Image(atlas.findRegion("shop_line"));
        line2.setSize(getWidth() - ScaleHelper.scale(36), ScaleHelper.scale(6));
        // This divider ends the table's first row, so rows added later by the list controller
        // appear below it.
        dataTable.add(line2)
                .center()
                .size(line2.getWidth(), line2.getHeight())
                .colspan(2)
                .row();
    }

    private void createTopPart(TextureAtlas atlas) {

        //Canopy
        createCanopyImage(atlas);

        // Close
        Button closeButton = new TintFixedSizeButton(new TextureRegionDrawable(atlas.findRegion("navigation_button_close")));
        ScaleHelper.setSize(closeButton, 55, 55);
        closeButton.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(10), Align.topLeft);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                closeRequest();
            }
        });
        addActor(closeButton);

        // Info panel
        createInfo();

        //AlertMessage
        createAlertGroup(atlas);
    }

    // endregion

    // region Listeners

    final void shopItemBuyRequest(ShopItem buyingItem) {

        // The Loader registration is undone in all three result callbacks, so every outcome of the
        // buy removes this requester.
        Loader.getInstance().addRequester(this);

        CoreManager.getInstance().getShopManager().buy(buyingItem,
                () -> {
                    Loader.getInstance().removeRequester(this);
                    // The alert is closed before the callback runs, so the callback executes with
                    // this alert already dismissed.
                    closeRequest();
                    if(callback != null) callback.run();
                },
                () -> {
                    Loader.getInstance().removeRequester(this);
                },
                () -> {
                    Loader.getInstance().removeRequester(this);
                }
        );
    }

    // endregion

    // region Update

    private void showAlertMessage(BigInteger neededCrystals) {
        // The alpha is reset to 0, then the sequence fades the group in over 0.3 s and out over 10
        // s; clearActions stops any earlier fade, so a repeat call restarts from the beginning.
        alertMessageGroup.getColor().a = 0;
        alertMessageLabel.setText(LocalizationManager.format("CRYSTALS_SHOP_SHORTAGE", neededCrystals));
        alertMessageLabel.pack();

        // The group is the label width plus a scaled 20 wide and a scaled 21 high, which leaves 10
        // on each side around the centred label.
        alertMessageGroup.setSize(alertMessageLabel.getWidth() + ScaleHelper.scale(20), ScaleHelper.scale(21));
        alertMessageLabel.setPosition(alertMessageGroup.getWidth() / 2, alertMessageGroup.getHeight() / 2, Align.center);

        alertMessageGroup.setPosition(getWidth() / 2, getHeight() - ScaleHelper.scale(110), Align.top);

        alertMessageGroup.clearActions();
        alertMessageGroup.addAction(Actions.sequence(
                Actions.alpha(1, 0.3f),
                Actions.alpha(0, 10.0f)));
    }

    @Override
    public void dispose() {
        super.dispose();
        // Unsubscribes only while the subscription is still active, then drops the reference;
        // commonInfo is always created in the constructor, so disposing it here cannot hit a null.
        if(listControllerSubscription != null && !listControllerSubscription.isUnsubscribed())
            listControllerSubscription.unsubscribe();
        listControllerSubscription = null;
        commonInfo.dispose();
    }

    @Override
    protected void updateView() {
        // The null check builds the list only once, so later updateView calls do not add duplicate
        // rows to dataTable.
        if(listController == null) {

            // Both values are cast from the alert info map, so a value of another type there
            // throws a ClassCastException.
            this.callback = (Runnable) getAlert().alertInfo.get(AlertInfo.block.key);
            BigInteger crystalCount = (BigInteger) getAlert().alertInfo.get(AlertInfo.crystals.key);

            listController = new CrystalShopItemsListController(this, dataTable, crystalCount, assetManager, false);
            listControllerSubscription = listController.getOnShopItemBuyRequestEvent().subscribe(e -> shopItemBuyRequest(e));

            // The table is packed after the rows are added, so the scroll pane gets the table's
            // final size.
            dataTable.pack();

            showAlertMessage(crystalCount);
        }
    }

    // endregion
}
