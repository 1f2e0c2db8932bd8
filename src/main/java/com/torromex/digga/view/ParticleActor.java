/*
 * Wraps a ParticleEffect as a scene2d actor: act advances the effect by the frame time multiplied
 * by timeCoefficient and, between start and stop, restarts it whenever it completes so it loops.
 * Moving the actor moves the effect to the actor's centre in parent coordinates, and draw renders
 * it with the actor's batch.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.common.ScaleHelper;

/**
 * Actor for particle drawing
 */

public class ParticleActor extends Actor {
    private ParticleEffect particleEffect;

    private boolean isPlay = false;
    private float timeCoefficient = 1f;
    private float effectScale = 1f;


    public ParticleActor(ParticleEffect particleEffect) {
        this.particleEffect = particleEffect;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The effect is still updated after stop, so particles already emitted run out instead of
        // freezing.
        if (isPlay && particleEffect.isComplete()) {
            particleEffect.start();
        }

        particleEffect.update(delta * timeCoefficient);
    }

    public void allowCompletion() {
        particleEffect.allowCompletion();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        ScaleHelper.setSize(this, 4f, 4f);

        particleEffect.draw(batch);
    }

    public float getTimeCoefficient() {
        return timeCoefficient;
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();

        Vector2 worldPosition = localToParentCoordinates(new Vector2(getWidth() / 2f, getHeight() / 2f));
        particleEffect.setPosition(worldPosition.x, worldPosition.y);
    }

    public void setContinous(boolean continous) {
        for (ParticleEmitter emitter : particleEffect.getEmitters()) {
            emitter.setContinuous(continous);
        }
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);

        // scaleEffect multiplies the current particle scale, so only the ratio to the last applied
        // scale is passed: going from 2 to 3 scales by 1.5, leaving the effect at 3 in total.
        particleEffect.scaleEffect(scale / effectScale);
        effectScale = scale;
    }

    public void setTimeCoefficient(float timeCoefficient) {
        this.timeCoefficient = timeCoefficient;
    }

    public void start() {
        isPlay = true;
    }

    public void stop() {
        isPlay = false;
    }
}
