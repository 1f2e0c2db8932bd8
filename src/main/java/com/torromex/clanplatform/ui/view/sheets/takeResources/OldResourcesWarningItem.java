/*
 * Builds a fixed warning block: one label with the localized disappearance notice, formatted with
 * secondsLeft and wrapped to the given width. The group is made just tall enough for the label
 * plus a scaled gap.
 */
package com.torromex.clanplatform.ui.view.sheets.takeResources;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class OldResourcesWarningItem extends Group {
    private static final float OFFSET = 8f;

    public OldResourcesWarningItem(IScaleHelper scaleHelper, IL10nHelper l10nHelper, int secondsLeft, float width){
        super();

        setWidth(width);

        FontManager fontManager = ClansCore.getInstance().getResourceManager().getFontManager();
        LabelStyle labelStyle = new LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        Label label = new Label(l10nHelper.format("CLANS_RESOURCE_DISAPPEAR_INFO", secondsLeft), labelStyle);
        label.setFontScale(scaleHelper.scaleFont(12f));
        label.pack();
        // Width and wrap are set after pack, and the height is then taken from the preferred
        // height, so it matches the number of wrapped lines at this width.
        label.setWidth(getWidth());
        label.setWrap(true);
        label.setHeight(label.getPrefHeight());
        setHeight(label.getHeight() + scaleHelper.scale(OFFSET));
        // The label's top sits at the group's top, so the scaled OFFSET ends up as padding below
        // it.
        label.setPosition(0, getHeight(), Align.topLeft);
        addActor(label);
    }
}
