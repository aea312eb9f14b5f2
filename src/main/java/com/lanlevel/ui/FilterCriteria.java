/*
 * Declares a boolean test on one actor and an int-returning method over an Array of the same actor
 * type.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public interface FilterCriteria<T extends Actor> {
  public boolean match(T t);
  public int matchCount(Array<T> tArray);
}
