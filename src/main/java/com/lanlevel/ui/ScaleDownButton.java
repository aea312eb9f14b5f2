/*
 * A Button that shrinks itself by scaleDown around its center while it is pressed and enabled, and
 * draws at scale 1 otherwise. Every style set on it passes through the setStyle override. That
 * override wraps plain ButtonStyles in a ScaleDownButtonStyle with the same factor, so the down
 * drawable shrinks too. Transform is turned on because a group's scale only takes effect in
 * drawing when transform is enabled.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class ScaleDownButton extends Button{
	
	/**
	 * The factor for both the actor scale while pressed and the copied down drawable; the
	 * no-argument constructor sets 0.95, e.g. a 100-wide button then draws 95 wide.
	 */
	private float scaleDown;
	
	public ScaleDownButton() {
		super();
		scaleDown = 0.95f;
		setTransform(true);
	}
	
	public ScaleDownButton(float scaleDown) {
		super();
		this.scaleDown = scaleDown;
		setTransform(true);
	}
	
	public ScaleDownButton(Actor child, ButtonStyle style, float scaleDown) {
		super(child, style);
		setTransform(true);
		this.scaleDown = scaleDown;
		// The superclass constructor already called the setStyle override while scaleDown was
		// still 0. Setting the style again after the field is assigned rebuilds the wrapped style
		// with the real factor.
		setStyle(style);
	}
	
	public ScaleDownButton(Actor child, Skin skin, String styleName, float scaleDown) {
		super(child, skin, styleName);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(skin.get(styleName, ButtonStyle.class));
	}
	
	public ScaleDownButton(Actor child, Skin skin, float scaleDown) {
		super(child, skin);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(skin.get(ButtonStyle.class));
	}
	
	public ScaleDownButton(ButtonStyle style, float scaleDown) {
		super(style);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(style);
	}
	
	public ScaleDownButton(Drawable up, Drawable down, Drawable checked, float scaleDown) {
		super(up, down, checked);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(new ScaleDownButtonStyle(up, down, checked, scaleDown));
	}
	
	public ScaleDownButton(Drawable up, Drawable down, float scaleDown) {
		super(up, down);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(new ScaleDownButtonStyle(up, down, null, scaleDown));
	}
	
	public ScaleDownButton(Drawable up, float scaleDown) {
		super(up);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(new ScaleDownButtonStyle(up, null, null, scaleDown));
	}
	
	public ScaleDownButton(Skin skin, String styleName, float scaleDown) {
		super(skin, styleName);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(skin.get(styleName, ButtonStyle.class));
	}
	
	public ScaleDownButton(Skin skin, float scaleDown) {
		super(skin);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(skin.get(ButtonStyle.class));
	}
	
	@Override
	public void setStyle(ButtonStyle style) {
		if (style == null)
			throw new IllegalArgumentException("style cannot be null.");
		// An existing ScaleDownButtonStyle is used as given and keeps its own factor. Any other
		// style is copied and the copy's down drawable is scaled, which leaves the caller's style
		// object unchanged.
		if (style instanceof ScaleDownButtonStyle){
			super.setStyle(style);
		} else {
			super.setStyle(new ScaleDownButtonStyle(style, scaleDown));
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha){
		boolean pressed = isPressed(), disabled = isDisabled();
		if (!disabled && pressed) {
			// The origin is re-centered on every pressed frame so the shrink stays centered even
			// after the button has been resized.
			setScale(scaleDown);
			setOrigin(Align.center);
		} else {
			setScale(1);
		}
		super.draw(batch, parentAlpha);
	}
}
