/*
 * Holds the player's card images on a group the size of the stage. It reorders the model's
 * ungrouped cards while one card is dragged over the others. The drag methods receive the dragged
 * CardImage. dragStart records it and locks the other cards, drag swaps model entries as the card
 * passes its neighbours, and dragEnd clears the state. Each step is passed on to an optional
 * DragListener. rearrange then tweens every image to a spot taken from the model order, leaving a
 * gap for the dragged card.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.model.GroupedHand;

public class GroupedHandGroup extends WidgetGroup {
	
	private final GroupedHand groupedHand;
	
	private DragListener dragListener;
	
	private boolean isDragging;

	private CardImage draggedCardImage;
	
	
	public GroupedHandGroup(Stage stage, final GroupedHand groupedHand, DragListener dragListener) {
		this.groupedHand = groupedHand;

		this.dragListener = dragListener;
		
		// childrenOnly stops the full-stage group from catching touches itself, while its cards
		// still can.
		setTouchable(Touchable.childrenOnly);

		setSize(stage.getWidth(), stage.getHeight());

		setName("bottom");
	}

	@Override
	public void addActor(Actor actor) {
		if (actor != null) {
			actor.setScale(1f);
			super.addActor(actor);
		}
	}

	public boolean dragStart(InputEvent event, float x, float y, int pointer, CardImage cardImage) {
		// Dragging is refused when fewer than four ungrouped cards remain.
		if (groupedHand.getUngroupedCards().size < 4) {
			return false;
		}
		
		isDragging = true;
		draggedCardImage = cardImage;
		groupedHand.sortManually();
		
		Array<Card> hand = groupedHand.getUngroupedCards();
		
		for (Card c : hand) {
			
			// Card images are found by name, which CardImage.setUserObject sets to the card's
			// value name. Every card except the dragged one stops taking touches until rearrange
			// turns it back on after its tween.
			CardImage ci = (CardImage) findActor(c.getValueName());
			if (ci != null && !ci.isDragging()) {
				ci.setTouchable(Touchable.disabled);
			}
		}

		if (dragListener != null) {
			dragListener.dragStart(event, x, y, pointer);
		}

		return true;
	}

	public void drag(InputEvent event, float x, float y, int pointer, CardImage cardImage) {
		// A card that is not among the ungrouped cards gives -1, and nothing happens.
		int sourceIndex = groupedHand.indexOfUngroupedCard(cardImage.getUserObject());
		if (sourceIndex != -1) {
			// probe at the vertical middle of the bottom row of cards
			Actor targetActor = hit(stageToLocalCoordinates(new Vector2(event.getStageX(), 0)).x, CardImage.CARD_Y + CardImage.HEIGHT / 2, true);
			
			// The probe sits at a fixed height of 81 + 184 = 265, so only the pointer's x matters.
			// The dragged card returns null from hit, so the card under it is found instead.
			if (targetActor != null && targetActor instanceof CardImage) {
				CardImage target = (CardImage) targetActor;
				int targetIndex = groupedHand.indexOfUngroupedCard(target.getUserObject());
				if (targetIndex != -1 && targetIndex != sourceIndex) {
					// The dragged card moves by swaps with each neighbour in turn. For example,
					// source 5 and target 2 swap (5,4), (4,3) and (3,2), which shifts cards 2 to 4
					// one place right. Each card it passes is locked while it slides.
					if (targetIndex < sourceIndex) {
						for (int i = sourceIndex - 1; i >= targetIndex; i--) {
							
							Card swappedCard = groupedHand.getUngroupedCard(i);
							
							CardImage ci = (CardImage) findActor(swappedCard.getValueName());
							if (ci != null) {
								ci.setTouchable(Touchable.disabled);
							}
							
							groupedHand.getUngroupedCards().swap(i+1, i);
							
						}
					} else {
						for (int i = sourceIndex + 1; i <= targetIndex; i++) {
							
							Card swappedCard = groupedHand.getUngroupedCard(i);
							
							CardImage ci = (CardImage) findActor(swappedCard.getValueName());
							if (ci != null) {
								ci.setTouchable(Touchable.disabled);
							}

							groupedHand.getUngroupedCards().swap(i-1, i);
						}
					}

					if (dragListener != null) {
						dragListener.drag(event, sourceIndex, y, pointer);
					}				
				}
			}
		}
	}

	/**
	 * The dragged image's touchable state is left as it is here.
	 */
	public void dragEnd(InputEvent event, float x, float y, int pointer, CardImage cardImage) {
		isDragging = false;
		draggedCardImage = null;
		
		if (dragListener != null) {
			dragListener.dragStop(event, x, y, pointer);
		}
	}

	
	/**
	 * rearrange all the cards on the bottom row, leaving space for the card being dragged.
	 * @return the x position after the last card
	 */
	public float rearrange(float startX, float tweenDur, float cardOverlap, float dragOverlap) {
		// The dragged card takes no slot, but adds dragOverlap minus cardOverlap. With cardOverlap
		// 100 and dragOverlap 150, its two neighbours end up 150 apart.
		Array<Card> ungroupedHand = groupedHand.getUngroupedCards();
		for (Card c : ungroupedHand) {
			CardImage card = (CardImage) findActor(c.getValueName());	
			if (card != null) {
				if (card.isDragging() && isDragging) {
					startX = startX + dragOverlap - cardOverlap;
				} else {
					// Bringing each card to the front in order draws every card over the one to
					// its left.
					card.toFront();
					if (card.isChecked()) {
						// The trailing touchable action turns input back on for cards locked
						// during a drag, once they have arrived.
						card.addAction(Actions.sequence(Actions.moveTo(startX, CardImage.CARD_Y + CardImage.OFFSET_Y, tweenDur, Interpolation.pow3Out), Actions.touchable(Touchable.enabled)));
					} else {
						card.addAction(Actions.sequence(Actions.moveTo(startX, CardImage.CARD_Y, tweenDur, Interpolation.pow3Out), Actions.touchable(Touchable.enabled)));
					}
					startX += cardOverlap;
				}
				
			}
		}		
		
		// The dragged card is drawn above every other card.
		if (draggedCardImage != null) {
			draggedCardImage.toFront();
		}
		
		return startX;
	}

	

	
	public boolean isDragging() {
		return isDragging;
	}
}
