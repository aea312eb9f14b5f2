/*
 * A CheckBox that shrinks by scaleDown around its center while it is pressed and enabled. Its
 * setStyle override accepts only CheckBoxStyle and wraps ordinary ones in a ScaleDownCheckBoxStyle
 * with this factor. Each constructor sets the style again after assigning scaleDown, because the
 * superclass constructor's call came before the field was set.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class ScaleDownCheckBox extends CheckBox {
	
	private float scaleDown;
	
	public ScaleDownCheckBox(String text, CheckBoxStyle style, float scaleDown) {
		super(text, style);
		this.scaleDown = scaleDown;
		setTransform(true);
		setStyle(style);
	}

	public ScaleDownCheckBox(String text, Skin skin, String styleName, float scaleDown) {
		super(text, skin, styleName);
		this.scaleDown = scaleDown;
		setTransform(true);
		setStyle(skin.get(styleName, CheckBoxStyle.class));
	}

	public ScaleDownCheckBox(String text, Skin skin, float scaleDown) {
		super(text, skin);
		this.scaleDown = scaleDown;
		setTransform(true);
		setStyle(skin.get(CheckBoxStyle.class));
	}
	
	@Override
	public void setStyle(ButtonStyle style) {
		// null also fails the instanceof test, so it throws this same exception instead of a
		// NullPointerException; a style that is already scaled passes through with its own factor.
		if (!(style instanceof CheckBoxStyle))
			throw new IllegalArgumentException("style must be a CheckBoxStyle.");
		if (style instanceof ScaleDownCheckBoxStyle) {
			super.setStyle(style);
		} else {
			super.setStyle(new ScaleDownCheckBoxStyle((CheckBoxStyle)style, scaleDown));
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha){
		boolean pressed = isPressed(), disabled = isDisabled();
		if (!disabled && pressed) {
			setScale(scaleDown);
			setOrigin(Align.center);
		} else {
			setScale(1);
		}
		super.draw(batch, parentAlpha);
	}
}
