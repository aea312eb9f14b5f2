/*
 * Draws a countdown as a colored ring between two radii, built once as a triangle mesh and
 * rendered with its own shader outside the sprite batch. The ring is split into equal angular
 * segments running anticlockwise from the top and shading from red through yellow to green. act
 * removes one segment per elapsed interval, and draw renders only the segments that remain. The
 * constructor leaves the timer hidden and disabled, so a caller sets a duration and calls reset to
 * start it. When the last segment expires, the timer disables itself and notifies the completion
 * listener.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Disposable;
import com.lanlevel.graphics.VertexPositionColor;

public class TurnTimer extends Actor implements Disposable, Disableable {

    /**
     * Seconds per segment, set by setDuration as the duration divided by segmentCount.
     */
    private float timerInterval;
    private float timer;
    /**
     * Number of segments still drawn; it counts down from segmentCount.
     */
    private int nSegment;

    private Matrix4 matrix = new Matrix4();

    private final int segmentCount;
    private final Mesh mesh;
    private final ShaderProgram shaderProgram;

    private TurnTimerCompletionListener completionListener;

    /**
     * cx and cy give the ring's centre and r1 and r2 its radii, in stage coordinates.
     * angularSpacing must divide 180 for the two vertex loops to fill exactly segmentCount + 1
     * vertex pairs. With 10 degrees there are 36 segments, 18 angles in the first loop and 19 in
     * the second, giving 37 pairs, 74 vertices and 216 indices.
     */
    public TurnTimer(float cx, float cy, float r1, float r2, int angularSpacing, float interval) {
        segmentCount = 360 / angularSpacing;

        int numVertices = (segmentCount + 1) * 2;
        int numIndices = segmentCount * 6;

        float[] vertices = new float[numVertices * VertexPositionColor.ELEMENT_COUNT];
        short[] indices = new short[numIndices];

        // starting from top, move anti-clockwise till the angle is smaller than bottom, which is 270
        int indexVertex = 0;
        // Each angle writes an inner and an outer vertex of the same color, so vertex 2k lies on
        // r1 and vertex 2k + 1 on r2; this left half shades from red to yellow.
        for (int angle = 90; angle < 270; angle += angularSpacing) {
            float percentage = (angle - 90f)/ 180f;
            Color color = Color.RED.cpy().lerp(Color.YELLOW, percentage);

            VertexPositionColor vertex = new VertexPositionColor(new Vector3(MathUtils.cosDeg(angle) * r1 + cx, MathUtils.sinDeg(angle) * r1 + cy, 0), color);
            for (int i = 0; i < VertexPositionColor.ELEMENT_COUNT; ++i) {
                vertices[indexVertex++] = vertex.getFloat(i);
            }

            vertex = new VertexPositionColor(new Vector3(MathUtils.cosDeg(angle) * r2 + cx, MathUtils.sinDeg(angle) * r2 + cy, 0), color);
            for (int i = 0; i < VertexPositionColor.ELEMENT_COUNT; ++i) {
                vertices[indexVertex++] = vertex.getFloat(i);
            }
        }

        // The right half shades from yellow to green and ends at 450 degrees, the top again,
        // closing the ring with a green pair over the starting red one.
        for (int angle = 270; angle <= 450; angle += angularSpacing) {
            float percentage = (angle - 270f)/ 180f;
            Color color = Color.YELLOW.cpy().lerp(Color.GREEN, percentage);

            VertexPositionColor vertex = new VertexPositionColor(new Vector3(MathUtils.cosDeg(angle) * r1 + cx, MathUtils.sinDeg(angle) * r1 + cy, 0), color);
            for (int i = 0; i < VertexPositionColor.ELEMENT_COUNT; ++i) {
                vertices[indexVertex++] = vertex.getFloat(i);
            }

            vertex = new VertexPositionColor(new Vector3(MathUtils.cosDeg(angle) * r2 + cx, MathUtils.sinDeg(angle) * r2 + cy, 0), color);
            for (int i = 0; i < VertexPositionColor.ELEMENT_COUNT; ++i) {
                vertices[indexVertex++] = vertex.getFloat(i);
            }
        }

        // two triangles per segment: (i + 3, i + 1, i) and (i, i + 2, i + 3)
        int v = 0;
        // Segment k covers vertices 2k to 2k + 3, so the first n segments use exactly the first n
        // * 6 indices, which draw relies on to show a partial ring.
        for (int i = 0; i < segmentCount * 2; i += 2) {
            indices[v++] = (short) (i + 3);
            indices[v++] = (short) (i + 1);
            indices[v++] = (short) (i);

            indices[v++] = (short) (i);
            indices[v++] = (short) (i + 2);
            indices[v++] = (short) (i + 3);
        }

        mesh = new Mesh(true, true, numVertices, numIndices, VertexPositionColor.VERTEX_DECLARATION);

        mesh.setVertices(vertices);
        mesh.setIndices(indices);

        shaderProgram = new ShaderProgram(Gdx.files.internal("data/turntimer.vert"), Gdx.files.internal("data/turntimer.frag"));
        if(!shaderProgram.isCompiled()) {
            throw new IllegalArgumentException("couldn't compile shader: " + shaderProgram.getLog());
        }

        // reset sets the defaults, then the timer is hidden and disabled so it does not count
        // until reset is called again.
        reset();
        disable();

        setDuration(interval);
    }

    public void setCompletionListener(TurnTimerCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Restores all segments and starts counting; remainingTime is not refilled here, only by
     * setDuration.
     */
    public void reset() {
        nSegment = segmentCount;
        timer = 0;
        setDisabled(false);
        setVisible(true);
    }

    public void disable() {
        setVisible(false);
        setDisabled(true);
    }

    public float getRemainingTime() {
        return remainingTime;
    }

    private float remainingTime;
    @Override
    public void act(float delta) {
        super.act(delta);
        if (!isDisabled()) {
            timer += delta;
            // The loop handles a delta longer than one interval by removing several segments in
            // one frame: a 1.2 second delta at 0.5 seconds per segment removes two and leaves 0.2
            // in timer.
            while (timer >= timerInterval) {
                nSegment -= 1;
                if (nSegment == 0) {
                    disable();
                    if (completionListener != null) {
                        completionListener.onTimeOut();
                    }
                }
                timer -= timerInterval;
            }
        }
        // remainingTime keeps falling even while the timer is disabled and is clamped at zero.
        remainingTime -= delta;
        if (remainingTime < 0) {
            remainingTime = 0;
        }
    }

    public void setDuration(float duration) {
        // 18 seconds over 36 segments gives 0.5 seconds per segment.
        timerInterval = duration / segmentCount;
        remainingTime = duration;
    }

    /**
     * Position changes are ignored because the mesh is built in absolute coordinates from cx and
     * cy and drawn with the stage camera, not the actor transform.
     */
    @Override
    public void setX(float x) {
        //Do nothing
    }

    @Override
    public void setY(float y) {
        //Do nothing
    }

    @Override
    public void setPosition(float x, float y) {
        //Do nothing
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        //Do nothing
    }

    private boolean isDisabled;
    @Override
    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    @Override
    public boolean isDisabled() {
        return isDisabled;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        final float alpha = getColor().a;
        // Drawing is all or nothing: below half alpha, on the actor or its parent, nothing is
        // drawn.
        if (getStage() != null && isVisible() && parentAlpha >= 0.5f && alpha >= 0.5f) {
            // The batch is ended so the mesh can be rendered with its own shader, and it is begun
            // again afterwards for the actors drawn later.
            batch.end();

            Gdx.gl.glDepthMask(false);

            shaderProgram.begin();

            matrix.set(getStage().getCamera().combined);
            shaderProgram.setUniformMatrix("u_projTrans", matrix);

            // Only the first nSegment segments are rendered, so the ring shrinks from its green
            // end, just right of the top, back toward the red start.
            mesh.render(shaderProgram, GL20.GL_TRIANGLES, 0, nSegment * 6);

            Gdx.gl.glDepthMask(true);

            shaderProgram.end();

            batch.begin();
        }
    }

    public interface TurnTimerCompletionListener {
        /**
         * Called once per run, when the last segment expires, after the timer has disabled itself.
         */
        void onTimeOut();
    }

    @Override
    public void dispose() {
        if(mesh != null) {
            mesh.dispose();
        }

        if(shaderProgram != null) {
            shaderProgram.dispose();
        }
    }
}
