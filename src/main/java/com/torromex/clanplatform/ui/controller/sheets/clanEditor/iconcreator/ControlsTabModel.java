/*
 * Supplies the tab bar's look for the icon editor controls. The active title and the other titles
 * get two styles on the same heavy font, each with a different colour. The model also gives a
 * scaled bar height and title font size, and asks for equal title widths.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.torromex.base.FontManager;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.tabcontroller.ITabBarControllerModel;

public class ControlsTabModel implements ITabBarControllerModel {

    private Label.LabelStyle activeStyle;
    private Label.LabelStyle noneActiveStyle;

    ControlsTabModel() {
        // Both styles share one font, fetched once through the global ClansCore instance, so its
        // resource manager must be ready before this model is built.
        BitmapFont font = ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900);
        // The colour comes from a packed RGBA integer.
        this.activeStyle = new Label.LabelStyle(font, new Color(0x8d2109ff));
        this.noneActiveStyle = new Label.LabelStyle(font, Color.WHITE);
    }

    @Override
    public Label.LabelStyle getActiveTitleStyle() {
        return activeStyle;
    }

    /**
     * The height and the font size are worked out from the scale helper on each call, unlike the
     * styles, which are built once.
     */
    @Override
    public float getBarHeight() {
        return ClansCore.getInstance().getScaleHelper().scale(32);
    }

    @Override
    public Label.LabelStyle getNoneActiveTitleStyle() {
        return noneActiveStyle;
    }

    @Override
    public float getTitleFontSize() {
        return ClansCore.getInstance().getScaleHelper().scaleFont(12f);
    }

    @Override
    public boolean isEqualsTitleWidth() {
        return true;
    }
}
