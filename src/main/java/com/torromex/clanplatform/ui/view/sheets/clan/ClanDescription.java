/*
 * Builds a vertical clan profile card. The title and icon sit at the top, followed by a score
 * ribbon, then rows for join conditions, members and age, and donations, then optional local and
 * world ranks and an optional description. Layout runs top-down through the shared cursor
 * nextElementY: each add method places its element with its top at the cursor and moves the cursor
 * below it, so the add methods must run in createViews order. After placement the group height is
 * trimmed to the content, and updatePositions replays the same placement against the new height.
 * setClan, also called by the constructor, clears and rebuilds everything.
 */
package com.torromex.clanplatform.ui.view.sheets.clan;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITimeAntiCheat;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.utils.DateUtils;
import com.torromex.clanplatform.ui.utils.TextUtils;
import com.torromex.clanplatform.ui.utils.TextureUtils;
import com.torromex.clanplatform.ui.view.common.CountryFlag;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.CrossPlatformIconFactory;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Группа элементов, которые отображают описание клана.
 */
public class ClanDescription extends Group {

    /**
     * Card width in unscaled units, which setClan scales for the group. The 186-unit rows equal
     * WIDTH minus 94, that is 280 - 94.
     */
    private static final float WIDTH = 280;

    private Clan clan;

    /**
     * Measured in this group's coordinates, where y grows upward, so the value decreases as rows
     * are added. setClan resets it to 0, and updatePositions rewrites it while re-placing.
     */
    private float nextElementY; // координата y, к которой привязывается следующий добавляемый элемент.

    /**
     * Each element field is null whenever that element was not built for the current clan.
     * updatePositions relies on this to skip missing elements.
     */
    private Label clanTitleLabel; // название клана
    private Actor icon; // иконка клана
    private Group scoreGroup; // score plate
    private Group conditions; // статус и условия вступления
    private Group capacityGroup; // максимум игроков и день основания
    private Group donationInfoGroup; // info about clan donations
    private Group localTopInfoGroup; // top local info
    private Group worldTopInfoGroup; // top world info
    private Label description; // label with clan description

    /**
     * These services are fetched once in the constructor and kept, because setClan rebuilds with
     * them on every call.
     */
    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private CrossPlatformIconFactory iconFactory;
    private ITimeAntiCheat antiCheat;
    private FontManager fontManager;
    private TextureAtlas atlas;

    /**
     * The services must be assigned before setClan, since setClan and every add method read them.
     */
    public ClanDescription(Clan clan) {
        ClansCore core = ClansCore.getInstance();
        scaleHelper = core.getScaleHelper();
        l10nHelper = core.getL10nHelper();
        iconFactory = core.getIconFactory();
        antiCheat = core.getResourceManager().getTimeAntiCheat();
        fontManager = core.getResourceManager().getFontManager();
        atlas = core.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        setClan(clan);
    }

    /**
     * Builds one line from four labels chained left to right, alternating heavy numbers with
     * regular localized text: members over capacity, the players phrase with a trailing comma, the
     * clan's age in whole days, then the days phrase. Each label is packed first so that getRight
     * returns its real width, which sets the next label's x. For example, 12 of 30 members gives
     * "12/30 " before the players text.
     */
    private void addCapacity(Label.LabelStyle heavyStyle, Label.LabelStyle regularStyle) {
        capacityGroup = new Group();
        scaleHelper.setSize(capacityGroup, 186f, 14f);
        capacityGroup.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
        addActor(capacityGroup);

        Label numbersOfMembersLabel = new Label(String.format("%s/%s ", clan.countMembers(), clan.getCapacity()), heavyStyle);
        numbersOfMembersLabel.setFontScale(scaleHelper.scaleFont(12f));
        numbersOfMembersLabel.pack();
        numbersOfMembersLabel.setPosition(0f, capacityGroup.getHeight() / 2f, Align.left);
        capacityGroup.addActor(numbersOfMembersLabel);

        String members = l10nHelper.format("CLANS_CLAN_DESC_PLAYERS", clan.getCapacity());
        members = String.format("%s, ", members);

        Label membersLabel = new Label(members, regularStyle);
        membersLabel.setFontScale(scaleHelper.scaleFont(12f));
        membersLabel.pack();
        membersLabel.setPosition(numbersOfMembersLabel.getRight(), numbersOfMembersLabel.getY());
        capacityGroup.addActor(membersLabel);

        // Age is measured up to antiCheat.getActualTime(), not the device clock, and only the days
        // field of the difference is shown.
        DateUtils.DateDiff dateDiff = DateUtils.diffFromTo(clan.getCreated(), antiCheat.getActualTime());

        Label daysLabel = new Label(String.format("%s ", dateDiff.days), heavyStyle);
        daysLabel.setFontScale(scaleHelper.scaleFont(12f));
        daysLabel.pack();
        daysLabel.setPosition(membersLabel.getRight(), membersLabel.getY());
        capacityGroup.addActor(daysLabel);

        String daysString = l10nHelper.format("CLAN_CHAT_TIME_DAYS", dateDiff.days);
        Label daysStringLabel = new Label(daysString, regularStyle);
        daysStringLabel.setFontScale(scaleHelper.scaleFont(12f));
        daysStringLabel.pack();
        daysStringLabel.setPosition(daysLabel.getRight(), daysLabel.getY());
        capacityGroup.addActor(daysStringLabel);

        // Top-left alignment leaves the row's bottom edge at getY(), so the cursor moves 4 scaled
        // units below that edge.
        nextElementY = capacityGroup.getY() - scaleHelper.scale(4);
    }

