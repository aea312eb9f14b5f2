/*
 * Converts a position given relative to one of nine container anchors into an absolute position,
 * either through static methods that take the container size on each call or through instance
 * methods that use the size given at construction.
 */
package com.lanlevel.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * This relative position system using following anchor point tags,
 * returning the absolute position relative to the anchor of the container
 * 1  2  3
 * 4  5  6
 * 7  8  9
 */
public class PositionHelper {
	public static Vector2 getAbsolutePosition(Vector2 relativePosition, int anchor, Vector2 containerSize) {
		Vector2 retVal = new Vector2(relativePosition);
		// Row is (anchor-1)/3 and column (anchor-1)%3; for example, anchor 6 gives row 1 and
		// column 2, so a 100x50 container adds 100 to x and 25 to y.
		int row = ((anchor - 1) / 3);
		int col = ((anchor - 1) % 3);
		// Row 0 adds the full height and row 2 adds nothing, so y grows upward.
		if (row == 0) {
			retVal.y += containerSize.y;
		} else if (row == 1) {
			retVal.y += containerSize.y / 2;
		}

		if (col == 2) {
			retVal.x += containerSize.x;
		} else if (col == 1) {
			retVal.x += containerSize.x / 2;
		}
		return retVal;
	}

	public static Vector2 getAbsolutePosition(float x, float y, int anchor, Vector2 containerSize) {
		return getAbsolutePosition(new Vector2(x, y), anchor, containerSize);
	}

	private final Vector2 containerSize;

	public PositionHelper(Vector2 containerSize) {
		this.containerSize = containerSize;
	}

	public Vector2 getAbsolutePosition(Vector2 relativePosition, int anchor) {
		Vector2 retVal = new Vector2(relativePosition);
		int row = ((anchor - 1) / 3);
		int col = ((anchor - 1) % 3);
		if (row == 0) {
			retVal.y += containerSize.y;
		} else if (row == 1) {
			retVal.y += containerSize.y / 2;
		}

		if (col == 2) {
			retVal.x += containerSize.x;
		} else if (col == 1) {
			retVal.x += containerSize.x / 2;
		}
		return retVal;
	}

	public Vector2 getAbsolutePosition(float x, float y, int anchor) {
		return getAbsolutePosition(new Vector2(x, y), anchor);
	}
}
