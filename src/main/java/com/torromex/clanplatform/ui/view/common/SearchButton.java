/*
 * Builds a square search button look with no input handling. A shadowed nine-patch background
 * fills the group, and a search icon is centred horizontally near its top. Every size passes
 * through the shared scale helper.
 */
package com.torromex.clanplatform.ui.view.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class SearchButton extends Group {

    private static final float WIDTH = 62f;
    private static final float HEIGHT = 62f;

    public SearchButton() {

        IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();

        TextureAtlas atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        // Init sizes
        scaleHelper.setSize(this, WIDTH, HEIGHT);

        Image background = new Image(atlas.createPatch("white_shadowed_button"));
        // The background gets the group's own scaled size, so its centre and top line up with the
        // group's.
        scaleHelper.setSize(background, WIDTH, HEIGHT);
        addActor(background);

        Image searchIcon = new Image(atlas.findRegion("search_icon"));
        // The icon keeps its region's natural size, and its top is placed a scaled 12 units below
        // the background's top.
        searchIcon.setPosition(background.getX(Align.center), background.getTop() - scaleHelper.scale(12), Align.top);
        addActor(searchIcon);

    }

}
