/*
 * Lays an invisible tap target over an actor owned elsewhere for the warehouse-sell tutorial step;
 * each act call copies that actor's size and its position, converted through stage space into this
 * controller's space. The step is reported as shown as soon as the controller is built, and a tap
 * plays a sound, calls closeRequest, invokes the sell event, records completion and plays a
 * completion sound.
 */
package com.torromex.digga.controller.actors.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.tutorial.TutorialManager;

public class AlertTutorialWarehouseSellController extends AlertController {

    private Actor button;
    /**
     * Set by updateView from the alert info and read on every act call, so updateView has to run
     * before the first act.
     */
    private Actor outerActor;

    public AlertTutorialWarehouseSellController(AlertContainerController parent) {
        super(parent);

        setSize(parent.getWidth(), parent.getHeight());

        button = new Actor();
        ScaleHelper.setSize(button, 114, 187);
        // These initial 114x187 bounds last only until the first act, which replaces them with the
        // tracked actor's bounds.
        button.setPosition(getWidth(), ScaleHelper.scale(134), Align.bottomRight);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                AudioHelper.playSound(SoundType.tap);

                closeRequest();
                TutorialManager tutorialManager = CoreManager.getInstance().getTutorialManager();
                // Here the event is invoked before completion is recorded, the reverse of the
                // warehouse-open alert.
                tutorialManager.invokeWarehouseSellEvent();
                tutorialManager.completeWarehouseSell();

                AudioHelper.playSound(SoundType.complete);
            }
        });
        addActor(button);

        // Called during construction, before updateView supplies the tracked actor.
        CoreManager.getInstance().getTutorialManager().warehouseSellShowed();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Keep the invisible button over the highlighted actor
        button.setSize(outerActor.getWidth(), outerActor.getHeight());

        Vector2 localPosition =
                stageToLocalCoordinates(outerActor.localToStageCoordinates(new Vector2(0, 0)));

        button.setPosition(localPosition.x, localPosition.y);
    }

    @Override
    protected void updateView() {
        outerActor = (Actor) getAlert().alertInfo.get(AlertInfo.tutorialActor.key);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
