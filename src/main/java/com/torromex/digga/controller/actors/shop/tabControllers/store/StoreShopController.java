/*
 * Shows the crystal store tab: a colored background, then a scroll pane, then a canopy image drawn
 * over the top. The scrolled table holds a divider line, the daily bonus element and the rows
 * added by CrystalShopItemsListController, in that order. Buy requests from the list go to the
 * shop manager while this controller is registered with the Loader. Each of the three buy
 * callbacks removes that registration again. dispose releases the list controller and its
 * subscription.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.store;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.crystalShop.CrystalShopItemsListController;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.actors.shop.tabControllers.ShopTabController;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.shop.entities.ShopItem;

import rx.Subscription;

public class StoreShopController extends ShopTabController {
    private CrystalShopItemsListController listController;
    private Subscription listControllerSubscription;

    private AssetManager assetManager;

    public StoreShopController(float width, float height, AssetManager assetManager) {
        setSize(width, height);
        this.assetManager = assetManager;

        TextureAtlas sp = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        Image bg = new Image(TextureHelper.fromColor(0x59514CFF));
        bg.setFillParent(true);

        addActor(bg);

        // The canopy is added after the scroll pane, so it draws on top of the scrolled content.
        createScrollPart(sp);
        createCanopyImage(sp);
    }

    private void createCanopyImage(TextureAtlas sp) {
        Image canopyImage = new Image(sp.findRegion("shop_canopy"));
        ScaleHelper.setSize(canopyImage, 420, 165);
        // The top is placed 50 scaled units above the tab's height, so the canopy sticks out above
        // the tab.
        canopyImage.setPosition(getWidth() / 2f, getHeight() + ScaleHelper.scale(50), Align.top);
        addActor(canopyImage);
    }

    private void createDailyBonus(Table scrollWidget) {
        DailyBonusElement dailyBonusElement = new DailyBonusElement(assetManager);

        scrollWidget
                .add(dailyBonusElement)
                .padTop(ScaleHelper.scale(6))
                .size(dailyBonusElement.getWidth(), dailyBonusElement.getHeight())
                .colspan(2)
                .row();
    }

    private void createScrollPart(TextureAtlas sp) {
        ScrollPane scrollPane = new ScrollPane(null);
        // The pane sits at the bottom and is 33 scaled units shorter than the tab, leaving a strip
        // at the top.
        scrollPane.setSize(getWidth(), getHeight() - ScaleHelper.scale(33));
        scrollPane.setOverscroll(false, false);
        addActor(scrollPane);

        Table scrollWidget = new Table();
        scrollWidget.setWidth(getWidth());
        float paddingTop = ScaleHelper.scale(68);
        // The top padding keeps the first row lower when the content is scrolled to the top.
        scrollWidget.padTop(paddingTop);
        scrollWidget.top();
        scrollPane.setWidget(scrollWidget);

        Image line = new Image(sp.findRegion("shop_line"));
        line.setSize(getWidth() - ScaleHelper.scale(36), ScaleHelper.scale(6));
        scrollWidget.add(line).center().size(line.getWidth(), line.getHeight()).colspan(2).row();

        createDailyBonus(scrollWidget);

        // The list controller adds its rows to scrollWidget after the daily bonus, so they appear
        // below it.
        listController = new CrystalShopItemsListController(this, scrollWidget, null, assetManager, true);
        listControllerSubscription = listController
                .getOnShopItemBuyRequestEvent()
                .subscribe(item -> shopItemBuyRequest(item));

        // Packed last, after every row is added, so the table's height covers the whole list for
        // scrolling.
        scrollWidget.pack();
    }

    final void shopItemBuyRequest(ShopItem item) {
        // Registers before buying; whichever of the three callbacks the shop manager calls removes
        // it again.
        Loader.getInstance().addRequester(this);

        CoreManager.getInstance().getShopManager().buy(
                item,
                () -> Loader.getInstance().removeRequester(this),
                () -> Loader.getInstance().removeRequester(this),
                () -> Loader.getInstance().removeRequester(this)
                );
    }

    @Override
    public void dispose() {
        listController.dispose();

        // The subscription is released once; setting it to null afterwards makes a repeated call
        // skip the unsubscribe.
        if (listControllerSubscription != null && !listControllerSubscription.isUnsubscribed()) {
            listControllerSubscription.unsubscribe();
        }

        listControllerSubscription = null;
    }
}
