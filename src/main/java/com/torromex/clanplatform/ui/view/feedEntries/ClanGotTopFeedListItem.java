/*
 * Builds the feed row for a ClanGotTop item: a dark red plate with a clan sign, an upper-case
 * localized message with the weekly place, a currency icon showing the configured reward for that
 * place, and a button for taking the reward. The constructor pulls shared helpers from the
 * ClansCore singleton before calling initializeViews. initializeViews lays out the children
 * relative to the background and calls createButton last, because the button depends on the
 * background bounds. Whether the button is enabled and clickable is decided once, from the
 * rewarding manager's state at construction. A successful grab disables it again through
 * setButtonEnabled.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.config.ClansConfiguration;
import com.torromex.clanplatform.ui.utils.TextureUtils;

import java.math.BigDecimal;
import java.util.Map;

public class ClanGotTopFeedListItem extends Group {

    private static final float WIDTH = 304f;
    private static final float HEIGHT = 92f;
    private static final float TAKE_BUTTON_ENABLED_WIDTH = 123f;
    private static final float TAKE_BUTTON_ENABLED_HEIGHT = 55f;
    private static final float TAKE_BUTTON_ENABLED_X_OFFSET = -4f;
    private static final float TAKE_BUTTON_ENABLED_Y_OFFSET = -9f;
    private static final float TAKE_BUTTON_DISABLED_WIDTH = 100f;
    private static final float TAKE_BUTTON_DISABLED_HEIGHT = 32f;
    private static final float TAKE_BUTTON_DISABLED_X_OFFSET = 8f;
    private static final float TAKE_BUTTON_DISABLED_Y_OFFSET = 12f;

    private Image background;
    private FontManager fontManager;
    private IScaleHelper scaleHelper;
    private ITextureHelper textureHelper;
    private TextureAtlas atlas;
    private Label message;

    /**
     * Package-private, and set only when the constructor accepts a ClanGotTop item.
     */
    FeedItem feedItem;
    private IL10nHelper l10nHelper;
    private TextButton sendButton;

    public ClanGotTopFeedListItem(FeedItem claim) {
        // For any other type, no field beyond the base Group is set and no child is added.
        if (claim.getType() == FeedItem.FeedItemType.ClanGotTop) {
            ClansCore core = ClansCore.getInstance();

            fontManager = core.getResourceManager().getFontManager();
            scaleHelper = core.getResourceManager().getHelperProvider().getScaleHelper();
            textureHelper = core.getResourceManager().getHelperProvider().getTextureHelper();
            atlas = textureHelper.getDefaultAtlas();
            l10nHelper = core.getL10nHelper();

            scaleHelper.setSize(this, WIDTH, HEIGHT);
            this.feedItem = claim;

            initializeViews();
        }
    }

    /**
     * Builds the take-reward button from nine-patch atlas regions, with a tinted pressed state and
     * a half-transparent font when disabled. The position set here is replaced by
     * setButtonEnabled, which both branches below call.
     */
    private void createButton() {
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();

        NinePatchDrawable bg = new NinePatchDrawable(atlas.createPatch("square_button_bg"));
        buttonStyle.up = bg;
        buttonStyle.down = TextureUtils.tintForButtonDownState(bg);
        buttonStyle.disabled = new NinePatchDrawable(atlas.createPatch("inactive_button_bg"));
        buttonStyle.font = fontManager.get(FontManager.Font.MuseoSansCyrl_900);
        buttonStyle.fontColor = new Color(0x382E28FF);
        // Copying keeps the alpha change below from also fading the normal fontColor, which would
        // otherwise be the same Color object.
        buttonStyle.disabledFontColor = buttonStyle.fontColor.cpy();
        buttonStyle.disabledFontColor.a = 0.5f;

        sendButton = new TextButton(l10nHelper.get("CLANS_LEAGUE_TAKE_REWARD_BUTTON"), buttonStyle);
        Label buttonLabel = sendButton.getLabel();
        buttonLabel.setFontScale(scaleHelper.scaleFont(12f));
        buttonLabel.pack();
        sendButton.setPosition(
                background.getY() - scaleHelper.scale(14),
                background.getRight() + scaleHelper.scale(4),
                Align.bottomRight);
        addActor(sendButton);

        // Availability is read once, when the row is built; when no reward is available, no click
        // listener is attached at all.
        if (ClansCore.getInstance().getRewardingManager().getState().isFeedRewardAvailable(feedItem)) {
            sendButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // postRunnable runs the disable on the render thread, whatever thread invokes
                    // the success callback. The second callback is passed as null.
                    ClansCore.getInstance().getRewardingManager().tryGrabFeedReward(feedItem, () ->
                        Gdx.app.postRunnable(() -> setButtonEnabled(false)), null);
                }
            });

            setButtonEnabled(true);
        }
        else {
            setButtonEnabled(false);
        }
    }

    /**
     * The background is right-aligned to the group and vertically centred. The message, coin and
     * amount label are placed from its X, Y and top, so it must be positioned before them.
     */
    private void initializeViews() {
        Image clanSign = new Image(atlas.findRegion("mini_clan_sign"));
        clanSign.setPosition(scaleHelper.scale(1), getHeight() - scaleHelper.scale(5), Align.topLeft);
        clanSign.setColor(new Color(0xEBD677FF));
        addActor(clanSign);

        background = new Image(atlas.createPatch("monochrome_chat_bg"));
        scaleHelper.setSize(background, 280, HEIGHT);
        background.setColor(new Color(0x8D2109FF));
        background.setPosition(getWidth(), getHeight() / 2, Align.right);
        addActor(background);

        Label.LabelStyle messageStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0xEBD677FF));
        StringBuilder messageText = new StringBuilder();
        long place = feedItem.getContent().getPlace();
        messageText.append(l10nHelper.get("CLANS_FEED_WEEKLY_TOP_OUR_CLAN"))
                .append(" ")
                .append(l10nHelper.format("CLANS_FEED_WEEKLY_TOP_RESULT_TEXT", place));

        message = new Label(messageText.toString().toUpperCase(), messageStyle);
        message.setFontScale(scaleHelper.scaleFont(12f));
        message.pack();
        // Wrap is turned on after pack, so pack measured single-line text. The explicit 248x30
        // size that follows sets the wrap width and the label box.
        message.setWrap(true);
        scaleHelper.setSize(message, 248f, 30f);
        message.setPosition(background.getX() + scaleHelper.scale(16), background.getTop() - scaleHelper.scale(8), Align.topLeft);
        addActor(message);

        Texture currencySprite = ClansCore.getInstance().getAssetManager()
                .get(TextureUtils.getBigCurrencySpritePath(scaleHelper.getFolderName()));
        Image coin = new Image(currencySprite);
        scaleHelper.setSize(coin, 32f, 32f);
        coin.setPosition(background.getX() + scaleHelper.scale(16), background.getY() + scaleHelper.scale(8));
        addActor(coin);

        Label.LabelStyle labelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);
        // The place is looked up in the configured reward map. A place with no entry shows "+0",
        // and a map entry of place 1 to 500 shows "+500" for place 1.
        long place1 = feedItem.getContent().getPlace();
        BigDecimal amount = BigDecimal.ZERO;
        Map<Long, BigDecimal> rewards = ClansConfiguration.getInstance().getRewards();
        if (rewards.containsKey(place1)) {
            amount = rewards.get(place1);
        }
        String amountText = String.format("+%s", amount);
        Label amountLabel = new Label(amountText, labelStyle);
        amountLabel.setPosition(coin.getRight() + scaleHelper.scale(4), coin.getY(Align.center), Align.left);
        addActor(amountLabel);

        createButton();
    }

    /**
     * Switches both the disabled state and the geometry. Enabled uses 123x55, anchored by its
     * bottom-right at the right edge minus scale(-4) and y scale(-9), which puts it slightly past
     * the group's bottom-right corner. Disabled uses 100x32 at the right edge minus scale(8) and y
     * scale(12), inside that corner.
     */
    final void setButtonEnabled(boolean enabled) {
        sendButton.setDisabled(!enabled);
        float width = enabled ? TAKE_BUTTON_ENABLED_WIDTH : TAKE_BUTTON_DISABLED_WIDTH;
        float height = enabled ? TAKE_BUTTON_ENABLED_HEIGHT : TAKE_BUTTON_DISABLED_HEIGHT;
        float xOffset = enabled ? TAKE_BUTTON_ENABLED_X_OFFSET : TAKE_BUTTON_DISABLED_X_OFFSET;
        float yOffset = enabled ? TAKE_BUTTON_ENABLED_Y_OFFSET : TAKE_BUTTON_DISABLED_Y_OFFSET;
        scaleHelper.setSize(sendButton, width, height);
        sendButton.setPosition(getWidth() - scaleHelper.scale(xOffset), scaleHelper.scale(yOffset), Align.bottomRight);
    }

}
