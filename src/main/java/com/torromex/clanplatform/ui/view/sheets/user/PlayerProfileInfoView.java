/*
 * Displays a player profile as a wrapped nickname above a detail strip that shows the score on a
 * ribbon, the league number and, optionally, the time since the player was last in game.
 * Construction builds both parts with empty values and sets only the width. setProfile fills the
 * labels, repacks them and reruns the layout, which sizes the name area to fit the text. The
 * detail strip sits at the bottom with a fixed height of 48 scaled units, and the name area is
 * stacked on top of it. The view's height is set only inside that layout pass, so it stays 0 until
 * setProfile is called.
 */
package com.torromex.clanplatform.ui.view.sheets.user;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.utils.DateUtils;
import com.torromex.clanplatform.ui.utils.TextureUtils;

public class PlayerProfileInfoView extends Group {

    /**
     * Colours are RGBA8888 ints. COLOR_INFO is a copy, so changing it cannot alter the shared
     * Color.WHITE.
     */
    private static final Color COLOR_USER_NAME = new Color(0x382E28FF);
    private static final Color COLOR_SCORE = new Color(0xEBD677FF);
    private static final Color COLOR_INFO = Color.WHITE.cpy();
    private static final Color COLOR_DESK = new Color(0x382E2864);

    /**
     * Unscaled minimum size that updateBaseInfoMeasures uses for the name area.
     */
    private static final float AVATAR_SIZE = 38;

    private IScaleHelper scaleHelper;

    private Group baseInfoGroup;
    private Label nameLabel;

    private Group detailInfoGroup;
    private Image scoreBg;
    private Image scoreIcon;
    private Label scoreLabel;
    private Label inGameLabel;
    private Label inGameDescLabel;
    private Label leagueLabel;
    private Label leagueDescLabel;

    private IL10nHelper l10nHelper;

    private PlayerProfile profile;

    public PlayerProfileInfoView(AssetManager assetManager, float width) {
        ClansCore core = ClansCore.getInstance();
        scaleHelper = core.getScaleHelper();
        l10nHelper = core.getL10nHelper();
        setWidth(width);

        createViews(assetManager);
    }

