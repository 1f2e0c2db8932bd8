/*
 * Renders one shop item as a fixed-size tile with a price button, a crystal count with its icon, a
 * crossed-out sale badge, and a text label used by the ad-removal item. The constructor builds
 * every view once, fills them through update(), then subscribes to the shop's items-updated event
 * so each later emission re-runs update() for the same ShopItem. update() picks one of two
 * layouts: ad-removal items hide the crystal and sale views and show localised text, while other
 * items show the computed crystal amount. Button taps play a sound and pass the item to the
 * listener; dispose ends the subscription and drops the listener.
 */
package com.torromex.digga.controller.actors.crystalShop;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.shop.entities.ShopItem;

import java.math.BigInteger;

import rx.Subscription;

public class ShopItemElement extends Group implements Disposable {
    //interface for ShopElementListener
    interface ShopItemElementListener  {
        /**
         * Called on each button tap with this tile's item; the list controller supplies an
         * implementation that forwards to its subject.
         */
        void onItemBuyRequest(ShopItem shopItem);
    }

    //views
    private Label priceLabel;
    private Label crystalLabel;
    private Label saleLabel;
    private Label textLabel;
    private Group saleGroup;
    /**
     * The crystal count table, kept as a group so its visibility can be toggled for ad-removal
     * items.
     */
    private Group crystalPriceGroup;

    /**
     * Fixed for the tile's lifetime; update re-reads its data and price on every call.
     */
    private ShopItem shopItem;
    private ShopItemElementListener listener;
    private Subscription shopItemUpdatedSubscription;

    ShopItemElement(ShopItem shopItem, ShopItemElementListener listener, AssetManager assetManager) {
        // The tile is a scaled 146x118 but the background is only 108 tall, so the sale badge
        // placed 3 below the tile's top reaches above the background.
        ScaleHelper.setSize(this, 146, 118);

        this.shopItem = shopItem;
        this.listener = listener;

        //obtain assets from assetManager:
        TextureAtlas assets = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        //create background image
        Image background = new Image(assets.findRegion("shop_pack_bg"));
        ScaleHelper.setSize(background, 146, 108);
        addActor(background);

        //create button
        createButton(assets);
        //create crystals count label
        createCrystalCountLabel(assets);
        //create text, for no ads item
        createTextLabel();
        //create sale banner with labels
        createSaleElements(assets);


        // Must run after the create steps because it writes into the labels and groups they
        // assign.
        update();

        // Nothing filters by item, so every tile refreshes on any shop update until dispose
        // unsubscribes it.
        shopItemUpdatedSubscription = CoreManager.getInstance().getShopManager().getState().getShopItemsUpdatedEvent()
                                                 .subscribe(this::onShopItemsUpdated);
    }

