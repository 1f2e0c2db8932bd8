/*
 * Shows a referral alert: a black backdrop over the whole alert and a centred card with a title,
 * the crystal reward amount, a subtitle, a yellow banner holding the referral link and a share
 * button, and a green footer. The constructor builds every view once. Each `updateView` fills in
 * the reward and link and then plays the slide-in animation. Close requests are ignored until that
 * animation has had time to finish. Tapping the backdrop asks to close, tapping the banner copies
 * the link to the clipboard, and the share button passes a localized message containing the link
 * to the platform connector.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintButton;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.localization.LocalizationManager;

import java.math.BigInteger;

public class AlertReferalsController extends AlertController {
    private Image background;

    private static final float APPEAR_TIME = 0.3f;

    /**
     * Gates `closeRequest`. It stays false until `enableCloseRequests` runs one `APPEAR_TIME`
     * after `showAlert`, so a tap during the slide-in does not dismiss the alert.
     */
    private boolean canCloseAlert = false;

    private Group cardGroup;
    private HorizontalGroup crystalGroup;
    private Label crystalLabel;
    private Label linkLabel;

    AlertReferalsController(AlertContainerController parent, AssetManager manager) {
        super(parent);

        setSize(parent.getWidth(), parent.getHeight());

        TextureAtlas defaulSpritePack = manager.get(TextureHelper.getDefaultSpritePackPath());
        createViews(defaulSpritePack);
    }

    // region creation

    private void createBackground() {
        // A white texture tinted black with `setColor`. `showAlert` later animates only its alpha,
        // from 0 up to 0.7.
        background = new Image(TextureHelper.fromColor(Color.WHITE));
        background.setColor(Color.BLACK);
        background.setFillParent(true);

        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Calls the overridden `closeRequest` below, so taps before `canCloseAlert` is set
                // do nothing.
                closeRequest();
            }
        });
        addActor(background);
    }

    private void createCard(TextureAtlas defaultSpritePack) {
        cardGroup = new Group();
        ScaleHelper.setSize(cardGroup, 250, 334);
        // The alert is sized to its parent in the constructor before `createViews` runs, so this
        // centres the card in the parent's area.
        cardGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        addActor(cardGroup);

        Image cardBackground = new Image(defaultSpritePack.createPatch("white_background_r19"));
        cardBackground.setFillParent(true);
        cardGroup.addActor(cardBackground);

        // The order matters: `createSubtitle` reads `crystalGroup`'s bottom edge, so
        // `createCrystalLine` must run first. Children added later are also drawn above the card
        // background.
        createHeader();
        createCrystalLine(defaultSpritePack);
        createSubtitle();
        createLinkBanner(defaultSpritePack);
        createFooter(defaultSpritePack);
    }

    private void createCrystalLine(TextureAtlas defaultSpritePack) {
        crystalGroup = new HorizontalGroup();
        cardGroup.addActor(crystalGroup);

        Label.LabelStyle crystalLabelStyle = new Label.LabelStyle(FontUtils.getInstance().get(FontUtils.Font.Bold),
                new Color(0x1bb3faff));

        // Starts with no text. `updateCrystalViews` sets the reward and re-centres the line.
        crystalLabel = new Label(null, crystalLabelStyle);
        crystalLabel.setAlignment(Align.center);
        crystalLabel.setFontScale(ScaleHelper.scaleFont(20));
        crystalLabel.pack();
        crystalGroup.addActor(crystalLabel);

        Image crystalIcon = new Image(defaultSpritePack.findRegion("icon_crystal_big"));
        ScaleHelper.setSize(crystalIcon, 25, 25);
        crystalGroup.addActor(crystalIcon);

        // The height is set by hand so the two children can be centred vertically on it before any
        // reward text exists.
        crystalGroup.setHeight(Math.max(crystalLabel.getHeight(), crystalIcon.getHeight()));
        // The x of 0 is temporary. The top edge sits 53 scaled units below the card top, the same
        // line the header's bottom uses, so the crystals sit directly under the title.
        // `updateCrystalViews` keeps this top edge and re-centres horizontally.
        crystalGroup.setPosition(0, cardGroup.getHeight() - ScaleHelper.scale(53), Align.top);

        crystalLabel.setPosition(crystalLabel.getX(), crystalGroup.getHeight() / 2, Align.left);
        crystalIcon.setPosition(crystalIcon.getX(), crystalGroup.getHeight() / 2, Align.left);
    }

    private void createFooter(TextureAtlas defaultSpritePack) {
        Group footerGroup = new Group();
        // Left at the default (0,0), so this strip lines the bottom of the card.
        footerGroup.setSize(cardGroup.getWidth(), ScaleHelper.scale(112));
        cardGroup.addActor(footerGroup);

        Image footerImage = new Image(defaultSpritePack.createPatch("green_background_bottom_circled_r19"));
        footerImage.setFillParent(true);
        footerGroup.addActor(footerImage);

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontUtils.getInstance().get(FontUtils.Font.Regular), Color.WHITE);
        Label subtitle = new Label(LocalizationManager.get("REFERAL_SUBTITLE_2"), labelStyle);
        subtitle.setFontScale(ScaleHelper.scaleFont(13));
        subtitle.setWrap(true);
        // Wrapped text is 60 scaled units narrower than the card, leaving margins inside the
        // footer.
        subtitle.setWidth(cardGroup.getWidth() - ScaleHelper.scale(60));
        subtitle.setAlignment(Align.center);
        subtitle.setPosition(footerGroup.getWidth() / 2, footerGroup.getHeight() / 2, Align.center);
        footerGroup.addActor(subtitle);
    }

    private void createHeader() {
        Label.LabelStyle headerLabelStyle = new Label.LabelStyle(FontUtils.getInstance().get(FontUtils.Font.Bold),
                new Color(0x4a4646ff));

        Label header = new Label(LocalizationManager.get("REFERAL_TITLE"), headerLabelStyle);
        header.setFontScale(ScaleHelper.scaleFont(20));
        header.pack();
        // Placing the bottom edge at the line where the crystal line's top edge starts keeps the
        // two rows stacked without overlapping.
        header.setPosition(cardGroup.getWidth() / 2, cardGroup.getHeight() - ScaleHelper.scale(53), Align.bottom);
        cardGroup.addActor(header);
    }

    private void createLinkBanner(TextureAtlas defaultSpritePack) {
        Group linkGroup = new Group();
        // The banner is 38 scaled units wider than the card and centred on it. For example, a
        // 250-wide card gets a 288-wide banner that sticks out by about 19 on each side.
        linkGroup.setSize(cardGroup.getWidth() + ScaleHelper.scale(38), ScaleHelper.scale(70));
        linkGroup.setPosition(cardGroup.getWidth() / 2, cardGroup.getHeight() / 2, Align.center);
        cardGroup.addActor(linkGroup);

        Image linkGroupBanner = new Image(defaultSpritePack.createPatch("codes_yellow_button_bg_r4"));
        linkGroupBanner.setFillParent(true);
        linkGroup.addActor(linkGroupBanner);

        TintButton shareButton = new TintButton(new TextureRegionDrawable(defaultSpritePack.findRegion("codes_share_button_icon")));
        ScaleHelper.setSize(shareButton, 51, 50);
        // The button's right edge sits 20 scaled units inside the banner's right edge. The link
        // and copy labels are laid out relative to its x.
        shareButton.setPosition(linkGroup.getWidth() - ScaleHelper.scale(20), linkGroup.getHeight() / 2, Align.right);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                onShareButtonClick();
            }
        });
        linkGroup.addActor(shareButton);

        FontUtils fontUtils = FontUtils.getInstance();
        Color linkTextColor = new Color(0x484b60ff);
        Label.LabelStyle linkStyle = new Label.LabelStyle(fontUtils.get(FontUtils.Font.Bold), linkTextColor);
        linkLabel = new Label(null, linkStyle);

        linkLabel.setFontScale(ScaleHelper.scaleFont(13));
        linkLabel.pack();
        // With ellipsis on, a long link is cut short to fit the width below. The label starts at x
        // = 8 and spans to the button's x minus 16, so it ends 8 units before the button.
        linkLabel.setEllipsis(true);
        linkLabel.setWidth(shareButton.getX() - ScaleHelper.scale(16));
        linkLabel.setPosition(ScaleHelper.scale(8), linkGroup.getHeight() - ScaleHelper.scale(17), Align.topLeft);
        linkGroup.addActor(linkLabel);

        Label.LabelStyle copyLabelStyle = new Label.LabelStyle(fontUtils.get(FontUtils.Font.Regular), linkTextColor);
        Label copyLabel = new Label(LocalizationManager.get("CODES_COPY_LABEL"), copyLabelStyle);
        copyLabel.setFontScale(ScaleHelper.scaleFont(13));
        copyLabel.pack();
        // Centres the copy hint over the part of the banner to the left of the share button.
        copyLabel.setPosition(shareButton.getX() / 2, ScaleHelper.scale(16), Align.bottom);
        linkGroup.addActor(copyLabel);

        linkGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Copies the label's text as set by `updateLink`. Before the first `updateView`
                // that label holds nothing.
                Gdx.app.getClipboard().setContents(linkLabel.getText().toString());
            }
        });

    }

    private void createSubtitle() {
        Label.LabelStyle subtitleLabelStyle = new Label.LabelStyle(FontUtils.getInstance().get(FontUtils.Font.Regular),
                new Color(0x957267ff));

        Label subtitle = new Label(LocalizationManager.get("REFERAL_SUBTITLE"), subtitleLabelStyle);
        subtitle.setFontScale(ScaleHelper.scaleFont(13));
        subtitle.pack();
        subtitle.setWrap(true);
        subtitle.setWidth(cardGroup.getWidth() - ScaleHelper.scale(16));
        subtitle.setAlignment(Align.center);
        // The top edge is aligned to the crystal line's bottom, using the position
        // `createCrystalLine` set.
        subtitle.setPosition(cardGroup.getWidth() / 2, crystalGroup.getY(Align.bottom), Align.top);
        cardGroup.addActor(subtitle);
    }

    private void createViews(TextureAtlas defaultSpritePack) {
        createBackground();

        createCard(defaultSpritePack);
    }

    // endregion

    private void onShareButtonClick() {
        // When the share text key has no translation, the share is skipped without any message.
        String shareText = LocalizationManager.getOrNull("REFERAL_SHARE_TEXT");

        if (shareText == null) {
            return;
        }

        // The localized text is used as a `String.format` pattern, and the link is its one
        // argument.
        shareText = String.format(shareText, linkLabel.getText().toString());

        CoreManager.getInstance().getPlatformConnector().shareText(shareText);
    }

    private void showAlert() {
        background.getColor().a = 0f;
        background.addAction(Actions.alpha(0.7f, APPEAR_TIME));

        float cardPositionX = cardGroup.getX();
        float cardPositionY = cardGroup.getY();

        // Moves the card down by the alert's full height, below the visible area. It then eases
        // back to the position read just above, using `pow2Out` so it slows on arrival.
        cardGroup.setY(cardPositionY - getHeight());
        cardGroup.addAction(Actions.moveTo(cardPositionX, cardPositionY, APPEAR_TIME, Interpolation.pow2Out));

        // Uses the same duration as the backdrop and card animations, so closing becomes possible
        // once both have finished.
        addAction(Actions.sequence(Actions.delay(APPEAR_TIME), Actions.run(this::enableCloseRequests)));
    }

    private void updateCrystalViews() {
        BigInteger reward = GameConfiguration.getInstance().getReferalCrystalReward();

        crystalLabel.setText(reward.toString());
        crystalLabel.pack();

        crystalGroup.pack();
        // `pack` resizes the group to the new label width. Repositioning by `Align.top` then
        // centres it on the card while keeping the top edge that `createCrystalLine` set.
        crystalGroup.setPosition(cardGroup.getWidth() / 2, crystalGroup.getY(Align.top), Align.top);
    }

    private void updateLink() {
        String link = CoreManager.getInstance().getReferalsManager().getState().getLink();

        // The label keeps the width fixed in `createLinkBanner`, so a long link is drawn with an
        // ellipsis.
        linkLabel.setText(link);
    }

    @Override
    protected void closeRequest() {
        // A request made while closing is blocked is dropped, not queued.
        if (canCloseAlert) {
            super.closeRequest();
        }
    }

    private void enableCloseRequests() {
        canCloseAlert = true;
    }

    @Override
    protected void updateView() {
        // Content is filled in before `showAlert` so the card slides in already showing the reward
        // and link.
        updateCrystalViews();
        updateLink();

        showAlert();
    }
}
