/*
 * Renders one resource-request feed item as a libGDX scene2d card. The card shows a two-tone
 * background, the requester's avatar and nickname, the requested resource's icon and name, a
 * progress bar with gathered and target amounts, and a donate button. The constructor takes shared
 * helpers from the ClansCore singleton, builds every actor once, fills them from the feed item,
 * and then decides whether the button is shown and enabled. A click asks the warehouse manager to
 * give resources; a successful transition updates the item's current value and refreshes the
 * progress views. loadData later replaces the placeholder "#id" nickname with the profile nickname
 * and avatar, then lays out the header again.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.ResourceTransition;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.model.entities.Resource;
import com.torromex.clanplatform.ui.utils.CurrencyHelper;
import com.torromex.clanplatform.ui.utils.TextureUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Feed entry for a ResourceRequest item; it also exposes the requesting player's id and nickname
 * through IFeedEntryWithPlayer.
 */
public class ResourceRequestEntry extends Group implements IFeedEntryWithPlayer {
    private static final float WIDTH = 320.0f;
    private static final float HEIGHT = 134.f;

    /**
     * Disabled-button geometry in unscaled units. setButtonEnabled scales it, measuring the X
     * offset from the entry's right edge and the Y offset from its bottom.
     */
    private static final float TAKE_BUTTON_DISABLED_Y_OFFSET = 12;
    private static final float TAKE_BUTTON_DISABLED_X_OFFSET = 23;
    private static final float TAKE_BUTTON_DISABLED_WIDTH = 212;
    private static final float TAKE_BUTTON_DISABLED_HEIGHT = 32;

    /**
     * The enabled button is larger, and its negative Y offset lets it hang 9 units below the
     * entry's bottom edge.
     */
    private static final float TAKE_BUTTON_ENABLED_Y_OFFSET = -9;
    private static final float TAKE_BUTTON_ENABLED_X_OFFSET = 12;
    private static final float TAKE_BUTTON_ENABLED_WIDTH = 235;
    private static final float TAKE_BUTTON_ENABLED_HEIGHT = 55;

    /**
     * Stays null when the constructor gets another item type; getPlayerId then returns 0 and
     * getPlayerNickname returns "".
     */
    private FeedItem feedItem;

    private GameConnector gameConnector;
    private IScaleHelper scaleHelper;
    private TextureAtlas atlas;
    private IL10nHelper l10nHelper;

    private Image topHalf;
    private Image bottomHalf;

    private Image avatar;
    private Label nickname;
    private Label requestText;

    private Image resourceIcon;
    private Label resourceNameLabel;
    private Label resourceCountLabel;
    private ResourceProgressBar progressBar;
    private Label gatheredValue;

    private TextButton sendButton;

    public ResourceRequestEntry(FeedItem item) {
        // Any other item type leaves the group empty, with no children and its default size.
        if (item.getType() == FeedItem.FeedItemType.ResourceRequest) {
            ClansCore core = ClansCore.getInstance();

            gameConnector = core.getGameConnector();
            scaleHelper = core.getScaleHelper();
            atlas = core.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
            l10nHelper = core.getL10nHelper();

            feedItem = item;

            // The size must be set before createViews, which positions children from getWidth and
            // getHeight.
            scaleHelper.setSize(this, WIDTH, HEIGHT);

            // createViews must run first because the update methods write into its labels. The
            // button check comes last because it resizes the button built there.
            createViews();
            updateAllViews();
            checkButtonForEnabling();
        }
    }

    /**
     * On the current player's own request the button is hidden. Otherwise it is enabled only when
     * the warehouse state allows donating to this request id. This runs again after both donation
     * callbacks, so the state is re-read after each attempt.
     */
    private void checkButtonForEnabling() {
        if (feedItem.getPlayerId() == ClansCore.getInstance().getGameConnector().getCurrentPlayer().id) {
            sendButton.setVisible(false);
        } else {
            sendButton.setVisible(true);
            setButtonEnabled(ClansCore.getInstance().getWarehouseManager().getState()
                    .canDonate(feedItem.getContent().getRequestId()));
        }
    }

