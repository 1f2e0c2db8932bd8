package com.torromex.clanplatform.ui.utils.actions;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Factories for the clan actions, pooled like those of Actions.
 */
public final class ActionsExtend {

    private ActionsExtend() {
    }

    /**
     * Scrolls the target ScrollPane from where it stands to the given scroll percents.
     */
    public static ScrollPaneMoveToPercentAction moveScrollPaneToPercent(float percentX, float percentY, float duration) {
        ScrollPaneMoveToPercentAction action = Actions.action(ScrollPaneMoveToPercentAction.class);
        action.setEndScrollPercentX(percentX);
        action.setEndScrollPercentY(percentY);
        action.setDuration(duration);
        return action;
    }
}
