/*
 * Places a Button drawn with the take-resources region inside a larger square group. The scale
 * helper and atlas are passed in by the caller rather than taken from the core singleton.
 */
package com.torromex.clanplatform.ui.view.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;

public class TakeResourcesButtonController extends Group {

    private IScaleHelper scaleHelper;

    private Button button;

    public TakeResourcesButtonController(IScaleHelper scaleHelper, TextureAtlas atlas) {

        this.scaleHelper = scaleHelper;

        // The group is a scaled 94 units square, which leaves room around the 62-unit button
        // placed inside it.
        scaleHelper.setSize(this, 94f, 94f);

        TextureRegionDrawable imageUp = new TextureRegionDrawable(atlas.findRegion("resource_take_btn"));
        button = new Button(imageUp);
        scaleHelper.setSize(button, 62f, 62f);
        // Centres the button in the group and then lowers it by a scaled 10 units; this relies on
        // the group size set above.
        button.setPosition(getWidth() / 2f, getHeight() / 2f - scaleHelper.scale(10), Align.center);
        addActor(button);

    }

}
