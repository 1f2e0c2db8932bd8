/*
 * A 32 by 32 group, sized through the given scale helper, that shows the symbol-control image over
 * its whole area and passes each click to the handler it was given.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.symbol;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torromex.base.interfaces.IScaleHelper;

/**
 * Button on the icon page that asks for a typed symbol. It is sized in its constructor, so the
 * page can place it at once.
 */
public class SymbolInputController extends Group {
    private static final float WIDTH = 32f;
    private static final float HEIGHT = 32f;

    private ClickHandler clickHandler;

    public SymbolInputController(TextureAtlas atlas, IScaleHelper scaleHelper, ClickHandler clickHandler) {
        this.clickHandler = clickHandler;

        // The size is set before the image is added, and setFillParent makes the image take this
        // group's size when it is laid out.
        scaleHelper.setSize(this, WIDTH, HEIGHT);

        Image image = new Image(atlas.findRegion("pic_control_symbol"));
        image.setFillParent(true);
        addActor(image);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The base call keeps ClickListener's own press tracking; the handler runs after
                // it, once for each completed click.
                super.clicked(event, x, y);
                SymbolInputController.this.clickHandler.onClick();
            }
        });
    }

    public interface ClickHandler {
        void onClick();
    }
}
