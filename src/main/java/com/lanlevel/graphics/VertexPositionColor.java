/*
 * Holds one vertex as a position and a color and flattens it into the layout given by
 * VERTEX_DECLARATION: x, y, z, then the color packed into a single float. getFloats and getFloat
 * yield the same values in the same order, so either can fill a vertex buffer.
 */
package com.lanlevel.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Vector3;

public class VertexPositionColor {
	/**
	 * Four floats per vertex: three position components plus one packed color float.
	 */
	public static final int ELEMENT_COUNT = 4;

    public static final VertexAttributes VERTEX_DECLARATION = new VertexAttributes(
    	VertexAttribute.Position(), 
    	VertexAttribute.ColorPacked()
    );
 
	private final Vector3 position;
	private final Color color;

	/**
	 * Keeps the given objects by reference, so later edits to them show up in getFloats and
	 * getFloat.
	 */
	public VertexPositionColor(Vector3 position, Color color) {
		this.position = position;
		this.color = color;
	}

	public VertexPositionColor() {
		this(new Vector3(), new Color(Color.WHITE));
	}

	public Vector3 getPosition() {
		return position;
	}

	public Color getColor() {
		return color;
	}

	public float[] getFloats() {
		return new float[]{
			position.x, position.y, position.z,
			color.toFloatBits()
		};
	}

	public float getFloat(int index) {
		float val;
    	switch (index) {
            case 0:
                val = position.x;
                break;
            case 1:
                val = position.y;
                break;
            case 2:
                val = position.z;
                break;
            case 3:
                val = color.toFloatBits();
                break;
            default:
                throw new IllegalArgumentException("index must be between 0 and 3");
        }
        return val;
	}
}
