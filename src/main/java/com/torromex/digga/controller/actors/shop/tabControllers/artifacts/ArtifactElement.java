/*
 * Builds one row of the artifact shop list: a caption, a wrapped description, a circular icon with
 * level stars, and either price buttons or a countdown panel. setArtifact stores the artifact and
 * rebuilds every widget through updateViews, and a null artifact hides the row. act moves the fill
 * bar every frame, while infrequentTick sets the time text and the coin affordability state. A
 * coin click checks the shop balance first and may offer a crystal purchase through the alert
 * manager. Both purchase paths go to the parent ArtifactListController and do nothing while parent
 * is null.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.artifacts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.view.FillingView;
import com.torromex.digga.view.StarsCountView;
import com.torromex.digga.view.currencyLabels.CoinsCurrencyLabel;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class ArtifactElement extends Group {
    private static final Color TIMER_LABEL_COLOR = new Color(0xA7A39BFF);
    private static final Color SEPARATOR_COLOR = new Color(0xE9D9B6FF);
    private static final Color TIMER_FILL_BACKGROUND_COLOR = new Color(0xF2E6CEFF);
    private static final Color TIMER_FILL_FOREGROUND_COLOR = new Color(0x90DC46FF);

    /**
     * In both label arrays, index 0 belongs to the full-width button and index 1 to the half-width
     * one, so each price update reaches whichever layout is showing.
     */
    private static final int COINS_LABELS_COUNT = 2;
    private static final int CRYSTAL_LABELS_COUNT = 2;
    private static final Color CRYSTAL_LABEL_TEXT_COLOR = new Color(0x0091FFFF);

    /**
     * Null hides the row. Nearly every helper below dereferences it without a check; only
     * updateViews and act test it first.
     */
    private Artifact artifact;

    private Label captionLabel;
    private Label detailsLabel;
    private StarsCountView starsCountView;
    private Group iconGroup;
    private Image iconImage;

    /**
     * Formats remaining milliseconds as a clock reading; for example, 3723000 ms becomes 01:02:03.
     */
    private DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private Button coinsFullButton;
    private CoinsCurrencyLabel[] coinsLabels;
    private Button crystalFullButton;
    /**
     * These are plain labels that show the crystal price through toString, unlike the coin labels,
     * which take a BigInteger amount and an availability flag.
     */
    private Label[] crystalLabels;

    private Button coinsHalfButton;
    private Button crystalHalfButton;

    private Group timerGroup;
    private Label timerLabel;
    private FillingView timerFill;

    private AssetManager assetManager;

    /**
     * Assigned from within the package. While it is null, both buy handlers return without doing
     * anything or playing a sound.
     */
    ArtifactListController parent;

    ArtifactElement(AssetManager assetManager) {
        super();
        // Left time is shown as a duration, so no zone offset must be applied
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.assetManager = assetManager;

        // The size must be set before the create calls, because the caption and icon positions are
        // measured down from getHeight().
        ScaleHelper.setSize(this, 320, 121);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        createCaptions();
        createIcon(atlas);
        createButtons(atlas);
        createTimer();

        // Must come after createButtons, because it attaches listeners to the four buttons created
        // there.
        setButtonsListeners();

        Image separator = new Image(TextureHelper.fromColor(SEPARATOR_COLOR));
        // A 1-unit line along the bottom edge, pushed to the right so that it leaves a 30-unit gap
        // on the left.
        separator.setSize(getWidth() - ScaleHelper.scale(30), ScaleHelper.scale(1));
        separator.setPosition(getWidth() - separator.getWidth(), 0);
        addActor(separator);
    }

    /**
     * Stretches the atlas region as a nine-patch with 25-pixel left and right caps and no top or
     * bottom caps, so only the width stretches. It is scaled by a factor derived from a 57-unit
     * target height and the patch's own total height. The button then holds the price label
     * followed by the currency icon.
     */
    private Button createButton(String name, Label spentLabel, Image icon, TextureAtlas atlas) {
        TextureRegion activeTexture = atlas.findRegion(name);

        NinePatch ninePatch = new NinePatch(activeTexture, 25, 25, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), ninePatch.getTotalHeight());
        ninePatch.scale(scale, scale);

        NinePatchDrawable drawable = new NinePatchDrawable(ninePatch);

        Button button = new TintFixedSizeButton(drawable);
        button.add(spentLabel).padRight(ScaleHelper.scale(3));
        button.add(icon).size(icon.getWidth(), icon.getHeight());

        return button;
    }

    /**
     * All four buy buttons share one 222x52 group. The two full buttons occupy the same area and
     * the two half buttons split it, and updateBuyButtons shows only one of those arrangements at
     * a time. The label arrays must exist before the create calls fill their slots.
     */
    private void createButtons(TextureAtlas atlas) {
        Group buttonGroup = new Group();
        ScaleHelper.setSize(buttonGroup, 222, 52);
        ScaleHelper.setPosition(buttonGroup, 89, 9);

        coinsLabels = new CoinsCurrencyLabel[COINS_LABELS_COUNT];
        crystalLabels = new Label[CRYSTAL_LABELS_COUNT];

        createCoinsFullButton(buttonGroup, atlas);
        createCrystalFullButton(buttonGroup, atlas);

        createHalfButtons(buttonGroup, atlas);

        addActor(buttonGroup);
    }

    private void createCaptions() {
        Label.LabelStyle captionLabelStyle = new Label.LabelStyle();
        captionLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        captionLabelStyle.fontColor = new Color(0x4A4646FF);

        captionLabel = new Label(null, captionLabelStyle);
        captionLabel.setFontScale(ScaleHelper.scaleFont(16f));
        captionLabel.pack();

        // The caption is capped at 213 units and cut with an ellipsis, while the details label
        // wraps instead.
        ScaleHelper.setActorScaledWidth(captionLabel, 213);
        captionLabel.setEllipsis(true);
        // Anchored at its top-left corner, 95 units from the left and 4 units below the top of the
        // row.
        captionLabel.setPosition(ScaleHelper.scale(95), getHeight() - ScaleHelper.scale(4), Align.topLeft);
        addActor(captionLabel);

        Label.LabelStyle detailsLabelStyle = new Label.LabelStyle();
        detailsLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        detailsLabelStyle.fontColor = new Color(0x957267FF);

        detailsLabel = new Label(null, detailsLabelStyle);
        detailsLabel.setFontScale(ScaleHelper.scaleFont(13));
        detailsLabel.pack();
        addActor(detailsLabel);
    }

    private void createCoinsFullButton(Group buttonGroup, TextureAtlas atlas) {

        Label.LabelStyle spentLabelStyle = new Label.LabelStyle();
        spentLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        CoinsCurrencyLabel spentLabel = new CoinsCurrencyLabel(spentLabelStyle);
        spentLabel.setFontScale(ScaleHelper.scaleFont(15));
        spentLabel.pack();

        // updateBuyButtons later overwrites this with the artifact's actual coin price.
        spentLabel.setAmount(BigInteger.valueOf(10000));

        coinsLabels[0] = spentLabel;

        Image spentIcon = new Image(atlas.findRegion("icon_coin_small"));
        ScaleHelper.setSize(spentIcon, 19, 19);

        Button button = createButton("button_middle_active", spentLabel, spentIcon, atlas);
        // Covers the whole button group, which is the same area the crystal full button uses;
        // updateBuyButtons never shows both.
        button.setFillParent(true);

        coinsFullButton = button;

        buttonGroup.addActor(button);
    }

    private void createCrystalFullButton(Group buttonGroup, TextureAtlas atlas) {
        Label.LabelStyle spentLabelStyle = new Label.LabelStyle();
        spentLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        // A copy, so changes made through the style cannot alter the shared constant colour.
        spentLabelStyle.fontColor = new Color(CRYSTAL_LABEL_TEXT_COLOR);

        Label spentLabel = new Label(null, spentLabelStyle);
        spentLabel.setFontScale(ScaleHelper.scaleFont(15));
        spentLabel.pack();

        crystalLabels[0] = spentLabel;

        Image spentIcon = new Image(atlas.findRegion("icon_crystal_small"));
        ScaleHelper.setSize(spentIcon, 19, 19);

        Button button = createButton("button_blue_middle_active", spentLabel, spentIcon, atlas);
        button.setFillParent(true);

        crystalFullButton = button;

        buttonGroup.addActor(button);

    }

    /**
     * The coin half spans x 0 to 134 and the crystal half spans x 131 to 221, so they overlap by 3
     * units inside the 222-wide group. The crystal half is added second, so it draws over that
     * strip.
     */
    private void createHalfButtons(Group buttonGroup,  TextureAtlas atlas) {
        Label.LabelStyle spentLabelStyle = new Label.LabelStyle();
        spentLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        CoinsCurrencyLabel spentLabel = new CoinsCurrencyLabel(spentLabelStyle);
        spentLabel.setAmount(BigInteger.valueOf(10000));
        spentLabel.setFontScale(ScaleHelper.scaleFont(15));
        spentLabel.pack();

        coinsLabels[1] = spentLabel;

        Image spentIcon = new Image(atlas.findRegion("icon_coin_small"));
        ScaleHelper.setSize(spentIcon, 19, 19);

        Button button = createButton("button_middle_active", spentLabel, spentIcon, atlas);
        button.setSize(ScaleHelper.scale(134), buttonGroup.getHeight());

        coinsHalfButton = button;

        buttonGroup.addActor(button);

        Label.LabelStyle spentLabelStyle2 = new Label.LabelStyle();
        spentLabelStyle2.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        spentLabelStyle2.fontColor = new Color(CRYSTAL_LABEL_TEXT_COLOR);

        Label spentLabel2 = new Label(null, spentLabelStyle2);
        spentLabel2.setFontScale(ScaleHelper.scaleFont(15));
        spentLabel2.pack();

        crystalLabels[1] = spentLabel2;

        Image spentIcon2 = new Image(atlas.findRegion("icon_crystal_small"));
        ScaleHelper.setSize(spentIcon2, 19, 19);

        Button button2 = createButton("button_blue_middle_active", spentLabel2, spentIcon2, atlas);
        button2.setSize(ScaleHelper.scale(90), buttonGroup.getHeight());
        button2.setX(ScaleHelper.scale(131));

        crystalHalfButton = button2;

        buttonGroup.addActor(button2);
    }

    private void createIcon(TextureAtlas atlas) {
        iconGroup = new Group();
        ScaleHelper.setSize(iconGroup, 70, 70);
        // Anchored at its top-left corner, 15 units in from the left and 15 below the top of the
        // row.
        iconGroup.setPosition(ScaleHelper.scale(15), getHeight() - ScaleHelper.scale(15), Align.topLeft);

        Image circleImage = new Image(atlas.findRegion("default_circle"));
        circleImage.setFillParent(true);

        iconGroup.addActor(circleImage);

        iconImage = new Image();
        iconImage.setFillParent(true);
        // The icon is added after the circle, so it draws on top; both fill the 70x70 group.
        iconGroup.addActor(iconImage);

        // Must follow the sizing of iconGroup, because createStars centres the stars on its width.
        createStars(atlas);

        addActor(iconGroup);
    }

    private void createStars(TextureAtlas atlas) {
        starsCountView = new StarsCountView(assetManager);
        // Centred horizontally, with its bottom edge 4 units above the bottom of the icon.
        starsCountView.setPosition(iconGroup.getWidth() / 2, ScaleHelper.scale(4), Align.bottom);

        iconGroup.addActor(starsCountView);
    }

    /**
     * Builds the panel that replaces the buy buttons while the artifact is not available. It has a
     * light background, the localized action text on the left, the remaining time right-aligned,
     * and a 5-unit progress bar along the bottom edge.
     */
    private void createTimer() {
        timerGroup = new Group();
        ScaleHelper.setSize(timerGroup, 210, 40);
        ScaleHelper.setPosition(timerGroup, 95, 15);

        Image timerBackground = new Image(TextureHelper.fromColor(0xF9F4EDFF));
        timerBackground.setFillParent(true);

        timerGroup.addActor(timerBackground);

        Label.LabelStyle timerLabelStyle = new Label.LabelStyle();
        timerLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        timerLabelStyle.fontColor = TIMER_LABEL_COLOR;

        timerLabel = new Label(null, timerLabelStyle);
        timerLabel.setFontScale(ScaleHelper.scaleFont(16));
        timerLabel.pack();

        timerLabel.setAlignment(Align.right);
        ScaleHelper.setSize(timerLabel, 80, 21);
        // Right-aligned text in an 80-wide label whose right edge sits 10 units inside the panel,
        // so longer times extend to the left.
        timerLabel.setPosition(timerGroup.getWidth() - ScaleHelper.scale(10), ScaleHelper.scale(11), Align.bottomRight);

        timerGroup.addActor(timerLabel);

        Label.LabelStyle actionLabelStyle = new Label.LabelStyle();
        actionLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        actionLabelStyle.fontColor = TIMER_LABEL_COLOR;

        Label actionLabel = new Label(LocalizationManager.get("ARTIFACTS_WORK"), actionLabelStyle);
        actionLabel.setFontScale(ScaleHelper.scaleFont(16));
        actionLabel.pack();
        ScaleHelper.setPosition(actionLabel, 10, 12);

        timerGroup.addActor(actionLabel);

        // updateTimer sets its value on every act call.
        timerFill = new FillingView(TIMER_FILL_BACKGROUND_COLOR, TIMER_FILL_FOREGROUND_COLOR);
        timerFill.setSize(timerGroup.getWidth(), ScaleHelper.scale(5));
        timerGroup.addActor(timerFill);

        addActor(timerGroup);
    }

    /**
     * If the balance is below the coin price, plays the no-money sound. When a crystal price also
     * exists, it shows an alert with that price and the coin shortfall, passing
     * onCrystalBuyRequest as the callback. For example, 700 coins against a price of 1000 gives a
     * shortfall of 300. Otherwise it plays a tap and asks the parent to buy with coins.
     */
    private void onCoinsBuyRequest() {
        if (parent == null) {
            return;
        }

        BigInteger coins = CoreManager.getInstance().getShopManager().getState().getCoins();

        if (coins.compareTo(artifact.getArtifactData().getCoinsPrice()) < 0) {
            AudioHelper.playSound(SoundType.noMoney);

            BigInteger crystalPrice = artifact.getArtifactData().getCrystalPrice();

            // With no positive crystal price there is nothing to offer, so only the sound plays.
            if (crystalPrice.compareTo(BigInteger.ZERO) > 0) {
                BigInteger coinsDiff = artifact.getArtifactData().getCoinsPrice().subtract(coins);

                CoreManager.getInstance().getAlertManager().showNoGoldAlert(crystalPrice, coinsDiff, this::onCrystalBuyRequest);
            }
        } else {
            AudioHelper.playSound(SoundType.tap);

            parent.onBuyForCoinsArtifactRequest(artifact);
        }
    }

    /**
     * Package-visible and final because the no-gold alert also calls it. It checks no crystal
     * balance of its own and plays no sound.
     */
    final void onCrystalBuyRequest() {
        if (parent == null) {
            return;
        }

        parent.onBuyForCrystalArtifactRequest(artifact);
    }

    private void setButtonsListeners() {
        ClickListener coinsListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                onCoinsBuyRequest();

            }
        };

        // A single listener instance is shared by both coin buttons. Whichever one is visible
        // routes to the same handler.
        coinsFullButton.addListener(coinsListener);
        coinsHalfButton.addListener(coinsListener);

        ClickListener crystalListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The tap is played here rather than in onCrystalBuyRequest, so a purchase
                // confirmed from the alert plays no tap.
                AudioHelper.playSound(SoundType.tap);

                onCrystalBuyRequest();
            }
        };

        crystalFullButton.addListener(crystalListener);
        crystalHalfButton.addListener(crystalListener);
    }

    /**
     * Writes both prices into every label, then chooses the layout from which prices are positive.
     * Coin only shows the full coin button, crystal only shows the full crystal button, both show
     * the two halves, and neither shows no button. For example, a coin price of 500 with a crystal
     * price of 0 shows only coinsFullButton.
     */
    private void updateBuyButtons() {
        BigInteger coinsPrice = artifact.getArtifactData().getCoinsPrice();
        BigInteger crystalPrice = artifact.getArtifactData().getCrystalPrice();

        for (CoinsCurrencyLabel l : coinsLabels) {
            l.setAmount(coinsPrice);
        }

        for (Label l : crystalLabels) {
            l.setText(crystalPrice.toString());
        }

        boolean hasCoinsPrice = coinsPrice.compareTo(BigInteger.ZERO) > 0;
        boolean hasCrystalPrice = crystalPrice.compareTo(BigInteger.ZERO) > 0;

        coinsFullButton.setVisible(hasCoinsPrice && !hasCrystalPrice);
        crystalFullButton.setVisible(!hasCoinsPrice && hasCrystalPrice);

        coinsHalfButton.setVisible(hasCoinsPrice && hasCrystalPrice);
        crystalHalfButton.setVisible(hasCoinsPrice && hasCrystalPrice);
    }

    /**
     * A balance equal to the price counts as affordable. This matches onCoinsBuyRequest, which
     * blocks only when the balance is strictly lower.
     */
    private void updateBuyCoinsAvailability() {
        boolean hasCoins = CoreManager.getInstance().getShopManager().getState().getCoins()
                .compareTo(artifact.getArtifactData().getCoinsPrice()) >= 0;

        for (CoinsCurrencyLabel l : coinsLabels) {
            l.setAvailable(hasCoins);
        }
    }

    private void updateStars() {
        int level = artifact.getArtifactData().getLevel();

        starsCountView.setStarsCount(level);
    }

    /**
     * Refreshes the whole row for the current artifact. A null artifact only hides the row and
     * leaves the previous content in its widgets.
     */
    private void updateViews() {
        if (artifact == null) {
            setVisible(false);
        } else {
            setVisible(true);

            TextureAtlas atlas = (TextureAtlas) assetManager.get(TextureHelper.getDefaultSpritePackPath());

            String captionKey = artifact.getArtifactData().getCaption();
            captionLabel.setText(LocalizationManager.get(captionKey));
            String details = artifact.getArtifactData().getDetails();
            detailsLabel.setText(LocalizationManager.get(details));
            detailsLabel.pack();

            // The details text differs per artifact, so each refresh packs the label, then fixes
            // its width to 213, turns on wrapping, and positions it 33 units below the top.
            ScaleHelper.setActorScaledWidth(detailsLabel, 213);
            detailsLabel.setWrap(true);
            detailsLabel.setPosition(ScaleHelper.scale(95), getHeight() - ScaleHelper.scale(33), Align.topLeft);

            TextureRegion iconRegion = artifact.getIconTextureRegion(atlas);
            // Clearing the drawable stops the previous artifact's icon from lingering when the new
            // artifact has no region.
            if (iconRegion == null) {
                iconImage.setDrawable(null);
            } else {
                iconImage.setDrawable(new TextureRegionDrawable(iconRegion));
            }

            updateStars();

            // An available artifact shows its prices. Otherwise all four buy buttons are hidden
            // and the timer panel takes their place.
            if (artifact.isAvailable()) {
                timerGroup.setVisible(false);

                updateBuyButtons();
            } else {
                coinsFullButton.setVisible(false);
                crystalFullButton.setVisible(false);

                coinsHalfButton.setVisible(false);
                crystalHalfButton.setVisible(false);

                timerGroup.setVisible(true);

                updateTimer();
            }

            // Sets the time text and coin affordability right away, so they are current as soon as
            // the artifact is assigned.
            infrequentTick();
        }
    }

    /**
     * The fill bar follows the artifact on every frame, while the time text changes only in
     * infrequentTick. The null check matters because updateTimer dereferences the artifact.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (artifact != null) {
            updateTimer();
        }
    }

    public Artifact getArtifact() {
        return artifact;
    }

    /**
     * Needs a non-null artifact. It formats the remaining milliseconds through the UTC formatter
     * and rechecks whether the coin balance still covers the price.
     */
    void infrequentTick() {
        Date date = new Date(artifact.getLeftTime());
        timerLabel.setText(dateFormat.format(date));

        updateBuyCoinsAvailability();
    }

    /**
     * Null is accepted and hides the row; any other value repopulates every widget at once.
     */
    public void setArtifact(Artifact artifact) {
        this.artifact = artifact;
        updateViews();
    }

    public void updateTimer() {
        // A non-positive action time shows a full bar and also keeps the division below from ever
        // using a zero divisor.
        if (artifact.getActionTime() <= 0) {
            timerFill.setValue(1);
        } else {
            // Left time is in milliseconds, action time in seconds
            timerFill.setValue((artifact.getLeftTime() / 1000) / artifact.getActionTime());
        }
    }
}
