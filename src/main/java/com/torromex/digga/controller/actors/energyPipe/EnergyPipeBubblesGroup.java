/*
 * Keeps a pool of 20 bubble actors and launches one at random intervals of 0.4–0.9s, moving left
 * at a fixed height from near the group's right edge. A bubble that finishes is removed from the
 * group and returned to the back of the queue. The water actor sets this group's width to the
 * filled part of the pipe, so bubbles appear only inside the water.
 */
package com.torromex.digga.controller.actors.energyPipe;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Queue;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;

public class EnergyPipeBubblesGroup extends Group {

    private float timer;

    private float topOffset = 15;
    private float bottomOffset = 5;
    private float rightMinOffset = 10;
    private float rightMaxOffset = 15;
    private float leftOffset = 20;
    private float minBubbleMovePath = 30;
    private float minBubbleSpeed = 20;
    private float maxBubblSpeed = 30;
    private int maxBubbleCount = 20;
    /**
     * Idle bubbles waiting to launch; when it is empty, launches are skipped until bubbles return.
     */
    Queue<EnergyPipeBubbleActor> bubbleQueue = new Queue<>();

    private float minTimeBetweenBubbles = 0.4f;
    private float maxTimeBetweenBubbles = 0.9f;

    public EnergyPipeBubblesGroup(AssetManager assetManager) {
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        TextureAtlas.AtlasRegion region = atlas.findRegion("energy_bubble_fx");
        for (int i = 0; i < this.maxBubbleCount; i++) {
            EnergyPipeBubbleActor actor = new EnergyPipeBubbleActor(region);
            // Each bubble goes back to the pool by itself when its move ends.
            actor.getOnMoveEndEvent().subscribe(e -> {
                this.removeActor(e);
                this.bubbleQueue.addLast(e);
            });
            this.bubbleQueue.addLast(actor);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The next interval is drawn before the queue and width checks, so a skipped launch still
        // waits a full interval.
        if (this.timer <= 0) {
            this.timer = MathUtils.random(this.minTimeBetweenBubbles, this.maxTimeBetweenBubbles);
            if (this.bubbleQueue.size > 0) {
                float baseScale = ScaleHelper.getScale();
                // The start point sits 10–15 scaled units left of the right edge.
                float x = this.getWidth() - MathUtils.random(this.rightMinOffset, this.rightMaxOffset) * baseScale;
                // A bubble launches only when the run to the left margin exceeds the minimum path;
                // at scale 1, width 100 with offset 12 gives x 88 and 68 > 30, while width 50
                // gives x 38 and 18, so a low fill shows no bubbles.
                if (x - this.leftOffset * baseScale > this.minBubbleMovePath * baseScale) {
                    EnergyPipeBubbleActor actor;
                    // The end point lies between the left margin and x minus the minimum path, so
                    // every path is at least 30 scaled units long.
                    float startX = MathUtils.random(this.leftOffset * baseScale, x - this.minBubbleMovePath * baseScale);
                    float startY = MathUtils.random(this.bottomOffset * baseScale, this.getHeight() - this.topOffset * baseScale);
                    float speed = ScaleHelper.scale(MathUtils.random(this.minBubbleSpeed, this.maxBubblSpeed));
                    actor = this.bubbleQueue.removeFirst();
                    actor.move(x, startY, startX, startY, speed);
                    this.addActor(actor);
                }
            }
        }
        // The timer starts at zero, so the first act already tries a launch.
        this.timer -= delta;
    }
}
