/*
 * Builds one row of a clan ranking: the clan icon, the place number, the wrapped title, a score
 * with a localized suffix, the member count against capacity, and a country image. Everything is
 * created and positioned once in the constructor from the given clan and place; no setters change
 * it afterwards. Each element is placed relative to the one before it, so the layout is a chain of
 * positions. Rows built with highlighting also get marker strips just outside their left edge,
 * which differ for places 1, 2 and 3.
 */
package com.torromex.clanplatform.ui.view.sheets.clanTop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.utils.TextUtils;
import com.torromex.clanplatform.ui.utils.TextureUtils;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.CrossPlatformIconFactory;

import java.util.HashMap;
import java.util.Map;

public class ClanTopItem extends Group {
    private static Map<Long, Drawable> clanIcons = new HashMap<>();

    private static final float WIDTH = 280f;
    private static final float HEIGHT = 102f;

    private CrossPlatformIconFactory iconFactory;

    private boolean highlightPlace = false;
    private Clan clan;
    private long place;
    private Actor iconActor;
    private Label placeLabel;
    private Image country;
    private Label title;
    private Image scoreIcon;
    private Label score;
    private Image capacityIcon;
    private Label capacity;

    /**
     * Delegates with highlighting turned off.
     */
    public ClanTopItem(Clan clan, long place, CrossPlatformIconFactory iconFactory) {
        this(clan, place, false, iconFactory);
    }

    public ClanTopItem(Clan clan, long place, boolean hightlightPlace, CrossPlatformIconFactory iconFactory) {
        this.iconFactory = iconFactory;

        // With a null clan, no child actors are created and the size is never set, so the row
        // stays empty.
        if(clan != null) {
            this.clan = clan;
            this.place = place;
            this.highlightPlace = hightlightPlace;
            initializeViews();
        }
    }

