/*
 * Shows a player's clan status in a panel that is either a localized "not in clan" message or the
 * clan's title, country flag and icon. The constructor builds both alternatives once as full-size
 * groups stacked in the same place. setClan then chooses which group is visible, refills the clan
 * widgets and recomputes the panel height. Until setClan is first called, both groups are visible
 * together.
 */
package com.torromex.clanplatform.ui.view.sheets.user;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.view.common.CountryFlag;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.ClanIconBuilder;

public class PlayerClanInfoView extends Group {

    /**
     * Unscaled design height. The constructor scales it, and both child groups copy the resulting
     * size, so the panel size must be set before createViews runs.
     */
    private static final float HEIGHT = 104;

    private Label nameLabel;
    private CountryFlag flagImage;
    private Actor clanIcon;
    private Group inClanGroup;
    private Group notInClanGroup;

    private Clan clan;

    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private FontManager fontManager;
    private ClanIconBuilder clanIconBuilder;

    /**
     * width is used as given, in screen units, while the height comes from scaling HEIGHT; the
     * helpers are resolved first because setSize and createViews depend on them.
     */
    public PlayerClanInfoView(float width) {
        ClansCore core = ClansCore.getInstance();
        scaleHelper = core.getScaleHelper();
        l10nHelper = core.getL10nHelper();
        fontManager = ClansCore.getInstance().getResourceManager().getFontManager();
        setSize(width, scaleHelper.scale(HEIGHT));

        clanIconBuilder = new ClanIconBuilder(scaleHelper);

        createViews();
    }

    private void createInClanGroup() {
        inClanGroup = new Group();
        inClanGroup.setSize(getWidth(), getHeight());

        this.addActor(inClanGroup);

        Label.LabelStyle nameLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x232C3DFF));
        // The label starts empty. It is packed, then given a fixed 136-unit wrapping width so long
        // titles break into lines; its real height is set in updateView once text exists.
        nameLabel = new Label(null, nameLabelStyle);
        nameLabel.setFontScale(scaleHelper.scaleFont(15));
        nameLabel.pack();
        nameLabel.setWidth(scaleHelper.scale(136));
        nameLabel.setWrap(true);
        nameLabel.setAlignment(Align.topLeft);

        inClanGroup.addActor(nameLabel);

        ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        // The flag is added unpositioned; updateView places it under the name each time a clan is
        // set.
        flagImage = new CountryFlag();
        scaleHelper.setSize(flagImage, 24, 16);

        inClanGroup.addActor(flagImage);
    }

    private void createNotInClanGroup() {
        notInClanGroup = new Group();
        notInClanGroup.setSize(getWidth(), getHeight());
        addActor(notInClanGroup);

        Label.LabelStyle notInLabelStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382E2864));
        Label notInLabel = new Label(l10nHelper.get("CLANS_NOT_IN_CLAN"), notInLabelStyle);
        notInLabel.setFontScale(scaleHelper.scaleFont(15));
        notInLabel.pack();
        // Centred horizontally, with its top edge 15 scaled units below the top of the group.
        notInLabel.setPosition(notInClanGroup.getWidth() / 2, notInClanGroup.getHeight() - scaleHelper.scale(15), Align.top);

        notInClanGroup.addActor(notInLabel);
    }

    private void createViews() {
        createNotInClanGroup();
        // The in-clan group is added last, so it draws above the message group; both cover the
        // whole panel.
        createInClanGroup();
    }

    /**
     * Both groups are sized to the panel at creation, so the height stays at the scaled HEIGHT
     * whichever one is visible.
     */
    private void updateMeasure() {
        if (inClanGroup.isVisible()) {
            setHeight(inClanGroup.getHeight());
        } else if (notInClanGroup.isVisible()) {
            setHeight(notInClanGroup.getHeight());
        } else {
            setHeight(0);
        }
    }

    private void updateView() {
        if (clan == null) {
            inClanGroup.setVisible(false);
            notInClanGroup.setVisible(true);
        } else {
            notInClanGroup.setVisible(false);
            inClanGroup.setVisible(true);

            nameLabel.setText(clan.getTitle());
            // Height is reset to the preferred height after the text changes, so a wrapped title
            // keeps all its lines and the top-left anchoring below puts its top edge 16 units
            // under the group top.
            nameLabel.setHeight(nameLabel.getPrefHeight());
            nameLabel.setPosition(scaleHelper.scale(32), inClanGroup.getHeight() - scaleHelper.scale(16), Align.topLeft);

            // getY is the name label's bottom edge, so the flag's top sits 4 units below the last
            // line of the title and moves down as the title wraps.
            flagImage.setPosition(scaleHelper.scale(32), nameLabel.getY() - scaleHelper.scale(4), Align.topLeft);

            // The previous icon is detached before a new one is built, so repeated setClan calls
            // leave a single icon in the group.
            if (clanIcon != null) {
                clanIcon.remove();
            }

            clanIcon = ClansCore.getInstance().getIconFactory().build(clan).getActor();
            // The icon is anchored by its top-right corner, 32 units in from the right edge and 11
            // down from the top.
            clanIcon.setPosition(inClanGroup.getWidth() - scaleHelper.scale(32), inClanGroup.getHeight() - scaleHelper.scale(11), Align.topRight);
            inClanGroup.addActor(clanIcon);

            flagImage.setCountry(clan.getCountry());
        }
    }

    public void setClan(Clan clan) {
        this.clan = clan;
        updateView();
        updateMeasure();
    }
}
