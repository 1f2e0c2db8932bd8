/*
 * Apps tab content: a games actor obtained from the shared games manager, stretched to the tab's
 * size, and handed back to that manager when the controller is disposed.
 */
package com.torromex.digga.controller.actors.information.tabControllers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.blackbears.BlackbearsGamesManager;

public class AppsTabController extends InfoTabController {
    Actor gamesActor;

    public AppsTabController(float width, float height) {
        super(width, height);

        gamesActor = BlackbearsGamesManager.getInstance().generateActor();
        gamesActor.setSize(getWidth(), getHeight());

        addActor(gamesActor);
    }

    @Override
    public void dispose() {
        super.dispose();

        BlackbearsGamesManager.getInstance().returnActor(gamesActor);
    }
}
