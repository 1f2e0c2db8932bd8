/*
 * Builds a scene2d card for an incoming-member feed item: a join request showing the player's id,
 * score and league, with accept and refuse buttons. The constructor takes its helpers from the
 * ClansCore singleton and builds the card only when the item has the IncomingMember type.
 * initializeViews then places each actor relative to ones created earlier, mostly background and
 * midLine, so the order of creation matters. loadData later fetches the player's profile through
 * GameConnector, replaces the placeholder texts and re-lays out every actor whose position depends
 * on them. Button clicks go to RequestsManager and refresh the feed only when its callback reports
 * true.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.RequestsManager;
import com.torromex.clanplatform.ui.utils.TextureUtils;

import java.math.BigDecimal;

public class IncomingMemberEntry extends Group implements IFeedEntryWithPlayer {
    /**
     * Unscaled design size. It is passed through scaleHelper.setSize, like every other size and
     * offset in this class, so the layout follows the device scale.
     */
    private static final float HEIGHT = 142f;
    private static final float WIDTH = 320f;

    private IScaleHelper scaleHelper;
    private TextureAtlas atlas;
    private IL10nHelper l10nHelper;

    private Image background;
    private Image joinedIcon;
    private Label joinedLabel;
    private Image userAvatar;
    private Label userNickname;
    private Image ribbon;
    private Image scoreIcon;
    private Label scoreLabel;
    private Label ageValue;
    private Label ageText;
    private GameConnector gameConnector;
    private Image acceptImage;
    private Label acceptLabel;
    private Image refuseImage;
    private Label refuseLabel;
    private FontManager fontManager;
    private Label leagueText;
    private Label leaguePlace;
    private Image midLine;

    /**
     * The next three fields are read by the click listeners and the data callback after
     * construction.
     */
    @SuppressWarnings("WeakerAccess")
    RequestsManager requestsManager;

    @SuppressWarnings("WeakerAccess")
    Runnable refreshFeedAction;

    @SuppressWarnings("WeakerAccess")
    FeedItem feedItem;

    public IncomingMemberEntry(FeedItem feedItem,
                               Runnable refreshFeedAction
    ) {
        // For any other item type nothing is initialised: the group keeps zero size, every field
        // stays null and no actors are added.
        if (feedItem.getType() == FeedItem.FeedItemType.IncomingMember) {
            ClansCore mainCore = ClansCore.getInstance();
            scaleHelper = mainCore.getScaleHelper();
            atlas = ClansCore.getInstance()
                                     .getResourceManager()
                                     .getHelperProvider()
                                     .getTextureHelper()
                                     .getDefaultAtlas();
            l10nHelper = ClansCore.getInstance().getL10nHelper();
            gameConnector = mainCore.getGameConnector();
            fontManager = mainCore.getResourceManager().getFontManager();
            requestsManager = mainCore.getRequestsManager();
            this.refreshFeedAction = refreshFeedAction;
            // The group must be sized before initializeViews, because the background is positioned
            // from getWidth and getHeight.
            scaleHelper.setSize(this, WIDTH, HEIGHT);

            this.feedItem = feedItem;

            initializeViews();
        }
    }

    private void initializeViews() {
        background = new Image(atlas.createPatch("monochrome_chat_bg"));
        scaleHelper.setSize(background, 280f, 128f);
        // Anchors the background's right edge 8 units inside the group and centres it vertically.
        // This leaves room on the left for joinedIcon, which hangs outside the background.
        background.setPosition(getWidth() - scaleHelper.scale(8), getHeight() / 2f, Align.right);
        background.setColor(new Color(0x20b37fff));
        addActor(background);

        ITextureHelper textureHelper = ClansCore
                .getInstance()
                .getResourceManager()
                .getHelperProvider()
                .getTextureHelper();
        midLine = new Image(textureHelper.white());
        midLine.setColor(new Color(0x1ca072ff));
        scaleHelper.setSize(midLine, 280f, 48f);
        // The band is centred horizontally on the background, with its top 32 units below the
        // background's top. The header row with the avatar and nickname sits above it, and the
        // ribbon and league labels sit on it.
        midLine.setPosition(background.getX(Align.center), background.getTop() - scaleHelper.scale(32), Align.top);
        addActor(midLine);

        userAvatar = new Image();
        scaleHelper.setSize(userAvatar, 16f, 16f);
        userAvatar.setPosition(background.getX() + scaleHelper.scale(8), background.getTop() - scaleHelper.scale(8), Align.topLeft);
        userAvatar.setScaling(Scaling.fit);
        // Hidden until loadData receives a profile with an avatar. Until then the nickname starts
        // at the avatar's x instead of to its right.
        userAvatar.setVisible(false);
        addActor(userAvatar);

        Label.LabelStyle userLabelStyle = new Label.LabelStyle(this.fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0xFFFFFFFF));

        // Placeholder text until the profile arrives. For example, player id 42 shows as "#42".
        // getPlayerNickname returns this text if loadData has not yet completed.
        userNickname = new Label(String.format("#%s", feedItem.getPlayerId()), userLabelStyle);
        userNickname.setFontScale(scaleHelper.scaleFont(12f));
        userNickname.pack();
        userNickname.setPosition(userAvatar.getX(), userAvatar.getY(Align.center), Align.left);
        addActor(userNickname);


        Label.LabelStyle joinedLabelStyle = new Label.LabelStyle(this.fontManager.get(FontManager.Font.MuseoSansCyrl_500), new Color(0xFFFFFF33));
        joinedLabel = new Label(l10nHelper.get("CLANS_FEED_JOIN_REQUEST_TEXT"), joinedLabelStyle);
        joinedLabel.setFontScale(scaleHelper.scaleFont(12f));
        joinedLabel.pack();
        // Placed 4 units after the nickname's right edge. loadData moves it again once the
        // nickname text changes width.
        joinedLabel.setPosition(userNickname.getRight() + scaleHelper.scale(4), userNickname.getY(Align.center), Align.left);
        addActor(joinedLabel);

        joinedIcon = new Image(atlas.findRegion("joined_icon"));
        joinedIcon.setPosition(background.getX() - scaleHelper.scale(10), background.getTop() - scaleHelper.scale(4), Align.topRight);
        addActor(joinedIcon);

        ribbon = new Image(atlas.createPatch("ribbon"));
        ribbon.setColor(new Color(0x8d2109ff));
        ribbon.setWidth(scaleHelper.scale(93));
        // The origin is set after the width so the 180 degree turn flips the ribbon about its own
        // centre. The left edge is then aligned to midLine's left, at its vertical centre.
        ribbon.setOrigin(Align.center);
        ribbon.setRotation(180f);
        ribbon.setPosition(midLine.getX(), midLine.getY(Align.center), Align.left);
        addActor(ribbon);

        scoreIcon = new Image(ClansCore.getInstance().getAssetManager().get(TextureUtils.getBigScoreSpritePath(scaleHelper.getFolderName()), Texture.class));
        scoreIcon.setPosition(ribbon.getX() + scaleHelper.scale(8), ribbon.getY(Align.center), Align.left);
        addActor(scoreIcon);

        // Falls back to zero when the item has no content. The label reads the score followed by
        // the localised unit, for example "1500 " plus the CLANS_CLAN_KM text.
        BigDecimal score = BigDecimal.ZERO;
        if (feedItem.getContent() != null) {
            score = feedItem.getContent().getScore();
        }
        Label.LabelStyle scoreLabelStyle = new Label.LabelStyle(this.fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0xebd677ff));
        scoreLabel = new Label(String.format("%s %s", score.toString(), l10nHelper.get("CLANS_CLAN_KM")), scoreLabelStyle);
        scoreLabel.setFontScale(scaleHelper.scaleFont(12f));
        scoreLabel.pack();
        scoreLabel.setPosition(scoreIcon.getRight() + scaleHelper.scale(4), scoreIcon.getY(Align.center), Align.left);
        addActor(scoreLabel);

        Label.LabelStyle leagueLabelStyle = new Label.LabelStyle(this.fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382e2866));
        leagueText = new Label(l10nHelper.get("CLANS_FEED_MEMBER_LEAGUE"), leagueLabelStyle);
        leagueText.setFontScale(scaleHelper.scaleFont(12f));
        leagueText.pack();
        leagueText.setPosition(midLine.getRight() - scaleHelper.scale(16), midLine.getY() + scaleHelper.scale(8), Align.bottomRight);
        addActor(leagueText);

        // League also defaults to 0 without content. loadData overwrites it with the profile's
        // league.
        long leagueIndex = 0;
        if (feedItem.getContent() != null) {
            leagueIndex = feedItem.getContent().getLeague();
        }
        leaguePlace = new Label(String.valueOf(leagueIndex), userLabelStyle);
        leaguePlace.setFontScale(scaleHelper.scaleFont(12f));
        leaguePlace.pack();
        // Right-aligned with leagueText and placed 4 units above its top, so the number stacks
        // over the caption.
        leaguePlace.setPosition(leagueText.getRight(), leagueText.getTop() + scaleHelper.scale(4), Align.bottomRight);
        addActor(leaguePlace);

        acceptImage = new Image(atlas.createPatch("square_button_bg"));
        scaleHelper.setSize(acceptImage, 124f, 56f);
        // setPosition without an alignment places the bottom-left corner here. The button
        // therefore starts 4 units left of the background and 14 units below it, overhanging the
        // card's lower edge.
        acceptImage.setPosition(background.getX() + scaleHelper.scale(-4), background.getY() + scaleHelper.scale(-14));
        addActor(acceptImage);
        acceptImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The outcome arrives asynchronously through the callback. The feed is refreshed
                // only on true; on false the card stays as it is.
                requestsManager.promoteMember(feedItem.getPlayerId(), value -> {
                    if (value) {
                        refreshFeedAction.run();
                    }
                });
            }
        });
        acceptLabel = new Label(l10nHelper.get("CLANS_FEED_JOIN_REQUEST_ACCEPT_BUTTON"), new Label.LabelStyle(this.fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382e28ff)));
        acceptLabel.setFontScale(scaleHelper.scaleFont(12f));
        acceptLabel.pack();
        acceptLabel.setPosition(acceptImage.getX(Align.center), acceptImage.getTop() - scaleHelper.scale(11), Align.top);
        // The labels ignore touches so that a tap on the text reaches the button image underneath,
        // which holds the listener.
        acceptLabel.setTouchable(Touchable.disabled);
        addActor(acceptLabel);

        refuseImage = new Image(atlas.createPatch("inactive_button_bg"));
        scaleHelper.setSize(refuseImage, 100f, 32f);
        // The refuse button's bottom-right corner sits 64 units left of the background's right
        // edge and 8 units above its bottom.
        refuseImage.setPosition(background.getRight() - scaleHelper.scale(64), background.getY() + scaleHelper.scale(8), Align.bottomRight);
        addActor(refuseImage);
        refuseImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Same flow as accept, but calls refuseMember. Only a true result triggers
                // refreshFeedAction.
                requestsManager.refuseMember(feedItem.getPlayerId(), value -> {
                    if (value) {
                        refreshFeedAction.run();
                    }
                });
            }
        });
        refuseLabel = new Label(l10nHelper.get("CLANS_FEED_JOIN_REQUEST_DECLINE_BUTTON"), new Label.LabelStyle(this.fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x282a2b9f)));
        refuseLabel.setFontScale(scaleHelper.scaleFont(12f));
        refuseLabel.pack();
        refuseLabel.setPosition(refuseImage.getX(Align.center), refuseImage.getY(Align.center), Align.center);
        refuseLabel.setTouchable(Touchable.disabled);
        addActor(refuseLabel);
    }

    @Override
    public long getPlayerId() {
        return feedItem.getPlayerId();
    }

    @Override
    public String getPlayerNickname() {
        // Returns the "#id" placeholder or the loaded nickname. It returns an empty string only
        // when the views were never built.
        return userNickname != null ? userNickname.getText().toString() : "";
    }

    @Override
    public void loadData() {
        // Everything inside the callback runs when the profile arrives. The steps are ordered so
        // that each actor is repositioned after the actor it is measured from.
        gameConnector.getPlayerProfileById(feedItem.getPlayerId(), (profile) -> {
            if (profile.avatar != null) {
                userAvatar.setDrawable(profile.avatar);
                userAvatar.setVisible(true);
            } else {
                userAvatar.setVisible(false);
            }

            userNickname.setText(profile.nickname);
            userNickname.pack();
            // The nickname starts 4 units right of the avatar when one is shown, otherwise at the
            // avatar's own x. This is why avatar visibility is decided first.
            userNickname.setPosition(userAvatar.isVisible() ? userAvatar.getRight() + scaleHelper.scale(4) : userAvatar.getX(), userAvatar.getY(Align.center), Align.left);

            scoreLabel.setText(String.format("%s %s", profile.score.toString(), l10nHelper.get("CLANS_CLAN_KM")));
            scoreLabel.pack();
            scoreLabel.setPosition(scoreIcon.getRight() + scaleHelper.scale(4), scoreIcon.getY(Align.center), Align.left);

            // The ribbon is stretched from midLine's left edge to 12 units past the score label.
            // For example, with midLine at x 40 and the label ending at 150, the width is 150 - 40
            // + 12 = 122. The origin and rotation are reapplied because the centre moves with the
            // width.
            ribbon.setWidth(scoreLabel.getRight() - midLine.getX() + scaleHelper.scale(12));
            ribbon.setOrigin(Align.center);
            ribbon.setRotation(180f);
            ribbon.setPosition(midLine.getX(), midLine.getY(Align.center), Align.left);

            leaguePlace.setText(String.valueOf(profile.league));
            leaguePlace.pack();
            leaguePlace.setPosition(leagueText.getRight(), leagueText.getTop() + scaleHelper.scale(4), Align.bottomRight);

            // Moved last, because its x depends on the nickname's new width computed above.
            joinedLabel.setPosition(userNickname.getRight() + scaleHelper.scale(4), userNickname.getY(Align.center), Align.left);
        }, null);
    }
}