    private void createSendButton() {
        FontManager fontManager = ClansCore.getInstance().getResourceManager().getFontManager();
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        NinePatchDrawable mainBg = new NinePatchDrawable(atlas.createPatch("square_button_bg"));
        buttonStyle.up = mainBg;
        // The pressed look is a tinted copy of the same nine-patch used for the up state.
        buttonStyle.down = TextureUtils.tintForButtonDownState(mainBg);
        buttonStyle.disabled = new NinePatchDrawable(atlas.createPatch("inactive_button_bg"));
        buttonStyle.font = fontManager.get(FontManager.Font.MuseoSansCyrl_900);
        buttonStyle.fontColor = new Color(0x382e28ff);
        // Disabled text keeps the normal colour at half alpha.
        buttonStyle.disabledFontColor = buttonStyle.fontColor.cpy();
        buttonStyle.disabledFontColor.a = 0.5f;

        // Starts with no text; updateDonateButton fills it in once the amount is known.
        sendButton = new TextButton(null, buttonStyle);

        Label label = sendButton.getLabel();
        label.setFontScale(scaleHelper.scaleFont(12f));
        label.pack();

        // Gives the button its disabled size and position until checkButtonForEnabling decides its
        // real state.
        setButtonEnabled(false);

        sendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onSendButtonClicked();
            }
        });

        addActor(sendButton);
    }

    private void createViews() {
        FontManager fontManager = ClansCore.getInstance().getResourceManager().getFontManager();

        // background
        topHalf = new Image(atlas.createPatch("half_rounded_rectangle"));
        // The 304-wide strip is centred in the 320-wide entry, leaving 8 units each side, and its
        // top sits on the entry's top edge.
        scaleHelper.setSize(topHalf, 304, 32);
        topHalf.setColor(new Color(0x786655ff));
        topHalf.setPosition(getWidth() / 2f, getHeight(), Align.top);
        addActor(topHalf);

        bottomHalf = new Image(atlas.createPatch("half_rounded_rectangle"));
        scaleHelper.setSize(bottomHalf, 304, 102);
        bottomHalf.setColor(new Color(0x6b5b4dff));
        bottomHalf.setOrigin(Align.center);
        // The 180-degree turn about the centre puts the rounded corners at the bottom. Placed
        // under the 32-high top strip, the 102-high half brings the card to 32 + 102 = 134, which
        // is HEIGHT.
        bottomHalf.setRotation(180);
        bottomHalf.setPosition(getWidth() / 2f, topHalf.getY(), Align.top);
        addActor(bottomHalf);

        // avatar, nickname and action
        avatar = new Image();
        scaleHelper.setSize(avatar, 16, 16);
        avatar.setScaling(Scaling.fit);
        // Hidden until loadData supplies an avatar; while hidden, the nickname starts at the
        // avatar's X.
        avatar.setVisible(false);
        avatar.setPosition(topHalf.getX() + scaleHelper.scale(8), topHalf.getTop() - scaleHelper.scale(8),
                Align.topLeft);
        addActor(avatar);

        Label.LabelStyle defaultLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0xffffffff));

        nickname = new Label(null, defaultLabelStyle);
        nickname.setFontScale(scaleHelper.scaleFont(12));
        nickname.pack();
        nickname.setPosition(avatar.getX(), avatar.getY(Align.center), Align.left);
        addActor(nickname);

        Label.LabelStyle helperLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500),
                new Color(0xffffff33));
        requestText = new Label(null, helperLabelStyle);
        requestText.setFontScale(scaleHelper.scaleFont(12));
        requestText.pack();
        requestText.setPosition(nickname.getRight() + scaleHelper.scale(4), nickname.getY(Align.center),
                Align.left);
        addActor(requestText);

        // resource name, resource count, resource icon
        resourceNameLabel = new Label(null, defaultLabelStyle);
        resourceNameLabel.setFontScale(scaleHelper.scaleFont(12));
        resourceNameLabel.pack();
        // Placed 84 units from the left and 44 below the top. The 60-wide icon at X 16 ends at 76,
        // so the name starts 8 units to its right.
        resourceNameLabel.setPosition(scaleHelper.scale(84), getHeight() - scaleHelper.scale(44),
                Align.topLeft);
        addActor(resourceNameLabel);

        resourceCountLabel = new Label(null, defaultLabelStyle);
        resourceCountLabel.setFontScale(scaleHelper.scaleFont(12));
        // Not placed here, because its position depends on the text width; updateRequestBaseInfo
        // right-aligns it after packing.
        addActor(resourceCountLabel);

        progressBar = new ResourceProgressBar();
        progressBar.setPosition(resourceNameLabel.getX(), resourceNameLabel.getY() - scaleHelper.scale(4),
                Align.topLeft);
        addActor(progressBar);
        // Stays empty until updateRequestInfo sets the real ratio.
        progressBar.setValue(0);

        gatheredValue = new Label(null, new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0xeadc72ff)));
        gatheredValue.setFontScale(scaleHelper.scaleFont(12));
        gatheredValue.pack();
        // Re-centred after every text change, since pack alters the label width.
        gatheredValue.setPosition(progressBar.getX(Align.center), progressBar.getY(Align.center), Align.center);
        addActor(gatheredValue);

        resourceIcon = new Image();
        scaleHelper.setSize(resourceIcon, 60, 60);
        resourceIcon.setPosition(scaleHelper.scale(16), scaleHelper.scale(40));
        addActor(resourceIcon);

        // send button
        createSendButton();
    }

    private void onSendButtonClicked() {
        // The check keeps a disabled button from starting a donation.
        if (!sendButton.isDisabled()) {
            ClansCore core = ClansCore.getInstance();

            // Registers this entry with the loader for the duration of the call. Both callbacks
            // remove it, whether the call succeeds or fails.
            core.getLoaderManager().addRequester(this);
            core.getWarehouseManager().giveResource(feedItem,
                    transition -> {
                        checkButtonForEnabling();
                        // Only the success path gets a transition to apply; the failure path just
                        // re-checks the button.
                        updateViewsFromTransition(transition);

                        core.getLoaderManager().removeRequester(this);
                    },
                    () -> {
                        checkButtonForEnabling();

                        core.getLoaderManager().removeRequester(this);
                    });
        }
    }

    /**
     * Enabled gives a 235x55 button whose right edge sits 12 units from the entry's right edge, at
     * 320 - 12 = 308, and 9 units below the bottom. Disabled gives 212x32, ending at 297 and 12
     * units above the bottom, both bottom-right aligned.
     */
    private void setButtonEnabled(boolean isEnabled) {
        sendButton.setDisabled(!isEnabled);

        float width = isEnabled ? TAKE_BUTTON_ENABLED_WIDTH : TAKE_BUTTON_DISABLED_WIDTH;
        float height = isEnabled ? TAKE_BUTTON_ENABLED_HEIGHT : TAKE_BUTTON_DISABLED_HEIGHT;

        float xOffset = isEnabled ? TAKE_BUTTON_ENABLED_X_OFFSET : TAKE_BUTTON_DISABLED_X_OFFSET;
        float yOffset = isEnabled ? TAKE_BUTTON_ENABLED_Y_OFFSET : TAKE_BUTTON_DISABLED_Y_OFFSET;

        scaleHelper.setSize(sendButton, width, height);
        sendButton.setPosition(getWidth() - scaleHelper.scale(xOffset), scaleHelper.scale(yOffset),
                Align.bottomRight);
    }

    private void updateAllViews() {
        // Resource info must come first so that requestText holds its final text. The positions
        // are set last so that requestText follows the packed nickname width.
        updateResourceInfo();
        updateRequestBaseInfo();
        updateRequestInfo();
        updateDonateButton();

        updateViewPositions();
    }

    private void updateDonateButton() {
        // Zero when there is no feed item; otherwise the warehouse's amount is truncated toward
        // zero by toBigInteger.
        BigInteger donateValue = BigInteger.ZERO;
        if (feedItem != null) {
            donateValue = ClansCore.getInstance().getWarehouseManager()
                    .calculateGiveDonationAmount(feedItem.getContent()).toBigInteger();
        }

        sendButton.setText(l10nHelper.format("CLANS_FEED_RESOURCE_REQUEST_SEND_BUTTON",
                CurrencyHelper.getLetterFormattedAmount(donateValue)));
    }

    private void updateRequestBaseInfo() {
        // A placeholder until loadData arrives; for example, player id 42 shows as "#42".
        nickname.setText(String.format("#%s", feedItem.getPlayerId()));
        nickname.pack();

        resourceCountLabel.setText(CurrencyHelper.getLetterFormattedAmount(
                feedItem.getContent().getValue().toBigInteger()));
        resourceCountLabel.pack();
        // The count's bottom-right corner lines up with the progress bar's right edge and the name
        // label's baseline Y.
        resourceCountLabel.setPosition(progressBar.getX(Align.right), resourceNameLabel.getY(), Align.bottomRight);
    }

    private void updateRequestInfo() {
        // Gathered over target, floored to two decimals: 37 of 120 gives 0.3083, which becomes
        // 0.30.
        progressBar.setValue(feedItem.getContent().getCurrentValue()
                .divide(feedItem.getContent().getValue(), 2, BigDecimal.ROUND_FLOOR).floatValue());
        // Shows gathered over target with letter-formatted amounts, for example "37/120".
        gatheredValue.setText(String.format(
                "%s/%s",
                CurrencyHelper.getLetterFormattedAmount(feedItem.getContent().getCurrentValue().toBigInteger()),
                CurrencyHelper.getLetterFormattedAmount(feedItem.getContent().getValue().toBigInteger())));
        gatheredValue.pack();
        gatheredValue.setPosition(progressBar.getX(Align.center), progressBar.getY(Align.center), Align.center);
    }

    private void updateResourceInfo() {
        Resource resource = ClansCore.getInstance().getGameConnector()
                .getResourceById(feedItem.getContent().getResourceId());

        // For an unknown resource id, the icon is hidden and both texts are cleared; the packs
        // below then shrink the labels to empty.
        if (resource == null) {
            resourceIcon.setVisible(false);
            requestText.setText(null);
            resourceNameLabel.setText(null);
        } else {
            resourceIcon.setDrawable(resource.icon);
            String resourceName = l10nHelper.get(resource.nameKey);
            // The request text is the localized phrase followed by the resource name.
            requestText.setText(String.format("%s %s",
                    l10nHelper.get("CLANS_FEED_RESOURCE_REQUEST_TEXT"), resourceName));
            resourceNameLabel.setText(resourceName);
        }

        requestText.pack();
        resourceNameLabel.pack();
    }

    private void updateViewPositions() {
        // When the avatar is visible, the nickname sits 4 units to its right; otherwise it starts
        // at the avatar's X. The request text then follows 4 units after the nickname.
        nickname.setPosition(avatar.isVisible() ? avatar.getRight() + scaleHelper.scale(4) : avatar.getX(),
                avatar.getY(Align.center), Align.left);
        requestText.setPosition(nickname.getRight() + scaleHelper.scale(4), nickname.getY(Align.center),
                Align.left);
    }

    private void updateViewsFromTransition(ResourceTransition transition) {
        // Writes the collected total into the shared content object, so later reads of the item
        // see it. Only the progress bar and gathered label refresh; the count label and button
        // text keep their values.
        feedItem.getContent().setCurrentValue(transition.getResourceCollected());

        updateRequestInfo();
        updateViewPositions();
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    @Override
    public long getPlayerId() {
        // Returns 0 for an entry built from a non-ResourceRequest item.
        return feedItem != null ? feedItem.getPlayerId() : 0;
    }

    @Override
    public String getPlayerNickname() {
        // Returns the label's current text, which is "#id" until loadData replaces it.
        return nickname != null ? nickname.getText().toString() : "";
    }

    @Override
    public void loadData() {
        // Asynchronous, with no failure callback. The avatar changes only if the profile has one,
        // and the header is re-laid out because the new nickname changes the label width.
        gameConnector.getPlayerProfileById(
                feedItem.getPlayerId(),
                (PlayerProfile profile) -> {
                    if (profile.avatar != null) {
                        avatar.setDrawable(profile.avatar);
                        avatar.setVisible(true);
                    }

                    nickname.setText(profile.nickname);
                    nickname.pack();

                    updateViewPositions();
                },
                null);
    }
}
