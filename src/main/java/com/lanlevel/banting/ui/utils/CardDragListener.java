/*
 * Drag handler for a card image that moves the card with the pointer, keeping the point first
 * grabbed fixed under it. When the card's parent is a GroupedHandGroup, it forwards start, move
 * and end events to that parent, which may veto a drag at its start.
 */
package com.lanlevel.banting.ui.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.lanlevel.banting.ui.CardImage;
import com.lanlevel.banting.ui.GroupedHandGroup;

public class CardDragListener extends DragListener {
  private final CardImage cardImage;
  private float originDeltaX;
  private float originDeltaY;

  public CardDragListener(CardImage cardImage) {
    this.cardImage = cardImage;
    // The drag begins only after the pointer leaves a 25-unit square around the touch-down point,
    // so short taps are not treated as drags.
    setTapSquareSize(25f);
  }

  private GroupedHandGroup getParent() {
    Group parent = cardImage.getParent();
    if (parent instanceof GroupedHandGroup)
      parent = (GroupedHandGroup) parent;
    else
      parent = null;
    return (GroupedHandGroup) parent;
  }

  @Override
  public void dragStart(InputEvent event, float x, float y, int pointer) {
    originDeltaX = x;
    originDeltaY = y;
    GroupedHandGroup cardImageParent = getParent();
    if (cardImageParent != null) {
      if (!cardImageParent.dragStart(event, x, y, pointer, cardImage)) {
        cancel();
      } else {
        cardImage.toFront();
      }
    } else {
      cardImage.toFront();
    }
  }

  @Override
  public void cancel() {
    super.cancel();
    originDeltaX = 0;
    originDeltaY = 0;
  }

  @Override
  public void drag(InputEvent event, float x, float y, int pointer) {
    Vector2 parentPos = cardImage.getParent()
        .stageToLocalCoordinates(new Vector2(event.getStageX(), event.getStageY()));
    // Example: grabbed at (10, 20) inside the card with the pointer at (300, 200) in parent space,
    // the card moves to (290, 180).
    cardImage.setPosition(parentPos.x - originDeltaX, parentPos.y - originDeltaY);
    GroupedHandGroup cardImageParent = getParent();
    if (cardImageParent != null)
      cardImageParent.drag(event, x, y, pointer, cardImage);
  }

  @Override
  public void dragStop(InputEvent event, float x, float y, int pointer) {
    GroupedHandGroup cardImageParent = getParent();
    if (cardImageParent != null)
      cardImageParent.dragEnd(event, x, y, pointer, cardImage);
  }
}
