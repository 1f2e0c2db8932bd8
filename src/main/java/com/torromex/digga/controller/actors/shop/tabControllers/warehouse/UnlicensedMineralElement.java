/*
 * Builds and drives one fixed-size row for a mineral the player has not licensed yet. It shows a
 * hidden-mineral icon, a mined-amount bar and labels, the sell value, and a purchase box with coin
 * and crystal buttons. The constructor lays out every child actor once. After that, setMineral
 * resolves the digger and license and fills the views, and update refreshes the amount, sell value
 * and coin-price availability. Purchases and the trash action go through the parent list
 * controller, which is assigned from outside. A coin purchase first checks the shop's coin balance
 * and, when the player is short, can offer the crystal purchase through a no-gold alert.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.warehouse;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;
import com.torromex.digga.model.game.entities.minerals.MineralLicenseFactory;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.view.currencyLabels.CoinsCurrencyLabel;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Controller for row in mineral list.
 */
class UnlicensedMineralElement extends Group {
    private static final String LOG_TAG = UnlicensedMineralElement.class.getSimpleName();
    
    /**
     * Assigned from outside after construction; both purchase callbacks do nothing while it is
     * null.
     */
    public MineralListController parent;
    
    /**
     * Null means an empty row: setMineral then also clears the license, and updateView blanks the
     * labels and disables both buttons.
     */
    private Mineral mineral;
    /**
     * Derived from the mineral's license identifier in setMineral; it supplies the coin price, the
     * crystal price and the sell multiplier.
     */
    private MineralLicense license;
    /**
     * Fetched again from the game state on every setMineral call, so the row reads whichever
     * digger is current at that moment.
     */
    private Digger digger;
    
    /**
     * Created in createSellButton; createPriceViews reads its width to place the price column, so
     * it must exist before those views are built.
     */
    private Image closedBuyButtonImage;
    private MineralProgressFillController progressFill;
    private Label priceLabel, amountLabel;
    private Button buyCoinsButton;
    private CoinsCurrencyLabel buyCoinsPriceLabel;
    private Button buyCrystalButton;
    private Label buyCrystalPriceLabel;
    
    /**
     * Default constructor.
     *
     * @param resourceManager Resource manager.
     */
    UnlicensedMineralElement(AssetManager resourceManager) {
        // Setup self
        ScaleHelper.setSize(this, 320f, 188f);
        
        // Get atlas
        TextureAtlas atlas = resourceManager.get(TextureHelper.getDefaultSpritePackPath(),
                TextureAtlas.class);
        
        // Create UI parts
        createBackground();
        // The info part runs before the purchase part, and inside it the lock image comes before
        // the price views because they depend on its width; the background was added first so it
        // is drawn beneath everything.
        createInfoPart(atlas);
        // The trash hit area is created after this, so as the last child it is hit-tested first
        // over the top-right region.
        createPurchasePart(atlas);
        
        // Create invisible buttons
        createTrashInvisibleButton();
    }
    
    /**
     * Create labels that displays amount of mined resource.
     */
    private void createAmountLabels() {
        // Create title label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0xC5C5C5FF);
        Label titleLabel = new Label(null, labelStyle);
        titleLabel.setFontScale(ScaleHelper.scaleFont(10f));
        titleLabel.setText(LocalizationManager.get("WAREHOUSE_MINERAL_COUNT"));
        titleLabel.pack();
        // The top-left corner sits 10 scaled units from the left edge and 55 below the top; the
        // amount label below uses 66, so it sits just under this title.
        titleLabel.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(55),
                Align.topLeft);
        addActor(titleLabel);
        
