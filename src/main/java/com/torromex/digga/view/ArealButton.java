package com.torromex.digga.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

/**
 * A button drawn over a larger background area, e.g. a rotating glow. The group takes the
 * background's size, centres both actors in it and scales about its middle. Only the children take
 * touches, so the caller decides which of them reacts.
 */
public class ArealButton extends Group {

    public ArealButton(Actor background, Actor content) {
        setTouchable(Touchable.childrenOnly);
        setSize(background.getWidth(), background.getHeight());
        setOrigin(Align.center);

        background.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        content.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        addActor(background);
        addActor(content);
    }
}
