/*
 * A CheckBoxStyle that keeps a scale factor and, through initialize, replaces the button down
 * drawable with a shrunken sprite copy of down or up. The copying and drawable-based constructors
 * call initialize after storing the factor; the other two constructors only store it.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ScaleDownCheckBoxStyle extends CheckBox.CheckBoxStyle {
	
	private float scaleDown;

	public ScaleDownCheckBoxStyle() {
		this.scaleDown = 0.95f;
	}
	
	public ScaleDownCheckBoxStyle(float scaleDown) {
		this.scaleDown = scaleDown;
	}
	
	public ScaleDownCheckBoxStyle(CheckBox.CheckBoxStyle style, float scaleDown) {
		super(style);
		this.scaleDown = scaleDown;
		initialize();
	}
	
	public ScaleDownCheckBoxStyle(Drawable checkboxOff, Drawable checkboxOn, BitmapFont font, Color fontColor, float scaleDown) {
		super(checkboxOff, checkboxOn, font, fontColor);
		this.scaleDown = scaleDown;
		initialize();
	}
	
	/**
	 * Replaces the down drawable with a scaled copy of down, or of up when down is missing.
	 */
	public void initialize(){
		Sprite sprite = null;
		// Only the inherited up and down drawables are read here, not checkboxOn or checkboxOff.
		// When both up and down are null, down stays null, and a drawable type other than sprite
		// or texture region is left as it is.
		if (down == null) {
			if (up != null) {
				if (up instanceof SpriteDrawable)
					sprite = new Sprite(((SpriteDrawable)up).getSprite());
				else if(up instanceof TextureRegionDrawable)
					sprite = new Sprite(((TextureRegionDrawable)up).getRegion());
			}
		} else {
			if (down instanceof SpriteDrawable)
				sprite = new Sprite(((SpriteDrawable)down).getSprite());
			else if(down instanceof TextureRegionDrawable)
				sprite = new Sprite(((TextureRegionDrawable)down).getRegion());
		}
		if (sprite != null) {
			// Centering the origin first makes the scale shrink toward the middle, and rotation 0
			// drops any angle copied from a source sprite; a factor of 0.95 keeps 95% of each
			// side.
			sprite.setOriginCenter();
			sprite.setRotation(0);
			sprite.setScale(scaleDown);
			down = new SpriteDrawable(sprite);
		}
	}
}
