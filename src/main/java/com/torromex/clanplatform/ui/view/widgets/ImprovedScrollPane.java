package com.torromex.clanplatform.ui.view.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Common base of the clan scroll panes; it takes the same constructors as ScrollPane.
 */
public class ImprovedScrollPane extends ScrollPane {

    public ImprovedScrollPane(Actor widget) {
        super(widget);
    }

    public ImprovedScrollPane(Actor widget, ScrollPaneStyle style) {
        super(widget, style);
    }

    public ImprovedScrollPane(Actor widget, Skin skin) {
        super(widget, skin);
    }

    public ImprovedScrollPane(Actor widget, Skin skin, String styleName) {
        super(widget, skin, styleName);
    }
}