    private void createButton(TextureAtlas textureAtlas) {
        // The nine-patch stretches between 56-pixel left and right splits with no vertical splits,
        // then is scaled uniformly so its total height matches the scaled 57 button height.
        NinePatch background = new NinePatch( textureAtlas.findRegion("button_mini_rounded_active"), 56, 56, 0, 0);
        float ratio = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), background.getTotalHeight());
        background.scale(ratio, ratio);

        //create button
        TintFixedSizeButton button = new TintFixedSizeButton(new NinePatchDrawable(background));
        ScaleHelper.setSize(button, 111, 57);
        button.setPosition(getWidth() / 2.0f, ScaleHelper.scale(8), Align.bottom);
        addActor(button);

        Label.LabelStyle priceLabelStyle = new Label.LabelStyle();
        priceLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        // Starts with no text; update fills it from shopItem.getPrice().
        priceLabel = new Label(null, priceLabelStyle);
        priceLabel.setFontScale(ScaleHelper.scaleFont(13));
        priceLabel.pack();
        priceLabel.setAlignment(Align.center);

        button.center();
        button.add(priceLabel);

        //set button click handler
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // The listener is null after dispose, so tapping a disposed tile only plays the
                // sound.
                if (listener != null) {
                    listener.onItemBuyRequest(shopItem);
                }
            }
        });
    }

    private void createCrystalCountLabel(TextureAtlas textureAtlas) {
        Table crystalCountTable = new Table();
        crystalCountTable.center();
        ScaleHelper.setSize(crystalCountTable, 110, 25);
        // Sits a scaled 63 above the tile's bottom, just above the button that starts at 8 and is
        // 57 tall.
        crystalCountTable.setPosition(getWidth() / 2.0f, ScaleHelper.scale(63), Align.bottom);
        addActor(crystalCountTable);

        Label.LabelStyle crystalLabelStyle = new Label.LabelStyle();
        crystalLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        crystalLabel = new Label(null, crystalLabelStyle);
        crystalLabel.setFontScale(ScaleHelper.scaleFont(20));
        crystalLabel.pack();

        crystalCountTable.add(crystalLabel);

        Image crystalIcon = new Image(textureAtlas.findRegion("icon_crystal_small"));
        ScaleHelper.setSize(crystalIcon, 19, 19);
        crystalCountTable.add(crystalIcon);

        crystalPriceGroup = crystalCountTable;
    }



    private void createSaleElements(TextureAtlas textureAtlas) {
        saleGroup = new Group();
        ScaleHelper.setSize(saleGroup, 75, 20);
        // Anchored by its top a scaled 3 below the tile's top edge.
        saleGroup.setPosition(getWidth()/2, getHeight() - ScaleHelper.scale(3), Align.top);
        addActor(saleGroup);

        //background image
        Image bg = new Image(textureAtlas.findRegion("sale_price_bg"));
        bg.setFillParent(true);
        saleGroup.addActor(bg);

        //table with price and line between two
        Table innerTable = new Table();
        innerTable.center();
        innerTable.setFillParent(true);
        saleGroup.addActor(innerTable);

        //price
        Label.LabelStyle salePriceStyle = new Label.LabelStyle();
        salePriceStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        saleLabel = new Label(null, salePriceStyle);
        saleLabel.setFontScale(ScaleHelper.scaleFont(10));
        saleLabel.pack();
        saleLabel.setAlignment(Align.center);
        innerTable.add(saleLabel)
                .padBottom(ScaleHelper.scale(4))
                .padRight(ScaleHelper.scale(2));


        //crystal
        Image crystalIcon = new Image(textureAtlas.findRegion("sale_price_crystal"));
        ScaleHelper.setSize(crystalIcon, 10, 20);
        innerTable.add(crystalIcon)
                .padLeft(ScaleHelper.scale(2));

        //line
        Image line = new Image(textureAtlas.findRegion("discount_line"));
        ScaleHelper.setSize(line, 51, 2);
        // The line is drawn over the badge's middle, raised a scaled 2, so it strikes through the
        // base crystal amount in saleLabel.
        line.setPosition(saleGroup.getWidth()/2, saleGroup.getHeight()/2 + ScaleHelper.scale(2), Align.center);
        saleGroup.addActor(line);
    }

    private void createTextLabel() {
        Label.LabelStyle fontStyle = new Label.LabelStyle();
        fontStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        textLabel = new Label(null, fontStyle);
        textLabel.setFontScale(ScaleHelper.scaleFont(13));
        textLabel.pack();
        // Height starts at zero and only the width is fixed, which gives wrapping a line length;
        // updateForNoAds sets the text and positions the label.
        textLabel.setSize(getWidth() - ScaleHelper.scale(20), 0.0f);
        textLabel.setWrap(true);
        textLabel.setAlignment(Align.top);

        addActor(textLabel);
    }

    /**
     * The argument is ignored; each emission simply re-runs update.
     */
    final void onShopItemsUpdated(Void nothing) {
        update();
    }

    private void update() {
        //customise element for AdsDisabled item
        if (shopItem.getData().isAdsDisabled()) {
            updateForNoAds();
        //customise views for all other ShopItems
        } else {
            updateForCrystals();
        }

        // Runs in both branches, so ad-removal items still show their price on the button.
        priceLabel.setText(shopItem.getPrice());
    }

    private void updateForCrystals() {
        // The badge shows only when the computed amount differs from the item's base crystals. For
        // example, a base of 1000 with a computed 1200 shows 1200 as the main count and the base
        // amount crossed out, while equal amounts hide the badge.
        BigInteger crystalsAmount = CoreManager.getInstance().getShopManager().calculateCrystalCountForShopItem(shopItem);
        saleGroup.setVisible(crystalsAmount.compareTo(shopItem.getData().getCrystals()) != 0);

        if (saleGroup.isVisible()) {
          saleLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(shopItem.getData().getCrystals()));
        }

        // Visibility is set on every update instead of being left as it was at construction.
        crystalPriceGroup.setVisible(true);
        crystalLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(crystalsAmount));

    }

    private void updateForNoAds() {
        saleGroup.setVisible(false);
        crystalPriceGroup.setVisible(false);


        textLabel.setText(LocalizationManager.get("CRYSTALS_SHOP_NOADS_PURCHASE_TITLE"));
        // validate lays out the new text before the label is placed by its centre a scaled 25
        // below the tile's top.
        textLabel.validate();
        textLabel.setPosition(getWidth()/2,  getHeight() - ScaleHelper.scale(25), Align.center);
    }

    @Override
    public void dispose() {
        // Unsubscribing stops shop updates from refreshing a disposed tile, and clearing the
        // listener stops it from sending buy requests.
        if (shopItemUpdatedSubscription != null && shopItemUpdatedSubscription.isUnsubscribed() == false ) {
            shopItemUpdatedSubscription.unsubscribe();
        }

        shopItemUpdatedSubscription = null;
        listener = null;
    }

    /**
     * The list controller reads this to find ad-removal tiles when ads are disabled.
     */
    public ShopItem getShopItem() {
        return shopItem;
    }
}
