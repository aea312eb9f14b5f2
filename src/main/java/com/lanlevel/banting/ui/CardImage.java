/*
 * An image button that shows one Card, using the skin style named by the card's value name. The
 * constructor that takes a card adds three things: a change listener that slides the card up by
 * OFFSET_Y when it becomes checked and back down when unchecked, a drag listener, and a per-frame
 * action that copies the card's active flag into the checked state. setUserObject sets the actor's
 * name, style and disabled state from the card. Disabling removes the image child. hit ignores
 * touches while the card is being dragged and leaves a margin on each side out of the touch area.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.ui.utils.CardDragListener;

public class CardImage extends ImageButton {

	public static final float WIDTH = 136.0f*2;
	public static final float HEIGHT = 184.0f*2;
	
	public static final float CARD_Y = 81;
    
    public static final float OFFSET_Y = 25;
    
    public static final String BACK_NAME = "back";
    public static final String BLANK_STYLE = "??";
    
    public static final String BASE_NAME = "base";
    
    public static final String SELECTED_BASE_NAME = "base-selected";
    
    public static final float OPPONENT_HEIGHT = 92*3;
    
    public static final float OPPONENT_WIDTH = 68*3;
	
    private Skin skin;

    private ChangeListener changeListener;
    
    private CardDragListener cardDragListener;
    
	/**
	 * act returns false, so the action never finishes and re-syncs the checked state from
	 * Card.isActive every frame until removeUpdateAction is called.
	 */
	private Action updateAction = new Action() {
		
		@Override
		public boolean act(float delta) {
			Card userObject = getUserObject();
			if (userObject != null) {
				setChecked(userObject.isActive());
			}
			
			return false;
		}
	};

    
    public CardImage(Skin skin) {
        // With no card there is no user object, so updateAction would skip this card; it is also
        // never added here. Because the overridden setDisabled only acts on a change,
        // setDisabled(true) below clears the image out.
        super(skin, BLANK_STYLE);
        this.skin = skin;

        // Expand and fill let the image stretch to the WIDTH by HEIGHT size set below (272 by
        // 368).
        defaults().expand().fill();
        getImageCell().expand().fill();
        
        setTransform(true);
        invalidate();
        setSize(WIDTH, HEIGHT);
        setDisabled(true);
    }


	public CardImage(Skin skin, final Card card) {
        super(skin, card.getValueName());
        defaults().expand().fill();
        getImageCell().expand().fill();
        // skin must be assigned before setUserObject, because setUserObject looks up the card's
        // style in it.
        this.skin = skin;
        setUserObject(card);
        
        setTransform(true);
        invalidate();
        setSize(WIDTH, HEIGHT);
        
        changeListener = new ChangeListener() {
        	
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The target is relative to the current position. For example, a card resting at
				// CARD_Y 81 moves to 106 when checked and back to 81 when unchecked, each over
				// 0.15 seconds.
				float x = actor.getX();
				float y = actor.getY();
				if (isChecked()) {
					addAction(Actions.moveTo(x, y+OFFSET_Y, 0.15f, Interpolation.pow3In));				
				} else {
					addAction(Actions.moveTo(x, y-OFFSET_Y, 0.15f, Interpolation.pow3In));
				}			
			}
		};
		
		addListener(changeListener);
		
		cardDragListener = new CardDragListener(this);
		
		addListener(cardDragListener);
		
        addAction(updateAction);

    }

	@Override
	public void setColor(Color color) {
		super.setColor(color);
		
		getImage().setColor(color);
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		super.setColor(r, g, b, a);
		
		getImage().setColor(r, g, b, a);
	}


	/**
	 * This only acts when the value changes. Disabling removes every child, so only the style
	 * background is drawn; enabling adds the image back.
	 */
	@Override
	public void setDisabled(boolean isDisabled) {
		if (isDisabled() != isDisabled) {
			if (isDisabled) {
				clearChildren();
			} else {
				add(getImage());
			}
		
			super.setDisabled(isDisabled);
		}
	}


	@Override
	public void setUserObject(Object userObject) {
		// Values that are not a Card are ignored and the previous user object is kept. Cards that
		// are not visible are shown disabled.
		if (userObject instanceof Card) {
			Card card = (Card) userObject;
			setName(card.getValueName());
			
			setDisabled(!card.isVisible());

			// Skin.get fails if the skin has no ImageButtonStyle under the card's value name.
			setStyle(skin.get(card.getValueName(), ImageButtonStyle.class));
			
			super.setUserObject(card);
		}
	}


	@Override
	public Card getUserObject() {
		return (Card) super.getUserObject();
	}

	public void removeUpdateAction() {
		removeAction(updateAction);
	}
	
	public void removeClickListener() {
		if (changeListener != null) {
			removeListener(changeListener);
		}
	}
	
	public boolean isDragging() {
		// A drag listener that has been removed counts as not dragging, even if its own flag is
		// still set.
		return cardDragListener != null && getListeners().contains(cardDragListener, true) && cardDragListener.isDragging();
	}
	
	public void removeDragListener() {
		if (cardDragListener != null) {
			removeListener(cardDragListener);
		}
	}
	
	public void addDragListener() {
		if (cardDragListener != null) {
			addListener(cardDragListener);
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Returning null lets hit tests pass through the dragged card, so GroupedHandGroup.drag
		// finds the card underneath it.
		if (isDragging()) {
			return null;
		}
		
		if (touchable && getTouchable() != Touchable.enabled) return null;
		
		// horizontal margin on each side that is excluded from the hit area
		float margin = 13.6f;
		
		// 13.6 is 5% of the default WIDTH of 272, so a full-size card only accepts x from 13.6 to
		// 258.4.
		return (x >= margin && x < getWidth() - margin && y >= 0 && y < getHeight()) ? this : null;
	}

	
}