    /**
     * Centred horizontally with its top at the cursor. Unlike the rows, the cursor ends exactly at
     * the label's bottom with no gap, so after createViews trims the height the description meets
     * the card's bottom edge.
     */
    private void addClanDescription(Label.LabelStyle regularStyle) {

        description = new Label(TextUtils.wrapString(clan.getDescription(), 28), regularStyle);
        description.setFontScale(scaleHelper.scaleFont(15f));
        description.pack();
        description.setPosition(getWidth() / 2f, nextElementY, Align.top);
        addActor(description);

        nextElementY = description.getY();
    }

    /**
     * Pinned by its top-right corner, 8 scaled units in from the card's top-right corner. It does
     * not move the cursor, so the rows below start from the score plate, not from the icon.
     */
    private void addClanIcon() {
        icon = iconFactory.build(clan).getActor();
        icon.setPosition(getWidth() - scaleHelper.scale(8),
                getHeight() - scaleHelper.scale(8), Align.topRight);
        addActor(icon);
    }

    /**
     * Uses the heavy font in its own colour, with the top-left corner 32 units right and 16 units
     * down from the card's top. It sets no cursor value; addScorePlate reads the title's y
     * directly, so this method must run first.
     */
    private void addClanTitle() {
        Label.LabelStyle titleLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0x8d2109ff));
        clanTitleLabel = new Label(TextUtils.wrapString(clan.getTitle(), 20), titleLabelStyle);
        clanTitleLabel.setFontScale(scaleHelper.scaleFont(18f));
        clanTitleLabel.pack();
        clanTitleLabel.setPosition(scaleHelper.scale(32), getHeight() - scaleHelper.scale(16), Align.topLeft);
        addActor(clanTitleLabel);
    }

    /**
     * Builds the join-conditions row: the public or private text, the minimum score when there is
     * one, and a lock icon for private clans.
     */
    private void addConditions(Label.LabelStyle heavyStyle, Label.LabelStyle regularStyle) {

        conditions = new Group();
        scaleHelper.setSize(conditions, 186f, 14f);
        conditions.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
        addActor(conditions);

        String blockConditionsStr;
        if (clan.isPublic()) {
            blockConditionsStr = l10nHelper.get("CLANS_PUBLIC_INFO");
        } else {
            blockConditionsStr = l10nHelper.get("CLANS_PRIVATE_INFO");
        }

        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 0.00 would not equal ZERO, while compareTo treats any zero as zero. When the requirement
        // is nonzero, the public/private text becomes the argument of the score-from phrase.
        if (clan.getJoinRequirement().compareTo(BigDecimal.ZERO) != 0) {
            blockConditionsStr = l10nHelper.format("CLANS_CLAN_SCORE_FROM", blockConditionsStr);
        }

        Label typeLabel = new Label(blockConditionsStr, regularStyle);
        typeLabel.setFontScale(scaleHelper.scaleFont(12f));
        typeLabel.pack();
        typeLabel.setPosition(0f, conditions.getHeight() / 2f, Align.left);
        conditions.addActor(typeLabel);

        Label minJoinRequirement = new Label(String.valueOf(clan.getJoinRequirement()), heavyStyle);
        minJoinRequirement.setFontScale(scaleHelper.scaleFont(12f));
        minJoinRequirement.pack();
        minJoinRequirement.setPosition(typeLabel.getRight(), typeLabel.getY());
        // The number label is always added and positioned, but it is shown only for a nonzero
        // requirement, using the same test as above.
        minJoinRequirement.setVisible(clan.getJoinRequirement().compareTo(BigDecimal.ZERO) != 0);
        conditions.addActor(minJoinRequirement);

        Image lockIcon = new Image(atlas.findRegion("lock_icon"));
        lockIcon.setColor(new Color(0x8d2109ff));
        scaleHelper.setSize(lockIcon, 8f, 12f);
        // The lock sits 4 units past the requirement label's right edge and is centred on that
        // label's height.
        lockIcon.setPosition(minJoinRequirement.getRight() + scaleHelper.scale(4), minJoinRequirement.getY(Align.center), Align.left);

        // Only private clans keep the lock visible.
        if (clan.isPublic()) {
            lockIcon.setVisible(false);
        }

        conditions.addActor(lockIcon);

        nextElementY = conditions.getY() - scaleHelper.scale(4);
    }

    /**
     * One row showing the clan's donation rate followed by the localized per-day suffix.
     */
    private void addDonationInfo(Label.LabelStyle heavyStyle, Label.LabelStyle regularStyle) {
        donationInfoGroup = new Group();
        scaleHelper.setSize(donationInfoGroup, WIDTH - 94f, 14f);
        donationInfoGroup.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
        addActor(donationInfoGroup);

        float donationRate = clan.getDonationRate();

        // %.0f rounds to a whole number, so 12.6 becomes "13 ". Locale.ENGLISH keeps the digits
        // independent of the device locale, and the trailing space separates the number from the
        // suffix.
        Label donationRateLabel = new Label(String.format(Locale.ENGLISH, "%.0f ", donationRate), heavyStyle);
        donationRateLabel.setFontScale(scaleHelper.scaleFont(12f));
        donationRateLabel.pack();
        donationRateLabel.setPosition(0f, donationInfoGroup.getHeight() / 2f, Align.left);
        donationInfoGroup.addActor(donationRateLabel);

        String suffix = l10nHelper.get("CLANS_INFO_DONATE_PER_DAY");

        Label suffixLabel = new Label(suffix, regularStyle);
        suffixLabel.setFontScale(scaleHelper.scaleFont(12f));
        suffixLabel.pack();
        suffixLabel.setPosition(donationRateLabel.getRight(), donationRateLabel.getY());
        donationInfoGroup.addActor(suffixLabel);

        nextElementY = donationInfoGroup.getY() - scaleHelper.scale(4);
    }

    /**
     * Called only when localPlace is positive. Shows "#place ", then the localized ranking text,
     * then a 24x16 country flag placed 4 units to the right and centred vertically on the text.
     */
    private void addLocalTopInfo(Label.LabelStyle heavyStyle, Label.LabelStyle regularStyle) {
        localTopInfoGroup = new Group();
        scaleHelper.setSize(localTopInfoGroup, WIDTH - 94f, 14f);
        localTopInfoGroup.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
        addActor(localTopInfoGroup);

        Label localPlaceNumbersLabel = new Label(String.format("#%s ", clan.getLocalPlace()), heavyStyle);
        localPlaceNumbersLabel.setFontScale(scaleHelper.scaleFont(12f));
        localPlaceNumbersLabel.pack();
        localPlaceNumbersLabel.setPosition(0f, localTopInfoGroup.getHeight() / 2f, Align.left);
        localTopInfoGroup.addActor(localPlaceNumbersLabel);

        String localPlaceStr = l10nHelper.get("CLANS_CLAN_TOP_PLACE_TEXT");

        Label localPlaceStringLabel = new Label(localPlaceStr, regularStyle);
        localPlaceStringLabel.setFontScale(scaleHelper.scaleFont(12f));
        localPlaceStringLabel.pack();
        localPlaceStringLabel.setPosition(localPlaceNumbersLabel.getRight(), localPlaceNumbersLabel.getY());
        localTopInfoGroup.addActor(localPlaceStringLabel);

        CountryFlag flag = new CountryFlag(clan.getCountry());
        scaleHelper.setSize(flag, 24f, 16f);
        flag.setPosition(localPlaceStringLabel.getRight() + scaleHelper.scale(4), localPlaceStringLabel.getY(Align.center), Align.left);
        localTopInfoGroup.addActor(flag);

        nextElementY = localTopInfoGroup.getY() - scaleHelper.scale(4);
    }

    /**
     * Ribbon row starting at the card's left edge, placed 4 units below the title's bottom.
     * Because it reads clanTitleLabel, addClanTitle must run before it.
     */
    private void addScorePlate() {
        scoreGroup = new Group();
        scaleHelper.setSize(scoreGroup, 150f, 32f);
        scoreGroup.setPosition(0f, clanTitleLabel.getY() - scaleHelper.scale(4), Align.topLeft);
        addActor(scoreGroup);

        AssetManager assetManager = ClansCore.getInstance().getAssetManager();
        // AssetManager.get throws if the texture at this path is not already loaded. The path
        // depends on the scale helper's folder name.
        Image imageScore = new Image(assetManager.get(TextureUtils.getBigScoreSpritePath(scaleHelper.getFolderName()), Texture.class));
        scaleHelper.setSize(imageScore, 32f, 32f);
        imageScore.setPosition(scaleHelper.scale(32), scoreGroup.getHeight() / 2f, Align.left);

        // current clan km
        Label.LabelStyle labelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0xebd677ff));
        Label scoreLabel = new Label(String.format("%s %s", clan.getScore().toString(), l10nHelper.get("CLANS_CLAN_KM")), labelStyle);
        scoreLabel.setFontScale(scaleHelper.scaleFont(12f));
        scoreLabel.pack();
        scoreLabel.setPosition(imageScore.getRight() + scaleHelper.scale(4), imageScore.getY(Align.center), Align.left);

        Image scorePlate = new Image(atlas.createPatch("ribbon"));
        // The ribbon grows with the text: 80 scaled units plus the packed score label's width. The
        // label must therefore be packed before this line.
        scorePlate.setWidth(scaleHelper.scale(80) + scoreLabel.getWidth());
        scorePlate.setColor(new Color(0x8d2109ff));
        // The origin is set after the width, so the 180-degree turn pivots on the ribbon's final
        // centre and the ribbon stays in place, just flipped.
        scorePlate.setOrigin(Align.center);
        scorePlate.rotateBy(180);
        scorePlate.setPosition(0, scoreGroup.getHeight() / 2, Align.left);

        // Children are added in this order so the ribbon draws behind the icon and the text.
        scoreGroup.addActor(scorePlate);
        scoreGroup.addActor(imageScore);
        scoreGroup.addActor(scoreLabel);

        // An 8-unit gap separates the ribbon from the first text row.
        nextElementY = scoreGroup.getY() - scaleHelper.scale(8);
    }

    /**
     * Called only for a positive world place. Shows "#place " and the localized world-rank text,
     * then leaves a 16-unit gap, larger than the other rows use, before the description.
     */
    private void addWorldTopInfo(Label.LabelStyle heavyStyle, Label.LabelStyle regularStyle) {
        // place in world top
        worldTopInfoGroup = new Group();
        scaleHelper.setSize(worldTopInfoGroup, 186f, 14f);
        worldTopInfoGroup.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
        addActor(worldTopInfoGroup);

        Label numbersOfPlaceMembers = new Label(String.format("#%s ", clan.getWorldPlace()), heavyStyle);
        numbersOfPlaceMembers.setFontScale(scaleHelper.scaleFont(12f));
        numbersOfPlaceMembers.pack();
        numbersOfPlaceMembers.setPosition(0f, worldTopInfoGroup.getHeight() / 2f, Align.left);
        worldTopInfoGroup.addActor(numbersOfPlaceMembers);

        String worldPlaceStr = l10nHelper.get("CLANS_CLAN_WORLD_TOP_PLACE_TEXT");

        Label worldPlaceLabel = new Label(worldPlaceStr, regularStyle);
        worldPlaceLabel.setFontScale(scaleHelper.scaleFont(12f));
        worldPlaceLabel.pack();
        worldPlaceLabel.setPosition(numbersOfPlaceMembers.getRight(), numbersOfPlaceMembers.getY());
        worldTopInfoGroup.addActor(worldPlaceLabel);

        nextElementY = worldTopInfoGroup.getY() - scaleHelper.scale(16);
    }

    /**
     * Order matters here. The title comes before the score plate, which reads it, and the rows
     * follow in top-to-bottom order, each starting at the cursor left by the previous one.
     */
    private void createViews() {
        addClanTitle();
        addClanIcon();
        addScorePlate();

        // Both styles share one color.
        Label.LabelStyle heavyStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0x382e28ff));

        Label.LabelStyle regularStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500),
                new Color(0x382e28ff));

        addConditions(heavyStyle, regularStyle);
        addCapacity(heavyStyle, regularStyle);
        addDonationInfo(heavyStyle, regularStyle);

        // A zero or negative place skips the row entirely and leaves its field null, so
        // updatePositions skips it too.
        if (clan.getLocalPlace() > 0) {
            addLocalTopInfo(heavyStyle, regularStyle);
        }

        if (clan.getWorldPlace() > 0) {
            addWorldTopInfo(heavyStyle, regularStyle);
        }

        // An empty description adds no label.
        if (clan.getDescription().length() != 0) {
            addClanDescription(regularStyle);
        }

        // Trims the height to the content. The cursor now sits at the lowest element's bottom,
        // less its gap, measured against the full game height; subtracting it removes the unused
        // space below. For example, height 640 with the cursor at 200 gives 440. The children have
        // not moved, so updatePositions must re-place them against the new top.
        setHeight(getHeight() - nextElementY);
        updatePositions();
    }

    /**
     * После изменения размеров элементов привязанных к размеру экрана нужно обновить их позиции на экране.
     */
    private void updatePositions() {
        // Repeats the add methods' placement rules with the same offsets, gaps and order, so the
        // cursor steps down identically. Any gap changed in an add method has to be mirrored here.
        if (clanTitleLabel != null) {
            clanTitleLabel.setPosition(scaleHelper.scale(32), getHeight() - scaleHelper.scale(16), Align.topLeft);
        }
        if (icon != null) {
            icon.setPosition(getWidth() - scaleHelper.scale(8), getHeight() - scaleHelper.scale(8), Align.topRight);
        }
        if (scoreGroup != null) {
            // clanTitleLabel is read without a null check; createViews always builds it before
            // scoreGroup.
            scoreGroup.setPosition(0f, clanTitleLabel.getY() - scaleHelper.scale(4), Align.topLeft);
            nextElementY = scoreGroup.getY() - scaleHelper.scale(8);
        }
        if (conditions != null) {
            conditions.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
            nextElementY = conditions.getY() - scaleHelper.scale(4);
        }
        if (capacityGroup != null) {
            capacityGroup.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
            nextElementY = capacityGroup.getY() - scaleHelper.scale(4);
        }
        if (donationInfoGroup != null) {
            donationInfoGroup.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
            nextElementY = donationInfoGroup.getY() - scaleHelper.scale(4);
        }
        if (localTopInfoGroup != null) {
            localTopInfoGroup.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
            nextElementY = localTopInfoGroup.getY() - scaleHelper.scale(4);
        }
        if (worldTopInfoGroup != null) {
            worldTopInfoGroup.setPosition(scaleHelper.scale(32), nextElementY, Align.topLeft);
            nextElementY = worldTopInfoGroup.getY() - scaleHelper.scale(16);
        }
        // The description does not update the cursor, because nothing follows it.
        if (description != null) {
            description.setPosition(getWidth() / 2f, nextElementY, Align.top);
        }
    }

    /**
     * Пересоздание всех компонентов на экране после изменения {@link Clan Clan}.
     *
     * @param clan {@link Clan Clan}
     */
    public void setClan(Clan clan) {
        // Removes the previous elements. The fields are nulled next so that updatePositions and
        // the optional rows reflect only the new clan.
        clearChildren();

        icon = null;
        clanTitleLabel = null;
        scoreGroup = null;
        conditions = null;
        capacityGroup = null;
        donationInfoGroup = null;
        localTopInfoGroup = null;
        worldTopInfoGroup = null;
        description = null;

        this.clan = clan;
        nextElementY = 0f;

        // resize this
        setSize(scaleHelper.scale(WIDTH), scaleHelper.getGameHeight());

        createViews();
    }
}
