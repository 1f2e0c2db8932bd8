/*
 * Wraps one actor in a group of its size, with a nine-patch background behind it that shows only
 * while highlighted. The background is centred and enlarged by the padding.
 */
package com.torromex.clanplatform.ui.view.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

public class HighlightContainer extends Group {

    private Image background;
    private Actor actor;

    private boolean highlighted = false;

    private float horizontalPadding = 0;
    private float verticalPadding = 0;

    public HighlightContainer(NinePatchDrawable background, Actor actor) {
        super();

        this.background = new Image(background);
        this.background.setVisible(false);
        // Added before the wrapped actor so the background draws beneath it.
        addActor(this.background);

        this.actor = actor;
        // Needs the background already created, since the overridden setSize resizes it.
        this.setSize(actor.getWidth(), actor.getHeight());
        addActor(actor);
    }

    public Actor getActor() {
        return actor;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlightPadding(float horizontalPadding, float verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        // Re-applies the current size so new padding reaches the background.
        setSize(getWidth(), getHeight());
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        this.background.setVisible(highlighted);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        // Padding is the total per axis, split by centring: padding 10 on width 100 gives a
        // 110-wide background, 5 past each side.
        background.setSize(width + horizontalPadding, height + verticalPadding);
        background.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }
}
