/*
 * Builds the league header at a fixed scaled size: a nine-patch background, a wrapping league
 * label, and a localized message placed below it. The league label stays empty until updateView is
 * called. updateView reads the current league number from the friends manager state and sets the
 * label text.
 */
package com.torromex.digga.controller.actors.information.league;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;

import java.util.Locale;

class HeaderController extends Group {
    private Label leagueLabel;
    private Label messageLabel;

    HeaderController(AssetManager assetManager) {
        ScaleHelper.setSize(this, 320, 90);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        // Only the middle vertical band stretches, since the left and right insets are 0. The
        // patch is then scaled so its total height matches the scaled value of 77.
        NinePatch bgPatch = new NinePatch(atlas.findRegion("about_tournament_bg"), 0, 0, 76, 76);

        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(77), bgPatch.getTotalHeight());
        bgPatch.scale(scale, scale);

        Image bg = new Image(bgPatch);
        bg.setFillParent(true);
        addActor(bg);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        style.fontColor = new Color(-219754753); // #F2E6CE
        leagueLabel = new Label(null, style);
        leagueLabel.setFontScale(ScaleHelper.scaleFont(18));
        leagueLabel.pack();
        // Wrapping with a fixed width of the header minus 16 lets a long league title break into
        // centred lines.
        leagueLabel.setWrap(true);
        leagueLabel.setWidth(getWidth() - ScaleHelper.scale(16));
        leagueLabel.setPosition(getWidth() / 2f, getHeight() - ScaleHelper.scale(20), Align.top);
        leagueLabel.setAlignment(Align.center);
        addActor(leagueLabel);

        Label.LabelStyle messageStyle = new Label.LabelStyle();
        messageStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        messageStyle.fontColor = new Color(-1501135617);
        messageLabel = new Label(LocalizationManager.get("CLANS_LEAGUE_TITLE"), messageStyle);
        messageLabel.setFontScale(ScaleHelper.scaleFont(10));
        messageLabel.pack();
        messageLabel.setHeight(messageLabel.getPrefHeight());
        // The message's position is computed once from leagueLabel's current y; updateView does
        // not move it.
        messageLabel.setPosition(getWidth() / 2f, leagueLabel.getY() - ScaleHelper.scale(6), Align.top);

        messageLabel.setAlignment(Align.center);

        addActor(messageLabel);
    }

    public void updateView() {
        // Locale.ENGLISH keeps the league number in ASCII digits. For example, league 3 gives "3 "
        // followed by the localized league word.
        leagueLabel.setText(String.format(Locale.ENGLISH, "%d %s",
                CoreManager.getInstance().getFriendsManager().getState().getCurrentLeague(),
                LocalizationManager.get("INFO_TABBAR_LEAGUE")));
    }
}