        // Create amount label
        labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        labelStyle.fontColor = new Color(0x646464FF);
        amountLabel = new Label(null, labelStyle);
        amountLabel.setFontScale(ScaleHelper.scaleFont(15f));
        // Packing with no text gives a zero-size label; the text arrives later from
        // updateAmountViews.
        amountLabel.pack();
        amountLabel.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(66),
                Align.topLeft);
        addActor(amountLabel);
    }
    
    /**
     * Create element background.
     */
    private void createBackground() {
        // Create background
        Image background = new Image(TextureHelper.fromColor(new Color(0xF6F3EDFF)));
        background.setSize(getWidth(), getHeight());
        addActor(background);
    }
    
    /**
     * Create buy mineral buy button for coins.
     *
     * @param atlas .atlas file.
     */
    private void createCoinsBuyButton(TextureAtlas atlas) {
        // Create button background
        NinePatch buttonPatch = new NinePatch(atlas.findRegion("button_buy_active"),
                50, 50, 0, 0);
        // The scale factor comes from the scaled target height of 57 and the patch's unscaled
        // total height, and it is applied to both axes so the 50-pixel side borders keep their
        // proportions.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57),
                buttonPatch.getTotalHeight());
        buttonPatch.scale(scale, scale);
        buyCoinsButton = new TintFixedSizeButton(new NinePatchDrawable(buttonPatch));
        // The position is in design units, 15 from the left and 12 from the bottom, converted by
        // ScaleHelper.
        ScaleHelper.setPosition(buyCoinsButton, 15f, 12f);
        ScaleHelper.setSize(buyCoinsButton, 172f, 57f);
        // The button is a table, so this centers the price label and coin icon that are added next
        // inside its 172x57 area.
        buyCoinsButton.center();
        
        // Create price label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        buyCoinsPriceLabel = new CoinsCurrencyLabel(labelStyle);
        buyCoinsPriceLabel.setFontScale(ScaleHelper.scaleFont(20f));
        buyCoinsPriceLabel.pack();
        buyCoinsButton.add(buyCoinsPriceLabel);
        
        // Create coins icon
        Image coinsIcon = new Image(atlas.findRegion("icon_coin_big"));
        buyCoinsButton.add(coinsIcon).size(ScaleHelper.scale(25));
        // The bottom padding lifts the price and icon row slightly above the vertical center.
        buyCoinsButton.padBottom(ScaleHelper.scale(6));
        
        // Setup and add self to parent
        buyCoinsButton.pack();
        buyCoinsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // No sound plays here because onBuyCoinsPressed picks either the tap sound or the
                // no-money sound depending on the balance.
                onBuyCoinsPressed();
            }
        });
        addActor(buyCoinsButton);
    }
    
    /**
     * Create mineral buy button for crystals.
     *
     * @param atlas .atlas file.
     */
    private void createCrystalBuyButton(TextureAtlas atlas) {
        // Create button background
        NinePatch buttonPatch = new NinePatch(atlas.findRegion("button_buy_blue_active"),
                50, 50, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57),
                buttonPatch.getTotalHeight());
        buttonPatch.scale(scale, scale);
        buyCrystalButton = new TintFixedSizeButton(new NinePatchDrawable(buttonPatch));
        ScaleHelper.setSize(buyCrystalButton, 120f, 57f);
        // The button is anchored by its bottom-right corner, 13 scaled units in from the right and
        // bottom edges, mirroring the coin button on the left.
        buyCrystalButton.setPosition(getWidth() - ScaleHelper.scale(13), ScaleHelper.scale(13),
                Align.bottomRight);
        buyCrystalButton.center();
        
        // Create price label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        labelStyle.fontColor = new Color(0x10C1FBFF);
        buyCrystalPriceLabel = new Label(null, labelStyle);
        buyCrystalPriceLabel.setFontScale(ScaleHelper.scaleFont(20f));
        buyCrystalPriceLabel.pack();
        buyCrystalButton.add(buyCrystalPriceLabel);
        
        // Create crystal icon
        Image crystalIcon = new Image(atlas.findRegion("icon_crystal_big"));
        buyCrystalButton.add(crystalIcon).size(ScaleHelper.scale(25));
        buyCrystalButton.padBottom(ScaleHelper.scale(6));
        
        // Setup and add self to parent
        buyCrystalButton.pack();
        buyCrystalButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The tap sound lives in the listener rather than in onBuyCrystalPressed, so a
                // purchase started from the no-gold alert callback does not play it.
                AudioHelper.playSound(SoundType.tap);
                onBuyCrystalPressed();
            }
        });
        addActor(buyCrystalButton);
    }
    
    /**
     * Create dotted button.
     *
     * @param atlas .atlas file.
     */
    private void createDotedButton(TextureAtlas atlas) {
        Image dotedButtonImage = new Image(atlas.findRegion("three_points"));
        ScaleHelper.setSize(dotedButtonImage, 22f, 6f);
        dotedButtonImage.setPosition(getWidth() - ScaleHelper.scale(11),
                getHeight() - ScaleHelper.scale(24), Align.topRight);
        addActor(dotedButtonImage);
    }
    
    /**
     * Create info area.
     *
     * @param atlas .atlas file.
     */
    private void createInfoPart(TextureAtlas atlas) {
        // Create mineral icon
        createResourceImage(atlas);
        
        // Create mineral name label
        createResourceNameLabel();
        
        // Create doted button
        createDotedButton(atlas);
        
        // Create progress
        createProgressFill();
        
        // Create labels
        createAmountLabels();
        
        // Create sell button
        createSellButton(atlas);
        
        // Create price labels
        createPriceViews(atlas);
        
        // Create bottom separator
        createSeparator();
    }
    
    /**
     * Create price views.
     *
     * @param atlas .atlas file.
     */
    private void createPriceViews(TextureAtlas atlas) {
        // Create title label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0xC5C5C5FF);
        Label titleLabel = new Label(null, labelStyle);
        titleLabel.setFontScale(ScaleHelper.scaleFont(10f));
        titleLabel.setText(LocalizationManager.get("WAREHOUSE_MINERAL_PRICE"));
        titleLabel.setAlignment(Align.right);
        titleLabel.pack();
        // The right edge of this title sits 18 scaled units plus the lock image's width in from
        // the row's right side, which places it just left of the lock image.
        titleLabel.setPosition(getWidth() - ScaleHelper.scale(18) - closedBuyButtonImage.getWidth(),
                getHeight() - ScaleHelper.scale(55), Align.topRight);
        addActor(titleLabel);
        
        // Create coins icon
        Image coinsIcon = new Image(atlas.findRegion("icon_coin_small"));
        ScaleHelper.setSize(coinsIcon, 19f, 19f);
        coinsIcon.setPosition(getWidth() - ScaleHelper.scale(18) - closedBuyButtonImage.getWidth(),
                getHeight() - ScaleHelper.scale(65), Align.topRight);
        addActor(coinsIcon);
        
        // Create price label
        labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        labelStyle.fontColor = new Color(0xA6857AFF);
        priceLabel = new Label(null, labelStyle);
        priceLabel.setFontScale(ScaleHelper.scaleFont(15f));
        priceLabel.pack();
        // The offset is 39 here against 18 for the coin icon, so the number ends left of the
        // 19-unit icon plus a small gap.
        priceLabel.setPosition(getWidth() - ScaleHelper.scale(39) - closedBuyButtonImage.getWidth(),
                getHeight() - ScaleHelper.scale(66), Align.topRight);
        // Right alignment keeps the amount's end fixed against the coin icon as the formatted text
        // changes length.
        priceLabel.setAlignment(Align.right);
        addActor(priceLabel);
    }
    
    /**
     * Create progress bar.
     */
    private void createProgressFill() {
        // Create progress bar
        progressFill = new MineralProgressFillController();
        ScaleHelper.setSize(progressFill, 260f, 5f);
        progressFill.setPosition(ScaleHelper.scale(50), getHeight() - ScaleHelper.scale(41),
                Align.topLeft);
        addActor(progressFill);
    }
    
    /**
     * Create purchase container background.
     *
     * @param atlas .atlas file.
     */
    private void createPurchaseContainerBackground(TextureAtlas atlas) {
        // Create container background
        NinePatch patch = new NinePatch(atlas.findRegion("mineral_learn_border"), 8, 8, 8, 8);
        // The factor maps the 8-pixel corner patch so the border renders at a scaled height of 10,
        // applied equally to both axes.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(10),
                patch.getTotalHeight());
        patch.scale(scale, scale);
        Image container = new Image(patch);
        ScaleHelper.setSize(container, 300f, 83f);
        ScaleHelper.setPosition(container, 10f, 10f);
        addActor(container);
    }
    
    /**
     * Create purchase part of controller.
     *
     * @param atlas .atlas file.
     */
    private void createPurchasePart(TextureAtlas atlas) {
        // Create container background
        createPurchaseContainerBackground(atlas);
        
        // Create purchase label
        createPurchasingLabel();
        
        // Create buy button
        createCoinsBuyButton(atlas);
        
        // Create buy for crystal button
        createCrystalBuyButton(atlas);
    }
    
    /**
     * Create purchasing label.
     */
    private void createPurchasingLabel() {
        // Create label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0x4E4E4EFF);
        Label label = new Label(LocalizationManager.get("WAREHOUSE_TAKE_LICENSE_TITLE"),
                labelStyle);
        label.setFontScale(ScaleHelper.scaleFont(10f));
        label.pack();
        // The size is widened to 300 after pack, so center alignment centers the text across the
        // whole purchase container rather than within its own width.
        ScaleHelper.setSize(label, 300f, 12f);
        ScaleHelper.setPosition(label, 10f, 73f);
        label.setAlignment(Align.center);
        addActor(label);
    }
    
    /**
     * Create resource image.
     *
     * @param atlas .atlas file.
     */
    private void createResourceImage(TextureAtlas atlas) {
        Image imageView = new Image(atlas.findRegion("mineral_hidden"));
        ScaleHelper.setSize(imageView, 30f, 30f);
        imageView.setPosition(ScaleHelper.scale(10),
                getHeight() - ScaleHelper.scale(15), Align.topLeft);
        addActor(imageView);
    }
    
    /**
     * Create resource name label.
     */
    private void createResourceNameLabel() {
        // Create label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        labelStyle.fontColor = new Color(0x5C5858FF);
        Label label = new Label(LocalizationManager.get("WAREHOUSE_UNLICENSED_MINERAL_CAPTION"),
                labelStyle);
        label.setFontScale(ScaleHelper.scaleFont(16f));
        label.pack();
        // The fixed 229-unit width is applied after pack, so the caption's layout box is that
        // width regardless of the localized text.
        ScaleHelper.setSize(label, 229f, 21f);
        label.setPosition(ScaleHelper.scale(50), getHeight() - ScaleHelper.scale(16), Align.topLeft);
        addActor(label);
    }
    
    /**
     * Create sell button.
     *
     * @param atlas .atlas file.
     */
    private void createSellButton(TextureAtlas atlas) {
        // Create background
        NinePatch patch = new NinePatch(atlas.findRegion("mineral_lock"), 20, 20, 20, 20);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(40),
                patch.getTotalHeight());
        patch.scale(scale, scale);
        closedBuyButtonImage = new Image(patch);
        // This lock image is only decorative; clicks in this area land on the invisible trash
        // actor added later.
        ScaleHelper.setSize(closedBuyButtonImage, 85f, 40f);
        closedBuyButtonImage.setPosition(
                getWidth() - ScaleHelper.scale(11), getHeight() - ScaleHelper.scale(55), Align.topRight);
        addActor(closedBuyButtonImage);
    }
    
    /**
     * Create panel separator.
     */
    private void createSeparator() {
        Image separator = new Image(TextureHelper.fromColor(new Color(0xF2E6CEFF)));
        separator.setSize(getWidth(), ScaleHelper.scale(1));
        addActor(separator);
    }
    
    /**
     * Create invisible button for moving mineral into trash.
     */
    private void createTrashInvisibleButton() {
        // A bare Actor draws nothing, so it works as an invisible 212x95 hit area anchored at the
        // row's top-right corner. It covers the dotted icon, lock image and price column, and as
        // the last child it receives clicks there before them.
        Actor actor = new Actor();
        ScaleHelper.setSize(actor, 212f, 95f);
        actor.setPosition(getWidth(), getHeight(), Align.topRight);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // The sheet receives progressFill::update as its callback, so it can redraw the
                // fill bar after acting on the mineral.
                parent.showMoveMineralIntoTrashActionSheet(getMineral(), progressFill::update);
            }
        });
        addActor(actor);
    }
    
    /**
     * Callback for buy mineral button.
     */
    private void onBuyCoinsPressed() {
        // Without a parent the click is ignored entirely, and no sound plays.
        if (parent != null) {
            BigInteger balance = CoreManager.getInstance()  // Get core
                    .getShopManager()                       // Get shop manager
                    .getState()                             // Get shop info
                    .getCoins();                            // Get coins
            // For example, with 300 coins and a price of 500 the player is short, so the no-money
            // sound plays. If the crystal price is 0, no alert follows.
            if (balance.compareTo(license.getData().getCoinsPrice()) < 0) {
                AudioHelper.playSound(SoundType.noMoney);
                BigInteger crystalsPrice = license.getData().getCrystalPrice();
                if (crystalsPrice.compareTo(BigInteger.ZERO) > 0) {
                    // With the numbers above this is 500 - 300 = 200. The alert shows the 200
                    // shortfall with the crystal price and reuses onBuyCrystalPressed as its
                    // confirm action.
                    BigInteger coinsNeeded =
                            license.getData().getCoinsPrice().subtract(balance);
                    // Show no gold alert
                    CoreManager.getInstance().getAlertManager().showNoGoldAlert(crystalsPrice,
                            coinsNeeded,this::onBuyCrystalPressed);
                }
            } else {
                AudioHelper.playSound(SoundType.tap);
                // Only the balance check happens here; the purchase itself is delegated to the
                // parent with the license.
                parent.buyMineralRequest(license);
            }
        }
    }
    
    /**
     * Callback for buying mineral for crystals.
     */
    final void onBuyCrystalPressed() {
        // The license is forwarded unchanged; this method does no balance check and plays no sound
        // of its own.
        if (parent != null) {
            parent.buyMineralForCrystalRequest(license);
        }
    }
    
    /**
     * Update amounts, total price and mineral fill.
     */
    private void updateAmountViews() {
        // Get amount as decimal
        BigDecimal decimalAmount = digger.getMineralBox().getAmountOfMineral(mineral.getIdentifier());
        
        // Update value views
        amountLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(decimalAmount.toBigInteger()));
        // The sell value is the amount times the license's sell multiplier, truncated toward zero
        // by toBigInteger. For example, an amount of 12.7 with a multiplier of 3 gives 38.1, shown
        // as 38, while the amount label shows 12.
        priceLabel.setText(CurrencyHelper.getLetterFormattedAmount(decimalAmount.multiply(
                BigDecimal.valueOf(license.getSellMultiplier())).toBigInteger()));
        
        // Update mineral fill
        progressFill.update();
    }
    
    /**
     * Update coins price label color depending on player balance.
     */
    private void updateCoinsPriceLabelColor() {
        BigInteger balance = CoreManager.getInstance().getShopManager().getState().getCoins();
    
        // An equal balance counts as affordable, matching onBuyCoinsPressed, which buys whenever
        // the balance is not below the price.
        buyCoinsPriceLabel.setAvailable(balance.compareTo(license.getData()
                .getCoinsPrice()) >= 0);
    }
    
    /**
     * Update view with loaded mineral.
     */
    private void updateView() {
        // With no mineral, the license is also null, so this branch touches no license data.
        if (mineral == null) {
            progressFill.setMineral(null);
            amountLabel.setText(null);
            priceLabel.setText(null);
            buyCoinsButton.setDisabled(true);
            buyCoinsPriceLabel.setText(null);
            buyCrystalButton.setDisabled(true);
            buyCrystalPriceLabel.setText(null);
        } else {
            progressFill.setMineral(mineral);
    
            buyCoinsButton.setDisabled(false);
            // The coin price uses the letter-abbreviated format, while the crystal price below
            // uses space-separated digits.
            buyCoinsPriceLabel.setText(CurrencyHelper.getLetterFormattedAmount(license.getData().
                    getCoinsPrice()));
    
            buyCrystalButton.setDisabled(false);
            buyCrystalPriceLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(license.getData().
                    getCrystalPrice()));
    
            // Update amount labels
            updateAmountViews();
            // This runs after the amount views, so the coin price label's availability reflects
            // the balance at the time the row is filled.
            updateCoinsPriceLabelColor();
        }
    }
    
    /**
     * Read by the trash hit area's listener, so it reports whatever mineral was last passed to
     * setMineral, including null.
     */
    Mineral getMineral() {
        return mineral;
    }
    
    /**
     * Set mineral for view.
     *
     * @param mineral Mineral that will be rendered.
     */
    void setMineral(Mineral mineral) {
        // The digger is refreshed before anything else because updateAmountViews reads its mineral
        // box.
        digger = CoreManager.getInstance().getGameManager().getState().getDigger();
        this.mineral = mineral;
        if (this.mineral == null) {
            license = null;
        } else {
            int licenseIdentifier = this.mineral.getData().getLicenseIdentifier();
            // The license comes from the mineral's own data through the shared factory, so the
            // prices always follow the mineral that is set.
            license = MineralLicenseFactory.getInstance().getMineralLicenseById(licenseIdentifier);
        }
        // This runs on every call, including a null mineral, so the views never keep data from the
        // previous mineral.
        updateView();
    }
    
    /**
     * Update labels.
     */
    void update() {
        // Update mineral amount, price and coins price color
        updateAmountViews();
        // This requires a prior setMineral call with a non-null mineral, because updateAmountViews
        // and this method read the mineral, digger and license without null checks.
        updateCoinsPriceLabelColor();
    }
}
