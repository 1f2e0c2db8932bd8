/*
 * Draws an Image through a caller-supplied shader, which is given the arc of angles to show in its
 * start_angle and end_angle uniforms. The angles are kept on the actor in degrees and are sent to
 * the shader in radians whenever either end changes. draw binds the shader only for this actor's
 * own drawing.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

public class ArcActorImage extends Image {

    private ShaderProgram shader;
    private float radius = 1;
    private float degreeStart = 0, degreeEnd = 90;

    public ArcActorImage(float radius, float degreeStart, float degreeEnd, ShaderProgram shader) {
        this.radius = radius;
        this.shader = shader;
        this.degreeStart = degreeStart;
        this.degreeEnd = degreeEnd;

        setScaling(Scaling.fill);
        // The actor is a square whose side is the diameter, so a radius of 50 gives a 100 by 100
        // actor.
        setSize(this.radius * 2, this.radius * 2);
        setDegrees(degreeStart, degreeEnd);
        setPosition(0,0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch uses this shader only around this actor's draw and is reset to null
        // afterwards, so actors drawn later use the batch's default shader.
        batch.setShader(this.shader);
        super.draw(batch, parentAlpha);
        batch.setShader(null);
    }

    public float getDegreeEnd() {
        return degreeEnd;
    }

    public float getDegreeStart() {
        return degreeStart;
    }

    public float getRadius() {
        return radius;
    }

    public void setDegreeEnd(float degreeEnd) {
        this.degreeEnd = degreeEnd;
        setDegrees(this.degreeStart, this.degreeEnd);
    }

    public void setDegreeStart(float degreeStart) {
        this.degreeStart = degreeStart;
        setDegrees(this.degreeStart, this.degreeEnd);
    }

    public void setDegrees(float degreeStart, float degreeEnd) {
        this.degreeStart = degreeStart;
        this.degreeEnd = degreeEnd;
        // Uniforms can only be set while the program is bound, so begin comes before the writes
        // and end comes after them; 90 degrees is sent as about 1.5708.
        shader.begin();
        shader.setUniformf("start_angle", this.degreeStart * MathUtils.degreesToRadians);
        shader.setUniformf("end_angle", this.degreeEnd * MathUtils.degreesToRadians);
        shader.end();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
