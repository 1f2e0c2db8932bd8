/*
 * A fixed-width side sheet filled entirely by the actor that BlackbearsGamesManager generates. The
 * actor is sized once in the constructor to the scaled 280 width and the container's height.
 * updateView is empty, so the content is never rebuilt.
 */
package com.torromex.clanplatform.ui.controller.sheets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.blackbears.BlackbearsGamesManager;
import com.torromex.clanplatform.ui.ClansCore;

public class OtherGamesSheet extends SheetController {
    private static final float WIDTH = 280;

    // region Constructor and protected methods
    protected OtherGamesSheet(SheetContainerController sheetContainerController) {
        super(sheetContainerController);

        // region Other
        // Sheet size
        setSize(ClansCore.getInstance().getScaleHelper().scale(WIDTH), sheetContainerController.getHeight());

        // Table with games list
        Actor blackbearsGamesActor = BlackbearsGamesManager.getInstance().generateActor();
        blackbearsGamesActor.setSize(getWidth(), getHeight());
        addActor(blackbearsGamesActor);
        // endregion
    }

    @Override
    protected void updateView() {

    }
    // endregion
}