    private void createBaseInfo() {
        ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        baseInfoGroup = new Group();
        baseInfoGroup.setWidth(getWidth());
        this.addActor(baseInfoGroup);

        Label.LabelStyle nameLabelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), COLOR_USER_NAME);
        nameLabel = new Label(null, nameLabelStyle);
        nameLabel.setFontScale(scaleHelper.scaleFont(18));
        nameLabel.pack();
        // With wrapping on, the preferred height depends on this width, which leaves 72 scaled
        // units free beside the name.
        nameLabel.setWidth(baseInfoGroup.getWidth() - scaleHelper.scale(72));
        nameLabel.setAlignment(Align.topLeft);
        nameLabel.setWrap(true);

        // This is the height of the empty label; updateView recomputes it after each nickname
        // change.
        nameLabel.setHeight(nameLabel.getPrefHeight());

        baseInfoGroup.addActor(nameLabel);
    }

    private void createDetailInfo(TextureAtlas defaultAtlas) {
        detailInfoGroup = new Group();
        detailInfoGroup.setSize(getWidth(), scaleHelper.scale(48));
        this.addActor(detailInfoGroup);

        Image detailBg = new Image(defaultAtlas.findRegion("chat_panel_bg"));
        detailBg.setSize(scaleHelper.scale(-200), scaleHelper.scale(48));
        detailBg.setPosition(detailInfoGroup.getWidth(), 0);
        detailInfoGroup.addActor(detailBg);

        AssetManager assetManager = ClansCore.getInstance().getAssetManager();

        // AssetManager.get throws if the texture has not already been loaded into the core's asset
        // manager, so loading must happen before this view is built.
        scoreIcon = new Image(assetManager.get(TextureUtils.getBigScoreSpritePath(scaleHelper.getFolderName()), Texture.class));
        scaleHelper.setSize(scoreIcon, 32, 32);
        // The style's font colour is white, so each label's setColor tint becomes its visible
        // colour; the five labels share this one style.
        Label.LabelStyle scoreStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);
        scoreLabel = new Label(null, scoreStyle);
        scoreLabel.setColor(COLOR_SCORE);
        scoreLabel.setFontScale(scaleHelper.scaleFont(12));

        scoreLabel.pack();

        // Nine-patch ribbon, tinted below. Every position change is written to the application
        // log.
        scoreBg = new Image(defaultAtlas.createPatch("ribbon")) {
            @Override
            protected void positionChanged() {
                super.positionChanged();
                Gdx.app.log("123", "Cur pos is - " +  getX() + " " + getY());
            }
        };
        scoreBg.setWidth(scaleHelper.scale(117));
        scoreBg.setColor(new Color(0x8D2109FF));
        // Rotating 180 degrees around the left-middle origin makes the ribbon extend leftward from
        // its x position, which is why updateDetailInfoMeasures sets x to the ribbon's own width.
        scoreBg.setOrigin(Align.left);
        scoreBg.rotateBy(180);

        // Add order is draw order, so the ribbon stays behind the score icon and label.
        detailInfoGroup.addActor(scoreBg);
        detailInfoGroup.addActor(scoreIcon);
        detailInfoGroup.addActor(scoreLabel);

        inGameLabel = new Label(null, scoreStyle);
        inGameLabel.setColor(COLOR_INFO);
        inGameLabel.setFontScale(scaleHelper.scaleFont(12));
        inGameLabel.pack();

        detailInfoGroup.addActor(inGameLabel);

        // The description labels hold fixed localized text and are packed only once; the value
        // labels are repacked on every update.
        inGameDescLabel = new Label(l10nHelper.get("CLANS_FEED_IN_GAME"), scoreStyle);
        inGameDescLabel.setColor(COLOR_DESK);
        inGameDescLabel.setFontScale(scaleHelper.scaleFont(12));
        inGameDescLabel.pack();

        detailInfoGroup.addActor(inGameDescLabel);

        leagueLabel = new Label(null, scoreStyle);
        leagueLabel.setColor(COLOR_INFO);
        leagueLabel.setFontScale(scaleHelper.scaleFont(12));
        leagueLabel.pack();

        detailInfoGroup.addActor(leagueLabel);

        leagueDescLabel = new Label(l10nHelper.get("CLANS_FEED_MEMBER_LEAGUE"), scoreStyle);
        leagueDescLabel.setColor(COLOR_DESK);
        leagueDescLabel.setFontScale(scaleHelper.scaleFont(12));
        leagueDescLabel.pack();

        detailInfoGroup.addActor(leagueDescLabel);
    }

    private void createViews(AssetManager assetManager) {
        TextureAtlas defaultAtlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        createBaseInfo();
        createDetailInfo(defaultAtlas);
    }

    /**
     * Picks the largest non-zero unit, for example 0 years, 2 days and 5 hours formats as 2 days.
     * If every unit is zero or less it gives the less-than-a-minute text, and a null diff yields
     * null, which clears the label.
     */
    private String diffToTextString(DateUtils.DateDiff diff) {
        if (diff == null) {
            return null;
        }

        if (diff.years > 0) {
            return l10nHelper.format("CLAN_CHAT_TIME_YEARS", diff.years);
        } else if (diff.days > 0) {
            return l10nHelper.format("CLAN_CHAT_TIME_DAYS", diff.days);
        } else if (diff.hours > 0) {
            return l10nHelper.format("CLAN_CHAT_TIME_HOURS", diff.hours);
        } else if (diff.minutes > 0) {
            return l10nHelper.format("CLAN_CHAT_TIME_MINUTES", diff.minutes);
        } else {
            return l10nHelper.get("CLAN_CHAT_TIME_LESS_MINUTE");
        }
    }

    private boolean isNeedToShowInGameTime() {
        return false;
    }

    private void updateBaseInfoMeasures() {
        // The name height plus 8 is compared with the avatar size of 38. A short name gives a
        // fixed 38+16 = 54 scaled units; a name 50 units tall gives 58 > 38, so the height becomes
        // 50+32 = 82.
        if (nameLabel.getHeight() + scaleHelper.scale(8) > scaleHelper.scale(AVATAR_SIZE)) {
            baseInfoGroup.setHeight(nameLabel.getHeight() + scaleHelper.scale(32));
        } else {
            baseInfoGroup.setHeight(scaleHelper.scale(AVATAR_SIZE) + scaleHelper.scale(16));
        }

        nameLabel.setPosition(scaleHelper.scale(32), baseInfoGroup.getHeight() - scaleHelper.scale(16), Align.topLeft);
    }

    private void updateDetailInfoMeasures() {
        // The in-game value is right-aligned 28 units from the right edge and 10 below the top,
        // and its description sits 2 units under it.
        inGameLabel.setPosition(detailInfoGroup.getWidth() - scaleHelper.scale(28), detailInfoGroup.getHeight() - scaleHelper.scale(10), Align.topRight);
        inGameDescLabel.setPosition(inGameLabel.getX(Align.right), inGameLabel.getY(Align.bottom) - scaleHelper.scale(2), Align.topRight);

        // When in-game time is shown, the league column moves to 99 units from the right so it
        // sits left of the in-game column. Otherwise it takes the slots of the hidden in-game
        // labels.
        if (isNeedToShowInGameTime()) {
            leagueLabel.setPosition(detailInfoGroup.getWidth() - scaleHelper.scale(99), detailInfoGroup.getHeight() - scaleHelper.scale(10), Align.topRight);
            leagueDescLabel.setPosition(leagueLabel.getX(Align.right), leagueLabel.getY(Align.bottom) - scaleHelper.scale(2), Align.topRight);
        } else {
            leagueLabel.setPosition(inGameLabel.getX(Align.right), inGameLabel.getY(Align.top), Align.topRight);
            leagueDescLabel.setPosition(inGameDescLabel.getX(Align.right), inGameDescLabel.getY(Align.top), Align.topRight);
        }

        scoreIcon.setPosition(scaleHelper.scale(32), detailInfoGroup.getHeight() / 2, Align.left);
        // The score label starts 4 units to the right of the icon, and both are vertically centred
        // in the strip.
        scoreLabel.setPosition(scoreIcon.getX(Align.right) + scaleHelper.scale(4), scoreIcon.getY(Align.center), Align.left);
        // The ribbon runs to 12 units past the end of the score text.
        scoreBg.setWidth(scoreLabel.getRight() + scaleHelper.scale(12));

        scoreBg.setOrigin(Align.left);
        // With x equal to the width and the 180-degree rotation, the ribbon spans from the group's
        // left edge to its width. For example, a label ending at 120 gives a width of 132, x of
        // 132 and coverage of 0 to 132.
        scoreBg.setPosition(scoreBg.getWidth(), detailInfoGroup.getHeight() / 2, Align.left);
    }

    private void updateView() {
        // With a null profile the texts are cleared, but the in-game labels keep the visibility
        // set by the last non-null profile.
        if (profile != null) {
            nameLabel.setText(profile.nickname);

            // profile.score must be non-null because toString is called on it; the text is the
            // score followed by the localized unit.
            scoreLabel.setText(String.format("%s %s", profile.score.toString(), l10nHelper.get("CLANS_CLAN_KM")));

            leagueLabel.setText(Integer.toString(profile.league));

            if (isNeedToShowInGameTime()) {
                DateUtils.DateDiff difference = DateUtils.diffFromToCurrent(profile.inGame);

                inGameLabel.setText(diffToTextString(difference));

                inGameLabel.setVisible(true);
                inGameDescLabel.setVisible(true);
            } else {
                inGameLabel.setText(null);

                inGameLabel.setVisible(false);
                inGameDescLabel.setVisible(false);
            }
        } else {
            nameLabel.setText(null);

            scoreLabel.setText(null);
            leagueLabel.setText(null);
            inGameLabel.setText(null);
        }

        // Changing text does not resize a label, so sizes are refreshed here before the layout
        // reads getHeight and getRight.
        nameLabel.setHeight(nameLabel.getPrefHeight());
        scoreLabel.pack();
        leagueLabel.pack();
        inGameLabel.pack();

        updateViewPositionAndVisibility();
    }

    private void updateViewPositionAndVisibility() {
        updateBaseInfoMeasures();
        updateDetailInfoMeasures();

        // The total height is the name area plus the detail strip; the strip is anchored at the
        // bottom and the name area is placed on its top edge.
        setHeight(baseInfoGroup.getHeight() + detailInfoGroup.getHeight());

        detailInfoGroup.setPosition(0, 0, Align.bottomLeft);
        baseInfoGroup.setPosition(0, detailInfoGroup.getY(Align.top), Align.bottomLeft);
    }


    /**
     * The only way to fill or relayout the view; passing null clears the displayed values.
     */
    public void setProfile(PlayerProfile profile) {
        this.profile = profile;
        updateView();
    }

}