    private void initializeViews() {
        IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();
        IL10nHelper l10nHelper = ClansCore.getInstance().getL10nHelper();
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();
        TextureAtlas atlas = textureHelper.getDefaultAtlas();

        // The unscaled 280x102 size goes through scaleHelper, and all later positions are computed
        // from this scaled size.
        scaleHelper.setSize(this, WIDTH, HEIGHT);

        // The icon's left-centre point is 32 scaled units in from the left and centred vertically;
        // the other elements are positioned from it.
        iconActor = iconFactory.build(clan).getActor();
        iconActor.setPosition(scaleHelper.scale(32),
                            getHeight() / 2, Align.left);
        addActor(iconActor);

        Label.LabelStyle headerStyle = new Label.LabelStyle(
                        ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                        new Color(0xacb6b4ff));

        placeLabel = new Label(String.valueOf(place), headerStyle);
        placeLabel.setFontScale(scaleHelper.scaleFont(12f));
        placeLabel.pack();
        // The place number's top-right corner sits 4 scaled units left of the icon and 20 below
        // the row's top, so longer numbers grow leftward.
        placeLabel.setPosition(iconActor.getX() - scaleHelper.scale(4),
                            getHeight() - scaleHelper.scale(20),
                            Align.topRight);
        addActor(placeLabel);

        country = new Image();

        Label.LabelStyle regularStyle = new Label.LabelStyle(
                        ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                        new Color(0x382e28ff));

        // The title uses a fixed 156-unit width with wrapping turned on, so long titles take
        // several lines.
        title = new Label(TextUtils.wrapString(clan.getTitle(), 20), regularStyle);
        title.setFontScale(scaleHelper.scaleFont(12f));
        title.setWrap(true);
        title.setWidth(scaleHelper.scale(156));
        // The height is set to the wrapped text's preferred height so that top-left anchoring
        // keeps every line below the anchor point.
        title.setHeight(title.getPrefHeight());
        title.setPosition(iconActor.getRight() + scaleHelper.scale(8),
                            getHeight() - scaleHelper.scale(16),
                            Align.topLeft);
        addActor(title);

        scoreIcon = new Image(ClansCore.getInstance().getAssetManager()
                .get(TextureUtils.getSmallScoreSpritePath(scaleHelper.getFolderName()), Texture.class));
        scaleHelper.setSize(scoreIcon, 16, 16);
        // After top-left positioning, title.getY() is the title's bottom edge, so the score row
        // moves down as the title gains lines.
        scoreIcon.setPosition(iconActor.getRight() + scaleHelper.scale(8),
                            title.getY() - scaleHelper.scale(4),
                            Align.topLeft);
        addActor(scoreIcon);

        Label.LabelStyle scoreStyle = new Label.LabelStyle(
                        ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                        new Color(0xacb6b4ff));

        // The score and the localized "CLANS_CLAN_KM" string are joined with a space; for example,
        // a score of 1500 becomes "1500 " followed by that text.
        score = new Label(String.format("%s %s", String.valueOf(clan.getScore()),
                                                 l10nHelper.get("CLANS_CLAN_KM")),
                                                    scoreStyle);
        score.setFontScale(scaleHelper.scaleFont(12f));
        score.pack();
        score.setPosition(scoreIcon.getRight() + scaleHelper.scale(4),
                            scoreIcon.getY(Align.center),
                            Align.left);
        addActor(score);

        capacityIcon = new Image(atlas.findRegion("capacity_icon"));
        // The x positions chain rightward: score icon, then score text, then capacity icon 8 units
        // after the score's right edge, then capacity text. A wider score shifts the whole
        // capacity group.
        capacityIcon.setPosition(score.getRight() + scaleHelper.scale(8),
                            score.getY(Align.center),
                            Align.left);
        addActor(capacityIcon);

        // Shows the member count over the capacity, for example "12/30".
        capacity = new Label(String.format("%s/%s",
                                        clan.countMembers(),
                                        clan.getCapacity()),
                                            scoreStyle);
        capacity.setFontScale(scaleHelper.scaleFont(12f));
        capacity.pack();
        capacity.setPosition(capacityIcon.getRight() + scaleHelper.scale(4),
                            capacityIcon.getY(Align.center),
                            Align.left);
        addActor(capacity);

        scaleHelper.setSize(country, 24, 16);
        // The country image's right-centre point sits 33 scaled units from the row's right edge,
        // on the capacity row's vertical centre.
        country.setPosition(getWidth() - scaleHelper.scale(33),
                            capacity.getY(Align.center),
                            Align.right);
        addActor(country);

        // Marks for places 1 to 3 are anchored by their right edge at x=0, so they draw outside
        // the row on its left. Marks are disabled for touch so they never take input meant for the
        // row.
        if(highlightPlace) {
            if(place == 1) {
                Image placeMark = new Image(atlas.createPatch("clan_reward_place_mark"));
                placeMark.setColor(new Color(0xffd248ff));
                placeMark.setSize(scaleHelper.scale(10), getHeight());
                placeMark.setPosition(0, getHeight() / 2, Align.right);
                placeMark.setTouchable(Touchable.disabled);
                addActor(placeMark);
            } else if(place == 2) {
                Image placeMark = new Image(textureHelper.white());
                placeMark.setColor(new Color(0xeaa23eff));
                placeMark.setSize(scaleHelper.scale(10), -getHeight());
                placeMark.setPosition(0, getHeight() / 2, Align.right);
                placeMark.setTouchable(Touchable.disabled);
                addActor(placeMark);
            } else if(place == 3) {
                Image placeMark = new Image(atlas.createPatch("clan_reward_place_mark"));
                placeMark.setColor(new Color(0xc54f2eff));
                placeMark.setSize(scaleHelper.scale(10), getHeight());
                // With scaleY=-1 and the bottom-right corner placed at the row's top, the strip
                // draws downward and covers the row's height upside down.
                placeMark.setScaleY(-1.0f);
                placeMark.setPosition(0, getHeight(), Align.bottomRight);
                placeMark.setTouchable(Touchable.disabled);
                addActor(placeMark);
            }

            // The thin 2-unit strip is added for every highlighted row, including places above 3
            // that get no coloured mark.
            Image fadedPlaceMark = new Image(textureHelper.white());
            fadedPlaceMark.setColor(new Color(0x382e2833));
            fadedPlaceMark.setSize(scaleHelper.scale(2), getHeight());
            fadedPlaceMark.setPosition(0, getHeight() / 2, Align.right);
            fadedPlaceMark.setTouchable(Touchable.disabled);
            addActor(fadedPlaceMark);
        }
    }
}
