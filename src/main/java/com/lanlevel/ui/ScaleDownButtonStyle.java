/*
 * A ButtonStyle that keeps a scale factor and, through initialize, swaps its down drawable for a
 * shrunken sprite copy. The copying and drawable-based constructors run initialize themselves. The
 * two bare constructors only store the factor and leave down unchanged until initialize is called.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ScaleDownButtonStyle extends Button.ButtonStyle {
	
	private float scaleDown;

	public ScaleDownButtonStyle() {
		this.scaleDown = 0.95f;
	}
	
	public ScaleDownButtonStyle(float scaleDown) {
		this.scaleDown = scaleDown;
	}
	
	public ScaleDownButtonStyle(Drawable up, Drawable down, Drawable checked, float scaleDown) {
		super(up, down, checked);
		this.scaleDown = scaleDown;
		initialize();
	}
	
	public ScaleDownButtonStyle(Button.ButtonStyle style, float scaleDown) {
		super(style);
		this.scaleDown = scaleDown;
		initialize();
	}
	
	/**
	 * Replaces the down drawable with a scaled copy of down, or of up when down is missing.
	 */
	public void initialize(){
		Sprite sprite = null;
		// The source is down when present, otherwise up. Only SpriteDrawable and
		// TextureRegionDrawable can be copied, so any other drawable type, or both being null,
		// leaves down as it was.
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
			// The origin is centered before scaling so the sprite shrinks toward its middle.
			// Rotation is cleared so a rotated source sprite does not carry its angle into the
			// pressed look.
			sprite.setOriginCenter();
			sprite.setRotation(0);
			sprite.setScale(scaleDown);
			down = new SpriteDrawable(sprite);
		}
	}
}
