/*
 * Base tab content: a group fixed to the given size at construction, whose dispose does nothing
 * unless a subclass overrides it.
 */
package com.torromex.digga.controller.actors.information.tabControllers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public class InfoTabController extends Group implements Disposable {

    public InfoTabController(float width, float height) {
        super();
        setSize(width, height);
    }

    @Override
    public void dispose() { }

}
