/*
 * Builds a red button look with no input handling of its own. A nine-patch background is stretched
 * to the caller's width and a scaled height of 44, with white centred text over it. The group
 * copies the background's size, so its bounds cover the shape.
 */
package com.torromex.clanplatform.ui.view.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class RoundedRedButton extends Group {

    private Image background;
    private Label label;

    public RoundedRedButton(String text, float width) {

        IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();

        TextureAtlas atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        background = new Image(atlas.createPatch("rounded_red_button"));
        background.setSize(width, scaleHelper.scale(44));
        addActor(background);

        Label.LabelStyle labelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        label = new Label(text, labelStyle);
        label.setFontScale(scaleHelper.scaleFont(12f));
        label.setAlignment(Align.center, Align.center);
        label.layout();
        label.pack();
        // The group must be sized before the next line, since the label's horizontal centre is
        // taken from getWidth.
        setSize(background.getWidth(), background.getHeight());
        // For example, with a scale of 1 the 44-unit background has its top at 44, so the label's
        // top lands at 30.
        label.setPosition(getWidth() / 2f, background.getTop() - scaleHelper.scale(14), Align.top);
        addActor(background);
        // The label is added last so it is drawn above the red background.
        addActor(label);

    }

}
