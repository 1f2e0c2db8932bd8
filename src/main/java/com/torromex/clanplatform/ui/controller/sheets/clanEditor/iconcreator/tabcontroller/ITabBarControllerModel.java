/*
 * Gives a tab bar its look: one label style for the active title and another for the rest, along
 * with the bar's sizing choices.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.tabcontroller;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Look of a TabBarController's title row.
 */
public interface ITabBarControllerModel {
    Label.LabelStyle getActiveTitleStyle();

    Label.LabelStyle getNoneActiveTitleStyle();

    float getBarHeight();

    float getTitleFontSize();

    boolean isEqualsTitleWidth();
}
