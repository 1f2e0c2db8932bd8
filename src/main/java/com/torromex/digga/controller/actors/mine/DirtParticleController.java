/*
 * Wraps the shared dirt particle effect in a non-touchable group that keeps the emitter at its
 * bottom centre, with startAnimation and endAnimation switching continuous emission on and off.
 */
package com.torromex.digga.controller.actors.mine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.view.ParticleActor;

public class DirtParticleController extends Group {
    private static final String PARTICLE_PATH = "particles/dirt.p";
    private ParticleActor particleActor;

    public DirtParticleController(AssetManager assetManager) {
        setTouchable(Touchable.disabled);

        {
            // The effect is loaded synchronously when missing and scaled only on that first load,
            // because AssetManager hands every later controller the same ParticleEffect object,
            // and scaling it again would compound the scale.
            boolean isFirstTime = !assetManager.isLoaded(PARTICLE_PATH);

            if(isFirstTime) {
                assetManager.load(PARTICLE_PATH, ParticleEffect.class);
                assetManager.finishLoadingAsset(PARTICLE_PATH);
            }

            ParticleEffect effect = assetManager.get(PARTICLE_PATH);

            if(isFirstTime) {
                effect.scaleEffect(ScaleHelper.scale(0.5f));
            }

            particleActor = new ParticleActor(effect);
            particleActor.setTimeCoefficient(0.2f);
        }

        addActor(particleActor);
    }

    public void endAnimation() {
        particleActor.setContinous(false);
        particleActor.stop();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // The emitter is re-anchored to the bottom centre whenever the group is resized.
        particleActor.setPosition(getWidth() / 2, 0, Align.bottom);
    }

    public void startAnimation() {
        particleActor.start();
        particleActor.setContinous(true);
    }
}
